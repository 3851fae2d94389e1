/*
 * Lazily created single instance that passes device id requests on to DeviceUtils.getDeviceId with
 * the given Context.
 */
package com.zenvirix.paotui.utils.update;

import android.content.Context;

import com.albetia.hhbaseutils.DeviceUtils;

public class AppHelper {
	public static final String TAG = "com.zenvirix.paotui.utils.a.b";
	private boolean initialized = false;
	private static AppHelper instance;

	public static AppHelper getInstance() {
		if (null == instance)
			instance = new AppHelper();
		return instance;
	}

	public String getDeviceId(Context context) {
		return DeviceUtils.getDeviceId(context);
	}
}
