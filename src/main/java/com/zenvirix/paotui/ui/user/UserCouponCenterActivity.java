/*
 * Lists the coupons on offer page by page and lets a signed-in user claim one by tapping it.
 * loadPage fetches and parses each page for the base list. A claim runs on a background thread and
 * posts what 0 on success, after which the list is reloaded through onRefresh. Users not signed in
 * are sent to LoginActivity instead.
 */
package com.zenvirix.paotui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.CouponAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 优惠券中心的界面
 */
public class UserCouponCenterActivity extends RefreshListActivity<Coupon> {

    @Override
    protected void initTitle() {
        setTitleText(R.string.coupon_center_title);
    }

    @Override
    protected List loadPage(int page) {
        String json = UserApi.couponInfoList(UserPrefs.getUserId(getPageContext()), page);
        // Each page's JSON is parsed straight into Coupon items for the base list.
        return new Coupon(json).parseCouponArray();
    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected BaseAdapter createAdapter(List items) {
        return new CouponAdapter(getPageContext(), items);
    }

    @Override
    protected void onItemClicked(int position) {
        if (UserPrefs.isLoggedIn(getPageContext())) {
            receiveCoupon(getItems().get(position).getCouponId());
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    private void receiveCoupon(final String couponId) {
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.addCoupon(UserPrefs.getUserId(getPageContext()), couponId);
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                // Only code 100 is posted as what 0; any other code goes through sendMessage.
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(),0, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // The base list's own handling runs first, so its messages are still processed before the
        // claim cases below.
        super.handleMessage(msg);
        LoadingDialogUtils.getInstance().dismissLoading();
        // A fixed -1, used only to spot the network-failure value in arg1 for case 100.
        int code = -1;
        switch (msg.what) {

            case 0://领取优惠券成功
                // obj carries the server message posted by receiveCoupon.
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // 刷新界面
                onRefresh();
                break;
            case 100://来自handler方法信息
                if (code == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;

            default:
                break;
        }
    }
}
