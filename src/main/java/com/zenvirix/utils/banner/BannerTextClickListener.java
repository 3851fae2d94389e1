/*
 * Handles taps on text advert banners by parsing the tapped advert's type from its string, with 0
 * as the fallback. Type 0 does nothing.
 */
package com.zenvirix.utils.banner;

import android.content.Context;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.paotui.model.AdvertModel;
import com.zenvirix.paotui.utils.NumberUtils;

import java.util.List;

public class BannerTextClickListener implements BannerView.OnBannerItemClickListener {

    private List<AdvertModel> items;
    private Context context;

    public BannerTextClickListener(Context context, List<AdvertModel> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void onItemClick(View v, int position) {
        // The position must be within the list, otherwise get throws.
        AdvertModel model = items.get(position);
        int advertType = NumberUtils.parseIntOrDefault(model.getAdvertType(), 0);
        // Types other than 0, 1 and 2 match no case, so the tap does nothing.
        switch (advertType) {
            case 0:// 不做处理
                break;
            case 1:
            case 2:
                String title = model.getAdvertTitle();
                if (title.length() > 10) {
                    title.substring(0, 10);
                }
                break;
        }

    }
}
