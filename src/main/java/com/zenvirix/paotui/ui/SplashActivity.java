/*
 * Checks that a fixed set of permissions is held before leaving the splash. When all are held it
 * opens the guide on first open or the main screen otherwise. When they are missing it asks
 * through EasyPermissions with request code 0. On denial it shows a non-cancelable dialog that
 * opens the app's settings page. The isShow flag stays true after that dialog appears, so each
 * later onResume checks again and either moves on or shows the dialog again. Separately,
 * loadSplashData fetches the start-page image URL on a worker thread and stores it in preferences.
 */
package com.zenvirix.paotui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.AppApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.base.PermissionSplashActivity;
import com.zenvirix.paotui.constant.Permissions;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends PermissionSplashActivity implements EasyPermissions.PermissionCallbacks{

    private boolean isShow = false;
    private Dialog permissionDialog;

    @Override
    protected void checkPermissions() {
        // EasyPermissions.hasPermissions is true only when every permission in the array is
        // granted.
        boolean hasSDCardPermission = hasPermissions(this, Permissions.PERMISSIONS);
        if (!hasSDCardPermission){
            // Request code 0 is the value both permission callbacks test for.
            requestPermissionsWithRationale(this,getString(R.string.please_open_read),0,Permissions.PERMISSIONS);
        }else {
            gotoNextPage();
        }
    }

    private void gotoNextPage() {
        // 如果不是第一次启动，直接跳转
        boolean isFirst = UserPrefs.checkFirstOpen(getContext());
        // Both branches call finish, so back from the next screen does not return to the splash.
        if (isFirst) {
            startActivity(new Intent(getContext(), WelcomeGuideActivity.class));
            finish();
        } else {
            startActivity(new Intent(getContext(), MainActivity.class));
            finish();
        }
    }

    public static boolean hasPermissions(Activity activity, String[] permission) {
        return EasyPermissions.hasPermissions(activity,permission);
    }

    public static void requestPermissionsWithRationale(Activity activity, String rationale, int requestCode, String[] permission){
        EasyPermissions.requestPermissions(activity,rationale,requestCode,permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 0) {
            // The granted callback can list only part of the set, so the full set is checked again
            // and the app moves on only when all of it is held.
            boolean hasSDcardPermission = hasPermissions(SplashActivity.this, Permissions.PERMISSIONS);
            if (hasSDcardPermission) {
                gotoNextPage();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 0) {
            LoadingDialogUtils.getInstance().showToast(this,"用户授权失败");
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // Set before the dialog is built and never cleared, so from now on every onResume runs the
        // permission check.
        isShow = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(getString(R.string.please_open_read));
        builder.setPositiveButton(getString(R.string.hand_give), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI with this app's package name opens its own details page in
                // system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of the
                // back stack and the recents list.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel ends the splash without opening any next screen.
                finish();
            }
        });
        permissionDialog = builder.create();
        permissionDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isShow){
            boolean hasSDCardPermission = hasPermissions(this,Permissions.PERMISSIONS);
            if(hasSDCardPermission){
                gotoNextPage();
            }else{
                // This guard stops a second dialog from stacking on one already showing.
                if(null!=permissionDialog && permissionDialog.isShowing()){
                    return;
                }
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void loadSplashData() {
        // The network call runs on its own thread, off the main thread.
        new Thread(this::fetchSplashImage).start();
    }

    private void fetchSplashImage() {
        String result = AppApi.getStartPageInfo();
        int code = JsonUtils.getResultCode(result);
        // The field is read before the code is checked. It is stored only when the code is 100,
        // and the stored value is the URL from result.start_page.
        String imageUrl = JsonUtils.getDecodedField(result, "result", "start_page");
        if (code == 100) {
            // 保存启动页图片
            UserPrefs.putString(getContext(), "preference_splash_drawable_local_path", imageUrl);
        }
    }

    @Override
    protected int getSplashDrawableId() {
        return R.drawable.splash;
    }

    @Override
    protected int getSplashDuration() {
        return 3000;
    }

    @Override
    protected boolean shouldShowSplash() {
        return true;
    }
}
