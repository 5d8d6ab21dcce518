/*
 * A pull-to-refresh header whose visible height the caller drives: it starts at zero and changes
 * only through setVisiableHeight, which clamps negative values to zero. setState moves between
 * normal, ready and refreshing, and shows the progress bar only while refreshing. Calling setState
 * with the current state does nothing.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drarano.android.R;

/**
 * 聊天列表下拉刷新的Header视图
 */
public class XChatListViewHeader extends LinearLayout
{
	/** Header视图 */
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;	
	
	/** 下拉刷新 */
	public final static int STATE_NORMAL = 0;
	/** 可以松开刷新 */
	public final static int STATE_READY = 1;
	/** 正在刷新 */
	public final static int STATE_REFRESHING = 2;
	
	/** 当前状态，对应于前3个id中的某一个*/
	private int mState = STATE_NORMAL;

	public XChatListViewHeader(Context context)
	{
		super(context);
		initView(context);
	}
	
	public XChatListViewHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xchat_listview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the inflated content at the lower edge, so the part nearest the
		// list shows first while the height grows.
		setGravity(Gravity.BOTTOM);
		//控件
		mProgressBar = (ProgressBar)findViewById(R.id.chat_header_pb);
	}

	/**
	 * 功能说明：设置Header当前状态。
	 * @param state 状态值
	 */
	public void setState(int state)
	{
		// Repeating the current state returns early, so the progress bar is not touched again.
		if (state == mState) 
			return;
		// Any unknown state value falls into the else branch, which hides the bar, and is still
		// saved as the current state.
		if (state == STATE_REFRESHING)//正在刷新时，才显示
			mProgressBar.setVisibility(View.VISIBLE);
		else //其他隐藏
			mProgressBar.setVisibility(View.INVISIBLE);

		switch(state)
		{
		case STATE_NORMAL:
			mProgressBar.setVisibility(View.INVISIBLE);
			break;

		case STATE_READY:
			mProgressBar.setVisibility(View.INVISIBLE);
			break;

		case STATE_REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		mState = state;
	}
	
	/**
	 * 功能说明：设置可视高度。
	 * @param height 高度
	 */
	public void setVisiableHeight(int height)
	{
		// Negative heights are clamped, so a drag delta that gives -15 sets the height to 0.
		if (height < 0)
			height = 0;
		
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		
		mContainer.setLayoutParams(lp);
	}
	
	/**
	 * 功能说明：获取当前可视高度。
	 * @return 刷新域的可见高度
	 */
	public int getVisiableHeight()
	{
		// This returns the height from the last layout pass, so right after setVisiableHeight it
		// can still show the old value until layout runs again.
		return mContainer.getHeight();
	}
}
