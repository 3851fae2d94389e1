/*
 * Feeds a list of photo albums to an AdapterView and tracks which one is checked. The constructor
 * puts an entry at index 0 that holds the full photo list and is already checked. One entry per
 * key of the folder map follows, in that map's iteration order. getView draws entry 0 as the
 * all-pictures row and every other entry with its name, count and cover. setSelectedIndex moves
 * the check mark and asks for a redraw.
 */
package com.albetia.hhbaseutils.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ThemeUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.model.PhotoAlbum;
import com.albetia.hhbaseutils.model.PhotoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumAdapter extends BaseAdapter {

	private Activity activity;
	private List<PhotoAlbum> albums;
	/**
	 * Index of the checked album. It starts at 0 to match the entry the constructor marks checked,
	 * and setSelectedIndex relies on the two agreeing.
	 */
	private int selectedIndex = 0;

	public AlbumAdapter(Activity activity, Map<String, List<PhotoItem>> folders, List<PhotoItem> photos) {
		this.activity = activity;
		this.albums = new ArrayList<PhotoAlbum>();
		// Entry 0 gets no name and carries every photo; getView labels it from a string resource
		// instead.
		PhotoAlbum album = new PhotoAlbum();
		album.setChecked(true);
		album.setPhotos(photos);
		albums.add(album);
		// A null map leaves only the all-photos entry, so getCount returns 1.
		if(folders!=null){
			Set<String> folderNames = folders.keySet();
			Iterator<String> it = folderNames.iterator();
			while (it.hasNext()) {
				String folderName = it.next();
				PhotoAlbum folderAlbum = new PhotoAlbum(folderName, folders.get(folderName));
				albums.add(folderAlbum);
			}
		}
		
	}
	public List<PhotoAlbum> getAlbums() {
		return albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are inflated and looked up only for a fresh row. Recycled rows reuse the
			// holder kept in the tag, so the theme color is applied once per row view.
			convertView = View.inflate(activity, ResourceIds.layout.hh_item_select_photo_type, null);
			holder.nameView = ViewUtils.findView(convertView, ResourceIds.id.hh_tv_item_photo_type_name);
			holder.countView = ViewUtils.findView(convertView, ResourceIds.id.hh_tv_item_photo_type_count);
			holder.coverView = ViewUtils.findView(convertView, ResourceIds.id.hh_img_item_photo_type);
			holder.checkView = ViewUtils.findView(convertView, ResourceIds.id.hh_img_item_photo_type_ischeck);
			ThemeUtils.applyThemeColor(activity, holder.checkView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoAlbum album = albums.get(position);
		// Folder rows show the photo count formatted into a string resource and use the folder's
		// first photo as cover, so each folder list is expected to hold at least one photo.
		if(position != 0){
			holder.countView.setVisibility(View.VISIBLE);
			holder.nameView.setText(album.getName());
			holder.countView.setText(String.format(activity.getString(ResourceIds.string.hh_picture_count), album.getPhotos().size() + ""));
			
			loadCover(album.getPhotos().get(0).getPath(),holder.coverView);
		}else{
			holder.nameView.setText(activity.getString(ResourceIds.string.hh_picture));
			holder.countView.setText("");
			holder.countView.setVisibility(View.GONE);
			// The all-pictures row takes its cover from the second photo. With a null list or
			// fewer than two photos it falls back to the default drawable.
			if(album.getPhotos()!=null&&album.getPhotos().size()>1){
				loadCover(album.getPhotos().get(1).getPath(),holder.coverView);
			}else{
				holder.coverView.setImageResource(ResourceIds.drawable.hh_select_photo_type_default);
			}
		}
		// Both branches set visibility because a recycled row may still show the previous album's
		// check state.
		if (album.isChecked()) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Exceptions thrown while building the Glide request are only printed, leaving the image view
	 * as it was.
	 */
	private void loadCover(String path, ImageView coverView) {
		try {
			Glide.with(activity).load(path).asBitmap().into(coverView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecks the old entry and checks the new one, so only one album stays checked; index must
	 * be a valid position. Selecting the current index again returns early with no redraw.
	 */
	public void setSelectedIndex(int index) {
		if(index==selectedIndex){
			return;
		}
		albums.get(selectedIndex).setChecked(false);
		albums.get(index).setChecked(true);
		selectedIndex = index;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameView;
		TextView countView;
		ImageView coverView;
		ImageView checkView;
	}
}
