/*
 * Login, third-party login, verification code, registration and password reset requests. Each
 * builds a fresh map and posts it through BaseApi.request. login, register and resetPassword pass
 * the password through EncodeUtils.encode twice before sending it. The login and register calls
 * also send device type "1" with the caller's device token.
 */
package com.zenvirix.paotui.api;

import com.albetia.hhbaseutils.EncodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录，注册，修改密码等登录注册相关接口
 */
public class LoginApi {

    /**
     * @param loginName 手机号
     * @param loginPwd 密码
     * @param deviceToken 设备token
     */
    public static String login(String loginName,String loginPwd,String deviceToken){
        Map<String,String> params=new HashMap<>();
        params.put("login_name",loginName);
        // register and resetPassword apply the same two encode passes to the new password, so
        // these three must stay in step for a stored password to match at login.
        params.put("login_pwd", EncodeUtils.encode(EncodeUtils.encode(loginPwd)));
        params.put("device_type","1");
        params.put("device_token",deviceToken);
        return BaseApi.request("user/userlogin",params);
    }

    /**
     * Third-party login sends no password. The union id, code, nickname and avatar values are
     * passed as given, along with the same device fields as login.
     */
    public static String thirdPartyLogin(String unionId, String thirdCode, String thirdNickName, String thirdHeadImg,String deviceToken) {
        Map<String,String> params=new HashMap<>();
        params.put("union_id",unionId);
        params.put("third_code",thirdCode);
        params.put("third_nick_name",thirdNickName);
        params.put("third_head_img",thirdHeadImg);
        params.put("device_type","1");
        params.put("device_token",deviceToken);
        return BaseApi.request("user/thirdpartylogin",params);
    }

    /**
     * @param userTel 手机号
     * @param operType 操作类型
     */
    public static String sendVerifyCode(String userTel,String operType){
        Map<String,String> params=new HashMap<>();
        params.put("user_tel",userTel);
        params.put("oper_type",operType);
        // This path uses the "app.system/" prefix rather than "user/". operType is sent as given,
        // with no check.
        return BaseApi.request("app.system/getverifycodebyusertel",params);
    }

    /**
     * @param loginName 手机号
     * @param verifyCode 验证码
     * @param loginPwd 密码
     * @param deviceToken 设备token
     */
    public static String register(String loginName,String verifyCode,String loginPwd,String deviceToken){
        Map<String,String> params=new HashMap<>();
        params.put("login_name",loginName);
        params.put("verify_code",verifyCode);
        params.put("login_pwd",EncodeUtils.encode(EncodeUtils.encode(loginPwd)));
        // puser_id is fixed to "0", so callers cannot set it through this method.
        params.put("puser_id","0");
        params.put("device_type","1");
        params.put("device_token",deviceToken);
        return  BaseApi.request("user/userinforegist",params);
    }

    /**
     * @param loginName 手机号
     * @param verifyCode 验证码
     * @param loginPwd 密码
     */
    public static String resetPassword(String loginName,String verifyCode,String loginPwd){
        Map<String,String> params=new HashMap<>();
        params.put("login_name",loginName);
        params.put("verify_code",verifyCode);
        // There is no device_type or device_token here, unlike login and register.
        params.put("login_pwd",EncodeUtils.encode(EncodeUtils.encode(loginPwd)));
        return BaseApi.request("user/forgetpassword",params);
    }
}
