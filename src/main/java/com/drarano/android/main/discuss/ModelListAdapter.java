/*
 * Shows comment templates filtered by a keyword. It keeps a reference to the caller's list plus a
 * separate resultList of matches, and every count, item and row reads resultList. The caller
 * therefore refreshes it by refilling its own list and calling setKeyWord, or clears it with
 * setEmpty.
 */
package com.drarano.android.main.discuss;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.model.CommentModel;
import com.drarano.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板适配器
 */
public class ModelListAdapter extends BaseAdapter {

	private Activity context = null;
	private List<CommentModel> list = null;
	private Handler handler = null;
	private String keyword = "";
	private List<CommentModel> resultList = null;

	/**
	 * 构造方法
	 */
	public ModelListAdapter(Activity context, List<CommentModel> list,
			Handler handle, String keyword) {
		this.context = context;
		this.list = list;
		this.handler = handle;
		resultList = new ArrayList<CommentModel>();
		// Filtering runs at construction only when the list already has items.
		if (this.list != null && this.list.size() > 0) {
			setKeyWord(keyword);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.com_model_view, null);
		}
		((TextView) convertView.findViewById(R.id.tv))
				.setText(ExpressionUtil.convertNormalStringToSpannableString(
						context, resultList.get(position).getBCN()));
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	public void setEmpty() {
		resultList.clear();
		notifyDataSetChanged();
	}

	public void setKeyWord(String keywords) {
		resultList.clear();
		// An empty keyword shows the whole list; otherwise only templates whose BCN contains the
		// keyword are kept, case-sensitively, so "ab" matches "xabc" but not "XAB".
		if (keywords.equals("")) {
			resultList.addAll(list);
		} else {
			keyword = keywords;
			if (!keywords.equals("")) {
				for (int i = 0; i < list.size(); i++) {
					CommentModel commentModel = list.get(i);
					if (commentModel.getBCN().contains(keyword)) {
						resultList.add(commentModel);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

}
