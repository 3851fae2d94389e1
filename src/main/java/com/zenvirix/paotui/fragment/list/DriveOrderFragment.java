/*
 * Builds a driving-order form over a map: it takes one location fix, loads nearby riders and start
 * prices for that spot, lets the user pick pickup and dropoff addresses, a coupon and a gratuity,
 * and submits the order. Network calls run on plain worker threads and report back through the
 * fragment's handler. There handleMessage dispatches on the message code: 0 for the rider list, 1
 * for a placed order, 2 for a price reply and 3 for a route distance. An address change first asks
 * for the route distance, whose reply starts a price request, and applySelectionResult applies the
 * price reply under the selectMode captured when that chain began. The shared OrderInfo holds the
 * draft that submitOrder sends, and resetOrder clears it after a successful submit.
 */
package com.zenvirix.paotui.fragment.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.fragment.StateFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.rider.DeliveryQuote;
import com.zenvirix.paotui.rider.OrderInfo;
import com.zenvirix.paotui.rider.RouteEstimate;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.ui.order.OrderPriceDetailActivity;
import com.zenvirix.paotui.ui.user.HelpSendActivity;
import com.zenvirix.paotui.ui.user.UserCouponCenterActivity;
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
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveOrderFragment extends StateFragment implements View.OnClickListener, TencentLocationListener {
	private TextView orderText;
	private TencentMap tencentMap;
	private MapView mapView;
	/**
	 * Null until the first successful location fix. drawMarkers and fitMapBounds place the user's
	 * own marker and centre the camera on it, so the map cannot be drawn before a fix.
	 */
	private LatLng currentLatLng;
	PoiAddress pickupAddress, dropoffAddress;
	/**
	 * Decides how a price reply is applied: 1 pickup, 2 dropoff, 4 coupon, 5 gratuity, 0 the
	 * distance only.
	 * requestPrice and requestDistance take it when the request starts, and the reply carries it.
	 */
	private int selectMode = 0;
	private LinearLayout catchLayout;
	private LinearLayout sendLayout;
	private TextView discountText;
	private TextView catchAddressText;
	private TextView catchDetailText;
	private TextView catchPhoneText;
	private TextView sendAddressText;
	private TextView sendDetailText;
	private TextView sendPhoneText;
	private TextView catchOftenText;
	private TextView sendOftenText;
	private TextView distanceTimeText;
	/**
	 * Some setter names do not match what they hold. riderName and riderPhone hold the pickup
	 * extra and phone, pickupAddress the pickup contact and consignee the pickup latitude.
	 * consigneePhone, goodsName and goodsImage hold the dropoff name, extra and phone, and
	 * shopName the dropoff contact.
	 */
	private OrderInfo orderInfo;
	private View distanceView;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView packageText;
	private TextView gratuityMinus;
	private TextView gratuityPlus;
	private TextView gratuityText;
	private EditText priceEdit;
	private TextView amountText;
	private TextView detailText;
	/**
	 * Rider list and start prices for the current location, replaced on a worker thread by
	 * requestNearbyDrivers. onBaseViewAttached, drawMarkers, resetOrder, restoreSelection and the
	 * order button read it without a null check, so it has to be loaded before any of them runs.
	 */
	private DeliveryQuote driverResult;
	private TencentLocationRequest locationRequest;
	/**
	 * Set by submitOrder's worker thread on a code-100 reply, together with needPayPrice and
	 * orderId, and read by handleMessage case 1 to open payment or the order detail.
	 */
	private String orderSn;
	private String needPayPrice;
	private String orderId;
	/**
	 * Text forms of the last fix's coordinates, empty until the first fix. They are sent with the
	 * rider lookup and passed to the price detail screen.
	 */
	private String latitude = "";
	private String longitude = "";
	private ImageView relocateView;
	/**
	 * True until the first rider lookup succeeds. While it is true, a failed fix or lookup
	 * switches the whole page to its failed state. Afterwards a failure only re-enables the
	 * relocate button and shows a message.
	 */
	private boolean firstLocate = true;

	/**
	 * Set by setPendingSelection when a route is handed in before the form exists.
	 * onBaseViewAttached then skips its default price request and calls restoreSelection with
	 * pendingSelection, which clears the flag.
	 */
	private boolean addressPending;
	private Payloads.RouteInfo pendingSelection;
	
	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.order_type2);
		return false;
	}

	@Override
	public void refresh() {
		// Each refresh builds a new location request and starts locating. The fix then drives the
		// rider lookup and, through it, the page state.
		initLocationRequest();
	}

	@Override
	public View createBaseView() {
		// Only inflates and binds views. Click listeners are attached later, in onLoadingHidden.
		View view = View.inflate(getPageContext(), R.layout.fragment_order_to_drive, null);
		catchLayout = findView(view, R.id.ll_order_drive_catch_address);
		catchAddressText = findView(view, R.id.tv_order_drive_catch_address);
		catchDetailText = findView(view, R.id.tv_order_drive_catch_address_detail);
		catchPhoneText = findView(view, R.id.tv_order_drive_catch_telphone);
		catchOftenText = findView(view, R.id.tv_order_drive_catch_often);
		sendLayout = findView(view, R.id.ll_order_drive_send_address);
		sendAddressText = findView(view, R.id.tv_order_drive_send_address);
		sendDetailText = findView(view, R.id.tv_order_drive_send_address_detail);
		sendPhoneText = findView(view, R.id.tv_order_drive_send_telphone);
		sendOftenText = findView(view, R.id.tv_order_drive_send_often);
		distanceTimeText = findView(view, R.id.tv_order_drive_distance_and_time);
		distanceView = findView(view, R.id.v_order_drive_distance);
		nameEdit=findView(view, R.id.tv_order_drive_name);
		phoneEdit=findView(view, R.id.tv_order_drive_tel);
		discountText = findView(view, R.id.tv_order_drive_discount);
		packageText = findView(view, R.id.tv_order_driver_get_package);
		gratuityMinus = findView(view, R.id.tv_order_drive_gratuity_remove);
		gratuityPlus = findView(view, R.id.tv_order_drive_gratuity_add);
		gratuityText = findView(view, R.id.tv_order_drive_gratuity);
		priceEdit = findView(view, R.id.et_order_drive_price);
		amountText = findView(view, R.id.tv_order_drive_amount_price);
		detailText = findView(view, R.id.tv_order_drive_detail);
		orderText = findView(view, R.id.tv_order_drive);
		mapView = findView(view, R.id.tc_driver_map);
		relocateView = findView(view, R.id.img_re_location);

		return view;
	}

	@Override
	public void onBaseViewAttached() {
		// initMap draws markers straight away, so this method relies on a location fix and a
		// loaded driverResult already being in place.
		initMap();
		if (UserPrefs.isLoggedIn(getPageContext())) {
			nameEdit.setText(UserPrefs.getString(getPageContext(), "nick_name"));
			phoneEdit.setText(UserPrefs.getLoginName(getPageContext()));
		}
		
		orderInfo = new OrderInfo();
		// couponId "0" is the value applySelectionResult treats as no coupon, and gratuity "0" is
		// what refreshAmount subtracts.
		orderInfo.setNearby("0");
		orderInfo.setDistance("0");
		orderInfo.setBuyTime(DateUtils.format("yyyy-MM-dd HH:mm:ss"));
		orderInfo.setCouponId("0");
		orderInfo.setCouponMoney(0);
		orderInfo.setGratuity("0");
		orderInfo.setSectionId("0");
		// A route to restore asks for its own price below; a reply for these defaults could land
		// after it and take its distance back to "0".
		if (!addressPending) {
			requestPrice(orderInfo.getDistance(), orderInfo.getCouponId(), orderInfo.getCouponMoney(), orderInfo.getGratuity());
		}
		// The opening total is the start distance price plus the start weight price, each 0 if it
		// does not parse. For "8" and "2" this is 10.0, and refreshAmount then sets
		// amountWithoutGratuity to 10.0 minus the "0" gratuity. A later price reply replaces this
		// total in handleMessage case 2.
		double remark = NumberUtils.parseDoubleOrDefault(driverResult.getStartDistancePrice(), 0.00)
				+ NumberUtils.parseDoubleOrDefault(driverResult.getStartWeightPrice(), 0.00);
		orderInfo.setAmountWithoutGratuity(remark);
		orderInfo.setTotalAmount(NumberUtils.formatDecimal(remark, 2));
		refreshAmount();
		// Restoring runs after the defaults, so the restored route replaces them. restoreSelection
		// builds its own OrderInfo.
		if (addressPending) {
			restoreSelection(pendingSelection);
		}
	}
	
	/**
	 * 初始化定位请求 Initialize location request
	 */
	private void initLocationRequest(){
		// The request allows cached and GPS fixes at a 2000 ms interval. onLocationChanged removes
		// the listener after the first good fix, so each request yields one fix.
		locationRequest = TencentLocationRequest.create();
		
		locationRequest
		.setAllowCache(true)
		.setAllowGPS(true)
		//可选，设置定位周期。单位为毫秒，大于等于1000。
		.setInterval(2000)
		//可选，请求定位的场景级别。
		.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		
		requestLocation();
	}
	
	/**
	 * 初始化地图 Initialize map
	 */
	private void initMap() {
		// The map's height is three fifths of the screen width, using integer arithmetic: a width
		// of 1080 px gives 648 px.
		int width=ScreenUtils.getScreenWidth(getPageContext());
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, width*3/5);
		mapView.setLayoutParams(params);
		// 获取地图对象
		tencentMap = mapView.getMap();
		// 设置手势
		mapView.getUiSettings().setZoomGesturesEnabled(true);
		// 绘制图标
		drawMarkers();
	}
	
	/**
	 * 请求位置信息 Request location infomation
	 */
	public void requestLocation() {
		// 定位请求实例 create location request
		final TencentLocationManager tencentLocationManager = TencentLocationManager
				.getInstance(getPageContext());
		// 开始定位 start locate
		tencentLocationManager.requestLocationUpdates(locationRequest, this);
	}
	
	/**
	 * 绘制maker
	 */
	private void drawMarkers() {
		// Clearing first means each call redraws every marker from the current driverResult. A
		// relocate therefore replaces the old riders instead of adding to them.
		if (tencentMap!=null) {
			tencentMap.clearAllOverlays();
		}
		// 添加骑手标记
		if(driverResult.getRiders()!=null&&driverResult.getRiders().size()>0){
			for (int i = 0; i < driverResult.getRiders().size(); i++) {
				// Each rider icon gets a random anchor between 0 and 1 on both axes, so its image
				// is shifted by a random part of its size. Riders at the same spot then do not sit
				// exactly on top of each other. Coordinates that fail to parse become 0.
				float x = (float) Math.random(), y = (float) Math.random();
				LatLng latLng = new LatLng(
						NumberUtils.parseDoubleOrDefault(driverResult.getRiders().get(i).getLatitude(), 0),
						NumberUtils.parseDoubleOrDefault(driverResult.getRiders().get(i).getLongitude(), 0));
				Marker marker = tencentMap.addMarker(
						new MarkerOptions().position(latLng).anchor(x, y).icon(BitmapDescriptorFactory.fromResource(R.drawable.rider_marker)).draggable(false));
				marker.showInfoWindow();
			}
		}
		
		float x = 0.5f, y = 0.5f;
		// The own icon is anchored at its centre. Its snippet shows the rider count, which is "0"
		// when the list is null; for example, three riders give "3" in the near_num1 text.
		String num="0";
		if (driverResult.getRiders()!=null) {
			num=driverResult.getRiders().size()+"";
		}
		Marker marker = tencentMap.addMarker(new MarkerOptions().position(currentLatLng).anchor(x, y)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_self))
				.snippet(String.format(getString(R.string.near_num1), num)).draggable(false));
		marker.showInfoWindow();

		fitMapBounds();
	}
	/**
	 * 调整地图视野到指定经纬度范围
	 * 
	 */
	private void fitMapBounds() {// init the zoom of the map view
		// The bounds cover every rider and the user's position. The camera fits them with padding
		// 16 and is then re-centred on the user, so the user stays in the middle even when all
		// riders lie to one side.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (driverResult.getRiders()!=null) {
			for (int i = 0; i < driverResult.getRiders().size(); i++) {
				builder.include(new LatLng(
						NumberUtils.parseDoubleOrDefault(driverResult.getRiders().get(i).getLatitude(), 0),
						NumberUtils.parseDoubleOrDefault(driverResult.getRiders().get(i).getLongitude(), 0)));
			}
		}
		builder.include(currentLatLng);
		LatLngBounds bounds = builder.build();
		tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));
		tencentMap.setCenter(currentLatLng);
	}

	@Override
	public void onLoadingHidden() {
		// Click handlers are attached only here, so the form ignores taps until the loading state
		// is hidden.
		catchLayout.setOnClickListener(this);
		catchOftenText.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		sendOftenText.setOnClickListener(this);
		discountText.setOnClickListener(this);
		packageText.setOnClickListener(this);
		gratuityMinus.setOnClickListener(this);
		gratuityPlus.setOnClickListener(this);
		detailText.setOnClickListener(this);
		orderText.setOnClickListener(this);
		relocateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_re_location:
			// The button stays disabled until handleMessage case 0 or a location error in
			// onLocationChanged re-enables it. This keeps one relocate running at a time.
			relocateView.setClickable(false);
			requestLocation();
			break;
		case R.id.ll_order_drive_catch_address:
			// selectMode is set before the picker opens because the result, returned under request
			// code 2, is read under this mode by requestDistance or applySelectionResult.
			selectMode = 1;
			Intent pickupIntent = new Intent(getPageContext(), UserAddressSelectActivity.class);
			pickupIntent.putExtra("title", getString(R.string.driving_start));
			pickupIntent.putExtra("addressModel", pickupAddress);
			pickupIntent.putExtra("isNeedContacts", false);
			startActivityForResult(pickupIntent, 2);
			break;
		case R.id.ll_order_drive_send_address:
			selectMode = 2;
			Intent dropoffIntent = new Intent(getPageContext(), UserAddressSelectActivity.class);
			dropoffIntent.putExtra("title", getString(R.string.driving_end));
			dropoffIntent.putExtra("addressModel", dropoffAddress);
			dropoffIntent.putExtra("isNeedContacts", false);
			startActivityForResult(dropoffIntent, 3);
			break;
		case R.id.tv_order_drive:
			// Ordering needs a login and at least one nearby rider. If the rider list is null or
			// empty, an alert is shown and nothing is sent.
			if (!UserPrefs.isLoggedIn(getPageContext())) {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
				return;
			}
			// 判断有没有骑手
			if (driverResult.getRiders() != null && driverResult.getRiders().size() > 0) {
				submitOrder();
			} else {
				DialogUtils.showAlertDialog(getPageContext(), getString(R.string.no_have_driver),
						(dialog, view) -> dismissDialog(dialog, view));
			}
			break;
		case R.id.tv_order_drive_catch_often:
			selectMode = 1;
			Intent pickupOftenIntent = new Intent(getPageContext(), UserAddressSelectActivity.class);
			pickupOftenIntent.putExtra("title", getString(R.string.driving_start));
			pickupOftenIntent.putExtra("addressModel", pickupAddress);
			pickupOftenIntent.putExtra("isNeedContacts", false);
			// Same as the pickup row, with position 1 added to the intent. The result returns
			// under the same request code 2.
			pickupOftenIntent.putExtra("position", 1);
			startActivityForResult(pickupOftenIntent, 2);
			break;
		case R.id.tv_order_drive_detail:
			Intent detailIntent = new Intent(getPageContext(), OrderPriceDetailActivity.class);
			detailIntent.putExtra("fromAddress", pickupAddress);
			detailIntent.putExtra("toAddress", dropoffAddress);
			// The detail screen gets the current distance, coupon and gratuity, but "0" for the
			// section and all-help ids and a fresh buy time.
			detailIntent.putExtra("sectionType", "3");
			detailIntent.putExtra("distance", orderInfo.getDistance());
			detailIntent.putExtra("buyTime", DateUtils.format("yyyy-MM-dd HH:mm:ss"));
			detailIntent.putExtra("couponId", orderInfo.getCouponId());
			detailIntent.putExtra("gratuity", orderInfo.getGratuity());
			detailIntent.putExtra("sectionId", "0");
			detailIntent.putExtra("allHelpId", "0");
			detailIntent.putExtra("lat", latitude);
			detailIntent.putExtra("lon", longitude);
			startActivity(detailIntent);
			break;
		case R.id.tv_order_drive_discount:
			if (!UserPrefs.isLoggedIn(getPageContext())) {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
				return;
			}
			// Mode 4 makes the reply to the coupon's price request set couponId and couponMoney.
			// The price passed on adds the current coupon back, giving the amount before any
			// discount: 15 without gratuity plus a 3 coupon gives 18.
			selectMode = 4;
			Intent couponIntent = new Intent(getPageContext(), HelpSendActivity.class);
			couponIntent.putExtra("price", orderInfo.getAmountWithoutGratuity()+orderInfo.getCouponMoney());
			startActivityForResult(couponIntent, 5);
			break;
		case R.id.tv_order_drive_gratuity_add:
			// The gratuity moves in steps of 5 within 0 to 100, read from the shown text (0 if it
			// does not parse). The total is moved by the same 5 locally, with no price request.
			// For example, 95 plus 5 gives 100 and is accepted, while 100 plus 5 is refused with a
			// tip.
			int gratuityAddValue = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0);
			gratuityAddValue += 5;
			if (gratuityAddValue <= 100) {
				selectMode = 5;
				orderInfo.setGratuity(String.valueOf(gratuityAddValue));
				gratuityText.setText(String.valueOf(gratuityAddValue));
				String remark = NumberUtils
						.formatDecimal(NumberUtils.parseDoubleOrDefault(orderInfo.getTotalAmount(), 0) + 5, 2);
				amountText.setText(remark);
				orderInfo.setTotalAmount(remark);
			} else {
				LoadingDialogUtils.getInstance().show(getPageContext(), R.string.tip_more_tip);
			}
			break;

		case R.id.tv_order_drive_gratuity_remove:
			int gratuityRemoveValue = NumberUtils.parseIntOrDefault(gratuityText.getText().toString(), 0);
			gratuityRemoveValue -= 5;
			// At 0 a tap gives -5, which is ignored without a message.
			if (gratuityRemoveValue >= 0) {
				selectMode = 5;
				orderInfo.setGratuity(String.valueOf(gratuityRemoveValue));
				gratuityText.setText(String.valueOf(gratuityRemoveValue));
				String reducedRemark = NumberUtils
						.formatDecimal(NumberUtils.parseDoubleOrDefault(orderInfo.getTotalAmount(), 0) - 5, 2);
				amountText.setText(reducedRemark);
				orderInfo.setTotalAmount(reducedRemark);
			}

			break;
		case R.id.tv_order_drive_send_often:
			selectMode = 2;
			Intent dropoffOftenIntent = new Intent(getPageContext(), UserAddressSelectActivity.class);
			dropoffOftenIntent.putExtra("title", getString(R.string.driving_end));
			dropoffOftenIntent.putExtra("addressModel", dropoffAddress);
			dropoffOftenIntent.putExtra("isNeedContacts", false);
			dropoffOftenIntent.putExtra("position", 1);
			startActivityForResult(dropoffOftenIntent, 3);
			break;
		case R.id.tv_order_driver_get_package:
			Intent packIntent = new Intent(getPageContext(), UserCouponCenterActivity.class);
			startActivity(packIntent);
			break;
		}
	}

	/**
	 * Closes the alert; it is passed as the alert's button callback.
	 */
	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing, because only RESULT_OK results are read.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (data != null) {
					selectMode = 1;
					pickupAddress = (PoiAddress) data.getSerializableExtra("addressModel");
					// With both ends known, the new pickup first asks for the route distance to
					// the stored dropoff coordinates, and that reply, under mode 1, leads to a
					// price request. Without a dropoff the pickup is applied at once with the
					// unchanged distance. That bundle has no selectMode key, so
					// applySelectionResult falls back to the field, which was just set to 1.
					if (dropoffAddress != null) {
						requestDistance(pickupAddress.getLatitude(), pickupAddress.getLongitude(),
								orderInfo.getDropLatitude(), orderInfo.getDropLongitude());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("distance", orderInfo.getDistance());
						applySelectionResult(bundle);
					}
				}
				break;
			case 3:
				if (data != null) {
					dropoffAddress = (PoiAddress) data.getSerializableExtra("addressModel");
					// Mirrors the pickup case, using the pickup coordinates stored in orderInfo.
					// The direct path relies on selectMode still being 2 from the click that
					// opened the picker, because this case does not set it.
					if (pickupAddress != null) {
						requestDistance(orderInfo.getConsignee(), orderInfo.getPickupLongitude(),
								dropoffAddress.getLatitude(), dropoffAddress.getLongitude());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("distance", orderInfo.getDistance());
						applySelectionResult(bundle);
					}
				}
				break;
			case 4:
				// The chosen address is forwarded to UserAddressSelectActivity. Its result returns as
				// request code 3 and goes through the dropoff path above.
				dropoffAddress = (PoiAddress) data.getSerializableExtra("model");
				Intent intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
				intent.putExtra("model", dropoffAddress);
				intent.putExtra("search_hint", getString(R.string.order_end_hint));
				intent.putExtra("lat", pickupAddress.getLatitude());
				intent.putExtra("lon", pickupAddress.getLongitude());
				intent.putExtra("statrDistance", NumberUtils.parseDoubleOrDefault(driverResult.getStartDistance(), 0));
				intent.putExtra("statrPrices", NumberUtils.parseDoubleOrDefault(driverResult.getStartDistancePrice(), 0));
				intent.putExtra("orderType", "3");
				startActivityForResult(intent, 3);
				break;
			case 5:
				if (data != null) {
					// The coupon is not stored here. The price reply, carrying mode 4, is what
					// puts couponId and couponMoney into orderInfo.
					selectMode = 4;
					requestPrice(orderInfo.getDistance(), data.getStringExtra("couponId"), data.getDoubleExtra("couponMoney", 0), orderInfo.getGratuity());
				}
				break;
			}
		}
	}

	/**
	 * 获取附近骑手列表
	 */
	private void requestNearbyDrivers() {
		// The lookup runs off the main thread. driverResult is replaced before message 0 is sent,
		// so handleMessage reads the new result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.homeIndex("3", longitude, latitude, UserPrefs.getUserId(getPageContext()), "0");
				driverResult = new DeliveryQuote(result).parseResponse();
				// Message 0 carries the server's message, which a failed reload shows.
				MessageUtils.sendMessageWithWhat(getHandler(), 0, driverResult.getStatusCode(), driverResult.getMsg());
			}
		}).start();
	}

	private void onDriversLoaded() {
		// Called only after the first successful lookup. It draws the map and shows the start
		// distance price as the amount until a price reply replaces it.
		drawMarkers();
		amountText.setText(driverResult.getStartDistancePrice());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getPageContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Both ends must be chosen. The pickup name and the dropoff name, written by
		// applySelectionResult or restoreSelection, must both be non-empty.
		if(TextUtils.isEmpty(orderInfo.getPickupLocationAddress())){
			LoadingDialogUtils.getInstance().show(getPageContext(), R.string.order_start_hint1);
			return;
		}
		if(TextUtils.isEmpty(orderInfo.getConsigneePhone())){
			LoadingDialogUtils.getInstance().show(getPageContext(), R.string.order_end_hint);
			return;
		}
		// The typed name and phone replace the dropoff contact and phone taken from the address.
		// The name is written before the phone checks, so it stays set even when a check fails. A
		// phone shorter than 11 characters after trimming is refused.
		orderInfo.setShopName(nameEdit.getText().toString().trim());
		if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
			LoadingDialogUtils.getInstance().show(getPageContext(), R.string.main_please_input_phone);
			return;
		}else if(phoneEdit.getText().toString().trim().length()<11){
			LoadingDialogUtils.getInstance().show(getPageContext(), R.string.input_true_phone_number);
			return;
		}
		orderInfo.setGoodsImage(phoneEdit.getText().toString().trim());
		// The price text is read here on the main thread. The rest of the order, including the
		// shown total, is read inside the worker.
		final String price = priceEdit.getText().toString();
		orderInfo.setBuyTime(DateUtils.format("yyyy-MM-dd HH:mm:ss"));
		// handleMessage dismisses this dialog first, whatever the message code, so any reply
		// closes it.
		LoadingDialogUtils.getInstance().show(getPageContext(), R.string.waiting,false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = OrderApi.addOrder(UserPrefs.getUserId(getContext()),
						orderInfo.getCouponId(), "0", amountText.getText().toString(),
						orderInfo.getGratuity(), price, "3", orderInfo.getDistance(),
						orderInfo.getPickupLocationAddress(), orderInfo.getRiderName(), orderInfo.getRiderPhone(),
						orderInfo.getPickupAddress(), orderInfo.getPickupLongitude(), orderInfo.getConsignee(),
						orderInfo.getConsigneePhone(), orderInfo.getGoodsName(), orderInfo.getGoodsImage(),
						orderInfo.getShopName(), orderInfo.getDropLongitude(), orderInfo.getDropLatitude(),
						"0", orderInfo.getBuyTime(), "0","0", new ArrayList<>());
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Code 100 means success. The order number, the amount to pay and the id are
				// stored in fields before message 1 is sent, so the handler can read them.
				if (100 == code) {
					orderSn = JsonUtils.getDecodedField(result, "result", "order_sn");
					needPayPrice = JsonUtils.getDecodedField(result, "result", "need_pay_price");
					orderId = JsonUtils.getDecodedField(result, "result", "order_id");
					MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}
	
	/**
	 * 刷新总价格
	 */
	private void refreshAmount(){
		// Keeps amountWithoutGratuity equal to the total minus the gratuity, with unparseable
		// values counted as 0. For example, a total of "12.00" and a gratuity of "5" give 7.0.
		double remark=NumberUtils.parseDoubleOrDefault(orderInfo.getTotalAmount(), 0d);
		orderInfo.setAmountWithoutGratuity(remark-NumberUtils.parseDoubleOrDefault(orderInfo.getGratuity(), 0d));
		amountText.setText(orderInfo.getTotalAmount());
	}
	
	/**
	 * 获取距离
	 */
	private void requestDistance(final String originLatitude,final String originLongitude,
			final String destinationLatitude, final String destinationLongitude) {
		// The mode is copied on the calling thread, so a later choice that changes selectMode does
		// not change how this route is priced.
		final int mode = selectMode;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = OrderApi.distance(originLatitude, originLongitude, destinationLatitude, destinationLongitude);
				// An empty body or bad JSON reports code 100001 with the network error text.
				// Status 0 means success, and any other status goes to the handler with the
				// service's message. A successful reply with no routes sends nothing, so the form
				// keeps its old distance.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						int status = object.optInt("status");
						String message = object.optString("message");
						if (status == 0) {
							JSONObject resultObject = object.optJSONObject("result");
							List<RouteEstimate> list = new RouteEstimate().parseList(resultObject);
							if (list != null && list.size() > 0) {
								Message msg = getHandler().obtainMessage();
								msg.what = 3;
								// Only the first route's distance is used, and handleMessage case
								// 3 treats it as metres.
								msg.arg1 = list.get(0).getDistance();
								msg.obj = mode;
								sendMessage(msg);
							}
						} else {
							MessageUtils.sendMessage(getHandler(), status, message);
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
	
	/**
	 * 获取价格
	 */
	private void requestPrice(final String distance,final String couponId,
			final double couponMoney, final String gratuityAmount) {
		// Copied at the call, as in requestDistance, so the reply is applied to the choice that
		// started it.
		final int mode = selectMode;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The coupon money is not sent; it is only echoed back in the bundle.
				String result = MapApi.getSectionPrice("3",distance, DateUtils.format("yyyy-MM-dd HH:mm:ss"), couponId, gratuityAmount, "0", "0");
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Any code other than 100 goes to the handler as a failure, and the draft's total
				// and selection stay unchanged.
				if (100 == code) {
					String orderAmount = JsonUtils.getDecodedField(result, "result", "order_amount");
					String timePrice = JsonUtils.getDecodedField(result, "result", "time_price");
					// timePrice is updated on this worker thread; the total, with the gratuity
					// it was priced for, goes to the handler in the bundle.
					orderInfo.setTimePrice(timePrice);
					Bundle bundle = new Bundle();
					bundle.putString("orderAmount", orderAmount);
					bundle.putString("pricedGratuity", gratuityAmount);
					// Only the keys of the mode taken at the request are filled.
					// applySelectionResult reads them under the same mode.
					bundle.putInt("selectMode", mode);
					switch (mode) {
					case 1:
					case 2:
						bundle.putString("distance", distance);
						break;
					case 4:
						bundle.putString("couponId", couponId);
						bundle.putDouble("couponMoney", couponMoney);
						break;
					case 5:
						bundle.putString("gratuityAmount", gratuityAmount);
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
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
		
		
	}

	@SuppressLint("SetTextI18n") 
	private void applySelectionResult(Bundle bundle) {
		// A bundle without a selectMode key, as sent by the direct address paths in
		// onActivityResult, falls back to the current field value.
		switch (bundle.getInt("selectMode", selectMode)) {
		case 1:
			// The distance from the price reply is stored, together with all pickup
			// fields. Case 2 does the same for the dropoff.
			orderInfo.setDistance(bundle.getString("distance"));
			catchAddressText.setText(pickupAddress.getName());
			catchDetailText.setText(pickupAddress.getExtra());
			catchPhoneText.setText(pickupAddress.getTelPhone());
			orderInfo.setPickupLocationAddress(pickupAddress.getName());
			orderInfo.setRiderName(pickupAddress.getExtra());
			orderInfo.setRiderPhone(pickupAddress.getTelPhone());
			orderInfo.setPickupAddress(pickupAddress.getConsignee());
			orderInfo.setConsignee(pickupAddress.getLatitude());
			orderInfo.setPickupLongitude(pickupAddress.getLongitude());
			detailText.setVisibility(View.VISIBLE);
			break;
		case 2:
			orderInfo.setDistance(bundle.getString("distance"));
			sendAddressText.setText(dropoffAddress.getName());
			sendDetailText.setText(dropoffAddress.getExtra());
			sendPhoneText.setText(dropoffAddress.getTelPhone());
			orderInfo.setConsigneePhone(dropoffAddress.getName());
			orderInfo.setGoodsName(dropoffAddress.getExtra());
			orderInfo.setGoodsImage(dropoffAddress.getTelPhone());
			orderInfo.setShopName(dropoffAddress.getConsignee());
			orderInfo.setDropLatitude(dropoffAddress.getLatitude());
			orderInfo.setDropLongitude(dropoffAddress.getLongitude());
			detailText.setVisibility(View.VISIBLE);
			break;
		case 4:
			String orderBalance = bundle.getString("couponId");
			orderInfo.setCouponId(orderBalance);
			orderInfo.setCouponMoney(bundle.getDouble("couponMoney"));
			// couponId "0" means no coupon and clears the discount label. Otherwise the label
			// shows the coupon money; for example, 3.0 appears as "3.0" in the coupon_youhui text.
			if ("0".equals(orderBalance)) {
				discountText.setText("");
			} else {
				discountText.setText(
						String.format(getString(R.string.coupon_youhui), String.valueOf(orderInfo.getCouponMoney())));
			}
			break;
		case 5:
			// The gratuity the server priced replaces the local one. handleMessage case 2 has
			// already adjusted the total for any difference.
			orderInfo.setGratuity(bundle.getString("gratuityAmount"));
			gratuityText.setText(bundle.getString("gratuityAmount"));
			break;
		default:
			// Mode 0 only updates the distance, and only when the reply carries one; an empty or
			// missing distance keeps the old value.
			if (!TextUtils.isEmpty(bundle.getString("distance"))) {
				orderInfo.setDistance(bundle.getString("distance"));
			}
			break;
		}
	}
	
	/**
	 * 重置订单
	 */
	private void resetOrder(){
		// Runs after a successful order. Both addresses, the coupon, the gratuity, the price text
		// and the distance return to their defaults, and the distance label is hidden.
		pickupAddress = null;
		orderInfo.setPickupLongitude("0");
		orderInfo.setConsignee("0");
		orderInfo.setPickupAddress("");
		orderInfo.setRiderName("");
		orderInfo.setRiderPhone("");
		orderInfo.setPickupLocationAddress("");
		catchAddressText.setText("");
		catchDetailText.setText("");
		catchPhoneText.setText("");
		
		dropoffAddress = null;
		orderInfo.setConsigneePhone("");
		orderInfo.setGoodsName("");
		orderInfo.setGoodsImage("");
		orderInfo.setShopName("");
		orderInfo.setDropLatitude("");
		orderInfo.setDropLongitude("");
		sendAddressText.setText("");
		sendDetailText.setText("");
		sendPhoneText.setText("");
		orderInfo.setDistance("0");
		distanceTimeText.setVisibility(View.GONE);
		distanceView.setVisibility(View.GONE);
		orderInfo.setGoodsPrice("0");
        priceEdit.setText("");
		DateUtils.format("yyyy-MM-dd HH:mm:ss");
		orderInfo.setCouponId("0");
		orderInfo.setCouponMoney(0);
		discountText.setText("");
		orderInfo.setGratuity("0");
		gratuityText.setText("0");
		// The reset total is the start distance price alone: "8" gives 8.0. refreshAmount then
		// sets amountWithoutGratuity to 8.0, since the gratuity is "0".
		double remark = NumberUtils.parseDoubleOrDefault(driverResult.getStartDistancePrice(), 0.00);
		orderInfo.setAmountWithoutGratuity(remark);
		orderInfo.setTotalAmount(NumberUtils.formatDecimal(remark, 2));
		refreshAmount();
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message first closes the loading dialog that submitOrder opened.
		LoadingDialogUtils.getInstance().dismiss();
		switch (msg.what) {
		case 100:
			// A failure message with arg1 -1 shows the network error; any other shows the message
			// text carried in obj.
			if (-1 == msg.arg1) {
				LoadingDialogUtils.getInstance().show(getPageContext(), R.string.hh_net_error);
			} else {
				LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
			}
			break;
		case 0:
			// driverResult was set by the worker before this message, so its status decides the
			// outcome. The first success switches the page to SUCCESS and runs onDriversLoaded,
			// while later successes only re-enable relocate and redraw the markers.
			if (100 == driverResult.getStatusCode()) {
				if (firstLocate) {
					showState(LoadState.SUCCESS);
					firstLocate = false;
					onDriversLoaded();
				}else{
					relocateView.setClickable(true);
					drawMarkers();
				}
				
			} else {
				if (firstLocate) {
					showState(LoadState.FAILED);
				}else{
					relocateView.setClickable(true);
					LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
				}
				
			}
			break;
		case 1:
			LoadingDialogUtils.getInstance().show(getPageContext(), msg.obj.toString());
			// A positive amount to pay (0 if it does not parse) opens payment with the order
			// number, amount and id; otherwise the order detail opens directly. In both cases the
			// form is then reset for the next order.
			if(NumberUtils.parseDoubleOrDefault(needPayPrice, 0)>0){
				Intent payIntent=new Intent(getPageContext(), PayActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("order_sn", orderSn);
				bundle.putString("money", needPayPrice);
				bundle.putInt("mark", 1);
				bundle.putBoolean("isJumpOrderDetail", true);
				bundle.putString("orderId", orderId);
				payIntent.putExtra("bundle", bundle);
				startActivity(payIntent);
			}else{
			Intent intent = new Intent(getPageContext(), OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			}
			resetOrder();
			break;
		case 2:
			// A gratuity changed since the request moves the total as the gratuity buttons do.
			Bundle priced = (Bundle) msg.obj;
			// Example: a reply of "20" priced with gratuity "5", after the user has raised the
			// gratuity to "10", gives 20 + 10 - 5 = 25.
			orderInfo.setTotalAmount(NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(priced.getString("orderAmount"), 0)
					+ NumberUtils.parseDoubleOrDefault(orderInfo.getGratuity(), 0)
					- NumberUtils.parseDoubleOrDefault(priced.getString("pricedGratuity"), 0), 2));
			applySelectionResult(priced);
			// The total is recomputed after every applied reply, so amountWithoutGratuity always
			// equals totalAmount minus gratuity.
			refreshAmount();
			break;
		case 3:
			// arg1 is the route length in metres. For example, 1234 becomes 1.234 km and is
			// rounded half up to two places as 1.23, which is both shown and sent for pricing.
			double kilometers = msg.arg1;
			kilometers = kilometers / 1000;
			double roundedKilometers = new BigDecimal(kilometers).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Priced under the mode of the choice that asked for the route; the mode of a choice
			// made meanwhile stays for its own request.
			int currentMode = selectMode;
			selectMode = (Integer) msg.obj;
			requestPrice(String.valueOf(roundedKilometers), orderInfo.getCouponId(), orderInfo.getCouponMoney(), orderInfo.getGratuity());
			selectMode = currentMode;
			distanceTimeText.setVisibility(View.VISIBLE);
			distanceView.setVisibility(View.VISIBLE);
			distanceTimeText.setText(getString(R.string.pre_distance, String.valueOf(roundedKilometers)));
			break;
		}
	}

	/**
	 * 位置改变回调 On location changed
	 * 
	 * @param location
	 *            位置 location
	 * @param error
	 *            错误码 error code
	 * @param reason
	 *            错误消息 error message
	 */
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// On a good fix the coordinates are stored, the rider lookup starts and updates stop, so
		// each request yields one fix. A null location with ERROR_OK does nothing.
		if ( error == TencentLocation.ERROR_OK) {
			/** 定位成功 locate successfully **/
			if (location != null) {
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				UserPrefs.putString(getPageContext(), "cityName", location.getCity());
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				requestNearbyDrivers();
				TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
			}
		} else {
			// Errors before the first successful lookup fail the page. Later errors only re-enable
			// relocate and show a message.
			if (firstLocate) {
				showState(LoadState.FAILED);
			}else{
				relocateView.setClickable(true);
				LoadingDialogUtils.getInstance().show(getPageContext(), R.string.location_fail_re);
			}
		}
	}

	/**
	 * 状态改变回调 On status update
	 * 
	 * @param name
	 *            状态改变的对象 status owner
	 * @param status
	 *            状态值 status code
	 * @param desc
	 *            状态说明 status message
	 */
	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	public void onPause() {
		// The map view follows the fragment's lifecycle. Each call checks for null because mapView
		// is only set in createBaseView.
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mapView != null)
			mapView.onResume();
		super.onResume();
		// On return, empty name and phone fields are filled from the saved profile when logged in;
		// values the user typed are kept.
		if (nameEdit!=null && phoneEdit!=null && UserPrefs.isLoggedIn(getPageContext())) {
			if (nameEdit!=null && phoneEdit!=null) {
				if (UserPrefs.isLoggedIn(getPageContext())) {
					if(TextUtils.isEmpty(nameEdit.getText().toString())){
						nameEdit.setText(UserPrefs.getString(getPageContext(), "nick_name"));
						nameEdit.setSelection(UserPrefs.getString(getPageContext(), "nick_name").length());
					}
					if(TextUtils.isEmpty(phoneEdit.getText().toString())){
						phoneEdit.setText(UserPrefs.getLoginName(getPageContext()));
					}
				}else{
					nameEdit.setText("");
					phoneEdit.setText("");
				}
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
		// Location updates are removed here too, so a relocate still waiting for a fix does not
		// call back after the page is destroyed.
		if (mapView != null)
			mapView.onDestroy();
		super.onDestroy();
		// 停止定位 stop locate
		TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
	}

	public void setPendingSelection(Payloads.RouteInfo selection) {
		// Only records the route. onBaseViewAttached applies it once the views and orderInfo
		// exist.
		this.addressPending = true;
		this.pendingSelection = selection;
	}

	@SuppressLint("SetTextI18n")
	public void restoreSelection(Payloads.RouteInfo selection) {
		addressPending = false;
		// A new OrderInfo replaces the draft built in onBaseViewAttached, so its defaults are set
		// again below.
		orderInfo = new OrderInfo();
		pickupAddress = selection.getOrigin();
		catchAddressText.setText(pickupAddress.getName());
		catchDetailText.setText(pickupAddress.getExtra());
		orderInfo.setPickupLocationAddress(pickupAddress.getName());
		orderInfo.setRiderName(pickupAddress.getExtra());
		orderInfo.setRiderPhone(pickupAddress.getTelPhone());
		orderInfo.setPickupAddress(pickupAddress.getConsignee());
		orderInfo.setConsignee(pickupAddress.getLatitude());
		orderInfo.setPickupLongitude(pickupAddress.getLongitude());
		// The starting total here is the all-help price, not the start prices, until the route's
		// price reply replaces it.
		double remark = NumberUtils.parseDoubleOrDefault(driverResult.getAllHelpPrice(), 0.00);
		orderInfo.setAmountWithoutGratuity(remark);
		orderInfo.setTotalAmount(driverResult.getAllHelpPrice());

        dropoffAddress = selection.getDestination();
        sendAddressText.setText(dropoffAddress.getName());
        sendDetailText.setText(dropoffAddress.getExtra());
        phoneEdit.setText(dropoffAddress.getTelPhone());
        orderInfo.setConsigneePhone(dropoffAddress.getName());
        orderInfo.setGoodsName(dropoffAddress.getExtra());
        orderInfo.setGoodsImage(dropoffAddress.getTelPhone());
        orderInfo.setShopName(dropoffAddress.getConsignee());
        orderInfo.setDropLatitude(dropoffAddress.getLatitude());
        orderInfo.setDropLongitude(dropoffAddress.getLongitude());

		dropoffAddress = selection.getDestination();
		sendAddressText.setText(dropoffAddress.getName());
        sendDetailText.setText(dropoffAddress.getExtra());
        sendPhoneText.setText(dropoffAddress.getTelPhone());
        orderInfo.setConsigneePhone(dropoffAddress.getName());
        orderInfo.setGoodsName(dropoffAddress.getExtra());
        orderInfo.setGoodsImage(dropoffAddress.getTelPhone());
        orderInfo.setShopName(dropoffAddress.getConsignee());
        orderInfo.setDropLatitude(dropoffAddress.getLatitude());
        orderInfo.setDropLongitude(dropoffAddress.getLongitude());
        detailText.setVisibility(View.VISIBLE);

        orderInfo.setDistance("0");
        orderInfo.setBuyTime(DateUtils.format("yyyy-MM-dd HH:mm:ss"));
        orderInfo.setCouponId("0");
        orderInfo.setCouponMoney(0);
        discountText.setText("");
        orderInfo.setGratuity("0");
        gratuityText.setText("0");
        orderInfo.setSectionId("0");
        orderInfo.setGoodsClassId("0");
        // The distance request runs under the current selectMode. At 0, the route and price
        // replies only set the distance and total and leave the addresses set above unchanged.
        requestDistance(orderInfo.getConsignee(), orderInfo.getPickupLongitude(), orderInfo.getDropLatitude(),
                orderInfo.getDropLongitude());
    }
}
