/*
 * Registers a new account from a phone number, a verification code and a password, and requires
 * the agreement box to be ticked first. The form is checked on the UI thread, LoginApi.register
 * runs on a background thread, and the outcome returns through the handler. On success the
 * activity finishes with RESULT_OK and puts the phone under "loginName". LoginActivity reads that
 * extra under request code 10 to prefill its form.
 */
package com.zenvirix.paotui.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.VerifyCodeSender;

/**
 * 功能：用户注册
 */
public class RegisterActivity extends BaseTemplateActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private TextView tvGetCode;
	private EditText etPassword;
	private LinearLayout llAgreement;
	private ImageView ivAgreement;
	private TextView tvAgreement;
	private TextView tvPrivacyAgreement;
	private TextView tvSure;
	private TextView tvToLogin;

	// 是否同意协议，"1" 表示同意
	private String agreeFlag;

	@Override
	public View createBaseView() {
		setTitleText(R.string.register);
		View view = View.inflate(getPageContext(), R.layout.activity_user_register, null);
		etPhone = findView(view, R.id.et_regiest_phone);
		etCode = findView(view, R.id.et_regiest_code);
		tvGetCode = findView(view, R.id.tv_regiest_get_code);
		etPassword = findView(view, R.id.et_regiest_pwd);
		llAgreement = findView(view, R.id.ll_regiest_agreement);
		ivAgreement = findView(view, R.id.iv_regiest_agreement);
		tvAgreement = findView(view, R.id.tv_regiest_agreement);
		tvPrivacyAgreement = findView(view, R.id.tv_register_privacy_agreement);
		tvSure = findView(view, R.id.tv_regiest_sure);
		tvToLogin = findView(view, R.id.tv_regiest_to_login);
		return view;
	}

	@Override
	public void onBaseViewAttached() {

	}

	@Override
	public void onLoadingHidden() {
		tvGetCode.setOnClickListener(this);
		// The row toggles the agreement flag, while tvAgreement opens the agreement text; each has
		// its own click case.
		llAgreement.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		tvPrivacyAgreement.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvToLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_regiest_get_code:
			// Uses type "1" with the same sender that password reset calls with "3".
			VerifyCodeSender.requestCode(getPageContext(), etPhone.getText().toString().trim(), "1", tvGetCode);
			break;
		case R.id.ll_regiest_agreement:
			// Toggles between "1" and "0" and swaps the tick image so the icon follows the flag
			// after each tap.
			if ("1".equals(agreeFlag)) {
				agreeFlag = "0";
				ivAgreement.setImageResource(R.drawable.unselect);
			} else {
				agreeFlag = "1";
				ivAgreement.setImageResource(R.drawable.selected);
			}
			break;
		case R.id.tv_regiest_agreement:
			Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.region_hint3));
			// Asks for helper page "1" by id, unlike the privacy page, which is opened with the
			// "html" flag.
			intent.putExtra("helper_id", "1");
			startActivity(intent);
			break;
		case R.id.tv_register_privacy_agreement:
			// 查看隐私协议
			Intent privacyIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
			privacyIntent.putExtra("title", getString(R.string.privacy_agreement_title));
			privacyIntent.putExtra("html", true);
			startActivity(privacyIntent);
			break;
		case R.id.tv_regiest_sure:
			validateAndRegister();
			break;
		case R.id.tv_regiest_to_login:
			// Finishes without setting a result, so LoginActivity sees no RESULT_OK and leaves its
			// form as it was.
			finish();
			break;

		default:
			break;
		}
	}

	private void validateAndRegister() {
		final String phone = etPhone.getText().toString().trim();
		final String code = etCode.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();
		// Phone and code are checked only for emptiness, and the password needs at least 6
		// characters after trim. The agreement is checked last, so a form with every field empty
		// reports the phone first.
		if (TextUtils.isEmpty(phone)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_phone_number);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_code_number);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
			return;
		} else if (password.length() < 6) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd_error);
			return;
		}
		if (!"1".equals(agreeFlag)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.region_hint4);
			return;
		}
		LoadingDialogUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Here `code` is still the verification code string captured from the method; the
				// int `code` declared on the next line shadows it from that point on.
				String json = LoginApi.register(phone, code, password, "");
				int code = JsonUtils.getResultCode(json);
				String msg = MessageUtils.getMsg(json);
				// Success is reposted as what 0; other result codes go through
				// MessageUtils.sendMessage, and handleMessage treats what 100 as failure.
				if (100 == code) {
					MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        // There is no default case, so any other what value only closes the progress dialog.
        switch (msg.what) {
            case 100:
                // 请求失败
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            case 0:
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // 返回到上个界面
                Intent intent = new Intent();
                // The field is read again on the UI thread and becomes the "loginName" extra that
                // LoginActivity reads under request code 10.
                intent.putExtra("loginName", etPhone.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }
}
