/*
 * Adds a saved delivery address, or edits the one passed in as "model". onBaseViewAttached fills
 * the form and the place from that model. The place can be replaced by choosing a location on the
 * map page, and the default flag toggles locally. submitAddress checks the form on the main
 * thread, then calls add or edit on a worker thread. Success arrives as what 0 and closes the page
 * with RESULT_OK; other codes arrive as what 100 and only show a message.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ValidateUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.DeliveryAddress;
import com.zenvirix.paotui.model2.PoiAddress;
import com.zenvirix.paotui.ui.map.UserAddressSelectActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 添加或编辑常用地址; with the extra "model" (DeliveryAddress) it edits that address.
 */
public class UserAddressAddOrEditActivity extends BaseTemplateActivity implements View.OnClickListener {

    private EditText consigneeEdit, telEdit, detailEdit;
    private TextView placeView, defaultView, saveView;

    //编辑的地址，新增时为null
    private DeliveryAddress model;
    //地图上选择的位置
    private PoiAddress place;
    /**
     * Sent to the server as "1" or "0"; it starts false for a new address.
     */
    private boolean isDefault = false;

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_address_add_or_edit, null);
        consigneeEdit = findView(view, R.id.et_uae_consignee);
        telEdit = findView(view, R.id.et_uae_tel);
        placeView = findView(view, R.id.tv_uae_place);
        detailEdit = findView(view, R.id.et_uae_detail);
        defaultView = findView(view, R.id.tv_uae_default);
        saveView = findView(view, R.id.tv_uae_save);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        model = (DeliveryAddress) getIntent().getSerializableExtra("model");
        if (model == null) {
            setTitleText(R.string.ua_add_address);
            return;
        }
        setTitleText(R.string.ua_edit_address);
        // Rebuilding the place from the model lets an edit be saved without reopening the map, and
        // gives the map page the current location as its start.
        place = new PoiAddress();
        place.setName(model.getLocationAddress());
        place.setAddress(model.getAddressDetail());
        place.setLatitude(model.getLatitude());
        place.setLongitude(model.getLongitude());
        consigneeEdit.setText(model.getConsignee());
        telEdit.setText(model.getTelPhone());
        placeView.setText(model.getLocationAddress());
        detailEdit.setText(model.getAddressDetail());
        // Any value other than "1", including null, counts as not default.
        isDefault = "1".equals(model.getIsDefault());
        showDefault();
    }

    @Override
    public void onLoadingHidden() {
        placeView.setOnClickListener(this);
        defaultView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void showDefault() {
        // Only the right-hand drawable is set; passing 0 clears the other three.
        defaultView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isDefault ? R.drawable.radiobutton_selected_bg : R.drawable.address_default_no, 0);
    }

    /**
     * 提交地址，新增或编辑
     */
    private void submitAddress() {
        final String consignee = consigneeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.ua_contact_hint);
            return;
        }
        final String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.ua_tel_hint);
            return;
        }
        // The format check runs after the empty check, so each failure gets its own message.
        if (!ValidateUtils.isPhoneValid(tel)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.ua_tel_format_error);
            return;
        }
        // A place with no name counts as not chosen, even if it has coordinates.
        if (place == null || TextUtils.isEmpty(place.getName())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.uae_place_hint);
            return;
        }
        final String detail = detailEdit.getText().toString().trim();
        final String userId = UserPrefs.getUserId(getPageContext());
        final String defaultFlag = isDefault ? "1" : "0";
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.ua_saving);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json;
                // model was fixed when the page opened and chooses add or edit; edit also sends
                // the address id.
                if (model == null) {
                    json = UserApi.addAddress(userId, place.getName(), place.getLatitude(), place.getLongitude(),
                            defaultFlag, detail, tel, consignee);
                } else {
                    json = UserApi.editAddress(userId, place.getName(), place.getLatitude(), place.getLongitude(),
                            defaultFlag, detail, tel, consignee, model.getAddressId());
                }
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                // Success is sent as what 0 so that handleMessage can close the page; other codes
                // only toast.
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uae_place:
                // 在地图上选择位置
                Intent intent = new Intent(getPageContext(), UserAddressSelectActivity.class);
                intent.putExtra("title", getString(R.string.uae_place_title));
                // The current place is passed so the map can start from it; for a new address that
                // has not been placed yet, it is null.
                intent.putExtra("addressModel", place);
                intent.putExtra("isNeedContacts", false);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_uae_default:
                isDefault = !isDefault;
                showDefault();
                break;
            case R.id.tv_uae_save:
                submitAddress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            // 地图页返回位置名称(name)和输入的详细地址(address)
            place = (PoiAddress) data.getSerializableExtra("addressModel");
            placeView.setText(place.getName());
            // An empty address from the map keeps whatever the user has already typed in the
            // detail field.
            if (!TextUtils.isEmpty(place.getAddress())) {
                detailEdit.setText(place.getAddress());
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Closed for both outcomes, because every message ends the save request.
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            case 0:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            case 100:
                if (msg.arg1 == -1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
