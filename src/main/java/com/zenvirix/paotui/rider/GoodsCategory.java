/*
 * Models goods categories, each with an id, image, name, a checked flag and optionally a list of
 * labels. Two parsers exist: parseList reads categories out of an array taken from another
 * response and leaves labels null, while parseCategories reads the whole response text as an
 * array, also filling labels through the inner GoodsLabel parser, and reports the outcome through
 * its return value.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class GoodsCategory extends BaseModel {

    private String classId;
    private String classImg;
    private String className;
    /**
     * Not read from JSON; it starts false and changes only through setChecked.
     */
    private boolean checked;

    private List<GoodsLabel> labels;

    public GoodsCategory(String model) {
        super(model);
    }

    public GoodsCategory() {
    }

    /**
     * Null or empty input gives an empty list. class_label_list is not read here, so getLabels
     * returns null for categories built this way.
     */
    public List<GoodsCategory> parseList(JSONArray jsonArray) {
        List<GoodsCategory> categories = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                GoodsCategory category = new GoodsCategory();
                category.classId = decodeValue(json.optString("class_id"));
                category.className = decodeValue(json.optString("class_name"));
                category.classImg = decodeValue(json.optString("class_img"));
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * Three outcomes: code 100 gives a list, possibly empty, of categories with labels; code 101
     * gives an empty list; any other code, or a JSONException from the response text, gives null,
     * so callers must test for null apart from empty.
     */
    public List<GoodsCategory> parseCategories() {
        if(100 == getCode()) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                GoodsCategory category = null;
                List<GoodsCategory> categories = new ArrayList<>();
                for(int i = 0;i < jsonArray.length();i++) {
                    category = new GoodsCategory();
                    JSONObject json = jsonArray.optJSONObject(i);
                    category.classId = decodeValue(json.optString("class_id"));
                    category.classImg = decodeValue(json.optString("class_img"));
                    category.className = decodeValue(json.optString("class_name"));
                    category.labels = new GoodsLabel().parseList(json.optJSONArray("class_label_list"));
                    categories.add(category);
                }
                return categories;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else if(101 == getCode()){
            return new ArrayList<>();
        } else {
            return null;
        }
    }

    public String getClassId() {
        return classId;
    }

    public String getClassImg() {
        return classImg;
    }

    public String getClassName() {
        return className;
    }

    public List<GoodsLabel> getLabels() {
        return labels;
    }

    /**
     * An inner, not static, class: every label created here, including those made inside
     * parseList, is bound to the GoodsCategory on which parseCategories was called, not to the
     * category the label is attached to.
     */
    public class GoodsLabel extends BaseModel {

        private String labelId;
        private String labelName;

        public List<GoodsLabel> parseList(JSONArray jsonArray) {
            List<GoodsLabel> labels = new ArrayList<>();
            if(jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0;i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    GoodsLabel label = new GoodsLabel();
                    label.labelId = decodeValue(json.optString("label_id"));
                    label.labelName = decodeValue(json.optString("label_name"));
                    labels.add(label);
                }
            }
            return labels;
        }

        public String getLabelName() {
            return labelName;
        }
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
