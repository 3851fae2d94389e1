/*
 * Sends messages to logcat at debug level for every form except logInfo, which logs at info level.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

/**
 * Log output. Each message is written as one entry; callers split long text themselves.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the word null, so a null message is still
        // logged.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }
}
