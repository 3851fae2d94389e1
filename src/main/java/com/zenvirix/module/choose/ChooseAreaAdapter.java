/*
 * Binds a list of ChooseItem entries to rows that each show the item's name, drawn in the main
 * base colour when getIsSelect() returns "1" and in black otherwise. The adapter keeps the
 * caller's list by reference, so a caller that changes selection flags on the items and calls
 * notifyDataSetChanged sees the new colours when the rows redraw.
 */
package com.zenvirix.module.choose;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;

import java.util.List;

/**
 * 地区选择适配器
 */
public class ChooseAreaAdapter extends BaseAdapter {

	private Context context;
	private List<? extends ChooseItem> items;
	
	public ChooseAreaAdapter(Context context, List<? extends ChooseItem> list) {
		this.context = context;
		this.items = list;
	}
	
	protected Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
		// repeating the findViewById lookup on reuse.
		if (null == convertView) {
			convertView = View.inflate(getContext(), R.layout.address_item_user_choose_area, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) ViewUtils.findViewById(convertView, R.id.tv_iuaca_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseItem item = items.get(position);
		holder.nameView.setText(item.getName());
        // Only the exact string "1" counts as selected; null or any other value falls through to
        // black.
        if ("1".equals(item.getIsSelect())) {
            holder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameView;
	}

}
