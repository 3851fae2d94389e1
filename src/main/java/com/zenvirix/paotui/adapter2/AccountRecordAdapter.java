/*
 * Binds each wallet log entry to a row that shows its title, time, description, balance and change
 * amount, and colours the balance and amount by whether the entry is income. getView inflates the
 * row layout once per new row and caches its five text views in a holder stored as the view tag.
 * Recycled rows then skip the lookups and only rebind data.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model2.WalletLog;

import java.util.List;

/**
 * 账户变动记录
 */

public class AccountRecordAdapter extends ContextListAdapter<WalletLog> {

    /**
     * Kept from the constructor and used only for the colour lookups, while inflation goes through
     * the base class's getContext.
     */
    private Context context;

    public class AccountRecordViewHolder {
        TextView changeType, changeTime, changeContent, balance, changeFees;
    }

    public AccountRecordAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountRecordViewHolder holder;
        // A null convertView means the list has no row to recycle, so a fresh one is inflated and
        // its views are found once.
        if (convertView == null) {
            holder = new AccountRecordViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_accountchangerecord_list, null);
            holder.changeType = convertView.findViewById(R.id.tv_wallet_transaction_detail_change_type);
            holder.changeTime = convertView.findViewById(R.id.tv_wallet_transaction_detail_change_time);
            holder.changeContent = convertView.findViewById(R.id.tv_wallet_transaction_detail_change_content);
            holder.balance = convertView.findViewById(R.id.tv_wallet_transaction_detail_balance);
            holder.changeFees = convertView.findViewById(R.id.tv_wallet_transaction_detail_change_fees);
            convertView.setTag(holder);
        } else {
            holder = (AccountRecordViewHolder) convertView.getTag();
        }

        WalletLog record = getItems().get(position);

        // The balance is shown after a ￥ sign, so a balance of "12.50" reads "￥12.50".
        holder.balance.setText("￥" + record.getAccountBalance());
        holder.changeContent.setText(record.getLogDesc());
        holder.changeTime.setText(record.getAddTime());
        holder.changeType.setText(record.getLogTitle());
        // The income flag is compared as a string: "1" paints balance and amount red and "0"
        // paints them black. Any other value matches neither case, so the amount text and both
        // colours stay as this view last had them. A null flag throws NullPointerException, as any
        // switch on a null String does.
        switch (record.getIsIncome()) {
            case "1":
                holder.balance.setTextColor(context.getResources().getColor(R.color.red));
                holder.changeFees.setText(record.getAccountChangeFees());
                holder.changeFees.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "0":
                holder.balance.setTextColor(context.getResources().getColor(R.color.text_black));
                holder.changeFees.setText(record.getAccountChangeFees());
                holder.changeFees.setTextColor(context.getResources().getColor(R.color.text_black));
                break;
        }
        return convertView;
    }
}
