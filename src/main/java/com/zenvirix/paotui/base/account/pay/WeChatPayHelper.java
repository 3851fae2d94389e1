/*
 * Sends WeChat payment requests through one shared IWXAPI and one shared PayReq. getInstance must
 * be called first: it creates the singleton, the API handle and the request object on its first
 * call only, so the context passed to later calls is not used. pay compares the installed WeChat
 * API level with a fixed minimum. If it is supported, fillPayReq copies a WeChatPayInfo into the
 * shared PayReq and sendPayReq dispatches it; otherwise a toast tells the user that payment is not
 * supported.
 */
package com.zenvirix.paotui.base.account.pay;

import android.content.Context;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.base.account.model.WeChatPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayHelper {
	private static IWXAPI api;
	static PayReq payReq;

	private static WeChatPayHelper instance;

	private WeChatPayHelper() {
	}

	public static WeChatPayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeChatPayHelper();
			api = WXAPIFactory.createWXAPI(context, null);
			payReq = new PayReq();
		}
		return instance;
	}

	/**
	 * 微信支付
	 */
	public void pay(Context context, WeChatPayInfo info) {
		/** 判断版本是否支持微信支付 */
		boolean supportWXSdk = api.getWXAppSupportAPI() >= 570425345;
		if (supportWXSdk) {
			fillPayReq(info);
		} else {
			/** 提示客户版本不支持 */
			LoadingDialogUtils.getInstance().showToast(context, R.string.wx_pay_not_support);
		}
	}

	/**
	 * 填充参数
	 */
	private void fillPayReq(WeChatPayInfo info) {
		payReq.appId = info.getAppId();
		payReq.partnerId = info.getPartnerId();
		payReq.prepayId = info.getPrepayId();
		payReq.packageValue = info.getPackageValue();
		payReq.nonceStr = info.getNonceStr();
		payReq.timeStamp = info.getTimestamp();
		payReq.sign = info.getSign();
		sendPayReq();
	}

	/**
	 * 发送请求
	 */
	private void sendPayReq() {
		api.sendReq(payReq);
	}
}
