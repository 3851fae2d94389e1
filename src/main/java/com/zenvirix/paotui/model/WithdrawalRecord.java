/*
 * Reads a list of withdrawal records from a reply. The String constructor hands the raw reply to
 * the BaseModel superclass, and parseRecords then reads the inherited result as a JSON array. It
 * builds one record per element with a decoded state, time, amount, account and type. The account
 * can be read back only in masked form, through getMaskedAccount.
 */
package com.zenvirix.paotui.model;

import com.albetia.hhbaseutils.model.BaseModel;
import com.zenvirix.paotui.utils.PhoneMaskUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalRecord extends BaseModel {

	private String addTime;
	private String amount;
	private String dealState;
	private String type;

	/**
	 * Used for each parsed element; such a record carries no reply of its own.
	 */
	public WithdrawalRecord() {
	}

	public WithdrawalRecord(String response) {
		super(response);
	}

	/**
	 * Returns null for codes -1 and 100001. Otherwise it returns a list: code 100 with result "[]"
	 * gives an empty list, and a result that is not a JSON array also gives an empty list, because
	 * the JSONException is only printed.
	 */
	public List<WithdrawalRecord> parseRecords() {
		if (-1 == getCode() || 100001 == getCode()) {
			return null;
		}
		List<WithdrawalRecord> records = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					WithdrawalRecord record = new WithdrawalRecord();
					record.setDealState(decodeValue(jsonObject.optString("deal_state")));
					record.setAddTime(decodeValue(jsonObject.optString("add_time")));
					// The amount is read from withdrawals_amount and kept as a string, not a
					// number.
					record.setAmount(decodeValue(jsonObject.optString("withdrawals_amount")));
					record.setAccount(decodeValue(jsonObject.optString("withdrawals_account")));
					record.setType(decodeValue(jsonObject.optString("type")));
					records.add(record);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDealState() {
		return dealState;
	}

	public void setDealState(String dealState) {
		this.dealState = dealState;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * This field has no plain getter; it is read only through getMaskedAccount.
	 */
	private String account;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaskedAccount() {
		return PhoneMaskUtils.maskPhoneNumber(account);
	}
}
