/*
 * Adapts the update library's HttpManager download call to OkHttpUtils. It issues a GET for the
 * url and lets FileCallBack write the body to fileName inside saveDir. Progress, errors, the
 * finished file and the start signal are each passed on to the given callback.
 */
package com.zenvirix.paotui.update;

import com.zhy.http.okhttp.callback.FileCallBack;
import com.vector.update_app.HttpManager;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloader implements HttpManager {
    @Override
    public void download(String url, String saveDir, String fileName, final HttpManager.FileCallback callback) {
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(saveDir, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Passes on progress and total size; the request id is dropped.
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        // The error handed to the callback is the value validateError builds from
                        // the exception and the response.
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The FileCallBack's own onBefore runs first, then the update callback is
                        // told the download is starting.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }
                });
    }

}
