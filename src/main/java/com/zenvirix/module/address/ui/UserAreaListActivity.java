/*
 * Lets the user walk down a region tree one layer at a time and returns the chosen ids and names
 * to the caller in a RESULT_OK intent. loadAreaList fetches each layer's list on a worker thread
 * into its own field (rootAreas, provinces, cities, districts, towns). handleMessage then copies
 * the current layer's list into currentAreas, which backs the single AreaAdapter. Tapping a region
 * records it for its layer, then either finishes when the region has no children or moves layer
 * and parentId down and loads again. Back, from the key or the top bar, steps up one layer using
 * the cached lists, without a new request.
 */
package com.zenvirix.module.address.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.f.ViewProvider;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.address.AddressApi;
import com.zenvirix.module.address.adapter.AreaAdapter;
import com.zenvirix.module.address.model.Region;
import com.zenvirix.paotui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联地址选择器
 */
public class UserAreaListActivity extends BaseLoadingActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView areaListView;
    private AreaAdapter areaAdapter;//省 市 区 县 泛型adapter
    /**
     * This is the list the adapter shows. It is cleared and refilled, never reassigned after
     * creation, so the adapter keeps seeing the same list.
     */
    private List<Region> currentAreas;
    private List<Region> rootAreas, provinces
            , cities, districts, towns;
    /**
     * Levels not reached keep their "0" ids and empty names, and the result intent carries those
     * defaults. For example, stopping at a city with no children returns districtId "0" and
     * districtName "".
     */
    private String provinceId = "0", provinceName = "", cityId = "0", cityName = "", districtId = "0", districtName = "", townId = "0", townName = "";
    /**
     * Parent of the list being loaded. After each tap it becomes the tapped region's id, so the
     * next request asks for that region's children.
     */
    private String parentId = "";// 上一个选择的id
    /**
     * Current depth. Values 0 to 4 map to rootAreas, provinces, cities, districts and towns in
     * loadAreaList and handleMessage.
     */
    private int layer = 0;
    /**
     * Set while a request is outstanding and cleared in handleMessage; it blocks overlapping
     * loads.
     */
    private boolean isLoading = false;

    @Override
    public boolean initOnCreate() {
        setTitleText(com.zenvirix.paotui.R.string.ua_choose_area);
        // The start layer and parent come from the caller, for example layerId 1 and pid "1" from
        // UserAddressAddActivity. A missing or empty pid falls back to "0".
        layer = getIntent().getIntExtra("layerId", 0);
        parentId = TextUtils.isEmpty(getIntent().getStringExtra("pid")) ?
                "0" : getIntent().getStringExtra("pid");
        return false;
    }

    @Override
    public void refresh() {
        loadAreaList();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getContext(), R.layout.address_activity_user_choose_area, null);
        areaListView = findView(view, R.id.lv_uaca);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // Created here so the list exists before the first load result reaches handleMessage.
        currentAreas = new ArrayList<>();
        // 返回键监听
        ViewProvider topView = getTopBarHolder().getTopBar();
        if (topView instanceof DefaultTopBar) {
            ((DefaultTopBar) topView).getBackView().setOnClickListener(this);
        }
    }

    @Override
    public void onLoadingHidden() {
        areaListView.setOnItemClickListener(this);
    }

    /**
     * synchronized together with isLoading means a call made while a request is outstanding
     * returns without doing anything.
     */
    private synchronized void loadAreaList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // layer and parentId are copied so that the request, and the field its result fills, stay
        // tied to the values at call time even if the fields change before the thread runs.
        final int loadLayer = layer;
        final String loadParentId = parentId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AddressApi.getRegionList(loadParentId, "" + loadLayer);
                Region regionModel = new Region(json);
                // A layer's list is only replaced on code 100. On other codes the cached list
                // stays as it was, and the code still reaches the handler as arg1.
                if (100 == regionModel.getResultCode()) {
                    switch (loadLayer) {
                        case 0:
                            rootAreas = regionModel.parseList();
                            break;
                        case 1:
                            provinces = regionModel.parseList();
                            break;
                        case 2:
                            cities = regionModel.parseList();
                            break;
                        case 3:
                            districts = regionModel.parseList();
                            break;
                        case 4:
                            towns = regionModel.parseList();
                            break;
                    }
                }
                Message msg = obtainMessage();
                msg.what = 0;
                msg.arg1 = regionModel.getResultCode();
                sendMessage(msg);
            }
        }).start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped region under the current layer. At layer 4 the town finishes the pick
        // and returns every level collected so far.
        switch (layer) {
            case 1:
                provinceId = currentAreas.get(position).getRegionId();
                provinceName = currentAreas.get(position).getRegionName();
                break;
            case 2:
                cityId = currentAreas.get(position).getRegionId();
                cityName = currentAreas.get(position).getRegionName();
                break;
            case 3:
                districtId = currentAreas.get(position).getRegionId();
                districtName = currentAreas.get(position).getRegionName();
                break;
            case 4:
                townId = currentAreas.get(position).getRegionId();
                townName = currentAreas.get(position).getRegionName();
                Intent intent = new Intent();
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtId", districtId);
                intent.putExtra("districtName", districtName);
                intent.putExtra("townId", townId);
                intent.putExtra("townName", townName);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        // A childCount of "0" marks a leaf, so the pick ends with the levels recorded so far. For
        // example, starting at layer 1, tapping a province and then a leaf city returns that
        // province and city, with district and town left at "0".
        if ("0".equals(currentAreas.get(position).getChildCount())) {
            Intent intent = new Intent();
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
            intent.putExtra("districtId", districtId);
            intent.putExtra("districtName", districtName);
            intent.putExtra("townId", townId);
            intent.putExtra("townName", townName);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Otherwise move down one layer, with the tapped region as the parent, and fetch its
        // children.
        layer++;
        parentId = currentAreas.get(position).getRegionId();
        showState(LoadState.LOADING);
        loadAreaList();
    }


    // 系统返回键逐级返回
    @Override
    public void onBackPressed() {
        goBack();
    }

    // 处理返回事件
    private void goBack() {
        // The screen only finishes at the layer the caller started from. Deeper layers step back
        // one and reuse that layer's cached list, so no request is made.
        if (layer == getIntent().getIntExtra("layerId", 0)) {
            finish();
        } else {
            showState(LoadState.SUCCESS);
            currentAreas.clear();
            layer--;
            switch (layer) {
                case 0:
                    currentAreas.addAll(rootAreas);
                    break;
                case 1:
                    currentAreas.addAll(provinces);
                    break;
                case 2:
                    currentAreas.addAll(cities);
                    break;
                case 3:
                    currentAreas.addAll(districts);
                    break;
            }
            areaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenvirix.paotui.R.id.hh_tv_top_back:
                goBack();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissLoading();
        if (msg.what == 0) {
            // Cleared before branching, so a failed load also allows the next one.
            isLoading = false;
            if (100 == msg.arg1) {
                showState(LoadState.SUCCESS);
                // Shows the list cached for the current layer, which loadAreaList has just filled.
                currentAreas.clear();
                switch (layer) {
                    case 0:
                        currentAreas.addAll(rootAreas);
                        break;
                    case 1:
                        currentAreas.addAll(provinces);
                        break;
                    case 2:
                        currentAreas.addAll(cities);
                        break;
                    case 3:
                        currentAreas.addAll(districts);
                        break;
                    case 4:
                        currentAreas.addAll(towns);
                        break;
                }
                // The adapter is created on the first successful load and only notified
                // afterwards, since it already holds currentAreas.
                if (areaAdapter == null) {
                    areaAdapter = new AreaAdapter(getContext(), currentAreas);
                    areaListView.setAdapter(areaAdapter);
                } else {
                    areaAdapter.notifyDataSetChanged();
                }
            } else if (101 == msg.arg1) {
                // Code 101 means the parent has no regions to list, so the no-data state is shown.
                // Any other code shows the failed state.
                showState(LoadState.NODATA);
            } else {
                showState(LoadState.FAILED);
            }
        }
    }

}
