/*
 * A ViewPager whose onInterceptTouchEvent always returns false, so touches reach the page's
 * scrolling children instead of being taken as page swipes.
 */
package com.zenvirix.paotui.ui.map;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌套滑动viewpager
 *
 */

public class NestScrollViewPager extends ViewPager {

	public NestScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

}
