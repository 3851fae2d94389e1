/*
 * Parses a JSON array of goods attributes, each an id, a name and a value name, all kept as
 * decoded strings; GoodsDetail uses it for its parameter list.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 商品参数
 */
public class GoodsParameter extends BaseModel {

    /**
     * 属性ID
     */
    private String attributeId;

    /**
     * 属性名称
     */
    private String attributeName;

    /**
     * 属性值
     */
    private String valueName;

    /**
     * Takes the array as text. Null or empty text returns null and text that is not an array
     * returns an empty list. Because the loop sits inside the try, an error part way through keeps
     * the entries read so far.
     */
    public ArrayList<GoodsParameter> parseList(String result) {
        if (!TextUtils.isEmpty(result)) {
            ArrayList<GoodsParameter> list = new ArrayList<GoodsParameter>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject and optString never throw, so within the loop a JSONException
                    // can only come from decodeField's caller chain; in practice the try guards
                    // the JSONArray constructor.
                    JSONObject object = array.optJSONObject(i);
                    GoodsParameter parameter = new GoodsParameter();
                    parameter.attributeId = decodeField(object.optString("goods_class_attribute_id"));
                    parameter.attributeName = decodeField(object.optString("goods_class_attribute_name"));
                    parameter.valueName = decodeField(object.optString("goods_classattribute_value_name"));
                    list.add(parameter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        return null;
    }

    /**
     * @return the attributeName
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * @return the valueName
     */
    public String getValueName() {
        return valueName;
    }

}
