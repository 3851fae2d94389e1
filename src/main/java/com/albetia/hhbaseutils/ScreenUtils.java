/*
 * Reads the display width in pixels from the resources' metrics; the value follows the current
 * orientation, so it changes on rotation.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
