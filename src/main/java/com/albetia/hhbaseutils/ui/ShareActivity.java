/*
 * Base for share pages that gathers share results from three sources: local broadcasts, Weibo
 * responses arriving through onNewIntent, and QQ results arriving through onActivityResult.
 * Broadcasts are mapped to a state code and passed to showShareResult, which calls the subclass
 * hook first and then shows a matching toast. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.albetia.hhbaseutils.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.f.ShareListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.Tencent;

/**
 *
 * 分享相关的页面
 *
 */
public abstract class ShareActivity extends BasePhotoActivity implements ShareListener,
        IWeiboHandler.Response {
    private static final String TAG = "j";

    private ShareResultReceiver shareReceiver;// 广播接收者，用于监听分享结果的回调信息
    private LocalBroadcastManager broadcastManager;
    private IWeiboShareAPI weiboShareApi;

    private static int defaultShareCode = -1;


    /**
     * Maps each of the three share actions to a state (success 0, failed 1, cancel 2), always with
     * share code 0; any other action is ignored.
     */
    private class ShareResultReceiver extends BroadcastReceiver {

        /**
         * Assigned in onCreate before the receiver is registered, so it is set whenever a
         * broadcast arrives.
         */
        ShareActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For example, an intent with action "action_share_failed" leads to showShareResult(0,
            // 1), which calls onShareResult(0, 1) and then shows the failed toast.
            if ("action_share_success".equals(action))
                activity.showShareResult(0, 0);
            else if ("action_share_failed".equals(action))
                activity.showShareResult(0, 1);
            else if ("action_share_cancel".equals(action))
                activity.showShareResult(0, 2);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册分享结果广播
        shareReceiver = new ShareResultReceiver();
        shareReceiver.activity = this;
        // The filter lists the same three actions that onReceive checks.
        IntentFilter filter = new IntentFilter("action_share_success");
        filter.addAction("action_share_failed");
        filter.addAction("action_share_cancel");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(shareReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks skip unregistering when onCreate never got as far as registering the
        // receiver.
        if (null != shareReceiver && null != broadcastManager) broadcastManager.unregisterReceiver(shareReceiver);// 注销分享结果广播

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo result comes in as a new intent to this activity and is handed to the API,
        // with this activity as the response handler.
        if (weiboShareApi != null) weiboShareApi.handleWeiboResponse(intent, this);// 微博参数获取
    }


    /**
     * 分享回调信息处理
     *
     * @param shareCode
     * @param shareState 0:成功 1:失败 2:取消
     */
    protected void showShareResult(int shareCode, int shareState) {
        // The hook runs for every state, but a state outside 0 to 2 shows no toast.
        onShareResult(shareCode, shareState);
        switch (shareState) {
            case 1:
                LoadingDialogUtils.getInstance().showToast(this, ResourceIds.string.hh_share_failed);
                break;
            case 2:
                LoadingDialogUtils.getInstance().showToast(this, ResourceIds.string.hh_share_cancel);
                break;
            case 0:
                LoadingDialogUtils.getInstance().showToast(this, ResourceIds.string.hh_share_success);
                break;
        }
    }

    protected abstract void onShareResult(int shareCode, int shareState);

    /**
     * 将QQ分享的结果交给Tencent处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回调qq分享参数（10103:QQ分享 10104:QQ空间分享）
        if (requestCode == 10103 || requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        // This is reached for every request code, so the base classes still see QQ results after
        // Tencent has handled them.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
