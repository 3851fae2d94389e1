/*
 * Models saved delivery addresses. parseAddresses reads the response as a top-level JSON array and
 * turns it into new DeliveryAddress items, running each value through the inherited decodeValue.
 * getFormattedTelPhone passes the contact number through PhoneMaskUtils for display. Coordinates
 * and the default flag are kept as the strings received.
 */
package com.zenvirix.paotui.model2;

import com.zenvirix.paotui.model.BaseResult;
import com.zenvirix.paotui.utils.PhoneMaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress extends BaseResult implements Serializable {

    private String addressId;
    private String userId;
    private String consignee;
    private String telPhone;
    private String addressDetail;
    private String isDefault;
    private String longitude;
    private String latitude;
    private String locationAddress;

    public DeliveryAddress() {
        super();
    }

    public DeliveryAddress(String result) {
        super(result);
    }

    public List<DeliveryAddress> parseAddresses() {
        // Only -1 and 100001 give null. Unlike BankAccount.parseList and WalletLog.parseLogs,
        // there is no check for code 100, so any other code still tries to read result as an
        // array.
        if (-1 == getCode() || 100001 == getCode()) {
            return null;
        }
        List<DeliveryAddress> addressList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            // Text that is not a JSON array throws here before any item is added, so the method
            // returns an empty list.
            jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    DeliveryAddress address = new DeliveryAddress();
                    address.setLocationAddress(decodeValue(object.optString("location_address")));
                    // The response spells these keys lat_itude and long_itude, and
                    // PoiAddress.parseAddresses reads the same spellings.
                    address.setLatitude(decodeValue(object.optString("lat_itude")));
                    address.setLongitude(decodeValue(object.optString("long_itude")));
                    address.setIsDefault(decodeValue(object.optString("is_default")));
                    address.setAddressDetail(decodeValue(object.optString("address_detail")));
                    address.setTelPhone(decodeValue(object.optString("tel_phone")));
                    address.setConsignee(decodeValue(object.optString("consignee")));
                    address.setUserId(decodeValue(object.optString("user_id")));
                    // The record id arrives as user_address_id and is stored as addressId.
                    address.setAddressId(decodeValue(object.optString("user_address_id")));
                    addressList.add(address);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressList;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    /**
     * Passes the stored telPhone to PhoneMaskUtils.maskPhoneNumber. The value is null if no parse
     * or setter has set it.
     */
    public String getFormattedTelPhone() {
        return PhoneMaskUtils.maskPhoneNumber(telPhone);
    }
}
