/*
 * Holds a wallet summary. When getCode is 100, parse fills the user id, the fees value and the
 * pay-password flag from a JSON object, each through the inherited decodeValue, and returns this
 * instance.
 */
package com.zenvirix.paotui.model2;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletOverview extends BaseModel {

    private String userId;
    /**
     * Stored as text, not parsed to a number, so any formatting is left to whoever reads it.
     */
    private String userFees;
    private String isBindPayPwd;
    public WalletOverview(String result) {
        super(result);
    }

    public WalletOverview parse() {
        if (100 == getCode()) {
            try {
                // Text that is not a JSON object throws here before any setter runs, so the fields
                // stay unset and this is still returned.
                JSONObject object = new JSONObject(result);
                setUserId(decodeValue(object.optString("user_id")));
                setUserFees(decodeValue(object.optString("user_fees")));
                setIsBindPayPwd(decodeValue(object.optString("is_bind_pay_pwd")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFees() {
        return userFees;
    }

    public void setUserFees(String userFees) {
        this.userFees = userFees;
    }

    public String getIsBindPayPwd() {
        return isBindPayPwd;
    }

    public void setIsBindPayPwd(String isBindPayPwd) {
        this.isBindPayPwd = isBindPayPwd;
    }
}
