/*
 * One time band of a price table, its start time, end time and section price kept as strings
 * passed through decodeValue; PriceTable builds its time table through parseList.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class TimeTier extends BaseModel {

    private String startTime;
    private String endTime;
    private String sectionPrice;

    /**
     * Null or empty input returns an empty list, never null; bands keep array order and no check
     * is made that the start comes before the end.
     */
    public ArrayList<TimeTier> parseList(JSONArray jsonArray) {
        ArrayList<TimeTier> timeTiers = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                TimeTier model = new TimeTier();
                model.startTime = decodeValue(json.optString("start_time"));
                model.endTime = decodeValue(json.optString("end_time"));
                model.sectionPrice = decodeValue(json.optString("section_price"));
                timeTiers.add(model);
            }
        }
        return timeTiers;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSectionPrice() {
        return sectionPrice;
    }
}
