/*
 * Shows a grid of photo thumbnails from GalleryItem URLs. The last item may be a placeholder whose
 * URL is "add", drawn as an add-photo tile with no delete badge. Every real photo gets a delete
 * badge, and its clicks go to the hosting Context as onButtonClick with the item position. Cells
 * are square, sized so that four fit across the screen width less 50 dp.
 */
package com.zenvirix.module.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;

	/**
	 * 图片的链接
	 */
	private List<? extends GalleryItem> items;

	/**
	 * 按钮点击监听
	 */
	private OnItemButtonClickListener listener;

	public GalleryAdapter(Context context, List<? extends GalleryItem> items) {
		super();
		this.context = context;
		this.items = items;
		// The cast throws ClassCastException unless the context implements
		// OnItemButtonClickListener, so the adapter can only be created from such a context.
		listener = ((OnItemButtonClickListener) context);
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself and getItemId returns 0 for every row, so item data
		// has to be looked up by position in the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.common_gallery_item_add,null);
			holder.photoView= ViewUtils.findView(convertView,R.id.iv_avtivity_add_photo);
			holder.deleteView= ViewUtils.findView(convertView, R.id.iv_avtivity_delete_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置item宽高
		int screenWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 0);
		// With a 1080 px screen and 50 dp converting to 150 px, each side is (1080 - 150) / 4 =
		// 232 px after integer division.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(screenWidth - DensityUtils.dip2px(context, 50)) / 4,
				(screenWidth -DensityUtils.dip2px(context, 50)) / 4);
		holder.photoView.setLayoutParams(params);
		//设置数据
		if (position == (items.size() - 1)) {
			if ("add".equals(items.get(items.size() - 1).getUrl())) {
				holder.photoView.setImageResource(R.drawable.feed_back_default_img);
				holder.deleteView.setVisibility(View.GONE);
			} else {
				holder.deleteView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadRoundedImage(context, R.drawable.default_img, items.get(position).getUrl(), holder.photoView);
				holder.deleteView.setImageResource(R.drawable.base_delete_gray);
			}
		} else {
			holder.deleteView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadRoundedImage(context, R.drawable.default_img, items.get(position).getUrl(), holder.photoView);
			holder.deleteView.setImageResource(R.drawable.base_delete_gray);
		}
		holder.deleteView.setOnClickListener(new DeleteClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView photoView;
		ImageView deleteView;
	}


	/**
	 * 删除按钮监听
	 */
	private class DeleteClickListener implements View.OnClickListener {

		int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_avtivity_delete_photo:
					// 删除
					listener.onButtonClick(position, v);
					break;

				default:
					break;
			}
		}
	}
}
