// Stand-in for the okhttputils library's file callback (com.zhy.http.okhttp.callback.FileCallBack),
// which no registry serves. Written from the app's caller on okhttp 3.14.9: made with the folder and
// file name to save to; inProgress(float, long, int) is told the progress (fraction 0..1, total
// bytes), onError(Call, Response, Exception, int) the error, onResponse(File, int) the saved file,
// onBefore(Request, int) the start; validateError(Exception, Response) words an error for the user.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Progress: the fraction done (0..1) and the total size in bytes (-1 when unknown). */
    public abstract void inProgress(float progress, long total, int id);

    /** The request failed (call and response may be null). */
    public abstract void onError(Call call, Response response, Exception e, int id);

    /** The file was saved. */
    public abstract void onResponse(File response, int id);

    /** The request is about to start. */
    public void onBefore(Request request, int id) {
    }

    /** A message for the error (the exception's, else the response's status). */
    protected String validateError(Exception e, Response response) {
        if (e != null && e.getMessage() != null) {
            return e.getMessage();
        }
        if (e != null) {
            return e.toString();
        }
        if (response != null) {
            return "HTTP " + response.code() + " " + response.message();
        }
        return "download failed";
    }

    /** Used by RequestCall on its worker thread: writes the body to the file, posting progress. */
    public File saveFile(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        final long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final float fraction = total > 0 ? (float) done / total : 0f;
                int percent = (int) (fraction * 100);
                // Progress is posted only when the whole percent changes, whereas the library
                // posts after every buffer it reads.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(fraction, total, id);
                        }
                    });
                }
            }
        }
        return file;
    }
}
