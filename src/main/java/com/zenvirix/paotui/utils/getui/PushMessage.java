/*
 * Holds one push payload decoded from JSON; parse fills the fields, and GetuiIntentService reads
 * type, logoId, title, content and infoUrl to build notifications.
 */
package com.zenvirix.paotui.utils.getui;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    private int messageId;
    private int type;
    private int logoId;
    private String title;
    private String content;
    private String infoUrl;

    /**
     * Fills this instance and returns it, so the call chains after new. Absent keys give 0 or an
     * empty string. On malformed JSON the error is printed and every field keeps its default of 0
     * or null.
     */
    public PushMessage parse(String string) {
        try {
            JSONObject object = new JSONObject(string);
            this.messageId = object.optInt("id");
            this.type = object.optInt("type");
            this.logoId = object.optInt("logoid");
            this.title = object.optString("title");
            this.content = object.optString("content");
            this.infoUrl = object.optString("info_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getType() {
        return type;
    }

    public int getLogoId() {
        return logoId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getInfoUrl() {
        return infoUrl;
    }
}
