/*
 * Shows a paged, pull-to-refresh list of trend entries (TD) for one class id, loaded
 * asynchronously through the application's HttpFactory. getTrendsData takes a load type (1 first
 * load, 2 load more, 3 refresh). Its listener turns the response into a Handler message whose what
 * equals that type, or 4 for an error or an empty result. The Handler then changes mDtAllList on
 * the main thread and tells PullDownView that the load has finished. The adapter holds the same
 * list reference, so each change is followed by notifyDataSetChanged. A broadcast receiver drops
 * deleted entries by DTID, and a successful return from the detail screen reloads from scratch.
 */
package com.drarano.android.friendlist;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.AllUtill;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.IMLT;
import com.drarano.xml.bean.TD;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明： 校园动态
 * 
 */
public class TrendsAtMeActivity extends BaseActivity {

	/**
	 * Taken from the application object; it supplies both the trends helper and the thread pool
	 * used by getTrendsData.
	 */
	private HttpFactory mHttpFactory;
	private LoadingDialog mLoadingDialog = null;
	private ScrollOverListView listView;
	private TrendsAtMeAdapter adapter;
	private PullDownView pullDownView;
	/**
	 * The adapter keeps this same reference rather than a copy, so clearing or appending here is
	 * what the list shows after notifyDataSetChanged.
	 */
	private List<TD> mDtAllList;	//当前显示的全部信息列表
	private TrendMainGridViewAdapter mTgvAdapter;
	private TrendsZanAdapter mTzAdapter;
	private String mClassId = "";
	/**
	 * The head loader draws avatars in getView, and the other is handed to each grid adapter for
	 * post images; onDestroy clears and nulls both.
	 */
	private ImageLoader headimageLoaderd = null,imageLoaderd = null;
	private MsgReciver msgReciver;
	private static final String PAGE = "10";//一页显示多少条数据，默认显示10条数据	
	/**
	 * Written in onComplete and read by handler case 4; an empty string means the request
	 * succeeded.
	 */
	private String returnMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trends_at_me);
		
		// The extra may be absent, giving null; the check below skips loading only for the empty
		// string.
		mClassId = getIntent().getStringExtra("mClassId");
		mDtAllList = new ArrayList<TD>();
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		headimageLoaderd = new ImageLoader(this, 6);
		imageLoaderd = new ImageLoader(this, 2);
		mLoadingDialog = new LoadingDialog(this,getString(R.string.loading));

		initView();
		
		if (!"".equals(mClassId)) {
			getTrendsData(1, mClassId, "0",PAGE);
			register();
		}
	}

	private void initView() {
		pullDownView = (PullDownView) findViewById(R.id.trends_atme_listView);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		listView =  pullDownView.getListView();
		listView.setSelector(new ColorDrawable(0));	// 去掉背景
		listView.setCacheColorHint(0);
		listView.setPadding(0, 0, 0, 0);
		adapter = new TrendsAtMeAdapter(this, mDtAllList);
		listView.setAdapter(adapter);
		
		pullDownView.notifyDidDataLoad(false);
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override public void onRefresh() {
				// 下拉刷新
				getTrendsData(3,mClassId, "0",PAGE);
			}
			@Override  public void onLoadMore() {
				// 加载更多
				if (mDtAllList != null && mDtAllList.size() > 0) {
					int mListSize = mDtAllList.size();
					String MixId = mDtAllList.get(mListSize-1).getDTID();
					getTrendsData(2, mClassId, MixId,PAGE);
				} else {
					// With nothing loaded there is no cursor, so the load-more indicator is ended
					// at once.
					pullDownView.notifyDidLoadMore(false);
				}
			}
		});
		pullDownView.setOnListViewIdleListener(new PullDownView.OnListViewIdleListener(){
			@Override
			public void onIdle(int startIndex, int count) {
				try {
					// Redraws the rows whenever scrolling stops; any exception is ignored.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		
		});
		findViewById(R.id.trends_atme_btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses id, not position: getItemId returns the data index, which stays aligned
				// with mDtAllList even if the list view puts rows ahead of the data.
				TD dt = mDtAllList.get((int)id);
				// The selected entry reaches the detail screen through a static field, while the
				// intent carries only the class id.
				CommTrendsInfoActivity.dtItem = dt;
				dt.getCOMLS();
				Intent intent = new Intent(TrendsAtMeActivity.this,CommTrendsInfoActivity.class);
				intent.putExtra("mClassId", mClassId);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so the request code passed with startActivityForResult is
		// not used here.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				if (data.getExtras() != null) {
					// Clearing before a type 1 reload keeps old rows from showing under the
					// loading dialog, and type 1 appends to the now empty list.
					mDtAllList.clear();
					adapter.notifyDataSetChanged();
					getTrendsData(1, mClassId, "0",PAGE);
				}
			}
			break;
		case RESULT_CANCELED:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and every
	 * change to mDtAllList is made on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by onStart, only for a first load.
			case 0:
				mLoadingDialog.show();
				break;
			case 1: //第一次进入页面获取当前所有消息
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// Appends; on a first load the list is empty, either new from onCreate or cleared
				// in onActivityResult.
				mDtAllList.addAll((List<TD>) msg.obj);
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);
				break;
			case 2: //加载更多
				mDtAllList.addAll((List<TD>) msg.obj);			
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);
				break;
			case 3: //下拉刷新
				// A refresh replaces the whole list rather than merging.
				mDtAllList.clear();
				mDtAllList.addAll((List<TD>) msg.obj);	
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidRefresh(false);
				break;
			// The failed load type is not known here, so all three pull states are ended. arg1 is
			// set only when the list is null; the error path leaves it 0, but then returnMsg is
			// non-empty and is shown instead. For example, load more with a null list shows the
			// no-more-data toast, and a refresh shows no toast.
			case 4: //消息提示
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);
				pullDownView.notifyDidLoadMore(false);
				pullDownView.notifyDidRefresh(false);
				if (!"".equals(returnMsg)) {
					Toast.makeText(TrendsAtMeActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
				}else {
					int type = msg.arg1;
					if (type == 1) {
						Toast.makeText(TrendsAtMeActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
					}else if (type == 2){
						Toast.makeText(TrendsAtMeActivity.this, "暂无更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	class TrendsAtMeAdapter extends BaseAdapter {
		private Context mContext;
		private List<TD> dtListView= new ArrayList<TD>();
		public TrendsAtMeAdapter(Context context,List<TD> list) {
			mContext = context;
			dtListView = list;
		}

		@Override
		public int getCount() {
			return dtListView.size();
		}
		@Override
		public Object getItem(int position) {
			return dtListView.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The index is used as the id, which the item click listener relies on.
			return position;
		}
		
		@Override
		public View getView(int position, View localView, ViewGroup parent) {
			// Row views are reused through a holder kept in the view's tag.
			ViewHoler holer = null;
			if (localView == null) {
				holer = new ViewHoler();
				localView = LayoutInflater.from(mContext).inflate(R.layout.trends_at_me_list_row,null);
				
				holer.iv_head =  (RoundedImageView) localView.findViewById(R.id.trends_atme_iv_head);
				holer.tv_name = (TextView) localView.findViewById(R.id.trends_atme_tx_name);
				holer.tv_time = (TextView) localView.findViewById(R.id.trends_atme_tx_time);
				holer.tv_content = (TextView)localView.findViewById(R.id.trends_atme_tv_content);
				holer.ll_image = (LinearLayout)localView.findViewById(R.id.trends_atme_ll_image);
				holer.tv_image_num = (TextView) localView.findViewById(R.id.trends_atme_tv_num);
				holer.gridView = (GridView) localView.findViewById(R.id.trends_atme_gv_image);
				// The grid is made non-clickable and disabled so it does not take presses itself.
				holer.gridView.setClickable(false);
				holer.gridView.setPressed(false);
				holer.gridView.setEnabled(false);				
				holer.zanListView = (ListView)localView.findViewById(R.id.trends_atme_zan_listview);
				holer.zanListView.setSelector(new ColorDrawable(0));	// 去掉背景
				
				localView.setTag(holer);
			} else {
				holer = (ViewHoler) localView.getTag();
				// A recycled row first hides its image section and counter; they are shown again
				// below only if this entry has images.
				holer.ll_image.setVisibility(View.GONE);
				holer.tv_image_num.setVisibility(View.GONE);
			}

			final TD child = dtListView.get(position);
			if (child != null) {
				// Every row is rebound, so a recycled view does not keep the previous item's data.
				{
					final List<IMLT> imgsList = child.getIMLT();
					// A new like adapter is built on each bind; the field keeps only the last one.
					mTzAdapter = new TrendsZanAdapter(mContext, child);
					holer.zanListView.setAdapter(mTzAdapter);
					try {
						// A UTYPE that does not parse as an integer throws, and then no default
						// image is set.
						headimageLoaderd.setDefaultImage(holer.iv_head,Integer.parseInt(child.getUTYPE()));
					} catch (Exception e) {
					}
					if (child.getHDURL() != null && !child.getHDURL().equals("")) {
						// Whitespace is removed and ".jpg" is added if missing, so "a/b c" becomes
						// "a/bc.jpg".
						String userHdUrl = child.getHDURL().replaceAll("\\s",
								"");
						if (!userHdUrl.endsWith(".jpg")) {
							userHdUrl += ".jpg";
						}
						headimageLoaderd.DisplayImage(userHdUrl, null,holer.iv_head);
					} else if (child.getUTYPE().equals("2")|| child.getUTYPE().equals("4")) {
						holer.iv_head
								.setImageResource(R.drawable.head_tea);
					} else if (child.getUTYPE().equals("1")|| child.getUTYPE().equals("3")) {
						holer.iv_head
								.setImageResource(R.drawable.head_stu);
					}					
					if (!child.getAUTHNM().equals("")) {
						holer.tv_name.setText(child.getAUTHNM());
					} else {
						holer.tv_name.setText("");
					}
					if (!child.getPHTIME().equals("")) {
						holer.tv_time.setText(AllUtill.getFormatTime(child.getPHTIME()));
					} else {
						holer.tv_time.setText("");
					}
					if (!child.getCNT().equals("")) {
						holer.tv_content.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, child.getCNT()));
					} else {
						holer.tv_content.setText("暂无发表内容...");
					}

					if (imgsList != null && imgsList.size() > 0) {
						holer.ll_image.setVisibility(View.VISIBLE);
						// The total is shown only above nine images, so 12 images gives "共12张图片".
						if (imgsList.size() > 9) {
							holer.tv_image_num.setVisibility(View.VISIBLE);
							holer.tv_image_num.setText("共" + imgsList.size()+ "张图片");
						} else {
							holer.tv_image_num.setVisibility(View.GONE);
						}
						// A single image gets a one-column grid; two or more use three columns.
						if (imgsList.size() == 1) {
							holer.gridView.setNumColumns(1);
						} else {
							holer.gridView.setNumColumns(3);
						}
						mTgvAdapter = new TrendMainGridViewAdapter(mContext,imgsList, imageLoaderd);
						holer.gridView.setAdapter(mTgvAdapter);
					} else {
						holer.ll_image.setVisibility(View.GONE);
					}
				}
			}
			return localView;
		}

		class ViewHoler {
			RoundedImageView iv_head;
			TextView tv_name,tv_time,tv_content,tv_image_num;
			ListView zanListView;
			LinearLayout ll_image;
			GridView gridView;
		}

	}

	/**
	 * 获取动态数据
	 * 
	 * @param type
	 *            1 首次加载 2 加载更多 3 下拉刷新
	 * @param classId
	 *            班级ID
	 * @param mixId
	 *            混合动态ID
	 * @param page
	 *            每页条数
	 */
	private void getTrendsData(final int type, final String classId,final String mixId,final String page) {
		
		GetTrendsDataRequestParam param = new GetTrendsDataRequestParam(classId, mixId, page, null, "M");
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
				// Only a first load shows the dialog; refresh and load more rely on the pull
				// view's own indicators.
				if (type == 1) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					// The list is passed to the handler with its message, which appends it for
					// types 1 and 2 and replaces the whole list for type 3.
					List<TD> list = bean.resolveToList(TD.class);
					// A null list is sent as message 4 with arg1 set to the type, so the handler
					// can choose the empty-data toast.
					if(list == null){
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.arg1 = type;
						handler.sendMessage(msg);
					}else{
						// The message what equals the load type, which picks append or replace in
						// the handler.
						if (type == 1) {
							handler.sendMessage(handler.obtainMessage(1, list));
						}else if (type == 2){
							handler.sendMessage(handler.obtainMessage(2, list));
						}else if (type == 3){
							handler.sendMessage(handler.obtainMessage(3, list));
						}
					}
				} else {
					// Sent with arg1 0, so the handler shows returnMsg rather than a type-specific
					// toast.
					handler.sendEmptyMessage(4);
				}
			}
		};

		// Runs on the factory's pool; results return through the listener above.
		mHttpFactory.getTrendsDataHelper().asyncGetDTALLTrendsData(mHttpFactory.getPool(), param, listener);
	}

	@Override
	protected void onDestroy() {
		if (headimageLoaderd != null) {
			headimageLoaderd.clearCache();
			headimageLoaderd = null;
		}
		if (imageLoaderd != null) {
			imageLoaderd.clearCache();
			imageLoaderd = null;
		}
		// The dialog is dismissed and nulled only if it is showing; otherwise the reference is
		// kept.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		// Non-null only if register ran, which onCreate does only for a non-empty class id.
		if (msgReciver != null) {
			unregisterReceiver(msgReciver);
			msgReciver = null;
		}
		super.onDestroy();
	}

	private void register() {
		if (msgReciver == null) {
			msgReciver = new MsgReciver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete");
		// Only senders holding the app's broadcast permission can deliver the delete action.
		registerReceiver(msgReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	class MsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("delete".equals(action)) {
				String dtid = intent.getStringExtra("dtid");
				// Removes only the first entry whose DTID matches and returns, so any later
				// duplicate stays in the list.
				for (int i = 0; i < mDtAllList.size(); i++) {
					if (dtid.equals(mDtAllList.get(i).getDTID())) {
						mDtAllList.remove(i);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
}
