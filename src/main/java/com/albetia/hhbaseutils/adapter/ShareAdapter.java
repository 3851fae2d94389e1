/*
 * Shows share targets in a list, one row per ShareItem, with the item's icon above its name.
 */
package com.albetia.hhbaseutils.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.ShareItem;

import java.util.List;

/**
 * 分享数据适配器
 *
 */
public class ShareAdapter extends ContextListAdapter<ShareItem> {

	public ShareAdapter(Context context, List<ShareItem> list) {
		super(context, list);
	}

	/**
	 * A new row is inflated on every call and convertView is ignored, which is why the lint check
	 * for view holder reuse is suppressed.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItem shareBean = getItems().get(position);
		convertView = View.inflate(getContext(), ResourceIds.layout.hh_item_window_share, null);
		TextView shareTypeView = ViewUtils.findView(convertView, ResourceIds.id.tv_share_type);
		// Only the top drawable is set from the item's icon resource id; the zeros leave the other
		// sides empty.
		shareTypeView.setCompoundDrawablesWithIntrinsicBounds(0, shareBean.getIconResId(), 0, 0);
		shareTypeView.setText(shareBean.getName());
		return convertView;
	}

	

}
