/*
 * Holds a user's account details from a server reply: the constructor hands the raw JSON to the
 * base model, and parse fills the fields from the inherited result text, each run through decode,
 * only when getCode() returns 100.
 */
package com.zenvirix.paotui.base.account.model;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends BaseModel {

	private String userId;
	private String userFees;
	private String isBind;
	private String isBindPayPwd;

	public AccountInfo(String json) {
		super(json);
	}

	public AccountInfo parse() {
		if (getCode() == 100) {
			try {
				JSONObject object = new JSONObject(result);
				userId = decode(object.optString("user_id"));
				userFees = decode(object.optString("user_fees"));
				isBind = decode(object.optString("is_bind"));
				isBindPayPwd = decode(object.optString("is_bind_pay_pwd"));
			} catch (JSONException e) {
				// Malformed JSON yields null, so callers must null-check; any code other than 100
				// returns this with every field still null.
				return null;
			}
		}
		return this;
	}

	public String getUserFees() {
		return userFees;
	}

	public String getIsBindPayPwd() {
		return isBindPayPwd;
	}

	public void setIsBindPayPwd(String isBindPayPwd) {
		this.isBindPayPwd = isBindPayPwd;
	}
}
