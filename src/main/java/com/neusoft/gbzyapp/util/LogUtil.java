/*
 * Provides v, e, d and i methods taking a tag and a message, with empty bodies, so every call does
 * nothing.
 */
package com.neusoft.gbzyapp.util;

/**
 * LOG管理类;日志输出已关闭
 * 
 * 
 **/
public class LogUtil {

	public static void v(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}
}
