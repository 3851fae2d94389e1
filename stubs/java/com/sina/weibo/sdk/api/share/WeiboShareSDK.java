// Stand-in for the Weibo SDK's WeiboShareSDK, which no registry serves. Written from the app's
// callers. Weibo share is not rebuilt: the API it makes reports Weibo as not installed, sends
// nothing and handles no response, so the app takes its "install Weibo" path.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    /**
     * Unlike the Weibo SDK, whose API checks the device, this one never finds Weibo and sends
     * nothing.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new AbsentWeibo();
    }

    private static class AbsentWeibo implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            return false;
        }
    }
}
