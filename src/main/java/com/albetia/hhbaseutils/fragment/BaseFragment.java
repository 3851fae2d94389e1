/*
 * Base fragment that inflates a shared layout with top, bottom and container areas, binds them,
 * then builds a top bar manager and styles it through initTopBar. A subclass's page view goes into
 * the container through setBaseView at the bottom of the stack, while addViewToContainer layers
 * extra views above it. Messages sent through sendMessage or sendEmptyMessage pass through a weak
 * handler to handleMessage until onDestroy marks the fragment destroyed.
 * requestPermissionsIfNeeded asks for missing runtime permissions under request code 1. When a
 * required one is refused, the result handler offers a dialog that leads to the app's settings
 * page.
 */
package com.albetia.hhbaseutils.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.PermissionUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.BaseViewHost;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.g.FragmentTopBar;
import com.albetia.hhbaseutils.g.TopBarManager;
import com.albetia.hhbaseutils.g.TopBarHolder;
import com.albetia.hhbaseutils.h.PermissionInfo;
import com.albetia.hhbaseutils.h.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类<br/>
 *      提供权限请求方法{@link #requestPermissionsIfNeeded(String[], String)}
 *
 */
public abstract class BaseFragment extends Fragment implements BaseViewHost {
    private static final String TAG = "e";
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private FrameLayout containerLayout;
    private View baseView;
    /**
     * Set in onDestroy and read by the handler, so messages still queued at that point are dropped
     * instead of reaching handleMessage.
     */
    private boolean destroyed = false;
    /**
     * onActivityCreated runs after onCreate, so its bundle replaces the one stored there.
     */
    private Bundle savedState;
    /**
     * Null until onCreateView, so initTopBar and setTitleText must not run before the view is
     * created.
     */
    private TopBarManager topBarManager;

    /**
     * Stored when permissions are requested and read later by the settings dialog, because the
     * permission result arrives asynchronously.
     */
    private String permissionMessage = "";
    /**
     * Handler that passes every message on to {@link #handleMessage(Message)}, until the fragment
     * is destroyed.
     */
    private WeakHandler<Fragment> handler = new WeakHandler<Fragment>(this) {
        @Override
        public void processMessage(Message msg) {
            if (!destroyed) {
                BaseFragment.this.handleMessage(msg);
            }
        }
    };
    //保存未授权的permission
    private static List<PermissionInfo> deniedPermissions ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate baseView ,and binding the Views with ids
        View contentView = inflater.inflate(ResourceIds.layout.hh_activity_main, null);
        bindViews(contentView);
        // Created after bindViews. An overridden initTopBar can therefore use
        // topBarManager and the bound layouts.
        topBarManager = new TopBarManager(this);
        initTopBar();
        return contentView;
    }

    /**
     * 给topbar管理器设置样式，子类可重写
     */
    protected void initTopBar() {
        // Subclasses override this to pick another style; it runs once per view creation.
        topBarManager.setStyle(TopBarHolder.TopBarStyle.DEFAULT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Subclasses that override this must still fill containerLayout, which setBaseView and
     * addViewToContainer use.
     */
    protected void bindViews(View contentView) {
        rootLayout = findView(contentView, ResourceIds.id.hh_rl_base_parent);
        bottomLayout = findView(contentView, ResourceIds.id.hh_ll_base_bottom);
        topLayout = findView(contentView, ResourceIds.id.hh_ll_base_top);
        containerLayout = findView(contentView, ResourceIds.id.hh_fl_base_container);
    }

    /**
     * 获取最上层的线性布局 -- 顶层栏
     *
     * @return 顶层栏
     */
    public LinearLayout getTopLayout() {
        return this.topLayout;
    }

    /**
     * 获取最下层的线性布局
     *
     * @return 底层栏
     */
    protected LinearLayout getBottomLayout() {
        return this.bottomLayout;
    }


    protected void addContainerView(int index, View content) {
        // Index 0 puts the view at the bottom of the z-order, and -1 appends it on top.
        containerLayout.addView(content, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBaseView(View contentView) {
        // Removes the previous page view so the container holds only one; on the first call
        // baseView is null and nothing is removed.
        if (this.baseView != null) {
            containerLayout.removeView(baseView);
        }
        baseView = contentView;
        addContainerView(0, baseView);
    }

    @Override
    public Context getPageContext() {
        return getContext();
    }

    @Override
    public View getBaseView() {
        return baseView;
    }

    @Override
    public FrameLayout getContainer() {
        return containerLayout;
    }

    @Override
    public void addViewToContainer(View view) {
        // Appending puts the view above the base view and any earlier overlays.
        addContainerView(-1, view);
    }

    public Handler getHandler() {
        return handler;
    }

    public void sendEmptyMessage(int what) {
        LogUtils.log(TAG, "send empty msg");
        handler.sendEmptyMessage(what);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * 根据对应的id获取对应的View实例
     *
     * @param parentView 包含viewId的View，一面Root View
     * @param viewId     使用资源id制定View
     * @param <T>        View的子类
     * @return 对于的视图实例
     */
    public <T> T findView(View parentView, int viewId) {
        return ViewUtils.getView(parentView, viewId);
    }

    public void setTitleText(String text){
        // Only a FragmentTopBar exposes a title view; with any other top bar the text is ignored.
        ViewProvider topBar = topBarManager.getTopBar();
        if(topBar instanceof FragmentTopBar){
            FragmentTopBar fragmentTopBar = (FragmentTopBar) topBar;
            fragmentTopBar.getTitleView().setText(text);
        }
    }

    public void setTitleText(int res){
        setTitleText(getString(res));
    }

    /**
     * 请求权限,如果未授权自动弹出提示<br/>
     *
     * @param arr 权限字符串数组
     * @param message 弹出提示消息
     * @return true:动态请求权限
     *          false:未动态请求权限
     */
    protected boolean requestPermissionsIfNeeded(String[] arr, String message) {
        // Before Android M, permissions are granted at install time, so nothing is requested and
        // false lets the caller go ahead at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = PermissionUtils.getDeniedPermissions(getPageContext(), arr);
            // A null or empty denied list means all are granted, so the method returns false.
            if (list != null && list.size() > 0) {
                permissionMessage = message;
                // Info is built for the whole requested array and kept in a static list shared by
                // every BaseFragment instance.
                deniedPermissions = PermissionUtils.getPermissionInfoList(getActivity(),arr);
                LogUtils.log("xiao","requestPermissions=="+ deniedPermissions.size());
                // True tells the caller to wait, because the answer comes later through
                // onRequestPermissionsResult with the same code 1.
                requestPermissions(list.toArray(new String[list.size()]), 1);
                return true;
            }
        }
        return false;
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            handlePermissionResult(grantResults);
        }
    }
    private void handlePermissionResult(int[] grantResults) {
        LogUtils.log("xiao","handleResult==");
        List<PermissionInfo> permissionInfos = new ArrayList<PermissionInfo>();
        // Keeps each denied result whose info at the same index is required. For results granted
        // then denied, with the second info required, one entry is kept and the dialog shows.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (deniedPermissions != null && deniedPermissions.size() > 0 && deniedPermissions.get(i).isRequired()) {
                    permissionInfos.add(deniedPermissions.get(i));
                }
            }
        }
        if (permissionInfos.size() > 0) {
            showPermissionSettingsDialog();
        }
    }

    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getPageContext());
        builder.setMessage(permissionMessage);
        // Opens this app's details settings page in a new task, kept out of history and recents,
        // so the user can grant permissions by hand.
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

            }
        });
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
    }
}
