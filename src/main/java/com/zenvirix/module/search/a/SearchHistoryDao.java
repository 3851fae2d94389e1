/*
 * Saves, lists and deletes search keywords per type in t_search_history through a single
 * SearchDbHelper held in a static field. getInstance must be called before any other method
 * because it creates the helper, and later calls ignore their context. Each operation is
 * synchronized on the single instance and opens and closes the database itself.
 */
package com.zenvirix.module.search.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
	private static SearchHistoryDao	instance	= null;
	private static SearchDbHelper	dbHelper;

	private SearchHistoryDao() {
	}

	// 获取单例的SearchHistoryDao对象
	public static synchronized SearchHistoryDao getInstance(Context context) {
		if (instance == null) {
			synchronized (SearchHistoryDao.class) {
				if (instance == null) {
					instance = new SearchHistoryDao();
					// 初始化辅助类对象
					dbHelper = new SearchDbHelper(context);
				}
			}
		}
		return instance;
	}

	// 存储搜索历史
	public synchronized void saveHistory(String keyWord, String type) {
		// Empty or null keywords are ignored.
		if (TextUtils.isEmpty(keyWord)) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 先在表中查找该keyWord的行是否存在
		Cursor cursor = db.query("t_search_history", null,
				"keyWords = ? and type = ?", new String[] { keyWord, type },
				null, null, null);
		ContentValues values = new ContentValues();
		values.put("keyWords", keyWord);
		values.put("type", type);
		// 如果存在该keyWord的行，则修改一下该行
		if (cursor.getCount() > 0) {
			db.update("t_search_history", values,
					"keyWords = ? and type = ?", new String[] { keyWord, type });
		} else {// 如果不存在该keyWord的行，则插入一行新的数据
			db.insert("t_search_history", null, values);
		}
		cursor.close();
		db.close();
	}

	// 获取搜索历史
	public synchronized List<String> getHistory(String type) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is no ORDER BY, so rows come back in the database's default order.
		Cursor cursor = db.query("t_search_history", null, "type = ?",
				new String[] { type }, null, null, null);
		List<String> list = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// 把查到的关键字添加到集合里
				list.add(cursor.getString(cursor.getColumnIndex("keyWords")));
			}
		}
		// 关闭cursor
		cursor.close();
		db.close();
		return list;
	}

	// 清空该类型的历史记录
	public synchronized void clearHistory(String type) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("t_search_history", null, "type = ?",
				new String[] { type }, null, null, null);
		// 如果数据库里有数据，则删除type对应的数据
		if (cursor.getCount() > 0) {
			// The count check only skips a delete that would remove nothing.
			db.delete("t_search_history", "type = ?", new String[] { type + "" });
		}
		cursor.close();
		db.close();
	}

	public synchronized void deleteHistory(String keyWord, String type) {
		// Removes the rows that match both the keyword and the type; a pair that is not stored
		// deletes nothing.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("t_search_history", "keyWords = ? and type = ?",
				new String[] { keyWord, type });
		db.close();
	}
}
