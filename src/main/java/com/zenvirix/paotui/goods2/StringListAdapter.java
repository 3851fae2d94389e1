/*
 * Binds a list of strings to rows of text with a divider line below each, reusing row views
 * through a ViewHolder kept in the view's tag and hiding the divider on the last row only.
 */
package com.zenvirix.paotui.goods2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;

import java.util.List;

public class StringListAdapter extends ContextListAdapter<String> {
    public StringListAdapter(Context context, List<String> items){
        super(context,items);
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            view = View.inflate(getContext(),R.layout.window_item_string_list,null);
            holder = new ViewHolder();
            holder.text = ViewUtils.findView(view,R.id.tv_text);
            holder.divider = ViewUtils.findView(view,R.id.line);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(getItems().get(i));
        // Visibility is set in both branches because a recycled row may come from the last
        // position, where its divider was hidden.
        if (i == (getItems().size() - 1)){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }
    private class ViewHolder{
        TextView text;
        View divider;
    }
}
