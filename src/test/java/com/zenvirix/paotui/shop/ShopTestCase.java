/*
 * Gives the shop and address tests a signed-in main screen and view helpers that work from the
 * text a user sees. signIn starts the main screen, selects tab 4 and taps the points-shop entry;
 * the login it reaches is filled in, and the main screen the login then starts is returned.
 * openFromProfile builds on that to open any profile entry. The text helpers share one depth-first
 * search, find. clickText, row, clickInRow and clickRow climb from its match to a clickable view
 * or a list row, and each tap is followed by idle() so the screen's work has run before the next
 * step.
 */
package com.zenvirix.paotui.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenvirix.module.address.AddressApi;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;

import stubserver.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Helpers of the points shop and address tests: signing in through the user center, finding,
 * tapping and waiting for the texts a user sees.
 */
public abstract class ShopTestCase extends AppTestCase {

    /**
     * The seed user's phone. user() and userWithAddress always read and change the server's record
     * for this number, even after signIn was given another phone.
     */
    static final String PHONE = "13800000000";

    /** Signs in as the user center has it: its entries send a signed-out user to the login, which opens a new main screen. */
    protected MainActivity signIn() {
        return signIn(PHONE);
    }

    protected MainActivity signIn(String phone) {
        MainActivity main = start(MainActivity.class);
        main.selectTab(4);
        click(main, R.id.tv_user_center_integral_shop);
        LoginActivity login = next(main);
        type(login, R.id.et_user_login_phone, phone);
        type(login, R.id.et_user_login_pwd, "123456");
        click(login, R.id.tv_user_login_sure);
        return next(login);
    }

    /** Signs in and opens the user center's entry. */
    protected Activity openFromProfile(int entry) {
        MainActivity main = signIn();
        // The main screen the login starts is a new one, so tab 4 is selected again on it before
        // the entry is tapped; signIn only selected it on the screen it left.
        main.selectTab(4);
        click(main, entry);
        return next(main);
    }

    protected static State.User user() {
        return server.state().userByPhone(PHONE);
    }

    /** The seed user with these points and one receiving address (the default); returns its id. */
    protected static String userWithAddress(int points) {
        // Writes straight into the server's state. The address is then added through the app's API
        // with the default flag set to true, which is what lets the filter below find it. With no
        // default address, get() on the empty Optional throws NoSuchElementException.
        user().points = points;
        AddressApi.addAddress(user().userId, "王小明", "13900001111", "文三路1号", true, "330000", "330100", "330106");
        return server.state().receiveAddresses(user().userId).stream().filter(a -> a.isDefault).findFirst().get().id;
    }

    protected static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Clicks the nearest clickable view around the text. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Climbs the parents until one has a listener. If none has, the climb runs past the top of
        // the view tree and ends in an exception, which fails the test.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        idle();
    }

    /** The list row that shows the text. */
    protected static View row(View root, String text) {
        View row = find(root, text);
        assertNotNull("no " + text, row);
        // The row is the ancestor whose direct parent is the list itself, that is, the view the
        // adapter supplied for that position.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks a view of the list row that shows the text. */
    protected static void clickInRow(View root, String text, int id) {
        assertTrue(row(root, text).findViewById(id).performClick());
        idle();
    }

    /** Taps the list row that shows the text. */
    protected static void clickRow(View root, String text) {
        View row = row(root, text);
        AbsListView list = (AbsListView) row.getParent();
        // getPositionForView counts header rows too. performItemClick gets that position and the
        // adapter's id for it, so the list's item-click listener sees the same values a real tap
        // would give.
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        idle();
    }

    /**
     * Searches depth-first, children in order, and the first match wins. A view that is not
     * VISIBLE hides its whole subtree. The match is on the exact full text, so a label with extra
     * characters is not found.
     */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void awaitText(final View root, final String text) {
        // Polls until the text is visible anywhere under root. The tree is searched again on each
        // poll, so views added later are seen.
        waitFor(() -> find(root, text) != null);
    }

    /** Confirms the dialog the screen shows. */
    protected void confirmDialog() {
        // Dialog views are not under the activity's decor view, so the newest dialog's own window
        // is searched for the button labelled 确定.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
    }
}
