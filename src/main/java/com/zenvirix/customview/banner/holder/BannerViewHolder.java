/*
 * BannerView calls both once per item; the returned view becomes that page, and position is the
 * item's index.
 */
package com.zenvirix.customview.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one banner page; createView runs before bindData.
 */
public interface BannerViewHolder<T> {

    View createView(Context context);

    void bindData(Context context, int position, T data);
}
