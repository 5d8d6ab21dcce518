package com.drarano.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存，内存不足时系统可回收其中的图片
 */
public class MemoryCache
{
	private Map<String, SoftReference<Bitmap>>	cache	= Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/** 取缓存的图片，没有或已被回收时为null */
	public Bitmap get(String id)
	{
		SoftReference<Bitmap> ref = cache.get(id);
		return ref == null ? null : ref.get();
	}

	public void put(String id, Bitmap bitmap)
	{
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * Keys are strings; ImageLoaderView removes by its int list position, which is stored as
	 * String.valueOf(position).
	 */
	public void remove(Object id)
	{
		cache.remove(String.valueOf(id));
	}

	public void clear()
	{
		cache.clear();
	}
}
