/*
 * Gives one shared instance whose clearCache empties Glide's image caches for a given context.
 */
package com.zenvirix.utils.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The cache of loaded images.
 */
public class ImageCache {

    private static final ImageCache instance = new ImageCache();

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Empties the memory cache at once and the disk cache on a worker thread.
     */
    public void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires the disk cache to be cleared off the main thread, which is why
                // this runs on a worker.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
