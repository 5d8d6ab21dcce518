/*
 * Wraps the i, w, e, d and v levels of android.util.Log so every call is dropped while DEBUG_MODE
 * is false. The Object overloads turn msg into text by string concatenation, so null prints as
 * "null".
 */
package com.drarano.util;

import android.util.Log;

public class LogUtil
{
	private static final boolean DEBUG_MODE = false;
	/**
	 * The private constructor allows only static use.
	 */
	private LogUtil()
	{
	}

	public static void i(String tag, String msg)
	{
		if (DEBUG_MODE)
			Log.i(tag, msg);
	}

	public static void i(String tag, Object msg)
	{
		if (DEBUG_MODE)
			Log.i(tag, msg + "");
	}

	public static void w(String tag, String msg)
	{
		if (DEBUG_MODE)
			Log.w(tag, msg);
	}

	public static void w(String tag, Object msg)
	{
		if (DEBUG_MODE)
			Log.w(tag, msg + "");
	}

	public static void e(String tag, String msg)
	{
		if (DEBUG_MODE)
			Log.e(tag, msg);
	}

	public static void e(String tag, Object msg)
	{
		if (DEBUG_MODE)
			Log.e(tag, msg + "");
	}

	public static void d(String tag, String msg)
	{
		if (DEBUG_MODE)
			Log.d(tag, msg);
	}

	public static void d(String tag, Object msg)
	{
		if (DEBUG_MODE)
			Log.d(tag, msg + "");
	}

	public static void v(String tag, String msg)
	{
		if (DEBUG_MODE)
			Log.v(tag, msg);
	}

	public static void v(String tag, Object msg)
	{
		if (DEBUG_MODE)
			Log.v(tag, msg + "");
	}
}
