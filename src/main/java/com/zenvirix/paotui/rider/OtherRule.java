/*
 * Holds one additional pricing rule's description and builds a list of such rules from a JSON
 * array.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * One other pricing rule, shown as its description text.
 */
public class OtherRule extends BaseModel {

    private String description;

    /**
     * A null or empty array gives an empty list. Element order follows the JSON array.
     */
    public ArrayList<OtherRule> parseList(JSONArray jsonArray) {
        // Returns new OtherRule objects; the instance it is called on keeps its own description
        // unchanged.
        ArrayList<OtherRule> rules = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                OtherRule model = new OtherRule();
                // A missing description key yields optString's empty string, which is still passed
                // through decodeValue.
                model.description = decodeValue(json.optString("description"));
                rules.add(model);
            }
        }
        return rules;
    }

    public String getDescription() {
        return description;
    }
}
