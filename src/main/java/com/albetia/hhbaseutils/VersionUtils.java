/*
 * Gives the app version name by forwarding to AppUtils.getVersionName with the caller's context.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * The app's version name, sent as "v" with every server call.
     */
    public static String getVersion(Context context) {
        return AppUtils.getVersionName(context);
    }
}
