/*
 * Converts dp to device pixels using the resources' display metrics; the other names only forward
 * to dpToPx.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * dp to pixels: dp x density, rounded, e.g. 4dp at density 3 is 12px.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 1.5dp at
        // density 2.75 is 4.125 + 0.5, which casts to 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
