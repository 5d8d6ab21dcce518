package com.drarano.android.publicmodule;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、加载更多的列表。
 * A header hidden above the list follows a pull at the list's top; released once fully shown it
 * starts a refresh (OnPullDownListener.onRefresh). The footer row of the list asks for more
 * (onLoadMore) when tapped or, with auto fetch, when scrolling reaches the last rows. Each request
 * is made once until the screen ends it with notifyDidRefresh / notifyDidLoadMore (or
 * notifyDidDataLoad, which ends both). The footer shows only after notifyDidDataLoad, while the
 * list has rows and the screen has not said there is no more.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener,
		AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}

	public interface OnListViewIdleListener {
		/** 滚动停止：第一个可见行及可见行数 */
		void onIdle(int startIndex, int count);
	}

	private static final int HEADER_HIDE = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_RELEASE = 2;
	private static final int HEADER_REFRESHING = 3;

	private View mHeaderView, mHeaderLoading, mFooterView, mFooterLoading;
	private ImageView mHeaderArrow;
	private TextView mHeaderText, mHeaderDate, mFooterText;
	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;
	private OnListViewIdleListener mOnListViewIdleListener;

	private int mHeaderHeight, mMoveDeviation, mAutoIncremental, mFooterHeight;
	private int mHeaderState = HEADER_HIDE;
	private int mPullDistance;
	private boolean mPulling;
	private boolean mEnablePullDown, mEnableLoadMore, mEnableAutoFetchMore;
	private int mAutoFetchIndex;
	private boolean mDataLoaded, mIsNoMore, mIsFetchMoreing;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 头部布局 */
	protected int getHeaderLayout() {
		return R.layout.pulldown_header;
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		Resources res = getResources();
		mHeaderHeight = res.getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		mMoveDeviation = res.getDimensionPixelSize(R.dimen.pulldown_move_deviation);
		mAutoIncremental = res.getDimensionPixelSize(R.dimen.pulldown_auto_incremental);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(getHeaderLayout(), this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = mHeaderView.findViewById(R.id.pulldown_header_loading);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, lp);

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setOnScrollListener(this);
		mFooterView = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterHeight = mFooterView.getLayoutParams().height;
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		// Not selectable: a tap on it is no item click, and rows keep their adapter ids.
		mListView.addFooterView(mFooterView, null, false);
		addView(mListView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		updateFooter();
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public void setOnListViewIdleListener(OnListViewIdleListener listener) {
		mOnListViewIdleListener = listener;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		updateFooter();
	}

	/**
	 * 滚动到底部自动加载更多；index = 距最后一行的行数（0 = 最后一行）
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
		if (enable) {
			enableLoadMore(true);
		}
	}

	/**
	 * 数据加载完毕（首次加载）；也结束刷新和加载更多
	 */
	public void notifyDidDataLoad(boolean isNoMore) {
		mDataLoaded = true;
		endRefresh();
		mIsFetchMoreing = false;
		mIsNoMore = isNoMore;
		updateFooter();
	}

	/**
	 * 刷新完毕
	 */
	public void notifyDidRefresh(boolean isNoMore) {
		endRefresh();
		mIsNoMore = isNoMore;
		updateFooter();
	}

	/**
	 * 加载更多完毕
	 */
	public void notifyDidLoadMore(boolean isNoMore) {
		mIsFetchMoreing = false;
		mIsNoMore = isNoMore;
		updateFooter();
	}

	private void endRefresh() {
		if (mHeaderState == HEADER_REFRESHING) {
			mHeaderDate.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		if (!mPulling) {
			setHeaderState(HEADER_HIDE);
			scrollHeader();
		}
	}

	private void fetchMore() {
		// rows may have come after the last notify (ModelActivity notifies before it fills its list)
		updateFooter();
		if (mIsFetchMoreing || mHeaderState == HEADER_REFRESHING || mFooterText.getVisibility() != View.VISIBLE) {
			return;
		}
		mIsFetchMoreing = true;
		updateFooter();
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onLoadMore();
		}
	}

	/** 数据行数（不含footer） */
	private int getDataCount() {
		return mListView.getAdapter() == null ? 0 : mListView.getCount() - mListView.getFooterViewsCount();
	}

	private void updateFooter() {
		boolean show = mDataLoaded && mEnableLoadMore && !mIsNoMore && getDataCount() > 0;
		// A list row keeps its height when GONE: a hidden footer gets height 0 and no children.
		mFooterView.getLayoutParams().height = show ? mFooterHeight : 0;
		mFooterView.requestLayout();
		mFooterText.setVisibility(show ? View.VISIBLE : View.GONE);
		mFooterLoading.setVisibility(show && mIsFetchMoreing ? View.VISIBLE : View.GONE);
		mFooterText.setText(mIsFetchMoreing ? "加载中..." : "更多");
	}

	private void checkAutoFetch(int lastVisible) {
		if (mEnableAutoFetchMore && lastVisible >= getDataCount() - 1 - mAutoFetchIndex) {
			fetchMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll the user makes fetches; a layout of a short list must not.
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkAutoFetch(firstVisibleItem + visibleItemCount - 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			if (mOnListViewIdleListener != null) {
				mOnListViewIdleListener.onIdle(view.getFirstVisiblePosition(), view.getChildCount());
			}
			checkAutoFetch(view.getLastVisiblePosition());
		}
	}

	@Override
	public void onMotionDown(MotionEvent ev) {
		mPulling = false;
		mPullDistance = 0;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (!mEnablePullDown || mHeaderState == HEADER_REFRESHING || (!mPulling && delta <= 0)) {
			return false;
		}
		mPullDistance = Math.max(0, mPullDistance + delta);
		if (mPullDistance <= mMoveDeviation) {
			if (mPulling) {
				// Pushed back up: the header hides and the list scrolls again.
				mPulling = false;
				setHeaderTopMargin(-mHeaderHeight);
				setHeaderState(HEADER_HIDE);
			}
			return false;
		}
		mPulling = true;
		removeCallbacks(mHeaderScroller);
		int margin = -mHeaderHeight + (mPullDistance - mMoveDeviation) / 2;
		setHeaderTopMargin(margin);
		setHeaderState(margin >= 0 ? HEADER_RELEASE : HEADER_PULL);
		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		mPulling = false;
		mPullDistance = 0;
		if (mHeaderState == HEADER_RELEASE) {
			setHeaderState(HEADER_REFRESHING);
			scrollHeader();
			if (mOnPullDownListener != null) {
				mOnPullDownListener.onRefresh();
			}
		} else {
			setHeaderState(HEADER_HIDE);
			scrollHeader();
		}
		return true;
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		int old = mHeaderState;
		mHeaderState = state;
		mHeaderArrow.clearAnimation();
		mHeaderArrow.setVisibility(state == HEADER_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderLoading.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case HEADER_RELEASE:
			mHeaderText.setText("松开刷新");
			mHeaderArrow.startAnimation(rotate(0, -180));
			break;
		case HEADER_REFRESHING:
			mHeaderText.setText("正在刷新...");
			break;
		default:
			mHeaderText.setText("下拉刷新");
			if (old == HEADER_RELEASE) {
				mHeaderArrow.startAnimation(rotate(-180, 0));
			}
			break;
		}
	}

	private Animation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		return anim;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	private void scrollHeader() {
		removeCallbacks(mHeaderScroller);
		post(mHeaderScroller);
	}

	/**
	 * Moves the header by pulldown_auto_incremental every 10 ms: shown while refreshing, else hidden.
	 */
	private final Runnable mHeaderScroller = new Runnable() {
		@Override
		public void run() {
			int target = mHeaderState == HEADER_REFRESHING ? 0 : -mHeaderHeight;
			int margin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
			if (margin > target) {
				margin = Math.max(target, margin - mAutoIncremental);
			} else {
				margin = Math.min(target, margin + mAutoIncremental);
			}
			setHeaderTopMargin(margin);
			if (margin != target) {
				postDelayed(this, 10);
			}
		}
	};
}
