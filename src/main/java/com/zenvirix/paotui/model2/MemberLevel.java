/*
 * Models member levels read from JSON array text. parseLevels creates new instances and sets their
 * fields directly, so the instance it is called on serves only as an entry point, as UserStats
 * does with a fresh MemberLevel.
 */
package com.zenvirix.paotui.model2;

import android.text.TextUtils;

import com.albetia.hhbaseutils.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberLevel extends BaseModel {

    private String levelId;
    private String levelName;
    private String minGrowValue;

    public ArrayList<MemberLevel> parseLevels(String result) {
        // Null or empty text gives null, not an empty list. UserStats gets this result when
        // level_list is absent, because optString then yields the empty string.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ArrayList<MemberLevel> levels = new ArrayList<>();
        try {
            // Malformed or non-array text throws here before anything is added, so an empty list
            // is returned.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                MemberLevel level = new MemberLevel();
                level.levelId = decodeValue(object.optString("level_id"));
                level.levelName = decodeValue(object.optString("level_name"));
                level.minGrowValue = decodeValue(object.optString("min_grow_value"));
                levels.add(level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levels;
    }

    public String getMinGrowValue() {
        return minGrowValue;
    }

    public String getLevelName() {
        return levelName;
    }
}
