/*
 * Lists goods parameters as name and value rows. getView inflates a row only when no recycled view
 * is given, and keeps its two text views in a holder set as the view tag. It then writes the
 * attribute name and value name of the item at the given position into them.
 */
package com.zenvirix.paotui.adapter.goodsintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.goods.GoodsParameter;

import java.util.List;

public class GoodsParaAdapter extends ContextListAdapter<GoodsParameter> {
    public GoodsParaAdapter(Context context, List<GoodsParameter> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsParaViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.goods_item_goods_para, null);
            holder = new GoodsParaViewHolder();
            holder.paraNameText = ViewUtils.findView(convertView, R.id.tv_goods_para_name);
            holder.paraValueText = ViewUtils.findView(convertView, R.id.tv_goods_para_value);
            convertView.setTag(holder);
        } else {
            holder = (GoodsParaViewHolder) convertView.getTag();
        }
        // Both texts are written on every call, so a recycled row never shows the previous item's
        // values.
        GoodsParameter goodsParameter = getItems().get(position);
        holder.paraNameText.setText(goodsParameter.getAttributeName());
        holder.paraValueText.setText(goodsParameter.getValueName());
        return convertView;
    }

    private class GoodsParaViewHolder {
        TextView paraNameText, paraValueText;
    }
}
