/*
 * Builds an AppConfig in onCreate whose getId asks the subclass's getConfigId on every call;
 * getAppConfig returns null before onCreate runs.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Application;

import com.albetia.hhbaseutils.h.AppConfig;

public abstract class BaseApplication extends Application {
    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        appConfig = new AppConfig() {
            @Override
            public int getId() {
                return BaseApplication.this.getConfigId();
            }
        };
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    protected abstract int getConfigId();
}
