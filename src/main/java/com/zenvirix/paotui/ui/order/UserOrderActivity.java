/*
 * Shows the user's orders as swipeable pages, with one OrderListFragment per order state, in a
 * ViewPager kept in step with a RadioGroup of tabs. onBaseViewAttached builds the fragments and
 * selects the starting page and tab from the position extra. onLoadingHidden then wires the
 * two-way link, so swiping checks the matching tab and checking a tab moves to its page.
 */
package com.zenvirix.paotui.ui.order;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.TitledFragmentAdapter;
import com.zenvirix.paotui.fragment.list.OrderListFragment;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends BaseTemplateActivity {

    private RadioGroup tabGroup;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_order_list, null);

        tabGroup = findView(view, R.id.rg_order_list);
        viewPager = findView(view, R.id.vp_order_list);

        return view;
    }

    @Override
    public void onBaseViewAttached() {
        setTitleText(R.string.my_order);

        fragments = new ArrayList<>();

        // states 3 and 4 get no tab; the last tab lists state 8
        for (int i = 1; i < 8; i++) {

            // The loop yields i = 1, 2, 5, 6 and 7, so five fragments are built with the states
            // "1", "2", "5", "6" and "8".
            if (i == 3 || i == 4) {
                continue;
            }

            OrderListFragment fragment = new OrderListFragment();
            Bundle params = new Bundle();

            if (i == 7) {
                params.putString("orderState", "8");
            } else {
                params.putString("orderState", i + "");
            }
            // Every fragment receives the same user id, read from UserPrefs.
            params.putString("userId", UserPrefs.getUserId(getPageContext()));

            fragment.setArguments(params);

            fragments.add(fragment);
        }

        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 5 on each side covers all five pages, so none of them is dropped when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(5);

        // The position extra, defaulting to 0, picks both the page and the tab; it must be a valid
        // tab index, and the tab order must match the fragment order.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        tabGroup.check(tabGroup.getChildAt(getIntent().getIntExtra("position", 0)).getId());
    }

    @Override
    public void onLoadingHidden() {
        // The listeners are attached after the initial check in onBaseViewAttached, so that first
        // check does not trigger a page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                tabGroup.check(tabGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button's child index is used as the page index, which relies on the
                // tabs and pages sharing one order.
                viewPager.setCurrentItem(tabGroup.indexOfChild(tabGroup.findViewById(checkedId)));
            }
        });

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
