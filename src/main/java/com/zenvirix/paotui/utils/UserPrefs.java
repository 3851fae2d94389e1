/*
 * Stores the logged-in user's profile, order counters and a few app flags as strings in one
 * private preferences file, and handles logout. Login state is derived only from the stored
 * user_id: "0" or empty means logged out. clearUserInfo writes that "0" back. Logout also reports
 * the push client id to the setting API on a background thread, and can post a callback to a
 * caller-supplied Handler once the data is cleared.
 */
package com.zenvirix.paotui.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.module.setting.SettingApi;
import com.zenvirix.paotui.listener.ResultCallback;
import com.zenvirix.paotui.model.UserCenterInfo;
import com.zenvirix.paotui.model.LoginUser;

/**
 * 用户信息相关
 */
public class UserPrefs {

    /**
     * Every accessor in this class goes through this one file name, so all keys share a namespace.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("AdPlatform", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * 是否已登录
     */
    public static boolean isLoggedIn(Context context) {
        // Logged in only when user_id holds something other than empty or "0".
        String result = getPrefs(context).getString("user_id", "");
        return !TextUtils.isEmpty(result) && !"0".equals(result);
    }

    public static boolean checkFirstOpen(Context context) {
        // Returns true only on the first call after install or data clear, because it immediately
        // commits "1" for later calls.
        String result = getPrefs(context).getString("is_first_open", "0");
        if ("0".equals(result)) {
            putString(context, "is_first_open", "1");
            return true;
        }
        return false;
    }

    /**
     * 获取用户id
     */
    public static String getUserId(Context context) {
        // Defaults to "0", the same value that isLoggedIn treats as logged out.
        return getPrefs(context).getString("user_id", "0");
    }

    /**
     * 获取用户名
     */
    public static String getLoginName(Context context) {
        return getPrefs(context).getString("login_name", "");
    }

    /**
     * 获取推送clientId
     */
    public static String getClientId(Context context) {
        String clientId = getPrefs(context).getString("clientid", "");
        if (TextUtils.isEmpty(clientId)) {
            return "";
        } else {
            return clientId;
        }
    }

    /**
     * 读取字符串
     *
     * @param key 键
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * 保存字符串
     *
     * @param key   键
     * @param value 值
     */
    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存用户信息
     */
    public static void saveUserCenterInfo(Context context, UserCenterInfo userInfo) {
        // A null profile leaves the stored values untouched.
        if (userInfo == null) {
            return;
        }
        // All fields go into one editor and one commit, so they are written together. The key
        // strings must match those read back in loadUserInfo.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("login_name", userInfo.getLoginName());
        editor.putString("head_img", userInfo.getHeadImg());
        editor.putString("user_id", userInfo.getUserId());
        editor.putString("nick_name", userInfo.getNickName());
        editor.putString("system_news_count", userInfo.getSystemNewsCount());// 系统消息数量
        editor.putString("discount_count", userInfo.getDiscountCount());// 优惠券数量
        editor.putString("no_evaluation_conut", userInfo.getSuccessCount());// 已完成订单数量
        editor.putString("indeterminate_count", userInfo.getWaitingCount());// 等待接单订单数量
        editor.putString("underway_conut", userInfo.getUnderwayCount());// 无人接单(或者接单后，配送中)订单数量
        editor.putString("obligation_count", userInfo.getObligationCount());// 待付款订单数量
        // 分享邀请注册地址
        editor.putString("invite_url", userInfo.getInviteUrl());
        editor.putString("wx_nick_name", userInfo.getWxNickName());
        editor.putString("custom_tel", userInfo.getCustomTel());
        editor.commit();
    }

    /**
     * 获取用户信息
     */
    public static UserCenterInfo loadUserInfo(Context context) {
        // Missing keys fall back per field: user_id, login_name and the counters default to "0",
        // the rest to empty.
        UserCenterInfo userInfo = new UserCenterInfo();
        SharedPreferences prefs = getPrefs(context);
        userInfo.setUserId(prefs.getString("user_id", "0"));
        userInfo.setNickName(prefs.getString("nick_name", ""));
        userInfo.setHeadImg(prefs.getString("head_img", ""));
        userInfo.setLoginName(prefs.getString("login_name", "0"));
        userInfo.setSystemNewsCount(prefs.getString("system_news_count", "0"));// 系统消息
        userInfo.setDiscountCount(prefs.getString("discount_count", "0"));// 优惠劵
        userInfo.setSuccessCount(prefs.getString("no_evaluation_conut", "0"));// 已完成
        userInfo.setWaitingCount(prefs.getString("indeterminate_count", "0"));// 待接单
        userInfo.setUnderwayCount(prefs.getString("underway_conut", "0"));// 进行中（包括付款成功后无人接单状态）
        userInfo.setObligationCount(prefs.getString("obligation_count", "0"));// 待付款
        // 分享邀请注册地址
        userInfo.setInviteUrl(prefs.getString("invite_url", ""));
        userInfo.setWxNickName(prefs.getString("wx_nick_name", ""));
        userInfo.setCustomTel(prefs.getString("custom_tel", ""));
        return userInfo;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, LoginUser userInfo) {
        // Only the four identity fields are written; counters and other stored profile data keep
        // their previous values.
        if (userInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("login_name", userInfo.getLoginName());
        editor.putString("head_img", userInfo.getHeadImg());
        editor.putString("user_id", userInfo.getUserId());
        editor.putString("nick_name", userInfo.getNickName());
        editor.commit();
    }

    /**
     * 清除用户登录信息
     */
    public static void clearUserInfo(Context context) {
        // user_id becomes "0", which makes isLoggedIn false; login_name, the counters and the
        // invite URL are left in place.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("head_img", "");
        editor.putString("nick_name", "");
        editor.putString("user_id", "0");
        editor.putString("cityName", "");
        editor.putString("", "");
        editor.commit();
    }

    /**
     * 登出
     *
     * @param callback 回调
     * @param handler  执行回调的Handler
     */
    public static void logout(final Context context, final ResultCallback callback, final Handler handler) {
        // With no callback, logout cancels all notifications and clears the data on the calling
        // thread. It then updates the push tag to "0" on a new thread.
        if (callback == null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();// 清楚所有通知栏
            clearUserInfo(context);
            updatePushTag(context, "0");
        } else {
            // With a callback, the push info is sent with an empty tag and the data is cleared on
            // a worker thread; notifications are not cancelled on this path.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 与用户相关的推送借口
                    SettingApi.updatePushInfo("", getString(context, "clientid"));
                    clearUserInfo(context);
                    // The callback runs only when a Handler is supplied, and always with a null
                    // result.
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 更新推送（接口)
     *
     * @param tag 标签
     */
    public static void updatePushTag(final Context context, final String tag) {
        // Starts a new thread for each call, and its result is ignored.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SettingApi.updatePushInfo(tag, getString(context, "clientid"));
            }
        }).start();
    }

}
