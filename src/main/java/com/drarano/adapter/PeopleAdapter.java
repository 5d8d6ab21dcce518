/*
 * Shows chosen recipients as one flat list: class names first, then student names, each row a
 * person_view with the name. classCount and getCount treat a null list as empty, and getItem turns
 * a flat position into an index in the right list.
 */
package com.drarano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;

import java.util.List;

/**
 * 已选接收人：先班级名，后学生名；两个列表都可以为null。
 */
public class PeopleAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mClassNames;
	private List<String> mStudentNames;

	public PeopleAdapter(Context context, List<String> classNames, List<String> studentNames) {
		this.mContext = context;
		this.mClassNames = classNames;
		this.mStudentNames = studentNames;
	}

	private int classCount() {
		return mClassNames == null ? 0 : mClassNames.size();
	}

	@Override
	public int getCount() {
		return classCount() + (mStudentNames == null ? 0 : mStudentNames.size());
	}

	@Override
	public Object getItem(int position) {
		// With 2 classes and 3 students, positions 0–1 are classes, and position 3 is student
		// index 3 - 2 = 1.
		return position < classCount() ? mClassNames.get(position) : mStudentNames.get(position - classCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_view, parent, false);
		}
		((TextView) convertView.findViewById(R.id.person_name)).setText((String) getItem(position));
		return convertView;
	}
}
