/*
 * Checks permissions against the context with ContextCompat and turns the denied ones into plain
 * names or PermissionInfo entries. handleRequestResult re-reads the manifest's requested list and
 * only logs what is still missing.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.h.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. The lists keep the order of the asked permissions, so index i of a
 * request's results belongs to entry i.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The permissions not granted yet.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // An empty array gives an empty list, and a duplicate in the input appears twice.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * One entry per permission not granted yet; each is required by the screen that asks.
     */
    public static List<PermissionInfo> getPermissionInfoList(Activity activity, String[] permissions) {
        List<PermissionInfo> infos = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            // Built from getDeniedPermissions, so granted permissions never get an entry and the
            // input order is kept.
            infos.add(new PermissionInfo(permission, true));
        }
        return infos;
    }

    /**
     * The answer to a request made with code 2: logs what is still missing of the activity's
     * requested permissions.
     */
    public static void handleRequestResult(Activity activity) {
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled. The field is null
            // when the manifest declares none, which the next check covers.
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                // Nothing is returned or asked again; the result only reaches the log.
                LogUtils.log("PermissionUtils", "still denied: " + getDeniedPermissions(activity, requested));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("PermissionUtils", e.toString());
        }
    }
}
