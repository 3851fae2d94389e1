/*
 * Parses one points-order detail response into flat string fields and a nested Address. The
 * constructor passes the text to BaseResult, and parse reads it back from result through org.json,
 * sending every value through decodeValue. Getters return null until parse has run.
 */
package com.zenvirix.paotui.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

/**
 * 积分订单详情
 */
public class OrderDetailModel extends BaseResult {

    private String orderId;

    private String goodsId;

    /**
     * Filled from the order_no key.
     */
    private String orderSn;

    /**
     * Display text from order_state_name; orderState holds the raw order_state value.
     */
    private String stateText;

    private String orderState;

    private String goodsPhoto;

    private String goodsName;

    /**
     * specName1/specValue1 and specName2/specValue2 come from the first and second specification
     * name and value-name keys.
     */
    private String specName1;

    private String specValue1;

    private String specName2;

    private String specValue2;

    /**
     * From buy_num, kept as text.
     */
    private String goodsNum;

    /**
     * goodsScore is the per-item goods_point and totalScore is total_point, both kept as strings.
     */
    private String goodsScore;

    private String totalScore;

    private String addTime;

    /**
     * expressNum and expressName come from logistics_number and logistics_company.
     */
    private String expressNum;

    private String expressName;

    private String memo;

    /**
     * 收货地址
     */
    private Address addressInfo;

    public OrderDetailModel(String json) {
        super(json);
    }

    /**
     * 解析订单详情; the keys are those of an IntegralOrder row plus memo and address_info.
     */
    public OrderDetailModel parse() {
        try {
            // Apart from whatever Address.parse may throw, this constructor is the only call here
            // that can throw JSONException, so malformed text leaves every field null and this
            // object is still returned.
            JSONObject object = new JSONObject(result);
            orderId = decodeValue(object.optString("integral_order_id"));
            goodsId = decodeValue(object.optString("goods_id"));
            orderSn = decodeValue(object.optString("order_no"));
            stateText = decodeValue(object.optString("order_state_name"));
            orderState = decodeValue(object.optString("order_state"));
            goodsPhoto = decodeValue(object.optString("goods_photo"));
            goodsName = decodeValue(object.optString("goods_name"));
            specName1 = decodeValue(object.optString("first_specification_name"));
            specValue1 = decodeValue(object.optString("first_specification_value_name"));
            specName2 = decodeValue(object.optString("second_specification_name"));
            specValue2 = decodeValue(object.optString("second_specification_value_name"));
            goodsNum = decodeValue(object.optString("buy_num"));
            goodsScore = decodeValue(object.optString("goods_point"));
            totalScore = decodeValue(object.optString("total_point"));
            addTime = decodeValue(object.optString("add_time"));
            expressNum = decodeValue(object.optString("logistics_number"));
            expressName = decodeValue(object.optString("logistics_company"));
            memo = decodeValue(object.optString("memo"));
            // optJSONObject gives null when address_info is absent or not an object, and that null
            // is what Address.parse receives.
            addressInfo = new Address().parse(object.optJSONObject("address_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even after an error, so callers get this object, never null.
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getStateText() {
        return stateText;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecName1() {
        return specName1;
    }

    public String getSpecValue1() {
        return specValue1;
    }

    public String getSpecName2() {
        return specName2;
    }

    public String getSpecValue2() {
        return specValue2;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getMemo() {
        return memo;
    }

    public Address getAddressInfo() {
        return addressInfo;
    }
}
