/*
 * A grid measured to the full height of all its rows.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的群成员网格：高度按全部行展开，不自己滚动。
 */
public class GroupGridView extends GridView
{
	public GroupGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MAX_VALUE >> 2 fits the spec's 30 size bits. AT_MOST with that size lets GridView report
		// every row's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
