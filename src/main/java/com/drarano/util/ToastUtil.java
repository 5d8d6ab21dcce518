/*
 * Thin wrappers over Toast.makeText that return the toast without showing it; one maps a boolean
 * to the long or short duration.
 */
package com.drarano.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类，调用方负责show()
 */
public class ToastUtil
{
	/**
	 * @param isLong true显示较长时间，false显示较短时间
	 */
	public static Toast makeText(Context context, String text, boolean isLong)
	{
		return Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, String text, int duration)
	{
		return Toast.makeText(context, text, duration);
	}
}
