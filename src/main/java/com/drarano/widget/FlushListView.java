/*
 * A plain ListView with the two-argument constructor and a nested refresh callback type; the shown
 * code never triggers a refresh.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可刷新的列表；刷新请求经OnRefreshListener交给页面。
 */
public class FlushListView extends ListView
{
	public interface OnRefreshListener
	{
		/** @param type 刷新类型，2为加载更多 */
		void onRefresh(int type);
	}

	public FlushListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
