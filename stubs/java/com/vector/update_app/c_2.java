// Stand-in for the update-app library's HTTP manager (obfuscated name c_2, as the app writes it),
// which no registry serves. The app implements only the download, a(url, dir, fileName, callback),
// and reports to the callback c_2.a_2.
package com.vector.update_app;

import java.io.File;

public interface c_2 {
    void a(String url, String path, String fileName, a_2 callback);

    /** Download callback. */
    interface a_2 {
        /** Progress: the fraction done (0..1) and the total size. */
        void a(float progress, long total);

        /** Failure, with a message. */
        void a(String error);

        /** The downloaded file. */
        void a(File file);

        /** The download starts. */
        void a();
    }
}
