/*
 * Shows a full-screen splash image whose drawable a subclass supplies, then, after
 * getSplashDuration milliseconds, calls the subclass's onSplashFinished from a Timer thread. The
 * view is inflated in createBaseView, and the image and timer are set up once the base view is
 * attached. onStop cancels the timer if the activity is finishing.
 */
package com.zenvirix.paotui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSplashActivity extends BaseTemplateActivity {
	private RelativeLayout splashLayout;
	private ImageView splashImage;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content view is added, so the no-title
		// and fullscreen settings come ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createBaseView() {
		View rootView = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
		splashImage = ViewUtils.findView(rootView, R.id.hh_img_splash);
		splashLayout = ViewUtils.findView(rootView, R.id.hh_rl_splash);
		return rootView;
	}

	@Override
	public void onBaseViewAttached() {
		// 不使用默认的标题栏
		getTopLayout().removeAllViews();
		setSplashImage();
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// 延时结束后执行子类的操作
				onSplashFinished();
				timer.cancel();
				timer = null;
			}
		};
		// The task starts after the splash duration (2000 ms by default) and cancels its own timer
		// on the first run, so the 1000 ms period never produces a second call.
		timer.schedule(timerTask, getSplashDuration(), 1000);
	}

	private void setSplashImage() {
		splashImage.setImageResource(getSplashDrawableId());
	}

	protected abstract void onSplashFinished();

	@Override
	protected void onStop() {
		// The timer is cancelled only when the activity is finishing; a splash that is merely
		// stopped still fires onSplashFinished.
		if (isFinishing()) {
			if (null != timer) {
				timer.cancel();
			}
		}
		super.onStop();
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onLoadingHidden() {
	}

	protected int getSplashDuration() {
		return 2000;
	}

	protected abstract int getSplashDrawableId();
}
