/*
 * Closes itself as soon as it is created, so nothing is ever shown.
 */
package com.drarano.android.login;

import android.os.Bundle;

public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 直接关闭界面
		finish();
	}
}
