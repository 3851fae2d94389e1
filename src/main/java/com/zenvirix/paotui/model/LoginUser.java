/*
 * Holds the logged-in user parsed from a login response: the raw text goes to the constructor, and
 * parseUser fills the four fields that the getters return.
 */
package com.zenvirix.paotui.model;

import com.albetia.hhbaseutils.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends BaseModel implements Serializable {

	public LoginUser(String response) {
		super(response);
	}

	/**
	 * Fields are filled only when the code is 100. Any other code returns this with every field
	 * null, and a result that is not a JSON object returns null.
	 */
	public LoginUser parseUser() {
		if (100 == getCode()) {
			try {
				// optString gives an empty string, never null, for a missing key, and each value
				// is passed through decodeValue before it is stored.
				JSONObject obj = new JSONObject(result);
				userId = decodeValue(obj.optString("user_id"));
				headImg = decodeValue(obj.optString("head_img"));
				nickName = decodeValue(obj.optString("nick_name"));
				loginName = decodeValue(obj.optString("login_name"));
			} catch (JSONException ignored) {
				return null;
			}
		}
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLoginName() {
		return loginName;
	}

	/**
	 * All four stay null until parseUser reads a code-100 response.
	 */
	private String userId;
	private String headImg;
	private String nickName;
	private String loginName;

}
