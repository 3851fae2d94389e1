/*
 * Holds one delivery address and turns the server's JSON reply into Address objects, using the
 * inherited result text and status. parseDetail fills the current instance from one JSON object,
 * while parseList builds a new Address for each element of a JSON array. Both pass every field
 * through decode and parse only when the status is 100. Callers construct with the response string
 * first, then call the parse method that matches the request. The getters feed AddressListAdapter.
 */
package com.zenvirix.module.address.model;

import com.albetia.hhbaseutils.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address extends BaseModel implements Serializable {
    /**
     * An Address built with the no-argument constructor reports "0" as its id until a parse
     * assigns one, while the other fields start null.
     */
    private String addressId = "0";
    private String userId;
    private String consignee;
    private String telPhone;
    private String addressDetail;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String isDefault;

    public Address() {
        super();
    }

    public Address(String json) {
        super(json);
    }
    public Address parseDetail() {
        // Returns this on success so the call can be chained after the constructor. Any other
        // status, or a reply that is not a JSON object, yields null. optString treats a missing
        // key as an empty string, so absent fields are not an error.
        if (100 == getStatus()) {
            try {
                JSONObject object = new JSONObject(result);
                // The detail reply names the id user_address_id, while list entries use
                // user_receive_address_id.
                addressId = decode(object.optString("user_address_id"));
                userId = decode(object.optString("user_id"));
                consignee = decode(object.optString("consignee"));
                telPhone = decode(object.optString("tel_phone"));
                addressDetail = decode(object.optString("address_detail"));
                provinceId = decode(object.optString("province_id"));
                provinceName = decode(object.optString("province_name"));
                cityId = decode(object.optString("city_id"));
                cityName = decode(object.optString("city_name"));
                districtId = decode(object.optString("district_id"));
                districtName = decode(object.optString("district_name"));
                isDefault = decode(object.optString("is_default"));
                return this;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public List<Address> parseList() {
        // Callers can tell three outcomes apart. Status 100 with a valid array gives one Address
        // per element, or an empty list for an empty array. Status 101 gives an empty list.
        // Anything else gives null, including status 100 with text that is not a JSON array.
        if (100 == getStatus()) {
            List<Address> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Each element gets its own Address, so the returned list shares no fields
                    // with the instance that holds the raw reply.
                    Address item = new Address();
                    item.addressId = decode(object.optString("user_receive_address_id"));
                    item.addressDetail = decode(object.optString("address_detail"));
                    item.userId = decode(object.optString("user_id"));
                    item.consignee = decode(object.optString("consignee"));
                    item.telPhone = decode(object.optString("tel_phone"));
                    item.provinceId = decode(object.optString("province_id"));
                    item.provinceName = decode(object.optString("province_name"));
                    item.cityId = decode(object.optString("city_id"));
                    item.cityName = decode(object.optString("city_name"));
                    item.districtId = decode(object.optString("district_id"));
                    item.districtName = decode(object.optString("district_name"));
                    item.isDefault = decode(object.optString("is_default"));
                    list.add(item);
                }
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
     * 是否是默认地址 1：默认；0：非默认;
     */
    public String getIsDefault() {
        return isDefault;
    }

    /**
     * 获取联系电话
     */
    public String getTelPhone() {
        return telPhone;
    }

    /**
     * 获取收货人姓名
     */
    public String getConsignee() {
        return consignee;
    }

    /**
     * 获取省份名称
     */
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * 获取省份Id
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * 获取区县名
     */
    public String getDistrictName() {
        return districtName;
    }

    /**
     * 获取区县Id
     */
    public String getDistrictId() {
        return districtId;
    }

    /**
     * 获取城市名
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * 获取城市Id
     */
    public String getCityId() {
        return cityId;
    }
    /**
     * 获取地址详细信息
     */
    public String getAddressDetail() {
        return addressDetail;
    }

    /**
     * 获取地址id
     */
    public String getAddressId() {
        return addressId;
    }
}
