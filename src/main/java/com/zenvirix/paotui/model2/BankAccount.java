/*
 * Models an account record taken from a response held by the BaseModel base. parseList turns a
 * top-level JSON array into new instances, while parseObject fills this instance from one
 * JSONObject that was already extracted, as WithdrawInfo does with its account_info entry. Each
 * value is passed through the inherited decodeValue before it is stored, and all fields stay as
 * the strings received.
 */
package com.zenvirix.paotui.model2;

import com.albetia.hhbaseutils.model.BaseModel;
import com.zenvirix.paotui.utils.PhoneMaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankAccount extends BaseModel implements Serializable {

    private String userAccountId;
    private String userAccount;
    private String accountType;
    private String cardMaster;
    private String isDefault;

    /**
     * Hands the response to BaseModel, and parseList later reads it through the inherited result
     * and getCode. The no-argument constructor below is for entries built from an existing
     * JSONObject.
     */
    public BankAccount(String result) {
        super(result);
    }

    /**
     * Fills and returns this same instance, so calls can be chained. The type is read from
     * user_account_type here, but list entries read it from account_type. isDefault is never set
     * on this path. A missing key gives the empty string from optString before decoding.
     */
    public BankAccount parseObject(JSONObject jsonObject) {
        setCardMaster(decodeValue(jsonObject.optString("card_master")));
        setUserAccountId(decodeValue(jsonObject.optString("user_account_id")));
        setUserAccount(decodeValue(jsonObject.optString("user_account")));
        setAccountType(decodeValue(jsonObject.optString("user_account_type")));
        return this;
    }

    public BankAccount() {
        super();
    }

    public List<BankAccount> parseList() {
        List<BankAccount> bankAccounts = new ArrayList<>();
        // A code of -1 or 100001 returns null rather than an empty list, so callers can tell "no
        // result" apart from "no accounts". Any other code except 100, for example 0, falls
        // through and returns the empty list.
        if (-1 == getCode() || 100001 == getCode()) {
            return null;
        }
        if (100 == getCode()) {
            try {
                // result must be JSON array text. Any other text throws here before an entry is
                // added, so the trace is printed and the list comes back empty.
                JSONArray jsonArray = new JSONArray(result);
                if (0 < jsonArray.length()) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        BankAccount bankAccount = new BankAccount();
                        bankAccount.setCardMaster(decodeValue(object.optString("card_master")));
                        bankAccount.setUserAccountId(decodeValue(object.optString("user_account_id")));
                        bankAccount.setUserAccount(decodeValue(object.optString("user_account")));
                        bankAccount.setAccountType(decodeValue(object.optString("account_type")));
                        bankAccount.setIsDefault(decodeValue(object.optString("is_default")));
                        bankAccounts.add(bankAccount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bankAccounts;
    }


    public String getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCardMaster() {
        return cardMaster;
    }

    public void setCardMaster(String cardMaster) {
        this.cardMaster = cardMaster;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * 掩码显示账号
     */
    public String getFormattedUserAccount() {
        // Passes userAccount to PhoneMaskUtils.maskPhoneNumber, the same helper DeliveryAddress
        // uses for telPhone.
        return PhoneMaskUtils.maskPhoneNumber(userAccount);
    }
}
