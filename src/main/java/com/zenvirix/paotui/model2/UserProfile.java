/*
 * Holds the user's profile fields from one response. parse fills this instance from a JSON object
 * only when getCode is 100, decoding each value through the inherited decodeValue. It returns
 * this, so it can be chained after the constructor.
 */
package com.zenvirix.paotui.model2;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseModel {

    private String headImg;
    private String loginName;
    private String nickName;

    /**
     * Kept as the text received; nothing here maps it to a fixed set of values.
     */
    private String sex;
    public UserProfile(String result) {
        super(result);
    }

    public UserProfile parse() {
        if (100 == getCode()) {
            try {
                // Text that is not a JSON object throws here before any setter runs. All four
                // fields then stay as they were, and this is still returned.
                JSONObject object = new JSONObject(result);
                setHeadImg(decodeValue(object.optString("head_img")));
                setLoginName(decodeValue(object.optString("login_name")));
                setNickName(decodeValue(object.optString("nick_name")));
                setSex(decodeValue(object.optString("sex")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
