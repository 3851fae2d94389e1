/*
 * Drives the wallet screens against the server's state. Each test opens the wallet through
 * WalletCase.wallet(), acts with taps and typed text, and checks toasts, shown texts and the
 * balance the server holds. Some tests first add accounts or withdrawals straight through the
 * app's API classes, so the screens open with data already there. Shared values that a test
 * changes, such as the user's pay password or the server address property, are put back in finally
 * blocks or right after use, since other tests read the same state.
 */
package com.zenvirix.paotui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.alipay.sdk.app.PayTask;
import com.zenvirix.module.setting.ui.SettingSetPayPwdActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.base.account.AccountApi;
import com.zenvirix.paotui.base.account.ui.AccountAddActivity;
import com.zenvirix.paotui.base.account.ui.AccountRechargeActivity;
import com.zenvirix.paotui.model2.BankAccount;
import com.zenvirix.paotui.ui.user.UserAccountChangereCordActivity;
import com.zenvirix.paotui.ui.user.UserWalletAccountManageActivity;
import com.zenvirix.paotui.ui.user.UserWalletActivity;
import com.zenvirix.paotui.ui.user.UserWalletWithdrawalsActivity;
import com.zenvirix.paotui.ui.user.UserWithdrawalsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet from the profile tab: balance, recharge, withdrawal with the pay password, the
 * withdrawal accounts and the two record lists.
 */
public class WalletTest extends WalletCase {

    /**
     * Formats an amount the way the screens show money: two decimals, rounded half up, without
     * exponent notation. For example, 12.345 gives 12.35 and 20 gives 20.00.
     */
    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    @Test
    public void walletShowsTheBalanceAndWithoutPayPasswordOffersToSetOne() {
        State.User user = server.state().userByPhone(PHONE);
        // The pay password is cleared on the server's user so the wallet finds none. The finally
        // block puts the saved one back so later tests can pay.
        String payPassword = user.payPassword;
        user.payPassword = "";
        try {
            UserWalletActivity wallet = wallet();
            // The shown balance must equal the server's balance in the two-decimal format.
            assertEquals(money(server.state().balance(userId())), text(wallet, R.id.tv_user_wallet_index_balance));
            click(wallet, R.id.tv_user_wallet_withdrawals);
            // With no pay password, tapping withdraw shows a dialog holding the hint string. Its
            // 确定 button must start the screen that sets a password.
            assertTrue(visibleTexts(latestDialog().getWindow().getDecorView())
                    .contains(wallet.getString(R.string.fund_transfer_no_pay_pwd_hint)));
            clickText(latestDialog().getWindow().getDecorView(), "确定");
            // Only the intent the wallet started is checked, by class name.
            assertEquals(SettingSetPayPwdActivity.class.getName(), awaitStarted(wallet).getComponent().getClassName());
        } finally {
            user.payPassword = payPassword;
        }
    }

    @Test
    public void rechargeSendsTheChosenPayTypeToItsPayment() {
        // The balance is read before any step, to compare with the end state: a recharge must not
        // change it.
        BigDecimal before = server.state().balance(userId());
        UserWalletActivity wallet = wallet();
        click(wallet, R.id.tv_user_wallet_addrecharge);
        AccountRechargeActivity recharge = next(wallet);
        assertEquals("当前余额：￥" + money(before), text(recharge, R.id.tv_recharge_fees));
        // An empty amount and then 0 each get their own toast before any payment is tried.
        click(recharge, R.id.tv_recharge_sure);
        assertEquals(recharge.getString(R.string.recharge_hint), lastToast());
        type(recharge, R.id.et_recharge_amount, "0");
        click(recharge, R.id.tv_recharge_sure);
        assertEquals(recharge.getString(R.string.recharge_is_zero), lastToast());
        // a pasted text with two dots is refused; a keyboard's dot that comes as a span counts as a dot
        type(recharge, R.id.et_recharge_amount, "1.2.3");
        assertEquals("", text(recharge, R.id.et_recharge_amount));
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).append(new SpannableString("."));
        // A single dot appended to the empty field comes out as 0., so the field shows 0. and not
        // a bare dot.
        assertEquals("0.", text(recharge, R.id.et_recharge_amount));
        type(recharge, R.id.et_recharge_amount, "50");
        click(recharge, R.id.tv_recharge_sure); // WeChat is checked at first
        assertEquals("请先安装微信", lastToast());
        // After install the same tap gets past the installed check and on to the payment request.
        install("com.tencent.mm");
        click(recharge, R.id.tv_recharge_sure);
        awaitToast("当前微信版本不支持支付"); // the WeChat stand-in's answer to pay_type 2's payload
        // Clicking the radio button checks it, so the next tap pays the other way.
        recharge.findViewById(R.id.rb_recharge_alipay_pay).performClick();
        click(recharge, R.id.tv_recharge_sure);
        assertEquals("请先安装支付宝", lastToast());
        install("com.eg.android.AlipayGphone");
        // PayTask is told to answer paid, and is reset in finally so a failed assertion does not
        // leave it answering paid for other tests.
        PayTask.answerPaidForTest(true);
        try {
            click(recharge, R.id.tv_recharge_sure);
            returnResult(recharge);
            assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // paid at Alipay: the balance grows only when Alipay tells the server
        assertEquals(before, server.state().balance(userId()));
    }

    /**
     * A bare PackageInfo with only the package name is enough for the shadow package manager to
     * report the package as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void withdrawToAnAddedBankCardWithThePayPassword() {
        // Every amount below is checked against this starting balance.
        BigDecimal before = server.state().balance(userId());
        UserWalletActivity wallet = wallet();
        click(wallet, R.id.tv_user_wallet_withdrawals);
        // opened while the network is down: the failed state, whose tap loads the page
        String url = System.getProperty("paotui.server");
        System.setProperty("paotui.server", "http://127.0.0.1:9");
        UserWalletWithdrawalsActivity withdraw = next(wallet);
        waitFor(() -> withdraw.getString(R.string.hh_load_failed).equals(text(withdraw, R.id.hh_tv_loadding)));
        System.setProperty("paotui.server", url);
        // Tapping the failure image retries the load. The submit button becomes tappable only
        // after the page has loaded.
        click(withdraw, R.id.hh_img_loadding);
        awaitTappable(withdraw, R.id.tv_submit_withdrawals);
        // the most that can go with its fee: 200.00 gives 198.80 (fee 1.19)
        String most = text(withdraw, R.id.tv_user_wallet_withdrawals_fees).replace("可提现金额：￥", "");
        // The fee rate is 0.6%. For 198.80: 198.80 × 0.006 = 1.1928, which rounds to 1.19, and
        // 198.80 + 1.19 = 199.99, within a 200.00 balance.
        BigDecimal mostFee = new BigDecimal(most).multiply(new BigDecimal("0.006")).setScale(2, RoundingMode.HALF_UP);
        assertTrue(new BigDecimal(most).add(mostFee).compareTo(before) <= 0);
        click(withdraw, R.id.tv_submit_withdrawals);
        // Submitting before any amount is typed gives the zero-amount toast.
        assertEquals(withdraw.getString(R.string.withdraw_count_not_0), lastToast());
        // choose: the account list, where "+" adds a bank card
        click(withdraw, R.id.ll_wallet_withdrawals_choose_account);
        UserWalletAccountManageActivity accounts = next(withdraw);
        awaitTappable(accounts, R.id.hh_ll_top_more);
        click(accounts, R.id.hh_ll_top_more);
        AccountAddActivity add = next(accounts);
        click(add, R.id.tv_account_add_get_code);
        // Polls until the server has recorded a code for this phone and kind "21", then types that
        // code.
        waitFor(() -> server.state().lastSmsCode(PHONE, "21") != null);
        type(add, R.id.et_account_add_ver_code, server.state().lastSmsCode(PHONE, "21"));
        type(add, R.id.et_account_add_num, "6222021234567890");
        type(add, R.id.et_account_add_bank_open_bank, "西湖支行");
        type(add, R.id.et_account_add_bank_name, "工商银行");
        type(add, R.id.et_account_add_user_name, "张三");
        click(add, R.id.tv_account_add_sure);
        returnResult(add);
        ListView list = list(accounts);
        // The new card is expected as the last row, shown in groups of four digits, so the wait
        // compares the formatted number.
        waitFor(() -> "6222 0212 3456 7890".equals(((BankAccount) item(list, rows(list) - 1)).getUserAccount()));
        tapRow(list, rows(list) - 1);
        returnResult(accounts);
        // The chosen card shows its first six and last four digits with the middle masked.
        assertEquals("622202****7890", text(withdraw, R.id.tv_user_wallet_withdrawals_account_num));
        // over the balance: clamped to the most
        type(withdraw, R.id.et_wallet_withdrawals_amount, "100000");
        // An amount over the most gives a toast, and the field's text is replaced with the most
        // read earlier.
        assertEquals(withdraw.getString(R.string.wallet_promote_amount_less_fee), lastToast());
        assertEquals(most, text(withdraw, R.id.et_wallet_withdrawals_amount));
        type(withdraw, R.id.et_wallet_withdrawals_amount, "10");
        // 10 × 0.006 = 0.06, so a paid withdrawal of 10 takes 10.06 in all.
        assertEquals("手续费：￥0.06", text(withdraw, R.id.tv_wallet_withdrawals_rate));
        click(withdraw, R.id.tv_submit_withdrawals);
        // A wrong password gets its toast and leaves the server's balance untouched; submit is
        // then tapped again for the right one.
        enterPayPassword("654321");
        awaitToast("支付密码错误");
        assertEquals(before, server.state().balance(userId()));
        click(withdraw, R.id.tv_submit_withdrawals);
        enterPayPassword("123456");
        returnResult(withdraw);
        BigDecimal after = before.subtract(new BigDecimal("10.06"));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale:
        // 189.94 and 189.940 are equal only by compareTo.
        assertEquals(0, after.compareTo(server.state().balance(userId())));
        // The wallet screen refreshes its balance after the withdrawal screen returns, so the
        // check waits until it shows the new amount.
        waitFor(() -> money(after).equals(text(wallet, R.id.tv_user_wallet_index_balance)));
    }

    /** The account page of the add screen for position 0 bank card, 1 Alipay, 2 WeChat. */
    private static View page(AccountAddActivity add, int position) {
        // Each page fragment holds a 1-based position argument, hence position + 1. A fragment
        // with no arguments makes getArguments() return null and throws here.
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == position + 1) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Sets one field, submits the page and asserts the toast. Fields set by earlier calls stay, so
     * a run of calls steps through the required fields in order.
     */
    private void submitWith(View page, int field, String text, String toast) {
        ((EditText) page.findViewById(field)).setText(text);
        page.findViewById(R.id.tv_account_add_sure).performClick();
        idle();
        assertEquals(toast, lastToast());
    }

    /** Gets the SMS code, picks the pay-code photo through the picker and submits the filled page. */
    private void addPayAccount(AccountAddActivity add, View page, String number, String name) throws Exception {
        page.findViewById(R.id.tv_account_add_get_code).performClick();
        waitFor(() -> server.state().lastSmsCode(PHONE, "21") != null);
        ((EditText) page.findViewById(R.id.et_account_add_ver_code)).setText(server.state().lastSmsCode(PHONE, "21"));
        ((EditText) page.findViewById(R.id.et_account_add_num)).setText(number);
        // A small JPEG in the app's cache, named after the account number so each page uses its
        // own file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), number + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Storage and camera permissions are granted first, so the tap on the pay-code image can
        // go on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page.findViewById(R.id.img_user_wallet_account_add_pay_code).performClick();
        Intent picker = awaitStarted(add);
        assertEquals(HHSelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker screen is never run. Its result is delivered straight to the add screen with
        // the photo path as a one-item list under flag_result.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        idle();
        // With everything else filled, an empty name must give its toast. The name is then set and
        // the page submitted for real.
        submitWith(page, R.id.et_account_add_user_name, "", "请输入姓名");
        ((EditText) page.findViewById(R.id.et_account_add_user_name)).setText(name);
        page.findViewById(R.id.tv_account_add_sure).performClick();
        returnResult(add);
    }

    @Test
    public void addAccountsOfEachTypeWithTheirChecks() throws Exception {
        UserWalletActivity wallet = wallet();
        click(wallet, R.id.tv_user_wallet_withdrawals_accounts);
        UserWalletAccountManageActivity accounts = next(wallet);
        awaitTappable(accounts, R.id.hh_ll_top_more);
        click(accounts, R.id.hh_ll_top_more);
        AccountAddActivity add = next(accounts);
        // The bank card page is position 0. Each submitWith fills one more field, so each toast
        // names the next missing field.
        View bank = page(add, 0);
        submitWith(bank, R.id.et_account_add_ver_code, "", "请输入验证码");
        submitWith(bank, R.id.et_account_add_ver_code, "123456", "请输入银行卡号");
        // A short number gets the wrong-number toast and shows in groups of four: 62220212 becomes
        // 6222 0212.
        submitWith(bank, R.id.et_account_add_num, "62220212", "请输入正确的银行卡号");
        assertEquals("6222 0212", ((EditText) bank.findViewById(R.id.et_account_add_num)).getText().toString());
        submitWith(bank, R.id.et_account_add_num, "6222021234567890", "请输入开户行");
        submitWith(bank, R.id.et_account_add_bank_open_bank, "西湖支行", "请输入银行名称");

        // Checking the radio button shows the second page, which page(add, 1) finds by its
        // argument.
        add.findViewById(R.id.rb_account_add_alipay).performClick();
        View alipay = page(add, 1);
        // The typed code only gets past the code check to reach the account and photo checks.
        // addPayAccount later types the real code.
        submitWith(alipay, R.id.et_account_add_ver_code, "123456", "请输入支付宝账号");
        submitWith(alipay, R.id.et_account_add_num, "pay@example.com", "请上传支付宝收款码");
        addPayAccount(add, alipay, "pay@example.com", "王五");
        ListView list = list(accounts);
        waitFor(() -> "pay@example.com".equals(((BankAccount) item(list, rows(list) - 1)).getUserAccount()));
        // The list reads the type back from the server: "1" for the second page's account, and "2"
        // for the third page's below.
        assertEquals("1", ((BankAccount) item(list, rows(list) - 1)).getAccountType());

        // A new add screen is opened from the list for the third kind.
        click(accounts, R.id.hh_ll_top_more);
        AccountAddActivity again = next(accounts);
        again.findViewById(R.id.rb_account_add_wechat).performClick();
        View wechat = page(again, 2);
        submitWith(wechat, R.id.et_account_add_ver_code, "123456", "请输入微信账号");
        submitWith(wechat, R.id.et_account_add_num, "wx_wangwu", "请上传微信收款码");
        addPayAccount(again, wechat, "wx_wangwu", "王五");
        waitFor(() -> "wx_wangwu".equals(((BankAccount) item(list, rows(list) - 1)).getUserAccount()));
        assertEquals("2", ((BankAccount) item(list, rows(list) - 1)).getAccountType());
    }

    /** A withdrawal account added (and chosen as default or not) the way the add screen sends it. */
    private static BankAccount addAccount(String type, String number, String isDefault) {
        // Asks the server for a code and reads it back from the state, so the account is added
        // with a valid code without any screen.
        LoginApi.sendVerifyCode(PHONE, "21");
        AccountApi.addAccount(userId(), server.state().lastSmsCode(PHONE, "21"), number, type, "李四", isDefault,
                "", "", "");
        // The last entry of page 1 is returned as the new account, the same place the screen tests
        // look for a newly added one.
        List<BankAccount> all = new BankAccount(UserApi.accountList(userId(), 1)).parseList();
        return all.get(all.size() - 1);
    }

    /**
     * Finds the row by account id instead of position, so it still works if rows move after a
     * reload. Returns -1 when the account is not listed.
     */
    private static int rowOf(ListView list, BankAccount account) {
        for (int i = 0; i < rows(list); i++) {
            if (account.getUserAccountId().equals(((BankAccount) item(list, i)).getUserAccountId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void accountsSetTheDefaultAndDeleteAllButTheDefault() {
        BankAccount first = addAccount("1", "first@example.com", "1");
        BankAccount second = addAccount("2", "wx_second", "0");
        UserWalletActivity wallet = wallet();
        click(wallet, R.id.tv_user_wallet_withdrawals_accounts);
        UserWalletAccountManageActivity accounts = next(wallet);
        ListView list = list(accounts);
        // row() builds a fresh row on each call, so it is rebuilt after every change to read the
        // current data and click its buttons.
        row(list, rowOf(list, second)).findViewById(R.id.tv_user_wallet_default).performClick();
        // Waits for the list to reload with second marked as the default ("1").
        waitFor(() -> "1".equals(((BankAccount) item(list, rowOf(list, second))).getIsDefault()));
        row(list, rowOf(list, second)).findViewById(R.id.tv_user_wallet_account_del).performClick();
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        // second is now the default, so its delete is refused with a toast after the confirm.
        assertEquals(accounts.getString(R.string.account_default_not_del), lastToast());
        row(list, rowOf(list, first)).findViewById(R.id.tv_user_wallet_account_del).performClick();
        // first is no longer the default, so its delete asks for confirmation with the delete
        // text, and after 确定 it must leave the list.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(accounts.getString(R.string.account_is_del)));
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> rowOf(list, first) < 0);
    }

    @Test
    public void recordsListTheWithdrawalAndTheBalanceChange() {
        BankAccount account = addAccount("1", "records@example.com", "0");
        // A withdrawal of 20 is made straight through the API with the pay password the screen
        // test accepts, so both record lists have an entry before the screens open.
        UserApi.addWithdrawals(account.getUserAccountId(), userId(), "20", "123456");
        UserWalletActivity wallet = wallet();
        click(wallet, R.id.tv_user_wallet_withdrawals_list);
        UserWithdrawalsListActivity withdrawals = next(wallet);
        List<String> row = texts(row(list(withdrawals), 0));
        // The new withdrawal must be row 0, showing -20.00 and the in-progress status. The row's
        // texts serve as the failure message.
        assertTrue(row.toString(), row.contains("-20.00") && row.contains(withdrawals.getString(R.string.withdrawals_dealing)));
        // The wallet screen is tapped directly while the withdrawals screen stays open.
        click(wallet, R.id.tv_user_wallet_withdrawals_changere_cord);
        UserAccountChangereCordActivity changes = next(wallet);
        BigDecimal balance = server.state().balance(userId());
        row = texts(row(list(changes), 0));
        // 20.12 is the 20 withdrawn plus its 0.6% fee of 0.12. Row 0 must also show the balance
        // after the change, which equals the server's current balance.
        assertTrue(row.toString(), row.contains("提现") && row.contains("20.12") && row.contains("￥" + money(balance)));
    }
}
