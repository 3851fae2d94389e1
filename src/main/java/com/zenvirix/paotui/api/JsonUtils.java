/*
 * Reads fields out of JSON response text without letting parse errors escape. Each failure prints
 * a stack trace and falls back to -1 for integers or "" for strings.
 */
package com.zenvirix.paotui.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析的工具类
 */

public class JsonUtils {

    public static int getResultCode(String result) {
        return getInt(result, "code");
    }

    //把Json的字段当做int去找
    public static int getInt(String result,String key){
        // An empty or null result skips parsing and returns -1, so -1 stands for a missing
        // response, a missing key and unparsable text alike.
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString also reads numeric JSON values as text, so {"code":200} and
                // {"code":"200"} both give 200. Non-numeric text throws NumberFormatException and
                // ends at -1.
                return Integer.valueOf(jsonObject.getString(key));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    /**
     * 将解析出来的数据进行解码
     *
     * @param result
     *            需要解析的内容
     * @param firstKey
     *            第一个解析的字段名
     * @param secondKey
     *            第二个字段名(如果传空，则直接从第一个字段取数据)
     */
    public static String getDecodedField(String result, String firstKey,
                                         String secondKey) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String info = jsonObject.getString(firstKey);
            // With an empty secondKey the first field is decoded directly. Otherwise that field
            // must itself hold JSON object text, and secondKey is read from it before decoding.
            if (TextUtils.isEmpty(secondKey)) {
                return EncodeUtils.decode(info);
            } else {
                jsonObject = new JSONObject(info);
                return EncodeUtils.decode(jsonObject.getString(secondKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析字段(optString方式)
     *
     * @param result
     *            需要解析的字符串
     * @return 如果为空，返回空字符串，如果不为空，返回原字符串
     */

    public static String optStringField(String result, String key) {
        // Any parse failure or empty input yields "", never null, so callers can compare the
        // result without a null check.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.optString(key);
                if (TextUtils.isEmpty(msg)) {
                    return "";
                } else {
                    return msg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
