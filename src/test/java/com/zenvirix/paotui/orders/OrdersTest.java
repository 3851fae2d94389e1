/*
 * Runs the main screen's four order tabs (buy, send, drive and help) under Robolectric against the
 * test server, and checks what each form stores when placed by reading server.state(). Most tests
 * log in directly through LoginApi and UserPrefs, open MainActivity on a tab with main, and fill
 * the ends through pickAddress, which walks the address picker and its search screen. After a
 * submit, the PayActivity intent is compared with the stored order. server.hold pauses matching
 * requests so a form can be changed while a price is pending. Tests that change the default
 * TimeZone or the paotui.server property restore them in finally.
 */
package com.zenvirix.paotui.orders;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.fragment.map.PoiListFragment;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.model.LoginUser;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.TencentPoiSearchListActivity;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.ui.order.GoodsClassActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.OrderPriceDetailActivity;
import com.zenvirix.paotui.ui.order.OrderValuationActivity;
import com.zenvirix.paotui.ui.user.HelpSendActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.tencent.mapsdk.raster.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its four order tabs against stubs/server: each order type filled by its
 * views, priced by the server and placed; the address picker's search; the checks that stop a
 * submit; the time picker; the price detail and rules; the unfinished-order reminder.
 */
public class OrdersTest extends AppTestCase {

    /**
     * The account the test server knows. login() uses it, and orders placed without a contact
     * store it as to_tel_phone.
     */
    private static final String PHONE = "13800000000";

    // ---- one test per order type ----

    @Test
    public void buyOrderWithGoodsAndPhotoIsPricedAndPlaced() throws IOException {
        String userId = login();
        MainActivity main = main(0, R.id.tv_order_buy);
        // goods: a label of the first class goes into the description
        click(main, R.id.tv_order_buy_content);
        GoodsClassActivity goods = next(main);
        waitFor(() -> goods.findViewById(R.id.gv_goods_class_label) != null
                && ((AdapterView<?>) goods.findViewById(R.id.gv_goods_class_label)).getCount() > 0);
        AdapterView<?> labels = goods.findViewById(R.id.gv_goods_class_label);
        String label = labels.getAdapter().getItem(0).toString();
        // A null view only triggers the item listener; the label at position 0, read from the
        // adapter beforehand, is the one expected in the description and in memo.
        labels.performItemClick(null, 0, 0);
        type(goods, R.id.et_goods_class_price, "12.5");
        // hh_ll_top_more is the top bar's confirm, and returnResult hands the editor's result to
        // the main screen.
        click(goods, R.id.hh_ll_top_more);
        returnResult(goods);
        assertEquals(label, text(main, R.id.tv_order_buy_content));
        // a photo from the library's picker, opened by the grid's add cell
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdapterView<?> grid = main.findViewById(R.id.gl_order_buy_gallery);
        // In a grid with no photos, position 0 is the add cell. The picker is not run: its result
        // list is delivered straight to the main screen under flag_result.
        grid.performItemClick(null, 0, 0);
        Intent picker = awaitStarted(main);
        assertEquals(HHSelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("flag_result", new ArrayList<>(Arrays.asList(photo()))));
        idle();
        // The grid counts the photos plus the add cell, so one photo gives 2.
        assertEquals(2, grid.getAdapter().getCount());
        // buy at an address: origin and destination give a route and the server's price
        main.findViewById(R.id.rb_order_buy_by_address).performClick();
        pickAddress(main, R.id.ll_order_buy_catch_address, "便利店", "收银台", null);
        pickAddress(main, R.id.ll_order_buy_send_address, "数码大厦", "东门传达室", null);
        // Both conditions are needed: the distance line appears once the route is priced, and the
        // address text confirms the destination was applied.
        waitFor(() -> main.findViewById(R.id.tv_order_buy_distance_and_time).getVisibility() == View.VISIBLE
                && text(main, R.id.tv_order_buy_send_address).equals("文三路数码大厦"));
        // the typed door numbers show under the place names and go out as the address details
        assertEquals("收银台", text(main, R.id.tv_order_buy_catch_address_detail));
        assertEquals("东门传达室", text(main, R.id.tv_order_buy_send_address_detail));
        // The amount is read before submitting. assertMoney compares it by value with the stored
        // payAmount, so 12.5 and 12.50 match.
        String amount = text(main, R.id.tv_order_buy_amount_price);

        click(main, R.id.tv_order_buy);
        Intent pay = awaitStarted(main);
        // the form is cleared for the next order: the grid holds the add cell alone
        assertEquals(1, grid.getAdapter().getCount());
        // The first order in the user's list is taken as the one just placed.
        State.Order order = server.state().orders(userId).get(0);
        assertEquals("1", order.type);
        assertEquals(label, order.form.get("memo"));
        assertEquals("12.5", order.form.get("goods_price"));
        assertEquals("跑腿便利店(文三路店)", order.form.get("from_location_address"));
        assertEquals("文三路数码大厦", order.form.get("to_location_address"));
        assertEquals("收银台", order.form.get("from_address_detail"));
        assertEquals("东门传达室", order.form.get("to_address_detail"));
        assertEquals(PHONE, order.form.get("to_tel_phone"));
        assertEquals(1, order.gallery.size());
        assertMoney(amount, order.payAmount);
        assertPayFor(order, pay);
    }

    @Test
    public void sendOrderWithClassAndCouponIsPricedAndPlaced() {
        // a new user, who claims a coupon as the coupon center does
        String userId = login(registerUser().loginName);
        // The coupon is added through the API, so exactly one usable coupon exists when the picker
        // opens.
        UserApi.addCoupon(userId, "1");
        MainActivity main = main(1, R.id.tv_order_send);
        pickAddress(main, R.id.ll_order_send_catch_address, "武林广场", "1号门", "张三");
        pickAddress(main, R.id.ll_order_send_send_address, "黄龙体育中心", "B座502", "李四");
        waitFor(() -> main.findViewById(R.id.tv_order_send_distance_and_time).getVisibility() == View.VISIBLE
                && text(main, R.id.tv_order_send_send_address).equals("黄龙体育中心"));
        RecyclerView classes = main.findViewById(R.id.rv_order_send_class);
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() > 1);
        // Row 1 is tapped so that a class is chosen; its id is expected back as goods_class_id
        // 202.
        tapRow(classes, 1);
        // the weight picker: the second row is the first section above the start weight
        click(main, R.id.tv_order_send_service);
        NumberPicker weights = pickerColumns(latestDialog()).get(0);
        // Value 1 picks the second weight row, shown as 5-10 kg and stored as section_id 21.
        weights.setValue(1);
        confirm(latestDialog());
        waitFor(() -> text(main, R.id.tv_order_send_service).equals("物品重量：5-10公斤"));
        // One tap raises the gratuity by 5, stored as gratuity_amount 5.
        click(main, R.id.tv_order_send_gratuity_add);
        // the coupon picker lists the usable coupons for the price
        click(main, R.id.tv_order_send_discount);
        HelpSendActivity coupons = next(main);
        waitFor(() -> coupons.findViewById(R.id.hh_lv_base) != null
                && ((ListView) coupons.findViewById(R.id.hh_lv_base)).getAdapter() != null);
        ListView list = coupons.findViewById(R.id.hh_lv_base);
        // Exactly one coupon must be listed once headers and footers are left out of the count;
        // the click position skips the headers.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        returnResult(coupons);
        // The amount is read only after the coupon's discount is shown, so the stored payAmount
        // must already include it.
        waitFor(() -> !text(main, R.id.tv_order_send_discount).isEmpty());
        String amount = text(main, R.id.tv_order_send_amount_price);

        click(main, R.id.tv_order_send);
        Intent pay = awaitStarted(main);
        State.Order order = server.state().orders(userId).get(0);
        assertEquals("2", order.type);
        assertEquals("202", order.form.get("goods_class_id"));
        assertEquals("5", order.form.get("gratuity_amount"));
        assertEquals("21", order.form.get("section_id"));
        assertEquals("张三", order.form.get("from_consignee"));
        assertEquals("李四", order.form.get("to_consignee"));
        assertEquals("1号门", order.form.get("from_address_detail"));
        assertEquals("B座502", order.form.get("to_address_detail"));
        assertFalse(order.userCouponId.isEmpty());
        assertMoney(amount, order.payAmount);
        assertPayFor(order, pay);
    }

    @Test
    public void driveOrderIsPricedAndPlaced() {
        String userId = login();
        MainActivity main = main(2, R.id.tv_order_drive);
        pickAddress(main, R.id.ll_order_drive_catch_address, "杭州东站", "西广场出口", null);
        // No detail is typed for this end, so to_address_detail is stored empty.
        pickAddress(main, R.id.ll_order_drive_send_address, "西溪湿地", null, null);
        waitFor(() -> main.findViewById(R.id.tv_order_drive_distance_and_time).getVisibility() == View.VISIBLE
                && text(main, R.id.tv_order_drive_send_address).equals("西溪湿地"));
        String amount = text(main, R.id.tv_order_drive_amount_price);
        // the price detail's route line reaches the destination
        click(main, R.id.tv_order_drive_detail);
        OrderPriceDetailActivity detail = next(main);
        waitFor(() -> detail.findViewById(R.id.tv_order_price_detail_amount) != null
                && !text(detail, R.id.tv_order_price_detail_amount).isEmpty());
        PoiAddress to = (PoiAddress) detail.getIntent().getSerializableExtra("toAddress");
        // The first line drawn on the map has two points, and the second must be the toAddress
        // passed to the detail screen, to within 1e-6 degrees.
        List<LatLng> route = lines(detail.findViewById(R.id.tc_order_price_detail_map)).get(0);
        assertEquals(2, route.size());
        assertEquals(Double.parseDouble(to.getLatitude()), route.get(1).getLatitude(), 1e-6);
        assertEquals(Double.parseDouble(to.getLongitude()), route.get(1).getLongitude(), 1e-6);

        click(main, R.id.tv_order_drive);
        Intent pay = awaitStarted(main);
        State.Order order = server.state().orders(userId).get(0);
        assertEquals("3", order.type);
        assertEquals("杭州东站", order.form.get("from_location_address"));
        assertEquals("西溪湿地", order.form.get("to_location_address"));
        assertEquals("西广场出口", order.form.get("from_address_detail"));
        assertEquals("", order.form.get("to_address_detail"));
        assertEquals(PHONE, order.form.get("to_tel_phone"));
        assertMoney(amount, order.payAmount);
        assertPayFor(order, pay);
    }

    @Test
    public void helpOrderWithChosenServiceIsPricedAndPlaced() {
        String userId = login();
        MainActivity main = main(3, R.id.tv_order_help);
        RecyclerView services = main.findViewById(R.id.rv_order_help_class);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getItemCount() > 1);
        // The price is recorded before a service is chosen, so the wait below proves the choice
        // reprices the order.
        String before = text(main, R.id.tv_order_help_amount_price);
        tapRow(services, 1);
        waitFor(() -> !text(main, R.id.tv_order_help_amount_price).equals(before));
        type(main, R.id.et_order_help_content, "帮我排队挂号");
        pickAddress(main, R.id.ll_order_help_send_address, "第一人民医院", "门诊楼", null);
        type(main, R.id.et_order_help_price, "5");
        String amount = text(main, R.id.tv_order_help_amount_price);

        click(main, R.id.tv_order_help);
        Intent pay = awaitStarted(main);
        State.Order order = server.state().orders(userId).get(0);
        assertEquals("4", order.type);
        // The service in row 1 must be stored as all_help_id 42, and the place found by the search
        // gives to_latitude 30.256.
        assertEquals("42", order.form.get("all_help_id"));
        assertEquals("帮我排队挂号", order.form.get("memo"));
        assertEquals("杭州市第一人民医院", order.form.get("to_location_address"));
        assertEquals("门诊楼", order.form.get("to_address_detail"));
        assertEquals("30.256", order.form.get("to_latitude"));
        assertMoney(amount, order.payAmount);
        assertPayFor(order, pay);
    }

    // ---- address picker, checks, time picker, price detail, reminder, main shell ----

    @Test
    public void aPriceOnItsWayIsAppliedToTheChoiceThatAskedForIt() {
        String userId = login(registerUser().loginName);
        MainActivity main = main(0, R.id.tv_order_buy);
        // buy: a time for tomorrow, then a weight, are chosen while both prices are on their way
        StubServer.Hold buyPrices = server.hold("order/ordersectionprice", "order_type", "1");
        try {
            click(main, R.id.tv_order_buy_time);
            NumberPicker days = pickerColumns(latestDialog()).get(0);
            days.setValue(1);
            // setValue does not call the change listener, so it is called by hand to let the
            // dialog update its other columns.
            shadowOf(days).getOnValueChangeListener().onValueChange(days, 0, 1);
            confirm(latestDialog());
            main.findViewById(R.id.tv_order_buy_service).performClick();
            pickerColumns(latestDialog()).get(0).setValue(1);
            confirm(latestDialog());
            waitFor(() -> buyPrices.waiting() == 2);
        } finally {
            // Released in finally, so a failing step does not leave the request held for the tests
            // that follow.
            buyPrices.release();
        }
        // After release both choices must show: the time for tomorrow and the 5-10 kg weight,
        // neither one lost to the other's reply.
        waitFor(() -> text(main, R.id.tv_order_buy_time).startsWith("明天")
                && text(main, R.id.tv_order_buy_service).equals("物品重量：5-10公斤"));
        // send and drive: the gratuity goes up while the price of the route to a new end is on its
        // way; the end is kept, and the total is the one the order is placed for
        main.getTabContainer().getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_order_send) != null && main.findViewById(R.id.tv_order_send).isShown());
        settle();
        pickAddress(main, R.id.ll_order_send_catch_address, "武林广场", null, "张三");
        StubServer.Hold sendPrice = server.hold("order/ordersectionprice", "order_type", "2");
        try {
            pickAddress(main, R.id.ll_order_send_send_address, "黄龙体育中心", null, "李四");
            waitFor(() -> sendPrice.waiting() == 1);
            // The gratuity is raised while the route price for the new end is still held.
            main.findViewById(R.id.tv_order_send_gratuity_add).performClick();
        } finally {
            sendPrice.release();
        }
        // Once released, the new end is kept and the gratuity stays 5. The total read afterwards
        // must equal the stored payAmount.
        waitFor(() -> text(main, R.id.tv_order_send_send_address).equals("黄龙体育中心"));
        assertEquals("5", text(main, R.id.tv_order_send_gratuity));
        tapRow(main.findViewById(R.id.rv_order_send_class), 1);
        String sendAmount = text(main, R.id.tv_order_send_amount_price);
        click(main, R.id.tv_order_send);
        awaitStarted(main);
        assertMoney(sendAmount, server.state().orders(userId).get(0).payAmount);
        main.getTabContainer().getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.tv_order_drive) != null && main.findViewById(R.id.tv_order_drive).isShown());
        settle();
        pickAddress(main, R.id.ll_order_drive_catch_address, "杭州东站", null, null);
        StubServer.Hold drivePrice = server.hold("order/ordersectionprice", "order_type", "3");
        try {
            pickAddress(main, R.id.ll_order_drive_send_address, "西溪湿地", null, null);
            waitFor(() -> drivePrice.waiting() == 1);
            main.findViewById(R.id.tv_order_drive_gratuity_add).performClick();
        } finally {
            drivePrice.release();
        }
        waitFor(() -> text(main, R.id.tv_order_drive_send_address).equals("西溪湿地"));
        assertEquals("5", text(main, R.id.tv_order_drive_gratuity));
        String driveAmount = text(main, R.id.tv_order_drive_amount_price);
        click(main, R.id.tv_order_drive);
        awaitStarted(main);
        assertMoney(driveAmount, server.state().orders(userId).get(0).payAmount);
    }

    @Test
    public void relocatingKeepsTheWeightRowsAndAFailedRelocationOnlySaysSo() {
        MainActivity main = main(0, R.id.tv_order_buy);
        // The buy tab's relocate button, clicked again later after the drive tab's relocation
        // fails.
        View relocate = main.getFragment(0).getView().findViewById(R.id.img_re_location);
        relocate.performClick();
        settle();
        // The button is not clickable while a relocation runs, so waiting for it to become
        // clickable waits for the relocation to end.
        waitFor(relocate::isClickable);
        click(main, R.id.tv_order_buy_service);
        pickerColumns(latestDialog()).get(0).setValue(1);
        confirm(latestDialog());
        waitFor(() -> text(main, R.id.tv_order_buy_service).equals("物品重量：5-10公斤"));
        // with the server out of reach the relocation fails, and the button works again
        main.getTabContainer().getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.tv_order_drive) != null && main.findViewById(R.id.tv_order_drive).isShown());
        settle();
        View relocateDrive = main.getFragment(2).getView().findViewById(R.id.img_re_location);
        String reachable = System.getProperty("paotui.server");
        // Points the server setting at a local port where the test expects no answer, so the
        // relocations below fail. The previous value is put back in finally.
        System.setProperty("paotui.server", "http://127.0.0.1:9");
        try {
            relocateDrive.performClick();
            settle();
            waitFor(relocateDrive::isClickable);
            main.getTabContainer().getChildAt(0).performClick();
            relocate.performClick();
            settle();
            waitFor(relocate::isClickable);
            // the buy tab keeps what it had loaded: its weight rows are still offered
            click(main, R.id.tv_order_buy_service);
            // After the failed relocations the weight picker still offers its three rows.
            assertEquals(3, pickerColumns(latestDialog()).get(0).getDisplayedValues().length);
        } finally {
            System.setProperty("paotui.server", reachable);
        }
    }

    @Test
    public void oftenUsedAddressesStayListedWhileAMapCentreWaitsForTheNearbyList() {
        String userId = login(registerUser().loginName);
        UserApi.addAddress(userId, "西湖断桥", "30.259", "120.152", "1", "2号亭", "13900000007", "赵六");
        MainActivity main = main(1, R.id.tv_order_send);
        // the centre a picker posts when its map stops, not yet taken by a nearby list
        EventBus.getDefault().postSticky(new Payloads.StringPair("30.2741", "120.1551"));
        StubServer.Hold nearby = server.hold("ws/geocoder/v1");
        RecyclerView saved;
        try {
            click(main, R.id.tv_order_send_catch_often);
            // The often-used page, index 1, is read while the nearby request is still held.
            saved = poiRows(next(main), 1);
        } finally {
            nearby.release();
        }
        settle();
        idle();
        // After release and settling, the often-used list still holds the one saved address.
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void addressPickerSearchAndOftenUsedAddressReturnThePlaceWithItsDetailAndContact() {
        String userId = login(registerUser().loginName);
        UserApi.addAddress(userId, "西湖断桥", "30.259", "120.152", "1", "2号亭", "13900000007", "赵六");
        MainActivity main = main(1, R.id.tv_order_send);
        click(main, R.id.ll_order_send_send_address);
        UserAddressSelectActivity picker = next(main);
        waitFor(() -> picker.findViewById(R.id.tv_address_search) != null);
        // a later location update that fails (as the location service reports it) keeps the page
        picker.onLocationChanged(null, 1, "network error");
        assertFalse(visibleTexts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.hh_load_failed)));
        // nothing chosen yet: the picker says so
        click(picker, R.id.hh_ll_top_more);
        awaitToast(picker.getString(R.string.order_address_tip, picker.getString(R.string.receive_goods)));
        search(picker, "湖滨");
        assertEquals("湖滨银泰", text(picker, R.id.tv_address_search));
        type(picker, R.id.et_address_input, "3楼");
        // a contact is asked for on the send tab; a short phone is refused
        type(picker, R.id.et_address_cons_name, "王五");
        // A seven-digit phone is refused with the true-phone toast, and the picker stays open
        // until a full number is typed.
        type(picker, R.id.et_address_cons_tel, "1380000");
        click(picker, R.id.hh_ll_top_more);
        awaitToast(picker.getString(R.string.input_true_phone_number));
        type(picker, R.id.et_address_cons_tel, "13900000009");
        click(picker, R.id.hh_ll_top_more);
        returnResult(picker);
        assertEquals("湖滨银泰", text(main, R.id.tv_order_send_send_address));
        assertEquals("3楼", text(main, R.id.tv_order_send_send_address_detail));
        assertEquals("13900000009", text(main, R.id.tv_order_send_send_telphone));
        // the often-used tab lists the user's addresses; a tap fills the picker with it, and the
        // street of a nearby place tapped before goes with it nowhere
        click(main, R.id.tv_order_send_catch_often);
        UserAddressSelectActivity often = next(main);
        RecyclerView nearby = poiRows(often, 0);
        // the geocoder's poi_options arrive: the places within their 3 km radius, not the default 1 km
        assertEquals(9, nearby.getAdapter().getItemCount());
        tapRow(nearby, 0);
        // Tapping a nearby place shows its street line in tv_address_detail.
        assertTrue(often.findViewById(R.id.tv_address_detail).isShown());
        tapRow(poiRows(often, 1), 0);
        // Tapping the saved address fills its detail and contact name into the picker.
        assertEquals("2号亭", text(often, R.id.et_address_input));
        assertEquals("赵六", text(often, R.id.et_address_cons_name));
        click(often, R.id.hh_ll_top_more);
        returnResult(often);
        // with both ends known the sender shows once the route is priced
        waitFor(() -> text(main, R.id.tv_order_send_catch_address).equals("西湖断桥"));
        assertEquals("2号亭", text(main, R.id.tv_order_send_catch_address_detail));
        assertEquals("13900000007", text(main, R.id.tv_order_send_catch_telphone));
        click(main, R.id.ll_order_send_catch_address);
        UserAddressSelectActivity again = next(main);
        waitFor(() -> again.findViewById(R.id.tv_address_search) != null);
        // Reopening the picker at the sender's row shows an empty street line but keeps the saved
        // detail, so the street of the nearby place tapped earlier was not carried over.
        assertEquals("", text(again, R.id.tv_address_detail));
        assertEquals("2号亭", text(again, R.id.et_address_input));
        // both details are stored with the order
        RecyclerView classes = main.findViewById(R.id.rv_order_send_class);
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() > 1);
        // A class is chosen before submitting, as in the send test.
        tapRow(classes, 1);
        click(main, R.id.tv_order_send);
        assertEquals(PayActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        State.Order order = server.state().orders(userId).get(0);
        assertEquals("2号亭", order.form.get("from_address_detail"));
        assertEquals("3楼", order.form.get("to_address_detail"));
    }

    @Test
    public void placeSearchListsOnlyTheKeywordsPlacesAndAnEmptyBoxTheSavedAddressAgain() {
        String userId = login(registerUser().loginName);
        UserApi.addAddress(userId, "西湖断桥", "30.259", "120.152", "1", "2号亭", "13900000007", "赵六");
        // the search screen with the saved addresses (any type but the picker's "0")
        TencentPoiSearchListActivity search = start(TencentPoiSearchListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TencentPoiSearchListActivity.class).putExtra("type", "1"));
        waitFor(() -> search.findViewById(R.id.lv_often_address) != null && search.findViewById(R.id.lv_often_address).isShown());
        ListView saved = search.findViewById(R.id.lv_often_address);
        ListView places = search.findViewById(R.id.lv_poi_address);
        type(search, R.id.et_search_address, "湖滨");
        // The keyword narrows the places list to one row, and the list is shown in place of the
        // saved addresses.
        waitFor(() -> places.isShown() && places.getAdapter().getCount() == 1);
        // a keyword that matches nothing lists nothing
        type(search, R.id.et_search_address, "无此地名");
        waitFor(() -> places.getAdapter().getCount() == 0);
        // an empty box shows the one saved address again, to be picked
        type(search, R.id.et_search_address, "");
        // An empty box brings the saved list back. Picking its row returns the address as a
        // PoiAddress under model.
        assertTrue(saved.isShown());
        saved.performItemClick(null, 0, 0);
        assertEquals("西湖断桥", ((PoiAddress) shadowOf(search).getResultIntent().getSerializableExtra("model")).getName());
    }

    @Test
    public void submitIsStoppedByMissingOrWrongInput() {
        String userId = login();
        int placed = server.state().orders(userId).size();
        MainActivity main = main(3, R.id.tv_order_help);
        // Each click stops at the first check that fails: first the content is missing, then the
        // address, then the seven-digit phone is refused.
        click(main, R.id.tv_order_help);
        awaitToast(main.getString(R.string.help_me_hint));
        type(main, R.id.et_order_help_content, "代买一份报纸");
        click(main, R.id.tv_order_help);
        awaitToast(main.getString(R.string.help_choose_address));
        pickAddress(main, R.id.ll_order_help_send_address, "断桥", null, null);
        type(main, R.id.tv_order_help_tel, "1380000");
        click(main, R.id.tv_order_help);
        awaitToast(main.getString(R.string.input_true_phone_number));
        // the gratuity goes up by 5 to 100 and no further
        for (int i = 0; i < 20; i++) {
            click(main, R.id.tv_order_help_gratuity_add);
        }
        assertEquals("100", text(main, R.id.tv_order_help_gratuity));
        click(main, R.id.tv_order_help_gratuity_add);
        awaitToast(main.getString(R.string.tip_more_tip));
        assertEquals("100", text(main, R.id.tv_order_help_gratuity));
        // the goods editor wants a description
        main.getTabContainer().getChildAt(0).performClick();
        idle();
        click(main, R.id.tv_order_buy_content);
        GoodsClassActivity goods = next(main);
        waitFor(() -> goods.findViewById(R.id.et_goods_class_content) != null);
        click(goods, R.id.hh_ll_top_more);
        awaitToast(goods.getString(R.string.input_required));
        // None of the refused submits placed an order.
        assertEquals(placed, server.state().orders(userId).size());
    }

    @Test
    public void timePickerOffersNowAndTheNextHoursAndAfter23OnlyTomorrow() {
        MainActivity main = main(0, R.id.tv_order_buy);
        TimeZone zone = TimeZone.getDefault();
        try {
            // now at 10:05 local time
            TimeZone.setDefault(zoneWhereNowIs(10, 5));
            click(main, R.id.tv_order_buy_time);
            List<NumberPicker> columns = pickerColumns(latestDialog());
            assertEquals(Arrays.asList("今天", "明天"), Arrays.asList(columns.get(0).getDisplayedValues()));
            List<String> hours = Arrays.asList(columns.get(1).getDisplayedValues());
            assertEquals(main.getString(R.string.buy_now), hours.get(0));
            assertEquals("11", hours.get(1));
            assertEquals("23", hours.get(hours.size() - 1));
            columns.get(1).setValue(1);
            // With hour 11 selected, the minutes offered are 10 through 50.
            shadowOf(columns.get(1)).getOnValueChangeListener().onValueChange(columns.get(1), 0, 1);
            assertEquals(Arrays.asList("10", "20", "30", "40", "50"), Arrays.asList(columns.get(2).getDisplayedValues()));
            // a later hour offers every ten minutes
            columns.get(1).setValue(2);
            shadowOf(columns.get(1)).getOnValueChangeListener().onValueChange(columns.get(1), 1, 2);
            assertEquals(Arrays.asList("0", "10", "20", "30", "40", "50"), Arrays.asList(columns.get(2).getDisplayedValues()));
            // Hour index 2 is 12, and minute index 3 of 0, 10, 20, 30 is 30, so the field shows
            // 今天1230.
            columns.get(2).setValue(3);
            confirm(latestDialog());
            waitFor(() -> text(main, R.id.tv_order_buy_time).equals("今天1230"));
            // at 10:50 the next hour has no minute left to offer
            TimeZone.setDefault(zoneWhereNowIs(10, 50));
            click(main, R.id.tv_order_buy_time);
            columns = pickerColumns(latestDialog());
            columns.get(1).setValue(1);
            shadowOf(columns.get(1)).getOnValueChangeListener().onValueChange(columns.get(1), 0, 1);
            // At 10:50, hour 11 offers a single empty minute entry, and confirming it gives the
            // not-or-out toast.
            assertEquals(Arrays.asList(""), Arrays.asList(columns.get(2).getDisplayedValues()));
            confirm(latestDialog());
            assertEquals(main.getString(R.string.choose_time_not_or_out), lastToast());
            latestDialog().dismiss();
            // after 23:00 today only offers now; tomorrow starts at 0 o'clock from 10 minutes on
            TimeZone.setDefault(zoneWhereNowIs(23, 15));
            click(main, R.id.tv_order_buy_time);
            columns = pickerColumns(latestDialog());
            // At 23:15 today offers only now. Switching to tomorrow lists all 24 hours, and hour 0
            // offers minutes 20 to 50. Confirming the defaults gives hour 0 and minute 20, shown
            // as 明天020.
            assertEquals(Arrays.asList(main.getString(R.string.buy_now)), Arrays.asList(columns.get(1).getDisplayedValues()));
            columns.get(0).setValue(1);
            shadowOf(columns.get(0)).getOnValueChangeListener().onValueChange(columns.get(0), 0, 1);
            assertEquals(24, columns.get(1).getDisplayedValues().length);
            assertEquals(Arrays.asList("20", "30", "40", "50"), Arrays.asList(columns.get(2).getDisplayedValues()));
            confirm(latestDialog());
            waitFor(() -> text(main, R.id.tv_order_buy_time).equals("明天020"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void priceDetailShowsTheServersItemsAndTheRules() {
        MainActivity main = main(3, R.id.tv_order_help);
        pickAddress(main, R.id.ll_order_help_send_address, "西湖文化广场", null, null);
        click(main, R.id.tv_order_help_detail);
        OrderPriceDetailActivity detail = next(main);
        waitFor(() -> detail.findViewById(R.id.tv_order_price_detail_amount) != null
                && !text(detail, R.id.tv_order_price_detail_amount).isEmpty());
        // The help order's detail lists the server's service-fee item by its text.
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("服务费(排队代办)"));
        click(detail, R.id.tv_order_price_detail);
        OrderValuationActivity rules = next(detail);
        // The rules screen opened from the detail must show the server's rule text.
        waitFor(() -> visibleTexts(rules.getWindow().getDecorView()).contains("服务费按所选项目计，另可自行加价"));
    }

    @Test
    public void unpaidOrderIsRemindedOnTheBuyTabAndOpensItsDetail() {
        String userId = login();
        // An order created directly through the API and never paid, so opening the buy tab shows
        // the reminder dialog.
        OrderApi.addOrder(userId, "0", "0", "0", "0", "买一瓶水", "1", "0", "", "", "", "", "0", "0",
                "文三路数码大厦", "", PHONE, "", "120.142", "30.2775", "1", "2030-01-01 10:00:00", "0", "0",
                new ArrayList<>());
        String orderId = server.state().orders(userId).get(0).orderId;
        MainActivity main = main(0, R.id.tv_order_buy);
        Dialog reminder = latestDialog();
        assertTrue(reminder.isShowing());
        click(reminder, R.id.tv_main_order_pay);
        Intent detail = awaitStarted(main);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("orderId"));
        // back from the detail: the reminder closes and back no longer sends the app away
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        idle();
        assertFalse(reminder.isShowing());
        assertFalse(main.isMinimizeOnBack());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = main(0, R.id.tv_order_buy);
        int[] loaded = {R.id.tv_order_buy, R.id.tv_order_send, R.id.tv_order_drive, R.id.tv_order_help};
        for (int tab = 1; tab < 4; tab++) {
            main.getTabContainer().getChildAt(tab).performClick();
            int id = loaded[tab];
            waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
            // After every switch, the first tab's fragment is no longer visible.
            assertFalse(main.getFragment(0).isVisible());
        }
        // The first back only shows the exit toast; a second back finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitToast(main.getString(R.string.exit_soft));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    private String login() {
        return login(PHONE);
    }

    /** Logs the user in as LoginActivity does; returns the user id. */
    private String login(String phone) {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the test password for every account, then saves the parsed user in UserPrefs, so
        // screens started afterwards see a logged-in user.
        LoginUser user = new LoginUser(LoginApi.login(phone, "123456", "")).parseUser();
        UserPrefs.saveUserInfo(context, user);
        return user.getUserId();
    }

    /** The main screen with the tab selected and its form loaded (its submit view present). */
    private MainActivity main(int tab, int submitId) {
        MainActivity main = start(MainActivity.class);
        // The first tab is shown at start, so only the other tabs need a click.
        if (tab > 0) {
            main.getTabContainer().getChildAt(tab).performClick();
        }
        waitFor(() -> main.findViewById(submitId) != null && main.findViewById(submitId).isShown());
        // settle lets the tab's pending loading finish once its submit view is shown.
        settle();
        return main;
    }

    /**
     * Opens the address picker from the row, searches the place, types the detail (a door number)
     * and adds a contact if given, confirms.
     */
    private void pickAddress(Activity main, int rowId, String keyword, String detail, String contact) {
        click(main, rowId);
        UserAddressSelectActivity picker = next(main);
        waitFor(() -> picker.findViewById(R.id.tv_address_search) != null);
        search(picker, keyword);
        // A null detail or contact skips typing it. A contact always gets the phone 13900000008.
        if (detail != null) {
            type(picker, R.id.et_address_input, detail);
        }
        if (contact != null) {
            type(picker, R.id.et_address_cons_name, contact);
            type(picker, R.id.et_address_cons_tel, "13900000008");
        }
        click(picker, R.id.hh_ll_top_more);
        returnResult(picker);
    }

    /** The picker's search screen: types the keyword and takes the first place found. */
    private void search(UserAddressSelectActivity picker, String keyword) {
        click(picker, R.id.tv_address_search);
        TencentPoiSearchListActivity search = next(picker);
        ListView places = search.findViewById(R.id.lv_poi_address);
        // the screen first lists the city's places; then the keyword narrows them
        waitFor(() -> places.getAdapter() != null);
        type(search, R.id.et_search_address, keyword);
        // Waits until the keyword leaves exactly one place, which is then picked.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        returnResult(search);
    }

    /** The picker's page of the type (0 nearby, 1 often-used), once it lists its places. */
    private static RecyclerView poiRows(UserAddressSelectActivity picker, int type) {
        // A one-element array lets the lambda hand the found list back. Every poll rescans the
        // fragments, and the last page matching the type and having a view wins.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
                if (page instanceof PoiListFragment && page.getArguments().getInt("type") == type && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.rc_address);
                }
            }
            // The page counts only once its adapter holds at least one row.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Taps the list's row at the position (the row as the list binds it). */
    @SuppressWarnings("unchecked")
    private static void tapRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Instead of clicking an attached row, builds a fresh holder of the position's view type
        // and binds it. The click listener set during binding then runs even for rows not laid
        // out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
        idle();
    }

    private void assertPayFor(State.Order order, Intent pay) {
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Bundle bundle = pay.getBundleExtra("bundle");
        assertEquals(order.orderSn, bundle.getString("order_sn"));
        assertEquals(order.orderId, bundle.getString("orderId"));
        assertMoney(bundle.getString("money"), order.payAmount);
    }

    private static void assertMoney(String shown, BigDecimal amount) {
        // compareTo ignores scale, so a shown 12.50 equals a stored 12.5. The message shows both
        // values when they differ.
        assertEquals(shown + " vs " + amount, 0, new BigDecimal(shown).compareTo(amount));
    }

    private static String photo() throws IOException {
        // An 8 by 8 black JPEG written to a temporary file; its path is the picker's result.
        File file = File.createTempFile("goods", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** A zone in which the local time is now hour:minute (give or take the test's run time). */
    private static TimeZone zoneWhereNowIs(int hour, int minute) {
        long now = System.currentTimeMillis();
        // utcMinutes is the minutes since UTC midnight, and the offset is the target minus that,
        // taken modulo 1440 and made non-negative. For example, at 23:00 UTC (1380) with a target
        // of 10:05 (605): 605 - 1380 = -775, then -775 + 1440 = 665 minutes, so UTC+11:05 shows
        // 10:05.
        long utcMinutes = (now / 60000) % (24 * 60);
        long offset = ((hour * 60 + minute - utcMinutes) % (24 * 60) + 24 * 60) % (24 * 60);
        // getTimeZone returns a new instance, so setting its raw offset changes only the zone
        // returned here.
        TimeZone zone = TimeZone.getTimeZone("UTC");
        zone.setRawOffset((int) (offset * 60000));
        return zone;
    }

    private static List<NumberPicker> pickerColumns(Dialog dialog) {
        List<NumberPicker> columns = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, columns);
        return columns;
    }

    private static void confirm(Dialog dialog) {
        List<android.widget.Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), android.widget.Button.class, buttons);
        // The last button in view order is taken as the dialog's confirm.
        buttons.get(buttons.size() - 1).performClick();
        idle();
    }

    /**
     * Collects depth-first in view order, so index 0 of pickerColumns is the first picker in the
     * tree, the day column in the time dialog.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
