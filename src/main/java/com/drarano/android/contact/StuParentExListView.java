/*
 * Moves the pull-to-refresh header through states DONE, PULL, RELEASE and REFRESHING in response
 * to touch events. It moves the header by changing its top padding: -headHeight hides it, 0 shows
 * it fully. onTouchEvent tracks the drag from startY, setState updates arrow, spinner and texts,
 * and onRefreshComplete returns to DONE with the header hidden. Every touch event is still passed
 * to ExpandableListView, so normal scrolling keeps working.
 */
package com.drarano.android.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.util.SharePreferenceUtil;

/**
 * The contacts' class list with a pull-down header: pull past the header's height and let go to
 * refresh (OnRefreshListener.onRefresh); the caller then shows the result (onRefreshSuccess or
 * onRefreshFail) and closes the header (onRefreshComplete). The header shows the last sync time.
 */
public class StuParentExListView extends ExpandableListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View header;
	private ImageView arrow;
	private ProgressBar loading;
	private TextView tips, date;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener listener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public StuParentExListView(Context context) {
		super(context);
		init(context);
	}

	public StuParentExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StuParentExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.head_pull_refresh, null);
		arrow = (ImageView) header.findViewById(R.id.pulldown_header_arrow);
		loading = (ProgressBar) header.findViewById(R.id.pulldown_header_loading);
		tips = (TextView) header.findViewById(R.id.pulldown_header_text);
		date = (TextView) header.findViewById(R.id.pulldown_header_date);
		// Measured with unspecified sizes to get the header's natural height before any layout.
		// That height is the pull distance needed to arm a refresh.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = header.getMeasuredHeight();
		header.setPadding(0, -headHeight, 0, 0);
		// Added with no data object and as not selectable.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts with the first row visible; -1 marks that no drag is
			// in progress.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list was scrolled down at touch-down, the drag starts once it scrolls back to
			// the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			// Ignored while a refresh runs or with no listener, so the header never arms without
			// someone to call.
			if (startY >= 0 && state != REFRESHING && listener != null) {
				// Half the finger distance. Moving 200 px gives pull 100; with an 80 px header
				// that is RELEASE, and the top padding becomes 20.
				int pull = (int) (ev.getY() - startY) / 2;
				// Upward moves (pull 0 or less) leave the header as it is.
				if (pull > 0) {
					setState(pull >= headHeight ? RELEASE : PULL);
					header.setPadding(0, pull - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Letting go past the header's height starts the refresh with the whole header shown.
			// Letting go earlier hides the header again.
			if (state == RELEASE) {
				setState(REFRESHING);
				header.setPadding(0, 0, 0, 0);
				listener.onRefresh();
			} else if (state == PULL) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrow.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		loading.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		if (newState == PULL) {
			tips.setText("下拉刷新");
		} else if (newState == RELEASE) {
			tips.setText("松开刷新");
		} else if (newState == REFRESHING) {
			tips.setText("正在刷新...");
		}
		// The last-sync time is reread from preferences for the current user on every state
		// change.
		String time = new SharePreferenceUtil(getContext(), "UserLoginCon").getPullRefreshTime(StaticData.getInstance().getUserID());
		// An empty stored time leaves the date line blank.
		date.setText(time.length() == 0 ? "" : "最后更新: " + time);
	}

	/**
	 * Only changes the texts. The caller still calls onRefreshComplete to hide the header and
	 * allow the next pull.
	 */
	public void onRefreshSuccess() {
		loading.setVisibility(View.GONE);
		tips.setText("刷新成功");
	}

	public void onRefreshFail() {
		loading.setVisibility(View.GONE);
		tips.setText("刷新失败");
	}

	public void onRefreshComplete() {
		// Leaves arrow and texts as they are; setState sets them again on the next pull.
		state = DONE;
		header.setPadding(0, -headHeight, 0, 0);
	}
}
