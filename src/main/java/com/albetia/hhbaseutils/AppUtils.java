/*
 * Reads package metadata through the PackageManager and turns a missing package into false, 0 or
 * an empty string instead of an exception.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data, since only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The version code of the named package; null names this app.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, null);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // A null name falls back to this app's own package, which getVersionCode(null) and
            // getVersionName rely on.
            return context.getPackageManager().getPackageInfo(
                    packageName == null ? context.getPackageName() : packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
