package com.neusoft.app.util;

import android.util.Log;

/**
 * ClassName:LogUtil.java
 * 
 * 日志输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
