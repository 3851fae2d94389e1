/*
 * Requests the goods hot-search keyword list through BaseApi with an empty parameter map and
 * returns the raw response string.
 */
package com.zenvirix.module.search;

import com.zenvirix.paotui.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class SearchApi {
    /**
     * 描述：商品搜索热词列表
     *
     * @return
     */
    public static String getHotSearchList() {
        Map<String, String> params = new HashMap<>();
        return BaseApi.request("goods/hotsearchlist", params);
    }
}
