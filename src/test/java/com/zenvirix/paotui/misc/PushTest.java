/*
 * Feeds JSON push payloads to the app through PushManager.deliverForTest and checks the
 * notification each message type posts, the screen its tap opens and the extras that screen
 * receives. tap builds the payload, reads notification id 1 from the shadow NotificationManager,
 * and starts the activity saved in the notification's content intent. login goes through the real
 * LoginActivity against the test server, so a user is stored in UserPrefs before messages arrive.
 * Type -1 posts nothing: it logs the user out and starts PackageNoSameActivity. Client ids are
 * stored, and sent to the server, only after login.
 */
package com.zenvirix.paotui.misc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.PackageNoSameActivity;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.UserWithdrawalsListActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.paotui.utils.getui.GetuiIntentService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the app's GetuiIntentService through the Getui stand-in. */
public class PushTest extends AppTestCase {

    /**
     * The Robolectric application, used as the context for delivering messages and for reading
     * UserPrefs and the notification service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Logs in through the screen itself and waits for the screen to finish as the sign that the
     * login went through.
     */
    private void login() {
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_user_login_phone, "13800000000");
        type(login, R.id.et_user_login_pwd, "123456");
        click(login, R.id.tv_user_login_sure);
        waitFor(login::isFinishing);
    }

    /** Delivers the message and taps the notification it posts: the screen it opens. */
    private Activity tap(int type, String title, Class<? extends Activity> screen) {
        // The payload's logoid 42 is what the order screens must receive as orderId. The content
        // is 内容 followed by the type, and info_url points at the test server so the web screen's
        // URL can be compared.
        PushManager.getInstance().deliverForTest(app, ("{\"id\":9,\"type\":" + type + ",\"logoid\":42,\"title\":\"" + title
                + "\",\"content\":\"内容" + type + "\",\"info_url\":\"" + server.baseUrl() + "/help/9.html\"}").getBytes());
        // Every message is read back as notification id 1, so the shadow returns the one posted by
        // the latest delivery.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容" + type, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.zenvirix.paotui", notification.getChannelId());
        // The pending intent is not fired: its saved intent is started directly, so the target
        // class and extras can be checked on the opened screen.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = start(screen, intent);
        assertFalse(opened.isFinishing());
        return opened;
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        login();
        Activity web = tap(0, "积分规则更新", WebViewHelperActivity.class);
        // Type 0 opens the web screen under the title 系统消息 and the message's info_url as its url
        // extra.
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("系统消息"));
        assertEquals(server.baseUrl() + "/help/9.html", web.getIntent().getStringExtra("url"));
        tap(1, "提现已到账", UserWithdrawalsListActivity.class);
        Activity wallet = tap(3, "余额变动", UserWalletActivity.class);
        // The wallet must show this user's server balance written with two decimals, for example
        // 12.5 as 12.50.
        String balance = server.state().balance(server.state().userByPhone("13800000000").userId).setScale(2).toPlainString();
        waitFor(() -> visibleTexts(wallet.getWindow().getDecorView()).contains(balance));
        // Types 5, 7, 8 and 19 all open the order detail with the payload's logoid as orderId.
        for (int type : new int[]{5, 7, 8, 19}) {
            assertEquals("42", tap(type, "订单状态" + type, OrderDetailActivity.class).getIntent().getStringExtra("orderId"));
        }
        assertEquals("42", tap(11, "积分订单已发货", ShopOrderDetailActivity.class).getIntent().getStringExtra("orderId"));
        // A type with no screen of its own falls back to the web screen with the message's URL.
        Activity unknown = tap(99, "活动", WebViewHelperActivity.class);
        assertEquals(server.baseUrl() + "/help/9.html", unknown.getIntent().getStringExtra("url"));
    }

    @Test
    public void typeMinusOneLogsOutAndLeadsToLogin() {
        login();
        assertTrue(UserPrefs.isLoggedIn(app));
        PushManager.getInstance().deliverForTest(app, "{\"type\":-1,\"title\":\"下线通知\"}".getBytes());
        // No notification is posted for type -1; the only effect checked is the started activity.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageNoSameActivity.class.getName(), started.getComponent().getClassName());
        Activity noSame = start(PackageNoSameActivity.class, started);
        assertFalse(UserPrefs.isLoggedIn(app));
        click(noSame, R.id.tv_dialog_no_same_car_right);
        Intent toLogin = shadowOf(noSame).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The flags must be exactly new task plus clear task, so the login screen starts with
        // nothing under it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
    }

    @Test
    public void clientIdIsKeptAndSentOnlyWhenLoggedIn() {
        String userId = server.state().userByPhone("13800000000").userId;
        // A client id received before login is not stored.
        new GetuiIntentService().onReceiveClientId(app, "cid-guest");
        assertEquals("", UserPrefs.getClientId(app));
        login();
        new GetuiIntentService().onReceiveClientId(app, "cid-user");
        assertEquals("cid-user", UserPrefs.getClientId(app));
        // After login the id is both stored locally and sent to the server under this user's id.
        waitFor(() -> "cid-user".equals(server.state().clientIds().get(userId)));
    }
}
