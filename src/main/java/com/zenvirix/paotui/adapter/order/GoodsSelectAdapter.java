/*
 * RecyclerView adapter for a row of selectable items that may be goods categories or help
 * services, drawn with the same item layout as the category list. Binding resizes the icon and
 * shrinks the text. It then fills the icon, name and selection look from whichever of the two
 * types the item is. Row taps go to an optional listener with the tapped position; the adapter
 * does not change selection itself.
 */
package com.zenvirix.paotui.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.rider.GoodsCategory;
import com.zenvirix.paotui.rider.HelpService;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class GoodsSelectAdapter extends RecyclerView.Adapter{

    /**
     * Untyped so one adapter serves both item kinds; bind checks each element with instanceof.
     */
    private List<?> items;
    private Context context;
    private OnItemClickListener itemListener;

    public GoodsSelectAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public GoodsSelectViewHolder createGoodsSelectViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_goods_class,null);
        return new GoodsSelectViewHolder(view);
    }

    public void bindViewHolder(GoodsSelectViewHolder holder, final int position) {
        // Fixes the icon at 20 by 20 dp, with 20 dp side margins and 5 dp below, replacing the
        // layout's own params on every bind.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,20),DensityUtils.dip2px(context,20));
        params.setMargins(DensityUtils.dip2px(context,20),0,DensityUtils.dip2px(context,20),DensityUtils.dip2px(context,5));
        holder.iconView.setLayoutParams(params);
        // setTextSize(float) uses sp, so names show at 10sp.
        holder.nameView.setTextSize(10);
        // An item of neither type gets only the size and click settings from this method.
        if (items.get(position) instanceof GoodsCategory) {
            GoodsCategory category = (GoodsCategory) items.get(position);
            ImageLoader.getInstance().loadRoundedImage(context,R.drawable.default_img_round,category.getClassImg(),holder.iconView);
            holder.nameView.setText(category.getClassName());
            LogUtils.log("yml", "adapter==" + position+"  selcted=="+category.getChecked());
            // The checked flag picks both marker visibility and text color; both are set in each
            // case because holders are reused.
            if (category.getChecked()){
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.main_base_color));
            }else {
                holder.selectedView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }else if (items.get(position) instanceof HelpService) {
            HelpService service = (HelpService) items.get(position);
            ImageLoader.getInstance().loadRoundedImage(context,R.drawable.default_img_round,service.getHelpImg(),holder.iconView);
            holder.nameView.setText(service.getHelpName());
            // Same look as a category, keyed on getSelected instead of getChecked.
            if (service.getSelected()){
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.main_base_color));
            }else {
                holder.selectedView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        // position is final and captured here, so a tap reports the position from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener!=null){
                    itemListener.onItemClick(v,position);
                }
            }
        });
    }
    /**
     * May be set or replaced at any time; the click handler reads the field when tapped, not at
     * bind.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGoodsSelectViewHolder(viewGroup, i);
    }

    /**
     * The cast holds because onCreateViewHolder always makes GoodsSelectViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((GoodsSelectViewHolder) viewHolder, i);
    }

    public class GoodsSelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView,selectedView;
        private TextView nameView;
        public GoodsSelectViewHolder(View itemView) {
            super(itemView);
            iconView = ViewUtils.getView(itemView,R.id.iv_goods_class);
            selectedView =ViewUtils.getView(itemView,R.id.iv_goods_class_selected);
            nameView = ViewUtils.getView(itemView,R.id.tv_goods_class);

        }
    }

}
