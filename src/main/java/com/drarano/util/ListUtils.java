package com.drarano.util;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils
{
	/**
	 * null或没有元素的列表都算空
	 */
	public static boolean isEmpty(List<?> list)
	{
		return list == null || list.size() == 0;
	}
}
