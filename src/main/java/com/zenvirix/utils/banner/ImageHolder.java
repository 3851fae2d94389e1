/*
 * Builds and fills one banner page for DescribedItem data. createView inflates the normal banner
 * layout and keeps its image view. bindData then loads the item's detail string into that view as
 * the image source, with rounded or plain loading chosen by the shape given at construction.
 */
package com.zenvirix.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.paotui.R;
import com.zenvirix.utils.image.ImageLoader;

public class ImageHolder implements BannerViewHolder<DescribedItem> {
    private ImageView imageView;
    private ImageLoader.ImageShape shape;
    /**
     * Shown while loading and on error; a value of zero or less makes the loader use its default
     * image.
     */
    private int placeholderRes;

    public ImageHolder(ImageLoader.ImageShape shape, int placeholderRes) {
        this.shape = shape;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item_normal, null);
        // Stored so that bindData, which runs after createView, can load into it; each holder
        // serves one page.
        imageView = view.findViewById(R.id.banner_normal_image);
        return view;
    }

    @Override
    public void bindData(Context context, int position, DescribedItem data) {
        // Only ROUND gets rounded corners; RECTANGLE and CIRCLE both load a plain image.
        if (ImageLoader.ImageShape.ROUND == shape) {
            ImageLoader.getInstance().loadRoundedImage(context, placeholderRes, data.getDetail(), imageView);
        } else {
            ImageLoader.getInstance().loadImage(context, placeholderRes, data.getDetail(), imageView);
        }
    }
}
