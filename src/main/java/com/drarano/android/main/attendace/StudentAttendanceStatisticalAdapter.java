/*
 * Fills a grid with one cell per string in the list it is given. Each cell shows a fixed logo
 * image, an enabled select button and the string as the name. Cells are recycled through a
 * ViewHolder kept in the view's tag, and the list is read by reference, so the count and contents
 * follow the caller's list. A handler on the adapter wakes a thread waiting on nameList when it
 * receives message 2.
 */
package com.drarano.android.main.attendace;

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

import java.util.ArrayList;
import java.util.List;

public class StudentAttendanceStatisticalAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater  inflater;//布局填充
	private int mPosition;
	private List<String> tdList;
	View vHold;
	ViewHolder holder;
	
	private List<String> nameList = new ArrayList<String>();
	
	public StudentAttendanceStatisticalAdapter(Context context, List<String> tdList) {

		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.tdList = tdList;

	}

	@Override
	public int getCount() {

		return tdList ==null ? 0 : tdList.size();
	}

	@Override
	public Object getItem(int position) {

		return this.tdList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String name = this.tdList.get(position);
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.student_attendance_statistical_gridview_item , null);
			holder = new ViewHolder();

			holder.statisticalAdapterrl = (RelativeLayout)convertView.findViewById(R.id.student_attendance_statistical_adapter_rl);
			holder.stuHdImage = (ImageView)convertView.findViewById(R.id.student_attendance_statistical_adapter_hd_iv);
			holder.stuSelectBtn = (Button)convertView.findViewById(R.id.student_attendance_statistical_adapter_select_btn);
			// Not clickable, so the button does not take taps on the cell for itself.
			holder.stuSelectBtn.setClickable(false);
			holder.stuNameTv = (TextView)convertView.findViewById(R.id.student_attendance_statistical_adapter_tv);
			convertView.setTag(holder);
		}else 
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// Every pass writes the same three values, so the cell ends with the logo, an enabled
		// button and the name at this position, whatever the list size.
		for(int i =0;i < this.tdList.size(); i ++){

		    holder.stuHdImage.setBackgroundResource(R.drawable.logo);
		    holder.stuSelectBtn.setEnabled(true);
			holder.stuNameTv.setText(name);
		}

		return convertView;
	}
	static class ViewHolder
	{
		RelativeLayout statisticalAdapterrl;
		ImageView stuHdImage;//头像
		Button stuSelectBtn;//选择
		TextView stuNameTv;//名字
	}
	
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 2:
				// notify must be called while holding nameList's monitor, otherwise it throws
				// IllegalMonitorStateException; it wakes at most one waiting thread.
				synchronized (nameList) {
					nameList.notify();
				}
				break;

			default:
				break;
			}

		}
		
	};
}
