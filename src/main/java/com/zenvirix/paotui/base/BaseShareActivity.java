/*
 * Lets the user share the ShareModel passed in the "model" extra to a WeChat chat, WeChat Moments,
 * QQ or Weibo. The grid is filled in onBaseViewAttached and wired in onLoadingHidden. onItemClick
 * maps the tapped position to one share method, and each method builds its platform's own request
 * from the model's title, content and link. QQ's outcome comes back to onComplete, onError or
 * onCancel, which pass states 0, 1 or 2 to showShareResult.
 */
package com.zenvirix.paotui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.adapter.ShareAdapter;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.model.ShareItem;
import com.albetia.hhbaseutils.model.ShareModel;
import com.albetia.hhbaseutils.ui.ShareActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvirix.paotui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页面: shows the share targets and hands the "model" extra (ShareModel) to WeChat, QQ or
 * Weibo. WeChat reports back through WXEntryActivity's broadcasts, QQ through the IUiListener
 * methods below; ShareActivity shows the result.
 */
public class BaseShareActivity extends ShareActivity implements AdapterView.OnItemClickListener {

	private GridView shareGrid;
	private TextView cancelText;
	/**
	 * Read from the intent once; every share method dereferences it, so the extra must be present.
	 */
	private ShareModel shareModel;

	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.share_to);
		shareModel = (ShareModel) getIntent().getSerializableExtra("model");
		// Nothing needs loading, so the success state is shown at once.
		showState(LoadState.SUCCESS);
		return true;
	}

	/**
	 * Empty because this page has no data to reload.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.activity_share, null);
		shareGrid = findView(view, R.id.gv_share);
		cancelText = findView(view, R.id.tv_share_cancel);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		// The order matches the positions handled in onItemClick.
		List<ShareItem> items = new ArrayList<>();
		items.add(new ShareItem(R.drawable.share_icon, getString(R.string.share_wechat)));
		items.add(new ShareItem(R.drawable.share_icon, getString(R.string.share_wechat_moments)));
		items.add(new ShareItem(R.drawable.share_icon, getString(R.string.share_qq)));
		items.add(new ShareItem(R.drawable.share_icon, getString(R.string.share_weibo)));
		shareGrid.setAdapter(new ShareAdapter(getPageContext(), items));
	}

	@Override
	public void onLoadingHidden() {
		shareGrid.setOnItemClickListener(this);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0:
				shareToWeChat(SendMessageToWX.Req.WXSceneSession);
				break;
			case 1:
				shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
				break;
			case 2:
				shareToQQ();
				break;
			case 3:
				shareToWeibo();
				break;
			default:
				break;
		}
	}

	/**
	 * 微信好友/朋友圈分享，结果由WXEntryActivity广播
	 */
	private void shareToWeChat(int scene) {
		// A fresh API object is created and registered on every share rather than kept between
		// taps.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Without WeChat installed, only a prompt is shown and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			LoadingDialogUtils.getInstance().show(this, R.string.install_wechat_please);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareModel.getLink();
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = shareModel.getTitle();
		message.description = shareModel.getContent();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// The scene passed in picks a chat (WXSceneSession) or Moments (WXSceneTimeline).
		req.scene = scene;
		wxApi.sendReq(req);
	}

	/**
	 * QQ分享，结果回调到本页面的IUiListener方法
	 */
	private void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, shareModel.getTitle());
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareModel.getContent());
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareModel.getLink());
		// Passing this as the listener routes QQ's outcome to onComplete, onError and onCancel
		// below.
		Tencent.createInstance("", this).shareToQQ(this, params, this);
	}

	/**
	 * 微博分享
	 */
	private void shareToWeibo() {
		IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(this, "");
		// As with WeChat, a missing Weibo app gets a prompt and no request.
		if (!weiboApi.isWeiboAppInstalled()) {
			LoadingDialogUtils.getInstance().show(this, R.string.install_weibo_please);
			return;
		}
		TextObject text = new TextObject();
		// Weibo gets plain text only: title T, content C and link L are joined by single spaces
		// into "T C L".
		text.text = shareModel.getTitle() + " " + shareModel.getContent() + " " + shareModel.getLink();
		WeiboMessage message = new WeiboMessage();
		message.mediaObject = text;
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;
		weiboApi.sendRequest(this, request);
	}

	/**
	 * 分享成功后关闭分享页面
	 */
	@Override
	protected void onShareResult(int shareCode, int shareState) {
		// Only state 0, the one onComplete reports, closes the page; 1 (error) and 2 (cancel)
		// leave it open.
		if (shareState == 0) {
			finish();
		}
	}

	@Override
	public void onComplete(Object response) {
		showShareResult(0, 0);
	}

	@Override
	public void onError(UiError error) {
		showShareResult(0, 1);
	}

	@Override
	public void onCancel() {
		showShareResult(0, 2);
	}

	@Override
	protected void onPhotosSelected(ArrayList<String> arrayList) {
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
