/*
 * Opens the PaoTui.db SQLite database at version 1 and, when the database is first created, builds
 * two tables: t_search_history for keywords tagged with an integer type, and t_login_history for
 * saved login rows. SearchHistoryDao reads and writes the first table through this helper.
 */
package com.zenvirix.module.search.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {
	private Context	context;

	/**
	 * 数据库名为PaoTui.db，版本为1
	 * 
	 * @param context
	 */
	public SearchDbHelper(Context context) {
		// SQLiteOpenHelper calls onUpgrade on an existing database only when this version number
		// is raised.
		super(context, "PaoTui.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createHistory = "create table t_search_history("
				+ "id integer primary key autoincrement, " + "  type integer, "
				+ "keyWords text " + ")";
		db.execSQL(createHistory);
		String createLoginHistory = "create table t_login_history("
				+ "id integer primary key autoincrement, "
				+ "  head_image text, "
				+ "  nick_name text, " + "  user_id text, "
				+ "  login_name text, " + "login_psw text " + ")";
		db.execSQL(createLoginHistory);
		// 建表后执行一遍升级的代码
		onUpgrade(db, 1, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
