/*
 * Shows a form for one delivery address and sends it to the server, either as a new address or as
 * an edit of an existing one, depending on the boolean "isEdit" extra. In edit mode refresh()
 * fetches the address on a worker thread, stores it in model and posts a what-3 message;
 * handleMessage then fills the form through showAddress(). The area field is filled by
 * UserAreaListActivity, started with request code 1, whose ids come back through onActivityResult.
 * Save validates the fields and starts a background request; when the server answers code 100, the
 * handler finishes the screen with RESULT_OK.
 */
package com.zenvirix.module.address.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ValidateUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.address.AddressApi;
import com.zenvirix.module.address.model.Address;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 添加用户地址
 */
public class UserAddressAddActivity extends BaseLoadingActivity implements View.OnClickListener {
    private EditText contactEdit,telEdit,detailEdit;
    private TextView areaView, defaultView, saveView;

    /**
     * Region ids from the last area pick or from the loaded address. cityId must be non-empty
     * before a save; districtId may be empty.
     */
    private String provinceId, cityId, districtId;
    private Address model;
    /**
     * Toggled by the default row and sent with both the add and the edit request. In edit mode it
     * starts from the loaded address.
     */
    private boolean isDefault = false;

    @Override
    public boolean initOnCreate() {
        // Edit mode only sets the title and leaves the loading state to refresh(), which fetches
        // the stored address. Add mode has nothing to load, so the empty form is shown at once.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            setTitleText(R.string.ua_edit_address);
            return false;
        } else {
            setTitleText(R.string.ua_add_address);
            showState(LoadState.SUCCESS);
            return true;
        }
    }

    @Override
    public void refresh() {
        loadAddressDetail();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getContext(), R.layout.address_activity_user_add, null);
        contactEdit = findView(view, R.id.et_uaa_contact);
        telEdit = findView(view, R.id.et_uaa_tel);
        areaView = findView(view, R.id.tv_uaa_area);
        detailEdit = findView(view, R.id.et_uaa_details_address);
        defaultView = findView(view, R.id.tv_uaa_default);

        saveView = findView(view, R.id.tv_uaa_save);
        return view;
    }

    @Override
    public void onBaseViewAttached() {

    }

    @Override
    public void onLoadingHidden() {
        // Listeners are attached here rather than in createBaseView, so area, default and save
        // taps are only handled once the base class hides its loading view.
        areaView.setOnClickListener(this);
        defaultView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void loadAddressDetail() {
        // Reads the address id under the same extra key that UserAddressListActivity uses when it
        // opens this screen for editing.
        String addressId = getIntent().getStringExtra("");
        // The request runs on a worker thread, and the result comes back as a message, so views
        // are only touched in handleMessage.
        new Thread(() -> requestAddressDetail(addressId)).start();
    }

    // 获取地址详情网络请求
    private void requestAddressDetail(String addressId) {
        // Runs on the worker thread. model is written before the message is sent, so showAddress()
        // only reads it after parsing has finished. arg1 carries the result code that
        // handleMessage branches on: 100 is data, 101 is no data, and anything else is a failure.
        String json = AddressApi.getAddressDetail(addressId);
        model = new Address(json).parseDetail();
        Message msg = obtainMessage();
        msg.what = 3;
        msg.arg1 = model.getResultCode();
        sendMessage(msg);
    }

    private void showAddress() {
        contactEdit.setText(model.getConsignee());
        telEdit.setText(model.getTelPhone());
        // Names are joined with no separator: province A, city B and district C show as "ABC".
        // onActivityResult uses the same format.
        areaView.setText(model.getProvinceName() + model.getCityName() + model.getDistrictName());
        detailEdit.setText(model.getAddressDetail());

        // The ids are kept so that saving an edit without picking the area again sends the stored
        // region.
        provinceId = model.getProvinceId();
        cityId = model.getCityId();
        districtId = model.getDistrictId();

        // Only the string "1" counts as default; any other value, including null, leaves it off.
        // The drawable is set to match.
        isDefault = "1".equals(model.getIsDefault());
        defaultView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isDefault ? R.drawable.radiobutton_selected_bg : R.drawable.address_default_no, 0);
    }

    /**
     * 提交编辑
     */
    private void submitEdit() {
        String addressId = getIntent().getStringExtra("");
        String user_id = UserPrefs.getUserId(getContext());
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_contact_hint);
            return;
        }
        String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_tel_hint);
            return;
        }
        // Edit mode checks only the length. A 10-character number such as 1380013800 is rejected,
        // while any 11 or more characters pass. New addresses use ValidateUtils.isPhoneValid
        // instead.
        if (tel.length() < 11) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_tel_format_error);
            return;
        }
        // An area must have been picked or loaded, and cityId is the field that stands for that
        // check.
        if (TextUtils.isEmpty(cityId)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_area_hint);
            return;
        }
        // A null or empty district becomes an empty string, so the request always receives a
        // string and areas without a district still pass.
        if (TextUtils.isEmpty(districtId)) {
            districtId = "";
        }
        String detail = detailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_details_address_hint);
            return;
        }
        // The loading dialog stays up until handleMessage dismisses it on the reply.
        LoadingDialogUtils.getInstance().showLoading(getContext(), R.string.ua_editting);
        // Text is read here, on the thread that owns the views, and passed in. The worker reads
        // the region ids and isDefault directly from the fields.
        new Thread(() -> requestUpdateAddress(addressId, user_id, contact, tel, detail)).start();
    }

    /**
     * 地址编辑网络请求
     */
    private void requestUpdateAddress(String addressId, String user_id, String contact, String tel, String detail) {
        // Code 100 is success and is posted as what 2 with the server message in obj. Any other
        // code is handed to MessageUtils.sendMessage together with the same message text.
        String json = AddressApi.editAddress(addressId, user_id, contact, tel, provinceId, cityId, districtId, detail, isDefault);
        int code = JsonUtils.getResultCode(json);
        String msg = MessageUtils.getMsg(json);
        if (code == 100) {
            Message message = obtainMessage();
            message.what = 2;
            message.obj = msg;
            sendMessage(message);
        } else {
            MessageUtils.sendMessage(getHandler(), code, msg);
        }

    }

    /**
     * 提交地址
     */
    private void submitNewAddress() {
        String user_id = UserPrefs.getUserId(getContext());
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_contact_hint);
            return;
        }
        String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_tel_hint);
            return;
        }
        // New addresses are checked with ValidateUtils.isPhoneValid rather than the length rule
        // used in submitEdit.
        if (!ValidateUtils.isPhoneValid(tel)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_tel_format_error);
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_area_hint);
            return;
        }
        if (TextUtils.isEmpty(districtId)) {
            districtId = "";
        }

        String detail = detailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            LoadingDialogUtils.getInstance().showToast(getContext(), R.string.ua_details_address_hint);
            return;
        }
        LoadingDialogUtils.getInstance().showLoading(getContext(), R.string.ua_saving);
        new Thread(() -> requestAddAddress(user_id, contact, tel, detail)).start();
    }

    /**
     * 添加地址网络请求，得到数据返回给主线程
     */
    private void requestAddAddress(String user_id, String contact, String tel, String detail) {
        // Same flow as requestUpdateAddress, but success posts what 0. The argument order differs
        // from editAddress: detail and isDefault come before the region ids.
        String json = AddressApi.addAddress(user_id, contact, tel, detail, isDefault,
                provinceId, cityId, districtId);
        int code = JsonUtils.getResultCode(json);
        String msg = MessageUtils.getMsg(json);
        if (code == 100) {
            Message message = obtainMessage();
            message.what = 0;
            message.obj = msg;
            sendMessage(message);
        } else {
            MessageUtils.sendMessage(getHandler(), code, msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is used, matching the area row in onClick. A cancelled pick leaves
        // the previous ids and text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // UserAreaListActivity returns "0" ids and empty names for levels the user did
                    // not reach, so these can be "0" rather than null.
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    districtId = data.getStringExtra("districtId");
                    String provinceName = data.getStringExtra("provinceName");
                    String cityName = data.getStringExtra("cityName");
                    String districtName = data.getStringExtra("districtName");
                    areaView.setText(provinceName + cityName + districtName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uaa_area:
                Intent intent = new Intent(getContext(), UserAreaListActivity.class);
                // The picker starts at layer 1 under parent "1", so the first list it shows is the
                // one it stores as provinces.
                intent.putExtra("layerId", 1);
                intent.putExtra("pid", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_uaa_default:
                // Flipping this only changes local state and the icon. The value reaches the
                // server when the address is saved.
                isDefault = !isDefault;
                defaultView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isDefault ? R.drawable.radiobutton_selected_bg : R.drawable.address_default_no, 0);
                break;
            case R.id.tv_uaa_save:
                if (getIntent().getBooleanExtra("isEdit", false)) {
                    submitEdit();
                } else {
                    submitNewAddress();
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message dismisses the loading dialog first, including the detail load, which never
        // showed one.
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            // Both save paths (what 0 for add, what 2 for edit) show the server message and finish
            // with RESULT_OK, which UserAddressListActivity's onActivityResult reacts to.
            case 0:
                LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                // Result of the detail load: only 100 fills the form. 101 shows the no-data state
                // and other codes show the failed state.
                switch (msg.arg1) {
                    case 100:
                        showState(LoadState.SUCCESS);
                        showAddress();
                        break;
                    case 101:
                        showState(LoadState.NODATA);
                        break;
                    default:
                        showState(LoadState.FAILED);
                        break;
                }
                break;
            case 100:
                // An arg1 of -1 selects the generic network-error text; otherwise the message in
                // obj is shown.
                if (msg.arg1 != -1) {
                    LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getContext(), R.string.hh_net_error);
                }
                break;
        }
    }
}
