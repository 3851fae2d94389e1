/*
 * Takes payment for an order whose amount, order number and options arrive in the intent's
 * "bundle" extra, by account balance (pay type "1"), Alipay ("2") or WeChat Pay ("3"). Account
 * data loads on a worker thread and comes back as message 0. submitPayment sends the payment on
 * another thread; success returns as message 1, and both messages are handled in handleMessage.
 * Balance payment opens showPayPasswordDialog and is submitted when payWithBalance receives the
 * code. Success or cancellation ends in finishPayment, which posts a sticky FlagHolder(true),
 * while leaving by the back arrow or back press posts FlagHolder(false).
 */
package com.zenvirix.paotui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.AppApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.base.BaseActivity;
import com.zenvirix.paotui.base.account.model.AccountInfo;
import com.zenvirix.paotui.base.account.model.WeChatPayInfo;
import com.zenvirix.paotui.base.account.ui.AccountRechargeActivity;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.ui.order.OrderDetailActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.AppInstallChecker;

import org.greenrobot.eventbus.EventBus;

/**
 * 付费
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private TextView amountText, payButton;
    private TextView balanceText;
    private CheckBox alipayCheckBox;
    private CheckBox wechatCheckBox;
    /**
     * Filled by loadAccountInfo on a worker thread. onBaseViewAttached, onClick and showBalance
     * read it without a null check, so a load must have finished before they run.
     */
    private AccountInfo accountInfo;
    /**
     * Set on the payment thread for WeChat (type "3") and read when message 1 reaches
     * handleMessage.
     */
    private WeChatPayInfo wechatPayInfo;
    /**
     * True when balance is the chosen method; onClick keeps it exclusive with the two check boxes.
     */
    private boolean useBalance;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.pay);
        return false;
    }

    @Override
    public void refresh() {
        loadAccountInfo();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getContext(), R.layout.activity_pay, null);
        amountText = findView(view, R.id.tv_pay_pay_amount);
        balanceText = findView(view, R.id.cb_pay_blance);
        alipayCheckBox = findView(view, R.id.cb_pay_type_alipay);
        wechatCheckBox = findView(view, R.id.cb_pay_type_wechat);
        payButton = findView(view, R.id.tv_pay_sure);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // money is the order total as a string; it is shown through the total_pay format as HTML.
        String money = bundle.getString("money");
        String moneyInfo = String.format(getString(R.string.total_pay), money);
        amountText.setText(Html.fromHtml(moneyInfo));
        // Registered here and unregistered in onDestroy.
        registerPayReceiver();

        double fees = NumberUtils.parseDoubleOrDefault(accountInfo.getUserFees(), 0.0);
        double totalFees = NumberUtils.parseDoubleOrDefault(money, 0.0);

        // Balance is preselected only when it is strictly greater than the total. For example, a
        // balance of 50.00 against 30.00 selects it, while 30.00 against 30.00 leaves nothing
        // selected. Unparsable values count as 0.0.
        if (fees > totalFees) {
            useBalance = true;
            balanceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_fees, 0, R.drawable.radiobutton_selected_bg, 0);
            alipayCheckBox.setChecked(false);
            wechatCheckBox.setChecked(false);
        } else {
            useBalance = false;
        }
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        topBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same sticky FlagHolder(false) as onBackPressed, while finishPayment
                // posts true.
                EventBus.getDefault().postSticky(new Payloads.FlagHolder(false));
                finish();
            }
        });
    }


    @Override
    public void onLoadingHidden() {
        // Listeners are attached here, not in createBaseView, so taps do nothing until the base
        // class calls this method.
        balanceText.setOnClickListener(this);
        alipayCheckBox.setOnClickListener(this);
        wechatCheckBox.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads account data on each return, for example after AccountRechargeActivity. The null
        // check skips resumes that come before any successful load.
        if (accountInfo != null) {
            loadAccountInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    @Override
    protected void payWithBalance(String payCode) {
        // "1" is the balance pay type; payCode is the code entered in the pay-password dialog.
        submitPayment("1", payCode);
    }

    @Override
    protected void onPayCancelled(String hint) {
        finishPayment();
    }

    @Override
    protected void onPaySuccess() {
        finishPayment();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_sure:
                // At least one method must be chosen before paying.
                if (!useBalance && !wechatCheckBox.isChecked() && !alipayCheckBox.isChecked()) {
                    LoadingDialogUtils.getInstance().showToast(getContext(), R.string.please_choose_pay_type);
                    return;
                }
                if (useBalance) {
                    Bundle shipmentBundle = getIntent().getBundleExtra("bundle");
                    double fees = NumberUtils.parseDoubleOrDefault(accountInfo.getUserFees(), 0.0);
                    double totalFees = NumberUtils.parseDoubleOrDefault(shipmentBundle.getString("money"), 0.0);
                    // The balance is checked again at pay time. Here an equal balance is allowed
                    // (30.00 against 30.00 passes), unlike the strictly-greater preselection in
                    // onBaseViewAttached.
                    if (fees < totalFees) {
                        LoadingDialogUtils.getInstance().showToast(getContext(), R.string.hint_choose_pay_type);
                        return;
                    }

                    // "1" marks a bound pay password, and showPayPasswordDialog is told which case
                    // applies.
                    boolean isBindPayPwd = "1".equals(accountInfo.getIsBindPayPwd());
                    showPayPasswordDialog(isBindPayPwd);
                } else if (wechatCheckBox.isChecked()) {
                    // Each third-party method is submitted only if its app is installed; otherwise
                    // a toast asks the user to install it first.
                    if (AppInstallChecker.isWeChatInstalled(getContext()))
                        submitPayment("3", "");
                    else
                        LoadingDialogUtils.getInstance().showToast(getContext(), R.string.please_install_first_wx);
                } else if (alipayCheckBox.isChecked()) {
                    if (AppInstallChecker.isAlipayInstalled(getContext()))
                        submitPayment("2", "");
                    else
                        LoadingDialogUtils.getInstance().showToast(getContext(), R.string.please_install_first_ali);
                } else {
                    Intent intent = new Intent(getContext(), AccountRechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cb_pay_blance:
                useBalance = true;
                balanceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_fees, 0, R.drawable.radiobutton_selected_bg, 0);
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                break;
            case R.id.cb_pay_type_alipay:
                useBalance = false;
                balanceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_fees, 0, R.drawable.base_check_no, 0);
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                break;
            case R.id.cb_pay_type_wechat:
                useBalance = false;
                balanceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_fees, 0, R.drawable.base_check_no, 0);
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10 returning RESULT_OK marks the pay password as bound locally without reloading
        // account data.
        if (RESULT_OK == resultCode && 10 == requestCode) {
            accountInfo.setIsBindPayPwd("1");
        }
    }

    private void loadAccountInfo() {
        final String userId = UserPrefs.getUserId(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AppApi.getUserField(userId);
                int resultCode = JsonUtils.getResultCode(json);
                // Message 0 is sent whatever the result, with the result code in arg1, so
                // handleMessage can choose the failed, success or no-data state. On failure
                // accountInfo keeps its previous value.
                if (100 == resultCode) {
                    accountInfo = new AccountInfo(json).parse();
                }
                Message msg = obtainMessage();
                msg.what = 0;
                msg.arg1 = resultCode;
                sendMessage(msg);
            }
        }).start();
    }

    private void showBalance() {
        String balanceLabel = getString(R.string.base_balance);
        String moneyInfo = String.format(getString(R.string.have_balance), accountInfo.getUserFees());
        SpannableStringBuilder calculation = new SpannableStringBuilder(moneyInfo);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_base_color));
        // The colour span starts at balanceLabel's length, so the text after the label gets the
        // colour; this assumes have_balance starts with the base_balance text. With a 9-character
        // label, characters from index 9 to the end are coloured.
        calculation.setSpan(span, balanceLabel.length(), moneyInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        balanceText.setText(calculation);
    }

    private void submitPayment(final String payType, final String payCode) {
        Bundle shipmentBundle = getIntent().getBundleExtra("bundle");
        final String orderSn = shipmentBundle.getString("order_sn");
        // mark defaults to 1 when the bundle lacks it and is sent as a string.
        final int mark = shipmentBundle.getInt("mark", 1);
        // The loading dialog stays up until handleMessage dismisses it for the next message that
        // arrives.
        LoadingDialogUtils.getInstance().showLoadingDialog(getContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = AppApi.hybridPayCashier(orderSn, mark + "", payType, payCode);
                int resultCode = JsonUtils.getResultCode(json);
                String msg = JsonUtils.optStringField(json, "msg");
                if (resultCode == 100) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hint", msg);
                    bundle.putString("pay_type", payType);
                    // For Alipay the decoded alipay_result text goes into the bundle. For WeChat
                    // the parsed data is kept in wechatPayInfo instead, and handleMessage reads it
                    // from there.
                    if ("2".equals(payType))
                        bundle.putString("alipyInfo", JsonUtils.getDecodedField(json, "result", "alipay_result"));
                    else if ("3".equals(payType)) {
                        wechatPayInfo = new WeChatPayInfo(json).parse();
                    }
                    Message message = obtainMessage();
                    message.what = 1;
                    message.obj = bundle;
                    sendMessage(message);
                } else {
                    MessageUtils.sendMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed before any other handling, so the loading dialog from submitPayment closes
        // whichever message comes back.
        LoadingDialogUtils.getInstance().dismissLoadingDialog();
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    // arg1 is the account-load result code: -1 shows the failed state, 100 shows
                    // success and the balance, and any other code shows no data.
                    case -1:
                        showState(LoadState.FAILED);
                        break;
                    case 100:
                        showState(LoadState.SUCCESS);
                        showBalance();
                        break;
                    default:
                        showState(LoadState.NODATA);
                        break;
                }
                break;
            case 100:
                // arg1 of -1 gets the generic network-error text instead of the message carried in
                // obj.
                if (msg.arg1 != -1) {
                    LoadingDialogUtils.getInstance().showToast(getContext(), (String) msg.obj);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getContext(), R.string.hh_net_error);
                }
                break;
            case 1:
                Bundle bundle = (Bundle) msg.obj;
                String payType = bundle.getString("pay_type");
                // Types "2" and "3" hand off to the payment SDK. Any other type, such as balance
                // "1", has no further step, so the server hint is shown and the payment finishes
                // here.
                if ("2".equals(payType)) {
                    String alipyInfo = bundle.getString("alipyInfo");
                    startAlipay(alipyInfo);
                } else if ("3".equals(payType)) {
                    startWeChatPay(wechatPayInfo);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getContext(), bundle.getString("hint"));
                    finishPayment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts sticky false before the default back handling closes the activity.
        Payloads.FlagHolder flagHolder = new Payloads.FlagHolder(false);
        EventBus.getDefault().postSticky(flagHolder);
        super.onBackPressed();
    }

    private void finishPayment() {
        // Sticky, so a subscriber that registers after this activity closes still receives true.
        Payloads.FlagHolder flagHolder = new Payloads.FlagHolder(true);
        EventBus.getDefault().postSticky(flagHolder);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With isJumpOrderDetail set, OrderDetailActivity opens with orderId; otherwise RESULT_OK
        // goes back to the caller. Both paths then finish this activity.
        if (bundle.getBoolean("isJumpOrderDetail", false)) {
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("orderId", bundle.getString("orderId"));
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
