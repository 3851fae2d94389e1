/*
 * Pages through the image list supplied by an ImageBrowserActivity, inflating one zoomable image
 * page per position and removing it when the pager drops it. Each page first loads the item's
 * detail string as a small image. If the subtitle names a different, non-empty source, that is
 * then loaded as the full image, and the progress bar is hidden once loading ends. A tap on the
 * image either closes the activity or is passed to its click handler.
 */
package com.albetia.hhbaseutils.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.DescribedItem;
import com.albetia.hhbaseutils.ui.ImageBrowserActivity;
import com.albetia.utils.view.scaleimage.ScaleImageAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private static final String TAG = "b";
	private   ImageBrowserActivity activity;
	private List<? extends DescribedItem> imageInfos;
	private int initialPosition = 0;
	private boolean autoClose =  false;
	public ImagePagerAdapter(ImageBrowserActivity activity,int initialPosition,boolean autoClose){
		this.activity = activity;
		// The list is fetched from the activity once, so getCount follows whatever that same list
		// object holds.
		imageInfos = this.activity.getImageList();
		this.initialPosition = initialPosition;
		this.autoClose = autoClose;
	}
	/**
	 * 返回图片数量
	 */
	@Override
	public int getCount() {
		return imageInfos.size();
	}

	
	/**
	 * 释放滑出屏幕外的对象
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DescribedItem imageInfo = imageInfos.get(position);
		
		View view = View.inflate(activity, ResourceIds.layout.hh_item_image_brower, null);
		ScaleImageView iv = ViewUtils.findView(view, ResourceIds.id.hh_img_image_brower);
		ProgressBar pb = ViewUtils.findView(view, ResourceIds.id.hh_pb_circle);
		iv.setOnViewTapListener(new ScaleImageAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// The flag is read at tap time, so a change to the activity's tap-to-finish
				// setting also affects pages already shown.
				if (ImagePagerAdapter.this.activity.isTapToFinish()) {
					activity.finish();
				} else {
					activity.onClick(view);
				}
				
			}
		});

		container.addView(view);
		// The detail string is passed as the small-image source and the subtitle as the full-image
		// source.
		showImage(iv, imageInfo.getDetail(), imageInfo.getSubtitle(), pb); // 显示图片
		// The returned root view is the key object that isViewFromObject compares and destroyItem
		// removes.
		return view;
	}

	

	/**
	 * 显示图片
	 */
	private void showImage(ImageView imageView, String smallUrl, String imageUrl, ProgressBar progressBar) {
		loadThumbnailThenOriginal(imageView, smallUrl, imageUrl, progressBar);
	}

	/**
	 * 先加载小图再加载大图
	 */
	private void loadThumbnailThenOriginal(final ImageView imageView, final String smallUrl, final String imageUrl, final ProgressBar progressBar) {
		// 要在主线程中执行
		if (Util.isOnMainThread()) {
			// thumbnail(0.1f) makes Glide show a copy at one tenth of the target size while the
			// smallUrl bitmap loads.
			Glide.with(activity).load(smallUrl).asBitmap().thumbnail(0.1f).into(new SimpleTarget() {
				@Override
				public void onResourceReady(Object resource, GlideAnimation animation) {
					showBitmap((Bitmap) resource,animation);
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// Without a thumbnail the full image still loads, or the spinner is hidden.
					showBitmap(null, null);
				}
				/**
				 * 显示小图，再加载大图或隐藏进度条
				 */
				public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation){
					if (resource != null) {
						imageView.setImageBitmap(resource);
						}
					// Example: if both strings are the same URL, no second request is made and the
					// progress bar is hidden at once; an empty subtitle does the same.
					if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(smallUrl)) {
						loadOriginal(imageView, imageUrl, progressBar);
					} else {
						progressBar.setVisibility(View.GONE);
					}
				
				
				}
				
				
			});
			
		}
	}

	/** 加载原图 */
	private void loadOriginal(final ImageView imageView, final String imageUrl, final ProgressBar progressBar) {
		// 要在主线程中执行
		if (Util.isOnMainThread()) {
			Glide.with(activity).load(imageUrl).asBitmap().into(new SimpleTarget() {
				/**
				 * 隐藏进度条
				 * 显示图片
				 */
				public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation){
					
					// The progress bar is hidden before the null check, so it goes away even when
					// no bitmap arrives.
					progressBar.setVisibility(View.GONE);
					if (resource != null) {
						imageView.setImageBitmap(resource);
						}
				
				}

				@Override
				public void onResourceReady(Object resource, GlideAnimation animation) {
					showBitmap((Bitmap) resource,animation);	
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// A failed full image keeps the thumbnail, if any, and hides the spinner.
					progressBar.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * 判断视图是否对应该对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with the root view that instantiateItem returned.
		return view == object;
	}

}
