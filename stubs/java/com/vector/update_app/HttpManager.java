// Stand-in for the update-app library's HTTP manager (com.vector.update_app.HttpManager), which no
// registry serves. The app implements only the download, download(url, path, fileName, callback),
// and reports to the callback HttpManager.FileCallback.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {
    /**
     * Only download here; the library's interface also declares asyncGet and asyncPost.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Download callback. */
    interface FileCallback {
        /** Progress: the fraction done (0..1) and the total size. */
        void onProgress(float progress, long total);

        /** Failure, with a message. */
        void onError(String error);

        /** The downloaded file. */
        void onResponse(File file);

        /** The download starts. */
        void onBefore();
    }
}
