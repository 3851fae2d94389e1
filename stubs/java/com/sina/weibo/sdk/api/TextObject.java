// Stand-in for the Weibo SDK's TextObject, which no registry serves. Written from the app's
// callers: the shared text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
