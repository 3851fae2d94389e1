/*
 * Lets the user pick an address by moving a Tencent map under a fixed center pin, optionally with
 * a consignee name and phone, and returns it as a PoiAddress result. refresh starts location
 * updates, and the first successful fix stores currentLatLng, which initPager and setupMap read as
 * the default position. Whenever the camera settles or the location button's animation ends,
 * postMapCenter posts the center coordinates as a sticky EventBus event. fillAddressInfo is the
 * public method through which address text is written into the pin label, the detail line and the
 * inputs. A search result sets addressPicked so that the next fillAddressInfo call keeps the
 * searched name, and submitAddress validates the inputs and returns the map center with the chosen
 * texts.
 */
package com.zenvirix.paotui.ui.map;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.TitledFragmentAdapter;
import com.zenvirix.paotui.fragment.map.PoiListFragment;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.ui.TencentPoiSearchListActivity;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 地址选择页面
 */
public class UserAddressSelectActivity extends BaseLoadingActivity
		implements View.OnClickListener, TencentLocationListener {

	/**
	 * Left empty, so any Message passed in is ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		// no-op
	}

	// 展示底部地址的viewPager
	private NestScrollViewPager addressPager;
	// 标记当前位置按钮
	private ImageView locationImage;
	// 地图
	private MapView mapView;
	// 地图操作类
	private TencentMap tencentMap;
	// 底部弹层行为
	private ViewPagerBottomSheetBehavior bottomSheetBehavior;
	// 底部弹层视图
	private RelativeLayout bottomSheetLayout;
	// 顶部标签位置
	private RadioButton firstTabRadio;
	// 顶部标签位置
	private RadioButton secondTabRadio;
	// 覆盖物
	private ImageView markerImage;
	// 标题控件: 详情
	private TextView detailText;
	// 搜索按钮
	private TextView searchText;
	// 页面数据
	private List<Fragment> pageFragments;
	// 创建页面时定位
	private LatLng currentLatLng;

	// 地址输入
	private EditText addressInput;
	// 收货人姓名
	private EditText consigneeNameInput;
	// 收货人手机
	private EditText consigneePhoneInput;
	// 收货人布局
	private LinearLayout contactsLayout;

	// 是否需要收货人信息
	private boolean needContacts;
	// 标记是否首次定位
	private boolean firstLocation = true;
	// 选中的地址
	private String selectedAddress;
	// 标记是否为选中地址
	private boolean addressPicked = false;
	// 地图中心点位覆盖动画
	private ObjectAnimator pinAnimator;

	@Override
	public boolean initOnCreate() {
		// Read once here; onBaseViewAttached, setupMap, fillAddressInfo and submitAddress all
		// consult needContacts afterwards.
		needContacts = getIntent().getBooleanExtra("isNeedContacts", false);

		// 根据城市名称设置标题
		String cityName = UserPrefs.getString(getPageContext(), "cityName");
		// The buy_address format receives the caller's title extra first and the stored city name
		// second.
		setTitleText(String.format(getString(R.string.buy_address),
				getIntent().getStringExtra("title"), cityName));
		return false;
	}

	/**
	 * Content appears only after location: the first successful fix in onLocationChanged switches
	 * to the success state, and a failure before it switches to the failed state.
	 */
	@Override
	public void refresh() {
		// 先进行定位
		requestLocation();
	}

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.activity_select_address, null);

		locationImage = findView(view, R.id.img_location);
		bottomSheetLayout = findView(view, R.id.llayout_bottom_sheet);
		addressPager = findView(view, R.id.vp_address);
		mapView = findView(view, R.id.mv_address_select);
		firstTabRadio = findView(view, R.id.radio1);
		secondTabRadio = findView(view, R.id.radio2);
		markerImage = findView(view, R.id.img_marker);
		searchText = findView(view, R.id.tv_address_search);
		detailText = findView(view, R.id.tv_address_detail);

		addressInput = findView(view, R.id.et_address_input);

		contactsLayout = findView(view, R.id.llayout_contacts);
		consigneeNameInput = findView(view, R.id.et_address_cons_name);
		consigneePhoneInput = findView(view, R.id.et_address_cons_tel);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		// initPager runs first so the pager has its adapter and pages before the sheet behavior
		// and tab selection below use it; it also reads currentLatLng, so the first fix must
		// already be stored.
		initPager();

		// 地图覆盖物 上升下落动画
		pinAnimator = ObjectAnimator.ofFloat(markerImage, "translationY",
				0.0f, -60.0f, 0.0f);
		// The pin rises 60 px and comes back over 300 ms; postMapCenter ignores calls while this
		// runs.
		pinAnimator.setDuration(300);

		// 右侧确定按钮
		DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
		topBar.getMoreView().setText(R.string.sure);
		topBar.getMoreView().setTextColor(
				ContextCompat.getColor(getPageContext(), R.color.text_white));
		topBar.getMoreLayout().setOnClickListener(this);

		// 底部弹层
		bottomSheetBehavior = ViewPagerBottomSheetBehavior
				.from(bottomSheetLayout);
		biz.laenger.android.vpbs.BottomSheetUtils.setupViewPager(addressPager);

		// 地图设置
		setupMap();

		// 底部状态

		bottomSheetBehavior.setPeekHeight(530);

		// 判断是否需要联系人信息
		if (needContacts) {
			// 需要显示联系人信息
			contactsLayout.setVisibility(View.VISIBLE);
		}

		// 标签位置判断
		int position = getIntent().getIntExtra("position", 0);
		// Only an extra of exactly 1 opens the second page; 0, a missing extra or any other value
		// opens the first.
		if (1 == position) {
			// 第二页面
			secondTabRadio.setChecked(true);
			addressPager.setCurrentItem(1);
		} else {
			// 第一页面
			firstTabRadio.setChecked(true);
			addressPager.setCurrentItem(0);
		}

	}

	/**
	 * Sets zoom 18 and restores an address passed in the intent when it has both coordinates: its
	 * texts fill the label, detail line and inputs, and the camera animates there. An address
	 * without latitude or longitude fills nothing and leaves the camera where it is; with no
	 * address at all, the camera goes to currentLatLng.
	 */
	private void setupMap() {
		// 地图控制类
		tencentMap = mapView.getMap();
		// 最佳缩放级别
		tencentMap.setZoom(18);

		mapView.getUiSettings().setZoomGesturesEnabled(true);

		// 检查一下是否已经填写过地址
		PoiAddress addressModel = (PoiAddress) getIntent()
				.getSerializableExtra("addressModel");

		if (addressModel != null) {
			// 说明有选择过地址,先填写一次
			if (TextUtils.isEmpty(addressModel.getLatitude())
					|| TextUtils.isEmpty(addressModel.getLongitude())) {
				// 并没有经纬度存在
			} else {
				// 真实有收货地址
				selectedAddress = addressModel.getAddress();
				// submitAddress requires selectedAddress to be non-empty, so a restored address
				// can be submitted without moving the map.
				searchText.setText(selectedAddress);
				// 地址详情
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(addressModel.getCityDistrict());
				addressInput.setText(addressModel.getAddress());
				// 判断是否需要联系人
				if (needContacts) {
					consigneeNameInput.setText(addressModel.getConsignee());
					consigneePhoneInput.setText(addressModel.getTelPhone());
					contactsLayout.setVisibility(View.VISIBLE);
				} else {
					contactsLayout.setVisibility(View.GONE);
				}

				// The stored coordinates are strings and are parsed with 0 as each one's fallback
				// value.
				tencentMap.animateTo(new LatLng(NumberUtils.parseDoubleOrDefault(
						addressModel.getLatitude(), 0), NumberUtils.parseDoubleOrDefault(
						addressModel.getLongitude(), 0)));
			}
		} else {
			// 没有之前添加过的收货地址,默认定位到当前位置
			tencentMap.animateTo(currentLatLng);
		}
	}

	/**
	 * 定位方法
	 */
	private void requestLocation() {
		// Updates repeat every 2000 ms with cache and GPS allowed; only the first successful one
		// is used, and they keep arriving until onDestroy removes this listener.
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setAllowCache(true).setAllowGPS(true).setInterval(2000)
				.setRequestLevel(3);

		TencentLocationManager.getInstance(getPageContext()).requestLocationUpdates(
				request, this);
	}

	/**
	 * Wires listeners only once the loaded content is shown: tab, label and location clicks go to
	 * onClick, sheet movement fades the location button, and each finished camera move posts the
	 * new center.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onLoadingHidden() {
		// 顶部标签位置
		firstTabRadio.setOnClickListener(this);
		detailText.setOnClickListener(this);
		secondTabRadio.setOnClickListener(this);
		// 定位点回到地图中心位置
		locationImage.setOnClickListener(this);
		// 标记重设,点击可以重新选择地址
		searchText.setOnClickListener(this);

		// 底部弹层状态变化
		bottomSheetBehavior
				.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

					// Only the collapsed and expanded states are handled. Other states leave the
					// button alpha as onSlide last set it.
					@Override
					public void onStateChanged(View bottomSheet, int state) {
						if (state == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
							// 弹层收起状态显示定位按钮
							locationImage.setAlpha(1);
						} else if (state == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
							// After an expansion the peek becomes 570, so the next collapse rests
							// taller than the initial 530, and a tab tap in onClick then drops it
							// to 170 because 570 is above 500.
							bottomSheetBehavior.setPeekHeight(570);
						}
					}

					@Override
					public void onSlide(View bottomSheet, float offset) {
						// offset grows from 0 when collapsed to 1 when expanded, so the button is
						// fully opaque when collapsed, half transparent at 0.5 and invisible when
						// expanded.
						locationImage.setAlpha(1 - offset);
					}
				});

		// 地图中心点位变化回调
		tencentMap
				.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
					}

					// Fires after each completed camera move; postMapCenter(true) posts the new
					// center unless the pin animation is still running.
					@Override
					public void onCameraChangeFinish(CameraPosition position) {
						// 重要,获取中心点位经纬度
						postMapCenter(true);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存结果,返回上级界面
		case R.id.hh_ll_top_more:
			submitAddress();
			break;
		case R.id.radio1:
			// 当前页面是否为第二页面
			if (addressPager.getCurrentItem() == 1) {
				addressPager.setCurrentItem(0);
				return;
			}

			// 收起状态下切换弹层高度
			if (bottomSheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
				// Reached only when the tapped tab's page is already shown, and acts only while
				// collapsed: a peek above 500 (530 or 570) drops to 170, and 170 goes back to 530,
				// e.g. 530, then 170, then 530 on repeated taps.
				if (bottomSheetBehavior.getPeekHeight() > 500) {
					bottomSheetBehavior.setPeekHeight(170);
				} else {
					bottomSheetBehavior.setPeekHeight(530);
				}
			}
			break;
		case R.id.radio2:
			// 当前页面是否为第一页面
			if (addressPager.getCurrentItem() == 0) {
				addressPager.setCurrentItem(1);
				return;
			}
			// 收起状态下切换弹层高度
			if (bottomSheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
				// Same peek toggle as in the first tab's branch.
				if (bottomSheetBehavior.getPeekHeight() > 500) {
					bottomSheetBehavior.setPeekHeight(170);
				} else {
					bottomSheetBehavior.setPeekHeight(530);
				}
			}
			break;
		// After the one-second animation back to the first fix, the center is posted just as after
		// a drag; a cancelled animation posts nothing.
		case R.id.img_location:
			// 移动到当前位置
			tencentMap.animateTo(currentLatLng, 1000, new CancelableCallback() {
				@Override
				public void onFinish() {
					postMapCenter(true);
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.tv_address_search:
		case R.id.tv_address_detail:
			// 打开地址搜索页面
			Intent intent = new Intent(getPageContext(), TencentPoiSearchListActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("search_hint", getString(R.string.pl_enter_address));
			// Request code 0 is the one onActivityResult checks before taking the chosen place.
			startActivityForResult(intent, 0);

			break;
		default:
			break;
		}
	}

	/**
	 * 完成之前需要核验之前的各个输入框内容是否有误
	 */
	private void submitAddress() {
		// Checks run in order and stop with a toast at the first failure: an address must be
		// selected, and when contacts are required, a non-empty name and then a phone number must
		// be given. The model from the intent is reused so its other fields are kept, or a new one
		// is created; coordinates come from the current map center, not from the picked place.
		PoiAddress addressModel = (PoiAddress) getIntent()
				.getSerializableExtra("addressModel");
		// a hidden detail line (the often-used pick hides it) keeps the previous place's text
		String searchAddressDetail = detailText.getVisibility() == View.VISIBLE
				? detailText.getText().toString().trim() : "";
		String addressDetail = addressInput.getText().toString().trim();
		String nameInput = consigneeNameInput.getText().toString().trim();
		String phoneInput = consigneePhoneInput.getText().toString().trim();

		// 先查看一下是否选择了地址
		if (TextUtils.isEmpty(selectedAddress)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), getString(R.string.order_address_tip,
							getIntent().getStringExtra("title")));
			return;
		}

		if (addressModel == null) {
			addressModel = new PoiAddress();
		}

		if (needContacts) {
			// 需要知道收货人信息,判断提示
			if (TextUtils.isEmpty(nameInput)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.order_input_name);
				return;
			}
			if (TextUtils.isEmpty(phoneInput)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_phone_number);
				return;
			}
			// Only the length is checked: a 10-character entry is rejected, and any entry of 11 or
			// more characters passes.
			if (phoneInput.length() < 11) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone_number);
				return;
			}
			KeyboardUtils.hideSoftInput(getPageContext(), consigneePhoneInput);

			addressModel.setConsignee(nameInput);
			addressModel.setTelPhone(phoneInput);
		}

		KeyboardUtils.hideSoftInput(getPageContext(), addressInput);

		// The double is concatenated in its default string form, e.g. 39.9 becomes "39.9".
		String lat = "" + tencentMap.getMapCenter().getLatitude();
		String lon = "" + tencentMap.getMapCenter().getLongitude();

		addressModel.setLatitude(lat);
		addressModel.setLongitude(lon);
		// The picked place's short name goes into name, while address gets the typed detail below.
		addressModel.setName(selectedAddress);
		addressModel.setCityDistrict(searchAddressDetail);
		// the tabs read the detail from extra, the help tab from address (as a re-order fills both)
		addressModel.setExtra(addressDetail);
		addressModel.setAddress(addressDetail);

		Intent intent = new Intent();
		intent.putExtra("addressModel", addressModel);
		setResult(Activity.RESULT_OK, intent);

		finish();

	}

	// 回传地图中心点位信息,更新定位标记点信息
	private void postMapCenter(boolean getAddress) {
		// While the pin animation runs, calls do nothing, so a camera move that finishes inside
		// that 300 ms window posts no center. Otherwise the animation restarts, and if getAddress
		// is set, the center is posted as a sticky StringPair of latitude then longitude, which
		// stays available to subscribers that register later.
		if (!pinAnimator.isRunning()) {
			// 动画停止的时候才执行定位状态切换
			LogUtils.log("Zmt", "latlnt" + tencentMap.getMapCenter());
			pinAnimator.start();
			if (getAddress) {
				// 发送中心点坐标
				Payloads.StringPair pair = new Payloads.StringPair(""
						+ tencentMap.getMapCenter().getLatitude(), ""
						+ tencentMap.getMapCenter().getLongitude());
				EventBus.getDefault().postSticky(pair);
			}
		}
	}

	// 由pageFragment回传地址信息后调用
	public void fillAddressInfo(boolean isFirst, String lat, String lon,
			String shortAddress, String shortAddressDetail,
			String name, String phone, String detailAddress, int position) {
		// isFirst also moves the camera to lat/lon. Position 1 shows detailAddress, hiding the
		// line when it is empty, and overwrites the typed detail only with a non-empty
		// shortAddressDetail; any other position shows shortAddressDetail and clears the typed
		// detail. Name and phone are applied only when contacts are needed and the values are
		// non-empty.
		LogUtils.log("Zmt", "address==" + shortAddress);
		LogUtils.log("Zmt", "addressDetail==" + shortAddressDetail);

		if (isFirst) {
			// 需要移动地图中心点位
			LatLng point = new LatLng(NumberUtils.parseDoubleOrDefault(lat, 0),
					NumberUtils.parseDoubleOrDefault(lon, 0));

			tencentMap.setCenter(point);

			// Passing false runs only the pin animation; no center event is posted for this move.
			postMapCenter(false);
		}

		// position为1的pageFragment回传的参数
		if (1 == position) {
			if (TextUtils.isEmpty(detailAddress)) {
				detailText.setVisibility(View.GONE);
			} else {
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(detailAddress);
			}

			if (!TextUtils.isEmpty(shortAddressDetail)) {
				addressInput.setText(shortAddressDetail);
			}
		} else {
			// 其他pageFragment回传参数
			detailText.setVisibility(View.VISIBLE);
			detailText.setText(shortAddressDetail);
			addressInput.setText("");
		}

		// onActivityResult sets addressPicked, so the first call after a search keeps the searched
		// name in the label and in selectedAddress; the flag is cleared right after, so later
		// calls update both again.
		if (!addressPicked) {
			// 不是从搜索页面选择的地址时更新选中地址
			selectedAddress = shortAddress;
			searchText.setText(shortAddress);
		}
		addressPicked = false;
		// 有没有联系人信息
		if (needContacts) {
			if (!TextUtils.isEmpty(name)) {
				consigneeNameInput.setText(name);
			}

			if (!TextUtils.isEmpty(phone)) {
				consigneePhoneInput.setText(phone);
				consigneePhoneInput.setSelection(phone.length());
			}
		}

	}

	/**
	 * Only the first successful, non-null fix is stored in currentLatLng; later successful updates
	 * return at once, and a failed update shows the failed state only while no fix has been
	 * stored.
	 */
	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error,
			String reason) {
		// 定位回调
		if (error == TencentLocation.ERROR_OK) {
			if (!firstLocation) {
				return;
			}
			// 只在首次定位时记录当前位置
			if (tencentLocation != null) {
				firstLocation = false;
				currentLatLng = new LatLng(tencentLocation.getLatitude(),
						tencentLocation.getLongitude());
			}
			showState(LoadState.SUCCESS);
		} else if (firstLocation) {
			// a failed update after the first fix leaves the loaded page as it is
			showState(LoadState.FAILED);
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		// NO-OP
	}

	/**
	 * Accepts only an OK result for request 0, the search page: the returned name and detail
	 * replace the label and detail line, addressPicked keeps that name through the next
	 * fillAddressInfo call, and the camera is centered on the returned coordinates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否为获取地址结果
		if (Activity.RESULT_OK == resultCode && requestCode == 0) {
			String lat = data.getStringExtra("lat");
			String lon = data.getStringExtra("lon");
			// 一定要记住地址被选择过
			addressPicked = true;
			// 定义选择之后底部列表内容
			selectedAddress = data.getStringExtra("address");
			searchText.setText(selectedAddress);
			detailText.setText(data.getStringExtra("addressDetail"));

			// 地图更换中心点位
			tencentMap.setCenter(new LatLng(
					NumberUtils.parseDoubleOrDefault(lat, 0),
					NumberUtils.parseDoubleOrDefault(lon, 0)));
		}
	}

	/**
	 * 初始化两个pager
	 */
	private void initPager() {
		// Builds two PoiListFragment pages of type 0 and type 1, each given the first-fix
		// coordinates as strings, so currentLatLng must be set before this runs. An offscreen
		// limit of 2 keeps both pages alive.
		pageFragments = new ArrayList<Fragment>();
		// 定义两个pagerfragment
		for (int i = 0; i < 2; i++) {
			PoiListFragment fragment = new PoiListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			bundle.putString("lat", currentLatLng.getLatitude() + "");
			bundle.putString("lon", currentLatLng.getLongitude() + "");
			fragment.setArguments(bundle);
			pageFragments.add(fragment);
		}
		// 创建adapter
		TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(),
				getPageContext(), pageFragments);
		addressPager.setAdapter(adapter);
		addressPager.setOffscreenPageLimit(2);
		addressPager.setCurrentItem(0);
		// Starts on page 0; onBaseViewAttached then applies the position extra.
		firstTabRadio.setChecked(true);

	}

	/**
	 * Each lifecycle callback below passes the event to the MapView before the activity's own
	 * handling; the null checks cover callbacks that arrive before createBaseView has assigned it.
	 */
	@Override
	public void onPause() {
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
		// Location updates started in requestLocation continue until this call unregisters the
		// activity as their listener.
		TencentLocationManager.getInstance(getPageContext()).removeUpdates(this);
	}
}
