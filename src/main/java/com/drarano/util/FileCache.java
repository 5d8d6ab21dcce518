package com.drarano.util;

import android.content.Context;

import com.drarano.data.FileCacheUtil;

import java.io.File;

/**
 * 图片文件缓存：目录由FileCacheUtil按类型给出（2、7为image，6为photo）
 */
public class FileCache
{
	private File	cacheDir;

	public FileCache(Context context)
	{
		this(context, FileCacheUtil.IMAGE);
	}

	public FileCache(Context context, int type)
	{
		cacheDir = FileCacheUtil.getInstance(context).getCachePath(type);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * 缓存文件，文件名由地址的hashCode得出，同一地址总是同一个文件
	 */
	public File getFile(String url)
	{
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
