package com.zenvirix.paotui.update;

import com.c.a.a.b.b_2;
import com.vector.update_app.c_2;

import java.io.File;

import okhttp3.aa;
import okhttp3.e;
import okhttp3.y;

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
                    public void a(e call, aa response, Exception e, int id) {
                        callback.a(a(e, response));
                    }

                    @Override
                    public void a(File response, int id) {
                        callback.a(response);
                    }

                    @Override
                    public void a(y request, int id) {
                        // The parent handles the request start before the callback is notified.
                        super.a(request, id);
                        callback.a();
                    }
                });
    }

}
