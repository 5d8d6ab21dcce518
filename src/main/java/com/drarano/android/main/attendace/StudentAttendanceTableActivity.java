/*
 * Drives a roll-call screen for one class: students are read from the signed-in user's local
 * database into shared ID lists, shown in a grid by StudentAttendanceTableAdapter, and marked as
 * arrived by tapping. Submitting collects every student not marked as arrived, joins their IDs
 * with commas and sends them with the class ID in a StudentGetListRequestParam. On a success
 * status the returned record ID is passed to StudentAttendanceGetListActivity. The adapter reads
 * the static mStuIdList while drawing, so getUserInfoList must fill the lists before the grid is
 * refreshed. Taps for each class survive class switches through selectUserMap.
 */
package com.drarano.android.main.attendace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.ImageLoader;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.SAGRPesp;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 学生点名列表 */
public class StudentAttendanceTableActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private Context mContext;
	
	private GridView gridView;
	
	private LinearLayout signAttendanceBtn;
	
	/**
	 * Overwritten in onCreate by the "type" intent extra and then only passed to the adapter.
	 */
	private String mType = "0";
	
	/**
	 * Class currently shown and sent with the record request; static, set in initView and by the
	 * drawer selection.
	 */
	public static String mClassId;
	
	private SlidingDrawer mDrawer;
	
	private ListView list;
	
	private ImageButton imbg; 
	
	/**
	 * Parallel to classNames: index i of both arrays refers to the same class, and the drawer's
	 * arg1 indexes this array.
	 */
	private String[] classIds;

	private String[] classNames;
	
	private SlidingDrawerSelectClass classAdapter;
	
	/** 已选中（已到校）的学生ID集合 */
	public static List<String> mStuIdList;
	
	/** 全班学生id集合 */
	public static List<String> mAllStuIdList;
	
	/** 未选中（未到校）的学生id集合 */
	public static List<String> mStuTempIdList;
	
	/** 未到校学生id, 以逗号分隔 */
	private String mSelect_StuId;
	
	public static int mClassNumber = 0;
	
	private HttpFactory mHttpFactory;
	
	/**
	 * Arrived student IDs per class ID, so switching to another class and back restores earlier
	 * taps; cleared and dropped in onDestroy.
	 */
	private Map<String, List<String>> selectUserMap = null;
	
	/** 班级学生集合 */
	public List<UserInfo> getAllUserInfoList;
	
	/** 未到校学生集合	 */
	public static List<UserInfo> getUserInfoTemp;

	private ImageLoader imageLoader;
	
 	private String mUserType;
 	
 	private String mUserId; //登录用户id
 	
 	/**
 	 * Reused on every tap only to reach the tapped item's select button; it keeps no per-item
 	 * state.
 	 */
 	ViewHolder holder;
 	
 	/** 最近点击的item视图 */
 	View vHold;
 	
 	private StudentAttendanceTableAdapter mTableAdapter;
 	
 	private TextView numText;
	
	/**
	 * Gives the UI feedback for makesureSign: cases 1 to 3 re-enable the submit button that
	 * makesureSign disabled and show a long toast; the 0 sent from the request's onStart matches
	 * no case and is ignored.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//全部到校
				signAttendanceBtn.setClickable(true);
				Toast.makeText(mContext, "\u51fa\u52e4100%", Toast.LENGTH_LONG).show();
				break;
			case 2:
				//记录生成失败
				signAttendanceBtn.setClickable(true);
				Toast.makeText(mContext, "\u8bb0\u5f55\u751f\u6210\u5931\u8d25", Toast.LENGTH_LONG).show();
				break;
			case 3:
				signAttendanceBtn.setClickable(true);
				Toast.makeText(mContext, "\u4e00\u4e2a\u5b66\u751f\u90fd\u6ca1\u5230", Toast.LENGTH_LONG).show();
				break;
				
			// Sent by the drawer adapter with the chosen row in arg1. The adapter holds
			// getAllUserInfoList, which getUserInfoList clears and refills in place, so a notify
			// afterwards is enough to redraw the new class.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:
				// Any exception thrown in this block is swallowed, so the switch fails silently.
				try {
					//获取班级数据 
					mDrawer.close();
					classAdapter.notifyDataSetChanged();
					mClassId = classIds[msg.arg1];
					getUserInfoList(mClassId);
					mTableAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_attendance_table);
		mContext = this;
		
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		holder = new ViewHolder();
		
		mType = this.getIntent().getStringExtra("type");
		mUserId = StaticData.getInstance().getUserID();
		mUserType = StaticData.getInstance().getUserType();
		// The collections are created before initView, which fills them through getUserInfoList.
		mStuIdList = new ArrayList<String>();
 		mAllStuIdList = new ArrayList<String>();
 		mStuTempIdList = new ArrayList<String>();
 		selectUserMap = new HashMap<String, List<String>>();
 		getUserInfoTemp = new ArrayList<UserInfo>();
 		getAllUserInfoList = new ArrayList<UserInfo>();
 		imageLoader = new ImageLoader(mContext,6);
 		initView();
	}
	
	/**
	 * InitSlidingDrawer must run first because the teacher branch uses list and mDrawer; numText
	 * and signAttendanceBtn are looked up before getUserInfoList, which writes to both.
	 */
	private void initView() {
		InitSlidingDrawer();
		
		 gridView = (GridView)findViewById(R.id.student_att_table_below_gridview);
		 gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 numText = (TextView)findViewById(R.id.signAttendanceBtnText);
		 signAttendanceBtn  = (LinearLayout)findViewById(R.id.signAttendanceBtn);
		 signAttendanceBtn.setOnClickListener(this);
		 
		 // 添加点名班级数据：老师只显示自己班级  只有老师设置才显示;学生,家长不显示
		 if (("2").equals(mUserType)) {
			classIds = StaticData.getInstance().getTeacher_CLID();
			classNames = StaticData.getInstance().getTeacher_CLName();
			// Returning here sets no adapter and no item listener, so the grid stays empty.
			if (classIds == null || classIds.length <= 0 ) {
				Toast.makeText(mContext, "\u8be5\u7528\u6237\u6682\u672a\u6dfb\u52a0\u70b9\u540d\u73ed\u7ea7!", Toast.LENGTH_LONG).show();
				return;
			}
			// The first class is the default; with two or more classes the drawer lists every
			// name, with exactly one it is hidden. For other user types mClassId is not set here,
			// so the static value already held, or null, decides what is loaded.
			mClassId = classIds[0];
			if (classIds.length > 1) {
				classAdapter = new SlidingDrawerSelectClass(this, handler,classNames);
				list.setAdapter(classAdapter);
			} else {
				mDrawer.setVisibility(View.GONE);
			}
		}
		
		 getUserInfoList(mClassId);
		 
		 mTableAdapter = new StudentAttendanceTableAdapter(mContext, getAllUserInfoList, mType, imageLoader);
		 gridView.setAdapter(mTableAdapter);
		 gridView.setOnItemClickListener(this);
		 // Shows total minus arrived, e.g. 30 students with 28 tapped gives 2; the same expression
		 // is recomputed after every change.
		 numText.setText("\u672a\u5230\u6821\u5b66\u751f"+"("+(mAllStuIdList.size()-mStuIdList.size())+")");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signAttendanceBtn:
			makesureSign();
			break;
		}
	}
	
	/** 确定考勤  学生是否存在 */
	public void makesureSign() {
		// The button stays unclickable until the handler or onComplete re-enables it, which blocks
		// a second submit while a request runs; with nobody marked arrived, message 3 is sent
		// instead of a request.
		signAttendanceBtn.setClickable(false);
		if (mStuIdList.size() == 0) {
			handler.sendEmptyMessage(3);
		} else {
			// If every student is marked arrived, mStuTempIdList is empty, nothing is sent and
			// message 1 is shown.
			initUserInfoTemp();
			if (mStuTempIdList.size() != 0) {
				// Joins the absent IDs with commas, e.g. ["11","15","20"] becomes "11,15,20"; the
				// first element starts the string, so there is no leading comma.
				for (int i = 0; i < mStuTempIdList.size(); i++) {
					if (i == 0) {
						mSelect_StuId = mStuTempIdList.get(0);
					} else {
						mSelect_StuId = mSelect_StuId + "," + mStuTempIdList.get(i);
					}
				}
				// 生成点名记录
				StudentGetListRequestParam param = new StudentGetListRequestParam(mClassId,mSelect_StuId);
				// onComplete re-enables the button itself. A non-empty errorMsg, a response that
				// does not parse, or a STATUS other than "0" all lead to message 2.
				RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

					@Override
					public void onStart() {
						handler.sendEmptyMessage(0);
	
					}
					
					@Override
					public void onComplete(ResponseBean bean) {
						signAttendanceBtn.setClickable(true);
						if (bean.errorMsg.equals("")) {
							
							String json = bean.json;
							SAGRPesp mSagr = bean.resolveToObject(SAGRPesp.class);
							if (mSagr != null && "0".equals(mSagr.getSTATUS())) {
								// This screen is not finished, so it stays beneath the record
								// screen.
								Intent intent = new Intent(mContext,
										StudentAttendanceGetListActivity.class);
								intent.putExtra("mSagrId", mSagr.getID());
								intent.putExtra("type", "0");
								intent.putExtra("mClassId", mClassId);
								startActivity(intent);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				};
				// The request runs asynchronously on the factory's pool, so makesureSign returns
				// at once.
				mHttpFactory.getStudentAttendanceHelper().asyncGenerateStudentAttendanceRequestParam(mHttpFactory.getPool(), param, listener);
	
			} else {
				mSelect_StuId = null;
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/** 初始化未到校学生数据 */
	public void initUserInfoTemp() {
		// Rebuilds both absent collections from scratch by walking mAllStuIdList in class order.
		// Each ID not in mStuIdList goes to mStuTempIdList, and every UserInfo with that ID is
		// appended to getUserInfoTemp.
		mStuTempIdList.clear();
		getUserInfoTemp.clear();
		if (getAllUserInfoList == null) {
			Toast.makeText(mContext, "\u6682\u65e0\u73ed\u7ea7\u5b66\u751f\u4fe1\u606f", Toast.LENGTH_LONG).show();
		}
		
		for (int i=0; i <mAllStuIdList.size() ;i++) {
			 // 未选中的学生ID放入缓存集合 
			if (!(mStuIdList.contains(mAllStuIdList.get(i)))) {
				mStuTempIdList.add(mAllStuIdList.get(i));
				for (int j = 0; j < getAllUserInfoList.size(); j++) {
					if (getAllUserInfoList.get(j).getId().equals(mAllStuIdList.get(i))) {
						UserInfo userInfo = getAllUserInfoList.get(j);
						getUserInfoTemp.add(userInfo);
					}
				}
			} 
		}
	}

	/** 初始化班级年级选项 */
    private void InitSlidingDrawer(){
    	// Swaps the handle background as the drawer opens and closes; the scroll callbacks do
    	// nothing.
    	imbg = (ImageButton)findViewById(R.id.handle);
    	 mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
    	 list=(ListView)findViewById(R.id.class_and_grade_list);
         mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
        	@Override
			public void onDrawerOpened() {
        		imbg.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
         });
         mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() { 
             public void onDrawerClosed() {
           	  imbg.setBackgroundResource(R.drawable.class_and_grade_pressed);
             } 
         }); 
         mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() { 
             public void onScrollEnded() { 
             } 
             public void onScrollStarted() { 
             } 
         }); 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated events from a held back key go straight to the superclass; when finish is
		// called here, the event is still passed on as well.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
			// 没有选中学生时直接退出, 否则先确认
			if (mStuIdList.size() == 0) {
				finish();
			} else {
				dialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void dialog() {
		// Built with cancelables off; only the confirm button finishes the activity, which
		// discards the taps that were not submitted.
		new ConfirmDialog(this)
				.setTitle("\u63d0\u793a")
				.setContent("\u786e\u8ba4\u9000\u51fa\u70b9\u540d\u5417\uff1f")
				.setConfirm_cancel("\u53d6\u6d88")
				.setConfirm_ok("\u786e\u8ba4")
				.setCancelables(false)
				.setCancelListener(null)
				.setOkListener(
						new ConfirmDialog.ConfirmOkListener() {
							@Override
							public void onConfirmOkClick() {
								finish();
							}
						}).show();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(position < getAllUserInfoList.size()) {
			String getItemStuId = getAllUserInfoList.get(position).getId();
			 vHold = view;
			 // The tapped item's button is restyled directly, so the change shows without
			 // redrawing the grid; getView derives the same state from mStuIdList on the next
			 // redraw.
			 holder.stuSelectBtn = (Button)view.findViewById(R.id.student_attendance_table_adapter_select_btn);
			if (mStuIdList != null && getItemStuId != null && !("").equals(getItemStuId)) {
				// A tap toggles the student: an arrived ID is removed and its button reset,
				// otherwise it is added and highlighted, and selectUserMap is updated in step.
				if (mStuIdList.contains(getItemStuId)) {
					mStuIdList.remove(getItemStuId);
					holder.stuSelectBtn.setBackgroundResource(R.drawable.unselected);
					numText.setText("\u672a\u5230\u6821\u5b66\u751f"+"("+(mAllStuIdList.size()-mStuIdList.size())+")");
					if (mClassId != null && !("").equals(mClassId) && selectUserMap != null) {
						selectUserMap.get(mClassId).remove(getItemStuId);
					}
				} else {
					mStuIdList.add(getItemStuId);
					holder.stuSelectBtn.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
					numText.setText("\u672a\u5230\u6821\u5b66\u751f"+"("+(mAllStuIdList.size()-mStuIdList.size())+")");
					if (mClassId != null && !("").equals(mClassId)&& selectUserMap != null) {
						List<String> selectIdList = selectUserMap.get(mClassId);
						// The class's list is created on its first tap and stored only when an ID
						// is added; duplicates are skipped.
						if (selectIdList == null) {
							selectIdList = new ArrayList<String>();
						}
						if (!(selectIdList.contains(getItemStuId))) {
							selectIdList.add(getItemStuId);
							selectUserMap.put(mClassId, selectIdList);
						}
					}
				}
			}
		}
	}
	
	/** 当显示班级学生数据选择已选中 */
	public void getUserInfoList(String classId) {
		 // A null or empty class ID leaves every list untouched.
		 if (classId == null || ("").equals(classId)) {
			return;
		}
		 // The collections are emptied in place rather than replaced, because the adapter holds
		 // getAllUserInfoList and reads mStuIdList statically.
		 mStuIdList.clear();
		 mStuTempIdList.clear();
		 mAllStuIdList.clear();
		 getAllUserInfoList.clear();
		 getUserInfoTemp.clear();
		//根据ID获取班级人员数据 进入该界面默认显示班级学生数据 需要判断缓存是否有选中数据
		String s = "sgcp_" + classId;
		List<UserInfo> userInfoList = DbUtil.getDatabase(mContext, mUserId
				).getUserInfos(3, s);
		if (userInfoList == null || userInfoList.size() == 0) {
			Toast.makeText(mContext, "\u6682\u65e0\u73ed\u7ea7\u5b66\u751f\u4fe1\u606f", Toast.LENGTH_LONG).show();
			numText.setText("\u672a\u5230\u6821\u5b66\u751f"+"("+(mAllStuIdList.size()-mStuIdList.size())+")");
		} else {
			// 先保存获取的班级人员数据
			try {
				// IDs are recorded in load order; an exception here is swallowed and leaves a
				// partial list.
				for (int i=0;i<userInfoList.size();i++) {
					mAllStuIdList.add(userInfoList.get(i).getId());
				}
			} catch (Exception e) {
			}

			//根据班级Id查询缓存是否存在已选中数据
			if (selectUserMap != null) {
				// Restores earlier taps for this class. It reads the field mClassId rather than
				// the parameter; in every call shown, the two are equal.
				List<String> selectIdList = selectUserMap.get(mClassId); 
				if (selectIdList != null && selectIdList.size() > 0) {
					mStuIdList.addAll(selectIdList);
				}
			}
			
			getAllUserInfoList.addAll(userInfoList);
			numText.setText("\u672a\u5230\u6821\u5b66\u751f"+"("+(mAllStuIdList.size()-mStuIdList.size())+")");
			signAttendanceBtn.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The static ID and UserInfo lists are not cleared here and keep their contents after the
		// activity is gone.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		if (selectUserMap != null) {
			selectUserMap.clear();
			selectUserMap = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Holds only the select button of the most recently tapped item.
	 */
	static class ViewHolder {
		Button stuSelectBtn;
	}
}
