package com.neusoft.app.util;

import android.graphics.Bitmap;

/**
 * ClassName:BitmapUtil.java
 * 
 * 图片缩放，返回新图，原图不变
 */
public class BitmapUtil {

	/**
	 * @Description: 缩放到指定宽高
	 */
	public static Bitmap scaleImage(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * @Description: 按比例缩放，宽高都乘以 scale
	 */
	public static Bitmap scaleImage(Bitmap bitmap, float scale) {
		return scaleImage(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}
}
