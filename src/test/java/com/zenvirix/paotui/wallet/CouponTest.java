/*
 * Follows one coupon from the order tab's coupon center to the coupons screen. The first tap in
 * the center sends a signed-out user to the login. The main screen the login starts is then used
 * to reopen the center and take the first coupon. The expected unused count is read from the
 * server's state, not from the screen, and compared with the first tab title.
 */
package com.zenvirix.paotui.wallet;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.model2.Coupon;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.user.UserCouponActivity;
import com.zenvirix.paotui.ui.user.UserCouponCenterActivity;

import org.junit.Test;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: received in the coupon center (linked from the order tab), then listed in my coupons
 * under "unused" with the counts as tab titles.
 */
public class CouponTest extends WalletCase {

    private UserCouponCenterActivity center(MainActivity main) {
        // Tab 0 is the order tab. The coupon link can only be tapped once the tab has loaded and
        // bound its listener, so the click waits for that.
        main.getTabContainer().getChildAt(0).performClick();
        awaitTappable(main, R.id.tv_order_buy_get_package);
        click(main, R.id.tv_order_buy_get_package);
        return next(main);
    }

    @Test
    public void couponReceivedInTheCenterIsListedUnderUnused() {
        MainActivity main = start(MainActivity.class);
        UserCouponCenterActivity center = center(main);
        tapRow(list(center), 0);
        LoginActivity login = next(center); // not logged in yet
        type(login, R.id.et_user_login_phone, PHONE);
        type(login, R.id.et_user_login_pwd, "123456");
        click(login, R.id.tv_user_login_sure);
        MainActivity logged = next(login);
        center = center(logged);
        ListView list = list(center);
        // Read before the tap, so the chosen coupon's id and name are kept even if the list
        // reloads.
        Coupon chosen = item(list, 0);
        tapRow(list, 0);
        awaitToast("领取成功");
        int unused = 0;
        boolean received = false;
        for (State.UserCoupon c : server.state().coupons(userId())) {
            // Counts every coupon of the user in state "1", the state the first tab's number is
            // compared against, including any seeded before this test. For example, two seeded
            // plus the new one gives 未使用（3）.
            unused += "1".equals(c.state()) ? 1 : 0;
            received |= c.couponId.equals(chosen.getCouponId());
        }
        assertTrue(received);

        logged.getTabContainer().getChildAt(4).performClick();
        awaitTappable(logged, R.id.rl_user_center_discount);
        click(logged, R.id.rl_user_center_discount);
        UserCouponActivity mine = next(logged);
        TabLayout tabs = find(mine.getWindow().getDecorView(), TabLayout.class);
        // The title is read only after all three tabs exist, so it is not read before the titles
        // are built.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("未使用（" + unused + "）", tabs.getTabAt(0).getText().toString());
        // each tab has the 30dp side margins the screen sets on TabLayout's tab strip
        ViewGroup.MarginLayoutParams tab = (ViewGroup.MarginLayoutParams)
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).getLayoutParams();
        // applyDimension turns 30 dp into pixels with the system display density, and the cast
        // drops any fraction. At density 1.0 that is 30 px.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                Resources.getSystem().getDisplayMetrics()), tab.leftMargin);
        ListView page = list(mine);
        boolean shown = false;
        // Every row of the coupons page is compared by name, so the coupon is found wherever the
        // list places it.
        for (int i = 0; i < rows(page); i++) {
            shown |= chosen.getCouponName().equals(((Coupon) item(page, i)).getCouponName());
        }
        assertTrue(shown);
    }
}
