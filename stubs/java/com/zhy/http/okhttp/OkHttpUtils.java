// Stand-in for the okhttputils library's entry point (com.zhy.http.okhttp.OkHttpUtils), which no
// registry serves. Written from the app's caller on okhttp 3.14.9: OkHttpUtils.get() starts a GET,
// GetBuilder.url(url) sets its URL, build() makes the RequestCall and execute(callback) runs it
// asynchronously. The callback (callback.FileCallBack) is told on the main thread: before the
// request, then progress, then the saved file or the error.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

/**
 * Only GET; the library also offers post() and other verbs.
 */
public final class OkHttpUtils {
    private OkHttpUtils() {
    }

    /** Starts a GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
