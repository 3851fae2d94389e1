/*
 * Fixed arrays of Android permission names, one array for each set of permissions that is handled
 * together.
 */
package com.zenvirix.paotui.constant;

import android.Manifest;

/**
 * 运行时权限组
 */
public class Permissions {

    public static final String[] READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * PERMISSIONS below refers to this same array object, so changing an element of one changes
     * the other.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 启动页所需权限
     */
    public static final String[] PERMISSIONS = STORAGE;

    /**
     * The read and write storage pair plus fine and coarse location.
     */
    public static final String[] storageAndLocationPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};
}
