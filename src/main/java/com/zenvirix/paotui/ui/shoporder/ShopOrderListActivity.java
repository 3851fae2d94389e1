/*
 * Shows the user's order list as four pages of OrderListFragment in a ViewPager, with a RadioGroup
 * of tabs kept in step with the pages. Each fragment receives its page index as orderState, along
 * with the current user ID. Selecting a page checks the matching radio button, and checking a
 * button moves the pager to that button's index. The radio group's children must therefore line up
 * one to one with the pages.
 */
package com.zenvirix.paotui.ui.shoporder;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.TitledFragmentAdapter;
import com.zenvirix.paotui.ui.order2.OrderListFragment;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderListActivity extends BaseTemplateActivity {

	@BindView(R.id.rg_shop_order_list)
	RadioGroup radioGroup;
	@BindView(R.id.vp_shop_order_list)
	ViewPager viewPager;

	@Override
	public View createBaseView() {
		View v = View.inflate(getContext(), R.layout.activity_shop_order_list, null);
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onBaseViewAttached() {
		setTitleText(R.string.order_list);
		List<Fragment> list = new ArrayList<>();
		// Fragment i gets orderState "i", so the states run 0 to 3 in page order.
		for (int i = 0; i < 4; i++) {
			OrderListFragment orderListFragment = new OrderListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("orderState", "" + i);
			bundle.putString("userId", UserPrefs.getUserId(getContext()));
			orderListFragment.setArguments(bundle);
			list.add(orderListFragment);
		}
		TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), getContext(), list);
		viewPager.setAdapter(adapter);
		// A limit of 4 keeps all four pages alive while any one of them is shown.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0);
		// The first radio button is checked to match page 0.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		
	}

	@Override
	public void onLoadingHidden() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's index among the group's children is used as the page
				// number. A check made from onPageSelected therefore leads back here with the page
				// that is already selected.
				viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}
}
