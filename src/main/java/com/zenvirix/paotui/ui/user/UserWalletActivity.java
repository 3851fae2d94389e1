/*
 * Shows the user's wallet balance and links to withdrawing, the withdrawal account list,
 * withdrawal records, recharging and the balance change log. refresh starts loadWalletInfo, which
 * fetches and parses the wallet data on a worker thread into walletInfo and posts what 0.
 * handleMessage then picks the success, no-data or failed state and writes the balance.
 * Withdrawing opens only once a pay password is bound; otherwise a dialog leads to setting one.
 * Every screen started for a result uses request 0 or 1, and a RESULT_OK from any of them loads
 * the wallet again.
 */
package com.zenvirix.paotui.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.setting.ui.SettingSetPayPwdActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.base.account.ui.AccountRechargeActivity;
import com.zenvirix.paotui.model2.WalletOverview;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 我的钱包
 */
public class UserWalletActivity extends BaseLoadingActivity implements View.OnClickListener {

    private TextView balanceView;
    private TextView withdrawalsView;
    private TextView withdrawalsAccountsView;

    private TextView withdrawalsListView;

    private TextView rechargeView;
    private TextView changeRecordView;
    /**
     * Written by the worker thread in loadWalletInfo and read on the main thread by
     * onBaseViewAttached, onClick and handleMessage. It stays null until the first load finishes,
     * so those readers assume a completed load.
     */
    private WalletOverview walletInfo;


    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.user_center_wallet);
        ((DefaultTopBar) getTopBarHolder().getTopBar()).updateLineHeight(0);
        return false;
    }

    @Override
    public void refresh() {
        loadWalletInfo();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_wallet_index, null);
        balanceView = findView(view, R.id.tv_user_wallet_index_balance);
        withdrawalsView = findView(view, R.id.tv_user_wallet_withdrawals);
        withdrawalsAccountsView = findView(view, R.id.tv_user_wallet_withdrawals_accounts);
        withdrawalsListView = findView(view, R.id.tv_user_wallet_withdrawals_list);
        rechargeView = findView(view, R.id.tv_user_wallet_addrecharge);
        changeRecordView = findView(view, R.id.tv_user_wallet_withdrawals_changere_cord);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // Reads walletInfo directly, so the wallet data must already be loaded when this runs.
        balanceView.setText(walletInfo.getUserFees());
    }

    @Override
    public void onLoadingHidden() {
        // Click listeners are attached only here, so the buttons do nothing while the loading view
        // is up.
        withdrawalsView.setOnClickListener(this);
        withdrawalsAccountsView.setOnClickListener(this);
        withdrawalsListView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        changeRecordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_wallet_withdrawals:
                // The withdrawal screen opens only when isBindPayPwd is "1"; any other value, a
                // missing one included, shows the set-password dialog.
                if ("1".equals(walletInfo.getIsBindPayPwd())) {
                    Intent intent = new Intent(getPageContext(), UserWalletWithdrawalsActivity.class);
                    // Withdraw, accounts and recharge share request code 1, and onActivityResult
                    // reloads the wallet for any of them on RESULT_OK.
                    startActivityForResult(intent, 1);
                } else {
                    showSetPayPwdDialog();
                }
                break;
            case R.id.tv_user_wallet_withdrawals_changere_cord:
                startActivity(new Intent(getPageContext(), UserAccountChangereCordActivity.class));
                break;
            case R.id.tv_user_wallet_withdrawals_list:
                startActivity(new Intent(getPageContext(), UserWithdrawalsListActivity.class));
                break;
            case R.id.tv_user_wallet_withdrawals_accounts:
                Intent accountsIntent = new Intent(getPageContext(), UserWalletAccountManageActivity.class);
                // "0" opens the account screen in edit mode, where tapping a row returns nothing.
                accountsIntent.putExtra("type", "0");
                startActivityForResult(accountsIntent, 1);
                break;
            case R.id.tv_user_wallet_addrecharge:
                Intent rechargeIntent = new Intent(getPageContext(), AccountRechargeActivity.class);
                // The balance string is passed on exactly as shown, under the "fees" key.
                rechargeIntent.putExtra("fees",walletInfo.getUserFees());
                startActivityForResult(rechargeIntent, 1);
                break;
        }
    }

    /**
     * 未设置支付密码时的提示对话框
     */
    private void showSetPayPwdDialog() {
        DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.fund_transfer_no_pay_pwd_hint),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        Intent intent = new Intent(getPageContext(), SettingSetPayPwdActivity.class);
                        // Request code 0: after a successful set, the reload re-reads
                        // isBindPayPwd, so the next tap can open withdrawing.
                        startActivityForResult(intent, 0);
                        dialog.dismiss();


                    }
                }, new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void loadWalletInfo() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.getUserField(userId);
                walletInfo = new WalletOverview(json).parse();
                // Parsing happens on the worker thread, and sendWhat(0) hands the finished
                // walletInfo to handleMessage.
                sendWhat(0);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    refresh();
                    break;
                case 1:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // Code 100 shows the page and the balance, 101 shows the no-data state, and any
                // other code shows the failed state.
                if (100 == walletInfo.getCode()) {
                    showState(LoadState.SUCCESS);
                    balanceView.setText(walletInfo.getUserFees());
                } else if (101 == walletInfo.getCode()) {
                    showState(LoadState.NODATA);
                } else {
                    showState(LoadState.FAILED);
                }
                break;
        }
    }
}
