/*
 * Reports device identity: the secure-settings ANDROID_ID and the build's manufacturer and model
 * strings.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        // Settings.Secure.getString gives null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
