/*
 * Shows a paged list of attendance notices for a student, loading ten at a time from the server
 * and appending them as the user scrolls to the bottom. Each request goes through
 * getTeacherPushData, whose listener reports the reply to the handler as message 0 (rows received)
 * or 1 (error or empty). Message 0 runs showData, which merges the page into the list the adapter
 * displays and keeps the last item's ID as the cursor for the next request. The state flag blocks
 * a new scroll-triggered request until the handler has seen the previous reply. A broadcast with
 * action "10010" resets the cursor and reloads from the start.
 */
package com.drarano.android.main.attendace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.widget.BufProgressDlg;
import com.drarano.xml.bean.SAGRTPesp;

import java.util.ArrayList;
import java.util.List;

/**学生端考勤消息列表
 */
public class StudentAttendanceNoticeActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener
		{
	private Context mContext;
	private Button backBtn;//返回
	private ListView listView;
	private List<SAGRTPesp> mSagrtPespList;//老师推送考勤数据列表
	/**
	 * Same list instance the adapter was built with, so changing it and calling
	 * notifyDataSetChanged is how rows update.
	 */
	private List<SAGRTPesp> mSagrtPespListAll;//累计的老师推送考勤数据列表
	private String returnMsg;
	private StudentAttendanceNoticeAdapter mSanAdapter;
	/**
	 * Compared against lastItem to tell when the last loaded row is on screen.
	 */
	private int mGetContentSize = 0;//得到的列表内容总条数
	/**
	 * Cursor sent as the mid of the next request; 0 means start over, and showData then replaces
	 * the list instead of appending.
	 */
	private int mMID = 0;//列表最后一条的ID
	private int mSize =10;//每次获取的条数
	private int lastItem = 0;    // 当前item

	/**
	 * 0 when idle and 1 while a scroll-triggered request is outstanding; the handler sets it back
	 * to 0 on either reply.
	 */
	private int state = 0; // 是否正在请求

	private HttpFactory mHttpFactory;//http请求总工厂
	private BufProgressDlg bufDlg = null;//加载框
	private String classId;
	
    private BroadcastReceiver broadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.student_attendance_notice);
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		classId = StaticData.getInstance().getClassid();

		backBtn = (Button)findViewById(R.id.attend_notice_head_back_btn);
		listView = (ListView)findViewById(R.id.student_attendance_notice_listview);
		
		backBtn.setOnClickListener(this);
		
		listView.setOnScrollListener(this);
		
		mSagrtPespListAll = new ArrayList<SAGRTPesp>();
		mSanAdapter = new StudentAttendanceNoticeAdapter(mContext,mSagrtPespListAll);
		listView.setAdapter(mSanAdapter);

		bufDlg =  BufProgressDlg.getDialog(this);
		bufDlg.setMessage(getString(R.string.loading));
		// The handler dismisses the dialog and sets it to null after the first reply, so later
		// page loads run without it.
		bufDlg.show();

		getTeacherPushData(mMID,mSize);
		
		registBroadcast();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; clearing the field keeps a repeated
		// call from unregistering it twice.
		if (broadcastReceiver !=null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver =null;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.attend_notice_head_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
 	
 	Handler handler = new Handler(){//提示
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			switch (msg.what) {
 			case 0:
 				// Cleared before showData so another page can be requested even if showData
 				// throws.
 				state = 0;
 				// A failure in showData, such as an ID that Integer.valueOf cannot parse, is
 				// dropped here, and the dialog is still dismissed.
 				try {
 					showData();
 				}catch (Exception e) {
 					 
 				}
 
 				if (bufDlg != null) {
 					bufDlg.dismiss();
 					bufDlg = null;
 				}
 				break;
 			case 1:
 				// An error or empty page leaves the list and cursor unchanged, so the next scroll
 				// to the bottom repeats the same request.
 				state = 0;
 				if (bufDlg != null) {
 					bufDlg.dismiss();
 					bufDlg = null;
 				}
 				Toast.makeText(mContext,
 						getString(R.string.no_data), Toast.LENGTH_SHORT)
 						.show();
 				break;
 			case 2:
 				Toast.makeText(mContext, "加载更多..", Toast.LENGTH_LONG).show();
 				break;
 			case 3:
 				Toast.makeText(mContext, "无添加数据..", Toast.LENGTH_LONG).show();
 				break;
 			case 4:
 				Toast.makeText(mContext, "无添加数据", Toast.LENGTH_LONG).show();
 				break;
 			default:
 				break;
 			}
 		}
 	};
	
 	@Override
 	public void onScrollStateChanged(AbsListView view, int scrollState) {

 		// Example: with 10 rows loaded, firstVisibleItem 3 and visibleItemCount 7 give lastItem
 		// 10, so the next scroll state change requests the page after the cursor.
 		if (lastItem == mGetContentSize
 				&& state == 0) {
 			state = 1;
 			getTeacherPushData(mMID,mSize);
 		}

 	}
 	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

 		// Only records the position; the request itself waits for onScrollStateChanged.
 		lastItem = firstVisibleItem + visibleItemCount;
	}
 	
 	/**此方法获取数据
 	 * @param mid     传入消息ID，为0即从头获取
 	 * @param size     每次获取记录的条数
 	 */
	public void getTeacherPushData(int mid,int size)
	{
		StudentGetListRequestParam param = new StudentGetListRequestParam(mid,size,0);//考勤数据
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(ResponseBean bean)
			{
				returnMsg = bean.errorMsg;
				// Success needs both an empty errorMsg and a non-empty resolved list; anything
				// else becomes message 1.
				boolean flag = false;//获得的数据是否正确返回
				if (returnMsg.equals("")) 
				{
					// Stored in a field so showData, run later from the handler, can read the
					// page.
					mSagrtPespList = bean.resolveToList(SAGRTPesp.class);
					if (mSagrtPespList != null && mSagrtPespList.size() > 0)
					{
						flag = true;
					}
				}

				if (flag) 
				{
					handler.sendEmptyMessage(0);
				} else
				{
					handler.sendEmptyMessage(1);
				}
			}
		};
		mHttpFactory.getStudentAttendanceHelper()
				.asyncParentsGetStudentAttendanceRequestParam(
						mHttpFactory.getPool(), param, listener);
	}
	
	/**从网络上获得数据呈现在界面中
	 */
	private void showData()
	{
		// Also taken after a broadcast reset, so a refresh replaces the old rows rather than
		// adding to them.
		if (mMID == 0)//第一次得到的数据
		{
			mSagrtPespListAll.clear();
			mSagrtPespListAll.addAll(mSagrtPespList);
			mGetContentSize = mSagrtPespListAll.size();
			mMID = Integer.valueOf(mSagrtPespListAll.get(mGetContentSize -1).getID());
		}else if (mSagrtPespList.size() < 10)//小于每页的显示条数
		{
			// A page with fewer than 10 rows is treated as the end of the data. For example, 10
			// rows plus a page of 4 gives 14 rows, the cursor becomes the ID of the 14th row, and
			// message 3 is sent.
			mSagrtPespListAll.addAll(mSagrtPespList);
			mGetContentSize = mSagrtPespListAll.size();
			mMID = Integer.valueOf(mSagrtPespListAll.get(mGetContentSize -1).getID());
			handler.sendEmptyMessage(3);
		}else//大于等于每页
		{
			// A full page of 10 or more rows is appended the same way and sends message 2.
			mSagrtPespListAll.addAll(mSagrtPespList);
			mGetContentSize = mSagrtPespListAll.size();
			mMID = Integer.valueOf(mSagrtPespListAll.get(mGetContentSize -1).getID());
			handler.sendEmptyMessage(2);
		}
		
		mSanAdapter.notifyDataSetChanged();
	}
	
			private void registBroadcast() {
			        broadcastReceiver = new AttendanceBroadcast();
			        IntentFilter intentFilter = new IntentFilter();
			        intentFilter.addAction("10010");
			        // Because of the permission argument, only broadcasts from senders holding
			        // EduSunApp.BROADCAST_PERMISSION are delivered.
			        registerReceiver(broadcastReceiver, intentFilter, EduSunApp.BROADCAST_PERMISSION, null);
			    }

			    private class AttendanceBroadcast extends BroadcastReceiver {

			        @Override
			        public void onReceive(Context context, Intent intent) {
			        	
			        	// Resetting the cursor makes showData clear the list when the reply
			        	// arrives.
			        	mMID = 0;
			    		getTeacherPushData(mMID,mSize);
			        	//发送数据变更广播
			    		Intent myIntent = new Intent();
			    		// Tells other receivers that the notice data changed, tagged with the same
			    		// "10010" type.
			    		myIntent.setAction("dataChange");
			    		myIntent.putExtra("msgType", "10010");
			    		StudentAttendanceNoticeActivity.this.sendBroadcast(myIntent);
			        }
			    }
}
