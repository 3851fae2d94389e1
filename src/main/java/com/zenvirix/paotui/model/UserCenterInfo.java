/*
 * Holds the user-center profile and its counters. The caller builds it from the raw reply, which
 * makes BaseResult parse the envelope, then calls parseInfo to fill the fields from the result
 * payload. Fields are read only when the envelope code is 100, and every value is stored as a
 * decoded string, counts included. getMaskedLoginName passes the login name through PhoneMaskUtils
 * for display, while getLoginName still returns the unmasked value.
 */
package com.zenvirix.paotui.model;

import com.zenvirix.paotui.utils.PhoneMaskUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterInfo extends BaseResult {

    /**
     * user_id : 用户ID
     * head_img : 头像
     * nick_name : 昵称
     * login_name : 登录账号
     * system_news_count : 系统消息数量
     * discount_count : 优惠劵数量
     * waiting_count : 待处理订单
     * success_count : 已完成订单
     * underway_conut : 进行中订单数量
     * obligation_count : 待付款订单数量
     * invite_url : 邀请链接
     * wx_nick_name : 微信账号昵称
     * custom_tel : 客服电话
     */

    private String userId;
    /**
     * All counters are kept as strings rather than numbers, so callers must parse them before
     * doing any arithmetic.
     */
    private String headImg;
    private String nickName;
    private String loginName;
    private String systemNewsCount;
    private String discountCount;
    private String waitingCount;
    private String successCount;
    private String underwayCount;
    private String obligationCount;
    private String inviteUrl;
    private String wxNickName;
    private String customTel;

    /**
     * Parses only the envelope; the profile fields stay null until parseInfo runs.
     */
    public UserCenterInfo(String response) {
        super(response);
    }

    /**
     * Starts with code 0, so parseInfo on this instance returns it without reading anything;
     * fields come only from the setters.
     */
    public UserCenterInfo() {
    }

    /**
     * Returns this in every case but one. With code 100 the fields are filled from result first;
     * with any other code, such as -1 from an empty reply, they are left as they were. If the code
     * is 100 but result is not a JSON object, it returns null, so callers must check for null.
     */
    public UserCenterInfo parseInfo() {
        if (100 == getCode()) {
            try {
                JSONObject object = new JSONObject(result);
                userId = decodeValue(object.optString("user_id"));
                loginName = decodeValue(object.optString("login_name"));
                nickName = decodeValue(object.optString("nick_name"));
                headImg = decodeValue(object.optString("head_img"));
                wxNickName = decodeValue(object.optString("wx_nick_name"));
                inviteUrl = decodeValue(object.optString("invite_url"));
                obligationCount = decodeValue(object.optString("obligation_count"));
                // The lookup must use underway_conut exactly as the payload spells it, or
                // underwayCount will not receive the server's value.
                underwayCount = decodeValue(object.optString("underway_conut"));
                discountCount = decodeValue(object.optString("discount_count"));
                systemNewsCount = decodeValue(object.optString("system_news_count"));
                waitingCount = decodeValue(object.optString("waiting_count"));
                successCount = decodeValue(object.optString("success_count"));
                customTel = decodeValue(object.optString("custom_tel"));
            } catch (JSONException e) {
                return null;
            }
        }
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSystemNewsCount() {
        return systemNewsCount;
    }

    public void setSystemNewsCount(String systemNewsCount) {
        this.systemNewsCount = systemNewsCount;
    }

    public String getDiscountCount() {
        return discountCount;
    }

    public void setDiscountCount(String discountCount) {
        this.discountCount = discountCount;
    }

    public String getWaitingCount() {
        return waitingCount;
    }

    public void setWaitingCount(String waitingCount) {
        this.waitingCount = waitingCount;
    }

    public String getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(String successCount) {
        this.successCount = successCount;
    }

    public String getUnderwayCount() {
        return underwayCount;
    }

    public void setUnderwayCount(String underwayCount) {
        this.underwayCount = underwayCount;
    }

    public String getObligationCount() {
        return obligationCount;
    }

    public void setObligationCount(String obligationCount) {
        this.obligationCount = obligationCount;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    /**
     * Masks the stored login name for display; if parseInfo has not filled it, the null value is
     * passed to PhoneMaskUtils.
     */
    public String getMaskedLoginName() {
        return PhoneMaskUtils.maskPhoneNumber(loginName);
    }

    public String getCustomTel() {
        return customTel;
    }

    public void setCustomTel(String customTel) {
        this.customTel = customTel;
    }
}
