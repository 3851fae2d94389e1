/*
 * Shows a history of point records, one row per record with a title, time, description and signed
 * point change. A row is inflated, with its four text views cached in the tag, only when nothing
 * is recycled. Every call then rewrites all four from the record at that position.
 */
package com.zenvirix.paotui.adapter.goodsintegral;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.goods.PointRecord;

import java.util.List;

public class IntegralDetailsAdapter extends ContextListAdapter<PointRecord> {
    public IntegralDetailsAdapter(Context context, List<PointRecord> datas) {
        super(context, datas);
    }

    /**
     * The lint warning is suppressed because the amount text is built by joining a sign to the
     * point value rather than through a string resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntegralDetailsViewHolder holder;
        if (convertView == null) {
            holder = new IntegralDetailsViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_integral_details, null);
            holder.nameText = ViewUtils.findView(convertView, R.id.tv_integral_details_name);
            holder.timeText = ViewUtils.findView(convertView, R.id.tv_integral_details_time);
            holder.contentText = ViewUtils.findView(convertView, R.id.tv_integral_details_content);
            holder.priceText = ViewUtils.findView(convertView, R.id.tv_integral_details_price);
            convertView.setTag(holder);
        } else {
            holder = (IntegralDetailsViewHolder) convertView.getTag();
        }
        PointRecord itemData = getItems().get(position);
        holder.nameText.setText(itemData.getLogTitle());
        holder.timeText.setText(itemData.getAddTime());
        holder.contentText.setText(itemData.getLogDesc());
        // Only the exact string "1" gets a plus sign and the black text color; any other value,
        // null included, gets a minus sign in red. A change of 50 reads "+50" or "-50". The color
        // is set in both branches, so a recycled row never keeps the other color.
        if ("1".equals(itemData.getIsIncome())) {
            holder.priceText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_black));
            holder.priceText.setText("+" + itemData.getAccountChangePoints());
        } else {
            holder.priceText.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
            holder.priceText.setText("-" + itemData.getAccountChangePoints());
        }


        return convertView;
    }

    private class IntegralDetailsViewHolder {
        TextView nameText, timeText, contentText, priceText;
    }
}
