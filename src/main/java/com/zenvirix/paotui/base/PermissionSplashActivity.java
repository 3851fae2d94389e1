/*
 * Splash flow for subclasses: both branches of onBaseViewAttached end in checkPermissions, either
 * directly or after the base splash calls onSplashFinished.
 */
package com.zenvirix.paotui.base;

/**
 * 启动页基类: shows the splash image for getSplashDuration() milliseconds while loadSplashData
 * runs, then checkPermissions decides where to go; without a splash it goes there at once.
 */
public abstract class PermissionSplashActivity extends BaseSplashActivity {

	@Override
	public void onBaseViewAttached() {
		if (shouldShowSplash()) {
			loadSplashData();
			super.onBaseViewAttached();
		} else {
			checkPermissions();
		}
	}

	@Override
	protected void onSplashFinished() {
		checkPermissions();
	}

	protected abstract void checkPermissions();

	protected abstract void loadSplashData();

	/**
	 * Chooses between the two paths in onBaseViewAttached; returning false skips loadSplashData as
	 * well as the image.
	 */
	protected abstract boolean shouldShowSplash();
}
