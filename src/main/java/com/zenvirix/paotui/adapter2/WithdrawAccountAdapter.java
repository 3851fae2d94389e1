/*
 * Lists the user's withdrawal accounts with holder name, formatted account number, a type icon, a
 * default-account label and a delete action. Taps on the label or on delete go to an
 * OnItemButtonClickListener with the row position. An adapter-wide accountType string decides
 * whether the operation area holding those controls is shown. Rows are recycled through a holder
 * kept in the view tag, and click listeners are recreated on each bind so they carry the current
 * position.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model2.BankAccount;

import java.util.List;

/**
 * 提现账户
 */

public class WithdrawAccountAdapter extends ContextListAdapter<BankAccount> {

    /**
     * Receives default and delete taps. It is called without a null check.
     */
    private OnItemButtonClickListener listener;
    /**
     * Mode string fixed at construction: "0" shows the operation area and "1" hides it, while
     * other values leave its visibility unchanged. It must not be null, because getView switches
     * on it.
     */
    private String accountType;

    /**
     * Caches one row's views, including the operation container toggled by accountType.
     */
    public class WithdrawAccountViewHolder {
        ImageView icon;
        TextView name, number, defaultText, deleteText;
        LinearLayout operation;
    }

    public WithdrawAccountAdapter(Context context, List list, String accountType, OnItemButtonClickListener listener) {
        super(context, list);
        this.accountType = accountType;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawAccountViewHolder holder;
        if (convertView == null) {
            holder = new WithdrawAccountViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_withdrawals_account_list, null);
            holder.name = convertView.findViewById(R.id.tv_user_wallet_account_name);
            holder.number = convertView.findViewById(R.id.tv_user_wallet_account_num);
            holder.icon = convertView.findViewById(R.id.img_user_wallet_account_type);
            holder.defaultText = convertView.findViewById(R.id.tv_user_wallet_default);
            holder.deleteText = convertView.findViewById(R.id.tv_user_wallet_account_del);
            holder.operation = convertView.findViewById(R.id.ll_user_wallet_account_operation);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawAccountViewHolder) convertView.getTag();
        }

        BankAccount account = getItems().get(position);

        holder.name.setText(account.getCardMaster());
        switch (accountType) {
            case "0":
                holder.operation.setVisibility(View.VISIBLE);
                break;
            case "1":
                holder.operation.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //1  支付宝  2  微信  3  银行卡
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An unrecognised type falls to the default branch and keeps whatever image the recycled
        // view already had.
        switch (account.getAccountType()) {
            case "1":
                holder.icon.setImageResource(R.drawable.withdrawals_alipay);
                break;
            case "2":
                holder.icon.setImageResource(R.drawable.withdrawals_wechat);
                break;
            case "3":
                holder.icon.setImageResource(R.drawable.withdrawals_bank_card);
                break;
            default:
                break;
        }
        //账号 ：
        holder.number.setText(String.format(getContext().getResources().getString(R.string.user_wallet_account),account.getFormattedUserAccount()));
        // The label text and its left radio drawable change together to mark the default account.
        // The zeros passed to setCompoundDrawablesWithIntrinsicBounds leave the top, right and
        // bottom slots empty.
        switch (account.getIsDefault()) {
            //  设为默认账号  默认账号
            case "0":
                holder.defaultText.setText(R.string.set_account_default);
                holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_bg, 0, 0, 0);
                break;
            case "1":
                holder.defaultText.setText(R.string.account_default);
                holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected_bg, 0, 0, 0);
                break;
        }
        // Fresh listeners on each bind keep the captured position in step with the item this
        // recycled view now shows.
        holder.deleteText.setOnClickListener(new WithdrawAccountClickListener(position));
        holder.defaultText.setOnClickListener(new WithdrawAccountClickListener(position));
        return convertView;
    }

    /**
     * Click handler bound to one row position. It forwards that position and the tapped view to
     * the adapter's listener.
     */
    public class WithdrawAccountClickListener implements View.OnClickListener {

        int position;

        public WithdrawAccountClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the delete and default views reach the listener, and both make the same call,
            // so the receiver tells them apart by the view's id.
            switch (v.getId()) {
                case R.id.tv_user_wallet_account_del:
                    listener.onButtonClick(position, v);
                    break;

                case R.id.tv_user_wallet_default:
                    listener.onButtonClick(position, v);

                    break;
            }

        }
    }
}
