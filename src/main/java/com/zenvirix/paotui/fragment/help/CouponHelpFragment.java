/*
 * Shows a paged list of the user's coupons of one type. Pages are fetched through
 * UserApi.couponList, parsed into Coupon items and drawn by CouponTypeAdapter. The coupon type
 * comes from the "type" argument: loadPage stores it in a field, and createAdapter passes that
 * field to the adapter. reloadData resets the top area and adds a tappable help row at the bottom
 * that opens a web help page.
 */
package com.zenvirix.paotui.fragment.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.CouponTypeAdapter;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 优惠券列表界面
 */
@SuppressLint("ValidFragment")
public class CouponHelpFragment extends PagedListFragment<Coupon> {
	/**
	 * Coupon type from the "type" argument. Only loadPage assigns it, so createAdapter sees the
	 * default 0 until a page has been loaded.
	 */
	private int type;

	@Override
	protected int getTotalCount() {
		return 30;
	}

	@Override
	protected void reloadData() {
		getLoadingView().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(LoadState.LOADING);
			}
		}, false);
		// Clears the top area, so only the list and the bottom help row are shown.
		getTopLayout().removeAllViews();
		View helpView = View.inflate(getPageContext(), R.layout.include_send_help_bottom, null);
		addHelpView(helpView);
	}

	/**
	 * 添加底部帮助文字说明
	 */
	private void addHelpView(View view) {
		LinearLayout bottomlayout = getBottomLayout();
		// Vertical layout with 10dp of padding above and below, converted to pixels for the
		// current screen density.
		bottomlayout.setOrientation(LinearLayout.VERTICAL);
		bottomlayout.setPadding(0, DensityUtils.dpToPx(getPageContext(), 10.0F), 0,
				DensityUtils.dpToPx(getPageContext(), 10.0F));
		bottomlayout.addView(view);
		// The listener is on the whole bottom layout, so a tap anywhere in its padded area opens
		// the help page, titled with the coupon_info string.
		bottomlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.coupon_info));
				intent.putExtra("helper_id", "3");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBaseViewAttached() {
		super.onBaseViewAttached();

		getListView().setDividerHeight(0);

		getListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
	}

	@Override
	protected List<Coupon> loadPage(int pageIndex) {
		// Read again on every page load, so the field always matches the current arguments.
		type = getArguments().getInt("type");
		String result = UserApi.couponList(UserPrefs.getUserId(getPageContext()), pageIndex, type, "2", "0");
		return new Coupon(result).parseCouponInfoList();
	}

	@Override
	protected BaseAdapter createAdapter(List<Coupon> list) {
		return new CouponTypeAdapter(getPageContext(), list, type);
	}

	/**
	 * Tapping a row does nothing.
	 */
	@Override
	protected void onItemSelected(int position) {

	}

}
