/*
 * Binds each roll-call record to a list row showing its time and whether it has been sent, and
 * sends an unsent record to the server when its row button is tapped. It displays the list it is
 * given directly, so rows the activity appends appear after notifyDataSetChanged. A successful
 * send is passed to handler with the record's ID, which marks that record as sent and redraws; a
 * failure shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.xml.bean.SAGRNPesp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生点名记录统计列表适配器
 * @ Class : StudentAttendanceHistoryStatisticalAdapter
 * 
 *
 */
public class StudentAttendanceHistoryStatisticalAdapter extends BaseAdapter {
	//上下文
	private Context mContext;
	//数据源集
	private List<SAGRNPesp> mAgrnPesList;
	//布局填充类
	private LayoutInflater inflater;
	//网络数据获取主对象->拉数据
	private HttpFactory mHttpFactory;
	//自定义控件封装类
	ViewHolder holder;
	//返回信息
	private String returnMsg;
	
	//发送按钮
	View vHold;
	
	/**
	 * 点名记录统计列表适配器构造函数
	 * @param context->上下文
	 * @param list->点名记录数据源集合
	 */
	public StudentAttendanceHistoryStatisticalAdapter(Context context,List<SAGRNPesp> list){
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Keeps the caller's list itself, not a copy, so later additions and clears show here.
		mAgrnPesList = list;
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mAgrnPesList == null ? 0 : mAgrnPesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAgrnPesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SAGRNPesp mSagr = mAgrnPesList.get(position);
		
		// Rows are reused: a new row view builds its ViewHolder and stores it as the tag, and a
		// recycled one reads it back, so every field below must be set for each position.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.student_attendance_history_statistical_item, null);
			//自定义Item布局初始化
			holder = new ViewHolder();
			holder.attHistoryTv = (TextView) convertView.findViewById(R.id.student_attendance_history_statistical_item_top_tv);
			holder.attTimeTv = (TextView) convertView.findViewById(R.id.student_attendance_history_statistical_item_centre_tv);
			holder.statisBtn = (Button) convertView.findViewById(R.id.student_attendance_history_statistical_item_right_btn);
			holder.attHistoryTypeTv = (TextView) convertView.findViewById(R.id.student_attendance_history_statistical_item_right_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.attTimeTv.setText(mSagr.getTIM());
		// HS "0" marks an unsent record, so the button is live and the row reads as not sent; any
		// other value shows it as sent and disables the button.
		if(mSagr.getHS().equals("0")){
			holder.statisBtn.setClickable(true);
			holder.statisBtn.setBackgroundResource(R.drawable.score_send_btn_normals);
			holder.attHistoryTypeTv.setText("未发送");
		}else{
			holder.statisBtn.setClickable(false);
			holder.statisBtn.setBackgroundResource(R.drawable.score_send_btn_overs);
			holder.attHistoryTypeTv.setText("已发送");
		}
		holder.statisBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				vHold = v;
				// Uses this row's record captured above, so the click sends that record's ID even
				// after the view is reused.
				sendStudentAttend(mSagr.getID());
			}
		});
		// Setting a listener makes the button clickable again, so restore this record's state.
		holder.statisBtn.setClickable(mSagr.getHS().equals("0"));
		return convertView;
	}
	
	/**
	 * 发送点名记录数据
	 * @param mSagrId->点名记录的ID
	 */
	public void sendStudentAttend(final String mSagrId){
		final StudentGetListRequestParam param =
				new StudentGetListRequestParam(mSagrId,0);
		RequestListener<ResponseBean>  listener =new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				// Success needs both an empty error message and STATUS "0" in the JSON body;
				// anything else, including JSON that fails to parse, sends message 1.
				if(returnMsg.equals("")){//成功进来
					String json = bean.json;
					try {
						JSONObject jObj = new JSONObject(json);
						String status = jObj.getString("STATUS");
						if(status.equals("0")){//接口交互没有错误
							// The record ID goes in obj so handler can find the row to update.
							handler.obtainMessage(2, mSagrId).sendToTarget();
						}else{//接口交互错误
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		mHttpFactory.getStudentAttendanceHelper().asyncSendStudentAttendanceRequestParam(mHttpFactory.getPool(),param, listener);
	}
	
	/** 
	 * 自定义的View类，用于对已获取的列表项View组件的引用
	 */
	static class ViewHolder{
		/*点名时间*/
		TextView attTimeTv;
		/*点名历史*/
		TextView attHistoryTv;
		/*点名历史类型*/
		TextView attHistoryTypeTv;
		/*右侧发送按钮*/
		Button statisBtn;
	}
	
	/**
	 * Applies send results to the rows on the thread that created this adapter.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					Toast.makeText(mContext, "发送点名记录失败", Toast.LENGTH_LONG).show();
					break;
				case 2:
					// Marks every record with the sent ID as sent; on redraw its row shows as sent
					// and its button can no longer be clicked.
					for(int i= 0; i < mAgrnPesList.size(); i++){
						String id = mAgrnPesList.get(i).getID();
						if(id.equals(msg.obj)){
							mAgrnPesList.get(i).setHS("1");
						}
					}
					StudentAttendanceHistoryStatisticalAdapter.this.notifyDataSetChanged();
					break;
			}
		}
		
	};
}
