/*
 * Holds a message time parsed from "yyyy-MM-dd HH:mm:ss" text and turns it into a short label
 * relative to now. It also gives the gap in seconds between two messages within the same hour.
 * setMsgDate must run before getTimeShow, which reads the parsed fields; the setters can also fill
 * fields directly.
 */
package com.drarano.util;

import android.text.format.Time;

public class MsgDate
{
	/**
	 * Only stored and returned here, for the caller to use.
	 */
	private boolean	showOrNot	= false;								// 是否显示
	private String	date;												// yyyy-MM-dd
																		// HH:mm:ss
	private int		year;											// 年
	private int		month;											// 月
	private int		day;											// 日
	private int		hour;	// 时
	private int		minute;	// 分
	private int		second;	// 秒

	/**
	 * Compares with the device's current local time. An earlier year shows the full date and an
	 * earlier month shows month and day; otherwise the day difference picks the label. The result
	 * is empty if date is unset.
	 */
	public String getTimeShow()
	{
		String tip = "";
		if (date == null || date.equals(""))
			return tip;
		Time t1 = new Time();
		t1.setToNow();
		int currentYear = t1.year;
		int currentMonth = t1.month + 1;
		int currentDay = t1.monthDay;
		int currentHour = t1.hour;
		int currentMinute = t1.minute;

		String HH = hour + "";
		String mm = minute + "";
		// Example: hour 9 and minute 5 give "09:05".
		if (hour < 10)
		{
			HH = "0" + HH;
		}
		if (minute < 10)
		{
			mm = "0" + mm;
		}

		if (year < currentYear)
		{
			tip += year + "年" + " " + month + "月" + day + "日" + " " + HH + ":" + mm;
		}
		else
		{
			if (month < currentMonth)
			{
				tip += month + "月" + day + "日" + " " + HH + ":" + mm;
			}
			else
			{
				// Example: if today is the 20th, the 18th gives 前天 plus the time, and the 17th
				// gives month and day.
				if (currentDay - day > 2)
				{
					tip += month + "月" + day + "日" + " " + HH + ":" + mm;
				}
				else if (currentDay - day == 2)
				{
					tip += "前天 " + HH + ":" + mm;
				}
				else if (currentDay - day == 1)
				{
					tip += "昨天 " + HH + ":" + mm;
				}
				else if (currentHour - hour == 0 && currentMinute - minute < 10)
				{
					tip += "";
				}
				else
				{
					tip += HH + ":" + mm;
				}
			}
		}

		return tip;
	}

	/**
	 * Parses only when two dashes, a space and two colons are found; otherwise nothing changes. A
	 * non-numeric part throws NumberFormatException.
	 */
	public void setMsgDate(String date)
	{
		if (date != null)
		{
			int k1 = date.indexOf("-");
			if (k1 != -1)
			{
				int k2 = date.indexOf("-", k1 + 1);
				if (k2 != -1)
				{
					int k3 = date.indexOf(" ");
					if (k3 != -1)
					{
						int k4 = date.indexOf(":");
						if (k4 != -1)
						{
							int k5 = date.indexOf(":", k4 + 1);
							if (k5 != -1)
							{
								year = Integer.parseInt(date.substring(0, k1));
								month = Integer.parseInt(date.substring(k1 + 1, k2));
								day = Integer.parseInt(date.substring(k2 + 1, k3));
								hour = Integer.parseInt(date.substring(k3 + 1, k4));
								minute = Integer.parseInt(date.substring(k4 + 1, k5));
								// 秒只取两位
								String sec = date.substring(k5 + 1, k5+3);
								second = Integer.parseInt(sec);
								// date is stored only after every field has parsed.
								this.date = date;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 同一小时内两个时间相差的秒数，否则返回-1
	 * @param dateLast
	 * @param dateCurrent
	 * @return
	 */
	public int getTimeInterval(MsgDate dateLast, MsgDate dateCurrent)
	{
		// Uses only the two arguments, not this object's fields. Example: 10:05:50 and 10:07:10
		// give |2*60 + (10-50)| = 80.
		int second = -1;
		if (dateLast != null && dateCurrent != null)
		{
			if (dateCurrent.year == dateLast.year && dateCurrent.month == dateLast.month
					&& dateCurrent.day == dateLast.day && dateCurrent.hour == dateLast.hour)
			{
				second = Math.abs((dateCurrent.minute - dateLast.minute) * 60
						+ (dateCurrent.second - dateLast.second));
			}
		}
		return second;
	}

	public boolean getShowOrNot()
	{
		return showOrNot;
	}

	public void setShowOrNot(boolean showOrNot)
	{
		this.showOrNot = showOrNot;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public int getHour()
	{
		return hour;
	}

	public void setHour(int hour)
	{
		this.hour = hour;
	}

	public int getMinute()
	{
		return minute;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}
}
