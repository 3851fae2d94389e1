/*
 * Reads the response to a goods payment request into an order id, pay serial, pay type, amount,
 * goods image and goods list. Unlike the other models it extends BaseResult, through which it gets
 * the code, the result text and decodeValue used here.
 */
package com.zenvirix.paotui.rider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

public class OrderPayment extends BaseResult {
    private String orderId;
    private String paySn;
    private String payType;
    private String amount;
    private String goodsImg;
    private List<GoodsItem> goods;

    public OrderPayment(String result) {
        super(result);
    }

    /**
     * Fills this object in place and always returns it. On a code other than 100, or on malformed
     * JSON, the fields stay null; malformed JSON sets the code to -1.
     */
    public OrderPayment parseResponse() {
        if(100 == getCode()) {
            try {
                JSONObject json = new JSONObject(result);
                orderId = decodeValue(json.optString("order_id"));
                // The order_goods_ keys map to shorter field names: order_goods_pay_sn to paySn,
                // order_goods_pay_type to payType, order_goods_amount to amount.
                paySn = decodeValue(json.optString("order_goods_pay_sn"));
                payType = decodeValue(json.optString("order_goods_pay_type"));
                amount = decodeValue(json.optString("order_goods_amount"));
                goodsImg = decodeValue(json.optString("goods_img"));
                // goods_menu_list is parsed by GoodsItem, so a missing list gives an empty list
                // instead of null.
                goods = new GoodsItem().parseList(json.optJSONArray("goods_menu_list"));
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

    public String getPaySn() {
        return paySn;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }
}
