/*
 * Parses rider positions from a JSON array into an id, a longitude and a latitude per rider, all
 * kept as decoded strings.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 骑手位置
 */
public class RiderLocation extends BaseModel {

    private String riderId;

    private String longitude;

    private String latitude;

    /**
     * Always returns a list, empty for null or empty input.
     */
    public List<RiderLocation> parseList(JSONArray array) {
        List<RiderLocation> locations = new ArrayList<RiderLocation>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                RiderLocation location = new RiderLocation();
                location.riderId = decodeField(object.optString("rider_id"));
                // Coordinates stay as text; converting them to numbers is left to the caller.
                location.longitude = decodeField(object.optString("rider_longitude"));
                location.latitude = decodeField(object.optString("rider_latitude"));
                locations.add(location);
            }
        }
        return locations;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

}
