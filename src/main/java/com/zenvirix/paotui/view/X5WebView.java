/*
 * A WebView whose constructors both end in the two-argument one, which installs a plain
 * WebViewClient so page navigation stays in this view.
 */
package com.zenvirix.paotui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view (layout ids wv_helper, wv_goods_detail_goods_url): the system WebView, with
 * links opened inside it.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		this(context, null);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
