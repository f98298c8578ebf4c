/*
 * Static helpers that format and parse dates with SimpleDateFormat, convert a date string from one
 * pattern to another, split a string on spaces, name the weekday of a date string, and turn a
 * minute count into an elapsed-time phrase. Every call builds its own SimpleDateFormat, so no
 * formatter state is shared between calls. Most of the methods use the locale from
 * AceTools.getLocale(). getWeekDayFromDate and getStringDate use the device default locale
 * instead.
 */
package synenia.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 日期工具类
 * 
 */
public class DateUtil {
	/**
	 * This is the input pattern getWeekDayFromDate parses, after which DATE_FORMAT_3 prints only
	 * the weekday name.
	 */
	public final static String DATE_FORMAT_1 = "yyyy-MM-dd HH:mm";

	public final static String DATE_FORMAT_2 = "yyyy年MM月dd日 E HH:mm";

	public final static String DATE_FORMAT_3 = "E";
	
	public final static String DATE_FORMAT_4 = "yyyy-MM-dd";
	
	public final static String DATE_FORMAT_5 = "MM月dd日  HH:mm";

	/**
	 * @功能 转化日期为固定格式的字符串类型。
	 * @param date(需要转化的日期)、format(格式化的描述)
	 * @return 日期格式的字符串
	 */
	public static String formatDatetoString(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, AceTools.getLocale());
		return sdf.format(date);
	}

	/**
	 * @功能 将特定格式的日期字符串转化成Date类型。
	 * @param date
	 *            *日期字符串， format *特定的格式类型
	 * @return Date类型
	 */
	public static Date parseStringtoDate(String date, String format) {
		// This stays null when parsing fails, so callers must check the result for null.
		Date parseDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format, AceTools.getLocale());
		try {
			parseDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parseDate;
	}

	/**
	 * @功能 将一种日期字符串转化成另一种日期字符串。
	 * @param date
	 *            *日期字符串， fromFormat *旧的格式类型 toFormat *新的格式类型
	 * @return 新格式的日期字符串
	 */
	public static String changeDateStringFormat(String date, String fromFormat,
			String toFormat) {
		Date parseDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(fromFormat, AceTools.getLocale());
		try {
			parseDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the input comes back unchanged rather than null, so the caller
			// still gets a printable string.
			return date;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat, AceTools.getLocale());
		return sdf1.format(parseDate);
	}

	/**
	 * @功能 根据空格将一组字符串分割成多组，并存储成一个list。
	 * @param str
	 *            随意一组字符串
	 * @return List< String >对象
	 */
	public static List<String> splitDate(String str) {
		String[] array = str.split(" ");
		List<String> list1 = Arrays.asList(array);
		List<String> list2 = new ArrayList<String>();
		for (String s : list1) {
			list2.add(s.trim());
		}
		// Removing an element shifts the rest left, so i steps back to re-check the same index.
		// For "a  b" the split gives a, an empty string and b, and the result is a, b.
		for (int i = 0; i < list2.size(); i++) {
			if (list2.get(i) == null || "".equals(list2.get(i))) {
				list2.remove(i);
				i--;
			}
		}
		return list2;
	}

	/**
	 * 功能 根据 字符串类型的日期 转换出对应的星期。
	 * @param date
	 *            日期字符串(格式："yyyy-MM-dd HH:mm")
	 * @return String对象（eg：星期一、星期二、星期三.....）
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeekDayFromDate(String date) {
		String weekDay = "";
		SimpleDateFormat data = new SimpleDateFormat(DATE_FORMAT_1);
		SimpleDateFormat week = new SimpleDateFormat(DATE_FORMAT_3);
		try {
			weekDay = week.format(data.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weekDay;
	}

	/**
	 * @功能 格式化 时间差。
	 * @param mss
	 *            传入一个时间差，单位为分钟。
	 * @return String(x天前.....或x小时前....或x分钟前。)
	 */
	public static String formatTimeSpan(long mss) {

		// Worked cases: 59 gives 59分钟前, 90 gives 1小时前, and 1500 gives 25 hours and so 1天前. Any
		// value under 60, negatives included, takes the minutes branch.
		long hours = mss / 60;
		long days = mss / 1440;
		long minutes = mss;

		return  minutes >= 60 
				? (hours >= 24 ? days + "天前" :hours + "小时前") : (minutes + "分钟前");
	}

	/**
	 * @功能 时间转化为字符串。
	 * @param currentTime
	 *            时间戳
	 * @return String返回时间字符串
	 */
	public static String getStringDate(Long currentTime, String timeFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		// format(Object) accepts a Number as epoch milliseconds, so the Long is passed directly.
		String dateString = formatter.format(currentTime);
		return dateString;
	}

}
