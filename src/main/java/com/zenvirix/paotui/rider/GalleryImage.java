/*
 * Parses a JSON array of gallery entries into objects that each keep big, thumbnail and source
 * image strings, and offers them to list code through the DescribedItem interface. Objects come
 * either from parseList or from the no-argument constructor plus the setters.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.albetia.hhbaseutils.model.BaseModel;

/**
 * One gallery entry holding three image strings. Only thumbImg and bigImg are ever returned by this class.
 */
public class GalleryImage extends BaseModel implements DescribedItem{

    private String bigImg;

    private String thumbImg;

    private String sourceImg;

    /**
     * Returns an empty list, not null, for a null or empty array; otherwise one object per element
     * in array order, each read from big_img, thumb_img and source_img.
     */
    public ArrayList<GalleryImage> parseList(JSONArray jsonArray) {
        ArrayList<GalleryImage> galleryItems = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                GalleryImage model = new GalleryImage();
                model.bigImg = decodeValue(json.optString("big_img"));
                model.thumbImg = decodeValue(json.optString("thumb_img"));
                model.sourceImg = decodeValue(json.optString("source_img"));
                galleryItems.add(model);
            }
        }
        return galleryItems;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    /**
     * Every DescribedItem accessor returns the thumbnail string. sourceImg is set but never read
     * back here.
     */
    @Override
    public String getDetail() {
        return thumbImg;
    }
    @Override
    public String getSubtitle() {
        return thumbImg;
    }
    /**
     * getThumbImage and getThumbImageValue both return thumbImg, the same value the interface
     * accessors give.
     */
    public String getThumbImage() {
        return thumbImg;
    }

    @Override
    public String getLabel() {
        return thumbImg;
    }

    public String getThumbImageValue() {
        return thumbImg;
    }
}
