package com.neusoft.gbzyapp.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 计步相关的设置（文件 "setting_smxk"）
 */
public class SmxkPreferencesUtitl {

	private static final String FIRST_DATE = "firstDate";

	private SharedPreferences preferences;

	public SmxkPreferencesUtitl(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	/**
	 * 保存程序第一次进入的日期（当天零点的秒数）；已保存过时保留原值。
	 */
	public void saveFirstDate(long date) {
		if (!preferences.contains(FIRST_DATE)) {
			preferences.edit().putLong(FIRST_DATE, date).commit();
		}
	}

	/**
	 * 程序第一次进入的日期（秒），未保存时为 0。
	 */
	public long getFirstDate() {
		return preferences.getLong(FIRST_DATE, 0);
	}
}
