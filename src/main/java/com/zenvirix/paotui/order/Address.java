/*
 * An order address parsed from a JSONObject the caller has already extracted. It holds the
 * consignee, phone, detail text and province, city and district names, each read through
 * BaseResult's decodeValue.
 */
package com.zenvirix.paotui.order;

import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

/**
 * 地址
 */
public class Address extends BaseResult {

    private String consignee;

    private String telPhone;

    private String addressDetail;

    private String provinceName;

    private String cityName;

    private String districtName;

    /**
     * 解析
     */
    public Address parse(JSONObject object) {
        // A null object leaves all fields null and still returns this, so parse never returns
        // null; callers get an empty Address instead.
        if (null != object) {
            consignee = decodeValue(object.optString("consignee"));
            // The key here is "tel_phone", not the "telphone" key ReceiverAddress reads.
            telPhone = decodeValue(object.optString("tel_phone"));
            addressDetail = decodeValue(object.optString("address_detail"));
            provinceName = decodeValue(object.optString("province_name"));
            cityName = decodeValue(object.optString("city_name"));
            districtName = decodeValue(object.optString("district_name"));
        }
        return this;
    }

    /**
     * @return the consignee
     */
    public String getConsignee() {
        return consignee;
    }

    /**
     * @return the telPhone
     */
    public String getTelPhone() {
        return telPhone;
    }

    /**
     * @return the addressDetail
     */
    public String getAddressDetail() {
        return addressDetail;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }
}
