/*
 * Exercises the points shop opened from the user center against the stub server: the home page,
 * goods detail and its buy sheet, order confirmation, the points records and the points-order
 * list. Points and addresses are set directly in the server state or through the app's API
 * classes, and results are checked on screen and in server.state(). A change of points reaches
 * open pages through a sticky EventBus PointsChanged payload, which one test posts itself while
 * the server property points at an address where requests fail. ReflectionHelpers reaches the
 * detail page's spec popup and the home page's handler by field and method name.
 */
package com.zenvirix.paotui.shop;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.module.address.AddressApi;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.ui.shoporder.ShopOrderDetailActivity;
import com.zenvirix.paotui.ui.shoporder.ShopOrderListActivity;
import com.zenvirix.paotui.ui.shops.GoodsDetailActivity;
import com.zenvirix.paotui.ui.shops.GoodsListActivity;
import com.zenvirix.paotui.ui.shops.ShopsHomeIndexActivity;
import com.zenvirix.paotui.ui.shops.ShopsOrderConfirmActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The points shop from the user center: exchanging goods for points, what stops an exchange, and
 * the points orders.
 */
public class ShopTest extends ShopTestCase {

    /**
     * Opens the buy sheet by tapping the detail page's buy button, then returns the content view
     * of the popup held in its specificationPopup field; because the click comes first, the sheet
     * read back is the one that tap opened.
     */
    private View buySheet(GoodsDetailActivity detail) {
        click(detail, R.id.tv_goods_detail_goods_sure);
        return ReflectionHelpers.<PopupWindow>getField(detail, "specificationPopup").getContentView();
    }

    @Test
    public void exchangeGoodsWithASpecLowersThePointsAndMakesAnOrder() {
        userWithAddress(500);
        // A second, non-default receiving address in another district, so picking it on the
        // confirm screen visibly changes the address text.
        AddressApi.addAddress(user().userId, "李四", "13700002222", "莫干山路2号", false, "330000", "330100", "330105");
        ShopsHomeIndexActivity home = (ShopsHomeIndexActivity) openFromProfile(R.id.tv_user_center_integral_shop);
        awaitText(root(home), "不锈钢保温杯");
        assertEquals("500", text(home, R.id.tv_shops_index_integral));
        clickText(root(home), "不锈钢保温杯");
        GoodsDetailActivity detail = next(home);
        awaitText(root(detail), "我的积分：500");
        // the goods page loads no plain-http part into its https content
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) detail.findViewById(R.id.wv_goods_detail_goods_url)).getSettings().getMixedContentMode());
        View sheet = buySheet(detail);
        // performClick returns true only when a click listener is attached, so each assertTrue
        // also checks that the sheet's buttons are wired.
        assertTrue(sheet.findViewById(R.id.tv_goods_detail_w_add).performClick());
        assertTrue(sheet.findViewById(R.id.tv_shop_detail_w_sure_buy).performClick());
        // Buying without a colour is stopped with a toast before the confirm screen is started.
        assertEquals("请选择颜色", lastToast());
        clickText(sheet, "黑色");
        assertTrue(sheet.findViewById(R.id.tv_shop_detail_w_sure_buy).performClick());
        // idle runs the pending work so that the confirm activity has started before next reads
        // it.
        idle();
        ShopsOrderConfirmActivity confirm = next(detail);
        awaitText(root(confirm), "颜色：黑色");
        assertNotNull(find(root(confirm), "合计：300积分"));
        assertEquals("收货人：王小明", text(confirm, R.id.tv_soc_name));
        assertEquals("浙江省杭州市西湖区文三路1号", text(confirm, R.id.tv_soc_address));
        // another receiving address chosen from the address book
        click(confirm, R.id.ll_soc_address);
        Activity book = next(confirm);
        awaitText(root(book), "13700002222");
        clickRow(root(book), "13700002222");
        returnResult(book);
        // The address picked in the book replaces the default one, district included.
        assertEquals("浙江省杭州市拱墅区莫干山路2号", text(confirm, R.id.tv_soc_address));
        type(confirm, R.id.et_soc_memo, "请周末送");
        click(confirm, R.id.tv_soc_sure);
        awaitToast("兑换成功");
        // A successful exchange finishes the confirm screen.
        assertTrue(confirm.isFinishing());
        // the sticky payload reloads the points of the shop's pages
        waitFor(() -> "200".equals(text(home, R.id.tv_shops_index_integral)));
        awaitText(root(detail), "我的积分：200");
        State.ShopOrder order = server.state().shopOrders(user().userId).get(0);
        // The order keeps the chosen colour in spec1[1], the memo, and the picked address rather
        // than the default.
        assertEquals("黑色", order.spec1[1]);
        assertEquals(300, order.total);
        assertEquals("请周末送", order.memo);
        assertEquals("李四", order.address.consignee);
        assertEquals(200, user().points);
        // the points records show the exchange
        click(home, R.id.tv_shops_index_integral_details);
        Activity records = next(home);
        awaitText(root(records), "兑换不锈钢保温杯 x1");
        // The records list shows the exchange as a negative entry of the same 300.
        assertNotNull(find(root(records), "-300"));
    }

    @Test
    public void tileTappedWhileAPointsReloadFailsOpensItsGoods() throws InterruptedException {
        ShopsHomeIndexActivity home = (ShopsHomeIndexActivity) openFromProfile(R.id.tv_user_center_integral_shop);
        awaitText(root(home), "不锈钢保温杯");
        // a points change reloads the page while the network is down; the tap comes before the failure shows
        String url = System.getProperty("paotui.server");
        System.setProperty("paotui.server", "http://127.0.0.1:9");
        EventBus.getDefault().postSticky(new Payloads.PointsChanged());
        Handler handler = ReflectionHelpers.callInstanceMethod(home, "getHandler");
        // Polls up to 2000 times at 10 ms, about 20 seconds, for a what-0 message on the home
        // page's handler, which the test takes as the failed reload having reached the page; the
        // loop ends without failing if none appears.
        for (int i = 0; i < 2000 && !handler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        System.setProperty("paotui.server", url);
        clickText(root(home), "不锈钢保温杯");
        // Even with that failure still queued, the tile tap must start the goods detail with
        // goodId 1.
        assertEquals("1", awaitStarted(home).getStringExtra("goodId"));
    }

    @Test
    public void notEnoughPointsOrNoAddressStopTheExchange() {
        // Points are set straight in the state and every receiving address is deleted, so
        // confirmation later starts with no default address.
        user().points = 500;
        for (State.Address a : server.state().receiveAddresses(user().userId)) {
            AddressApi.deleteAddress(user().userId, a.id);
        }
        ShopsHomeIndexActivity home = (ShopsHomeIndexActivity) openFromProfile(R.id.tv_user_center_integral_shop);
        awaitText(root(home), "积分兑换");
        // what the points can buy: the bag, not the power bank
        click(home, R.id.tv_shops_index_can_exchange);
        GoodsListActivity exchangeable = next(home);
        awaitText(root(exchangeable), "帆布购物袋");
        assertEquals(null, find(root(exchangeable), "便携充电宝"));
        click(home, R.id.tv_shops_index_goods_integral_exchange);
        GoodsListActivity list = next(home);
        awaitText(root(list), "便携充电宝");
        clickText(root(list), "便携充电宝");
        GoodsDetailActivity detail = next(list);
        awaitText(root(detail), "我的积分：500");
        // For goods above the points, the detail page shows the shortfall notice and hides the
        // order bar.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_goods_detail_point_not_enough).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_goods_detail_order).getVisibility());
        // one bag is within the points, four are not: the server refuses and keeps the points
        clickText(root(list), "帆布购物袋");
        GoodsDetailActivity bag = next(list);
        awaitText(root(bag), "合计：150积分");
        View sheet = buySheet(bag);
        ((TextView) sheet.findViewById(R.id.et_goods_detail_w_count)).setText("4");
        assertTrue(sheet.findViewById(R.id.tv_shop_detail_w_sure_buy).performClick());
        idle();
        ShopsOrderConfirmActivity confirm = next(bag);
        awaitText(root(confirm), "合计：600积分");
        // The order count is saved before submitting, so the refused exchange can be shown to add
        // no order.
        int orders = server.state().shopOrders(user().userId).size();
        // no default address: the screen asks for one
        assertEquals("", text(confirm, R.id.tv_soc_name));
        click(confirm, R.id.tv_soc_sure);
        assertEquals("请选择收货地址", lastToast());
        // The address is created on the server while confirm is open; the address book loads it
        // fresh when opened.
        userWithAddress(500);
        click(confirm, R.id.ll_soc_address);
        Activity book = next(confirm);
        awaitText(root(book), "13900001111");
        clickRow(root(book), "13900001111");
        returnResult(book);
        click(confirm, R.id.tv_soc_sure);
        // The server refuses with 积分不足: the screen stays open, the points stay 500 and no order is
        // added.
        awaitToast("积分不足");
        assertFalse(confirm.isFinishing());
        assertEquals(500, user().points);
        assertEquals(orders, server.state().shopOrders(user().userId).size());
    }

    @Test
    public void pointsOrderIsListedReceivedAndDeleted() {
        String address = userWithAddress(500);
        // The order is placed directly through IntegralApi with the address id from
        // userWithAddress, then marked shipped with a carrier and a tracking number, so the list
        // offers the receive button.
        IntegralApi.addOrder(user().userId, "4", "0", "0", "1", address, "");
        String orderId = server.state().shopOrders(user().userId).get(0).id;
        server.state().shipShopOrder(orderId, "顺丰速运", "SF1001");
        ShopOrderListActivity list = (ShopOrderListActivity) openFromProfile(R.id.tv_user_center_integral_order);
        // The first page of the ViewPager is found by the tag that FragmentPagerAdapter gives it,
        // android:switcher:<pager id>:0, and rows are searched in that page only.
        View all = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_shop_order_list + ":0").getView();
        awaitText(all, "折叠雨伞");
        clickInRow(all, "折叠雨伞", R.id.tv_shop_order_btn);
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "确认已收到商品吗？"));
        confirmDialog();
        awaitToast("已确认收货");
        // Once receipt is confirmed, the row's button changes to 删除.
        waitFor(() -> find(all, "删除") != null);
        clickRow(all, "折叠雨伞");
        ShopOrderDetailActivity detail = next(list);
        // The detail shows the tracking number with the carrier in parentheses.
        awaitText(root(detail), "SF1001(顺丰速运)");
        assertEquals("收货人：王小明", text(detail, R.id.tv_shop_order_detail_name));
        assertEquals("删除", text(detail, R.id.tv_shop_order_detail_btn));
        click(detail, R.id.tv_shop_order_detail_btn);
        confirmDialog();
        awaitToast("删除成功");
        // The detail's result goes back to the list, which must then drop the deleted order.
        returnResult(detail);
        waitFor(() -> find(all, "折叠雨伞") == null);
        // Deleting on the server only flags the order: the record stays in the state with deleted
        // set.
        assertTrue(server.state().shopOrders(user().userId).stream().anyMatch(o -> o.id.equals(orderId) && o.deleted));
    }
}
