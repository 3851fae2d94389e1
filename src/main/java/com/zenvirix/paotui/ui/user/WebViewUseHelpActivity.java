/*
 * Shows help content in a WebView. When the caller passes a non-empty "title" extra, that title
 * and the "url" extra are used and the page is marked loaded at once. Otherwise loadHelpUrl asks
 * the server for the help link on a worker thread, and handleMessage shows success or failure from
 * the result code. Both the top bar back button and the hardware back key step back through web
 * history when there is any.
 */
package com.zenvirix.paotui.ui.user;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.BaseWebActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;

/**
 * 使用帮助
 */
public class WebViewUseHelpActivity extends BaseWebActivity {

	private WebView webView;
	private String url;
	private String title;

	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.user_center_help);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// With a non-empty title the success state is shown at once and the caller's url is used.
		// Otherwise url is replaced only when loadHelpUrl gets code 100.
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
			showState(LoadState.SUCCESS);
			return true;
		}
		return false;
	}

	@Override
	public void refresh() {
		loadHelpUrl();
	}

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_center_use_help, null);
		webView = findView(view, R.id.wv_use_help);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		loadWebPage(webView, url);
		((DefaultTopBar) getTopBarHolder().getTopBar()).getBackView()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				});
	}

	@Override
	public void onLoadingHidden() {
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				// Other keys, and back with no web history, are left to the activity.
				return false;
			}
		});
	}

	private void loadHelpUrl() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserApi.getHelpUrl();
				int code = JsonUtils.getResultCode(json);
				if (100 == code) {
					url = JsonUtils.getDecodedField(json, "result", "link_url");
				}
				Message msg = obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				showState(LoadState.SUCCESS);
				break;
			default:
				showState(LoadState.FAILED);
				break;
			}
			break;
		}
	}
}
