/*
 * Builds query URLs for an external map web service's place search and reverse geocoding and
 * fetches them with HttpUtils.request directly, without BaseApi, so no "v" is added.
 * getSectionPrice instead posts through BaseApi.request.
 */
package com.zenvirix.paotui.api;

import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图相关接口
 */

public class MapApi {
    /**
     * 搜索地点
     */
    public static String searchPlace(String region,String keyword){
        // region and keyword are URL-encoded. page_size 60 and page_index 1 are fixed, so only the
        // first page of results is fetched.
        String url="https://apis.map.qq.com/ws/place/v1/search?boundary=region(" +
                URLEncoder.encode(region) +
                ",0)&keyword=" + URLEncoder.encode(keyword) +
                "&key=YOUR_MAP_KEY&page_size=60&page_index=1";
        // 日志中不输出key
        LogUtils.log("MapApi","url==="+url.substring(0, url.indexOf("&key=")));
        return HttpUtils.request(url);

    }

    /**
     * 反向地址解析
     */
    public static String geocode(String latitude,String longitude,String policy){
        // latitude and longitude are URL-encoded but policy is inserted as given. The POI options
        // fix 15 results, page 1 and a radius value of 3000.
        String url = "https://apis.map.qq.com/ws/geocoder/v1/?location=" + URLEncoder.encode(latitude) + "," + URLEncoder.encode(longitude) +
                "&key=YOUR_MAP_KEY&get_poi=1&poi_options=policy="+policy+";page_size=15;page_index=1;radius=3000";
        return HttpUtils.request(url);
    }

    /**
     * 计算时间区间的价格
     */
    public static String  getSectionPrice(String orderType,String distance,String buyTime,String userCouponId,String gratuityeAmount,String sectionId,String all_help_id){
        // All seven values are sent as given. The gratuityeAmount argument goes under the
        // gratuity_amount key.
        Map<String,String> params=new HashMap<>();
        params.put("order_type",orderType);
        params.put("order_distance",distance);
        params.put("buy_time",buyTime);
        params.put("user_coupon_id",userCouponId);
        params.put("gratuity_amount",gratuityeAmount);
        params.put("section_id",sectionId);
        params.put("all_help_id",all_help_id);
        return BaseApi.request("order/ordersectionprice",params);
    }
}
