/*
 * Loads thumbnails for the visible rows of a photo list on one background thread and caches them
 * as soft references keyed by file path. addLoadTask starts the thread on first use, shows cached
 * bitmaps at once and queues the rest. The thread decodes the head of the queue, posts the
 * drawable to the UI thread through ShowPhotoRunnable, caches the bitmap and dequeues the entry.
 * destroyTask stops the loop, empties the queue and recycles the cached bitmaps; after that,
 * addLoadTask does nothing.
 */
package com.drarano.android.publicmodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarano.android.R;
import com.drarano.util.PhotoProcess;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoLoadTask {

	/**
	 * Written by the loader thread and read on the UI thread. The soft references let the garbage
	 * collector drop bitmaps under memory pressure.
	 */
	private Map<String, SoftReference<Bitmap>> photoCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Queue of single-entry maps from a target view to a file path, shared by both threads.
	 */
	private List<Map<ImageView, String>> loadList = null;
	private List<Map<String, String>> photoList = null;
	private Thread thread = null;
	/**
	 * Declared volatile so the loader thread sees the false written by destroyTask and leaves its
	 * loop.
	 */
	private volatile boolean threadRun = true;
	private Activity context = null;
	
	public PhotoLoadTask(Activity context, List<Map<String, String>> photoList){
		loadList = Collections.synchronizedList(new ArrayList<Map<ImageView, String>>());
		this.photoList = photoList;
		this.context = context;
		thread = new LoadThread();
	}
	
	public void destroyTask(){
		threadRun = false;
		if(loadList != null && loadList.size() > 0){
			loadList.clear();
		}
		loadList = null;
		if(photoCache != null){
			Set<String> keys = photoCache.keySet();
			for(String path : keys){
				if(photoCache.get(path) != null){
					Bitmap bmp = photoCache.get(path).get();
					if(bmp != null && !bmp.isRecycled()){
						bmp.recycle();
					}
				}
			}
			photoCache.clear();
			photoCache = null;
		}
	}
	
	public void addLoadTask(AbsListView view, int firstIndex, int count){
		if(loadList != null){
			if(!thread.isAlive()){
				thread.start();
			}
			Bitmap bmp = null;
			// Covers positions firstIndex to firstIndex + count - 1, so 4 and 3 give items 4, 5
			// and 6. A failure on one item, such as a row not found by its path tag, is logged and
			// the remaining items continue.
			for(int i=firstIndex; i<firstIndex + count; i++){
				try {
					Map<String, String> ptMap = photoList.get(i);
					if(ptMap.get("type").equals("1")){
						//摄像头图片不加载
						continue;
					}
					String path = ptMap.get("path");
					RelativeLayout layout = (RelativeLayout) view.findViewWithTag(path);
					ImageView img = (ImageView) layout.findViewById(R.id.file_bro_img);
					if(photoCache.get(path) != null){
						bmp = photoCache.get(path).get();
					}
					if(bmp != null){
						img.setImageDrawable(new BitmapDrawable(bmp));
					}else{
						Map<ImageView, String> map = new HashMap<ImageView, String>();
						map.put(img, path);
						loadList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reset so that a bitmap found for one item is never shown for the next.
				bmp = null;
			}
		}
	}
	
	public void removeAllLoadTask(){
		if(loadList != null){
			loadList.clear();
		}
	}
	
	public class LoadThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			while(threadRun){
				try {
					if(loadList != null && loadList.size() > 0){
						Map<ImageView, String> map = loadList.get(0);
						if(map != null){
							Set<ImageView> set = map.keySet();
							for(ImageView s : set){
								if(s == null){
									continue;
								}
								try {
									// Decoding runs here, off the UI thread, so the view is
									// touched only inside runOnUiThread.
									Bitmap bmp = PhotoProcess.getPhoto(null, map.get(s), 2);
									if(bmp != null){
										context.runOnUiThread(new ShowPhotoRunnable(s, new BitmapDrawable(bmp)));
										photoCache.put(map.get(s), new SoftReference<Bitmap>(bmp));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Removes the processed entry whether or not decoding succeeded, so each
						// queued path is tried once.
						if(loadList != null && loadList.size() > 0){
							loadList.remove(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class ShowPhotoRunnable implements Runnable{
		
		private ImageView img = null;
		private Drawable drawable = null;
		
		public ShowPhotoRunnable(ImageView img, Drawable drawable){
			this.img = img;
			this.drawable = drawable;
		}
		
		@Override
		public void run() {
			if(img != null && drawable != null){
				img.setImageDrawable(drawable);
			}
		}
	}
}
