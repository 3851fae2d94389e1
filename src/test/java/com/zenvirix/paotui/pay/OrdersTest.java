/*
 * Drives the "my orders" screens end to end under Robolectric against the stub server. Each test
 * signs in (or registers a user), places orders straight through OrderApi, and moves them along on
 * the server with advanceOrder. It then opens the order list from a user-center shortcut and acts
 * on rows and on the detail screen. PayAreaCase's helpers find a state page, a row and the detail,
 * while the private helpers here lay lists out and fake scrolling and pulling, since no real
 * layout or touch happens in the test. Holds on stub-server requests make a response arrive late,
 * to check what the screens do with an answer that comes after the user moved on.
 */
package com.zenvirix.paotui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.AppApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.rider.GalleryImage;
import com.zenvirix.paotui.rider.OrderDetail;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.order.OrderCommentActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.UserOrderActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.tencent.mapsdk.raster.model.LatLng;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following errand orders from "my orders": the list by state, the detail, cancel, delete,
 * comment, re-order, dialling and map navigation.
 */
public class OrdersTest extends PayAreaCase {

    @Test
    public void listShowsTheUnpaidOrderAndItsDetail() throws IOException {
        signIn();
        File photo = File.createTempFile("goods", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // A send order (type "2") of 5 km with no gratuity, carrying the temporary JPEG as its one
        // photo; the server's record of it comes back.
        State.Order order = placeOrder("2", "5", "0", photo.getPath());
        // a help order (type 4): the service's place only, as the help tab places it
        OrderApi.addOrder(userId, "0", "0", "0", "0", "排队挂号", "4", "0", "", "", "", "", "", "", "西湖文化广场", "3号楼",
                "13900002222", "李四", "120.166", "30.278", "0", "2024-05-01 10:30:00", "0", "42", new ArrayList<>());
        // Index 0 is the order just placed, because the server lists newest first, the same way
        // placeOrder picks its record.
        State.Order help = server.state().orders(userId).get(0);
        UserOrderActivity orders = openMyOrders(R.id.ll_user_center_my_order);
        // Page "1" is the unpaid filter; an unpaid row offers pay and cancel but neither delete
        // nor comment.
        View row = row(page(orders, "1"), order.orderId);
        assertTrue(visibleTexts(row).containsAll(Arrays.asList("待支付", "武林广场1号门", "西湖文化广场3号楼")));
        assertTrue(row.findViewById(R.id.tv_order_pay).isShown() && row.findViewById(R.id.tv_order_cancel).isShown());
        assertFalse(row.findViewById(R.id.tv_order_delete).isShown() || row.findViewById(R.id.tv_order_comment).isShown());

        OrderDetailActivity detail = openDetail(orders, page(orders, "1"), order.orderId);
        assertEquals(order.orderSn, text(detail, R.id.tv_order_detail_number));
        assertEquals("待支付", text(detail, R.id.tv_order_detail_state));
        assertEquals("武林广场1号门", text(detail, R.id.tv_order_catch_address));
        assertEquals("西湖文化广场3号楼", text(detail, R.id.tv_order_send_address));
        // The price label is the yuan sign followed by the server's pay amount in plain notation,
        // so no exponent form can slip in.
        assertEquals("￥" + order.payAmount.toPlainString(), text(detail, R.id.tv_order_detail_actual_price));
        assertTrue(detail.findViewById(R.id.tv_order_detail_pay).isShown());
        assertFalse(detail.findViewById(R.id.tv_order_detail_delete).isShown());
        // the order's photo opens in the image browser
        GridView gallery = detail.findViewById(R.id.gl_order_detail_gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        // getView with a null convertView builds a fresh item view for position 0; the click opens
        // the image browser, whose intent carries the images under flag_image_list.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        ArrayList<?> images = (ArrayList<?>) browse.getSerializableExtra("flag_image_list");
        assertEquals(order.gallery.get(0), ((GalleryImage) images.get(0)).getBigImg());
        // the route line runs from the pickup to the delivery place
        List<LatLng> route = lines(detail.findViewById(R.id.tc_order_detail_map)).get(0);
        assertEquals(2, route.size());
        // The first point is placeOrder's pickup latitude 30.2722 and the second its delivery
        // point at 30.278, 120.166.
        assertEquals(30.2722, route.get(0).getLatitude(), 1e-6);
        assertEquals(30.278, route.get(1).getLatitude(), 1e-6);
        assertEquals(120.166, route.get(1).getLongitude(), 1e-6);
        // a help order has no start point, and its map no line
        OrderDetailActivity helpDetail = openDetail(orders, page(orders, "1"), help.orderId);
        assertTrue(lines(helpDetail.findViewById(R.id.tc_order_detail_map)).isEmpty());
    }

    @Test
    public void cancelRefundsAPaidOrderAndIsRefusedOnceARiderAccepted() {
        signIn();
        State.Order paid = placeOrder("5", "0");
        State.Order accepted = placeOrder("6", "0");
        // Both orders are paid from the balance through the cashier call with pay password 123456
        // before the list opens, so both sit on page "2".
        AppApi.hybridPayCashier(paid.orderSn, "1", "1", "123456");
        AppApi.hybridPayCashier(accepted.orderSn, "1", "1", "123456");
        BigDecimal before = server.state().balance(userId);
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_deliver);
        tap(row(page(orders, "2"), paid.orderId), R.id.tv_order_cancel);
        confirm();
        awaitToast("订单已取消");
        // State 8 is cancelled, and the whole pay amount goes back to the balance.
        assertEquals(8, order(paid.orderId).state);
        assertEquals(before.add(paid.payAmount), server.state().balance(userId));

        // the page still offers cancel, but meanwhile a rider took the order
        View row = row(page(orders, "2"), accepted.orderId);
        // The row was taken before the server moves the order to state 3, so the page still shows
        // a cancel button; the server's refusal must leave the order at 3.
        server.state().advanceOrder(accepted.orderId, 3);
        tap(row, R.id.tv_order_cancel);
        confirm();
        awaitToast("骑手已接单，订单不能取消");
        assertEquals(3, order(accepted.orderId).state);
    }

    @Test
    public void deleteFromTheDetailOfACancelledOrder() {
        signIn();
        State.Order order = placeOrder("5", "0");
        OrderApi.cancelOrder(userId, order.orderId);
        UserOrderActivity orders = openMyOrders(R.id.ll_user_center_my_order);
        RadioGroup tabs = orders.findViewById(R.id.rg_order_list);
        // Child 4 of the tab group is the cancelled filter, whose page is "8".
        tabs.check(tabs.getChildAt(4).getId());
        idle();
        ListView list = page(orders, "8");
        assertTrue(row(list, order.orderId).findViewById(R.id.tv_order_delete).isShown());
        OrderDetailActivity detail = openDetail(orders, list, order.orderId);
        assertEquals("已取消", text(detail, R.id.tv_order_detail_state));
        click(detail, R.id.tv_order_detail_delete);
        confirm();
        awaitToast("删除成功");
        returnResult(detail);
        assertTrue(order(order.orderId).deleted);
        // Deleting marks the server record deleted, and the detail hands RESULT_OK back to the
        // list.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void commentOnAFinishedOrderRatesIt() {
        signIn();
        State.Order order = placeOrder("5", "0");
        // State 6 is a finished order awaiting its comment; the pending-evaluate badge opens page
        // "6".
        server.state().advanceOrder(order.orderId, 6);
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_evaluate);
        tap(row(page(orders, "6"), order.orderId), R.id.tv_order_comment);
        OrderCommentActivity comment = next(orders);
        click(comment, R.id.tv_order_comment_sure);
        // A submit before any rating is refused with a toast asking for a score; after a rating of
        // 4 and a text, the order moves to 7 and keeps the score as the string "4".
        assertEquals("请为骑手打分", lastToast());
        ((RatingBar) comment.findViewById(R.id.rb_order_comment_score)).setRating(4);
        type(comment, R.id.et_order_comment_content, "准时送达");
        click(comment, R.id.tv_order_comment_sure);
        awaitToast("评价成功");
        returnResult(comment);
        assertEquals(7, order(order.orderId).state);
        assertEquals("4", order(order.orderId).score);
        assertEquals("准时送达", order(order.orderId).comment);
    }

    @Test
    public void reorderFromTheDetailFillsTheMainScreensTab() {
        signIn();
        State.Order order = placeOrder("5", "0");
        server.state().advanceOrder(order.orderId, 6);
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_evaluate);
        OrderDetailActivity detail = openDetail(orders, page(orders, "6"), order.orderId);
        click(detail, R.id.tv_order_detail_again);
        // "Again" closes both the detail and the list, but keeps the main screen that openMyOrders
        // started.
        assertTrue(detail.isFinishing() && orders.isFinishing());
        assertFalse(main.isFinishing());
        // a send order (type 2) goes back to the send tab, filled with its two addresses
        assertTrue(((RadioButton) main.getTabContainer().getChildAt(1)).isChecked());
        // The send tab's view may not exist until its fragment is built, hence the null check
        // before reading it. The send address is the order's delivery place and the catch address
        // its pickup.
        waitFor(() -> main.findViewById(R.id.tv_order_send_send_address) != null
                && "西湖文化广场".equals(text(main, R.id.tv_order_send_send_address)));
        assertEquals("武林广场", text(main, R.id.tv_order_send_catch_address));
    }

    @Test
    public void reorderOfABuyOrderAtAnAddressShowsThePlacesPhoneAndKeepsTheBuyers() {
        signIn();
        // Type "1" is a buy order. The refilled buy tab shows the pickup place's phone
        // 13900001111, while the buyer's phone stays the signed-in PHONE rather than the order's
        // delivery phone.
        MainActivity main = reorder(placeOrder("1", "5", "0"));
        waitFor(() -> main.findViewById(R.id.tv_order_buy_catch_address) != null
                && "武林广场".equals(text(main, R.id.tv_order_buy_catch_address)));
        assertEquals("13900001111", text(main, R.id.tv_order_buy_catch_telphone));
        assertEquals(PHONE, text(main, R.id.tv_order_buy_tel));
    }

    @Test
    public void reorderOfASendOrderWithNoGoodsClassesOnOfferIsPlacedWithItsRoutesDistance() {
        signIn();
        // setGoodsClasses returns the classes it replaced. They are put back in finally because
        // the server field is static and outlives this test.
        JSONArray classes = server.state().setGoodsClasses("2", new JSONArray());
        try {
            State.Order order = reorderAndPlace(placeOrder("5", "0"), R.id.tv_order_send_detail, R.id.tv_order_send);
            // With no classes on offer, the order goes out with goods_class_id "0".
            assertEquals("0", order.form.get("goods_class_id"));
        } finally {
            server.state().setGoodsClasses("2", classes);
        }
    }

    @Test
    public void reorderOfADriveOrderIsPlacedWithItsRoutesDistance() {
        signIn();
        assertEquals("3", reorderAndPlace(placeOrder("3", "5", "0"), R.id.tv_order_drive_detail, R.id.tv_order_drive).type);
    }

    @Test
    public void aLaterPageComesOnceAndAReloadStartsAgainFromTheFirst() {
        // A fresh user is set as signed in by hand, so the list holds exactly these orders: 35
        // placed, the first of them the oldest.
        State.User user = registerUser();
        userId = user.userId;
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "user_id", userId);
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "login_name", user.loginName);
        State.Order oldest = placeOrder("5", "0");
        for (int i = 1; i < 35; i++) {
            placeOrder("5", "0");
        }
        UserOrderActivity orders = openMyOrders(R.id.ll_user_center_my_order);
        ListView list = page(orders, "1");
        // The first page holds 30 rows; the other five wait for page 2.
        waitFor(() -> rows(list) == 30);
        // The list's scroll listener, taken from its shadow, is what asks for the next page when
        // scrolling stops at the end.
        AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
        // the second page is on its way when the user pulls the list down for the newest order:
        // the second page, late, is not shown
        StubServer.Hold slow = server.hold("order/ordergetlistuser", "order_state", "1", "page", "2");
        try {
            stopAtTheEnd(list, scrolling);
            waitFor(() -> slow.waiting() == 1);
            State.Order newest = placeOrder("5", "0");
            // setSelection and layout bring the list to its top, and setFirstVisibleItem records
            // that on the refresh list, so the pull below starts from the top.
            list.setSelection(0);
            layout(list);
            ((HHRefreshListView) list).setFirstVisibleItem(0);
            pull(list);
            // The refresh has come back once the first item after the header views is the newest
            // order.
            waitFor(() -> newest.orderId.equals(((OrderDetail) list.getItemAtPosition(list.getHeaderViewsCount())).getOrderId()));
        } finally {
            slow.release();
        }
        // After release the late page-2 answer arrives, and settle and idle let it be handled. The
        // list must still hold only the refreshed first page of 30.
        settle();
        idle();
        assertEquals(30, rows(list));
        // the user stops at the end twice while the second page is on its way: it comes, once
        StubServer.Hold slowAgain = server.hold("order/ordergetlistuser", "order_state", "1", "page", "2");
        try {
            stopAtTheEnd(list, scrolling);
            waitFor(() -> slowAgain.waiting() == 1);
            // A second stop at the end while page 2 is held must not add it twice: 36 rows (the 35
            // first orders plus the newest) means it was added exactly once.
            scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } finally {
            slowAgain.release();
        }
        waitFor(() -> rows(list) == 36);
        // back from an order's pay screen the list loads again from its first page
        list.setSelection(list.getCount() - 1);
        layout(list);
        tap(row(list, oldest.orderId), R.id.tv_order_pay);
        PayActivity pay = next(orders);
        pay.onBackPressed();
        // Back on the pay screen, the list reloads page 1 only, so the count falls back to 30.
        waitFor(() -> rows(list) == 30);
    }

    @Test
    public void dialTheRiderAndNavigateWithAMapApp() {
        signIn();
        State.Order order = placeOrder("5", "0");
        // State 3 gives the order a rider; the pending-receive badge opens page "5", where the row
        // shows the rider's phone.
        server.state().advanceOrder(order.orderId, 3);
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_receive);
        View row = row(page(orders, "5"), order.orderId);
        String riderPhone = text(row, R.id.tv_order_rider_telphone);
        // The rider's number is "139" followed by eight digits.
        assertTrue(riderPhone.matches("139\\d{8}"));
        tap(row, R.id.ll_order_rider_telphone);
        Intent dial = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + riderPhone, dial.getDataString());

        OrderDetailActivity detail = openDetail(orders, page(orders, "5"), order.orderId);
        click(detail, R.id.tv_order_detail_send_phone);
        // The delivery contact's number that placeOrder sent.
        assertEquals("tel:13900002222", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.ll_order_detail_address);
        // Entry 1 of the address popup is the way to the delivery place; with no map app
        // installed, only a toast follows.
        choose(latestPopup(), 1, "去收货地址");
        assertEquals("没有可用的地图应用", lastToast());
        // Once the package is installed, the next popup offers that map as entry 0, and its intent
        // is a route URI ending at the delivery coordinates and name.
        install("com.autonavi.minimap");
        click(detail, R.id.ll_order_detail_address);
        choose(latestPopup(), 1, "去收货地址");
        choose(latestPopup(), 0, "高德地图");
        Intent navigation = shadowOf(detail).getNextStartedActivity();
        assertTrue(navigation.getDataString().startsWith("androidamap://route?"));
        assertTrue(navigation.getDataString().contains("dlat=30.278&dlon=120.166&dname=西湖文化广场"));
    }

    /** Re-orders the finished order from its detail; the main screen it goes back to. */
    private MainActivity reorder(State.Order order) {
        // "Again" is reached from a finished order's detail on page "6", so the order is moved to
        // 6 first; the main screen returned is the one openMyOrders set.
        server.state().advanceOrder(order.orderId, 6);
        UserOrderActivity orders = openMyOrders(R.id.fl_user_center_order_pending_evaluate);
        OrderDetailActivity detail = openDetail(orders, page(orders, "6"), order.orderId);
        click(detail, R.id.tv_order_detail_again);
        return main;
    }

    /**
     * Re-orders the order and places it again from the tab it fills once the route is priced (the
     * price detail goes with its distance), while the price for the tab's defaults comes late; the
     * order placed, with the route's distance.
     */
    private State.Order reorderAndPlace(State.Order order, int detailId, int submitId) {
        // The hold catches the price request for the order's type at distance "0", the tab's
        // defaults, so that answer stays pending while the route gets priced.
        StubServer.Hold late = server.hold("order/ordersectionprice", "order_type", order.type, "order_distance", "0");
        MainActivity main;
        try {
            main = reorder(order);
            // Each try clicks the price detail once it is shown and passes only when the screen it
            // starts carries a distance above zero, that is, once the route's own price has
            // arrived.
            waitFor(() -> {
                View detail = main.findViewById(detailId);
                return detail != null && detail.isShown() && detail.performClick()
                        && new BigDecimal(shadowOf(main).getNextStartedActivity().getStringExtra("distance")).signum() > 0;
            });
        } finally {
            // Released in finally so a failing wait never leaves the request hanging for later
            // tests.
            late.release();
        }
        // The late zero-distance answer lands here before the submit; the placed order must still
        // carry a positive order_distance, so that answer did not overwrite the route's.
        settle();
        idle();
        click(main, submitId);
        // Waits for the screen the submit opens; the new order is then index 0 of the server's
        // list.
        awaitStarted(main);
        State.Order placed = server.state().orders(userId).get(0);
        assertTrue(new BigDecimal(placed.form.get("order_distance")).signum() > 0);
        return placed;
    }

    private static int rows(ListView list) {
        // Returns -1 while there is no adapter, so a wait for any count cannot pass before the
        // list is set up; headers and footers are not counted as rows.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void layout(View list) {
        // Robolectric runs no layout pass on its own; an exact 480 by 800 measure and layout gives
        // the list children to find and tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Scrolls to the last row and lets the scrolling stop there. */
    private static void stopAtTheEnd(ListView list, AbsListView.OnScrollListener scrolling) {
        // Laid out before setSelection so the list has a size, and again after so the last row
        // becomes a child; the idle state then makes the listener ask for the next page.
        layout(list);
        list.setSelection(list.getCount() - 1);
        layout(list);
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger drawn down the list from its top. */
    private static void pull(View list) {
        // All three events share the same down time; the move and the up come 100 ms and 200 ms
        // later at y 400, a drag of 390 pixels from y 10.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private void choose(PopupWindow popup, int position, String label) {
        // The row's first visible text must equal the expected label, so a changed order of
        // entries fails here instead of tapping the wrong one.
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(label, visibleTexts(row).get(0));
        list.performItemClick(row, position, 0);
        // Lets the click's effects (a toast, the next popup or a started intent) run before the
        // caller checks them.
        idle();
    }
}
