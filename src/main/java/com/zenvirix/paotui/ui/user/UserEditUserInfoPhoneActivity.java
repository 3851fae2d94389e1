/*
 * Lets the user change the phone bound to their own account or, for an account the caller passes
 * in, bind a phone and set a password, chosen by the "type" extra. createBaseView builds the
 * layout, onBaseViewAttached adjusts it per mode and onLoadingHidden makes it clickable.
 * Submitting validates input on the UI thread, calls UserApi.editPhone on a background thread and
 * posts the result to the page handler, where handleMessage closes the loading dialog and either
 * finishes the page or shows the error.
 */
package com.zenvirix.paotui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ValidateUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model.LoginUser;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.paotui.utils.VerifyCodeSender;

/**
 * 编辑用户信息-修改手机号
 *
 */
public class UserEditUserInfoPhoneActivity extends BaseTemplateActivity implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText pwdEdit;
	private EditText pwdAgainEdit;
	private TextView getCodeView;
	private TextView submitView;
	private View lineView;

	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_edit_phone, null);
		phoneEdit = findView(view, R.id.et_user_edit_phone);
		pwdEdit =  findView(view, R.id.et_user_edit_phone_loginpwd);
		codeEdit =  findView(view, R.id.et_user_edit_phone_code);
		getCodeView =  findView(view, R.id.tv_user_edit_phone_get_code);
		submitView =  findView(view, R.id.tv_user_edit_phone_submit);
		pwdAgainEdit = findView(view,R.id.et_edit_tel_pwd_again);
		lineView = findView(view,R.id.line);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		// Only an exact "0" keeps the edit layout; any other value, a missing extra included,
		// switches to the set-password hint and shows the confirmation field with its divider.
		if ("0".equals(getIntent().getStringExtra("type"))){
			setTitleText(R.string.user_edit_info_edit_phone);
		} else {
			setTitleText(R.string.user_edit_info_pending_phone);
			pwdEdit.setHint(R.string.set_pwd);
			pwdAgainEdit.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * loading隐藏后开始进行按钮的点击事件
	 */
	@Override
	public void onLoadingHidden() {
		getCodeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_edit_phone_get_code:
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_edit_phone_hint);
				return;
			}
			if (!ValidateUtils.isPhoneValid(phone)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_edit_phone_format_hint);
				return;
			}
			// Reached only when the trimmed phone is non-empty and passes
			// ValidateUtils.isPhoneValid; the get-code view is handed to the sender too.
			VerifyCodeSender.requestCode(getPageContext(), phone, "4", getCodeView);
			break;
		case R.id.tv_user_edit_phone_submit:
			validateAndSubmit();
			break;
		}
	}

	private void validateAndSubmit() {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_edit_phone_hint);
			return;
		}
		final String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_edit_phone_code);
			return;
		}
		final String pwd = pwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_edit_info_edit_phone_loginpwd);
			return;
		}
		// The trimmed length is checked: "abc123" passes, while " 12345 " trims to five characters
		// and is rejected.
		if (pwd.length() < 6) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd_error);
			return;
		}
		// Only type "1" checks the confirmation: non-empty, at least 6 characters and equal to the
		// password, in that order, so the first failing check picks the toast.
		if ("1".equals(getIntent().getStringExtra("type"))){
			String pwdAgain = pwdAgainEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pwdAgain)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
				return;
			}
			if (pwdAgain.length() < 6) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error);
				return;
			}
			if (!pwdAgain.equals(pwd)) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.not_same_pwd);
				return;
			}
		}
		final String userId;
		// Type "1" callers must put a LoginUser under "model", since its id is used; every other
		// type uses the id stored in UserPrefs.
		if ("1".equals(getIntent().getStringExtra("type"))){
			LoginUser userInfo = (LoginUser) getIntent().getSerializableExtra("model");
			userId = userInfo.getUserId();
		} else {
			userId = UserPrefs.getUserId(getPageContext());
		}
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The outer thread only starts this inner one, where the network call runs off the
				// UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String json = UserApi.editPhone(userId, pwd, code, phone);
						// From here on this int hides the verification-code string, which was
						// already passed to editPhone above.
						int code = JsonUtils.getResultCode(json);
						String msg = MessageUtils.getMsg(json);
						// A result code of 100 is posted with what 0, which handleMessage treats
						// as success; any other code goes through MessageUtils.sendMessage with
						// the code and the server text.
						if (100 == code) {
							MessageUtils.sendMessageWithWhat(getHandler(), 0,
									code, msg);
						} else {
							MessageUtils.sendMessage(getHandler(), code, msg);
						}
					}
				}).start();
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed before branching, so the dialog closes on success and failure alike.
		LoadingDialogUtils.getInstance().dismiss();
		switch (msg.what) {
		case 0:
			// After binding, the LoginUser from the intent is saved as the current user and the
			// page closes without setting a result.
			if ("1".equals(getIntent().getStringExtra("type"))){
				LoginUser user = (LoginUser) getIntent().getSerializableExtra("model");
				UserPrefs.saveUserInfo(getPageContext(), user);
				finish();
			} else {
				// msg.obj + "" turns a null obj into the text "null" instead of throwing.
				LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj + "");
				// The trimmed phone becomes the stored login name and is also returned to the
				// caller as "phoneNum" with RESULT_OK.
				UserPrefs.putString(getPageContext(), "login_name", phoneEdit.getText().toString().trim());
				Intent intent = new Intent();
				intent.putExtra("phoneNum",phoneEdit.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		case 100:
			// An arg1 of -1 shows the generic network-error text; any other value shows the text
			// carried in obj.
			if (-1 == msg.arg1) {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
			} else {
				LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;
		}

	}

}
