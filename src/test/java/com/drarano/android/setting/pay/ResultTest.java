/*
 * Parses a payment result string made of key={value} pairs separated by semicolons. getResultCode
 * returns the resultStatus value and getResult returns the memo value, both without their braces.
 */
package com.drarano.android.setting.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Only resultStatus 9000 means paid; memo is the text shown. */
public class ResultTest {

	@Test
	public void readsStatusAndMemo() {
		Result cancelled = new Result("resultStatus={6001};memo={操作已经取消。};result={}");
		assertEquals("6001", cancelled.getResultCode());
		assertEquals("操作已经取消。", cancelled.getResult());
		// An empty memo gives an empty string, and the contents of the result pair are not what
		// getResult returns.
		Result paid = new Result("resultStatus={9000};memo={};result={partner=\"1\"}");
		assertEquals("9000", paid.getResultCode());
		assertEquals("", paid.getResult());
	}
}
