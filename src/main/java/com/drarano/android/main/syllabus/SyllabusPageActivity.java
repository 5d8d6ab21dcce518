/*
 * Shows a timetable web page inside a ProgressWebView and lets some users switch between two
 * variants of it. init wires the return button and the two radio buttons, and each radio click
 * recolors the pair and calls load with a flag. load builds the URL from StaticData session
 * values, installs a client that keeps followed links inside the view, and installs a back-key
 * listener. The client, the key listener and load share isCurrent: following a link clears it, and
 * back then returns to the variant the day button loads instead of leaving the page.
 */
package com.drarano.android.main.syllabus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.widget.ProgressWebView;

public class SyllabusPageActivity extends BaseActivity {

	private Button	       syllabus_btn_return;
	private ProgressWebView	webView;
	private RadioButton	   syllabus_day;
	private RadioButton		syllabus_week;
	/**
	 * True while the view shows the page load() requested; cleared once a link is followed inside
	 * the view, which changes what the back key does.
	 */
	private boolean 		isCurrent=true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllaus_page);
		init();
		// Starts on the same variant the day button loads, without touching the radio colors.
		load(false);
	}

	private void init() {
		syllabus_btn_return = (Button) findViewById(R.id.syllabus_page_btn_return);
		syllabus_day = (RadioButton) findViewById(R.id.syllabus_page_rb_day);
		syllabus_week = (RadioButton) findViewById(R.id.syllabus_page_rb_week);
		
		syllabus_btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		syllabus_day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				syllabus_day.setTextColor(getResources().getColor(R.color.white_ffffff));
				syllabus_week.setTextColor(getResources().getColor(R.color.chat_record));
				load(false);
			}
		});
		
		syllabus_week.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				syllabus_week.setTextColor(getResources().getColor(R.color.white_ffffff));
				syllabus_day.setTextColor(getResources().getColor(R.color.chat_record));
				load(true);
			}
		});
		
		// Only user type "2" sees the radio group for switching variants; every other type gets
		// the plain title and only ever sees the load(false) page.
		if("2".equals(StaticData.getInstance().getUserType())){
			findViewById(R.id.syllabus_page_txt_title).setVisibility(View.GONE);
			findViewById(R.id.syllabus_page_rg).setVisibility(View.VISIBLE);		
		}else{
			findViewById(R.id.syllabus_page_txt_title).setVisibility(View.VISIBLE);
			findViewById(R.id.syllabus_page_rg).setVisibility(View.GONE);
		}
		
		
	}
	
	private void load(boolean isWeek) {
		// Reset on every load so that a back press right after loading falls through to the
		// default handling until a link is followed.
		isCurrent=true;
		// Looked up again on each call, so the settings, client and key listener below are
		// reapplied to the same view each time.
		webView = (ProgressWebView) findViewById(R.id.syllabus_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setAllowFileAccess(false);
		// The two URLs differ only in the trailing params.method=appSylTea; the user, type, school
		// and role values are concatenated as returned by StaticData.
		if(isWeek){
			webView.loadUrl("http://www.campus.example/edu/?m=EDU5001&HUID="+StaticData.getInstance().getUserID()+"&HUTP="+StaticData.getInstance().getUserType()+"&HSCID="+StaticData.getInstance().getScID()+"&HURG="+StaticData.getInstance().getRole()+"&params.method=appSylTea");
		}else {
			webView.loadUrl("http://www.campus.example/edu/?m=EDU5001&HUID="+StaticData.getInstance().getUserID()+"&HUTP="+StaticData.getInstance().getUserType()+"&HSCID="+StaticData.getInstance().getScID()+"&HURG="+StaticData.getInstance().getRole());
		}
		webView.requestFocus();
		// Loading the URL in the same view and returning true keeps navigation inside this
		// activity; any such navigation marks the page as no longer current.
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	view.loadUrl(url);  
		    	isCurrent=false;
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
				// Only a BACK key-down while isCurrent is false is consumed; every other key or
				// action returns false so normal handling applies.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
		            if (keyCode == KeyEvent.KEYCODE_BACK) {  
		            	if(!isCurrent){
		            		syllabus_day.setTextColor(getResources().getColor(R.color.white_ffffff));
							syllabus_week.setTextColor(getResources().getColor(R.color.chat_record));
							// Unlike the radio click handlers, this path also resets the radio
							// backgrounds so the day button looks selected.
							syllabus_day.setBackgroundResource(R.drawable.icon_rb_left_press);
							syllabus_week.setBackgroundResource(R.drawable.icon_rb_right_nor);
							load(false);
							return true;
		            	}
		            } 
		        }
				return false;
			}
		});
	}
	

}
