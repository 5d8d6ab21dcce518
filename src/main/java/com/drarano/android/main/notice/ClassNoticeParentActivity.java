/*
 * Shows a parent's list of class notices, first from a local cache and then from a server, and
 * lets the parent confirm a notice or play its voice clip. Network calls run on worker threads.
 * Their results go to newHandler for list loads or to handler for confirmations, and both run on
 * the main thread, where noticeLst, the DataCache entries and the PullDownView state are updated.
 * The flags loadMore and isRefresh record which pull operation is in flight, so the handler knows
 * which completion call to make. Pushed notice IDs arrive through the launch intent or the
 * broadcast receiver and wait in newNoticeMsg until a load or refresh fetches them.
 */
package com.drarano.android.main.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.PullDownView.OnListViewIdleListener;
import com.drarano.android.publicmodule.PullDownView.OnPullDownListener;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ClassNoticeInfoP;
import com.drarano.util.CurrentDate;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.VoiceProcess;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级通知
 * 
 */
public class ClassNoticeParentActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = ClassNoticeParentActivity.class.getSimpleName();
	private ScrollOverListView listView;	
	private PullDownView pullDownView;	
	
	private Button backBtn = null;	
	private NoticeParentAdapter lstAdapter = null;
	/**
	 * Backing list shared by reference with lstAdapter, in display order with the newest notice at
	 * index 0. It is only changed in place (clear/addAll), so the adapter always sees the current
	 * contents.
	 */
	private List<ClassNoticeInfoP> noticeLst = null;
	private ClassNoticeListGetService noticeListGetService = null;
	/**
	 * Pushed notice IDs waiting to be fetched; null or empty when nothing is pending. It is set to
	 * null once a type-2 result or an initial load has used it.
	 */
	private List<String> newNoticeMsg = null;
	/**
	 * Receives confirmation results from sendConfirmInfThread: what 3 on success, what 4 on
	 * failure.
	 */
	private NoticeParentHandler handler = null;
	private NoticeBroadcastReceiver broadcastReceiver = null;
	/**
	 * loadMore and isRefresh are set before a request starts and reset by whichever handler branch
	 * finishes it; loadMore is checked first.
	 */
	private boolean loadMore = false;
	private boolean isRefresh = false;
	private ImageLoader imageLoaderd = null;
	/**
	 * Class ID read once in initData; used as the CLID cache key and sent with each list request.
	 */
	private String clid;
	private VoiceProcess voice = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice_parent);
		
		// initView must run first because it creates noticeLst and lstAdapter, which
		// getClassNotice (called from initData) fills.
		initView();
		initData();
		registBroadcast();
	}
	
	/**暂停*/
	protected void onPause() {
		super.onPause();
		
		// Stops any voice clip still playing when the screen leaves the foreground.
		if(voice!=null){
			voice.stopPublicModuleVoice();
		}
	};
	
	protected void onDestroy() {		
		super.onDestroy();
		// Pairs with the registration in registBroadcast, which onCreate always calls.
		unregisterReceiver(broadcastReceiver);		
		if(imageLoaderd!=null){
			imageLoaderd.clearCache();
			imageLoaderd=null;
		}
		if(voice!=null){
			voice.releaseRecord();
			voice = null;
		}

	};
	/**
	 * 控件初始化
	 */
	public void initView(){
		
		backBtn = (Button)findViewById(R.id.notice_p_back_btn);
		backBtn.setText(" " + this.getResources().getString(R.string.btn_back) + " ");
		pullDownView = (PullDownView)findViewById(R.id.pulldownview); 
		pullDownView.enablePullDown(true);       
		pullDownView.enableAutoFetchMore(true, 0);	
		listView = pullDownView.getListView();		
		
		// The adapter keeps this exact list object, which is why later code clears and refills it
		// instead of assigning a new list.
		noticeLst = new ArrayList<ClassNoticeInfoP>();
		lstAdapter = new NoticeParentAdapter(this, noticeLst);		
		listView.setAdapter(lstAdapter);		
		
		backBtn.setOnClickListener(this);
		pullDownView.setOnPullDownListener(new OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				// Stops playback before the list is rebuilt, so no row keeps a running animation.
				if(voice!=null&&voice.isPlay()){
					voice.stopRecord(R.drawable.icon_play_select);
				}
				isRefresh = true;
				// When pushed IDs are pending, a refresh fetches only those (type 1); otherwise it
				// asks for the first page with cursor "0".
				if(newNoticeMsg != null && newNoticeMsg.size() > 0){
					getNewClassNotice(newNoticeMsg, 1);
				}else{
					getClassNoticeListFromRemote("0");
				}
			}
			
			@Override
			public void onLoadMore() {
				if(noticeLst != null && noticeLst.size() > 0){
					loadMore = true;
					// Uses the ID of the last shown notice as the paging cursor for the next page.
					getClassNoticeListFromRemote(noticeLst.get(noticeLst.size() - 1).getID());
				}else{
					// With an empty list there is no cursor, so the load-more state is ended at
					// once.
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidLoadMore(false);
				}
			}
		});
		
		pullDownView.setOnListViewIdleListener(new OnListViewIdleListener() {
			
			@Override
			public void onIdle(int startIndex, int count) {
				try{
					lstAdapter.notifyDataSetChanged();	
				}catch(Exception e){
									
				}
			}
		});
	}
	
	/**
	 * 数据初始化
	 */
	public void initData() {
		imageLoaderd=new ImageLoader(this,7);
		voice = new VoiceProcess(this);
		clid = StaticData.getInstance().getClassid();
		noticeListGetService = new ClassNoticeListGetService(this);
		handler = new NoticeParentHandler(this);
		
		try{
			// The pushMsg extra may be absent, which leaves newNoticeMsg null.
			newNoticeMsg = getIntent().getStringArrayListExtra("pushMsg");
		}catch(Exception e){
			e.printStackTrace();
		}
		getClassNotice();		
	}
	
	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.notice_p_back_btn:
			this.finish();
			break;
		}	
	}
	
	/**
	 * 获取新班级通知
	 * @param idLst
	 * @param type
	 */
	public void getNewClassNotice(final List<String> idLst, final int type){
		// The type is carried into the message so case 2 of newHandler can tell a refresh (1) from
		// an initial load (2).
		final int tp = type;
		new Thread(new Runnable(){	
			@Override
			public void run() {
				String strId = "";
				// Joins IDs from the end of idLst backwards, at most 10 of them. For example
				// [a,b,c] gives "c,b,a"; with 12 IDs only the last 10 are sent.
				int i = idLst.size() - 1;
				int k = 0;
				while (i > -1 && k < 10) {
					if (i == idLst.size() - 1) {//第一个拼接
						strId += idLst.get(i);
					} else {						
						strId += "," + idLst.get(i);
					}
					i--;
					k++;					
				}
				ResponseBean bean = noticeListGetService.getClassNoticeInfo(strId);
				// An empty errorMsg posts what 2 with the JSON. Otherwise it posts what 0 with the
				// error text, which newHandler shows as a toast.
				if(bean != null) {
					if(bean.errorMsg.equals("")) {	
						Message msg = newHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("json", bean.json);
						b.putInt("type", tp);						
						msg.setData(b);
						msg.what = 2;
						msg.sendToTarget();
					}else{
						Message msg = newHandler.obtainMessage();
						msg.what = 0;
						msg.obj = bean.errorMsg;
						msg.sendToTarget();
					}	
				}
			}	
		}).start();
		
	}	
	
	/**
	 * 从本地获取消息列表
	 * @return
	 */
	public List<ClassNoticeInfoP> getClassNoticeListFromLocal(){
		// Returns the cached notices for clid in reverse order, so the last cached entry comes
		// first. The reversed cache index used in onActivityResult and NoticeParentHandler depends
		// on this. Any exception yields whatever was collected, usually an empty list.
		List<ClassNoticeInfoP> list2 = new ArrayList<ClassNoticeInfoP>();
		
		try {
			List<ClassNoticeInfoP> list = DataCache.getList(ClassNoticeInfoP.class, "CLID",
					clid, 1);
			
			for(int i = list.size() - 1; i > -1; i--) {							
				try {
					list2.add(list.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			return list2;		
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list2;
	}
	
	/**
	 * 从服务器获取消息列表
	 * @param Mid
	 */
	public void getClassNoticeListFromRemote(String Mid){
		// Mid "0" asks for the first page, and any other value is the ID of the last shown notice;
		// pages hold 10 items. The result is what 1 with the JSON, or what 0 with the error text.
		// If the request threw or returned null, it is what 0 with no text, which ends the pending
		// state without a toast.
		final String mid = Mid;	
		final String size = "10";
		new Thread(new Runnable(){	
			@Override
			public void run() {
				ResponseBean bean = null;
				try{
					bean = noticeListGetService.getClassNoticeList(mid, size ,clid);	
				} catch(Exception e){
					e.printStackTrace();
				}
				if(bean != null) {
					if(bean.errorMsg.equals("")) {	
						LogUtil.d(TAG, "----获取通知成功!----");
						try {
							Message msg = newHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("json", bean.json);							
							msg.setData(b);
							msg.what = 1;
							msg.sendToTarget();													
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}else{
						Message msg = newHandler.obtainMessage();
						msg.what = 0;
						msg.obj = bean.errorMsg;
						msg.sendToTarget();
					}	
				}else{
					LogUtil.d(TAG, "error: bean is null" );
					Message msg = newHandler.obtainMessage();
					msg.what = 0;
					msg.sendToTarget();
				}
			}	
		}).start();		
	}
	
	/**
	 * 获取班级通知数据
	 */
	public void getClassNotice(){
		// 从本地获取数据
		noticeLst.clear();
		// Cached notices are shown first. If pushed IDs are pending, only those are fetched as
		// type 2. If not, the load finishes with the cache alone. An empty cache falls through to
		// a first-page server request.
		noticeLst.addAll(getClassNoticeListFromLocal());
		// 判断本地是否含有数据
		if (noticeLst != null && noticeLst.size() >= 1) {
			// 本地数据获取新数据
			if(newNoticeMsg != null && newNoticeMsg.size() > 0){
				getNewClassNotice(newNoticeMsg, 2);
			}else{
				lstAdapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);
			}			
		} else {
			// 本地获取不到消息，从服务器获取消息	
			getClassNoticeListFromRemote("0");
		}			
	}
	
	/**
	 * 发送通知回执信息
	 * @param pos
	 */
	public void sendConfirmInf(int pos){
		try{
			// pos must be a valid index into noticeLst; an out-of-range value throws and is caught
			// here, so no request is sent.
			Thread thread = new sendConfirmInfThread(noticeLst.get(pos), pos);
			thread.start();	
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册广播
	 */
	public void registBroadcast() {
		broadcastReceiver = new NoticeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Listens only for this action string; registering with the app permission and a null
		// scheduler means onReceive runs on the main thread.
		intentFilter.addAction("10005");
		registerReceiver(broadcastReceiver, intentFilter, EduSunApp.BROADCAST_PERMISSION, null);
	}
	
	/**
	 * 更新列表处理类
	 */
	private Handler newHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure path: ends load-more, refresh or initial load depending on the flags, resets
			// the matching flag and shows a toast only when error text was attached.
			case 0:	
				if (loadMore) {
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidLoadMore(false);
					loadMore = false;	
				} else if (isRefresh) {	
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidRefresh(false);									
					isRefresh = false;
				}else {										
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidDataLoad(false);
				}				
				if (msg.obj != null) {
					Toast.makeText(ClassNoticeParentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;		
			case 1: // 服务器通知数据处理
				setHttpData(msg.getData().getString("json"));		
				break;
			case 2:
				// List of notices fetched by getNewClassNotice for the pushed IDs.
				List<ClassNoticeInfoP> list  =  ResponseBean.resolveToList(
						msg.getData().getString("json"), ClassNoticeInfoP.class);
				if(list != null && list.size() > 0){
					// Getting the full 10 that getNewClassNotice can request replaces both the
					// list and every cached notice. Fewer are placed on top of the list: 3 new
					// notices on a list of 20 give 23, with the new three first.
					if(list.size()==10){
						noticeLst.clear();
						noticeLst.addAll(list);
						DataCache.removeObject(ClassNoticeInfoP.class);
					}
					else {
						noticeLst.addAll(0, list);
					}	
					// Notices are added to the cache from last to first, so list.get(0) becomes
					// the last cache entry. After the reversal in getClassNoticeListFromLocal it
					// shows first again.
					for(int i = list.size() - 1; i > -1; i--){
						try {
							DataCache.addObject(list.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The pushed IDs have now been fetched, so the pending set is dropped.
					newNoticeMsg = null;
					try{	

						lstAdapter.notifyDataSetChanged();
						// type == 1刷新；type == 2初次加载
						if(msg.getData().getInt("type") == 1){
							pullDownView.notifyDidRefresh(false);						
							// 更新未读消息数目
							ClassNoticeParentActivity.this.sendBroadcast(
									new Intent("dataChange").putExtra("msgType", "10005"));
							// Resets the back button text, removing the pending count that
							// NoticeBroadcastReceiver added.
							backBtn.setText(" " + ClassNoticeParentActivity.this.getResources()
									.getString(R.string.btn_back) + " ");
						}else{
							pullDownView.notifyDidDataLoad(false);		
							// 更新未读消息数目
							ClassNoticeParentActivity.this.sendBroadcast(
									new Intent("dataChange").putExtra("msgType", "10005"));
						}						
					}catch(Exception e){
						e.printStackTrace();
					}					
					// The items are already copied into noticeLst, so emptying this list does not
					// affect the display.
					list.clear();
				}else{
					// Even with no result the pending IDs are dropped and the dataChange broadcast
					// is sent, so unread counts are still updated.
					newNoticeMsg = null;
					ClassNoticeParentActivity.this.sendBroadcast(
							new Intent("dataChange").putExtra("msgType", "10005"));
					lstAdapter.notifyDataSetChanged();
					if(msg.getData().getInt("type") == 1){
						pullDownView.notifyDidRefresh(false);
						backBtn.setText(" " + ClassNoticeParentActivity.this.getResources()
								.getString(R.string.btn_back) + " ");
					}else{
						pullDownView.notifyDidDataLoad(false);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 服务返回数据处理
	 * @param json
	 */
	private void setHttpData(String json) {
		// 连接服务器成功，并能获取数据。
		List<ClassNoticeInfoP> list = ResponseBean.resolveToList(json,ClassNoticeInfoP.class);
		// A non-empty result is applied by mode. Refresh and initial load replace the list and the
		// whole cache, while load-more appends the page to the display without writing it to
		// DataCache.
		if (list != null && list.size() > 0) {
			if (!loadMore) {
				if (isRefresh) {									
					noticeLst.clear();	
					noticeLst.addAll(list);	
					DataCache.removeObject(ClassNoticeInfoP.class);
					for(int i = list.size() - 1; i > -1; i--){
						try {
							DataCache.addObject(list.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidRefresh(false);	
					isRefresh = false;	
				} else {								
					noticeLst.clear();
					noticeLst.addAll(list);
					DataCache.removeObject(ClassNoticeInfoP.class);
					for(int i = list.size() - 1; i > -1; i--){
						try {
							DataCache.addObject(list.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// The dataChange broadcast is sent only when pushed IDs were pending at first
					// load.
					if(newNoticeMsg != null) {
						newNoticeMsg = null;
						ClassNoticeParentActivity.this.sendBroadcast(
								new Intent("dataChange").putExtra("msgType", "10005"));
					}					
					lstAdapter.notifyDataSetChanged();
					pullDownView.notifyDidDataLoad(false);
				} 
			} else { // 加载更多数据				
				noticeLst.addAll(list);
				loadMore = false;
				lstAdapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);
			}	
			list.clear();
		}else{
			// 连接服务器不成功或无数据。
			if (loadMore) {
				lstAdapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);
				loadMore = false;	
				Toast.makeText(this,"没有更多",Toast.LENGTH_SHORT).show();
			}  else if (isRefresh) {
				lstAdapter.notifyDataSetChanged();
				pullDownView.notifyDidRefresh(false);
				isRefresh = false;
			} else {
				lstAdapter.notifyDataSetChanged();
				pullDownView.notifyDidDataLoad(false);	
				Toast.makeText(this,R.string.no_data,Toast.LENGTH_SHORT).show();
			}				
		}	
	}
	
	/**
	 * 处理界面更新广播
	 */
	public class NoticeBroadcastReceiver extends BroadcastReceiver {
		/**
		 * 接收消息处理
		 * @param context
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes the intent carries extras. Pending IDs are replaced, not merged, and the
			// count is shown on the back button, e.g. 3 IDs give the back label followed by "
			// (3)". Nothing is fetched until the next pull-to-refresh.
			List<String> idLst = intent.getExtras().getStringArrayList("pushMsg");
			if(idLst != null && idLst.size() > 0){
				newNoticeMsg = idLst;
				backBtn.setText(getResources()
						.getString(R.string.btn_back) + " (" + idLst.size() + ")");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){			
		case 1:
			// Handles request code 1 only when the result code is 1 and extras are present. sign 1
			// marks the notice at position as confirmed in the list and in the cache.
			if(resultCode == 1 && data != null){
				if(data.getExtras() != null){
					try{
						int pos = data.getExtras().getInt("position");
						if(data.getExtras().getInt("sign") == 1){
							noticeLst.get(pos).setSign(1);
							try{				
								// The cache holds notices in the reverse of display order, so
								// display position pos maps to cache index cacheSize - pos - 1. With 5
								// cached notices, pos 0 is cache index 4.
								int cacheSize = getClassNoticeListFromLocal().size();
								if(pos < cacheSize){
									DataCache.updateObject(ClassNoticeInfoP.class, "RP", "1", cacheSize - pos - 1);
								}
							}catch(Exception e){
								e.printStackTrace();
							}								
						}
						lstAdapter.notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}
	/**
	 * 返回事件
	 */
	@Override
	public void onBackPressed() {
		// Finishes directly instead of running the default back handling.
		this.finish();
	}
	
	/**
	 * 列表适配器
	 */
	public class NoticeParentAdapter extends BaseAdapter{
		
		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			public ImageView levelImg = null;
			public Button btn_sign = null;
			public TextView titleTv = null;			
			public TextView nameTv = null;
			public TextView timeTv = null;
			public TextView contentTv = null;
			public GridView grid=null;
			public ImageView voice=null;
		}
		
		private Context context = null;
		private List<ClassNoticeInfoP> list = null;
		private LayoutInflater inflater = null;
		private ImageGridViewAdapter mTgvAdapter;
		/**
		 * Scratch values set by resolve and read right after it in the same getView call, so they
		 * describe only the row being bound.
		 */
		private String[] photoPath=null;
		private String[] voicePath=null;
		
		/**
		 * ID of the notice whose voice icon was last tapped, "-1" at first; getView compares each
		 * notice ID with it to choose which row shows the playing animation.
		 */
		private String pos="-1";
		
		public NoticeParentAdapter(Context context,List<ClassNoticeInfoP> list){
			this.context = context;
			this.list = list;	
			inflater = LayoutInflater.from(context);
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
			ViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.notice_list_item_p, null);
				holder = new ViewHolder();
				holder.levelImg  = (ImageView)convertView.findViewById(R.id.notice_lst_level_p);
				holder.btn_sign = (Button)convertView.findViewById(R.id.notice_lst_sign_p);
				holder.titleTv = (TextView)convertView.findViewById(R.id.notice_lst_title_p);
				holder.timeTv = (TextView)convertView.findViewById(R.id.notice_lst_time_p);				
				holder.nameTv = (TextView)convertView.findViewById(R.id.notice_lst_name_p);				
				holder.contentTv = (TextView)convertView.findViewById(R.id.notice_lst_p_content);
				holder.grid=(GridView)convertView.findViewById(R.id.notice_lst_p_grid);
				holder.voice = (ImageView)convertView.findViewById(R.id.notice_lst_p_voice);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final ViewHolder holder1=holder;
			final ClassNoticeInfoP notice = list.get(position);
			if(notice != null){
				// NTL "2" and "1" pick two level icons; any other value, including null, gets the
				// common icon.
				if("2".equals(notice.getNTL())){
					holder.levelImg.setImageResource(R.drawable.icon_emergency_pre);
				}else if("1".equals(notice.getNTL())){
					holder.levelImg.setImageResource(R.drawable.icon_urgency_pre);
				}else{
					holder.levelImg.setImageResource(R.drawable.icon_common_pre);
				}				
				// An empty title falls back to the class_notice string.
				if(notice.getTIT().equals("")){
					holder.titleTv.setText(getString(R.string.class_notice));
				}
				else {
					holder.titleTv.setText(notice.getTIT());
				}				
				holder.timeTv.setText(CurrentDate.getSplitTime(notice.getTIM()));
				// The sender's name comes from the local user table by AUT; if no user is found
				// the raw AUT value is shown.
				UserInfo info = DbUtil.getDatabase(context, "").getUserInfoById(notice.getAUT());
				if(info!=null){
					holder.nameTv.setText("发通知人:" + info.getName());
				}else{
					holder.nameTv.setText("发通知人:" + notice.getAUT());
				}				
				String contentJson=notice.getCNT();
				// resolve must run before the photo and voice checks below because it sets
				// photoPath and voicePath.
				String content = resolve(contentJson);
				holder.contentTv.setText(ExpressionUtil.convertNormalStringToSpannableString(context, content));
				// RP "1" forces the signed state. RP "-1" hides the confirm button, and any other
				// RP shows it with a background chosen by getSign.
				if("1".equals(notice.getRP())){
					notice.setSign(1);
				}
				if("-1".equals(notice.getRP())){
					holder.btn_sign.setVisibility(View.GONE);
				} else{
					holder.btn_sign.setVisibility(View.VISIBLE);	
					if (notice.getSign() == 0) {
						holder.btn_sign.setBackgroundResource(R.drawable.btn_sign);	
					} else if (1 == notice.getSign()) {					
						holder.btn_sign.setBackgroundResource(R.drawable.btn_signed);						
					}
					final int pos = position;
					holder.btn_sign.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// A confirmation is sent only while the notice is unsigned, so taps
							// after success do nothing.
							if (list.get(pos).getSign() != 1) {									
								sendConfirmInf(pos);					
							}
						}	
					});										
				}		
				notice.setPosition(position);
				if(photoPath!=null&&photoPath.length>0){
					holder.grid.setVisibility(View.VISIBLE);
					// One photo is shown in one column, two or more in three; a new grid adapter
					// is built on every bind.
					if(photoPath.length==1){
						holder.grid.setNumColumns(1);
					}
					else{
						holder.grid.setNumColumns(3);
					}
					// 处理九宫格图片的加载
					mTgvAdapter=new ImageGridViewAdapter(context, photoPath, imageLoaderd);
					holder.grid.setAdapter(mTgvAdapter);
				}
				else {
					holder.grid.setVisibility(View.GONE);
				}
				if(voicePath!=null&&voicePath.length>0){
					holder.voice.setVisibility(View.VISIBLE);
					// Voice files are requested for download each time a row with voice paths is
					// bound.
					VoiceFileDown.downFile(voicePath);
				}else{
					holder.voice.setVisibility(View.GONE);
				}
				//播放音频
				if(notice.getID().equals(pos)){
					// Reached only for the row whose ID matches the last tapped notice. If it is
					// still playing, the animation restarts and is handed to voice so playback can
					// stop it.
					if(voice.isPlay()){
						holder.voice.setBackgroundResource(R.drawable.icon_paly_sound);
						AnimationDrawable anim = (AnimationDrawable) holder.voice.getBackground();
						anim.start();	
						voice.setVoiceAnimation(anim);
					}
					else{
						holder.voice.setBackgroundResource(R.drawable.icon_play_select);
					}
				}else{
					holder.voice.setBackgroundResource(R.drawable.icon_play_select);
				}
				holder.voice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(voice!=null&&voice.isPlay()){
							holder1.voice.setBackgroundResource(R.drawable.icon_play_select);	
						}
						// The tapped notice's ID is recorded in pos so later binds highlight this
						// row.
						ClassNoticeInfoP mode = list.get(position);
						pos = mode.getID();
						String cnt=mode.getCNT();
						String voice2[] = null;
							JSONObject object = null;
							try {
								object = new JSONObject(cnt);
								// This String voice shadows the VoiceProcess field only inside the
								// try block; the play call below uses the field.
								String voice = object.getString("voicePath");
								if(!"".equals(voice)){
									voice2= voice.split(",");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						if(voice2!=null&&voice2.length>0){
						// Plays only the first voice path, by its file name after the last "/":
						// "a/b/c.amr" gives "c.amr".
						String VoiceName=voice2[0].substring(voice2[0].lastIndexOf("/")+1,voice2[0].length());
						voice.playPulbicModuleVoice(VoiceName,holder1.voice,R.drawable.icon_play_select,R.drawable.icon_paly_sound);
						}
					}
				});
				
				convertView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					}	
				});
			}
			
			return convertView;
		}
		/**
		 * 解析内容，返回文字内容
		 * @param content
		 * @return
		 */
		private String resolve(String content) {
			// Parses CNT as JSON with photoPath, voicePath and text, splitting both paths on
			// commas. {"photoPath":"x,y","voicePath":"","text":"hi"} gives photoPath [x,y],
			// voicePath null and "hi". Invalid JSON or a missing key returns "", with any path
			// already parsed left set.
			String contentStr = "";
			
			photoPath= null;
			 voicePath=null;
			JSONObject object = null;
			try {
				object = new JSONObject(content);
				String photo = object.getString("photoPath");
				String voice = object.getString("voicePath");
				if(!"".equals(photo)){
					photoPath = photo.split(",");
				}
				if(!"".equals(voice)){
					voicePath = voice.split(",");
				}
				contentStr = object.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			
			return contentStr;
		}
	}	
	
	/**
	 * 发送通知回执信息处理类
	 */
	public class NoticeParentHandler extends Handler{
		private Context context = null;
		
		public NoticeParentHandler(Context context){
			this.context = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 3:
				int pos = -1;
				try{
					// A missing position leaves pos at -1, which skips the update below.
					pos = msg.getData().getInt("position");
				}catch(Exception e){
					e.printStackTrace();
				}
				if(pos > -1 && noticeLst != null && lstAdapter != null){
					// Marks the row signed, refreshes it, confirms with a toast and then updates
					// RP in the cache.
					noticeLst.get(pos).setSign(1);
					lstAdapter.notifyDataSetChanged();
					Toast.makeText(context, getString(R.string.send_confirm_success), Toast.LENGTH_SHORT).show();
					// This uses the same reversed index as onActivityResult: with 8 cached notices,
					// confirming pos 2 updates cache index 5.
					int cacheSize = getClassNoticeListFromLocal().size();
					if(pos < cacheSize){
						DataCache.updateObject(ClassNoticeInfoP.class, "RP", "1", cacheSize - pos - 1);
					}
				}
				break;
			case 4:
				Toast.makeText(context, getString(R.string.send_confirm_fail), Toast.LENGTH_SHORT).show();
				break;
			}
		}		
	}
	
	/**
	 * 发送通知回执线程
	 */
	public class sendConfirmInfThread extends Thread{
		private ClassNoticeInfoP noticeInf = null;
		private int position = -1;
		
		public sendConfirmInfThread(ClassNoticeInfoP noticeInf, int position){
			this.noticeInf = noticeInf;
			this.position = position;
		}
		
		@Override
		public void run() {
			super.run();
			ResponseBean bean = null;
			if(noticeInf != null){
				try {
					// Sends the receipt for this notice's ID.
					bean = noticeListGetService.sendClassNoticeConfirm(noticeInf.getID());
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}
			String status = "";
			// Success requires an empty errorMsg and a STATUS of "0" in the response JSON. A null
			// bean, error text, parse failure or other status all post what 4.
			if(bean != null && bean.errorMsg.equals("")){
				try {
					status = new JSONObject(bean.json).getString("STATUS");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();	
			Bundle bundle =  new Bundle();
			if(status.equals("0")){
				bundle.putInt("position", position);
				msg.what = 3;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}else{
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}
}
