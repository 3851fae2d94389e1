/*
 * Collects feedback text and sends it with the stored user id on a worker thread, then reports
 * back through the activity's handler. The submit button is wired only once loading is hidden;
 * submitFeedback checks the input and starts the request. handleMessage always dismisses the
 * loading dialog first, then either shows the message and closes the screen, or stays open with
 * the server's text or a network error.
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
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;

/**
 * 意见反馈: the typed text is sent to the server; on success the screen closes.
 */
public class SettingFeedbackActivity extends BaseTemplateActivity
		implements View.OnClickListener
{
	private EditText contentEdit;
	private TextView submitText;

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.setting_activity_feedback, null);
		contentEdit = findView(view, R.id.et_feedback_content);
		submitText = findView(view, R.id.tv_feedback_submit);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		setTitleText(R.string.feedback);
	}

	@Override
	public void onLoadingHidden()
	{
		submitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.tv_feedback_submit)
		{
			submitFeedback();
		}
	}

	private void submitFeedback()
	{
		// Trimmed, so text made only of spaces counts as empty and is rejected below.
		final String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			LoadingDialogUtils.getInstance().showMessage(getPageContext(),
					R.string.input_feedback_content);
			return;
		}
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.waiting);
		// Read here before the thread starts, so the worker only uses final locals.
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread()
		{
			@Override
			public void run()
			{
				String result = SettingApi.addFeedback(userId, content);
				int resultCode = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Code 100 is success and is sent with the value 0, the case in which
				// handleMessage shows the message and finishes; any other code goes through
				// sendMessage.
				if (resultCode == 100)
				{
					MessageUtils.sendMessageWithWhat(getHandler(), 0, resultCode, msg);
				} else
				{
					MessageUtils.sendMessage(getHandler(), resultCode, msg);
				}
			}
		}.start();
	}

	@Override
	public void handleMessage(Message msg)
	{
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what)
		{
			case 0:
				LoadingDialogUtils.getInstance().showMessage(getPageContext(),
						(String)msg.obj);
				finish();
				break;
			case 100:
				// An arg1 of -1 shows the generic network error instead of the server's text.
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
