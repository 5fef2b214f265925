package com.neusoft.app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * ClassName:ScreenUtil.java
 * 
 * 屏幕尺寸
 */
public class ScreenUtil {

	/**
	 * @Description: 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @Description: dp 转像素，按系统屏幕密度
	 */
	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
