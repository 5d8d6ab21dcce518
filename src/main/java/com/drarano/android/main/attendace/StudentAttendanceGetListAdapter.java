/*
 * Binds each UserInfo in the list it was given to a row with a round avatar and a name. Rows are
 * reused through ViewHolder tags. The avatar is either a built-in drawable chosen by user type or
 * an image loaded by the ImageLoader passed in, and the name comes from the first ChInfo entry
 * whenever that list is non-null.
 */
package com.drarano.android.main.attendace;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.List;

public class StudentAttendanceGetListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfo> mUserInfoList;
	private LayoutInflater infater = null;
	/**
	 * Reassigned on every getView call; it only carries the current row's holder within that call.
	 */
	ViewHolder holder ;
	 private ImageLoader trendimageLoaderd;
	public StudentAttendanceGetListAdapter(Context context,
			List<UserInfo> list, ImageLoader image) {
		this.mContext = context;
		this.mUserInfoList = list;
		infater = LayoutInflater.from(mContext);
		this.trendimageLoaderd = image;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of throwing.
		return mUserInfoList == null ? 0 : mUserInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a position past the end, an empty message is posted and convertView is returned
		// untouched.
		if (position >= mUserInfoList.size()) {
			handler.sendEmptyMessage(0);
		} else {

			UserInfo userInfo = mUserInfoList.get(position);
			if (convertView == null) {
				convertView = infater.inflate(R.layout.student_attendance_row_getlist_adapter, null);
				holder = new ViewHolder();
				holder.head = (RoundedImageView) convertView.findViewById(R.id.stu_attend_head_getlist_adapter_imageview);
				holder.stuName = (TextView) convertView.findViewById(R.id.attend_tv_user_getlist_adapter_stuname_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Called for every row, before either branch below sets the final image.
			trendimageLoaderd.setDefaultImage(holder.head, userInfo.getUserType());
		
			if (userInfo.getPhotoUrl().equals("")) {
				int type = userInfo.getUserType();
				// User types 4 and 2 get the teacher head; every other type gets the student head.
				if(type==4||type==2){
					holder.head.setImageResource(R.drawable.head_tea);
				}else{
					holder.head.setImageResource(R.drawable.head_stu);
				}
			} else {
				// All whitespace is removed and ".jpg" is appended when missing, e.g. "img/a b"
				// becomes "img/ab.jpg" while "x.jpg" stays as is.
				String imagrOneUrl = userInfo.getPhotoUrl().replaceAll("\\s","");
				if(!imagrOneUrl.endsWith(".jpg")){
					imagrOneUrl = imagrOneUrl + ".jpg";
				}
				// The cast requires the adapter's Context to be an Activity, otherwise
				// ClassCastException is thrown.
				trendimageLoaderd.DisplayImage(imagrOneUrl, (Activity)mContext,
						holder.head);
			}
			if(userInfo.getChInfoList()!=null){
				// get(0) throws IndexOutOfBoundsException if the list exists but is empty.
				holder.stuName.setText(userInfo.getChInfoList().get(0).getChName());
			}else{
				holder.stuName.setText(userInfo.getName());
			}
			
		}
		return convertView;
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			}
		}
	};
	/**
	 * Caches a row's two views on the row itself so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		RoundedImageView head;
		TextView stuName;
	}
}
