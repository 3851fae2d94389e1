/*
 * Lets the user withdraw part of the wallet balance to a chosen account after entering the pay
 * password. refresh runs loadWithdrawalInfo on a worker thread, which fills withdrawInfo with the
 * balance, fee rate, explanation and any default account. It then posts what 0, so handleMessage
 * shows the page or the failed state. onBaseViewAttached fills the views and preselects the
 * account, and the text watcher keeps the amount at or below the balance and shows the fee.
 * Submitting checks the amount and account and opens the password popup; on success
 * submitWithdrawal posts what 1, which returns RESULT_OK and closes the screen.
 */
package com.zenvirix.paotui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.module.setting.ui.SettingSetPayPwdActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.base.account.ui.PasswordInputPopup;
import com.zenvirix.paotui.model2.BankAccount;
import com.zenvirix.paotui.model2.WithdrawInfo;
import com.zenvirix.paotui.utils.DecimalInputFilter;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 我的钱包 提现
 */
public class UserWalletWithdrawalsActivity extends PasswordInputPopup implements TextWatcher {

    private TextView feesView;
    private TextView rateView;
    private ImageView accountTypeIcon;
    private TextView accountNameView;
    private TextView accountNumView;
    private LinearLayout chooseAccountLayout;
    private LinearLayout accountLayout;
    private TextView chooseAccountText;
    private EditText amountEdit;
    private TextView submitView;
    private TextView hintView;
    /**
     * Filled by the worker thread in loadWithdrawalInfo. onBaseViewAttached, the text watcher and
     * handleMessage read it on the main thread and need it loaded.
     */
    private WithdrawInfo withdrawInfo;
    /**
     * After onBaseViewAttached this holds the server's account, an empty placeholder, or the
     * account returned by the picker. Submit relies on its user account being non-empty.
     */
    private BankAccount selectedAccount;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.user_wallet_index_withdrawals);
        return false;
    }

    @Override
    public void refresh() {
        loadWithdrawalInfo();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_wallet_withdrawals, null);
        feesView = findView(view, R.id.tv_user_wallet_withdrawals_fees);
        rateView = findView(view, R.id.tv_wallet_withdrawals_rate);
        accountTypeIcon = findView(view, R.id.img_user_wallet_withdrawals_account_type);
        accountNameView = findView(view, R.id.tv_user_wallet_withdrawals_account_name);
        accountNumView = findView(view, R.id.tv_user_wallet_withdrawals_account_num);
        chooseAccountLayout = findView(view, R.id.ll_wallet_withdrawals_choose_account);
        accountLayout = findView(view, R.id.ll_wallet_withdrawals_account);
        chooseAccountText = findView(view, R.id.tv_user_wallet_withdrawals_choose_account);
        amountEdit = findView(view, R.id.et_wallet_withdrawals_amount);
        submitView = findView(view, R.id.tv_submit_withdrawals);
        hintView = findView(view, R.id.tv_withdrawals_hint);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        String feesTextFormat = getPageContext().getString(R.string.with_draw_max_money);
        String feesText = String.format(feesTextFormat, withdrawInfo.getUserFees());
        feesView.setText(feesText);
        InputFilter[] filters = new InputFilter[2];
        // The LengthFilter caps the text at 7 characters, decimal point included, so "9999.99"
        // just fits that cap.
        filters[0] = new DecimalInputFilter(7);
        //限制输入长度
        filters[1] = new InputFilter.LengthFilter(7);
        amountEdit.setFilters(filters);
        String rateTextFormat = getPageContext().getString(R.string.wallet_promote_money_rate2);
        // Rate string times 100 to two decimals, e.g. "0.006" shows "0.60%". A missing or
        // unparseable rate shows "0.00%".
        String rateText = String.format(rateTextFormat, NumberUtils.formatDecimal(NumberUtils.parseDoubleOrDefault(withdrawInfo.getRate(), 0) * 100, 2) + "%");
        rateView.setText(rateText);
        // An account is preselected only when the server says the user has one ("1") and sends it
        // with a non-empty account id; otherwise the choose prompt shows.
        if ("1".equals(withdrawInfo.getIsUserHaveAccount()) && withdrawInfo.getAccountInfo() != null &&
                !TextUtils.isEmpty(withdrawInfo.getAccountInfo().getUserAccountId())) {
            selectedAccount = withdrawInfo.getAccountInfo();
            showSelectedAccount();
        } else {
            chooseAccountText.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            //去选择账号后就可以提现了
            selectedAccount = new BankAccount();
        }
        hintView.setText(withdrawInfo.getExplainIntro());
    }

    @Override
    public void onLoadingHidden() {
        // Listeners go on only after loading, when withdrawInfo exists, since the watcher and
        // submit both read it.
        chooseAccountLayout.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void onPasswordComplete(String password, PopupWindow pw) {
        // The popup is dismissed before the request starts, and the typed password goes straight
        // to submitWithdrawal.
        pw.dismiss();
        submitWithdrawal(password);
    }

    @Override
    protected void onFindPassword() {
        Intent intent = new Intent(getPageContext(), SettingSetPayPwdActivity.class);
        startActivity(intent);
    }

    private void showPayPasswordInput() {
        KeyboardUtils.hideKeyboard(getPageContext(), amountEdit);
        // The popup opens 150 ms later through the handler, after the request to hide the
        // keyboard.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPasswordPopup();
            }
        }, 150);
    }

    private void showSelectedAccount() {
        accountLayout.setVisibility(View.VISIBLE);
        chooseAccountText.setVisibility(View.GONE);
        // Types "1", "2" and "3" select the withdrawals_alipay, withdrawals_wechat and
        // withdrawals_bank_card drawables; any other type leaves the icon as it was. The type must
        // not be null, since a switch on a null string throws.
        switch (selectedAccount.getAccountType()) {
            case "1":
                accountTypeIcon.setImageResource(R.drawable.withdrawals_alipay);
                break;
            case "2":
                accountTypeIcon.setImageResource(R.drawable.withdrawals_wechat);
                break;
            case "3":
                accountTypeIcon.setImageResource(R.drawable.withdrawals_bank_card);
                break;
        }
        accountNameView.setText(selectedAccount.getCardMaster());
        accountNumView.setText(selectedAccount.getFormattedUserAccount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_wallet_withdrawals_choose_account://选择账户
                Intent intent = new Intent(getPageContext(), UserWalletAccountManageActivity.class);
                intent.putExtra("type", "1");
                // "1" opens the account list in pick mode, and the chosen BankAccount comes back
                // under "accountmodel" with request 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_submit_withdrawals://提交
                // An amount that parses to 0, such as "0.00", or that falls back to the default 0,
                // is refused with the same toast.
                if (0 == NumberUtils.parseDoubleOrDefault(amountEdit.getText().toString().trim(), 0)) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.withdraw_count_not_0);
                    return;
                }
                // The empty placeholder set in onBaseViewAttached fails this check, so a user who
                // never picked an account is told to choose one.
                if (TextUtils.isEmpty(selectedAccount.getUserAccount())) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.with_draw_chose_account_type);
                    return;
                }
                //输入支付密码
                showPayPasswordInput();

                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountText = s.toString();
        // A leading zero is dropped only when the text has two or more characters and its value is
        // above 1. For example, "05" becomes "5", while "0.5" and "01" stay as typed, since 0.5
        // and 1 are not above 1.
        if (s.toString().length() > 1) {
            if (amountText.startsWith("0")) {
                if (NumberUtils.parseDoubleOrDefault(amountText, 0) > 1) {
                    s.replace(0, 1, "");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is removed while the text below may be rewritten, so setText does not
        // re-enter this method; it is added back at the end.
        amountEdit.removeTextChangedListener(this);
        double formalityFees;
        // An amount above the balance is replaced by the balance itself, with the cursor moved to
        // the end, and the fee is then worked out from the balance.
        if (NumberUtils.parseDoubleOrDefault(s.toString().trim(), 0) > NumberUtils.parseDoubleOrDefault(withdrawInfo.getUserFees(), 0)) {
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.wallet_promote_amount_less_fee);
            amountEdit.setText(withdrawInfo.getUserFees());
            amountEdit.setSelection(amountEdit.getText().toString().trim().length());
            formalityFees = NumberUtils.parseDoubleOrDefault(withdrawInfo.getUserFees(), 0)
                    * NumberUtils.parseDoubleOrDefault(withdrawInfo.getRate(), 0);
        } else {
            formalityFees = NumberUtils.parseDoubleOrDefault(s.toString().trim(), 0)
                    * NumberUtils.parseDoubleOrDefault(withdrawInfo.getRate(), 0);
        }
        //最低手续费为0.01
        if (formalityFees < 0.01 && formalityFees > 0) {
            rateView.setText(String.format(getString(R.string.formalities_fee), "0.01"));
        } else {
            rateView.setText(String.format(getString(R.string.formalities_fee), NumberUtils.formatDecimal(formalityFees, 2)));
        }
        amountEdit.addTextChangedListener(this);
    }

    private void loadWithdrawalInfo() {
        final String userId = UserPrefs.getUserId(getPageContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = UserApi.getAccountInfo(userId);
                // The parsed result is stored before posting, because handleMessage reads
                // withdrawInfo's code rather than the message arguments.
                withdrawInfo = new WithdrawInfo(json).parse();
                int code = withdrawInfo.getCode();
                String msg = withdrawInfo.getMsg();
                if (100 == code) {
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                    // what 0 then shows the failed state, whose tap loads again
                    MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
                }
            }
        }).start();
    }

    /**
     * 添加提现记录
     * @param pwd 支付密码
     */
    private void submitWithdrawal(final String pwd) {
        final String userId = UserPrefs.getUserId(getPageContext());
        LoadingDialogUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = UserApi.addWithdrawals(selectedAccount.getUserAccountId(),
                        userId, amountEdit.getText().toString().trim(), pwd);
                int code = JsonUtils.getResultCode(json);
                String msg = MessageUtils.getMsg(json);
                if (100 == code) {
                    // Success goes out as what 1, and other codes go through
                    // MessageUtils.sendMessage.
                    MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
                } else {
                    MessageUtils.sendMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    // A null result leaves the previous account and views unchanged.
                    if (data != null) {
                        selectedAccount = (BankAccount) data.getSerializableExtra("accountmodel");
                        showSelectedAccount();
                    }
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // The page state comes from withdrawInfo's own code. The failure path posts what 0
                // too, so a failed load also lands here.
                if (100 == withdrawInfo.getCode()) {
                    showState(LoadState.SUCCESS);
                } else {
                    showState(LoadState.FAILED);
                }
                break;
            case 100:
                // Only -1 shows the generic network error; any other failure shows the server text
                // from msg.obj.
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                }
                break;
            case 1://提现提交成功
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj + "");
                // RESULT_OK lets UserWalletActivity, which started this screen with request 1,
                // reload the balance.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
