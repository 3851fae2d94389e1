/*
 * Holds one third-party user profile for both login flows. QQ login fills an instance through its
 * setters, while WeChat login receives a whole instance as an Intent extra, which is why the class
 * implements Serializable.
 */
package com.zenvirix.module.b.b;

import com.zenvirix.module.b.c.ThirdLoginManager.Platform;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ThirdLoginModel implements Serializable {

	private String avatar;
	private String openId;
	private String userName;
	private String nickName;
	private Platform  platform;

	/**
	 * The string fields start as empty strings rather than null, so a getter returns null only
	 * after a setter has been passed null; platform stays null until setPlatform is called.
	 */
	public ThirdLoginModel(){
		avatar="";
		openId="";
		userName = "";
		nickName = "";
	}
	/**
	 * 取得用户头像
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * 设置用户头像
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 取得用户ID
	 */
	public String getOpenId() {
		return openId;
	}

	/**
	 * 设置用户ID
	 */
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * 取得用户昵称
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * 设置用户昵称
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * 取得用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	@Override
	public String toString() {
		// Among the fields, only openId, nickName and platform have their values written into this
		// string.
		return "ThirdLoginModel  avatar==avatar==openId==" + openId + "==" +
				"nickName==" + nickName + "==type==" + platform;
	}
}
