/*
 * Builds timestamped output files for recorded media under the current user's folder on external
 * storage, creating the folder first. getOutputMediaFileUri wraps that file as a file Uri.
 */
package com.drarano.util;

import android.net.Uri;
import android.os.Environment;

import com.drarano.data.StaticData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaProcess
{
	private final static String	TAG				= "MediaManager";
	public static final int	MEDIA_TYPE_IMAGE	= 1;
	public static final int	MEDIA_TYPE_VIDEO	= 2;

	// 把一个 Uri 解析到想要保存的图片文件上
	public static Uri getOutputMediaFileUri(int type)
	{
		File mediaFile = getOutputMediaFile(type);
		if (mediaFile == null)
		{
			return null;
		}
		Uri fileUri = Uri.fromFile(mediaFile);
		return fileUri;
	}

	/** 创建一个文件用于保存图片或视频 **/

	public static File getOutputMediaFile(int type)
	{
		File mediaFile = null;
		// The directory is chosen by the user id from StaticData, under the video module path.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/edusun/"+StaticData.getInstance().getUserID()+"/module/video/");

		if (!mediaStorageDir.exists())
		{
			// 创建subDir
			if (!mediaStorageDir.mkdirs())
			{
				LogUtil.d(TAG, "创建文件夹失败!");
				// Returns null when the folder cannot be created, and getOutputMediaFileUri then
				// returns null as well.
				return mediaFile;
			}
		}

		// 创建文件名
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Names have one-second resolution, so two calls of the same type within one second give
		// the same path, shaped like IMG_<yyyyMMdd_HHmmss>.jpg.
		if (type == MEDIA_TYPE_IMAGE)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		else if (type == MEDIA_TYPE_VIDEO)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		}
		else
		{
			// Any other type gives null, though the directory may already have been created.
			return mediaFile;
		}

		LogUtil.d(TAG, "mediaFile : " + mediaFile);
		return mediaFile;
	}
	
	/**
	 * Same steps as the typed version, but the file is always a VID_ .mp4 in the score folder.
	 */
	public static File getOutputMediaFile()
	{
		File mediaFile = null;
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/edusun/" +StaticData.getInstance().getUserID()+"/module/score/");
		if (!mediaStorageDir.exists())
		{
			// 创建subDir
			if (!mediaStorageDir.mkdirs())
			{
				LogUtil.d(TAG, "创建文件夹失败!");
				return mediaFile;
			}
		}
		// 创建文件名
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		LogUtil.d(TAG, "mediaFile : " + mediaFile);
		return mediaFile;
	}
}
