/*
 * Clears the stored user info and logs out on creation and again on each new intent, then shows a
 * layout whose confirm view, like the back key, opens the login screen in a new task. The stored
 * session is already gone before either of them can be used.
 */
package com.zenvirix.paotui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.ui.login.LoginActivity;
import com.zenvirix.paotui.utils.UserPrefs;

public class PackageNoSameActivity extends Activity implements View.OnClickListener{
	
	private TextView confirmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = createContentView();
		setContentView(view);
		// Clearing happens before any click, so merely showing this screen ends the session.
		initAppState();
		bindViewClickListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent runs the same clearing again, so each delivery logs out again.
		initAppState();
		bindViewClickListeners();
	}

	/**
	 * 设置显示界面
	 */
	private View createContentView() {
		View view = View.inflate(this, R.layout.layout_package_no_same, null);
		// Only this view is given a listener, and onClick matches its id.
		confirmView = ViewUtils.findView(view, R.id.tv_dialog_no_same_car_right);
		return view;
	}

	private void initAppState() {
		UserPrefs.clearUserInfo(this);
		UserPrefs.logout(getApplicationContext(), null, null);
	}

	private void bindViewClickListeners() {
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_no_same_car_right) {
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so the login
			// screen starts alone and back cannot return here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 按返回键跳转到登录页
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
		this.finish();
	}
}
