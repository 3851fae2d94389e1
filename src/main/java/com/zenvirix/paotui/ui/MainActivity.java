/*
 * Hosts the five bottom tabs: four order screens and a profile screen, with one fragment built per
 * position. It also handles exit on back press, a background version check and sticky RouteInfo
 * events. checkForUpdate queries the server on a new thread and stores the parsed VersionInfo in
 * updateInfo. When the server's version code is higher, it posts message 0, and handleMessage
 * builds an update bean from updateInfo and opens the update dialog. againOrder takes sticky
 * RouteInfo events from EventBus, switches to the tab they name, fills that tab's fragment and
 * then removes the sticky event. EventBus registration happens in onCreate and is undone in
 * onDestroy.
 */
package com.zenvirix.paotui.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.albetia.hhbaseutils.AppUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ui.BaseMainActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.BaseApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.usercenter.ProfileFragment;
import com.zenvirix.paotui.fragment.list.DriveOrderFragment;
import com.zenvirix.paotui.fragment.list.OrderToBuyFragment;
import com.zenvirix.paotui.fragment.list.OrderToHelpFragment;
import com.zenvirix.paotui.fragment.list.OrderToSendFragment;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.update.ApkDownloader;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.update.VersionInfo;
import com.vector.update_app.UpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity implements OrderToBuyFragment.PickListener {
    /**
     * Fragment most recently built by createFragment, not necessarily the visible one.
     */
    private Fragment currentFragment = null;
    /**
     * This field and the three below let the routing methods and updateHomeList reach existing
     * fragments; each stays null until createFragment builds its position.
     */
    private OrderToBuyFragment homeFragment;
    private OrderToSendFragment shipmentFragment;
    private DriveOrderFragment driveFragment;
    private OrderToHelpFragment helpFragment;
    /**
     * When true, back sends the task to the background instead of running the double-press exit
     * check; it is changed only through setMinimizeOnBack.
     */
    private boolean minimizeOnBack = false;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Written on the checker thread and read on the main thread by handleMessage and
     * showUpdateDialog; it is set only when the version response code is 100.
     */
    private VersionInfo updateInfo;
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering this subscriber twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getTabIcons() {
        // Icon order matches the createFragment positions 0 to 4.
        return new int[]{R.drawable.main_selector_rb_bottom_1, R.drawable.main_selector_rb_bottom_2, R.drawable.main_selector_rb_bottom_3, R.drawable.main_selector_rb_bottom_6, R.drawable.main_selector_rb_bottom_5};
    }

    @Override
    public View createContentView() {
        getTabContainer().removeAllViews();
        return super.createContentView();
    }

    @Override
    public void initData() {
        super.initData();
        checkForUpdate();
    }

    private void checkForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = fetchVersionResponse();
                // 100 is the success code, the same value PayActivity checks for its requests.
                if (100 == JsonUtils.getResultCode(json)) {
                    updateInfo = VersionInfo.parse(json);
                    if (!TextUtils.isEmpty(updateInfo.getVersionNum())) {
                        int localVersionCode = AppUtils.getVersionCode(getContext(), null);
                        // The server's versionNum is compared with the installed version code as
                        // an integer: server 12 against installed 11 posts the message, while 11
                        // or lower does nothing.
                        int newVersionCode = Integer.valueOf(updateInfo.getVersionNum());
                        LogUtils.logDebug("Lyb", "newCode==" + newVersionCode);
                        if (newVersionCode > localVersionCode)
                            MessageUtils.sendMessageWithWhat(getHandler(), 0, 0, "");
                    }
                }
            }
        }).start();
    }

    private String fetchVersionResponse() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "1");
        params.put("mark", "1");
        return BaseApi.request("system/checksoftversion", params);
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.main_bottom_array);
    }

    @Override
    protected boolean interceptTabClick(int position) {
        return super.interceptTabClick(position);
    }

    @Override
    protected RadioButton createTabButton() {
        // Each tab is a RadioButton whose check circle is replaced by a transparent drawable, so
        // only its icon and text show, with 5dp of padding above and below.
        RadioButton radioButton = new RadioButton(this);
        int dp5 = DensityUtils.dipToPx(this, 5.0F);
        radioButton.setPadding(0, dp5, 0, dp5);
        radioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_color_main_bottom_text));
        radioButton.setTextSize(12);
        radioButton.setBackgroundColor(Color.WHITE);
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        return radioButton;
    }

    public void setMinimizeOnBack(boolean minimizeOnBack) {
        this.minimizeOnBack = minimizeOnBack;
    }

    public boolean isMinimizeOnBack() {
        return minimizeOnBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of the back key is handled (repeat count 0), so holding the
        // key does not repeat the action. Returning true consumes the event, so the default back
        // handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            LogUtils.logDebug("zsj", "onKeyDown==");
            if (minimizeOnBack) {
                moveTaskToBack(false);
            } else {
                confirmExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Fragment createFragment(int position) {
        // Each call builds a new fragment and overwrites the matching field. A position outside 0
        // to 4 matches no case and returns whatever currentFragment already holds, which is null
        // if nothing was built yet.
        switch (position) {
            case 0:
                homeFragment = new OrderToBuyFragment();
                // Lets the home fragment ask this activity to open the photo picker through
                // openPicker.
                homeFragment.setPickListener(this);
                currentFragment = homeFragment;
                break;
            case 1:
                shipmentFragment = new OrderToSendFragment();
                currentFragment = shipmentFragment;
                break;
            case 2:
                driveFragment = new DriveOrderFragment();
                currentFragment = driveFragment;
                break;
            case 3:
                helpFragment = new OrderToHelpFragment();
                currentFragment = helpFragment;
                break;
            case 4:
                currentFragment = new ProfileFragment();
                break;
        }

        return currentFragment;
    }

    private void confirmExit() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores the time. A second press at
        // 12000 (2000 ms later) finishes the activity. One at 14000 (4000 ms later) shows the
        // toast again and restarts the window.
        if (currentTime - lastBackPressTime > 3000) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.exit_soft);
            lastBackPressTime = currentTime;
        } else {
            finish();
        }
    }

    /**
     * Sticky delivery hands over a RouteInfo posted before this activity registered. The main
     * thread is required because the handler switches tabs and touches fragments.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void againOrder(Payloads.RouteInfo routeInfo) {
        // The tab index picks the tab: 3, 2, 1 go to their tabs, and any
        // other value falls to the home tab.
        if (3 == routeInfo.getTabIndex()) {
            routeToHelp(routeInfo);
        } else if (2 == routeInfo.getTabIndex()) {
            routeToDrive(routeInfo);
        } else if (1 == routeInfo.getTabIndex()) {
            routeToShipment(routeInfo);
        } else {
            selectTab(routeInfo.getTabIndex());
            // Only position 0 holds an OrderToBuyFragment, so this branch expects tab index 0.
            OrderToBuyFragment currentFragment = (OrderToBuyFragment) getFragment(routeInfo.getTabIndex());
            currentFragment.fillFromOrderHistory(routeInfo);
        }


        // Removing the sticky RouteInfo keeps it from being delivered again on a later
        // registration; whichever RouteInfo is currently sticky is the one removed.
        Payloads.RouteInfo currentRoute = EventBus.getDefault().getStickyEvent(Payloads.RouteInfo.class);
        if (currentRoute != null) {
            EventBus.getDefault().removeStickyEvent(currentRoute);
        }
    }

    public void routeToShipment(Payloads.RouteInfo routeInfo) {
        // An existing fragment is filled first and the tab switched afterwards. Otherwise tab 1 is
        // selected first, and the setPendingOrder call needs createFragment(1) to have assigned
        // shipmentFragment by then.
        if (shipmentFragment != null) {
            shipmentFragment.fillFromPendingOrder(routeInfo);
            selectTab(routeInfo.getTabIndex());
        } else {
            selectTab(1);
            shipmentFragment.setPendingOrder(routeInfo);
        }
    }

    public void routeToDrive(Payloads.RouteInfo routeInfo) {
        // Same order as routeToShipment: restore, then switch. Otherwise tab 2 is selected and
        // driveFragment must be assigned by createFragment(2) before setPendingSelection.
        if (driveFragment != null) {
            driveFragment.restoreSelection(routeInfo);
            selectTab(routeInfo.getTabIndex());
        } else {
            selectTab(2);
            driveFragment.setPendingSelection(routeInfo);
        }
    }

    public void routeToHelp(Payloads.RouteInfo routeInfo) {
        // Same pattern for the help tab: an existing fragment is filled directly, and otherwise
        // selecting tab 3 must leave helpFragment assigned before setSourceOrder.
        if (helpFragment != null) {
            helpFragment.fillFromSource(routeInfo);
            selectTab(routeInfo.getTabIndex());
        } else {
            selectTab(3);
            helpFragment.setSourceOrder(routeInfo);
        }
    }

    public void showUpdateDialog(com.vector.update_app.UpdateAppBean updateBean) {
        // Reads the download URL from updateInfo, so checkForUpdate must already have stored it.
        // Exceptions raised inside the update library are only printed.
        new com.vector.update_app.UpdateAppManager.Builder().setActivity(this).dismissNotificationProgress().setPost(false).dismissNotificationProgress().handleException(new com.vector.update_app.listener.ExceptionHandler() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }).setUpdateUrl(updateInfo.getItunesUrl()).setTopPic(R.mipmap.top_8).setIgnoreDefParams(true)
                .setThemeColor(getResources().getColor(R.color.main_base_color))
                .setHttpManager(new ApkDownloader()).build().processData("", new UpdateCallback(), updateBean);
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Message 0 is posted only by checkForUpdate after it has set updateInfo and found a newer
        // version. mustUpdate equal to "1" turns on the constraint flag; any other value, null
        // included, leaves it off.
        if (what == 0) {
            com.vector.update_app.UpdateAppBean updateBean = new com.vector.update_app.UpdateAppBean();
            updateBean.setApkFileUrl(updateInfo.getItunesUrl());
            updateBean.setConstraint("1".equals(updateInfo.getMustUpdate()));
            updateBean.setOnlyWifi(false);
            updateBean.setUpdate("Yes");
            updateBean.setNewVersion(updateInfo.getVersionName());
            updateBean.setUpdateLog(updateInfo.getUpdateContent());
            showUpdateDialog(updateBean);
        }
    }

    @Override
    protected void updateHomeList(ArrayList<String> imgs) {
        // Image lists that arrive before the home fragment exists are dropped.
        if (homeFragment != null)
            homeFragment.addImages(imgs);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so that the destroyed activity receives no more
        // events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    public void openPicker(int i) {
        // Opens the library's photo picker for up to i photos (confirm text white).
        pickPhotosWithColorRes(i, R.color.white);
    }
}
