/*
 * Runs WeChat login as a singleton. login stores the activity and callback, shows a loading
 * dialog, and on its first call creates the WX API and registers a local broadcast receiver. It
 * then checks that WeChat is installed and sends an authorization request with the userinfo scope.
 * The result comes back as a local broadcast whose "para" extra carries a finished
 * ThirdLoginModel, and the receiver passes that model to the current callback. This class itself
 * never calls onFailure or onCancel.
 */
package com.zenvirix.module.b.c;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.module.b.a.LoginCallback;
import com.zenvirix.module.b.b.ThirdLoginModel;
import com.zenvirix.paotui.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WeChatLogin{
	private static WeChatLogin wxLogin;
	private Activity activity;
	private LoginCallback callback;
	private IWXAPI wxApi;
	private ThirdLoginModel model = new ThirdLoginModel();
	private LoginReceiver receiver;
	private LocalBroadcastManager broadcastManager;
	
	public static WeChatLogin getInstance(){
		if(wxLogin == null){
			synchronized(WeChatLogin.class){
				if(wxLogin == null)
					wxLogin = new WeChatLogin();
			}
		}
		return wxLogin;
	}
	
	/**
	 * 登录
	 */
	public void login(Activity activity,LoginCallback callback) {
		this.activity = activity;
		this.callback = callback;
		LoadingDialogUtils.getInstance().show(activity, this.activity.getString(R.string.loginning),false);
		if(wxApi == null){
			wxApi = WXAPIFactory.createWXAPI(this.activity,"", false);
			wxApi.registerApp("");
		}
		// The receiver is registered only once and never unregistered, so it keeps receiving for
		// every later login. Because it reads the callback field, it always reports to the most
		// recent callback.
		if(broadcastManager == null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zenvirix.paotui_login_wx_chat_success");
			broadcastManager = LocalBroadcastManager.getInstance(this.activity);
			receiver = new LoginReceiver();
			broadcastManager.registerReceiver(receiver, filter);
		}
		// When WeChat is missing, the loading dialog is replaced by an install prompt and no
		// request is sent.
		if(!wxApi.isWXAppInstalled()){
			LoadingDialogUtils.getInstance().dismiss();
			LoadingDialogUtils.getInstance().show(this.activity, R.string.install_wechat_please);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "clothing_wechat_sdk";
		wxApi.sendReq(req);
	}

	private class LoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.zenvirix.paotui_login_wx_chat_success".equals(intent.getAction())){
				// A broadcast without the "para" extra is ignored, so the callback gets no call at
				// all.
				if(intent.getSerializableExtra("para")!=null){
					model =(ThirdLoginModel) intent.getSerializableExtra("para");
                    callback.onSuccess(model);
				}
			}
		}
	}
}
