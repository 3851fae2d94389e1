/*
 * Carries the signed parameters for a WeChat payment request, read from the server's reply. The
 * constructor passes the raw JSON to the base model, and parse copies seven keys from the
 * inherited result text, each run through decode, only when getCode() returns 100. WeChatPayHelper
 * then reads the values back through the getters to fill its PayReq.
 */
package com.zenvirix.paotui.base.account.model;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayInfo extends BaseModel {
	private String appId;
	private String partnerId;
	private String packageValue;
	private String nonceStr;
	private String prepayId;
	private String timestamp;
	private String sign;

	public WeChatPayInfo(String json) {
		super(json);
	}

	public WeChatPayInfo parse() {
		if (100 == getCode()) {
			try {
				JSONObject object = new JSONObject(result);
				appId = decode(object.optString("appid"));
				nonceStr = decode(object.optString("noncestr"));
				packageValue = decode(object.optString("packageValue"));
				partnerId = decode(object.optString("partnerid"));
				prepayId = decode(object.optString("prepayid"));
				sign = decode(object.optString("sign"));
				timestamp = decode(object.optString("timestamp"));
			} catch (JSONException e) {
				// Malformed JSON returns null rather than a half-filled object; a code other than
				// 100 returns this with all seven fields null.
				return null;
			}
		}
		return this;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
