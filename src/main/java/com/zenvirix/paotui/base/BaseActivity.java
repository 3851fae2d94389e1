/*
 * Shared payment handling for activities: subclasses start a balance, Alipay or WeChat payment and
 * override the callbacks to react. A balance payment goes from the password dialog to
 * payWithBalance. Alipay's result comes back through the handler and is checked in handleMessage.
 * WeChat's result arrives as a local broadcast caught by PayResultReceiver, which exists only
 * between registerPayReceiver and unregisterPayReceiver. Success ends in onPaySuccess, while
 * failure falls through to onPayCancelled's toast unless overridden.
 */
package com.zenvirix.paotui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.c.PayPasswordDialog;
import com.zenvirix.module.setting.ui.SettingSetPayPwdActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.base.account.model.WeChatPayInfo;
import com.zenvirix.paotui.base.account.pay.AlipayHelper;
import com.zenvirix.paotui.base.account.pay.WeChatPayHelper;

/**
 * 支付基类: 余额支付的密码弹窗、支付宝(AlipayHelper 结果 what 10000)、微信支付
 * (WXPayEntryActivity 的本地广播 meet_pay_state_*)，结果回调给子类。
 */
public abstract class BaseActivity extends BaseLoadingActivity {
	/**
	 * Non-null exactly while registered; nothing in this class registers it, so a subclass that
	 * expects WeChat results must call registerPayReceiver and later unregisterPayReceiver.
	 */
	private PayResultReceiver payReceiver;

	/**
	 * 支付密码弹窗；未设置支付密码时弹窗的链接去设置(请求码 10)
	 */
	protected void showPayPasswordDialog(boolean isBindPayPwd) {
		final PayPasswordDialog dialog = new PayPasswordDialog(getPageContext());
		dialog.configure(isBindPayPwd, new PayPasswordDialog.PasswordListener() {
			@Override
			public void onPasswordEntered(String password) {
				payWithBalance(password);
			}

			@Override
			public void onForgetClick(boolean isFirstOpen) {
				// Dismissed before the set-password screen opens.
				dialog.dismiss();
				startActivityForResult(new Intent(getPageContext(), SettingSetPayPwdActivity.class), 10);
			}
		});
		dialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 支付宝支付，结果由 handleMessage 的 10000 处理
	 */
	protected void startAlipay(String payInfo) {
		AlipayHelper.pay2(this, getHandler(), payInfo);
	}

	/**
	 * 微信支付，结果由支付结果广播处理
	 */
	protected void startWeChatPay(WeChatPayInfo info) {
		WeChatPayHelper.getInstance(getPageContext()).pay(getPageContext(), info);
	}

	protected void registerPayReceiver() {
		// The null check makes repeated calls register only once.
		if (payReceiver == null) {
			payReceiver = new PayResultReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("meet_pay_state_success");
			filter.addAction("meet_pay_state_cancel");
			filter.addAction("meet_pay_state_failed");
			LocalBroadcastManager.getInstance(getPageContext()).registerReceiver(payReceiver, filter);
		}
	}

	protected void unregisterPayReceiver() {
		if (payReceiver != null) {
			LocalBroadcastManager.getInstance(getPageContext()).unregisterReceiver(payReceiver);
			// Cleared so a later registerPayReceiver can register again.
			payReceiver = null;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// A subclass that overrides handleMessage without calling super loses this Alipay result
		// handling.
		if (msg.what == 10000) {
			String result = (String) msg.obj;
			if (AlipayHelper.isPaySuccess(result)) {
				onAlipayCallBack(result);
			} else {
				onPayFailed(getString(R.string.pay_failed));
			}
		}
	}

	/**
	 * 余额支付，参数为输入的支付密码
	 */
	protected void payWithBalance(String payCode) {
	}

	/**
	 * 支付成功
	 */
	protected void onPaySuccess() {
	}

	/**
	 * 支付取消
	 */
	protected void onPayCancelled(String hint) {
		LoadingDialogUtils.getInstance().showToast(getPageContext(), hint);
	}

	/**
	 * 支付失败
	 */
	protected void onPayFailed(String result) {
		// Failure reuses the cancel path, so by default both show the same toast with the given
		// text.
		onPayCancelled(result);
	}

	/**
	 * 支付宝支付成功
	 */
	protected void onAlipayCallBack(String resultStatus) {
		onPaySuccess();
	}

	/**
	 * 微信支付成功
	 */
	protected void onWXPayCallBack() {
		onPaySuccess();
	}

	private class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "meet_pay_state_success":
					onWXPayCallBack();
					break;
				case "meet_pay_state_cancel":
					onPayCancelled(getString(R.string.pay_cancelled));
					break;
				// Covers meet_pay_state_failed, the only other action the filter lets through.
				default:
					onPayFailed(getString(R.string.pay_failed));
					break;
			}
		}
	}
}
