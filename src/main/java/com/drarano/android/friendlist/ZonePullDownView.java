package com.drarano.android.friendlist;

import android.content.Context;
import android.util.AttributeSet;

import com.drarano.android.R;
import com.drarano.android.publicmodule.PullDownView;

/**
 * 成长圈的下拉刷新列表：与PullDownView相同，头部用成长圈样式。
 */
public class ZonePullDownView extends PullDownView {

	public ZonePullDownView(Context context) {
		super(context);
	}

	public ZonePullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getHeaderLayout() {
		return R.layout.pulldown_zone_header;
	}
}
