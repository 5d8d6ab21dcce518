/*
 * A list adapter for search results over either users or groups, fixed by the constructor; isGroup
 * chooses which list drives the count, items and rows. Rows reuse the friendlist_row layout and
 * keep their child views in a ViewHoler stored as the tag. A row click starts ConversationActivity
 * with the item and a "person" mode, then sends a message to uiHandler so the owning screen can
 * close itself.
 */
package com.drarano.android.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	/**
	 * Set only by the four-argument constructor; in group mode it stays null and is never read.
	 */
	private List<UserInfo> list;
	/**
	 * Set only by the five-argument constructor; read only while isGroup is true.
	 */
	private List<GroupInfo> grouplist;
	private Context mContext;
	private Handler uiHandler = null;
	private ImageLoader imageLoader;
	private boolean isGroup = false;
	public SearchListAdapter(Context context, Handler handler,
			List<UserInfo> list, ImageLoader imageLoader) {
		this.mContext = context;
		this.list = list;
		this.uiHandler = handler;
		this.imageLoader = imageLoader;
	}

	/**
	 * SearchActivity passes true here; the flag alone decides which list every method reads.
	 */
	public SearchListAdapter(Context context, Handler handler,
			List<GroupInfo> grouplist, ImageLoader imageLoader, boolean isGroup) {
		this.mContext = context;
		this.grouplist = grouplist;
		this.uiHandler = handler;
		this.imageLoader = imageLoader;
		this.isGroup = isGroup;
	}

	@Override
	public int getCount() {
		if (isGroup) {
			return grouplist.size();
		} else
			return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (isGroup) {
			return grouplist.get(position);
		} else
			return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable when a new adapter replaces this one.
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		// Inflates only when the list offers no recycled row; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friendlist_row, null);
			holder = new ViewHoler();
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.friendlist_row_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.friendlist_row_nick);
			holder.lable = (TextView) convertView
					.findViewById(R.id.friendlist_row_trends);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}

		if (isGroup) {
			GroupInfo entity = grouplist.get(position);
			holder.name.setText(entity.getName());
			holder.head.setBackgroundResource(R.drawable.group_normal);
		} else {
			UserInfo entity = list.get(position);
			// Type-3 users are shown by their first child's name; others get a suffix, so "Wang"
			// displays as "Wang(老师)".
			if (entity.getUserType() == 3) {
				holder.name.setText(entity.getChInfoList().get(0).getChName());
			} else {
				holder.name.setText(entity.getName() + "(老师)");
			}
			holder.lable.setText(entity.getSignature());
			// The default image is set first, so a recycled row for a user without a photo URL
			// does not keep the previous user's photo.
			this.imageLoader.setDefaultImage(holder.head, entity.getUserType());
			if (entity.getPhotoUrl() != null
					&& !entity.getPhotoUrl().equals("")) {
				this.imageLoader.DisplayImage(entity.getPhotoUrl(), null, 
						holder.head);
			} 
		}
		// A new listener is attached on each call so it captures this row's final position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isGroup) {
					GroupInfo info = new GroupInfo();
					info = grouplist.get(position);
					Intent intent = new Intent(mContext,
							ConversationActivity.class);
					intent.putExtra("group", info);
					// "person" is 1 for a group conversation and 2 for a single user.
					intent.putExtra("person", 1);
					mContext.startActivity(intent);
					// The message goes to the handler given at construction, which in
					// SearchActivity finishes the search screen.
					Message msg = uiHandler.obtainMessage();
					msg.obj = "finish";
					uiHandler.sendMessage(msg);
				} else {
					UserInfo info = new UserInfo();
					info = list.get(position);
					Intent intent = new Intent(mContext,
							ConversationActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("person", 2);
					mContext.startActivity(intent);
					Message msg = uiHandler.obtainMessage();
					msg.obj = "finish";
					uiHandler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the three row views so getView skips findViewById on recycled rows.
	 */
	static class ViewHoler {
		RoundedImageView head;
		TextView name;
		TextView lable;
	}

}
