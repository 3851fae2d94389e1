/*
 * Form for adding a payout account of bank-card, Alipay or WeChat type, chosen by the "position"
 * argument. onBaseViewAttached sets up the fields for the type. onLoadingHidden wires the clicks
 * and, for bank cards only, a watcher that groups the card number in fours. The SMS-code request
 * and the submission each call LoginApi or AccountApi on a new thread and post the result to the
 * fragment's handler. handleMessage then dismisses the loading dialog and acts on msg.what.
 * accountType and payImagePath are shared between the UI callbacks and the worker thread.
 */
package com.zenvirix.paotui.base.account.add;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.fragment.PhotoPickerFragment;
import com.albetia.hhbaseutils.h.LoadState;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.base.account.AccountApi;
import com.zenvirix.paotui.constant.Permissions;
import com.zenvirix.paotui.utils.CodeCountdown;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;

public class AccountAddFragment extends PhotoPickerFragment implements View.OnClickListener {
	private EditText verCodeEdit, numEdit, userNameEdit, bankNameEdit, openBankEdit;
	private ImageView payCodeImage;
	private TextView getCodeView, sureButton;
	private CheckBox defaultCheck;
	private TextView smsHintView;// 短信验证码提示
	private View lineView, lineView2;
	/**
	 * Server account type code: "1" Alipay, "2" WeChat, "3" bank card, set from the position
	 * argument in onBaseViewAttached.
	 */
	private String accountType;
	/**
	 * Path of the chosen payment-code image; set in onPhotosSelected and required before
	 * submitting an Alipay or WeChat account.
	 */
	private String payImagePath;
	@Override
	public View createBaseView() {
		View view = View.inflate(getPageContext(), R.layout.account_fragment_add, null);
		verCodeEdit = findView(view, R.id.et_account_add_ver_code);
		getCodeView = findView(view, R.id.tv_account_add_get_code);
		numEdit = findView(view, R.id.et_account_add_num);
		userNameEdit = findView(view, R.id.et_account_add_user_name);
		bankNameEdit = findView(view, R.id.et_account_add_bank_name);
		openBankEdit = findView(view, R.id.et_account_add_bank_open_bank);
		payCodeImage = findView(view, R.id.img_user_wallet_account_add_pay_code);
		lineView = findView(view, R.id.v_line);
		lineView2 = findView(view, R.id.v_line2);
		defaultCheck = findView(view, R.id.cb_account_add_is_default);
		sureButton = findView(view, R.id.tv_account_add_sure);
		smsHintView = findView(view, R.id.tv_account_add_hint_sms);
		return view;
	}

	@Override
	public void onBaseViewAttached() {
		String phone = UserPrefs.getString(getPageContext(), "login_name");
		String hint;
		// The hint shows the last four characters of the saved login name, e.g. "5550001234" gives
		// "1234"; a null or shorter value falls back to the hint without digits.
		if (phone != null && phone.length() >= 4) {
			hint = String.format(getPageContext().getString(R.string.account_add_sms_hint),
					phone.substring(phone.length() - 4, phone.length()));
		} else {
			hint = getString(R.string.account_add_sms_hint_loss_4);
		}
		smsHintView.setText(hint);
		Bundle bundle = getArguments();
		// Position defaults to 1, the bank-card layout, which alone shows the bank name and
		// opening-bank fields, restricts the number to digits and hides the payment-code image;
		// positions 2 and 3 only change the name hint.
		int position = bundle.getInt("position", 1);
		switch (position) {
			case 1:
				accountType = "3";
				bankNameEdit.setVisibility(View.VISIBLE);
				openBankEdit.setVisibility(View.VISIBLE);
				numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				payCodeImage.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				lineView2.setVisibility(View.VISIBLE);
				break;
			case 2:
				accountType = "1";
				userNameEdit.setHint(R.string.input_name);
				break;
			case 3:
				accountType = "2";
				userNameEdit.setHint(R.string.input_name);
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadingHidden() {
		// Registered only for bank cards; it rewrites the number with a space after every fourth
		// character.
		if ("3".equals(accountType)) {
			numEdit.addTextChangedListener(new TextWatcher() {
				private int prevLength = 0;
				private boolean shouldFormat = true;
				private int currentLength = 0;
				private int spaceCount = 0;
				private int addedSpaces = 0;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Records the length and the number of spaces before the edit, so
					// afterTextChanged can shift the cursor by the spaces it adds.
					prevLength = s.length();
					spaceCount = 0;
					for (int i = 0; i < s.toString().length(); i++) {
						if (s.charAt(i) == ' ') {
							spaceCount++;
						}
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					currentLength = s.length();
					// Skips formatting when the length did not change or is three characters or
					// fewer; setText in afterTextChanged re-enters this watcher, and the nested
					// pass stops once the reformatted text is as long as the text it replaces.
					if (currentLength == prevLength || currentLength <= 3) {
						shouldFormat = false;
					} else {
						shouldFormat = true;
					}
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (shouldFormat) {
						int selectionEnd = numEdit.getSelectionEnd();
						String str = s.toString();
						str = str.replaceAll(" ", "");
						StringBuffer buffer = new StringBuffer(str);
						addedSpaces = 0;
						// j counts the spaces already inserted, so i + j is the position in the
						// growing buffer just after the i-th character; e.g. "12345678" becomes
						// "1234 5678 " and the trailing space is cut below.
						for (int i = 0, j = 1; i < str.length(); i++) {
							if ((i + 1) % 4 == 0) {// 每4个字符后添加一个空格
								buffer.insert(i + j, " ");
								j++;
								addedSpaces++;
							}
						}
						str = buffer.toString();
						if (str.endsWith(" ")) {
							str = str.substring(0, str.length() - 1);
						}
						numEdit.setText(str);
						// Moves the cursor past the added spaces: typing "5" after "1234" leaves
						// selectionEnd 5, addedSpaces 1 and spaceCount 0, so the cursor goes to 6,
						// the end of "1234 5".
						if (addedSpaces > spaceCount) {
							selectionEnd += addedSpaces - spaceCount;
						}
						// Clamps the cursor into the new text, and snaps it to the end when it
						// lands one position short of the end.
						if (selectionEnd > str.length() || selectionEnd + 1 == str.length()) {
							selectionEnd = str.length();
						} else if (selectionEnd < 0) {
							selectionEnd = 0;
						}
						numEdit.setSelection(selectionEnd);
						shouldFormat = false;
					}
				}
			});
		}
		getCodeView.setOnClickListener(this);
		bankNameEdit.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		payCodeImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_account_add_get_code:// 获取短信验证码
				requestSmsCode();
				break;
			case R.id.tv_account_add_sure:// 添加账户
				submitAccount();
				break;
			case R.id.img_user_wallet_account_add_pay_code:// 添加收款码
				// The picker opens for a single photo only when requestPermissionsIfNeeded returns
				// false.
				if (!requestPermissionsIfNeeded(Permissions.READ_EXTERNAL_STORAGE,
						getString(R.string.please_open_read_external_storage))) {
					pickPhotos(1);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPhotosSelected(final ArrayList<String> selectedUris) {
		// Only the first selected path is kept, matching the single-photo request in onClick.
		payImagePath = selectedUris.get(0);
		Glide.with(getContext()).load(selectedUris.get(0)).into(payCodeImage);
	}

	private void submitAccount() {
		final String userId = UserPrefs.getUserId(getPageContext());
		final String code = verCodeEdit.getText().toString().trim();
		// Checks run in order and stop at the first missing field, showing its prompt; the
		// verification code is required for every type.
		if (TextUtils.isEmpty(code)) {
			LoadingDialogUtils.getInstance().showMessage(getPageContext(), getString(R.string.input_code));
			return;
		}
		final String num = numEdit.getText().toString().trim();
		String bankName = "";
		String openBank = "";
		// Bank name and opening bank stay empty for Alipay and WeChat; only bank cards read and
		// require them, and bank cards also need at least 16 characters in the number.
		switch (accountType) {
			case "1":// 支付宝
				if (TextUtils.isEmpty(num)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_alipay_account));
					return;
				}
				if (TextUtils.isEmpty(payImagePath)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_alipay_pay_img));
					return;
				}
				break;
			case "2":// 微信
				if (TextUtils.isEmpty(num)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_wechat_account));
					return;
				}
				if (TextUtils.isEmpty(payImagePath)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_wechat_pay_img));
					return;
				}
				break;
			case "3":// 银行卡
				if (TextUtils.isEmpty(num)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_bank_card_num));
					return;
				}
				if (num.length() < 16) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.please) + getString(R.string.input_sure_bank_card_num));
					return;
				}
				openBank = openBankEdit.getText().toString().trim();
				if (TextUtils.isEmpty(openBank)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(),
							getString(R.string.user_wallet_withdrawals_account_add_bankcard_open_bank_hint));
					return;
				}
				bankName = bankNameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(bankName)) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(), getString(R.string.input_bank_name));
					return;
				}
				break;
		}
		final String userName = userNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					getString(R.string.please) + getString(R.string.qsr_xing_ming));
			return;
		}
		final String isDefault = defaultCheck.isChecked() ? "1" : "0";
		// The loading dialog stays up until handleMessage dismisses it after the worker posts its
		// result.
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting, false);
		// Copied into finals so the anonymous Runnable can capture them.
		final String bankNameValue = bankName;
		final String openBankValue = openBank;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// Bank cards pass an empty image path, so AccountApi uploads no image for them;
				// other types send payImagePath.
				if ("3".equals(accountType)) {
					result = AccountApi.addAccount(userId, code, num, accountType, userName, isDefault, bankNameValue,
							openBankValue, "");
				} else {
					result = AccountApi.addAccount(userId, code, num, accountType, userName, isDefault, bankNameValue,
							openBankValue, payImagePath);
				}
				int resultCode = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Result code 100 is posted with what 1, which handleMessage treats as success;
				// any other code goes through MessageUtils.sendMessage.
				if (resultCode == 100) {
					MessageUtils.sendMessageWithWhat(getHandler(), 1, resultCode, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}).start();
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		// The code is sent to the saved login name, the same value whose last four characters the
		// hint shows.
		final String loginName = UserPrefs.getString(getPageContext(), "login_name");
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = LoginApi.sendVerifyCode(loginName, "21");
				int code = JsonUtils.getResultCode(result);
				String msg = JsonUtils.optStringField(result,"msg");
				if (code == 100) {
					MessageUtils.sendMessageWithWhat(getHandler(), 0, code, msg);
				} else {
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismisses the loading dialog from either request before acting on the result.
		LoadingDialogUtils.getInstance().dismiss();
		switch (msg.what) {
			case 0:// 获取验证码成功
				LoadingDialogUtils.getInstance().showMessage(getPageContext(), (String)msg.obj);
				// Starts CodeCountdown with 120 on the get-code view after a code has been sent.
				CodeCountdown.getInstance().startCountdown(getCodeView, 120, getPageContext());
				break;
			case 1:// 添加账户成功
				LoadingDialogUtils.getInstance().showMessage(getPageContext(), (String)msg.obj);
				// Reports RESULT_OK to the activity's caller and closes the activity.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
			case 100:
				// An arg1 of -1 shows the network-error string instead of the server message.
				if (msg.arg1 != -1) {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(), (String)msg.obj);
				} else {
					LoadingDialogUtils.getInstance().showMessage(getPageContext(), R.string.hh_net_error);
					return;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean initOnCreate() {
		// Clears the default title bar content and shows the success state at once, so the form
		// appears without a loading phase.
		getTopLayout().removeAllViews();
		showState(LoadState.SUCCESS);
		return true;
	}

	@Override
	public void refresh() {

	}
}
