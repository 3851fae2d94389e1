/*
 * Receives WeChat payment results and turns them into local broadcasts. The SDK parses each
 * launching or new intent and calls onResp. A response of type 5 maps error code 0 to the success
 * action, -2 to the cancel action and any other code to the failure action. The screen finishes
 * after every response.
 */
package com.zenvirix.paotui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付完成后的类
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = "YOUR_WECHAT_APP_ID";
		api = WXAPIFactory.createWXAPI(this, id);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 类型5为支付回应
		if(resp.getType()==5){
			Intent intent=new Intent();
			// With errCode -1, for example, the default branch sends meet_pay_state_failed.
			switch (resp.errCode) {
			case 0:
				intent.setAction("meet_pay_state_success");
				break;

			case -2:
				intent.setAction("meet_pay_state_cancel");
				break;
			default:
				intent.setAction("meet_pay_state_failed");
				break;
			}
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}
	// Runs for all response types, including responses that are not payments.
	finish();
	}
}
