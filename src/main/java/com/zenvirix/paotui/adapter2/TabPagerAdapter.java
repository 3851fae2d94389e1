/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists, where position n
 * pairs titles.get(n) with fragments.get(n).
 */
package com.zenvirix.paotui.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 〈Tab页面adapter〉
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone. The fragment list therefore needs at least as
        // many entries, or getItem throws IndexOutOfBoundsException for the extra positions.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
