/*
 * Builds the WeChat OAuth request URLs and returns what HttpUtils.request gives back for them.
 * requestAccessToken trades an authorization code for an access token, and requestUserInfo then
 * needs that token plus the openid to fetch the user's profile.
 */
package com.zenvirix.module.b;

import com.albetia.hhbaseutils.HttpUtils;

/**
 * 获取微信接口
 */
public class WeChatAuthApi {

	/**
	 * 获取AccessToken
	 */
	public static String requestAccessToken(String code){
		return HttpUtils.request("https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ 
                "YOUR_WECHAT_APP_ID"+ 
                "&secret="+ 
                "YOUR_WECHAT_APP_SECRET" + 
                "&code="+ 
                code+ 
                "&grant_type=authorization_code");
	}
	
	/**
	 * 获取用户信息
	 */
	public static String requestUserInfo(String accessToken,String openId){
		return HttpUtils.request("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + 
		                "&openid=" + 
		                openId);
	}
}
