/*
 * Shows an image file in a StretchImageView. A file that is not a GIF is decoded once into a
 * single bitmap; a GIF is decoded into frames and played by a GifTask that reposts itself on the
 * view. destroyGifTask stops playback and recycles both the frame bitmaps and the single bitmap.
 * destroyAllTask does the same for every instance in the shared static gifArray, then empties it.
 */
package com.drarano.android.publicmodule.gifview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drarano.android.R;
import com.drarano.android.publicmodule.imageview.StretchImageView;
import com.drarano.util.PhotoProcess;
import com.drarano.util.WindowInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView {

	private Activity context = null;
	private WindowInfo windowInfo = null;
	private StretchImageView img = null;
	private String gifPath = "";
	private GifTask gifTask = null;
	private Bitmap bmp = null;

	/**
	 * Shared by all instances; destroyAllTask empties it after stopping each entry.
	 */
	public static SparseArray<GifView> gifArray = new SparseArray<GifView>();

	/**
	 * 构造方法
	 */
	public GifView(Activity context, StretchImageView img, String gifPath) {
		this.context = context;
		this.img = img;
		this.gifPath = gifPath;
		windowInfo = new WindowInfo(this.context);
	}

	/**
	 * 显示GIF动画
	 */
	public void showGif() {

		// Returns without touching the view when the context, view or path is missing or empty, or
		// when the file does not exist.
		if (null == this.context || null == this.img || null == gifPath
				|| gifPath.equals("")) {
			return;
		}
		File file = new File(gifPath);
		if (null == file || !file.exists()) {
			return;
		}
		int w = WindowInfo.getWidth(this.context);
		int h = WindowInfo.getHeight(this.context);

		img.setmActivity(this.context);
		img.setScreen_H(h);
		img.setScreen_W(w);

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			if (GifDeal.isGif(is) == false) // 判断图片是否为GIF
			{

				bmp = PhotoProcess.revitionImage(gifPath);
				if (null == bmp) {
					img.setImageResource(R.drawable.ic_error);
					return;
				}
				img.setImageBitmap(bmp);
				return;
			}
			// The GIF check has already consumed this stream, so it is closed and the file
			// reopened from the start before the frames are decoded.
			try {

				is.close();
				is = null;
			} catch (IOException e) {

				e.printStackTrace();
			}
			is = new FileInputStream(file);

			GifHelper.GifFrame[] frames = GifDeal.getGif(is);
			// Null means decoding failed or ran out of memory.
			if (null == frames) {
				img.setImageResource(R.drawable.ic_error);
				return;
			}

			gifTask = new GifTask(img, frames);
			gifTask.start();

		} catch (Exception e) {
			e.printStackTrace();
			img.setImageResource(R.drawable.ic_error);
		} finally {
			// Closes whichever stream is still open, including after the early returns above.
			try {
				if (is != null) {

					is.close();
					is = null;
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 取消动画
	 * 
	 */
	public void destroyGifTask() {

		// Stopping first removes pending callbacks, so run cannot reach frames after they are
		// recycled.
		if (null != gifTask) {
			gifTask.stop();
			gifTask = null;
		}
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

	/**
	 * 取消所有动画
	 */
	public static void destroyAllTask() {
		if (null != gifArray) {
			for (int index = 0; index < gifArray.size(); index++) {
				gifArray.valueAt(index).destroyGifTask();
			}
			gifArray.clear();
		}
	}

	/**
	 * 动画线程类
	 */
	protected class GifTask implements Runnable {

		/**
		 * Index of the frame shown next; wraps to zero after the last frame.
		 */
		private int count = 0;
		private GifHelper.GifFrame[] frames;
		private StretchImageView img = null;
		private long delaySet = 0;

		public GifTask(StretchImageView img, GifHelper.GifFrame[] frames) {
			this.img = img;
			this.frames = frames;
		}

		@Override
		public void run() {

			if (null == img || null == frames) {
				return;
			}

			// A missing or recycled frame bitmap is skipped, but its delay still applies and the
			// index still advances.
			if (frames[count].image != null
					&& !frames[count].image.isRecycled()) {
				try {
					int width = frames[count].image.getWidth();
					int height = frames[count].image.getHeight();
					ViewGroup.LayoutParams li = img.getLayoutParams();
					// The view is sized to twice the frame's pixel dimensions, and image scaling
					// is turned off.
					li.height = height * 2;
					li.width = width * 2;
					img.setLayoutParams(li);
					img.setImageScale(false);
					if (frames[count].image != null
							&& !frames[count].image.isRecycled()) {
						img.setImageBitmap(frames[count].image);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			delaySet = frames[count].delay; // 动画图片播放间隔
			// A zero delay falls back to 120 ms, so a 10-frame GIF without delays loops about
			// every 1.2 seconds.
			if (delaySet == 0) {
				delaySet = 120; // 设置默认时间
			}
			// Reposting on the view keeps the loop running on the view's thread until stop removes
			// the callback.
			img.postDelayed(this, delaySet);
			count++;
			// With 3 frames, count steps through 0, 1, 2, then back to 0.
			count %= frames.length;
		}

		public void start() {
			// Posts only the first frame; each run schedules the next one.
			img.post(this);
		}

		public void stop() {
			if (null != img) {
				img.removeCallbacks(this);
			}
			// After stop the task cannot be restarted, because img and frames are cleared.
			img = null;
			if (null != frames) {
				for (GifHelper.GifFrame f : frames) {
					if (f.image != null && !f.image.isRecycled()) {
						f.image.recycle();
					}
					f.image = null;
				}
			}
			frames = null;
		}
	}

}
