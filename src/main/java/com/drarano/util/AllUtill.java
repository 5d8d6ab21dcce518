package com.drarano.util;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化、Base64编码和SD卡目录
 */
public class AllUtill
{
	/**
	 * 动态和评论的发表时间："yyyyMMddHHmmss"（服务器）或"yyyy-MM-dd HH:mm:ss"（本地新建）显示为"MM-dd HH:mm"，
	 * 其他格式原样返回
	 */
	public static String getFormatTime(String time)
	{
		String pattern = time.indexOf('-') > 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss";
		try
		{
			Date date = new SimpleDateFormat(pattern).parse(time.trim());
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} catch (Exception e)
		{
			return time;
		}
	}

	/**
	 * UTF-8字节的Base64编码（密码字段用），不换行
	 */
	public static String base64Encode(String str)
	{
		try
		{
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static String getSDCardPath()
	{
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void creatDir2SDCard(String dir)
	{
		File file = new File(dir);
		if (!file.exists())
			file.mkdirs();
	}
}
