/*
 * Does float add, subtract, divide and round in decimal: each float is turned into the shortest
 * decimal string that reads back as the same float, and the work is done with BigDecimal.
 */
package com.neusoft.gbzyapp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * float 的精确运算（经 BigDecimal）
 */
public class Arithmetic {

	public static float add(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.add(b2).floatValue();
	}

	public static float sub(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	/**
	 * v1 / v2，保留 scale 位小数（四舍五入）
	 */
	public static float div(float v1, float v2, int scale) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		// A zero divisor throws ArithmeticException. Example: div(10f, 3f, 2) gives 3.33.
		return b1.divide(b2, scale, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * 四舍五入到 scale 位小数
	 */
	public static float round(float v, int scale) {
		BigDecimal b = new BigDecimal(Float.toString(v));
		// Example: 2.345f prints as "2.345", so round(2.345f, 2) gives 2.35.
		return b.setScale(scale, RoundingMode.HALF_UP).floatValue();
	}
}
