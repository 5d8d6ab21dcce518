/*
 * Adds pull-to-refresh at the top and pull-to-load-more at the bottom of a ListView. onTouchEvent
 * tracks finger movement, grows the header or footer by a fraction of it, and on release decides
 * whether to call the listener. A Scroller animates the header height back, and computeScroll
 * reads it each frame; the footer resets at once. Callers end a cycle with stopRefresh or
 * stopLoadMore, which clear the busy flags that block another trigger.
 */
package com.drarano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.drarano.android.R;

/**
 * 聊天消息列表：顶部下拉松开后刷新（加载更早的消息），底部上拉松开后加载更多。
 * 两者分别由setPullRefreshEnable、setPullLoadEnable打开并交给各自的监听。
 */
public class XChatListView extends ListView
{
	/** 手指移动距离与拉出高度之比 */
	private final static float OFFSET_RADIO = 1.8f;
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过此高度(px)松开即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no gesture is being tracked, so the next event sets a fresh start point.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	private XChatListViewHeader mHeaderView;
	/** 当前拉出的高度；Header的getVisiableHeight要到下一次布局才更新，所以这里自己记 */
	private int mHeaderHeight;
	/** 拉出超过此高度松开即刷新 */
	private int mHeaderReadyHeight;
	/**
	 * True from a triggered refresh until stopRefresh. While set, it blocks another refresh and
	 * keeps the header at the ready height.
	 */
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Footer pull distance in px, applied as bottom padding on the footer content.
	 */
	private int mFooterHeight;
	private boolean mFooterAdded = false;
	private boolean mPullLoading = false;

	public XChatListView(Context context)
	{
		super(context);
		initWithContext(context);
	}

	public XChatListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context)
	{
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new XChatListViewHeader(context);
		// Added as unselectable, so the header does not act as a list item.
		addHeaderView(mHeaderView, null, false);
		// 50dp in pixels, which is 100px at density 2.
		mHeaderReadyHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Footer只加一次，且在设置Adapter之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 打开下拉刷新，松开时回调listener.onRefresh()
	 */
	public void setPullRefreshEnable(IXListViewRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	/**
	 * 打开上拉加载更多，松开时回调listener.onLoadMore()
	 */
	public void setPullLoadEnable(IXListViewLoadMore listener)
	{
		mLoadMoreListener = listener;
	}

	/**
	 * 刷新结束，收起Header。
	 * @param time 刷新时间；本Header不显示时间
	 */
	public void stopRefresh(String time)
	{
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XChatListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束，收起Footer
	 */
	public void stopLoadMore()
	{
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		// Hides the footer only if no new pull has started meanwhile.
		if (mFooterHeight == 0)
			mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mScroller.forceFinished(true);// 回弹中再次按下，从当前高度继续拉
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Drags go to the header only when the list is at the top and either a header is
			// already out or the finger moves down. Once the header is out, upward moves shrink
			// it. For example, a 90px downward move grows it by 50px.
			if (mRefreshListener != null && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mLoadMoreListener != null && getLastVisiblePosition() == getCount() - 1
					&& (mFooterHeight > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN and MOVE lands here and ends the gesture.
		default:
			// 松开
			mLastY = -1;
			if (mHeaderHeight > 0) {
				// Refresh fires only past the ready height and not while one is already running.
				// resetHeaderHeight then animates to the ready height instead of zero.
				if (mRefreshListener != null && !mPullRefreshing && mHeaderHeight > mHeaderReadyHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XChatListViewHeader.STATE_REFRESHING);
					mRefreshListener.onRefresh();
				}
				resetHeaderHeight();
			}
			if (mFooterHeight > 0)
				resetFooter();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta)
	{
		// Clamped at 0 so an upward drag cannot give a negative height.
		mHeaderHeight = Math.max(0, mHeaderHeight + (int) delta);
		mHeaderView.setVisiableHeight(mHeaderHeight);
		if (!mPullRefreshing)
			mHeaderView.setState(mHeaderHeight > mHeaderReadyHeight ? XChatListViewHeader.STATE_READY
					: XChatListViewHeader.STATE_NORMAL);
		// Keeps the list scrolled to the header while it grows.
		setSelection(0);
	}

	/** Header回弹：刷新中停在刷新高度，否则收起 */
	private void resetHeaderHeight()
	{
		// There is nothing to animate at 0, and a refreshing header at or below the ready height
		// stays where it is.
		if (mHeaderHeight == 0 || (mPullRefreshing && mHeaderHeight <= mHeaderReadyHeight))
			return;
		int finalHeight = mPullRefreshing ? mHeaderReadyHeight : 0;
		// The Scroller animates the height as its y value, and computeScroll applies it.
		mScroller.startScroll(0, mHeaderHeight, 0, finalHeight - mHeaderHeight, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta)
	{
		mFooterHeight = Math.max(0, mFooterHeight + (int) delta);
		if (!mPullLoading) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHint.setText(mFooterHeight > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
		mFooterContent.setPadding(0, 0, 0, mFooterHeight);
	}

	/** 松开Footer：超过高度开始加载，否则收起 */
	private void resetFooter()
	{
		// Decided before the height is cleared, because the height is what the test checks.
		boolean load = !mPullLoading && mFooterHeight > PULL_LOAD_MORE_DELTA;
		mFooterHeight = 0;
		mFooterContent.setPadding(0, 0, 0, 0);
		if (load) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mLoadMoreListener.onLoadMore();
		} else if (!mPullLoading) {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset()) {
			// The Scroller drives only the header height, not the list's scroll, and
			// postInvalidate brings the next frame.
			mHeaderHeight = mScroller.getCurrY();
			mHeaderView.setVisiableHeight(mHeaderHeight);
			postInvalidate();
		}
		super.computeScroll();
	}
}
