/*
 * Base for parsed network replies: the String constructor reads the reply's envelope of code, msg
 * and result. Subclasses then re-parse the result string and decode each field through
 * EncodeUtils.decode via decodeValue.
 */
package com.zenvirix.paotui.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求结果基类
 */

public abstract class BaseResult<T> {

    protected int code;
    private String message;

    public String result;

    /**
     * Leaves code at 0 and message and result null, which differs from the -1 state that parsing
     * gives on failure.
     */
    public BaseResult() {
    }

    public BaseResult(String response) {
        parseResponse(response);
    }

    /**
     * Empty input and malformed JSON both end with code -1 and an empty message and result, so
     * callers can test for -1 on any unusable reply. For example, {"code":100,"result":"{}"} gives
     * code 100, an empty message (optString returns "" for a missing key) and result "{}".
     */
    private void parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            code = -1;
            message = "";
            result = "";
            return;
        }
        try {
            JSONObject obj = new JSONObject(response);
            code = obj.optInt("code");
            message = obj.optString("msg");
            // A nested object or array under result is kept as its JSON text, so subclasses parse
            // it again.
            result = obj.optString("result", "");
        } catch (JSONException e) {
            code = -1;
            message = "";
            result = "";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String decodeValue(String value) {
        return EncodeUtils.decode(value);
    }
}
