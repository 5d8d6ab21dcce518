/*
 * Shows the signed-in user's classes as an expandable list of members read from the local
 * database, with a pinned bar that mirrors the expanded class header while scrolling, and a
 * pull-to-refresh that resyncs classes and contacts from the XMPP roster. Launch flag 1 puts the
 * activity in forward mode: it keeps the forward type and content from the launching intent, send
 * shows a confirm dialog, and the chosen user or group is returned as the activity result.
 * initView fills ClassId, ClassName, list_class and groupState, which line up by class index.
 * updateUi rebuilds them in place after a sync or a CLASSCHANGE broadcast. A refresh runs
 * updateData on a background thread, then updateUi and the adapter notifications on the UI thread.
 */
package com.drarano.android.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.contact.StuParentExListView.OnRefreshListener;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.LoginHelper;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.TBServiceImpl;
import com.drarano.servicesImpl.UserInfoImpl;
import com.drarano.servicesImpl.XmppMsgDeal;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageLoader;
import com.drarano.util.ListUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.RosterHelper;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StringUtil;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.ClassMemberInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;

@SuppressLint("NewApi")
public class ContactActivity extends BaseActivity {
	private static final String TAG = ContactActivity.class.getSimpleName();
	/**
	 * Static fields are shared by every instance of this activity and outlive it; onCreate resets
	 * groupState to null and overwrites flag from the launching intent.
	 */
	public static boolean isChanged = false;
	/**
	 * One entry per class in ClassName order: 1 means the group should be expanded by invalidata,
	 * 0 means leave it; initView and updateUi set it to {1,0,0,...}.
	 */
	public static int[] groupState = null;
	private ImageLoader imageload = null;
	/**
	 * 0 is normal browsing and 1 is forward mode; the group-row click handler reads it to decide
	 * whether to start the group list for a result.
	 */
	public static int flag = 0;// 转发标志
	private RelativeLayout group_row_button, search_button;
	private StuParentExListView class_list;
	private TextView tv_class_name, tv_class_online;
	private ImageView iv_top;

	private List<String> ClassName;// 班级名
	private List<String> ClassId;// 班级ID
	/**
	 * Index i holds the members of the class whose id is ClassId.get(i); the same list object is
	 * passed to the adapter and refilled in place, never replaced.
	 */
	private List<ArrayList<UserInfo>> list_class = null;// class_name
														// 下的用户List集合

	private StuParentExListAdapter adapter_class = null;

	private LinearLayout topBar;// ExpandableListView的顶部栏
	private RelativeLayout contact_rl_title;
	/**
	 * Pinned copy of the expanded group's header, laid over the list; onScroll shifts its top
	 * margin so the next group header can push it up.
	 */
	public RelativeLayout ll_top;// 真正显示的顶部栏

	// 重新定义标志状态
	private static int CHAT_FORWAR_TAG = 1;
	/**
	 * Group position currently expanded, or -1 when none; it drives the three-way click logic and
	 * the pinned bar text.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Height of a group row, measured in onScroll the first time a group row sits at the top;
	 * while it is 0 the pinned-bar logic is skipped.
	 */
	private int indicatorGroupHeight;
	private boolean isExpanding = false;
	// 转发时所需数据
	private String forwardContent;// 转发内容路径
	private int forwardType;// 转发内容类型
	private String forwardName;// 转发接收者名字
	private ConfirmDialog mConfirmDialog;

	private ClassReceiver classChangeReciver;
	/** 同步成功之后的刷新时间 */
	private String asyTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实现没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parentlist);

		list_class = new ArrayList<ArrayList<UserInfo>>();

		imageload = new ImageLoader(this, 6);

		groupState = null;

		// A missing extra counts as 0; any value other than 0 or 1 leaves forwardType at its
		// default of 0 and forwardContent null.
		flag = getIntent().getIntExtra("flag", 0);

		switch (flag) {
		case 0:
			forwardContent = null;
			forwardType = -1;
			break;
		case 1:
			// Forward type -1 matches none of the branches in send, so the dialog then shows only
			// the title.
			forwardType = getIntent().getIntExtra("type", -1);
			forwardContent = getIntent().getStringExtra("content");
			break;
		}

		initView();
		// Registers the CLASSCHANGE receiver; onDestroy unregisters it, so the two must stay
		// paired or unregisterReceiver throws.
		register();

	}

	protected void onResume() {
		// The search button hides itself before opening SearchActivity, so it is shown again each
		// time this activity returns to the foreground.
		search_button.setVisibility(View.VISIBLE);
		super.onResume();
	};

	protected void onDestroy() {
		LogUtil.d(TAG, "ContactActivity>>>destroy");
		// Unregisters the receiver added in register(); this would throw if register() had not
		// run.
		unregisterReceiver(classChangeReciver);
		if (imageload != null) {
			imageload.clearCache();
			imageload = null;
		}
		super.onDestroy();
	};

	/**
	 * @param requestCode
	 *            返回标志
	 * @param resultCode
	 *            结果标志
	 * @param data
	 *            Intent传递过来的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or data-less result is ignored, so backing out of the group list leaves this
		// activity open.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;

		// Relays the group chosen in GroupListShowActivity to this activity's own caller as a
		// group forward (infotype 1) and finishes, so the user lands back in the screen that
		// started the forward.
		if (requestCode == CHAT_FORWAR_TAG) {
			// 转发后点击发送，返回转发页面。并返回转发目标对象
			Intent intent = new Intent();
			// 转发给群
			intent.putExtra("infotype", 1);
			intent.putExtra("forwardContent",
					data.getStringExtra("forwardContent"));
			intent.putExtra("forwardType", data.getIntExtra("forwardType", -1));
			intent.putExtra("groupInfo", data.getSerializableExtra("groupInfo"));
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}

	}

	private void initView() {
		contact_rl_title = (RelativeLayout) findViewById(R.id.contact_rl_title);
		contact_rl_title.setVisibility(View.GONE);
		findViewById(R.id.contact_btn_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						finish();
					}
				});

		// The title bar with its back button is shown only in forward mode.
		if (flag == 1) {
			contact_rl_title.setVisibility(View.VISIBLE);
		}

		class_list = (StuParentExListView) findViewById(R.id.parentlist);

		class_list.setGroupIndicator(null);

		topBar = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_contact, null).findViewById(R.id.top_bar);
		// The group-entry row is a header view, so flat list position 0 is that header rather than
		// a class group.
		class_list.addHeaderView(topBar);
		// 设置ListView的滑动状态模式
		if (Build.VERSION.SDK_INT >= 9) {// 仅在2.3及以上版本调用
			class_list.setOverScrollMode(View.OVER_SCROLL_NEVER);// 滑动状态为松开后不上下滑动
		}

		group_row_button = (RelativeLayout) topBar
				.findViewById(R.id.group_row_button);// 群组
		group_row_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactActivity.this,
						GroupListShowActivity.class);

				// In forward mode the group list gets the forward data and is started for a
				// result, so its reply comes back through onActivityResult with CHAT_FORWAR_TAG.
				if (ContactActivity.flag == 1) {
					// 通过flag标志判断进入需要回退参数的界面
					intent.putExtra("flag", 1);
					intent.putExtra("type", forwardType);
					intent.putExtra("name", forwardName);
					intent.putExtra("content", forwardContent);

					ContactActivity.this.startActivityForResult(intent,
							CHAT_FORWAR_TAG);
				} else {
					ContactActivity.this.startActivity(intent);
				}
			}
		});

		search_button = (RelativeLayout) findViewById(R.id.contact_search_button);
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden while SearchActivity is shown; onResume makes it visible again.
				search_button.setVisibility(View.GONE);
				Intent intent = new Intent(ContactActivity.this,
						SearchActivity.class);
				ContactActivity.this.startActivity(intent);
			}
		});

		ll_top = (RelativeLayout) findViewById(R.id.ll_class_top);
		ll_top.setVisibility(View.GONE);
		tv_class_name = (TextView) findViewById(R.id.parentlist_row_name);
		iv_top = (ImageView) findViewById(R.id.parentlist_row_image);
		tv_class_online = (TextView) findViewById(R.id.parentlist_row_num);

		// 移除没有成员的班级
		List<ClassInfo> classInfos = DbUtil.getDatabase(EduSunApp.context, "")
				.getClassInfoList();
		// Deletes every class whose member query returns an empty list, so classes without members
		// are gone before the class list is read below.
		for (ClassInfo classInfo : classInfos) {
			List<ClassMemberInfo> classMemberInfos = DbUtil.getDatabase(
					EduSunApp.context, "").getMemberInfosByClassId(
					classInfo.getId());
			if (classMemberInfos.size() == 0) {
				// 清空掉当前的班级，以及班级相关数据，从新获取
				DbUtil.getDatabase(EduSunApp.context, "").removeClassInfo(
						classInfo.getId());
			}
		}

		ClassName = new ArrayList<String>();
		ClassId = new ArrayList<String>();

		List<ClassInfo> classList = new ArrayList<ClassInfo>();// 班级集合
		classList = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getClassInfoList();

		// With no classes the list gets an adapter over empty lists and the method returns, so
		// none of the refresh, group or scroll listeners below are attached.
		if(classList.isEmpty() == true || classList.size() == 0){
			LogUtil.d(TAG, "班级为空");
			class_list
			.setAdapter(new StuParentExListAdapter(this,
					ClassName, list_class, imageload));
			return ;
		}
		
		for (int i = 0; i < classList.size(); i++) {
			ClassInfo ci = new ClassInfo();
			ci = classList.get(i);
			ClassId.add(ci.getId());
			ComparatorClass cm = new ComparatorClass();
			// Sorting after each add leaves ClassId in String.compareTo order once the loop ends,
			// for example "10" before "9"; every per-class list is built in this order.
			Collections.sort(ClassId, cm);
		}

		if (ClassId != null && ClassId.size() > 0) {
			for (int i = 0; i < ClassId.size(); i++) {
				ClassInfo info = new ClassInfo();
				info = DbUtil.getDatabase(this,
						StaticData.getInstance().getUserID()).getClassInfo(
						ClassId.get(i));
				// A class id with no stored record adds no name.
				if (info != null) {
					ClassName.add(info.getName());// 查看班级族群信息
				}
			}
		}

		// For three classes this gives {1,0,0}: only the first group is marked for expansion by
		// invalidata.
		groupState = new int[ClassName.size()];
		for (int i = 0; i < ClassName.size(); i++) {
			if (i == 0) {
				groupState[i] = 1;
			} else {
				groupState[i] = 0;
			}
		}

		list_class.clear();
		// getClassUserInfo reads ClassId, so it must run after ClassId is filled and sorted.
		list_class.addAll(getClassUserInfo());

		adapter_class = new StuParentExListAdapter(this, ClassName, list_class,
				imageload);
		class_list.setAdapter(adapter_class);
		class_list.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				AsyncTask<Void, Boolean, Boolean> task = new AsyncTask<Void, Boolean, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// Runs the network sync off the UI thread; any exception lands in the
							// catch below, which clears the shared cache and reports failure.
							boolean isSuccess = updateData();
							if (!isSuccess) {// 同步失败
								// publishProgress hands the result to onProgressUpdate on the UI
								// thread; the 500 ms pause leaves the success or fail state on
								// screen before onPostExecute completes the refresh.
								publishProgress(false);// 更新进度后
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return false;
							} else {// 同步成功
								publishProgress(true);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
							e.printStackTrace();
							publishProgress(false);// 更新进度后
							try {
								Thread.sleep(500);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							return false;
						}

						// On success this second pause means about one second passes between the
						// sync finishing and onRefreshComplete.
						try {
							Thread.sleep(500);// 0.5秒后完成数据完成
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return true;
					}

					@Override
					protected void onProgressUpdate(Boolean... progresses) {
						if (progresses[0]) {
							// Runs on the UI thread: it reloads classes and members from the
							// database that updateData just wrote, before the adapter is notified.
							updateUi();
							// 更新Ui
							if (class_list != null && adapter_class != null) {
								class_list.onRefreshSuccess();
								adapter_class.notifyDataSetChanged();
							}
						} else {
							if (class_list != null && adapter_class != null) {
								class_list.onRefreshFail();
								adapter_class.notifyDataSetChanged();
							}
						}
					}

					@Override
					protected void onPostExecute(Boolean resault) {
						// Both outcomes end the same way; the success or failure distinction was
						// already shown in onProgressUpdate.
						if (resault) {// 成功
							if (class_list != null && adapter_class != null) {
								class_list.onRefreshComplete();
								adapter_class.notifyDataSetChanged();
							}
						} else {// 失败
							if (class_list != null && adapter_class != null) {
								class_list.onRefreshComplete();
								adapter_class.notifyDataSetChanged();
							}
						}

					}
				};

				task.execute();// 执行数据同步
			}
		});

		class_list.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Also fires when the click handler or invalidata calls expandGroup, so the pinned
				// bar shows the class name and member count, for example "25" for a 25-member
				// class.
				the_group_expand_position = groupPosition;

				ll_top.setVisibility(View.VISIBLE);
				isExpanding = true;

				if (the_group_expand_position != -1) {
					tv_class_name.setText(ClassName
							.get(the_group_expand_position));
					tv_class_online.setText(""
							+ list_class.get(the_group_expand_position).size());
				}
				iv_top.setImageResource(R.drawable.row_arrow_exp);

			}
		});

		class_list.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				// The bar is hidden only if an expanded group was tracked; the position always
				// returns to -1, including when the click handler collapses one group before
				// expanding another.
				if (isExpanding) {
					ll_top.setVisibility(View.GONE);
				}
				the_group_expand_position = -1;
				isExpanding = false;
			}
		});

		// ... 以下为点击时间监听器...
		ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView mExpandableListView,
					View v, int groupPosition, long id) {

				// 到状态1：展开某班级信息
				if (the_group_expand_position == -1) {
					class_list.expandGroup(groupPosition);
					class_list.setSelectedGroup(groupPosition);
					the_group_expand_position = groupPosition;

					ll_top.setVisibility(View.VISIBLE);
					isExpanding = true;
				}

				// 到状态2：收缩当前展开的班级
				else if (the_group_expand_position == groupPosition) {
					ll_top.setVisibility(View.GONE);

					// 直接收缩
					class_list.collapseGroup(groupPosition);
					the_group_expand_position = -1;

					isExpanding = false;

				}
				// 到状态3：换展另一个班级组
				else {
					class_list
							.collapseGroup(the_group_expand_position); // 收缩前一个展开的班级
					class_list.expandGroup(groupPosition); // 展开当前点击班级
					class_list.setSelectedGroup(groupPosition);
					the_group_expand_position = groupPosition;

				}
				// Returning true consumes the click, so the list's default expand/collapse does
				// not also run and undo these calls.
				return true;
			}
		};
		class_list.setOnGroupClickListener(mOnGroupClickListener);

		// 每次滚动操作的过程中都要调用的方法（都要回调）
		class_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Flat position of the row at the top-left corner, or -1 when no row is there.
				int npos = view.pointToPosition(0, 0);
				if (npos != -1) {
					// 判断显示第一行是组节点还是子节点，以及所属的组
					long pos = class_list.getExpandableListPosition(npos);
					final int childPos = ExpandableListView
							.getPackedPositionChild(pos);
					final int groupPos = ExpandableListView
							.getPackedPositionGroup(pos);

					if (childPos == AdapterView.INVALID_POSITION) { // 第一行是组节点
						// getChildAt takes an index among visible views, hence subtracting the
						// first visible position from the flat position.
						View groupView = class_list.getChildAt(npos
								- class_list.getFirstVisiblePosition());

						// 取得组节点的高度
						indicatorGroupHeight = groupView.getHeight();

					}
					if (indicatorGroupHeight == 0)
						return;

					if (isExpanding) {// 当展开时，判断滚动（拖动或滑动）页面操作及显示问题

						if (the_group_expand_position != -1) { // 展开中时，当前滚动显示条目（组节点）的名称设置，
							try {
								if (ClassName != null
										&& ClassName.size() > the_group_expand_position) {
									tv_class_name.setText(ClassName
											.get(the_group_expand_position));
									tv_class_online
											.setText(""
													+ list_class.get(
															the_group_expand_position)
															.size());
								}
							} catch (Exception e) {
							}
						}
						// 第一行不属于展开的组时隐藏顶部栏
						if (the_group_expand_position != groupPos) {
							ll_top.setVisibility(View.GONE);
						} else
							ll_top.setVisibility(View.VISIBLE);
						iv_top.setImageResource(R.drawable.row_arrow_exp);
					}

				}

				// 利用 indicatorGroupHeight 实现两个相邻组节点的衔接效果
				if (the_group_expand_position != -1) {
					int showHeight = getShowHeight();
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ll_top
							.getLayoutParams();
					// Pulls the bar up by the overlap: with a 60 px header and the next group's
					// top at 40 px, showHeight is 40 and topMargin becomes -20, so the incoming
					// header looks like it pushes the pinned one away.
					layoutParams.topMargin = -(indicatorGroupHeight - showHeight);

				}
			}

		});

		ll_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the pinned bar collapses the expanded group; the collapse listener then
				// sets the position back to -1.
				if (isExpanding) {
					ll_top.setVisibility(View.GONE);
					class_list.collapseGroup(the_group_expand_position);
					isExpanding = false;

				}
			}
		});

	}

	/**
	 * 计算顶部栏可显示的高度，下一个组节点顶上来时随之缩小
	 */
	private int getShowHeight() {

		int nEndPos;
		int temp;
		boolean noSameGroup;

		int showHeight = indicatorGroupHeight;
		// Finds the row just under the pinned bar's bottom edge, at y = indicatorGroupHeight.
		nEndPos = class_list.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = class_list.getExpandableListPosition(nEndPos);
			final int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// If that row belongs to a different group than the expanded one, the bar may show
			// only down to that row's top.
			noSameGroup = groupPos != the_group_expand_position ? true : false;
			if (noSameGroup) {

				View viewNext = class_list.getChildAt(nEndPos
						- class_list.getFirstVisiblePosition());
				temp = viewNext.getTop();
				// The row's top in list coordinates becomes the visible height, so it shrinks
				// toward 0 as the next header scrolls up.
				showHeight = temp;
			}

		}

		// When no row is found, or the row is in the same group, the full header height is
		// returned and the margin in onScroll becomes 0.
		return showHeight;

	}

	/**
	 * 转发信息
	 * 
	 * @param infotype
	 * @param groupInfo
	 * @param userInfo
	 */
	public void send(final int infotype, final GroupInfo groupInfo,
			final UserInfo userInfo) {
		try {
			mConfirmDialog = new ConfirmDialog(this);
			// For user type 3 the title is the first entry's name in the child info list when that
			// name is non-empty; if the list is empty the user's own name is used; an empty first
			// name keeps whatever forwardName held before.
			if (userInfo != null) {
				if (userInfo.getUserType() == 3) {
					if (ListUtils.isEmpty(userInfo.getChInfoList())) {
						this.forwardName = userInfo.getName();
					} else {
						if (!StringUtil.isEmpty(userInfo.getChInfoList().get(0)
								.getChName())) {
							this.forwardName = userInfo.getChInfoList().get(0)
									.getChName();
						}
					}
				} else {
					this.forwardName = userInfo.getName();
				}
			}
			mConfirmDialog.setTitle(forwardName);
			// Type 0 shows the text itself; types 1 and 6 pass the file path to the dialog with
			// that type; type 4 shows only the file name.
			if (forwardType == 0) {
				mConfirmDialog.setContent(forwardContent);
			} else if (forwardType == 1) {
				if (!StringUtil.isEmpty(forwardContent)
						&& FileUtils.checkFilePathExists(forwardContent)) {
					mConfirmDialog.setForwardType(1);
					mConfirmDialog.setConfirm_path(forwardContent);
				} else {
					// When the file is missing the content is cleared, so OK shows the failure
					// toast; forwardContent stays null for any later call to send.
					forwardContent = null;
				}
			} else if (forwardType == 4) {
				if (!StringUtil.isEmpty(forwardContent)
						&& FileUtils.checkFilePathExists(forwardContent)) {
					mConfirmDialog.setContent(FileUtils
							.getFileName(forwardContent));
				} else {
					forwardContent = null;
				}
			} else if (forwardType == 6) {
				if (!StringUtil.isEmpty(forwardContent)
						&& FileUtils.checkFilePathExists(forwardContent)) {
					mConfirmDialog.setForwardType(6);
					mConfirmDialog.setConfirm_path(forwardContent);
				} else {
					forwardContent = null;
				}
			}
			mConfirmDialog.setConfirm_cancel("取消");
			mConfirmDialog.setConfirm_ok("确定");
			mConfirmDialog.setCancelables(true);
			mConfirmDialog.setCancelListener(null);
			mConfirmDialog
					.setOkListener(new ConfirmDialog.ConfirmOkListener() {
						@Override
						public void onConfirmOkClick() {

							// Empty content only dismisses the dialog; the activity stays open.
							if (StringUtil.isEmpty(forwardContent)) {
								Toast.makeText(ContactActivity.this, "转发失败",
										Toast.LENGTH_SHORT).show();
								mConfirmDialog.dismiss();
							} else {
								Intent intent = new Intent();
								intent.putExtra("infotype", infotype);
								intent.putExtra("forwardContent",
										forwardContent);
								intent.putExtra("forwardType", forwardType);
								// 转发给个人
								if (infotype == 2) {
									intent.putExtra("userInfo", userInfo);
								}
								// 转发给群
								if (infotype == 1) {
									intent.putExtra("groupInfo", groupInfo);
								}

								ContactActivity.this.setResult(RESULT_OK,
										intent);

								ContactActivity.this.finish();
							}
						}
					});

			mConfirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新页面
	 */
	private void invalidata() {
		// 更新Ui
		if (class_list != null && adapter_class != null) {
			// Reloads the members of each class into the same list the adapter holds, then
			// re-expands every group whose groupState entry is 1.
			list_class.clear();
			list_class.addAll(getClassUserInfo());
			adapter_class.notifyDataSetChanged();
		}

		if (class_list != null && groupState != null) {
			for (int i = 0; i < groupState.length; i++) {
				if (groupState[i] == 1)
					class_list.expandGroup(i);
			}
		}
	}

	/**
	 * 获得用戶信息
	 * 
	 * @param onLine
	 *            在线的用户id
	 * @return
	 */
	private List<UserInfo> getUserInfo(int usertype, String[] onLine) {
		List<UserInfo> infos = new ArrayList<UserInfo>();
		// Returns the users of the given type except the signed-in user, sorted so online flag 0
		// comes before 1.
		infos = DbUtil.getDatabase(this, StaticData.getInstance().getUserID())
				.getUserInfos(usertype);
		List<UserInfo> list = new ArrayList<UserInfo>();
		for (int i = 0; i < infos.size(); i++) {
			UserInfo userInfo = new UserInfo();
			userInfo = infos.get(i);
			String userId = userInfo.getId();
			if (userId.equals(StaticData.getInstance().getUserID())) {
				continue;
			} else {
				// Flag 0 is set when the id is in onLine and 1 otherwise; with a null or empty
				// array the stored flag is left as it is.
				if (onLine != null) {
					for (int j = 0; j < onLine.length; j++) {
						if (onLine[j].equals(userId)) {
							userInfo.setOnlineFlag(0);
							break;
						} else {
							userInfo.setOnlineFlag(1);
						}
					}
				}
				list.add(userInfo);
			}
		}
		ComparatorUser cu = new ComparatorUser();
		Collections.sort(list, cu);
		return list;
	}

	/**
	 * 功能：获取班级用户数据
	 * 
	 * @return
	 */
	private List<ArrayList<com.drarano.xml.bean.UserInfo>> getClassUserInfo() {

		List<ArrayList<com.drarano.xml.bean.UserInfo>> allStudent = new ArrayList<ArrayList<com.drarano.xml.bean.UserInfo>>();
		if (ClassId != null && ClassId.size() > 0) {
			// Builds one member list per class in ClassId order, so index i of the result matches
			// ClassId.get(i).
			for (int i = 0; i < ClassId.size(); i++) {
				ArrayList<com.drarano.xml.bean.UserInfo> infos = new ArrayList<com.drarano.xml.bean.UserInfo>();
				List<String> memberId = new ArrayList<String>();

				memberId = DbUtil.getDatabase(this,
						StaticData.getInstance().getUserID())
						.getMemberIdsByClassId(ClassId.get(i));

				for (String id : memberId) {
					UserInfo userInfo = DbUtil.getDatabase(this,
							StaticData.getInstance().getUserID())
							.getUserInfoById(id);

					// Member ids with no stored user record are skipped, so the count shown on the
					// pinned bar can be lower than the number of member ids.
					if (userInfo != null) {
						infos.add(userInfo);
					}
				}

				ComparatorUserInfo compar = new ComparatorUserInfo();
				// Members are ordered by the text of their user type, and Collections.sort is
				// stable, so members of the same type keep database order.
				Collections.sort(infos, compar);
				allStudent.add(infos);
			}
			return allStudent;
		}

		return allStudent;
	}

	/**
	 * 刷新页面(仅仅刷新UI界面)
	 */
	private void invalidata1() {
		// 更新Ui
		if (class_list != null && adapter_class != null) {
			adapter_class.notifyDataSetChanged();
		}

	}

	class ComparatorUser implements Comparator<UserInfo> {

		@Override
		public int compare(UserInfo userInfo1, UserInfo userInfo2) {
			Integer c1 = userInfo1.getOnlineFlag();
			Integer c2 = userInfo2.getOnlineFlag();
			// Compares the flags as decimal text, so 0 sorts before 1, but 10 would sort before 2.
			return c1.toString().compareTo(c2.toString());
		}
	}

	class ComparatorUserInfo implements
			Comparator<com.drarano.xml.bean.UserInfo> {

		@Override
		public int compare(com.drarano.xml.bean.UserInfo userInfo1,
				com.drarano.xml.bean.UserInfo userInfo2) {
			Integer c1 = userInfo1.getUserType();
			Integer c2 = userInfo2.getUserType();
			// Text comparison of user types: 12 sorts before 3.
			return c1.toString().compareTo(c2.toString());
		}
	}

	class ComparatorClass implements Comparator<String> {

		@Override
		public int compare(String classId1, String classId2) {

			// Plain lexicographic order of class ids.
			return classId1.compareTo(classId2);
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both branches are empty, so every delivered action leads to invalidata.
			if ("UserMsg".equals(intent.getAction())) {
			} else if ("sso.onLine".equals(intent.getAction())) {
			}
			invalidata();
		}
	}

	class ClassReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only CLASSCHANGE reloads classes and members; the adapter is notified after every
			// broadcast.
			if ("CLASSCHANGE".equals(intent.getAction())) {
				// 更新数据和UI
				updateUi();
			}
			invalidata1();
		}
	}

	/**
	 * Rebuilds ClassId, ClassName, groupState and list_class in place, so the adapter that holds
	 * these lists sees the new data on its next notify; it runs from onProgressUpdate and from
	 * ClassReceiver, both on the UI thread.
	 */
	private synchronized void updateUi() {

		// 移除没有成员的班级
		List<ClassInfo> classInfos = DbUtil.getDatabase(EduSunApp.context, "")
				.getClassInfoList();
		for (ClassInfo classInfo : classInfos) {
			List<ClassMemberInfo> classMemberInfos = DbUtil.getDatabase(
					EduSunApp.context, "").getMemberInfosByClassId(
					classInfo.getId());
			if (classMemberInfos.size() == 0) {
				// 清空掉当前的班级，以及班级相关数据，从新获取
				DbUtil.getDatabase(EduSunApp.context, "").removeClassInfo(
						classInfo.getId());
			}
		}

		if (ClassName == null)
			ClassName = new ArrayList<String>();
		if (ClassId == null)
			ClassId = new ArrayList<String>();

		ClassName.clear();
		ClassId.clear();

		List<ClassInfo> classList = new ArrayList<ClassInfo>();// 班级集合

		classList = DbUtil.getDatabase(EduSunApp.context,
				StaticData.getInstance().getUserID()).getClassInfoList();
		
		// With no classes a new adapter is set over the now-empty name list, but adapter_class
		// still refers to the old one.
		if(classList.isEmpty() == true || classList.size() == 0){
			LogUtil.d(TAG, "班级为空");
			class_list.setAdapter(new StuParentExListAdapter(EduSunApp.context,
					ClassName, list_class, imageload));
			return ;
		}

		for (int i = 0; i < classList.size(); i++) {
			ClassInfo ci = new ClassInfo();
			ci = classList.get(i);
			ClassId.add(ci.getId());
			ComparatorClass cm = new ComparatorClass();
			Collections.sort(ClassId, cm);
		}

		if (ClassId != null && ClassId.size() > 0) {
			for (int i = 0; i < ClassId.size(); i++) {
				ClassInfo info = new ClassInfo();
				info = DbUtil.getDatabase(EduSunApp.context,
						StaticData.getInstance().getUserID()).getClassInfo(
						ClassId.get(i));
				if (info != null) {
					ClassName.add(info.getName());// 查看班级族群信息
				}
			}
		}

		groupState = new int[ClassName.size()];
		for (int i = 0; i < ClassName.size(); i++) {
			if (i == 0) {
				groupState[i] = 1;
			} else {
				groupState[i] = 0;
			}
		}

		// getClassUserInfo reads ClassId, so this must follow the rebuild of ClassId above.
		list_class.clear();
		list_class.addAll(getClassUserInfo());

	}

	/**
	 * 通过接收广播实现更新界面信息
	 */
	private void register() {
		if (classChangeReciver == null) {
			classChangeReciver = new ClassReceiver();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLASSCHANGE");
		// The receiver gets only CLASSCHANGE broadcasts from senders that hold
		// EduSunApp.BROADCAST_PERMISSION.
		registerReceiver(classChangeReciver, intentFilter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	/**
	 * 更新数据
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean updateData() throws Exception {
		// Drops the cache from any earlier sync; every failure return below also sets it to null.
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
		Roster roster = XmppService.getConnection().getRoster();
		List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
		List<UserInfo> infos = new ArrayList<UserInfo>();
		List<ClassMemberInfo> classMInfos = new ArrayList<ClassMemberInfo>();
		for (RosterGroup classs : roster.getGroups()) {
			ClassInfo classInfo = new ClassInfo();
			// Roster groups named "id#name" become classes, for example "c01#Math" gives id c01
			// and name Math; a name without '#' becomes the id with an empty class name.
			if (classs.getName().contains("#")) {// 区分班级和好友分组，班级中包含#
				classInfo.setId(classs.getName().split("#")[0]);// 班级ID
				classInfo.setName(classs.getName().split("#")[1]);// 班级名称
			} else {
				classInfo.setId(classs.getName().split("#")[0]);// 班级ID
				classInfo.setName("");// 班级名称
			}

			// 剔除ID以sgcs开头的分组
			if (classInfo.getId().startsWith("sgcs")) {
			} else {
				classInfos.add(classInfo);
			}
			// 获得班级成员
			for (RosterEntry entry : RosterHelper.getEntriesByGroup(roster,
					classs.getName())) {
				ClassMemberInfo classMInfo = new ClassMemberInfo();
				// The member id is the JID up to its last '@', for example "u123@host" gives
				// "u123"; a JID without '@' makes substring(0, -1) throw, which onRefresh reports
				// as a failed sync.
				classMInfo.setMemberId(entry.getUser().substring(0,
						entry.getUser().lastIndexOf("@")));// 成员ID号
				classMInfo.setClassId(classs.getName().split("#")[0]);// 班级ID号
				classMInfos.add(classMInfo);
			}
		}

		// 添加所有好友
		List<RosterEntry> rosterEntries = new ArrayList<RosterEntry>();
		rosterEntries = RosterHelper.getAllEntries(roster);
		for (Iterator<RosterEntry> it = rosterEntries.iterator(); it.hasNext();) {
			UserInfo userInfo = new UserInfo();
			RosterEntry entry = it.next();
			userInfo.setId(entry.getUser().substring(0,
					entry.getUser().lastIndexOf("@")));// ID号
			infos.add(userInfo);
		}
		UserInfo myUserInfo = new UserInfo();
		myUserInfo.setId(StaticData.getInstance().getUserID());
		// The signed-in user is added after the roster entries so their details are fetched as
		// well.
		infos.add(myUserInfo);// 添加自己

		// 取出好友详细信息
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setUserInfos(infos);
		UserInfoImpl userInfoImpl = new UserInfoImpl(EduSunApp.context);

		for (Iterator<String> it = XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.getUserIds().iterator(); it.hasNext();) {
			String userId = it.next();
			if (userId == null) {
				XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
				return false;// 同步失败返回
			}
			// 取出一个好友
			UserInfo userInfo = userInfoImpl.getUserInfo(userId);
			for (int i = 0; i < XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
					.getUserInfos().size(); i++) {
				// These checks sit inside the inner loop, so they run only when the cache holds at
				// least one user.
				if (userInfo == null) {
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
					return false;// 同步失败返回
				}
				// Any error message other than exactly "" fails the whole sync, a null message
				// included.
				if (!"".equals(userInfo.getErrMsg())) {
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
					return false;// 同步失败返回
				}
				if (userInfo.getId().equals(
						XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
								.getUserInfos().get(i).getId())) {
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setName(userInfo.getName());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setPhotoUrl(userInfo.getPhotoUrl());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setUserType(userInfo.getUserType());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setSex(userInfo.getSex());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setSignature(userInfo.getSignature());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setEmail(userInfo.getEmail());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setSignature(userInfo.getSignature());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setOnlineFlag(userInfo.getOnlineFlag());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setAccountFlag(userInfo.getAccountFlag());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setNamePy(userInfo.getNamePy());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setBirthday(userInfo.getBirthday());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setMobile(userInfo.getMobile());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setPosition(userInfo.getPosition());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setCourse(userInfo.getCourse());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setSchoolId(userInfo.getSchoolId());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setPerId(userInfo.getPerId());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setRelation(userInfo.getRelation());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setSchName(userInfo.getSchName());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i).setRemark(userInfo.getRemark());
					XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
							.getUserInfos().get(i)
							.setChInfoList(userInfo.getChInfoList());
				}
			}
		}
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setClassInfos(classInfos);// 班级信息
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setClassMemberInfos(classMInfos);// 班级成员信息

		// 更新同步时间
		asyTime = new LoginHelper().getServerTime();
		// A missing server time fails the sync before anything is written, and the refresh time is
		// saved for this user only on success.
		if (asyTime == null || asyTime.equals("")) {
			XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache = null;
			return false;// 同步失败返回
		} else {// 更新同步时间
			SharePreferenceUtil util = new SharePreferenceUtil(this,
					"UserLoginCon");
			util.setPullRefreshTime(StaticData.getInstance().getUserID(),
					asyTime);// 成功时才存储时间
		}

		TBServiceImpl tBServiceImpl = new TBServiceImpl(null);
		// Writes the cached users, classes and members to the local database; updateUi then reads
		// them back.
		tBServiceImpl.updateData2Db(XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache);
		return true;
	}

}
