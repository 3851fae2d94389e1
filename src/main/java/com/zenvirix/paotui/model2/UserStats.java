/*
 * Holds a user's order totals, points and member level list. parse reads them from a JSON object
 * when getCode is 100 and hands the level_list value, as text, to MemberLevel.parseLevels.
 */
package com.zenvirix.paotui.model2;

import com.albetia.hhbaseutils.model.BaseModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStats extends BaseModel {
    private String totalDistance;
    private String totalUseTime;
    private String successOrderNum;
    private String userPoints;
    private List<MemberLevel> levels;

    public UserStats(String result) {
        super(result);
    }

    public UserStats parse() {
        if (getCode() == 100) {
            try {
                JSONObject object = new JSONObject(result);
                userPoints = decodeValue(object.optString("user_points"));
                successOrderNum = decodeValue(object.optString("success_order_num"));
                totalUseTime = decodeValue(object.optString("order_total_use_time"));
                totalDistance = decodeValue(object.optString("order_total_distance"));
                // optString turns the level_list array back into JSON text for parseLevels. If the
                // key is absent it yields the empty string, and levels becomes null.
                levels = new MemberLevel().parseLevels(object.optString("level_list"));
            } catch (JSONException e) {
                // Unlike the other parse methods here, a JSON error returns null instead of this,
                // so callers must check for null. A code other than 100 still returns this with
                // its fields unset.
                return null;
            }

        }
        return this;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getTotalUseTime() {
        return totalUseTime;
    }

    public String getSuccessOrderNum() {
        return successOrderNum;
    }

    public String getUserPoints() {
        return userPoints;
    }

    public List<MemberLevel> getLevels() {
        return levels;
    }
}
