// Stand-in for the Weibo SDK's IWeiboShareAPI, which no registry serves. Written from the app's
// callers: the installed check, the share request, and the response hand-over (ShareActivity's
// field for it is never assigned).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
