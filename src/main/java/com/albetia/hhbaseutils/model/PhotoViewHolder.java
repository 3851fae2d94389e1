/*
 * Looks up the cell's three views once, in the constructor, so binding code reads fields instead
 * of searching the view tree.
 */
package com.albetia.hhbaseutils.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.h.ListEntry;

/**
 * A cell of the photo grid (hh_item_select_photo).
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder implements ListEntry {

    public ImageView photoView;
    public ImageView checkView;
    public View clickView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        // findView's generic cast is checked against each field's type here, so an id on another
        // view type throws ClassCastException; a missing id leaves the field null.
        photoView = ViewUtils.findView(itemView, ResourceIds.id.hh_img_item_photo);
        checkView = ViewUtils.findView(itemView, ResourceIds.id.hh_img_item_photo_check);
        clickView = ViewUtils.findView(itemView, ResourceIds.id.hh_v_item_photo_click);
    }
}
