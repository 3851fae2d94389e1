/*
 * Sends the address-book and region requests of the integral shop API. Each public method packs
 * its arguments into a string map under the server's field names and hands it to request, which
 * prefixes the endpoint name with "integralshop/" before calling BaseApi.request. No method here
 * checks the reply. Boolean flags are sent as "1" or "0", the same values that
 * Address.getIsDefault later reports.
 */
package com.zenvirix.module.address;

import com.zenvirix.paotui.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Address and region requests. Each returns the raw response string for Address or Region to
 * parse.
 */
public class AddressApi {
    /**
     * 包装请求方法
     */
    private static String request(String apiName, Map<String, String> params) {
        // Every endpoint passes through here, so changing the prefix moves all address and region
        // calls at once.
        return BaseApi.request("integralshop/" + apiName, params);
    }
    /**
     * 获取指定区域信息
     */
    public static String getRegionList(String parentRegionId, String regionTypeId) {
        // HashMap keeps null values, so a null id still reaches BaseApi.request as a key with a
        // null value.
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parentRegionId);
        params.put("layer_id", regionTypeId);
        return request("regioninfolist", params);
    }
    /**
     * 编辑地址
     */
    public static String editAddress(String addressId, String userId, String consignee, String telPhone, String
            provinceId, String cityId, String districtId, String addressDetail, boolean isDefault) {
        // isDefault comes last in this signature but sits between addressDetail and provinceId in
        // addAddress, so positional callers must follow each order separately.
        Map<String, String> params = new HashMap<>();
        // The id goes out as user_address_id here, while deleteAddress, setDefaultAddress and
        // getAddressDetail send user_receive_address_id.
        params.put("user_address_id", addressId);
        params.put("user_id", userId);
        params.put("is_default", isDefault ? "1" : "0");
        params.put("tele_phone", telPhone);
        params.put("address_detail", addressDetail);
        params.put("district_id", districtId);
        params.put("city_id", cityId);
        params.put("province_id", provinceId);
        params.put("consignee", consignee);
        return request("edituserreceiveaddressinfo", params);
    }
    /**
     * 添加用户地址
     */
    public static String addAddress(String userId, String consignee, String telPhone, String addressDetail, boolean
            isDefault, String provinceId, String cityId, String districtId) {
        // HashMap does not keep insertion order, so the order of these put calls has no effect on
        // the request.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("consignee", consignee);
        params.put("tele_phone", telPhone);
        params.put("address_detail", addressDetail);
        params.put("is_default", isDefault ? "1" : "0");
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("district_id", districtId);
        return request("adduserreceiveaddressInfo", params);
    }
    /**
     * 获取用户收件地址列表
     */
    public static String getUserAddressList(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return request("userreceiveaddressinfolist", params);
    }

    /**
     * 删除指定地址信息
     */
    public static String deleteAddress(String userId, String receiveAddressId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_receive_address_id", receiveAddressId);
        return request("deleteuserreceiveaddressinfo", params);
    }

    /**
     * 设置默认地址
     */
    public static String setDefaultAddress(String userId, String receiveAddressId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_receive_address_id", receiveAddressId);
        return request("receiveaddressinfosetdefault", params);
    }

    /**
     * 获取收件人详细信息
     */
    public static String getAddressDetail(String receiveId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_receive_address_id", receiveId);
        return request("userreceiveaddressinfo", params);
    }

}
