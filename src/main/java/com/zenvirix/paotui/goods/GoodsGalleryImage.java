/*
 * Parses a JSON array of gallery images into objects holding three image addresses and exposes
 * them through the DescribedItem getters. getDetail and getLabel both return the thumbnail and
 * getSubtitle returns the large image, so the source image is only stored.
 */
package com.zenvirix.paotui.goods;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.albetia.hhbaseutils.model.BaseModel;

/**
 * 商品画廊
 */
public class GoodsGalleryImage extends BaseModel implements DescribedItem {

    /**
     * 大图
     */
    private String bigImg;

    /**
     * 原图
     */
    private String sourceImg;

    /**
     * 缩略图
     */
    private String thumbImg;

    /**
     * 解析失败时返回已解析的部分
     */
    public ArrayList<GoodsGalleryImage> parseGalleryList(String result) {
        // Null or empty text returns null rather than an empty list, so callers must check for
        // null.
        if (!TextUtils.isEmpty(result)) {
            ArrayList<GoodsGalleryImage> list = new ArrayList<GoodsGalleryImage>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    GoodsGalleryImage galleryImage = new GoodsGalleryImage();
                    galleryImage.bigImg = decodeField(object.optString("big_img"));
                    galleryImage.sourceImg = decodeField(object.optString("source_img"));
                    galleryImage.thumbImg = decodeField(object.optString("thumb_img"));
                    list.add(galleryImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        return null;
    }

    @Override
    public String getDetail() {
        return thumbImg;
    }

    @Override
    public String getSubtitle() {
        return bigImg;
    }

    @Override
    public String getLabel() {
        return thumbImg;
    }

    /**
     * @param thumbImg the thumbImg to set
     */
    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

}
