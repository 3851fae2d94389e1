/*
 * Holds the invitation share content; parse() reads title, content and link from the result object
 * of a status 100 response.
 */
package com.zenvirix.module.setting.model;

import com.albetia.hhbaseutils.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友的分享内容: title, text and the invitation link.
 */
public class InvitationInfo extends BaseModel {
    /**
     * These stay null unless parse() succeeds with status 100.
     */
    private String title;
    private String content;
    private String link;

    public InvitationInfo(String json) {
        super(json);
    }

    /**
     * Fills the fields on status 100 and always returns this, so the caller reads the status from
     * it. Bad JSON on 100 turns the status into -1.
     */
    public InvitationInfo parse() {
        if (100 == getStatus()) {
            try {
                JSONObject object = new JSONObject(result);
                // Each value goes through decode; optString gives an empty string for a missing
                // key.
                title = decode(object.optString("title"));
                content = decode(object.optString("content"));
                link = decode(object.optString("link"));
            } catch (JSONException e) {
                code = -1;
            }
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
