/*
 * Shared setup for the pay-area tests. signIn writes the prefs a logged-in app reads, and the
 * placeOrder overloads create orders through OrderApi between two fixed places and return the
 * server's record. openMyOrders, page, row and openDetail walk the main screen, the order list and
 * the detail in that order, each waiting for the app's asynchronous loading. The userId and main
 * fields carry state between calls, so signIn must run before any order is placed, and
 * openMyOrders before anything reads main.
 */
package com.zenvirix.paotui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.rider.Option;
import com.zenvirix.paotui.rider.OrderDetail;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.UserOrderActivity;
import com.zenvirix.paotui.utils.UserPrefs;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay area's way through the app: the seed user signed in, orders placed for it on the
 * server as the order screens place them, and the main screen's "my orders" opened from the
 * profile tab.
 */
abstract class PayAreaCase extends AppTestCase {

    /**
     * The seed user's phone, looked up on the stub server at sign-in and also written as its login
     * name.
     */
    static final String PHONE = "13800000000";

    /**
     * Set by signIn; every order call and server lookup in these tests uses it.
     */
    protected String userId;
    /** The main screen that openMyOrders started. */
    protected MainActivity main;

    /** Signs the seed user in as the login screen leaves it (the prefs the app reads). */
    protected String signIn() {
        // The user for this phone must already exist on the server; signIn registers nobody.
        userId = server.state().userByPhone(PHONE).userId;
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "user_id", userId);
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "login_name", PHONE);
        return userId;
    }

    /** A send order of the given distance, placed through the app's order call; the server's record. */
    protected State.Order placeOrder(String km, String gratuity) {
        // "2" is the send type.
        return placeOrder("2", km, gratuity);
    }

    /** An order of the type (1 buy, 2 send) between two fixed places, with the photos (file paths). */
    protected State.Order placeOrder(String type, String km, String gratuity, String... photos) {
        List<Option> options = new ArrayList<>();
        // Each photo path becomes the label of an Option, the form in which addOrder takes
        // pictures.
        for (String photo : photos) {
            Option option = new Option();
            option.setLabel(photo);
            options.add(option);
        }
        // Pickup at 120.1636, 30.2722 with phone 13900001111 and delivery at 120.166, 30.278 with
        // phone 13900002222: the values the tests' assertions check.
        OrderApi.addOrder(userId, "0", "", "0", gratuity, "小心轻放", type, km, "武林广场", "1号门", "13900001111",
                "张三", "120.1636", "30.2722", "西湖文化广场", "3号楼", "13900002222", "李四", "120.166", "30.278",
                "0", "2024-05-01 10:30:00", "0", "0", options);
        // The server lists newest first, so index 0 is the order just placed.
        return server.state().orders(userId).get(0);
    }

    protected State.Order order(String orderId) {
        // A linear search over the user's orders that fails the test with the id when none
        // matches.
        for (State.Order o : server.state().orders(userId)) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Main screen, profile tab, the given order shortcut (my orders or one of the badges). */
    protected UserOrderActivity openMyOrders(int shortcut) {
        main = start(MainActivity.class);
        // Child 4 of the tab container is the profile tab; its shortcuts exist only once that
        // tab's content is built, hence the wait.
        main.getTabContainer().getChildAt(4).performClick();
        waitFor(() -> main.findViewById(shortcut) != null);
        click(main, shortcut);
        return next(main);
    }

    /** The list page of one order_state filter. */
    protected ListView page(final FragmentActivity screen, final String orderState) {
        // A one-element array, so the lambda can hand back its result.
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Each page is a fragment told its filter through the "orderState" argument; only
                // a fragment whose view is created has a list.
                if (f.getArguments() != null && orderState.equals(f.getArguments().getString("orderState"))
                        && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.hh_lv_base);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The row of the order on the page, once loaded. */
    protected View row(final ListView list, final String orderId) {
        final View[] found = new View[1];
        waitFor(() -> {
            // Only laid-out children are scanned, each matched to its adapter item by adding the
            // first visible position. An order scrolled out of view is not found, and the wait
            // goes on.
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof OrderDetail && orderId.equals(((OrderDetail) item).getOrderId())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the order's detail from its row. */
    protected OrderDetailActivity openDetail(UserOrderActivity orders, ListView list, String orderId) {
        View row = row(list, orderId);
        // performItemClick returns true only when an item click listener took the click.
        assertTrue(list.performItemClick(row, list.getPositionForView(row), 0));
        idle();
        OrderDetailActivity detail = next(orders);
        // A filled-in order number means the detail has loaded from the server.
        waitFor(() -> detail.findViewById(R.id.tv_order_detail_number) != null
                && text(detail, R.id.tv_order_detail_number).length() > 0);
        return detail;
    }

    /** Confirms the app's confirm dialog. */
    protected void confirm() {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Every button whose text is 确定 is clicked; a dialog without one stays open and nothing
        // fails here.
        for (View button : buttons(dialog.getWindow().getDecorView())) {
            if ("确定".equals(((TextView) button).getText().toString())) {
                assertTrue(button.performClick());
            }
        }
        idle();
    }

    private static List<View> buttons(View view) {
        List<View> found = new ArrayList<>();
        // Buttons are collected without looking inside them, and other view groups are walked
        // recursively.
        if (view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Whether the screen shows the view with a text that starts with the prefix. */
    protected static boolean shows(Activity screen, int id, String prefix) {
        TextView view = screen.findViewById(id);
        // Returns false when the view is missing, so waitFor can poll before the screen has built
        // it.
        return view != null && view.getText().toString().startsWith(prefix);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected void tap(View parent, int id) {
        View view = parent.findViewById(id);
        // Only the view's own visibility flag is checked, not its parents'.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.performClick());
        idle();
    }

    /** Installs an app (by package name) on the device. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager then reports the package as installed, which is what the
        // app checks before opening it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the six digits on the pay password popup. */
    protected void enterPayPassword(String digits) {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4, R.id.tv_psw_5,
                R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        for (char c : digits.toCharArray()) {
            // c - '0' indexes the key ids, so only the characters 0 to 9 are valid.
            tap(popup.getContentView(), keys[c - '0']);
        }
    }
}
