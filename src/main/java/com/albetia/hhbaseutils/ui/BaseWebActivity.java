/*
 * Configures a WebView for script, DOM storage and single-column layout, then loads the given URL
 * while keeping the view hidden. Once the page finishes, it reports success to the loading state
 * and fades the view in over 800 ms.
 */
package com.albetia.hhbaseutils.ui;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.hhbaseutils.h.LoadState;

/**
 * 加载网页界面
 *  
 */
public abstract class BaseWebActivity extends BaseLoadingActivity {
	private boolean pageLoaded = false;
	protected void loadWebPage(final WebView webView,String url){
		// Fades from fully transparent to opaque, and fill-after keeps the view opaque once the
		// animation ends.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);// 设置动画显示时间
		animation.setFillAfter(true);
		//开启js脚本执行支持
		webView.getSettings().setJavaScriptEnabled(true);
		//使图片适合屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//开启DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		//api在21以上，https页面不加载http混合内容。
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			// The check is strictly greater than LOLLIPOP (21), so this runs only on API 22 and
			// above.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.getSettings().setBlockNetworkImage(false);// 显示网络图片
		webView.loadUrl(url);// 数据加载
		// Stays hidden until onPageFinished makes it visible, so a half-rendered page is not
		// shown.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading state switches to success before the view is revealed and faded in.
				showState(LoadState.SUCCESS);
				animation.start();// 开启动画
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);// 设置一个加载动画
			}

		});
	}

}
