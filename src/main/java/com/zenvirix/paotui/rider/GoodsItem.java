/*
 * One goods entry with name and price kept as strings passed through decodeValue; parseList turns
 * a JSON array of goods_name and goods_price objects into a list, and OrderDetail and OrderPayment
 * use it for their goods menus.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class GoodsItem  extends BaseModel {
    private String goodsName;
    private String goodsPrice;

    /**
     * Null or empty input returns an empty list, never null.
     */
    public ArrayList<GoodsItem> parseList(JSONArray jsonArray) {
        ArrayList<GoodsItem> goodsItems = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                GoodsItem model = new GoodsItem();
                model.goodsName = decodeValue(json.optString("goods_name"));
                model.goodsPrice = decodeValue(json.optString("goods_price"));
                goodsItems.add(model);
            }
        }
        return goodsItems;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
