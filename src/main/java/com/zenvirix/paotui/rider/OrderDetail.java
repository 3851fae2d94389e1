/*
 * Models a delivery order and fills it from two kinds of server response. parseOrders reads a JSON
 * array into new summary objects holding ids, state, pickup and drop-off addresses, coordinates
 * and contacts, while parseDetail reads one JSON object into this same object, adding memo,
 * prices, rider data, payment fields and three nested lists. The two parsers fill overlapping but
 * different field sets, so a getter returns null for any field the parser used skips. Both read
 * the code and result kept by the base class, and only code 100 leads to parsing.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class OrderDetail extends BaseModel {
    /**
     * orderId, orderSn, orderType and orderState are filled by both parsers; riderId only by
     * parseOrders.
     */
    private String orderId;
    private String orderSn;
    private String riderId;
    private String orderType;
    private String orderState;

    /**
     * Pickup side of the order; these and the send fields below are filled only by parseOrders.
     */
    private String pickLocationAddress;
    private String pickAddressDetail;
    private String pickTelephone;
    private String pickLatitude;
    private String pickLongitude;
    private String pickConsignee;

    private String sendLocationAddress;
    private String sendAddressDetail;
    private String sendTelephone;
    private String sendLatitude;
    private String sendLongitude;
    private String sendConsignee;

    /**
     * userId and loginName come only from parseOrders.
     */
    private String userId;
    private String loginName;
    private String orderAmount;
    private String orderStateName;
    /**
     * shopImg and goodsImg come only from parseDetail.
     */
    private String shopImg;
    private String goodsImg;
    // 备注
    private String memo;
    // order details
    private String className;
    /**
     * From here to allHelpName, apart from buyTime, isNearby and actualAmount, fields are filled
     * only by parseDetail.
     */
    private String goodsPrice;
    private String couponAmount;
    private String gratuityAmount;
    private String buyTime;
    private String addTime;
    private String riderTelephone;
    private String riderName;
    private String isNearby;
    private String orderGoodsAmount;
    private String orderGoodsPayType;
    private String orderGoodsPaySn;
    private String actualAmount;
    private String runingFees; // 跑腿费
    private String allHelpName;

    private List<OrderAddress> addresses;
    /**
     * gallery and goodsMenu are set only by parseDetail and are empty lists, not null, when their
     * keys are missing, because the GalleryImage and GoodsItem parsers return empty lists on null
     * input; they stay null on objects from parseOrders.
     */
    private ArrayList<GalleryImage> gallery;
    private ArrayList<GoodsItem> goodsMenu;

    /**
     * Rider coordinates, filled only by parseDetail and kept as strings, so callers must parse
     * them before numeric use.
     */
    private String riderLng;
    private String riderLat;

    /**
     * The fields declared here stay null until parseOrders or parseDetail runs.
     */
    public OrderDetail(String model) {
        super(model);
    }

    /**
     * Used by parseOrders to create each summary object.
     */
    public OrderDetail() {
    }

    /**
     * Returns a new list of new objects and leaves this one unchanged. Code 100 with a JSON array
     * gives one object per element in array order; code 101 gives an empty list; any other code
     * gives null, and so does a JSONException, which, unlike in parseDetail, is neither logged nor
     * turned into code -1.
     */
    public List<OrderDetail> parseOrders() {
        if(100 == getCode()) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                OrderDetail mOrderDetail = null;
                List<OrderDetail> mOrderDetails = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    mOrderDetail = new OrderDetail();
                    JSONObject json = jsonArray.optJSONObject(i);
                    mOrderDetail.orderId = decodeValue(json.optString("order_id"));
                    mOrderDetail.orderSn = decodeValue(json.optString("order_sn"));
                    mOrderDetail.riderId = decodeValue(json.optString("rider_id"));
                    mOrderDetail.orderType = decodeValue(json.optString("order_type"));
                    mOrderDetail.orderState = decodeValue(json.optString("order_state"));
                    mOrderDetail.pickLocationAddress = decodeValue(json.optString("pick_location_address"));
                    mOrderDetail.pickAddressDetail = decodeValue(json.optString("pick_address_detail"));
                    // Keys are read exactly as spelled here, so pick_telphone and send_telphone
                    // fill the Telephone fields; changing a key without the response changing too
                    // would read an absent key.
                    mOrderDetail.pickTelephone = decodeValue(json.optString("pick_telphone"));
                    mOrderDetail.pickLatitude = decodeValue(json.optString("pick_latitude"));
                    mOrderDetail.pickLongitude = decodeValue(json.optString("pick_longitude"));
                    mOrderDetail.pickConsignee = decodeValue(json.optString("pick_consignee"));
                    mOrderDetail.sendLocationAddress = decodeValue(json.optString("send_location_address"));
                    mOrderDetail.sendAddressDetail = decodeValue(json.optString("send_address_detail"));
                    mOrderDetail.sendTelephone = decodeValue(json.optString("send_telphone"));
                    mOrderDetail.sendLatitude = decodeValue(json.optString("send_latitude"));
                    mOrderDetail.sendLongitude = decodeValue(json.optString("send_longitude"));
                    mOrderDetail.sendConsignee = decodeValue(json.optString("send_consignee"));
                    mOrderDetail.userId = decodeValue(json.optString("user_id"));
                    mOrderDetail.loginName = decodeValue(json.optString("login_name"));
                    mOrderDetail.orderAmount = decodeValue(json.optString("order_amount"));
                    mOrderDetail.orderStateName = decodeValue(json.optString("order_state_name"));
                    mOrderDetail.buyTime = decodeValue(json.optString("buy_time"));
                    // is_nearby is stored in isNearby and read back through getNearby.
                    mOrderDetail.isNearby = decodeValue(json.optString("is_nearby"));
                    mOrderDetail.actualAmount = decodeValue(json.optString("actual_amount"));
                    mOrderDetails.add(mOrderDetail);
                }
                return mOrderDetails;
            } catch (JSONException e) {
                return null;
            }
        }
        else if(101 == getCode())
            return new ArrayList<>();
        else
            return null;
    }

    /**
     * Writes into this object rather than a new one and returns it on every path, so the return
     * value is the receiver. A code other than 100 leaves fields untouched; a JSONException is
     * logged and sets the code to -1, so callers tell success by checking the code afterwards.
     */
    public OrderDetail parseDetail() {
        if(100 == code) {
            try {
                JSONObject json = new JSONObject(result);
                // order is only an alias for this; assigning through it changes the receiver.
                OrderDetail order = this;
                order.orderSn = decodeValue(json.optString("order_sn"));
                order.orderType = decodeValue(json.optString("order_type"));
                order.orderState = decodeValue(json.optString("order_state"));
                order.memo = decodeValue(json.optString("memo"));
                order.orderAmount = decodeValue(json.optString("order_amount"));
                order.className = decodeValue(json.optString("class_name"));
                order.orderId = decodeValue(json.optString("order_id"));
                order.goodsPrice = decodeValue(json.optString("goods_price"));
                order.couponAmount = decodeValue(json.optString("coupon_amount"));
                order.gratuityAmount = decodeValue(json.optString("gratuity_amount"));
                order.buyTime = decodeValue(json.optString("buy_time"));
                // rider_telphone keeps the same key spelling as the pickup and send telephones.
                order.riderTelephone = decodeValue(json.optString("rider_telphone"));
                order.riderName = decodeValue(json.optString("rider_name"));
                order.orderStateName = decodeValue(json.optString("order_state_name"));
                order.shopImg = decodeValue(json.optString("shop_img"));
                order.goodsImg = decodeValue(json.optString("goods_img"));
                order.isNearby = decodeValue(json.optString("is_nearby"));
                order.orderGoodsAmount = decodeValue(json.optString("order_goods_amount"));
                order.orderGoodsPayType = decodeValue(json.optString("order_goods_pay_type"));
                order.orderGoodsPaySn = decodeValue(json.optString("order_goods_pay_sn"));
                order.addTime = decodeValue(json.optString("add_time"));
                order.actualAmount = decodeValue(json.optString("actual_amount"));
                // runing_fees fills runingFees, which getRunningFees returns; both the key and the
                // field keep the single-n spelling.
                order.runingFees = decodeValue(json.optString("runing_fees"));
                order.allHelpName = decodeValue(json.optString("all_help_name"));
                // rider_lng and rider_lat are stored as strings exactly as decodeValue returns
                // them, without numeric checks.
                order.riderLng = decodeValue(json.optString("rider_lng"));
                order.riderLat = decodeValue(json.optString("rider_lat"));
                order.addresses = new OrderAddress().parseList(json.optJSONArray("address_list"));
                order.gallery = new GalleryImage().parseList(json.optJSONArray("gallery_list"));
                order.goodsMenu = new GoodsItem().parseList(json.optJSONArray("goods_menu_list"));
                return order;
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        }
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPickLocationAddress() {
        return pickLocationAddress;
    }

    public String getPickAddressDetail() {
        return pickAddressDetail;
    }

    public String getPickTelephone() {
        return pickTelephone;
    }

    public String getSendLocationAddress() {
        return sendLocationAddress;
    }

    public String getSendAddressDetail() {
        return sendAddressDetail;
    }

    public String getSendTelephone() {
        return sendTelephone;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getMemo() {
        return memo;
    }

    public String getClassName() {
        return className;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getGratuityAmount() {
        return gratuityAmount;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getRiderTelephone() {
        return riderTelephone;
    }

    public List<OrderAddress> getAddresses() {
        return addresses;
    }

    public ArrayList<GalleryImage> getGallery() {
        return gallery;
    }

    public String getPickLatitude() {
        return pickLatitude;
    }

    public String getPickLongitude() {
        return pickLongitude;
    }

    public String getSendLatitude() {
        return sendLatitude;
    }

    public String getSendLongitude() {
        return sendLongitude;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getPickConsignee() {
        return pickConsignee;
    }

    public String getSendConsignee() {
        return sendConsignee;
    }

    public String getRiderName() {
        return riderName;
    }

    public ArrayList<GoodsItem> getGoodsMenu() {
        return goodsMenu;
    }

    /**
     * Returns the is_nearby string, which either parser can fill.
     */
    public String getNearby() {
        return isNearby;
    }

    public String getOrderGoodsAmount() {
        return orderGoodsAmount;
    }

    public String getOrderGoodsPayType() {
        return orderGoodsPayType;
    }

    public String getOrderGoodsPaySn() {
        return orderGoodsPaySn;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    /**
     * Returns runingFees, which only parseDetail sets.
     */
    public String getRunningFees() {
        return runingFees;
    }

    public String getAllHelpName() {
        return allHelpName;
    }

    public String getRiderLng() {
        return riderLng;
    }

    public String getRiderLat() {
        return riderLat;
    }
}
