package com.drarano.util;

/**
 * 图片管理类（会话列表持有一个实例，目前没有方法被调用）
 */
public class BitmapManager
{
	public BitmapManager()
	{
	}
}
