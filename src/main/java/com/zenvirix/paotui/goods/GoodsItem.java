/*
 * Builds light goods list entries (id, name, image, points) from a JSONArray, reading each field
 * through BaseResult's decodeValue. A throwaway instance serves only as the parser, and
 * HomeResponse and GoodsListResponse both call it.
 */
package com.zenvirix.paotui.goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

/**
 * 商品列表项
 */
public class GoodsItem extends BaseResult {

    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsPoint;

    /**
     * 解析商品列表
     */
    public List<GoodsItem> parseList(JSONArray array) {
        // The list is created before the null check, so a null or empty array gives an empty list,
        // never null, unlike the String-based parsers in this package.
        List<GoodsItem> list = new ArrayList<GoodsItem>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                GoodsItem item = new GoodsItem();
                // A missing key reaches decodeValue as "" from optString, not as null.
                item.goodsId = decodeValue(object.optString("goods_id"));
                item.goodsName = decodeValue(object.optString("goods_name"));
                item.goodsImg = decodeValue(object.optString("goods_img"));
                item.goodsPoint = decodeValue(object.optString("goods_point"));
                list.add(item);
            }
        }

        return list;
    }

    /**
     * @return the goodsId
     */
    public String getGoodsId() {
        return goodsId;
    }

    /**
     * @return the goodsName
     */
    public String getGoodsName() {
        return goodsName;
    }

    /**
     * @return the goodsImg
     */
    public String getGoodsImg() {
        return goodsImg;
    }

    /**
     * @return the goodsPoint
     */
    public String getGoodsPoint() {
        return goodsPoint;
    }
}
