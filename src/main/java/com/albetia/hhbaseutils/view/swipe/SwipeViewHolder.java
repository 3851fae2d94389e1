package com.albetia.hhbaseutils.view.swipe;

/**
 * A row of a swipe list, as SwipeFilter sees it.
 */
public class SwipeViewHolder {
}
