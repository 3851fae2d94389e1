/*
 * A receiver address with an id, consignee, phone and detail text. parseAddress fills it from a
 * JSON object string, and the setters let it be edited; PurchaseConfirm uses it for the default
 * address.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 收货地址
 */
public class ReceiverAddress extends BaseModel {

    private String receiveAddressId;

    private String consignee;

    private String telphone;

    private String addressDetail;

    /**
     * 解析结果
     */
    public ReceiverAddress parseAddress(String result) {
        // Null or empty text returns null.
        if (!TextUtils.isEmpty(result)) {
            JSONObject object = null;
            try {
                // On success this same instance is filled and returned, so new
                // ReceiverAddress().parseAddress(text) gives a ready object. Text that is not a
                // JSON object throws here, before any field is set, and the method returns null.
                object = new JSONObject(result);
                receiveAddressId = decodeField(object.optString("user_receive_address_id"));
                consignee = decodeField(object.optString("consignee"));
                telphone = decodeField(object.optString("telphone"));
                addressDetail = decodeField(object.optString("address_detail"));
                return this;
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getReceiveAddressId() {
        return receiveAddressId;
    }

    public void setReceiveAddressId(String receiveAddressId) {
        this.receiveAddressId = receiveAddressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
