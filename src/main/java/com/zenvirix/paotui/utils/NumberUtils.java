/*
 * Converts strings to numbers, falling back to a caller default when the text is empty or cannot
 * be parsed, and formats doubles to a fixed number of decimals.
 */
package com.zenvirix.paotui.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 数字常用操作工具类
 */

public class NumberUtils {

    /**
     * 格式化浮点数
     *
     * @param value  原数值
     * @param digits 保留小数位数
     * @return 格式化后的数值
     */
    public static String formatDecimal(double value, int digits) {
        // The pattern gets one zero per decimal place: digits 2 yields "0.00" and 3.14159 formats
        // as "3.14". Zero or negative digits yield "0", which gives a whole number. DecimalFormat
        // rounds half-even and uses the default locale's decimal separator.
        String decimal = digits > 0 ? "0.0" : "0";
        for (int i = 1; i < digits; i++) {
            decimal += "0";
        }
        DecimalFormat df = new DecimalFormat(decimal);
        return df.format(value);
    }

    /**
     * 转换为整型，如果异常则返回默认值
     */
    public static int parseIntOrDefault(String input, int defaultValue) {
        // Empty or null input skips parsing and returns the default.
        if (TextUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            // Any parse failure returns the default instead of throwing, including "12.5" or
            // values beyond int range.
            return Integer.valueOf(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转换为浮点，如果异常则返回默认值
     */
    public static float parseFloatOrDefault(String input, float defaultValue) {
        if (TextUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            // Float.valueOf accepts forms such as "1e3" and "NaN", so those parse rather than
            // falling back to the default.
            return Float.valueOf(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转换为Double型，如果异常则返回默认值
     */
    public static double parseDoubleOrDefault(String input, double defaultValue) {
        if (TextUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Double.valueOf(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
