package com.drarano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.drarano.data.StaticData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理类：压缩解码、缩略图、保存和水印
 */
public class PhotoProcess
{
	// 图片存放在SDCard中的路径
	public static final String	FILE_PATH	= Environment.getExternalStorageDirectory() + "/edusun/"
													+ StaticData.getInstance().getUserID() + "/module/photo/";
	// 待上传图片的临时目录，发表页面关闭时整个删除
	public static final String	tempPath	= Environment.getExternalStorageDirectory() + "/edusun/"
													+ StaticData.getInstance().getUserID() + "/module/temp/";

	/**
	 * 压缩解码大图：宽高都不超过1280像素，失败返回null
	 */
	public static Bitmap revitionImage(String path)
	{
		return decodeSampled(path, 1280, 1280, false);
	}

	/**
	 * 解码缩略图，尺寸不小于w×h
	 */
	public static Bitmap getSmallPhoto(String path, int w, int h)
	{
		return decodeSampled(path, w, h, true);
	}

	/**
	 * 本地图片缩略图：kind 2 动态/选图缩略图，5 本地图片列表，6 转发确认框预览
	 */
	public static Bitmap getPhoto(Context context, String path, int kind)
	{
		int size = kind == 5 ? 170 : kind == 6 ? 240 : 200;
		return getSmallPhoto(path, size, size);
	}

	/**
	 * @param atLeast
	 *            true: 解码后不小于w×h；false: 不大于w×h
	 */
	private static Bitmap decodeSampled(String path, int w, int h, boolean atLeast)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;
			int scale = 1;
			if (atLeast)
			{
				while (options.outWidth / (scale * 2) >= w && options.outHeight / (scale * 2) >= h)
					scale *= 2;
			} else
			{
				while (options.outWidth / scale > w || options.outHeight / scale > h)
					scale *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 * 直接解码图片文件
	 */
	public static Bitmap decodeBitmapFromPath(String path)
	{
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以JPEG保存图片到dir/name，成功返回true
	 */
	public static boolean savePhotoToLocal(Bitmap bitmap, String dir, String name)
	{
		try
		{
			File file = new File(dir);
			if (!file.exists())
				file.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(file, name));
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return ok;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 以JPEG保存到临时目录tempPath，返回完整路径，失败返回""
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String fileName)
	{
		if (savePhotoToLocal(bitmap, tempPath, fileName))
			return tempPath + fileName;
		return "";
	}

	/**
	 * 在dir中创建拍照用的临时文件名（不含路径），失败返回""
	 */
	public static String makeTempPhoto(String dir)
	{
		File file = new File(dir);
		if (!file.exists() && !file.mkdirs())
			return "";
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
	}

	/**
	 * 视频缩略图，居中裁剪为w×h
	 * 
	 * @param kind
	 *            MediaStore.Images.Thumbnails.MINI_KIND 或 MICRO_KIND
	 */
	public static Bitmap getVideoThumbnail(String path, int w, int h, int kind)
	{
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bitmap == null)
			return null;
		return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 视频第一帧，居中裁剪为w×h，失败返回null
	 */
	public static Bitmap getVideoFirstBitmap(String path, int w, int h)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(path);
			Bitmap bitmap = retriever.getFrameAtTime();
			if (bitmap == null)
				return null;
			return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e)
		{
			return null;
		} finally
		{
			try
			{
				retriever.release();
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * 质量压缩：JPEG质量每次降10，直到不超过100KB
	 */
	public static Bitmap qualityCompressImage(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.size() / 1024 > 100 && options > 10)
		{
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	/**
	 * 加水印：mark画在右下角（title不画，调用方都传null）
	 */
	public static Bitmap createWaterMarkBitmap(Bitmap src, Bitmap mark, String title)
	{
		if (src == null)
			return null;
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(src, 0, 0, null);
		if (mark != null)
			canvas.drawBitmap(mark, w - mark.getWidth() - 5, h - mark.getHeight() - 5, null);
		return newb;
	}
}
