/*
 * Shows the comments for one class in a pull-down list, served from a local database cache and
 * fetched in pages through Discusshelper. init picks the class id from StaticData. For user type
 * "2" it uses the first of the teacher's class ids and offers a drawer to switch when there are
 * several. For other users it keeps the stored id and reads the cache at once. Network callbacks
 * run on the helper's pool thread and reach the main thread only through handler message codes: 0
 * shows an error text, 1 shows infos, 2 marks a confirmed row, and the drawer's selection code
 * switches class. curCid is shared state, and list and load-more replies for any other class id
 * are dropped.
 */
package com.drarano.android.main.discuss;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.CommentInfo;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends ListActivity implements
		View.OnClickListener {


	private StudentDiscussAdapter adapter;
	private PullDownView pd;// 滑动ListView
	private ScrollOverListView lv;
	private List<CommentInfo> infos;
	/**
	 * Class id whose comments are on screen; replies requested for a different id are discarded.
	 */
	private String curCid;
	/**
	 * Paging cursor sent as MID: the RVID of the last row shown, or "0" for the first batch.
	 */
	private String mid = "0";
	private ImageLoader imageLoaderd = null;// 学生头像的加载类
	private VoiceProcess voice = null;// 播放语音的类
	/**
	 * Comment ids from the "pushMsg" extra; when present, init fetches exactly these instead of
	 * the class list.
	 */
	private List<String> ids;
	private ImageButton imbg;
	private SlidingDrawer mDrawer;
	private ListView list;
	/**
	 * Parallel to cnames; the drawer's selection message indexes this array with arg1.
	 */
	private String[] cids;
	private String[] cnames;
	private SlidingDrawerSelectClass classAdapter;
	private Discusshelper discusshelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comlist);
		init();
	}

	private void init() {

		pd = (PullDownView) findViewById(R.id.pulldownview);
		pd.enablePullDown(true);
		pd.enableAutoFetchMore(true, 0);
		pd.enableLoadMore(true);
		pd.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				if (voice != null && voice.isPlay()) {
					voice.stopRecord(R.drawable.icon_play_select);
				}
				// Removes this class's cached rows and nulls infos, so getCommentList has nothing
				// cached to show and requests batch "0" from the server.
				DbUtil.getDatabase(CommentListActivity.this, "")
						.removeComments(curCid);
				infos = null;
				getCommentList();
			}

			@Override
			public void onLoadMore() {
				loadMore();

			}

		});
		pd.setOnListViewIdleListener(new PullDownView.OnListViewIdleListener() {

			@Override
			public void onIdle(int startIndex, int count) {
				// 闲置状态的实现
				try {
					// Redraws rows when scrolling settles; any exception from the redraw is
					// ignored.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

			}
		});
		lv = pd.getListView();
		lv.setCacheColorHint(Color.TRANSPARENT);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("老师点评");
		imageLoaderd = new ImageLoader(this, 7);
		voice = new VoiceProcess(this);
		adapter = new StudentDiscussAdapter(this, confirListener, imageLoaderd,
				voice);
		// infos is still null here, so the list starts empty until message 1 arrives.
		adapter.setData(infos);
		lv.setAdapter(adapter);

		InitSlidingDrawer();// 初始化滑动窗口的班级等的加载

		curCid = StaticData.getInstance().getClassid();
		if ("2".equals(StaticData.getInstance().getUserType())) {
			cids = StaticData.getInstance().getTeacher_CLID();
			cnames = StaticData.getInstance().getTeacher_CLName();
			// With no classes the method toasts and returns before any fetch, but it still creates
			// the helper so a later refresh or load-more has one to call.
			if (cids == null || cids.length < 1) {
				Toast.makeText(this, "没有任何班级", Toast.LENGTH_SHORT).show();
				discusshelper = new Discusshelper();
				return;
			}
			curCid = cids[0];
			// The class drawer is only useful with two or more classes; otherwise it is hidden.
			if (cids.length > 1) {
				classAdapter = new SlidingDrawerSelectClass(this, handler,
						cnames);
				list.setAdapter(classAdapter);
			} else {
				mDrawer.setVisibility(View.GONE);
			}
		} else {
			mDrawer.setVisibility(View.GONE);
			findViewById(R.id.horizontalScrollView1).setVisibility(View.GONE);
			// Non-teacher users load the cache here because getCommentList re-reads the cache only
			// for user type "2".
			infos = DbUtil.getDatabase(this, "").getComments(curCid);
		}
		discusshelper = new Discusshelper();
		try {
			ids = getIntent().getStringArrayListExtra("pushMsg");
		} catch (Exception e) {
			ids = null;
			e.printStackTrace();
		}
		// Pushed ids take precedence over the normal class list.
		if (ids != null && ids.size() >= 1) {
			getNewCommentList();
		} else
			getCommentList();

	}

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
			public void onScrollStarted() {

			}

			@Override
			public void onScrollEnded() {
			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Ends all three pull states (load, refresh, more) before reporting msg.obj as text.
			case 0:
				pd.notifyDidDataLoad(false);
				pd.notifyDidRefresh(false);
				pd.notifyDidLoadMore(false);
				Toast.makeText(CommentListActivity.this, (String) msg.obj, 200)
						.show();
				break;
			case 1:
				pd.notifyDidDataLoad(false);
				pd.notifyDidRefresh(false);
				pd.notifyDidLoadMore(false);

				// A null list is still handed to the adapter so old rows disappear.
				if (infos == null) {
					Toast.makeText(CommentListActivity.this, "没有点评数据", 200)
							.show();
					adapter.setData(infos);
					adapter.notifyDataSetChanged();
					break;
				}
				adapter.setData(infos);
				adapter.notifyDataSetChanged();

				break;
			case 2:
				// The row to mark comes from confirListener.position; an index outside the current
				// list is ignored.
				int pos = confirListener.position;
				if (infos != null && pos < infos.size()) {

					if (infos.get(pos) != null) {
						// The confirmed flag is cleared in memory, then the same row is updated in
						// the cache by its RVID.
						infos.get(pos).setCFLG("0");
						adapter.setData(infos);
						adapter.notifyDataSetChanged();
						DbUtil.getDatabase(CommentListActivity.this, "")
								.updateComment(infos.get(pos).getRVID());
					}
				}
				break;
			// Stops playback and loads the chosen class; an arg1 outside cids throws and is
			// swallowed, leaving the current class.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:		
				try {
					if (voice != null) {
						voice.stopRecord(R.drawable.icon_play_select);
					}
					mDrawer.close();
					classAdapter.notifyDataSetChanged();
					curCid = cids[msg.arg1];
					getCommentList();

				} catch (Exception e) {

				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Reply to a confirm request. It counts as success only when errorMsg is empty and the JSON
	 * text contains a "0" character anywhere; otherwise it posts code 0 with a text.
	 */
	RequestListener<ResponseBean> confirListener = new RequestListener<ResponseBean>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(ResponseBean response) {
			if ("".equals(response.errorMsg)) {
				if (response.json.contains("0")) {
					handler.sendEmptyMessage(2);

				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = "确认失败，请重新操作";
					msg.sendToTarget();
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response.errorMsg;
				msg.sendToTarget();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * For user type "2" the cache for curCid is read first. If it holds at least one row, that row
	 * set is shown through message 1 and no request is sent; otherwise batch "0" is requested.
	 */
	private void getCommentList() {
		if ("2".equals(StaticData.getInstance().getUserType())) {
			infos = DbUtil.getDatabase(this, "").getComments(curCid);
		}
		final String reqCid = curCid;
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ResponseBean response) {
				if ("".equals(response.errorMsg)) {
					// Null-safe comparison of the class id asked for and the current one. If a
					// request for "A" returns after the user picked "B", its rows are neither
					// shown nor cached.
					if (reqCid == null ? curCid != null : !reqCid.equals(curCid)) {
						return;
					}
					infos = response.resolveToList(CommentInfo.class);
					handler.sendEmptyMessage(1);
					// Only non-teacher users announce new data, with a "dataChange" broadcast
					// carrying msgType "10004".
					if (!"2"
							.equals(StaticData.getInstance().getUserType())) {
						sendBroadcast((new Intent("dataChange")).putExtra(
								"msgType", "10004"));
					}
					if (infos != null && infos.size() > 0) {
						try {
							for (int i = 0; i < infos.size(); i++) {
								CommentInfo info = infos.get(i);
								// Each row is cached under the class id of the request, so the next
								// load of this class can show it without a request.
								DbUtil.getDatabase(CommentListActivity.this, "")
										.addCommentInfo(info, reqCid);
							}
						} catch (NullPointerException e) {
						}
					}

				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = response.errorMsg;
					msg.sendToTarget();
				}

			}
		};

		if (infos != null && infos.size() >= 1) {
			handler.sendEmptyMessage(1);
		} else
			discusshelper.asyncCommentList(curCid, "0", listener);
	}

	/**
	 * On action "10004" it only replaces ids; no fetch is started here.
	 */
	class CommentReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mType = intent.getAction();
			if ("10004".equals(mType)) {
				// 老师点评的推送
				ids = intent.getStringArrayListExtra("pushMsg");
			}
		}
	}

	/**
	 * Fetches the pushed comments by id. A non-empty reply replaces infos entirely and is cached
	 * under the class id current when it arrives; an empty reply leaves the list as it is.
	 */
	private void getNewCommentList() {
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ResponseBean response) {
				if ("".equals(response.errorMsg)) {
					List<CommentInfo> newInfos = response
							.resolveToList(CommentInfo.class);
					if (newInfos != null && newInfos.size() >= 1) {
						if (infos == null)
							infos = new ArrayList<CommentInfo>();
						infos = newInfos;
						handler.sendEmptyMessage(1);
						for (int i = 0; i < newInfos.size(); i++) {
							DbUtil.getDatabase(CommentListActivity.this, "")
									.addCommentInfo(newInfos.get(i), curCid);
						}
						sendBroadcast((new Intent("dataChange")).putExtra(
								"msgType", "10004"));
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = response.errorMsg;
					msg.sendToTarget();
				}

			}
		};

		// Without ids no request is sent.
		if (ids != null) {

			discusshelper.asyncNewComment(list2Str(ids), listener);

		}

	}

	/**
	 * Asks for the batch after the last row shown and appends it to infos.
	 */
	private void loadMore() {
		final String reqCid = curCid;
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ResponseBean response) {
				if ("".equals(response.errorMsg)) {
					// Drops the page if the class changed while it was loading, so rows of two
					// classes never mix.
					if (reqCid == null ? curCid != null : !reqCid.equals(curCid)) {
						return;
					}
					List<CommentInfo> newInfos = response
							.resolveToList(CommentInfo.class);
					if (newInfos != null) {
						if (infos == null)
							infos = new ArrayList<CommentInfo>();
						infos.addAll(newInfos);
						handler.sendEmptyMessage(1);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = "没有更多数据了";
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = response.errorMsg;
					msg.sendToTarget();
				}

			}
		};
		// With an empty list mid goes back to "0", the first batch.
		if (infos != null && infos.size() > 0) {
			mid = infos.get(infos.size() - 1).getRVID();
		} else {
			mid = "0";
		}

		discusshelper.asyncCommentList(curCid, mid, listener);
	}

	public void sendMsg() {
		sendBroadcast((new Intent("dataChange")).putExtra("msgType", "10004"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	/**
	 * Joins ids newest-first, walking from the end of the list and stopping after 11 entries,
	 * because the limit check runs after each append. For ids "1".."15" it returns "15,14,...,5".
	 * substring(1) drops the leading comma; a null or empty list gives "".
	 */
	private String list2Str(List<String> list) {
		if (list == null || list.size() < 1)
			return "";
		String tmp = "";
		int count = list.size();
		int stand = 10;
		for (int i = count - 1; i >= 0; i--) {
			tmp = tmp + "," + list.get(i);
			if ((count - 1 - i) >= stand) {
				break;
			}
		}

		return tmp.substring(1);
	}

	/**
	 * Stops any playing voice when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (voice != null) {
			voice.stopPublicModuleVoice();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the image cache and the voice player and nulls them, so the null checks
		// elsewhere skip them afterwards.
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

}
