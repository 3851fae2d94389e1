/*
 * Pays unpaid orders from the list row or the detail screen and checks the server afterwards. A
 * paid order moves from state 1 to 2 and the balance drops by its pay amount, while every refused
 * or unanswered payment leaves both untouched. payFromDetail opens the pay screen through the
 * pending-payment badge and waits for the balance label before returning.
 */
package com.zenvirix.paotui.pay;

import com.alipay.sdk.app.PayTask;
import com.zenvirix.module.setting.ui.SettingSetPayPwdActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.UserOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an errand order: balance with the pay password, its refusals, and the third-party apps,
 * which answer unpaid.
 */
public class PayTest extends PayAreaCase {

    @Test
    public void balancePaysTheOrderFromItsRow() {
        signIn();
        State.Order order = placeOrder("5", "0");
        BigDecimal before = server.state().balance(userId);
        UserOrderActivity orders = openMyOrders(R.id.ll_user_center_my_order);
        tap(row(page(orders, "1"), order.orderId), R.id.tv_order_pay);
        PayActivity pay = next(orders);
        // The label must show the balance read before paying, which proves the screen has loaded
        // it.
        waitFor(() -> shows(pay, R.id.cb_pay_blance, "余额（￥" + before.toPlainString() + "）"));
        click(pay, R.id.tv_pay_sure);
        // 123456 is the seed user's pay password; the popup opens on the pay button.
        enterPayPassword("123456");
        awaitToast("支付成功");
        returnResult(pay);
        assertEquals(2, order(order.orderId).state);
        assertEquals(before.subtract(order.payAmount), server.state().balance(userId));
    }

    @Test
    public void wrongPasswordAndTooSmallBalanceLeaveTheOrderUnpaid() {
        signIn();
        State.Order cheap = placeOrder("5", "0");
        BigDecimal before = server.state().balance(userId);
        PayActivity pay = payFromDetail(cheap);
        click(pay, R.id.tv_pay_sure);
        enterPayPassword("654321");
        awaitToast("支付密码错误");
        // A wrong password keeps the pay screen open for another try.
        assertFalse(pay.isFinishing());
        // the popup's link leads to setting the pay password, for request 10
        click(pay, R.id.tv_pay_sure);
        assertEquals("忘记密码？", text(latestPopup().getContentView(), R.id.tv_psw_find));
        tap(latestPopup().getContentView(), R.id.tv_psw_find);
        ShadowActivity.IntentForResult setPwd = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(SettingSetPayPwdActivity.class.getName(), setPwd.intent.getComponent().getClassName());
        // The set-password screen is started for a result with request code 10.
        assertEquals(10, setPwd.requestCode);

        // 50 km and the largest gratuity cost more than the balance: balance is not preselected,
        // and choosing it is refused before any password is asked
        State.Order dear = placeOrder("50", "100");
        // Guards the premise: if the price ever fell below the balance, the refusals below would
        // test nothing.
        assertTrue(dear.payAmount.compareTo(before) > 0);
        PayActivity pay2 = payFromDetail(dear);
        click(pay2, R.id.tv_pay_sure);
        // Because the balance cannot cover the price, it is not preselected, and a submit without
        // any choice is refused.
        assertEquals("请选择支付方式", lastToast());
        click(pay2, R.id.cb_pay_blance);
        click(pay2, R.id.tv_pay_sure);
        assertEquals("余额不足，请选择其他支付方式", lastToast());
        // The balance is refused before the password popup is shown.
        assertFalse(latestPopup().isShowing());
        assertEquals(1, order(cheap.orderId).state);
        assertEquals(1, order(dear.orderId).state);
        assertEquals(before, server.state().balance(userId));
    }

    @Test
    public void weChatAndAlipayAnswerUnpaid() {
        signIn();
        State.Order order = placeOrder("5", "0");
        BigDecimal before = server.state().balance(userId);
        PayActivity pay = payFromDetail(order);
        click(pay, R.id.cb_pay_type_wechat);
        click(pay, R.id.tv_pay_sure);
        assertEquals("请先安装微信", lastToast());
        install("com.tencent.mm");
        click(pay, R.id.tv_pay_sure);
        awaitToast("当前微信版本不支持支付");
        assertFalse(pay.isFinishing());

        click(pay, R.id.cb_pay_type_alipay);
        click(pay, R.id.tv_pay_sure);
        assertEquals("请先安装支付宝", lastToast());
        install("com.eg.android.AlipayGphone");
        // PayTask is told to answer not paid, so the screen closes without the order changing
        // state.
        PayTask.answerPaidForTest(false);
        click(pay, R.id.tv_pay_sure);
        // the cashier hands out the Alipay order; Alipay answers "cancelled" and the screen closes
        waitFor(pay::isFinishing);
        assertEquals(1, order(order.orderId).state);
        assertEquals(before, server.state().balance(userId));
    }

    private PayActivity payFromDetail(State.Order order) {
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_payment);
        OrderDetailActivity detail = openDetail(orders, page(orders, "1"), order.orderId);
        click(detail, R.id.tv_order_detail_pay);
        PayActivity pay = next(detail);
        // Only the prefix is checked because the balance amount is not known here.
        waitFor(() -> shows(pay, R.id.cb_pay_blance, "余额（"));
        return pay;
    }
}
