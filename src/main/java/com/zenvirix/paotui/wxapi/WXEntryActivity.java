/*
 * Receives WeChat SDK callbacks for this app, covering both login authorization and share results.
 * onCreate and onNewIntent hand the launching intent to the SDK, which then calls onResp. An
 * authorization response with ERR_OK starts a background thread that trades the code for a token
 * and open id and posts the token to the handler. The handler then starts a second thread that
 * fetches the profile, and when that thread reports back it broadcasts the filled login model and
 * closes the screen. A share response is mapped to a local broadcast action before the screen
 * closes. Both worker threads and the handler fill the shared loginData in that order.
 */
package com.zenvirix.paotui.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.ShareActivity;
import com.zenvirix.module.b.WeChatAuthApi;
import com.zenvirix.module.b.c.ThirdLoginManager;
import com.zenvirix.module.b.b.ThirdLoginModel;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享的回应类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Log entries use ShareActivity's class name as their tag, so they appear under that tag rather than
	 * under this class.
	 */
	private static final String LOG_TAG = ShareActivity.class.getName();
	private IWXAPI api;
	/**
	 * Filled in stages: the token thread sets the open id and union id, then the profile thread
	 * sets the avatar, nickname and platform, and the handler finally broadcasts it as the "para"
	 * extra.
	 */
	private ThirdLoginModel loginData = new ThirdLoginModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = "YOUR_WECHAT_APP_ID";
		// An empty id stops startup with an exception before any SDK object is created.
		if (TextUtils.isEmpty(id)) {
			throw new RuntimeException("please set weixin appid.edit file assets/share.json");
		}
		api = WXAPIFactory.createWXAPI(this, id, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() on the newest callback when this instance
		// is reused, so the SDK parses the new response rather than the one that first launched
		// the screen.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		Log.i("WXEntry", "destory");
		super.onDestroy();
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.log(LOG_TAG, "app receive weixin responce:" + resp);
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp response = (SendAuth.Resp) resp;
			String code = response.code;
			int errCode = response.errCode;
			// Only ERR_OK means the user granted access and the code can be exchanged. Any
			// other value closes the screen with a failure toast.
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				// 同意授权
				exchangeCodeForToken(code);
			} else {
				// 不允许授权
				LoadingDialogUtils.getInstance().dismissProgressDialog();
				LoadingDialogUtils.getInstance().showToast(this, R.string.privilege_grant_failed);
				finish();
			}
		// 类型2为分享消息的回应
		}else if (resp instanceof SendMessageToWX.Resp && resp.getType() == 2) {
			LoadingDialogUtils.getInstance().dismissProgressDialog();
			LogUtils.log("WXShare", "微信分享");
			Intent intent;
			// ERR_OK and ERR_USER_CANCEL are the only codes with their own actions; the listed
			// failure codes and any unknown code all send the failure action.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// success
					LogUtils.log(LOG_TAG, "weixin share success");
					intent = new Intent("action_share_success");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					LogUtils.log(LOG_TAG, "weixin share cenceled");
					intent = new Intent("action_share_cancel");
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:
				case BaseResp.ErrCode.ERR_UNSUPPORT:
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				default:
					LogUtils.log(LOG_TAG, "weixin share failed");
					intent = new Intent("action_share_failed");
					break;
			}
			// Local receivers in this app get the share outcome, and the screen closes whichever
			// outcome arrived.
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			finish();

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String token = msg.obj.toString();
				// An empty token dismisses the dialog and shows a network error toast, and the
				// screen stays open.
				if (!TextUtils.isEmpty(token)) {
					loadUserInfo(token);
				} else {
					LoadingDialogUtils.getInstance().dismissProgressDialog();
					LoadingDialogUtils.getInstance().showToast(WXEntryActivity.this, R.string.net_error);
				}
				break;
			case 2:
				Intent intent = new Intent();
				// Listeners for this action receive the ThirdLoginModel under the key "para".
				intent.setAction("com.zenvirix.paotui_login_wx_chat_success");
				intent.putExtra("para", loginData);
				LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
				WXEntryActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	private void loadUserInfo(final String access_token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the open id that the token thread stored before it sent message 1, which
				// is what started this thread.
				String userInfoResult = WeChatAuthApi.requestUserInfo(access_token, loginData.getOpenId());
				String img = JsonUtils.optStringField(userInfoResult, "headimgurl");
				String name = JsonUtils.optStringField(userInfoResult, "nickname");
				String gender = JsonUtils.optStringField(userInfoResult, "sex");
				gender.equals("1");
				loginData.setAvatar(img);
				loginData.setNickName(name);
				loginData.setPlatform(ThirdLoginManager.Platform.WX_CHAT);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();

	}

	private void exchangeCodeForToken(final String code) {
		LogUtils.log("WXLogin", "getToken==");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This is a blocking network call, so it runs off the main thread; each field is
				// then read from the JSON reply by name.
				String accessTokenResult = WeChatAuthApi.requestAccessToken(code);
				String openid = JsonUtils.optStringField(accessTokenResult, "openid");
				String unionId = JsonUtils.optStringField(accessTokenResult, "unionid");
				loginData.setOpenId(openid);
				// The union id is stored as the user name.
				loginData.setUserName(unionId);
				String access_token = JsonUtils.optStringField(accessTokenResult, "access_token");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = access_token;
				handler.sendMessage(msg);

			}

		}).start();

	}

}
