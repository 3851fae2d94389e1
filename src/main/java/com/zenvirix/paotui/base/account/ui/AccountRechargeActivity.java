/*
 * Lets the user top up the account by Alipay or WeChat Pay. The screen formats the "fees" extra
 * into a text, limits the amount field, and on confirm checks the amount and that the chosen
 * payment app is installed. It then calls AccountApi.addRecharge on a worker thread. The worker
 * stores the server message, the Alipay result string or the parsed WeChatPayInfo in fields and
 * posts message 0 with the response code, and handleMessage reads those fields to start the
 * matching payment. Either payment callback, or RESULT_OK from request 0, closes the screen with
 * RESULT_OK.
 */
package com.zenvirix.paotui.base.account.ui;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.base.BaseActivity;
import com.zenvirix.paotui.base.account.AccountApi;
import com.zenvirix.paotui.base.account.model.WeChatPayInfo;
import com.zenvirix.paotui.utils.DecimalInputFilter;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.AppInstallChecker;

public class AccountRechargeActivity extends BaseActivity {

    private TextView feesView;
    private EditText amountEdit;
    private RadioGroup payTypeGroup;
    private RadioButton wechatPayRadio, alipayRadio;
    private TextView sureButton;
    private String fees;
    /**
     * "1" means Alipay and "2" means WeChat. It is set in submitRecharge before the worker starts
     * and read again in the worker and in handleMessage.
     */
    private String payType = "";
    /**
     * alipayResult, wechatInfo and resultMessage are written by the request thread and read only
     * after its message reaches handleMessage.
     */
    private String alipayResult;
    private WeChatPayInfo wechatInfo;
    private String resultMessage;

    @Override
    public boolean initOnCreate() {
        showState(LoadState.SUCCESS);
        return true;
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_recharge, null);
        amountEdit = findView(view, R.id.et_recharge_amount);
        feesView = findView(view, R.id.tv_recharge_fees);
        payTypeGroup = findView(view, R.id.rg_recharge);
        wechatPayRadio = findView(view, R.id.rb_recharge_wechat_pay);
        alipayRadio = findView(view, R.id.rb_recharge_alipay_pay);
        sureButton = findView(view, R.id.tv_recharge_sure);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        setTitleText(R.string.account_recharge);
        fees = getIntent().getStringExtra("fees");
        feesView.setText(String.format(getPageContext().getResources().getString(R.string.recharge_free_money), fees));

        // This call is paired with unregisterPayReceiver in onDestroy.
        registerPayReceiver();
        // 限制充值金额的输入格式与长度
        InputFilter lengthfilter = new InputFilter.LengthFilter(7);
        InputFilter decimalFilter = new DecimalInputFilter(7);
        // Filters run in array order, so DecimalInputFilter sees each edit before the 7-character
        // length cap.
        InputFilter[] filters = {decimalFilter, lengthfilter};
        amountEdit.setFilters(filters);
    }

    @Override
    public void onLoadingHidden() {
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRecharge();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    /**
     * 提交充值
     */
    private void submitRecharge() {
        final String userId = UserPrefs.getUserId(getPageContext());
        final String amount = amountEdit.getText().toString().trim();
        // Both branches reject an empty amount and one that parses to 0 or less, with 0.0 as the
        // fallback given to parseFloatOrDefault. They differ only in the payType they set.
        if (alipayRadio.isChecked()) {
            payType = "1";
            if (TextUtils.isEmpty(amount)) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.recharge_hint);
                return;
            }
            if (NumberUtils.parseFloatOrDefault(amount, 0.0F) <= 0) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.recharge_is_zero);
                return;
            }
        } else if (wechatPayRadio.isChecked()) {
            payType = "2";
            if (TextUtils.isEmpty(amount)) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.recharge_hint);
                return;
            }
            if (NumberUtils.parseFloatOrDefault(amount, 0.0F) <= 0) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.recharge_is_zero);
                return;
            }
        }
        // The matching payment app must be installed before any request reaches the server.
        if ("1".equals(payType)) {
            if (!AppInstallChecker.isAlipayInstalled(getPageContext())) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang);
                return;
            }
        } else if ("2".equals(payType)) {
            if (!AppInstallChecker.isWeChatInstalled(getPageContext())) {
                LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang_wechat);
                return;
            }
        }
        // The network call runs off the UI thread. userId and amount are captured as final locals,
        // while payType is read from the field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AccountApi.addRecharge(userId, amount, payType);
                int code = JsonUtils.getResultCode(result);
                // -1 is the code handleMessage shows as a network error, so no message is taken
                // from it; any other code stores the server message for the default toast.
                if (code != -1) {
                    resultMessage = MessageUtils.getMsg(result);
                }
                if (code == 100) {
                    if ("1".equals(payType)) {
                        alipayResult = JsonUtils.getDecodedField(result, "result", "alipay_result");
                    } else if ("2".equals(payType)) {
                        // wechatInfo is null here if the body is not valid JSON, since parse
                        // returns null in that case.
                        wechatInfo = new WeChatPayInfo(result).parse();
                    }
                }
                // Only the code travels in arg1; handleMessage picks up the payload from the
                // fields set above.
                Message msg = getHandler().obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendMessage(msg);
            }
        }).start();


    }

    /**
     * 支付宝支付结果
     */
    @Override
    protected void onAlipayCallBack(String resultStatus) {
        // The status string is not examined: any call to this callback ends the page with
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 微信支付结果
     */
    @Override
    protected void onWXPayCallBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is passed on, and the caller then also receives
        // RESULT_OK.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPayFailed(String result) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100:
                        // payType still holds the value set in submitRecharge, which decides which
                        // payload field the worker filled.
                        switch (payType) {
                            case "1":
                                startAlipay(alipayResult);
                                break;
                            case "2":
                                startWeChatPay(wechatInfo);
                                break;
                        }
                        break;
                    case -1:
                        LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogUtils.getInstance().showToastMessage(getPageContext(), resultMessage);
                        break;
                }
                break;

            default:
                break;
        }
    }
}
