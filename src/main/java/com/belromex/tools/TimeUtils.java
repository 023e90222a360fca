/*
 * Converts millisecond timestamps and date strings into display text, and checks how a date
 * relates to the device's current day. The day checks build one Calendar from now and one from the
 * input, then compare year and day-of-year. Most string inputs are parsed through per-thread
 * SimpleDateFormat instances. The display methods choose a format by how far the timestamp lies
 * from now, taking weekday labels from a static map that is filled on first use. The duration
 * methods split a millisecond count into days, hours, minutes and seconds with integer division
 * and remainder.
 */
package com.belromex.tools;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeUtils {
	/**
	 * Maps Calendar.DAY_OF_WEEK values (SUNDAY=1 to SATURDAY=7) to weekday labels. getDate and
	 * getBrowseRecodeDate fill it whenever it is empty, so nothing else needs to set it up first.
	 */
	private static HashMap<Integer,String> timeHashmap = new HashMap<Integer, String>();
	public TimeUtils() {

	}

	/**
	 * Parses val as yyyy-MM-dd and is true when it falls on the current local day. If parsing
	 * fails, nowtime keeps the current instant, so the check compares now with now.
	 */
	public static boolean IsToday(String val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		try {
			nowtime.setTime(getDateFormat().parse(val));
		} catch (ParseException e) {

		}
		// Both the year and the day-of-year must match, because day-of-year alone repeats every
		// year.
		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * True when val, parsed as yyyy-MM-dd, is exactly one day-of-year after today in the same
	 * calendar year. Because the years must be equal, a date in the next calendar year is never
	 * matched.
	 */
	public static boolean IsTom(String val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		try {
			nowtime.setTime(getDateFormat().parse(val));
		} catch (ParseException e) {

		}
		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 1) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Same two-days-ahead test as the one-day check, but it takes a millisecond timestamp instead
	 * of a string.
	 */
	public static boolean IsAfterTom(Long val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		nowtime.setTime(new Date(val));

		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 2) {
				b = true;
			}
		}
		return b;
	}

	public static boolean IsYesterday(String val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		// Stepping the current Calendar back one day lets Calendar roll the month and year. Input
		// from Dec 31 therefore matches when today is Jan 1.
		time.add(Calendar.DAY_OF_YEAR, -1);
		Calendar nowtime = Calendar.getInstance();
		try {
			nowtime.setTime(getDateFormat().parse(val));
		} catch (ParseException e) {

		}
		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * True for any date in the previous calendar year. This is a year-only comparison, so Dec 31
	 * of last year and Jan 1 of last year both qualify.
	 */
	public static boolean IsYesterYear(String val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		try {
			nowtime.setTime(getDateFormat().parse(val));
		} catch (ParseException e) {

		}
		if (nowtime.get(Calendar.YEAR) - time.get(Calendar.YEAR) == -1) {
			b = true;
		}
		return b;
	}

	/**
	 * Formats val for display. Within the past 604,800,000 ms (seven days) it gives a weekday plus
	 * HH:mm. Older timestamps give MM月dd日 HH:mm, with the year added when it differs from the
	 * current year. A future timestamp makes the difference negative, so it also takes the weekday
	 * form.
	 */
	public static String getDate(Long val) {
		String date1 = getDate1(val);
		String date = "";
		if(timeHashmap.size()==0) {
			timeHashmap.put(Calendar.SUNDAY,"周日");
			timeHashmap.put(Calendar.MONDAY,"周一");
			timeHashmap.put(Calendar.TUESDAY,"周二");
			timeHashmap.put(Calendar.WEDNESDAY,"周三");
			timeHashmap.put(Calendar.THURSDAY,"周四");
			timeHashmap.put(Calendar.FRIDAY,"周五");
			timeHashmap.put(Calendar.SATURDAY,"周六");
		}
		try {
			// 7*24*60*60*1000 is 604,800,000, which still fits in an int before it is compared
			// with the long difference.
			if ((new Date().getTime() - val) < 7 * 24 * 60 * 60 * 1000) {
				Calendar time = Calendar.getInstance();
				time.setTime(new Date(val));
				String weekday = timeHashmap.get(time.get(Calendar.DAY_OF_WEEK));
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
				date = weekday + " " + dateformat.format(val);

			} else {
				// date1 is val reduced to a yyyy-MM-dd string. Its year part is compared with the
				// current year, and any other year gets the full form.
				if (!date1.substring(0, 4).equals(getDate1(System.currentTimeMillis()).substring(0, 4))) {
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy年MM月dd日 HH:mm");
					date = dateformat.format(val);

				} else {
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"MM月dd日 HH:mm");
					date = dateformat.format(val);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Same seven-day split as getDate, with no time of day. Inside the window it shows today or
	 * yesterday via the Long overloads, and otherwise the weekday label. Outside the window it
	 * shows MM-dd, or yyyy-MM-dd for another year.
	 */
	public static String getBrowseRecodeDate(Long val) {
		String date1 = getDate1(val);
		String date = "";
		if(timeHashmap.size()==0) {
			timeHashmap.put(Calendar.SUNDAY,"周日");
			timeHashmap.put(Calendar.MONDAY,"周一");
			timeHashmap.put(Calendar.TUESDAY,"周二");
			timeHashmap.put(Calendar.WEDNESDAY,"周三");
			timeHashmap.put(Calendar.THURSDAY,"周四");
			timeHashmap.put(Calendar.FRIDAY,"周五");
			timeHashmap.put(Calendar.SATURDAY,"周六");
		}
		try {
			if ((new Date().getTime() - val) < 7 * 24 * 60 * 60 * 1000) {
				// The today and yesterday checks run before the weekday lookup, so those two days
				// never show a weekday name.
				if(isToday(val)){
					date="今天";
				} else if(isYesterday(val)){
					date="昨天";
				} else {
					Calendar time = Calendar.getInstance();
					time.setTime(new Date(val));
					String weekday = timeHashmap.get(time.get(Calendar.DAY_OF_WEEK));
					date = weekday;
				}

			} else {
				if (!date1.substring(0, 4).equals(getDate1(System.currentTimeMillis()).substring(0, 4))) {
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy-MM-dd");
					date = dateformat.format(val);

				} else {
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"MM-dd");
					date = dateformat.format(val);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}


	/**
	 * Formats with a new SimpleDateFormat in the default time zone. Its first four characters give
	 * the year that getDate and getBrowseRecodeDate compare.
	 */
	public static String getDate1(Long val) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(val);
	}

	/**
	 * Holds one lazily created yyyy-MM-dd formatter per thread, because SimpleDateFormat keeps
	 * mutable parse state.
	 */
	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Creates this thread's formatter on first use with Locale.CHINA. Later calls on the same
	 * thread return that instance.
	 */
	public static SimpleDateFormat getDateFormat() {
		if (DateLocal.get() == null) {
			DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}

		return DateLocal.get();
	}

	/**
	 * 将长整型转换成可读的时间格式
	 * 
	 * @param dateFormat
	 * @param millSec
	 */
	public static String transferLongToDate(String dateFormat, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm:ss and logs the result at debug level under tag TTT before
	 * returning it. The numbered variants below follow the same steps with other patterns.
	 */
	public static String transferToDate(Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(millSec);

		String str=sdf.format(date);
		Log.d("TTT", str);
		return str;
	}

	public static String transferToDate2(Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date = new Date(millSec);

		String str=sdf.format(date);
		Log.d("TTT", str);
		return str;
	}
	public static String transferToDate3(Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(millSec);

		String str=sdf.format(date);
		Log.d("TTT", str);
		return str;
	}

	public static String transferToDate4(Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(millSec);

		String str=sdf.format(date);
		Log.d("TTT", str);
		return str;
	}
	
	/**
	 * 当天的时间返回 HH:mm，否则在前面加上“明日”
	 * 
	 * @param millSec
	 *            时间戳
	 */
	public static String transfer(Long millSec) {
		// Compares only the yyyy-MM-dd forms of the timestamp and of now. Any other day, past or
		// future, gets the prefix.
		String endtime = "";
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		String endDates = dateformat.format(new Date(millSec));
		String nowDates = dateformat.format(new Date());
		if (nowDates.equals(endDates)) {
			endtime = transferLongToDate("HH:mm", millSec);
		} else {
			endtime = "明日" + transferLongToDate("HH:mm", millSec);
		}

		return endtime;
	}

	/**
	 * 按默认格式将时间字符串转换成时间戳
	 * 
	 * @param time
	 * @return
	 * @throws Exception
	 */
	public static long time2timestamp(String time) throws Exception {
		// Parses using DEFAULT_FORMAT (yyyy-MM-dd HH:mm:ss). A ParseException reaches the caller.
		return time2timestamp(time, DEFAULT_FORMAT);
	}

	/**
	 * 根据格式将时间字符串转换成时间戳
	 * 
	 * @param time
	 * @param format
	 * @return
	 * @throws Exception
	 */
	public static long time2timestamp(String time, String format)
			throws Exception {
		Date date;
		// A fresh formatter is built per call, so any pattern string is accepted. An invalid
		// pattern throws IllegalArgumentException here.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		date = sdf.parse(time);
		return date.getTime();
	}

	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Per-thread full date-time formatter, created through initialValue on first get().
	 * DEFAULT_FORMAT is a compile-time constant, so its declaration order does not matter.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DEFAULT_FORMAT);
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * Returns null instead of throwing when sdate does not match yyyy-MM-dd HH:mm:ss.
	 */
	public static Date toDate(String sdate) {
		try {
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Unlike IsToday(String), this needs a full date-time string. Input that fails toDate yields
	 * false.
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * Renders a duration as DD:HH:MM:SS. Each unit is the quotient of the remainder left by the
	 * larger unit. Example: 90,061,000 ms gives day 1, remainder 3,661,000, then hour 1, minute 1,
	 * second 1, so "01:01:01:01".
	 */
	public static String getDayHourMinuteSecond(long value){
		long day = value / (24 * 60 * 60 * 1000);
		long leave1 = value % (24 * 60 * 60 * 1000);
		long hour = leave1 / (60 * 60 * 1000) ;
		long leave2 = leave1 % (60 * 60 * 1000);
		long minute = leave2 / (60 * 1000);
		long leave3 = leave2 % (60 * 1000);
		long second = leave3 / 1000;
		if(hour >= 24){
			hour = (value /1000 / 60 / 60) % 24;
		}		
		return String.format("%02d", day)+":"+String.format("%02d", hour)+":"+String.format("%02d",minute)+":"+String.format("%02d",second);
		
	}
	
	/**
	 * Same split with unit labels, and the day part is left out when it is zero. Example:
	 * 3,661,000 ms gives 01小时01分01秒.
	 */
	public static String getDayHourMinuteSecondC(long value){
		long day = value / (24 * 60 * 60 * 1000);
		long leave1 = value % (24 * 60 * 60 * 1000);
		long hour = leave1 / (60 * 60 * 1000) ;
		long leave2 = leave1 % (60 * 60 * 1000);
		long minute = leave2 / (60 * 1000);
		long leave3 = leave2 % (60 * 1000);
		long second = leave3 / 1000;
		if(hour >= 24){
			hour = (value /1000 / 60 / 60) % 24;
		}
		String result = "";
		if(day > 0){
			result +=  String.format("%02d", day)+"天";
		}	
		result += String.format("%02d", hour)+"小时";
		result += String.format("%02d",minute)+"分";
		result += String.format("%02d",second)+"秒";
		return  result;
		
	}
	
	/**
	 * Same split rendered as "HH : MM : SS", with a day count and a space in front when days are
	 * above zero.
	 */
	public static String getDayHourMinuteSecondD(long value){
		long day = value / (24 * 60 * 60 * 1000);
		long leave1 = value % (24 * 60 * 60 * 1000);
		long hour = leave1 / (60 * 60 * 1000) ;
		long leave2 = leave1 % (60 * 60 * 1000);
		long minute = leave2 / (60 * 1000);
		long leave3 = leave2 % (60 * 1000);
		long second = leave3 / 1000;
		if(hour >= 24){
			hour = (value /1000 / 60 / 60) % 24;
		}
		String result = "";
		if(day > 0){
			result +=  String.format("%02d", day)+"天 ";
		}	
		result += String.format("%02d", hour)+" : ";
		result += String.format("%02d",minute)+" : ";
		result += String.format("%02d",second)+"";
		return  result;
		
	}

	/**
	 * Timestamp form of IsYesterday. Subtracting one day from now keeps the check correct across
	 * month and year boundaries.
	 */
	public static boolean isYesterday(Long val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		time.add(Calendar.DAY_OF_YEAR, -1);
		Calendar nowtime = Calendar.getInstance();
		nowtime.setTime(new Date(val));

		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Timestamp form of IsToday. It matches when both the local year and the day-of-year equal the
	 * current ones.
	 */
	public static boolean isToday(Long val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		nowtime.setTime(new Date(val));

		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Timestamp form of IsTom. It is true only for the next day-of-year within the same calendar
	 * year.
	 */
	public static boolean IsTom(Long val) {
		boolean b = false;
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(System.currentTimeMillis()));
		Calendar nowtime = Calendar.getInstance();
		nowtime.setTime(new Date(val));

		if (nowtime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			if (nowtime.get(Calendar.DAY_OF_YEAR)
					- time.get(Calendar.DAY_OF_YEAR) == 1) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 今天12:00的时间戳
	 * 
	 * @return
	 */
	public static long getTimes12() {
		// Starts from the current instant and overwrites the time fields. The result is
		// 12:00:00.000 today in the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 今天18:00的时间戳
	 * 
	 * @return
	 */
	public static long getTimes18() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 今天早上的时间戳
	 * 
	 * @return
	 */
	public static long getTimesMorning() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 明天0:00的时间戳
	 * 
	 * @return
	 */
	public static long getTimesTomorrowMorning() {
		// Adding one day before clearing the time fields lets the Calendar roll into the next
		// month or year. It then returns midnight at the start of tomorrow.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	

	/**
	 * Parses a yyyy-MM-dd string and returns its weekday label. If parsing fails, the current
	 * date's weekday is returned.
	 */
	public static String getWeekOfDate(String dateString) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(getDateFormat().parse(dateString));
		} catch (ParseException e) {
			
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays directly.
		// Monday=2 gives index 1, 周一.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * 格式化文本，不足两位时补0
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(int time) {
		// Pads one-character values with a leading zero: 7 becomes "07". -5 is already two
		// characters and stays "-5".
		String value = String.valueOf(time);

		if (value.length() < 2) {
			value = "0" + value;
		}
		return value;
	}

	/**
	 * Takes milliseconds and builds colored HTML showing the remaining time in the single largest
	 * whole unit only. Example: 3,725,000 ms is 3725 s, which is 62 minutes and then 1 hour, so
	 * the hour label shows "01".
	 */
	public static Spanned formatSeconds(long secondsc) {
		long seconds = secondsc / 1000;
		String msg;
		if (seconds < 60) {
			msg = "<font color=\"#999999\">剩</font><font color=\"#151515\">"
					+ String.format("%02d", (int) seconds)
					+ "</font><font color=\"#999999\">秒</font>";
		} else {
			long second = seconds % 60;
			long minute = seconds / 60;
			msg = "<font color=\"#999999\">剩</font><font color=\"#151515\">"
					+ String.format("%02d", ((int) minute))
					+ "</font><font color=\"#999999\">分</font>";

			// Each larger unit replaces msg entirely instead of appending. 90,000,000 ms becomes
			// 25 hours, so only a day count of 1 is shown, without zero padding.
			if (minute >= 60) {
				minute = minute % 60;
				long hour = seconds / 60 / 60;
				msg = "<font color=\"#999999\">剩</font><font color=\"#151515\">"
						+ String.format("%02d", ((int) hour))
						+ "</font><font color=\"#999999\">小时</font>";
				if (hour >= 24) {
					hour = hour % 24;
					long day = (seconds / 60 / 60) / 24;
					msg = "<font color=\"#999999\">剩</font><font color=\"#151515\">"
							+ day
							+ "</font><font color=\"#999999\">天</font>";
				}
			}

		}
		return Html.fromHtml(msg);
	}
}
