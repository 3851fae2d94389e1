/*
 * Resets a forgotten password. The user asks for a verification code for a phone number and enters
 * a new password twice. The form is checked on the UI thread, then a background thread calls
 * LoginApi.resetPassword. The worker reports back through the activity's handler, and
 * handleMessage closes the progress dialog. It then either shows the server message or, on
 * success, finishes with RESULT_OK carrying the phone number. Views are looked up in
 * createBaseView, but their click listeners are attached only in onLoadingHidden.
 */
package com.zenvirix.paotui.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.VerifyCodeSender;

/**
 * 功能：忘记密码
 */
public class ForgetPwdActivity extends BaseTemplateActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etVerifyCode;
	private TextView tvSendVerifyCode;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private TextView tvSure;

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.activity_forget_pwd, null);
		etPhone = findView(view, R.id.et_forget_password_phone);
		etVerifyCode = findView(view, R.id.et_forget_password_verify_code);
		tvSendVerifyCode = findView(view, R.id.tv_forget_password_send_verify_code);
		etPassword = findView(view, R.id.et_forget_password_password);
		etConfirmPassword = findView(view, R.id.et_forget_password_confirm_password);
		tvSure = findView(view, R.id.tv_forget_password_sure);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		setTitleText(R.string.forget_password_title);
	}

	@Override
	public void onLoadingHidden() {
		// Until these listeners are set, neither the code button nor the confirm button reacts, so
		// any new clickable view has to be registered here too.
		tvSendVerifyCode.setOnClickListener(this);
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_forget_password_send_verify_code:
			String phone = etPhone.getText().toString().trim();
			// The trimmed phone, which may be empty, goes straight to VerifyCodeSender with type
			// "3" and the button, so this page does no phone check before requesting a code;
			// RegisterActivity calls the same sender with "1".
			VerifyCodeSender.requestCode(getPageContext(), phone, "3", tvSendVerifyCode);
			break;
		case R.id.tv_forget_password_sure:
			validateAndResetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入并提交重置密码请求
	 */
	private void validateAndResetPassword() {
		final String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_phone_number);
			return;
		} else if (phone.length() < 11) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone_number);
			return;
		}
		final String verifyCode = etVerifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_code);
			return;
		}
		final String password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
			return;
		} else if (password.length() < 6) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd_error);
			return;
		}
		String confirmPassword = etConfirmPassword.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPassword)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
			return;
		} else if (confirmPassword.length() < 6) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error);
			return;
		} else if (!password.equals(confirmPassword)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.not_same_pwd);
			return;
		}
		// The dialog is not cancelable and is dismissed at the top of handleMessage, so every
		// outcome of the worker has to end in a handler message.
		LoadingDialogUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = LoginApi.resetPassword(phone, verifyCode, password);
				int code = JsonUtils.getResultCode(json);
				String msg = MessageUtils.getMsg(json);
				// A result code of 100 means success and is posted as what 0 with the server
				// message. Any other code is handed to MessageUtils.sendMessage, and handleMessage
				// treats what 100 as the failure case.
				if (100 == code) {
					Message message = obtainMessage();

					message.what = 0;
					message.obj = msg;
					sendMessage(message);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();

	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialogUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 100:
			// An arg1 of -1 shows the generic network error instead of msg.obj.
			if (-1 != msg.arg1) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			} else {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.net_error);
			}
			break;
		case 0:
			LoadingDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The phone is handed back under "login_name".
			Intent intent = new Intent();
			// The field is read again on the UI thread, so it matches the submitted number only if
			// the user did not edit it while the request ran.
			intent.putExtra("login_name", etPhone.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}
}
