package com.zenvirix.paotui.goods;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseDataModel;

/**
 * 商品列表响应
 */
public class GoodsListResponse extends BaseDataModel {

    private List<GoodsItem> goodsItems;

    public GoodsListResponse(String json) {
        super(json);
    }

    /**
     * 解析
     */
    public GoodsListResponse parseDetail() {
        if (100 == getResponseCode()) {
            try {
                JSONObject object = new JSONObject(responseJson);
                goodsItems = new GoodsItem().parseList(object.optJSONArray("goods_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                responseCode = -1;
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
