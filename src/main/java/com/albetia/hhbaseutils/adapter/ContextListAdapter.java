/*
 * Base list adapter that holds a context and a list of items and answers count, item and id from
 * that list, leaving getView to subclasses.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ContextListAdapter<T> extends BaseAdapter{


	private Context context;
	private List<T> items;
	
	public ContextListAdapter(Context context,List<T> items){
		this.context = context;
		this.items = items;
	}
	
	protected Context getContext() {
		return context;
	}
	
	public List<T> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

}
