/*
 * Wraps Glide to load images into views and launches the image browser. One lazily created
 * instance is shared. Each load method acts only on the main thread and uses the given resource as
 * both placeholder and error image, or the default image when that value is zero or less. Each
 * also prints and swallows any exception. Rounded loads center-crop and then round the corners,
 * and the custom-shape load center-crops and then applies ShapeTransform, which the circle loader
 * reuses.
 */
package com.zenvirix.utils.image;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.albetia.hhbaseutils.f.DescribedItem;
import com.zenvirix.paotui.R;
import com.albetia.hhbaseutils.ui.ImageBrowserActivity;

import java.util.ArrayList;

public class ImageLoader {

    public enum ImageShape {
        RECTANGLE,//方形
        ROUND,//圆角
        CIRCLE//圆形
    }

    private static ImageLoader instance;

    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void pauseLoading(Context context) {
        // Pauses only when called from the main thread, which pausing requests requires. From
        // another thread the call does nothing.
        if (Util.isOnMainThread()) {
            Glide.with(context).pauseRequests();
        }
    }

    /**
     * 加载长方形图片
     */
    public void loadImage(Context context, int error, String imageUrl, ImageView imgView) {
        try {
            // Off the main thread the call returns without loading anything and without reporting
            // it.
            if (Util.isOnMainThread()) {
                Glide.with(context).load(imageUrl).asBitmap()
                        .placeholder(error > 0 ? error : R.drawable.default_img)
                        .error(error > 0 ? error : R.drawable.default_img).into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆角图片
     */
    public void loadRoundedImage(Context context, int error, String imageUrl, ImageView imgView) {
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(imageUrl).asBitmap().placeholder(error > 0 ? error : R.drawable.default_img)
                        .error(error > 0 ? error : R.drawable.default_img)
                        .transform(new CenterCrop(context), new RoundedCornerTransform(context)).into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片(自定义形状)
     */
    public void loadTransformedImage(Context context, int error, String imageUrl, ImageView imgView) {
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(imageUrl).asBitmap().placeholder(error > 0 ? error : R.drawable.default_img)
                        .error(error > 0 ? error : R.drawable.default_img)
                        .transform(new CenterCrop(context), new ShapeTransform(context)).into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆形图片
     */
    public void loadCircleImage(Context context, int error, String imageUrl, ImageView imgView) {
        // Circle images go through the custom-shape path with ShapeTransform; there is no separate
        // circle transform.
        loadTransformedImage(context, error, imageUrl, imgView);
    }

    /***
     * 打开大图浏览器
     */
    public void openImageBrowser(Context context, ArrayList<? extends DescribedItem> items, int flagImagePosition) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("flag_default_image_id", R.drawable.default_img);
        // An ArrayList is passed to the Serializable overload of putExtra, so every item must be
        // serializable for the intent to be sent.
        intent.putExtra("flag_image_list", items);
        intent.putExtra("flag_image_position", flagImagePosition);
        // The count is sent separately from the list; an empty list gives 0.
        intent.putExtra("flag_image_length", items.size());
        context.startActivity(intent);
    }
}
