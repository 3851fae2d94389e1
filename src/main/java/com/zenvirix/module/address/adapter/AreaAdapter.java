/*
 * Lists Region objects by name only, one row per region. Recycled rows reuse the TextView stored
 * in a ViewHolder tag, so each bind only resets the name text.
 */
package com.zenvirix.module.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.module.address.model.Region;
import com.zenvirix.paotui.R;

import java.util.List;

/**
 * 地区选择适配器
 */
public class AreaAdapter extends ContextListAdapter<Region> {
    public AreaAdapter(Context context, List<Region> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.address_item_user_choose_area, null);
            holder = new ViewHolder();
            holder.nameView = ViewUtils.findView(convertView, R.id.tv_iuaca_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, recycled rows included, so a reused view never keeps the
        // previous region's name.
        Region item = getItems().get(position);
        holder.nameView.setText(item.getRegionName());
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
