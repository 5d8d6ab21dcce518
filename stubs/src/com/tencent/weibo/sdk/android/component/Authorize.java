/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.Authorize, the web
 * sign-in page of Tencent's sign-in service. The service cannot be reached from here, so the page
 * only says so; it never signs in and always returns RESULT_CANCELED.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("无法连接腾讯微博授权服务，请稍后再试");
		layout.addView(text);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);
		setContentView(layout);
	}
}
