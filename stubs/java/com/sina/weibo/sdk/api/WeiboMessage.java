// Stand-in for the Weibo SDK's WeiboMessage, which no registry serves. Written from the app's
// callers: a message holding one text.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
