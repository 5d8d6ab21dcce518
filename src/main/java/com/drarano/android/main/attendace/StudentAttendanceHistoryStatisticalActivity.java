/*
 * Shows one class's roll-call records as a paged list, and lets the user switch classes or open
 * the students of a record. onCreate reads the class's students from the local database and asks
 * for the first page. Each response is applied on the main thread and reported to handler by
 * message number, which builds or refreshes the adapter and clears the loading flag. Paging uses a
 * cursor: mMID holds the ID of the last loaded record and is sent with each request, and
 * onScrollStateChanged asks for more once the last row is visible. Choosing a class in the sliding
 * drawer resets the cursor and the rows, then loads again.
 */
package com.drarano.android.main.attendace;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.Progress;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.xml.bean.SAGRNPesp;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生点名记录统计(手机端)类
 * @ Class : StudentAttendanceHistoryStatisticalActivity
 * 
 *
 */
public class StudentAttendanceHistoryStatisticalActivity extends BaseActivity implements View.OnClickListener,
				AdapterView.OnItemClickListener,
				AbsListView.OnScrollListener{
	
	private Intent intent;
	//上下文
	private Context mContext;
	//返回按钮
	private Button backBtn;
	//列表
	private ListView listView;
	//主对象
	private HttpFactory mHttpFactory;
	/**
	 * Created only by initView, so it stays null until the first response reaches message 1; it
	 * wraps mAgrnPesListAll itself, so rows appended later appear after notifyDataSetChanged.
	 */
	private StudentAttendanceHistoryStatisticalAdapter mSahsAdapter;
	
	private Progress mProgress;//提示框
	
	private String returnMsg;
	//从服务器获取到的 点名记录集合
	private List<SAGRNPesp> mAgrnPesListAll;
	/**
	 * Last page parsed from the server; null when the response held no rows.
	 */
	private List<SAGRNPesp> mAgrnPesList;
	//条件筛选面板
	private SlidingDrawer mDrawer;
	//页数的ID标示
	private int mMID = 0;
	//每页请求的数据量
	private int mSize = 10;
	public List<UserInfo> mGetUserInfoList;
	/**
	 * Static so the next screen can read the students picked in onItemClick; onCreate resets it
	 * and onItemClick only appends to it.
	 */
	public static List<UserInfo> getUserInfoTemp;
	//可见的最后一项位置
	private int lastItem = 0;
	//已加载的数据量
	private int mGetContentSize = 0;
	//1 加载班级数据  2 加载更多
	private String mType = "1";
	//筛选面板条件
	private ImageButton imbg; 
	private ListView list;
	private UserInfo userInfo;
	//班级适配器
	private SlidingDrawerSelectClass classAdapter;
	private String[] classIds;
	private String[] classNames;
	//当前班级ID
	private String mClassId;
	
	/**
	 * Copied from StudentAttendanceTableActivity.mClassNumber when this screen is created.
	 */
	public static int mClassNumber;
	
	/**
	 * Load guard: 0 lets a scroll start a request and 1 means one is pending; handler messages 1
	 * to 4 set it back to 0. It is compared with SCROLL_STATE_IDLE, which is 0.
	 */
	private int state = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.student_attendance_history_statistical);
		
		mProgress = new Progress(this);
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		classIds = StaticData.getInstance().getTeacher_CLID();//班级id
		classNames = StaticData.getInstance().getTeacher_CLName();//班级name
		//主界面传递过来的班级ID
		mClassId = getIntent().getStringExtra("mClassId");

		mClassNumber = StudentAttendanceTableActivity.mClassNumber;
		mGetUserInfoList = new ArrayList<UserInfo>();
		getUserInfoTemp = new ArrayList<UserInfo>();
		
		mAgrnPesListAll = new ArrayList<SAGRNPesp>();
		mAgrnPesList = new ArrayList<SAGRNPesp>();
		
		backBtn = (Button) findViewById(R.id.attend_history_statistical_head_back_btn);
		backBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.student_attendance_history_statistical_listview);
		// Color 0 is fully transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// Reads the class roster from the local database; it may be null, which onItemClick and
		// the handler allow for.
		mGetUserInfoList = getUserInfoList(mClassId);
		
		mType = "1";
		if(mAgrnPesListAll.size() != 0){
			mAgrnPesListAll.clear();
		}
		// First request: mMID is 0 and mType is "1", so the progress dialog shows and the response
		// takes the first-page branch.
		getStudentNotSingnData(mClassId,mMID,mSize);
		
		InitSlidingDrawer();//条件筛选面板
	}
	
	private void initView(){
		// A new adapter is made each time message 1 arrives, and it displays mAgrnPesListAll
		// directly.
		mSahsAdapter = new StudentAttendanceHistoryStatisticalAdapter(mContext, mAgrnPesListAll);
		listView.setAdapter(mSahsAdapter);
	}
	
	//初始化面板筛选组件
	private void InitSlidingDrawer(){
		imbg = (ImageButton)findViewById(R.id.handle);
		mDrawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);
		list = (ListView)findViewById(R.id.class_and_grade_list);
		
		// Only user type "2" gets the class list. With no class IDs it warns and returns before
		// the drawer listeners are set, with one class the drawer is hidden, and with several the
		// list is filled and the current class marked.
		if("2".equals(StaticData.getInstance().getUserType())){
			classIds = StaticData.getInstance().getTeacher_CLID();//班级id
			classNames = StaticData.getInstance().getTeacher_CLName();//班级name
			if (classIds.length <= 0) {
				Toast.makeText(mContext, "该用户暂未添加点名班级!", Toast.LENGTH_LONG).show();
				return;
			}
			if(classIds.length > 1){
				classAdapter = new SlidingDrawerSelectClass(this, handler, classNames);
				setSelection();
				list.setAdapter(classAdapter);
			}else{
				mDrawer.setVisibility(View.GONE);
			}
		}
		//打开事件
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The handle image follows the drawer state; the close listener below sets the
				// other image.
				imbg.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
		});
		//关闭事件
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imbg.setBackgroundResource(R.drawable.class_and_grade_pressed);
			}
		});
		//拉动事件
		mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {  }
			@Override
			public void onScrollStarted() { }
		});
	}
	
	//===============加载->异步请求服务器端数据=================
	/**
	 * @param classId
	 * @param page
	 * @param size
	 * 异步请求服务器端数据集合->返回相应的集合
	 */
	public void getStudentNotSingnData(final String classId,final int page,final int size){
		// The page argument carries mMID, the ID of the last record loaded, or 0 for the first
		// page.
		StudentGetListRequestParam param =
			new StudentGetListRequestParam(classId,page,size);
		RequestListener<ResponseBean>  listener =new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				// Only a first load or a class-change load (mType "1") shows the progress dialog;
				// scroll loads run without it.
				if(mType.equals("1")){
					handler.sendEmptyMessage(0);
				}
				
			}
			
			@Override
			public void onComplete(final ResponseBean bean) {
				// The rows and the cursor change on the main thread, and only for the class still shown.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!classId.equals(mClassId)){
							return;
						}
						returnMsg = bean.errorMsg;
						// A non-empty error message skips parsing and sends message 1, which
						// redraws the rows already held and closes the dialog.
						if(returnMsg.equals("")){
							mAgrnPesList = bean.resolveToList(SAGRNPesp.class);//点名记录统计
							// A null page means no rows came back: message 4 only shows a toast
							// and clears the loading flag, whether or not rows are already shown.
							if(mAgrnPesList == null && (mAgrnPesListAll == null || mAgrnPesListAll.size() ==0)){
								handler.sendEmptyMessage(4);
							}else if(mAgrnPesList == null && mAgrnPesListAll.size() > 0){
								handler.sendEmptyMessage(4);//无加载更多
							}else if((mMID == 0)){//默认加载数据
						
								// First page after onCreate or a class change: message 1 builds
								// the adapter.
								mAgrnPesListAll.addAll(mAgrnPesList);
								//总条数
								mGetContentSize = mAgrnPesListAll.size();
								// Moves the cursor to the ID of the last row held, parsed as an
								// int; e.g. if the tenth row has ID 49, the next request sends 49.
								mMID = Integer.valueOf(mAgrnPesListAll.get(mGetContentSize - 1).getID());
								handler.sendEmptyMessage(1);//默认加载数据
							}else if((mAgrnPesList.size() < 10) && mAgrnPesListAll.size() <10){
						
								// Reached only when fewer than 10 rows were held before this page;
								// e.g. 6 held plus 3 new gives 9 rows and message 3. With 10 or
								// more held, any later page goes to message 2.
								mAgrnPesListAll.addAll(mAgrnPesList);
								//总条数
								mGetContentSize = mAgrnPesListAll.size();
								mMID = Integer.valueOf(mAgrnPesListAll.get(mGetContentSize - 1).getID());
								handler.sendEmptyMessage(3);//无加载更多
							}else{
								mAgrnPesListAll.addAll(mAgrnPesList);
								//总条数
								mGetContentSize = mAgrnPesListAll.size();
								mMID = Integer.valueOf(mAgrnPesListAll.get(mGetContentSize - 1).getID());
								handler.sendEmptyMessage(2);//加载更多
							}
						}else{
							handler.sendEmptyMessage(1);
						}
					}
				});
			}
		};
		// Sends the request on the shared pool; the listener above handles the reply.
		mHttpFactory.getStudentAttendanceHelper().asyncNotSingnStudentAttendanceRequestParam(mHttpFactory.getPool(),param, listener);
	}
	
	/*
	 * 单击操作
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//取消按钮
		case R.id.attend_history_statistical_head_back_btn:
			// Clears the shared row list and the roster before leaving; the back key below does
			// the same.
			mAgrnPesListAll.clear();
			if(mGetUserInfoList != null){
				mGetUserInfoList.clear();
			}
			
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
			mAgrnPesListAll.clear();
			if(mGetUserInfoList != null){
				mGetUserInfoList.clear();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//ListView滚动到底部时加载更多
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when the bottom row is visible and no load is pending; e.g. with 10
		// rows held, first visible 4 and 6 visible give lastItem 10. state becomes 1 at once, so
		// further scroll events don't repeat the request.
		if(lastItem == mGetContentSize && this.state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			mType = "2";
			this.state = 1;
			getStudentNotSingnData(mClassId, mMID, mSize);
		}
		
	}
	
	//ListView当屏幕中显示的表项变化时调用（第一个可见的表项的下标、可见表项的数量、表项的总数量 ）
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		
		// Count of rows up to the last visible one, compared with mGetContentSize when scrolling
		// stops.
		this.lastItem = firstVisibleItem + visibleItemCount;
	}
	
	//点击作为点击事件的ListView中的item时，触发该事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String userId;
		// UIDS is a comma-separated list of student IDs for this record; each is matched against
		// the roster, and every match is appended to getUserInfoTemp before the next screen opens.
		String [] stuId = mAgrnPesListAll.get(position).getUIDS().split(",");
		
		if(stuId != null && stuId.length != 0){
			for(int i = 0; i< stuId.length; i++){
				userId = stuId[i];
				for(int j = 0; mGetUserInfoList != null && j<mGetUserInfoList.size(); j++){
					//与点名学生UID相同
					if(mGetUserInfoList.get(j).getId().equals(userId)){
						userInfo = new UserInfo();
						userInfo = mGetUserInfoList.get(j);
						getUserInfoTemp.add(userInfo);
					}
				}
			}
			intent = new Intent(mContext,StudentAttendanceGetListActivity.class);
			// The students travel through the static getUserInfoTemp, not the intent; only the
			// type flag is passed.
			intent.putExtra("type", "1");
			startActivity(intent);
		}else{//如果没有学生ID 不进行页面跳转
			return;
		}
	}
	
	//查询学生信息
	public List<UserInfo> getUserInfoList(String classId){
		List<UserInfo> userInfoList = null;
		// Each class's students sit in their own table, sgcp_ followed by the class ID, in the
		// database opened for the current user.
		String tableName = "sgcp_"+ classId;
		userInfoList = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getUserInfos(3,tableName);
		if(userInfoList == null){
			Toast.makeText(mContext, "暂无班级学生信息", Toast.LENGTH_LONG).show();
		}
		
		return userInfoList;
	}
	
	/**
	 * 设置选择
	 */
	private void setSelection() {
		int position = 0;
		if (mClassId != null && !mClassId.equals("")) {
				if ((classIds == null) || classIds.length <= 0) {
					return;
				}
				// Finds the index of mClassId; e.g. classIds {A, B, C} with mClassId B gives 1.
				// Index 0 or no match leaves the adapter's selection unchanged.
				for (int i = 0; i < classIds.length; i++) {
					if (mClassId.equals(classIds[i])) {
						position = i;
						break;
					}
				}
		}
		// 选中当前班级
		if (position > 0) {
			classAdapter.setSelection(position);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// arg1 is the chosen index into classIds. Resetting mMID to 0 and clearing the rows
			// makes the next response take the first-page branch and rebuild the adapter, and
			// replies still pending for the old class are dropped by the class check in
			// onComplete.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:// 选择班级
				try {
					mDrawer.close();// 点击一项弹出窗让其收回
					classAdapter.notifyDataSetChanged();
					mClassId = classIds[msg.arg1];
					mMID = 0;
					mAgrnPesListAll.clear();
					if(mSahsAdapter != null){
						mSahsAdapter.notifyDataSetChanged();
					}
					if(mGetUserInfoList != null){
						mGetUserInfoList.clear();
					}
					mGetUserInfoList = getUserInfoList(mClassId);
					mType = "1";
					getStudentNotSingnData(mClassId, mMID, mSize);
				} catch (Exception e) {
				}
				break;
			case 0:
				mProgress.showProgresFalse(getResources().getString(R.string.request));
				break;
			// Follows a first page or a server error.
			case 1:
				state = 0;
				initView();
				if(mProgress != null){
					mProgress.dismiss();
				}
				break;
			case 2:
				state = 0;
				Toast.makeText(mContext, "加载更多..", Toast.LENGTH_LONG).show();
				// Messages 2 and 3 use the adapter built by an earlier message 1.
				mSahsAdapter.notifyDataSetChanged();
				if(mProgress != null){
					mProgress.dismiss();
				}
				break;
			case 3:
				state = 0;
				Toast.makeText(mContext, "无加载更多..", Toast.LENGTH_LONG).show();
				mSahsAdapter.notifyDataSetChanged();
				if(mProgress != null){
					mProgress.dismiss();
				}
				break;
			case 4:
				state = 0;
				Toast.makeText(mContext, "无加载更多", Toast.LENGTH_LONG).show();
				if(mProgress != null){
					mProgress.dismiss();
				}
				break;
			}
		}
	};
	
}
