/*
 * Drives the app's account screens from start to finish under Robolectric, against the stub server
 * reached through AppTestCase's server field. Each test starts an activity, types and clicks, then
 * waits for toasts or started intents and checks both the screen and the server's State. newUser
 * and signIn create and store an account directly through LoginApi and UserPrefs, so tests that
 * are not about registration skip those screens. SMS codes are read back from the server's state
 * by phone and code type ("1" register, "3" password reset, "4" phone change). The static serial
 * counter gives every call of newPhone, and the WeChat ids, a number not yet used in the run.
 */
package com.zenvirix.paotui.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model.LoginUser;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PackageNoSameActivity;
import com.zenvirix.paotui.ui.login.ForgetPwdActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.login.RegisterActivity;
import com.zenvirix.paotui.ui.user.UserEditUserInfoActivity;
import com.zenvirix.paotui.ui.user.UserEditUserInfoPhoneActivity;
import com.zenvirix.paotui.usercenter.ProfileFragment;
import com.zenvirix.paotui.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in and the user center: register, log in, reset the password, WeChat, the profile tab,
 * editing the profile and the phone, and the forced logout of a push.
 */
public class AccountTest extends AppTestCase {

    private static final String PWD = "abc123";
    /**
     * Seeded from the clock modulo 10,000,000 so separate runs start at different numbers, and
     * static so it keeps growing across all tests of the class.
     */
    private static long serial = System.currentTimeMillis() % 10000000;

    /** A phone number no test has used yet. */
    private static String newPhone() {
        // Pre-increments serial, keeps its last eight digits and zero-pads them, which always
        // gives an eleven-digit number; for example serial 41 becomes 42 and the result is
        // "13900000042".
        return "139" + String.format("%08d", ++serial % 100000000);
    }

    /** A user with phone and password PWD, made through the app's own API as register would. */
    private static String newUser(String phone) {
        // Both calls must answer code 100. The register call passes the code the server recorded
        // for type "1", so no SMS is read, and the password is always PWD.
        assertEquals(100, JsonUtils.getResultCode(LoginApi.sendVerifyCode(phone, "1")));
        assertEquals(100, JsonUtils.getResultCode(LoginApi.register(phone, server.state().lastSmsCode(phone, "1"), PWD, "")));
        // Returns the server's id for the new user so callers can add orders or coupons for it.
        return server.state().userByPhone(phone).userId;
    }

    /** Stores the user the way LoginActivity does after user/userlogin. */
    private static void signIn(String phone) {
        // Logs in through the API and parses the reply before saving it. It then records the phone
        // under login_name, which later checks read through UserPrefs.getLoginName.
        UserPrefs.saveUserInfo(app(), new LoginUser(LoginApi.login(phone, PWD, "")).parseUser());
        UserPrefs.putString(app(), "login_name", phone);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen with its fifth tab, the user center, selected. */
    private ProfileFragment openProfile(MainActivity main) {
        // Child 4 is the fifth tab. Idling after the click lets the fragment be created before
        // getFragment(4) fetches it, and the cast fails if another fragment is at that index.
        main.getTabContainer().getChildAt(4).performClick();
        idle();
        return (ProfileFragment) main.getFragment(4);
    }

    private String profileText(ProfileFragment profile, int id) {
        // Looks the view up in the fragment's own view tree, so the fragment must already have its
        // view, as it does after openProfile.
        return ((android.widget.TextView) profile.getView().findViewById(id)).getText().toString();
    }

    private void tap(ProfileFragment profile, int id) {
        // The assertion checks that performClick returned true, meaning a click listener was set;
        // settle then lets the work the tap started finish.
        assertTrue(profile.getView().findViewById(id).performClick());
        settle();
    }

    private void awaitToast(Activity screen, int id) {
        // Resolves the string resource through the screen and waits for a toast with exactly that
        // text.
        awaitToast(screen.getString(id));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        // Starts logged out, so the nickname row shows user_center_not_login and tapping it opens
        // LoginActivity.
        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = openProfile(main);
        assertEquals(main.getString(R.string.user_center_not_login), profileText(profile, R.id.tv_user_center_nickname));
        tap(profile, R.id.tv_user_center_nickname);
        LoginActivity login = next(main);
        click(login, R.id.tv_user_register_sure);
        RegisterActivity register = next(login);
        String phone = newPhone();
        type(register, R.id.et_regiest_phone, phone);
        click(register, R.id.tv_regiest_get_code);
        awaitToast("验证码已发送，请注意查收");
        // While the countdown runs, the button's label ends in the countdown suffix and the button
        // cannot be clicked.
        waitFor(() -> text(register, R.id.tv_regiest_get_code).endsWith("秒后重新获取"));
        assertFalse(register.findViewById(R.id.tv_regiest_get_code).isClickable());
        // Advancing the main looper's clock by 121 seconds lets the countdown run out, after which
        // the label is user_send_code again and the button is clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(register.getString(R.string.user_send_code), text(register, R.id.tv_regiest_get_code));
        assertTrue(register.findViewById(R.id.tv_regiest_get_code).isClickable());
        type(register, R.id.et_regiest_code, server.state().lastSmsCode(phone, "1"));
        type(register, R.id.et_regiest_pwd, PWD);
        // Ticks the agreement; in emptyAndShortFieldsGiveTheCodesMessagesWithoutACall, a submit
        // without this tap stops at the region_hint4 toast.
        click(register, R.id.ll_regiest_agreement);
        click(register, R.id.tv_regiest_sure);
        awaitToast("注册成功");
        // Hands the register screen's result back to the login screen, which fills its phone field
        // with the newly registered number.
        returnResult(register);
        assertEquals(phone, text(login, R.id.et_user_login_phone));
        type(login, R.id.et_user_login_pwd, PWD);
        click(login, R.id.tv_user_login_sure);
        // A successful login starts MainActivity, shows its toast, finishes the login screen, and
        // stores the server's user id and the phone in UserPrefs.
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        assertEquals(server.state().userByPhone(phone).userId, UserPrefs.getUserId(login));
        assertEquals(phone, UserPrefs.getLoginName(login));
    }

    @Test
    public void wrongPasswordOrWrongCodeIsRefusedWithTheServersMessage() {
        // The server treats this phone as registered (its register-code request is refused below),
        // and 654321 is not its password, so the server's own message is shown.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_login_phone, "13800000000");
        type(login, R.id.et_user_login_pwd, "654321");
        click(login, R.id.tv_user_login_sure);
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(login));
        // a registered phone gets no register code; a wrong code registers nobody
        click(login, R.id.tv_user_register_sure);
        RegisterActivity register = next(login);
        type(register, R.id.et_regiest_phone, "13800000000");
        click(register, R.id.tv_regiest_get_code);
        awaitToast("该手机号已注册");
        String phone = newPhone();
        type(register, R.id.et_regiest_phone, phone);
        click(register, R.id.tv_regiest_get_code);
        awaitToast("验证码已发送，请注意查收");
        String code = server.state().lastSmsCode(phone, "1");
        // Chooses a code that is sure to differ from the real one: "000000", or "111111" when the
        // real code happens to be "000000".
        type(register, R.id.et_regiest_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_regiest_pwd, PWD);
        click(register, R.id.ll_regiest_agreement);
        click(register, R.id.tv_regiest_sure);
        awaitToast("验证码错误");
        // The refused code must leave the server with no user for the phone, and the register
        // screen stays open for another try.
        assertNull(server.state().userByPhone(phone));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() {
        String phone = newPhone();
        newUser(phone);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_user_login_forget_pwd);
        ForgetPwdActivity forget = next(login);
        type(forget, R.id.et_forget_password_phone, phone);
        click(forget, R.id.tv_forget_password_send_verify_code);
        awaitToast("验证码已发送，请注意查收");
        // Password-reset codes are recorded under type "3", separate from register codes.
        type(forget, R.id.et_forget_password_verify_code, server.state().lastSmsCode(phone, "3"));
        type(forget, R.id.et_forget_password_password, "newpwd88");
        type(forget, R.id.et_forget_password_confirm_password, "newpwd88");
        click(forget, R.id.tv_forget_password_sure);
        awaitToast("密码重置成功，请重新登录");
        // On success the reset screen finishes, which returns to the same LoginActivity whose
        // fields are reused below.
        assertTrue(forget.isFinishing());
        type(login, R.id.et_user_login_phone, phone);
        type(login, R.id.et_user_login_pwd, PWD);
        click(login, R.id.tv_user_login_sure);
        // The old password must now be refused before the new one is accepted.
        awaitToast("密码错误");
        type(login, R.id.et_user_login_pwd, "newpwd88");
        click(login, R.id.tv_user_login_sure);
        awaitStarted(login);
        assertEquals(server.state().userByPhone(phone).userId, UserPrefs.getUserId(login));
    }

    @Test
    public void emptyAndShortFieldsGiveTheCodesMessagesWithoutACall() {
        LoginActivity login = start(LoginActivity.class);
        // Each submit with one more field filled shows the next local check in order: missing
        // phone, ten-digit phone, missing password, five-character password. lastToast is read at
        // once because no request is made.
        click(login, R.id.tv_user_login_sure);
        assertEquals(login.getString(R.string.input_phone_number), lastToast());
        type(login, R.id.et_user_login_phone, "1380000000");
        click(login, R.id.tv_user_login_sure);
        assertEquals(login.getString(R.string.input_true_phone_number), lastToast());
        type(login, R.id.et_user_login_phone, "13800000000");
        click(login, R.id.tv_user_login_sure);
        assertEquals(login.getString(R.string.input_pwd), lastToast());
        type(login, R.id.et_user_login_pwd, "12345");
        click(login, R.id.tv_user_login_sure);
        assertEquals(login.getString(R.string.input_pwd_error), lastToast());
        // typing another phone clears the password typed for the first
        type(login, R.id.et_user_login_phone, "13800000001");
        // Changing the phone field empties the password field.
        assertEquals("", text(login, R.id.et_user_login_pwd));

        click(login, R.id.tv_user_register_sure);
        RegisterActivity register = next(login);
        type(register, R.id.et_regiest_phone, "1390000");
        click(register, R.id.tv_regiest_get_code);
        // The register screen uses the same app resources, so resolving the strings through login
        // gives the same texts.
        assertEquals(login.getString(R.string.input_true_phone_number), lastToast());
        // With the code field still empty, submitting asks for the code before any other check.
        click(register, R.id.tv_regiest_sure);
        assertEquals(login.getString(R.string.input_code_number), lastToast());
        type(register, R.id.et_regiest_code, "123456");
        type(register, R.id.et_regiest_pwd, PWD);
        click(register, R.id.tv_regiest_sure);
        assertEquals(login.getString(R.string.region_hint4), lastToast());

        // Started directly rather than from login, since only its local checks are under test.
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_password_phone, "13800000000");
        type(forget, R.id.et_forget_password_verify_code, "123456");
        type(forget, R.id.et_forget_password_password, PWD);
        click(forget, R.id.tv_forget_password_sure);
        // A missing confirmation is reported first, then a confirmation that differs from the
        // password.
        assertEquals(login.getString(R.string.input_sure_pwd), lastToast());
        type(forget, R.id.et_forget_password_confirm_password, "abc124");
        click(forget, R.id.tv_forget_password_sure);
        assertEquals(login.getString(R.string.not_same_pwd), lastToast());
        // None of the three screens finished, because every submit stopped at validation.
        assertFalse(forget.isFinishing() || register.isFinishing() || login.isFinishing());
    }

    @Test
    public void weChatLoginAndBindingStopAtTheStandInsNotInstalledMessage() {
        LoginActivity login = start(LoginActivity.class);
        // WeChat is not installed in the test environment, so the button only shows
        // install_wechat_please and no login happens.
        click(login, R.id.img_user_login_wx);
        awaitToast(login, R.string.install_wechat_please);
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(login));

        String phone = newPhone();
        newUser(phone);
        signIn(phone);
        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = openProfile(main);
        // The bound phone is shown masked as its first three digits, four stars and its last four;
        // for example "13900000042" becomes "139****0042".
        waitFor(() -> phone.substring(0, 3).concat("****").concat(phone.substring(7))
                .equals(profileText(profile, R.id.tv_user_center_binging_phone)));
        assertEquals(main.getString(R.string.user_center_not_binging_wechat),
                profileText(profile, R.id.tv_user_center_binging_wechat));
        // Clears earlier toasts so the wait below cannot match an install_wechat_please toast
        // shown before.
        ShadowToast.reset();
        tap(profile, R.id.ll_user_center_binging_wechat);
        awaitToast(main, R.string.install_wechat_please);
        // The binding attempt leaves the server's unionId empty.
        assertEquals("", server.state().userByPhone(phone).unionId);
    }

    @Test
    public void userCenterShowsTheServersCountsAndLoggedOutEntriesOpenLogin() {
        String phone = newPhone();
        String userId = newUser(phone);
        String[] orders = new String[3];
        for (int i = 0; i < orders.length; i++) {
            // Creates three identical orders for the user through the order API and keeps each
            // decoded order_id from the reply's result.
            String json = OrderApi.addOrder(userId, "0", "1", "0", "0", "", "2", "3.20", "西湖文化广场", "1号",
                    "13800000001", "张三", "120.1651", "30.2766", "武林广场", "2号", "13800000002", "李四",
                    "120.1647", "30.2741", "0", "", "0", "0", new ArrayList<>());
            orders[i] = JsonUtils.getDecodedField(json, "result", "order_id");
        }
        // Leaves order 0 as created and moves the other two to states 3 and 6. The checks below
        // expect one order each under pending payment, pending receive and pending evaluate, and
        // the deliver badge hidden.
        server.state().advanceOrder(orders[1], 3);
        server.state().advanceOrder(orders[2], 6);
        // Two coupons, so the discount row must read "2张".
        assertEquals(100, JsonUtils.getResultCode(UserApi.addCoupon(userId, "1")));
        assertEquals(100, JsonUtils.getResultCode(UserApi.addCoupon(userId, "2")));
        signIn(phone);

        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = openProfile(main);
        String nick = server.state().userByPhone(phone).nickName;
        // The counts arrive with the profile's refresh, so the test waits on the coupon text
        // before reading the other rows.
        waitFor(() -> "2张".equals(profileText(profile, R.id.tv_user_center_discount)));
        assertEquals(nick, profileText(profile, R.id.tv_user_center_nickname));
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), profileText(profile, R.id.tv_user_center_binging_phone));
        assertEquals("1", profileText(profile, R.id.tv_user_center_order_pending_payment_count));
        assertEquals("1", profileText(profile, R.id.tv_user_center_order_pending_receive_count));
        assertEquals("1", profileText(profile, R.id.tv_user_center_order_pending_evaluate_count));
        assertEquals(View.GONE, profile.getView().findViewById(R.id.tv_user_center_order_pending_deliver_count).getVisibility());
        // The message badge must equal the number of messages the server holds for the user.
        assertEquals(String.valueOf(server.state().messages(userId).size()),
                profileText(profile, R.id.tv_user_center_system_message_count));
        assertEquals("400-800-1234", profileText(profile, R.id.tv_user_center_custom_tel));
        // the badge opens the orders on its tab
        tap(profile, R.id.fl_user_center_order_pending_evaluate);
        Intent intent = awaitStarted(main);
        // The pending-evaluate badge opens the order list with position 3 in the intent.
        assertEquals(3, intent.getIntExtra("position", 0));
        tap(profile, R.id.tv_user_center_custom_tel);
        // The customer-service row dials the number shown, as a tel: URI.
        assertEquals(Uri.parse("tel:400-800-1234"), awaitStarted(main).getData());

        // logged out, every entry but settings and help opens the login
        UserPrefs.clearUserInfo(main);
        MainActivity guest = start(MainActivity.class);
        ProfileFragment guestProfile = openProfile(guest);
        // Wallet, discount and my order must each open LoginActivity while logged out.
        for (int id : new int[]{R.id.tv_user_center_wallet, R.id.rl_user_center_discount, R.id.ll_user_center_my_order}) {
            tap(guestProfile, id);
            assertEquals(LoginActivity.class.getName(), awaitStarted(guest).getComponent().getClassName());
        }
        // signed in from there, this profile is back before its refresh answers: its rows still work
        signIn(phone);
        // Even with the user signed in again under this profile, the phone row still dials.
        tap(guestProfile, R.id.tv_user_center_custom_tel);
        assertEquals(Intent.ACTION_DIAL, awaitStarted(guest).getAction());
        ShadowToast.reset();
        // The WeChat row still reaches the install_wechat_please toast.
        tap(guestProfile, R.id.ll_user_center_binging_wechat);
        awaitToast(guest, R.string.install_wechat_please);
    }

    @Test
    public void editNicknameAvatarAndSexAreSavedAndShownOnTheProfile() throws IOException {
        String phone = newPhone();
        newUser(phone);
        signIn(phone);
        State.User user = server.state().userByPhone(phone);
        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = openProfile(main);
        // Tapping the avatar opens the profile editing screen.
        tap(profile, R.id.img_user_center_headimg);
        UserEditUserInfoActivity edit = next(main);
        // The editing screen's views may appear only after its load, so the test waits for the
        // nickname view first.
        waitFor(() -> edit.findViewById(R.id.tv_user_edit_nickname) != null);
        assertEquals(user.nickName, text(edit, R.id.tv_user_edit_nickname));
        assertEquals(phone, text(edit, R.id.tv_edit_phone));

        click(edit, R.id.ll_user_edit_nickname);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText(" ");
        // A blank nickname is refused with the hint toast and the dialog stays open, so the same
        // dialog is reused below.
        click(dialog, R.id.tv_dialog_sure);
        assertEquals(edit.getString(R.string.user_edit_info_nickname_hint), lastToast());
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("小跑");
        click(dialog, R.id.tv_dialog_sure);
        awaitToast("昵称修改成功");
        // user is the server's live State.User, so the saved nickname shows there without fetching
        // it again.
        assertEquals("小跑", user.nickName);
        assertEquals("小跑", text(edit, R.id.tv_user_edit_nickname));

        // the avatar: the library's picker, then the system's crop screen writing the file
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.ll_user_edit_headimg);
        Intent picker = awaitStarted(edit);
        String photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg").getPath();
        // Answers the picker with one file path under flag_result.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Collections.singletonList(photo))));
        // Running the main looper lets the edit screen handle the pick and start the crop screen.
        idle();
        Intent crop = awaitStarted(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop screen gets both files as the app's content URIs, and may write the output
        Uri output = crop.getParcelableExtra("output");
        assertEquals("content://com.zenvirix.paotui.fileProvider", crop.getData().getScheme() + "://" + crop.getData().getAuthority());
        assertEquals("content://com.zenvirix.paotui.fileProvider", output.getScheme() + "://" + output.getAuthority());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        // Masks the flags down to the write-grant bit, which must be set.
        assertEquals(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Writes a few bytes, beginning with the JPEG start-of-image marker, to the output URI
        // through the content resolver, as the crop screen would.
        try (OutputStream stream = app().getContentResolver().openOutputStream(output)) {
            stream.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // A crop result with no data: the app uses the output file it named itself and uploads it.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        awaitToast("头像修改成功");
        // The uploaded avatar's URL is under the server's /upload/avatar_ path and is also stored
        // in prefs as head_img.
        assertTrue(user.headImg.startsWith(server.baseUrl() + "/upload/avatar_"));
        assertEquals(user.headImg, UserPrefs.getString(edit, "head_img"));

        // Choosing female saves sex "1" on the server.
        click(edit, R.id.tv_user_edit_info_sex_female);
        awaitToast("性别修改成功");
        assertEquals("1", user.sex);

        // Finishing the edit screen and returning its result makes the profile show the new
        // nickname.
        edit.finish();
        returnResult(edit);
        assertEquals("小跑", profileText(profile, R.id.tv_user_center_nickname));
    }

    @Test
    public void changePhoneWithTheCodeAndLoginPassword() {
        String phone = newPhone();
        newUser(phone);
        signIn(phone);
        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = openProfile(main);
        // Waits for the check-phone hint, which shows that the profile has loaded the bound phone.
        waitFor(() -> main.getString(R.string.user_center_check_phone).equals(profileText(profile, R.id.tv_user_center_binging_phone_hint)));
        tap(profile, R.id.ll_user_center_binging_phone);
        UserEditUserInfoPhoneActivity edit = next(main);
        // Opened from the profile, the screen gets type "0"; the WeChat binding path below uses
        // "1".
        assertEquals("0", edit.getIntent().getStringExtra("type"));
        String newPhone = newPhone();
        // Replacing the leading 1 with 2 gives a malformed number, which the screen rejects
        // locally with the format hint.
        type(edit, R.id.et_user_edit_phone, "2" + newPhone.substring(1));
        click(edit, R.id.tv_user_edit_phone_get_code);
        assertEquals(edit.getString(R.string.user_edit_info_edit_phone_format_hint), lastToast());
        type(edit, R.id.et_user_edit_phone, newPhone);
        click(edit, R.id.tv_user_edit_phone_get_code);
        awaitToast("验证码已发送，请注意查收");
        // Phone-change codes are recorded under type "4".
        type(edit, R.id.et_user_edit_phone_code, server.state().lastSmsCode(newPhone, "4"));
        type(edit, R.id.et_user_edit_phone_loginpwd, "wrong1");
        click(edit, R.id.tv_user_edit_phone_submit);
        // A wrong login password is refused by the server with its own message.
        awaitToast("登录密码错误");
        type(edit, R.id.et_user_edit_phone_loginpwd, PWD);
        click(edit, R.id.tv_user_edit_phone_submit);
        awaitToast("手机号修改成功");
        // On success the result intent carries the new phone under phoneNum, and the stored login
        // name changes too.
        assertEquals(newPhone, shadowOf(edit).getResultIntent().getStringExtra("phoneNum"));
        assertEquals(newPhone, UserPrefs.getLoginName(edit));
        returnResult(edit);
        waitFor(() -> (newPhone.substring(0, 3) + "****" + newPhone.substring(7))
                .equals(profileText(profile, R.id.tv_user_center_binging_phone)));
        // The server no longer finds a user under the old phone.
        assertNull(server.state().userByPhone(phone));
    }

    /** What LoginActivity opens when user/thirdpartylogin answers a WeChat user without a phone. */
    @Test
    public void aWeChatUserWithoutPhoneBindsOneAndSetsThePassword() {
        // The union and open ids are built from serial, so each run makes a new WeChat user; that
        // user comes back with an empty login name.
        LoginUser weChatUser = new LoginUser(LoginApi.thirdPartyLogin("union-" + serial, "open-" + serial, "微信用户",
                "", "")).parseUser();
        assertEquals("", weChatUser.getLoginName());
        // Type "1" with the user as model puts the screen in bind mode, which shows the second
        // password field.
        Intent intent = new Intent(app(), UserEditUserInfoPhoneActivity.class).putExtra("type", "1").putExtra("model", weChatUser);
        UserEditUserInfoPhoneActivity bind = start(UserEditUserInfoPhoneActivity.class, intent);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.et_edit_tel_pwd_again).getVisibility());
        String phone = newPhone();
        type(bind, R.id.et_user_edit_phone, phone);
        click(bind, R.id.tv_user_edit_phone_get_code);
        awaitToast("验证码已发送，请注意查收");
        type(bind, R.id.et_user_edit_phone_code, server.state().lastSmsCode(phone, "4"));
        type(bind, R.id.et_user_edit_phone_loginpwd, PWD);
        type(bind, R.id.et_edit_tel_pwd_again, "abc1234");
        click(bind, R.id.tv_user_edit_phone_submit);
        // Mismatched passwords are caught locally with not_same_pwd.
        assertEquals(bind.getString(R.string.not_same_pwd), lastToast());
        type(bind, R.id.et_edit_tel_pwd_again, PWD);
        click(bind, R.id.tv_user_edit_phone_submit);
        // On success the screen finishes and stores the WeChat user's id. The server's user for
        // the new phone has that same id, so the phone was bound to the existing account.
        waitFor(bind::isFinishing);
        assertEquals(weChatUser.getUserId(), UserPrefs.getUserId(bind));
        State.User user = server.state().userByPhone(phone);
        assertEquals(weChatUser.getUserId(), user.userId);
        // the password typed twice is now the login password of the bound phone
        assertEquals(100, JsonUtils.getResultCode(LoginApi.login(phone, PWD, "")));
    }

    @Test
    public void aPushOfTypeMinusOneLogsOutAndLeadsToTheLogin() {
        String phone = newPhone();
        newUser(phone);
        signIn(phone);
        // Feeds a raw JSON payload of type -1 straight to the push receiver.
        PushManager.getInstance().deliverForTest(app(), "{\"id\":1,\"type\":-1,\"title\":\"下线\",\"content\":\"\"}".getBytes());
        // The receiver starts PackageNoSameActivity from the application, and the stored login is
        // already cleared.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PackageNoSameActivity.class.getName(), intent.getComponent().getClassName());
        PackageNoSameActivity notice = start(PackageNoSameActivity.class, intent);
        assertFalse(UserPrefs.isLoggedIn(notice));
        click(notice, R.id.tv_dialog_no_same_car_right);
        Intent toLogin = awaitStarted(notice);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the login screen replaces the
        // whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertTrue(notice.isFinishing());
    }
}
