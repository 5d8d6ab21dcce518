/*
 * Shows a help web page, with an edit button that opens CouplebackActivity and a return button
 * that finishes. The page address carries the signed-in user's id, user type, school id and role
 * from StaticData as query parameters, so StaticData must already hold the login when this opens.
 */
package com.drarano.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.util.StaticValue;

/**
 * 设置-帮助与反馈：显示帮助网页，编辑按钮进入问题反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.setting_feedback_btn_return).setOnClickListener(this);
		findViewById(R.id.setting_feedback_btn_edit).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the URL in the same view and returning true keeps followed links inside this
		// WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("http://school-portal.example/edu/?m=" + StaticValue.HELP + "&HUID=" + StaticData.getInstance().getUserID()
				+ "&HUTP=" + StaticData.getInstance().getUserType() + "&HSCID=" + StaticData.getInstance().getScID()
				+ "&HURG=" + StaticData.getInstance().getRole());
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; any other view id falls through with no action.
		switch (v.getId()) {
		case R.id.setting_feedback_btn_return:
			finish();
			break;
		case R.id.setting_feedback_btn_edit:
			startActivity(new Intent(this, CouplebackActivity.class));
			break;
		}
	}
}
