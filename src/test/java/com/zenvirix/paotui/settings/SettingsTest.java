/*
 * Exercises the main screen's user-center entries: settings (login and pay passwords, feedback,
 * about, cache, logout), system messages, help pages, invitation sharing and the member-level
 * page. Each test registers its own user on the stub server, logs in through the login screen, and
 * opens an entry with open. It then drives the screen and checks both what the app shows or starts
 * and what the server recorded. The helpers lay lists out tall enough for every row to be a child,
 * tap rows and dialog texts directly, and read web view and text-colour state from Robolectric
 * shadows.
 */
package com.zenvirix.paotui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.module.setting.ui.SettingFeedbackActivity;
import com.zenvirix.module.setting.ui.SettingIndexActivity;
import com.zenvirix.module.setting.ui.UserSystemMessageListActivity;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.constant.AppConstants;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.UserWithdrawalsListActivity;
import com.zenvirix.paotui.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, system messages, help pages, invitation and member level (issue 8), each from the
 * main screen's user center as a user reaches them. Every test uses a user of its own.
 */
public class SettingsTest extends AppTestCase {

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    public void changedLoginPasswordSendsToLoginWhereOnlyTheNewOneSignsIn() {
        State.User u = registerUser();
        // Every login here uses 123456, the password a registered user starts with.
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        click(settings, R.id.tv_user_setting_change_pwd);
        Activity change = next(settings);
        type(change, R.id.et_set_login_pwd_old, "123456");
        type(change, R.id.et_set_login_pwd_new, "654321");
        type(change, R.id.et_set_login_pwd_new_again, "654321");
        click(change, R.id.tv_set_login_pwd_submit);
        // A successful change logs the user out and opens the login screen.
        awaitToast("密码修改成功，请重新登录");
        Activity login = next(change);
        assertTrue(login instanceof LoginActivity);
        assertFalse(UserPrefs.isLoggedIn(login));
        type(login, R.id.et_user_login_phone, u.loginName);
        type(login, R.id.et_user_login_pwd, "123456");
        click(login, R.id.tv_user_login_sure);
        // The old password is now refused by the server; only the new one opens the main screen.
        awaitToast("密码错误");
        type(login, R.id.et_user_login_pwd, "654321");
        click(login, R.id.tv_user_login_sure);
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(UserPrefs.isLoggedIn(login));
    }

    @Test
    public void payPasswordSetWithTheSmsCodeIsTheOneABalancePaymentTakes() {
        State.User u = registerUser();
        // The server's user record is changed directly, so the balance covers the order paid
        // below.
        u.balance = new BigDecimal("100.00");
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        click(settings, R.id.tv_user_setting_set_pay_pwd);
        Activity set = next(settings);
        click(set, R.id.tv_set_pay_pwd_get_code);
        // The SMS code is sent asynchronously, so the test waits until the server recorded one for
        // this phone and then reads it back.
        waitFor(() -> server.state().lastSmsCode(u.loginName, "22") != null);
        type(set, R.id.et_set_pay_pwd_code, server.state().lastSmsCode(u.loginName, "22"));
        type(set, R.id.et_set_login_pwd, "123456");
        type(set, R.id.et_set_pay_pwd_pay_pwd, "135790");
        type(set, R.id.et_set_pay_pwd_pay_pwd_again, "135790");
        click(set, R.id.tv_set_pay_pwd_submit);
        awaitToast("支付密码设置成功");
        waitFor(set::isFinishing);
        // The app notes in its prefs that a pay password now exists.
        assertEquals("1", UserPrefs.getString(set, "isSetPayPwd"));

        // an order submitted as the order tab does, paid from the balance on the pay screen it opens
        String order = OrderApi.addOrder(u.userId, "0", "", "0", "0", "", "2", "3",
                "西湖文化广场", "1号门", u.loginName, "张三", "120.1551", "30.2741",
                "武林广场", "2号门", u.loginName, "李四", "120.1650", "30.2770",
                "0", "", "0", "0", new ArrayList<>());
        // The bundle mirrors what the order tab hands PayActivity: the order number, amount due
        // and id read from addOrder's answer, plus mark 1 and isJumpOrderDetail.
        Bundle bundle = new Bundle();
        bundle.putString("order_sn", JsonUtils.getDecodedField(order, "result", "order_sn"));
        bundle.putString("money", JsonUtils.getDecodedField(order, "result", "need_pay_price"));
        bundle.putInt("mark", 1);
        bundle.putBoolean("isJumpOrderDetail", true);
        bundle.putString("orderId", JsonUtils.getDecodedField(order, "result", "order_id"));
        Activity pay = start(PayActivity.class, new Intent(set, PayActivity.class).putExtra("bundle", bundle));
        waitFor(() -> pay.findViewById(R.id.tv_pay_sure) != null);
        // The login password is refused as a pay password; only 135790 pays.
        enterPayPassword(pay, "123456");
        awaitToast("支付密码错误");
        enterPayPassword(pay, "135790");
        awaitToast("支付成功");
        State.Order paid = server.state().orders(u.userId).get(0);
        assertEquals(2, paid.state);
        // The balance falls from 100.00 by exactly the order's pay amount.
        assertEquals(new BigDecimal("100.00").subtract(paid.payAmount), server.state().balance(u.userId));
    }

    @Test
    public void messagesAreReadAndOpenedDeletedAndCleared() {
        State.User u = registerUser();
        server.state().sendMessage(u.userId, "余额变动", "您的余额有变动", "3", "0", "");
        UserSystemMessageListActivity list = open(login(u.loginName, "123456"),
                R.id.fl_user_center_system_message);
        // Registration left a welcome message, so the one sent here makes two rows.
        ListView rows = awaitRows(list, 2);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("欢迎使用跑腿", "余额变动")));
        // the welcome message (older, second): read on the server, then its page opens
        tapRow(rows, 1);
        Intent page = awaitStarted(list);
        assertEquals(WebViewHelperActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/help/use.html", page.getStringExtra("url"));
        // Opening the message also marked it read on the server.
        assertTrue(message(u, "欢迎使用跑腿").read);
        // long press deletes the first one after the confirmation
        longPressRow(rows, 0);
        clickText(latestDialog(), "确定");
        awaitToast("删除成功");
        // One row is left once headers and footers are subtracted.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals(1, server.state().messages(u.userId).size());
        // clear all from the top bar
        click(list, R.id.hh_ll_top_more);
        clickText(latestDialog(), "确定");
        awaitToast("清空成功");
        assertTrue(server.state().messages(u.userId).isEmpty());
        // With nothing left, the page shows the no-data text.
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains(list.getString(R.string.hh_no_data)));
        // a tap on the empty page reloads it, and there is still nothing to clear
        ((View) list.findViewById(R.id.hh_tv_loadding).getParent()).performClick();
        waitFor(() -> list.getString(R.string.hh_no_data).equals(text(list, R.id.hh_tv_loadding)));
        // The reloaded empty page offers no clear entry.
        assertFalse(visibleTexts(list.getWindow().getDecorView()).contains("清空"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyTextIsRefused() {
        State.User u = registerUser();
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        click(settings, R.id.tv_user_setting_addfeedbackinfo);
        SettingFeedbackActivity feedback = next(settings);
        click(feedback, R.id.tv_feedback_submit);
        // An empty text is refused on the device before any request.
        assertEquals("请输入反馈内容", lastToast());
        type(feedback, R.id.et_feedback_content, "  希望增加夜间配送  ");
        click(feedback, R.id.tv_feedback_submit);
        awaitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The server receives the text without its surrounding spaces.
        assertTrue(server.state().feedback().stream().anyMatch(f -> u.userId.equals(f.get("user_id"))
                && "希望增加夜间配送".equals(f.get("content"))));
        // about us: the app's name and version
        click(settings, R.id.tv_user_setting_abount_us);
        Activity about = next(settings);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).containsAll(Arrays.asList("关于我们", "跑腿", "版本 1.0")));
    }

    @Test
    public void helpPagesOpenByIdByUseHelpAndTheBundledPrivacyAgreement() throws IOException {
        State.User u = registerUser();
        MainActivity main = login(u.loginName, "123456");
        Activity invitation = open(main, R.id.tv_user_center_invite_friends);
        waitFor(() -> invitation.findViewById(R.id.tv_invitation_rule) != null);
        click(invitation, R.id.tv_invitation_rule);
        Activity rule = next(invitation);
        // The invitation rule is help page 7 from the server, loaded into the helper web view; the
        // wait passes once loadedUrl matches.
        waitFor(() -> (server.baseUrl() + "/help/7.html").equals(loadedUrl(rule)));
        assertTrue(visibleTexts(rule.getWindow().getDecorView()).contains("邀请规则"));

        Activity useHelp = open(main, R.id.tv_user_center_help);
        waitFor(() -> useHelp.findViewById(R.id.wv_use_help) != null);
        assertEquals(server.baseUrl() + "/help/use.html",
                shadowOf((WebView) useHelp.findViewById(R.id.wv_use_help)).getLastLoadedUrl());
        // the help page never mixes plain http content into a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) useHelp.findViewById(R.id.wv_use_help)).getSettings().getMixedContentMode());

        Activity login = start(LoginActivity.class);
        click(login, R.id.tv_login_privacy_agreement);
        Activity privacy = next(login);
        // The privacy agreement is read from the app's assets rather than the server.
        assertEquals("file:////android_asset/privacy_agreement.html", loadedUrl(privacy));
        try (InputStream asset = privacy.getAssets().open("privacy_agreement.html")) {
            // read returns -1 for an empty file, so this proves the asset exists and has content.
            assertTrue(asset.read() > 0);
        }
    }

    @Test
    public void invitationIsSharedToTargetsThatAnswerAsNotInstalledOrCancelled() {
        State.User u = registerUser();
        Activity invitation = open(login(u.loginName, "123456"), R.id.tv_user_center_invite_friends);
        waitFor(() -> invitation.findViewById(R.id.img_user_invitation) != null);
        click(invitation, R.id.img_user_invitation);
        Activity share = next(invitation);
        GridView targets = share.findViewById(R.id.gv_share);
        // The four share targets in order; QQ answers cancelled and the other three answer not
        // installed.
        assertEquals(Arrays.asList("微信好友", "朋友圈", "QQ", "微博"), visibleTexts(targets));
        tapTarget(targets, 0);
        assertEquals("请先安装微信", lastToast());
        tapTarget(targets, 1);
        assertEquals("请先安装微信", lastToast());
        tapTarget(targets, 2);
        assertEquals("分享已取消", lastToast());
        tapTarget(targets, 3);
        assertEquals("请先安装微博", lastToast());
        assertFalse(share.isFinishing());
        // WeChat's answer, as WXEntryActivity broadcasts it, is shown and closes the page
        LocalBroadcastManager.getInstance(share).sendBroadcast(new Intent("action_share_success"));
        idle();
        assertEquals("分享成功", lastToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void memberLevelShowsTheServerNumbersAndMarksTheLevelReached() {
        State.User u = registerUser();
        // Points are set on the server record, and 150 puts the user at level 2.
        u.points = 150;
        MainActivity main = login(u.loginName, "123456");
        Activity level = open(main, R.id.tv_user_center_integral_level);
        waitFor(() -> level.findViewById(R.id.tv_integral_level_current_point) != null);
        assertEquals("当前积分150", text(level, R.id.tv_integral_level_current_point));
        // The greeting uses the login name from index 7 on.
        assertEquals("用户" + u.loginName.substring(7) + "，您好", text(level, R.id.tv_integral_level_username));
        assertEquals("白银会员", text(level, R.id.tv_integral_level_two_name));
        assertEquals("5000", text(level, R.id.tv_integral_level_seven_value));
        assertEquals("0单\n完成订单", text(level, R.id.tv_integral_level_order_num));
        assertEquals("0.00公里\n累计里程", text(level, R.id.tv_integral_level_distance_num));
        // Only the reached level's name is coloured, not the levels below it.
        assertEquals(List.of(2), reachedLevels(level));

        // exactly the top threshold is the top level
        u.points = 5000;
        Activity top = open(main, R.id.tv_user_center_integral_level);
        waitFor(() -> top.findViewById(R.id.tv_integral_level_current_point) != null);
        assertEquals(List.of(7), reachedLevels(top));
    }

    @Test
    public void clearCacheEmptiesTheAppFolderThenHasNothingToClear() throws IOException {
        // the app folder holds only this file (other tests' photos are compressed into it too)
        deleteTree(new File(AppConstants.rootDir));
        File cached = new File(AppConstants.rootDir, "image/cached.jpg");
        // mkdirs returns false when the folder already exists, so either outcome lets the test go
        // on.
        assertTrue(cached.getParentFile().mkdirs() || cached.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity main = start(MainActivity.class);
        SettingIndexActivity settings = open(main, R.id.img_user_center_setting);
        // The 2048 bytes show as 2.00KB, and after clearing the label reads 0KB.
        waitFor(() -> "2.00KB".equals(text(settings, R.id.tv_user_setting_clear)));
        click(settings, R.id.ll_user_setting_clear);
        waitFor(() -> "0KB".equals(text(settings, R.id.tv_user_setting_clear)));
        assertFalse(cached.exists());
        click(settings, R.id.ll_user_setting_clear);
        // A second clear with nothing left only shows a toast.
        assertEquals("没有需要清理的缓存", lastToast());
    }

    @Test
    public void logOutClearsTheSessionUnbindsTheDeviceAndHidesTheAccountEntries() {
        State.User u = registerUser();
        // The client id the app sends at login; the server's clientIds map shows the binding.
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "clientid", "cid-" + u.userId);
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        assertEquals("cid-" + u.userId, server.state().clientIds().get(u.userId));
        click(settings, R.id.tv_user_setting_login_out);
        clickText(latestDialog(), "确定");
        Intent home = awaitStarted(settings);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK makes the main screen the only one left.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(settings));
        // The unbinding reaches the server asynchronously, hence the wait.
        waitFor(() -> !server.state().clientIds().containsKey(u.userId));
        Activity again = start(SettingIndexActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.tv_user_setting_login_out).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_show).getVisibility());
    }

    // ---- rules and error paths -------------------------------------------------------------------

    @Test
    public void loginPasswordChangeStopsAtTheFirstFailedCheckAndAtAWrongOldPassword() {
        State.User u = registerUser();
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        click(settings, R.id.tv_user_setting_change_pwd);
        Activity change = next(settings);
        // " 12345 " fails a check on the device before any request. Mismatched new passwords fail
        // next, and only with both checks passed does the server answer that the old password is
        // wrong.
        type(change, R.id.et_set_login_pwd_old, " 12345 ");
        click(change, R.id.tv_set_login_pwd_submit);
        assertEquals(change.getString(R.string.old_pwd_fail), lastToast());
        type(change, R.id.et_set_login_pwd_old, "111111");
        type(change, R.id.et_set_login_pwd_new, "654321");
        type(change, R.id.et_set_login_pwd_new_again, "654320");
        click(change, R.id.tv_set_login_pwd_submit);
        assertEquals(change.getString(R.string.pwd_same_no), lastToast());
        type(change, R.id.et_set_login_pwd_new_again, "654321");
        click(change, R.id.tv_set_login_pwd_submit);
        awaitToast("原密码错误");
        assertFalse(change.isFinishing());
        assertTrue(UserPrefs.isLoggedIn(change));
        // from settings, a logged-out user's tap on the account entries opens nothing
        UserPrefs.clearUserInfo(change);
        click(settings, R.id.tv_user_setting_change_pwd);
        click(settings, R.id.tv_user_setting_set_pay_pwd);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void payPasswordNeedsTheRightCodeAndLoginPassword() {
        State.User u = registerUser();
        Activity settings = open(login(u.loginName, "123456"), R.id.img_user_center_setting);
        click(settings, R.id.tv_user_setting_set_pay_pwd);
        Activity set = next(settings);
        click(set, R.id.tv_set_pay_pwd_get_code);
        waitFor(() -> server.state().lastSmsCode(u.loginName, "22") != null);
        String code = server.state().lastSmsCode(u.loginName, "22");
        type(set, R.id.et_set_pay_pwd_code, code);
        type(set, R.id.et_set_login_pwd, "123456");
        type(set, R.id.et_set_pay_pwd_pay_pwd, "135790");
        type(set, R.id.et_set_pay_pwd_pay_pwd_again, "135791");
        click(set, R.id.tv_set_pay_pwd_submit);
        // A mismatch between the two pay passwords is refused on the device.
        assertEquals(set.getString(R.string.pwd_same_no), lastToast());
        type(set, R.id.et_set_pay_pwd_pay_pwd_again, "135790");
        type(set, R.id.et_set_login_pwd, "999999");
        click(set, R.id.tv_set_pay_pwd_submit);
        // The login password is checked by the server.
        awaitToast("登录密码错误");
        type(set, R.id.et_set_login_pwd, "123456");
        // Picks a code sure to differ from the real one.
        type(set, R.id.et_set_pay_pwd_code, code.equals("000000") ? "111111" : "000000");
        click(set, R.id.tv_set_pay_pwd_submit);
        awaitToast("验证码错误");
        assertFalse(set.isFinishing());
        // After every refusal, the server's pay password is still empty.
        assertEquals("", server.state().user(u.userId).payPassword);
    }

    @Test
    public void aMessageOpensTheScreenOfItsType() {
        State.User u = registerUser();
        // Each pair is a message type and its title; every message carries id 77 and a help page
        // URL.
        String[][] sent = {{"1", "提现"}, {"3", "钱包"}, {"5", "订单"}, {"11", "积分订单"}, {"42", "活动"}};
        for (String[] m : sent) {
            server.state().sendMessage(u.userId, m[1], "", m[0], "77", server.baseUrl() + "/help/use.html");
        }
        UserSystemMessageListActivity list = open(login(u.loginName, "123456"),
                R.id.fl_user_center_system_message);
        ListView rows = awaitRows(list, 6);
        // newest first: 活动, 积分订单, 订单, 钱包, 提现, then the welcome
        Class<?>[] screens = {WebViewHelperActivity.class, ShopOrderDetailActivity.class,
                OrderDetailActivity.class, UserWalletActivity.class, UserWithdrawalsListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(rows, i);
            Intent opened = awaitStarted(list);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Rows 1 and 2 are the shop order and order types, which pass the message's 77 on as
            // orderId.
            if (i == 1 || i == 2) {
                assertEquals("77", opened.getStringExtra("orderId"));
            }
        }
        // read now: a second tap opens at once, without asking the server
        tapRow(rows, 3);
        // No wait is needed: a read message starts its screen at once.
        assertEquals(UserWalletActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A new user registered through the app's API (the server greets it with a message). */
    /** Logs in on the login screen; returns the main screen it opens. */
    private MainActivity login(String phone, String password) {
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_user_login_phone, phone);
        type(login, R.id.et_user_login_pwd, password);
        click(login, R.id.tv_user_login_sure);
        // next returns the screen the login button started, the main screen on success.
        return next(login);
    }

    /** Taps an entry of the user center (the main screen's last tab) and opens what it starts. */
    private <T extends Activity> T open(Activity main, int entry) {
        ViewGroup tabs = ((MainActivity) main).getTabContainer();
        // The user center is found as the last tab, by child count.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        click(main, entry);
        return next(main);
    }

    private static ListView awaitRows(Activity list, int count) {
        ListView[] rows = new ListView[1];
        waitFor(() -> {
            rows[0] = list.findViewById(R.id.hh_lv_base);
            // Counts rows net of headers and footers. The list is then laid out 1080 by 4000, tall
            // enough for every row to be a child, so getChildAt can take an adapter position.
            return rows[0] != null && rows[0].getAdapter() != null
                    && rows[0].getAdapter().getCount() - rows[0].getHeaderViewsCount() - rows[0].getFooterViewsCount() == count;
        });
        rows[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows[0].layout(0, 0, 1080, 4000);
        return rows[0];
    }

    private static void tapRow(ListView rows, int item) {
        // Adds the header offset; the child index equals the position because the tall layout
        // starts at position 0.
        int position = item + rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
    }

    private static void longPressRow(ListView rows, int item) {
        int position = item + rows.getHeaderViewsCount();
        AdapterView.OnItemLongClickListener listener = rows.getOnItemLongClickListener();
        // The long-press listener is called directly and must report that it consumed the press.
        assertTrue(listener.onItemLongClick(rows, rows.getChildAt(position), position, position));
        idle();
    }

    private static void tapTarget(GridView targets, int position) {
        targets.performItemClick(targets.getChildAt(position), position, position);
        idle();
    }

    private static State.Message message(State.User u, String title) {
        // findFirst().get() fails the test when no message has the title.
        return server.state().messages(u.userId).stream().filter(m -> title.equals(m.title)).findFirst().get();
    }

    /** Types the digits on the pay screen's password pad (opened by its pay button). */
    private void enterPayPassword(Activity pay, String digits) {
        // The pad opens only from the pay button, so each call presses it first; keys are clicked
        // without the visibility check tap makes.
        click(pay, R.id.tv_pay_sure);
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pad);
        int[] keys = {R.id.tv_psw_0, R.id.tv_psw_1, R.id.tv_psw_2, R.id.tv_psw_3, R.id.tv_psw_4,
                R.id.tv_psw_5, R.id.tv_psw_6, R.id.tv_psw_7, R.id.tv_psw_8, R.id.tv_psw_9};
        for (char c : digits.toCharArray()) {
            pad.getContentView().findViewById(keys[c - '0']).performClick();
        }
        idle();
    }

    /** The address the screen's web view loaded last. */
    private static String loadedUrl(Activity screen) {
        WebView web = screen.findViewById(R.id.wv_helper);
        // Returns null while the web view is missing, so waits that compare with equals keep
        // polling.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** The levels (1-7) whose name is drawn in the main colour. */
    private static List<Integer> reachedLevels(Activity level) {
        int[] names = {R.id.tv_integral_level_one_name, R.id.tv_integral_level_two_name,
                R.id.tv_integral_level_three_name, R.id.tv_integral_level_four_name,
                R.id.tv_integral_level_five_name, R.id.tv_integral_level_six_name,
                R.id.tv_integral_level_seven_name};
        // Compares each name's text colour with the resource's main colour; the array index plus
        // one is the level number.
        int main = level.getResources().getColor(R.color.main_base_color);
        List<Integer> reached = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (((TextView) level.findViewById(names[i])).getCurrentTextColor() == main) {
                reached.add(i + 1);
            }
        }
        return reached;
    }

    private static void clickText(Dialog dialog, String text) {
        assertNotNull(dialog);
        // Clicks the first view whose whole text matches, which must have a click listener.
        assertTrue(findText(dialog.getWindow().getDecorView(), text).performClick());
        idle();
    }

    private static View findText(View view, String text) {
        // A depth-first search in child order that needs an exact, full-text match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void deleteTree(File file) {
        // listFiles returns null for plain files and missing paths. Children go first because a
        // directory with contents cannot be deleted, and delete's result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
