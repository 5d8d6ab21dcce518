/*
 * Static helpers that build a new GifHelper on each call to test whether a file or stream holds a
 * GIF, or to decode its frames. Failures come back as false or null: an OutOfMemoryError in every
 * method, and any exception in the file version.
 */
package com.drarano.android.publicmodule.gifview;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifDeal {

	/**
	 * 判断是否是GIF图片
	 */
	public static boolean isGif(File f) {
		InputStream inputStream = null;
		GifHelper gifHelper = null;
		boolean b = false;
		try {
			inputStream = new FileInputStream(f);
			gifHelper = new GifHelper();
			b = gifHelper.isGif(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Stays false when the file cannot be opened or the check throws.
		return b;
	}

	/**
	 * 判断是否是gif
	 */
	public static boolean isGif(InputStream inputStream) {
		GifHelper gifHelper = new GifHelper();
		boolean b = false;
		try {
			b = gifHelper.isGif(inputStream);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 获取GIF图片帧数据
	 */
	public static GifHelper.GifFrame[] getGif(InputStream inputStream) {
		GifHelper gifHelper = new GifHelper();
		int b = -1;
		GifHelper.GifFrame[] frame = null;
		try {
			b = gifHelper.read(inputStream);
			// Frames are returned only when read reports STATUS_OK; any other status leaves the
			// result null.
			if (b == GifHelper.STATUS_OK) {
				frame = gifHelper.getFrames();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return frame;
	}
}
