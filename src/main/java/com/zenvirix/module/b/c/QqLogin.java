/*
 * Runs QQ login through the Tencent SDK as a singleton. login stores the activity and callback,
 * shows a loading dialog, creates the two listeners once, and starts SDK authorization with the
 * auth listener. The hosting activity must pass its onActivityResult through here so the SDK can
 * deliver the result. On success the token and openid are stored on the Tencent instance and the
 * model, then a user-info request fills in avatar, nickname and platform and hands the same model
 * to the callback. The activity and callback fields are replaced on every login, and one model
 * instance is reused across logins.
 */
package com.zenvirix.module.b.c;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.module.b.a.LoginCallback;
import com.zenvirix.module.b.b.ThirdLoginModel;
import com.zenvirix.paotui.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录
 */
public class QqLogin {
    private static QqLogin qqLogin;
    private Activity activity;
    private LoginCallback callback;
    private QqAuthListener authListener;
    private QqUserInfoListener userInfoListener;
    /**
     * Only the fields that a login sets are updated, so values from an earlier login stay until
     * they are overwritten.
     */
    private ThirdLoginModel model = new ThirdLoginModel();
    private Tencent tencent;

    public static QqLogin getInstance() {
        if (qqLogin == null) {
            synchronized (QqLogin.class) {
                if (qqLogin == null)
                    qqLogin = new QqLogin();
            }
        }
        return qqLogin;
    }

    /**
     * QQ登录
     */
    public void login(Activity activity, LoginCallback callback) {
        disposeData(activity, callback);
        // The Tencent instance is created once with the activity of the first login and reused for
        // every later login.
        if (tencent == null)
            tencent = Tencent.createInstance("", activity);
        tencent.login(activity, "all", authListener);
    }

    /**
     * 处理数据
     */
    private void disposeData(Activity activity, LoginCallback callback) {
        // These fields are read later by both listeners, so they must be set before the SDK calls
        // back.
        this.activity = activity;
        this.callback = callback;
        LoadingDialogUtils.getInstance().show(this.activity, this.activity.getString(R.string.loginning), false);
        // The listeners are inner classes that read the current callback and activity, so one
        // instance of each serves every login.
        if (authListener == null)
            authListener = new QqAuthListener();
        if (userInfoListener == null)
            userInfoListener = new QqUserInfoListener();
    }

    /**
     * 授权监听器
     */
    public class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response reports failure and skips the token save and the
            // user-info request.
            if (response == null) {
                callback.onFailure("AuthorizeListener response== null" + activity.getString(R.string.privilege_grant_failed));
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                callback.onFailure("AuthorizeListener response length==0" + activity.getString(R.string.privilege_grant_failed));
                return;
            }
            // saveToken must run first: getUserInfo builds its request from tencent.getQQToken(),
            // which holds the token set here.
            saveToken(jsonResponse);
            getUserInfo();
        }

        @Override
        public void onError(UiError e) {
            callback.onFailure(activity.getString(R.string.privilege_grant_failed) + e.errorDetail);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        /**
         * 保存授权信息
         */
        private void saveToken(JSONObject jsonObject) {
            // getString throws when a key is missing. The exception is caught here, nothing is
            // stored, and getUserInfo still runs after this method returns.
            try {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                // All three values must be non-empty before anything is stored; otherwise the
                // model's openId keeps its earlier value, which is empty on the first login.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                    model.setOpenId(openId);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取用户信息（监听器）
     */
    public class QqUserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                callback.onFailure(activity.getString(R.string.privilege_grant_failed));
                return;
            }
            try {
                JSONObject json = (JSONObject) response;
                // A missing avatar or nickname key throws here and is reported through onFailure
                // together with the exception message.
                String imageUrl = json.getString("figureurl_qq_2");
                String nickname = json.getString("nickname");
                model.setAvatar(imageUrl);
                model.setNickName(nickname);
                // The platform is set only at this point, so a model delivered by onSuccess always
                // has platform set to QQ.
                model.setPlatform(ThirdLoginManager.Platform.QQ);
                callback.onSuccess(model);
            } catch (Exception e) {
                callback.onFailure(activity.getString(R.string.privilege_grant_failed) + "" + e.getMessage());
            }
        }

        @Override
        public void onError(UiError e) {
            callback.onFailure(activity.getString(R.string.privilege_grant_failed) + e.errorDetail);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The application context is used so the request does not depend on the activity itself.
        UserInfo info = new UserInfo(activity.getApplicationContext(), tencent.getQQToken());
        info.getUserInfo(userInfoListener);
    }

    /**
     * Activity回调处理方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the SDK; results with any other code are
        // ignored.
        if (requestCode == 11101 || requestCode == 10102) {
            LogUtils.log("", "loginListener========" + authListener);
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
    }
}
