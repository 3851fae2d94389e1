/*
 * Adds no behaviour to HHRefreshListView; its two constructors only pass through, so it pulls and
 * refreshes exactly like its parent.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

/**
 * The pull-to-refresh list of the paged fragments.
 */
public class SwipeRefreshListView extends HHRefreshListView {

    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
