/*
 * Signs a user in either by phone and password or through a WeChat login via ThirdLoginManager,
 * and links out to password reset, registration and the privacy page. Both login paths run their
 * LoginApi request on a background thread, store the parsed LoginUser in userLoginResult, then
 * post a handler message. handleMessage reads that field on the handler side, so it must be set
 * before the message is sent. Message what 0 completes a phone login, what 1 a third-party login,
 * and what 100 shows an error. On success, user data is saved through UserPrefs and MainActivity
 * replaces this screen.
 */
package com.zenvirix.paotui.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.module.b.a.LoginCallback;
import com.zenvirix.module.b.b.ThirdLoginModel;
import com.zenvirix.module.b.c.ThirdLoginManager;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.model.LoginUser;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.ui.user.UserEditUserInfoPhoneActivity;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 功能：用户登录
 */
public class LoginActivity extends BaseTemplateActivity implements View.OnClickListener,
		LoginCallback {

	private EditText etPhone;
	private EditText etPassword;
	private TextView tvForgetPwd;
	private TextView tvLogin;
	private TextView tvRegister;
	private ImageView imgWxLogin;
	private TextView tvPrivacyAgreement;

	/**
	 * Written by the worker thread of either login path, then read in handleMessage and handed to
	 * the phone binding page; it stays null until a request has completed.
	 */
	private LoginUser userLoginResult;

	@Override
	public View createBaseView() {
		setTitleText(R.string.login);
		View view = View.inflate(getPageContext(), R.layout.activity_login, null);
		etPhone = findView(view, R.id.et_user_login_phone);
		etPassword = findView(view, R.id.et_user_login_pwd);
		tvForgetPwd = findView(view, R.id.tv_user_login_forget_pwd);
		tvLogin = findView(view, R.id.tv_user_login_sure);
		tvRegister = findView(view, R.id.tv_user_register_sure);
		imgWxLogin = findView(view, R.id.img_user_login_wx);
		tvPrivacyAgreement = findView(view, R.id.tv_login_privacy_agreement);
        return view;
	}

	@Override
	public void onBaseViewAttached() {
		// Prefills the last number saved after a successful phone login; a non-empty "loginName"
		// intent extra then overrides it and clears the password.
		if (!TextUtils.isEmpty(UserPrefs.getString(getPageContext(), "login_name"))) {
			etPhone.setText(UserPrefs.getString(getPageContext(), "login_name"));
			// Puts the cursor after the text, using the length of the trimmed value.
			etPhone.setSelection(etPhone.getText().toString().trim().length());
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("loginName"))){
			etPhone.setText(getIntent().getStringExtra("loginName"));
			etPhone.setSelection(etPhone.getText().toString().trim().length());
			etPassword.setText("");
		}
	}

	@Override
	public void onLoadingHidden() {
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit of the phone number empties the password, including the setText calls
				// in onActivityResult, so an old password is not kept for a changed number.
				etPassword.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		imgWxLogin.setOnClickListener(this);
		tvPrivacyAgreement.setOnClickListener(this);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user_login_wx:
                // 微信登录
                ThirdLoginManager.getInstance().login(this, ThirdLoginManager.Platform.WX_CHAT, this);
                break;
            case R.id.tv_user_login_forget_pwd:
                // 打开忘记密码页面
                Intent intent = new Intent(getPageContext(), ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_login_sure:
                // 登录操作
                validateAndLogin();
                break;
            case R.id.tv_user_register_sure:
                // 打开用户注册页
                Intent registerIntent = new Intent(getPageContext(), RegisterActivity.class);
                // Request code 10 is matched in onActivityResult to take the registered phone
                // number back.
                startActivityForResult(registerIntent, 10);
                break;
            case R.id.tv_login_privacy_agreement:
                // 查看隐私协议
                Intent privacyIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
                privacyIntent.putExtra("title", getString(R.string.privacy_agreement_title));
                // RegisterActivity opens the privacy page with the same "title" and "html" extras.
                privacyIntent.putExtra("html", true);
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code or status, is forwarded to ThirdLoginManager
        // before the registration case is checked.
        ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 10:
                    if (null != data) {
                        String loginName = data.getStringExtra("loginName");
                        etPhone.setText(loginName);
                        // The "loginName" extra is set by RegisterActivity when registration
                        // succeeds.
                        etPhone.setSelection(loginName.length());
                        etPassword.setText("");
                    }
                    break;
            }
        }
    }

	/**
	 * 校验输入并登录
	 */
	private void validateAndLogin() {
		final String phone = etPhone.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_phone_number);
			return;
		}
		// Same rule as password reset: at least 11 characters after trim, with no digit check.
		if (phone.length() < 11) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_true_phone_number);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
			return;
		} else if (password.length() < 6) {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.input_pwd_error);
			return;
		}

		LoadingDialogUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		// Validation stays on the UI thread and only the network call runs on the new thread; the
		// dialog shown above is dismissed in handleMessage.
		new Thread(() -> loginWithPhone(phone, password)).start();
	}

    /**
     * 使用手机号和密码登录
     *
     * @param phone    手机号
     * @param password 密码
     */
    private void loginWithPhone(String phone, String password) {
        // The client id kept in UserPrefs is sent as the registration id with the login request.
        String registrationId = UserPrefs.getClientId(getPageContext());
        String json = LoginApi.login(phone, password, registrationId);
        // The parsed user is stored in the field before any message is posted, because case 0 of
        // handleMessage saves it.
        userLoginResult = new LoginUser(json).parseUser();
        // A result code of 100 means success and is reposted as what 0 with the code and message;
        // other codes go to MessageUtils.sendMessage, handled as the failure case.
        if (100 == userLoginResult.getResultCode()) {
            MessageUtils
                    .sendMessageWithWhat(getHandler(), 0, userLoginResult.getResultCode(), userLoginResult.getResultMsg());
        } else {
            MessageUtils.sendMessage(getHandler(), userLoginResult.getResultCode(), userLoginResult.getResultMsg());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // Here what 100 is the failure case, even though result code 100 means success; an
            // arg1 of -1 selects the network error text.
            case 100:
                // 请求失败
                if (-1 == msg.arg1) {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            case 0:
                // 手机号登录成功，传递登录成功信息
                setResult(RESULT_OK);
                // 保存用户数据
                UserPrefs.saveUserInfo(getPageContext(), userLoginResult);
                LoadingDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
                // 保存当前登录的号码
                UserPrefs.putString(getPageContext(), "login_name", etPhone.getText().toString().trim());

                startActivity(new Intent(getPageContext(), MainActivity.class));
                finish();
                break;
            case 1:
                // 微信授权返回后，请求登录/注册成功后的操作
                if (TextUtils.isEmpty(userLoginResult.getLoginName())) {
                    // 打开跳转绑定手机号页面
                    Intent intent = new Intent(getPageContext(), UserEditUserInfoPhoneActivity.class);
                    String type = "1";
                    intent.putExtra("type", type);
                    intent.putExtra("model", userLoginResult);
                    startActivity(intent);
                    finish();
                } else {
                    // 保存用户数据，并跳转主页
                    UserPrefs.saveUserInfo(getPageContext(), userLoginResult);
                    startActivity(new Intent(getPageContext(), MainActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * 使用第三方登录
     *
     * @param bean 第三方登录后得到的用户信息
     */
    private void loginWithThirdParty(ThirdLoginModel bean) {
        // The request runs on its own thread, and its outcome returns through the handler.
        new Thread(() -> requestThirdPartyLogin(bean)).start();
    }

	/**
	 * 请求第三方登录
	 *
	 * @param bean 第三方登录后得到的用户信息
	 */
    private void requestThirdPartyLogin(ThirdLoginModel bean) {
        String registrationId = UserPrefs.getClientId(getPageContext());
        String json = LoginApi.thirdPartyLogin(bean.getUserName(), bean.getOpenId(), bean.getNickName(),
                bean.getAvatar(), registrationId);
        // Unlike the phone path, the code and message are read from the raw JSON and the user is
        // parsed only on success, so userLoginResult keeps its previous value on failure.
        int code = JsonUtils.getResultCode(json);
        String msg = MessageUtils.getMsg(json);
        if (100 == code) {
            // 获取成功
            LoginUser userInfo = new LoginUser(json);
            userLoginResult = userInfo.parseUser();
            // Posted as what 1, which handleMessage keeps apart from the phone login success, what
            // 0.
            MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
        } else {
            // 获取失败
            MessageUtils.sendMessage(getHandler(), code, msg);
        }
    }

    @Override
    public void onSuccess(ThirdLoginModel bean) {
        // Closes any progress dialog before the server request starts; that request shows no
        // dialog of its own.
        LoadingDialogUtils.getInstance().dismissProgressDialog();
        loginWithThirdParty(bean);
    }

	@Override
	public void onFailure(String error) {
		LoadingDialogUtils.getInstance().dismissProgressDialog();
		// The error text from ThirdLoginManager is shown unchanged.
		LoadingDialogUtils.getInstance().showToast(getPageContext(), error);
	}

	@Override
	public void onCancel() {
		LoadingDialogUtils.getInstance().dismissProgressDialog();
		LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.cancel);
	}
}
