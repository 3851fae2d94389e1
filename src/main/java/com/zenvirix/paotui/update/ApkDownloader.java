package com.zenvirix.paotui.update;

import com.c.a.a.b.b_2;
import com.vector.update_app.c_2;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes download progress, the failure, the saved File and the request start each on to the given
 * callback.
 */
public class ApkDownloader implements c_2 {
    @Override
    public void a(String url, String saveDir, String fileName, final c_2.a_2 callback) {
        com.c.a.a.a_2.b()
                .a(url)
                .a()
                .b(new b_2(saveDir, fileName) {
                    @Override
                    public void a(float progress, long total, int id) {
                        callback.a(progress, total);
                    }

                    @Override
                    public void a(Call call, Response response, Exception e, int id) {
                        callback.a(a(e, response));
                    }

                    @Override
                    public void a(File response, int id) {
                        callback.a(response);
                    }

                    @Override
                    public void a(Request request, int id) {
                        // The parent handles the request start before the callback is notified.
                        super.a(request, id);
                        callback.a();
                    }
                });
    }

}
