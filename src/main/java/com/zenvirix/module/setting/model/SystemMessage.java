/*
 * Holds one system message, and from a response string parses the result array into new
 * SystemMessage objects, taking each field from its JSON key through decode. The adapter reads the
 * title, time, content and read state. setReadState lets a shown message change state without
 * parsing again.
 */
package com.zenvirix.module.setting.model;

import com.albetia.hhbaseutils.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息. type selects what a tap opens (0 web page, 1 withdrawals, 3 wallet, 5/7/8/19 order,
 * 11 points order); readState "0" is unread.
 */
public class SystemMessage extends BaseModel {
    /**
     * Filled only by parseList, from system_id.
     */
    private String messageId;
    private String title;
    private String content;
    private String addTime;
    private String readState;
    private String type;
    private String url;
    private String orderId;

    /**
     * Used for parsed entries, which carry no response string.
     */
    public SystemMessage() {
        super();
    }

    public SystemMessage(String json) {
        super(json);
    }

    /**
     * Status 100 parses result as an array, and 101 gives an empty list. Any other status, or
     * bad JSON, gives null (the list page then shows the failed state).
     */
    public List<SystemMessage> parseList() {
        if (100 == getStatus()) {
            List<SystemMessage> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    SystemMessage item = new SystemMessage();
                    item.messageId = decode(object.optString("system_id"));
                    item.title = decode(object.optString("title"));
                    item.content = decode(object.optString("content"));
                    item.addTime = decode(object.optString("add_time"));
                    // is_read supplies readState.
                    item.readState = decode(object.optString("is_read"));
                    item.type = decode(object.optString("type"));
                    // link_url supplies url.
                    item.url = decode(object.optString("link_url"));
                    item.orderId = decode(object.optString("order_id"));
                    list.add(item);
                }
                // Returned from inside the try, so a JSONException drops to the status checks and
                // ends in null.
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (101 == getStatus()) {
            return new ArrayList<>();
        }
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    /**
     * 读取状态 0：未读；1：已读
     */
    public String getReadState() {
        return readState;
    }

    /**
     * The only setter; the adapter shows the unread dot only while this is "0".
     */
    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderId() {
        return orderId;
    }
}
