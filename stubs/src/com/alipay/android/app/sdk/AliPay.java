/*
 * Stand-in for the Alipay SDK's com.alipay.android.app.sdk.AliPay, payment through Alipay. No payment
 * service is reachable from here, so a payment never goes through: pay answers at once that the user
 * cancelled it (resultStatus 6001).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/** Pays an order (blocking; call it off the main thread); answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
