/*
 * Shows the fee breakdown for a prospective order and a map of its pickup and drop-off points.
 * initOnCreate inflates the layout and reads the two PoiAddress extras, createBaseView binds the
 * text views from that same root, and onBaseViewAttached places the markers. refresh runs the
 * price request on a worker thread, plus a driving or cycling route request when both addresses
 * exist, and stores the results in priceResult and routeSegments before sendWhat(0) hands control
 * to handleMessage. handleMessage then lists the price items and either draws the route and fits
 * the camera, or only fits the camera. Tapping the detail text opens OrderValuationActivity for
 * the same sectionType.
 */
package com.zenvirix.paotui.ui.order;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.rider.ItemPrice;
import com.zenvirix.paotui.rider.OrderPrice;
import com.zenvirix.paotui.rider.Route;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceDetailActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Inflated in initOnCreate; createBaseView only looks up children in it, so it must already be
     * set by then.
     */
    private View rootView;

    private TextView priceDetailText;

    private MapView mapView;

    private TencentMap map;

    private OrderPrice priceResult;

    private LinearLayout priceDetailContainer;

    private TextView amountText;

    /**
     * Starts empty so buildRoutePoints falls back to a straight line when no route was fetched; it
     * is replaced on the worker thread only when the route service returns status 0.
     */
    private List<Route> routeSegments = new ArrayList<>();

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.fee_detail);
        rootView = View.inflate(getPageContext(), R.layout.activity_order_price_detail, null);
        mapView = findView(rootView, R.id.tc_order_price_detail_map);

        int width = ScreenUtils.getScreenWidth(getPageContext());
        // The map is as wide as the screen and three fifths as tall, e.g. a width of 1080 px gives
        // 1080 * 3 / 5 = 648 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 5);
        mapView.setLayoutParams(params);

        map = mapView.getMap();
        mapView.getUiSettings().setZoomGesturesEnabled(true);

        // Each address stays null when its extra is absent; later uses check for null, and route
        // fetching needs both.
        if (getIntent().getSerializableExtra("fromAddress") != null){

            fromPoi = (PoiAddress)
                    getIntent().getSerializableExtra("fromAddress");
        }

        if (getIntent().getSerializableExtra("toAddress") != null){

            toPoi = (PoiAddress) getIntent().getSerializableExtra("toAddress");
        }

        return false;
    }

    @Override
    public void refresh() {
        loadPriceAndRoute();
    }

    @Override
    public View createBaseView() {
        priceDetailText = findView(rootView, R.id.tv_order_price_detail);
        priceDetailContainer = findView(rootView, R.id.ll_order_price_detail);
        amountText = findView(rootView, R.id.tv_order_price_detail_amount);

        return rootView;
    }

    @Override
    public void onBaseViewAttached() {
        addMarkers();
    }

    private void loadPriceAndRoute() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every request value is read straight from the intent extras as a string; an
                // absent extra is passed on as null.
                String requestPrice = MapApi.getSectionPrice(
                        getIntent().getStringExtra("sectionType"),
                        getIntent().getStringExtra("distance"), getIntent().getStringExtra("buyTime"),
                        getIntent().getStringExtra("couponId"), getIntent().getStringExtra("gratuity"),
                        getIntent().getStringExtra("sectionId"), getIntent().getStringExtra("allHelpId"));

                // handleMessage reads the status code of this result to decide between the success
                // and failed states.
                priceResult = new OrderPrice(requestPrice).parseDetail();

                if (fromPoi != null && toPoi != null) {

                    String routeJson;

                    // Section type "3" asks for a driving route; every other value, including
                    // null, asks for a cycling route.
                    if ("3".equals(getIntent().getStringExtra("sectionType"))) {
                        //车辆
                        routeJson = OrderApi.drivingRoute(
                                fromPoi.getLatitude(), fromPoi.getLongitude(), toPoi.getLatitude(), toPoi.getLongitude());
                    } else {
                        //人力
                        routeJson = OrderApi.bicycleRoute(
                                fromPoi.getLatitude(), fromPoi.getLongitude(), toPoi.getLatitude(), toPoi.getLongitude());
                    }
                    // An empty response or a JSONException leaves routeSegments unchanged, so the
                    // map later draws the straight-line fallback.
                    if (!TextUtils.isEmpty(routeJson)) {
                        try {

                            JSONObject json = new JSONObject(routeJson);
                            int status = json.optInt("status");
                            String message = json.optString("message");

                            if (status == 0) {
                                LogUtils.log("yml", "route==" + routeJson);

                                JSONObject obj = json.optJSONObject("result");
                                routeSegments = new Route().parseRoutes(obj);
                            } else {
                                // A non-zero route status forwards the status and message to the
                                // handler; the price result is still delivered afterwards by
                                // sendWhat(0).
                                MessageUtils.sendMessage(getHandler(), status, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sent on every path and after both fields are assigned, so handleMessage sees the
                // finished price and route results.
                sendWhat(0);
            }
        }).start();

    }

    /**
     * 填充价格项目
     */
    private void fillPriceItems() {

        amountText.setText(getString(R.string.order_detail_price, priceResult.getOrderAmount()));

        // Clearing first keeps a repeated refresh from stacking a second set of rows under the
        // first.
        priceDetailContainer.removeAllViews();

        for (ItemPrice child : priceResult.getPriceDetails()) {

            View view = View.inflate(getPageContext(), R.layout.include_order_price_detail, null);
            TextView titleText = findView(view, R.id.tv_detail_price_title);
            TextView priceText = findView(view, R.id.tv_detail_price_money);

            titleText.setText(child.getItemName());
            priceText.setText(getString(R.string.order_detail_price, child.getItemPrice()));

            priceDetailContainer.addView(view);
        }
    }

    /**
     * Set only in initOnCreate; read by the worker thread, marker placement, route drawing and
     * camera fitting.
     */
    PoiAddress fromPoi, toPoi;

    /**
     * 添加标记
     */
    private void addMarkers() {

        // Icon pairs by section type: "3" uses drive_start and drive_end, "4" uses send_black with
        // drive_end, and any other value uses send_black with received_yellow; the initial values
        // already equal the "3" pair.
        int startRes = R.drawable.drive_start, endRes = R.drawable.drive_end;

        if ("3".equals(getIntent().getStringExtra("sectionType"))) {

            startRes = R.drawable.drive_start;
            endRes = R.drawable.drive_end;
        } else {

            startRes = R.drawable.send_black;
            endRes = R.drawable.received_yellow;

            if ("4".equals(getIntent().getStringExtra("sectionType"))) {

                startRes = R.drawable.send_black;
                endRes = R.drawable.drive_end;
            }

        }

        // Unparseable coordinates become 0, which puts the marker at latitude 0, longitude 0; the
        // 0.5, 0.5 anchor centres the icon on the point.
        if (this.fromPoi != null) {

            LatLng latLng = new LatLng(
                    NumberUtils.parseDoubleOrDefault(fromPoi.getLatitude(), 0),
                    NumberUtils.parseDoubleOrDefault(fromPoi.getLongitude(), 0));

            map.addMarker(
                    new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(startRes))
                            .draggable(false)
            ).showInfoWindow();
        }

        if (this.toPoi != null) {

            LogUtils.log("yml", "tomodel");

            LatLng latLng = new LatLng(
                    NumberUtils.parseDoubleOrDefault(toPoi.getLatitude(), 0),
                    NumberUtils.parseDoubleOrDefault(toPoi.getLongitude(), 0));

            map.addMarker(
                    new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(endRes))
                            .draggable(false)
            ).showInfoWindow();
        }
    }

    @Override
    public void onLoadingHidden() {
        // Set here rather than in createBaseView, so the detail text reacts to taps only after the
        // base class calls onLoadingHidden.
        priceDetailText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_order_price_detail:

                Intent intent = new Intent(getPageContext(), OrderValuationActivity.class);
                intent.putExtra("sectionType", getIntent().getStringExtra("sectionType"));
                startActivity(intent);

                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed for every message, including what values that have no case
        // below.
        LoadingDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                // 100 is the success code of the price response; any other code shows the failed
                // state and leaves the map without a route or camera move.
                if (100 == priceResult.getStatusCode()) {

                    showState(LoadState.SUCCESS);

                    fillPriceItems();

                    // The route line needs both ends; with one address or none, only the camera is
                    // moved.
                    if (fromPoi != null && toPoi != null) {
                        drawRoute();
                    } else {
                        fitMapBounds();
                    }

                } else {
                    showState(LoadState.FAILED);
                }
                break;
            case 100:
                // This case calls toString on obj, so a what-100 message must carry a non-null
                // obj.
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                break;

            default:
                break;
        }
    }

    /**
     * 绘制路线
     */
    private void drawRoute() {
        // Drawn in opaque orange (ARGB 0xFFFF9900) at a width of 10.
        map.addPolyline(new PolylineOptions()
                .addAll(buildRoutePoints())
                .color(0xFFFF9900) // 橙色
                .width(10f));

        // The bounds cover only the two addresses, not intermediate route points, so a route that
        // bends outside them can run past the visible area.
        fitMapBounds();
    }

    /**
     * 解析路线点
     */
    private List<LatLng> buildRoutePoints() {
        List<LatLng> result = new ArrayList<>();

        // Only the first route segment is drawn.
        if (routeSegments.size() > 0) {
            // The first two values are absolute latitude and longitude; each later value is a
            // change in millionths of a degree from the value two places before it, which is the
            // same axis of the previous point.
            double[] coords = routeSegments.get(0).getPolyline();
            // 坐标解压
            for (int i = 2; i < coords.length; i++) {
                // Decoding happens in place from left to right, so coords[i - 2] is already
                // absolute; e.g. [39.9, 116.4, 1000, -2000] becomes coords[2] = 39.901 and
                // coords[3] = 116.398.
                coords[i] = coords[i - 2] + coords[i] / 1000000;
                if (i % 2 == 0) {
                    // At an even index the pair before it is fully decoded; in the example, i = 2
                    // adds (39.9, 116.4) and the pair (39.901, 116.398) is added after the loop.
                    result.add(new LatLng(coords[i - 2], coords[i - 1]));
                }
            }
            // The last pair has no latitude index after it, so it is added once the loop ends.
            if (coords.length > 1) {
                result.add(new LatLng(coords[coords.length - 2], coords[coords.length - 1]));
            }
        } else {
            // 兜底：直线连接两点
            result.add(new LatLng(
                    NumberUtils.parseDoubleOrDefault(fromPoi.getLatitude(), 0),
                    NumberUtils.parseDoubleOrDefault(fromPoi.getLongitude(), 0)));
            result.add(new LatLng(
                    NumberUtils.parseDoubleOrDefault(toPoi.getLatitude(), 0),
                    NumberUtils.parseDoubleOrDefault(toPoi.getLongitude(), 0)));
        }
        return result;
    }

    /**
     * 自适应地图视野
     */
    private void fitMapBounds() {

        // With neither address, the camera uses the lat and lon extras, each falling back to 0
        // when absent or unparseable.
        if (fromPoi == null && toPoi == null) {

            double lat = NumberUtils.parseDoubleOrDefault(getIntent().getStringExtra("lat"), 0);
            double lon = NumberUtils.parseDoubleOrDefault(getIntent().getStringExtra("lon"), 0);

            LatLng latLng = new LatLng(lat, lon);

            // A single-point bounds with zero padding; setCenter then puts that point in the
            // middle of the view.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(latLng);

            LatLngBounds bounds = builder.build();

            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            map.setCenter(latLng);

        } else {

            // The bounds hold whichever addresses exist, so with only one it is a single point;
            // the padding of 40 keeps the markers away from the map edge.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (fromPoi != null) {
                builder.include(new LatLng(
                        NumberUtils.parseDoubleOrDefault(fromPoi.getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(fromPoi.getLongitude(), 0)));
            }
            if (toPoi != null) {
                builder.include(new LatLng(
                        NumberUtils.parseDoubleOrDefault(toPoi.getLatitude(), 0),
                        NumberUtils.parseDoubleOrDefault(toPoi.getLongitude(), 0)));
            }
            LatLngBounds bounds = builder.build();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));

        }
    }

    @Override
    protected void onDestroy() {
        // The MapView receives each lifecycle call before the superclass does; the null check
        // covers a call arriving before initOnCreate has assigned mapView.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }
}
