/*
 * Lays out a three-column grid of rounded images, one per described item, taking each image URL
 * from the item's detail. Cells reuse the photo-add item layout but always hide its delete button.
 */
package com.zenvirix.paotui.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.DescribedItem;
import com.zenvirix.paotui.R;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<? extends DescribedItem> items;

    public ImageGridAdapter(Context context, List<? extends DescribedItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position itself, not the element.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ImageViewHolder holder = null;
        if(convertView==null){
            holder=new ImageViewHolder();
            view =View.inflate(context, R.layout.common_gallery_item_add,null);
            holder.photoView= ViewUtils.getView(view,R.id.iv_avtivity_add_photo);
            holder.deleteView= ViewUtils.getView(view,R.id.iv_avtivity_delete_photo);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ImageViewHolder) view.getTag();
        }
        int screenWidth= ScreenUtils.getScreenWidth(context)- DensityUtils.dip2px(context,0);
        // Each cell is square with side (screenWidth − 45dp) / 3, and integer division drops the
        // remainder. Example: screenWidth 1080px where 45dp is 135px gives (1080 − 135) / 3 =
        // 315px.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((screenWidth-DensityUtils.dip2px(context,45))/3,(screenWidth-DensityUtils.dip2px(context,45))/3);
        holder.photoView.setLayoutParams(params);
        // Hidden on every bind, since this grid only displays images.
        holder.deleteView.setVisibility(View.GONE);
        ImageLoader.getInstance().loadRoundedImage(context, R.drawable.default_img_round, items.get(position).getDetail(), holder.photoView);
        return view;
    }

    /**
     * Holds the two image views of a cell and is kept in the row's tag.
     */
    private class ImageViewHolder{
        ImageView photoView,deleteView;
    }
}
