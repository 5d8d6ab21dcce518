package com.drarano.util;

/**
 * 通用工具类
 */
public class CommonUtil
{
	private static long lastClickTime = 0;

	/**
	 * 防止连续点击：距上一次调用不到500毫秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick()
	{
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval >= 0 && interval < 500;
	}
}
