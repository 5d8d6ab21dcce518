/*
 * Backs the chat plus-menu grid from a list of maps, one map per cell, inflating chat_tool_item
 * and filling its icon and label.
 */
package com.drarano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;

import java.util.List;
import java.util.Map;

/**
 * 聊天加号菜单：每格图标（"plusIcon"）在上、文字（"plusText"）在下。
 */
public class PlusAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mPlusList;

	public PlusAdapter(Context context, List<Map<String, Object>> plusList) {
		this.mContext = context;
		this.mPlusList = plusList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so the grid asks for no items.
		return mPlusList == null ? 0 : mPlusList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_tool_item, parent, false);
		}
		// plusIcon must hold an Integer drawable id and plusText a String. Other types fail the
		// casts with ClassCastException, and a missing plusIcon fails with a NullPointerException
		// on unboxing.
		Map<String, Object> item = mPlusList.get(position);
		((ImageView) convertView.findViewById(R.id.chat_tool_img)).setImageResource((Integer) item.get("plusIcon"));
		((TextView) convertView.findViewById(R.id.chat_tool_text)).setText((String) item.get("plusText"));
		return convertView;
	}
}
