/*
 * Fills the rows of the system message list. Each row is inflated once, its views are cached in a
 * ViewHolder set as the view's tag, and the row is then rebound to the message at that position.
 */
package com.zenvirix.module.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.module.setting.model.SystemMessage;
import com.zenvirix.paotui.R;

import java.util.List;

/**
 * 系统消息列表适配器
 */
public class SystemMessageAdapter extends ContextListAdapter<SystemMessage> {

    public SystemMessageAdapter(Context context, List<SystemMessage> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so findView runs only for newly inflated
        // rows.
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.setting_item_system_message, null);
            holder = new ViewHolder();
            holder.title = ViewUtils.findView(convertView, R.id.tv_system_message_title);
            holder.time = ViewUtils.findView(convertView, R.id.tv_system_message_time);
            holder.content = ViewUtils.findView(convertView, R.id.tv_system_message_content);
            holder.unread = ViewUtils.findView(convertView, R.id.v_system_message_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The unread check compares from the "0" literal, so a null readState hides the dot
        // instead of throwing.
        SystemMessage item = getItems().get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getAddTime());
        holder.content.setText(item.getContent());
        // 未读消息显示小圆点
        holder.unread.setVisibility("0".equals(item.getReadState()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 视图控件集合
     */
    private class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        View unread;
    }
}
