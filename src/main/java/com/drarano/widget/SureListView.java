/*
 * Measures a ListView tall enough to show every row at once.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的列表：高度按全部行展开，不自己滚动。
 */
public class SureListView extends ListView
{
	public SureListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MAX_VALUE >> 2 is the largest size a MeasureSpec holds, and AT_MOST lets the list grow
		// up to it.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
