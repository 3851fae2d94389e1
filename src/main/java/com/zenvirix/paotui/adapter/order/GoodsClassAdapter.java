/*
 * Renders goods categories in a list-style view: each row shows a rounded icon and a name, and a
 * checked category shows its selection marker in the main color. Rows are recycled through
 * convertView, with their child views cached in a holder stored as the view tag.
 */
package com.zenvirix.paotui.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.ContextListAdapter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.rider.GoodsCategory;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class GoodsClassAdapter extends ContextListAdapter<GoodsCategory> {


    public GoodsClassAdapter(Context context, List<GoodsCategory> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsClassViewHolder holder = null;
        View view = null;
        // A new row is inflated only when no recycled view is given; a recycled one brings its
        // holder from the tag.
        if (convertView == null) {
            holder = new GoodsClassViewHolder();
            view = View.inflate(getContext(), R.layout.item_goods_class,null);
            holder.iconView = ViewUtils.getView(view,R.id.iv_goods_class);
            holder.selectedView =ViewUtils.getView(view,R.id.iv_goods_class_selected);
            holder.nameView = ViewUtils.getView(view,R.id.tv_goods_class);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GoodsClassViewHolder) view.getTag();
        }
        GoodsCategory category = getItems().get(position);
        ImageLoader.getInstance().loadRoundedImage(getContext(),R.drawable.default_img,category.getClassImg(),holder.iconView);
        holder.nameView.setText(category.getClassName());
        // Both branches set visibility and color, because a recycled row may carry the other
        // state.
        if (category.getChecked()){
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
        }else {
            holder.selectedView.setVisibility(View.GONE);
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }
        return view;
    }



    /**
     * Caches the three child views, so lookups run once per inflated row.
     */
    class GoodsClassViewHolder{
        private ImageView iconView,selectedView;
        private TextView nameView;
    }

}
