// Stand-in for the Weibo SDK's SendMessageToWeiboRequest, which no registry serves. Written from
// the app's callers: a share request carrying one message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
