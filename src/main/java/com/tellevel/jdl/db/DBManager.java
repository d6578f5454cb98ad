package com.tellevel.jdl.db;

import android.content.Context;

/**
 * 数据库管理(单例)。The app keeps its local data in PreUtils, so no table is made here.
 */
public class DBManager {
	private static DBManager instance;

	private DBManager() {
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}
}
