/*
 * Binds courier orders to list rows and routes taps on each row's action controls back to a
 * listener supplied by the caller. getView reuses or builds a row with its views cached in an
 * OrderViewHolder, then labels the row from the order type. It fills in the pickup and delivery
 * addresses and phones, then shows or hides the pay, cancel, rider phone, again, comment and
 * delete controls from the order state. Every visible control gets an OrderItemClickListener
 * holding the row position, which forwards that position and the tapped view to the shared
 * OnItemButtonClickListener.
 */
package com.zenvirix.paotui.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.rider.OrderDetail;

import java.util.List;

/**
 * 订单适配器
 *
 */
public class OrderListAdapter extends ContextListAdapter<OrderDetail> {
    /**
     * May be null; taps are then ignored, because OrderItemClickListener checks it before
     * forwarding.
     */
    private OnItemButtonClickListener itemClickListener;

    /**
     * 创建一个OrderListAdapter对象
     *
     * @param context
     * @param datas
     * @param itemClickListener
     */
    public OrderListAdapter(Context context, List<OrderDetail> datas,
                            OnItemButtonClickListener itemClickListener) {
        super(context, datas);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_order_list, null);

            holder.orderTimeText = ViewUtils.findView(convertView, R.id.tv_order_time);
            holder.orderTypeText = ViewUtils.findView(convertView, R.id.tv_order_type);
            holder.payStateText = ViewUtils.findView(convertView, R.id.tv_order_pay_state);
            holder.catchLayout = ViewUtils.findView(convertView, R.id.ll_order_list_catch);
            holder.catchText = ViewUtils.findView(convertView, R.id.tv_order_catch);
            holder.sendText = ViewUtils.findView(convertView, R.id.tv_order_send);
            holder.catchPhoneText = ViewUtils.findView(convertView, R.id.tv_order_catch_phone);
            holder.sendPhoneText = ViewUtils.findView(convertView, R.id.tv_order_send_phone);
            holder.cancelButton = ViewUtils.findView(convertView, R.id.tv_order_cancel);
            holder.payButton = ViewUtils.findView(convertView, R.id.tv_order_pay);
            holder.againButton = ViewUtils.findView(convertView, R.id.tv_order_again);
            holder.commentButton = ViewUtils.findView(convertView, R.id.tv_order_comment);
            holder.deleteButton = ViewUtils.findView(convertView, R.id.tv_order_delete);
            holder.riderPhoneText = ViewUtils.findView(convertView, R.id.tv_order_rider_telphone);
            holder.riderPhoneLayout = ViewUtils.findView(convertView, R.id.ll_order_rider_telphone);
            holder.catchSignText = ViewUtils.findView(convertView, R.id.tv_order_list_catch_sign);
            holder.sendSignText = ViewUtils.findView(convertView, R.id.tv_order_list_send_sign);

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Each if/else below sets visibility, and for buttons the listener, in every branch. A
        // recycled row keeps the state of the order it showed before, so each value must be set
        // again.
        OrderDetail order = getItems().get(position);

        holder.orderTimeText.setText(order.getBuyTime());
        //订单类型
        switch (order.getOrderType()) {
            case "1":
                holder.orderTypeText.setText(R.string.order_type0);
                holder.catchSignText.setText(R.string.buy);
                holder.sendSignText.setText(R.string.order_send);
                holder.catchLayout.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.orderTypeText.setText(R.string.order_type1);
                holder.catchSignText.setText(R.string.order_to_send);
                holder.sendSignText.setText(R.string.order_send);
                holder.catchLayout.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.orderTypeText.setText(R.string.order_type2);
                holder.catchSignText.setText(R.string.order_start);
                holder.sendSignText.setText(R.string.order_end);
                holder.catchLayout.setVisibility(View.VISIBLE);
                break;
            case "4":
                holder.orderTypeText.setText(R.string.all_help);
                holder.catchLayout.setVisibility(View.GONE);
                holder.sendSignText.setText(R.string.help);
                break;
        }
        //支付状态
        holder.payStateText.setText(order.getOrderStateName());
        // When nearby is exactly "1", the pickup line shows the buy_near string instead of an
        // address. Otherwise the pickup area and its detail are joined with no separator.
        if ("1".equals(order.getNearby())) {
            holder.catchText.setText(getContext().getString(R.string.buy_near));
        } else {
            holder.catchText.setText(order.getPickLocationAddress() + order.getPickAddressDetail());
        }
        // With no pickup phone, the phone line is hidden and the address gets 3dp of bottom
        // padding in its place. With a phone, the padding goes back to zero, so a recycled row
        // does not keep the extra space.
        if (TextUtils.isEmpty(order.getPickTelephone())) {
            holder.catchPhoneText.setVisibility(View.GONE);
            holder.catchText.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 3));
        } else {
            holder.catchPhoneText.setText(order.getPickTelephone());
            holder.catchPhoneText.setVisibility(View.VISIBLE);
            holder.catchText.setPadding(0, 0, 0, 0);
        }
        // Delivery follows the same rules as pickup, minus the nearby case: area plus detail, then
        // either the phone or 3dp of padding.
        holder.sendText.setText(order.getSendLocationAddress() + order.getSendAddressDetail());
        if (TextUtils.isEmpty(order.getSendTelephone())) {
            holder.sendPhoneText.setVisibility(View.GONE);
            holder.sendText.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 3));
        } else {
            holder.sendPhoneText.setText(order.getSendTelephone());
            holder.sendPhoneText.setVisibility(View.VISIBLE);
            holder.sendText.setPadding(0, 0, 0, 0);
        }

        //待付款显示支付，其余隐藏支付
        if ("1".equals(order.getOrderState())) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.payButton.setOnClickListener(new OrderItemClickListener(position));
        } else {
            holder.payButton.setVisibility(View.GONE);
            // Hidden buttons also drop their listener, so a recycled row holds no listener bound
            // to an earlier position.
            holder.payButton.setOnClickListener(null);
        }

        //状态1、2显示取消并隐藏骑手电话，其余状态有骑手电话时显示
        if ("1".equals(order.getOrderState()) || "2".equals(order.getOrderState())) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new OrderItemClickListener(position));
            holder.riderPhoneLayout.setVisibility(View.GONE);
        } else {
            holder.cancelButton.setVisibility(View.GONE);
            // Outside states 1 and 2, the rider block appears only when a login name is present.
            // That name is what is shown as the rider phone, and a tap on the block is forwarded
            // like a button tap.
            if (!TextUtils.isEmpty(order.getLoginName())) {
                holder.riderPhoneLayout.setVisibility(View.VISIBLE);
                holder.riderPhoneText.setVisibility(View.VISIBLE);
                holder.riderPhoneText.setText(order.getLoginName());
                holder.riderPhoneLayout.setOnClickListener(new OrderItemClickListener(position));
            } else {
                holder.riderPhoneLayout.setVisibility(View.GONE);
            }
        }

        // For example, state "7" shows again and delete and hides comment, pay and cancel. State
        // "6" shows again and comment, and state "8" shows only delete among these.
        if ("6".equals(order.getOrderState()) || "7".equals(order.getOrderState())) {
            holder.againButton.setVisibility(View.VISIBLE);
            holder.againButton.setOnClickListener(new OrderItemClickListener(position));
        } else {
            holder.againButton.setVisibility(View.GONE);
            holder.againButton.setOnClickListener(null);
        }
        if ("6".equals(order.getOrderState())) {
            holder.commentButton.setVisibility(View.VISIBLE);
            holder.commentButton.setOnClickListener(new OrderItemClickListener(position));

        } else {
            holder.commentButton.setVisibility(View.GONE);
            holder.commentButton.setOnClickListener(null);
        }
        if ("7".equals(order.getOrderState()) || "8".equals(order.getOrderState())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new OrderItemClickListener(position));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Captures the row position at bind time. The callback receives that position plus the tapped
     * view, and the view is the only thing that differs between controls of one row.
     */
    private class OrderItemClickListener implements View.OnClickListener {
        int position;

        private OrderItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onButtonClick(position, view);
            }
        }
    }

    /**
     * The class is public, but its fields are private, so only code inside OrderListAdapter reads
     * or writes them. Each row keeps its instance in its view tag for reuse.
     */
    public class OrderViewHolder {
        private TextView orderTimeText, orderTypeText, payStateText, catchText, sendText,
                catchPhoneText, sendPhoneText, cancelButton, payButton, againButton, commentButton,
                deleteButton, riderPhoneText,catchSignText,sendSignText;
        private LinearLayout riderPhoneLayout, catchLayout;
    }
}
