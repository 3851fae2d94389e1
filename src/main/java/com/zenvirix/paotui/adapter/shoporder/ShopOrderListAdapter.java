/*
 * Binds points-shop orders to list rows showing the order number, state name, goods photo and
 * name, up to two specification lines, quantity and points cost, plus one action button. getView
 * reuses or inflates a row with its views cached in a ShopOrderViewHolder and fills it from the
 * order at that position. It then sets the button's visibility, text and tag from the order state.
 * Button taps go through ShopOrderClickListener, which forwards the row position and the button to
 * the caller's OnItemButtonClickListener.
 */
package com.zenvirix.paotui.adapter.shoporder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.order.IntegralOrder;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class ShopOrderListAdapter extends ContextListAdapter<IntegralOrder> {
    /**
     * Null is allowed; taps then do nothing, because the click listener checks it first.
     */
    private OnItemButtonClickListener itemClickListener;

    public ShopOrderListAdapter(Context context, List<IntegralOrder> datas,
                                OnItemButtonClickListener itemClickListener) {
        super(context, datas);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopOrderViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_shop_order_list, null);
            holder = new ShopOrderViewHolder();
            holder.snText = ViewUtils.findView(convertView, R.id.tv_shop_order_sn);
            holder.stateText = ViewUtils.findView(convertView, R.id.tv_shop_order_state);
            holder.goodsPhoto = ViewUtils.findView(convertView, R.id.img_shop_order_goods_photo);
            holder.goodsNameText = ViewUtils.findView(convertView, R.id.tv_shop_order_goods_name);
            holder.specValue1Text = ViewUtils.findView(convertView, R.id.tv_shop_order_goods_value_1);
            holder.specValue2Text = ViewUtils.findView(convertView, R.id.tv_shop_order_goods_value_2);
            holder.goodsNumText = ViewUtils.findView(convertView, R.id.tv_shop_order_goods_num);
            holder.goodsScoreText = ViewUtils.findView(convertView, R.id.tv_shop_order_goods_score);
            holder.actionButton = ViewUtils.findView(convertView, R.id.tv_shop_order_btn);
            convertView.setTag(holder);
        } else {
            holder = (ShopOrderViewHolder) convertView.getTag();
        }
        IntegralOrder order = getItems().get(position);
        // The order_number resource is a format string that takes the order number as its single
        // argument.
        holder.snText.setText(String.format(getContext().getString(R.string.order_number), order.getOrderNo()));
        holder.stateText.setText(order.getOrderStateName());
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img,
                order.getGoodsPhoto(), holder.goodsPhoto);
        holder.goodsNameText.setText(order.getGoodsName());

        // Each specification line appears only when its name is non-empty, formatted from that
        // name and its value. An empty or null name hides the line, so an order with only a first
        // specification shows one line.
        if (TextUtils.isEmpty(order.getFirstSpecificationName())) {
            holder.specValue1Text.setVisibility(View.GONE);
        } else {
            holder.specValue1Text.setVisibility(View.VISIBLE);
            holder.specValue1Text.setText(String.format(getContext().getString(R.string.specification_value), order.getFirstSpecificationName(), order.getFirstSpecificationValueName()));
        }
        if (TextUtils.isEmpty(order.getSecondSpecificationName())) {
            holder.specValue2Text.setVisibility(View.GONE);
        } else {
            holder.specValue2Text.setVisibility(View.VISIBLE);
            holder.specValue2Text.setText(String.format(getContext().getString(R.string.specification_value), order.getSecondSpecificationName(), order.getSecondSpecificationValueName()));
        }

        // The quantity is prefixed with a literal x, so a count of 3 reads "x3".
        holder.goodsNumText.setText("x" + order.getBuyNum());

        holder.goodsScoreText.setText(String.format(getContext().getString(R.string.shops_goods_integral), order.getGoodsPoint()));
        // State "1" hides the button, "2" shows it as sure_received with tag 1, and "3" shows it
        // as delete with tag 0. The tag is on the same view that is handed to onButtonClick, so
        // the receiver can read which action was shown. Other states match no case and leave the
        // button untouched. A null state throws NullPointerException, as any switch on a null
        // String does.
        switch (order.getOrderState()) {
            case "1":
                holder.actionButton.setVisibility(View.GONE);
                break;
            case "2":
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.sure_received);
                holder.actionButton.setTag(1);
                break;
            case "3":
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.delete);
                holder.actionButton.setTag(0);
                break;
        }
        // A new listener is attached on every bind, even when the button is hidden, and it
        // replaces the one from the row's previous position.
        holder.actionButton.setOnClickListener(new ShopOrderClickListener(position));
        return convertView;
    }

    private class ShopOrderViewHolder {
        TextView snText;
        TextView stateText;
        ImageView goodsPhoto;
        TextView goodsNameText;
        TextView specValue1Text;
        TextView specValue2Text;
        TextView goodsNumText;
        TextView goodsScoreText;
        TextView actionButton;
    }

    private class ShopOrderClickListener implements View.OnClickListener {
        int position;

        private ShopOrderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onButtonClick(position, view);
            }
        }
    }
}
