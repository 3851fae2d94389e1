/*
 * Parses the home-page response into the user's points, an advert list and a goods list. The
 * constructor keeps the JSON, and parseDetail fills the three fields only when the response code
 * is 100. Adverts are parsed by AdvertModel and goods by GoodsItem.parseList, each given an
 * optJSONArray result, which is null when its key is missing.
 */
package com.zenvirix.paotui.goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;
import com.zenvirix.paotui.model.AdvertModel;

/**
 * 首页响应
 */
public class HomeResponse extends BaseModel {

    private String userPoints;

    /**
     * 图片列表
     */
    private ArrayList<AdvertModel> advertList;

    /**
     * 商品列表
     */
    private List<GoodsItem> goodsList;

    public HomeResponse(String json) {
        super(json);
    }

    /**
     * 解析
     */
    public HomeResponse parseDetail() {
        // Any other code leaves all three fields null while still returning this.
        if (100 == getResponseCode()) {
            try {
                JSONObject object = new JSONObject(result);
                userPoints = decodeField(object.optString("user_points"));
                advertList = new AdvertModel().parseList(object.optJSONArray("advert_list"));
                goodsList = new GoodsItem().parseList(object.optJSONArray("goods_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                // If the result text is not a JSON object, code becomes -1 and the fields stay
                // null, yet the same object is returned.
                code = -1;
            }
        }
        return this;
    }

    /**
     * @return the userPoints
     */
    public String getUserPoints() {
        return userPoints;
    }

    /**
     * @return the advertList
     */
    public ArrayList<AdvertModel> getAdvertList() {
        return advertList;
    }

    /**
     * @return the goodsList
     */
    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

}
