/*
 * Binds each ScoreInfo in the list shared with ScoreTeacherActivity to a row of score_list_item_t,
 * reusing row views through a ViewHolder kept in each view's tag. Rows whose SEND is "0" show a
 * send area and a new-score mark. Other rows show the counts of confirmed and unconfirmed
 * recipients, taken from comma-separated fields. The row, send and analysis click listeners are
 * rebuilt on every bind so they refer to the current score and position.
 */
package com.drarano.android.main.grade;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.model.ScoreInfo;

import java.util.List;

public class ScoreTeacherAdapter extends BaseAdapter{

	private Activity context = null;
	/**
	 * The activity's own list, kept without copying; the activity changes it and must call
	 * notifyDataSetChanged afterwards.
	 */
	private List<ScoreInfo> list = null;
	private LayoutInflater inflater = null;
	
	public ScoreTeacherAdapter(Activity context, List<ScoreInfo> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when rows are inserted at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in its tag is reused.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.score_list_item_t, null);
			
			holder = new ViewHolder();
			holder.itemLay = (LinearLayout)convertView.findViewById(R.id.score_lst_item_lay);
			
			holder.sendLay = (LinearLayout)convertView.findViewById(R.id.score_lst_send_lay);
			holder.alsLay = (LinearLayout)convertView.findViewById(R.id.score_lst_als_lay);
			holder.confLay = (LinearLayout)convertView.findViewById(R.id.score_lst_conf_lay);
			holder.noConfLay = (LinearLayout)convertView.findViewById(R.id.score_lst_no_conf_lay);
			
			holder.titleTv = (TextView)convertView.findViewById(R.id.score_lst_title);
			holder.nameTv = (TextView)convertView.findViewById(R.id.score_lst_name);
			holder.timeTv = (TextView)convertView.findViewById(R.id.score_lst_time);
			holder.confTv = (TextView)convertView.findViewById(R.id.score_lst_confirm);
			holder.noConfTv = (TextView)convertView.findViewById(R.id.score_lst_no_confirm);
			
			holder.markImg = (ImageView) convertView.findViewById(R.id.score_lst_mark);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ScoreInfo score = list.get(position);
		// A null item returns the view unchanged, so a recycled row keeps whatever it showed
		// before.
		if(score != null)
		{
			holder.titleTv.setText(score.getSRNM());
			holder.nameTv.setText(score.getSRTP());
			holder.timeTv.setText(getSplitTime(score.getSRTM()));
			
			// Every visibility is set in both branches, so a recycled row never keeps state from
			// another score.
			if(score.getSEND().equals("0"))
			{
				holder.sendLay.setVisibility(View.VISIBLE);
				holder.markImg.setVisibility(View.VISIBLE);
				
				holder.confLay.setVisibility(View.GONE);
				holder.noConfLay.setVisibility(View.GONE);
				
				holder.sendLay.setOnClickListener(new ScoreListSendListener(context, score, position));
			}
			else
			{
				holder.sendLay.setVisibility(View.GONE);
				holder.markImg.setVisibility(View.GONE);
				
				holder.confLay.setVisibility(View.VISIBLE);
				holder.noConfLay.setVisibility(View.VISIBLE);
				
				try
				{
					// An empty field counts as 0; otherwise the count is the number of
					// comma-separated parts, e.g. "a,b,c" gives 3, and since split drops trailing
					// empty parts "a," gives 1.
					if(score.getSYNM().equals(""))
					{
						holder.confTv.setText("0");
					}
					else
					{
						String[] conf = score.getSYNM().split(",");
						holder.confTv.setText(String.valueOf(conf.length));
					}
					if(score.getSNNM().equals(""))
					{
						holder.noConfTv.setText("0");
					}
					else
					{
						String[] noConf = score.getSNNM().split(",");
						holder.noConfTv.setText(String.valueOf(noConf.length));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			holder.itemLay.setOnClickListener(new ScoreListClickListener(context, score, position));
			holder.alsLay.setOnClickListener(new ScoreAlsClickListener(context, score));
		}
		return convertView;
	}

	private class ViewHolder
	{
		//表格整体布局条
		public LinearLayout itemLay = null;
		//发布布局
		public LinearLayout sendLay = null;
		//统计布局
		public LinearLayout alsLay = null;
		//已收布局
		public LinearLayout confLay = null;
		//未收布局
		public LinearLayout noConfLay = null;
		
		//标题
		public TextView titleTv = null;
		//发布人名称
		public TextView nameTv = null;
		//发布时间
		public TextView timeTv = null;
		//已收人数
		public TextView confTv = null;
		//未收人数
		public TextView noConfTv = null;		
		
		//新成绩标记
		public ImageView markImg = null;
	}
	
	//分割回执接收时间
	private String getSplitTime(String time)
	{
		// Returns the text before the first space of the trimmed time, e.g. "ab cd" gives "ab";
		// with no space, indexOf gives -1, substring throws and the empty string is returned.
		String tm = "";
		String s = time.trim();
		if(!s.equals(""))
		{
			try
			{
				tm = s.substring(0, s.indexOf(" "));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return tm;
	}	
}
