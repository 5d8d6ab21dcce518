/*
 * Backs a list of groups. Each row shows the group's name, and either its photo loaded through
 * ImageLoader or, with no photo URL, the default group image.
 */
package com.drarano.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.xml.bean.GroupInfo;

import java.util.List;

/**
 * 群组列表：群头像（无则默认图）和群名。
 */
public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<GroupInfo> mGroups;
	private ImageLoader mImageLoader;

	public GroupAdapter(Context context, List<GroupInfo> groups, ImageLoader imageLoader) {
		this.mContext = context;
		this.mGroups = groups;
		this.mImageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grouplist_row, parent, false);
		}
		GroupInfo info = getItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.grouplist_row_image);
		((TextView) convertView.findViewById(R.id.grouplist_row_name)).setText(info.getName());
		// A null or empty URL uses the default image. Setting an image on every call also replaces
		// a photo left on a recycled row.
		if (info.getPhotoUrl() != null && !"".equals(info.getPhotoUrl())) {
			// The context must be an Activity, because DisplayImage is given it cast to one.
			mImageLoader.DisplayImage(info.getPhotoUrl(), (Activity) mContext, img);
		} else {
			img.setImageResource(R.drawable.group_normal);
		}
		return convertView;
	}
}
