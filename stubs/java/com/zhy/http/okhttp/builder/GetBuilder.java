// Stand-in for the okhttputils library's GET request builder (com.zhy.http.okhttp.builder.GetBuilder),
// which no registry serves; OkHttpUtils.get() makes it. Written from the app's caller: it keeps the
// URL and builds the RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public final class GetBuilder {
    private String url;

    /** Made by OkHttpUtils.get(). */
    public GetBuilder() {
    }

    /** The URL. */
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Builds the call. */
    public RequestCall build() {
        // URL only; the library's builder also sets headers, params, id.
        return new RequestCall(url);
    }
}
