package com.zenvirix.paotui.constant;

import android.os.Environment;

/**
 * 应用常量: the app's folders on the device's storage, each ending with a separator.
 */
public class AppConstants {

    /**
     * 应用根目录 (cleared by "clear cache")
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/paotui/";

    /**
     * 压缩图片目录
     */
    public static final String IMAGE_DIR = rootDir + "image/";

    /**
     * 崩溃日志目录
     */
    public static final String CRASH_LOG_DIR = rootDir + "crash/";
}
