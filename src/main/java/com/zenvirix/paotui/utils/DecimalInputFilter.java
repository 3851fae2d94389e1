/*
 * Limits input to digits and a dot, with at most integerDigits digits before the dot (default 5),
 * two after it, and a value below Integer.MAX_VALUE. Returning dest.subSequence(dstart, dend)
 * keeps the text being replaced and drops the new input.
 */
package com.zenvirix.paotui.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
	private Pattern pattern;

	// 最大数值
	private final int maxValue = Integer.MAX_VALUE;
	// 小数的精度
	private final int decimalDigits = 2;
	// 默认整数部分最大位数
	private int integerDigits = 5;

	private final String dot = ".";

	public DecimalInputFilter() {
		pattern = Pattern.compile("([0-9]|\\.)*");
	}

	public DecimalInputFilter(int integerDigits) {
		pattern = Pattern.compile("([0-9]|\\.)*");
		this.integerDigits = integerDigits;
	}

	// @param source 新输入的字符串
	// @param start 新输入的字符串起始下标，一般为0
	// @param end 新输入的字符串终点下标，一般为source长度
	// @param dest 输入之前文本框内容
	// @param dstart 原内容中被替换部分的起始坐标
	// @param dend 原内容中被替换部分的终点坐标
	@Override
	public CharSequence filter(CharSequence source, int start, int end, 
      Spanned dest, int dstart, int dend) {
		String sourceText = source.toString();
		String destText = dest.toString();
		// 验证删除等按键
		if (TextUtils.isEmpty(sourceText)) {
			return "";
		}
		// 验证非数字或者.的正则表达式
		Matcher matcher = pattern.matcher(source);
		if (destText.contains(dot)) {// 已经存在小数点的情况下，只能输入数字
			if (!matcher.matches()) {
				return "";
			} else {
				if (dot.equals(sourceText)) {
					return "";
				}
				// 要保证小数点前不能超过integerDigits位数，且小数点后最多decimalDigits位小数
				int index = destText.indexOf(dot);
				// len counts from the dot to the end of the edit, e.g. for text 12.34 with the
				// cursor at 5 and the dot at 2 it is 3, which is more than two, so the digit is
				// dropped.
				int len = dend - index;
				if (dstart == integerDigits && index == integerDigits) {
					return dest.subSequence(dstart, dend);
				} else if (len > decimalDigits) {// 超出小数点之后的位数的输入
					return dest.subSequence(dstart, dend);
				}
			}
		} else {
			if (!matcher.matches()) {
				return "";
			} else {
				// e.g. after 12345 the cursor is at 5, so typing 6 or a dot both yield .00 and the
				// text becomes 12345.00.
				if (dstart == integerDigits) {
					if (sourceText.contains(dot)) {
						return dest.subSequence(dstart, dend) + sourceText 
                    + "00";
					}
					return dest.subSequence(dstart, dend) + "."
							+ "00";
				} else if ((dot.equals(sourceText) || "0".equals(sourceText))
						&& TextUtils.isEmpty(destText)) {
					return "0" + dot;
				}
			}
		}
		// 验证输入金额的大小
		double sumText;
		try {
			// The input is appended to the end whatever the cursor position, e.g. pasting 1.2 into
			// 3.4 gives 3.41.2, which fails to parse, so the input is dropped.
			sumText = Double.parseDouble(destText + sourceText);
		} catch (NumberFormatException e) {// 多个小数点等不成数字的输入
			return dest.subSequence(dstart, dend);
		}
		if (sumText >= maxValue) {
			return dest.subSequence(dstart, dend);
		}
		return dest.subSequence(dstart, dend) + sourceText;
	}
}
