/*
 * Shows the homework list of the current class. The list is filled first from the local database
 * and then from the server through paged async requests, with pull-down refresh, load-more, a
 * course filter popup and homework signing. Each RequestListener callback updates homeWork and the
 * database, then posts a numbered message to handler. The handler rebuilds or refreshes
 * PHomeWorkAdapter and clears whichever of isRefresh, isLoadMore or isSelectCourse chose the
 * branch. Pushed homework IDs in tsHomeWorkId, from the launch intent or a broadcast, make the
 * next request fetch those IDs instead of a page.
 */
package com.drarano.android.main.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.conversation.PlayVideoActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.PullDownView.OnListViewIdleListener;
import com.drarano.android.publicmodule.PullDownView.OnPullDownListener;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.HomeWork;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.VoiceProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields are the shared state between UI events, request callbacks and handler, so
 * the flags must be cleared in the same handler case that consumes them.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HomeworkPActivity extends BaseActivity implements OnClickListener{
	private static final String TAG = HomeworkPActivity.class.getSimpleName();

	// 返回按钮
	private Button btn_return;
	// 课程按钮
	private Button btn_course;
	// 作业
	private ScrollOverListView listView;
	// 集合
	private List<HomeWork> homeWork = null;
	// 适配器
	private PHomeWorkAdapter adapter;
	// 转圈view
	private PullDownView pullDownView;
	// 点击课程时的框
	private PopupWindow popupWindow;
	// 课程框的控件，GridView
	private GridView gridView;
	/**
	 * 获取班级课程代理类
	 */
	private GetCourse getCourse;
	/**
	 * 推送作业ID
	 */
	private List<String> tsHomeWorkId = null;
	/**
	 * 广播
	 */
	private HomeWorkReciver msgReciver;

	/**
	 * 创建HttpFactory tools
	 */
	private HttpFactory mHttpFactory;

	/**
	 * 是否刷新
	 */
	private boolean isRefresh = false;

	/**
	 * 是否加载更多
	 */
	private boolean isLoadMore = false;

	/**
	 * 是否选择课程
	 */
	private boolean isSelectCourse = false;

	/**
	 * 返回信息
	 */
	private String returnMsg = "";

	// 课程，当前班级id
	private String current_ClassId = "";

	// 课程名称,课程号
	private String course = "全部";
	// courseid is sent as SUID. "-1" stands for the 全部 entry and "0" for the 作业 entry; other
	// values come from the CourseXmlFile lookup.
	private String courseid = "-1";

	// 签字作业的id
	private String hid = "";

	// 每页显示的作业的条数
	public static final int SIZE = 10;
	// 每页请求的条数
	public static final String page = "10";
	// 课程数组
	private String[] courseName = null;
	// 用于接收parent
	private View parent;
	// 纪录点击行数
	private int pos = 0;
	// 图片加载
	private ImageLoader imageLoaderd = null;
	// 声音播放、录制
	private VoiceProcess voice = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_p);
		// 获取当前班级的id
		current_ClassId = StaticData.getInstance().getClassid();
		tsHomeWorkId = new ArrayList<String>();
		// This replaces the list just created with the launch extra, which is null when no pushMsg
		// was passed; every later use checks for null before reading it.
		tsHomeWorkId = this.getIntent().getStringArrayListExtra("pushMsg");
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		homeWork = new ArrayList<HomeWork>();
		// 初始化课程数组
		courseName = new String[0];
		imageLoaderd = new ImageLoader(HomeworkPActivity.this,7);

		voice = new VoiceProcess(HomeworkPActivity.this);

		// GetCourse is given handler. When courses are already available they are sorted now;
		// otherwise courseName stays empty until handler case 3 runs sortCourse.
		getCourse = new GetCourse(HomeworkPActivity.this, handler);
		if (getCourse.hasCourse()) {
			sortCourse();
		} else {
			// 获取课程
			getCourse.Course();
		}
		// 广播
		register();
		// initView must run before loadData, because loadData and the handler cases use listView,
		// adapter and pullDownView.
		initView();
		// 加载数据
		loadData();
	}

	// Builds courseName as two fixed entries followed by the class courses. For example, courses
	// [A, B] give [全部, 作业, A, B], and no courses give an empty array, so the popup grid shows
	// nothing.
	private void sortCourse() {
		// 班级的课程
		String[] Name = getCourse.getCourse();
		courseName = null;
		if(Name.length == 0)
		{
			courseName = new String[0];
		}
		else
		{
			// 给课程默认值
			courseName = new String[Name.length + 2];
			for (int i = 0; i < courseName.length; i++) {
				if (i == 0) {
					courseName[i] = "全部";
				}
				if(i == 1)
				{
					courseName[i] = "作业";
				}
				if (i > 1) {
					courseName[i] = Name[i - 2];
				}
			}
		}
	}

	// 布局
	private void initView() {

		btn_return = (Button) findViewById(R.id.homework_p_btn_back);
		btn_return.setText(" " + getResources().getString(R.string.btn_back)
				+ " ");
		btn_course = (Button) findViewById(R.id.homework_p_btn_course);
		btn_return.setOnClickListener(this);
		btn_course.setOnClickListener(this);

		pullDownView = (PullDownView) findViewById(R.id.pulldownview_p);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		listView = pullDownView.getListView();
		adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
		listView.setAdapter(adapter);
		// Refresh stops any playing voice, then asks for the first page with MID "0". Load-more
		// sends the HID of the last loaded row as MID and does nothing while the list is empty.
		pullDownView.setOnPullDownListener(new OnPullDownListener() {
			public void onRefresh() {
				if(voice!=null && voice.isPlay())
				{
					voice.stopRecord(R.drawable.icon_play_select);
				}
				isRefresh = true;
				getHomeWork(courseid, "0");
			}
			public void onLoadMore() {
				if (homeWork.size() > 0) {
					// 正在加载更多
					String mid = homeWork.get(homeWork.size() - 1).getHID();
					isLoadMore = true;
					getHomeWork(courseid, mid);
				}
			}
		});
		pullDownView.setOnListViewIdleListener(new OnListViewIdleListener() {
			public void onIdle(int startIndex, int count) {

				// 当listView 停止滚动时,刷新列表
				try 
				{
					// Any exception from this redraw is ignored, so an idle event cannot end the
					// activity.
					adapter.notifyDataSetChanged();
				} 
				catch (Exception e) 
				{
				}
			}
		});

		View contentView = getLayoutInflater().inflate(R.layout.popwindow,
				null);
		gridView = (GridView) contentView.findViewById(R.id.popwindow_gridView);
		// The grid is built from courseName as it is now, which may still be empty; handler case 3
		// swaps in a new adapter once courses arrive.
		gridView.setAdapter(getAdapter());
		gridView.setOnItemClickListener(new ItemClickListener());
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 如果不加这句，点框界面的其他区域框不会消失
		popupWindow.setAnimationStyle(R.style.animation);

		parent = findViewById(R.id.layout_title);
	}

	// Maps the picked name to a course id. The CourseXmlFile lookup comes first, then the fixed
	// entries override it with "-1" for 全部 and "0" for 作业, and selectCourse applies the filter.
	private final class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>) parent
					.getItemAtPosition(position);
			course = item.get("name");
			courseid = new CourseXmlFile(HomeworkPActivity.this, StaticData.getInstance().getScID()).getCoures(course);
			if (course.equals("全部")) {
				courseid = "-1";
			}
			if (course.equals("作业")) {
				courseid = "0";
			}

			LogUtil.d(TAG, "科目" + course);
			LogUtil.d(TAG, "科目号" + courseid);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			selectCourse();
		}

	}

	// One map per course name under key "name"; ItemClickListener reads the same key back from the
	// clicked item.
	private ListAdapter getAdapter() {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < courseName.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", courseName[i]);
			data.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
				R.layout.popwindow_grid_item, new String[] { "name" },
				new int[] { R.id.popwindow_textView });
		return simpleAdapter;
	}

	public void openPopWindow() {
		popupWindow.showAsDropDown(parent);
	}

	// Filters the cached rows of the class by course name (HNM), except for "-1", which keeps them
	// all. A non-empty result is shown at once without a request; an empty one requests the first
	// page, leaving isSelectCourse set so the reply goes to handler case 5.
	private void selectCourse() {
		// 选择课程
		isSelectCourse = true;
		// 获取当前班级的数据库
		homeWork = DbUtil.getDatabase(HomeworkPActivity.this, "").getHomeWorks(current_ClassId);
		if (!"-1".equals(courseid)) {
			List<HomeWork> temp = new ArrayList<HomeWork>();
			for (int i = 0; i < homeWork.size(); i++) {
				HomeWork hm = homeWork.get(i);
				if (hm.getHNM().equals(course)) {
					temp.add(hm);
				}
			}
			homeWork = temp;
		}
		if (homeWork == null || homeWork.isEmpty()) {
			getHomeWork(courseid, "0");
		} else {
			adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			isSelectCourse = false;
		}
	}

	// 加载数据
	private void loadData() {
		// 获取数据库中的homeWork，并显示
		homeWork = DbUtil.getDatabase(this, "").getHomeWorks(current_ClassId);
		// 如果homeWork没有数据,则通过联网加载数据
		if (homeWork == null || homeWork.isEmpty()) {
			getHomeWork(courseid, "0");
		} else {
			adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (tsHomeWorkId != null && !tsHomeWorkId.isEmpty()) {
				getHomeWork(courseid, "0");
			} else {
				pullDownView.notifyDidDataLoad(false);
			}
		}

	}

	/**
	 * 向服务器请求数据
	 * @param courseName
	 * String 课程号
	 * @param mID
	 * String 作业的id号
	 */
	private void getHomeWork(String courseName, final String mID) {

		// With pending pushed IDs the request carries only HID, the comma list from tsSet, and
		// ignores course and page. Otherwise it sends SUID (course id), MID (paging anchor) and
		// IPG (page size).
		Map<String, String> param = new HashMap<String, String>();

		if (tsHomeWorkId != null && !tsHomeWorkId.isEmpty()) {
			param.put("HID", tsSet());
		} else {
			param.put("SUID", courseName);
			param.put("MID", mID);
			param.put("IPG", page);
		}
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(ResponseBean responseBean) {
				// over starts at 1 and drops to 0 only when a successful reply holds no rows. An
				// error reply keeps 1; the handler then shows returnMsg through toast() instead of
				// the no-data notices.
				int over = 1;
				returnMsg = responseBean.errorMsg;
				if (returnMsg.equals("")) {
					List<HomeWork> newHWlist = responseBean.resolveToList(HomeWork.class);
					if (newHWlist != null && !newHWlist.isEmpty()) {
						// Branches are tested in the same order as the handler dispatch below:
						// load-more, refresh, course select, then initial load.
						if (isLoadMore) {
							// 正在加载更多
							for (int i = 0; i < newHWlist.size(); i++) {
								newHWlist.get(i).setClid(current_ClassId);
								homeWork.add(newHWlist.get(i));
							}
						} else {
							// 刷新
							if (isRefresh) {
								// With more than SIZE pushed IDs, tsSet sent only the SIZE
								// highest, so the cache is replaced by this reply. With SIZE or
								// fewer, new rows are inserted at the top in reply order (rows r0,
								// r1 go to index 0 and 1 ahead of the old rows) and added to the
								// database.
								if (tsHomeWorkId != null
										&& !tsHomeWorkId.isEmpty()) {
									if (tsHomeWorkId.size() > SIZE) {
										homeWork = newHWlist;
										// 先删除数据库
										DbUtil.getDatabase(HomeworkPActivity.this, "").deleteHomework(current_ClassId);
										// 存于数据库
										for (int i = 0; i < newHWlist.size(); i++) {
											HomeWork hm = newHWlist.get(i);
											hm.setClid(current_ClassId);
											DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
										}
									} else {
										for (int i = 0; i < newHWlist.size(); i++) {
											HomeWork hm = newHWlist.get(i);
											homeWork.add(i, hm);
											hm.setClid(current_ClassId);
											DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
										}
									}
									// Clearing the IDs puts later requests back into paged mode;
									// sendMsg broadcasts that the data changed.
									tsHomeWorkId.clear();
									// 通知消息数据已变化
									sendMsg();
								} else {
									homeWork = newHWlist;
									// With all courses selected, the stored rows of the current
									// class are replaced with the rows of this reply only.
									boolean allCourses = "-1".equals(courseid);
									// 先删除数据库
									if (allCourses) {
										DbUtil.getDatabase(HomeworkPActivity.this, "").deleteHomework(current_ClassId);
									}
									// 存于数据库
									for (int i = 0; i < newHWlist.size(); i++) {
										// For a single course the rows are tagged with the class
										// but not stored, so the cache keeps the unfiltered set
										// that selectCourse filters.
										HomeWork hm = newHWlist.get(i);
										hm.setClid(current_ClassId);
										if (allCourses) {
											DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
										}
									}
								}
							} 
							else {
								// A course-select reply is only shown, never stored.
								if (isSelectCourse) {
									homeWork = newHWlist;
								} 
								else 
								{
									// Initial load with pushed IDs follows the same
									// replace-or-prepend rule as the refresh branch, but sends no
									// change broadcast.
									if (tsHomeWorkId != null && !tsHomeWorkId.isEmpty()) {
										if (tsHomeWorkId.size() > SIZE) {
											homeWork = newHWlist;
											// 先删除数据库
											DbUtil.getDatabase(HomeworkPActivity.this, "").deleteHomework(current_ClassId);
											// 存于数据库
											for (int i = 0; i < newHWlist.size(); i++) {
												HomeWork hm = newHWlist.get(i);
												hm.setClid(current_ClassId);
												DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
											}
										} else {
											for (int i = 0; i < newHWlist.size(); i++) {
												HomeWork hm = newHWlist.get(i);
												homeWork.add(i, hm);
												hm.setClid(current_ClassId);
												DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
											}
										}
										tsHomeWorkId.clear();
									} else {
										// A plain first load replaces the cached rows of the class
										// with this page.
										homeWork = newHWlist;
										// 先删除数据库
										DbUtil.getDatabase(HomeworkPActivity.this, "").deleteHomework(current_ClassId);
										// 存于数据库
										for (int i = 0; i < newHWlist.size(); i++) {
											HomeWork hm = newHWlist.get(i);
											hm.setClid(current_ClassId);
											DbUtil.getDatabase(HomeworkPActivity.this, "").addHomework(hm);
										}
									}
								}
							}

						}

					} else {
						over = 0;
					}
				}
				// Message codes sent here: 2 for load-more and 0 for initial load, both with over
				// in arg1; 1 for refresh; 5 for course select.
				if (isLoadMore) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = over;
					handler.sendMessage(msg);
				} else {
					if (isRefresh) {
						handler.sendEmptyMessage(1);
					} else {
						if (isSelectCourse) {
							handler.sendEmptyMessage(5);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.arg1 = over;
							handler.sendMessage(msg);
						}
					}
				}
			}

		};
		
		mHttpFactory.getHomeWorkHelper().asyncGetHomeWorkPList(mHttpFactory.getPool(), param, listener);

	}

	/**
	 * 把推送作业ID进行处理，按照降序排列 String.
	 */
	private String tsSet() {
		// Joins at most SIZE pushed IDs with commas. Only when there are more than SIZE is the
		// list sorted, highest numeric ID first, so the highest SIZE are kept. For example, IDs 1
		// to 12 give "12,11,10,9,8,7,6,5,4,3". With SIZE or fewer, the intent order is kept.
		String strId = "";
		// 按照ID降序排列
		if (tsHomeWorkId.size() > SIZE) {
			Comparator<String> comparator = new ComparatorTsId();
			Collections.sort(tsHomeWorkId, comparator);
		}
		for (int i = 0; i < tsHomeWorkId.size() && i < SIZE; i++) {
			if (i == 0) {
				strId += tsHomeWorkId.get(i);
			} else {
				strId += "," + tsHomeWorkId.get(i);
			}
		}
		return strId;
	}

	// Compares IDs as integers in reverse order. An ID that is not a number makes Integer.parseInt
	// throw NumberFormatException.
	class ComparatorTsId implements Comparator<String> {
		public int compare(String lhs, String rhs) {
			Integer classId1 = Integer.parseInt(lhs);
			Integer classId2 = Integer.parseInt(rhs);
			return (classId2.compareTo(classId1));
		}
	}

	// HandLer处理返回数据
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Row index stored by case 6 and read by case 4. A second sign tap before the first reply
		// arrives overwrites it.
		int position;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A new adapter is built because homeWork may now be a different list object from
				// the one the old adapter holds.
				adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);
				// toast() shows returnMsg and returns false on error, so the no-data notice
				// appears only after a successful empty reply.
				if (toast()) 
				{
					// 加载数据，判断是否无数据
					if (msg.arg1 == 0) 
					{
						Toast.makeText(HomeworkPActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidRefresh(false);
				isRefresh = false;
				if (toast()) 
				{
					// Resets the back button text, dropping the pushed-count suffix that
					// HomeWorkReciver added.
					btn_return.setText(" " + getResources().getString(R.string.btn_back) + " ");
					Toast.makeText(HomeworkPActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// A notify is enough here, because load-more appended to the same list object that
				// adapter holds.
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);
				isLoadMore = false;
				if (toast()) 
				{
					if(msg.arg1 == 0)
					{
						Toast.makeText(HomeworkPActivity.this, "没有更多",Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(HomeworkPActivity.this, "加载更多完成",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				// obj is a message string. A non-empty one is shown to the user; an empty one
				// means courses are ready, so courseName and the grid are rebuilt.
				String m = msg.obj.toString();
				if (!"".equals(m)) 
				{
					Toast.makeText(HomeworkPActivity.this, m, Toast.LENGTH_SHORT).show();
				}
				else
				{
					sortCourse();
					gridView.setAdapter(getAdapter());
				}
				break;
			case 4:
				// On success the row at position is marked "1" in memory and in the database by
				// hid. On failure, an empty returnMsg means the server answered but its HRT was
				// not "0", so a generic notice is shown.
				boolean isSure = (Boolean) msg.obj;
				if (isSure) 
				{
					homeWork.get(position).setHSIG("1");
					adapter.notifyDataSetChanged();
					DbUtil.getDatabase(HomeworkPActivity.this, "").updateHomeWork(hid);
					Toast.makeText(HomeworkPActivity.this, "签字成功", Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					if ("".equals(returnMsg)) 
					{
						Toast.makeText(HomeworkPActivity.this, "签字失败", Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						Toast.makeText(HomeworkPActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 5:
				adapter = new PHomeWorkAdapter(HomeworkPActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The result is unused; toast() only reports an error here.
				toast();
				isSelectCourse = false;
				break;
				/**
				 * 作业签字
				 */
			case 6:
				// Stores the row index and HID, then sends the sign request; its reply returns as
				// case 4.
				position = msg.arg1;
				hid = (String) msg.obj;
				sendConfirmInf(hid);
				break;
			}
		}

	};

	/*
	 * 提示框信息
	 */
	private boolean toast() {
		// Returns true only when returnMsg is empty; otherwise it shows returnMsg and returns
		// false.
		boolean flag = false;
		if (!returnMsg.equals("")) 
		{
			Toast.makeText(HomeworkPActivity.this, returnMsg,Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			flag = true;
		}
		return flag;
	}

	// Binds HomeWork rows to home_work_p_row views and reuses them through ViewHoler tags.
	// photoPath, voicePath and videoPath are overwritten by resolve for each row, so they describe
	// only the row being bound; the click handlers re-read HCN instead.
	public class PHomeWorkAdapter extends BaseAdapter {
		private Context mContext;
		private List<HomeWork> list;
		int courseColor = Color.BLACK;
		private ImageGridViewAdapter mTgvAdapter;
		private String[] photoPath = null;
		private String[] voicePath = null;
		private String videoPath = "";
		/**
		 * HID of the row whose voice was last tapped; "-1" until the first tap.
		 */
		private String Pos = "-1";
		public PHomeWorkAdapter(Context context, List<HomeWork> list) {
			this.mContext = context;
			this.list = list;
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
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoler holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.home_work_p_row, null);
				holder = new ViewHoler();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.homework_p_row_title); // 标题的
				holder.iv_course = (ImageView) convertView
						.findViewById(R.id.homework_p_row_course); // 课程
				holder.tv_content = (TextView) convertView.findViewById(R.id.homework_p_row_content);
				holder.tv_date = (TextView) convertView.findViewById(R.id.homework_p_row_date);
				holder.tv_review = (TextView) convertView.findViewById(R.id.homework_p_row_reviewnums);
				holder.btn_sign = (Button) convertView.findViewById(R.id.homework_p_row_btn_sign);
				holder.iv_voice = (ImageView) convertView.findViewById(R.id.homework_p_row_voice);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.homework_p_row_video);
				holder.gridView = (GridView) convertView.findViewById(R.id.homework_p_row_grid);
				holder.tv_sendObj = (TextView) convertView.findViewById(R.id.homework_p_row_sendobj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoler) convertView.getTag();
			}
			final HomeWork hm = list.get(position);

			/*
			 * 课程
			 */
			String course = hm.getHNM();
			// An empty HNM is shown as 作业, the same name the 作业 filter entry matches.
			if ("".equals(course)) {
				course = "作业";
			}
			holder.tv_title.setText(course);

			/*
			 * 日期
			 */
			holder.tv_date.setText(hm.getHTM().substring(5, 16));
			/*
			 * 评论数
			 */
			holder.tv_review.setText(hm.getHRP()); // 作业评论数
			
			/*
			 * 发作业人
			 */
			holder.tv_sendObj.setText("发作业人："+hm.getHTEM());
			
			/*
			 * 作业内容
			 */
			String contentJson = hm.getHCN();
			String content = resolve(contentJson);

			// Strips leading whitespace only. For example, "  hi" becomes "hi"; a string made only
			// of whitespace is left unchanged because the loop never breaks.
			for (int i = 0; i < content.length(); i++) {
				char ch = content.charAt(i);
				if (!Character.isWhitespace(ch)) { // 如果第i位不是空格
					content = content.substring(i, content.length()); // 获取字符串中的非空格字符串
					break;
				}
			}

			holder.tv_content.setText(ExpressionUtil
					.convertNormalStringToSpannableString(mContext, content));

			/*
			 * 签字状态
			 */
			if ("0".equals(hm.getHSIG())) {
				holder.btn_sign.setVisibility(View.VISIBLE);
				holder.btn_sign.setBackgroundResource(R.drawable.btn_sign);
			} else if ("1".equals(hm.getHSIG())) {
				holder.btn_sign.setVisibility(View.VISIBLE);
				holder.btn_sign.setBackgroundResource(R.drawable.btn_signed);
			} else {
				holder.btn_sign.setVisibility(View.GONE);
			}
			// The listener is set on every bind because rows are recycled. It posts message 6 only
			// when the row is not yet signed.
			holder.btn_sign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!list.get(position).getHSIG().equals("1")) {
						Message msg = handler.obtainMessage();
						msg.what = 6;
						msg.arg1 = position;
						msg.obj = hm.getHID();
						handler.sendMessage(msg);
					}
				}
			});
			
			/*
			 * 图片附件的
			 */
			if (photoPath != null && photoPath.length > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				if (photoPath.length == 1) {
					holder.gridView.setNumColumns(1);// 设置GridView的列数
				} else {
					holder.gridView.setNumColumns(3);
				}
				mTgvAdapter = new ImageGridViewAdapter(mContext, photoPath,imageLoaderd);
				holder.gridView.setAdapter(mTgvAdapter);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			/*
			 * 语音
			 */
			if (voicePath != null && voicePath.length > 0) {
				holder.iv_voice.setVisibility(View.VISIBLE);
				VoiceFileDown.downFile(voicePath);
			} else {
				holder.iv_voice.setVisibility(View.GONE);
			}
			// Only the row whose HID equals Pos shows the playing animation, and only while voice
			// plays; recycled rows are reset to the idle icon.
			if (hm.getHID().equals(Pos)) {
				if (voice.isPlay()) {
					holder.iv_voice
					.setBackgroundResource(R.drawable.icon_paly_sound);
					AnimationDrawable anim = (AnimationDrawable) holder.iv_voice
							.getBackground();
					anim.start();
					voice.setVoiceAnimation(anim);

				} else {
					holder.iv_voice
					.setBackgroundResource(R.drawable.icon_play_select);
				}
			} else {
				holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
			}
			final ViewHoler holer = holder;
			holder.iv_voice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If a voice is playing, this row's icon is reset first. Then Pos moves to
					// this row and the first voice path is played by its file name after the last
					// "/", for example "a/b/c" gives "c".
					if (voice != null && voice.isPlay()) {
						holer.iv_voice
						.setBackgroundResource(R.drawable.icon_play_select);
					}
					HomeWork hm = list.get(position);
					Pos = hm.getHID();
					String[] path = null;
					try {
						// This local String voice hides the VoiceProcess field only inside the try
						// block; the play call below uses the field again.
						String voice = new JSONObject(hm.getHCN()).getString("voicePath");
						if (!"".equals(voice)) {
							path = voice.split(",");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (path != null && path.length > 0) {
						String VoiceName = path[0].substring(
								path[0].lastIndexOf("/") + 1, path[0].length());

						voice.playPulbicModuleVoice(VoiceName, holer.iv_voice,
								R.drawable.icon_play_select,
								R.drawable.icon_paly_sound);

					}
				}
			});

			/*
			 * 视频
			 */

			if (!"".equals(videoPath)) {
				holder.iv_video.setVisibility(View.VISIBLE);
				holder.iv_video
				.setBackgroundResource(R.drawable.icon_pvideo_select);
			} else {
				holder.iv_video.setVisibility(View.INVISIBLE);
			}
			holder.iv_video.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeworkPActivity.this,
							PlayVideoActivity.class);
					HomeWork hm = list.get(position);

					try {
						// Only the first entry of the comma-separated videoPath is passed. A
						// missing key throws JSONException, which is printed, and no activity
						// starts.
						intent.putExtra("videoPath", new JSONObject(hm.getHCN()).getString("videoPath").split(",")[0]);
						intent.putExtra("flag", 3);
						intent.putExtra("name", hm.getHID());
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			/*
			 * 给整个行设置事件
			 */
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (voice != null) {
						voice.stopRecord(R.drawable.icon_play_select);
					}
					// pos records the row so onActivityResult can update it; request code 0
					// matches the case handled there.
					pos = position;
					Intent intent = new Intent(mContext,HomeWorkDetailPActivity.class);
					intent.putExtra("homeWork", hm);
					startActivityForResult(intent, 0);
				}
			});

			return convertView;
		}

		class ViewHoler {
			// 作业标题
			TextView tv_title;

			// 课程
			ImageView iv_course;

			// 内容
			TextView tv_content;

			// 日期
			TextView tv_date;

			// 评论数
			TextView tv_review;

			// 签字状态
			Button btn_sign;

			// 语音
			ImageView iv_voice;

			// 视频
			ImageView iv_video;
			// 图片
			GridView gridView;
			// 发作业人
			TextView tv_sendObj;
		}

		/*
		 * 解析作业内容
		 */
		private String resolve(String content) {
			// The fields are reset first so a row without attachments does not keep the previous
			// row's. Missing photoPath or voicePath keys throw and return ""; a missing text key
			// also returns "", but after the attachments have already been parsed.
			photoPath = null;
			voicePath = null;
			videoPath = "";
			String string = null;
			try {
				JSONObject object = new JSONObject(content);
				String photo = object.getString("photoPath");
				String voice = object.getString("voicePath");
				if (object.has("videoPath")) {
					videoPath = object.getString("videoPath");
				}
				if (!"".equals(photo)) {
					photoPath = photo.split(",");
				}
				if (!"".equals(voice)) {
					voicePath = voice.split(",");
				}

				string = object.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
				string = "";
			}
			return string;
		}

	}

	// 销毁
	@Override
	protected void onDestroy() {
		// Unregisters the receiver, clears the image cache and releases voice. voice is set to
		// null so the null checks elsewhere skip it afterwards.
		if (msgReciver != null) {
			unregisterReceiver(msgReciver);
		}
		if (imageLoaderd != null) 
		{
			imageLoaderd.clearCache();
			imageLoaderd = null;
		}
		//声音处理
		if(voice != null)
		{
			voice.releaseRecord();
			voice = null;
		}
		super.onDestroy();
	}

	// 设置监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homework_p_btn_back:
			finish();

			break;
		case R.id.homework_p_btn_course:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				openPopWindow();
			}
			break;

		}
	}

	// ==========================广播处理====================================
	private void register() {
		msgReciver = new HomeWorkReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("10003");
		registerReceiver(msgReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	class HomeWorkReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the pending IDs and shows their count on the back button. The next request
			// in any mode then fetches those IDs instead of a page.
			if ("10003".equals(intent.getAction())) {
				tsHomeWorkId = intent.getStringArrayListExtra("pushMsg");
				if (tsHomeWorkId != null && !tsHomeWorkId.isEmpty()) {
					btn_return.setText(getResources().getString(R.string.btn_back) + " ("+ tsHomeWorkId.size() + ")");
					btn_return.invalidate();
				}
			}
		}
	}

	/**
	 * 
	 * 通知消息数据已变化
	 */
	public void sendMsg() {
		// Broadcasts "dataChange" with msgType "10003" after pushed rows have been merged during a
		// refresh.
		sendBroadcast(new Intent("dataChange").putExtra("msgType", "10003"));
	}

	// 当activity进入到后台
	@Override
	protected void onPause() {
		// Stops voice playback whenever the activity leaves the foreground.
		super.onPause();

		if (voice != null) 
		{
			voice.stopPublicModuleVoice();
		}
	}

	/*
	 * 作业签字
	 */
	private void sendConfirmInf(String Hid) {
		// The reply becomes message 4: obj is true only when there is no errorMsg and the parsed
		// HRT equals "0".
		Map<String, String> param = new HashMap<String, String>();
		param.put("HID", Hid);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(ResponseBean responseBean) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				returnMsg = responseBean.errorMsg;
				if (returnMsg.equals("")) 
				{
					// 返回结果
					HomeWorkSure ms = responseBean.resolveToObject(HomeWorkSure.class);
					if ("0".equals(ms.getHRT()))
					{
						msg.obj = true;
					}
					else
					{
						msg.obj = false;
					}
				} 
				else 
				{
					msg.obj = false;
				}
				handler.sendMessage(msg);
			}

		};

		mHttpFactory.getHomeWorkHelper().asyncGetHomeWorkPSureList(mHttpFactory.getPool(), param, listener);

	}

	/*
	 * 作业签字
	 */
	public class HomeWorkSure {
		/**
		 * Filled by resolveToObject from the sign reply; only HRT is read, and both fields default
		 * to "".
		 */
		private String HRT = "";
		private String CID = "";

		public String getHRT() {
			return HRT;
		}

		public void setHRT(String hRT) {
			HRT = hRT;
		}

		public String getCID() {
			return CID;
		}

		public void setCID(String cID) {
			CID = cID;
		}
	}

	/*
	 * 从下级界面返回刷新一下数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies the detail screen's result to the row stored in pos: signed state when isSing is
		// true, and the discussion count from disscussnum. pos indexes homeWork as it stands now.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (data.getBooleanExtra("isSing", false)) {
						homeWork.get(pos).setHSIG("1");
					}
					String hRP = data.getStringExtra("disscussnum");
					homeWork.get(pos).setHRP(hRP);
					
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
