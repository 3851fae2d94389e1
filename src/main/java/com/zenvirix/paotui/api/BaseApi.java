/*
 * Sends requests to the app's own server. request and requestWithFiles each put the app version
 * into the caller's map under "v", post to the fixed base URL followed by the method path, log the
 * response through logLong and return it as a string.
 */
package com.zenvirix.paotui.api;

import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.VersionUtils;
import com.zenvirix.paotui.base.AlbetiaApplication;

import java.util.Map;

/**
 * api的基类
 */

public class BaseApi {

    /**
     *
     * @param methodName 接口名称，如 user/userinforegist
     * @param params 参数
     */
    public static String request(String methodName, Map<String, String> params) {
        // This writes into the caller's map, so a "v" the caller set is overwritten. params must
        // be a non-null, mutable map.
        params.put("v", VersionUtils.getVersion(AlbetiaApplication.getAppContext()));
        String result = HttpUtils.request("https://api.service.example/" + methodName, params);
        logLong(methodName + "==" + result);
        return result;
    }

    public static String requestWithFiles(String methodName, Map<String, String> params, Map<String, String> files) {
        params.put("v", VersionUtils.getVersion(AlbetiaApplication.getAppContext()));
        String result = HttpUtils.request("https://api.service.example/" + methodName, params, files);
        logLong(methodName + "==" + result);
        return result;
    }

    /**
     * 输出日志信息
     *
     * @param content
     *            日志信息
     */
    public static void logLong(String content) {
        // Long text is logged in 1986-character slices. A 4000-character string logs as 1986, 1986
        // and then 28 characters. Short content skips the loop and is logged once.
        while (content.length() > 1986) {// 说明字符串太长了
            String show = content.substring(0, 1986);
            LogUtils.log("BaseDataManager", show);
            content = content.substring(1986);
        }
        LogUtils.log("BaseDataManager", content);
    }

}
