/*
 * Shows images in StretchImageView controls. DisplayImage first puts a scaled-down bitmap from the
 * memory cache or from a cached thumbnail file into the view, then pushes a load request onto a
 * shared stack. One background PhotosLoader thread pops requests and downloads the full file into
 * the file cache when it is not already there. It then posts a BitmapDisplayer to the UI thread,
 * which plays the file through GifView and hides the progress bar. The imageViews map ties each
 * view to its latest url, so a finished load is shown only if the view still wants that url.
 */
package com.drarano.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.gifview.GifView;
import com.drarano.android.publicmodule.imageview.StretchImageView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 图片加载控件类
 * 
 */
public class ImageLoaderView
{

	/**
	 * Bitmaps are keyed by the list position as a string, not by url; DisplayImage both reads and
	 * fills this cache.
	 */
	private MemoryCache					memoryCache				= new MemoryCache();
	private FileCache					fileCache;
	/**
	 * Holds the latest url requested for each view. It is synchronized because DisplayImage writes
	 * it on the caller's thread while the loader reads it, and weak keys let views be dropped.
	 */
	private Map<StretchImageView, String>	imageViews				= Collections
																				.synchronizedMap(new WeakHashMap<StretchImageView, String>());
	/**
	 * Requests waiting for the loader; the inner stack is also the monitor the loader waits on,
	 * and newest requests are served first.
	 */
	PhotosQueue							photosQueue				= new PhotosQueue();
	/**
	 * Created in each constructor, but started only by the first queuePhoto call or by setRun.
	 */
	private PhotosLoader				photoLoaderThread;
	/**
	 * Its UI thread shows finished loads. It is set from MainActivity.ma rather than the
	 * constructor argument and is cast to Activity.
	 */
	private Context						ctx;
	/**
	 * When "1", DisplayImage looks for a half-width square thumbnail; otherwise the thumbnail
	 * choice depends on imageSize.
	 */
	private String						flag;
	private String						threadName;
	private Activity 					activity;
	/**
	 * Display width in pixels, read only by the two-argument constructor; it stays 0 with the
	 * one-argument constructor.
	 */
	private int 						window_width;
	/**
	 * The loader keeps looping while this is true; clearCache, setRun(false) or the loader itself
	 * (when woken with an empty stack) clear it.
	 */
	private boolean						run						= true;
	/**
	 * Stays -1 unless the two-argument constructor sets it; the value 2 raises the decode target
	 * size in decodeFile.
	 */
	private int							cacheFile				= -1;

	public void setImageFlag(String flag)
	{
		this.flag = flag;
	}

	/**
	 * 先从缓存中取缩略图显示，再加载原图
	 * 
	 * @param position
	 *            :加载图片的绝对定位
	 * @param imageView
	 *            :显示图片的控件imageView
	 * @param imageSize
	 *            -- 记录当前加载图片的数量
	 */
	public void DisplayImage(String url, int position, StretchImageView imageView, ProgressBar progressBar, int imageSize)
	{
		// 非gif、jpg的地址补上.jpg后缀
		if (!url.endsWith(".gif") && !url.endsWith(".jpg"))
		{
			// Example: ".../a.png" becomes ".../a.png.jpg", so every cache key here ends in .gif
			// or .jpg.
			url += ".jpg";
		}

		// A cached bitmap for this position is shown at once, and no thumbnail file is read.
		Bitmap bmp = memoryCache.get(String.valueOf(position));
		if (bmp == null)
		{
			// 初始化显示缩略图控件
			if ("1".equals(flag))
			{

				// 设置为缩略图的路径
				String sendnewPath = url.substring(0, url.lastIndexOf(".")) + "_" + (window_width - 50) / 2 + "_" + (window_width - 50) / 2;
				// The thumbnail name replaces the extension with _w_w, where w is half of (width
				// less 50). With a 1080-pixel display, "a.jpg" becomes "a_515_515", and
				// getSmallBitmap then appends .jpg.
				bmp = getSmallBitmap(sendnewPath);
				if (bmp != null)
					imageView.setImageBitmap(bmp);
			} else
			{
				// 设置为缩略图的路径
				if (imageSize > 1)
				{
					// Cuts the url at '?' and appends a third-width size: with width 1080,
					// "x/a?k=1.jpg" gives "x/a_343X343". Without a '?' the path is null and no
					// thumbnail is shown.
					int end = url.lastIndexOf("?");
					String sendnewPath = end < 0 ? null : url.substring(0, end) + "_" + (window_width - 50) / 3 + "X"
							+ (window_width - 50) / 3;
					bmp = getSmallBitmap(sendnewPath);
					if (bmp != null)
						imageView.setImageBitmap(bmp);
				} else
				{
					// For a single image, the cached copy of the full url is decoded at thumbnail
					// size.
					bmp = getSmallBitmap(url);
					if (bmp != null)
						imageView.setImageBitmap(bmp);
				}
			}
			if (bmp != null)
			{
				// The thumbnail is kept under the position, so the next call for that position
				// skips file decoding.
				memoryCache.put(String.valueOf(position), bmp);
			}
		} else
		{
			imageView.setImageBitmap(bmp);
		}

		// The view is registered before queueing so the loader's url check matches this request.
		imageViews.put(imageView, url);
		// A position already played by a GifView shows its cached file straight away, with no new
		// load queued.
		if (GifView.gifArray.get(position) != null)
		{
			GifView v = new GifView(activity, imageView, fileCache.getFile(url).getPath());
			v.showGif();
			progressBar.setVisibility(View.GONE);
		} else
			queuePhoto(url, position, imageView, progressBar);

	}

	/**
	 * 将图片加入加载队列，必要时启动加载线程
	 * 
	 * @param url
	 *            :imageUrl
	 * @param position
	 *            :要显示图片在上下移的绝对位置position
	 * @param imageView
	 *            :
	 */
	private void queuePhoto(String url, int position, StretchImageView imageView, ProgressBar progressBar)
	{
		// Drops older pending requests for the same view so it loads only its newest url.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, position, imageView, progressBar);

		// Push and notify under the stack's monitor so a loader blocked in wait wakes up.
		synchronized (photosQueue.photosToLoad)
		{
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}
		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * 从缓存中读取缩略图
	 * @param url
	 * 			缩略图的地址，包含地址名
	 * @return 转换成Bitmap格式的缩略图
	 */
	public Bitmap getSmallBitmap(String url)
	{
		// Reads only the file cache, never the network. It returns null for a null url or when the
		// file is missing or cannot be decoded.
		Bitmap bmp = null;
		if (url == null)
		{
			return null;
		}
		//如果不是jpg后缀则补上
		if (!url.endsWith(".jpg"))
			url = url + ".jpg";
		// The key now ends in .jpg; for example, "a_515_515" is looked up as "a_515_515.jpg".
		File f = fileCache.getFile(url);
		// from SD cache
		bmp = decodeFile(f);
		return bmp;
	}

	/**
	 * 从sd中获取图片的path，没有则从网络下载
	 * @param url
	 * 		sd中缓存的地址，包含地址文件名称
	 * @return 缓存中文件的地址
	 */
	private String getPhotoBitmap(String url)
	{
		// Returns a local file path, or the empty string for a null url or a failed download.
		// BitmapDisplayer treats the empty string as nothing to show.
		if (url == null)
		{
			return "";
		}
		// A zero-length cached file counts as missing and is downloaded again.
		File f = fileCache.getFile(url);
		// from SD cache
		if (f != null && f.exists() && f.length() > 0)
		{
			String path = f.getPath();
			return path;
		}
		// from web
		else
		{
			try
			{
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				// Uses 30-second connect and read timeouts. The loader handles one request at a
				// time, so a slow download delays every queued image.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = null;
				OutputStream os = null;
				try
				{
					is = conn.getInputStream();
					os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
					// Closed inside the try so a failed flush reaches the catch and the file is
					// deleted; the later closeQuietly only repeats the close.
					os.close();
				} finally
				{
					closeQuietly(os);
					closeQuietly(is);
					conn.disconnect();
				}

				String path = f.getPath();
				return path;
			} catch (Exception ex)
			{
				ex.printStackTrace();
				// A partly written file is removed so the cache check above won't return it next
				// time.
				if (f != null)
					f.delete();
				return "";
			}
		}
	}

	/**
	 * 压缩缩略图图片
	 * @param f
	 * 		文件
	 * @return
	 * 		成功返回压缩后的bitmap，否则返回null
	 */
	private Bitmap decodeFile(File f)
	{
		// Decodes in two passes: the first reads only the size, the second decodes with a
		// power-of-two sample size. A missing file or an out-of-memory error gives null.
		Bitmap bmp = null;
		FileInputStream stream1 = null;
		FileInputStream stream2 = null;
		try
		{
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);

			// Find the correct scale value. It should be the power of 2.
			int REQUIRED_SIZE = 70;
			
			// The target side is 70 pixels, or 200 when the cache type is 2.
			if (cacheFile == 2)
			{
				REQUIRED_SIZE = 200;
			}
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halves stay at least the target. A 1000x600 image with target 70
			// goes to 500x300, 250x150, then 125x75, and stops since 62 < 70, giving scale 8.
			while (true)
			{
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A new stream is opened because the bounds pass has consumed the first one.
			stream2 = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(stream2, null, o2);
		} catch (FileNotFoundException e)
		{
		} catch (OutOfMemoryError e)
		{
		} finally
		{
			closeQuietly(stream1);
			closeQuietly(stream2);
		}
		return bmp;
	}

	private void closeQuietly(Closeable c)
	{
		if (c != null)
			try
			{
				c.close();
			} catch (IOException e)
			{
			}
	}

	/**
	 * Compresses to JPEG at quality 100 in memory, then writes and closes fos only when bytes were
	 * produced; a null bitmap produces none.
	 */
	private void saveBitmapToFile(Bitmap bmp, FileOutputStream fos)
	{
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			if (bmp != null)
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			if (data.length != 0)
			{
				fos.write(data);
				fos.close();
			}

		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (baos != null)
				try
				{
					baos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
		}

	}

	/**
	 * PhotoToLoad 图片属性
	 * 
	 */
	private class PhotoToLoad
	{
		/**
		 * One request: the url and position drive the cache and GifView lookups, and the view and
		 * progress bar are the targets to update.
		 */
		public String					url;
		public int						position;
		public StretchImageView			imageView;
		public ProgressBar				progressBar;

		public PhotoToLoad(String u, int p, StretchImageView i, ProgressBar pb)
		{
			url = u;
			position = p;
			imageView = i;
			progressBar = pb;
		}
	}

	/**
	 * photoLoaderThread类,实现线程机制对图片进行加载显示
	 * 
	 */
	class PhotosLoader extends Thread
	{

		/**
		 * threadName must already be set; both constructors assign it before creating the thread.
		 */
		public PhotosLoader()
		{
			setName("imagelodader--" + threadName);
		}

		/**
		 * Waits on the stack while it is empty, pops the newest request and fetches its file. It
		 * posts the display to the UI thread only if the view still wants that url.
		 */
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					if (!run)
						return;
					// thread waits until there are images in the
					// queue to be processed
					synchronized (photosQueue.photosToLoad)
					{
						// The size is checked under the lock, so a notify arriving between the
						// check and the wait is not lost.
						if (photosQueue.photosToLoad.size() <= 0)
							photosQueue.photosToLoad.wait();
					}
					if (photosQueue.photosToLoad.size() != 0)
					{
						try
						{
							PhotoToLoad photoToLoad;
							synchronized (photosQueue.photosToLoad)
							{
								// 将对象移去堆栈并作为这个函数的值而返回。
								photoToLoad = photosQueue.photosToLoad.pop();
							}
							// The download runs outside the lock, so DisplayImage can keep pushing
							// requests in the meantime.
							String path = getPhotoBitmap(photoToLoad.url);
							String path2;
							// Skipped when the view was given another url during the download.
							if ((path2 = imageViews.get(photoToLoad.imageView)) != null && path2.equals(photoToLoad.url))
							{

								BitmapDisplayer bd = new BitmapDisplayer(path, photoToLoad.position, photoToLoad.imageView, photoToLoad.progressBar);

								// 在UI线程中显示图片
								if (ctx != null)
									((Activity) ctx).runOnUiThread(bd);

							}
						} catch (Exception e)
						{
							e.printStackTrace();

						}
					} else
					{
						// Nothing is queued after waking, so clearing run ends the loop on the
						// next pass; setRun(true) can start a fresh thread later.
						run = false;
					}
					// An interrupt during wait exits through InterruptedException; this check
					// catches an interrupt that arrives while a request is being processed.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * 在UI线程中按文件路径显示图片
	 *
	 */
	class BitmapDisplayer implements Runnable
	{
		String				path;
		StretchImageView	imageView;
		int					position;
		ProgressBar			progressBar;

		public BitmapDisplayer(String path, int position, StretchImageView i, ProgressBar pb)
		{
			this.path = path;
			this.position = position;
			imageView = i;
			progressBar = pb;
		}

		/**
		 * Runs on the UI thread. An empty path means the download failed, and the view keeps its
		 * thumbnail. The GifView is stored by position so later DisplayImage calls play the file
		 * directly.
		 */
		public void run()
		{
			if (!"".equals(path))
			{
				GifView v = new GifView(activity, imageView, path);
				v.showGif();
				GifView.gifArray.put(position, v);
				progressBar.setVisibility(View.GONE);
				memoryCache.remove(position);
			}

		}
	}

	/**
	 * 线程入列队栈
	 * 
	 */
	class PhotosQueue
	{
		/**
		 * Guarded by its own monitor in queuePhoto and the loader; being a stack, the most recent
		 * request loads first.
		 */
		private Stack<PhotoToLoad>	photosToLoad	= new Stack<PhotoToLoad>();

		/**
		 * Removes pending requests whose view is the very same object as image, compared by
		 * identity.
		 */
		public void Clean(StretchImageView image)
		{
			for (int j = 0; j < photosToLoad.size(); j++)
			{
				try
				{
					if (photosToLoad.get(j).imageView == image)
						photosToLoad.remove(j);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only interrupts the loader: one waiting exits at once, and one mid-request exits at the
	 * interrupted check after that request.
	 */
	public void stopThread()
	{
		if (photoLoaderThread != null)
			photoLoaderThread.interrupt();
	}

	public void clearCache()
	{
		// Cleared before the interrupt so the loader cannot begin another pass. GifView tasks and
		// the memory cache are emptied; cached files stay on disk.
		run = false;
		stopThread();
		GifView.destroyAllTask();
		memoryCache.clear();
	}

	/**
	 * This form leaves activity null, window_width 0 and cacheFile -1, and takes ctx from
	 * MainActivity.ma rather than context.
	 */
	public ImageLoaderView(Context context)
	{
		threadName = context.toString();
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(MainActivity.ma);
		ctx = MainActivity.ma;
	}

	/**
	 * context must be an Activity; its display width sizes the thumbnail names.
	 */
	public ImageLoaderView(Context context, int cache_file_type)
	{
		threadName = context.toString();
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		cacheFile = cache_file_type;
		fileCache = new FileCache(MainActivity.ma, cache_file_type);
		ctx = MainActivity.ma;
		activity = (Activity) context;
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		window_width = d.getWidth();
	}

	public void setRun(boolean run)
	{
		// false interrupts the loader; true starts a new one if the loader has ended.
		boolean wasRunning = this.run;
		this.run = run;
		if (!run)
		{
			stopThread();
			return;
		}
		// A finished Thread cannot be restarted, so a new one is made. An unstarted (NEW) thread
		// has not ended, so while run was already true it is left for queuePhoto to start.
		if (!wasRunning || (photoLoaderThread.getState() != Thread.State.NEW && !photoLoaderThread.isAlive()))
		{
			photoLoaderThread = new PhotosLoader();
			photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
			photoLoaderThread.start();
		}
	}

}
