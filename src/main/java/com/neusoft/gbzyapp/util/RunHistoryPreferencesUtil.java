package com.neusoft.gbzyapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 历史页上次显示的模式（0 日、1 周、2 月）和日期，离开运动保存页时清除。
 * 日期均为秒，未保存时为 0（即今天、本周、本月）。
 */
public class RunHistoryPreferencesUtil {

	private static final String NAME = "run_history";
	private static final String MODE = "mode";
	private static final String DATE = "date";
	private static final String WEEK = "week";
	private static final String MONTH = "month";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getLastMode(Context context) {
		return get(context).getInt(MODE, 0);
	}

	public static long getLastDate(Context context) {
		return get(context).getLong(DATE, 0);
	}

	public static long getLastWeek(Context context) {
		return get(context).getLong(WEEK, 0);
	}

	public static long getLastMonth(Context context) {
		return get(context).getLong(MONTH, 0);
	}

	public static void saveThisMode(Context context, int mode) {
		get(context).edit().putInt(MODE, mode).commit();
	}

	public static void saveThisDate(Context context, long date) {
		get(context).edit().putLong(DATE, date).commit();
	}

	public static void saveThisWeek(Context context, long weekFirstTime) {
		get(context).edit().putLong(WEEK, weekFirstTime).commit();
	}

	public static void saveThisMonth(Context context, long monthFirstTime) {
		get(context).edit().putLong(MONTH, monthFirstTime).commit();
	}

	public static void clear(Context context) {
		get(context).edit().clear().commit();
	}
}
