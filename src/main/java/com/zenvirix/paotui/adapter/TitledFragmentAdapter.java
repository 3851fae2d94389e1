/*
 * Supplies a pager with fragments from a caller-owned list and tab titles from a parallel array
 * indexed by the same position.
 */
package com.zenvirix.paotui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TitledFragmentAdapter extends FragmentPagerAdapter {
	private String[] titles;
	private List<Fragment> fragments;

	public TitledFragmentAdapter(FragmentManager fm,Context context,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;

	}

	public TitledFragmentAdapter(FragmentManager fm,Context context,List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are read by the same position as fragments, so the array needs an entry for each
		// page.
		return titles[position];
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

}
