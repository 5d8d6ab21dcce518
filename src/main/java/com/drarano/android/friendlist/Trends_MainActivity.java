/*
 * Shows a paged feed of posts for one class, with a header row for the signed-in user and, for
 * users with several classes, a sliding drawer for picking a class. Every load goes through
 * getTrendsData, whose network callback turns each outcome into a Handler message; the Handler
 * then updates mDtAllList and the pull-down view on the main thread. mDtAllList is the list object
 * the TrendsAdapter reads, so it is only ever cleared and refilled, never replaced. Loaded pages
 * are also cached per class in mGetDtAllMap, so that switching classes can reuse them. A broadcast
 * receiver refreshes the per-class counts and removes deleted posts from both lists.
 */
package com.drarano.android.friendlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.friendlist.pubish.TrendPublishActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.AllUtill;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.IMLT;
import com.drarano.xml.bean.TD;
import com.drarano.xml.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request type codes passed to getTrendsData and echoed in Handler messages: 1 is a full first
 * load that shows the loading dialog, 2 appends the next page, and 3 is a pull-to-refresh that
 * replaces the list.
 */
public class Trends_MainActivity extends BaseActivity {

	private static final String TAG = Trends_MainActivity.class
			.getSimpleName();
	/**
	 * Compared with the strings "1" to "4"; class setup only handles "2" and "3".
	 */
	private String userType;
	private ZonePullDownView pullDownView;
	private ScrollOverListView listView;
	private TrendsAdapter adapter;
	private String classId = "";
	private HttpFactory mHttpFactory;
	/**
	 * Sent as the page argument of every request.
	 */
	private String pase = "10";
	private int mListSize = 0;
	/**
	 * Per-class cache of loaded items, keyed by class id. For the current class, the cached list
	 * is kept in the same order as mDtAllList, because the delete handler removes the same index
	 * from both.
	 */
	private Map<String, List<TD>> mGetDtAllMap;
	/**
	 * Shared by reference with TrendsAdapter, so every change must mutate this list in place and
	 * then call adapter.notifyDataSetChanged().
	 */
	private List<TD> mDtAllList;
	private List<TD> mDtList;
	/**
	 * DTID of the last item shown. Used as the load-more cursor, with "0" meaning start from the
	 * newest.
	 */
	private String mMixId = "0";
	public List<String> loalDtList = new ArrayList<String>();

	private SlidingDrawer mDrawer;
	private String[] classNames;
	private String[] classIdList;
	private SlidingDrawerSelectClass classAdapter;
	private TrendMainGridViewAdapter mTgvAdapter;
	private TrendsZanAdapter mTzAdapter;
	/**
	 * Reassigned on every row bind in getView, so it only holds the most recently bound item.
	 */
	private TD child;
	private UserInfo info;
	// 头像
	private ImageLoader headimageLoaderd = null;
	private ImageLoader imageLoaderd = null;
	private LoadingDialog mLoadingDialog = null;

	private PopupWindow writerTrendsPopup = null;
	/**
	 * Per-class counts, keyed by class id, that the drawer's class adapter receives.
	 */
	private Map<String, Integer> spaceMap = null;
	private String returnMsg;
	private String url = "";// 记录头像的URL,防止当重新的从其他界面回来时多次的刷新
	private MsgReciver msgReciver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pullrefresh);
		// 数据
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		mGetDtAllMap = new HashMap<String, List<TD>>();
		mDtAllList = new ArrayList<TD>();
		mDtList = new ArrayList<TD>();
		child = new TD();
		headimageLoaderd = new ImageLoader(this, 6);
		imageLoaderd = new ImageLoader(this, 2);
		mLoadingDialog = new LoadingDialog(this, getString(R.string.loading));
		spaceMap = new HashMap<String, Integer>();

		// initView must run first, because InitAndLoadData uses mDrawer and list, which
		// InitSlidingDrawer assigns.
		initView();

		InitAndLoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty url means the first load never stored a photo URL. Otherwise, a changed photo
		// URL redraws the list through message 5 so the header avatar updates, and the new URL is
		// stored so that later resumes do not redraw again.
		if (getInfo()) {
			if (!"".equals(url)) {
				if (!url.equals(info.getPhotoUrl())) {
					handler.sendEmptyMessage(5);
					url = info.getPhotoUrl();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Wires the pull-down list, its adapter and the button handlers, and then sets up the class
	 * drawer.
	 */
	private void initView() {
		pullDownView = (ZonePullDownView) findViewById(R.id.trends_main_listView);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		listView = pullDownView.getListView();
		listView.setSelector(new ColorDrawable(0));
		listView.setCacheColorHint(0);
		listView.setPadding(0, 0, 0, 0);

		adapter = new TrendsAdapter(Trends_MainActivity.this, mDtAllList);
		listView.setAdapter(adapter);
		pullDownView.notifyDidDataLoad(false);

		pullDownView.setOnPullDownListener(new ZonePullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from mixId "0" for the current class.
				getTrendsData(3, classId, "0", pase);
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for items after the last shown DTID. For example, if 10 items are
				// shown and the last DTID is "57", the request goes out with mixId "57". With
				// nothing shown, the load-more state is ended at once with no request.
				if (mDtAllList != null && mDtAllList.size() > 0) {
					mListSize = mDtAllList.size();
					mMixId = mDtAllList.get(mListSize - 1).getDTID();
					getTrendsData(2, classId, mMixId, pase);
				} else {
					pullDownView.notifyDidLoadMore(false);
				}
			}
		});

		pullDownView.setOnListViewIdleListener(new ZonePullDownView.OnListViewIdleListener() {
			@Override
			public void onIdle(int startIndex, int count) {
				// Sleeps 20 ms on the calling thread and then forces a relayout and rebind. Any
				// exception is ignored.
				try {
					Thread.sleep(20L);
					listView.requestLayout();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int arg2, long arg3) {
				// Id 0 is the header row, which has no item, so only ids from 1 up map to
				// mDtAllList[id - 1]. The item is handed to the detail screen through a static
				// field, not through the intent.
				if (arg3 != 0) {
					TD dt = mDtAllList.get((int) arg3 - 1);
					CommTrendsInfoActivity.dtItem = dt;
					dt.getCOMLS();
					Intent intent = new Intent(Trends_MainActivity.this,
							CommTrendsInfoActivity.class);
					intent.putExtra("mClassId", classId);
					startActivityForResult(intent, 1);
				}
			}
		});

		// Both the button and the row open the publish screen under request code 0, which
		// onActivityResult turns into a full reload.
		findViewById(R.id.btn_write_trends).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent trend = new Intent(Trends_MainActivity.this,
								TrendPublishActivity.class);
						trend.putExtra("mClassId", classId);
						startActivityForResult(trend, 0);
					}
				});
		// 我要发表动态
		findViewById(R.id.rl_write_trends).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent trend = new Intent(Trends_MainActivity.this,
								TrendPublishActivity.class);
						trend.putExtra("mClassId", classId);
						startActivityForResult(trend, 0);
					}
				});
		// 返回
		findViewById(R.id.btn_trends_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		InitSlidingDrawer();
	}

	private ImageButton imbg;

	/**
	 * The handle's background is swapped as the drawer opens and closes. The class list itself is
	 * filled later, in InitAndLoadData.
	 */
	private void InitSlidingDrawer() {
		imbg = (ImageButton) findViewById(R.id.handle);
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		list = (ListView) findViewById(R.id.class_and_grade_list);
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				imbg.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				imbg.setBackgroundResource(R.drawable.class_and_grade_pressed);
			}
		});
		mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {

			}

			@Override
			public void onScrollStarted() {

			}
		});
	}

	/**
	 * Reloads the current user's record from the database into info on every call. It shows a
	 * toast and returns false when no record is found.
	 */
	private boolean getInfo() {
		boolean isBack = true;
		info = DbUtil.getDatabase(this, "").getUserInfoById(
				StaticData.getInstance().getUserID());
		if (info == null) {
			Toast.makeText(this, "用户信息获取失败!", Toast.LENGTH_LONG).show();
			isBack = false;
		}
		return isBack;
	}

	//处理第一次进入的状态
	private void InitAndLoadData() {
		if (getInfo()) {
			userType = StaticData.getInstance().getUserType();
			if (userType == null || userType.equals("")) {
				Toast.makeText(this, "用户类型信息获取失败!", Toast.LENGTH_LONG).show();
				return;
			}
			register();
			url = info.getPhotoUrl();
			// 如果是老师，有多班级,则显示侧滑班级列表,默认第一个班级id的动态
			if (userType.equals("2")) {
				classIdList = StaticData.getInstance().getTeacher_CLID();
				classNames = StaticData.getInstance().getTeacher_CLName();
				if (classIdList.length == 0)
					return;
				// 从DataCache里取出对应的数值
				for (int i = 0; i < classIdList.length; i++) {
					spaceMap.put(classIdList[i],
							DataCache.getCount(this, classIdList[i]));
				}
				// 默认取第一个班级id
				classId = String.valueOf(classIdList[0]);
				// 显示侧滑班级列表
				if (classIdList.length > 1) {
					classAdapter = new SlidingDrawerSelectClass(this, handler,
							classNames, classIdList, spaceMap);
					list.setAdapter(classAdapter);
				} else {
					mDrawer.setVisibility(View.GONE);
				}
			}
			// 如果是学生,获取当前学生班级id
			else if (userType.equals("3")) {
				classId = StaticData.getInstance().getClassid();
				// 隐藏侧滑班级列表
				mDrawer.setVisibility(View.GONE);
			}
			// "-1" marks a class id that could not be obtained, so no request is sent.
			if (classId.equals("-1")) {
				Toast.makeText(this, "班级ID获取失败!", Toast.LENGTH_LONG).show();
			} else {
				mMixId = "0";
				getTrendsData(1, classId, mMixId, pase);
			}
		}
	}
	// 获取数据
	private void getTrendsData(final int type, String classId, String mixId,
	                           String page) {
		// 获取动态总数据
		GetTrendsDataRequestParam param = new GetTrendsDataRequestParam(
				classId, mixId, page, null, "L");

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				// Only a full load (type 1) shows the loading dialog. Refresh and load-more rely
				// on the pull-down view's own indicator.
				if (type == 1)
					handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(ResponseBean bean) {
				// Kept in a field so that case 4 can show it in a toast.
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					List<TD> dtList = bean.resolveToList(TD.class);
					if (dtList == null) {
						Message msg = handler.obtainMessage();
						msg.what = 7;
						msg.arg1 = type;
						handler.sendMessage(msg);
						return;
					} else {
						if (type == 1)
							handler.sendMessage(handler.obtainMessage(1, dtList));
						else if (type == 2)
							handler.sendMessage(handler.obtainMessage(2, dtList));
						else if (type == 3)
							handler.sendMessage(handler.obtainMessage(3, dtList));
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		};
		mHttpFactory.getTrendsDataHelper().asyncGetDTALLTrendsData(
				mHttpFactory.getPool(), param, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both screens return the class id under "mClassId" on RESULT_OK. That id becomes current,
		// the list is emptied at once, and a full load from "0" follows. Results without extras
		// leave the list unchanged.
		switch (requestCode) {
			case 0: {
				if (resultCode == RESULT_OK) {// 从TrendsPublishActivity
					// 发表成功回来
					if (data != null) {
						if (data.getExtras() != null) {
							String claId = data.getExtras().getString(
									"mClassId");
							classId = claId;
							mDtAllList.clear();
							adapter.notifyDataSetChanged();
							getTrendsData(1, claId, "0", pase);
						}
					}
				}
				break;
			}
			case 1: {
				// 从CommTrendsInfoActivity 处理回来
				if (resultCode == RESULT_OK) {
					if (data != null) {
						if (data.getExtras() != null) {
							String claId = data.getExtras().getString(
									"mClassId");
							classId = claId;
							mDtAllList.clear();
							adapter.notifyDataSetChanged();
							getTrendsData(1, claId, "0", pase);
						}
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ListView list;
	/**
	 * Created on the main thread during activity construction, so all messages are handled there.
	 * Codes 1 to 3 match the request types, 0 shows the dialog, 4 reports a server error, 5
	 * redraws the list, 6 redraws the class drawer, 7 ends a load that parsed to null, and
	 * MSG_SELECT_CLASS switches class.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					mLoadingDialog.show();
					break;
				case 1:
					// Full load: replaces the shown items and caches the received list object
					// itself for this class, which later pages are appended to.
					mDtList = (List<TD>) msg.obj;
					mDtAllList.clear();
					mDtAllList.addAll(mDtList);
					mListSize = mDtAllList.size();
					mMixId = mDtAllList.get(mListSize - 1).getDTID();
					mGetDtAllMap.put(classId, mDtList);
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidDataLoad(false);
					refreshNum();
					break;
				case 2:
					// Load-more: appends to both the shown list and the class cache, so the two
					// stay in the same order.
					mDtList = (List<TD>) msg.obj;
					mDtAllList.addAll(mDtList);
					mListSize = mDtAllList.size();
					mMixId = mDtAllList.get(mListSize - 1).getDTID();
					if (mGetDtAllMap.get(classId) == null) {
						mGetDtAllMap.put(classId, mDtList);
					} else {
						mGetDtAllMap.get(classId).addAll(mDtList);
					}
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidLoadMore(false);
					break;
				case 3:
					// Refresh: replaces the shown items and the class cache, then clears this
					// class's count through refreshNum.
					mDtList = (List<TD>) msg.obj;
					mDtAllList.clear();
					mDtAllList.addAll(mDtList);
					mListSize = mDtAllList.size();
					mMixId = mDtAllList.get(mListSize - 1).getDTID();
					mGetDtAllMap.remove(classId);
					mGetDtAllMap.put(classId, mDtList);
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidRefresh(false);
					refreshNum();
					break;
				case 4:
					// Ends all three loading states, because the failed request's type is not
					// carried in this message.
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidDataLoad(false);
					pullDownView.notifyDidLoadMore(false);
					pullDownView.notifyDidRefresh(false);
					Toast.makeText(Trends_MainActivity.this, returnMsg,
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					adapter.notifyDataSetChanged();
					break;
				case 6:
					if (classAdapter != null) {
						classAdapter.notifyDataSetChanged();
					}
					break;
				case 7:
					// A null parse on a full load empties the list, leaving only the header row
					// with its empty tip. For load-more and refresh, the current items are kept.
					int type = msg.arg1;
					if (type == 1) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						mDtAllList.clear();
						adapter.notifyDataSetChanged();
						pullDownView.notifyDidDataLoad(false);
					} else if (type == 2) {
						adapter.notifyDataSetChanged();
						pullDownView.notifyDidLoadMore(false);
					} else if (type == 3) {
						adapter.notifyDataSetChanged();
						pullDownView.notifyDidRefresh(false);
					}
					break;
				case SlidingDrawerSelectClass.MSG_SELECT_CLASS: // 切换班级id
					try {
						// arg1 is an index into classIdList. Any exception during the switch is
						// ignored.
						mDrawer.close();
						classAdapter.notifyDataSetChanged();
						classId = classIdList[msg.arg1];
						changeClass();
					} catch (Exception e) {

					}
					break;
			}
		}
	};

	/**
	 * 刷新角标显示
	 */
	private void refreshNum() {
		// Marks the current class as seen. The count in DataCache is updated with false, and the
		// class's value in spaceMap is reset to 0 before the drawer redraws.
		DataCache.addCount(this, classId, false);
		spaceMap.put(classId, 0);
		if (classAdapter != null) {
			classAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 侧拉菜单切换班级
	 */
	private void changeClass() {
		// Reuses the cached items only when the cache has entries and DataCache reports a count of
		// 0 for the class. A missing or empty cache, or a positive count, triggers a full load
		// from "0" instead.
		List<TD> getClassID = new ArrayList<TD>();
		getClassID = mGetDtAllMap.get(classId);
		if (getClassID == null || getClassID.isEmpty()
				|| getClassID.size() == 0) {
			getTrendsData(1, classId, "0", pase);
		} else {
			int count = DataCache.getCount(this, classId);
			if (count > 0) {
				getTrendsData(1, classId, "0", pase);
			} else {
				mDtAllList.clear();
				mDtAllList.addAll(getClassID);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard, using the HIDE_NOT_ALWAYS flag for the hide direction.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@SuppressLint("SimpleDateFormat")
	public String getNowTime() {
		// Formats the current local time, for example "2000-01-02 03:04:05".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Row 0 is a header for the signed-in user. Rows 1 to n show items 0 to n-1 of the shared
	 * list, so getCount is size + 1, and 1 even when the list is empty.
	 */
	class TrendsAdapter extends BaseAdapter {
		private Context mContext;
		private List<TD> dtListView = new ArrayList<TD>();

		public TrendsAdapter(Context context, List<TD> list) {
			mContext = context;
			dtListView = list;
		}

		@Override
		public int getCount() {
			// Returns 1 for an empty list, so the header row, with its empty-list tip, is always
			// drawn.
			return dtListView == null ? 0 : dtListView.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return dtListView.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View localView, ViewGroup parent) {
			final ViewHoler holder;
			if (localView == null) {
				localView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item, null);
				holder = new ViewHoler();
				holder.rout1 = (RelativeLayout) localView
						.findViewById(R.id.rl_zone_top);
				holder.iv_head = (RoundedImageView) localView
						.findViewById(R.id.iv_zone_head);
				holder.rl_to_me = (RelativeLayout) localView
						.findViewById(R.id.rl_zone_atme);

				holder.lout1 = (LinearLayout) localView
						.findViewById(R.id.LinearLayout01);
				holder.lout2 = (LinearLayout) localView
						.findViewById(R.id.LinearLayout02);
				holder.imageViewUserIcon = (RoundedImageView) localView
						.findViewById(R.id.ImageViewUserIcon);
				holder.iextViewUserName = (TextView) localView
						.findViewById(R.id.TextViewUserName);
				holder.textViewPulTime = (TextView) localView
						.findViewById(R.id.TextViewPulTime);
				holder.textViewSummary = (TextView) localView
						.findViewById(R.id.TextViewSummary);
				holder.imgLaouttwo = (LinearLayout) localView
						.findViewById(R.id.imgLaout_two);
				holder.gridView = (GridView) localView
						.findViewById(R.id.list_item_grid);
				holder.gridTv = (TextView) localView
						.findViewById(R.id.gridview_textview);
				holder.gridView.setClickable(false);
				holder.gridView.setPressed(false);
				holder.gridView.setEnabled(false);
				holder.zanListView = (ListView) localView
						.findViewById(R.id.trends_main_zan_listview);
				holder.zanListView.setSelector(new ColorDrawable(0));
				localView.setTag(holder);
			} else {
				holder = (ViewHoler) localView.getTag();
				// Resets the image area, the image count text and the summary of a recycled view
				// before the new data is bound.
				holder.imgLaouttwo.setVisibility(View.GONE);
				holder.gridTv.setVisibility(View.GONE);
				holder.textViewSummary.setText("");
			}

			// The tip view is shown on whichever row is being bound when the list is empty, which
			// in that case can only be the header.
			if (dtListView.size() == 0) {
				localView.findViewById(R.id.bg_tip).setVisibility(View.VISIBLE);
			} else {
				localView.findViewById(R.id.bg_tip).setVisibility(View.GONE);
			}

			// With no user record, every part of the row is hidden but still takes up space.
			if (info == null) {
				holder.rout1.setVisibility(View.INVISIBLE);
				holder.lout1.setVisibility(View.INVISIBLE);
				holder.lout2.setVisibility(View.INVISIBLE);
				holder.imageViewUserIcon.setVisibility(View.INVISIBLE);
			} else if (position == 0) {
				// 老师头像
				if ("2".equals(userType) || "4".equals(userType)) {
					holder.iv_head.setImageResource(R.drawable.zone_tracherhead);
				} else if ("1".equals(userType) || "3".equals(userType)) {
					holder.iv_head.setImageResource(R.drawable.zone_head_student);
				}
				if (info.getPhotoUrl() != null
						&& !"".equals(info.getPhotoUrl())) {
					headimageLoaderd.DisplayImage(info.getPhotoUrl(), null,
							holder.iv_head);
				}
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Trends_MainActivity.this, TrendsAtMeActivity.class);
						intent.putExtra("mClassId", classId);
						startActivity(intent);
					}
				});

				holder.rl_to_me.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Trends_MainActivity.this, TrendsAtMeActivity.class);
						intent.putExtra("mClassId", classId);
						startActivity(intent);
					}
				});

				holder.rout1.setVisibility(View.VISIBLE);
				holder.lout1.setVisibility(View.INVISIBLE);
				holder.lout2.setVisibility(View.INVISIBLE);
				holder.imageViewUserIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.rout1.setVisibility(View.GONE);
				holder.lout1.setVisibility(View.VISIBLE);
				holder.lout2.setVisibility(View.VISIBLE);
				holder.imageViewUserIcon.setVisibility(View.VISIBLE);
				child = dtListView.get(position - 1);
				if (child != null) {
					// Every row is rebound, so a recycled view does not keep the previous item's
					// data.
					{
						List<IMLT> imgsList = child.getIMLT();
						mTzAdapter = new TrendsZanAdapter(mContext, child);
						holder.zanListView.setAdapter(mTzAdapter);

						// A default avatar is chosen by the author's type before the remote one
						// loads. Types other than "1" to "4" keep whatever image the recycled view
						// last held.
						if (child.getUTYPE().equals("2")
								|| child.getUTYPE().equals("4")) {
							holder.imageViewUserIcon
									.setImageResource(R.drawable.xq_hend_teacher);
						} else if (child.getUTYPE().equals("1")
								|| child.getUTYPE().equals("3")) {
							holder.imageViewUserIcon
									.setImageResource(R.drawable.xq_head_student);
						}

						// 加载头像
						if (child.getHDURL() != null
								&& !child.getHDURL().equals("")) {
							// Strips all whitespace and adds ".jpg" when it is missing, so "a b/c"
							// becomes "ab/c.jpg", while "x.jpg" stays as it is.
							String userHdUrl = child.getHDURL().replaceAll(
									"\\s", "");
							if (!userHdUrl.endsWith(".jpg"))
								userHdUrl = userHdUrl + ".jpg";
							headimageLoaderd.DisplayImage(userHdUrl,
									Trends_MainActivity.this,
									holder.imageViewUserIcon);
						}

						if (!child.getAUTHNM().equals("")) {
							holder.iextViewUserName.setText(child.getAUTHNM());
						} else {
							holder.iextViewUserName.setText("");
						}
						if (!child.getPHTIME().equals(""))
							holder.textViewPulTime.setText(AllUtill
									.getFormatTime(child.getPHTIME()));
						else
							holder.textViewPulTime.setText("");
						if (!child.getCNT().equals("")) {
							holder.textViewSummary.setText(ExpressionUtil
									.convertNormalStringToSpannableString(
											mContext, child.getCNT()));
						} else {
							holder.textViewSummary.setText("暂无发表内容...");
						}

						// 图片
						if (imgsList != null && imgsList.size() > 0) {
							holder.imgLaouttwo.setVisibility(View.VISIBLE);
							// More than 9 images adds a total count line, for example 12 images
							// shows "共12张图片". A single image gets one column, and any larger
							// number gets three.
							if (imgsList.size() > 9) {
								holder.gridTv.setVisibility(View.VISIBLE);
								holder.gridTv.setText("共" + imgsList.size()
										+ "张图片");
							} else {
								holder.gridTv.setVisibility(View.GONE);
							}

							if (imgsList.size() == 1) {
								holder.gridView.setNumColumns(1);
							} else {
								holder.gridView.setNumColumns(3);
							}
							mTgvAdapter = new TrendMainGridViewAdapter(
									mContext, imgsList, imageLoaderd);
							holder.gridView.setAdapter(mTgvAdapter);
						} else {
							holder.imgLaouttwo.setVisibility(View.GONE);
						}
					}
				}
			}
			return localView;
		}

		/**
		 * Holds the row's child views, so recycled rows skip the lookups.
		 */
		class ViewHoler {
			RelativeLayout rout1;
			RelativeLayout rl_to_me;
			LinearLayout lout1;
			LinearLayout lout2;
			TextView iextViewUserName;
			RoundedImageView imageViewUserIcon;
			TextView textViewPulTime;
			// 访问我的
			RoundedImageView iv_head;
			TextView textViewSummary;
			LinearLayout imgLaouttwo;
			GridView gridView;
			TextView gridTv;
			ListView zanListView;
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "Trend_MainActivity>>>destroy");
		// 释放资源
		if (headimageLoaderd != null) {
			headimageLoaderd.clearCache();
			headimageLoaderd = null;
		}
		if (imageLoaderd != null) {
			imageLoaderd.clearCache();
			imageLoaderd = null;
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		if (writerTrendsPopup != null) {
			if (writerTrendsPopup.isShowing())
				writerTrendsPopup.dismiss();
			writerTrendsPopup = null;
		}
		if (msgReciver != null) {
			unregisterReceiver(msgReciver);
			msgReciver = null;
		}
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private void register() {
		// Receives only the "space" and "delete" actions, and only from senders holding
		// EduSunApp.BROADCAST_PERMISSION. No scheduler handler is given, so onReceive runs on the
		// main thread.
		if (msgReciver == null) {
			msgReciver = new MsgReciver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("space");
		filter.addAction("delete");
		registerReceiver(msgReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	/**
	 * Runs on the main thread, so it can change mDtAllList and the cache directly.
	 */
	class MsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "space" re-reads every class's count from DataCache into spaceMap and redraws the
			// drawer. It does nothing when no teacher class list was loaded.
			if ("space".equals(intent.getAction())) {
				if (classIdList != null && classIdList.length > 0) {
					for (int i = 0; i < classIdList.length; i++) {
						spaceMap.put(classIdList[i],
								DataCache.getCount(Trends_MainActivity.this,
										classIdList[i]));
					}
					handler.sendEmptyMessage(6);
				}
			} else if ("delete".equals(intent.getAction())) {
				// Removes the first item whose DTID matches the "dtid" extra. The same index is
				// removed from the current class's cache list, which relies on the two lists being
				// in the same order.
				String dtid = intent.getStringExtra("dtid");
				for (int i = 0; i < mDtAllList.size(); i++) {
					if (dtid.equals(mDtAllList.get(i).getDTID())) {
						mDtAllList.remove(i);
						mGetDtAllMap.get(classId).remove(i);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
}
