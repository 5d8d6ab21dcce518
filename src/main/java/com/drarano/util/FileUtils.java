package com.drarano.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件路径、大小和名称工具类
 */
public class FileUtils
{
	/** 文件是否存在 */
	public static boolean checkFilePathExists(String path)
	{
		return path != null && new File(path).exists();
	}

	/** 文件大小（字节），文件不存在时为0 */
	public static long getFileSize(String path)
	{
		return new File(path).length();
	}

	/** 字节数显示为 B/KB/MB/GB，如 "12.3KB" */
	public static String getFileSize(long size)
	{
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 路径中最后一个"/"后的文件名 */
	public static String getFileName(String path)
	{
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/** 删除文件，成功返回true */
	public static boolean deleteFileWithPath(String path)
	{
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/** 文件后缀（不含"."），没有后缀时为"" */
	public static String getFileFormat(String name)
	{
		int i = name.lastIndexOf(".");
		return i < 0 ? "" : name.substring(i + 1);
	}
}
