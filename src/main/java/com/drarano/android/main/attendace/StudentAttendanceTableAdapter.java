/*
 * Supplies the attendance grid with one view per UserInfo in the list it was given. The list is
 * kept by reference, so the activity can refill it and call notifyDataSetChanged. Each view shows
 * the student's photo or a default head picture, and the name from the first ChInfo entry or else
 * the user's own name. The select button is highlighted when the ID appears in
 * StudentAttendanceTableActivity.mStuIdList. The button is made unclickable, so taps are handled
 * by the grid's item listener in the activity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** 点名 头像列表 */
public class StudentAttendanceTableAdapter extends BaseAdapter 
{
	/**
	 * The same list object the activity refills; it is not copied.
	 */
	private List<UserInfo> tdList;
	private List<String> nameList = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader trendimageLoaderd;
	ViewHolder holder;
	View vHold;
	public StudentAttendanceTableAdapter(Context context,
			List<UserInfo> list, String mType, ImageLoader imageLoaderd)
	{
		mContext = context;
		inflater= LayoutInflater.from(mContext);
		tdList = list;
		trendimageLoaderd = imageLoaderd;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return tdList == null ? 0 : tdList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return tdList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/* 获取item视图，将数据显示在item */
	@Override
	public View getView(final int position,View convertView,ViewGroup parent)
	{
        
		UserInfo userInfo = tdList.get(position);
		
		View view = inflater.inflate(R.layout.student_attendance_table_gridview_item, null);
		
		RoundedImageView stuHdImage = (RoundedImageView) view
				.findViewById(R.id.student_attendance_table_adapter_hd_iv);
		
		Button stuSelectBtn = (Button) view
			.findViewById(R.id.student_attendance_table_adapter_select_btn);
		
		stuSelectBtn.setClickable(false);
		
		TextView stuNameTv = (TextView) view
				.findViewById(R.id.student_attendance_table_adapter_tv);
		// The default image is set first, and the branches below then replace it.
		trendimageLoaderd.setDefaultImage(
				stuHdImage, userInfo.getUserType());
		// An empty photo URL selects a local head: user types 2 and 4 get the teacher head, all
		// others the student head.
		if (userInfo.getPhotoUrl().equals("")) {
			int type = userInfo.getUserType();
			if (type == 2 || type == 4) {
				stuHdImage.setImageResource(R.drawable.head_tea);
			}
			else {
				stuHdImage.setImageResource(R.drawable.head_stu);
			}
		} else {
			// Whitespace is stripped and ".jpg" appended when missing, e.g. "a/b c" becomes
			// "a/bc.jpg"; mContext must be an Activity for this cast.
			String imagrOneUrl = userInfo.getPhotoUrl().replaceAll("\\s", "");
			if (imagrOneUrl.endsWith(".jpg") == false) {
				imagrOneUrl += ".jpg";
			}
			trendimageLoaderd.DisplayImage(
					imagrOneUrl, (Activity)mContext,
					stuHdImage);
		}
		// When the ChInfo list exists, only its first entry's name is shown.
		List<ChInfo> infos = userInfo.getChInfoList();
		if (infos != null) {
			stuNameTv.setText(infos.get(0).getChName());
		} else {
			stuNameTv.setText(userInfo.getName());
		}
		
		//初始化选中效果
		List<String> saveStuIdList = StudentAttendanceTableActivity.mStuIdList;
		if (saveStuIdList != null && saveStuIdList.size() > 0){
			for (int i = 0; i < saveStuIdList.size(); i++) {
				String iPos = saveStuIdList.get(i).toString();
				if (userInfo.getId().equals(iPos)) {
					stuSelectBtn.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
				}
			}
		}
		
		return view;
	}
	

	
	static class ViewHolder {
		RelativeLayout tableAdapterrl;
		ImageView stuHdImage;
		Button stuSelectBtn;
		TextView stuNameTv;
	}
	
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				nameList.notify();
				break;
			}
		}
		
	};
	
}
