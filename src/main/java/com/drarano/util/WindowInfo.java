package com.drarano.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 手机窗口信息（像素）
 */
public class WindowInfo
{
	private Context context;

	public WindowInfo(Context context)
	{
		this.context = context;
	}

	/** 屏幕宽度（像素） */
	public static int getWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The dialogs size their windows from these three: the screen width and height in pixels,
	 * less their own margins.
	 */
	public static int getWidthDensity(Context context)
	{
		return getWidth(context);
	}

	public static int getHeightDensity(Context context)
	{
		return getHeight(context);
	}

	public static int getDensity(Context context)
	{
		return getHeight(context);
	}

	/** 像素转换成dip */
	public static int px2dip(Context context, float pxValue)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (pxValue / dm.density + 0.5f);
	}
}
