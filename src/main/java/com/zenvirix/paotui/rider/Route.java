/*
 * Parses route options from an object holding a "routes" array. Each route keeps its mode,
 * distance and duration as raw strings, without decodeField, and its polyline as a flat array of
 * doubles.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 地址路线
 */
public class Route extends BaseModel {

    private String mode;

    private String distance;

    private String duration;

    private double[] polyline;

    public List<Route> parseRoutes(JSONObject object) {
        // A missing "routes" key gives null here, and the method then returns an empty list.
        JSONArray stepArray = object.optJSONArray("routes");
        JSONArray PolylineArray = null;

        List<Route> list = new ArrayList<Route>();

        if (stepArray != null && stepArray.length() > 0) {

            for (int i = 0; i < stepArray.length(); i++) {
                JSONObject obj = stepArray.optJSONObject(i);
                Route r = new Route();
                r.mode = obj.optString("mode");
                r.distance = obj.optString("distance");
                r.duration = obj.optString("duration");
                PolylineArray = obj.optJSONArray("polyline");
                // The array is sized to the polyline length and filled in order. optDouble gives
                // NaN for an element that is not a number, so [1.5, "x", 2] becomes {1.5, NaN,
                // 2.0}.
                r.polyline = new double[PolylineArray.length()];
                for (int j = 0; j < PolylineArray.length(); j++) {
                    r.polyline[j] = PolylineArray.optDouble(j);
                }
                list.add(r);
            }
        }

        return list;
    }

    /**
     * @return the polyline
     */
    public double[] getPolyline() {
        return polyline;
    }

}
