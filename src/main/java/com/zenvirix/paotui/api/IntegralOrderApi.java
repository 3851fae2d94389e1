/*
 * Points-shop order calls that go straight to BaseApi.request under "integralshop/". The list
 * pages 30 orders at a time, and delete, complete and detail each send the user id with
 * integral_order_id.
 */
package com.zenvirix.paotui.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分订单
 */

public class IntegralOrderApi {

    public static String orderList(String userId, int currentPage, String mark) {
        Map<String,String> params=new HashMap<>();
        // mark is sent unchanged as order_state, so the server decides which values are accepted.
        params.put("order_state",mark);
        params.put("page",currentPage+"");
        params.put("page_size","30");
        params.put("user_id",userId);
        return BaseApi.request("integralshop/integralorderlist",params);
    }

    /**
     * deleteOrder, completeOrder and orderDetail build the same two-key map and differ only in
     * path.
     */
    public static String deleteOrder(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("integral_order_id",orderId);
        return BaseApi.request("integralshop/deleteintegralorder",params);
    }

    public static String completeOrder(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("integral_order_id",orderId);
        return BaseApi.request("integralshop/accomplishintegralorder",params);
    }

    public static String orderDetail(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("integral_order_id",orderId);
        return BaseApi.request("integralshop/integralorderdetail",params);
    }

}
