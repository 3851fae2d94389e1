/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit, set as
 * default or delete one. Each network call runs on its own background thread and reports back
 * through the page handler. handleMessage switches on what: 0 ends the list load, 1 and 2 follow a
 * successful set-default or delete, and 100 shows a toast. Add, edit and row taps all open
 * UserAddressAddOrEditActivity with request code 3. A RESULT_OK return from it, like a set-default
 * or delete success, puts the page back into its loading state.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.AddressAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model2.DeliveryAddress;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址列表
 */
public class UserAddressListActivity extends BaseLoadingActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnItemButtonClickListener {

    /**
     * Holds the address rows, with the add button attached as a footer in onBaseViewAttached.
     */
    private ListView listView;

    /**
     * Lives in the list footer, not the main layout, and gets its click listener only in
     * onLoadingHidden.
     */
    private TextView addButton;

    //请求接口的数据
    private DeliveryAddress addressResult;

    //地址的集合
    private List<DeliveryAddress> addresses = new ArrayList<>();

    /**
     * The title text is set here; onBaseViewAttached does not set it again.
     */
    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.ua_manager);

        return false;
    }

    @Override
    public void refresh() {
        //加载地址
        loadAddresses();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_address_list, null);
        listView = findView(view, R.id.lv_user_address);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.include_addess_bottom, null);
        addButton = findView(footerView, R.id.tv_user_address_add);
        // On older Android versions a ListView accepts a footer only before its adapter is set, so
        // this call comes before bindAdapter.
        listView.addFooterView(footerView);

        bindAdapter();
    }

    private void bindAdapter() {
        // A new adapter is built over whatever list addresses points to now, since loadAddresses
        // replaces the field with a fresh list rather than filling the old one.
        listView.setAdapter(new AddressAdapter(getPageContext(), addresses, this));
    }

    @Override
    public void onLoadingHidden() {
        // Listeners are attached only when loading is hidden, so taps made during loading do not
        // reach this activity.
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取地址列表信息
     */
    private void loadAddresses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.addressList(UserPrefs.getUserId(getPageContext()));
                addressResult = new DeliveryAddress(json);
                // The rows on screen do not change until handleMessage calls bindAdapter with this
                // new list.
                addresses = addressResult.parseAddresses();
                // what 0 carries the parsed result code in arg1, which handleMessage case 0
                // checks.
                MessageUtils.sendMessageWithWhat(getHandler(),0, addressResult.getCode(), addressResult.getMessage());
            }
        }).start();
    }




    /**
     * 设置地址为默认地址
     *
     * @param uaId 地址ID
     */
    private void setDefaultAddress(final String uaId) {
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.setDefaultAddress(uaId);
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                // Only code 100 counts as success and is posted as what 1; any other code goes
                // through sendMessage instead.
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(),1, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * 删除地址
     *
     */
    private void deleteAddress(final DeliveryAddress addressModel) {
        //如果是默认地址，不能删除，提示地址
        if ("1".equals(addressModel.getIsDefault())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.account_default_not_del);
            return;
        }

        // The user id is read before the worker starts; the captured addressModel supplies the
        // address id.
        final String userId = UserPrefs.getUserId(getPageContext());
        LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.ua_deleting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.deleteAddress(userId, addressModel.getAddressId());
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(),2, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    private void confirmDelete(final DeliveryAddress addressModel) {
        DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.ua_sure_delete), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View which) {
                // deleteAddress still refuses a default address, so confirming on one only shows
                // the not-deletable toast.
                deleteAddress(addressModel);
                dialog.dismiss();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View which) {
                dialog.dismiss();
            }
        }, true);
    }

    @Override
    public void onButtonClick(int position, View view) {
        switch (view.getId()) {
            case R.id.tv_user_address_edit://编辑

                Intent intent = new Intent(getPageContext(), UserAddressAddOrEditActivity.class);
                // The row's DeliveryAddress goes under the key "model"; the add path in onClick
                // passes none.
                intent.putExtra("model", addresses.get(position));
                startActivityForResult(intent, 3);
                break;
            case R.id.cb_user_address_default:
            case R.id.tv_user_address_default://设置默认

                // Only a row whose isDefault is "0" triggers a request; tapping the current
                // default does nothing.
                if ("0".equals(addresses.get(position).getIsDefault())) {
                    setDefaultAddress(addresses.get(position).getAddressId());
                }
                break;
            case R.id.tv_user_address_del://删除
                confirmDelete(addresses.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // addButton is the only view registered with this listener here, so the editor opens with
        // no "model" extra, for a new address.
        startActivityForResult(new Intent(getPageContext(), UserAddressAddOrEditActivity.class), 3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getPageContext(), UserAddressAddOrEditActivity.class);
        intent.putExtra("model", addresses.get(position));
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 covers both add and edit; a canceled return leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == 3)
            showState(LoadState.LOADING);
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed first for every what, so the dialog from set-default or delete ends with its
        // reply.
        LoadingDialogUtils.getInstance().dismissLoading();
        switch (msg.what) {
            case 0://网络判断

                // On 100 the list is rebound. On -1 or 100001 the failed state is shown. Any other
                // code still shows success with whatever list was parsed, rebound as well.
                if (100 == msg.arg1) {
                    showState(LoadState.SUCCESS);
                    bindAdapter();
                } else if (-1 == msg.arg1 || 100001 == msg.arg1) {
                    showState(LoadState.FAILED);
                } else {
                    showState(LoadState.SUCCESS);
                    bindAdapter();
                }
                break;
            case 100:
                // arg1 -1 gets the generic network-error text; any other code shows the message
                // carried in obj.
                if (msg.arg1 == -1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
                }
                break;
            case 1:
            case 2:
                // Set-default and delete successes both show the server message and return the
                // page to the loading state.
                LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
                showState(LoadState.LOADING);
                break;

            default:
                break;
        }
    }
}
