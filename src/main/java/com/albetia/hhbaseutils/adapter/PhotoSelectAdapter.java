/*
 * Binds a grid of photo thumbnails to a RecyclerView, sizing each cell to a third of the screen
 * width and loading images through Glide. A first item marked as the camera entry gets a fixed
 * icon. Other items show a check mark only when more than one photo may be selected. A click on a
 * cell passes the holder and position to the listener set through setOnPhotoClickListener.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.f.ItemClickListener;
import com.albetia.hhbaseutils.model.PhotoItem;
import com.albetia.hhbaseutils.model.PhotoViewHolder;

import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter {
	private static final String TAG = "d";
	private Context context;
	private List<PhotoItem> photos;
	private ItemClickListener listener;
	private int imageSize;
	private RelativeLayout.LayoutParams itemLayoutParams;
	/**
	 * Counts created holders and is used only in the log message.
	 */
	private  int createCount = 0;
	private int maxSelect = 1;

	public PhotoSelectAdapter(Context context, List<PhotoItem> photos, int maxSelect) {
		this.context = context;
		this.photos = photos;
		imageSize = ScreenUtils.getScreenWidth(context);
		// Three cells share the screen width minus 4 dp. For a 1080 px screen where 4 dp is 12 px,
		// this gives (1080 - 12) / 3 = 356 px square cells.
		imageSize = (imageSize - DensityUtils.dpToPx(context, 4)) / 3;
		// One layout params object is shared by every holder's photo view.
		itemLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
		this.maxSelect = maxSelect;
	}

	@Override
	public int getItemCount() {
		return photos.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPhotoHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPhoto((PhotoViewHolder) holder, position);
		
	}

	/**
	 * 获取图片列表
	 */
	public List<PhotoItem> getPhotos() {
		return photos;
	}

	/**
	 * 创建ViewHolder
	 */
	public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
		LogUtils.log(TAG, "onCreateViewHolder:" +(createCount++));
		View view = View.inflate(context, ResourceIds.layout.hh_item_select_photo, null);
		PhotoViewHolder holder = new PhotoViewHolder(view);
		holder.photoView.setLayoutParams(itemLayoutParams);
		return holder;
	}

	/**
	 * 绑定数据
	 * 
	 * @param position
	 */
	public void bindPhoto(final PhotoViewHolder holder, final int position) {
		PhotoItem photo =photos.get(position);
		// A first item whose path is "albetia_camera" is drawn as the camera entry, with no check
		// mark and no image load.
		if(position==0 && photo.getPath().equals("albetia_camera")){
			holder.photoView.setImageResource(ResourceIds.drawable.hh_select_photo_camera);
			holder.checkView.setVisibility(View.GONE);
		}else{
			// Check marks show selection state only in multi-select mode; when maxSelect is 1 or
			// less they are hidden.
			if(this.maxSelect>1){
				holder.checkView.setVisibility(View.VISIBLE);
				if(photo.isChecked()){
					holder.checkView.setImageResource(ResourceIds.drawable.hh_select_photo_se);
				}else{
					holder.checkView.setImageResource(ResourceIds.drawable.hh_select_photo);
				}
			}else{
				holder.checkView.setVisibility(View.GONE);
			}
			try {
				// The bitmap is decoded at half the cell size, e.g. 178 px for a 356 px cell. The
				// default drawable serves as both placeholder and error image.
				Glide.with(context).load(photo.getPath()).
				placeholder(ResourceIds.drawable.hh_select_photo_default).
				error(ResourceIds.drawable.hh_select_photo_default).
				crossFade().
				override(imageSize/2, imageSize/2).
				into(holder.photoView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The click listener is replaced on each bind and keeps the position of that bind; when no
		// listener has been set, clicks do nothing.
		holder.clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(holder, position);
				}
			}
		});
	}

	public void setOnPhotoClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

}
