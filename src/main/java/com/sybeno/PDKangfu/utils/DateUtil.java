/*
 * Null-tolerant wrappers around SimpleDateFormat for formatting and parsing in the default locale,
 * plus the age in whole years from a birth date. Each call builds a new formatter.
 */
package com.sybeno.PDKangfu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式输出日期，日期为 null 时返回 ""
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 按格式解析日期，为空或格式不符时返回 null
	 */
	public static Date parseStringToDate(String date, String pattern) {
		if (date == null || date.isEmpty()) {
			return null;
		}
		try {
			// parse only needs the start of the string to match the pattern and ignores any
			// trailing text.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按出生日期计算周岁，日期为 null 时返回 ""
	 */
	public static String getAge(Date birthday) {
		if (birthday == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// A year is taken off while this year's birthday is still ahead: a birth on the 10th of a
		// month, checked on the 9th of that month 24 years later, gives 24 - 1 = 23.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birth date in the future would give a negative age, which is clamped to 0.
		return String.valueOf(Math.max(age, 0));
	}
}
