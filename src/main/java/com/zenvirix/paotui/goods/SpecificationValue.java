/*
 * One selectable value of a specification, parsed from a JSON array. Besides the server fields it
 * carries a selected flag that the parser never sets. The flag starts false and only setSelected
 * changes it.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 规范值
 */
public class SpecificationValue extends BaseModel {

	/**
	 * 规格值ID
	 */
	private String specValueId;

	/**
	 * 规格值名称
	 */
	private String specValueName;

	/**
	 * 规格值图片
	 */
	private String specValueImg;

	/**
	 * 规格值总共库存
	 */
	private String specValueTotalStock;

	/**
	 * 是否被选中
	 */
	private boolean selected;

	/**
	 * Null or empty text returns null and text that is not an array returns an empty list. A
	 * failure inside the loop keeps the values read before it.
	 */
	public ArrayList<SpecificationValue> parseList(String result) {
		if (!TextUtils.isEmpty(result)) {
			ArrayList<SpecificationValue> list = new ArrayList<SpecificationValue>();
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// New instances start with selected false, so no value comes back preselected
					// from parsing.
					SpecificationValue specValue = new SpecificationValue();
					specValue.specValueId = decodeField(object.optString("spec_value_id"));
					specValue.specValueName = decodeField(object.optString("spec_value_name"));
					specValue.specValueImg = decodeField(object.optString("spec_value_img"));
					specValue.specValueTotalStock = decodeField(object.optString("spec_value_total_stock"));
					list.add(specValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		return null;
	}

	/**
	 * @return the specValueId
	 */
	public String getSpecValueId() {
		return specValueId;
	}

	/**
	 * @return the specValueName
	 */
	public String getSpecValueName() {
		return specValueName;
	}

	/**
	 * @return the specValueImg
	 */
	public String getSpecValueImg() {
		return specValueImg;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
