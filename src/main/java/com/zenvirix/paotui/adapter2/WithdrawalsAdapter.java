/*
 * Shows withdrawal records as rows with a two-line date (month/day above the weekday), the amount
 * with a minus sign, the account type with its masked number, and the processing state. getView
 * reads the record's timestamp twice: once through DateUtils.convertDateFormat for month and day,
 * and once through formatWeek for the weekday. Both calls expect the "yyyy/MM/dd HH:mm:ss"
 * pattern. Type and state codes are matched as strings, with a fallback for any other value.
 */
package com.zenvirix.paotui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model.WithdrawalRecord;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WithdrawalsAdapter extends ContextListAdapter<WithdrawalRecord> {

    public WithdrawalsAdapter(Context context, List list) {
        super(context, list);

    }

    /**
     * Caches the four text views of one row.
     */
    public class WithdrawalsViewHolder {
        TextView time, account, amount, state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawalsViewHolder holder;
        if (convertView == null) {
            holder = new WithdrawalsViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_withdrawals_list, null);
            holder.time = convertView.findViewById(R.id.tv_withdrawals_add_time);
            holder.account = convertView.findViewById(R.id.tv_withdrawals_account);
            holder.amount = convertView.findViewById(R.id.tv_withdrawals_amount);
            holder.state = convertView.findViewById(R.id.tv_withdrawals_state);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawalsViewHolder) convertView.getTag();
        }

        WithdrawalRecord record = getItems().get(position);

        // The stored time is reduced to its month and day, so a value with month 03 and day 07
        // becomes "03/07". The weekday is added on a second line after the newline.
        String monthDay = DateUtils.convertDateFormat(record.getAddTime(), "yyyy/MM/dd HH:mm:ss","MM/dd");
        holder.time.setText(monthDay+"\n"+formatWeek(record.getAddTime()));

        // The amount is shown as an outflow by prepending "-", so "50" displays as "-50".
        holder.amount.setText("-" + record.getAmount());

        // Types "1" and "2" pick the account_alipay and account_wechat labels, and any other
        // value, null included, falls to account_bank_card. With the literal on the left, equals
        // never throws on a null type.
        if ("1".equals(record.getType())) {
            holder.account.setText("");
            holder.account.setText(getContext().getResources().getString(R.string.account_alipay) + "：" + record.getMaskedAccount());
        } else if ("2".equals(record.getType())) {
            holder.account.setText("");
            holder.account.setText(getContext().getResources().getString(R.string.account_wechat) + "：" + record.getMaskedAccount());
        } else {
            holder.account.setText("");
            holder.account.setText(getContext().getResources().getString(R.string.account_bank_card) + "：" + record.getMaskedAccount());
        }

        // Deal state "0" shows withdrawals_dealing and "1" shows withdrawals_dealed. Anything
        // else, null included, shows withdrawals_dealed_refuse.
        if ("0".equals(record.getDealState())) {
            holder.state.setText("");
            holder.state.setText(R.string.withdrawals_dealing);
        } else if ("1".equals(record.getDealState())) {
            holder.state.setText("");
            holder.state.setText(R.string.withdrawals_dealed);
        } else {
            holder.state.setText("");
            holder.state.setText(R.string.withdrawals_dealed_refuse);
        }

        return convertView;
    }

    /**
     * 获取记录星期
     */
    public String formatWeek(String time) {
        // Builds the weekday by appending one numeral string to the week prefix. Monday to
        // Saturday map to the strings one to six and Sunday maps to seven, so a Sunday record
        // gives the week text followed by the seven text.
        String week = getContext().getResources().getString(R.string.week);
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtils.parseDate(time, "yyyy/MM/dd HH:mm:ss");
        calendar.setTime(date);

        // Calendar numbers Sunday as the first day of the week, so each day is mapped by its
        // constant rather than by its numeric value. DAY_OF_WEEK always lies between SUNDAY and
        // SATURDAY, so the default branch is never reached.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week += getContext().getResources().getString(R.string.seven);
                break;
            case Calendar.MONDAY:
                week += getContext().getResources().getString(R.string.one);

                break;
            case Calendar.TUESDAY:
                week += getContext().getResources().getString(R.string.two);

                break;
            case Calendar.WEDNESDAY:
                week += getContext().getResources().getString(R.string.three);

                break;
            case Calendar.THURSDAY:
                week += getContext().getResources().getString(R.string.four);

                break;
            case Calendar.FRIDAY:
                week += getContext().getResources().getString(R.string.five);

                break;
            case Calendar.SATURDAY:
                week += getContext().getResources().getString(R.string.six);

                break;
            default:
                break;

        }
        return week;
    }

}
