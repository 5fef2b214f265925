/*
 * Converts dp to pixels through the screen density, rounding by adding 0.5 before the int cast;
 * for example, 15 dp at density 1.5 gives 22.5 + 0.5, which becomes 23 px.
 */
package com.neusoft.gbzyapp.util;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtil {

	private static DensityUtil instance;

	public static synchronized DensityUtil getInstance() {
		if (instance == null) {
			instance = new DensityUtil();
		}
		return instance;
	}

	/**
	 * dp 转为像素（四舍五入）
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
