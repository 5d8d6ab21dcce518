/*
 * Parses a payment result made of name={value} pairs, keeping only resultStatus and memo. Both
 * stay "" when the input is null or a key is absent.
 */
package com.drarano.android.setting.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class Result {

	private String resultStatus = "";//结果码，9000为支付成功
	private String memo = "";//提示信息

	public Result(String alipayResult) {
		if (alipayResult == null) {
			return;
		}
		// A value cannot contain "}", since each match stops at the first closing brace.
		Matcher m = Pattern.compile("(\\w+)=\\{([^}]*)\\}").matcher(alipayResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			}
		}
	}

	/**
	 * 提示信息，""不提示
	 */
	public String getResult() {
		return memo;
	}

	public String getResultCode() {
		return resultStatus;
	}
}
