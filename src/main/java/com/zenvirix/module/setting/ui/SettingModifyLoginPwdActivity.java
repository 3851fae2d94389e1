/*
 * Lets a logged-in user change the login password. submitLoginPwd checks the three fields on the
 * UI thread, then calls SettingApi.changeLoginPwd on a background thread and posts the outcome to
 * the activity's handler. handleMessage dismisses the loading dialog and acts on the what code. On
 * success the user is logged out and sent to the login screen in a fresh task, so the new password
 * is needed at once.
 */
package com.zenvirix.module.setting.ui;

import android.content.Intent;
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
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

public class SettingModifyLoginPwdActivity extends BaseTemplateActivity
		implements View.OnClickListener
{
	private EditText oldPwdEdit, newPwdEdit, newPwdAgainEdit;
	private TextView submitText;

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(),
				R.layout.setting_activity_modify_login_pwd, null);
		oldPwdEdit = findView(view,
				R.id.et_set_login_pwd_old);
		newPwdEdit = findView(view,
				R.id.et_set_login_pwd_new);
		newPwdAgainEdit = findView(view,
				R.id.et_set_login_pwd_new_again);
		submitText = findView(view, R.id.tv_set_login_pwd_submit);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		setTitleText(R.string.edit_login_pwd);
	}

	@Override
	public void onLoadingHidden()
	{
		// The submit listener is attached only once loading is hidden.
		submitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_set_login_pwd_submit:
				submitLoginPwd();
				break;
			default:
				break;
		}
	}

	private void submitLoginPwd()
	{
		// Values are trimmed, so leading or trailing spaces never count toward the six-character
		// minimum; oldPwd and newPwd are final because the worker thread reads them.
		final String oldPwd = oldPwdEdit.getText().toString().trim();
		final String newPwd = newPwdEdit.getText().toString().trim();
		String newPwdAgain = newPwdAgainEdit.getText().toString().trim();
		// Checks run in order and only the first failure is shown; e.g. old password "12345" stops
		// at the old-length check even if the new fields are empty.
		if (TextUtils.isEmpty(oldPwd))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					R.string.input_old_login_pwd);
		} else if (oldPwd.length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.old_pwd_fail));
		} else if (TextUtils.isEmpty(newPwd))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					R.string.input_new_login_pwd);
		} else if (newPwd.length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.new_pwd_fail));
		} else if (TextUtils.isEmpty(newPwdAgain))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					R.string.input_new_again_login_pwd);
		} else if (newPwdAgain.length() < 6)
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.new_again_pwd_fail));
		} else if (!newPwd.equals(newPwdAgain))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.pwd_same_no));
		} else
		{
			LoadingDialogUtils.getInstance().showLoading(getPageContext(),
					R.string.hh_loading);
			new Thread()
			{
				@Override
				public void run()
				{
					// Runs off the UI thread; only a result code of 100 is taken as success and
					// reported as what 0 with the server message.
					String userId = UserPrefs.getUserId(getPageContext());
					String result = SettingApi.changeLoginPwd(userId, oldPwd, newPwd);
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
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The loading dialog shown by submitLoginPwd is dismissed for every message, whatever its
		// code.
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what)
		{
			case 0:
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String)msg.obj);
				// 跳转到登录界面
				UserPrefs.logout(getPageContext(), null, null);
				// NEW_TASK with CLEAR_TASK removes the settings screens behind the login page, so
				// Back cannot return to them after logout.
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
			case 100:
				// An arg1 of -1 shows the generic network-error string instead of the server
				// message.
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
