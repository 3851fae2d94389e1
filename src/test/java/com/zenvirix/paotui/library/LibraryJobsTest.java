/*
 * Exercises the base library through real app screens against the stub server: paging and
 * pull-to-refresh on the system message list, the failed-load state and retry, the
 * denied-permission dialog, and the image helpers. Robolectric neither lays out nor scrolls by
 * itself, so the helpers measure and lay out the list at 480×800, move its selection, and call the
 * activity's OnScrollListener directly. Pulls are synthesized touch events. The row counts assume
 * pages of 30 messages.
 */
package com.zenvirix.paotui.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.bumptech.glide.Glide;
import com.zenvirix.module.setting.ui.UserSystemMessageListActivity;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.user.UserEditUserInfoActivity;
import com.zenvirix.paotui.ui.user.UserIntegralLevelActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;
import com.zenvirix.utils.image.RoundedCornerTransform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base library's jobs as the app's screens use them: the paged pull-to-refresh list, the load
 * states, the runtime permission request, and the image helpers.
 */
public class LibraryJobsTest extends AppTestCase {

    @Test
    public void pagedListLoadsTheNextPageAtTheEndAndAPullReloadsTheFirst() {
        State.User user = signedInUser();
        // Thirty-four messages fill the first page of 30, so the list shows the "more" footer.
        UserSystemMessageListActivity messages = openMessages(user, 34);
        ListView list = messages.findViewById(R.id.hh_lv_base);
        // a full first page (30 rows) brings the "more" footer
        assertEquals(1, list.getFooterViewsCount());
        // at the end of the list, once the scrolling stops, the next page is appended and, being
        // short, ends the paging
        stopAtTheEnd(messages, list);
        // The second page brings the list to 35 rows and, being shorter than 30, removes the
        // footer.
        waitFor(() -> rows(list) == 35);
        assertEquals(0, list.getFooterViewsCount());
        // a pull from the top reloads the first page, newest first
        server.state().sendMessage(user.userId, "最新通知", "内容", "0", "", "");
        // Scrolls back to the top and tells the list its first visible item is 0, so the
        // synthesized drag counts as a pull from the top.
        list.setSelection(0);
        layout(list);
        ((HHRefreshListView) list).setFirstVisibleItem(0);
        pull(list);
        waitFor(() -> rows(list) == 30 && visibleTexts(list).contains("最新通知"));
    }

    @Test
    public void aStopOrAPullWhileAPageLoadsNeitherRepeatsNorMixesPages() throws InterruptedException {
        State.User user = signedInUser();
        // Sixty-four messages make two full pages and a short third one.
        UserSystemMessageListActivity messages = openMessages(user, 64);
        ListView list = messages.findViewById(R.id.hh_lv_base);
        // the scrolling stops at the end a second time while the next page loads: that page comes once
        stopAtTheEnd(messages, list);
        ((AbsListView.OnScrollListener) messages).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 60);
        settle();
        assertEquals(60, rows(list));
        assertEquals(1, list.getFooterViewsCount());
        // a pull once the third page has come but before the screen takes it: the first page replaces the list
        stopAtTheEnd(messages, list);
        // The third page's answer has been posted to the main thread but not yet run.
        awaitPosted();
        // Holds the server's answer to page 1 of system/systemlist until release, so the pull
        // stays pending.
        StubServer.Hold firstPage = server.hold("system/systemlist", "page", "1");
        try {
            list.setSelection(0);
            layout(list);
            ((HHRefreshListView) list).setFirstVisibleItem(0);
            pull(list);
            idle();
            // Running the main looper during the pull leaves 60 rows: the posted third page is not
            // appended.
            assertEquals(60, rows(list));
        } finally {
            firstPage.release(); // the server answers the pulled first page now
        }
        // Once released, the first page replaces the list with 30 rows, newest first, so the 64th
        // message is visible.
        waitFor(() -> rows(list) == 30 && visibleTexts(list).contains("通知64"));
    }

    @Test
    public void failedLoadShowsItsStateAndATapLoadsAgain() {
        signedInUser();
        // Saves the server address and points the app at port 9 on the loopback, so the load fails
        // and shows hh_load_failed.
        String server = System.getProperty("paotui.server");
        System.setProperty("paotui.server", "http://127.0.0.1:9");
        UserIntegralLevelActivity level = start(UserIntegralLevelActivity.class);
        waitFor(() -> level.getString(R.string.hh_load_failed).equals(text(level, R.id.hh_tv_loadding)));
        // The real address is restored before the tap, so the reload reaches the stub server.
        System.setProperty("paotui.server", server);
        click(level, R.id.hh_img_loadding);
        // After the reload the loading view is either gone or hidden, and the screen's content
        // shows.
        waitFor(() -> level.findViewById(R.id.hh_tv_loadding) == null
                || !level.findViewById(R.id.hh_tv_loadding).isShown());
        assertTrue(level.findViewById(R.id.tv_integral_level_current_point).isShown());
    }

    @Test
    public void deniedRequiredPermissionOpensTheSettingsDialog() {
        signedInUser();
        UserEditUserInfoActivity edit = start(UserEditUserInfoActivity.class);
        waitFor(() -> edit.findViewById(R.id.ll_user_edit_headimg) != null);
        click(edit, R.id.ll_user_edit_headimg);
        // Tapping the avatar row requests its permissions with request code 3.
        ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers every requested permission as denied.
        edit.onRequestPermissionsResult(3, request.requestedPermissions, denied);
        // Discards the started activity Robolectric recorded for the system's permission request,
        // so the next one read is the settings screen.
        shadowOf(edit).getNextStartedActivity(); // the system's permission request
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.please_open_read_external_storage), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button opens this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(edit).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenvirix.paotui", settings.getDataString());
    }

    @Test
    public void imagesAreRoundedByTheirOwnRadiusAndLoadingPausesFromTheMainThread() {
        signedInUser();
        UserEditUserInfoActivity edit = start(UserEditUserInfoActivity.class);
        RoundedCornerTransform head = new RoundedCornerTransform(edit);
        new RoundedCornerTransform(edit, 16);
        // The default transform's id is its class name followed by 4 dp converted to pixels and
        // rounded; at density 1.0 the id ends in "4". Making a 16-radius transform first must not
        // change it.
        assertEquals(RoundedCornerTransform.class.getName() + Math.round(4 * Resources.getSystem().getDisplayMetrics().density),
                head.getId());
        // Pausing from the main thread pauses Glide's requests for this screen.
        ImageLoader.getInstance().pauseLoading(edit);
        assertTrue(Glide.with(edit).isPaused());
    }

    /** A newly registered user, signed in as the login screen leaves it. */
    private static State.User signedInUser() {
        // Stores only user_id and login_name, which is enough for these screens to treat the user
        // as logged in.
        State.User user = registerUser();
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "user_id", user.userId);
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "login_name", user.loginName);
        return user;
    }

    private static int rows(ListView list) {
        // Gives -1 when there is no list or adapter yet, so waits keep polling. Header and footer
        // views are subtracted so only message rows are counted.
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The message list of the user, holding the given number of messages, with its first page loaded. */
    private UserSystemMessageListActivity openMessages(State.User user, int count) {
        for (int i = 1; i <= count; i++) {
            server.state().sendMessage(user.userId, "通知" + i, "内容" + i, "0", "", "");
        }
        UserSystemMessageListActivity messages = start(UserSystemMessageListActivity.class);
        // the list is there once its first page has loaded
        waitFor(() -> rows(messages.findViewById(R.id.hh_lv_base)) == 30);
        return messages;
    }

    private static void stopAtTheEnd(Activity screen, ListView list) {
        // Lays out before and after moving the selection, so the list has children and its last
        // item really is in view. Then it runs the looper and reports an idle scroll to the
        // activity, which is the list's scroll listener.
        layout(list);
        list.setSelection(list.getCount() - 1);
        layout(list);
        idle();
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits, without running the main thread, until a worker has posted to it. */
    private static void awaitPosted() throws InterruptedException {
        // Polls every 10 ms for up to 20 seconds without running the main looper, so whatever a
        // worker posts stays pending.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("nothing posted", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void layout(View list) {
        // Measures at exactly 480×800 and lays out at that size, the same for every call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A finger drawn down the list from its top. */
    private static void pull(View list) {
        // Presses at y 10, drags to y 400 within 100 ms and lifts at 200 ms, a 390-pixel downward
        // drag.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
