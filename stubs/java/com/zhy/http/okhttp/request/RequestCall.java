// Stand-in for the okhttputils library's built request (com.zhy.http.okhttp.request.RequestCall),
// which no registry serves. Written from the app's caller on okhttp 3.14.9: execute(callback) runs
// the GET asynchronously; the FileCallBack is told on the main thread: before the request, then
// progress, then the saved file or the error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestCall {
    /**
     * Every call uses one default client, whereas the library uses the shared client of
     * OkHttpUtils, whose timeouts can be set.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ID = 0;
    private final String url;

    /** Made by GetBuilder.build(). */
    public RequestCall(String url) {
        this.url = url;
    }

    /** Runs the request; the callback is told on the main thread. */
    public void execute(final FileCallBack callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException badUrl) {
            failed(callback, null, null, badUrl);
            return;
        }
        // onBefore is posted to the main thread here, whereas the library calls it directly inside
        // execute.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, ID);
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final File file = callback.saveFile(response, ID);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file, ID);
                        }
                    });
                } catch (Exception e) {
                    failed(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void failed(final FileCallBack callback, final Call call, final Response response, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e, ID);
            }
        });
    }
}
