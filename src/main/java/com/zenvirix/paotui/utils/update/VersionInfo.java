/*
 * Holds the fields of an app version record from a server response. parse reads the outer JSON and
 * takes its "result" member as nested JSON. It runs each of six fields through EncodeUtils.decode
 * and stores it with the setters, and the getters hand that decoded text to callers.
 */
package com.zenvirix.paotui.utils.update;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
    //是否需要強制更新
    private String mustUpdate;
	// 当前版本号
	private String versionNum;
	// 当前版本名字
	private String versionName;
	// 更新内容
	private String updateContent;
	// 苹果地址
	private String itunesUrl;
	// 更新日期
	private String updateTime;

    /**
     * Returns null for empty input, malformed JSON, or a missing or empty "result". Absent keys in
     * "result" become empty strings from optString, then pass through EncodeUtils.decode like
     * every other field.
     */
    public static VersionInfo parse(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject object = new JSONObject(string);
                // optString returns a nested object as its JSON text, so "result" parses on the
                // next step whether the server sent an object or a string holding JSON.
                String result = object.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    VersionInfo versionInfo = new VersionInfo();
                    object = new JSONObject(result);
                    versionInfo.setVersionNum(EncodeUtils.decode(object.optString("version_num")));
                    versionInfo.setVersionName(EncodeUtils.decode(object.optString("version_name")));
                    versionInfo.setUpdateContent(EncodeUtils.decode(object.optString("update_content")));
                    versionInfo.setItunesUrl(EncodeUtils.decode(object.optString("itunes_url")));
                    versionInfo.setUpdateTime(EncodeUtils.decode(object.optString("update_time")));
                    // mustUpdate is kept as decoded text, not a boolean, so readers compare
                    // strings.
                    versionInfo.setMustUpdate(EncodeUtils.decode(object.optString("is_must_update")));
                    return versionInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
