/*
 * Drives the goods-bill flow end to end against a stub server. A bill is posted into the server
 * state, and the signed-in user scans the rider's id from the profile tab. The resulting goods
 * menu is then either paid online with balance or marked as paid offline. The scan is simulated by
 * feeding a synthetic camera frame to the capture screen. Each test signs in before scanning, then
 * checks the order's goods pay type and the user's balance on the server.
 */
package com.zenvirix.paotui.pay;

import android.Manifest;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.order.OrderGoodsMenuActivity;
import com.zenvirix.utils.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning the rider's QR code from the profile tab opens the bill of the goods the rider bought,
 * which is paid online (balance, pay mark 2) or marked as paid to the rider.
 */
public class GoodsMenuTest extends PayAreaCase {

    @Test
    public void scannedRidersBillIsPaidOnlineWithBalance() {
        signIn();
        State.Order order = riderPostsBill("矿泉水", "3.50");
        // The balance is read before paying so the later check is exact: with 3.50 charged, it
        // must end at before minus 3.50.
        BigDecimal before = server.state().balance(userId);
        OrderGoodsMenuActivity menu = scan(order.riderId);
        assertTrue(visibleTexts(menu.getWindow().getDecorView()).containsAll(
                Arrays.asList("矿泉水", "￥3.50", "商品合计：￥3.50")));
        click(menu, R.id.tv_goods_menu_pay_online);
        PayActivity pay = next(menu);
        // Waits for the balance option's label before confirming, so the confirm click acts on a
        // loaded pay screen.
        waitFor(() -> shows(pay, R.id.cb_pay_blance, "余额（"));
        click(pay, R.id.tv_pay_sure);
        enterPayPassword("123456");
        awaitToast("支付成功");
        // The menu is checked as finishing only after the pay screen's result has been returned to
        // it.
        returnResult(pay);
        assertTrue(menu.isFinishing());
        // A balance payment must leave goods pay type "3" on the server order.
        assertEquals("3", order(order.orderId).goodsPayType);
        assertEquals(before.subtract(new BigDecimal("3.50")), server.state().balance(userId));
    }

    @Test
    public void billPaidToTheRiderIsMarkedOfflineAndThenNoBillIsLeft() {
        signIn();
        State.Order order = riderPostsBill("面包", "8.00");
        BigDecimal before = server.state().balance(userId);
        OrderGoodsMenuActivity menu = scan(order.riderId);
        click(menu, R.id.tv_goods_menu_pay_offline);
        awaitToast("已确认线下支付");
        assertTrue(menu.isFinishing());
        // Confirming offline must leave goods pay type "1" and an unchanged balance.
        assertEquals("1", order(order.orderId).goodsPayType);
        assertEquals(before, server.state().balance(userId));

        // Scanning the same rider again must find no open bill, so the empty text shows and no
        // online-pay button exists.
        OrderGoodsMenuActivity again = scan(order.riderId);
        assertTrue(visibleTexts(again.getWindow().getDecorView()).contains("暂无数据"));
        assertNull(again.findViewById(R.id.tv_goods_menu_pay_online));
    }

    /** A buy order taken by a rider, who posts the bill of the goods bought. */
    private State.Order riderPostsBill(String goods, String price) {
        State.Order order = placeOrder("1", "5", "0");
        server.state().advanceOrder(order.orderId, 4);
        server.state().postGoodsBill(order.orderId, goods, price);
        return order;
    }

    /** Profile tab, scan: the camera's preview shows the rider's QR code. */
    private OrderGoodsMenuActivity scan(String riderId) {
        // Camera permission is granted before the scanner is reached, since the capture screen
        // uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        // Child 4 of the tab container is clicked, and the helper then waits for the scan icon to
        // be present.
        main.getTabContainer().getChildAt(4).performClick();
        waitFor(() -> main.findViewById(R.id.img_user_center_scan) != null);
        click(main, R.id.img_user_center_scan);
        CaptureActivity capture = next(main);
        // The camera is opened here only to read its preview size, so the synthetic frame matches
        // the size the capture screen expects.
        Camera camera = Camera.open();
        capture.onPreviewFrame(frameShowing(riderId, camera.getParameters().getPreviewSize()), camera);
        camera.release();
        returnResult(capture);
        OrderGoodsMenuActivity menu = next(main);
        // Either the amount view or the empty text ends the wait, so this helper serves both the
        // bill and no-bill cases.
        waitFor(() -> menu.findViewById(R.id.tv_goods_menu_amount) != null
                || visibleTexts(menu.getWindow().getDecorView()).contains("暂无数据"));
        return menu;
    }

    /** An NV21 preview frame whose luminance shows the QR code of the text on a white ground. */
    private static byte[] frameShowing(String text, Camera.Size size) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            // NV21 holds width*height luminance bytes followed by half as many chroma bytes, e.g.
            // 640x480 gives 307200 + 153600 = 460800; filling with 128 leaves the chroma neutral.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            // These offsets centre the 240x240 code; a frame smaller than the code gives negative
            // offsets and the code is cropped.
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    int cx = x - left;
                    int cy = y - top;
                    boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                    // Only the luminance plane is written: dark modules become 16 and everything
                    // else 235.
                    frame[y * size.width + x] = (byte) (dark ? 16 : 235);
                }
            }
            return frame;
        } catch (WriterException e) {
            // An encoding failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
