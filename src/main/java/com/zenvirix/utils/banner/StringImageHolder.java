/*
 * Builds and fills one banner page whose data is the image URL string itself. createView inflates
 * the normal banner layout and keeps its image view. bindData loads the string into that view,
 * rounded when the shape is ROUND and plain otherwise.
 */
package com.zenvirix.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.paotui.R;
import com.zenvirix.utils.image.ImageLoader;

public class StringImageHolder implements BannerViewHolder<String> {
    private ImageView imageView;
    private ImageLoader.ImageShape shape;
    private int placeholderRes;

    public StringImageHolder(ImageLoader.ImageShape shape, int placeholderRes) {
        this.shape = shape;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item_normal, null);
        // Kept for bindData, which must run after createView on the same holder.
        imageView = view.findViewById(R.id.banner_normal_image);
        return view;
    }

    @Override
    public void bindData(Context context, int position, String data) {
        // CIRCLE is not handled separately, so it loads plainly just like RECTANGLE.
        if (shape == ImageLoader.ImageShape.ROUND) {
            ImageLoader.getInstance().loadRoundedImage(context, placeholderRes, data, imageView);
        } else {
            ImageLoader.getInstance().loadImage(context, placeholderRes, data, imageView);
        }
    }
}
