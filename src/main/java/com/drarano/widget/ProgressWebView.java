/*
 * Adds a thin horizontal ProgressBar as a child of the WebView. The page-load progress callback
 * drives it, and it stays pinned to the visible top as the page scrolls.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView，加载完成(100)时隐藏进度条。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView
{
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3dp in pixels, so at density 2 this is 6px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// Absolute position 0,0, which onScrollChanged later moves by rewriting x and y.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Only progress 100 hides the bar, and any later progress shows it again.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// 进度条随页面滚动，始终停在可见区域顶部
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
