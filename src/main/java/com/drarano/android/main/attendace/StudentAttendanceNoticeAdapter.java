/*
 * Binds each attendance notice to a row showing the teacher name, content and a shortened time.
 * Recycled rows are reused through a ViewHolder stored in the view's tag. getCount and getView
 * read the list given to the constructor directly, so the rows follow whatever the owner adds to
 * it once notifyDataSetChanged is called.
 */
package com.drarano.android.main.attendace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.xml.bean.SAGRTPesp;

import java.util.Calendar;
import java.util.List;

public class StudentAttendanceNoticeAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater  inflater;//布局填充
	private int mPosition;
	private List<SAGRTPesp> mSagrtPespList;
	ViewHolder holder;
	public StudentAttendanceNoticeAdapter(Context context,
			List<SAGRTPesp> mSagrtPespList)
	{
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		// Kept by reference, not copied.
		this.mSagrtPespList = mSagrtPespList;
	}
	
	@Override
	public int getCount()
	{
		return mSagrtPespList ==null ? 0 : mSagrtPespList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mSagrtPespList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		SAGRTPesp mSagrtPesp = this.mSagrtPespList.get(position);
		// A row is inflated only when no recycled row is offered; otherwise the holder saved in
		// the tag avoids repeated findViewById calls.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.student_attendance_notice_item , null);
			holder = new ViewHolder();
			holder.teacherName = (TextView)convertView.findViewById(R.id.student_attendance_notice_item_top_tv);
			holder.content = (TextView)convertView.findViewById(R.id.student_attendance_notice_centre_tv);
			holder.noticeTime = (TextView)convertView.findViewById(R.id.student_attendance_notice_item_right_tv);
			convertView.setTag(holder);
		}else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.teacherName.setText(mSagrtPesp.getTNA());
		holder.content.setText(mSagrtPesp.getCON());
		holder.noticeTime.setText(getFormatTime(mSagrtPesp.getTIM()));
		
		return convertView;
	}
	
	/*******
	 * 
	 * @param time: 通知时间
	 * @return 截取的第5到第16个字符，时间过短时为空串
	 */
	private String getFormatTime( String time)
	{
		String reTime = "";
		
		Calendar cd = Calendar.getInstance();
		cd.roll(Calendar.DAY_OF_YEAR, -2);// 滚动天数-2
		// 天数+1
		cd.roll(Calendar.DAY_OF_YEAR, 1);
		Calendar nowDate = Calendar.getInstance();
		Calendar yesterDate = Calendar.getInstance();
		
		// Keeps characters 5 through 15; for text of the form yyyy-MM-dd HH:mm:ss that is MM-dd
		// HH:mm. Null, or any time of 16 characters or fewer, yields an empty string.
		if(null != time && time.length()>16)
		{
			reTime = time.substring(5, 16);
		}

		return reTime;
	}
	
	
	static class ViewHolder
	{
		TextView teacherName;//教师姓名
		TextView content;//内容
		TextView noticeTime;//通知时间
	}
}
