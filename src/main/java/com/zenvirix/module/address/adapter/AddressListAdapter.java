/*
 * Fills each row of the address management list from an Address: the receiver name, the phone, the
 * province, city and district names joined with the detail, and a default marker. The marker's
 * icon, color and label depend on whether isDefault is "1". The hosting Context doubles as the
 * click receiver. The default marker, edit and delete views each pass the row position and the
 * clicked view to its onButtonClick, so the receiver tells the actions apart by the view. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.zenvirix.module.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.module.address.model.Address;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;

import java.util.List;

/**
 * 地址管理页面ListView适配器
 */
public class AddressListAdapter extends ContextListAdapter<Address> {
    /**
     * 按钮点击响应
     */
    private OnItemButtonClickListener listener;
    /**
     * 是否隐藏用户操作按钮
     */
    private boolean hideOperations = false;

    /**
     * 构造方法
     *
     * @param hideOperation 是否隐藏用户操作
     */
    public AddressListAdapter(Context context, List<Address> items, boolean hideOperation) {
        super(context, items);
        // When the context does not implement OnItemButtonClickListener, the listener stays null
        // and AddressActionListener silently drops every click on the row buttons.
        if (context instanceof OnItemButtonClickListener) {
            listener = (OnItemButtonClickListener) context;
        }
        this.hideOperations = hideOperation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.address_item_user_manager_list, null);
            holder = new ViewHolder();
            holder.address = ViewUtils.findView(convertView, R.id.tv_address);
            holder.operationLayout = ViewUtils.findView(convertView, R.id.ll_address_operation);
            holder.userName = ViewUtils.findView(convertView, R.id.tv_user_name);
            holder.phone = ViewUtils.findView(convertView, R.id.tv_user_phone);
            holder.defaultTag = ViewUtils.findView(convertView, R.id.tv_iuam_default);
            holder.editButton = ViewUtils.findView(convertView, R.id.tv_address_edit);
            holder.deleteButton = ViewUtils.findView(convertView, R.id.tv_address_del);
            // The operation row is hidden only when a view is first inflated. Recycled views still
            // match, because hideOperations is set once in the constructor and never changes.
            if (hideOperations) {
                holder.operationLayout.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Address item = getItems().get(position);
        // Any value other than "1", including null or an empty string, gets the address_default_no
        // icon, gray text and the set_account_default label.
        if ("1".equals(item.getIsDefault())) {
            holder.defaultTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .address_default_yes, 0, 0, 0);
            holder.defaultTag.setTextColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
            holder.defaultTag.setText(R.string.account_default);
        } else {
            holder.defaultTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .address_default_no, 0, 0, 0);
            holder.defaultTag.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            holder.defaultTag.setText(R.string.set_account_default);
        }
        holder.userName.setText(String.format(getContext().getString(R.string.ua_format_receive_name), item
                .getConsignee()));
        holder.phone.setText(item.getTelPhone());

        // The four parts are concatenated with no separator between them, so province, city,
        // district and detail read as one continuous line.
        String address = item.getProvinceName() + item.getCityName() + item.getDistrictName() + item
                .getAddressDetail();
        holder.address.setText(address);

        // New listeners are created on each bind because a recycled row now shows a different
        // position, and a listener kept from an earlier bind would report the old one.
        holder.defaultTag.setOnClickListener(new AddressActionListener(position));
        holder.editButton.setOnClickListener(new AddressActionListener(position));
        holder.deleteButton.setOnClickListener(new AddressActionListener(position));

        return convertView;
    }


    /**
     * 视图控件集合
     */
    private class ViewHolder {
        TextView address;
        LinearLayout operationLayout;
        TextView userName;
        TextView phone;
        TextView defaultTag;
        TextView editButton;
        TextView deleteButton;
    }

    /**
     * 地址管理界面操作响应事件
     */
    private class AddressActionListener implements View.OnClickListener {
        private int position;
        public AddressActionListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onButtonClick(position, v);
            }
        }
    }
}
