package com.drarano.android.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.contact.MyPagerAdapter;
import com.drarano.android.friendlist.Trends_MainActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.main.attendace.StudentAttendanceNoticeActivity;
import com.drarano.android.main.attendace.StudentAttendanceStatisticalActivity;
import com.drarano.android.main.discuss.CommentListActivity;
import com.drarano.android.main.discuss.StudentDiscussActivity;
import com.drarano.android.main.food.WeekFoodActivity;
import com.drarano.android.main.grade.ScoreParentActivity;
import com.drarano.android.main.grade.ScoreTeacherActivity;
import com.drarano.android.main.notice.ClassNoticeParentActivity;
import com.drarano.android.main.notice.NewClassNoticeActivity;
import com.drarano.android.main.notice.NewSchooleNoticeActivity;
import com.drarano.android.main.notice.SchoolNoticeActivity;
import com.drarano.android.main.syllabus.SyllabusPageActivity;
import com.drarano.android.main.work.HomeworkPActivity;
import com.drarano.android.main.work.NewHomeworkActivity;
import com.drarano.data.ConstEduStudy;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页（MainActivity的"homepage"标签）：广告图片与功能格子，格子上显示推送未读数
 */
public class MainCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 格子位置对应的推送类型，与MainCenterAdapter.getKey一致 */
	private static final String[] KEYS = { "10003", "10007", "10005", "10008", "10006", "10004", "10010", "", "10014" };
	/** 家长端各格子打开的界面 */
	private static final Class<?>[] PARENT = { HomeworkPActivity.class, SyllabusPageActivity.class,
			ClassNoticeParentActivity.class, SchoolNoticeActivity.class, ScoreParentActivity.class,
			CommentListActivity.class, StudentAttendanceNoticeActivity.class,
			WeekFoodActivity.class, Trends_MainActivity.class };
	/** 教师端各格子打开的界面 */
	private static final Class<?>[] TEACHER = { NewHomeworkActivity.class, SyllabusPageActivity.class,
			NewClassNoticeActivity.class, SchoolNoticeActivity.class, ScoreTeacherActivity.class,
			StudentDiscussActivity.class, StudentAttendanceStatisticalActivity.class,
			WeekFoodActivity.class, Trends_MainActivity.class };
	private static final int[] PAGES = { R.drawable.icon_edu_page_01, R.drawable.icon_edu_page_02, R.drawable.icon_edu_page_03 };
	private static final String[] TIPS = { "家校互动，沟通无限", "关注孩子成长的每一天", "成长圈，分享精彩瞬间" };

	private ImageView[] dots;
	private TextView tipTitle;
	private MainCenterAdapter adapter;
	private boolean isTeacher;
	private MsgReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_center);
		initViewPager();
		// 首次登录时首页先于同步显示，用户类型同步后才有，此前按登录返回的角色判断（9为家长）
		String type = StaticData.getInstance().getUserType();
		isTeacher = type.length() > 0 ? "2".equals(type) : !"9".equals(StaticData.getInstance().getRole());
		adapter = new MainCenterAdapter(ConstEduStudy.EDU_SHEQU_IMG,
				isTeacher ? ConstEduStudy.EDU_TEASHEQU_TEXT : ConstEduStudy.EDU_PARSHEQU_TEXT, this);
		adapter.setData(getUnReadMsg());
		GridView gridView = (GridView) findViewById(R.id.main_center_gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		register();
	}

	private void initViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerImg);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		tipTitle = (TextView) findViewById(R.id.tip_title);
		List<View> views = new ArrayList<View>();
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(PAGES[i]);
			views.add(img);
			dots[i] = new ImageView(this);
			dots[i].setPadding(4, 0, 4, 0);
			viewGroup.addView(dots[i]);
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		selectPage(0);
	}

	private void selectPage(int position) {
		tipTitle.setText(TIPS[position]);
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.icon_edu_page_indicator_focused
					: R.drawable.icon_edu_page_indicator_unfocused);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, (isTeacher ? TEACHER : PARENT)[position]);
		// 发学校公告的老师（角色5）从学校公告格子进入发公告界面
		if (isTeacher && position == 3 && "5".equals(StaticData.getInstance().getRole())) {
			intent.setClass(this, NewSchooleNoticeActivity.class);
		}
		String key = KEYS[position];
		// 家长端与MainActivity的通知入口相同：带上推送编号打开界面，再通知该类推送已读
		boolean push = !isTeacher && key.length() > 0;
		if (push && !"10014".equals(key)) {
			intent.putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get(key));
		}
		startActivity(intent);
		if (push) {
			sendBroadcast("10014".equals(key) ? new Intent("space") : new Intent("dataChange").putExtra("msgType", key));
		}
	}

	private void refresh() {
		adapter.setData(getUnReadMsg());
		adapter.notifyDataSetChanged();
	}

	private Map<String, List<String>> getUnReadMsg() {
		Map<String, List<String>> pushMsg = new HashMap<String, List<String>>();
		String[] types = { "10003", "10004", "10005", "10006", "10007", "10008", "10009", "10010" };
		for (int i = 0; i < types.length; i++) {
			pushMsg.put(types[i], String2List(DataCache.getCache(this, types[i])));
		}
		List<String> num = new ArrayList<String>();
		num.add("");
		pushMsg.put("10014", num);
		return pushMsg;
	}

	private List<String> String2List(String str) {
		List<String> list = new ArrayList<String>();
		String[] s = str.split(",");
		for (int i = 0; i < s.length && i < 10; i++) {
			if (s[i].length() > 0) list.add(s[i]);
		}
		return list;
	}

	private void register() {
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sysMsg");
		filter.addAction("dataChange");
		filter.addAction("space");
		registerReceiver(msgReceiver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("sysMsg".equals(action)) {
				// Msg为"类型/编号"：转发给正在显示的对应模块界面
				String msg = intent.getStringExtra("Msg");
				if (msg != null && msg.indexOf("/") > 0) {
					String type = msg.substring(0, msg.indexOf("/"));
					sendBroadcast(new Intent(type).putStringArrayListExtra("pushMsg",
							(ArrayList<String>) String2List(DataCache.getCache(MainCenterActivity.this, type))));
				}
			} else if ("dataChange".equals(action)) {
				// 该类型的推送已读，清除缓存
				String type = intent.getStringExtra("msgType");
				if (type != null) {
					DataCache.putCache(MainCenterActivity.this, type, "");
				}
			}
			refresh();
		}
	}
}
