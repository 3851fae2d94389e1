/*
 * Parses the response envelope in the constructor into code, msg and result. Several getters
 * return these same fields, and all the decode methods forward to EncodeUtils.decode.
 */
package com.albetia.hhbaseutils.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer envelope {"code", "msg", "result"}: 100 is success, 101 no data, and an
 * empty or unreadable answer gives -1. Subclasses parse {@link #result} and read each field
 * through {@link #decodeValue(String)}.
 */
public class BaseModel {

    protected int code;
    protected String msg;
    protected String result;

    public BaseModel() {
    }

    public BaseModel(String json) {
        if (TextUtils.isEmpty(json)) {
            code = -1;
            msg = "";
            result = "";
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optInt yields 0 when "code" is absent, so {"msg":"ok"} parses to code 0, msg "ok"
            // and result "".
            code = object.optInt("code");
            msg = object.optString("msg");
            result = object.optString("result", "");
        } catch (JSONException e) {
            code = -1;
            msg = "";
            result = "";
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * getStatus, getResultCode, getStatusCode and getResponseCode all return code.
     */
    public int getStatus() {
        return code;
    }

    public int getResultCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResultMsg() {
        return msg;
    }

    public String decode(String value) {
        return EncodeUtils.decode(value);
    }

    public String decodeValue(String value) {
        return EncodeUtils.decode(value);
    }

    public String decodeField(String value) {
        return EncodeUtils.decode(value);
    }
}
