/*
 * Holds one address region (id, name, child count). A Region built from a response string parses
 * its result into a list of new Regions, taking each field through decode.
 */
package com.zenvirix.module.address.model;

import com.albetia.hhbaseutils.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * * 地址区域信息模型
 */
public class Region extends BaseModel {
    /**
     * 区域id
     */
    private String regionId;
    /**
     * 区域名
     */
    private String regionName;
    /**
     * 子区域数目
     */
    private String childCount;

    /**
     * Used for each parsed entry, which carries no response of its own.
     */
    public Region() {
        super();
    }

    public Region(String json) {
        super(json);
    }

    /**
     * 解析地址区域列表
     */
    public List<Region> parseList() {
        // Same status contract as Address.parseList. 100 parses the array, 101 gives an empty
        // list, and anything else or bad JSON gives null.
        if (100 == getStatus()) {
            List<Region> list = new ArrayList<>();
            try {
                // result holds the array text of the response.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Region item = new Region();
                    item.regionId = decode(object.optString("region_id"));
                    item.regionName = decode(object.optString("region_name"));
                    // The child count is kept as the response string and is not converted to a
                    // number.
                    item.childCount = decode(object.optString("child_count"));
                    list.add(item);
                }
                // The return sits inside the try, so a JSONException falls through to the 101
                // check; that check fails with status 100, and the method returns null.
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (101 == getStatus()) {
            return new ArrayList<>();
        }
        return null;
    }

    /**
     * 获取子区域数目
     */
    public String getChildCount() {
        return childCount;
    }

    /**
     * 获取区域名
     */
    public String getRegionName() {
        return regionName;
    }

    /**
     * 获取地区id
     */
    public String getRegionId() {
        return regionId;
    }
}
