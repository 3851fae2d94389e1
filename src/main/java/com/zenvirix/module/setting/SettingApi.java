/*
 * Static wrappers for the settings endpoints. Each builds a parameter map and hands it, with an
 * endpoint path, to BaseApi.request, and does no parsing of its own.
 */
package com.zenvirix.module.setting;

import com.albetia.hhbaseutils.EncodeUtils;
import com.zenvirix.paotui.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置相关接口. Each returns the raw response string. Passwords are encoded twice, as at login.
 */
public class SettingApi {

    /**
     * 修改登录密码
     */
    public static String changeLoginPwd(String userId, String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Both passwords go through the same double encoding and are never sent in plain form.
        params.put("old_pwd", EncodeUtils.encode(EncodeUtils.encode(oldPwd)));
        params.put("new_pwd", EncodeUtils.encode(EncodeUtils.encode(newPwd)));
        return BaseApi.request("user/editloginpwd", params);
    }

    /**
     * 设置支付密码 (验证码 oper_type 22)
     */
    public static String setPayPwd(String userId, String verifyCode, String payPwd, String loginPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The verification code travels as given; only the two passwords are encoded.
        params.put("verify_code", verifyCode);
        params.put("pay_pwd", EncodeUtils.encode(EncodeUtils.encode(payPwd)));
        params.put("login_pwd", EncodeUtils.encode(EncodeUtils.encode(loginPwd)));
        return BaseApi.request("user/setpaypwd", params);
    }

    /**
     * 系统消息设为已读
     */
    public static String markMessageRead(String userId, String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The message id goes under the key system_id.
        params.put("system_id", messageId);
        return BaseApi.request("system/systemread", params);
    }

    /**
     * 删除系统消息
     */
    public static String deleteMessage(String messageId, String userId) {
        // The message id comes first here but second in markMessageRead; both end up under the
        // same two keys.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", messageId);
        return BaseApi.request("system/systemdelete", params);
    }

    /**
     * 清空系统消息
     */
    public static String clearAllMessages(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Sends only the user id.
        return BaseApi.request("system/systemclear", params);
    }

    /**
     * 使用帮助页面地址
     */
    public static String getHelperPage() {
        // Same endpoint as getHelperPage(String), but with no helper_id at all.
        return BaseApi.request("app.system/helperurl", new HashMap<String, String>());
    }

    /**
     * 帮助页面地址 (1 注册协议, 3 优惠券说明, 7 邀请规则, 9 积分规则)
     */
    public static String getHelperPage(String helperId) {
        Map<String, String> params = new HashMap<>();
        // helper_id picks the page, as listed above.
        params.put("helper_id", helperId);
        return BaseApi.request("app.system/helperurl", params);
    }

    /**
     * 邀请好友的分享内容
     */
    public static String getInvitation(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return BaseApi.request("user/invitationinfo", params);
    }

    /**
     * 更新推送标签
     */
    public static String updatePushInfo(String tag, String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        // The client id is sent as device_token; unlike updateClientId, this call carries no
        // user_id.
        params.put("device_token", clientId);
        return BaseApi.request("user/updatepushinfo", params);
    }

    /**
     * 更新推送的clientId
     */
    public static String updateClientId(String userId, String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("device_token", clientId);
        return BaseApi.request("user/updateclientid", params);
    }

    /**
     * 意见反馈
     */
    public static String addFeedback(String userId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // The content goes as given, with no length check here.
        params.put("content", content);
        return BaseApi.request("system/addfeedback", params);
    }
}
