// Stand-in for the Weibo SDK's IWeiboHandler, which no registry serves. The app's share page only
// declares that it implements IWeiboHandler.Response, and implements no method of it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
    }
}
