/*
 * Wraps the points-shop endpoints. Each public method fills a fresh map and hands it to post,
 * which adds the "integralshop/" prefix and calls BaseApi.request. Paged lists send the page
 * number as text with a fixed page size of 30.
 */
package com.zenvirix.paotui.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分专区
 */

public class IntegralApi {
    /**
     * The prefix is kept in one place and methodName is appended directly, so "goodslist" becomes
     * "integralshop/goodslist". A leading slash in methodName would double it.
     */
    private static String post(String methodName, Map<String, String> map) {
        return BaseApi.request("integralshop/" + methodName, map);
    }

    public static String homeIndex(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        return post("homeindex", map);
    }

    public static String goodsList(int currentPage) {
        Map<String, String> map = new HashMap<String, String>();
        // currentPage+"" turns an int such as 2 into "2". No lower bound is checked, so 0 or
        // negative pages are sent as given.
        map.put("page",currentPage+"");
        map.put("page_size","30");
        return post("goodslist", map);
    }

    public static String userGoodsList(String userId,int currentPage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("page",currentPage+"");
        map.put("page_size","30");
        return post("usergoodslist", map);
    }

    public static String pointChangeRecordList(String userId,int currentPage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("page",currentPage+"");
        map.put("page_size","30");
        return post("pointchangerecordlist", map);
    }

    /**
     * goodsDetail sends the user id together with goods_id.
     */
    public static String goodsDetail(String user_id,String goods_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("goods_id",goods_id);
        return post("goodsdetail", map);
    }

    /**
     * confirmOrder and addOrder send the same five goods fields under the same keys. addOrder adds
     * address_id and memo and posts to a different path, so the shared keys must stay in step.
     */
    public static String confirmOrder(String user_id,String goods_id,String first_specification_value_id,String second_specification_value_id,String buy_num) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("goods_id",goods_id);
        map.put("first_specification_value_id", first_specification_value_id);
        map.put("second_specification_value_id", second_specification_value_id);
        map.put("buy_num", buy_num);
        return post("confirmintegralorder", map);
    }

    /**
     * memo and address_id are passed as given, with no empty or null check.
     */
    public static String addOrder(String user_id,String goods_id,String first_specification_value_id,String second_specification_value_id,String buy_num,String address_id,String memo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("goods_id",goods_id);
        map.put("first_specification_value_id", first_specification_value_id);
        map.put("second_specification_value_id", second_specification_value_id);
        map.put("buy_num", buy_num);
        map.put("address_id", address_id);
        map.put("memo", memo);
        return post("addintegralorder", map);
    }
}
