package com.drarano.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.drarano.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 头像和网络图片加载类
 * 
 * A bitmap is taken from the memory cache, else decoded from the file cache, else downloaded over
 * HTTP into the file cache. Files are fetched by one background thread, newest request first, and
 * shown on the UI thread. Until then, or when loading fails, the view keeps its placeholder.
 */
public class ImageLoader
{
	private MemoryCache					memoryCache		= new MemoryCache();
	private FileCache					fileCache;
	/**
	 * Holds the latest url requested for each view. A result is shown only if the view still maps
	 * to the url it fetched, so a recycled list row never shows an older row's image.
	 */
	private Map<ImageView, String>		imageViews		= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Stack<PhotoToLoad>			photosToLoad	= new Stack<PhotoToLoad>();
	private PhotosLoader				photoLoaderThread;
	private Handler						handler			= new Handler(Looper.getMainLooper());
	private int							cacheType;
	private volatile boolean			run				= true;

	/**
	 * @param cacheType
	 *            缓存目录类型：6 头像（photo），2、7 图片（image）
	 */
	public ImageLoader(Context context, int cacheType)
	{
		this.cacheType = cacheType;
		fileCache = new FileCache(context, cacheType);
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * 显示网络图片，加载完成前保留控件当前的图片
	 * 
	 * @param activity
	 *            在其UI线程显示，为null时用主线程
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView)
	{
		display(url, activity, 0, imageView);
	}

	/**
	 * 显示网络图片，加载完成前和失败时显示默认图片defaultRes
	 */
	public void DisplayImage(String url, int defaultRes, ImageView imageView)
	{
		display(url, null, defaultRes, imageView);
	}

	public void DisplayImage(String url, ImageView imageView)
	{
		display(url, null, 0, imageView);
	}

	/**
	 * 显示默认头像：用户类型2、4为教师，其他为学生
	 */
	public void setDefaultImage(ImageView imageView, int userType)
	{
		// A load still pending for this view must not replace the default.
		imageViews.remove(imageView);
		if (userType == 2 || userType == 4)
			imageView.setImageResource(R.drawable.head_tea);
		else
			imageView.setImageResource(R.drawable.head_stu);
	}

	private void display(String url, Activity activity, int defaultRes, ImageView imageView)
	{
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(getKey(url));
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultRes != 0)
			imageView.setImageResource(defaultRes);
		synchronized (photosToLoad)
		{
			// Older requests for the same view are dropped, so a reused view loads only its newest
			// url.
			for (int j = photosToLoad.size() - 1; j >= 0; j--)
			{
				if (photosToLoad.get(j).imageView == imageView)
					photosToLoad.remove(j);
			}
			photosToLoad.push(new PhotoToLoad(url, activity, imageView));
			photosToLoad.notifyAll();
		}
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * 缓存名：非gif、jpg的地址补上.jpg后缀，如聊天图片"url_515_515"缓存为"url_515_515.jpg"
	 */
	private String getKey(String url)
	{
		if (!url.endsWith(".gif") && !url.endsWith(".jpg"))
			return url + ".jpg";
		return url;
	}

	/**
	 * 先从文件缓存解码，没有则下载到文件缓存再解码；失败返回null
	 */
	private Bitmap getBitmap(String url)
	{
		File f = fileCache.getFile(getKey(url));
		// from SD cache
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;
		// from web
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try
			{
				OutputStream os = new FileOutputStream(f);
				try
				{
					Utils.CopyStream(is, os);
				} finally
				{
					os.close();
				}
			} finally
			{
				is.close();
			}
			b = decodeFile(f);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// A file that does not decode (a failed or cut download) is removed, so the next request
		// fetches it again.
		if (b == null)
			f.delete();
		return b;
	}

	/**
	 * 按尺寸压缩解码：头像不小于70像素，图片不小于200像素
	 */
	private Bitmap decodeFile(File f)
	{
		if (!f.exists())
			return null;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			int REQUIRED_SIZE = cacheType == 6 ? 70 : 200;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halves stay at least REQUIRED_SIZE.
			while (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE)
			{
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (Exception e)
		{
		} catch (OutOfMemoryError e)
		{
		}
		return null;
	}

	private boolean isCurrent(PhotoToLoad p)
	{
		return p.url.equals(imageViews.get(p.imageView));
	}

	/**
	 * 要加载的图片
	 */
	private class PhotoToLoad
	{
		public String		url;
		public Activity		activity;
		public ImageView	imageView;

		public PhotoToLoad(String u, Activity a, ImageView i)
		{
			url = u;
			activity = a;
			imageView = i;
		}
	}

	/**
	 * 加载线程：等待队列中的请求，逐个取得图片后交给UI线程显示
	 */
	class PhotosLoader extends Thread
	{
		public PhotosLoader()
		{
			setName("imageloader");
		}

		@Override
		public void run()
		{
			try
			{
				while (run)
				{
					PhotoToLoad p;
					synchronized (photosToLoad)
					{
						while (photosToLoad.isEmpty())
							photosToLoad.wait();
						p = photosToLoad.pop();
					}
					if (!run)
						return;
					// A view rebound to another url while this one waited is skipped.
					if (!isCurrent(p))
						continue;
					Bitmap bitmap = getBitmap(p.url);
					if (bitmap != null)
						memoryCache.put(getKey(p.url), bitmap);
					BitmapDisplayer bd = new BitmapDisplayer(bitmap, p);
					if (p.activity != null)
						p.activity.runOnUiThread(bd);
					else
						handler.post(bd);
				}
			} catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * 在UI线程中显示图片
	 */
	class BitmapDisplayer implements Runnable
	{
		Bitmap		bitmap;
		PhotoToLoad	photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p)
		{
			bitmap = b;
			photoToLoad = p;
		}

		public void run()
		{
			// Without a bitmap the placeholder or default stays.
			if (bitmap != null && isCurrent(photoToLoad))
				photoToLoad.imageView.setImageBitmap(bitmap);
		}
	}

	private void stopThread()
	{
		photoLoaderThread.interrupt();
	}

	/**
	 * 停止加载线程并清空内存缓存（文件缓存保留）
	 */
	public void clearCache()
	{
		run = false;
		stopThread();
		memoryCache.clear();
	}

	public void setRun(boolean run)
	{
		boolean wasRunning = this.run;
		this.run = run;
		if (!run)
		{
			stopThread();
			return;
		}
		if (!wasRunning || (photoLoaderThread.getState() != Thread.State.NEW && !photoLoaderThread.isAlive()))
		{
			photoLoaderThread = new PhotosLoader();
			photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
			photoLoaderThread.start();
		}
	}
}
