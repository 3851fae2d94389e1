/*
 * Renders the user's delivery addresses as rows with consignee, phone, address detail, a
 * default-address toggle and delete and edit actions. Taps on those controls go to an
 * OnItemButtonClickListener together with the row position. getView recycles rows through a holder
 * stored in the view tag and attaches fresh click listeners on every bind, each capturing the
 * current position. The receiver decides what a tap means from the id of the view passed to it.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model2.DeliveryAddress;

import java.util.List;

/**
 * 功能：用户地址列表Adapter
 */
public class AddressAdapter extends ContextListAdapter<DeliveryAddress> {

    /**
     * Receives every tap on a row's default, delete and edit controls. It is called without a null
     * check, so one must be supplied.
     */
    private OnItemButtonClickListener listener;

    /**
     * Caches the views of one inflated row so that rebinding avoids repeated findViewById calls.
     */
    public class AddressViewHolder {
        TextView consignee, consigneePhone, detail, defaultText, deleteText, editText;
        CheckBox defaultCheck;

    }

    public AddressAdapter(Context context, List list, OnItemButtonClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder = null;
        if (null == convertView) {
            holder = new AddressViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_address_list, null);
            holder.consignee = convertView.findViewById(R.id.tv_user_address_consignee);
            holder.consigneePhone = convertView.findViewById(R.id.tv_user_address_consignee_phone);
            holder.detail = convertView.findViewById(R.id.tv_user_address_detail);
            holder.defaultCheck = convertView.findViewById(R.id.cb_user_address_default);
            holder.defaultText = convertView.findViewById(R.id.tv_user_address_default);
            holder.deleteText = convertView.findViewById(R.id.tv_user_address_del);
            holder.editText = convertView.findViewById(R.id.tv_user_address_edit);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        DeliveryAddress address = getItems().get(position);
        // The consignee name is inserted into the ua_format_receive_name format string rather than
        // shown bare.
        holder.consignee.setText(String.format(getContext().getResources().getString(R.string.ua_format_receive_name), address.getConsignee()));
        holder.consigneePhone.setText(address.getFormattedTelPhone());
        holder.detail.setText(address.getAddressDetail());
        //0否 1是
        switch (address.getIsDefault()) {
            // Each case sets both the checkbox and its label, because a recycled row may still
            // show the other state. Values other than "0" and "1" leave both as they were, and a
            // null flag throws NullPointerException in the switch.
            case "0":
                holder.defaultCheck.setChecked(false);
                holder.defaultText.setTextColor(getContext().getResources().getColor(R.color.text_black));
                holder.defaultText.setText(R.string.ua_set_default_address);
                break;
            case "1":
                holder.defaultCheck.setChecked(true);
                holder.defaultText.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
                holder.defaultText.setText(R.string.ua_default_address);
                break;
        }

        // New listeners are created on each bind so the captured position matches the item now
        // shown, not the one the recycled view was first built for. The checkbox and its label
        // both report through the same path, so tapping either one asks for the same default
        // change.
        holder.deleteText.setOnClickListener(new AddressClickListener(position));
        holder.defaultCheck.setOnClickListener(new AddressClickListener(position));
        holder.defaultText.setOnClickListener(new AddressClickListener(position));
        holder.editText.setOnClickListener(new AddressClickListener(position));
        return convertView;
    }

    /**
     * Click handler bound to one row position. It passes that position and the tapped view to the
     * adapter's listener.
     */
    public class AddressClickListener implements View.OnClickListener {

        int position;

        public AddressClickListener(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // The three cases all make the same call, so the receiver must tell default, delete
            // and edit apart by v.getId(). Views with any other id are ignored.
            switch (v.getId()) {
                case R.id.cb_user_address_default:
                case R.id.tv_user_address_default:
                    listener.onButtonClick(position, v);
                    break;
                case R.id.tv_user_address_del:
                    listener.onButtonClick(position, v);
                    break;
                case R.id.tv_user_address_edit:

                    listener.onButtonClick(position, v);
                    break;
            }
        }
    }

}
