// Stand-in for the WeChat SDK's WXAPIFactory (old package com.tencent.mm.sdk), which no registry
// serves. Written from the app's callers. WeChat sign-in, share and pay are not rebuilt: the API
// it makes reports WeChat as not installed (isWXAppInstalled false, getWXAppSupportAPI 0), sends
// nothing (sendReq false) and handles no intent (handleIntent false), so the app takes its
// "install WeChat" / "not supported" paths and never gets a paid answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new AbsentWeChat();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new AbsentWeChat();
    }

    /**
     * Unlike the WeChat SDK's API, which checks the device and opens WeChat, this one never finds
     * or opens WeChat.
     */
    private static class AbsentWeChat implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
