/*
 * Opens the full-screen image browser when a banner item is tapped. It passes the whole item list
 * along with the tapped position, so browsing starts at that image.
 */
package com.zenvirix.utils.banner;

import android.content.Context;
import android.view.View;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.utils.image.ImageLoader;

import java.util.ArrayList;

public class BannerClickListener implements BannerView.OnBannerItemClickListener {

    private Context context;
    /**
     * The same list object the caller passed in; the banner position indexes into it.
     */
    private ArrayList<? extends DescribedItem> items;

    public BannerClickListener(Context context, ArrayList<? extends DescribedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onItemClick(View v, int position) {

        ImageLoader.getInstance().openImageBrowser(context, items, position);

    }
}
