/*
 * Builds a delivery order in a form, shown with a map of nearby riders. Loading starts with a
 * one-shot location fix, which fetches price info on a worker thread; the handler then draws the
 * map and the goods classes. Each user choice (sender, receiver, time, coupon, weight) sets
 * resultType and starts a worker request, with addresses going first through queryDistance. Each
 * reply comes back to handleMessage as a message whose what code picks the step, ending in
 * applyResult and updateAmount. All requests share orderDraft and priceInfo, and submitOrder posts
 * the draft, then opens payment or order details and resets the form.
 */
package com.zenvirix.paotui.fragment.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albetia.hhbaseutils.DateUtils;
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
import com.zenvirix.paotui.rider.GoodsCategory;
import com.zenvirix.paotui.rider.OrderInfo;
import com.zenvirix.paotui.rider.RouteEstimate;
import com.zenvirix.paotui.rider.ShippingSection;
import com.zenvirix.paotui.model.payload.Payloads.RouteInfo;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.OrderPriceDetailActivity;
import com.zenvirix.paotui.ui.user.HelpSendActivity;
import com.zenvirix.paotui.ui.user.UserCouponCenterActivity;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderToSendFragment extends StateFragment implements View.OnClickListener, TencentLocationListener {

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.order_type1);
        return false;
    }

    @Override
    public void refresh() {
        // Restarts the whole load from a fresh location request. firstLocate stays true until a
        // price load succeeds, so a failed load repeats both the location fix and the price-info
        // fetch.
        initLocationRequest();
    }

    // 定位需要参数
    private TencentLocationRequest locationRequest;
    /**
     * Stays true until handleMessage case 0 sees a successful price load. While it is true, a
     * location fix calls loadPriceInfo and a failed fix shows the failed state. Afterwards a fix
     * only redraws the map, and a failure only shows a toast-style hint.
     */
    private boolean firstLocate = true;
    /**
     * Set by each successful fix. drawMapMarkers puts the user's own marker here and fitMapBounds
     * includes and centres on it, so a fix must arrive before the map is drawn.
     */
    private LatLng currentLatLng;

    // 经纬度字符串
    private String latitude = "", longitude = "";
    /**
     * Taken from each successful fix and also saved to UserPrefs under "cityName".
     */
    private String city = "";
    /**
     * Picks the branch in calculatePrice and applyResult that handles an answer: 1 sender, 2
     * receiver, 3 delivery time, 4 coupon, 5 gratuity, 6 weight, any other value distance only.
     * calculatePrice and queryDistance take it when the request starts and the answer carries it,
     * so a change in between leaves the answer to its own branch.
     */
    private int resultType = 0;
    // 距离与时间
    private TextView distanceTimeText;
    /**
     * Stays hidden, like distanceTimeText, until a route estimate arrives in handleMessage case 3,
     * and resetOrder hides it again.
     */
    private View distanceView;
    // 发货地址
    private LinearLayout catchAddressLayout;
    private TextView catchAddressName, catchAddressDetail, catchPhone, catchOftenButton;
    // 收货地址
    private LinearLayout sendAddressLayout;
    private TextView sendAddressName, sendAddressDetail, sendPhone, sendOftenButton;
    // 物品价格
    private EditText priceEdit;
    // 限时送达
    private TextView timeText;
    // 使用优惠
    private TextView discountText;
    // 领取卡券
    private TextView packageText;
    // 打赏
    private TextView gratuityRemoveButton, gratuityAddButton, gratuityText;
    // 服务项目
    private TextView serviceText;
    // 订单金额
    private TextView amountText;
    // 费用明细
    private TextView detailText;
    // 发布帮送
    private TextView sendButton;
    // 物品类别
    private LinearLayout classLayout;
    /**
     * Shows priceInfo's goods classes in a horizontal list, with single choice driven by each
     * class's checked flag.
     */
    private RecyclerView classRecycler;
    /**
     * Created only when priceInfo has goods classes, so it can stay null; every caller checks for
     * null before notifying it.
     */
    private GoodsSelectAdapter sectionAdapter;
    // 订单实体类
    private OrderInfo orderDraft;
    // 价格详情数据
    private DeliveryQuote priceInfo;

    /**
     * Its lifecycle calls are forwarded from onPause, onResume, onStop and onDestroy, each guarded
     * for null.
     */
    private MapView mapView;
    private TencentMap tencentMap;
    /**
     * Given a size derived from the screen width in initMap.
     */
    private RelativeLayout mapContainer;
    // 重新定位
    private ImageView relocateButton;
    // 限时送达类别标记
    private String timeFlag = "1";
    /**
     * Written on the submit worker thread from a successful addOrder reply, before the message is
     * sent, and read by handleMessage case 1 to open payment or order details.
     */
    private String orderSn, needPayPrice, orderId;
    private String locationName = "";
    private String locationAddress = "";

    /**
     * Picked in the address screens or taken from a pending order; null means not chosen yet.
     * applyResult and fillFromPendingOrder copy their fields into orderDraft, which is what route
     * queries and submitOrder read.
     */
    private PoiAddress fromAddress, toAddress;

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_order_to_send, null);
        distanceTimeText = findView(view, R.id.tv_order_send_distance_and_time);
        distanceView = findView(view, R.id.v_order_send_distance);
        catchAddressLayout = findView(view, R.id.ll_order_send_catch_address);
        catchAddressName = findView(view, R.id.tv_order_send_catch_address);
        catchAddressDetail = findView(view, R.id.tv_order_send_catch_address_detail);
        catchPhone = findView(view, R.id.tv_order_send_catch_telphone);
        catchOftenButton = findView(view, R.id.tv_order_send_catch_often);
        sendAddressLayout = findView(view, R.id.ll_order_send_send_address);
        sendAddressName = findView(view, R.id.tv_order_send_send_address);
        sendAddressDetail = findView(view, R.id.tv_order_send_send_address_detail);
        sendPhone = findView(view, R.id.tv_order_send_send_telphone);
        sendOftenButton = findView(view, R.id.tv_order_send_send_often);
        priceEdit = findView(view, R.id.et_order_send_price);
        timeText = findView(view, R.id.tv_order_send_time);
        discountText = findView(view, R.id.tv_order_send_discount);
        packageText = findView(view, R.id.tv_order_send_get_package);
        gratuityRemoveButton = findView(view, R.id.tv_order_send_gratuity_remove);
        gratuityAddButton = findView(view, R.id.tv_order_send_gratuity_add);
        gratuityText = findView(view, R.id.tv_order_send_gratuity);
        serviceText = findView(view, R.id.tv_order_send_service);
        amountText = findView(view, R.id.tv_order_send_amount_price);
        detailText = findView(view, R.id.tv_order_send_detail);
        sendButton = findView(view, R.id.tv_order_send);
        // 物品类别
        classLayout = findView(view, R.id.ll_order_send_class);
        classRecycler = findView(view,
                R.id.rv_order_send_class);
        // 地图
        mapView = findView(view, R.id.tc_send_map);
        mapContainer = findView(view, R.id.rl_map_view);
        relocateButton = findView(view, R.id.img_re_location);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // Dereferences priceInfo, so the price-info load must have succeeded before this runs. It
        // builds a fresh draft whose defaults mean no gratuity, no coupon, the start weight
        // section "0", distance "0" and the buy time of this moment.
        timeFlag = "1";
        orderDraft = new OrderInfo();
        orderDraft.setGratuity("0");
        orderDraft.setNearby("0");
        orderDraft.setDistance("0");
        orderDraft.setBuyTime(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        orderDraft.setCouponId("0");
        orderDraft.setCouponMoney(0);
        orderDraft.setGratuity("0");
        orderDraft.setSectionId("0");
        serviceText.setText(getString(R.string.goods_weight) + priceInfo.getStartWeight() + getString(R.string.kilogram_within));
        // 给起始订单头部区域的重量插入一条虚拟数据
        ShippingSection firstWeightPrice = new ShippingSection();
        firstWeightPrice.setSectionId("0");
        priceInfo.getWeightPrices().add(0, firstWeightPrice);

        // 默认单价是最小标准
        // A pending order asks for its own price below; a reply for these defaults could land
        // after it and take its distance back to "0".
        if (!hasPendingOrder) {
            // Asks the server for the price of the defaults. The reply arrives through
            // handleMessage case 2 and overwrites the local total set just below.
            calculatePrice(orderDraft.getDistance(), orderDraft.getBuyTime(), "", orderDraft.getCouponId(), orderDraft.getCouponMoney(),
                    orderDraft.getGratuity(), orderDraft.getSectionId(), 0);
        }

        // 初始化总价
        double startDistancePrice = NumberUtils.parseDoubleOrDefault(priceInfo
                .getStartDistancePrice(), 0);
        double startWeightPrice = NumberUtils.parseDoubleOrDefault(priceInfo
                .getStartWeightPrice(), 0);
        // Local total until the server answers. For example, a start distance price of "8" and a
        // start weight price of "2" give 10.0, shown as "10.00"; an unparsable value counts as 0.
        double total = startDistancePrice + startWeightPrice;
        orderDraft.setAmountWithoutGratuity(total);
        orderDraft.setTotalAmount(NumberUtils.formatDecimal(total, 2));
        updateAmount();
        // Applied after the defaults so that the pending order's addresses and resets overwrite
        // them.
        if (hasPendingOrder) {
            fillFromPendingOrder(pendingOrder);
        }
    }

    @Override
    public void onLoadingHidden() {
        // Click listeners are attached only here, so taps on the form do nothing until loading has
        // been hidden.
        catchAddressLayout.setOnClickListener(this);
        catchOftenButton.setOnClickListener(this);
        sendAddressLayout.setOnClickListener(this);
        sendOftenButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        discountText.setOnClickListener(this);
        packageText.setOnClickListener(this);
        gratuityRemoveButton.setOnClickListener(this);
        gratuityAddButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        relocateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_re_location:
                // The button stays disabled until onLocationChanged answers, on success or
                // failure, and re-enables it; a second relocate cannot start meanwhile.
                // startLocating reuses the request built in initLocationRequest.
                relocateButton.setClickable(false);
                startLocating();
                break;
            case R.id.ll_order_send_catch_address:
                // 发货地址
                resultType = 1;
                Intent catchIntent = new Intent(getPageContext(),
                        UserAddressSelectActivity.class);
                catchIntent.putExtra("title", getString(R.string.send_goods));
                catchIntent.putExtra("addressModel", fromAddress);
                catchIntent.putExtra("isNeedContacts", true);
                startActivityForResult(catchIntent, 2);
                break;
            case R.id.ll_order_send_send_address:
                // 收货地址
                resultType = 2;
                Intent sendIntent = new Intent(getPageContext(),
                        UserAddressSelectActivity.class);
                sendIntent.putExtra("title", getString(R.string.receive_goods));
                sendIntent.putExtra("addressModel", toAddress);
                sendIntent.putExtra("isNeedContacts", true);
                startActivityForResult(sendIntent, 3);
                break;
            case R.id.tv_order_send_catch_often:
                // 发货地址常用地址
                resultType = 1;
                Intent catchOftenIntent = new Intent(getPageContext(),
                        UserAddressSelectActivity.class);
                catchOftenIntent.putExtra("title", getString(R.string.send_goods));
                catchOftenIntent.putExtra("addressModel", fromAddress);
                catchOftenIntent.putExtra("isNeedContacts", true);
                // The "often" buttons open the same screen with "position" 1 added and the same
                // request code as the address rows, so their results take the same path.
                catchOftenIntent.putExtra("position", 1);
                startActivityForResult(catchOftenIntent, 2);
                break;
            case R.id.tv_order_send_send_often:
                // 收货地址常用地址
                resultType = 2;
                Intent sendOftenIntent = new Intent(getPageContext(),
                        UserAddressSelectActivity.class);
                sendOftenIntent.putExtra("title", getString(R.string.receive_goods));
                sendOftenIntent.putExtra("addressModel", toAddress);
                sendOftenIntent.putExtra("isNeedContacts", true);
                sendOftenIntent.putExtra("position", 1);
                startActivityForResult(sendOftenIntent, 3);
                break;
            case R.id.tv_order_send_time:
                // 限时送达
                resultType = 3;
                // The picker returns a String[]: [0] is the label that applyResult puts in
                // timeText, [1] is the buy time sent for pricing, and [2] is the time flag. The
                // flag is stored at once, while the buy time and label wait for the priced reply.
                DeliveryTimePicker.getInstance(getPageContext()).show(getPageContext(), "2", new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String[] time = (String[]) result;
                        // 时间选项标记
                        timeFlag = time[2];
                        calculatePrice(orderDraft.getDistance(),
                                time[1], time[0], orderDraft.getCouponId(),
                                orderDraft.getCouponMoney(),
                                orderDraft.getGratuity(),
                                orderDraft.getSectionId(), 0);
                    }
                });
                break;
            case R.id.tv_order_send_discount:
                // 使用优惠
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    resultType = 4;
                    // 跳转到帮送优惠界面
                    Intent discountIntent = new Intent(getPageContext(), HelpSendActivity.class);
                    // The coupon page gets the total less the gratuity as "price". Request code 4
                    // brings back "couponId" and "couponMoney".
                    discountIntent.putExtra("price", orderDraft.getAmountWithoutGratuity());
                    startActivityForResult(discountIntent, 4);
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_send_get_package:
                // 领取卡券
                Intent centerIntent = new Intent(getPageContext(), UserCouponCenterActivity.class);
                startActivity(centerIntent);
                break;
            case R.id.tv_order_send_gratuity_remove:
                // 打赏减
                int removeNum = NumberUtils
                        .parseIntOrDefault(
                                gratuityText
                                        .getText()
                                        .toString(), 0) - 5;
                if (removeNum >= 0) {
                    resultType = 5;
                    orderDraft.setGratuity(String.valueOf(removeNum));
                    gratuityText.setText(String.valueOf(removeNum));
                    String removeAmount = NumberUtils
                            .formatDecimal(
                                    NumberUtils
                                            .parseDoubleOrDefault(
                                                    orderDraft
                                                            .getTotalAmount(), 0) - 5, 2);
                    amountText.setText(removeAmount);
                    orderDraft.setTotalAmount(removeAmount);
                }
                break;
            case R.id.tv_order_send_gratuity_add:
                // 打赏加
                int addNum = NumberUtils
                        .parseIntOrDefault(
                                gratuityText
                                        .getText()
                                        .toString(), 0) + 5;
                // Going past 100 shows a tip and changes nothing: at 100, adding gives 105, which
                // is refused.
                if (addNum <= 100) {
                    resultType = 5;
                    orderDraft.setGratuity(String.valueOf(addNum));
                    gratuityText.setText(String.valueOf(addNum));
                    String addAmount = NumberUtils
                            .formatDecimal(
                                    NumberUtils
                                            .parseDoubleOrDefault(
                                                    orderDraft
                                                            .getTotalAmount(), 0) + 5, 2);
                    amountText.setText(addAmount);
                    orderDraft.setTotalAmount(addAmount);
                } else {
                    LoadingDialogUtils.getInstance().show(getPageContext(), R.string.tip_more_tip);
                }
                break;
            case R.id.tv_order_send_service:
                // 服务项目
                resultType = 6;
                // resultType is set to 6 before the picker opens, so the price request started by
                // the choice carries the weight branch.
                showWeightPicker();
                break;
            case R.id.tv_order_send_detail:
                // 费用明细
                Intent detailIntent = new Intent(getPageContext(), OrderPriceDetailActivity.class);
                // The detail screen gets the same inputs that calculatePrice sends, plus both
                // addresses and the coordinates of the current fix.
                detailIntent.putExtra("fromAddress", fromAddress);
                detailIntent.putExtra("toAddress", toAddress);
                detailIntent.putExtra("sectionType", "2");
                detailIntent.putExtra("distance", orderDraft.getDistance());
                detailIntent.putExtra("buyTime", orderDraft.getBuyTime());
                detailIntent.putExtra("couponId", orderDraft.getCouponId());
                detailIntent.putExtra("gratuity", orderDraft.getGratuity());
                detailIntent.putExtra("sectionId", orderDraft.getSectionId());
                detailIntent.putExtra("allHelpId", "0");
                detailIntent.putExtra("lat", latitude);
                detailIntent.putExtra("lon", longitude);
                startActivity(detailIntent);
                break;
            case R.id.tv_order_send:
                // 帮送
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    // Submitting needs a logged-in user and at least one rider in priceInfo. With
                    // no riders, an alert appears whose button only closes it.
                    if (priceInfo.getRiders() == null || priceInfo.getRiders().size() <= 0) {
                        DialogUtils.showAlertDialog(getPageContext(), getString(R.string.no_have_rider), (dialog, view) -> dismissDialog(dialog, view));
                    } else {
                        submitOrder();
                    }
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Only closes the dialog; the view argument is there to fit the alert's callback.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 发货地址
                    if (null != data) {
                        resultType = 1;
                        fromAddress = (PoiAddress) data.getSerializableExtra("addressModel");
                        // Without a receiver there is no route, so the sender is applied at once
                        // with the distance already in the draft. Otherwise the sender is applied
                        // only after the route and the price for it come back.
                        if (null == toAddress) {
                            Bundle bundle = new Bundle();
                            bundle.putString("distance", orderDraft.getDistance());
                            applyResult(bundle);
                        } else {
                            // The receiver's coordinates are read from the draft's drop fields,
                            // which applyResult filled when the receiver was applied.
                            queryDistance(fromAddress.getLatitude(), fromAddress.getLongitude(), orderDraft.getDropLatitude(), orderDraft.getDropLongitude());
                        }
                    }
                    break;
                case 3:
                    // 收货地址
                    if (null != data) {
                        resultType = 2;
                        toAddress = (PoiAddress) data.getSerializableExtra("addressModel");
                        if (null == fromAddress) {
                            Bundle bundle = new Bundle();
                            bundle.putString("distance", orderDraft.getDistance());
                            applyResult(bundle);
                        } else {
                            // The sender's coordinates come from the draft: applyResult stores the
                            // sender latitude through setConsignee and the longitude through
                            // setPickupLongitude.
                            queryDistance(orderDraft.getConsignee(), orderDraft.getPickupLongitude(), toAddress.getLatitude(), toAddress.getLongitude());
                        }
                    }
                    break;
                case 4:
                    // 返回优惠金额和ID
                    if (null != data) {
                        resultType = 4;

                        // The coupon is not written to the draft here. It reaches orderDraft only
                        // in applyResult, once the server has priced it.
                        calculatePrice(orderDraft.getDistance(),
                                orderDraft.getBuyTime(), "",
                                data.getStringExtra("couponId"),
                                data.getDoubleExtra("couponMoney", 0),
                                orderDraft.getGratuity(),
                                orderDraft.getSectionId(), 0);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches price info on a worker thread and signals handleMessage with what 0. It sends the
     * coordinates of the current fix, so it must run after onLocationChanged has filled latitude
     * and longitude, which is where it is called.
     */
    private void loadPriceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OrderApi.homeIndex(
                        "2",
                        longitude,
                        latitude, UserPrefs.getUserId(getPageContext()), "0");
                priceInfo = new DeliveryQuote(result).parseResponse();
                sendEmptyMessage(0);
            }
        }).start();
    }

    private void showServiceClasses() {
        // The map is set up first. The amount then shows the start distance price until the first
        // priced reply replaces it.
        initMap();
        amountText.setText(priceInfo.getStartDistancePrice());
        if (priceInfo.getGoodsClasses() != null
                && priceInfo.getGoodsClasses().size() > 0) {
            classLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    getPageContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            classRecycler.setLayoutManager(layoutManager);
            sectionAdapter = new GoodsSelectAdapter(getPageContext(),
                    priceInfo.getGoodsClasses());
            classRecycler.setAdapter(sectionAdapter);
            sectionAdapter.setOnItemClickListener(new GoodsSelectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stores the tapped class id and checks only that class, unchecking every
                    // other one, so exactly one class stays selected.
                    orderDraft.setGoodsClassId(priceInfo.getGoodsClasses().get(position).getClassId());
                    for (int i = 0; i < priceInfo.getGoodsClasses().size(); i++) {
                        if (position == i) {
                            priceInfo.getGoodsClasses().get(i).setChecked(true);
                        } else {
                            priceInfo.getGoodsClasses().get(i).setChecked(false);
                        }
                    }
                    if (null != sectionAdapter) {
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // With no classes, the id "0" lets the class check in submitOrder pass.
            classLayout.setVisibility(View.GONE);
            orderDraft.setGoodsClassId("0");
        }
    }

    private void initMap() {
        int width = ScreenUtils.getScreenWidth(getPageContext());
        // The map area is full screen width and three fifths of it in height: 1080 px gives 1080 x
        // 648.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 5);
        mapContainer.setLayoutParams(params);
        tencentMap = mapView.getMap();
        mapView.getUiSettings().setZoomGesturesEnabled(true);
        drawMapMarkers();

    }

    /**
     * 地图添加标记位置
     */
    private void drawMapMarkers() {
        if (null != tencentMap) {
            // Clearing first means a redraw after a relocate replaces the old markers instead of
            // adding to them.
            tencentMap.clearAllOverlays();
        }
        if (priceInfo.getRiders() != null && priceInfo.getRiders().size() > 0) {
            for (int i = 0; i < priceInfo.getRiders().size(); i++) {
                // Each rider marker gets a random anchor in [0, 1), which moves its icon by a
                // random part of its own size away from its point.
                float x = (float) Math.random();
                float y = (float) Math.random();
                // A rider coordinate that does not parse becomes 0.
                LatLng markerPosition = new LatLng(NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLongitude(), 0));
                tencentMap.addMarker(
                        new MarkerOptions().position(markerPosition).anchor(x, y).icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.rider_marker)).draggable(false)).showInfoWindow();
            }
        }
        String nearNum = "0";
        if (priceInfo.getRiders() != null) {
            nearNum = "" + priceInfo.getRiders().size();
        }
        // The user's own marker is centred on the current fix. Its snippet shows the rider count,
        // which is "0" when the rider list is null.
        tencentMap.addMarker(new MarkerOptions().position(currentLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_self)).snippet(String.format(getString(R.string.near_num), nearNum)).draggable(false)).showInfoWindow();
        fitMapBounds();
    }

    private void fitMapBounds() {
        // The bounds cover every rider and the current position, with 16 as padding. setCenter
        // then moves the view to centre on the user instead of the middle of the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (priceInfo.getRiders() != null) {
            for (int i = 0; i < priceInfo.getRiders().size(); i++) {
                builder.include(new LatLng(NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLongitude(), 0)));
            }
        }
        builder.include(currentLatLng);
        LatLngBounds latLngBounds = builder.build();
        tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 16));

        tencentMap.setCenter(currentLatLng);
    }

    /**
     * 发布订单
     */
    private void submitOrder() {
        // The checks run in order, and the first to fail shows its hint and stops. They require a
        // sender (its name is held in pickupLocationAddress), a receiver (applyResult stores its
        // phone through setGoodsImage) and a goods class.
        if (TextUtils.isEmpty(orderDraft.getPickupLocationAddress())) {
            LoadingDialogUtils.getInstance().show(getPageContext(),
                    R.string.order_to_send_hint);
            return;
        }
        if (TextUtils.isEmpty(orderDraft.getGoodsImage())) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.get_hint);
            return;
        }
        if (TextUtils.isEmpty(orderDraft.getGoodsClassId())) {
            LoadingDialogUtils.getInstance()
                    .show(getPageContext(), R.string.order_send_class_tip);
            return;
        }
        // Read on the UI thread before the worker starts; the worker uses only this copy.
        String goods_price = priceEdit.getText().toString();
        if (TextUtils.isEmpty(orderDraft.getCouponId())) {
            orderDraft.setCouponId("0");
        }
        // With no buy time, or with timeFlag "1", the buy time becomes the moment of submitting,
        // so an order for now is not sent with the time the form was opened.
        if (TextUtils.isEmpty(orderDraft.getBuyTime())) {
            orderDraft.setBuyTime(DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        } else if ("1".equals(timeFlag)) {
            orderDraft.setBuyTime(DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        }
        if (TextUtils.isEmpty(orderDraft.getGratuity())) {
            orderDraft.setGratuity("0");
        }

        // 提交订单
        LoadingDialogUtils.getInstance().show(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String orderResult = OrderApi.addOrder(UserPrefs
                                .getUserId(getContext()), orderDraft.getCouponId(),
                        orderDraft.getGoodsClassId(), "0", orderDraft
                                .getGratuity(), goods_price, "2",
                        orderDraft.getDistance(), orderDraft.getPickupLocationAddress(),
                        orderDraft.getRiderName(), orderDraft
                                .getRiderPhone(), orderDraft.getPickupAddress(),
                        orderDraft.getPickupLongitude(), orderDraft
                                .getConsignee(), orderDraft.getConsigneePhone(),
                        orderDraft.getGoodsName(), orderDraft
                                .getGoodsImage(), orderDraft.getShopName(),
                        orderDraft.getDropLongitude(), orderDraft
                                .getDropLatitude(), orderDraft.getNearby(),
                        orderDraft.getBuyTime(), orderDraft.getSectionId(), "0",
                        new ArrayList<>());

                // 得到结果码
                int resultCode = JsonUtils.getResultCode(orderResult);
                // Result code 100 means success. The order number, amount due and id are stored
                // before the message goes out, so handleMessage case 1 reads current values; any
                // other code goes out through sendMessage together with its text.
                String msg = MessageUtils.getMsg(orderResult);
                int what = 0;
                if (100 == resultCode) {
                    what = 1;
                    orderSn = JsonUtils.getDecodedField(orderResult, "result",
                            "order_sn");
                    needPayPrice = JsonUtils.getDecodedField(
                            orderResult, "result", "need_pay_price");
                    orderId = JsonUtils.getDecodedField(orderResult, "result", "order_id");
                    MessageUtils.sendMessageWithWhat(getHandler(), what, resultCode, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    private void showWeightPicker() {
        // Row 0 is the start weight with no extra charge. Each other row comes from a section
        // whose id is not "0", e.g. min 5 and max 10 give "5-10" followed by the kilogram and
        // extra-charge text.
        List<String> weightList = new ArrayList<>();
        weightList.add(priceInfo.getStartWeight() + getString(R.string.kilogram_within) + "(" + getString(R.string.no_increase) + ")");
        for (ShippingSection sp : priceInfo.getWeightPrices()) {
            if (!"0".equals(sp.getSectionId())) {
                weightList.add(sp.getMinWeight() + "-" + sp.getMaxWeight() + getString(R.string.kilogram) + "(" + getString(R.string.increase_amount, sp.getSectionPrice()) + ")");
            }
        }
        OptionsPickerView weightOption = new OptionsPickerBuilder(getPageContext(), new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                // options1 indexes weightPrices directly. This holds only while the placeholder
                // sits at index 0 and no other section has id "0".
                String sectionId = priceInfo.getWeightPrices().get(options1).getSectionId();
                calculatePrice(
                        orderDraft.getDistance(),
                        orderDraft.getBuyTime(), "", orderDraft
                                .getCouponId(), orderDraft
                                .getCouponMoney(), orderDraft
                                .getGratuity(), sectionId,
                        options1);
            }
        }).setTitleText("").setContentTextSize(16).setDividerColor(Color.LTGRAY).setSelectOptions(0, 0)
                .setBgColor(Color.WHITE).setTitleBgColor(Color.WHITE).setTitleColor(
                        Color.LTGRAY).setCancelColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color))
                .setTextColorCenter(ContextCompat.getColor(getPageContext(), R.color.main_base_color))
                .isRestoreItem(true).isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x32323232).build();
        weightOption.setPicker(weightList);
        weightOption.show();
    }

    /**
     * 计算价格
     */
    private void calculatePrice(final String distance, final String buyTime,
                                final String buyTimeStr, final String couponId, final double couponMoney,
                                final String gratuity, final String sectionId, final int sectionPosition) {
        // resultType is read once when the call is made and travels with the reply. A choice made
        // while the request runs therefore cannot send this answer into another branch.
        final int type = resultType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String priceResult = MapApi.getSectionPrice("2", distance, buyTime,
                        couponId, gratuity, sectionId, "0");
                // Only result code 100 produces a message. Any other reply is dropped, and the
                // form keeps its previous values.
                if (100 == JsonUtils.getResultCode(priceResult)) {
                    String orderAmount = JsonUtils.getDecodedField(priceResult, "result", "order_amount");
                    String timePrice = JsonUtils.getDecodedField(priceResult, "result", "time_price");
                    // timePrice is written on the worker thread; the total, with the gratuity
                    // it was priced for, goes to the handler, which writes it before applyResult.
                    orderDraft.setTimePrice(timePrice);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderAmount", orderAmount);
                    bundle.putString("pricedGratuity", gratuity);
                    bundle.putInt("resultType", type);
                    // Each type carries only the values its applyResult branch reads. The default
                    // branch carries a distance only when it is not empty, so an empty one leaves
                    // the draft's distance as it is.
                    switch (type) {
                        case 1:
                        case 2:
                            // 距离
                            bundle.putString("distance", distance);
                            break;
                        case 3:
                            // 日期
                            bundle.putString("buyTime", buyTime);
                            bundle.putString("buyTimeStr", buyTimeStr);
                            break;
                        case 4:
                            // 优惠
                            bundle.putString("couponId", couponId);
                            bundle.putDouble("couponMoney", couponMoney);
                            break;
                        case 5:
                            // 打赏
                            bundle.putString("gratuityAmount", gratuity);
                            break;
                        case 6:
                            // 重量
                            bundle.putString("sectionId", sectionId);
                            bundle.putInt("sectionPosition",
                                    sectionPosition);
                            break;
                        default:
                            if (!TextUtils.isEmpty(distance)) {
                                bundle.putString("distance", distance);
                            }
                            break;
                    }
                    Message message = getHandler().obtainMessage();
                    message.what = 2;
                    message.obj = bundle;
                    sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 计算距离与时长
     */
    private void queryDistance(final String originLatitude, final String originLongitude, final String destinationLatitude, final String destinationLongitude) {
        // The type is read once here and sent back as msg.obj. handleMessage case 3 prices the
        // route under it.
        final int type = resultType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OrderApi.distance(originLatitude, originLongitude, destinationLatitude, destinationLongitude);
                // An empty reply is reported with code 100001 and the network-error text.
                if (TextUtils.isEmpty(result)) {
                    MessageUtils.sendMessage(getHandler(), 100001, getString(R.string.hh_net_error));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    String msg = object.optString("message");
                    // Status 0 is success, and only the first estimate is used. handleMessage
                    // divides arg1 by 1000 and arg2 by 60. An empty estimate list sends no
                    // message, and any other status is sent on with its message.
                    if (status == 0) {
                        JSONObject resultObj = object.optJSONObject("result");
                        List<RouteEstimate> estimates = new RouteEstimate().parseList(resultObj);
                        if (null != estimates && estimates.size() > 0) {
                            Message message = getHandler().obtainMessage();
                            message.what = 3;
                            message.arg1 = estimates.get(0).getDistance();
                            message.arg2 = estimates.get(0).getDuration();
                            message.obj = type;
                            sendMessage(message);
                        }
                    } else {
                        MessageUtils.sendMessage(getHandler(), status, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.sendMessage(getHandler(), 100001, getString(R.string.hh_net_error));
                }
            }
        }).start();
    }

    /**
     * 更新页面总金额
     */
    private void updateAmount() {
        // Needs totalAmount and gratuity to be current first, which is why callers write them
        // before calling it.
        double total = NumberUtils.parseDoubleOrDefault(orderDraft.getTotalAmount(), 0);
        double gratuity = NumberUtils.parseDoubleOrDefault(orderDraft.getGratuity(), 0);
        // The total less the gratuity is what the coupon page gets as "price". With totalAmount "30.00"
        // and gratuity "5", amountWithoutGratuity becomes 25.0 while the shown amount stays 30.00.
        double remark = total - gratuity;
        orderDraft.setAmountWithoutGratuity(remark);
        amountText.setText(orderDraft.getTotalAmount());
    }

    /**
     * 处理返回的数据
     */
    @SuppressLint("SetTextI18n")
    private void applyResult(Bundle bundle) {
        // The type comes from the bundle, or from the field when the bundle has none. That is the
        // case for the direct calls in onActivityResult, whose bundles hold only a distance.
        switch (bundle.getInt("resultType", resultType)) {
            case 1:
                // 发货地址
                orderDraft.setDistance(bundle.getString("distance"));
                catchAddressName.setText(fromAddress.getName());
                // 地址
                catchAddressDetail.setText(fromAddress.getExtra());
                // 联系电话
                catchPhone.setText(fromAddress.getTelPhone());
                orderDraft.setPickupLocationAddress(fromAddress.getName());
                orderDraft.setRiderName(fromAddress.getExtra());
                orderDraft.setRiderPhone(fromAddress.getTelPhone());
                orderDraft.setPickupAddress(fromAddress.getConsignee());
                orderDraft.setConsignee(fromAddress.getLatitude());
                orderDraft.setPickupLongitude(fromAddress.getLongitude());
                detailText.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 收货地址
                orderDraft.setDistance(bundle.getString("distance"));
                sendAddressName.setText(toAddress.getName());
                sendAddressDetail.setText(toAddress.getExtra());
                sendPhone.setText(toAddress.getTelPhone());
                orderDraft.setConsigneePhone(toAddress.getName());
                orderDraft.setGoodsName(toAddress.getExtra());
                orderDraft.setGoodsImage(toAddress.getTelPhone());
                orderDraft.setShopName(toAddress.getConsignee());
                orderDraft.setDropLatitude(toAddress.getLatitude());
                orderDraft.setDropLongitude(toAddress.getLongitude());
                detailText.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 限时送达
                orderDraft.setBuyTime(bundle.getString("buyTime"));
                timeText.setText(bundle.getString("buyTimeStr"));
                break;
            case 4:
                // 优惠
                String couponId = bundle.getString("couponId");
                orderDraft.setCouponId(couponId);
                orderDraft.setCouponMoney(bundle.getDouble("couponMoney"));
                // Coupon id "0" means no coupon and clears the label. Otherwise the label shows
                // the coupon amount.
                if ("0".equals(couponId)) {
                    discountText.setText("");
                } else {
                    discountText.setText(String.format(getString(R.string.coupon_youhui), String.valueOf(orderDraft.getCouponMoney())));
                }
                break;
            case 5:
                // 打赏
                orderDraft.setGratuity(bundle.getString("gratuityAmount"));
                gratuityText.setText(bundle.getString("gratuityAmount"));
                break;
            case 6:
                // 重量
                String setionId = bundle.getString("sectionId");
                orderDraft.setSectionId(setionId);
                int sectionPosition = bundle.getInt("sectionPosition");
                // Position 0 is the start weight. Any other position reads weightPrices at the
                // same index the picker used.
                if (sectionPosition == 0) {
                    serviceText.setText(getString(R.string.goods_weight) + priceInfo.getStartWeight() + getString(R.string.kilogram_within));
                } else {
                    ShippingSection weightPrice = priceInfo.getWeightPrices().get(sectionPosition);
                    String weight = getString(R.string.goods_weight) + weightPrice.getMinWeight() + "-" + weightPrice.getMaxWeight()
                            + getString(R.string.kilogram);
                    serviceText.setText(weight);
                }
                break;
            default:
                // Used for type 0 (the defaults) and type 10 (a pending order). It only updates
                // the distance, and only when the reply carries a non-empty one.
                if (!TextUtils.isEmpty(bundle.getString("distance"))) {
                    orderDraft.setDistance(bundle.getString("distance"));
                }
                break;
        }
    }

    /**
     * Run after a successful submit. It clears both addresses, the route line, the class choice,
     * the goods price, the time, the coupon and the gratuity, then puts back the local start
     * total.
     */
    private void resetOrder() {
        fromAddress = null;
        orderDraft.setConsignee("0");
        orderDraft.setPickupLongitude("0");
        orderDraft.setPickupAddress("");
        orderDraft.setRiderName("");
        orderDraft.setRiderPhone("");
        orderDraft.setPickupLocationAddress("");
        catchAddressName.setText("");
        catchAddressDetail.setText("");
        catchPhone.setText("");
        toAddress = null;
        orderDraft.setConsigneePhone("");
        orderDraft.setGoodsName("");
        orderDraft.setGoodsImage("");
        orderDraft.setShopName("");
        orderDraft.setDropLatitude("");
        orderDraft.setDropLongitude("");
        sendAddressName.setText("");
        sendAddressDetail.setText("");
        sendPhone.setText("");
        orderDraft.setDistance("0");

        distanceTimeText.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        for (GoodsCategory sectionClass : priceInfo.getGoodsClasses()) {
            sectionClass.setChecked(false);
        }
        if (null != sectionAdapter) {
            sectionAdapter.notifyDataSetChanged();
        }
        priceEdit.setText("");
        timeFlag = "1";
        timeText.setText(getString(R.string.send_goods_now));
        orderDraft.setBuyTime(DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        orderDraft.setCouponId("0");
        orderDraft.setCouponMoney(0);
        discountText.setText("");
        orderDraft.setGratuity("0");
        gratuityText.setText("0");
        // The same start total as in onBaseViewAttached: 8 and 2 give "10.00", and with gratuity
        // "0" updateAmount keeps 10.0 as the amount without gratuity.
        double remark = NumberUtils.parseDoubleOrDefault(priceInfo.getStartDistancePrice(), 0) + NumberUtils.parseDoubleOrDefault(priceInfo.getStartWeightPrice(), 0);
        orderDraft.setAmountWithoutGratuity(remark);
        orderDraft.setTotalAmount(NumberUtils.formatDecimal(remark, 2));
        updateAmount();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message closes the loading dialog first, including price and route replies.
        LoadingDialogUtils.getInstance().dismiss();
        switch (msg.what) {
            case 100:
                // An arg1 of -1 shows the network error; otherwise msg.obj's text is shown.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().show(getPageContext(),
                            R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().show(getPageContext(),
                            msg.obj.toString());
                }
                break;
            case 0:
                // Status 100 means the price info loaded. Only here does firstLocate turn false,
                // so any later fix only redraws the map.
                if (100 == priceInfo.getStatusCode()) {
                    showState(LoadState.SUCCESS);
                    firstLocate = false;
                    showServiceClasses();
                } else {
                    showState(LoadState.FAILED);
                }
                break;
            case 1:
                LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
                // A need_pay_price of "12.5" opens payment with the order number, amount and id.
                // "0" or text that does not parse opens the order details instead.
                if (NumberUtils.parseDoubleOrDefault(needPayPrice, 0) > 0) {
                    Intent payIntent = new Intent(getPageContext(),
                            PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", orderSn);
                    bundle.putString("money", needPayPrice);
                    bundle.putInt("mark", 1);
                    bundle.putBoolean("isJumpOrderDetail", true);
                    bundle.putString("orderId", orderId);
                    payIntent.putExtra("bundle", bundle);
                    startActivity(payIntent);
                } else {
                    Intent intent = new Intent(getPageContext(),
                            OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                // The form is reset after the next screen starts, so it is empty when the user
                // comes back.
                resetOrder();
                break;
            case 2:
                // 计算金额
                // A gratuity changed since the request moves the total as the gratuity buttons do.
                Bundle priced = (Bundle) msg.obj;
                // For example, an order amount of "25.00" priced with gratuity "5", while the
                // gratuity has since become 10, gives 25 + 10 - 5 = "30.00".
                orderDraft.setTotalAmount(NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(priced.getString("orderAmount"), 0)
                        + NumberUtils.parseDoubleOrDefault(orderDraft.getGratuity(), 0)
                        - NumberUtils.parseDoubleOrDefault(priced.getString("pricedGratuity"), 0), 2));
                applyResult(priced);
                updateAmount();
                break;
            case 3:
                // 路径估算
                double distanceDouble = 1.0 * msg.arg1 / 1000;
                BigDecimal distanceValue = new BigDecimal(distanceDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
                // Priced under the type of the choice that asked for the route; the type of a
                // choice made meanwhile stays for its own request.
                int currentType = resultType;
                resultType = (Integer) msg.obj;
                calculatePrice(String.valueOf(distanceValue.doubleValue()), orderDraft.getBuyTime(), "", orderDraft.getCouponId(), orderDraft.getCouponMoney(), orderDraft.getGratuity(), orderDraft.getSectionId(), 0);
                resultType = currentType;
                distanceTimeText.setVisibility(View.VISIBLE);
                distanceView.setVisibility(View.VISIBLE);
                // For example, 900 s gives 15 minutes; with 20 minutes for pickup, the line shows
                // 35.
                int duration = msg.arg2 / 60;
                int pickOrderTime = 20;
                int deliveryMin = pickOrderTime + duration;
                distanceTimeText.setText(getString(R.string.distance_and_time, String.valueOf(distanceValue.doubleValue()), String.valueOf(deliveryMin)));
                break;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // 定位回调
        if (error == TencentLocation.ERROR_OK) {
            // A successful fix stores the coordinates, the names and the city, and builds
            // currentLatLng before anything draws with it.
            if (null != tencentLocation) {
                LogUtils.log("Xqz", "定位成功======");
                latitude = tencentLocation.getLatitude() + "";
                longitude = tencentLocation.getLongitude() + "";
                locationName = tencentLocation.getName();
                locationAddress = tencentLocation.getAddress();
                LogUtils.log("Xqz", "city======" + tencentLocation.getCity());
                city = tencentLocation.getCity();
                UserPrefs.putString(getPageContext(), "cityName", city);
                currentLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                // The first fix loads the price info, and later fixes only re-enable relocate and
                // redraw the markers.
                if (firstLocate) {
                    loadPriceInfo();
                } else {
                    relocateButton.setClickable(true);
                    drawMapMarkers();
                }
                // 移除定位
                TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
            }
        } else {
            // An error on the first load shows the failed state. On a relocate it re-enables the
            // button and shows a hint.
            if (firstLocate) {
                showState(LoadState.FAILED);
            } else {
                relocateButton.setClickable(true);
                LoadingDialogUtils.getInstance().show(getPageContext(), R.string.location_fail_re);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    private void initLocationRequest() {
        // Allows cached and GPS fixes at a 2000 ms interval. Updates are removed after the first
        // good fix, so each request yields one fix.
        locationRequest = TencentLocationRequest.create();
        locationRequest.setAllowCache(true).setAllowGPS(true).setInterval(2000).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        startLocating();
    }

    public void startLocating() {
        // A return of 0 means the listener was registered; any other code is only logged.
        // locationRequest must already exist, which initLocationRequest ensures before the first
        // call.
        int errorCode = TencentLocationManager.getInstance(getPageContext()).requestLocationUpdates(
                locationRequest, this);
        if (errorCode == 0) {
            LogUtils.log("xqz", "注册位置监听器成功！");
        } else {
            Log.v("xqz", "注册位置监听器失败！");
            LogUtils.log("xqz", "errorCode==" + errorCode);
        }
    }

    private RouteInfo pendingOrder;
    private boolean hasPendingOrder;

    public void setPendingOrder(RouteInfo order) {
        // The order must be set before onBaseViewAttached, which then skips pricing the defaults
        // and applies this order instead.
        hasPendingOrder = true;
        pendingOrder = order;
    }

    @SuppressLint("SetTextI18n")
    public void fillFromPendingOrder(RouteInfo routeInfo) {
        // Clears the flag, then replaces the draft so no earlier field carries over. It copies
        // both addresses into the view and the draft, and resets time, coupon, gratuity and
        // weight.
        hasPendingOrder = false;
        orderDraft = new OrderInfo();
        orderDraft.setGratuity("0");
        orderDraft.setNearby("0");
        fromAddress = routeInfo.getOrigin();
        catchAddressName.setText(fromAddress.getName());
        catchAddressDetail.setText(fromAddress.getExtra());
        catchPhone.setText(fromAddress.getTelPhone());
        orderDraft.setPickupLocationAddress(fromAddress.getName());
        orderDraft.setRiderName(fromAddress.getExtra());
        orderDraft.setRiderPhone(fromAddress.getTelPhone());
        orderDraft.setPickupAddress(fromAddress.getConsignee());
        orderDraft.setConsignee(fromAddress.getLatitude());
        orderDraft.setPickupLongitude(fromAddress.getLongitude());

        toAddress = routeInfo.getDestination();
        sendAddressName.setText(toAddress.getName());
        sendAddressDetail.setText(toAddress.getExtra());
        sendPhone.setText(toAddress.getTelPhone());
        orderDraft.setConsigneePhone(toAddress.getName());
        orderDraft.setGoodsName(toAddress.getExtra());
        orderDraft.setGoodsImage(toAddress.getTelPhone());
        orderDraft.setShopName(toAddress.getConsignee());
        orderDraft.setDropLatitude(toAddress.getLatitude());
        orderDraft.setDropLongitude(toAddress.getLongitude());
        detailText.setVisibility(View.VISIBLE);

        // 重置快递属性
        orderDraft.setDistance("0");
        orderDraft.setBuyTime(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        timeText.setText(R.string.send_at_once);
        orderDraft.setCouponId("0");
        orderDraft.setCouponMoney(0);
        discountText.setText("");
        orderDraft.setGratuity("0");
        gratuityText.setText("0");
        orderDraft.setSectionId("0");
        serviceText.setText(getString(R.string.goods_weight) + priceInfo.getStartWeight() + getString(R.string.kilogram_within));
        // The first goods class is selected by default. With none, "0" satisfies the class check
        // in submitOrder, as in showServiceClasses.
        orderDraft.setGoodsClassId(priceInfo.getGoodsClasses().isEmpty() ? "0" : priceInfo.getGoodsClasses().get(0).getClassId());
        // Checks only the first class, matching the class id set just above, and refreshes the
        // list when it exists.
        for (int i = 0; i < priceInfo.getGoodsClasses().size(); i++) {
            if (i == 0) {
                priceInfo.getGoodsClasses().get(i).setChecked(true);
            } else {
                priceInfo.getGoodsClasses().get(i).setChecked(false);
            }
        }
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }

        // 请求路径估算，结果回调后计算价格
        resultType = 10;
        queryDistance(orderDraft.getConsignee(), orderDraft.getPickupLongitude(),
                orderDraft.getDropLatitude(), orderDraft.getDropLongitude());
    }

    @Override
    public void onPause() {
        // Each lifecycle call is forwarded to the map view before the fragment's own handling.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
        // Location updates are also removed here, so a fix still pending when the page closes no
        // longer calls this fragment.
        TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
    }
}
