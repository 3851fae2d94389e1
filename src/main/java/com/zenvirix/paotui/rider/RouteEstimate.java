/*
 * Reads route results, a distance and a duration per element, from the elements array of a JSON
 * object.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class RouteEstimate extends BaseModel {

    private int distance;
    private int duration;

    /**
     * jsonObject must not be null. A missing or empty elements array gives an empty list; a
     * missing or non-numeric distance or duration becomes 0 through optInt.
     */
    public List<RouteEstimate> parseList(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("elements");
        List<RouteEstimate> models = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                RouteEstimate model = new RouteEstimate();
                model.distance = json.optInt("distance");
                model.duration = json.optInt("duration");
                models.add(model);
            }
        }
        return models;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
