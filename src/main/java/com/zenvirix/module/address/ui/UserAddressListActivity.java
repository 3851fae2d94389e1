/*
 * Lists the signed-in user's addresses by supplying loadPage and createAdapter to
 * RefreshListActivity, with rows drawn by AddressListAdapter. Row buttons let the user set a
 * default, open UserAddressAddActivity in edit mode, or delete after a confirm dialog. The top-bar
 * add button opens the same screen in add mode. Network calls run on plain threads and report back
 * through messages that handleMessage turns into toasts and reloads. When the screen is started
 * with the "isChooseAddress" extra, tapping a row returns that address to the caller.
 */
package com.zenvirix.module.address.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.module.address.AddressApi;
import com.zenvirix.module.address.adapter.AddressListAdapter;
import com.zenvirix.module.address.model.Address;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 地址列表页
 */
public class UserAddressListActivity extends RefreshListActivity<Address> implements View.OnClickListener, OnItemButtonClickListener {

    @Override
    protected void initTitle() {
        setTitleText(R.string.user_address);
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        topBar.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_white, 0, 0, 0);
        // The listener is set on the whole more layout, and onClick matches its id,
        // hh_ll_top_more.
        topBar.getMoreLayout().setOnClickListener(this);
    }

    @Override
    public void onBaseViewAttached() {
        super.onBaseViewAttached();
        getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
    }

    @Override
    protected List<Address> loadPage(int page) {
        // The page number is not sent: every call fetches the user's full list in one request.
        String json = AddressApi.getUserAddressList(UserPrefs.getUserId(getContext()));
        Address data = new Address(json);
        return data.parseList();
    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected BaseAdapter createAdapter(List<Address> list) {
        return new AddressListAdapter(getContext(), list, false);
    }

    private void showDeleteConfirm(final int position) {
        // Deletion only starts from the positive button. Both buttons dismiss the dialog first.
        DialogUtils.showConfirmDialog(getContext(), getContext().getString(R.string.ua_sure_delete),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        deleteAddress(position);
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void deleteAddress(final int position) {
        LoadingDialogUtils.getInstance().showLoading(getContext(), R.string.ua_deleting, false);
        final String userId = UserPrefs.getUserId(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The item's id is looked up inside the worker from the current list by position.
                // Success posts what 2 with the position in arg2 and the server message in obj.
                String json = AddressApi.deleteAddress(userId,
                        getItems().get(position).getAddressId());
                int code = JsonUtils.getResultCode(json);
                String message = MessageUtils.getMsg(json);
                if (code == 100) {
                    Message msg = obtainMessage();
                    msg.what = 2;
                    msg.arg2 = position;
                    msg.obj = message;
                    sendMessage(msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, message);
                }
            }
        }).start();
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(final int position) {
        final String userId = UserPrefs.getUserId(getContext());
        final String addressId = getItems().get(position).getAddressId();
        LoadingDialogUtils.getInstance().showLoading(getContext(), R.string.ua_setting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user and address ids were captured before the thread started. Success posts
                // what 3, and other codes go to MessageUtils.sendMessage.
                String json = AddressApi.setDefaultAddress(userId, addressId);
                int code = JsonUtils.getResultCode(json);
                String message = MessageUtils.getMsg(json);
                if (code == 100) {
                    Message msg = obtainMessage();
                    msg.what = 3;
                    msg.arg2 = position;
                    msg.obj = message;
                    sendMessage(msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, message);
                }
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 0 is the add screen and request 1 the edit screen. Either one returning
                // RESULT_OK puts the list back into its loading state.
                case 0:
                case 1:
                    showState(LoadState.LOADING);
                    break;
            }
        }
    }


    @Override
    protected void onItemClicked(int position) {
        // A row tap only does something in choose mode: the Address is returned under the "model"
        // key with RESULT_OK, and the screen closes.
        if (getIntent().getBooleanExtra("isChooseAddress", false)) {
            Intent intent = new Intent();
            intent.putExtra("model", getItems().get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onButtonClick(int position, View v) {
        switch (v.getId()) {
            case R.id.tv_iuam_default:
                // Tapping default on an address that is already marked "1" sends no request.
                if (!"1".equals(getItems().get(position).getIsDefault())) {
                    setDefaultAddress(position);
                }
                break;
            case R.id.tv_address_edit:
                Intent intent = new Intent(getContext(), UserAddressAddActivity.class);
                intent.putExtra("isEdit", true);
                // The address id goes under the same extra key that UserAddressAddActivity reads
                // back in edit mode.
                intent.putExtra("", getItems().get(position).getAddressId());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_address_del:
                showDeleteConfirm(position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                Intent intent = new Intent(getContext(), UserAddressAddActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // super sees each message first, so the base list class can handle its own codes. After
        // that, the loading dialog is dismissed for every message.
        super.handleMessage(msg);
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            case 2:
                LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                // After a delete the list goes back to page 1 and the loading state, so it is
                // fetched again from the start.
                setPage(1);
                showState(LoadState.LOADING);
                break;
            case 3:
                LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                // Setting a default reloads through onRefresh, so every row shows the new default
                // flag.
                onRefresh();
                break;
            case 100:
                // An arg1 of -1 selects the generic network-error text; otherwise the server
                // message in obj is shown.
                if (msg.arg1 != -1) {
                    LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getContext(), R.string.hh_net_error);
                }
                break;
        }
    }

}
