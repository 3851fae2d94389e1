/*
 * Runs a map-backed send-for-me ordering screen: it locates the device, loads nearby riders and
 * service types for that spot, and lets the user build and submit an order. Loading follows a
 * fixed chain: refresh registers for a location fix, onLocationChanged calls requestHelpInfo, and
 * message 0 in handleMessage shows the page, draws the map and fills the service list. Address,
 * time, coupon and service choices change the shared orderModel, and price lookups run on
 * background threads that post Bundles back as message 2 for applyBundle and recalcAmount. A
 * successful submit opens payment or order detail, then resets the form.
 */
package com.zenvirix.paotui.fragment.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.fragment.StateFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.order.GoodsSelectAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.listener.ResultCallback;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.rider.DeliveryQuote;
import com.zenvirix.paotui.rider.OrderInfo;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.OrderPriceDetailActivity;
import com.zenvirix.paotui.ui.user.HelpSendActivity;
import com.zenvirix.paotui.ui.user.UserCouponCenterActivity;
import com.zenvirix.paotui.utils.CommonUtils;
import com.zenvirix.paotui.utils.DeliveryTimePicker;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.Date;

/**
 * 地图帮我送
 */
public class OrderToHelpFragment extends StateFragment implements View.OnClickListener, TencentLocationListener {

    private MapView mapView;
    private ImageView relocateButton;
    private TextView submitText;
    private EditText priceInput, nameInput, phoneInput;
    private RecyclerView helpClassList;
    private LinearLayout sendAddressLayout;
    private RelativeLayout mapContainer;
    private TextView sendAddressText, sendAddressDetail, sendPhoneText, sendOftenText;
    private TextView timeText, discountText, getPackageText, gratuityRemoveText, gratuityAddText, gratuityText, detailText;
    private TextView helpContent, amountText;
    /**
     * Taken from mapView in initMap. Beyond the clear in refreshMarkers, refreshMarkers and
     * fitMapBounds call into it directly, so initMap must have run first.
     */
    private TencentMap tencentMap;
    /**
     * Device position from the latest successful fix. refreshMarkers places the self marker here
     * and fitMapBounds centres on it.
     */
    private LatLng myLatLng;
    /**
     * True until the first help-info load succeeds. While true, a location fix starts the full
     * page load and a failure shows the failed state. Afterwards a fix only redraws markers and a
     * failure only re-enables the relocate button and shows a toast.
     */
    private boolean locating = true;
    /**
     * City from the last fix, also saved to UserPrefs under cityName.
     */
    private String cityName = "";
    private TencentLocationRequest locationRequest;
    /**
     * Nearby riders, service types and the base service price parsed from the home-index response.
     * It is written on a background thread in requestHelpInfo, and most other methods read it
     * directly, so they rely on it having been loaded.
     */
    private DeliveryQuote helpInfo;
    private GoodsSelectAdapter classAdapter;
    /**
     * While timeFlag is "1", submitOrder replaces buyTime with the current time; the time picker
     * sets it from its third result element. needPayPrice, orderId and orderSn are filled by a
     * successful submit and read by message 1.
     */
    private String timeFlag, needPayPrice, orderId, orderSn;
    /**
     * Coordinates of the last fix as text, empty until the first fix. They are sent with the
     * home-index request and to the price-detail screen.
     */
    private String latitude = "", longitude = "";
    /**
     * The order being built. consigneePhone carries the chosen address's name, goodsName the
     * address text, goodsImage a phone number and shopName a contact name, and submitOrder sends
     * them in those slots.
     */
    private OrderInfo orderModel;
    /**
     * Chosen delivery address. It is null after resetForm until a new one is picked or
     * fillFromSource sets it from the source order; applyBundle's address branch reads it
     * directly.
     */
    private PoiAddress addressModel;
    /**
     * Tags what the next price request is for: 2 address, 3 time, 4 coupon, 5 tip, 7 service, 0
     * after a submit. requestPriceDetail captures it and applyBundle branches on it.
     */
    private int requestType;
    /**
     * Set by setSourceOrder. While it is true, onBaseViewAttached fills the form from sourceOrder
     * and onResume clears the name and phone fields; fillFromSource sets it back to false.
     */
    private boolean fromExistingOrder;
    private Payloads.RouteInfo sourceOrder;


    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.all_help);
        return false;
    }

    /**
     * Each refresh starts over from a new location request. Help info, map and list all follow
     * from the fix.
     */
    @Override
    public void refresh() {
        initLocationRequest();
    }

    /**
     * 地图定位
     */
    private void initLocationRequest() {
        locationRequest = TencentLocationRequest.create();
        // Asks for fixes every 2000 ms, allowing GPS and cached positions, at the
        // administrative-area level. onLocationChanged removes the listener after the first
        // successful fix.
        locationRequest.setAllowCache(true).setAllowGPS(true).setInterval(2000).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        requestLocation();
    }

    /**
     * 在地图上显示附近骑手和自己的位置
     */
    private void refreshMarkers() {
        // Clearing first makes each call redraw the full set, so a relocate does not stack old
        // markers.
        if (tencentMap != null)
            tencentMap.clearAllOverlays();
        if (helpInfo.getRiders() != null && helpInfo.getRiders().size() > 0) {
            for (int i = 0; i < helpInfo.getRiders().size(); i++) {
                // Each rider marker gets a random anchor in [0, 1). The icon is shifted by a
                // random fraction of its own size, and its spot changes on every redraw.
                float anchorX = (float) Math.random();
                float anchorY = (float) Math.random();
                // Coordinates that fail to parse become 0.0, placing that rider at latitude 0,
                // longitude 0; fitMapBounds then widens the view to include it.
                LatLng latLng = new LatLng(NumberUtils.parseDoubleOrDefault(helpInfo.getRiders().get(i).getLatitude(), 0.0), NumberUtils.parseDoubleOrDefault(helpInfo.getRiders().get(i).getLongitude(), 0.0));
                tencentMap.addMarker(new MarkerOptions().position(latLng).anchor(anchorX, anchorY).icon(BitmapDescriptorFactory.fromResource(R.drawable.rider_marker)).draggable(false)).showInfoWindow();
            }
        }
        // Rider count for the self marker's snippet, with a null list counted as "0". For example,
        // three riders show near_num formatted with "3".
        String num;
        if (helpInfo.getRiders() != null)
            num = helpInfo.getRiders().size() + "";
        else
            num = "0";
        // myLatLng must already be set. Both paths into here run after onLocationChanged has
        // stored a fix.
        tencentMap.addMarker(new MarkerOptions().position(myLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_self)).snippet(String.format(getString(R.string.near_num), num)).draggable(false)).showInfoWindow();
        fitMapBounds();
    }

    /**
     * 调整地图视野，包含所有骑手和自己的位置
     */
    private void fitMapBounds() {
        // The bounds cover every rider position plus the device position, so the builder always
        // has at least one point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (helpInfo.getRiders() != null) {
            for (int i = 0; i < helpInfo.getRiders().size(); i++) {
                builder.include(new LatLng(NumberUtils.parseDoubleOrDefault(helpInfo.getRiders().get(i).getLatitude(), 0.0), NumberUtils.parseDoubleOrDefault(helpInfo.getRiders().get(i).getLongitude(), 0.0)));
            }
        }
        builder.include(myLatLng);
        LatLngBounds bounds = builder.build();

        // 地图以自己的位置为屏幕中心
        tencentMap.moveCamera(CameraUpdateFactory
                .newLatLngBounds(bounds, 16));
        // setCenter runs after the bounds move, so the device stays at the screen centre even when
        // the riders lie to one side.
        tencentMap.setCenter(myLatLng);
    }

    @Override
    public View createBaseView() {
        // Only looks up views. Click and text listeners are attached later, in onLoadingHidden.
        View view = View.inflate(getPageContext(), R.layout.fragment_order_to_help, null);
        helpContent = findView(view, R.id.et_order_help_content);
        helpClassList = findView(view, R.id.rv_order_help_class);
        sendAddressLayout = findView(view, R.id.ll_order_help_send_address);
        sendAddressText = findView(view, R.id.tv_order_help_send_address);
        sendAddressDetail = findView(view, R.id.tv_order_help_send_address_detail);
        sendPhoneText = findView(view, R.id.tv_order_help_send_telphone);
        sendOftenText = findView(view, R.id.tv_order_help_send_often);
        nameInput = findView(view, R.id.tv_order_help_name);
        phoneInput = findView(view, R.id.tv_order_help_tel);
        priceInput = findView(view, R.id.et_order_help_price);
        timeText = findView(view, R.id.tv_order_help_time);
        discountText = findView(view, R.id.tv_order_help_discount);
        getPackageText = findView(view, R.id.tv_order_help_get_package);
        gratuityRemoveText = findView(view, R.id.tv_order_help_gratuity_remove);
        gratuityAddText = findView(view, R.id.tv_order_help_gratuity_add);
        gratuityText = findView(view, R.id.tv_order_help_gratuity);
        amountText = findView(view, R.id.tv_order_help_amount_price);
        detailText = findView(view, R.id.tv_order_help_detail);
        submitText = findView(view, R.id.tv_order_help);

        mapView = findView(view, R.id.tc_main_map);
        mapContainer = findView(view, R.id.rl_map_view);
        relocateButton = findView(view, R.id.img_re_location);
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onBaseViewAttached() {
        CommonUtils.setDecimalFilter(priceInput, 2, 7);
        // Starting with timeFlag "1" means an order placed without picking a time is stamped with
        // the submit time.
        timeFlag = "1";
        orderModel = new OrderInfo();
        orderModel.setGratuity("0");
        orderModel.setNearby("0");
        orderModel.setDistance("0");
        // This buyTime is what price requests send until a time is picked. submitOrder overwrites
        // it while timeFlag is "1".
        orderModel.setBuyTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        // 优惠券ID
        orderModel.setCouponId("0");
        // 优惠券价格
        orderModel.setCouponMoney(0.0);
        orderModel.setGratuity("0");
        orderModel.setSectionId("0");
        orderModel.setConsignee("0");
        orderModel.setPickupLongitude("0");
        orderModel.setPickupAddress("");
        orderModel.setRiderName("");
        orderModel.setRiderPhone("");
        orderModel.setPickupLocationAddress("");
        // Reads helpInfo, so this relies on the help-info load having finished. The first service
        // becomes the default, matching the selection setupClassList marks.
        if (helpInfo.getAllHelps().size() > 0)
            orderModel.setAllHelpId(helpInfo.getAllHelps().get(0).getHelpId());
        // Name and phone are prefilled only for a logged-in user, with the cursor moved to the end
        // of the nickname.
        if (UserPrefs.isLoggedIn(getPageContext())) {
            nameInput.setText(UserPrefs.getString(getPageContext(), "nick_name"));
            nameInput.setSelection(UserPrefs.getString(getPageContext(), "nick_name").length());
            phoneInput.setText(UserPrefs.getLoginName(getPageContext()));
        }
        // totalAmount holds the order amount as text and starts from the all-help price. Price
        // responses replace it with order_amount.
        double remark = NumberUtils.parseDoubleOrDefault(helpInfo.getAllHelpPrice(), 0.0);
        orderModel.setAmountWithoutGratuity(remark);
        orderModel.setTotalAmount(helpInfo.getAllHelpPrice());
        // A pending source order replaces the defaults set above through fillFromSource, which
        // builds a fresh orderModel.
        if (fromExistingOrder) {
            fillFromSource(sourceOrder);
        }
    }

    /**
     * 注册定位监听
     */
    public void requestLocation() {
        // Registers this fragment as the listener, and callbacks arrive in onLocationChanged. A
        // code of 0 means registration succeeded; any other code is only logged.
        int errorCode = TencentLocationManager.getInstance(getPageContext()).requestLocationUpdates(locationRequest, this);
        if (errorCode == 0) {
            LogUtils.logInfo("loctag", "注册位置监听器成功！");
        } else {
            Log.v("loctag", "注册位置监听器失败！");
            LogUtils.logInfo("loctag", "errorCode=="+errorCode);
        }
    }

    @Override
    public void onLoadingHidden() {
        // Listeners are attached here rather than in createBaseView, so the controls react only
        // after the loading state has been hidden.
        sendAddressLayout.setOnClickListener(this);
        sendOftenText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        discountText.setOnClickListener(this);
        getPackageText.setOnClickListener(this);
        gratuityRemoveText.setOnClickListener(this);
        gratuityAddText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        relocateButton.setOnClickListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {

            // Uses totalAmount as it stands. A tip change or price response must update
            // totalAmount for the next keystroke to show the right sum.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown amount = typed extra price + totalAmount, with an empty or invalid entry
                // counted as 0. For example, totalAmount "12.00" and input "3.5" show 15.50.
                double localPrice = NumberUtils.parseDoubleOrDefault(s.toString().trim(), 0.0);
                double remarkPrice = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0.0);
                amountText.setText(NumberUtils.formatDecimal(localPrice + remarkPrice, 2));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 位置定位
            case R.id.img_re_location:
                // Stays disabled until onLocationChanged reports a fix or an error, so further
                // taps cannot register again meanwhile.
                relocateButton.setClickable(false);
                requestLocation();
                break;
            // 收件地址
            case R.id.ll_order_help_send_address:
                // Both address entries use request code 3. requestType 2 marks the result for
                // applyBundle's address branch.
                requestType = 2;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.all_help));
                intent.putExtra("addressModel", addressModel);
                intent.putExtra("isNeedContacts", false);
                startActivityForResult(intent, 3);
                break;
            // 提交订单
            case R.id.tv_order_help:
                // Checks run in this order: login, then at least one nearby rider, then the field
                // checks in submitOrder. A guest is sent to the login screen and nothing is
                // submitted.
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    // With no riders the order is refused with an alert before any field check.
                    if (helpInfo.getRiders() == null || helpInfo.getRiders().size() <= 0) {
                        // 提示对话框
                        DialogUtils.showAlertDialog(getPageContext(), getString(R.string.no_have_rider), (dialog, view) -> dismissDialog(dialog, view));
                        return;
                    }
                    submitOrder();
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_help_detail:
                // The price-detail screen gets the same inputs as a price request, with "4" as the
                // section type used by the other calls here. It also gets the drop address and the
                // device coordinates.
                intent = new Intent(getPageContext(), OrderPriceDetailActivity.class);
                intent.putExtra("toAddress", addressModel);
                intent.putExtra("sectionType", "4");
                intent.putExtra("distance", orderModel.getDistance());
                intent.putExtra("buyTime", orderModel.getBuyTime());
                intent.putExtra("couponId", orderModel.getCouponId());
                intent.putExtra("gratuity", orderModel.getGratuity());
                intent.putExtra("sectionId", orderModel.getSectionId());
                intent.putExtra("allHelpId", orderModel.getAllHelpId());
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            // 帮我送预约时间
            case R.id.tv_order_help_time:
                // Focus is cleared and the keyboard hidden before the picker opens.
                requestType = 3;
                priceInput.clearFocus();
                KeyboardUtils.hideKeyboard(getPageContext(), priceInput);
                DeliveryTimePicker.getInstance(getPageContext()).show(getPageContext(), "4", new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The picker result is a String array. Index 1 becomes the buyTime sent
                        // for pricing, index 0 the text shown in timeText once the price returns,
                        // and index 2 the new timeFlag.
                        String[] resultArr = (String[]) result;
                        timeFlag = resultArr[2];
                        requestPriceDetail(orderModel.getDistance(), resultArr[1], resultArr[0], orderModel.getCouponId(), orderModel.getCouponMoney(), orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
                    }
                });
                break;
            // 使用优惠卷
            case R.id.tv_order_help_discount:
                // Coupons need a login. requestType 4 and request code 4 route the chosen coupon
                // into a price request in onActivityResult.
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    requestType = 4;
                    intent = new Intent(getPageContext(), HelpSendActivity.class);
                    // The coupon screen gets the pre-coupon amount: amountWithoutGratuity plus the
                    // coupon already taken off. For example, 25 plus a coupon of 3 sends 28.
                    intent.putExtra("price", orderModel.getAmountWithoutGratuity() + orderModel.getCouponMoney());
                    startActivityForResult(intent, 4);
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            // 领取优惠劵
            case R.id.tv_order_help_get_package:
                intent = new Intent(getPageContext(), UserCouponCenterActivity.class);
                startActivity(intent);
                break;
            // 帮我送小费
            // 小费加
            case R.id.tv_order_help_gratuity_add:
                // The tip moves in steps of 5 and may reach exactly 100 (95 + 5). A step to 105 is
                // refused with a toast.
                int gratuityAdd = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0) + 5;
                if (gratuityAdd > 100) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.tip_more_tip);
                    break;
                }
                requestType = 5;
                orderModel.setGratuity(gratuityAdd + "");
                gratuityText.setText(gratuityAdd + "");
                // Changing the tip is worked out locally, with no price request: totalAmount gains 5.
                // For example, totalAmount 20.00 with an extra price of 3 shows 28.00 after one tap.
                double add = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0.0) + 5;
                String raisedRemark = NumberUtils.formatDecimal(add, 2);
                String raisedAmount = NumberUtils.formatDecimal(add + NumberUtils.parseDoubleOrDefault(priceInput.getText().toString().trim(), 0.0), 2);
                amountText.setText(raisedAmount);
                orderModel.setTotalAmount(raisedRemark);
                break;
            // 小费减
            case R.id.tv_order_help_gratuity_remove:
                int gratuityRemove = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0) - 5;
                // gratuityText is read as an int, with 0 on failure. The tip never goes below 0:
                // from 0 the step gives -5 and the tap is ignored with no message.
                if (gratuityRemove < 0) {
                    break;
                }
                requestType = 5;
                orderModel.setGratuity(gratuityRemove + "");
                gratuityText.setText(gratuityRemove + "");
                // Like the increase, this only adjusts totalAmount locally. The next price request
                // overwrites totalAmount with the server's order_amount.
                double sub = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0.0) - 5;
                String loweredRemark = NumberUtils.formatDecimal(sub, 2);
                String loweredAmount = NumberUtils.formatDecimal(sub + NumberUtils.parseDoubleOrDefault(priceInput.getText().toString().trim(), 0.0), 2);
                amountText.setText(loweredAmount);
                orderModel.setTotalAmount(loweredRemark);
                break;
            // 常用地址
            case R.id.tv_order_help_send_often:
                // Same as the address row, except the extra position 1 is passed to the selection
                // screen.
                requestType = 2;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.all_help));
                intent.putExtra("addressModel", addressModel);
                intent.putExtra("isNeedContacts", false);
                intent.putExtra("position", 1);
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭对话框
     */
    private static void dismissDialog(Dialog dialog, View view) {
        // The view argument is unused; only the dialog is closed.
        dialog.dismiss();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // 定位成功
        if (error == TencentLocation.ERROR_OK) {
            // Coordinates and city are stored before the page logic, so requestHelpInfo and
            // refreshMarkers see this fix.
            if (tencentLocation != null) {
                LogUtils.logInfo("Loctag", "定位成功======");
                latitude = tencentLocation.getLatitude() + "";
                longitude = tencentLocation.getLongitude() + "";
                LogUtils.logInfo("Loctag", "city======" + tencentLocation.getCity());
                // 设置城市
                cityName = tencentLocation.getCity();
                // 保存城市信息
                UserPrefs.putString(getPageContext(), "cityName", cityName);
                myLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                // The first successful fix starts the page load. Later fixes come from the
                // relocate button, which is enabled again here before the markers are redrawn.
                if (locating) {
                    requestHelpInfo();
                } else {
                    relocateButton.setClickable(true);
                    refreshMarkers();
                }
                // Removing the listener after a good fix makes each location request one-shot. The
                // relocate button registers again through requestLocation.
                TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
            }
        } else {
            // Errors leave the listener registered. Before the first load the whole page shows the
            // failed state; after it only a toast appears.
            if (locating) {
                showState(LoadState.FAILED);
            } else {
                relocateButton.setClickable(true);
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.location_fail_re);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns without RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Choosing an address sends no price request. The address is copied into the order
                // with the current distance reused.
                case 3:
                    if (data != null) {
                        requestType = 2;
                        // The address comes back as a Serializable extra under addressModel.
                        addressModel = (PoiAddress) data.getSerializableExtra("addressModel");
                        Bundle bundle = new Bundle();
                        bundle.putString("distance", orderModel.getDistance());
                        // This bundle has no requestType key, so applyBundle falls back to the
                        // field, which is 2 here.
                        applyBundle(bundle);
                    }
                    break;
                case 4:
                    if (data != null) {
                        requestType = 4;
                        // The coupon id and money go only into the request. orderModel takes them
                        // when the price response reaches applyBundle case 4. An empty buyTimeStr
                        // is sent because the time does not change.
                        requestPriceDetail(orderModel.getDistance(), orderModel.getBuyTime(), "", data.getStringExtra("couponId"), data.getDoubleExtra("couponMoney", 0.0), orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 请求获取附近跑男的信息
     */
    private void requestHelpInfo() {
        // The network call runs off the main thread, and its result reaches handleMessage as
        // message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OrderApi.homeIndex("4", longitude, latitude, UserPrefs.getUserId(getPageContext()), "0");
                // helpInfo is replaced on the worker thread before message 0 is posted, so
                // handleMessage sees the new value.
                helpInfo = new DeliveryQuote(result).parseResponse();
                sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Shown total = totalAmount + typed extra price, each counted as 0 when it cannot be parsed.
     */
    private void recalcAmount() {
        double amount = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0.0) + NumberUtils.parseDoubleOrDefault(priceInput.getText().toString().trim(), 0.0);
        // amountWithoutGratuity holds the order amount plus extra price minus gratuity. For
        // example, totalAmount 30, extra price 5 and tip 10 give an amount of 35.00 and an
        // amountWithoutGratuity of 25. The coupon screen is sent that plus the coupon money.
        orderModel.setAmountWithoutGratuity(amount - NumberUtils.parseDoubleOrDefault(orderModel.getGratuity(), 0.0));
        amountText.setText(NumberUtils.formatDecimal(amount, 2));
    }

    /**
     * 请求服务价格
     */
    private void requestPriceDetail(String distance, String buyTime, String buyTimeStr, String couponId, double couponMoney, String gratuityAmount, String sectionId, String serviceId) {
        final int type = requestType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // requestType is taken when the request is sent. That value decides which fields
                // go into the bundle and which branch applyBundle takes.
                String result = MapApi.getSectionPrice("4", distance, buyTime, couponId, gratuityAmount, sectionId, serviceId);
                // Only result code 100 posts a message. With any other code, totals and fields
                // stay as they were and nothing is shown.
                if (100 == JsonUtils.getResultCode(result)) {
                    String remark = JsonUtils.getDecodedField(result, "result", "order_amount");
                    String distanceText = JsonUtils.getDecodedField(result, "result", "time_price");
                    // timePrice is written straight into orderModel on the worker thread, not
                    // through the bundle.
                    orderModel.setTimePrice(distanceText);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderAmount", remark);
                    // The tip this price was computed with, so message 2 can add any tip change
                    // made while the request was out.
                    bundle.putString("pricedGratuity", gratuityAmount);
                    bundle.putInt("requestType", type);
                    // Only the fields for this type go into the bundle. Case 1 falls through to
                    // case 2 and sends the distance.
                    switch (type) {
                        case 1:
                            // 点击地址
                        case 2:
                            bundle.putString("distance", distance);
                            break;
                        case 3:
                            bundle.putString("buyTime", buyTime);
                            bundle.putString("buyTimeStr", buyTimeStr);
                            break;
                        case 4:
                            bundle.putString("couponId", couponId);
                            bundle.putDouble("couponMoney", couponMoney);
                            break;
                        case 5:
                            bundle.putString("gratuityAmount", gratuityAmount);
                            break;
                        case 6:
                            bundle.putString("sectionId", sectionId);
                            break;
                        case 7:
                            bundle.putString("serviceId", serviceId);
                            break;
                        // Type 0, sent after a submit, lands here and carries the distance when it
                        // is not empty.
                        default:
                            if (!TextUtils.isEmpty(distance))
                                bundle.putString("distance", distance);
                    }
                    // Message 2 carries the bundle to handleMessage through the fragment's
                    // handler.
                    Message msg = getHandler().obtainMessage();
                    msg.what = 2;
                    msg.obj = bundle;
                    sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 设置服务内容
     */
    private void setupClassList() {
        // 初始化地图
        initMap();
        // Shows the base price as returned, unformatted, until the first price response runs
        // recalcAmount.
        amountText.setText(helpInfo.getAllHelpPrice());
        LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(getPageContext());
        // 设置水平方向
        mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        helpClassList.setLayoutManager(mlinearLayoutManager);
        // The first service starts selected, matching the allHelpId set on the order.
        if (helpInfo.getAllHelps().size() > 0) {
            helpInfo.getAllHelps().get(0).setSelected(true);
        }
        // The adapter draws from helpInfo's list, so the selected flags set here and in the click
        // handler decide which item is highlighted.
        classAdapter = new GoodsSelectAdapter(getPageContext(), helpInfo.getAllHelps());
        classAdapter.setOnItemClickListener(new GoodsSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // submitOrder rejects an empty help id or "0".
                orderModel.setAllHelpId(helpInfo.getAllHelps().get(position).getHelpId());
                priceInput.clearFocus();
                helpContent.clearFocus();
                KeyboardUtils.hideKeyboard(getPageContext(), priceInput);
                KeyboardUtils.hideKeyboard(getPageContext(), helpContent);

                // One pass marks only the tapped item as selected and sends one price request with
                // requestType 7, using the current distance, time, coupon and tip.
                for (int i = 0; i < helpInfo.getAllHelps().size(); i++) {
                    if (position == i) {
                        helpInfo.getAllHelps().get(i).setSelected(true);
                        requestType = 7;
                        requestPriceDetail(orderModel.getDistance(), orderModel.getBuyTime(), "", orderModel.getCouponId(), orderModel.getCouponMoney(),
                                orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
                    } else {
                        helpInfo.getAllHelps().get(i).setSelected(false);
                    }
                }
                // Redraws the whole list so the previous selection is cleared on screen.
                classAdapter.notifyDataSetChanged();
            }
        });
        helpClassList.setAdapter(classAdapter);
    }

    private void initMap() {
        int width = ScreenUtils.getScreenWidth(getPageContext());
        // The map box keeps a 5:3 shape: a 1080 px wide screen gives 648 px of height.
        int height = width * 3 / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mapContainer.setLayoutParams(params);
        tencentMap = mapView.getMap();
        mapView.getUiSettings().setZoomGesturesEnabled(true);
        refreshMarkers();
    }


    /**
     * 创建订单
     */
    private void submitOrder() {
        // Checks stop at the first failure with a toast: service, content, address, phone present,
        // phone length, extra price.
        if (TextUtils.isEmpty(orderModel.getAllHelpId()) || "0".equals(orderModel.getAllHelpId())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.choose_help_tip);
            return;
        }
        final String helpText = helpContent.getText().toString();
        if (TextUtils.isEmpty(helpText)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.help_me_hint);
            return;
        }
        // consigneePhone is filled from the chosen address name by applyBundle or fillFromSource
        // and cleared by resetForm, so this test means an address has been chosen.
        if (TextUtils.isEmpty(orderModel.getConsigneePhone())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.help_choose_address);
            return;
        }
        // The name input is stored as shopName, replacing the contact name copied from the
        // address.
        orderModel.setShopName(nameInput.getText().toString().trim());
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.main_please_input_phone);
            return;
        }
        // Phone numbers shorter than 11 characters are refused; longer ones pass.
        if (phoneInput.getText().toString().trim().length() < 11) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone_number);
            return;
        }
        // The phone input is stored in goodsImage, replacing the address phone, and is sent in
        // that slot.
        orderModel.setGoodsImage(phoneInput.getText().toString().trim());
        // The extra price is required and is sent as typed, without trimming.
        final String price = priceInput.getText().toString();
        if (TextUtils.isEmpty(price)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.help_price_hint);
            return;
        }
        // An immediate order (timeFlag "1") or a missing time is stamped with the current time
        // just before sending.
        if (TextUtils.isEmpty(orderModel.getBuyTime()) || "1".equals(timeFlag)) {
            orderModel.setBuyTime(DateUtils.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        }
        // The loading dialog is shown here, and handleMessage dismisses it for whatever message
        // comes back.
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Service type "4" matches the home-index and section-price calls. The last
                // argument is an empty list.
                String result = OrderApi.addOrder(UserPrefs.getUserId(getContext()), orderModel.getCouponId(), "0",
                        price, orderModel.getGratuity(), helpText, "4", orderModel.getDistance(), orderModel.getPickupLocationAddress(), orderModel.getRiderName(), orderModel.getRiderPhone(),
                        orderModel.getPickupAddress(), orderModel.getPickupLongitude(), orderModel.getConsignee(),
                        orderModel.getConsigneePhone(), orderModel.getGoodsName(), orderModel.getGoodsImage(), orderModel.getShopName(), orderModel.getDropLongitude(),
                        orderModel.getDropLatitude(), orderModel.getNearby(), orderModel.getBuyTime(), orderModel.getSectionId(), orderModel.getAllHelpId(),new ArrayList<>());
                int code = JsonUtils.getResultCode(result);
                String msg = MessageUtils.getMsg(result);
                // On code 100, the order number, payable amount and id are read before message 1
                // is sent, so handleMessage can use them.
                if (100 == code) {
                    orderSn = JsonUtils.getDecodedField(result, "result", "order_sn");
                    needPayPrice = JsonUtils.getDecodedField(result, "result", "need_pay_price");
                    orderId = JsonUtils.getDecodedField(result, "result", "order_id");
                    MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
                } else {
                    // Any other code is passed on with the server message for handleMessage to
                    // show.
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }

        }).start();

    }

    @SuppressLint("SetTextI18n")
    private void applyBundle(Bundle bundle) {
        // The bundle's own requestType wins. Bundles without one, such as the address result from
        // onActivityResult, use the field.
        switch (bundle.getInt("requestType", requestType)) {
            case 1:
                break;
            // Copies the address into the screen and the order and reveals the detail link.
            // consigneePhone is filled here, and submitOrder's address check tests it.
            case 2:
                orderModel.setDistance(bundle.getString("distance"));
                sendAddressText.setText(addressModel.getName());
                sendAddressDetail.setText(addressModel.getAddress());
                sendPhoneText.setText(addressModel.getTelPhone());
                orderModel.setConsigneePhone(addressModel.getName());
                orderModel.setGoodsName(addressModel.getAddress());
                orderModel.setGoodsImage(addressModel.getTelPhone());
                orderModel.setShopName(addressModel.getConsignee());
                orderModel.setDropLatitude(addressModel.getLatitude());
                orderModel.setDropLongitude(addressModel.getLongitude());
                detailText.setVisibility(View.VISIBLE);
                break;
            case 3:
                orderModel.setBuyTime(bundle.getString("buyTime"));
                timeText.setText(bundle.getString("buyTimeStr"));
                break;
            case 4:
                // A coupon id of "0" means none and clears the label; any other id shows the
                // coupon money.
                String couponId = bundle.getString("couponId");
                orderModel.setCouponId(couponId);
                orderModel.setCouponMoney(bundle.getDouble("couponMoney"));
                if ("0".equals(couponId)) {
                    discountText.setText("");
                } else {
                    discountText.setText(String.format(getString(R.string.coupon_youhui), orderModel.getCouponMoney() + ""));
                }
                break;
            case 5:
                // Reached only when the bundle's type is 5. The tip buttons set requestType 5 but
                // change the tip themselves, without a request.
                orderModel.setGratuity(bundle.getString("gratuityAmount"));
                gratuityText.setText(bundle.getString("gratuityAmount"));
                break;
            case 6:
                break;
            // Types 7 and 0 arrive here. Type 7 carries no distance and changes nothing; type 0
            // sets the distance to the value sent, which is "0" after a reset.
            default:
                if (!TextUtils.isEmpty(bundle.getString("distance")))
                    orderModel.setDistance(bundle.getString("distance"));
        }
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Builds a fresh orderModel with the same defaults as onBaseViewAttached, selects the
        // first service again and clears every input.
        timeFlag = "1";
        orderModel = new OrderInfo();
        orderModel.setGratuity("0");
        orderModel.setNearby("0");
        orderModel.setDistance("0");
        orderModel.setBuyTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        orderModel.setSectionId("0");
        orderModel.setConsignee("0");
        orderModel.setPickupLongitude("0");
        orderModel.setPickupAddress("");
        orderModel.setRiderName("");
        orderModel.setRiderPhone("");
        orderModel.setPickupLocationAddress("");
        orderModel.setDistance("0");
        if (helpInfo.getAllHelps().size() > 0)
            orderModel.setAllHelpId(helpInfo.getAllHelps().get(0).getHelpId());
        for (int i = 0; i < helpInfo.getAllHelps().size(); i++) {
            if (i == 0) {
                helpInfo.getAllHelps().get(i).setSelected(true);
                requestType = 7;
                // The first loop pass sends one price request here, for the first service.
                requestPriceDetail(orderModel.getDistance(), orderModel.getBuyTime(), "", orderModel.getCouponId(), orderModel.getCouponMoney(),
                        orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
            } else {
                helpInfo.getAllHelps().get(i).setSelected(false);
            }
        }

        // classAdapter is null until setupClassList runs.
        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
        // Clearing consigneePhone makes submitOrder ask for an address again.
        orderModel.setConsigneePhone("");
        orderModel.setGoodsName("");
        orderModel.setGoodsImage("");
        orderModel.setShopName("");
        orderModel.setDropLatitude("");
        orderModel.setDropLongitude("");
        sendAddressText.setText("");
        sendAddressDetail.setText("");
        sendPhoneText.setText("");
        timeText.setText(getString(R.string.go_ahead));
        orderModel.setBuyTime(DateUtils.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));

        orderModel.setCouponId("0");
        orderModel.setCouponMoney(0.0);
        discountText.setText("");
        orderModel.setGratuity("0");
        gratuityText.setText("0");
        helpContent.setText("");
        addressModel = null;
        priceInput.setText("");

        // Unlike onBaseViewAttached, this refill of name and phone does not check login.
        nameInput.setText(UserPrefs.getString(getPageContext(), "nick_name"));
        nameInput.setSelection(UserPrefs.getString(getPageContext(), "nick_name").length());
        phoneInput.setText(UserPrefs.getLoginName(getPageContext()));
        // totalAmount goes back to the base service price until the pending price response
        // replaces it.
        double remark = NumberUtils.parseDoubleOrDefault(helpInfo.getAllHelpPrice(), 0.0);
        orderModel.setAmountWithoutGratuity(remark);
        orderModel.setTotalAmount(helpInfo.getAllHelpPrice());
    }


    @Override
    public void handleMessage(Message msg) {
        // Every message first closes any loading dialog, including the one submitOrder opened.
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            // 服务内容
            case 0:
                // A helpInfo code of 100 means the help-info load succeeded.
                if (100 == helpInfo.getCode()) {
                    // 加载成功
                    showState(LoadState.SUCCESS);
                    // Cleared before setupClassList so that later location fixes only refresh the
                    // markers.
                    locating = false;
                    setupClassList();
                } else {
                    // 加载失败
                    showState(LoadState.FAILED);
                }
                break;
            // 订单创建成功
            case 1:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // A payable amount above 0 goes to payment with the order number, amount and id.
                // An amount of 0, or one that cannot be parsed, goes straight to order detail.
                if (NumberUtils.parseDoubleOrDefault(needPayPrice, 0.0) > 0.0) {
                    Intent intent = new Intent(getPageContext(), PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", orderSn);
                    bundle.putString("money", needPayPrice);
                    bundle.putInt("mark", 1);
                    bundle.putBoolean("isJumpOrderDetail", true);
                    bundle.putString("orderId", orderId);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getPageContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                // resetForm already sends one price request, for the first service. The one below,
                // with requestType set to 0, is handled by the default branch, which sets
                // the distance to "0".
                resetForm();
                requestType = 0;
                requestPriceDetail(orderModel.getDistance(), orderModel.getBuyTime(), "", orderModel.getCouponId(), orderModel.getCouponMoney(),
                        orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
                break;
            case 2:
                // A gratuity changed since the request moves the total as the gratuity buttons do.
                Bundle priced = (Bundle) msg.obj;
                // Example: a response of 20.00 priced at tip 5, with the tip now at 10, gives a
                // totalAmount of 25.00.
                orderModel.setTotalAmount(NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(priced.getString("orderAmount"), 0)
                        + NumberUtils.parseDoubleOrDefault(orderModel.getGratuity(), 0)
                        - NumberUtils.parseDoubleOrDefault(priced.getString("pricedGratuity"), 0), 2));
                // applyBundle runs before recalcAmount, so the coupon or tip fields are current
                // when the total and amountWithoutGratuity are worked out.
                applyBundle(priced);
                recalcAmount();
                break;
            case 100:
                // An arg1 of -1 shows the generic network error; any other value shows msg.obj as
                // text.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 地图
     */
    @Override
    public void onPause() {
        // Each lifecycle call is passed on to mapView, guarded because mapView is only set in
        // createBaseView.
        if (mapView != null)
            mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null)
            mapView.onResume();
        super.onResume();
        // The input views exist only after createBaseView.
        if (nameInput != null && phoneInput != null) {
            // For a logged-in user with no pending source order, only empty fields are refilled,
            // so typed values stay.
            if (UserPrefs.isLoggedIn(getPageContext()) && !fromExistingOrder) {
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setText(UserPrefs.getString(getPageContext(), "nick_name"));
                    nameInput.setSelection(UserPrefs.getString(getPageContext(), "nick_name").length());
                }
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneInput.setText(UserPrefs.getLoginName(getPageContext()));
                }
            } else {
                // When logged out or while a source order is pending, both fields are cleared.
                // fillFromSource fills them again from the address.
                nameInput.setText("");
                phoneInput.setText("");
            }
        }

    }

    @Override
    public void onStop() {
        if (mapView != null)
            mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
        // Removes the location listener in case no successful fix arrived before the fragment
        // ends.
        TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
    }

    // ===== Public helpers =====

    /**
     * 保存来源数据，初始化数据时调用fillFromSource填充。
     */
    public void setSourceOrder(Payloads.RouteInfo sourceOrder) {
        // Only flags the order. onBaseViewAttached fills the form from it, and while the flag
        // stays set onResume clears the name and phone.
        this.fromExistingOrder = true;
        this.sourceOrder = sourceOrder;
    }

    /**
     * 使用来源数据填充收件地址并重置默认配置。
     */
    @SuppressLint("SetTextI18n")
    public void fillFromSource(Payloads.RouteInfo sourceData) {
        // Clearing the flag first lets onResume refill name and phone normally afterwards.
        this.fromExistingOrder = false;
        orderModel = new OrderInfo();
        orderModel.setNearby("0");
        orderModel.setConsignee("0");
        orderModel.setPickupLongitude("0");
        orderModel.setPickupAddress("");
        orderModel.setRiderName("");
        orderModel.setRiderPhone("");
        orderModel.setPickupLocationAddress("");
        if (helpInfo.getAllHelps().size() > 0)
            orderModel.setAllHelpId(helpInfo.getAllHelps().get(0).getHelpId());
        double remark = NumberUtils.parseDoubleOrDefault(helpInfo.getAllHelpPrice(), 0.0);
        orderModel.setAmountWithoutGratuity(remark);
        orderModel.setTotalAmount(helpInfo.getAllHelpPrice());
        // 填充收件地址
        addressModel = sourceData.getDestination();
        sendAddressText.setText(addressModel.getName());
        sendAddressDetail.setText(addressModel.getAddress());
        // Same address-to-order mapping as applyBundle case 2, except that the phone label is not
        // set here.
        orderModel.setConsigneePhone(addressModel.getName());
        orderModel.setGoodsName(addressModel.getAddress());
        orderModel.setGoodsImage(addressModel.getTelPhone());
        orderModel.setShopName(addressModel.getConsignee());
        orderModel.setDropLatitude(addressModel.getLatitude());
        orderModel.setDropLongitude(addressModel.getLongitude());
        // The contact name and phone from the address go into the inputs, and submitOrder later
        // copies them into shopName and goodsImage.
        nameInput.setText(addressModel.getConsignee());
        phoneInput.setText(addressModel.getTelPhone());
        detailText.setVisibility(View.VISIBLE);
        // 重置默认值
        orderModel.setDistance("0");
        orderModel.setBuyTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        timeText.setText(R.string.go_ahead);
        orderModel.setCouponId("0");
        orderModel.setCouponMoney(0.0);
        discountText.setText("");
        orderModel.setGratuity("0");
        gratuityText.setText("0");
        orderModel.setSectionId("0");
        orderModel.setGoodsPrice("0");
        // Selects the first service again and sends one price request for it, as resetForm does.
        for (int i = 0; i < helpInfo.getAllHelps().size(); i++) {
            if (i == 0) {
                helpInfo.getAllHelps().get(i).setSelected(true);
                requestType = 7;
                requestPriceDetail(orderModel.getDistance(), orderModel.getBuyTime(), "", orderModel.getCouponId(), orderModel.getCouponMoney(), orderModel.getGratuity(), orderModel.getSectionId(), orderModel.getAllHelpId());
            } else {
                helpInfo.getAllHelps().get(i).setSelected(false);
            }
        }

        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
    }

}
