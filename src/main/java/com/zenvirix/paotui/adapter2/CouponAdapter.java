/*
 * Fills coupon list rows with each coupon's amount, name, end time and minimum-spend limit,
 * reusing rows through a holder kept in the view tag. All four texts are rebuilt on every bind, so
 * a recycled row never keeps the previous coupon's values.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model2.Coupon;

import java.util.List;

public class CouponAdapter extends ContextListAdapter<Coupon> {

    /**
     * The list must hold Coupon items, since getView reads every element as that type.
     */
    public CouponAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Holds the row's text views and top layout so recycled rows skip findViewById.
     */
    public class CouponViewHolder {
        private TextView amountText, nameText, timeText, limitText;
        private RelativeLayout topLayout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (null == convertView) {
            holder = new CouponViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_coupon_list, null);
            holder.topLayout = convertView.findViewById(R.id.ll_coupon_top);
            holder.amountText = convertView.findViewById(R.id.tv_coupon_amount);
            holder.nameText = convertView.findViewById(R.id.tv_coupon_name);
            holder.timeText = convertView.findViewById(R.id.tv_coupon_time);
            holder.limitText = convertView.findViewById(R.id.tv_coupon_limit);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        Coupon coupon = getItems().get(position);
        holder.amountText.setText(coupon.getCouponAmount());
        holder.nameText.setText(coupon.getCouponName());
        // getString with a format argument fills the end time into coupon_end_time. The limit on
        // the next line reaches the same kind of result through String.format with coupon_limit.
        holder.timeText.setText(getContext().getResources().getString(R.string.coupon_end_time,coupon.getEndTime()));
        holder.limitText.setText(String.format(getContext().getResources().getString(R.string.coupon_limit),coupon.getLimitAmount()));
        return convertView;
    }

}
