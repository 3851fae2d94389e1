/*
 * Order list, detail, cancel, delete, comment and offline-pay calls go through the inherited
 * BaseApi.request, as do the home, goods class and section lookups. Route and distance queries
 * build map-service URLs and call HttpUtils.request directly. addOrder also does local work: it
 * compresses each local image from the options list into AppConstants.IMAGE_DIR and, once at least
 * one image is queued, switches to the multipart requestWithFiles path.
 */
package com.zenvirix.paotui.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.zenvirix.paotui.constant.AppConstants;
import com.zenvirix.paotui.rider.Option;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单相关接口
 */

public class OrderApi extends BaseApi{
    /**
     * Same paging scheme as the other list calls: the page as text and a fixed page_size of 30.
     * mark is sent as order_state.
     */
    public static String orderList(String userId, int currentPage, String mark) {
        Map<String,String> params=new HashMap<>();
        params.put("order_state",mark);
        params.put("page",currentPage+"");
        params.put("page_size","30");
        params.put("user_id",userId);
        return request("order/ordergetlistuser",params);
    }

    public static String orderDetail(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("order_id",orderId);
        params.put("user_id",userId);
        return request("order/orderdetailuser",params);
    }

    public static String cancelOrder(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("order_id",orderId);
        return request("order/canceluserorder",params);
    }

    public static String deleteOrder(String userId, String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("order_id",orderId);
        return request("order/deleteuserorder",params);
    }

    /**
     * orderScore and orderContent are sent as given, with no range or length check.
     */
    public static String commentOrder(String userId, String orderId, String orderScore, String orderContent){
        Map<String,String> params=new HashMap<>();
        params.put("order_id",orderId);
        params.put("user_id",userId);
        params.put("order_score",orderScore);
        params.put("order_content",orderContent);
        return request("order/commentuserorder",params);
    }

    /**
     * The order_type argument is sent under the class_type key.
     */
    public static String goodsClassList(String order_type) {
        Map<String,String> params=new HashMap<>();
        params.put("class_type",order_type);
        return request("order/goodsclassandlabellist",params);
    }

    public static String homeIndex(String order_type,String longitude,String latitude,String user_id,String all_help_id) {
        Map<String,String> params=new HashMap<>();
        params.put("order_type",order_type);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("user_id",user_id);
        params.put("all_help_id",all_help_id);
        return request("order/orderhomeindex",params);
    }

    /**
     * All 25 leading parameters are positional Strings, so swapping two of them still compiles and
     * silently sends values under the wrong keys. options must be non-null, because the loop reads
     * its size.
     */
    public static String addOrder(String userId, String couponId, String goodsCategory, String goodsPrice, String gratuity, String remark, String orderType, String distance, String pickupAdr, String pickupDetailAddress, String pickupPhone, String pickupPerson, String pickupLongitude,String pickupLatitude,String dropAdr, String
            dropDetailAddress, String dropPhone, String dropPerson, String dropLongitude, String dropLatitude,String nearby,String order_time,String pricingSection,String all_help_id,List<Option> options) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("user_coupon_id",couponId);
        params.put("goods_class_id",goodsCategory);
        params.put("goods_price",goodsPrice);
        params.put("gratuity_amount",gratuity);
        params.put("memo",remark);
        params.put("order_type",orderType);
        params.put("order_distance",distance);
        params.put("from_location_address",pickupAdr);
        params.put("from_address_detail",pickupDetailAddress);
        params.put("from_tel_phone",pickupPhone);
        params.put("from_consignee",pickupPerson);
        params.put("from_longitude",pickupLongitude);
        params.put("from_latitude",pickupLatitude);
        params.put("to_location_address",dropAdr);
        params.put("to_address_detail",dropDetailAddress);
        params.put("to_tel_phone",dropPhone);
        params.put("to_consignee",dropPerson);
        params.put("to_longitude",dropLongitude);
        params.put("to_latitude",dropLatitude);
        params.put("is_near_by",nearby);
        params.put("buy_time",order_time);
        params.put("section_id",pricingSection);
        // sample_gallery_str is always sent empty. Images, when there are any, travel in the
        // separate files map.
        params.put("sample_gallery_str","");
        params.put("all_help_id",all_help_id);
        Map<String,String> files=new HashMap<>();
        // index counts only the images actually queued, so keys stay dense. With options whose
        // urls are "add", a local path, an http URL and another local path, the files are img_0
        // and img_1.
        int index=0;
        for (int i = 0; i < options.size(); i++) {
            // Skips entries with an empty url, the entry whose url is "add", and urls starting
            // with "http", which are remote and are not uploaded.
            if(TextUtils.isEmpty(options.get(i).getUrl())||"add".equals(options.get(i).getUrl())||options.get(i).getUrl().startsWith("http")){
               continue;
            }
            // Each compressed copy is named from System.currentTimeMillis() with a .jpg suffix
            // inside AppConstants.IMAGE_DIR.
            String newPath = AppConstants.IMAGE_DIR + System.currentTimeMillis()
                    + ".jpg";
            // If compressImage reports success, the file at newPath is uploaded. Otherwise the
            // original local path is sent as is, so the image still goes out.
            if (HHImageUtils.getInstance(AppConstants.IMAGE_DIR).compressImage(
                    options.get(i).getUrl(), 1000, 1000 , newPath, 70)) {
                files.put("img_"+index, newPath);
            } else {
                files.put("img_"+index, options.get(i).getUrl());
            }
            index++;
        }
        // The multipart path is used only when at least one image is queued. Otherwise the same
        // path and params go out as a plain request.
        if(files.size()>0){
            return requestWithFiles("order/addorderinfo",params,files);
        }
        return request("order/addorderinfo",params);
    }

    /**
     * The code argument is sent under modify_key to user/singlebind.
     */
    public static String bindWechat(String userId, String code, String nickName) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("modify_key",code);
        params.put("wxnick_name",nickName);
        return request("user/singlebind",params);
    }

    /**
     * 计价区间列表
     */

    public static String sectionList(String longOrShort) {
        Map<String,String> params=new HashMap<>();
        // longOrShort is sent unchanged as section_type.
        params.put("section_type",longOrShort);
        return request("order/pricesectionlist",params);
    }

    /**
     * 自行车路线规划
     */
    public static String bicycleRoute(String fromLongitude,String fromLatitude,String toLongitude,String toLatitude) {
        // bicycleRoute and drivingRoute join coordinates as longitude then latitude, while
        // distance joins them as latitude then longitude. Each method's parameter order matches
        // its own URL.
        String url = "https://apis.map.qq.com/ws/direction/v1/bicycling/?from="
                + fromLongitude + "," + fromLatitude + "&to=" + toLongitude + "," + toLatitude + "&key=YOUR_MAP_KEY";
        return HttpUtils.request(url);
    }

    /**
     * 驾车线路规划
     */
    public static String drivingRoute(String fromLongitude,String fromLatitude,String toLongitude,String toLatitude) {
        String url = "https://apis.map.qq.com/ws/direction/v1/driving/?from="
                + fromLongitude + "," + fromLatitude + "&to=" + toLongitude + "," + toLatitude + "&key=YOUR_MAP_KEY";
        return HttpUtils.request(url);
    }

    public static String distance(String latitude,String longitude,String endLatitude,String endLongitude) {
        String url = "https://apis.map.qq.com/ws/distance/v1/?"
                + "mode=driving&from="+latitude+"," +longitude+"&to="+endLatitude+","+endLongitude+"&key=YOUR_MAP_KEY";
        return HttpUtils.request(url);
    }

    public static String goodsMenu(String  userId, String riderId){
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("rider_id",riderId);
        // goodsMenu sends both the user id and the rider id.
        return request("order/ordergoodsmenu",params);
    }

    public static String underlinePay(String userId, String orderId){
        Map<String,String> params=new HashMap<>();
        params.put("user_id",userId);
        params.put("order_id",orderId);
        // The offline-pay call sends only the user id and the order id.
        return request("order/underlinepay",params);
    }
}
