/*
 * Pages prebuilt views from a list: a page is shown by adding its view to the pager and hidden by
 * removing it, and the view itself is the page key.
 */
package com.zenvirix.paotui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
	private List views;

	public ViewPagerAdapter(List views)
	{
		this.views = views;
	}

	@Override
	public int getCount()
	{
		if (views != null)
			return views.size();
		else
			return 0;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity works because instantiateItem returns the same view it added.
		return view == object;
	}

}
