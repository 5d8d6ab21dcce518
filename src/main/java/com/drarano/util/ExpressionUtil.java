package com.drarano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.drarano.android.login.EduSunApp;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字中的表情代码（如"[微笑]"）显示为EduSunApp表情表中的图片
 */
public class ExpressionUtil
{
	private static final Pattern	FACE_PATTERN	= Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * 表情代码换成表情图片（图片原始大小），不在表情表中的代码保留为文字
	 */
	public static SpannableString convertNormalStringToSpannableString(Context context, String message)
	{
		return convert(context, message, 0, 0);
	}

	/**
	 * 表情代码换成w×h大小的表情图片
	 * 
	 * @param dip
	 *            true时w、h按dip换算成像素
	 */
	public static SpannableString convertNormalStringToSpannableString(Context context, String message, int w, int h,
			boolean dip)
	{
		if (dip)
		{
			float density = context.getResources().getDisplayMetrics().density;
			w = (int) (w * density + 0.5f);
			h = (int) (h * density + 0.5f);
		}
		return convert(context, message, w, h);
	}

	/**
	 * 表情面板选中的表情：文字为keys.get(index)，显示为缩放到w×h的bitmap，追加到输入框
	 */
	public static SpannableString convertBitmapToFaceString(Context context, Bitmap bitmap, int w, int h,
			List<String> keys, int index)
	{
		String key = keys.get(index);
		SpannableString value = new SpannableString(key);
		Bitmap face = Bitmap.createScaledBitmap(bitmap, w, h, true);
		value.setSpan(new ImageSpan(context, face), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return value;
	}

	/**
	 * @param w
	 *            0时使用图片原始大小
	 */
	private static SpannableString convert(Context context, String message, int w, int h)
	{
		SpannableString value = new SpannableString(message == null ? "" : message);
		Map<String, Integer> faceMap = EduSunApp.getInstance().getFaceMap();
		if (faceMap == null)
			return value;
		Matcher matcher = FACE_PATTERN.matcher(value);
		while (matcher.find())
		{
			Integer res = faceMap.get(matcher.group());
			if (res == null)
				continue;
			ImageSpan span;
			if (w > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
				if (bitmap == null)
					continue;
				span = new ImageSpan(context, Bitmap.createScaledBitmap(bitmap, w, h, true));
			} else
				span = new ImageSpan(context, res);
			value.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return value;
	}
}
