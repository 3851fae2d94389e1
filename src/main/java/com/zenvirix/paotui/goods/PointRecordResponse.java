/*
 * Wraps the point-record response: construct it with the JSON, call parseDetail, then read
 * getPointRecords.
 */
package com.zenvirix.paotui.goods;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 积分记录响应
 */
public class PointRecordResponse extends BaseModel {

    private ArrayList<PointRecord> pointRecords;

    public PointRecordResponse(String json) {
        super(json);
    }

    /**
     * 解析
     */
    public PointRecordResponse parseDetail() {
        // Only code 100 is parsed. Otherwise pointRecords stays null, so callers must handle both
        // null and an empty list.
        if (100 == getResponseCode()) {
            try {
                JSONObject object = new JSONObject(result);
                pointRecords = new PointRecord().parseList(object.optJSONArray("point_change_record_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A result that is not a JSON object sets code to -1 and leaves the list null.
                code = -1;
            }
        }
        return this;
    }

    /**
     * @return the pointRecords
     */
    public ArrayList<PointRecord> getPointRecords() {
        return pointRecords;
    }

}
