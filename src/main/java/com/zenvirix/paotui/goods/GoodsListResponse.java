/*
 * Wraps a goods-list response: construct it with the JSON, then call parseDetail, which reads
 * "goods_list" through GoodsItem.parseList.
 */
package com.zenvirix.paotui.goods;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 商品列表响应
 */
public class GoodsListResponse extends BaseModel {

    private List<GoodsItem> goodsItems;

    public GoodsListResponse(String json) {
        super(json);
    }

    /**
     * 解析
     */
    public GoodsListResponse parseDetail() {
        // For any code other than 100, goodsItems stays null. For 100 it is a list, and that list
        // is empty when "goods_list" is missing, because optJSONArray then gives null.
        if (100 == getResponseCode()) {
            try {
                JSONObject object = new JSONObject(result);
                goodsItems = new GoodsItem().parseList(object.optJSONArray("goods_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The object is still returned, with the inherited code set to -1 and goodsItems
                // left null.
                code = -1;
            }
        }
        return this;
    }

    /**
     * @return the goodsItems
     */
    public List<GoodsItem> getGoodsItems() {
        return goodsItems;
    }

}
