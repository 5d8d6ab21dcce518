package com.drarano.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前日期和时间、按时间生成文件名
 */
public class CurrentDate
{
	public CurrentDate()
	{
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 HH:mm:ss */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** 当前时间的秒数 */
	public static int getCurrentTime_Second()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 取"yyyy-MM-dd HH:mm:ss"的日期部分，没有空格时原样返回
	 */
	public static String getSplitTime(String time)
	{
		if (time == null)
			return "";
		String s = time.trim();
		int i = s.indexOf(" ");
		return i < 0 ? s : s.substring(0, i);
	}

	/** 拍照文件名，如 20140305102033123.jpg */
	public static String getPhotoName()
	{
		return getTimeName() + ".jpg";
	}

	/** 录音文件名，如 20140305102033123.amr */
	public static String getVoiceName()
	{
		return getTimeName() + ".amr";
	}

	private static String getTimeName()
	{
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
