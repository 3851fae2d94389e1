/*
 * Lists the user's withdrawal accounts page by page and works in two modes set by the "type"
 * extra. With "1", a tapped row is returned to the caller as a BankAccount and the screen closes;
 * otherwise rows are only edited. Row buttons call onButtonClick, which either makes an account
 * the default or asks to delete it. Both requests run on a worker thread and post a result code
 * and message to the handler. handleMessage turns those into toasts and, on success, reloads the
 * list with onRefresh.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.WithdrawAccountAdapter;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.base.account.ui.AccountAddActivity;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model2.BankAccount;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 钱包账户管理
 */
public class UserWalletAccountManageActivity extends RefreshListActivity<BankAccount> implements OnItemButtonClickListener {

    /**
     * Mode flag from the "type" extra: "1" means pick an account and return it, and any other
     * value, null included, means edit mode. The adapter receives it as well.
     */
    private String accountType;

    @Override
    protected void initTitle() {
        //0：编辑，1：选择
        accountType = getIntent().getStringExtra("type");
        if ("1".equals(accountType)) {
            setTitleText(R.string.choose_account);
        } else {
            setTitleText(R.string.account_edit);
        }
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        topBar.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_wallet_account_add, 0, 0, 0);
        // The top bar's more button opens AccountAddActivity with request code 0, and
        // onActivityResult handles its success.
        topBar.getMoreLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageContext(), AccountAddActivity.class);
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    public void onBaseViewAttached() {
        super.onBaseViewAttached();
        getListView().setBackgroundColor(getPageContext().getResources().getColor(R.color.background));
        getListView().setDividerHeight(DensityUtils.dip2px(getPageContext(), 5.0F));
    }

    @Override
    protected List loadPage(int page) {
        String json = UserApi.accountList(UserPrefs.getUserId(getPageContext()), page);
        // Each page is requested for the stored user id, and the returned JSON text is parsed into
        // BankAccount rows.
        return new BankAccount(json).parseList();
    }

    @Override
    protected BaseAdapter createAdapter(List list) {
        // Passing this as the listener is what routes each row's default and delete buttons to
        // onButtonClick. accountType is handed on too.
        return new WithdrawAccountAdapter(getPageContext(), list, accountType, this);
    }

    @Override
    protected void onItemClicked(int position) {
        // In edit mode a row tap does nothing; only the row buttons act.
        if ("1".equals(accountType)) {
            Intent intent = new Intent();
            // The caller reads this back with getSerializableExtra("accountmodel"), so the key
            // must stay in step with UserWalletWithdrawalsActivity.
            intent.putExtra("accountmodel", getItems().get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add (request 0) matters here; showing the LOADING state puts the list
        // back into its loading view.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    showState(LoadState.LOADING);
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(int position, View view) {
        switch (view.getId()) {
            case R.id.tv_user_wallet_default:
                // A tap on an account already marked "1" as default sends no request; only "0"
                // rows are switched.
                if ("0".equals(getItems().get(position).getIsDefault())) {
                    setDefaultAccount(getItems().get(position).getUserAccountId());
                }
                break;
            case R.id.tv_user_wallet_account_del:
                showDeleteDialog(getItems().get(position));
                break;
        }
    }


    private void showDeleteDialog(final BankAccount account) {
        DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.account_is_del), new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {

                removeAccount(account);
                dialog.dismiss();
            }
        }, new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    private void removeAccount(final BankAccount account) {
        // The default account is refused locally before any request, so the server is never asked
        // to delete it.
        if ("1".equals(account.getIsDefault())) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.account_default_not_del);
            return;
        }
        final String userId = UserPrefs.getUserId(getPageContext());
        LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.ua_deleting);
        // The delete call runs off the main thread, and its outcome reaches the UI only through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.deleteAccount(userId, account.getUserAccountId());
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                // Code 100 is success and goes out as what 0 with the server message. Any other
                // code is passed on through MessageUtils.sendMessage.
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    private void setDefaultAccount(final String accountId) {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = UserApi.setDefaultAccount(userId, accountId);
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                if (100 == code) {
                    // Success is sent as what 1, which handleMessage treats like a delete success
                    // and reloads.
                    MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Any progress dialog is closed first, and the base class sees the message before the
        // cases below.
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj + "");
                // Reloading after a delete (what 0) or a default change (what 1) keeps rows and
                // default markers in step with the server.
                onRefresh();
                break;
            case 1:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj + "");
                onRefresh();
                break;

            case 100:
                // Codes -1 and 100001 show the generic network error string; other failures show
                // the server message from msg.obj.
                if (-1 == msg.arg1 || 100001 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;
        }
    }

}
