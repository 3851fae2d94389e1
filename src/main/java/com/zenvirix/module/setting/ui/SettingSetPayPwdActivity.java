/*
 * Lets the user set a payment password after proving identity with a verification code, which is
 * sent to the stored login name, and the current login password. getVerifyCode and submitPayPwd
 * each show a loading dialog, call the server on a new thread and post the result to the handler.
 * A sent code comes back as what 0 and a saved password as what 1; failures go through
 * MessageUtils.sendMessage. handleMessage dismisses the loading dialog first, then either starts
 * the resend countdown or records the new state and closes with RESULT_OK.
 */
package com.zenvirix.module.setting.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.utils.CodeCountdown;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

public class SettingSetPayPwdActivity extends BaseTemplateActivity
		implements View.OnClickListener
{

	private EditText codeEdit, payPwdEdit, payPwdAgainEdit, loginPwdEdit;
	private TextView getCodeText, submitText;

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.setting_activity_set_pay_pwd,
				null);
		codeEdit = findView(view, R.id.et_set_pay_pwd_code);
		payPwdEdit = findView(view, R.id.et_set_pay_pwd_pay_pwd);
		payPwdAgainEdit = findView(view,
				R.id.et_set_pay_pwd_pay_pwd_again);
		getCodeText = findView(view,
				R.id.tv_set_pay_pwd_get_code);
		submitText = findView(view, R.id.tv_set_pay_pwd_submit);
		loginPwdEdit = findView(view, R.id.et_set_login_pwd);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		setTitleText(R.string.edit_pay_pwd);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_set_pay_pwd_get_code:
				getVerifyCode();
				break;
			case R.id.tv_set_pay_pwd_submit:
				submitPayPwd();
				break;
			default:
				break;
		}
	}

	private void submitPayPwd()
	{
		// The verification code is only checked for being non-empty; the login password and both
		// pay-password fields also need at least six characters after trimming.
		String code = codeEdit.getText().toString().trim();
		String pwd = payPwdEdit.getText().toString().trim();
		String pwdAgain = payPwdAgainEdit.getText().toString().trim();
		String loginPwd = loginPwdEdit.getText().toString().trim();
		// Checks stop at the first failure, in the order code, login password, pay password,
		// repeat; e.g. an empty code is reported even if every other field is also empty.
		if (TextUtils.isEmpty(code))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.input_code));
		} else if (TextUtils.isEmpty(loginPwd))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.input_login_pwd_pay));
		} else if (loginPwdEdit.getText().toString().trim().length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.login_again_type_fail));
		} else if (TextUtils.isEmpty(pwd))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.input_pay_pwd));
		} else if (payPwdEdit.getText().toString().trim().length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.pay_type_fail));
		} else if (TextUtils.isEmpty(pwdAgain))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.input_pay_pwd_again));
		} else if (payPwdAgainEdit.getText().toString().trim().length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.pay_again_type_fail));
		} else if (!payPwdEdit.getText().toString().trim().equals(
				payPwdAgainEdit.getText().toString().trim()))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.pwd_same_no));
		} else
		{
			// 连接服务器进行操作
			LoadingDialogUtils.getInstance().showLoading(getPageContext(),
					R.string.waiting);
			new Thread()
			{
				@Override
				public void run()
				{
					// The worker re-reads the three fields rather than using the locals above; a
					// result code of 100 becomes what 1 with the server message.
					String userId = UserPrefs.getUserId(getPageContext());
					String result = SettingApi.setPayPwd(userId,
							codeEdit.getText().toString().trim(),
							payPwdEdit.getText().toString().trim(),
							loginPwdEdit.getText().toString().trim());
					int resultCode = JsonUtils.getResultCode(result);
					String msg = MessageUtils.getMsg(result);
					if (resultCode == 100)
					{
						Message message = getHandler().obtainMessage();
						message.what = 1;
						message.obj = msg;
						sendMessage(message);
					} else
					{
						MessageUtils.sendMessage(getHandler(), resultCode, msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Requests a verification code for the logged-in account.
	 */
	private void getVerifyCode()
	{
		LoadingDialogUtils.getInstance().showLoading(getPageContext(),
				R.string.hh_loading);
		// The code is requested for the value stored under the "login_name" preference, not for
		// anything typed on this screen.
		final String phone = UserPrefs.getString(getPageContext(),
				"login_name");
		new Thread()
		{
			@Override
			public void run()
			{
				// The second argument is a fixed code-type value passed as is.
				String result = LoginApi.sendVerifyCode(phone, "22");
				int resultCode = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				if (resultCode == 100)
				{
					Message message = getHandler().obtainMessage();
					message.what = 0;
					message.obj = msg;
					sendMessage(message);
				} else
				{
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}.start();
	}

	@Override
	public void onLoadingHidden()
	{
		// Both buttons respond only once loading is hidden.
		getCodeText.setOnClickListener(this);
		submitText.setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg)
	{
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what)
		{
			case 0:
				// The get-code view is re-enabled before CodeCountdown starts counting down from
				// 120 on it.
				getCodeText.setEnabled(true);
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String)msg.obj);
				// 开始倒计时
				CodeCountdown.getInstance().startCountdown(getCodeText, 120,
						getPageContext());
				break;
			case 1:
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String)msg.obj);
				// Stores "isSetPayPwd" as "1" so later reads of that preference see the pay
				// password as set, then returns RESULT_OK to the caller.
				UserPrefs.putString(getPageContext(), "isSetPayPwd", "1");
				setResult(RESULT_OK);
				finish();
				break;
			case 100:
				// An arg1 of -1 switches to the network-error string; any other value shows the
				// server message.
				if (msg.arg1 != -1)
				{
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							(String)msg.obj);
				} else
				{
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							R.string.hh_net_error);
				}
				break;
			default:
				break;
		}
	}
}
