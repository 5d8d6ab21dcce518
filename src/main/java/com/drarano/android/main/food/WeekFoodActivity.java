/*
 * Shows a weekly food page in a ProgressWebView. The load method wires the return button to finish
 * the activity, then builds a URL whose query carries StaticData's user id, user type, ScID and
 * role. It loads that URL with JavaScript enabled and file access disabled. Links inside the page
 * open in the same WebView, and the hardware back key walks back through the page history before
 * it leaves.
 */
package com.drarano.android.main.food;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.widget.ProgressWebView;

/**
 * 用于显示一周食谱。
 */
public class WeekFoodActivity extends BaseActivity {
	private ProgressWebView webView;
	String url;
	private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_food);
        // Must run after setContentView, because it looks up views from that layout.
        load();
    }
    private void load(){
		tv_title = (TextView) findViewById(R.id.tv_week_food);
		this.findViewById(R.id.weekfood_btn_return).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WeekFoodActivity.this.finish();					
			}
		});
		
		// webView加载网页地址
		webView = (ProgressWebView) findViewById(R.id.food_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		// The URL is rebuilt from the current StaticData values each time the activity is created.
		url = "http://school-portal.example/edu/?m=EDU10015&HUID="+StaticData.getInstance().getUserID()+"&HUTP="+StaticData.getInstance().getUserType()+"&HSCID="+StaticData.getInstance().getScID()+"&HURG="+StaticData.getInstance().getRole();
		webView.loadUrl(url);
		webView.requestFocus();// 使其获取焦点
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key-down of BACK with history is consumed; any other key, or BACK with no
				// history, returns false so the activity handles it.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
    }
}
