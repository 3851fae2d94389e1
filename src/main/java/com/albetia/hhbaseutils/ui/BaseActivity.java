/*
 * Gives every screen a shared layout with a top area, a bottom area and a content container, and
 * registers the activity with AppManager from onCreate to onDestroy. onCreate runs in a fixed
 * order: inflate the layout, bind its views, build the TopBarHolder, call initTopBar, then call
 * afterInit, so subclass hooks can rely on the views and the top bar. Content goes into the
 * container through setBaseView and addViewToContainer. Runtime permission requests use request
 * code 3, and a denied required permission leads to a dialog that can open the app's settings
 * page. Messages sent through the handler reach handleMessage until the activity is marked
 * destroyed.
 */
package com.albetia.hhbaseutils.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.AppManager;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.BaseViewHost;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.g.TopBarHolder;
import com.albetia.hhbaseutils.h.PermissionInfo;
import com.albetia.hhbaseutils.h.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BaseViewHost{
    private LinearLayout topLayout, bottomLayout;
    private RelativeLayout baseParent;
    private FrameLayout containerLayout;
    private View baseView;
    private Context context;
    private TopBarHolder topBarHolder;
    private Bundle savedState;
    private boolean destroyed = false;
    /**
     * Static, so it is shared by every BaseActivity instance and the latest request from any of
     * them replaces it; handlePermissionResults reads it by position.
     */
    private static List<PermissionInfo> pendingPermissions;
    /**
     * Shown as the settings dialog message; it is replaced only when a request is actually
     * launched.
     */
    private String permissionRationale = "";
    /**
     * Every message sent through this handler is forwarded to handleMessage on this activity,
     * until the activity is destroyed.
     */
    private WeakHandler<Activity> handler = new WeakHandler<Activity>(this) {
        @Override
        public void processMessage(Message msg) {
            // Messages that arrive after onDestroy has set destroyed are dropped instead of
            // reaching a torn-down screen.
            if (!destroyed) {
                BaseActivity.this.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        this.context = this;
        AppManager.getInstance().addActivity(this);
        // Must come before bindViews, because the view lookups need this layout to be inflated.
        setContentView(ResourceIds.layout.hh_activity_main);
        bindViews();
        this.topBarHolder = new TopBarHolder(this);
        initTopBar();
        // Last step, so subclass setup sees bound views and a styled top bar.
        afterInit();
    }

    /**
     * Runs before afterInit; subclasses override it to pick another style.
     */
    protected void initTopBar() {
        this.topBarHolder.setStyle(TopBarHolder.TopBarStyle.DEFAULT);
    }

    /**
     * Each cast throws ClassCastException if the view with that id in the layout is of another
     * type.
     */
    private void bindViews() {
        this.baseParent = (RelativeLayout) ViewUtils.findActivityView(this, ResourceIds.id.hh_rl_base_parent);
        this.bottomLayout = (LinearLayout) ViewUtils.findActivityView(this, ResourceIds.id.hh_ll_base_bottom);
        this.topLayout = (LinearLayout) ViewUtils.findActivityView(this, ResourceIds.id.hh_ll_base_top);
        this.containerLayout = (FrameLayout) ViewUtils.findActivityView(this, ResourceIds.id.hh_fl_base_container);
    }

    public final TopBarHolder getTopBarHolder() {
        return this.topBarHolder;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the framework teardown; destroyed is set only after it, as the last
        // step.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Each child fills the container. FrameLayout draws later children on top, so index 0 sits
     * beneath everything and -1 appends above everything.
     */
    protected void addViewAt(int index, View view) {
        this.containerLayout.addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected RelativeLayout getBaseParent() {
        return this.baseParent;
    }

    /**
     * Returns true only when a request was launched, so the caller should stop and wait; returns
     * false below API 23 or when no permission is missing, and the caller can go on.
     */
    protected boolean requestPermissionsIfNeeded(String[] permissions, String rationale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needed = PermissionUtils.getDeniedPermissions(getPageContext(), permissions);
            if (needed != null && needed.size() > 0) {
                permissionRationale = rationale;
                // Stores info for the whole input array, not just the missing ones, and replaces
                // any earlier pending list.
                pendingPermissions = PermissionUtils.getPermissionInfoList(this, permissions);
                LogUtils.log("dev", "requestPermissions==" + pendingPermissions.size());
                // Request code 3 sends the result to handlePermissionResults.
                ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), 3);
                return true;
            }
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            handlePermissionResults(grantResults);
        } else if (requestCode == 2) {
            PermissionUtils.handleRequestResult(this);
        }
    }

    private void handlePermissionResults(int[] grantResults) {
        LogUtils.log("dev", "handleResult==");
        List<PermissionInfo> denied = new ArrayList<>();
        // An empty result array, as from a cancelled request, shows no dialog.
        for (int i = 0; i < grantResults.length; i++) {
            // Result i is matched to pendingPermissions.get(i); for example grantResults {GRANTED,
            // DENIED} checks only the info at index 1. A denial counts only if that entry is
            // marked required.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && pendingPermissions != null && pendingPermissions.size() > 0 && pendingPermissions.get(i).isRequired()) {
                denied.add(pendingPermissions.get(i));
            }
        }
        // Any number of required denials shows a single dialog.
        if (denied.size() > 0) {
            showPermissionSettingDialog();
        }
    }

    private void showPermissionSettingDialog() {
        AlertDialog.Builder reminder = new AlertDialog.Builder(this);
        reminder.setMessage(permissionRationale);
        // The positive button opens this app's details page in system settings, and the negative
        // button only closes the dialog.
        reminder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package: URI points the settings page at this app.
                intent.setData(Uri.parse("package:" + BaseActivity.this.getPackageName()));
                // The settings page opens apart from this task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                BaseActivity.this.startActivity(intent);
            }
        });
        // Back presses and taps outside do not close it; the user must choose a button.
        reminder.setCancelable(false);
        reminder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        reminder.create().show();
    }

    public LinearLayout getTopLayout() {
        return this.topLayout;
    }

    protected LinearLayout getBottomLayout() {
        return this.bottomLayout;
    }

    @Override
    public void setBaseView(View childView) {
        // Only one base view is kept, so a replacement first takes the old one out of the
        // container.
        if (this.baseView != null) {
            this.containerLayout.removeView(this.baseView);
        }
        this.baseView = childView;
        // Index 0 keeps the base view beneath any views added with addViewToContainer.
        addViewAt(0, this.baseView);
    }

    @Override
    public Context getPageContext() {
        // The activity itself, set in onCreate; null before that.
        return this.context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public View getBaseView() {
        return this.baseView;
    }

    @Override
    public FrameLayout getContainer() {
        return this.containerLayout;
    }

    @Override
    public void addViewToContainer(View child) {
        // -1 appends, so the child is drawn above the base view and earlier children.
        addViewAt(-1, child);
    }

    /**
     * Empty hook, called at the end of onCreate.
     */
    protected void afterInit() {
    }

    protected Handler getHandler() {
        return this.handler;
    }

    protected Message  obtainMessage(){
        return handler.obtainMessage();
    }

    protected void sendMessage(Message msg){
        handler.sendMessage(msg);
    };

    protected void sendWhat(int what){
        Message msg = obtainMessage();
        msg.what=what;
        sendMessage(msg);
    }

    /**
     * The return type is inferred at the call site and is not checked until used.
     */
    public <T> T findView(View container, int id) {
        return ViewUtils.findChildView(container, id);
    }

    public void setTitleText(String text){
        // Only a DefaultTopBar has its title set; with any other top bar the call does nothing.
        ViewProvider topBar = topBarHolder.getTopBar();
        if (topBar instanceof DefaultTopBar) {
            ((DefaultTopBar) topBar).getTitleView().setText(text);
        }
    }

    public void setTitleText(int stringId){
        setTitleText(getString(stringId));
    }
}
