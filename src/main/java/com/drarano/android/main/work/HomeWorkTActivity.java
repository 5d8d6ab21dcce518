/*
 * Shows a teacher's homework list for one class, with pull-to-refresh, paging, a course filter in
 * a popup grid and a class picker in a sliding drawer. Rows come from the local database first;
 * when none are cached, or the launching intent marks the class as having new items, they are
 * fetched from the server. Every server reply is handled in getHomeWork's listener, which updates
 * the shared homeWork list and then posts a code to the handler; the handler swaps adapters and
 * stops the pull indicators. The flags isLoadMore, isRefresh and isSelectCourse, set before each
 * request, decide how a reply is merged and which handler case runs.
 */
package com.drarano.android.main.work;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.conversation.PlayVideoActivity;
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
import com.drarano.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师端家庭作业
 */
public class HomeWorkTActivity extends ListActivity implements OnClickListener {

	private static final String TAG = HomeWorkTActivity.class.getSimpleName();
	private Button btn_back;// 返回
	private Button btn_course;// 科目

	private PullDownView pullDownView;
	private ScrollOverListView listView;

	private PopupWindow popupWindow;
	private GridView gridView;
	private View parent;

	/**
	 * Rebuilt each time homeWork is reassigned, because the adapter keeps its own reference to the
	 * list it was given.
	 */
	private THomeWorkAdapter adapter;

	// 家庭作业列表
	private List<HomeWork> homeWork = null;
	private HttpFactory mHttpFactory;
	private GetCourse getCourse;
	/**
	 * Empty when the teacher has no class; loadData then only stops the loading indicator and
	 * fetches nothing.
	 */
	private String current_ClassId = "";
	private String current_ClassName = "";
	private String[] classId = null;
	private String[] className = null;
	private String[] courseName = null;
	/**
	 * Error text of the last server reply, where "" means success; toast() reads it on the handler
	 * side.
	 */
	private String returnMsg = "";
	private String course = "全部";
	/**
	 * Sent as SUID: "-1" for all courses, "0" for plain homework, otherwise an id looked up by
	 * course name.
	 */
	private String courseid = "-1";
	/**
	 * The flags below mark which request is in flight; the handler clears each one once its reply
	 * has been shown.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private boolean isSelectCourse = false;
	private boolean isLoadData = false;
	private LoadingDialog mLoadingDialog = null;
	private SlidingDrawer mDrawer;
	// 选择班级
	private ImageButton imbg;
	private ListView list;
	private SlidingDrawerSelectClass classAdapter;
	private ImageLoader imageLoaderd = null;
	/**
	 * Class id to HID, taken from the launch intent; an entry means that class has newer items, so
	 * loadData refetches it once and then removes the entry.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private VoiceProcess voice = null;
	/**
	 * Row index of the homework last opened in detail; onActivityResult writes the returned counts
	 * back to that row.
	 */
	private int pos;
	/**
	 * Page size, sent as IPG with every list request.
	 */
	public static final String page = "10";

	/**
	 * Receives server results and drawer clicks, so list and dialog updates all happen on the
	 * thread that owns this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 首次启动
				isLoadData = false;
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A first load may have replaced homeWork with a new list, so a fresh adapter is
				// attached instead of only notifying the old one.
				adapter = new THomeWorkAdapter(HomeWorkTActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);
				// toast() shows any server error and returns false; only a successful reply with
				// no rows (arg1 0) shows the no-data message.
				if (toast()) {
					if (msg.arg1 == 0) {
						Toast.makeText(HomeWorkTActivity.this, R.string.no_data, 0).show();
					}
				}
				break;
			case 1:// 下拉刷新
				adapter = new THomeWorkAdapter(HomeWorkTActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidRefresh(false);// 刷新完毕
				isRefresh = false;
				if (toast()) {
					Toast.makeText(HomeWorkTActivity.this, "刷新完成", 0).show();
				}
				break;
			case 2:// 加载更多
				// Load-more appends to the list the current adapter already holds, so a notify is
				// enough here.
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);// 加载完毕
				isLoadMore = false;
				if (toast()) {
					if(msg.arg1 == 0){
						Toast.makeText(HomeWorkTActivity.this, "没有更多", 0).show();
					}else {
						Toast.makeText(HomeWorkTActivity.this, "加载更多完成", 0).show();
					}
				}
				break;
			case 3:// 选择科目后加载
				// GetCourse也以3送来科目（obj为错误信息，""为成功），科目选择的3不带obj
				if (msg.obj != null) {
					if ("".equals(msg.obj)) {
						sortCourse();
						gridView.setAdapter(getAdapter());
					}
					break;
				}
				// Course-filter reply: homeWork was replaced, so the adapter is rebuilt; toast()
				// is called only to show a possible error.
				adapter = new THomeWorkAdapter(HomeWorkTActivity.this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				toast();
				isSelectCourse = false;
				break;
			// 显示加载框
			case 4:
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(HomeWorkTActivity.this,getResources().getString(R.string.loading));
				}
				mLoadingDialog.show();
				break;
			// arg1 is the picked row, used as an index into both classId and className; any
			// failure, such as a bad index, is ignored.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:// 班级选中后的操作
				try {
					if (voice != null) {
						voice.stopRecord(R.drawable.icon_play_select);
					}
					mDrawer.close();
					classAdapter.notifyDataSetChanged();
					current_ClassId = classId[msg.arg1];
					current_ClassName = className[msg.arg1];
					// Reloads for the new class while keeping the current course filter.
					loadData();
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
		setContentView(R.layout.activity_home_work_t);
		// When present, the first element of the "hid" list is used as the class-to-HID map;
		// otherwise map stays the empty map from its declaration.
		ArrayList<Parcelable> Hid = this.getIntent().getParcelableArrayListExtra("hid");
		if (Hid != null) {
			map = (Map<String, String>) Hid.get(0);
		}
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		homeWork = new ArrayList<HomeWork>();
		// Starts empty so the course grid can be built before any course names are known.
		courseName = new String[0];
		getCourse = new GetCourse(this, handler);
		imageLoaderd = new ImageLoader(this, 7);
		voice = new VoiceProcess(this);
		// When no courses are present, getCourse.Course() is called and courseName is still empty
		// when initUI builds the popup grid; handler case 3 refills it once they arrive.
		if (getCourse.hasCourse()) {
			sortCourse();
		} else {
			getCourse.Course();
		}
		// initUI must run before setClass and loadData, because both use the drawer, list and pull
		// views it looks up.
		initUI();
		setClass();
		loadData();
	}

	/**
	 * Puts "全部" and "作业" in front of the course names. Example: courses {语文, 数学} give 全部, 作业, 语文,
	 * 数学. With no courses the result is empty, without the two fixed entries.
	 */
	private void sortCourse() {
		String Name[] = getCourse.getCourse();
		courseName = null;
		if (Name.length == 0) {
			courseName = new String[0];
		} else {
			courseName = new String[Name.length + 2];
			for (int i = 0; i < courseName.length; i++) {
				if (i == 0) {
					courseName[i] = "全部";
				}
				if (i == 1) {
					courseName[i] = "作业";
				}
				if (i > 1) {
					courseName[i] = Name[i - 2];
				}
			}
		}
	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.homework_btn_back);
		btn_course = (Button) findViewById(R.id.homework_btn_course);
		btn_back.setOnClickListener(this);
		btn_course.setOnClickListener(this);
		// 列表
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		// The list inside the pull view; each adapter set later goes onto this view.
		listView = pullDownView.getListView();
		adapter = new THomeWorkAdapter(this, homeWork);
		listView.setAdapter(adapter);

		pullDownView.setOnPullDownListener(new OnPullDownListener() {
			@Override
			public void onRefresh() {
				if (voice != null && voice.isPlay()) {
					voice.stopRecord(R.drawable.icon_play_select);
				}
				isRefresh = true;
				// A refresh sends MID "0", the same as a first load, and the reply replaces the
				// list.
				getHomeWork(courseid, "0",current_ClassId);
			}

			@Override
			public void onLoadMore() {
				// Paging uses the HID of the last shown row as MID, so the list must be non-empty
				// when this runs.
				String mid = homeWork.get(homeWork.size() - 1).getHID();
				isLoadMore = true;
				getHomeWork(courseid, mid,current_ClassId);
			}
		});

		pullDownView.setOnListViewIdleListener(new OnListViewIdleListener() {
			@Override
			public void onIdle(int startIndex, int count) {
				try {
					// Rebinds visible rows once scrolling stops; any exception from the adapter is
					// ignored.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});

		// 下拉框
		View contentView = getLayoutInflater().inflate(R.layout.popwindow,null);
		gridView = (GridView) contentView.findViewById(R.id.popwindow_gridView);
		// Built from courseName as it is now; handler case 3 sets a new adapter once course names
		// arrive.
		gridView.setAdapter(getAdapter());
		gridView.setOnItemClickListener(new ItemClickListener());

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// On older Android versions a focusable PopupWindow needs a background drawable to close
		// on an outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		// Anchor under which the course popup drops down.
		parent = findViewById(R.id.layout_title);

		// --------------侧拉菜单----------------//
		InitSlidingDrawer();
		// --------------侧拉菜单----------------//
	}

	/**
	 * Each course name becomes a map under the key "name", bound to popwindow_textView;
	 * ItemClickListener reads the same key back.
	 */
	private ListAdapter getAdapter() {// 科目

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < courseName.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", courseName[i]);
			data.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(HomeWorkTActivity.this,data, R.layout.popwindow_grid_item,new String[] { "name" },new int[] { R.id.popwindow_textView });
		return simpleAdapter;
	}

	public void openPopWindow() {
		popupWindow.showAsDropDown(parent);
	}

	/**
	 * 初始化侧拉界面
	 */
	private void InitSlidingDrawer() {
		imbg = (ImageButton) findViewById(R.id.handle);
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		list = (ListView) findViewById(R.id.class_and_grade_list);
		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				// The handle image switches between two drawables as the drawer opens and closes.
				imbg.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
		});

		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imbg.setBackgroundResource(R.drawable.class_and_grade_pressed);
			}
		});

		mDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			// Scroll callbacks are registered but take no action.
			@Override
			public void onScrollEnded() {

			}

			@Override
			public void onScrollStarted() {

			}
		});
	}

	/**
	 * The first class becomes the current one. If the class array is empty, that step throws and
	 * the exception is only printed, so current_ClassId stays "".
	 */
	private void setClass() {
		classId = StaticData.getInstance().getTeacher_CLID();
		className = StaticData.getInstance().getTeacher_CLName();
		try {
			current_ClassId = classId[0];
			current_ClassName = className[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The class picker is shown only when there is more than one class; with a single class
		// the drawer is hidden.
		if (classId.length > 1) {
			classAdapter = new SlidingDrawerSelectClass(HomeWorkTActivity.this, handler, className);
			list.setAdapter(classAdapter);
		} else {
			mDrawer.setVisibility(View.GONE);
		}
	}

	// 判断是否从数据库读取数据
	private void loadData() {
		if (current_ClassId == null || current_ClassId.equals("")) {
			pullDownView.notifyDidDataLoad(false);
		} else {

			// 读取数据库
			try {
				// Cached rows for the class; if the read throws, homeWork keeps its previous
				// value.
				homeWork = DbUtil.getDatabase(HomeWorkTActivity.this, "").getHomeWorks(current_ClassId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 若数据库有数据则显示在界面上
			if (homeWork == null || homeWork.isEmpty()) {
				// 从服务端获取数据
				isLoadData = true;
				getHomeWork(courseid, "0",current_ClassId);
			} else {
				adapter = new THomeWorkAdapter(this, homeWork);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// 是否有新的数据
				if (map != null && !map.isEmpty()) {
					String Hid = map.get(current_ClassId);
					if (Hid != null) {
						getHomeWork(courseid, "0",current_ClassId);
						map.remove(current_ClassId);
					} else {
						// 直接显示
						pullDownView.notifyDidDataLoad(false);
					}
				} else {
					pullDownView.notifyDidDataLoad(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The course button toggles the popup; the back button closes the screen.
		switch (v.getId()) {
		case R.id.homework_btn_back:
			finish();
			break;
		case R.id.homework_btn_course:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				openPopWindow();
			}
			break;
		}
	}

	// 获取家庭作业
	/**
	 * @param courseName SUID，科目号，“-1”为全部，“0”为作业
	 * @param mID        MID,消息ID
	 * @param Clid       CLID,班级ID
	 */
	private void getHomeWork(String courseName,String mID,String Clid) {
		// Request parameters: SUID course id, MID paging anchor, IPG page size, CLID class id.
		Map<String, String> param = new HashMap<String, String>();
		param.put("SUID", courseName);
		param.put("MID", mID);
		param.put("IPG", page);
		param.put("CLID", Clid);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>(){

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				// arg1 sent to the handler: 1 when rows came back, 0 when the reply had none. It
				// stays 1 on an error, but toast() then returns false, so arg1 is not read.
				int over = 1;
				// Stored before branching because the handler reads it later through toast().
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					List<HomeWork> newHWlist = bean.resolveToList(HomeWork.class);
					if (newHWlist == null || newHWlist.isEmpty()) {
						over = 0;
					} else {
						// Paged rows are tagged with the class id and appended in place; they are
						// not written to the database.
						if (isLoadMore) {
							// 加载更多
							for (int i = 0; i < newHWlist.size(); i++) {
								newHWlist.get(i).setClid(current_ClassId);
								homeWork.add(newHWlist.get(i));
							}
						} else if (isSelectCourse) {
							// 选择科目
							homeWork = newHWlist;
						} else {
							// 下拉刷新或者第一次加载
							homeWork = newHWlist;
							// With all courses selected, refresh and first load replace the stored
							// rows of the current class with the rows of this reply only.
							boolean allCourses = "-1".equals(courseid);
							if (allCourses) {
								DbUtil.getDatabase(HomeWorkTActivity.this, "").deleteHomework(current_ClassId);
							}
							for (int i = 0; i < newHWlist.size(); i++) {
								HomeWork hm = newHWlist.get(i);
								hm.setClid(current_ClassId);
								if (allCourses) {
									DbUtil.getDatabase(HomeWorkTActivity.this, "").addHomework(hm);
								}
							}
						}
					}
				}
				// Checked in the same order as above, so load-more wins if several flags happen to
				// be set.
				if (isLoadMore) {
					// 加载更多
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = over;
					handler.sendMessage(msg);
				} else if (isRefresh) {
					// 下拉刷新
					handler.sendEmptyMessage(1);
				} else if (isSelectCourse) {
					// 选择科目
					handler.sendEmptyMessage(3);
				} else {
					//第一次加载
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = over;
					handler.sendMessage(msg);
				}
				
			}
			
		};
		
		// The listener only updates data and posts handler messages; it never touches views
		// itself.
		mHttpFactory.getHomeWorkHelper().asyncGetHomeWorkTList( mHttpFactory.getPool(), param, listener);
	}

	// 自定义适配器
	public class THomeWorkAdapter extends BaseAdapter {

		private Context mContext;
		private List<HomeWork> list;
		/**
		 * These three fields are filled by resolve() for the row being bound and are shared by
		 * every row, so they hold only during one getView call.
		 */
		private String[] photoPath = null;
		private String[] voicePath = null;
		private String videoPath = "";
		/**
		 * HID of the row whose voice icon was tapped last; "-1" means none.
		 */
		private String Pos = "-1";
		private ImageGridViewAdapter mTgvAdapter;
		/**
		 * Caches a row's child views and is stored as the row view's tag, so recycled rows skip
		 * findViewById.
		 */
		class ViewHoler{
			TextView tv_title;
			ImageView iv_course;
			TextView tv_content;
			TextView tv_date;
			TextView tv_sure;
			LinearLayout sure_layout;
			TextView tv_usure;
			TextView tv_review;
			ImageView iv_voice;
			ImageView iv_video;
			TextView tv_object;
			GridView gridView;
		}
		public THomeWorkAdapter(Context context, List<HomeWork> lists) {
			mContext = context;
			list = lists;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoler holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.home_work_row, null);
				holder = new ViewHoler();
				holder.tv_title = (TextView) convertView.findViewById(R.id.homework_row_title);// 标题
				holder.iv_course = (ImageView) convertView.findViewById(R.id.homework_row_course);
				holder.tv_content = (TextView) convertView.findViewById(R.id.homework_row_content);
				holder.tv_date = (TextView) convertView.findViewById(R.id.homework_row_date);
				holder.tv_sure = (TextView) convertView.findViewById(R.id.homework_row_surenum);
				holder.tv_usure = (TextView) convertView.findViewById(R.id.homework_row_usurenum);
				holder.tv_review = (TextView) convertView.findViewById(R.id.homework_row_reviewnum);
				holder.iv_voice = (ImageView) convertView.findViewById(R.id.homework_row_voice);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.homework_row_video);
				holder.gridView = (GridView) convertView.findViewById(R.id.homework_row_grid);
				holder.sure_layout = (LinearLayout) convertView.findViewById(R.id.homework_row_sure_layout);
				holder.tv_object = (TextView) convertView.findViewById(R.id.homework_row_object);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoler) convertView.getTag();
			}
			final HomeWork hm = list.get(position);
			final ViewHoler holer = holder;
			// An empty course name is shown as "作业".
			String course = hm.getHNM();
			if ("".equals(course)) {
				course = "作业";
			}
			holder.tv_title.setText(course);
			// For a timestamp shaped yyyy-MM-dd HH:mm:ss, characters 5 to 15 give MM-dd HH:mm; a
			// shorter string makes substring throw.
			holder.tv_date.setText(hm.getHTM().substring(5, 16));
			String contentJson = hm.getHCN();
			// Also sets photoPath, voicePath and videoPath for this row as a side effect.
			String content = resolve(contentJson);

			// Drops leading whitespace by cutting at the first non-whitespace character: "  hi"
			// becomes "hi". Text that is all whitespace is left as it is.
			for(int i=0;i<content.length();i++){
				//获取一个个字符
				char ch = content.charAt(i);
				
				if(!Character.isWhitespace(ch)){//判断是否为空白符
					content=content.substring(i, content.length());
					break;
				}
			}
			holder.tv_content.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, content));

			// 语音
			if (voicePath != null && voicePath.length > 0) {
				holder.iv_voice.setVisibility(View.VISIBLE);
				// Each bind of a row that has voice clips starts the download of its voice files.
				VoiceFileDown.downFile(voicePath);
			} else {
				holder.iv_voice.setVisibility(View.GONE);
			}

			// A recycled view can show any row, so the playing animation is restored only on the
			// row that was tapped last, and only while playback continues.
			if (hm.getHID().equals(Pos)) {
				if (voice.isPlay()) {
					holder.iv_voice.setBackgroundResource(R.drawable.icon_paly_sound);
					// 获取语音播放动画
					AnimationDrawable anim = (AnimationDrawable) holder.iv_voice.getBackground();
					// 启动动画
					anim.start();
					// 动画与语音双向控制
					voice.setVoiceAnimation(anim);
				} else {
					holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
				}
			} else {
				holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
			}
			holder.iv_voice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If something is playing, this row's icon is reset before the new clip
					// starts.
					if (voice != null && voice.isPlay()) {
						holer.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
					}
					HomeWork hm = list.get(position);
					Pos = hm.getHID();
					String[] path = null;
					try {
						// HCN is parsed again here because the adapter's voicePath field may
						// belong to whichever row was bound last. The local string named voice
						// exists only inside this try block, so the call below uses the activity's
						// VoiceProcess.
						String voice = new JSONObject(hm.getHCN()).getString("voicePath");

						if (!"".equals(voice)) {
							path = voice.split(",");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (path != null && path.length > 0) {
						// Only the first clip is played, named by the text after its last '/':
						// "a/b/c.amr" gives "c.amr".
						String VoiceName = path[0].substring(path[0].lastIndexOf("/") + 1, path[0].length());
						voice.playPulbicModuleVoice(VoiceName, holer.iv_voice, R.drawable.icon_play_select,R.drawable.icon_paly_sound);
					}
				}
			});

			// 视频
			if (!"".equals(videoPath)) {
				holder.iv_video.setVisibility(View.VISIBLE);
				holder.iv_video.setBackgroundResource(R.drawable.icon_pvideo_select);
			} else {
				// INVISIBLE rather than GONE, so the row keeps the icon's space.
				holder.iv_video.setVisibility(View.INVISIBLE);
			}
			holder.iv_video.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeWorkTActivity.this, PlayVideoActivity.class);
					HomeWork hm = list.get(position);
					try {
						// Only the first comma-separated video path is passed on, with the
						// homework HID as "name".
						intent.putExtra("videoPath",new JSONObject(hm.getHCN()).getString("videoPath").split(",")[0]);
						intent.putExtra("flag", 3);
						intent.putExtra("name", hm.getHID());
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			// 图片
			if (photoPath != null && photoPath.length > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				// A single photo gets one column; two or more get three.
				if (photoPath.length == 1) {
					holder.gridView.setNumColumns(1);
				} else {
					holder.gridView.setNumColumns(3);
				}
				mTgvAdapter = new ImageGridViewAdapter(mContext, photoPath,imageLoaderd);
				holder.gridView.setAdapter(mTgvAdapter);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}

			// 家长是否已读
			holder.sure_layout.setVisibility(View.VISIBLE);
			// When RP is "1" the confirmed and unconfirmed counts are hidden; otherwise they are
			// shown.
			if ("1".equals(hm.getRP())) {
				convertView.findViewById(R.id.homework_row_iv_sure).setVisibility(View.GONE);
				convertView.findViewById(R.id.homework_row_surenum).setVisibility(View.GONE);
				convertView.findViewById(R.id.homework_row_iv_usure).setVisibility(View.GONE);
				convertView.findViewById(R.id.homework_row_usurenum).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.homework_row_iv_sure).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.homework_row_surenum).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.homework_row_iv_usure).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.homework_row_usurenum).setVisibility(View.VISIBLE);
				String sure = hm.getHAC();
				// HAC is a comma-separated list and the count is its number of entries: "a,b,c"
				// gives 3, "" gives 0, and "a," gives 1 because split drops trailing empty parts.
				if ("".equals(sure)) {
					holder.tv_sure.setText("0");
				} else {
					String[] surenum = sure.split(",");
					holder.tv_sure.setText((String.valueOf(surenum.length)));
				}
				String usure = hm.getHUAC();
				if ("".equals(usure)) {
					holder.tv_usure.setText("0");
				} else {
					String[] usurenum = usure.split(",");
					holder.tv_usure.setText((String.valueOf(usurenum.length)));
				}

			}
			// The recipient text is built by the database helper from the confirmed and
			// unconfirmed lists of this class.
			holder.tv_object.setText("收作业人："+DbUtil.getDatabase(mContext, "").setObject(hm.getHAC(), hm.getHUAC(), current_ClassId));
			holder.tv_review.setText(hm.getHRP());
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (voice != null) {
						voice.stopRecord(R.drawable.icon_play_select);
					}
					// Stores the row index so the result from the detail screen (request code 0)
					// can be written back to it.
					pos = position;
					Intent intent = new Intent(mContext,HomeWorkDetailAcitivity.class);
					intent.putExtra("homeWork", hm);
					intent.putExtra("className", current_ClassName);
					startActivityForResult(intent, 0);
				}
			});

			return convertView;
		}

		/**
		 * Resets the three media fields first, so a row without media does not show the previous
		 * row's. videoPath is optional; if photoPath, voicePath or text is missing, the exception
		 * is printed and "" is returned.
		 */
		private String resolve(String content) {
			String text = "";
			photoPath = null;
			voicePath = null;
			videoPath = "";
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

				text = object.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return text;
		}

	}

	// 是否toast
	private boolean toast() {
		// Returns true only when the last reply had no error; otherwise the error text is shown.
		boolean over = false;
		if (!returnMsg.equals(""))
			Toast.makeText(HomeWorkTActivity.this, returnMsg, 0).show();
		else
			over = true;
		return over;
	}

	// 科目选择监听
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
			course = item.get("name");

			// The id is looked up by the course name; the two fixed entries are then forced to
			// "-1" and "0".
			courseid = (new CourseXmlFile(HomeWorkTActivity.this, StaticData.getInstance().getScID())).getCoures(course);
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

	// 选择科目后查询数据
	private void selectCourse() {
		// Filters the cached rows of the current class by course name unless "全部" is picked. If
		// none match, the server is asked and the reply is shown by handler case 3. If rows are
		// cached, they are shown at once and the flag is cleared here.
		isSelectCourse = true;
		// 从数据库取出数据
		homeWork = DbUtil.getDatabase(HomeWorkTActivity.this, "").getHomeWorks(current_ClassId);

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
			getHomeWork(courseid, "0",current_ClassId);
		} else {
			adapter = new THomeWorkAdapter(this, homeWork);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			isSelectCourse = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing voice clip when the screen goes to the background.
		if (voice != null) {
			voice.stopPublicModuleVoice();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the dialog, the image cache and the voice player, and nulls each of them.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		if (imageLoaderd != null) {
			imageLoaderd.clearCache();
			imageLoaderd = null;
		}
		if (voice != null) {
			voice.releaseRecord();
			voice = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Writes the discussion, confirmed and unconfirmed counts returned by the detail
			// screen into the row at pos, then rebinds the rows.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getExtras() == null) {
					} else {
						String hRP = data.getStringExtra("disscussnum");
						String hAC = data.getStringExtra("surenum");
						String hUAC = data.getStringExtra("unsurenum");
						homeWork.get(pos).setHRP(hRP);
						homeWork.get(pos).setHAC(hAC);
						homeWork.get(pos).setHUAC(hUAC);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
