/*
 * Sets up app-wide services once per process: onCreate stores the application context in a static
 * field, then starts the crash handler and the push SDK with it.
 */
package com.zenvirix.paotui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.ui.BaseApplication;
import com.igexin.sdk.PushManager;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.utils.CrashHandler;
import com.zenvirix.paotui.utils.getui.GetuiIntentService;

/**
 * The application: keeps the application context for the API calls, sets up the crash handler
 * (log and report, then exit) and the push SDK with the app's GetuiIntentService.
 */
public class AlbetiaApplication extends BaseApplication {

    /**
     * Null until onCreate runs; getAppContext returns whatever is stored.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the crash handler and push setup below use it.
        appContext = getApplicationContext();
        CrashHandler.getInstance().init(appContext, false, null);
        PushManager.getInstance().initialize(appContext);
        PushManager.getInstance().registerPushIntentService(appContext, GetuiIntentService.class);
    }

    /**
     * The top bars' colour.
     */
    @Override
    protected int getConfigId() {
        // Returns a resolved colour value, not a resource id.
        return ContextCompat.getColor(this, R.color.main_base_color);
    }
}
