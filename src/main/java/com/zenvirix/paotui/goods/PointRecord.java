/*
 * Parses point income and expense records, one object per array entry, with every field read
 * through decodeField and kept as a string. PointRecordResponse feeds it the
 * "point_change_record_list" array.
 */
package com.zenvirix.paotui.goods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 积分收支记录
 */
public class PointRecord extends BaseModel {

    private String logId;

    private String logTitle;

    private String logDesc;

    private String addTime;

    /**
     * 变化的积分
     */
    private String accountChangePoints;

    /**
     * 是否为收入
     */
    private String isIncome;

    /**
     * 变化类型
     */
    private String changeType;

    /**
     * Always returns a list: null or empty input gives an empty one. No try is needed, because
     * optJSONObject, optString and decodeField here throw no JSONException.
     */
    public ArrayList<PointRecord> parseList(JSONArray array) {
        ArrayList<PointRecord> list = new ArrayList<PointRecord>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                PointRecord pointRecord = new PointRecord();
                pointRecord.logId = decodeField(object.optString("log_id"));
                pointRecord.logTitle = decodeField(object.optString("log_title"));
                pointRecord.logDesc = decodeField(object.optString("log_desc"));
                pointRecord.addTime = decodeField(object.optString("add_time"));
                // The changed amount stays text, so totals need numeric conversion by the caller;
                // string order would put "10" before "9".
                pointRecord.accountChangePoints = decodeField(object.optString("account_change_points"));
                // isIncome is stored as the raw decoded text, and callers compare that text
                // themselves.
                pointRecord.isIncome = decodeField(object.optString("is_income"));
                pointRecord.changeType = decodeField(object.optString("change_type"));
                list.add(pointRecord);
            }
        }
        return list;
    }

    /**
     * @return the isIncome
     */
    public String getIsIncome() {
        return isIncome;
    }

    /**
     * @return the accountChangePoints
     */
    public String getAccountChangePoints() {
        return accountChangePoints;
    }

    /**
     * @return the addTime
     */
    public String getAddTime() {
        return addTime;
    }

    /**
     * @return the logDesc
     */
    public String getLogDesc() {
        return logDesc;
    }

    /**
     * @return the logTitle
     */
    public String getLogTitle() {
        return logTitle;
    }

}
