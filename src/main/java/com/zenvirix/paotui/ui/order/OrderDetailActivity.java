/*
 * Shows one order, fetched by the id in the "orderId" intent extra. The screen has a map with
 * start, end, rider and device markers plus a route line, the order's fields laid out by order
 * type, and action buttons chosen by order state. refresh starts loadOrderDetail on a worker
 * thread, which stores orderInfo, startPoint, endPoint and routePoints and then posts what 0;
 * handleMessage, on the main thread, fills the views and draws the route from those fields. Cancel
 * and delete also run on worker threads and report through the same handler with what 1 and 10,
 * while pay and comment screens come back through onActivityResult, which reloads the order. The
 * first device location fix adds a marker and refits the camera.
 */
package com.zenvirix.paotui.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.AppManager;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.order.ImageGridAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.rider.GalleryImage;
import com.zenvirix.paotui.rider.GoodsItem;
import com.zenvirix.paotui.rider.OrderAddress;
import com.zenvirix.paotui.rider.OrderDetail;
import com.zenvirix.paotui.rider.Route;
import com.zenvirix.paotui.ui.PayActivity;
import com.zenvirix.paotui.utils.CommonUtils;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseLoadingActivity implements
		View.OnClickListener, TencentLocationListener {
	/** 订单数据 */
	private OrderDetail orderInfo;
	/** 父布局的view */
	private View contentView;

	/** 地图 */
	private MapView mapView;
	/**
	 * Map controller taken from mapView; every marker and the polyline are added through it, so it
	 * must be set in initOnCreate before any drawing happens.
	 */
	private TencentMap tencentMap;

	/**
	 * Cleared by the first successful fix, after which onLocationChanged ignores every further
	 * update.
	 */
	private boolean firstLocation = true;
	/**
	 * Device position from that first fix; null until then, and zoomToBounds leaves it out while
	 * it is null.
	 */
	private LatLng selfPoint = null;
	/**
	 * Coordinates of address index 0; stays null when nearby is "1" or the order type is "4",
	 * which suppresses both the start marker and the route line. Unparsable coordinates become 0.
	 */
	private LatLng startPoint = null;
	private LatLng endPoint = null;
	/**
	 * Routes parsed from the route service reply; only the first is drawn, and an empty list makes
	 * buildRoutePoints fall back to a straight start-to-end segment.
	 */
	private List<Route> routePoints = new ArrayList<>();

	/** 基础数据 */
	private TextView orderTimeView;
	private TextView stateView;
	private TextView typeView;
	private TextView numberView;
	private TextView catchAddressView;
	private TextView catchPhoneView;
	private TextView catchSignView;
	private ImageView addressPointImage;
	private LinearLayout catchAddressLayout;
	private TextView sendAddressView;
	private TextView sendPhoneView;
	private TextView sendSignView;
	private LinearLayout visibleLayout;
	private TextView requireTitleView;
	private TextView requireView;
	private LinearLayout memoLayout;
	private TextView memoView;
	private LinearLayout classLayout;
	private TextView classTitleView;
	private TextView classView;
	private LinearLayout sendTimeLayout;
	private TextView sendTimeView;
	private TextView buyTimeTitleView;
	private TextView buyTimeView;
	private TextView buyPriceTitleView;
	private TextView buyPriceView;
	private HHAtMostGridView galleryGrid;
	private LinearLayout galleryLayout;

	/** 物品详情 */
	private LinearLayout menuLayout;
	private LinearLayout menuListLayout;
	private TextView menuPayView;
	private TextView goodsPayView;
	private TextView menuPriceView;

	/** 物品图片 */
	private LinearLayout goodsLayout;
	private ImageView goodsImage;

	/** 金额 */
	private LinearLayout addressLayout;
	private LinearLayout riderPhoneLayout;
	private TextView riderPhoneView;
	private TextView amountPriceView;
	private TextView actualPriceView;
	private TextView runningPriceView;
	private TextView tipPriceView;
	private TextView discountPriceView;
	private TextView orderPriceView;

	/**
	 * Button bar; fillOrderInfo shows or hides it first by order state and then, for goods pay
	 * type "2", forces it visible.
	 */
	private RelativeLayout operateLayout;
	private TextView cancelView;
	private TextView deleteView;
	private TextView payView;
	private TextView againView;
	private TextView commentView;

	/**
	 * Inflates the layout into contentView, which createBaseView later searches, and sizes the map
	 * to the full screen width with a 5:3 aspect: a 1080 px wide screen gives a 648 px tall map.
	 */
	@Override
	public boolean initOnCreate() {
		setTitleText(R.string.order_detail);
		contentView = View.inflate(getPageContext(), R.layout.activity_order_detail, null);
		mapView = findView(contentView, R.id.tc_order_detail_map);
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
		LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 3 / 5);
		mapView.setLayoutParams(mapParams);

		tencentMap = mapView.getMap();
		mapView.getUiSettings().setZoomGesturesEnabled(true);
		return false;
	}

	/**
	 * Fetches the order and its points again; also called after a successful cancel and after pay
	 * or comment screens return OK.
	 */
	@Override
	public void refresh() {
		loadOrderDetail();
	}

	/**
	 * Looks up each child view inside contentView, so initOnCreate must already have inflated it;
	 * the same view is returned as the page body.
	 */
	@Override
	public View createBaseView() {
		numberView = findView(contentView, R.id.tv_order_detail_number);
		orderTimeView = findView(contentView, R.id.tv_order_detail_order_time);
		typeView = findView(contentView, R.id.tv_order_detail_type);
		stateView = findView(contentView, R.id.tv_order_detail_state);
		catchAddressView = findView(contentView, R.id.tv_order_catch_address);
		addressPointImage = findView(contentView, R.id.iv_order_detail_address_point);
		catchAddressLayout = findView(contentView, R.id.ll_order_detail_address_catch);
		sendAddressView = findView(contentView, R.id.tv_order_send_address);
		requireView = findView(contentView, R.id.tv_order_detail_require);
		requireTitleView = findView(contentView, R.id.tv_order_detail_require_title);
		buyTimeView = findView(contentView, R.id.tv_order_detail_buy_time);
		buyTimeTitleView = findView(contentView, R.id.tv_order_detail_buy_time_titles);
		buyPriceView = findView(contentView, R.id.tv_order_detail_buy_price);
		buyPriceTitleView = findView(contentView, R.id.tv_order_detail_buy_price_title);
		orderPriceView = findView(contentView, R.id.tv_order_detail_order_price);
		discountPriceView = findView(contentView, R.id.tv_order_detail_discount_price);
		tipPriceView = findView(contentView, R.id.tv_order_detail_tip_price);
		runningPriceView = findView(contentView, R.id.tv_order_detail_running_price);
		actualPriceView = findView(contentView, R.id.tv_order_detail_actual_price);
		riderPhoneLayout = findView(contentView, R.id.ll_order_detail_rider_phone);
		riderPhoneView = findView(contentView, R.id.tv_order_detail_rider_phone);
		amountPriceView = findView(contentView, R.id.tv_order_detail_amount_price);
		cancelView = findView(contentView, R.id.tv_order_detail_cancel);
		deleteView = findView(contentView, R.id.tv_order_detail_delete);
		payView = findView(contentView, R.id.tv_order_detail_pay);
		againView = findView(contentView, R.id.tv_order_detail_again);
		commentView = findView(contentView, R.id.tv_order_detail_comment);
		operateLayout = findView(contentView, R.id.rl_order_detail_operate);
		galleryGrid = findView(contentView, R.id.gl_order_detail_gallery);
		galleryLayout = findView(contentView, R.id.ll_order_detail_gallery);
		goodsLayout = findView(contentView, R.id.ll_order_detail_goods);
		goodsImage = findView(contentView, R.id.iv_order_detail_goods);
		catchSignView = findView(contentView, R.id.tv_order_detail_catch_sign);
		sendSignView = findView(contentView, R.id.tv_order_detail_send_sign);
		visibleLayout = findView(contentView, R.id.ll_order_detail_visible);
		memoLayout = findView(contentView, R.id.ll_order_detail_memo);
		memoView = findView(contentView, R.id.tv_order_detail_memo);
		classLayout = findView(contentView, R.id.ll_order_detail_class);
		classView = findView(contentView, R.id.tv_order_detail_class);
		classTitleView = findView(contentView, R.id.tv_order_detail_class_title);
		menuLayout = findView(contentView, R.id.ll_order_detail_menu);
		menuListLayout = findView(contentView, R.id.ll_order_detail_menu_list);
		menuPriceView = findView(contentView, R.id.tv_order_detail_menu_price);
		menuPayView = findView(contentView, R.id.tv_order_detail_menu_pay);
		goodsPayView = findView(contentView, R.id.tv_order_detail_goods_pay);
		catchPhoneView = findView(contentView, R.id.tv_order_detail_catch_phone);
		sendPhoneView = findView(contentView, R.id.tv_order_detail_send_phone);
		sendTimeLayout = findView(contentView, R.id.ll_order_detail_send_time);
		sendTimeView = findView(contentView, R.id.tv_order_detail_send_time);
		addressLayout = findView(contentView, R.id.ll_order_detail_address);
		return contentView;
	}

	@Override
	public void onBaseViewAttached() {
		// Asks for updates every 2000 ms with cached and GPS fixes allowed; this activity is the
		// listener, so fixes arrive in onLocationChanged.
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setAllowCache(true).setAllowGPS(true).setInterval(2000).setRequestLevel(3);
		requestLocation(request);
		// addMarkers dereferences orderInfo and uses endPoint, so the order must be loaded before
		// this runs.
		addMarkers();
	}

	/**
	 * Draws the decoded route, or the straight start-to-end fallback, as a single 10-pixel orange
	 * polyline.
	 */
	private void drawRoute() {
		tencentMap.addPolyline(new PolylineOptions().addAll(buildRoutePoints()).color(0xFFFF9900).width(10));
	}

	/**
	 * 路线坐标是差分压缩的，逐项累加还原后两两组成经纬度
	 */
	private List<LatLng> buildRoutePoints() {
		// Decoding writes back into the polyline array of the first Route, so after one pass it
		// holds absolute coordinates. Example with [39.9, 116.3, 1000, -2000]: i=2 turns index 2
		// into 39.901 and adds (39.9, 116.3); i=3 turns index 3 into 116.298; after the loop
		// (39.901, 116.298) is added.
		List<LatLng> list = new ArrayList<>();
		if (routePoints.size() > 0) {
			double[] route = routePoints.get(0).getPolyline();
			// Indexes 0 and 1 are absolute; each later value is an offset in millionths of a
			// degree from the value two places earlier, the same axis of the previous point.
			for (int i = 2; i < route.length; i++) {
				route[i] = route[i - 2] + route[i] / 1000000;
				// On an even index the previous pair is fully decoded, so each pair is emitted one
				// step after it is complete.
				if (i % 2 == 0) {
					list.add(new LatLng(route[i - 2], route[i - 1]));
				}
			}
			// The last pair has no latitude index after it, so it is added once the loop ends.
			if (route.length > 1) {
				list.add(new LatLng(route[route.length - 2], route[route.length - 1]));
			}
		} else {
			// With no route both entries are the raw points; drawRoute only runs when startPoint
			// is set, so this list holds no null when it is drawn.
			list.add(startPoint);
			list.add(endPoint);
		}
		return list;
	}

	/**
	 * Places start and end markers when the order has at least two addresses, then always a rider
	 * marker. Icons depend on order type: "3" uses drive_start and drive_end, "4" uses send_black
	 * and drive_end, and any other type uses send_black and received_yellow.
	 */
	private void addMarkers() {
		if (orderInfo.getAddresses() != null && orderInfo.getAddresses().size() > 1) {
			int endRes = R.drawable.drive_end;
			int beginRes = R.drawable.drive_start;
			if (!"3".equals(orderInfo.getOrderType())) {
				beginRes = R.drawable.send_black;
				if (!"4".equals(orderInfo.getOrderType())) {
					endRes = R.drawable.received_yellow;
				}
			}
			// startPoint is null for nearby orders and type "4" orders, which then show only the
			// end marker.
			if (startPoint != null) {
				tencentMap.addMarker(new MarkerOptions().position(startPoint).anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(beginRes)).draggable(false)).showInfoWindow();
			}
			tencentMap.addMarker(new MarkerOptions().position(endPoint).anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromResource(endRes)).draggable(false)).showInfoWindow();
			// Fits the camera now; a later first location fix refits it so the device is included
			// too.
			zoomToBounds();
		}
		// Missing or unparsable rider coordinates fall back to 0, so the rider marker is then
		// placed at latitude 0, longitude 0.
		LatLng latLng = new LatLng(NumberUtils.parseDoubleOrDefault(orderInfo.getRiderLat(), 0), NumberUtils
				.parseDoubleOrDefault(orderInfo.getRiderLng(), 0));
		tencentMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.rider_marker)).draggable(false)).showInfoWindow();
	}

	/**
	 * endPoint is always included and so must be non-null; start and device points join the bounds
	 * only once they are known. The 120 is the padding around the fitted box.
	 */
	private void zoomToBounds() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (startPoint != null) {
			builder.include(startPoint);
		}
		builder.include(endPoint);
		if (selfPoint != null) {
			builder.include(selfPoint);
		}
		LatLngBounds latLngBounds = builder.build();

		mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
	}

	/**
	 * 请求进行定位
	 */
	public void requestLocation(TencentLocationRequest request) {

		// A return of 0 means the listener was registered; any other code is only logged, and no
		// fixes will arrive.
		int error = TencentLocationManager.getInstance(getPageContext()).requestLocationUpdates(request, this);

		if (error == 0) {
			LogUtils.log("lyb", "注册位置监听器成功！");
		} else {
			Log.v("lyb", "注册位置监听器失败！");
			LogUtils.log("lyb", "errorCode==" + error);
		}
	}

	@Override
	public void onLoadingHidden() {
		// Each gallery tap rebuilds the full image list so the browser can page through every
		// image, starting at the tapped position.
		if (orderInfo != null && orderInfo.getGallery() != null) {
			galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<GalleryImage> imgs = new ArrayList<GalleryImage>();
					for (int i = 0; i < orderInfo.getGallery().size(); i++) {
						GalleryImage galleryImage = new GalleryImage();
						galleryImage.setThumbImg(orderInfo.getGallery().get(i).getThumbImageValue());
						galleryImage.setBigImg(orderInfo.getGallery().get(i).getBigImg());
						galleryImage.setSourceImg(orderInfo.getGallery().get(i).getThumbImage());
						imgs.add(galleryImage);
					}
					ImageLoader.getInstance().openImageBrowser(getPageContext(), imgs, position);
				}
			});
		}
		// Every handler reached from these listeners dereferences orderInfo, so the order must be
		// loaded before any of these views is tapped.
		goodsImage.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		payView.setOnClickListener(this);
		againView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		riderPhoneLayout.setOnClickListener(this);
		catchPhoneView.setOnClickListener(this);
		sendPhoneView.setOnClickListener(this);
		goodsPayView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if (error == TencentLocation.ERROR_OK) {
			LogUtils.log("Lyb", "onLocationChanged======");
			// Only the first successful fix is used; later fixes return here even though updates
			// keep arriving until onDestroy removes the listener.
			if (!firstLocation) {
				return;
			}
			if (location != null) {
				firstLocation = false;
				selfPoint = new LatLng(location.getLatitude(), location.getLongitude());
				tencentMap.addMarker(new MarkerOptions().position(selfPoint).anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_self)).draggable(false))
						.showInfoWindow();
				// Refits the camera so start, end and device position are all visible.
				zoomToBounds();
			}
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.tv_order_detail_comment:// 去评价
			goToComment();
			break;
		case R.id.tv_order_detail_again:// 再来一单
			reorderAgain();
			break;
		case R.id.tv_order_detail_cancel:// 取消订单
			showCancelDialog();
			break;
		case R.id.tv_order_detail_pay:// 去支付
			goToPay();
			break;
		case R.id.tv_order_detail_delete:// 删除订单
			showDeleteDialog();
			break;
		case R.id.ll_order_detail_rider_phone:// 骑士电话
			// callPhone uses ACTION_DIAL, which only opens the dialer with the number filled in
			// and places no call itself.
			callPhone(orderInfo.getRiderTelephone());
			break;
		case R.id.iv_order_detail_goods:// 查看物品图片
			ArrayList<GalleryImage> imgs = new ArrayList<GalleryImage>();
			GalleryImage galleryImage = new GalleryImage();

			galleryImage.setThumbImg(orderInfo.getGoodsImg());
			galleryImage.setBigImg(orderInfo.getGoodsImg());
			galleryImage.setSourceImg(orderInfo.getGoodsImg());
			imgs.add(galleryImage);

			ImageLoader.getInstance().openImageBrowser(getPageContext(), imgs, 0);
			break;
		case R.id.tv_order_detail_catch_phone:
			// The number is read back from the label text that fillOrderInfo set from the address
			// with type "1".
			callPhone(catchPhoneView.getText().toString());
			break;
		case R.id.tv_order_detail_send_phone:
			callPhone(sendPhoneView.getText().toString());
			break;
		// Pays for the goods rather than the order: mark 2, the goods payment serial and the goods
		// amount. Request code 15 sends the result to onActivityResult.
		case R.id.tv_order_detail_goods_pay:
			intent = new Intent(getPageContext(), PayActivity.class);
			bundle = new Bundle();
			bundle.putString("order_sn", orderInfo.getOrderGoodsPaySn());
			bundle.putString("money", orderInfo.getOrderGoodsAmount());
			bundle.putInt("mark", 2);// 1.普通订单，2.物品支付订单
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 15);
			break;
		case R.id.ll_order_detail_address:
			// Labels for the first and second address in the navigation chooser. Type "1" with
			// nearby "1", and any type other than "1" to "3", leave the first label empty.
			String aBefore = "", aBehind = "";
			if ("1".equals(orderInfo.getOrderType())) {
				aBefore = "1".equals(orderInfo.getNearby()) ? "" : getString(R.string.go_to_buy);
				aBehind = getString(R.string.go_to_get);
			} else if ("2".equals(orderInfo.getOrderType())) {
				aBefore = getString(R.string.go_to_catch);
				aBehind = getString(R.string.go_to_get);
			} else if ("3".equals(orderInfo.getOrderType())) {
				aBefore = getString(R.string.go_to_start);
				aBehind = getString(R.string.go_to_end);
			} else {
				aBehind = getString(R.string.go_to_end);
			}
			// Uses address indexes 0 and 1 as origin and destination, so the order must carry at
			// least two addresses.
			CommonUtils
					.showNavigationChoice(getPageContext(), orderInfo.getAddresses().get(0).getLatitude(),
							orderInfo.getAddresses().get(0).getLongitude(), orderInfo.getAddresses().get(0)
									.getCityDistrict(), orderInfo.getAddresses().get(1).getLatitude(), orderInfo
									.getAddresses().get(1).getLongitude(), orderInfo.getAddresses().get(1)
									.getCityDistrict(), aBefore, aBehind);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload. Code 1 comes from goToPay and goToComment, code 15
		// from the goods payment button, and both mark this screen's result OK and reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK);
				refresh();
				break;
			case 15:
				refresh();
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载订单详情
	 */
	private void loadOrderDetail() {
		// Network calls run off the main thread; results reach the UI only through sendWhat(0),
		// whose handler reads the fields written here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String json = OrderApi.orderDetail(userId, getIntent().getStringExtra("orderId"));
				// Replaced on every load; handleMessage case 0 treats result code 100 as success.
				orderInfo = new OrderDetail(json).parseDetail();
				if (100 == orderInfo.getResultCode()) {
					// For nearby orders and type "4" only endPoint (address index 1) is set and no
					// route is requested. Every other order needs addresses at index 0 and 1.
					if ("1".equals(orderInfo.getNearby()) || "4".equals(orderInfo.getOrderType())) {
						endPoint = new LatLng(NumberUtils.parseDoubleOrDefault(
								orderInfo.getAddresses().get(1).getLatitude(), 0), NumberUtils.parseDoubleOrDefault(
								orderInfo.getAddresses().get(1).getLongitude(), 0));
					} else {
						startPoint = new LatLng(NumberUtils.parseDoubleOrDefault(orderInfo.getAddresses().get(0)
								.getLatitude(), 0), NumberUtils.parseDoubleOrDefault(orderInfo.getAddresses().get(0)
								.getLongitude(), 0));
						endPoint = new LatLng(NumberUtils.parseDoubleOrDefault(orderInfo.getAddresses().get(1)
								.getLatitude(), 0), NumberUtils.parseDoubleOrDefault(orderInfo.getAddresses().get(1)
								.getLongitude(), 0));
						String result;
						// Type "3" gets a driving route; every other type that reaches here gets a
						// bicycling route.
						if ("3".equals(orderInfo.getOrderType())) {
							result = OrderApi.drivingRoute(startPoint.getLatitude() + "",
									startPoint.getLongitude() + "", endPoint.getLatitude() + "",
									endPoint.getLongitude() + "");
						} else {
							result = OrderApi.bicycleRoute(startPoint.getLatitude() + "",
									startPoint.getLongitude() + "", endPoint.getLatitude() + "",
									endPoint.getLongitude() + "");
						}
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject obj = new JSONObject(result);
								int status = obj.optInt("status");
								String message = obj.optString("message");
								// Status 0 is success, and the "result" object replaces
								// routePoints. Any other status is forwarded with its message for
								// the handler to show. A JSON error leaves routePoints as it was.
								if (status == 0) {
									JSONObject jo = obj.optJSONObject("result");
									routePoints = new Route().parseRoutes(jo);
								} else {
									MessageUtils.sendMessage(getHandler(), status, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Posted even when the load fails, so handleMessage always gets to choose between
				// the success and failure states.
				sendWhat(0);
			}
		}).start();
	}

	/**
	 * 将订单数据填充到订单详情里
	 */
	private void fillOrderInfo() {
		numberView.setText(orderInfo.getOrderSn());
		orderTimeView.setText(orderInfo.getAddTime());

		// These two rows are hidden first and shown again only by the order types that use them.
		visibleLayout.setVisibility(View.GONE);
		sendTimeLayout.setVisibility(View.GONE);
		// Types "1", "2" and "3" each set their own titles and rows; any other type hides the
		// whole first-address row and reuses the require, time and price rows with help titles.
		if ("1".equals(orderInfo.getOrderType())) {
			typeView.setText(R.string.order_type0);
			catchSignView.setText(R.string.buy);
			sendSignView.setText(R.string.order_send);
			visibleLayout.setVisibility(View.VISIBLE);
			requireView.setText(orderInfo.getMemo());
			buyTimeView.setText(orderInfo.getBuyTime());
			buyPriceView.setText(getString(R.string.rmb_price, orderInfo.getGoodsPrice()));
		} else if ("2".equals(orderInfo.getOrderType())) {
			typeView.setText(R.string.order_type1);
			catchSignView.setText(R.string.order_to_send);
			sendSignView.setText(R.string.order_send);
			classLayout.setVisibility(View.VISIBLE);
			classView.setText(orderInfo.getClassName());
			classTitleView.setText(R.string.order_detail_class);

			if (!TextUtils.isEmpty(orderInfo.getMemo())) {
				memoLayout.setVisibility(View.VISIBLE);
				memoView.setText(orderInfo.getMemo());
			} else {
				memoLayout.setVisibility(View.GONE);
			}

			sendTimeLayout.setVisibility(View.VISIBLE);
			sendTimeView.setText(orderInfo.getBuyTime());
		} else if ("3".equals(orderInfo.getOrderType())) {
			typeView.setText(R.string.order_type2);
			catchSignView.setText(R.string.order_start);
			sendSignView.setText(R.string.order_end);
			if (!TextUtils.isEmpty(orderInfo.getMemo())) {
				memoLayout.setVisibility(View.VISIBLE);
				memoView.setText(orderInfo.getMemo());
			} else {
				memoLayout.setVisibility(View.GONE);
			}
		} else {
			typeView.setText(R.string.all_help);
			catchSignView.setVisibility(View.GONE);
			addressPointImage.setVisibility(View.GONE);
			catchAddressLayout.setVisibility(View.GONE);
			sendSignView.setText(R.string.help);
			visibleLayout.setVisibility(View.VISIBLE);
			requireView.setText(orderInfo.getMemo());
			requireTitleView.setText(R.string.help_require);
			buyTimeView.setText(orderInfo.getBuyTime());
			buyTimeTitleView.setText(R.string.help_time);
			buyPriceView.setText(getString(R.string.rmb_price, orderInfo.getGoodsPrice()));
			buyPriceTitleView.setText(R.string.help_price_ref);
			classLayout.setVisibility(View.VISIBLE);
			classView.setText(orderInfo.getAllHelpName());
			classTitleView.setText(R.string.service_type);
		}
		stateView.setText(orderInfo.getOrderStateName());
		// Buttons by order state: "1" shows pay and cancel, "2" cancel, "6" comment and reorder,
		// "7" reorder, and "8" delete.
		if ("1".equals(orderInfo.getOrderState())) {
			payView.setVisibility(View.VISIBLE);
		} else {
			payView.setVisibility(View.GONE);
		}
		if ("1".equals(orderInfo.getOrderState()) || "2".equals(orderInfo.getOrderState())) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			cancelView.setVisibility(View.GONE);
		}
		if ("6".equals(orderInfo.getOrderState()) || "7".equals(orderInfo.getOrderState())) {
			againView.setVisibility(View.VISIBLE);
		} else {
			againView.setVisibility(View.GONE);
		}
		if ("6".equals(orderInfo.getOrderState())) {
			commentView.setVisibility(View.VISIBLE);
		} else {
			commentView.setVisibility(View.GONE);
		}
		if ("8".equals(orderInfo.getOrderState())) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		// States "3", "4", "5" and "7" hide the whole button bar, regardless of which buttons were
		// set visible above.
		if ("3".equals(orderInfo.getOrderState()) || "4".equals(orderInfo.getOrderState())
				|| "5".equals(orderInfo.getOrderState()) || "7".equals(orderInfo.getOrderState())) {
			operateLayout.setVisibility(View.GONE);
		} else {
			operateLayout.setVisibility(View.VISIBLE);
		}
		// Address type "1" fills the first row and every other type fills the second, so when a
		// type repeats, the last address wins.
		for (int i = 0; i < orderInfo.getAddresses().size(); i++) {
			// 1.取货地址,2.送货地址
			if ("1".equals(orderInfo.getAddresses().get(i).getAddressType())) {
				// Nearby orders show a fixed label and no phone in the first row, and both rows
				// get 10 dp of top padding.
				if ("1".equals(orderInfo.getNearby())) {
					catchAddressView.setText(R.string.buy_near);
					catchPhoneView.setVisibility(View.GONE);
					catchAddressView.setPadding(0, DensityUtils.dip2px(getPageContext(), 10), 0, 0);
					sendAddressView.setPadding(0, DensityUtils.dip2px(getPageContext(), 10), 0, 0);
				} else {
					if (TextUtils.isEmpty(orderInfo.getAddresses().get(i).getTelPhone())) {
						catchPhoneView.setVisibility(View.GONE);
						catchAddressView.setPadding(0, DensityUtils.dip2px(getPageContext(), 10), 0, 0);
						// Type "4" orders have their first-address row hidden, so the second row's
						// padding is left unchanged for them.
						if (!"4".equals(orderInfo.getOrderType())) {
							sendAddressView.setPadding(0, DensityUtils.dip2px(getPageContext(), 10), 0, 0);
						}
					} else {
						catchPhoneView.setText(orderInfo.getAddresses().get(i).getTelPhone());
					}
					catchAddressView.setText(orderInfo.getAddresses().get(i).getCityDistrict()
							+ orderInfo.getAddresses().get(i).getAddress());
				}
			} else {
				if (TextUtils.isEmpty(orderInfo.getAddresses().get(i).getTelPhone())) {
					sendPhoneView.setVisibility(View.GONE);
				} else {
					sendPhoneView.setText(orderInfo.getAddresses().get(i).getTelPhone());
				}
				sendAddressView.setText(orderInfo.getAddresses().get(i).getCityDistrict()
						+ orderInfo.getAddresses().get(i).getAddress());
			}
		}
		if (!TextUtils.isEmpty(orderInfo.getRiderTelephone())) {
			riderPhoneLayout.setVisibility(View.VISIBLE);
			riderPhoneView.setText(getString(R.string.order_rider_phone_name, orderInfo.getRiderTelephone(),
					orderInfo.getRiderName()));
		} else {
			riderPhoneLayout.setVisibility(View.GONE);
		}

		orderPriceView.setText(getResources().getString(R.string.rmb_price, orderInfo.getOrderAmount()));
		discountPriceView.setText(getResources().getString(R.string.rmb_price, orderInfo.getCouponAmount()));
		tipPriceView.setText(getResources().getString(R.string.rmb_price, orderInfo.getGratuityAmount()));
		runningPriceView.setText(getResources().getString(R.string.rmb_price, orderInfo.getRunningFees()));
		actualPriceView.setText(getResources().getString(R.string.rmb_price, orderInfo.getActualAmount()));

		// getGallery and getGoodsMenu must return non-null lists here. An empty gallery hides its
		// section; otherwise the grid gets a fresh adapter on every fill.
		if (orderInfo.getGallery().size() == 0) {
			galleryLayout.setVisibility(View.GONE);
		} else {
			galleryGrid.removeAllViewsInLayout();
			galleryGrid.setAdapter(new ImageGridAdapter(getPageContext(), orderInfo.getGallery()));
		}
		if (!TextUtils.isEmpty(orderInfo.getGoodsImg())) {
			goodsLayout.setVisibility(View.VISIBLE);
			// The goods image is a square one third of the screen width minus 45 dp: on a 1080 px
			// screen at density 3, (1080 - 135) / 3 = 315 px per side.
			int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(width - DensityUtils.dip2px(getPageContext(), 45)) / 3,
					(width - DensityUtils.dip2px(getPageContext(), 45)) / 3);
			params.setMargins(DensityUtils.dip2px(getPageContext(), 10), 0, 0, DensityUtils.dip2px(getPageContext(), 10));
			goodsImage.setLayoutParams(params);
			ImageLoader.getInstance().loadRoundedImage(getPageContext(), R.drawable.default_img_round,
					orderInfo.getGoodsImg(), goodsImage);
		} else {
			goodsLayout.setVisibility(View.GONE);
		}

		if (orderInfo.getGoodsMenu().size() == 0) {
			menuLayout.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
			// Rows are cleared first so a refresh does not append a second copy of the menu.
			menuListLayout.removeAllViews();
			for (GoodsItem item : orderInfo.getGoodsMenu()) {
				View view = View.inflate(getPageContext(), R.layout.item_order_detail_menu_list, null);
				TextView nameView = ViewUtils.findView(view, R.id.tv_order_detail_goods_name);
				TextView priceView = ViewUtils.findView(view, R.id.tv_order_detail_goods_price);
				nameView.setText(item.getGoodsName());
				priceView.setText(getString(R.string.rmb_price, item.getGoodsPrice()));
				menuListLayout.addView(view);
			}
			menuPriceView.setText(getString(R.string.menu_goods_price, orderInfo.getOrderGoodsAmount()));
		}
		// The goods payment button stays hidden unless the goods pay type is "2". The pay type
		// must be non-null, since switching on a null String throws NullPointerException.
		goodsPayView.setVisibility(View.GONE);
		switch (orderInfo.getOrderGoodsPayType()) {
		case "0":
			menuPayView.setText(R.string.order_no_pay);
			break;
		case "1":
			menuPayView.setText(R.string.paid_outline);
			break;
		// Type "2" shows the goods payment button and forces the button bar visible, even for
		// states that hid it above.
		case "2":
			goodsPayView.setVisibility(View.VISIBLE);
			menuPayView.setText(R.string.paid_online_no);
			operateLayout.setVisibility(View.VISIBLE);
			break;
		case "3":
			menuPayView.setText(R.string.paid_online);
			break;
		default:
			break;
		}

	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNo
	 *            电话号码
	 */
	private void callPhone(String phoneNo) {
		Uri uri = Uri.parse("tel:" + phoneNo);
		startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}

	/**
	 * 显示取消订单对话框
	 */
	private void showCancelDialog() {
		DialogUtils.showConfirmDialog(getPageContext(), getResources().getString(R.string.cancel_order_tip),
				(dialog, view) -> cancelOrder(dialog, view), (dialog, view) -> dismissDialog(dialog, view), true);
	}

	/**
	 * Runs on confirm: closes the dialog, shows a loading indicator and calls cancel on a worker
	 * thread. Code 100 posts what 1, so handleMessage shows a toast, marks the result OK and
	 * reloads; any other code goes out through MessageUtils.sendMessage.
	 */
	private void cancelOrder(Dialog dialog, View view) {
		dialog.dismiss();
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String json = OrderApi.cancelOrder(userId, orderInfo.getOrderId());
				int resultCode = JsonUtils.getResultCode(json);
				String msg = MessageUtils.getMsg(json);
				if (100 == resultCode) {
					MessageUtils.sendMessageWithWhat(getHandler(), 1, resultCode, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	/**
	 * Negative button of the cancel dialog; it only closes the dialog.
	 */
	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * 跳转到支付页面
	 */
	private void goToPay() {
		// Pays for the whole order: mark 1 with the order serial and actual amount. Request code 1
		// is shared with goToComment.
		Intent intent = new Intent(getPageContext(), PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_sn", orderInfo.getOrderSn());
		bundle.putString("money", orderInfo.getActualAmount());
		bundle.putInt("mark", 1);// 1.普通订单，2.物品支付订单
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * 再来一单
	 */
	private void reorderAgain() {
		// Copies each address into a PoiAddress for the new order, with type "1" first and
		// anything else second. Either one stays null if no address has that type, and a repeated
		// type keeps the last address.
		PoiAddress catchPoiAddress = null, sendPoiAddress = null;
		for (int i = 0; i < orderInfo.getAddresses().size(); i++) {
			// 1.取货地址,2.送货地址
			if ("1".equals(orderInfo.getAddresses().get(i).getAddressType())) {
				OrderAddress fromAddress = orderInfo.getAddresses().get(i);
				catchPoiAddress = new PoiAddress();
				catchPoiAddress.setLatitude(fromAddress.getLatitude());
				catchPoiAddress.setLongitude(fromAddress.getLongitude());
				catchPoiAddress.setAddress(fromAddress.getAddress());
				catchPoiAddress.setExtra(fromAddress.getAddress());
				catchPoiAddress.setCityDistrict(fromAddress.getCityDistrict());
				catchPoiAddress.setName(fromAddress.getCityDistrict());
				catchPoiAddress.setConsignee(fromAddress.getConsignee());
				catchPoiAddress.setTelPhone(fromAddress.getTelPhone());
			} else {
				OrderAddress toAddress = orderInfo.getAddresses().get(i);
				sendPoiAddress = new PoiAddress();
				sendPoiAddress.setLatitude(toAddress.getLatitude());
				sendPoiAddress.setLongitude(toAddress.getLongitude());
				sendPoiAddress.setAddress(toAddress.getAddress());
				sendPoiAddress.setExtra(toAddress.getAddress());
				sendPoiAddress.setCityDistrict(toAddress.getCityDistrict());
				sendPoiAddress.setName(toAddress.getCityDistrict());
				sendPoiAddress.setConsignee(toAddress.getConsignee());
				sendPoiAddress.setTelPhone(toAddress.getTelPhone());
			}
		}
		// Order types "1" to "4" become tab indexes 0 to 3; an unparsable type falls back to 1 and
		// so to index 0. Example: "3" gives 2.
		int tabIndex = NumberUtils.parseIntOrDefault(orderInfo.getOrderType(), 1) - 1;

		Payloads.RouteInfo event = new Payloads.RouteInfo(catchPoiAddress, sendPoiAddress, tabIndex,
				orderInfo.getNearby());
		// Posted sticky so that a subscriber registering after this screen closes still receives
		// the route info.
		EventBus.getDefault().postSticky(event);

		AppManager.getInstance().finishTo(1);
		finish();
	}

	/**
	 * 去评价
	 */
	private void goToComment() {
		Intent intent = new Intent(getPageContext(), OrderCommentActivity.class);
		intent.putExtra("orderId", orderInfo.getOrderId());
		startActivityForResult(intent, 1);
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		DialogUtils.showConfirmDialog(getPageContext(), getResources().getString(R.string.delete_order_tip),
				(dialog, view) -> deleteOrder(dialog, view), (dialog, view) -> closeDialog(dialog, view), true);
	}

	/**
	 * Same flow as cancelOrder, but success posts what 10, which closes this screen instead of
	 * reloading it.
	 */
	private void deleteOrder(Dialog dialog, View view) {
		dialog.dismiss();
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				String json = OrderApi.deleteOrder(userId, orderInfo.getOrderId());
				int resultCode = JsonUtils.getResultCode(json);
				String msg = MessageUtils.getMsg(json);
				if (100 == resultCode) {
					MessageUtils.sendMessageWithWhat(getHandler(), 10, resultCode, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	private static void closeDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message first closes any loading indicator shown by cancel or delete.
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what) {
		case 0:
			if (100 == orderInfo.getResultCode()) {
				showState(LoadState.SUCCESS);
				fillOrderInfo();
				// Only orders whose nearby flag is "0" and that have a start point get a route line.
				if ("0".equals(orderInfo.getNearby()) && startPoint != null) {
					drawRoute();
				}
			} else {
				showState(LoadState.FAILED);
			}
			break;
		case 1:
			// 取消订单
			LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			setResult(RESULT_OK);
			refresh();
			break;
		// arg1 of -1 shows the generic network error; any other value shows the text carried in
		// obj.
		case 100:
			if (-1 == msg.arg1) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		// Delete succeeded: shows the message and closes with RESULT_OK.
		case 10:
			LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map view gets each lifecycle event before the superclass does. After destroy,
		// location updates are removed so this activity stops receiving fixes.
		if (mapView != null)
			mapView.onDestroy();
		super.onDestroy();
		TencentLocationManager.getInstance(this).removeUpdates(this);
	}

	@Override
	protected void onPause() {
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null)
			mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (mapView != null)
			mapView.onStop();
		super.onStop();
	}

}
