/*
 * Singleton entry point that sends a login request to the QQ or WeChat singleton and remembers the
 * platform chosen last. That remembered platform decides onActivityResult: only QQ results are
 * forwarded, because WeChat login reports back through a local broadcast.
 */
package com.zenvirix.module.b.c;

import android.app.Activity;
import android.content.Intent;

import com.zenvirix.module.b.a.LoginCallback;

/**
 * 第三方登录管理
 */
public class ThirdLoginManager {
    private static ThirdLoginManager manager;
    private Platform platform;

    public static ThirdLoginManager getInstance() {
        if (manager == null) {
            synchronized (ThirdLoginManager.class) {
                if (manager == null) {
                    manager = new ThirdLoginManager();
                }
            }
        }
        return manager;
    }

    /**
     * 第三方平台
     */
    public enum Platform {
        QQ, WX_CHAT
    }

    /**
     * 登录
     */
    public void login(Activity activity, Platform type, LoginCallback callback) {
        this.platform = type;
        // Passing a null type throws NullPointerException at this switch.
        switch (platform) {
            case QQ:
                QqLogin.getInstance().login(activity, callback);
                break;
            case WX_CHAT:
                WeChatLogin.getInstance().login(activity, callback);
                break;
        }
    }

    /**
     * Activity回调处理方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login the platform is null, so activity results are dropped.
        if (this.platform == Platform.QQ) {
            QqLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
