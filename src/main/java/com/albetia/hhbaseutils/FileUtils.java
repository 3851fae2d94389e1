/*
 * Ensures a directory exists, making any missing parents; a regular file already at the path gives
 * false.
 */
package com.albetia.hhbaseutils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
