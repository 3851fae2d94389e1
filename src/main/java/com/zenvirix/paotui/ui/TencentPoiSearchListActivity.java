/*
 * Lets the user pick an address and returns it to the caller through setResult. If the "type"
 * extra is not "0", it loads the user's saved addresses on a worker thread and shows them once
 * handler message 0 arrives. With type "0", it starts a place search for a single space instead.
 * Each edit of the search box starts a MapApi search on its own thread. Answers come back as
 * message 1 tagged with a search number, and only the answer matching searchCount is shown. The
 * saved list and the search list share the screen and are swapped by visibility.
 */
package com.zenvirix.paotui.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.PoiAddressAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.MapApi;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentPoiSearchListActivity extends BaseLoadingActivity {

    private EditText searchInput;
    private TextView locationText;
    private ListView oftenAddressListView;
    private ListView poiListView;
    private TextView oftenAddressLabel;
    private List<PoiAddress> oftenAddresses;
    private List<PoiAddress> searchResults;
    /** The number of the latest search; only its answer is shown. */
    private int searchCount;
    private String cityName = "";
    private String requestType = "";

    @Override
    public boolean initOnCreate() {
        // The city read here is sent with every search and shown in the location text.
        cityName = UserPrefs.getString(getContext(), "cityName");

        setTitleText(R.string.choose_address);
        return false;
    }

    @Override
    public void refresh() {
        // Read on each refresh. A missing extra is null, which is not "0", so it takes the
        // saved-address path.
        requestType = getIntent().getStringExtra("type");
        if (!"0".equals(requestType)) {
            loadOftenAddresses();
        } else {
            // The loading state is set to SUCCESS at once, without waiting for this search's
            // answer.
            searchPoi(" ");
            showState(LoadState.SUCCESS);
        }
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getContext(), R.layout.activity_tencent_poi, null);
        poiListView = findView(view, R.id.lv_poi_address);
        oftenAddressListView = findView(view, R.id.lv_often_address);
        locationText = findView(view, R.id.tv_location_address);
        searchInput = findView(view, R.id.et_search_address);
        oftenAddressLabel = findView(view, R.id.tv_often_address);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        locationText.setText(cityName);
        searchInput.setHint(getIntent().getStringExtra("search_hint"));
    }

    @Override
    public void onLoadingHidden() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty.
                String key = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    // The saved list is shown again when it holds an entry. Otherwise the search
                    // list is just hidden. An answer still on its way is not shown.
                    searchCount++;
                    if (oftenAddresses != null && oftenAddresses.size() > 0) {
                        showOftenAddresses();
                    } else {
                        poiListView.setVisibility(View.GONE);
                    }
                } else {
                    // Each edit starts its own search thread. None are cancelled; the list shows
                    // the answer of the latest one only.
                    searchPoi(key);
                }
            }
        });
        oftenAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The saved-address pick returns only the model. The search pick below also adds
                // lat, lon, address and addressDetail extras.
                data.putExtra("model", oftenAddresses.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("model", searchResults.get(position));
                data.putExtra("lat", searchResults.get(position).getLatitude());
                data.putExtra("lon", searchResults.get(position).getLongitude());
                data.putExtra("address", searchResults.get(position).getName());
                data.putExtra("addressDetail", searchResults.get(position).getAddress());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void showOftenAddresses() {
        oftenAddressListView.setVisibility(View.VISIBLE);
        oftenAddressLabel.setVisibility(View.VISIBLE);
        poiListView.setVisibility(View.GONE);
        // A new adapter is built over the current list on every call.
        PoiAddressAdapter adapter = new PoiAddressAdapter(getContext(), oftenAddresses);
        oftenAddressListView.setAdapter(adapter);
    }

    private void showSearchResults() {
        oftenAddressListView.setVisibility(View.GONE);
        poiListView.setVisibility(View.VISIBLE);
        oftenAddressLabel.setVisibility(View.GONE);
        PoiAddressAdapter adapter = new PoiAddressAdapter(getContext(), searchResults);
        poiListView.setAdapter(adapter);
    }

    private void loadOftenAddresses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = UserApi.addressList(UserPrefs.getUserId(getContext()));
                int code = JsonUtils.getResultCode(result);
                if (100 == code) {
                    // The list is replaced only on code 100. Otherwise it keeps its previous
                    // value, which is null before any load.
                    oftenAddresses = new PoiAddress(result).parseAddresses();
                }
                // The code rides in arg1, and handleMessage case 0 compares it with 100.
                MessageUtils.sendMessageWithWhat(getHandler(), 0, code, "");
            }
        }).start();
    }

    private void searchPoi(String keyword) {
        // Pre-increment, so the first search gets number 1. Example: typing "a" and then "ab"
        // starts searches 1 and 2. If 1's answer arrives after 2's, its arg1 of 1 does not equal
        // searchCount 2, and it is dropped. Clearing the box also increments, which drops any
        // answer still pending.
        final int search = ++searchCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MapApi.searchPlace(cityName, keyword);
                // Starting from an empty list means a failed search still sends message 1, and the
                // list shown becomes empty.
                List<PoiAddress> places = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            // An empty or missing "data" array, or a parse error, lists no places.
                            places = new PoiAddress().parseAddressArray(dataArray);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 1 is always sent, with the search's number in arg1 and its places.
                Message message = obtainMessage();
                message.what = 1;
                message.arg1 = search;
                message.obj = places;
                sendMessage(message);
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Both branches show SUCCESS. Only code 100 also shows the saved list, while any
                // other code changes neither list's visibility.
                if (100 == msg.arg1) {
                    showState(LoadState.SUCCESS);
                    showOftenAddresses();
                } else {
                    showState(LoadState.SUCCESS);
                }
                break;

            case 1:
                // an older search's answer that arrives after a newer one's is dropped
                if (msg.arg1 == searchCount) {
                    // The cast holds because searchPoi is the only sender of message 1, and it
                    // always puts a List of PoiAddress in obj.
                    searchResults = (List<PoiAddress>) msg.obj;
                    showSearchResults();
                }
                break;
        }
    }
}
