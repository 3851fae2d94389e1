package com.zenvirix.paotui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.ui.BaseApplication;
import com.zenvirix.paotui.R;

/**
 * The application: keeps the application context for the API calls.
 */
public class AlbetiaApplication extends BaseApplication {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * The top bars' colour.
     */
    @Override
    protected int getConfigId() {
        return ContextCompat.getColor(this, R.color.main_base_color);
    }
}
