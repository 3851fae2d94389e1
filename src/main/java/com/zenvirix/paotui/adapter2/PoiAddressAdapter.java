/*
 * Lists location search results as rows showing name, address and an optional phone number. Rows
 * are reused through a holder stored in the view tag, and the phone line is shown or collapsed per
 * item.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model2.PoiAddress;

import java.util.List;

/**
 * 功能：选择地理位置
 */
public class PoiAddressAdapter extends ContextListAdapter<PoiAddress> {

    /**
     * Caches the three text views of one row.
     */
    public class PoiAddressViewHolder {
        TextView title, detail, phone;
    }

    /**
     * The list is typed as PoiAddress, matching the cast getItems applies in getView.
     */
    public PoiAddressAdapter(Context context, List<PoiAddress> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiAddressViewHolder holder = null;
        if (null == convertView) {
            holder = new PoiAddressViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_poi_address, null);
            holder.title = convertView.findViewById(R.id.tv_poi_address_title);
            holder.detail = convertView.findViewById(R.id.tv_poi_address_detail);
            holder.phone = convertView.findViewById(R.id.tv_poi_address_phone);
            convertView.setTag(holder);
        } else {
            holder = (PoiAddressViewHolder) convertView.getTag();
        }
        PoiAddress address = getItems().get(position);
        holder.title.setText(address.getName());
        holder.detail.setText(address.getAddress());
        // TextUtils.isEmpty treats both null and "" as empty, and such entries collapse the phone
        // line with GONE. The else branch must set VISIBLE again, because a recycled row may have
        // been hidden for an earlier entry.
        if (TextUtils.isEmpty(address.getTelPhone())) {
            holder.phone.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(address.getTelPhone());
        }
        return convertView;
    }

}
