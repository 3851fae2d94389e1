// Stand-in for the okhttputils library's entry point (obfuscated name com.c.a.a.a_2, as the app's
// caller writes it), which no registry serves. Written from the app's caller on okhttp 3.14.9:
// a_2.b() starts a GET, .a(url) sets its URL, .a() builds the call and .b(callback) runs it
// asynchronously. The callback (com.c.a.a.b.b_2) is told on the main thread: before the request,
// then progress, then the saved file or the error.
package com.c.a.a;

import android.os.Handler;
import android.os.Looper;

import com.c.a.a.b.b_2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class a_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    /** Starts a GET request. */
    public static GetBuilder b() {
        return new GetBuilder();
    }

    public static final class GetBuilder {
        private String url;

        private GetBuilder() {
        }

        /** The URL. */
        public GetBuilder a(String url) {
            this.url = url;
            return this;
        }

        /** Builds the call. */
        public RequestCall a() {
            return new RequestCall(url);
        }
    }

    public static final class RequestCall {
        private static final int ID = 0;
        private final String url;

        private RequestCall(String url) {
            this.url = url;
        }

        /** Runs the request; the callback is told on the main thread. */
        public void b(final b_2 callback) {
            final Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (RuntimeException badUrl) {
                failed(callback, null, null, badUrl);
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(request, ID);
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
                                callback.a(file, ID);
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

        private static void failed(final b_2 callback, final Call call, final Response response, final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(call, response, e, ID);
                }
            });
        }
    }
}
