/*
 * Holds withdrawal details read in one pass. When getCode is 100, parse fills the fee, rate and
 * explanation fields from a JSON object. It builds accountInfo by handing the nested account_info
 * object to BankAccount.parseObject. All text values pass through the inherited decodeValue,
 * including those inside the nested account.
 */
package com.zenvirix.paotui.model2;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfo extends BaseModel {
    private String userFees;
    private String loginName;
    private String rate;
    private String isUserHaveAccount;
    private String explainIntro;
    /**
     * Built by BankAccount.parseObject, so its type comes from user_account_type and its isDefault
     * stays null.
     */
    private BankAccount accountInfo;
    public WithdrawInfo(String result) {
        super(result);
    }

    public WithdrawInfo parse() {
        if (100 == getCode()) {
            try {
                // Text that is not a JSON object throws here before any setter runs. All fields,
                // including accountInfo, then stay unset, and this is still returned.
                JSONObject object = new JSONObject(result);
                setUserFees(decodeValue(object.optString("user_fees")));
                setLoginName(decodeValue(object.optString("login_name")));
                setRate(decodeValue(object.optString("rate")));
                setIsUserHaveAccount(decodeValue(object.optString("is_user_have_account")));
                setExplainIntro(decodeValue(object.optString("explain_intro")));
                // The nested object is parsed into a new BankAccount made with the no-argument
                // constructor. Its code plays no part, since parseObject never checks one.
                setAccountInfo(new BankAccount().parseObject(object.optJSONObject("account_info")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getUserFees() {
        return userFees;
    }

    public void setUserFees(String userFees) {
        this.userFees = userFees;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setIsUserHaveAccount(String isUserHaveAccount) {
        this.isUserHaveAccount = isUserHaveAccount;
    }

    public String getIsUserHaveAccount() {
        return isUserHaveAccount;
    }

    public void setExplainIntro(String explainIntro) {
        this.explainIntro = explainIntro;
    }

    public String getExplainIntro() {
        return explainIntro;
    }

    public BankAccount getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(BankAccount accountInfo) {
        this.accountInfo = accountInfo;
    }
}
