/*
 * Drives the app's two address books end to end against a stub server and checks both what the
 * screens show and what the server state records. Each test gets a user from the ShopTestCase
 * helpers, opens a screen, follows each started activity with next, and reads the outcome back
 * through server.state(). The receiving-address test holds one region request so that it can check
 * that backing out of a level while it loads keeps the previous level. The often-used tests cover
 * a delete that races changes made through UserApi, and handing a picked address to the send tab.
 */
package com.zenvirix.paotui.shop;

import android.app.Activity;
import android.widget.TextView;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.user.UserAddressListActivity;

import org.junit.Test;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The two address books: the points shop's receiving addresses (regions picked level by level)
 * and the often-used delivery addresses (places picked on the map) that the order tabs offer.
 */
public class AddressTest extends ShopTestCase {

    /**
     * Finds the signed-in user's receiving address in the stub server's state by phone number, or
     * returns null when none matches, so a deleted address can be checked as null; if two share a
     * phone, the first in the server's order is returned.
     */
    private State.Address receiveAddress(String tel) {
        return server.state().receiveAddresses(user().userId).stream().filter(a -> a.tel.equals(tel)).findFirst().orElse(null);
    }

    @Test
    public void receiveAddressIsAddedEditedMadeDefaultAndDeleted() {
        userWithAddress(500);
        Activity book = openFromProfile(R.id.tv_user_center_address);
        click(book, R.id.hh_ll_top_more);
        Activity add = next(book);
        type(add, R.id.et_uaa_contact, "赵六");
        type(add, R.id.et_uaa_tel, "12345");
        click(add, R.id.tv_uaa_save);
        // The short phone is rejected on save before any area is chosen, so the toast can be read
        // at once with lastToast instead of being awaited.
        assertEquals("电话格式不正确", lastToast());
        type(add, R.id.et_uaa_tel, "13600003333");
        click(add, R.id.tv_uaa_area);
        Activity area = next(add);
        // back while the next level still loads: the provinces stay what the level shows
        awaitText(root(area), "浙江省");
        // The hold pauses the stub server's region-list request for parent_id 330000, so the city
        // level cannot arrive until release; releasing in finally keeps a failed wait from leaving
        // that request blocked.
        StubServer.Hold cities = server.hold("integralshop/regioninfolist", "parent_id", "330000");
        try {
            clickRow(root(area), "浙江省");
            // Back is pressed only once the held request is really waiting, so the test covers a
            // back press during the load, not one before the tap reaches the server.
            waitFor(() -> cities.waiting() == 1);
            area.onBackPressed();
        } finally {
            cities.release();
        }
        // settle lets the released response arrive; the level must still list the province and no
        // city, so the late answer was dropped.
        settle();
        assertNotNull(find(root(area), "浙江省"));
        assertNull(find(root(area), "杭州市"));
        // After the interrupted load, the whole path is picked again from the province level, and
        // each level is awaited before its row is tapped.
        for (String region : new String[]{"浙江省", "杭州市", "西湖区"}) {
            awaitText(root(area), region);
            clickRow(root(area), region);
        }
        awaitText(root(area), "西溪街道");
        clickRow(root(area), "西溪街道");
        returnResult(area);
        // The street level is picked, but the area text joins only province, city and district.
        assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_uaa_area));
        type(add, R.id.et_uaa_details_address, "天目山路3号");
        click(add, R.id.tv_uaa_save);
        awaitToast("添加成功");
        returnResult(add);
        awaitText(root(book), "13600003333");
        State.Address added = receiveAddress("13600003333");
        // The server record is checked for the district id, not only the text shown on screen.
        assertEquals("330106", added.districtId);
        // edit: the screen loads the address, a new phone is saved
        clickInRow(root(book), "13600003333", R.id.tv_address_edit);
        Activity edit = next(book);
        // The edit screen fills its fields after loading, so the test waits for the contact before
        // it retypes the phone.
        waitFor(() -> "赵六".equals(text(edit, R.id.et_uaa_contact)));
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.tv_uaa_area));
        type(edit, R.id.et_uaa_tel, "13600004444");
        click(edit, R.id.tv_uaa_save);
        awaitToast("修改成功");
        returnResult(edit);
        awaitText(root(book), "13600004444");
        // Only the phone was retyped, so the unchanged detail shows that the edit sends the loaded
        // fields back with the save.
        assertEquals("天目山路3号", receiveAddress("13600004444").detail);
        // set default, then delete
        assertFalse(receiveAddress("13600004444").isDefault);
        clickInRow(root(book), "13600004444", R.id.tv_iuam_default);
        awaitToast("设置成功");
        assertTrue(receiveAddress("13600004444").isDefault);
        // The server flag is already set when the toast shows, but the row's label is redrawn
        // later, so the test waits for 默认.
        waitFor(() -> "默认".equals(((TextView) row(root(book), "13600004444")
                .findViewById(R.id.tv_iuam_default)).getText().toString()));
        clickInRow(root(book), "13600004444", R.id.tv_address_del);
        confirmDialog();
        awaitToast("删除成功");
        waitFor(() -> find(root(book), "13600004444") == null);
        assertEquals(null, receiveAddress("13600004444"));
    }

    @Test
    public void lastOftenUsedAddressDeletedEmptiesTheList() {
        State.User owner = registerUser();
        String userId = owner.userId;
        UserApi.addAddress(userId, "武林广场", "30.27", "120.16", "1", "1号楼101", "13500006666", "周八");
        UserApi.addAddress(userId, "西湖", "30.25", "120.15", "0", "2号楼202", "13500007777", "吴九");
        MainActivity main = signIn(owner.loginName);
        main.selectTab(4);
        click(main, R.id.tv_user_center_address_manager);
        UserAddressListActivity often = next(main);
        awaitText(root(often), "2号楼202");
        // meanwhile on another phone: the second made the default, the first deleted
        List<State.Address> kept = server.state().addresses(userId);
        UserApi.setDefaultAddress(kept.get(1).id);
        UserApi.deleteAddress(userId, kept.get(0).id);
        clickInRow(root(often), "2号楼202", R.id.tv_user_address_del);
        confirmDialog();
        awaitToast("删除成功");
        // After the delete succeeds, the screen must drop both rows, the one deleted here and the
        // one deleted behind its back, rather than keep a stale row.
        waitFor(() -> find(root(often), "2号楼202") == null && find(root(often), "1号楼101") == null);
    }

    @Test
    public void oftenUsedAddressIsAddedAndPickedInTheSendTab() {
        MainActivity main = signIn();
        // the user center's 地址管理 row
        main.selectTab(4);
        click(main, R.id.tv_user_center_address_manager);
        UserAddressListActivity often = next(main);
        // The add button is looked up only after it exists in the list's views.
        waitFor(() -> often.findViewById(R.id.tv_user_address_add) != null);
        click(often, R.id.tv_user_address_add);
        Activity add = next(often);
        type(add, R.id.et_uae_consignee, "孙七");
        type(add, R.id.et_uae_tel, "1350000");
        click(add, R.id.tv_uae_save);
        assertEquals("电话格式不正确", lastToast());
        type(add, R.id.et_uae_tel, "13500005555");
        click(add, R.id.tv_uae_save);
        // Save checks the phone format first and the location second; both are refused before any
        // request, so lastToast reads them at once.
        assertEquals("请选择地址位置", lastToast());
        click(add, R.id.tv_uae_place);
        Activity map = next(add);
        awaitText(root(map), "武林广场");
        clickText(root(map), "武林广场");
        // Tapping a place only selects it; the top-bar button sends it back to the add screen.
        click(map, R.id.hh_ll_top_more);
        returnResult(map);
        assertEquals("武林广场", text(add, R.id.tv_uae_place));
        type(add, R.id.et_uae_detail, "5号楼502");
        // Marking the address default is what makes the delete attempt below be refused.
        click(add, R.id.tv_uae_default);
        click(add, R.id.tv_uae_save);
        awaitToast("添加成功");
        returnResult(add);
        awaitText(root(often), "5号楼502");
        State.Address saved = server.state().addresses(user().userId).stream()
                .filter(a -> a.tel.equals("13500005555")).findFirst().get();
        assertEquals("武林广场", saved.location);
        assertTrue(saved.isDefault);
        // The map pick must store coordinates as well as the place name.
        assertFalse(saved.lat.isEmpty());
        // the list keeps the default address
        clickInRow(root(often), "5号楼502", R.id.tv_user_address_del);
        confirmDialog();
        assertEquals("默认项不能删除", lastToast());
        // the send tab's "often" picker lists it and fills the receiver from it
        main.selectTab(1);
        waitFor(() -> main.findViewById(R.id.tv_order_send_send_often) != null);
        // settle lets the send tab finish loading after its view appears, before the often-used
        // button is tapped.
        settle();
        click(main, R.id.tv_order_send_send_often);
        Activity picker = next(main);
        awaitText(root(picker), "5号楼502");
        clickText(root(picker), "5号楼502");
        // Tapping a row fills the picker's consignee field from the saved address before anything
        // is returned.
        assertEquals("孙七", text(picker, R.id.et_address_cons_name));
        click(picker, R.id.hh_ll_top_more);
        returnResult(picker);
        assertEquals("武林广场", text(main, R.id.tv_order_send_send_address));
        assertEquals("5号楼502", text(main, R.id.tv_order_send_send_address_detail));
    }
}
