/*
 * Gives the wallet tests a signed-in profile tab and helpers that wait for screens to load, then
 * act through views, lists, dialogs and the pay-password popup. profile() taps the wallet entry
 * while signed out to reach the login, signs in as the seed user and shows the profile tab again
 * on the new main screen. wallet() taps the same entry again, now signed in, to open the wallet.
 * The list helpers offset every row by the list's header count, so row 0 is the first adapter item
 * after the headers.
 */
package com.zenvirix.paotui.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet area's helpers: the seed user logged in through the login screen, lists, dialogs and
 * the pay-password popup as a user sees them.
 */
abstract class WalletCase extends AppTestCase {

    /**
     * Phone of the seed user in the server's state. userId() looks the user up by this phone on
     * every call, so it reads whatever the state holds at that moment.
     */
    static final String PHONE = "13800000000";

    static String userId() {
        return server.state().userByPhone(PHONE).userId;
    }

    /** The main screen on its profile tab; the first tap there opens the login screen. */
    protected MainActivity profile() {
        MainActivity main = start(MainActivity.class);
        showProfile(main);
        // While signed out, this tap leads to the login instead of the wallet.
        click(main, R.id.tv_user_center_wallet);
        LoginActivity login = next(main);
        type(login, R.id.et_user_login_phone, PHONE);
        type(login, R.id.et_user_login_pwd, "123456");
        click(login, R.id.tv_user_login_sure);
        MainActivity logged = next(login);
        // The login starts a new main screen, which must be switched to the profile tab and waited
        // for before its entries can be tapped.
        showProfile(logged);
        return logged;
    }

    private void showProfile(MainActivity main) {
        main.getTabContainer().getChildAt(4).performClick();
        awaitTappable(main, R.id.tv_user_center_wallet);
    }

    protected UserWalletActivity wallet() {
        MainActivity main = profile();
        click(main, R.id.tv_user_center_wallet);
        UserWalletActivity wallet = next(main);
        awaitTappable(wallet, R.id.tv_user_wallet_withdrawals);
        return wallet;
    }

    /** Waits until the screen has loaded and bound the view's click listener. */
    protected static void awaitTappable(Activity screen, int id) {
        // A null view means the layout is not in place yet. A view with no listener means the
        // screen has not bound it yet. Both keep the wait going.
        waitFor(() -> screen.findViewById(id) != null && screen.findViewById(id).hasOnClickListeners());
    }

    /** The screen's list once it holds rows. */
    protected static ListView list(Activity screen) {
        // A one-element array lets the polling lambda keep the list it finds, since a lambda
        // cannot assign a local variable.
        final ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = find(screen.getWindow().getDecorView(), ListView.class)) != null
                && list[0].getAdapter() != null && rows(list[0]) > 0);
        return list[0];
    }

    protected static int rows(ListView list) {
        // Counts data rows only, because the adapter's count includes header and footer views. For
        // example, 5 adapter items with 1 header and 1 footer give 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T item(ListView list, int row) {
        // The cast is unchecked. A wrong type fails with ClassCastException where the caller uses
        // the result.
        return (T) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    /** A row as the list draws it. */
    protected static View row(ListView list, int row) {
        // Builds a fresh row from the adapter with no recycled view, so it reflects the current
        // data. It is not one of the list's on-screen children.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    protected static void tapRow(ListView list, int row) {
        // Passes a null view and id 0, so the position is the only value the list's item-click
        // listener can rely on.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
        idle();
    }

    /** Taps the visible view showing the text (a dialog's button, a row's action). */
    protected static void clickText(View root, String text) {
        // Clicks the matched view itself without looking for a clickable parent, and ignores
        // whether performClick handled it.
        View view = withText(root, text);
        assertNotNull("no " + text, view);
        view.performClick();
        idle();
    }

    /**
     * Searches depth-first over VISIBLE views only, and the first exact full-text match wins.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the digits into the pay-password popup once it shows. */
    protected static void enterPayPassword(String digits) {
        final PopupWindow[] popup = new PopupWindow[1];
        // Polls until the application's most recent popup exists and is showing.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4,
                R.id.tv_psw_5, R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        View content = popup[0].getContentView();
        for (char c : digits.toCharArray()) {
            // Each digit indexes the key table; for example, '6' - '0' is 6, which gives tv_psw_6.
            // A character that is not a digit indexes outside 0..9 and throws
            // ArrayIndexOutOfBoundsException.
            content.findViewById(keys[c - '0']).performClick();
        }
        idle();
    }

    protected static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    protected static List<String> texts(View view) {
        // The texts are copied into a new ArrayList, so the caller may change the result.
        return new ArrayList<>(visibleTexts(view));
    }

}
