// Stand-in for the Weibo SDK's IWeiboShareAPI, which no registry serves. Written from the app's
// one caller (whose field is never assigned).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
