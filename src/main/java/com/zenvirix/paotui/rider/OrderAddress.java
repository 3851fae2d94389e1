/*
 * Models one address of an order and turns the order's address_list array into a list of them.
 * parseList can be called on any instance; it returns new OrderAddress objects and leaves the
 * instance it is called on unchanged.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * One entry of an order's address_list: address type "1" is the pickup address, any other the
 * delivery address. The screen shows cityDistrict (the place) followed by address (the detail).
 */
public class OrderAddress extends BaseModel {
    private String addressType;
    /**
     * The street-level detail, read from address_detail.
     */
    private String address;
    /**
     * The place name, read from location_address.
     */
    private String cityDistrict;
    private String consignee;
    private String telPhone;
    /**
     * Latitude and longitude are kept as the strings received; nothing here converts them to
     * numbers.
     */
    private String latitude;
    private String longitude;

    /**
     * One entry per address_list element, in array order. A null array gives an empty list.
     */
    public List<OrderAddress> parseList(JSONArray jsonArray) {
        List<OrderAddress> addresses = new ArrayList<>();
        // A null array and an empty array both skip the loop and return an empty list.
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                OrderAddress model = new OrderAddress();
                // Each value goes through decodeValue; optString supplies an empty string for a
                // missing key.
                model.addressType = decodeValue(json.optString("address_type"));
                model.address = decodeValue(json.optString("address_detail"));
                model.cityDistrict = decodeValue(json.optString("location_address"));
                model.consignee = decodeValue(json.optString("consignee"));
                model.telPhone = decodeValue(json.optString("tel_phone"));
                model.latitude = decodeValue(json.optString("latitude"));
                model.longitude = decodeValue(json.optString("longitude"));
                addresses.add(model);
            }
        }
        return addresses;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddress() {
        return address;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
