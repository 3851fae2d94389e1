/*
 * Shows the user's coupons in three tabs, unused, used and overdue, each titled with its count.
 * refresh starts a background load of the counts, which stores them in couponResult and posts what
 * 0. handleMessage then shows success only when that result's code is 100. onBaseViewAttached
 * reads the counts to build the tab titles and one CouponHelpFragment per tab, then lays the tabs
 * out with setTabPadding.
 */
package com.zenvirix.paotui.ui.user;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.TabPagerAdapter;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.fragment.help.CouponHelpFragment;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.utils.UserPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表;
 */
public class UserCouponActivity extends BaseLoadingActivity {
    private TabLayout tabLayout;

    private ViewPager viewPager;

    private List<String> titles;

    private List<Fragment> fragments;

    /**
     * Set by the load thread and read by handleMessage and onBaseViewAttached; it stays null until
     * the first load finishes.
     */
    private Coupon couponResult;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.user_center_discount);
        return false;
    }

    @Override
    public void refresh() {
        // onBaseViewAttached builds the tab titles from couponResult, so it depends on this count load
        // having finished.
        loadCouponCount();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_coupon_list, null);

        viewPager = findView(view, R.id.vp_pager);
        tabLayout = findView(view, R.id.tl);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // The order of these titles fixes both the tab order and the type each fragment receives
        // below.
        titles.add(String.format(getString(R.string.user_center_discount_unused), couponResult.getUnusedNumber()));
        titles.add(String.format(getString(R.string.user_center_discount_used), couponResult.getUsedNumber()));
        titles.add(String.format(getString(R.string.user_center_discount_overdue), couponResult.getOverdueNumber()));
        for (int index = 0; index < titles.size(); index++) {
            CouponHelpFragment fragment = new CouponHelpFragment();
            Bundle bundle = new Bundle();
            // type is 1-based: tab 0 gets 1, tab 1 gets 2 and tab 2 gets 3, matching the title
            // order above.
            bundle.putInt("type", index + 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(adapter);

        // The tabs are created from the pager by this call, so the reflective re-layout in
        // setTabPadding has to run after it.
        tabLayout.setupWithViewPager(viewPager);
        // With three pages a limit of 3 keeps every page alive, since no page is ever more than
        // two away from the current one.
        viewPager.setOffscreenPageLimit(3);
        setTabPadding(30, 30);
    }

    @Override
    public void onLoadingHidden() {

    }

    private void loadCouponCount() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String json = UserApi.getCouponCount(UserPrefs.getUserId(getPageContext()));
                // parseCounts returns the Coupon whose code handleMessage later checks.
                couponResult = new Coupon(json).parseCounts();
                sendWhat(0);
            }
        }).start();
    }

    /**
     * Reads TabLayout's private "slidingTabIndicator" field by reflection and re-lays out each tab with
     * equal weight and the given side margins. If the field is missing or unreadable, it returns
     * without changing anything.
     */
    public void setTabPadding(int leftDip, int rightDip) {

        // getDeclaredField only sees fields declared by this exact class, so a TabLayout subclass
        // would not find slidingTabIndicator.
        Class<?> tabLayout = this.tabLayout.getClass();

        Field tabStrip = null;
        try {

            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");

            tabStrip.setAccessible(true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        try {
            if (tabStrip == null)
                return;
            llTab = (LinearLayout) tabStrip.get(this.tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null)
            return;

        // Uses the system display metrics, not the activity's; at density 2.0 a 30 dip margin
        // becomes 60 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, whatever its
            // title length, and clearing the tab's own padding leaves only these margins between
            // tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only code 100 counts as loaded; every other code shows the failed state.
                if (100 == couponResult.getCode()) {
                    showState(LoadState.SUCCESS);
                } else {
                    showState(LoadState.FAILED);
                }
                break;
        }
    }
}
