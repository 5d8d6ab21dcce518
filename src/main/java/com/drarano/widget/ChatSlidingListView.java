/*
 * Lets a horizontal swipe on a row reveal that row's button, and reports show, hide and click to
 * one listener. onInterceptTouchEvent records the down point and catches swipes that start over
 * child views. onTouchEvent does the same for touches the list handles itself. The mSwallow flag
 * links the two: once a gesture has shown or hidden a button, every later event of that gesture is
 * consumed until up or cancel. At most one button shows at a time, because a swipe needs none to
 * be showing.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.drarano.android.R;

/**
 * 可横滑的列表：在一行上横向滑动，显示该行中id为app:buttonID的按钮（如删除），点击按钮回调onButtonClick；
 * 按钮显示时，触摸列表其他地方只把按钮收起。
 */
public class ChatSlidingListView extends ListView
{
	public interface OnItemButtonShowingListener
	{
		void onShowButton(View button);

		void onHideButton(View button);

		void onButtonClick(View button, int position);
	}

	private int mButtonId;
	private boolean mEnableSliding;
	private OnItemButtonShowingListener mListener;
	/** 当前显示的按钮 */
	private View mShowingButton;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** 本次手势已被用来显示/收起按钮，其余事件不再交给列表 */
	private boolean mSwallow = false;

	public ChatSlidingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatSlidingListView);
		mButtonId = a.getResourceId(R.styleable.ChatSlidingListView_buttonID, 0);
		mEnableSliding = a.getBoolean(R.styleable.ChatSlidingListView_enableSliding, true);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemButtonShowingListener(OnItemButtonShowingListener listener)
	{
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The row is fixed at the down event, so a later slide acts on this row even if the
			// finger drifts onto another.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwallow = false;
			// A down outside the showing button only hides it. Returning true takes the whole
			// gesture, so no row click or swipe follows.
			if (mShowingButton != null && !isOnButton(ev)) {
				hideButton();
				mSwallow = true;
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSliding(ev)) {
			slide();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mSwallow) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				mSwallow = false;
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isSliding(ev)) {
			// 取消列表已开始的按下/长按
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			slide();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 横向移动超过触摸阈值且大于纵向移动 */
	private boolean isSliding(MotionEvent ev)
	{
		float dx = Math.abs(ev.getX() - mDownX);
		// For example, with a slop of 8, a move of dx 12, dy 5 slides, while dx 12, dy 15 is left
		// to the list as a scroll.
		return mEnableSliding && mShowingButton == null && mDownPosition != INVALID_POSITION && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY);
	}

	private void slide()
	{
		mSwallow = true;
		// getChildAt takes a child index, so the adapter position is offset by the first visible
		// one. If the row has scrolled off or has no button, nothing shows, but the gesture is
		// still swallowed.
		View row = getChildAt(mDownPosition - getFirstVisiblePosition());
		View button = row == null ? null : row.findViewById(mButtonId);
		if (button == null)
			return;
		// Captured now, so the click reports a position that excludes header rows.
		final int position = mDownPosition - getHeaderViewsCount();
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides first, so the listener sees the row already collapsed when the click
				// arrives.
				hideButton();
				if (mListener != null)
					mListener.onButtonClick(v, position);
			}
		});
		mShowingButton = button;
		if (mListener != null)
			mListener.onShowButton(button);
	}

	private void hideButton()
	{
		View button = mShowingButton;
		if (button == null)
			return;
		mShowingButton = null;
		button.setVisibility(View.GONE);
		if (mListener != null)
			mListener.onHideButton(button);
	}

	private boolean isOnButton(MotionEvent ev)
	{
		int[] l = new int[2];
		mShowingButton.getLocationOnScreen(l);
		float x = ev.getRawX(), y = ev.getRawY();
		// Both sides use screen coordinates (raw touch point against on-screen location), so the
		// test holds whatever the list's scroll is.
		return x >= l[0] && x < l[0] + mShowingButton.getWidth() && y >= l[1] && y < l[1] + mShowingButton.getHeight();
	}
}
