/*
 * Returns a boolean for a SwipeViewHolder at a given position.
 */
package com.albetia.hhbaseutils.f;

import com.albetia.hhbaseutils.view.swipe.SwipeViewHolder;

public interface SwipeFilter {

    public boolean shouldSwipe(SwipeViewHolder holder, int position);
}
