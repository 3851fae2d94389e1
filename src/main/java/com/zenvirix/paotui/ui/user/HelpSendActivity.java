/*
 * Lets the user pick a coupon for an order. Each page of the list is fetched for the amount in the
 * "price" extra. Both a tapped row and the top-bar action end the page through returnCoupon with
 * RESULT_OK and the chosen couponId and couponMoney.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.CouponTypeAdapter;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 下单时选择优惠券的界面: 列出可用于订单金额 "price" 的未使用优惠券,
 * 返回 couponId 和 couponMoney; 右上角"不使用"返回 couponId "0"。
 */
public class HelpSendActivity extends RefreshListActivity<Coupon> {

    @Override
    protected void initTitle() {
        setTitleText(R.string.choose_coupon);
        // 右上角: 不使用优惠券
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        topBar.getMoreView().setText(R.string.not_use_coupon);
        topBar.getMoreLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pair "0" and 0 means no coupon, so this button always returns a result
                // rather than cancelling.
                returnCoupon("0", 0);
            }
        });
    }

    @Override
    protected List<Coupon> loadPage(int page) {
        // 未使用(1)且满足订单金额的优惠券
        String amount = String.valueOf(getIntent().getDoubleExtra("price", 0));
        String json = UserApi.couponList(UserPrefs.getUserId(getPageContext()), page, 1, "1", amount);
        return new Coupon(json).parseCouponInfoList();
    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected BaseAdapter createAdapter(List<Coupon> items) {
        return new CouponTypeAdapter(getPageContext(), items, 1);
    }

    @Override
    protected void onItemClicked(int position) {
        Coupon coupon = getItems().get(position);
        // The amount string is turned into a double, with 0 as the fallback.
        returnCoupon(coupon.getCouponId(), NumberUtils.parseDoubleOrDefault(coupon.getCouponAmount(), 0));
    }

    private void returnCoupon(String couponId, double couponMoney) {
        Intent intent = new Intent();
        intent.putExtra("couponId", couponId);
        intent.putExtra("couponMoney", couponMoney);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
