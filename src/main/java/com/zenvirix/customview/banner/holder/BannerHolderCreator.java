/*
 * BannerView.setPages calls this once per item to get a fresh holder.
 */
package com.zenvirix.customview.banner.holder;

/**
 * Gives the banner a new holder for each page.
 */
public interface BannerHolderCreator {

    BannerViewHolder createHolder();
}
