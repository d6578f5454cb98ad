/*
 * Stores login state and several cached string values in one private preferences file. The file is
 * opened again through the application instance on every call. Each save writes with a synchronous
 * commit on the calling thread, and each getter reads back with an empty-string default, so an
 * unset key and a cleared one look the same. Login is judged only by the stored user id, which
 * logout blanks together with the nickname and avatar.
 */
package com.tellevel.jdl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.tellevel.jdl.MyApplication;

/**
 * sp工具
 * 
 */
public class PreUtils {

	/**
	 * Any non-empty stored user id counts as logged in.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(PreUtils.getUserId());
	}

	/**
	 * Writes empty strings instead of removing keys; the user name, scan history and the cached
	 * lists are left untouched. The user id is blanked first, so isLogin turns false before the
	 * other two commits.
	 */
	public static void logout() {
		saveUserId("");
		saveNickName("");
		saveUserAvatar("");
	}

	/**
	 * Every key below lives in this one file; changing the name would leave all earlier stored
	 * values unread.
	 */
	private static final String PREFS = "jdl";

	/**
	 * MODE_MULTI_PROCESS makes each lookup re-check the file for writes made by other processes,
	 * which is why the preferences are fetched fresh instead of cached in a field.
	 */
	private static SharedPreferences getPrefs() {
		return MyApplication
				.getMyApplication()
				.getSharedPreferences(PREFS,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The key strings are what is stored on disk. Renaming a constant is harmless, but changing
	 * its value drops data saved under the old value.
	 */
	private static final String FAVOURITE_LIST = "favourite_list";

	/**
	 * Stored as one opaque string; any list structure is the caller's own encoding and is not
	 * checked here.
	 */
	public static void saveFavouriteList(String favourite_list) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(FAVOURITE_LIST, favourite_list);
		// commit blocks until the write finishes, and its boolean result is not used, so a failed
		// write goes unreported.
		editor.commit();
	}

	public static String getFavouriteList() {
		SharedPreferences sp = PreUtils.getPrefs();

		String favourite_list = sp.getString(FAVOURITE_LIST, "");
		return favourite_list;
	}

	private static final String ADD_LIST = "add_list";

	public static void saveAddList(String add_list) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(ADD_LIST, add_list);
		editor.commit();
	}

	public static String getAddList() {
		SharedPreferences sp = PreUtils.getPrefs();

		String add_list = sp.getString(ADD_LIST, "");
		return add_list;
	}

	private static final String BEST = "best";

	public static void saveBest(String best) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(BEST, best);
		editor.commit();
	}

	public static String getBest() {
		SharedPreferences sp = PreUtils.getPrefs();

		String best = sp.getString(BEST, "");
		return best;
	}

	/**
	 * The stored key is "news", not the constant's name.
	 */
	private static final String NEW = "news";

	public static void saveNew(String news) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(NEW, news);
		editor.commit();
	}

	public static String getNew() {
		SharedPreferences sp = PreUtils.getPrefs();

		String news = sp.getString(NEW, "");
		return news;
	}

	private static final String HOT = "hot";

	public static void saveHot(String hot) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(HOT, hot);
		editor.commit();
	}

	public static String getHot() {
		SharedPreferences sp = PreUtils.getPrefs();

		String hot = sp.getString(HOT, "");
		return hot;
	}

	private static final String CATREC = "catrec";

	public static void saveCatrec(String catrec) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(CATREC, catrec);
		editor.commit();
	}

	public static String getCatrec() {
		SharedPreferences sp = PreUtils.getPrefs();

		String catrec = sp.getString(CATREC, "");
		return catrec;
	}

	private static final String DELICACY = "delicacy";

	public static void saveDelicacy(String delicacy) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(DELICACY, delicacy);
		editor.commit();
	}

	public static String getDelicacy() {
		SharedPreferences sp = PreUtils.getPrefs();

		String delicacy = sp.getString(DELICACY, "");
		return delicacy;
	}

	private static final String COMPARE_LIST = "compare_list";

	public static void saveCompareList(String compare_list) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(COMPARE_LIST, compare_list);
		editor.commit();
	}

	public static String getCompareList() {
		SharedPreferences sp = PreUtils.getPrefs();

		String compare_list = sp.getString(COMPARE_LIST, "");
		return compare_list;
	}

	/**
	 * Read by isLogin and blanked by logout; an empty value means logged out.
	 */
	private static final String USER_ID = "user_id";

	public static void saveUserId(String user_id) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(USER_ID, user_id);
		editor.commit();
	}

	public static String getUserId() {
		SharedPreferences sp = PreUtils.getPrefs();

		String user_id = sp.getString(USER_ID, "");
		return user_id;
	}

	/**
	 * The stored key is spelled "user_avarta" and must stay so for avatars saved earlier to load.
	 */
	private static final String USER_AVATAR = "user_avarta";

	public static void saveUserAvatar(String user_avarta) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(USER_AVATAR, user_avarta);
		editor.commit();
	}

	public static String getUserAvatar() {
		SharedPreferences sp = PreUtils.getPrefs();

		String user_avarta = sp.getString(USER_AVATAR, "");
		return user_avarta;
	}

	private static final String NICK_NAME = "nick_name";

	public static void saveNickName(String nick_name) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(NICK_NAME, nick_name);
		editor.commit();
	}

	public static String getNickName() {
		SharedPreferences sp = PreUtils.getPrefs();

		String nick_name = sp.getString(NICK_NAME, "");
		return nick_name;
	}

	/**
	 * Not cleared by logout, so it survives a sign-out.
	 */
	private static final String USER_NAME = "user_name";

	public static void saveUserName(String user_name) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(USER_NAME, user_name);
		editor.commit();
	}

	public static String getUserName() {
		SharedPreferences sp = PreUtils.getPrefs();

		String user_name = sp.getString(USER_NAME, "");
		return user_name;
	}

	/**
	 * Held as a single string in whatever format the caller chose; nothing here parses it.
	 */
	private static final String BAIDU_LOCATION = "baidu_location";

	public static void saveBaiduLocation(String baidu_location) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(BAIDU_LOCATION, baidu_location);
		editor.commit();
	}

	public static String getBaiduLocation() {
		SharedPreferences sp = PreUtils.getPrefs();

		String baidu_location = sp.getString(BAIDU_LOCATION, "");
		return baidu_location;
	}

	/**
	 * Like the lists above, the history is one string that the caller must encode and decode
	 * itself.
	 */
	private static final String SCAN_HISTORY = "scan_history";

	public static void saveScanHistory(String scan_history) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(SCAN_HISTORY, scan_history);
		editor.commit();
	}

	public static String getScanHistory() {
		SharedPreferences sp = PreUtils.getPrefs();

		String scan_history = sp.getString(SCAN_HISTORY, "");
		return scan_history;
	}

	/**
	 * The key value "jupshid" is kept exactly as written for stored ids to stay readable.
	 */
	private static final String JPUSH = "jupshid";

	public static void saveJpush(String jupshid) {
		SharedPreferences sp = PreUtils.getPrefs();
		Editor editor = sp.edit();
		editor.putString(JPUSH, jupshid);
		editor.commit();
	}

	public static String getJpush() {
		SharedPreferences sp = PreUtils.getPrefs();

		String jupshid = sp.getString(JPUSH, "");
		return jupshid;
	}

}
