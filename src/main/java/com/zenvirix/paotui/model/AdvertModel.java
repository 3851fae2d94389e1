/*
 * Turns a JSON array of advert entries into AdvertModel objects, passing each string field through
 * the inherited decodeValue before storing it. Through DescribedItem the model then exposes its
 * image values: the big image as label and subtitle, and the thumbnail as detail.
 */
package com.zenvirix.paotui.model;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.albetia.hhbaseutils.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertModel extends BaseModel implements DescribedItem {
    /**
     * advert_type : 广告类型
     * link_url : 连接
     * source_img : 图片
     * thumb_img : 小图
     * advert_title : 标题
     */
    private String advertType;
    private String advertTitle;
    private String titleText;
    private String linkUrl;
    private String sourceImg;
    private String bigImg;
    private String keyId;
    private String thumbImg;

    /**
     * Creates a fresh AdvertModel for each array element and leaves this instance's own fields
     * untouched, so any instance can act as the parser. A null or empty array gives an empty list,
     * never null.
     */
    public ArrayList<AdvertModel> parseList(JSONArray jsonArray) {
        ArrayList<AdvertModel> advertList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AdvertModel itemModel = new AdvertModel();
                // advert_title is read twice, so titleText and advertTitle always hold the same
                // decoded value.
                itemModel.titleText = decodeValue(jsonObject.optString("advert_title"));
                itemModel.advertTitle = decodeValue(jsonObject.optString("advert_title"));
                itemModel.thumbImg = decodeValue(jsonObject.optString("thumb_img"));
                itemModel.bigImg = decodeValue(jsonObject.optString("big_img"));
                itemModel.sourceImg = decodeValue(jsonObject.optString("source_img"));
                itemModel.advertType = decodeValue(jsonObject.optString("advert_type"));
                itemModel.keyId = decodeValue(jsonObject.optString("key_id"));
                itemModel.linkUrl = decodeValue(jsonObject.optString("link_url"));
                advertList.add(itemModel);
            }
        }
        return advertList;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    /**
     * getLabel and getSubtitle both return the big_img value, while getDetail returns the
     * thumb_img value.
     */
    @Override
    public String getLabel() {
        return bigImg;
    }

    @Override
    public String getDetail() {
        return thumbImg;
    }

    @Override
    public String getSubtitle() {
        return bigImg;
    }
}
