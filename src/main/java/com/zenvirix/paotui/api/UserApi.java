/*
 * User account calls for profile, phone change, balance accounts, withdrawals, coupons, addresses,
 * system messages, the help link and points. Each method builds a fresh map and posts it through
 * the inherited request, or through requestWithFiles when a file may go along. Both add the app
 * version. Paged lists send the page as text with a fixed page_size of 30, and the withdrawal and
 * phone-change calls encode the password twice with EncodeUtils.encode before sending.
 */
package com.zenvirix.paotui.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关接口
 */
public class UserApi extends BaseApi {

    /**
     * 获取用户个人中心相关信息
     */
    public static String getUserCenterInfo(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return request("user/userinfousercenter", params);
    }

    /**
     * 获取用户信息
     *
     */
    public static String getUserModel(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return request("user/userinfomodel", params);
    }

    /**
     * 编辑个人信息
     */
    public static String editUserInfo(String user_id, String editKey, String editVaule, final String filePath) {
        // editKey is sent as edit_mark and editVaule as user_str, so one method covers every
        // editable field the server accepts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("edit_mark", editKey);
        params.put("user_str", editVaule);
        Map<String, String> files = new HashMap<String, String>();
        // head_img is attached only for a non-empty path. The call still goes through
        // requestWithFiles with an empty files map, and HttpUtils receives that empty map as is.
        if (!TextUtils.isEmpty(filePath)) {
            files.put("head_img", filePath);
        }
        return requestWithFiles("user/edituserinfo", params, files);
    }

    /**
     * 修改手机号
     */
    public static String editPhone(String user_id, String login_pwd, String verify_code, String login_name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_name", login_name);
        // Same double encoding as LoginApi, so the password matches the one set at login or
        // registration.
        params.put("login_pwd", EncodeUtils.encode(EncodeUtils.encode(login_pwd)));
        params.put("verify_code", verify_code);
        params.put("user_id", user_id);
        return request("user/edittelphone", params);
    }

    /**
     * Posts the same path and single key as AppApi.getUserField.
     */
    public static String getUserField(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return request("user/userinfogetfield", params);
    }

    public static String getAccountInfo(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return request("user/useraccountinfomodel", params);
    }

    /**
     * accountList, withdrawalsList, accountChangeList and couponInfoList share the same paging
     * keys. Only the path differs.
     */
    public static String accountList(String userId, int currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page", currentPage + "");
        params.put("page_size", "30");
        return request("user/useraccountinfolist", params);
    }

    public static String deleteAccount(String user_id, String accountId) {
        Map<String, String> params = new HashMap<String, String>();
        // deleteAccount and setDefaultAccount send the same two keys to different paths.
        params.put("user_account_id", accountId);
        params.put("user_id", user_id);
        return request("user/deleteuseraccountinfo", params);
    }

    public static String setDefaultAccount(String user_id, String accountId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_account_id", accountId);
        params.put("user_id", user_id);
        return request("user/useraccountinfosetdefault", params);
    }

    /**
     * The amount is sent as the caller's text with no numeric check. The mixed-case path
     * "user/AddWithdrawalsInfo" is appended to the base URL exactly as written.
     */
    public static String addWithdrawals(String accountId, String user_id, String amount, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_account_id", accountId);
        params.put("user_id", user_id);
        params.put("withdrawals_amount", amount);
        params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(password)));
        return request("user/AddWithdrawalsInfo", params);
    }

    public static String withdrawalsList(String user_id, int currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("page", currentPage + "");
        params.put("page_size", "30");
        return request("user/withdrawalsinfolist", params);
    }

    public static String accountChangeList(String user_id, int currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("page", currentPage + "");
        params.put("page_size", "30");
        return request("user/accountchangerecordlist", params);
    }

    public static String getCouponCount(String user_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        return request("user/usercouponinfogetnumber", params);
    }

    public static String couponList(String user_id, int currentPage, int state,
                                    String mark, String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // The int state becomes text under the key "uses_tate", spelled exactly as shown. mark
        // goes as source_type and amount as order_amount, so couponList can filter by usage state,
        // source and order total.
        params.put("uses_tate", state + "");
        params.put("page", currentPage + "");
        params.put("page_size", "30");
        params.put("source_type", mark);
        params.put("order_amount",amount);
        return request("user/userconponlist", params);
    }

    public static String addressList(String user_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        return request("user/addressinfolist", params);
    }

    /**
     * Only user_address_id is sent here, while deleteAddress also sends user_id.
     */
    public static String setDefaultAddress(String user_address_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_address_id", user_address_id);
        return request("user/addressinfosetdefault", params);
    }

    public static String deleteAddress(String user_id, String user_address_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_address_id", user_address_id);
        params.put("user_id", user_id);
        return request("user/deleteuseraddressinfo", params);
    }

    /**
     * editAddress sends the same eight fields as addAddress plus user_address_id to pick the
     * record. The keys lat_itude and long_itude are spelled as shown in both, and is_default is
     * passed as given text.
     */
    public static String editAddress(String user_id, String location_address, String lat_itude, String long_itude, String is_default, String address_detail, String tel_phone, String consignee, String user_address_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("location_address", location_address);
        params.put("lat_itude", lat_itude);
        params.put("long_itude", long_itude);
        params.put("is_default", is_default);
        params.put("address_detail", address_detail);
        params.put("tel_phone", tel_phone);
        params.put("consignee", consignee);
        params.put("user_address_id", user_address_id);
        return request("user/edituseraddressinfo", params);
    }

    public static String addAddress(String user_id, String location_address, String lat_itude, String long_itude, String is_default, String address_detail, String tel_phone, String consignee) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("location_address", location_address);
        params.put("lat_itude", lat_itude);
        params.put("long_itude", long_itude);
        params.put("is_default", is_default);
        params.put("address_detail", address_detail);
        params.put("tel_phone", tel_phone);
        params.put("consignee", consignee);
        return request("user/adduseraddressinfo", params);
    }

    /**
     * mark is fixed to "1", so callers can page but cannot choose another kind of list.
     */
    public static String systemList(String userId, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page", page + "");
        params.put("mark", "1");
        params.put("page_size", "30");
        return request("system/systemlist", params);

    }

    /**
     * 使用帮助Url
     */
    public static String getHelpUrl( ) {
        // The map starts empty, but request still adds "v", so the body carries only the version.
        Map<String, String> params = new HashMap<String, String>();
        return request("app.system/usehelperurl", params);
    }

    /**
     * 领取优惠券列表
     */
    public static String couponInfoList(String userId, int currentPage) {
        // This lists coupons that can still be claimed. It has no state, source or amount filters,
        // unlike couponList.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page", currentPage + "");
        params.put("page_size", "30");
        return request("user/conponinfolist", params);
    }


    /**
     * 领取优惠券
     */
    public static String addCoupon(String userId, String couponId) {
        // addCoupon claims one coupon by coupon_id for the given user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("coupon_id", couponId);
        return request("user/addusercouponinfo", params);
    }


    /**
     * 获取积分和等级
     */
    public static String getPointAndLevel(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        // Points and level come back in one response for the given user id.
        params.put("user_id", userId);
        return request("user/userpointandlevel", params);
    }

}
