/*
 * Turns the goods-detail response into one object. The constructor only hands the raw JSON to
 * BaseModel, and parseDetail must be called afterwards to fill the fields from the inherited
 * result text. Nested arrays are read as JSON text with optString and passed to GoodsParameter,
 * StockPrice, Specification and GoodsGalleryImage, each of which builds its own list. Scalar
 * fields go through decodeField, and all of them stay Strings, so points, prices and stock counts
 * are never converted to numbers here.
 */
package com.zenvirix.paotui.goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 商品详情
 */
public class GoodsDetail extends BaseModel {

    /**
     * 链接地址
     */
    private String url;

    /**
     * 用户拥有积分
     */
    private String userPoints;

    /**
     * 商品积分
     */
    private String goodsPoint;

    /**
     * 已售数量
     */
    private String saleNum;

    /**
     * 商品图片
     */
    private String goodsImg;

    /**
     * 商品详情
     */
    private String goodsDetail;

    /**
     * 商城库存
     */
    private String stockNum;

    /**
     * 市场价格
     */
    private String marketPrice;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 商品画廊
     */
    private ArrayList<GoodsGalleryImage> galleryList;

    /**
     * 商品规格
     */
    private List<Specification> specificationList;

    /**
     * 库存价格
     */
    private List<StockPrice> stockPriceList;

    /**
     * 商品参数
     */
    private List<GoodsParameter> parameterList;

    /**
     * Only stores the JSON through the superclass; every field stays null until parseDetail runs.
     */
    public GoodsDetail(String json) {
        super(json);
    }

    /**
     * Returns this, fully filled, when the code is 100 and the result text is a JSON object.
     * Returns null only when that text is not a JSON object, because each child list parser
     * catches its own JSONException and returns what it read. A missing key yields "" from
     * optString, so the matching child parser returns null and its getter returns null.
     */
    public GoodsDetail parseDetail() {
        if (getResponseCode() == 100) {
            try {
                JSONObject object = new JSONObject(result);
                // optString on a nested array gives the array's JSON text, which the helper parses
                // again; "goods_parameter_list":[{...},{...}] becomes a two-element list.
                parameterList = new GoodsParameter().parseList(object.optString("goods_parameter_list"));
                stockPriceList = new StockPrice().parseList(object.optString("stock_price_list"));
                specificationList = new Specification().parseList(object.optString("specification_list"));
                galleryList = new GoodsGalleryImage().parseGalleryList(object.optString("goods_gallery_list"));
                url = decodeField(object.optString("url"));
                userPoints = decodeField(object.optString("user_points"));
                goodsPoint = decodeField(object.optString("goods_point"));
                saleNum = decodeField(object.optString("sale_num"));
                goodsImg = decodeField(object.optString("goods_img"));
                goodsDetail = decodeField(object.optString("goods_detail"));
                stockNum = decodeField(object.optString("stock_num"));
                marketPrice = decodeField(object.optString("market_price"));
                goodsName = decodeField(object.optString("goods_name"));
                goodsId = decodeField(object.optString("goods_id"));
                return this;
            } catch (JSONException e) {
                return null;
            }
        } else {
            // Any code other than 100 returns the same object with every field null, so callers
            // must check getResponseCode, not only the return value.
            return this;
        }
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the userPoints
     */
    public String getUserPoints() {
        return userPoints;
    }

    /**
     * @return the goodsPoint
     */
    public String getGoodsPoint() {
        return goodsPoint;
    }

    /**
     * @return the goodsImg
     */
    public String getGoodsImg() {
        return goodsImg;
    }

    /**
     * @return the stockNum
     */
    public String getStockNum() {
        return stockNum;
    }

    /**
     * @return the marketPrice
     */
    public String getMarketPrice() {
        return marketPrice;
    }

    /**
     * @return the goodsName
     */
    public String getGoodsName() {
        return goodsName;
    }

    /**
     * @return the goodsId
     */
    public String getGoodsId() {
        return goodsId;
    }

    /**
     * @return the galleryList
     */
    public ArrayList<GoodsGalleryImage> getGalleryList() {
        return galleryList;
    }

    /**
     * @return the specificationList
     */
    public List<Specification> getSpecificationList() {
        return specificationList;
    }

    /**
     * @return the stockPriceList
     */
    public List<StockPrice> getStockPriceList() {
        return stockPriceList;
    }

    /**
     * @return the parameterList
     */
    public List<GoodsParameter> getParameterList() {
        return parameterList;
    }

}
