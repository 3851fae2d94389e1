/*
 * Shows a web page in an X5WebView from one of three sources. The "html" extra loads a bundled
 * privacy asset. The "url" extra loads the given URL. With neither extra, it fetches a helper page
 * link from SettingApi, with or without "helper_id", on a worker thread, and loads the link when
 * handler message 0 carries code 100. A progress bar follows the page's load progress, and back
 * steps through the web history before leaving.
 */
package com.zenvirix.paotui.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.view.X5WebView;

public class WebViewHelperActivity extends BaseLoadingActivity {

    private ProgressBar progressBar;
    private X5WebView webView;
    private String pageUrl;

    @Override
    public boolean initOnCreate() {
        setTitleText(getIntent().getStringExtra("title"));

        // 检查是否需要加载本地HTML
        if(getIntent().getBooleanExtra("html", false)) {
            showState(LoadState.SUCCESS);
            // Returns true for the two cases where the page is known up front. False leaves the
            // page to refresh, which runs the helper lookup.
            return true;
        }

        // 检查是否提供了URL
        pageUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(pageUrl)) {
            showState(LoadState.SUCCESS);
            return true;
        }

        return false;
    }

    @Override
    public void refresh() {
        loadHelperPage();
    }

    private void loadHelperPage() {
        // The extra is read on the calling thread and captured by the worker.
        String helperId = getIntent().getStringExtra("helper_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                if (TextUtils.isEmpty(helperId)) {
                    // With no helper_id, the lookup takes no arguments.
                    result = SettingApi.getHelperPage();
                } else {
                    result = SettingApi.getHelperPage(helperId);
                }
                int code = JsonUtils.getResultCode(result);
                if (code == 100) {
                    // pageUrl is written on the worker thread before the message is sent, and the
                    // handler reads it after receiving that message.
                    pageUrl = JsonUtils.getDecodedField(result, "result", "link_url");
                }
                MessageUtils.sendMessageWithWhat(getHandler(), 0, code, "");
            }
        }).start();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getContext(), R.layout.activity_webview_help, null);
        webView = findView(view, R.id.wv_helper);
        progressBar = findView(view, R.id.progressBar);
        return view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onBaseViewAttached() {
        // 如果需要加载本地HTML文件
        if(getIntent().getBooleanExtra("html", false)) {
            // JavaScript, DOM storage and single-column layout are set only for the bundled page.
            // The remote branch leaves the settings unchanged.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl("file:////android_asset/privacy_agreement.html");
        } else {
            // 加载远程URL
            loadUrlWithProgress(webView, pageUrl);
        }
    }

    /**
     * 加载URL并显示进度条
     * @param webView WebView实例
     * @param url 要加载的URL
     */
    protected void loadUrlWithProgress(X5WebView webView, String url) {
        enableHardwareAcceleration();
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100. At 100 the bar is hidden. Any other value, for
                // example 40, shows the bar set to 40.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 如果WebView可以返回上一页，则返回WebView的上一页
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // 否则，调用父类的onBackPressed方法以关闭Activity
            super.onBackPressed();
        }
    }

    /**
     * 启用硬件加速
     */
    private void enableHardwareAcceleration() {
        try {
            // Build.VERSION.SDK is a string and is parsed to compare with the API level. Any
            // exception is ignored, leaving the window flags unchanged.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only code 100 loads the page. A code of -1 or any other code shows FAILED.
                switch (msg.arg1) {
                    case 100:
                        showState(LoadState.SUCCESS);
                        // Each call installs a new chrome client on the same view.
                        loadUrlWithProgress(webView, pageUrl);
                        break;
                    case -1:
                        showState(LoadState.FAILED);
                        break;
                    default:
                        showState(LoadState.FAILED);
                        break;
                }
                break;
        }
    }

    @Override
    public void onLoadingHidden() {
    }
}
