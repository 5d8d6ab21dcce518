/*
 * Tests strings for blank content and looks up drawable ids by field name.
 */
package com.drarano.util;

import com.drarano.android.R;

/**
 * 字符串工具类
 */
public class StringUtil
{
	/**
	 * null、空串或只含空白的字符串都算空
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 按名称取R.drawable中的资源Id，没有该资源时返回0
	 */
	public static int getResourceId(String drawableName)
	{
		try
		{
			// getInt(null) works because R fields are static; a name with no field throws and
			// falls through to 0.
			return R.drawable.class.getField(drawableName).getInt(null);
		} catch (Exception e)
		{
			return 0;
		}
	}
}
