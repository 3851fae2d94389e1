/*
 * Runs a buy-on-behalf order form. It gets one location fix, loads a price quote with nearby
 * riders for that spot and draws them on a map, then lets the user choose where to buy, where to
 * deliver, when, a coupon, a gratuity, a weight band and goods photos before posting the order.
 * Every network call runs on its own thread and reports back through handler messages, which
 * handleMessage applies on the main thread. Each choice first sets serviceMode; calculatePrice and
 * queryDistance capture that mode, and applyResultBundle uses it to decide which choice to store
 * in the shared orderModel, mostly after the server has priced it. A successful submit resets the
 * form and opens payment or the order detail.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.fragment.StateFragment;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.order.PhotoGridAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.listener.ResultCallback;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.model.payload.Payloads.RouteInfo;
import com.zenvirix.paotui.rider.DeliveryQuote;
import com.zenvirix.paotui.rider.Option;
import com.zenvirix.paotui.rider.OrderInfo;
import com.zenvirix.paotui.rider.RouteEstimate;
import com.zenvirix.paotui.rider.ShippingSection;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.ui.order.GoodsClassActivity;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description :代购页面
 */

public class OrderToBuyFragment extends StateFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnItemButtonClickListener, TencentLocationListener {
    //获取控件
    private TextView submitButton;

    /**
     * Quote from the home index call: order id, start distance and weight prices, start weight,
     * weight sections and nearby riders. loadPriceInfo replaces it on a worker thread, and after a
     * successful load a section with id "0" is put at index 0 of its section list.
     */
    private DeliveryQuote priceInfo;
    /**
     * "1" means buy now, and submitOrder then replaces buyTime with the current time. The third
     * field of the time picker's result overwrites it, and resetForm sets it back to "1".
     */
    private String buyTimeFlag;
    private RadioGroup orderTypeGroup;
    private LinearLayout sendAddressLayout, catchAddressLayout, catchAddressLeft;
    private TextView catchNameText, catchDetailText, catchTelText, catchOftenText, sendTelText, sendOftenText, timeText,
            sendNameText, sendDetailText, discountText, couponText,
            weightText, amountText, catchNearText;
    /**
     * Row with route distance and estimated minutes. It is shown only in address mode after a
     * route reply, and hidden on reset and when nearby pricing runs.
     */
    private TextView distanceAndTimeText;
    private View distanceView;
    private TextView detailButton;
    // 选择商品按键
    private TextView goodsContentText;
    private EditText priceInput, buyerNameInput, buyerTelInput;
    //打赏设置
    private TextView gratuityMinusButton, gratuityPlusButton, gratuityText;
    // 地图
    private MapView mapView;
    private TencentMap tencentMap;

    private RelativeLayout mapContainer;
    private ImageView relocateButton;

    // 0:默认;1:购买地址;2:收货地址;3:时间;4:优惠;5:打赏;6:重量;10:历史订单
    private int serviceMode = 0;

    //是否是第一次定位
    private boolean firstLocate = true;
    /**
     * Last fix as strings, empty until onLocationChanged runs. They feed the quote request, the
     * price detail page and the initial drop coordinates.
     */
    private String latitude = "", longitude = "";
    private String cityName = "";
    /**
     * Own position for the self marker and for the camera center. Each successful fix sets it
     * before the quote is requested.
     */
    private LatLng currentLatLng;
    private HHAtMostGridView imageGrid;
    /**
     * Photo grid entries. While fewer than 9 photos are held, the last entry is an Option labelled
     * "add"; at 9 photos that entry is dropped. The whole list, including that entry, goes to the
     * goods editor and to addOrder.
     */
    private List<Option> imageList;
    private PhotoGridAdapter imageAdapter;
    // 选择图片
    private PickListener pickListener;
    /**
     * Filled by the submit worker from the "result" object of a status 100 reply, and read by
     * handleMessage case 1 to open payment or the order detail.
     */
    private String orderSn, needPayPrice, orderId;
    /**
     * Field meanings here follow the code, not the setter names. Nearby "1" buys nearby and "0"
     * buys at a chosen address. applyResultBundle tells where the origin and destination go.
     */
    private OrderInfo orderModel;
    /**
     * Order dialog shown when the quote carries a positive order id. onResume shows it again while
     * the activity's minimize flag is set. An OK result from the detail page (request 5) clears
     * the flag and dismisses it.
     */
    private Dialog tipDialog;

    /**
     * Chosen origin (where to buy) and destination, as returned by the address picker or taken
     * from an order history entry. resetForm sets both to null.
     */
    private PoiAddress fromAddress, toAddress;
    private TencentLocationRequest locationRequest;
    private String locationName;
    private String locationAddress;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.help_buy);
        return false;
    }

    /**
     * Each refresh asks for a new fix. The quote is loaded only once that fix arrives in
     * onLocationChanged.
     */
    @Override
    public void refresh() {
        initLocationRequest();
    }

    /**
     * Builds a request at admin-area level with cache and GPS allowed and a 2000 ms interval, then
     * registers it. onLocationChanged removes the listener after the first good fix, so each call
     * leads to at most one quote load.
     */
    private void initLocationRequest() {
        locationRequest = TencentLocationRequest.create();
        locationRequest.setAllowCache(true)
                .setAllowGPS(true)
                .setInterval(2000)
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        startLocationUpdates();
    }

    /**
     * Only inflates the layout and binds views. No listeners are set here; they are added in
     * onLoadingHidden.
     */
    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_order_to_buy, null);
        distanceAndTimeText = findView(view, R.id.tv_order_buy_distance_and_time);
        distanceView = findView(view, R.id.v_order_buy_distance);
        goodsContentText = findView(view, R.id.tv_order_buy_content);
        orderTypeGroup = findView(view, R.id.rg_order_buy_list);
        catchAddressLayout = findView(view, R.id.ll_order_buy_catch_address);
        catchAddressLeft = findView(view, R.id.ll_order_buy_catch_address_left);
        catchNameText = findView(view, R.id.tv_order_buy_catch_address);
        catchDetailText = findView(view, R.id.tv_order_buy_catch_address_detail);
        catchTelText = findView(view, R.id.tv_order_buy_catch_telphone);
        catchOftenText = findView(view, R.id.tv_order_buy_catch_often);
        catchNearText = findView(view, R.id.tv_order_buy_catch_near);
        sendAddressLayout = findView(view, R.id.ll_order_buy_send_address);
        sendNameText = findView(view, R.id.tv_order_buy_send_address);
        sendDetailText = findView(view, R.id.tv_order_buy_send_address_detail);
        sendTelText = findView(view, R.id.tv_order_buy_send_telphone);
        sendOftenText = findView(view, R.id.tv_order_buy_send_often);
        buyerNameInput = findView(view, R.id.tv_order_buy_name);
        buyerTelInput = findView(view, R.id.tv_order_buy_tel);
        priceInput = findView(view, R.id.et_order_buy_price);
        timeText = findView(view, R.id.tv_order_buy_time);
        discountText = findView(view, R.id.tv_order_buy_discount);
        couponText = findView(view, R.id.tv_order_buy_get_package);
        gratuityMinusButton = findView(view, R.id.tv_order_buy_gratuity_remove);
        gratuityPlusButton = findView(view, R.id.tv_order_buy_gratuity_add);
        gratuityText = findView(view, R.id.tv_order_buy_gratuity);
        weightText = findView(view, R.id.tv_order_buy_service);
        //获取选择图片控件
        imageGrid = findView(view, R.id.gl_order_buy_gallery);
        amountText = findView(view, R.id.tv_order_buy_amount_price);
        detailButton = findView(view, R.id.tv_order_buy_detail);
        //获取提交按键
        submitButton = findView(view, R.id.tv_order_buy);
        //获取地图控件
        mapView = findView(view, R.id.tc_main_map);
        relocateButton = findView(view, R.id.img_re_location);
        mapContainer = findView(view, R.id.rl_map_view);
        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBaseViewAttached() {
        initMapView();
        // priceInfo must be loaded before this runs; it is read here and below. A positive order
        // id shows the order dialog, whose action opens that order's detail.
        if (NumberUtils.parseIntOrDefault(priceInfo.getOrderId(), 0) > 0) {
            tipDialog = DialogUtils.showOrderDialog((MainActivity) getActivity(), getPageContext(), this::goToOrderDetail);
        }
        //输入金额小数位数限制
        CommonUtils.setDecimalFilter(priceInput, 2, 7);
        // Starts in nearby mode, which matches the nearby "1" set on orderModel below.
        orderTypeGroup.check(orderTypeGroup.getChildAt(0).getId());
        // The buy-address row is enabled only in address mode, and the radio listener toggles it.
        catchAddressLayout.setEnabled(false);
        // The grid starts with only the "add" entry, so up to 9 photos can be picked.
        imageList = new ArrayList<>();
        Option option = new Option();
        option.setLabel("add");
        imageList.add(option);
        //初始化图片适配器
        imageAdapter = new PhotoGridAdapter(getPageContext(), imageList, this);
        imageGrid.setAdapter(imageAdapter);
        //初始化联系人信息
        if (UserPrefs.isLoggedIn(getPageContext())) {
            buyerNameInput.setText(UserPrefs.getString(getPageContext(), "nick_name"));
            buyerTelInput.setText(UserPrefs.getLoginName(getPageContext()));
        }
        buyTimeFlag = "1";
        // A fresh order with zero values: nearby buying, no coupon, gratuity "0" and section "0".
        // The origin latitude and longitude are "0" and the origin name, detail, phone and contact
        // are empty, the same values the nearby radio branch writes.
        orderModel = new OrderInfo();
        orderModel.setGratuity("0");
        orderModel.setNearby("1");
        orderModel.setDistance("0");
        orderModel.setBuyTime(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        orderModel.setCouponId("0");
        orderModel.setCouponMoney(0);
        orderModel.setGratuity("0");
        orderModel.setSectionId("0");
        orderModel.setPickupAddress("0");
        orderModel.setPickupLongitude("0");
        orderModel.setConsignee("");
        orderModel.setGoodsName("");
        orderModel.setGoodsImage("");
        orderModel.setShopName("");
        // The drop point stays at the current fix until a destination is chosen.
        orderModel.setDropLatitude(latitude);
        orderModel.setDropLongitude(longitude);
        weightText.setText(getString(R.string.goods_weight) + priceInfo.getStartWeight() + getString(R.string.kilogram_within));
        ShippingSection firstSection = new ShippingSection();
        firstSection.setSectionId("0");
        // A section with id "0" is put at index 0 so picker row i matches weightPrices index i.
        // Row 0 is the start-weight row, and showWeightPicker skips id "0" when listing the rest.
        // Id "0" is also the initial sectionId.
        priceInfo.getWeightPrices().add(0, firstSection);
        // First price request, at distance "0" under the current mode 0. Its reply only writes
        // distance "0" and runs the coupon check, and message 2 then replaces the local total set
        // just below.
        calculatePrice(orderModel.getDistance(),orderModel.getBuyTime(),"",orderModel.getCouponId(),orderModel.getCouponMoney(),
                orderModel.getGratuity(),orderModel.getSectionId(),0);
        // Local estimate shown until the reply arrives: start distance price plus start weight
        // price, with an unparsable part counting as 0. Example: "8" and "2.5" give 10.5, stored
        // as "10.50", and refreshTotal with gratuity "0" sets amountWithoutGratuity to 10.5.
        double price = NumberUtils.parseDoubleOrDefault(priceInfo.getStartDistancePrice(), 0) +
                NumberUtils.parseDoubleOrDefault(priceInfo.getStartWeightPrice(), 0);
        orderModel.setAmountWithoutGratuity(price);
        orderModel.setTotalAmount(NumberUtils.formatDecimal(price, 2));
        refreshTotal();
    }

    // 跳转到订单详情
    private void goToOrderDetail(View v) {
        Intent intent = new Intent(getPageContext(), OrderDetailActivity.class);
        intent.putExtra("orderId", priceInfo.getOrderId());
        startActivityForResult(intent, 5);
    }

    private void initMapView() {
        // The map box is as wide as the screen and three fifths of that tall: a 1080 px screen
        // gives 648 px. The zoom is 16.
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(screenWidth, screenWidth * 3 / 5);
        mapContainer.setLayoutParams(lps);
        tencentMap = mapView.getMap();
        tencentMap.setZoom(16);
        mapView.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * 开启定位
     */
    public void startLocationUpdates() {
        // 注册位置监听器
        int error = TencentLocationManager.getInstance(getPageContext()).requestLocationUpdates(locationRequest, this);
        // A return of 0 means the listener was registered. Other codes are only logged and nothing
        // on screen changes.
        if (error == 0) {
            LogUtils.d("lyb", "注册位置监听器成功！");
        } else {
            Log.v("lyb", "注册位置监听器失败！");
            LogUtils.d("lyb", "errorCode==" + error);
        }
    }

    /**
     * Redraws all markers. It clears the overlays, adds one marker per rider, then adds the self
     * marker with the rider count, and fits the camera.
     */
    private void refreshMapMarkers() {
        if (tencentMap != null) {
            tencentMap.clearAllOverlays();
        }
        if (priceInfo.getRiders() != null && priceInfo.getRiders().size() > 0) {
            for (int i = 0; i < priceInfo.getRiders().size(); i++) {
                // Each rider gets a random anchor in [0, 1) on both axes, so its icon is shifted
                // by a random fraction of its size and riders at the same point are not drawn
                // exactly on top of each other. Coordinates that fail to parse become 0.
                float anchorX = (float) Math.random();
                float anchorY = (float) Math.random();
                LatLng latg = new LatLng(NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLongitude(), 0));
                tencentMap.addMarker(new MarkerOptions().position(latg)
                        .anchor(anchorX, anchorY)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rider_marker))
                        .draggable(false)).showInfoWindow();
            }
        }
        String riderNumber = priceInfo.getRiders() != null ? priceInfo.getRiders().size() + "" : "0";
        // currentLatLng is set in onLocationChanged before loadPriceInfo starts, so it is set by
        // the time the handler gets here. The snippet shows the rider count, or "0" when the list
        // is null.
        tencentMap.addMarker(new MarkerOptions().position(currentLatLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_self))
                .snippet(String.format(getString(R.string.near_num), riderNumber))
                .draggable(false)).showInfoWindow();
        moveCameraToFitMarkers();
    }

    /**
     * Builds bounds from every rider and the own position and moves the camera to fit them with no
     * padding. It then recenters on the own position.
     */
    private void moveCameraToFitMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (priceInfo.getRiders() != null) {
            for (int i = 0; i < priceInfo.getRiders().size(); i++) {
                builder.include(new LatLng(NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(priceInfo.getRiders().get(i).getLongitude(), 0)));
            }
        }
        builder.include(this.currentLatLng);
        LatLngBounds bounds = builder.build();
        tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        tencentMap.setCenter(currentLatLng);
    }

    /**
     * Listeners are attached only once the loading state is hidden, so clicks and radio changes
     * before then have no handler.
     */
    @Override
    public void onLoadingHidden() {
        // Switching the order type rewrites the origin fields of orderModel. Nearby clears them
        // and reprices at distance "0". Address mode copies fromAddress in with the same mapping
        // as applyResultBundle case 1 and, when an origin exists, queries the route to the current
        // drop point. Without an origin no request goes out and the price stays as it was.
        orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                          if (R.id.rb_order_buy_by_near == i) {
                                                              catchNearText.setVisibility(View.VISIBLE);
                                                              catchAddressLeft.setVisibility(View.GONE);
                                                              catchTelText.setVisibility(View.GONE);
                                                              catchOftenText.setVisibility(View.GONE);
                                                              catchAddressLayout.setEnabled(false);
                                                              orderModel.setNearby("1");
                                                              orderModel.setPickupAddress("0");
                                                              orderModel.setPickupLongitude("0");
                                                              orderModel.setConsignee("");
                                                              orderModel.setGoodsName("");
                                                              orderModel.setGoodsImage("");
                                                              orderModel.setShopName("");
                                                              if (10 == serviceMode) return;
                                                              // Mode 0 sends the reply to the default branch of
                                                              // applyResultBundle, so only distance "0" and the
                                                              // coupon check are applied.
                                                              serviceMode = 0;
                                                              calculatePrice(
                                                                      "0",
                                                                      orderModel.getBuyTime(),
                                                                      "",
                                                                      orderModel.getCouponId(),
                                                                      orderModel.getCouponMoney(),
                                                                      orderModel.getGratuity(),
                                                                      orderModel.getSectionId(),
                                                                      0
                                                              );
                                                          } else {
                                                              catchNearText.setVisibility(View.GONE);
                                                              catchAddressLeft.setVisibility(View.VISIBLE);
                                                              catchTelText.setVisibility(View.VISIBLE);
                                                              catchOftenText.setVisibility(View.VISIBLE);
                                                              orderModel.setNearby("0");
                                                              catchAddressLayout.setEnabled(true);
                                                              if (null != fromAddress) {
                                                                  orderModel.setPickupAddress(fromAddress.getLatitude());
                                                                  orderModel.setPickupLongitude(fromAddress.getLongitude());
                                                                  orderModel.setConsignee(fromAddress.getConsignee());
                                                                  orderModel.setGoodsName(fromAddress.getExtra());
                                                                  orderModel.setGoodsImage(fromAddress.getTelPhone());
                                                                  orderModel.setShopName(fromAddress.getName());
                                                              }
                                                              if (10 == serviceMode) return;
                                                              serviceMode = 0;
                                                              // 统计路程
                                                              if (null != fromAddress) {
                                                                  // This request captures mode 0, so the route reply
                                                                  // is priced and the default branch stores the new
                                                                  // distance.
                                                                  queryDistance(
                                                                          orderModel.getPickupAddress(),
                                                                          orderModel.getPickupLongitude(),
                                                                          orderModel.getDropLatitude(),
                                                                          orderModel.getDropLongitude()
                                                                  );
                                                              }
                                                          }
                                                      }

                                                  }
        );
        // All these views share onClick, which dispatches on the view id. The grid uses
        // onItemClick instead.
        goodsContentText.setOnClickListener(this);
        relocateButton.setOnClickListener(this);
        catchAddressLayout.setOnClickListener(this);
        catchOftenText.setOnClickListener(this);
        sendAddressLayout.setOnClickListener(this);
        sendOftenText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        discountText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        gratuityMinusButton.setOnClickListener(this);
        gratuityPlusButton.setOnClickListener(this);
        weightText.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
    }

    @Override
    /***初始化点击事件*/ public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_re_location:
                //重新定位
                relocateButton.setClickable(false);
                startLocationUpdates();
                break;
            case R.id.tv_order_buy_detail:
                // Opens the price breakdown with the current distance, time, coupon, gratuity and
                // section, the destination and the last fix.
                Intent intent = new Intent(getPageContext(), OrderPriceDetailActivity.class);
                // The origin is sent only in address mode.
                if ("0".equals(orderModel.getNearby())) {
                    intent.putExtra("fromAddress", fromAddress);
                }
                intent.putExtra("toAddress", toAddress);
                intent.putExtra("sectionType", "1");
                intent.putExtra("distance", orderModel.getDistance());
                intent.putExtra("buyTime", orderModel.getBuyTime());
                intent.putExtra("couponId", orderModel.getCouponId());
                intent.putExtra("gratuity", orderModel.getGratuity());
                intent.putExtra("sectionId", orderModel.getSectionId());
                intent.putExtra("allHelpId", "0");
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.ll_order_buy_catch_address:
                // Modes 1 and 2 are set before the picker opens, so the pricing request that
                // onActivityResult starts later carries them. Request 2 returns the origin and
                // request 3 the destination.
                serviceMode = 1;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.buy_goods));
                intent.putExtra("addressModel", fromAddress);
                intent.putExtra("isNeedContacts", false);
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_order_buy_send_address:
                serviceMode = 2;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.receive_goods));
                intent.putExtra("addressModel", toAddress);
                intent.putExtra("isNeedContacts", false);
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_order_buy:
                // Submitting needs a login and at least one rider in the last quote. Otherwise the
                // login screen or an alert is shown and nothing is sent.
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    if (priceInfo.getRiders() != null && priceInfo.getRiders().size() > 0) {
                        submitOrder();
                    } else {
                        DialogUtils.showAlertDialog(getPageContext(), getString(R.string.no_have_rider), OrderToBuyFragment::dismissDialog);
                    }
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_buy_catch_often:
                serviceMode = 1;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.buy_goods));
                intent.putExtra("addressModel", fromAddress);
                intent.putExtra("isNeedContacts", false);
                // Same as the buy-address row, except that position 1 is added to the extras.
                intent.putExtra("position", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_order_buy_content:
                // The editor gets the current photo list including its trailing entry, the goods
                // text and the kept goods price. It returns them on request 1.
                intent = new Intent(getPageContext(), GoodsClassActivity.class);
                intent.putExtra("imgList", (Serializable) imageList);
                intent.putExtra("content", goodsContentText.getText().toString());
                // The goods price kept in goodsPrice goes back to the editor as "price".
                intent.putExtra("price", orderModel.getGoodsPrice());
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_order_buy_discount:
                if (UserPrefs.isLoggedIn(getPageContext())) {
                    // The coupon page gets amountWithoutGratuity plus couponMoney: 20.0 and 5.0
                    // send 25.0.
                    serviceMode = 4;
                    intent = new Intent(getPageContext(), HelpSendActivity.class);
                    intent.putExtra("price", orderModel.getAmountWithoutGratuity() + orderModel.getCouponMoney());
                    startActivityForResult(intent, 4);
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_buy_get_package:
                startActivity(new Intent(getPageContext(), UserCouponCenterActivity.class));
                break;
            case R.id.tv_order_buy_gratuity_remove:
                // The gratuity moves in steps of 5 between 0 and 100 and changes only locally. No
                // price request is made, the total moves by the same 5 and amountWithoutGratuity
                // stays put. Example: gratuity "10" and total "35.00" become "5" and "30.00"; at
                // "0" a tap does nothing.
                int gratuity = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0) - 5;
                if (gratuity >= 0) {
                    serviceMode = 5;
                    orderModel.setGratuity(String.valueOf(gratuity));
                    gratuityText.setText(String.valueOf(gratuity));
                    String amountString = NumberUtils.formatDecimal(
                            NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0) - 5, 2
                    );
                    amountText.setText(amountString);
                    orderModel.setTotalAmount(amountString);
                }
                break;
            case R.id.tv_order_buy_gratuity_add:
                // From 100 a further tap would give 105, so a tip message appears instead.
                // Example: "95" and "40.00" become "100" and "45.00".
                gratuity = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0) + 5;
                if (gratuity <= 100) {
                    serviceMode = 5;
                    orderModel.setGratuity(String.valueOf(gratuity));
                    gratuityText.setText(String.valueOf(gratuity));
                    double amount = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0);
                    String amountString = NumberUtils.formatDecimal(amount + 5, 2);
                    this.amountText.setText(amountString);
                    orderModel.setTotalAmount(amountString);
                } else {
                    LoadingDialogUtils.getInstance().show(getPageContext(), R.string.tip_more_tip);
                }
                break;
            case R.id.tv_order_buy_send_often:
                serviceMode = 2;
                intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.receive_goods));
                intent.putExtra("addressModel", toAddress);
                intent.putExtra("isNeedContacts", false);
                intent.putExtra("position", 1);
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_order_buy_service:
                // Mode 6 is set before the picker opens, so the request made on selection carries
                // it.
                serviceMode = 6;
                showWeightPicker();
                break;
            case R.id.tv_order_buy_time:
                // The time result array holds the display text at index 0, the buy time at 1 and
                // the buy-now flag at 2. The flag is kept at once. Time and text are stored by
                // applyResultBundle case 3 only after the price reply succeeds.
                serviceMode = 3;
                DeliveryTimePicker.getInstance(getPageContext()).show(getPageContext(), "1", new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                String[] timeInfo = (String[]) result;
                                buyTimeFlag = timeInfo[2];
                                calculatePrice(
                                        orderModel.getDistance(),
                                        timeInfo[1],
                                        timeInfo[0],
                                        orderModel.getCouponId(),
                                        orderModel.getCouponMoney(),
                                        orderModel.getGratuity(),
                                        orderModel.getSectionId(),
                                        0
                                );
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * Used as the alert's button callback through a method reference. It only closes the dialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    /***列表图片点击*/ public void onButtonClick(int position, View view) {
        switch (view.getId()) {
            case R.id.iv_avtivity_delete_photo:
                // A delete tap on an entry whose url is "add" is ignored. Other entries go through
                // removeImage.
                if (!"add".equals(imageList.get(position).getUrl()))
                    removeImage(position);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adv, View v, int position, long id) {
        switch (adv.getId()) {
            case R.id.gl_order_buy_gallery:
                // The picker opens only when the last entry's url is "add". It asks for 9 - size +
                // 1 photos: a size of 4 asks for 6.
                if ("add".equals(imageList.get(imageList.size() - 1).getUrl())) {
                    // 跳转
                    pickListener.openPicker(9 - imageList.size() + 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断请求处理常量
        if (resultCode == Activity.RESULT_OK) {
            // 针对不同的请求码区分，识别对应请求码
            switch (requestCode) {
                case 1://编辑商品
                    if (!TextUtils.isEmpty(data.getStringExtra("content"))) {
                        goodsContentText.setText(data.getStringExtra("content"));
                    } else {
                        goodsContentText.setHint(R.string.input_required);
                    }
                    // The editor returns the list with its own trailing entry. For 1 to 8 entries
                    // that last entry is dropped and a new "add" entry appended; an empty list or
                    // 9 and more entries are taken as returned. Example: 4 entries come back as 3
                    // photos plus a fresh "add" entry.
                    List<Option> editedImages = (List<Option>) data.getSerializableExtra("imgList");
                    imageList.clear();
                    if (editedImages.size() > 0 && editedImages.size() < 9) {
                        editedImages.remove(editedImages.size() - 1);
                        imageList.addAll(editedImages);
                        Option options = new Option();
                        options.setLabel("add");
                        imageList.add(options);
                    } else {
                        imageList.addAll(editedImages);
                    }
                    imageAdapter.notifyDataSetChanged();
                    String priceString = data.getStringExtra("price");
                    // A missing price is stored as "0".
                    priceString = TextUtils.isEmpty(priceString) ? "0" : priceString;
                    orderModel.setGoodsPrice(priceString);
                    break;
                case 2:
                    // 选择地址
                    if (data != null) {
                        serviceMode = 1;
                        fromAddress = (PoiAddress) data.getSerializableExtra("addressModel");
                        // With a destination held, the route from the new origin to the stored
                        // drop point is queried under mode 1. Without one, a bundle holding only
                        // the current distance is applied at once. It has no "serviceMode" key, so
                        // the current mode 1 picks case 1, and no "isCanUse", so the coupon check
                        // is skipped.
                        if (toAddress != null) {
                            queryDistance(
                                    fromAddress.getLatitude(),
                                    fromAddress.getLongitude(),
                                    orderModel.getDropLatitude(),
                                    orderModel.getDropLongitude()
                            );
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("distance", orderModel.getDistance());
                            applyResultBundle(bundle);
                        }
                    }
                    break;
                case 3:
                    if (data != null) {
                        serviceMode = 2;
                        toAddress = (PoiAddress) data.getSerializableExtra("addressModel");
                        // With an origin held, address mode queries the route, and nearby mode
                        // hides the distance row and prices at distance "0" under mode 2; either
                        // reply runs case 2, which copies the destination. Without an origin the
                        // destination is applied at once with the current distance, and no price
                        // request is made.
                        if (fromAddress != null) {
                            // In address mode the route runs from the stored origin to the new
                            // destination. Its coordinates are passed directly because dropLatitude
                            // and dropLongitude still hold the old ones.
                            if ("0".equals(orderModel.getNearby())) {
                                queryDistance(
                                        orderModel.getPickupAddress(),
                                        orderModel.getPickupLongitude(),
                                        toAddress.getLatitude(),
                                        toAddress.getLongitude()
                                );
                            } else {
                                distanceAndTimeText.setVisibility(View.GONE);
                                distanceView.setVisibility(View.GONE);
                                calculatePrice(
                                        "0",
                                        orderModel.getBuyTime(),
                                        "",
                                        orderModel.getCouponId(),
                                        orderModel.getCouponMoney(),
                                        orderModel.getGratuity(),
                                        orderModel.getSectionId(),
                                        0
                                );
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("distance", orderModel.getDistance());
                            applyResultBundle(bundle);
                        }
                    }
                    break;
                case 4:
                    //修改优惠
                    if (data != null) {
                        // The new coupon is priced first. applyResultBundle case 4 stores its id
                        // and amount only if that request succeeds.
                        serviceMode = 4;
                        calculatePrice(
                                orderModel.getDistance(),
                                orderModel.getBuyTime(),
                                "",
                                data.getStringExtra("couponId"),
                                data.getDoubleExtra("couponMoney", 0),
                                orderModel.getGratuity(),
                                orderModel.getSectionId(),
                                0
                        );
                    }
                    break;
                case 5:
                    //查看详情后关闭提示
                    ((MainActivity) getActivity()).setMinimizeOnBack(false);
                    tipDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadPriceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Longitude comes before latitude in this call. priceInfo is replaced on this
                // worker thread and read again only after message 0 reaches the handler; a
                // failed reload after the first keeps the order info already shown. Message 0
                // carries the status and the server's message.
                String priceInfoJson = OrderApi.homeIndex(
                        "1",
                        longitude,
                        latitude,
                        UserPrefs.getUserId(getPageContext()),
                        "0"
                );
                // On the first load the quote is kept whatever its status, so priceInfo is set
                // before message 0 and the handler picks the loaded or failed state from the
                // status alone.
                DeliveryQuote quote = new DeliveryQuote(priceInfoJson).parseResponse();
                if (firstLocate || 100 == quote.getStatusCode()) {
                    priceInfo = quote;
                }
                MessageUtils.sendMessageWithWhat(getHandler(), 0, quote.getStatusCode(), quote.getMsg());
            }
        }).start();
    }

    // 显示订单信息
    private void showPriceInfo() {
        // Shows the start price from the quote and draws the riders. Example: start distance "6"
        // and start weight "0" show "6.00".
        double amount = NumberUtils.parseDoubleOrDefault(priceInfo.getStartDistancePrice(), 0) +
                NumberUtils.parseDoubleOrDefault(priceInfo.getStartWeightPrice(), 0);
        amountText.setText(NumberUtils.formatDecimal(amount, 2));
        refreshMapMarkers();
    }

    // 移除商品列表
    private void removeImage(int position) {
        imageList.remove(position);
        if (!"add".equals(imageList.get(imageList.size() - 1).getUrl())) {
            Option options = new Option();
            options.setLabel("add");
            imageList.add(options);
        }
        imageAdapter.notifyDataSetChanged();
    }

    // 提交订单
    private void submitOrder() {
        // 指定购买地址时需先选择地址
        if ("0".equals(orderModel.getNearby()) && TextUtils.isEmpty(orderModel.getShopName())) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.buy_hint);
            return;
        }
        // Checks run in this order: origin, destination, goods text, phone. The first failure
        // shows its hint and nothing is sent. The destination counts as chosen when
        // receiveAddress, which holds its name, is not empty.
        if (TextUtils.isEmpty(orderModel.getReceiveAddress())) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.get_hint);
            return;
        }
        final String goodsContentString = goodsContentText.getText().toString();
        if (TextUtils.isEmpty(goodsContentString)) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.input_required);
            return;
        }
        // The buyer name and phone typed here overwrite riderName and riderPhone, which
        // applyResultBundle case 2 filled from the destination contact.
        orderModel.setRiderName(buyerNameInput.getText().toString().trim());
        if (TextUtils.isEmpty(buyerTelInput.getText().toString().trim())) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.main_please_input_phone);
            return;
        } else if (buyerTelInput.getText().toString().trim().length() < 11) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.input_true_phone_number);
            return;
        }
        orderModel.setRiderPhone(buyerTelInput.getText().toString().trim());
        if (TextUtils.isEmpty(orderModel.getCouponId())) orderModel.setCouponId("0");
        // With the buy-now flag "1", the time is set to the moment of submission rather than the
        // time picked earlier.
        if (TextUtils.isEmpty(orderModel.getBuyTime()) || "1".equals(buyTimeFlag))
            orderModel.setBuyTime(DateUtils.convertDateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        if (TextUtils.isEmpty(orderModel.getGratuity())) orderModel.setGratuity("0");
        // This dialog is not cancelable. handleMessage dismisses it first for every message,
        // including the order reply.
        LoadingDialogUtils.getInstance().show(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Coordinates go longitude first: pickupLongitude, then pickupAddress, which holds
                // the origin latitude, and dropLongitude, then dropLatitude. imageList is sent
                // with its trailing entry.
                String result = OrderApi.addOrder(
                        UserPrefs.getUserId(getContext()),
                        orderModel.getCouponId(),
                        "0",
                        orderModel.getGoodsPrice(),
                        orderModel.getGratuity(),
                        goodsContentString,
                        "1",
                        orderModel.getDistance(),
                        orderModel.getShopName(),
                        orderModel.getGoodsName(),
                        orderModel.getGoodsImage(),
                        orderModel.getConsignee(),
                        orderModel.getPickupLongitude(),
                        orderModel.getPickupAddress(),
                        orderModel.getReceiveAddress(),
                        orderModel.getConsigneePhone(),
                        orderModel.getRiderPhone(),
                        orderModel.getRiderName(),
                        orderModel.getDropLongitude(),
                        orderModel.getDropLatitude(),
                        orderModel.getNearby(),
                        orderModel.getBuyTime(),
                        orderModel.getSectionId(),
                        "0",
                        imageList
                );
                int resultCode = JsonUtils.getResultCode(result);
                String message = MessageUtils.getMsg(result);
                // On status 100 the order fields are written on this thread before message 1 is
                // sent, so the handler reads them after they are set. Other codes pass the server
                // message to MessageUtils.sendMessage.
                if (100 == resultCode) {
                    orderSn = JsonUtils.getDecodedField(result, "result", "order_sn");
                    needPayPrice = JsonUtils.getDecodedField(result, "result", "need_pay_price");
                    orderId = JsonUtils.getDecodedField(result, "result", "order_id");
                    MessageUtils.sendMessageWithWhat(getHandler(), 1, resultCode, message);
                } else {
                    MessageUtils.sendMessage(getHandler(), resultCode, message);
                }
            }
        }).start();
    }

    /**
     * The host implements this to open a photo picker for up to count photos. addImages is the
     * matching public method that takes the picked paths.
     */
    public interface PickListener {
        void openPicker(int count);
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    // 添加图片
    public void addImages(ArrayList<String> mSelectPath) {
        for (int i = 0; i < mSelectPath.size(); i++) {
            String targetPath = mSelectPath.get(i);
            Option options = new Option();
            options.setValue(targetPath);
            options.setLabel(targetPath);
            options.setKey(targetPath);
            imageList.add(imageList.size() - 1, options);
        }
        if (imageList.size() == 10) imageList.remove(imageList.size() - 1);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Runs the route call on a worker thread. Status 0 with at least one route sends message 3,
     * carrying the first route's distance and duration as ints and the captured mode. An empty
     * route list sends nothing, so the price stays. A non-zero status passes the server message
     * on, and an empty body or bad JSON sends code 100001 with the network error text.
     */
    private void queryDistance(final String startLat, final String startLon,
                                  final String endLat, final String endLng) {
        // Taken now because serviceMode can change before the reply arrives. The handler prices
        // the route under this mode.
        final int mode = serviceMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String distanceJson = OrderApi.distance(startLat, startLon, endLat, endLng);
                if (!TextUtils.isEmpty(distanceJson)) {
                    try {
                        JSONObject resultJson = new JSONObject(distanceJson);
                        int resultCode = resultJson.optInt("status");
                        String message = resultJson.optString("message");
                        if (resultCode == 0) {
                            JSONObject routesJson = resultJson.optJSONObject("result");
                            List<RouteEstimate> routes =
                                    new RouteEstimate().parseList(routesJson);
                            if (routes != null && routes.size() > 0) {
                                Message msg = getHandler().obtainMessage();
                                msg.what = 3;
                                msg.arg1 = routes.get(0).getDistance();
                                msg.arg2 = routes.get(0).getDuration();
                                msg.obj = mode;
                                sendMessage(msg);
                            }
                        } else {
                            MessageUtils.sendMessage(getHandler(), resultCode, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.sendMessage(getHandler(), 100001, getString(R.string.hh_net_error));
                    }
                } else {
                    MessageUtils.sendMessage(getHandler(), 100001, getString(R.string.hh_net_error));
                }
            }
        }).start();
    }

    // 重量选择器
    private void showWeightPicker() {
        // Row 0 is the start-weight band with no extra charge. Each other section adds a row made
        // of min, "-", max, the kilogram label and its surcharge: min "5" and max "10" start the
        // row with "5-10".
        List<String> datalist = new ArrayList<>();
        datalist.add(priceInfo.getStartWeight() + getString(R.string.kilogram_within) +
                "(" + getString(R.string.no_increase) + ")");
        for (ShippingSection tempShip : priceInfo.getWeightPrices()) {
            if (!"0".equals(tempShip.getSectionId())) {
                datalist.add(tempShip.getMinWeight() + "-" + tempShip.getMaxWeight() + getString(R.string.kilogram) +
                        "(" + getString(R.string.increase_amount, tempShip.getSectionPrice()) + ")");
            }
        }
        // The picker opens on row 0 each time, whatever section is currently held.
        final com.bigkoo.pickerview.view.OptionsPickerView pickerView =
                new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getPageContext(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelect(int options, int option2, int optionsselect, View v) {
                        // The selected row also becomes sectionPosition, which applyResultBundle
                        // case 6 uses for the label once the price succeeds.
                        String sectionId = priceInfo.getWeightPrices().get(options).getSectionId();
                        calculatePrice(
                                orderModel.getDistance(),
                                orderModel.getBuyTime(),
                                "",
                                orderModel.getCouponId(),
                                orderModel.getCouponMoney(),
                                orderModel.getGratuity(),
                                sectionId,
                                options
                        );
                    }
                }).setTitleText("").setContentTextSize(16)
                        .setDividerColor(Color.LTGRAY).setSelectOptions(0, 0)
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setTitleColor(Color.LTGRAY)
                        .setCancelColor(Color.BLACK)
                        .setSubmitColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color))
                        .setTextColorCenter(ContextCompat.getColor(getPageContext(), R.color.main_base_color))
                        .isRestoreItem(true).isCenterLabel(false).setLabels("", "", "")
                        .setBackgroundId(842150450).build();
        pickerView.setPicker(datalist);
        pickerView.show();
    }

    // 计算价格
    // serviceMode:0默认,1购买地址,2收货地址,3代购时间,4代金券,5打赏金额,6重量,10历史订单
    private void calculatePrice(final String distance, final String buyTime, final String buyTimeStr,
                                final String couponId, final double couponMoney, final String gratuityAmount,
                                final String sectionId, final int sectionPosition){
        // A null or empty distance is sent as "0".
        final String finalDis = TextUtils.isEmpty(distance) ? "0" : distance;
        final int mode = serviceMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MapApi.getSectionPrice(
                        "1",
                        finalDis,
                        buyTime,
                        couponId,
                        gratuityAmount,
                        sectionId,
                        "0"
                );
                int resultCode = JsonUtils.getResultCode(result);
                String message = MessageUtils.getMsg(result);
                // totalAmount takes order_amount in message 2, moved there by a gratuity changed since
                // the request. refreshTotal and the gratuity buttons parse it again.
                if (100 == resultCode) {
                    String amount = JsonUtils.getDecodedField(result, "result", "order_amount");
                    String timePrice = JsonUtils.getDecodedField(result, "result", "time_price");
                    String canUse = JsonUtils.getDecodedField(result, "result", "is_can_use");
                    // timePrice is written here on the worker thread. Every other value waits for
                    // message 2.
                    orderModel.setTimePrice(timePrice);
                    Bundle bundle = new Bundle();
                    bundle.putString("isCanUse", canUse);
                    bundle.putString("orderAmount", amount);
                    bundle.putString("pricedGratuity", gratuityAmount);
                    // The serviceMode of the choice that asked for this price, taken when
                    // calculatePrice was called, decides which extras go into the bundle and
                    // which branch of applyResultBundle uses them. Keys that are not set read
                    // back there as null or 0.
                    bundle.putInt("serviceMode", mode);
                    switch (mode) {
                        case 1:
                        case 2:
                            bundle.putString("distance", finalDis);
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
                            bundle.putInt("sectionPosition", sectionPosition);
                            break;
                        default:
                            // finalDis is never empty at this point, so this branch always carries
                            // the distance.
                            if (!TextUtils.isEmpty(finalDis)) {
                                bundle.putString("distance", finalDis);
                            }
                            break;
                    }
                    Message msg = getHandler().obtainMessage();
                    msg.what = 2;
                    msg.obj = bundle;
                    sendMessage(msg);
                } else {
                    // On failure no bundle is sent, so the choice that asked for the price is not
                    // stored. A new coupon, time or weight band stays unapplied.
                    MessageUtils.sendMessage(getHandler(), resultCode, message);
                }
            }
        }).start();
    }

    // 刷新总计价格
    private void refreshTotal() {
        // Total minus gratuity. Example: totalAmount "35.00" and gratuity "15" give 20.0. The display
        // keeps showing totalAmount itself.
        double amount = NumberUtils.parseDoubleOrDefault(orderModel.getTotalAmount(), 0) -
                NumberUtils.parseDoubleOrDefault(orderModel.getGratuity(), 0);
        orderModel.setAmountWithoutGratuity(amount);
        amountText.setText(orderModel.getTotalAmount());
    }

    // 读取返回
    @SuppressLint("SetTextI18n")
    private void applyResultBundle(Bundle bundle) {
        // Bundles from calculatePrice carry the mode of their request. Those built in
        // onActivityResult carry none, so the current serviceMode decides.
        switch (bundle.getInt("serviceMode", serviceMode)) {
            // The origin is copied in: name to shopName, detail to goodsName, phone to goodsImage,
            // contact to consignee, latitude and longitude to pickupAddress and pickupLongitude.
            case 1:
                orderModel.setDistance(bundle.getString("distance"));
                catchNameText.setText(fromAddress.getName());
                catchDetailText.setText(fromAddress.getExtra());
                catchTelText.setText(fromAddress.getTelPhone());
                orderModel.setShopName(fromAddress.getName());
                orderModel.setGoodsName(fromAddress.getExtra());
                orderModel.setGoodsImage(fromAddress.getTelPhone());
                orderModel.setConsignee(fromAddress.getConsignee());
                orderModel.setPickupAddress(fromAddress.getLatitude());
                orderModel.setPickupLongitude(fromAddress.getLongitude());
                break;
            case 2:
                // The destination is copied in: name to receiveAddress, detail to consigneePhone,
                // phone to riderPhone, contact to riderName, latitude and longitude to dropLatitude
                // and dropLongitude.
                orderModel.setDistance(bundle.getString("distance"));
                sendNameText.setText(toAddress.getName());
                sendDetailText.setText(toAddress.getExtra());
                sendTelText.setText(toAddress.getTelPhone());
                orderModel.setReceiveAddress(toAddress.getName());
                orderModel.setConsigneePhone(toAddress.getExtra());
                orderModel.setRiderPhone(toAddress.getTelPhone());
                orderModel.setRiderName(toAddress.getConsignee());
                orderModel.setDropLatitude(toAddress.getLatitude());
                orderModel.setDropLongitude(toAddress.getLongitude());
                break;
            case 3:
                orderModel.setBuyTime(bundle.getString("buyTime"));
                timeText.setText(bundle.getString("buyTimeStr"));
                break;
            case 4:
                //代金券
                String couponId = bundle.getString("couponId");
                orderModel.setCouponId(couponId);
                orderModel.setCouponMoney(bundle.getDouble("couponMoney"));
                // A coupon id of "0" means no coupon and clears the label. Otherwise the label
                // shows couponMoney formatted as a double, so 5.0 shows as "5.0".
                if ("0".equals(couponId)) {
                    discountText.setText("");
                } else {
                    discountText.setText(
                            String.format(getString(R.string.coupon_youhui), String.valueOf(orderModel.getCouponMoney()))
                    );
                }
                break;
            case 5:
                //打赏金额
                orderModel.setGratuity(bundle.getString("gratuityAmount"));
                gratuityText.setText(bundle.getString("gratuityAmount"));
                break;
            case 6:
                //重量
                orderModel.setSectionId(bundle.getString("sectionId"));
                int position = bundle.getInt("sectionPosition");
                // Row 0 is the start band and has no section range. Other rows read the section at
                // the same index.
                if (position == 0) {
                    weightText.setText(getString(R.string.goods_weight)
                            + priceInfo.getStartWeight()
                            + getString(R.string.kilogram_within));
                } else {
                    ShippingSection tempSection = priceInfo.getWeightPrices().get(position);
                    String weightString = getString(R.string.goods_weight)
                            + tempSection.getMinWeight()
                            + "-" + tempSection.getMaxWeight() + getString(R.string.kilogram);
                    weightText.setText(weightString);
                }
                break;
            default:
                if (!TextUtils.isEmpty(bundle.getString("distance"))) {
                    orderModel.setDistance(bundle.getString("distance"));
                }
                break;
        }
        // A coupon the server marks unusable is dropped and the order repriced. Example: couponId
        // "12" with isCanUse "0" resets to "0" and money 0 and sends a new request. Bundles
        // without "isCanUse" never match "0", so applies made directly from onActivityResult skip
        // this.
        if (NumberUtils.parseIntOrDefault(orderModel.getCouponId(), 0) > 0
                && "0".equals(bundle.getString("isCanUse"))) {
            LoadingDialogUtils.getInstance().show(getPageContext(), R.string.coupon_can_not_use);
            orderModel.setCouponId("0");
            orderModel.setCouponMoney(0);
            discountText.setText("");
            calculatePrice(
                    orderModel.getDistance(),
                    orderModel.getBuyTime(),
                    "",
                    orderModel.getCouponId(),
                    orderModel.getCouponMoney(),
                    orderModel.getGratuity(),
                    orderModel.getSectionId(),
                    0
            );
        }
    }

    // 重置控件
    private void resetForm() {
        // Runs after a successful submit. It clears the origin, destination, photos, goods text
        // and price, time (back to buy now), coupon and gratuity, and puts the total back to the
        // start price. The weight section, the order type radio and the typed contact fields stay
        // as they are.
        fromAddress = null;
        orderModel.setPickupAddress("0");
        orderModel.setPickupLongitude("0");
        orderModel.setConsignee("");
        orderModel.setGoodsName("");
        orderModel.setGoodsImage("");
        orderModel.setShopName("");
        catchNameText.setText("");
        catchDetailText.setText("");
        catchTelText.setText("");
        toAddress = null;
        orderModel.setReceiveAddress("");
        orderModel.setConsigneePhone("");
        orderModel.setRiderPhone("");
        orderModel.setRiderName("");
        orderModel.setDropLatitude("");
        orderModel.setDropLongitude("");
        sendNameText.setText("");
        sendDetailText.setText("");
        sendTelText.setText("");
        orderModel.setDistance("0");
        distanceAndTimeText.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        imageList.clear();
        Option options = new Option();
        options.setLabel("add");
        imageList.add(options);
        imageAdapter.notifyDataSetChanged();
        orderModel.setGoodsPrice("0");
        goodsContentText.setText("");
        buyTimeFlag = "1";
        timeText.setText(getString(R.string.buy_now));
        orderModel.setBuyTime(DateUtils.convertDateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        orderModel.setCouponId("0");
        orderModel.setCouponMoney(0);
        discountText.setText("");
        orderModel.setGratuity("0");
        gratuityText.setText("0");
        // Same local estimate as when the view was attached. handleMessage case 1 reprices right
        // after this.
        double price = NumberUtils.parseDoubleOrDefault(priceInfo.getStartDistancePrice(), 0) +
                NumberUtils.parseDoubleOrDefault(priceInfo.getStartWeightPrice(), 0);
        orderModel.setAmountWithoutGratuity(price);
        orderModel.setTotalAmount(NumberUtils.formatDecimal(price, 2));
        refreshTotal();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message first closes the loading dialog, including the one shown by submitOrder.
        LoadingDialogUtils.getInstance().dismiss();
        switch (msg.what) {
            // Message 0 is the quote reply, with the status in arg1 and the server message in obj.
            case 0:
                if (100 == msg.arg1) {
                    // The first success shows the form and its start price. Later successes, which
                    // come from the relocate button, only redraw the markers and leave the shown
                    // price alone.
                    if (firstLocate) {
                        super.showState(LoadState.SUCCESS);
                        firstLocate = false;
                        showPriceInfo();
                    } else {
                        relocateButton.setClickable(true);
                        // The reloaded sections get the id "0" section at index 0 again, as in
                        // onBaseViewAttached, so picker rows keep matching weightPrices.
                        ShippingSection firstSection = new ShippingSection();
                        firstSection.setSectionId("0");
                        priceInfo.getWeightPrices().add(0, firstSection);
                        refreshMapMarkers();
                    }
                } else {
                    if (firstLocate) {
                        super.showState(LoadState.FAILED);
                    } else {
                        relocateButton.setClickable(true);
                        LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
                    }
                }
                break;
            // Order placed. The form is reset before leaving. A positive need_pay_price such as
            // "12.50" opens payment; 0 or an unparsable value opens the order detail.
            case 1://发布订单
                LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
                resetForm();
                if (NumberUtils.parseDoubleOrDefault(needPayPrice, 0) > 0) {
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
                // Mode 0 with the reset values reprices the empty form at distance "0".
                serviceMode = 0;
                calculatePrice(
                        orderModel.getDistance(),
                        orderModel.getBuyTime(),
                        "",
                        orderModel.getCouponId(),
                        orderModel.getCouponMoney(),
                        orderModel.getGratuity(),
                        orderModel.getSectionId(),
                        0
                );
                break;
            case 2:
                // A gratuity changed since the request moves the total as the gratuity buttons do.
                Bundle priced = (Bundle) msg.obj;
                orderModel.setTotalAmount(NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(priced.getString("orderAmount"), 0)
                        + NumberUtils.parseDoubleOrDefault(orderModel.getGratuity(), 0)
                        - NumberUtils.parseDoubleOrDefault(priced.getString("pricedGratuity"), 0), 2));
                // Applied before refreshTotal, so a gratuity stored by case 5 is already in
                // place when the total is recomputed.
                applyResultBundle(priced);
                refreshTotal();
                break;
            case 3:
                double distance = msg.arg1;
                // arg1 is divided by 1000 and rounded half up to 2 places: 3456 gives 3.46.
                distance = new BigDecimal(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Priced under the mode of the choice that asked for the route; the mode of a
                // choice made meanwhile stays for its own request.
                int currentMode = serviceMode;
                serviceMode = (Integer) msg.obj;
                calculatePrice(String.valueOf(distance),
                        orderModel.getBuyTime(),
                        "",
                        orderModel.getCouponId(),
                        orderModel.getCouponMoney(),
                        orderModel.getGratuity(),
                        orderModel.getSectionId(), 0);
                serviceMode = currentMode;
                // The distance row shows only in address mode, although the price is recalculated
                // in both modes.
                if ("0".equals(orderModel.getNearby())) {
                    distanceAndTimeText.setVisibility(View.VISIBLE);
                    distanceView.setVisibility(View.VISIBLE);
                    // arg2 is divided by 60 and then 20 is added: 1500 gives 25, then 45, which is
                    // shown with the distance.
                    int duration = msg.arg2 / 60;
                    duration = duration + 20;
                    distanceAndTimeText.setText(getString(R.string.distance_and_time, String.valueOf(distance), String.valueOf(duration)));
                } else {
                    distanceAndTimeText.setVisibility(View.GONE);
                    distanceView.setVisibility(View.GONE);
                }
                break;
            case 100:
                // Message 100 shows a network error when arg1 is -1 and otherwise the text in obj.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().show(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A good fix stores the coordinates and city (the city is also saved in prefs), loads the
        // quote and removes the listener, so one request leads to one load. A null location with
        // no error does nothing and keeps listening.
        if (error == TencentLocation.ERROR_OK) {
            if (location != null) {
                LogUtils.d("Lyb", "定位成功======");
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                locationName = location.getName();
                locationAddress = location.getAddress();
                LogUtils.d("Lyb", "city======" + location.getCity());
                cityName = location.getCity();
                UserPrefs.putString(getPageContext(), "cityName", cityName);
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                loadPriceInfo();
                // 获取到定位信息，关闭定位请求
                TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
            }
        } else {
            // On error, the first attempt switches to the failed state. Later attempts, from the
            // relocate button, re-enable it and show a retry tip.
            if (firstLocate) {
                super.showState(LoadState.FAILED);
            } else {
                relocateButton.setClickable(true);
                LoadingDialogUtils.getInstance().show(getPageContext(), R.string.location_fail_re);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onPause() {
        // The map view is passed each lifecycle call this fragment receives here: pause, resume,
        // stop and destroy.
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
        // The order dialog appears again on return while the activity's minimize flag is set.
        if (tipDialog != null && ((MainActivity) getActivity()).isMinimizeOnBack()) {
            tipDialog.show();
        }
        super.onResume();
        if (buyerNameInput != null && buyerTelInput != null && UserPrefs.isLoggedIn(getPageContext())) {
            if (UserPrefs.isLoggedIn(getPageContext())) {
                //补充用户信息
                if (buyerNameInput != null && buyerTelInput != null) {
                    if (buyerNameInput != null && buyerTelInput != null) {
                        // Only empty fields are filled, so values the user typed stay. The cursor
                        // is moved to the end of the name.
                        if (TextUtils.isEmpty(buyerNameInput.getText().toString())) {
                            buyerNameInput.setText(UserPrefs.getString(getPageContext(), "nick_name"));
                            buyerNameInput.setSelection(UserPrefs.getString(getPageContext(), "nick_name").length());
                        }
                        if (TextUtils.isEmpty(buyerTelInput.getText().toString())) {
                            buyerTelInput.setText(UserPrefs.getLoginName(getPageContext()));
                        }
                    }
                }
            } else {
                buyerNameInput.setText("");
                buyerTelInput.setText("");
            }
        }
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

        // The location listener is removed on destroy, which also stops a request still waiting
        // for a fix.
        TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
    }

    /**
     * Refills the form from a past order's route. Order type, origin and destination come from it,
     * while time, coupon, gratuity, weight band and goods price return to their start values, and
     * a fresh route or price is requested.
     */
    @SuppressLint("SetTextI18n")
    public void fillFromOrderHistory(RouteInfo routeInfo) {
        // Mode 10 makes the radio listener return before pricing while check() runs below, so only
        // the request at the end of this method goes out. The mode is set back to 0 at the end.
        // That request keeps mode 10, which falls to the default branch, so the reply only
        // updates the distance and the coupon check.
        serviceMode = 10;
        // A new orderModel replaces the old one, so any field not set below starts unset.
        orderModel = new OrderInfo();
        orderModel.setGratuity("0");
        orderModel.setNearby(routeInfo.getNearby());
        if ("1".equals(orderModel.getNearby())) {
            // If the nearby radio is already checked, check() fires no change, so the origin
            // fields are cleared here directly. Otherwise check() runs the listener, which clears
            // them and returns early under mode 10.
            if (((RadioButton) orderTypeGroup.getChildAt(0)).isChecked()) {
                orderModel.setPickupAddress("0");
                orderModel.setPickupLongitude("0");
                orderModel.setConsignee("");
                orderModel.setGoodsName("");
                orderModel.setGoodsImage("");
                orderModel.setShopName("");
            } else {
                orderTypeGroup.check(orderTypeGroup.getChildAt(0).getId());
            }
        } else {
            // fromAddress is set before check() so the listener's address branch can copy it. The
            // copy below repeats that for the case where the radio was already on address and no
            // change fires.
            fromAddress = routeInfo.getOrigin();
            orderTypeGroup.check(R.id.rb_order_buy_by_address);
            catchNameText.setText(fromAddress.getName());
            catchDetailText.setText(fromAddress.getExtra());
            catchTelText.setText(fromAddress.getTelPhone());
            orderModel.setShopName(fromAddress.getName());
            orderModel.setGoodsName(fromAddress.getExtra());
            orderModel.setGoodsImage(fromAddress.getTelPhone());
            orderModel.setConsignee(fromAddress.getConsignee());
            orderModel.setPickupAddress(fromAddress.getLatitude());
            orderModel.setPickupLongitude(fromAddress.getLongitude());
        }
        toAddress = routeInfo.getDestination();
        sendNameText.setText(toAddress.getName());
        sendDetailText.setText(toAddress.getExtra());
        sendTelText.setText(toAddress.getTelPhone());
        orderModel.setReceiveAddress(toAddress.getName());
        orderModel.setConsigneePhone(toAddress.getExtra());
        orderModel.setRiderPhone(toAddress.getTelPhone());
        orderModel.setRiderName(toAddress.getConsignee());
        orderModel.setDropLatitude(toAddress.getLatitude());
        orderModel.setDropLongitude(toAddress.getLongitude());
        detailButton.setVisibility(View.VISIBLE);
        orderModel.setDistance("0");
        orderModel.setBuyTime(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        timeText.setText(R.string.buy_now);
        orderModel.setCouponId("0");
        orderModel.setCouponMoney(0);
        discountText.setText("");
        orderModel.setGratuity("0");
        gratuityText.setText("0");
        // Section "0" matches the start-weight row, whose label is restored on the next line.
        orderModel.setSectionId("0");
        weightText.setText(getString(R.string.goods_weight) + priceInfo.getStartWeight() + getString(R.string.kilogram_within));
        orderModel.setGoodsPrice("0");
        orderModel.setAllHelpId("0");
        // In address mode with an origin the route is queried; otherwise the form is priced at
        // distance "0". Both requests capture mode 10.
        if (null != fromAddress && "0".equals(orderModel.getNearby())) {
            queryDistance(
                    orderModel.getPickupAddress(),
                    orderModel.getPickupLongitude(),
                    orderModel.getDropLatitude(),
                    orderModel.getDropLongitude()
            );
        } else {
            calculatePrice(
                    "0",
                    orderModel.getBuyTime(),
                    "",
                    orderModel.getCouponId(),
                    orderModel.getCouponMoney(),
                    orderModel.getGratuity(),
                    orderModel.getSectionId(),
                    0
            );
        }
        serviceMode = 0;
    }
}
