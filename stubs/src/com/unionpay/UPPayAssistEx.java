/*
 * Stand-in for UnionPay's com.unionpay.UPPayAssistEx, which hands a payment to the UnionPay payment
 * plug-in app. That plug-in is not on this device and cannot be installed from here, so nothing is
 * ever paid: startPay answers "plug-in not installed" (-1).
 */
package com.unionpay;

import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {

	public static final int PLUGIN_NOT_INSTALLED = -1;

	/** Starts paying order tn in mode ("00" production); -1 when the plug-in is missing. */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_INSTALLED;
	}

	public static void installUPPayPlugin(Context context) {
		Toast.makeText(context, "无法安装银联支付控件", Toast.LENGTH_SHORT).show();
	}
}
