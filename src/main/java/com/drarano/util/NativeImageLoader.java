/*
 * Loads bitmaps for local media paths off the main thread and keeps them in one shared in-memory
 * LRU cache keyed by the path string. Each load method first checks the cache. On a hit it returns
 * or shows the bitmap at once. On a miss it queues a task on a five-thread pool that builds the
 * bitmap through PhotoProcess, hands it back on the caller's thread through a Handler or
 * View.post, and then caches it. A failed load drops the path's entry, clearMemory evicts and
 * recycles one entry, and clearObject tears the singleton down so the next getInstance builds a
 * fresh one.
 */
package com.drarano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.drarano.android.R;
import com.drarano.widget.RoundedImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader{
	/**
	 * Created lazily on first use and reset to null by clearObject.
	 */
	private static NativeImageLoader mInstance = null;
	/**
	 * LRU cache weighed in kilobytes (see sizeOf); it is null only after clearObject.
	 */
	private LruCache<String , Bitmap> mMemoryCache = null;
	/**
	 * Fixed pool of five workers that runs every cache-miss load; clearObject shuts it down and
	 * nulls it.
	 */
	private ExecutorService IMAGE_THREAD_POOL = null;
	
	private NativeImageLoader(){
		// maxMemory is in bytes, so dividing by 1024 gives the heap limit in KB, the same unit
		// sizeOf returns. With a 64 MB limit this is 65536 KB, and the cache gets 16384 KB.
		final int maxMemory =(int)( Runtime.getRuntime().maxMemory()/1024);
		final int cacheSize=maxMemory/4;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
			@Override
			protected int sizeOf(String key,Bitmap bitmap){
				// Entry weight in KB: a 170x170 bitmap at 4 bytes per pixel has 680 row bytes, so
				// 680*170/1024 = 112 KB.
				return bitmap.getRowBytes()*bitmap.getHeight()/1024;
			}
		};
		IMAGE_THREAD_POOL = Executors.newFixedThreadPool(5);
	}
	
	/**
	 * Creates the instance on first use with no locking, so first calls should come from one
	 * thread.
	 */
	public static NativeImageLoader getInstance(){
		if (mInstance == null) {
			mInstance = new NativeImageLoader();
		}
		return mInstance;
	}
	
	/**
	 * Same as the four-argument version with a null Point.
	 */
	public Bitmap loadNativeImage(String path, int  type,
			NativeImageCallBack mCallBack){
		
		return loadNativeImage(path, type, null, mCallBack);
	}
	
    /**
     * Returns the cached bitmap for path, or null while a background load runs. On a miss the
     * callback later receives the result, which may be null; on a hit the callback is never
     * called. Type 1 goes through PhotoProcess.getPhoto with 5 and type 2 through
     * getVideoFirstBitmap at 170x170. Any other type sends nothing and caches nothing, because the
     * bitmap stays null.
     */
    public Bitmap loadNativeImage(String path, final int  type,
            final Point mPoint, final NativeImageCallBack mCallBack) {
        // 内存中读取图片
        Bitmap bitmap = getBitmapFromMemCache(path);
        final String filemurl = path;
        // Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread, and the callback runs there.
        final Handler mHander=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, filemurl);
			}
        };
        if(bitmap ==null){
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Bitmap mBitmap = null;
                    Message msg = null;
                    try {
                    	// 加载原生图片
                    	switch (type) {
                        case 1:
                            mBitmap = PhotoProcess.getPhoto(null,
                                    filemurl,
                                    5);
                            msg = mHander.obtainMessage();
                            msg.obj = mBitmap;
                            mHander.sendMessage(msg);
                            break;
                        case 2:
                            mBitmap = PhotoProcess.getVideoFirstBitmap(
                                    filemurl,
                                    170,
                                    170);
                            msg = mHander.obtainMessage();
                            msg.obj = mBitmap;
                            mHander.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                    // Runs after the message is queued, so the callback can fire before the bitmap
                    // is in the cache; a null bitmap is not cached.
                    addBitmapToMemoryCache(filemurl, mBitmap);
                } catch (Exception e) {
                	e.printStackTrace();
                	// Any failure removes whatever is cached under this path, so a later call
                	// retries the load.
                	clearBitmapFormMemCache(filemurl);
                }
                }
            };
            IMAGE_THREAD_POOL.execute(task);
        }
        return bitmap;
    }
    
	/**
	 * Same flow as loadNativeImage, but it always uses getVideoFirstBitmap at the given size. The
	 * cache key is only the path, so a bitmap cached at one size is returned for later calls that
	 * ask for another size.
	 */
	public Bitmap loadNativeBitmap(String path, final  int width, final int height,
			NativeImageCallBack mCallBack){
        Bitmap bitmap = getBitmapFromMemCache(path);
        final String filemurl = path;
        final Handler mHander=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, filemurl);
			}
        	
        };
        if(bitmap ==null){
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Bitmap mBitmap = null;
                    Message msg = null;
                    try {
                    	// 加载原生图片
                        mBitmap = PhotoProcess.getVideoFirstBitmap(
                                filemurl,
                                width,
                                height);
                        msg = mHander.obtainMessage();
                        msg.obj = mBitmap;
                        mHander.sendMessage(msg);
                        addBitmapToMemoryCache(filemurl, mBitmap);
                } catch (Exception e) {
                	e.printStackTrace();
                	clearBitmapFormMemCache(filemurl);
                }
                }
            };
            IMAGE_THREAD_POOL.execute(task);
        }
        return bitmap;
	}
	
	/**
	 * Shows the bitmap in imageView instead of using a callback. A cache hit sets it directly on
	 * the calling thread, so call this from the view's UI thread. On a miss the worker posts the
	 * result to the view. If the load yields null or a recycled bitmap, the worker instead posts
	 * the video_conversation_btn drawable scaled to width x height and drops the cache entry.
	 */
	public void loadNativeBitmap(final Context context,
			final String path,
			final RoundedImageView imageView,final int  width, final int height
			){
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap == null) {
			Runnable task = new Runnable() {
				// Held as a field of the task so the catch block can clear it.
				Bitmap mBitmap = null;
				@Override
				public void run() {
					try {
						mBitmap = PhotoProcess.getVideoFirstBitmap(path,
								width,
								height);
						if (mBitmap == null || mBitmap.isRecycled()) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									loadLoclhostBitmap(context, R.drawable.video_conversation_btn, imageView, width, height);
								}
							});
							clearBitmapFormMemCache(path);
						}else {
							// Final copy captured by the posted Runnable, which runs later on the
							// UI thread, after the field may have been reset.
							final Bitmap shown = mBitmap;
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(shown);
								}
							});
							addBitmapToMemoryCache(path, mBitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
						clearBitmapFormMemCache(path);
						mBitmap = null;
					}
				}
			};
			IMAGE_THREAD_POOL.execute(task);
		}else if (bitmap == null || bitmap.isRecycled()) {
			loadLoclhostBitmap(context, R.drawable.video_conversation_btn, imageView, width, height);
			clearBitmapFormMemCache(path);
		}else {
			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
		}
	}

	/**
	 * Decodes a drawable resource and center-crops it to width x height with ThumbnailUtils;
	 * OPTIONS_RECYCLE_INPUT recycles the full-size decode once the thumbnail exists. It touches
	 * imageView directly, so call it on the UI thread. On any exception the view keeps its current
	 * image.
	 */
	public void loadLoclhostBitmap(Context context, final int bitmapId,
			final RoundedImageView imageView, final int width, final int height) {
		try {
			Bitmap mBitmap = ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeResource(context.getResources(), bitmapId),
					width,
					height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			imageView.setImageBitmap(mBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Keeps the first bitmap stored for a key and ignores null, since LruCache.put rejects null
     * values.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
    
    /**
     * Removes the entry without recycling it, unlike clearMemory, so views still showing the
     * bitmap are unaffected.
     */
    private void clearBitmapFormMemCache(String key) {
        if (getBitmapFromMemCache(key) != null) {
            mMemoryCache.remove(key);
        }
    }
    
    /**
     * Returns null once clearObject has nulled the cache.
     */
    private Bitmap getBitmapFromMemCache(String key) {
    	if (mMemoryCache != null) {
    		return mMemoryCache.get(key);
		}else {
            return null;
		}
    }
	
	/**
	 * Two-pass decode. The first call with inJustDecodeBounds only fills outWidth and outHeight;
	 * computeScale picks a sample size from them; the second call decodes the subsampled pixels.
	 * Out-of-memory and other failures return null.
	 */
	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth,
			int viewHeight) {
		Bitmap bt = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 获取这个图片的宽和高
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		try {
			bt = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError  e) {
			bt = null;
		} catch (Exception e) {
			bt= null;
		}
		return bt;
	}
	
	/**
	 * Returns 1 when either view size is 0 or the image fits; otherwise it rounds both ratios
	 * against viewWidth and keeps the smaller. For a 1000x600 image and viewWidth 200 the ratios
	 * are 5 and 3, so the sample size is 3.
	 */
	private int computeScale(BitmapFactory.Options options, int viewWidth,
			int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth == 0 || viewHeight == 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		// 假如Bitmap的宽度或高度大于我们设定图片的View的宽高，则计算缩放比例
		if (bitmapWidth > viewWidth || bitmapHeight > viewWidth) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight
					/ (float) viewWidth);
			// 为了保证图片不缩放变形，我们取宽高比例最小的那个
			if (widthScale < heightScale) {
				inSampleSize = widthScale;
			} else {
				inSampleSize = heightScale;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * 销毁图片资源
	 * **/
	public void clearMemory(String path){
		// Null or empty paths and a torn-down cache are ignored.
		if (path != null && !"".equals(path) && mMemoryCache != null) {
			Bitmap b = mMemoryCache.remove(path);
			if (b != null && !b.isRecycled()) {
				// Recycling frees the pixels at once, so nothing may still draw this bitmap after
				// the call.
				b.recycle();
			}
		}
	}
	
    /**
     * shutdown lets queued loads finish but accepts no new ones. After this call the object has no
     * pool or cache, so callers must get a new instance from getInstance.
     */
    public void clearObject() {
        if (IMAGE_THREAD_POOL != null) {
            IMAGE_THREAD_POOL.shutdown();
        }
        IMAGE_THREAD_POOL = null;
        mMemoryCache = null;
        mInstance = null;
    }
	
	/**
	 * 图片异步加载
	 * */
	public interface NativeImageCallBack{
		/**
		 * Called on the thread that started the load, with the loaded bitmap (possibly null) and
		 * the path it was requested for.
		 */
		public void onImageLoader(Bitmap bitmap, String path);
	}
}
