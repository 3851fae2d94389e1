/*
 * Shows a RecyclerView of addresses for UserAddressSelectActivity. With argument type 1 it lists
 * the user's saved addresses from UserApi.addressList, and otherwise places near a latitude and
 * longitude from MapApi.geocode. Each loader runs on a background thread, stores the parsed list
 * in poiList and posts what 0 for saved addresses or 1 for nearby places, with the result code in
 * arg1. handleMessage turns that message into a load state and a new adapter. A tap passes the
 * row's details to the activity and calls refresh, and for the nearby list a sticky StringPair
 * event supplies new coordinates and reloads.
 */
package com.zenvirix.paotui.fragment.map;

import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.fragment.StateFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.address.AddressSelectAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiListFragment extends StateFragment implements OnItemButtonClickListener {
    private RecyclerView recyclerView;
    /**
     * Written by the loader threads and read on the main thread after their message arrives. A
     * failed load leaves the previous list in place.
     */
    private List<PoiAddress> poiList;
    // 1: 已保存的地址，其他: 附近的地点
    private int type = 0;
    /**
     * Coordinates searched by the nearby list; set from the arguments, a tapped row or a
     * StringPair event.
     */
    private String lat = "";
    private String lon = "";
    private int refreshCount = 0;
    private boolean itemClicked = false;


    @Override
    public boolean initOnCreate() {
        // Read before registering, so the handler of a pair delivered then knows the list.
        type = getArguments().getInt("type");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        lat = getArguments().getString("lat");
        lon = getArguments().getString("lon");
        // Clears the top area so only the list is shown.
        getTopLayout().removeAllViews();
        return false;
    }

    @Override
    public void refresh() {
        // For the nearby list this searches around the current lat and lon, which a tap or a
        // StringPair event may just have changed.
        if (type == 1) {
            loadSavedAddresses();
        } else {
            requestNearbyPois();
        }
    }

    private void requestNearbyPois() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = MapApi.geocode(lat, lon, "1");
                LogUtils.log("Dev", "result==" + result);
                // Starts at 100, so a null response or unparsable JSON reaches handleMessage as a
                // non-zero status and shows no-data.
                int resultCode = 100;
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        resultCode = jsonObject.optInt("status");
                        // Only status 0 replaces poiList.
                        if (resultCode == 0) {
                            poiList = new PoiAddress(result).parsePois();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                MessageUtils.sendMessageWithWhat(getHandler(), 1, resultCode, "");
            }
        }).start();
    }

    private void loadSavedAddresses() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = UserApi.addressList(UserPrefs.getUserId(getPageContext()));
                int resultCode = JsonUtils.getResultCode(result);
                // Only code 100 parses the list; handleMessage maps 101 to no-data and any other
                // code to failed.
                if (100 == resultCode) {
                    poiList = new PoiAddress(result).parseAddresses();
                }
                MessageUtils.sendMessageWithWhat(getHandler(), 0, resultCode, "");
            }
        }).start();

    }

    @Override
    public View createBaseView() {
        View baseView = View.inflate(getPageContext(), R.layout.frag_poi_list, null);
        recyclerView = findView(baseView, R.id.rc_address);
        return baseView;
    }

    @Override
    public void onBaseViewAttached() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getPageContext()));
        // Layout manager and animator are set once, when the view is attached; the adapter itself
        // is replaced on every load.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void onButtonClick(int position, View view) {
        itemClicked = true;
        // The tapped row's coordinates become the new search point before refresh runs.
        lat = poiList.get(position).getLatitude();
        lon = poiList.get(position).getLongitude();
        ((UserAddressSelectActivity) getActivity()).fillAddressInfo(true, lat, lon, poiList.get(position).getName(),
                poiList.get(position).getAddress(), poiList.get(position).getConsignee(),
                poiList.get(position).getTelPhone(), poiList.get(position).getCityDistrict(), type);
        refresh();
    }

    @Override
    public void onLoadingHidden() {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshAddressList(Payloads.StringPair pair) {
        // Only the nearby list reacts; the saved-address list leaves the sticky event posted.
        if (type == 0) {
            if (pair != null) {
                lat = pair.getFirst();
                lon = pair.getSecond();
            }
            // Removed so the pair is not delivered again on a later registration.
            EventBus.getDefault().removeStickyEvent(pair);
            refresh();
        }
    }

    private void showAdapter() {
        // A new adapter is built for every successful load, holding the current poiList.
        AddressSelectAdapter adapter = new AddressSelectAdapter(getPageContext(), poiList, this);

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (type == 0) {
            refreshCount++;
            if (refreshCount > 3) {
                if (itemClicked) {
                    itemClicked = false;
                } else {
                    UserAddressSelectActivity userAddressSelectActivity = (UserAddressSelectActivity) getActivity();
                    if (poiList != null) {
                        int size = poiList.size();
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 获取保存的地址
                // 收货地址
                if (100 == msg.arg1) {
                    showState(LoadState.SUCCESS);
                    showAdapter();
                } else if (101 == msg.arg1) {
                    showState(LoadState.NODATA);
                } else {
                    showState(LoadState.FAILED);
                }
                break;
            case 1:
                if (msg.arg1 == 0) {
                    // Status 0 with no list shows failed, and an empty list shows no-data.
                    if (poiList == null) {
                        showState(LoadState.FAILED);
                        return;
                    } else if (poiList.size() < 1) {
                        showState(LoadState.NODATA);
                        return;
                    }

                    showState(LoadState.SUCCESS);
                    showAdapter();

                } else {
                    // A non-zero status shows no-data rather than failed.
                    showState(LoadState.NODATA);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initOnCreate, so a recreated view can register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
