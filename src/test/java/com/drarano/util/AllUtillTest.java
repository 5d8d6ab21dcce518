/*
 * Checks getFormatTime, which turns both compact and dash-separated server times into month-day
 * hour:minute and passes text it cannot read through unchanged. Also checks base64Encode of UTF-8
 * bytes.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Trend times and the password encoding sent at login. */
public class AllUtillTest {

	@Test
	public void trendTimesFromServerAndLocalRepliesShowAsMonthDayTime() {
		assertEquals("03-05 10:20", AllUtill.getFormatTime("20140305102033"));
		assertEquals("03-05 10:20", AllUtill.getFormatTime("2014-03-05 10:20:33"));
		assertEquals("昨天", AllUtill.getFormatTime("昨天"));
	}

	@Test
	public void passwordsAreSentAsBase64OfTheirUtf8Bytes() {
		assertEquals("MTIzNDU2", AllUtill.base64Encode("123456"));
		// Two characters of three UTF-8 bytes each make six bytes, which Base64 writes as eight
		// characters with no padding.
		assertEquals("5a+G56CB", AllUtill.base64Encode("密码"));
	}
}
