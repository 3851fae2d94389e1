/*
 * Models a named place with coordinates, built from three input shapes. parseAddresses reads
 * saved-address records from result, parsePois reads the pois array of a result object, and
 * parseAddressArray reads an array passed in. Only parseAddresses passes values through
 * decodeValue; the other two store the raw optString values. None of them checks getCode, and each
 * returns a new list of new instances.
 */
package com.zenvirix.paotui.model2;

import com.zenvirix.paotui.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiAddress extends BaseResult implements Serializable {

    /**
     * Every field starts as the empty string, so a field a parser never sets, such as extra, or
     * cityDistrict after parseAddresses, reads as "" rather than null.
     */
    private String name = "";
    private String address = "";
    private String telPhone = "";
    private String consignee = "";
    private String latitude = "";
    private String longitude = "";
    private String cityDistrict = "";
    private String extra = "";


    public PoiAddress() {
        super();
    }

    public PoiAddress(String result) {
        super(result);
    }

    /**
     * Maps saved-address keys onto this model: location_address becomes name and address_detail
     * becomes address. It uses the same lat_itude and long_itude keys as DeliveryAddress. Text
     * that is not an array leaves the list empty.
     */
    public List<PoiAddress> parseAddresses() {
        List<PoiAddress> addresses = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    PoiAddress address = new PoiAddress();
                    address.setName(decodeValue(object.optString("location_address")));
                    address.setAddress(decodeValue(object.optString("address_detail")));
                    address.setLatitude(decodeValue(object.optString("lat_itude")));
                    address.setLongitude(decodeValue(object.optString("long_itude")));
                    address.setTelPhone(decodeValue(object.optString("tel_phone")));
                    address.setConsignee(decodeValue(object.optString("consignee")));
                    addresses.add(address);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * Takes the array directly, so there is no JSON text that can fail to parse and no
     * JSONException to catch. Each element must hold a location object with lat and lng.
     */
    public List<PoiAddress> parseAddressArray(JSONArray jsonArray) {
        List<PoiAddress> addresses = new ArrayList<>();

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                PoiAddress address = new PoiAddress();
                address.setName(object.optString("title"));
                address.setAddress(object.optString("address"));
                // City and district are joined with no separator. For example, city "X" and
                // district "Y" give "XY", and a missing district adds the empty string, giving
                // "X".
                address.setCityDistrict(object.optString("city")
                        + object.optString("district"));
                JSONObject objectLocation = object.optJSONObject("location");
                address.setLatitude(objectLocation.optString("lat"));
                address.setLongitude(objectLocation.optString("lng"));
                addresses.add(address);
            }
        }
        return addresses;
    }


    /**
     * Expects result to be a JSON object with a pois array. A missing or non-array pois gives an
     * empty list, and text that is not an object is caught and also gives an empty list.
     */
    public List<PoiAddress> parsePois() {
        List<PoiAddress> poiAddresses = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray jsonArray = object.optJSONArray("pois");
            if (jsonArray != null && 0 < jsonArray.length()) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PoiAddress poiAddress = new PoiAddress();
                    // Each element is fetched twice, once here for its location and again below
                    // for title and address; both calls return the same element.
                    JSONObject objectLocation = jsonArray.optJSONObject(i).optJSONObject("location");
                    poiAddress.setLatitude(objectLocation.optString("lat"));
                    poiAddress.setLongitude(objectLocation.optString("lng"));
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    poiAddress.setName(jsonObject.optString("title"));
                    poiAddress.setAddress(jsonObject.optString("address"));
                    poiAddresses.add(poiAddress);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return poiAddresses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCityDistrict() {
        return cityDistrict;
    }

    public void setCityDistrict(String cityDistrict) {
        this.cityDistrict = cityDistrict;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
