/*
 * Checks storage and location permissions after the splash ends and moves on to SplashActivity
 * only once all of them are granted. If any are missing, it asks for them through EasyPermissions
 * with request code 0. A denial shows a dialog that cannot be cancelled and offers either this
 * app's system settings page or quitting. The awaitingSettingsReturn flag, set by that dialog,
 * makes onResume re-check on return: it proceeds if everything is now granted and shows the dialog
 * again otherwise.
 */
package com.zenvirix.paotui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.base.BaseSplashActivity;
import com.zenvirix.paotui.constant.Permissions;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 闪屏页
 */
public class FirstSplashActivity extends BaseSplashActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Last permission dialog created; onResume checks it so a second dialog is not stacked on one
     * that is still showing.
     */
    private Dialog dialog;

    /**
     * Set to true only in showPermissionDialog and never reset here; the activity finishes as soon
     * as permissions are all granted.
     */
    private boolean awaitingSettingsReturn = false;

    @Override
    protected void onSplashFinished() {
        // Request code 0 ties this request to the checks in onPermissionsGranted and
        // onPermissionsDenied.
        if (!hasPermissions(this, Permissions.storageAndLocationPermissions)) {
            requestPermissions(this, getString(R.string.please_open_read), 0,
                    Permissions.storageAndLocationPermissions);
        } else {
            startSplashActivity();
        }
    }

    private void startSplashActivity() {

        startActivity(new Intent(getContext(), SplashActivity.class));
        // finish removes this activity so that going back from SplashActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingSettingsReturn) {
            if (hasPermissions(this, Permissions.storageAndLocationPermissions)) {
                startSplashActivity();
            } else {
                // Covers a return from settings with permissions still missing, for example when
                // settings was left without granting anything.
                if (dialog == null || !dialog.isShowing()) {
                    showPermissionDialog();
                }
            }
        }
    }

    public static boolean hasPermissions(Activity context, String[] permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static void requestPermissions(Activity context, String rationale, int requestCode,
                                          String[] permissions) {
        EasyPermissions.requestPermissions(context, rationale, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted list may hold only part of the set, so the whole array is checked again
        // before moving on.
        if (requestCode == 0) {
            if (hasPermissions(this, Permissions.storageAndLocationPermissions)) {
                startSplashActivity();

            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 0) {
            LoadingDialogUtils.getInstance().showToast(this, "用户授权失败");
            // Each denial shows the dialog that leads to the app's settings page, because a denied
            // request needs the user to grant access there.
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        awaitingSettingsReturn = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.please_open_read));
        builder.setPositiveButton(getString(R.string.hand_give), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 打开本应用的系统设置详情页
                Intent intent = new Intent();
                // Opens this app's details page in system settings, picked by the package: URI.
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back stack and
                // the recents list.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancellable, so the user must choose settings or cancel; cancel finishes the
        // activity.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    @Override
    protected int getSplashDrawableId() {
        return R.drawable.splash;
    }

    @Override
    protected int getSplashDuration() {
        return 1500;
    }
}
