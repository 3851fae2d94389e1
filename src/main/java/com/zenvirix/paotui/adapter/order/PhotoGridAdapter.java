/*
 * Shows picked photos in a three-column grid where each photo has a delete button that reports its
 * position to a callback. A final entry whose URL is "add" is drawn as an upload tile instead,
 * without a visible delete button. Cells are sized from the screen width and recycled through a
 * holder kept in the view tag.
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
import com.zenvirix.module.gallery.GalleryItem;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.utils.image.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<? extends GalleryItem> photos;
    /**
     * Receives the position of a photo whose delete button is tapped.
     */
    private OnItemButtonClickListener deleteCallback;

    public PhotoGridAdapter(Context context, List<? extends GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
        // The context must implement OnItemButtonClickListener; otherwise this cast throws
        // ClassCastException.
        this.deleteCallback= (OnItemButtonClickListener) context;
    }

    public PhotoGridAdapter(Context context, List<? extends GalleryItem> photos, OnItemButtonClickListener deleteCallback) {
        this.context = context;
        this.photos = photos;
        this.deleteCallback=deleteCallback;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        PhotoViewHolder holder = null;
        if(convertView==null){
            holder=new PhotoViewHolder();
            view =View.inflate(context, R.layout.common_gallery_item_add,null);
            holder.photoView= ViewUtils.getView(view,R.id.iv_avtivity_add_photo);
            holder.deleteView= ViewUtils.getView(view,R.id.iv_avtivity_delete_photo);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(PhotoViewHolder) view.getTag();
        }
        int screenWidth= ScreenUtils.getScreenWidth(context)- DensityUtils.dip2px(context,0);
        // Square cell with side (screenWidth − 45dp) / 3. Example: screenWidth 720px where 45dp is
        // 90px gives (720 − 90) / 3 = 210px.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((screenWidth-DensityUtils.dip2px(context,45))/3,(screenWidth-DensityUtils.dip2px(context,45))/3);
        holder.photoView.setLayoutParams(params);
        // Only the last position can be the upload tile, and only when its URL equals "add"; an
        // "add" entry anywhere else is drawn as a photo.
        if(position==photos.size()-1&& "add".equals(photos.get(photos.size()-1).getUrl())){
            ImageLoader.getInstance().loadImage(context, R.drawable.upload_image, "", holder.photoView);
            // Scale type and delete visibility are set in both branches, because a recycled cell
            // may come from the other kind.
            holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.deleteView.setVisibility(View.GONE);
        }else{
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadRoundedImage(context, R.drawable.default_img, photos.get(position).getUrl(), holder.photoView);
            holder.deleteView.setImageResource(R.drawable.base_delete_gray);
        }
        // A fresh listener per bind carries this position; it is also set on the upload tile,
        // where the delete view is hidden.
        holder.deleteView.setOnClickListener(new DeleteClickListener(position));
        return view;
    }

    private class DeleteClickListener implements View.OnClickListener {

        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The id check matches because this listener is only attached to the delete view.
            if (v.getId() == R.id.iv_avtivity_delete_photo)
                deleteCallback.onButtonClick(position, v);
        }
    }

    private class PhotoViewHolder{
        ImageView photoView,deleteView;
    }
}
