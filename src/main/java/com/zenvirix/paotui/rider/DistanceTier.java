/*
 * One distance band of a price table, with minimum distance, maximum distance and section price
 * kept as strings passed through decodeValue; parseList turns a JSON array of such bands into a
 * list.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class DistanceTier extends BaseModel {

    private String minDistance;
    private String maxDistance;
    private String sectionPrice;

    /**
     * A null or empty array gives an empty list, never null, and the bands keep the array's order;
     * no check is made that the minimum is below the maximum.
     */
    public ArrayList<DistanceTier> parseList(JSONArray jsonArray) {
        ArrayList<DistanceTier> distanceTiers = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                DistanceTier model = new DistanceTier();
                model.minDistance = decodeValue(json.optString("min_distance"));
                model.maxDistance = decodeValue(json.optString("max_distance"));
                model.sectionPrice = decodeValue(json.optString("section_price"));
                distanceTiers.add(model);
            }
        }
        return distanceTiers;
    }

    public String getMinDistance() {
        return minDistance;
    }

    public String getMaxDistance() {
        return maxDistance;
    }

    public String getSectionPrice() {
        return sectionPrice;
    }
}
