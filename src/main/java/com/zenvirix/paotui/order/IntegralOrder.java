/*
 * Parses the list of point-redemption orders. A response instance is built from the JSON string,
 * then parseOrders reads the inherited result text as a JSON array. It creates one IntegralOrder
 * per element through the no-argument constructor and fills every field with BaseResult's
 * decodeValue. Each order carries its number and state, logistics data, the total points used and
 * a flattened copy of the goods with up to two specification names and values. The response
 * instance itself holds no order fields; only the list elements do.
 */
package com.zenvirix.paotui.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

/**
 * 积分订单
 */
public class IntegralOrder extends BaseResult {

    /**
     * 加载订单
     */
    public IntegralOrder(String json) {
        // Keeps the raw JSON in BaseResult; call parseOrders to get the orders.
        super(json);
    }

    /**
     * 订单ID
     */
    private String integralOrderId;

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 订单状态
     */
    private String orderState;

    /**
     * 添加时间
     */
    private String addTime;

    /**
     * 购买数量
     */
    private String buyNum;

    /**
     * 订单状态名称
     */
    private String orderStateName;

    /**
     * 物流公司
     */
    private String logisticsCompany;

    /**
     * 物流号码
     */
    private String logisticsNumber;

    /**
     * 总共使用了多少积分
     */
    private String totalPoint;

    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品图片
     */
    private String goodsPhoto;

    /**
     * 商品积分
     */
    private String goodsPoint;

    /**
     * 第一种规格名称
     */
    private String firstSpecificationName;

    /**
     * 第一种规格属性名称
     */
    private String firstSpecificationValueName;

    /**
     * 第二种规格名称
     */
    private String secondSpecificationName;

    /**
     * 第二种规格属性名称
     */
    private String secondSpecificationValueName;

    /**
     * Used for the list elements, which carry parsed fields but no raw JSON.
     */
    public IntegralOrder() {

    }

    /**
     * The result depends on getCode. Code 100 parses the result text as an array, code 101 returns
     * an empty list, and any other code returns null. Text that is not a JSON array also returns
     * null. So null means no usable list, while an empty list comes from code 101 or from a
     * code-100 response of "[]".
     */
    public List<IntegralOrder> parseOrders() {
        if (100 == getCode()) {
            try {
                // The result text itself must be the array, unlike the goods responses, which look
                // up a named key inside an object.
                JSONArray array = new JSONArray(result);
                List<IntegralOrder> list = new ArrayList<IntegralOrder>();
                for (int i = 0; i < array.length(); i++) {
                    IntegralOrder order = new IntegralOrder();
                    JSONObject object = array.optJSONObject(i);
                    order.integralOrderId = decodeValue(object.optString("integral_order_id"));
                    order.orderNo = decodeValue(object.optString("order_no"));
                    order.orderState = decodeValue(object.optString("order_state"));
                    order.addTime = decodeValue(object.optString("add_time"));
                    order.buyNum = decodeValue(object.optString("buy_num"));
                    order.orderStateName = decodeValue(object.optString("order_state_name"));
                    order.logisticsCompany = decodeValue(object.optString("logistics_company"));
                    order.logisticsNumber = decodeValue(object.optString("logistics_number"));
                    order.totalPoint = decodeValue(object.optString("total_point"));
                    order.goodsId = decodeValue(object.optString("goods_id"));
                    order.goodsName = decodeValue(object.optString("goods_name"));
                    order.goodsPhoto = decodeValue(object.optString("goods_photo"));
                    order.goodsPoint = decodeValue(object.optString("goods_point"));
                    order.firstSpecificationName = decodeValue(object.optString("first_specification_name"));
                    order.firstSpecificationValueName = decodeValue(object.optString("first_specification_value_name"));
                    order.secondSpecificationName = decodeValue(object.optString("second_specification_name"));
                    order.secondSpecificationValueName = decodeValue(object.optString("second_specification_value_name"));
                    list.add(order);
                }
                // Inside the loop only opt methods and decodeValue run, and none of them throws,
                // so a returned list holds every element.
                return list;
            } catch (JSONException e) {
                return null;
            }
        } else if (101 == getCode()) {
            return new ArrayList<IntegralOrder>();
        } else {
            return null;
        }
    }

    public String getIntegralOrderId() {
        return integralOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getOrderStateName() {
        return orderStateName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    public String getGoodsPoint() {
        return goodsPoint;
    }

    public String getFirstSpecificationName() {
        return firstSpecificationName;
    }

    public String getFirstSpecificationValueName() {
        return firstSpecificationValueName;
    }

    public String getSecondSpecificationName() {
        return secondSpecificationName;
    }

    public String getSecondSpecificationValueName() {
        return secondSpecificationValueName;
    }
}
