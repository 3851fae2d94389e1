/*
 * Parses the price and stock table of a goods item. Each entry is keyed by a first and a second
 * specification value id and carries a price, a stock count and a point cost. The two id keys are
 * the same ones PurchaseConfirm reads for the chosen specification values.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 库存价格
 */
public class StockPrice extends BaseModel {

    /**
     * 第一规范值ID
     */
    private String firstSpecValueId;

    /**
     * 第二规范值ID
     */
    private String secondSpecValueId;

    /**
     * 商品价格
     */
    private String goodsPrice;

    /**
     * 商品存货
     */
    private String goodsStock;

    /**
     * 商品积分
     */
    private String goodsPoint;

    /**
     * Uses the same contract as the other String list parsers: null or empty text returns null,
     * invalid text returns an empty list, and an error part way through returns a partial list.
     */
    public ArrayList<StockPrice> parseList(String result) {
        if (!TextUtils.isEmpty(result)) {
            ArrayList<StockPrice> list = new ArrayList<StockPrice>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    StockPrice stockPrice = new StockPrice();
                    // Ids are kept as strings, so matching them against chosen value ids must use
                    // equals, not ==.
                    stockPrice.firstSpecValueId = decodeField(object.optString("first_specification_value_id"));
                    stockPrice.secondSpecValueId = decodeField(object.optString("second_specification_value_id"));
                    stockPrice.goodsPrice = decodeField(object.optString("goods_price"));
                    stockPrice.goodsStock = decodeField(object.optString("goods_stock"));
                    stockPrice.goodsPoint = decodeField(object.optString("goods_point"));
                    list.add(stockPrice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        return null;
    }

    /**
     * @return the firstSpecValueId
     */
    public String getFirstSpecValueId() {
        return firstSpecValueId;
    }

    /**
     * @return the secondSpecValueId
     */
    public String getSecondSpecValueId() {
        return secondSpecValueId;
    }

    /**
     * @return the goodsStock
     */
    public String getGoodsStock() {
        return goodsStock;
    }

    /**
     * @return the goodsPoint
     */
    public String getGoodsPoint() {
        return goodsPoint;
    }

}
