/*
 * Shows the students of one attendance record and, when opened with type "0", lets the teacher
 * send that record to the server. onCreate reads the record id, type and class id from the
 * launching intent. It then takes the static user list of StudentAttendanceTableActivity (type
 * "0") or StudentAttendanceHistoryStatisticalActivity (any other type) and hands it to
 * StudentAttendanceGetListAdapter. Sending goes through StudentAttendanceHelper on the app-wide
 * HttpFactory pool; its callbacks post codes to handler, which drives the progress dialog, and on
 * success the class's history screen opens and this one finishes.
 */
package com.drarano.android.main.attendace;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.Progress;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.ImageLoader;
import com.drarano.xml.bean.SAGRPesp;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceGetListActivity extends ActivityGroup implements View.OnClickListener {

	private ListView lView;
	private StudentAttendanceGetListAdapter mGetListAdapter;
	/**
	 * Public and static; each onCreate replaces it with a fresh, empty SAGRPesp.
	 */
	public static SAGRPesp getSAGRPesp;
	private Button mSaglAttBtn;
	private Button mSaglBackBtn;
	private LinearLayout linear;
	private Context mContext;
	/**
	 * Id of the attendance record, passed into the request parameter when sending.
	 */
	private String mSagrId;
	/**
	 * After onCreate this refers to the same list object as the source activity's static field, so
	 * clear() here empties that list too.
	 */
	public static List<UserInfo> getUserInfoTemp;
	private List<String> mGetIdList;
	/**
	 * Comma-joined student ids built by getData; null when the id list is empty.
	 */
	private String mSelect_StuId;
	private String mClassId;
	/**
	 * "0" runs getData and keeps the send button; "1" hides the send button; any value other than
	 * "0" reads the list from the history screen.
	 */
	private String mType;
	private HttpFactory mHttpFactory;
	private Progress mProgress;
	private Intent intent;
	private String returnMsg;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_attendance_getlist);
		mContext = this;
		mProgress = new Progress(this);
		imageLoader = new ImageLoader(mContext, 6);
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		mSagrId = getIntent().getStringExtra("mSagrId");
		mType = getIntent().getStringExtra("type");
		mClassId= getIntent().getStringExtra("mClassId");
		getSAGRPesp = new SAGRPesp();
		mGetIdList = new ArrayList<String>();
		// Replaced right away in both branches below, so this empty list is only a placeholder.
		getUserInfoTemp = new ArrayList<UserInfo>();
		// A missing "type" extra makes this call throw NullPointerException.
		if (mType.equals("0")) {
			getUserInfoTemp = StudentAttendanceTableActivity.getUserInfoTemp;
			getData();
			initView(mType);
		} else {
			getUserInfoTemp = StudentAttendanceHistoryStatisticalActivity.getUserInfoTemp;
			initView(mType);
		}
	}

	private void initView(String type) {
		linear = (LinearLayout) findViewById(R.id.attend_getlist_bottom_ll);
		mSaglBackBtn = (Button) findViewById(R.id.attend_getlist_head_back_btn);
		mSaglAttBtn = (Button) findViewById(R.id.attend_getlist_head_right_send_btn);
		if(mType.equals("1")){
			mSaglAttBtn.setVisibility(View.GONE);
		}
		lView = (ListView) findViewById(R.id.attend_getlist_bottom_listview);
		mGetListAdapter = new StudentAttendanceGetListAdapter(mContext,
				getUserInfoTemp,imageLoader);
		lView.setAdapter(mGetListAdapter);
		mSaglBackBtn.setOnClickListener(this);
		mSaglAttBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attend_getlist_head_back_btn:
			//清空里面的所有没签到数据
			if(getUserInfoTemp!=null){
				getUserInfoTemp.clear();
			}
			finish();
			break;
		case R.id.attend_getlist_head_right_send_btn:
			//发送签到记录
			sendStudentAttend();
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Repeat count 0 limits this to the first key-down of a press, so held-key auto-repeats
		 // do not clear and finish again.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			 getUserInfoTemp.clear();
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}

	public void getData() {
		mGetIdList = StudentAttendanceTableActivity.mAllStuIdList;
		// An empty list leaves no ids to join, so the result is null rather than an empty string.
		if(mGetIdList.size()==0){
			//没有缺勤的学生
			mSelect_StuId=null;
		}else{
			// Joins in list order, e.g. ids ["a","b","c"] give "a,b,c"; the first id starts the
			// string so no leading comma appears.
			for (int i = 0; i<mGetIdList.size(); i++) {
				if (i == 0) {
					mSelect_StuId = mGetIdList.get(0);
				} else
					mSelect_StuId = mSelect_StuId + "," + mGetIdList.get(i);
			}
		}
	}

	
     /**
      * 发送本次签到记录到后台
      */
	public void sendStudentAttend() {
		// The request is built from the record id and 0 only.
		StudentGetListRequestParam param = new StudentGetListRequestParam(mSagrId ,0);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			public void onStart() {
				// The listener runs on the executor thread, so the dialog is shown by posting to
				// handler instead of touching views here.
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				// An empty errorMsg is treated as a transport success; any other value goes
				// straight to the failure message.
				if (returnMsg.equals("")) {
					String str = bean.json;
					try {
						JSONObject obj = new JSONObject(str);
						// Only STATUS "0" counts as saved; the history screen then opens with the
						// class id and this activity finishes.
						if (obj.getString("STATUS").equals("0")) {
							handler.sendEmptyMessage(2);
							intent = new Intent(mContext, StudentAttendanceHistoryStatisticalActivity.class);
							intent.putExtra("mClassId", mClassId);
							startActivity(intent);
							finish();
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable JSON or a missing STATUS key is reported the same way as a
						// server-side failure.
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}

			}

		};
		mHttpFactory.getStudentAttendanceHelper()
				.asyncSendStudentAttendanceRequestParam(
						mHttpFactory.getPool(), param, listener);

	}
	
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; code 0 shows
	 * the progress dialog, 2 closes it after success, and 1 closes it and shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mProgress.showProgress(getResources().getString(R.string.request));
				break;
			case 2:
				mProgress.dismiss();
				break;
			case 1:
				mProgress.dismiss();
				Toast.makeText(mContext, "发送点名记录失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the loader's cache and drops the reference before the activity is torn down.
		if (this.imageLoader != null) {
			this.imageLoader.clearCache();
			this.imageLoader = null;
		}
		super.onDestroy();
	}
}
