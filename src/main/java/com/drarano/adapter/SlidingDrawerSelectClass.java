/*
 * Lists class names in the sliding drawer, highlights the row at selectItem and can show a
 * per-class count badge. A row's count comes from mCountMap, keyed by the class id at the same
 * index as the name. setSelection moves the highlight from outside and redraws; a row click
 * records the selection and reports it to the handler.
 */
package com.drarano.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;

import java.util.Map;

/**
 * 侧滑抽屉里的班级列表。点一行：选中该行并向handler发送what = 11，arg1 = 行号（班级数组的下标）。
 * With class ids and a count map, a row shows its class's count of new items.
 */
public class SlidingDrawerSelectClass extends BaseAdapter {

	/** 切换班级的消息 */
	public static final int MSG_SELECT_CLASS = 11;

	private Context mContext;
	private Handler mHandler;
	private String[] mNames;
	private String[] mClassIds;
	private Map<String, Integer> mCountMap;
	private int selectItem = 0;

	public SlidingDrawerSelectClass(Context context, Handler handler, String[] names) {
		// Without ids or a count map, no row shows a badge.
		this(context, handler, names, null, null);
	}

	public SlidingDrawerSelectClass(Context context, Handler handler, String[] names, String[] classIds,
			Map<String, Integer> countMap) {
		this.mContext = context;
		this.mHandler = handler;
		this.mNames = names;
		this.mClassIds = classIds;
		this.mCountMap = countMap;
	}

	/**
	 * 设置选中的班级
	 */
	public void setSelection(int position) {
		selectItem = position;
		// Redraws so the highlight moves to the new row.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.class_and_grade_list_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.class_and_grade_name)).setText(mNames[position]);
		TextView count = (TextView) convertView.findViewById(R.id.class_and_grade_count);
		Integer num = null;
		// Ids are matched to names by index. A row beyond the ids array, a missing map entry, or a
		// count of 0 or less hides the badge; a count of 3 shows "3".
		if (mCountMap != null && mClassIds != null && position < mClassIds.length) {
			num = mCountMap.get(mClassIds[position]);
		}
		if (num != null && num > 0) {
			count.setText(String.valueOf(num));
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}
		// Every row gets a background, so a recycled row loses an old highlight.
		convertView.setBackgroundColor(position == selectItem ? Color.rgb(0xd6, 0xe8, 0xf7) : Color.TRANSPARENT);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the selection without notifyDataSetChanged, so the highlight changes at
				// the list's next redraw, such as after setSelection.
				selectItem = position;
				// obtainMessage takes a Message from the pool with this handler already set as its
				// target.
				Message msg = mHandler.obtainMessage(MSG_SELECT_CLASS);
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
