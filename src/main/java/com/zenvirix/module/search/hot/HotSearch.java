/*
 * Turns a JSON array of hot search terms, held in the inherited result string, into keyword
 * objects; the string constructor passes the raw response to the base class, and parseList then
 * reads each element's "hot_search_name".
 */
package com.zenvirix.module.search.hot;

import com.zenvirix.paotui.model.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索关键词
 */
public class HotSearch extends BaseResult {

	private String keyword;

	public HotSearch(String json) {
		super(json);
	}

	public HotSearch() {

	}

	public List<HotSearch> parseList() {
		try {
			JSONArray array = new JSONArray(result);
			List<HotSearch> list = new ArrayList<HotSearch>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				HotSearch hotSearch = new HotSearch();
				hotSearch.keyword = decodeValue(object.optString("hot_search_name"));
				list.add(hotSearch);
			}
			return list;
		} catch (JSONException e) {
		}
		// A malformed array yields null rather than an empty list, so callers must check for null.
		return null;
	}

	public String getKeyword() {
		return keyword;
	}
}
