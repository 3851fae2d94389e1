/*
 * Parses the specification list of a goods detail. Each entry has an id, a name and its own list
 * of values, which is handed as JSON text to SpecificationValue.parseList, giving a two-level tree
 * of specifications and their values.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 规范
 */
public class Specification extends BaseModel {

	/**
	 * 规格ID
	 */
	private String specId;

	/**
	 * 规格名称
	 */
	private String specName;

	/**
	 * 规格值列表
	 */
	private List<SpecificationValue> specValues;

	/**
	 * Null or empty text returns null; a JSONException stops the loop and returns the entries read
	 * so far.
	 */
	public ArrayList<Specification> parseList(String result) {
		if (!TextUtils.isEmpty(result)) {
			ArrayList<Specification> list = new ArrayList<Specification>();
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					Specification specification = new Specification();
					specification.specId = decodeField(object.optString("spec_id"));
					specification.specName = decodeField(object.optString("spec_name"));
					// A missing "spec_value_list" yields "" from optString, so specValues is null,
					// not empty, for that entry.
					specification.specValues = new SpecificationValue().parseList(object.optString("spec_value_list"));
					list.add(specification);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		return null;
	}

	/**
	 * @return the specName
	 */
	public String getSpecName() {
		return specName;
	}

	/**
	 * @return the specValues
	 */
	public List<SpecificationValue> getSpecValues() {
		return specValues;
	}

}
