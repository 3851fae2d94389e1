/*
 * Tints an ImageView with the accent colour resolved from the activity's theme.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ImageView;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Tints the image with the activity theme's accent colour.
     */
    public static void applyThemeColor(Activity activity, ImageView imageView) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data holds the final colour. A theme without the
        // attribute leaves the image untouched.
        if (activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true)) {
            imageView.setColorFilter(value.data);
        }
    }
}
