/*
 * Static date and time helpers built on SimpleDateFormat and Calendar in the default locale and
 * time zone. They format and parse between patterns, compare timestamps or date strings, build
 * year lists, turn a Date into relative labels, and render millisecond or second counts as clock
 * strings. Each call creates its own formatter and calendars, so calls share no state. Most parse
 * failures fall back to the input, null or an empty string, while the compare methods pass
 * ParseException to the caller.
 */
package com.drarano.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil
{

	private DateUtil()
	{
	}

	public static String getSystemDate(String dateFormate)
	{
		SimpleDateFormat timeformat = new SimpleDateFormat(dateFormate, Locale.getDefault());
		return timeformat.format(new Date(System.currentTimeMillis()));
	}

	public static int getYear()
	{
		return Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
	}

	public static int getDay(long timeStamp)
	{
		int out = 0;
		SimpleDateFormat timeformat = new SimpleDateFormat("", Locale.getDefault());
		String tm = timeformat.format(new Date(timeStamp));
		try
		{
			out = Integer.valueOf(tm);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * 判断两个秒级时间戳相差是否小于一天
	 * @param adT
	 * @param bdT
	 * @return
	 */
	public static boolean isSameDay(long adT, long bdT)
	{
		// Both values are in seconds, and 86,400 is one day: 1000 and 87,399 differ by 86,399 and
		// give true, while values 86,400 apart give false. This measures elapsed time, not
		// calendar days, so 23:00 and 01:00 on the next day count as the same day.
		long abs = Math.abs(adT - bdT);
		//一天
		if (abs < 24 * 60 * 60)
			return true;
		return false;

	}

	/**
	 * 获取年份集合
	 * @param count
	 * @param minDay
	 * @return
	 */
	public static List<Integer> getYears(int count, int minDay)
	{
		// Counts back from the current year Y and stops at the first year below minDay, so the
		// list is newest first. With count 5 and minDay Y-2 it is [Y, Y-1, Y-2]; count 0, or
		// minDay above Y, gives an empty list.
		List<Integer> out = new ArrayList<Integer>();
		int now = getYear();
		for (int i = 0; i < count; i++)
		{
			if (now - i < minDay)
				break;
			out.add(now - i);
		}
		return out;
	}

	public static String getYesterdayDate(String datePattern)
	{
		SimpleDateFormat timeFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar is lenient by default, so setting day 0 on the first of a month rolls back to
		// the last day of the previous month; the time of day stays the current one.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		return timeFormat.format(calendar.getTime());
	}

	/*
	 * 格式化日期
	 * @param destDate
	 * @param formStr
	 * @param toStr
	 * @return
	 */
	public static String changeFormat(final String destDate, String formStr, String toStr)
	{
		// Starts as the input, so a string that does not match formStr comes back unchanged rather
		// than as null.
		String result = destDate;
		SimpleDateFormat srcFormt = new SimpleDateFormat(formStr, Locale.getDefault());
		SimpleDateFormat disFormt = new SimpleDateFormat(toStr, Locale.getDefault());
		try
		{
			result = disFormt.format(srcFormt.parse(destDate));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	//格式化时间
	public static String format(String format, long timeStamp)
	{
		String str = "";
		SimpleDateFormat timeformat = new SimpleDateFormat(format, Locale.getDefault());
		try
		{
			str = timeformat.format(new Date(timeStamp));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;
	}
	//格式化时间
	public static Date formatDate(String str)
	{
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays null when str does not match yyyy-MM-dd HH:mm:ss, so callers must check it;
		// getTimeDiffDesc and getTimeDisplay both return null for a null Date.
		Date date=null;
		try
		{
			date = df.parse(str);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}
	/*
	* 按小时显示比较后的时间间隔
	* */
	public static String getTimeDiffDesc(Date time)
	{

	  /* 初始化自定义变量 */
		String timeDisplay = null;

		if (time == null)
		{

			return null;

		}

	  /* 初始化日历对象 */
		Calendar curCalendar = Calendar.getInstance();

	  /* 初始化现在的时间 */
		Date curDate = new Date();

		curCalendar.setTime(curDate);

	  /* 初始化得到参数时间的日历对象 */
		Calendar thenCalendar = Calendar.getInstance();

		thenCalendar.setTime(time);

	  /* 定义返回是星期常量  */
		final String[] weekDays = {

				"", "", "", "", "", "",

				""

		};

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so w becomes an index 0..6 into weekDays.
		int w = thenCalendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (w < 0)
		{

			w = 0;

		}
		Calendar current = Calendar.getInstance();
		// today is the current moment with hour, minute and second cleared, i.e. the start of
		// today; yesterday and sevendaysago below are built the same way for one and seven days
		// back.
		Calendar today = Calendar.getInstance(); //今天

		today.set(Calendar.YEAR, current.get(Calendar.YEAR));
		today.set(Calendar.MONTH, current.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));

		today.set(Calendar.HOUR_OF_DAY, 0);

		today.set(Calendar.MINUTE, 0);

		today.set(Calendar.SECOND, 0);

		Calendar yesterday = Calendar.getInstance();    //昨天
		yesterday.setTime(curDate);
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);

		yesterday.set(Calendar.MINUTE, 0);

		yesterday.set(Calendar.SECOND, 0);

		Calendar sevendaysago = Calendar.getInstance();
		sevendaysago.setTime(curDate);
		sevendaysago.add(Calendar.DATE, -7);    //一周前
		sevendaysago.set(Calendar.HOUR_OF_DAY, 0);

		sevendaysago.set(Calendar.MINUTE, 0);

		sevendaysago.set(Calendar.SECOND, 0);
	  /* 获得月份 */
		int thenMonth = thenCalendar.get(Calendar.MONTH);

	  /* 获得日期 */
		int thenDay = thenCalendar.get(Calendar.DAY_OF_MONTH);

	  /* 获小时 */
		int h = thenCalendar.get(Calendar.HOUR_OF_DAY);

	  /* 获分钟 */
		int m = thenCalendar.get(Calendar.MINUTE);
		String sh = "", sm = "";
		if (h < 10)
			sh = "0";
		if (m < 10)
			sm = "0";
		// Buckets are checked newest first: after today's start, between yesterday's and today's
		// start, after the start of seven days ago, else older. Each bucket prints a 12-hour
		// clock: hours before 12 are zero-padded, 12 stays 12, and 13 to 23 drop 12 unpadded, so
		// 15:05 shows "3 : 05".
		if (thenCalendar.after(today))
		{
			if (h < 6)
				timeDisplay = "" + sh + h + " : " + sm + m;//凌晨
			else if (h < 12)
				timeDisplay = "" + sh + h + " : " + sm + m;//上午
			else if (h < 13)
				timeDisplay = "" + h + " : " + sm + m;//下午
			else if (h < 19)
				timeDisplay = "" + (h - 12) + " : " + sm + m;//下午
			else
				timeDisplay = "" + (h - 12) + " : " + sm + m;//下午
		}
		else if (thenCalendar.before(today) && thenCalendar.after(yesterday))    //表示是昨天
		{
			if (h < 6)
				timeDisplay = "" + sh + h + " : " + sm + m;
			else if (h < 12)
				timeDisplay = "" + sh + h + " : " + sm + m;//上午
			else if (h < 13)
				timeDisplay = "" + h + " : " + sm + m;//下午
			else if (h < 19)
				timeDisplay = "" + (h - 12) + " : " + sm + m;//下午
			else
				timeDisplay = "" + (h - 12) + " : " + sm + m;//下午
		}
		else if (thenCalendar.before(yesterday) && thenCalendar.after(sevendaysago))
		{
			if (h < 6)
				timeDisplay = weekDays[w] + "" + sh + h + " : " + sm + m;
			else if (h < 12)
				timeDisplay = weekDays[w] + "" + sh + h + " : " + sm + m;//上午
			else if (h < 13)
				timeDisplay = weekDays[w] + "" + h + " : " + sm + m;//下午
			else if (h < 19)
				timeDisplay = weekDays[w] + "" + (h - 12) + " : " + sm + m;//下午
			else
				timeDisplay = weekDays[w] + "" + (h - 12) + " : " + sm + m;//下午
		}

		else
		{

			//一周以前显示月、日
			if (h < 6)
				timeDisplay = "" + (thenMonth + 1) + "" + thenDay + "" + "" + sh + h + " : " + sm + m;
			else if (h < 12)
				timeDisplay = "" + (thenMonth + 1) + "" + thenDay + "" + "" + sh + h + " : " + sm + m;//上午
			else if (h < 13)
				timeDisplay = "" + (thenMonth + 1) + "" + thenDay + "" + "" + h + " : " + sm + m;//下午
			else if (h < 19)
				timeDisplay = "" + (thenMonth + 1) + "" + thenDay + "" + "" + (h - 12) + " : " + sm + m;//下午
			else
				timeDisplay = "" + (thenMonth + 1) + "" + thenDay + "" + "" + (h - 12) + " : " + sm + m;//下午

		}

		return timeDisplay;

	}
	/* 获得描述性的时间 */
	public static String getTimeDisplay(Date time)
	{

		/* 初始化自定义变量 */
		String timeDisplay = null;

		if (time == null)
		{

			return null;

		}
		/* 初始化日历对象 */
		Calendar curCalendar = Calendar.getInstance();
		/* 初始化现在的时间 */
		Date curDate = new Date();
		curCalendar.setTime(curDate);
		/* 初始化得到参数时间的日历对象 */
		Calendar thenCalendar = Calendar.getInstance();
		thenCalendar.setTime(time);
		/* 定义返回是星期常量  */
		final String[] weekDays = {"","","","","","",""};
		int w = thenCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
		{
			w = 0;
		}
		Calendar current = Calendar.getInstance();
		Calendar today = Calendar.getInstance();    //今天
		today.set(Calendar.YEAR, current.get(Calendar.YEAR));
		today.set(Calendar.MONTH, current.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		Calendar yesterday = Calendar.getInstance();    //昨天
		yesterday.setTime(curDate);
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		Calendar sevendaysago = Calendar.getInstance();
		sevendaysago.setTime(curDate);
		sevendaysago.add(Calendar.DATE, -7);    //一周前
		sevendaysago.set(Calendar.HOUR_OF_DAY, 0);
		sevendaysago.set(Calendar.MINUTE, 0);
		sevendaysago.set(Calendar.SECOND, 0);
		/* 获得时间差 */
		long timediff = curDate.getTime() - time.getTime();
		/* 获取年份 */
		int theYear = thenCalendar.get(Calendar.YEAR);
		/* 获得月份 */
		int thenMonth= thenCalendar.get(Calendar.MONTH);
		/* 获得日期 */
		int thenDay = thenCalendar.get(Calendar.DAY_OF_MONTH);

		// Within today the label depends on elapsed time: under 5 minutes a fixed text, under an
		// hour whole minutes, otherwise whole hours, both truncated. For 90 minutes, 5,400,000 ms
		// gives 5,400,000 / 3600 / 1000 = 1.
		if (thenCalendar.after(today))
		{
			if (timediff < 5 * 60 * 1000L)
			{
				timeDisplay = "\u521a\u521a";
			}
			else if (timediff < 60 * 60 * 1000L)
			{
				timeDisplay = timediff / 60 / 1000L + "";
			}

			else
			{
				timeDisplay = timediff / 3600 / 1000L + "";
			}
			return timeDisplay;
		}
		else if (thenCalendar.before(today) && thenCalendar.after(yesterday))    //表示是昨天
		{
			timeDisplay = "";
		}
		else if (thenCalendar.before(yesterday) && thenCalendar.after(sevendaysago))
		{
			timeDisplay = weekDays[w];
		}
		else
		{

			//一周以前显示年-月-日
			timeDisplay = theYear - 2000 + "-" + (thenMonth + 1) + "-" + (thenDay);

		}

		return timeDisplay;

	}
	/**
	 * 将毫秒格式化为 分:秒
	 * @param data
	 * @return
	 */
	public static String formatTime(long data){

		// Seconds are truncated: 125,999 ms is 125 s, giving "2:05". Minutes are not capped, so
		// one hour shows as "60:00".
		int min = (int) (data/1000) / 60;
		int sec = (int) (data/1000) % 60;
		String strSec = sec+"";
		if (sec<10) {
			strSec = "0" + sec;
		}
		String time = min + ":" +strSec;

		return time;
	}

	public static String lengthTime(long data)
	{
		int min = (int) (data / 1000) / 60;
		int sec = (int) (data / 1000) % 60;
		// Unlike formatTime, a remainder above 500 ms rounds the seconds up and carries into
		// minutes. 59,600 ms gives 59 s, rounds to 60 and becomes "1:00"; exactly 500 ms is not
		// rounded.
		if (data % 1000 > 500)
		{
			sec++;
			if (sec == 60)
			{
				min++;
				sec = 0;
			}
		}
		String strSec = sec + "";
		if (sec < 10)
		{
			strSec = "0" + sec;
		}
		String time = min + ":" + strSec;

		return time;
	}

	/**
	 * 时间转换成显示字符串
	 * @param lSeconds
	 * @return
	 */
	public static String tiemToString(int lSeconds){
		String strTime;

		if (lSeconds >= 0) {
			//取整数
			int lMinutes = lSeconds / 60;
			int lRemainSec = lSeconds % 60;
			// Hours are dropped rather than shown, so 3725 s (1 h 2 min 5 s) prints "02:05". Both
			// fields are padded to two digits, unlike the "0:00" returned for negative input.
			lMinutes %= 60;//去掉小时部分
			//10以下添加0字符
			strTime =(lMinutes < 10 ?"0":"") +lMinutes + ":"
					+ (lRemainSec < 10 ? "0" : "")+lRemainSec;
		} else {
			strTime="0:00";
		}
		return strTime;
	}

	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public static String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Each field is taken from the remainder of the next larger unit: 3,725,000 ms gives 1
		// hour, 2 minutes and 5 seconds, shown as "1:2:05". Only seconds are padded, and the hour
		// part is left out when it is zero.
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int)((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * 解析美国格式的时间
	 * @param strtime
	 * @return
	 */
	public static String parseTimeUS(String strtime)
	{
		// Tue Jul 16 15:22:12 GMT+08:00 2013
		SimpleDateFormat bir = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
		String s;
		try
		{
			// The US locale means English day and month names are required whatever the device
			// locale is; any parse failure yields an empty string.
			Date d = (bir.parse(strtime));
			SimpleDateFormat bir1 = new SimpleDateFormat("yyyy-MM-dd");
			s = bir1.format(d);
		}
		catch (Exception e)
		{
			s = "";
		}

		return s;
	}

	public static String parseTime(String strtime)
	{
		SimpleDateFormat bir = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s;
		try
		{
			// Works like parseTimeUS but reads yyyy-MM-dd HH:mm:ss; only the date part is kept in
			// the result.
			Date d = (bir.parse(strtime));
			SimpleDateFormat bir1 = new SimpleDateFormat("yyyy-MM-dd");
			s = bir1.format(d);
		}
		catch (Exception e)
		{
			s = "";
		}

		return s;
	}

	/**
	 * 比较time1是否晚于time2
	 *
	 * @return
	 */
	public static boolean compareTime(String time1, String time2) throws ParseException
	{
		boolean flag = false;
		SimpleDateFormat df = new SimpleDateFormat("");
		/* 将时间转换成date */
		Date curTime1 = df.parse(time1);
		Date curTime2 = df.parse(time2);
		flag = curTime1.after(curTime2);
		return flag;
	}

	public static boolean compareMessageTime(String time1, String time2) throws ParseException
	{
		boolean flag = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/* 将时间转换成date */
		Date curTime1 = df.parse(time1);
		Date curTime2 = df.parse(time2);
		// Strictly later: equal times give false. An unparsable string throws to the caller
		// instead of falling back.
		flag = curTime1.after(curTime2);
		return flag;
	}

	public static boolean compareAsyTime(String time1, String time2) throws ParseException
	{
		boolean flag = false;
		SimpleDateFormat df1 = new SimpleDateFormat("");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/* 将时间转换成date */
		Date curTime1 = df1.parse(time1);
		// The two arguments are read with different patterns, so time1 and time2 cannot be
		// swapped.
		Date curTime2 = df2.parse(time2);
		flag = curTime1.after(curTime2);
		return flag;
	}
}
