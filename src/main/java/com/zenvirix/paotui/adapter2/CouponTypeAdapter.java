/*
 * Shows coupons in the same row layout as the plain coupon list, but styles every row by one
 * coupon state fixed when the adapter is built. State 1 uses white text and the coloured
 * backgrounds with the stamp icon hidden. States 2 and 3 grey the text and backgrounds and show a
 * stamp image. Rows are recycled through a holder in the view tag, and the styling is applied
 * before the coupon's text is bound.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model2.Coupon;

import java.util.List;

public class CouponTypeAdapter extends ContextListAdapter<Coupon> {

    /**
     * Selects the styling branch for every row. Only 1, 2 and 3 are handled, and any other value
     * applies no styling, so rows keep the layout's own colours and backgrounds.
     */
    private int couponType;

    public CouponTypeAdapter(Context context, List list,int couponType) {
        super(context, list);
        this.couponType = couponType;
    }

    /**
     * Holds the row's views, including the yuan label and stamp icon that only this adapter
     * styles.
     */
    public class CouponTypeViewHolder {
        private TextView amountText, yuanText,nameText, timeText, limitText;
        private ImageView icon;
        private RelativeLayout topLayout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponTypeViewHolder holder = null;
        if (null == convertView) {
            holder = new CouponTypeViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_coupon_list, null);
            holder.topLayout = convertView.findViewById(R.id.ll_coupon_top);
            holder.amountText = convertView.findViewById(R.id.tv_coupon_amount);
            holder.yuanText = convertView.findViewById(R.id.tv_yuan);
            holder.nameText = convertView.findViewById(R.id.tv_coupon_name);
            holder.timeText = convertView.findViewById(R.id.tv_coupon_time);
            holder.limitText = convertView.findViewById(R.id.tv_coupon_limit);
            holder.icon = convertView.findViewById(R.id.img_coupon_msg);
            convertView.setTag(holder);
        } else {
            holder = (CouponTypeViewHolder) convertView.getTag();
        }



        Coupon coupon = getItems().get(position);

        // Each branch sets colours, backgrounds and icon visibility together, so a row looks the
        // same whether it was just inflated or recycled.
        switch (couponType){
            case 1:

                holder.nameText.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.limitText.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.yuanText.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.amountText.setTextColor(getContext().getResources().getColor(R.color.white));
                // The stamp is hidden in this state. The other two states pick an image first and
                // then make the icon visible.
                holder.icon.setVisibility(View.GONE);
                holder.topLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_top));
                holder.timeText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_bottom));
                holder.timeText.setTextColor(getContext().getResources().getColor(R.color.white));

                break;
            case 2:
                holder.nameText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.limitText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.yuanText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.amountText.setTextColor(getContext().getResources().getColor(R.color.text_gray));

                // State 2 uses the coupon_used stamp, and state 3 below differs from it only in
                // using coupon_overdu.
                holder.icon.setImageResource(R.drawable.coupon_used);
                holder.icon.setVisibility(View.VISIBLE);
                holder.topLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_gray_top));
                holder.timeText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_gray_bottom));
                holder.timeText.setTextColor(getContext().getResources().getColor(R.color.text_gray));

                break;
            case 3:
                holder.nameText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.limitText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.yuanText.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                holder.amountText.setTextColor(getContext().getResources().getColor(R.color.text_gray));

                holder.icon.setImageResource(R.drawable.coupon_overdu);
                holder.icon.setVisibility(View.VISIBLE);
                holder.topLayout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_gray_top));
                holder.timeText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_gray_bottom));
                holder.timeText.setTextColor(getContext().getResources().getColor(R.color.text_gray));

                break;
        }

        // Text is bound after the styling on every call, whatever the state.
        holder.amountText.setText(coupon.getCouponAmount());
        holder.nameText.setText(coupon.getCouponName());
        holder.timeText.setText(getContext().getResources().getString(R.string.coupon_end_time,coupon.getEndTime()));
        holder.limitText.setText(String.format(getContext().getResources().getString(R.string.coupon_limit),coupon.getLimitAmount()));
        return convertView;
    }

}
