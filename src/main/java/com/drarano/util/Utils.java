/*
 * Static helpers that share no state: a character blacklist check that toasts on the first hit,
 * whitespace tests, a foreground test on the top running task, and a buffered stream copy.
 */
package com.drarano.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 输入检查、前后台判断和流复制
 */
public class Utils
{
	/** 不允许输入的字符 */
	private static final String ILLEGAL_CHARS = "'\"<>\\";

	/**
	 * 非法字符验证：含有非法字符时提示并返回false
	 */
	public static boolean isLegal(String text, Context context)
	{
		for (int i = 0; i < text.length(); i++)
		{
			// indexOf on the blacklist string tests membership. For "a<b", the '<' at index 1
			// stops the loop after one toast and returns false.
			if (ILLEGAL_CHARS.indexOf(text.charAt(i)) >= 0)
			{
				Toast.makeText(context, "输入内容不能包含 ' \" < > \\ 等非法字符", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 内容是否全为空白字符
	 */
	public static boolean isWhiteSpace(String text)
	{
		// An empty string has no non-blank character, so it counts as all whitespace and returns
		// true.
		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isWhitespace(text.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 内容中是否含有空白字符
	 */
	public static boolean containWhiteSpace(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			if (Character.isWhitespace(text.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * 程序是否已切到后台（最上面的任务不是本程序）
	 */
	public static boolean isApplicationBroughtToBackground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested. An empty list or a missing top activity is
		// treated as still in the foreground.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName()))
				return true;
		}
		return false;
	}

	/**
	 * 把输入流复制到输出流，出错时抛出IOException
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;)
		{
			// read may fill fewer than 1024 bytes, so only count bytes are written, and -1 ends
			// the copy. Both streams stay open, and the caller owns closing them.
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}
}
