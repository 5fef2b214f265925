/*
 * Formats a double to exactly one decimal place as a string.
 */
package com.neusoft.gbzyapp.util;

import java.text.DecimalFormat;

/**
 * 数据转换；
 * 
 * 
 */
public class DecimalUtil {

    /**
     * double 类型保留一位小数；
     * 
     * @param dou
     * @return
     */
    public static final String format2decimal(double dou) {
        // The pattern "0.0" always keeps one leading digit and one decimal, so 3.14159 gives "3.1"
        // and 0.04 gives "0.0".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String str = decimalFormat.format(dou);
        return str;
    }
}
