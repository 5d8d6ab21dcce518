/*
 * Hosts the student attendance table as an embedded child activity inside this screen and handles
 * its header buttons. The child is started through the LocalActivityManager, and its decor view is
 * added to the bottom layout. The back button reads the child's static student ID list: with no
 * entries it closes at once, otherwise it asks for confirmation first. The history button opens
 * the history screen with the child's static class ID.
 */
package com.drarano.android.main.attendace;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarano.android.R;
import com.drarano.widget.ConfirmDialog;

import java.util.List;

public class StudentAttendanceStatisticalActivity extends ActivityGroup implements View.OnClickListener
{
	private Context mContext;
	private LinearLayout attend_statistical_bottom_ll;
	private Button backBtn;//返回
	private Button mSaglAttHistoryBtn;//历史
	private LocalActivityManager localActivityManager;

	private Intent intent;//跳转intent

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_attendance_statistical);

		mContext = this;
		initView();
		initViewPager();
	}

	/**
	 * 初始化组件
	 */
	private void initView(){

		backBtn = (Button)findViewById(R.id.attend_statistical_head_back_btn);
		mSaglAttHistoryBtn = (Button)findViewById(R.id.attend_getlist_head_right_gethistorylist_btn);
		attend_statistical_bottom_ll = (LinearLayout)findViewById(R.id.attend_statistical_bottom_ll);

		backBtn.setOnClickListener(this);
		mSaglAttHistoryBtn.setOnClickListener(this);
		localActivityManager = getLocalActivityManager();//用于在本界面中嵌入子Activity
	}


	/**
	 * 嵌入考勤表界面
	 */
	private void initViewPager(){

		Intent tableIntent = new Intent(StudentAttendanceStatisticalActivity.this,StudentAttendanceTableActivity.class);
		// Passes type "0" to the table activity as a string extra.
		tableIntent.putExtra("type", "0");
		// The child is started under the id "stu_attend", and only its decor view is placed in
		// this layout.
		View attendView = localActivityManager.startActivity("stu_attend", tableIntent).getDecorView();
		attend_statistical_bottom_ll.addView(attendView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.attend_statistical_head_back_btn:
			// Static state of StudentAttendanceTableActivity, so it holds whatever the embedded
			// table has put there.
			List<String> myStuIdList =StudentAttendanceTableActivity.mStuIdList ;
			if(myStuIdList.size() == 0){
				finish();
			}else{
				dialog();
			}
			break;
		case R.id.attend_getlist_head_right_gethistorylist_btn:
			intent = new Intent(mContext,StudentAttendanceHistoryStatisticalActivity.class);
			// Also read from the table activity's static field rather than from this activity's
			// intent.
			intent.putExtra("mClassId", StudentAttendanceTableActivity.mClassId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/***
	 * 确定是否愿意离开此界面
	 */
	private void dialog(){

		 // Confirming finishes this activity; no listener is set for the cancel button.
		 ConfirmDialog confirmDialog = new ConfirmDialog(StudentAttendanceStatisticalActivity.this);
	     confirmDialog.setTitle("提示").
	     setContent("确认退出点名吗？").
	     setConfirm_cancel("取消").
	     setConfirm_ok("确认").
	     setCancelables(false).
	     setCancelListener(null).
	     setOkListener(new ConfirmDialog.ConfirmOkListener() {
			
			@Override
			public void onConfirmOkClick() {
				finish();
			}
		});
	     confirmDialog.show();

	}
}
