/*
 * Static helpers for the payment flow. They produce 14-character yyyyMMddHHmmss timestamps, add
 * days to such a timestamp, and perform a blocking form-encoded POST that returns the response
 * text.
 */
package com.drarano.android.setting.pay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 支付用工具：订单时间、提交报文
 */
public class Util {

	private static final String FORMAT = "yyyyMMddHHmmss";

	/**
	 * 当前时间 yyyyMMddHHmmss（用作订单号和下单时间）
	 */
	public static String getNowtime() {
		// Creates a new SimpleDateFormat on each call, since that class is not thread-safe; the
		// result uses the device's default time zone.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * time（yyyyMMddHHmmss）之后days天的时间，time不能解析时返回""
	 */
	public static String getNextDayTime(String time, String days) {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(time));
			// Adds whole days with calendar rollover, so adding "1" on a month's last day lands on
			// the next month's first. A non-numeric days value also ends in the catch and yields
			// "".
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
			return format.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * POST报文到url，返回响应内容，失败时返回""
	 */
	public static String httpPost(String body, String url) {
		// Blocks on network I/O, so it must run off the main thread.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(12 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns "" without reading the body, just as a network
			// failure does.
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Disconnects on every path, including the early "" returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
