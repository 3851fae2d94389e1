/*
 * Shows a fixed about screen: createBaseView inflates the layout and finds its two text views,
 * then onBaseViewAttached fills them with the app name and a version line; nothing is loaded and
 * no messages are handled.
 */
package com.zenvirix.module.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.AppUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;

/**
 * 关于我们: the app's name and version.
 */
public class SettingAboutUsActivity extends BaseTemplateActivity
{
	private TextView nameText, versionText;

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.setting_activity_about_us, null);
		nameText = findView(view, R.id.tv_about_us_name);
		versionText = findView(view, R.id.tv_about_us_version);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		setTitleText(R.string.about_us);
		nameText.setText(R.string.app_name);
		// The installed version name from AppUtils is formatted into the about_us_version string.
		versionText.setText(getString(R.string.about_us_version,
				AppUtils.getVersionName(getPageContext())));
	}

	@Override
	public void onLoadingHidden()
	{
	}

	@Override
	public void handleMessage(Message msg)
	{
	}
}
