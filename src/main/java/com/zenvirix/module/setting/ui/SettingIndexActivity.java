/*
 * Shows the settings page and runs its actions: it displays the cache size, clears the cache,
 * opens the password, pay-password, feedback and about pages, and logs out after a confirmation
 * dialog. createBaseView finds the views, and onBaseViewAttached sets the cache size and the
 * visibility that depends on login. Click listeners are attached only in onLoadingHidden, so taps
 * before that do nothing. Every click goes through the single onClick switch, keyed on view id.
 */
package com.zenvirix.module.setting.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.constant.AppConstants;
import com.zenvirix.paotui.ui.MainActivity;
import com.zenvirix.paotui.utils.CacheManager;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageCache;

public class SettingIndexActivity extends BaseTemplateActivity implements View.OnClickListener
{
	private LinearLayout clearLayout;
	private TextView clearText, changePwdText, setPayPwdText, feedbackText,
			aboutUsText, loginOutText;
	private LinearLayout showLayout;

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.activity_user_setting, null);
		clearLayout = findView(view, R.id.ll_user_setting_clear);
		clearText = findView(view, R.id.tv_user_setting_clear);
		changePwdText = findView(view,
				R.id.tv_user_setting_change_pwd);
		setPayPwdText = findView(view,
				R.id.tv_user_setting_set_pay_pwd);
		feedbackText = findView(view,
				R.id.tv_user_setting_addfeedbackinfo);
		aboutUsText = findView(view, R.id.tv_user_setting_abount_us);
		loginOutText = findView(view, R.id.tv_user_setting_login_out);
		showLayout = findView(view, R.id.ll_show);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		setTitleText(R.string.setting);
		// Writes the current size of the files under AppConstants.rootDir into clearText, the same
		// view that clearCache later updates.
		CacheManager.getInstance().showCacheSize(AppConstants.rootDir, clearText,
				getPageContext());
		// 根据是否已登录，控制退出登录按钮的显示与隐藏
		if (!UserPrefs.isLoggedIn(getPageContext()))
		{
			loginOutText.setVisibility(View.GONE);
			showLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingHidden()
	{
		clearLayout.setOnClickListener(this);
		changePwdText.setOnClickListener(this);
		setPayPwdText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		aboutUsText.setOnClickListener(this);
		loginOutText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_user_setting_clear:
				// Two separate caches are emptied: the files under rootDir via CacheManager, which
				// is also handed clearText, and the image cache.
				CacheManager.getInstance().clearCache(AppConstants.rootDir, clearText,
						getPageContext(), true);
				ImageCache.getInstance().clearCache(getPageContext());
				break;
			case R.id.tv_user_setting_change_pwd:
				// Without a login the tap is ignored silently, with no message or login prompt;
				// the pay-password case below behaves the same way.
				if (UserPrefs.isLoggedIn(getPageContext()))
				{
					startActivity(new Intent(getPageContext(),
							SettingModifyLoginPwdActivity.class));
				}
				break;
			case R.id.tv_user_setting_set_pay_pwd:
				if (UserPrefs.isLoggedIn(getPageContext()))
				{
					startActivity(new Intent(getPageContext(), SettingSetPayPwdActivity.class));
				}
				break;
			case R.id.tv_user_setting_addfeedbackinfo:
				startActivity(new Intent(getPageContext(), SettingFeedbackActivity.class));
				break;
			case R.id.tv_user_setting_abount_us:
				startActivity(new Intent(getPageContext(), SettingAboutUsActivity.class));
				break;
			case R.id.tv_user_setting_login_out:
				showLogoutDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * The first listener performs the logout and the second only closes the dialog.
	 */
	private void showLogoutDialog()
	{
		// 退出
		DialogUtils.showConfirmDialog(getPageContext(),
				getString(R.string.quit_login_out), new DialogClickListener()
				{

					@Override
					public void onClick(Dialog dialog, View view)
					{
						// All posted notifications are cancelled before the user data is cleared,
						// so none stay behind after logout.
						NotificationManager manager = (NotificationManager)getPageContext().getSystemService(Context.NOTIFICATION_SERVICE);
						manager.cancelAll();
						UserPrefs.logout(getPageContext(), null, null);
						Intent intent = new Intent(getPageContext(), MainActivity.class);
						// 添加flag，清除当前任务栈中其他activity
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						// The dialog is dismissed before finish() so it is not left attached to
						// the finishing activity.
						dialog.dismiss();
						finish();
					}
				}, new DialogClickListener()
				{

					@Override
					public void onClick(Dialog dialog, View view)
					{
						dialog.dismiss();
					}
				}, true);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// No message is acted on, because every what value falls to the empty default.
		switch (msg.what)
		{

			default:
				break;
		}
	}
}
