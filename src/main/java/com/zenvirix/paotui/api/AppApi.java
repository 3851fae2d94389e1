/*
 * Builds request maps for the start page, the user field lookup and hybrid payment, and passes
 * each one to BaseApi.request, which adds the app version and returns the raw response text.
 */
package com.zenvirix.paotui.api;

import com.albetia.hhbaseutils.EncodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App相关接口
 */
public class AppApi {

    /**
     * 获取启动页信息
     */
    public static String getStartPageInfo() {
        // All three values are fixed literals, so every call asks for the same start page no
        // matter who calls it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp","0");
        map.put("device_type","1");
        map.put("start_page_id","1");
        return BaseApi.request("user/startpageinfo", map);
    }

    /**
     * 根据用户id获取用户字段信息
     * @param userId 用户id
     */
    public static String getUserField(String userId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        return BaseApi.request("user/userinfogetfield",params);
    }

    /**
     * 混合支付收银台
     */
    public static String hybridPayCashier(String orderSn,String payMark,String payType,String payPwd){
        Map<String, String> params =new HashMap<>();
        params.put("order_sn",orderSn);
        params.put("pay_mark",payMark);
        params.put("pay_type",payType);
        // Only pay type "1" runs the password through EncodeUtils.encode twice. Any other type,
        // including a null payType, sends payPwd unchanged.
        if("1".equals(payType)){
            params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(payPwd)));
        }else{
            params.put("pay_pwd",payPwd);
        }
        return BaseApi.request("pay/hybridpaycashier",params);
    }
}
