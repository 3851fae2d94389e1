/*
 * Binds the radio group and pager of ShopOrderListActivity from the given layout and releases them
 * in unbind. Each lookup throws if its view is missing or has another type. unbind throws
 * IllegalStateException when called a second time, because the stored target is cleared on the
 * first call.
 */
package com.zenvirix.paotui.ui.shoporder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvirix.paotui.R;

public class ShopOrderListActivity_ViewBinding implements Unbinder {
	private ShopOrderListActivity target;

	public ShopOrderListActivity_ViewBinding(ShopOrderListActivity target, View source) {
		this.target = target;
		target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_shop_order_list, "field 'radioGroup'", RadioGroup.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_shop_order_list, "field 'viewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		ShopOrderListActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.radioGroup = null;
		target.viewPager = null;
	}
}
