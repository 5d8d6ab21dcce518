/*
 * Shows a paged list of school notices for the current user, first from the per-user local
 * database and then from the server, plus extra fetches for notice ids that arrive in the
 * launching intent or a later broadcast. Each request goes through the HttpFactory school-notice
 * helper with a RequestListener whose onComplete posts a message to the handler. The handler
 * routes paged JSON to setHttpdata, pushed-id JSON to setTSdata, or shows the error text. The
 * isRefresh and isLoadMore flags, set by the pull-down listener, decide whether mSNlist is
 * replaced, appended to or prepended to, and which pullDownView completion call fires. The nested
 * adapter parses each notice's CNT JSON for text, photo and voice paths and plays voice through
 * the shared VoiceProcess.
 */
package com.drarano.android.main.notice;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.SchoolNotice;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeActivity extends Activity {

	public static final String SCHOOLBOTICE = "SchoolNotice";
	/**
	 * List the adapter shows. It is reassigned from the database and from server results, so
	 * whenever the object changes the adapter must be rebuilt over it.
	 */
	private List<SchoolNotice> mSNlist;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private HttpFactory mHttpFactory;
	private Button btn_back;
	private SchoolNoticeAdapter adapter;
	private String returnMsg;
	/**
	 * Ids of pushed notices still to fetch. onCreate replaces this with the intent extra and the
	 * receiver replaces it again, so it is null when the extra is absent.
	 */
	private List<String> tsSchoolNoticeId = new ArrayList<String>();
    private SchoolNoticeReciver msgReciver;
	private String userType = "";

	/**
	 * At most one of these is expected to be set while a request is pending; each completion path
	 * resets the one it handled.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private ImageLoader imageLoaderd = null;
	private VoiceProcess voice = null;
	/**
	 * Page size sent as SIZE, and also the cap on how many pushed ids go into one request.
	 */
	private static final int SIZE = 10;
	
	/**
	 * Created during activity construction, so messages are handled on the main thread even when
	 * onComplete runs elsewhere.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            switch (msg.what) {
            // what 4: a successful paged response from getSchoolNotice.
            case 4:
                String json = msg.getData().getString("json");
                setHttpdata(json);	
                break;
            // what 6: a successful response for pushed ids from getTSSchoolNotice.
            case 6:
                String tsJson = msg.getData().getString("json");
                setTSdata(tsJson);	
                break;
            // what 5: the server returned a non-empty errorMsg. It closes whichever pull action is
            // pending without changing data, then toasts that message.
            case 5:
            	if (isLoadMore) {
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidLoadMore(false);
					isLoadMore = false;
				}else if (isRefresh) {
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidRefresh(false);
					isRefresh = false;
				}else{
					adapter.notifyDataSetChanged();
					pullDownView.notifyDidDataLoad(false);
				}
	            Toast.makeText(SchoolNoticeActivity.this, returnMsg,
						Toast.LENGTH_SHORT).show();
            	break;
            
            default:
                break;
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice);

		// 推送消息
		tsSchoolNoticeId = getIntent().getStringArrayListExtra("pushMsg");
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		mSNlist = new ArrayList<SchoolNotice>();
		userType = StaticData.getInstance().getUserType();
		imageLoaderd = new ImageLoader(this,7);
		voice = new VoiceProcess(this);
		// 注册广播监听
		register();
		
		// initView must run before logic, because logic and the methods it calls use listView,
		// adapter and pullDownView.
		initView();
		logic();
	}

	private void initView() {
		
	    btn_back = (Button) findViewById(R.id.discuss_btn_return);
	    btn_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		btn_back.setText(" " + this.getResources().getString(R.string.btn_back) + " "); 
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		listView = pullDownView.getListView();
		// The adapter first wraps the empty list made in onCreate; logic later swaps in a new
		// adapter if the cached list is not empty.
		adapter = new SchoolNoticeAdapter(this, mSNlist);
		listView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				//刷新时 停止语音播放
				if (voice != null && voice.isPlay()) {
					voice.stopRecord(R.drawable.icon_play_select);
				}
				isRefresh = true;
				// A refresh with pending pushed ids fetches those notices; otherwise it reloads
				// the first page with cursor "0".
				if (tsSchoolNoticeId != null && !tsSchoolNoticeId.isEmpty()) {
					getTSSchoolNotice();
				} else {
					getSchoolNotice("0");
				}
			}

			@Override
			public void onLoadMore() {
				if (mSNlist == null) {
					return;
				}
				// The ID of the last shown notice is the MID cursor for the next page. With an
				// empty list nothing is requested and isLoadMore stays false.
				if (mSNlist != null && !mSNlist.isEmpty()) {
					isLoadMore = true;
					String mId = mSNlist.get(mSNlist.size() - 1).getID();
					getSchoolNotice(mId);
				}
			}
		});

		pullDownView
				.setOnListViewIdleListener(new PullDownView.OnListViewIdleListener() {

					@Override
					public void onIdle(int startIndex, int count) {
						try {
							// Any exception thrown while redrawing on idle is swallowed.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}

					}
				});

	}

	private void logic() {
		// User type "2" with role "5" ignores pushed ids: it shows the cached notices, or requests
		// the first page when the cache is empty.
		if ("2".equals(userType)&& "5".equals(StaticData.getInstance().getRole())) {
		    mSNlist = DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).getSchoolNotice();
            if (mSNlist != null && mSNlist.isEmpty()) {
                getSchoolNotice("0");
            }else {
                upDataView();
            }        

		} else {
            mSNlist = DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).getSchoolNotice();
            // For other users with pushed ids, cached notices are shown first only when there are
            // at most SIZE ids. With more, getTSSchoolNotice wipes the cache and the list anyway.
            if (tsSchoolNoticeId != null && !tsSchoolNoticeId.isEmpty()) {

                if (mSNlist != null && !mSNlist.isEmpty()
                        && tsSchoolNoticeId.size() <= SIZE) {
                    upDataView();
                }

                getTSSchoolNotice();

            } else if (mSNlist != null && mSNlist.isEmpty()) {
                getSchoolNotice("0");
            } else {
                upDataView();
            }
        }
	}

	    /**
	     * Builds a new adapter because mSNlist may now be a different object from the one the
	     * current adapter holds. With a null or empty list it only redraws the existing adapter
	     * and ends the loading state.
	     */
	    private void upDataView() {
	        if (mSNlist != null && !mSNlist.isEmpty()) {
	            adapter = new SchoolNoticeAdapter(this, mSNlist);
	            listView.setAdapter(adapter);
	            adapter.notifyDataSetChanged();
	            pullDownView.notifyDidDataLoad(false);
	        } else {
	            adapter.notifyDataSetChanged();
	            pullDownView.notifyDidDataLoad(false);
	        }
	    }

	// 从服务器获取公告
	private void getSchoolNotice(String mID) {
		
		// MID is the paging cursor: "0" asks for the first page, and a notice ID asks for the page
		// after it.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("MID", mID);
		mMap.put("SIZE", String.valueOf(SIZE));
		
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				// An empty errorMsg marks success; the JSON is carried in the message bundle under
				// "json".
				if (returnMsg.equals("")) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("json", bean.json);
					msg.setData(b);
					msg.what = 4;
					msg.sendToTarget();
				}else {
				    handler.sendEmptyMessage(5);
				}
			}
		};
		mHttpFactory.getSchoolNoticeHelper().asyncGetShoolNotice(mHttpFactory.getPool(), mMap, listener);

	}
	
	/**
	 * 获取推送的消息
	 */
	private void getTSSchoolNotice() {
		
		String strId = "";

		// With more than SIZE ids, they are sorted newest-first and the cached notices are cleared
		// from the database and memory, so the list restarts from the newest SIZE notices.
		// Example: 12 ids leads to a descending sort, then the first 10 are sent.
		if (tsSchoolNoticeId.size() > SIZE) {
			ComparatorTsId comparator = new ComparatorTsId();
			Collections.sort(tsSchoolNoticeId, comparator);
			DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
			if (mSNlist != null && !mSNlist.isEmpty()) {
				mSNlist.clear();
			}
		}
		// Joins up to SIZE ids with commas. ["7","9"] becomes "7,9"; when there are at most SIZE
		// ids, they keep their received order.
		for (int i = 0; i < tsSchoolNoticeId.size() && i < SIZE; i++) {
			
			if (i == 0) {
				strId += tsSchoolNoticeId.get(i);
			} else {
				strId +=  "," +tsSchoolNoticeId.get(i);
			}
			
		}
		
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("IDS", strId);
		
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("json", bean.json);
					msg.setData(b);
					msg.what = 6;
					msg.sendToTarget();
				}else {
                    handler.sendEmptyMessage(5);
                }
			}
		};
		mHttpFactory.getSchoolNoticeHelper().asyncGetTSShoolNotice(mHttpFactory.getPool(), mMap, listener);
		
		
	}
	
	
	// 设置从服务器获取的公告数据
	private void setHttpdata(String json) {
		List<SchoolNotice> newSNlist = ResponseBean.resolveToList(json,SchoolNotice.class);
		// With no notices: a load-more ends and toasts; a refresh ends quietly; an initial load
		// ends with the no-data toast. mSNlist is left untouched in all three cases.
		if (newSNlist == null || newSNlist.isEmpty()) {
			if (isLoadMore) {
				adapter.notifyDataSetChanged();
				pullDownView.notifyDidLoadMore(false);
				isLoadMore = false;
	            Toast.makeText(this, "\u6ca1\u6709\u66f4\u591a",
	                    Toast.LENGTH_SHORT).show();
	            return;
			}
			if (isRefresh) {
				pullDownView.notifyDidRefresh(false);
				isRefresh = false;
			}else{
				pullDownView.notifyDidDataLoad(false);
	            Toast.makeText(this, R.string.no_data,
	                    Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (isRefresh) {
			// Refresh replaces the list and rewrites the whole database cache with the new first
			// page.
			mSNlist = newSNlist;
			if ("2".equals(userType)&& "5".equals(StaticData.getInstance().getRole())) {
				
				DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
				for (int i = 0; i < mSNlist.size(); i++) {
					SchoolNotice sn = new SchoolNotice();
					sn = mSNlist.get(i);
					DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).addSchoolNotice(sn);
					
				}
				
			}else{
				
				DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
				for (int i = 0; i < mSNlist.size(); i++) {
					SchoolNotice sn = new SchoolNotice();
					sn = mSNlist.get(i);
					DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).addSchoolNotice(sn);
					
				}
			}
			// A new adapter is needed here because the old one still holds the previous list
			// object.
			adapter = new SchoolNoticeAdapter(this, mSNlist);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pullDownView.notifyDidRefresh(false);
			isRefresh = false;
            Toast.makeText(this, "\u5237\u65b0\u5b8c\u6210",
                    Toast.LENGTH_SHORT).show();
			return;
		}else if (isLoadMore) {
			// Load-more appends in place to the same list object, so notifyDataSetChanged is
			// enough. Appended pages are not written to the database.
			if (mSNlist == null) {
				mSNlist = new ArrayList<SchoolNotice>();
			}
			for (int i = 0; i < newSNlist.size(); i++) {
				mSNlist.add(newSNlist.get(i));
			}
			adapter.notifyDataSetChanged();
			pullDownView.notifyDidLoadMore(false);
			isLoadMore = false;
            Toast.makeText(this, "\u52a0\u8f7d\u66f4\u591a\u5b8c\u6210",
                    Toast.LENGTH_SHORT).show();
			return;
		}else {
			// The initial load replaces the list and the cache; upDataView then binds a new
			// adapter.
			mSNlist = newSNlist;
			if ("2".equals(userType)&& "5".equals(StaticData.getInstance().getRole())) {
				
				DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
				for (int i = 0; i < mSNlist.size(); i++) {
					SchoolNotice sn = new SchoolNotice();
					sn = mSNlist.get(i);
					DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).addSchoolNotice(sn);
					
				}
				
			}else{
				
				DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
				for (int i = 0; i < mSNlist.size(); i++) {
					SchoolNotice sn = new SchoolNotice();
					sn = mSNlist.get(i);
					DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).addSchoolNotice(sn);
					
				}
			}
		}
		upDataView();
	}
	
	
	//获取推送最新数据  设置
	private void setTSdata(String json) {
		List<SchoolNotice> newSNlist = ResponseBean.resolveToList(json,SchoolNotice.class);
		// Even with no notices returned, the pending ids are cleared and the change broadcast is
		// sent, so the next refresh goes back to paging.
		if (newSNlist == null || newSNlist.isEmpty()) {
			if (tsSchoolNoticeId != null) {
				tsSchoolNoticeId.clear();
			}
			sendMsg();
			if (isRefresh) {
				pullDownView.notifyDidRefresh(false);
				isRefresh = false;
				btn_back.setText(" " + this.getResources().getString(R.string.btn_back) + " ");
			}
			return;
		}
		if (mSNlist == null) {
			mSNlist = new ArrayList<SchoolNotice>();
		}
		// Inserting at index i keeps the response order at the top of the list. Example: new [A,B]
		// on existing [X] gives [A,B,X]. Each notice is also added to the database.
		for (int i = 0; i < newSNlist.size(); i++) {
			mSNlist.add(i, newSNlist.get(i));
			DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).addSchoolNotice(newSNlist.get(i));
		}
		tsSchoolNoticeId.clear();
		sendMsg();
		if (isRefresh) {
			adapter = new SchoolNoticeAdapter(this, mSNlist);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pullDownView.notifyDidRefresh(false);
			isRefresh = false;
			// Restores the plain back-button label, dropping the pending count the receiver added.
			btn_back.setText(" " + this.getResources().getString(R.string.btn_back) + " ");
            Toast.makeText(this, "\u5237\u65b0\u5b8c\u6210",
                    Toast.LENGTH_SHORT).show();
			return;
		}
		
		upDataView();
	}

	/**
	 * Sorts ids by numeric value, highest first. "12" comes before "9", where string order would
	 * put "9" first. Every id must parse as an int, or parseInt throws NumberFormatException.
	 */
	class ComparatorTsId implements Comparator<String> {
		public int compare(String lhs, String rhs) {
			Integer classId1 = Integer.parseInt(lhs);
			Integer classId2 = Integer.parseInt(rhs);
			return classId2.compareTo(classId1);
		}
	}

	public class SchoolNoticeAdapter extends BaseAdapter {
		private Context mContext;
		private List<SchoolNotice> list;
		private ImageGridViewAdapter mTgvAdapter;
		/**
		 * Scratch values for the row being bound: resolve sets them, and getView reads them right
		 * after. They are not kept per notice.
		 */
		private String[] photoPath = null;
		private String[] voicePath = null;
		//用来记录点中的是哪一条
		private String pos = "-1";

		public SchoolNoticeAdapter(Context context, List<SchoolNotice> snList) {

			this.mContext = context;
			this.list = snList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are recycled, so every field and listener below is set on each bind, not only
			// when the row is inflated.
			final ViewHoler holder;
			if (convertView == null) {
				holder = new ViewHoler();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.schoole_notice_row, null);
				holder.snHead = (ImageView) convertView
						.findViewById(R.id.notice_img_head);
				holder.snTitle = (TextView) convertView
						.findViewById(R.id.notice_row_title);
				holder.snWriter = (TextView) convertView
						.findViewById(R.id.notice_row_writer);
				holder.snDate = (TextView) convertView
						.findViewById(R.id.notice_row_date);
				holder.snContent = (TextView) convertView
						.findViewById(R.id.notice_row_content);
                holder.snGridView = (GridView) convertView
						.findViewById(R.id.notice_row_grid);
				holder.snVoice = (ImageView) convertView
						.findViewById(R.id.notice_row_voice);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHoler) convertView.getTag();
			}
			SchoolNotice sn = list.get(position);
			
			// NTL chooses the level icon: "1", "2", or any other value including null.
			if ("1".equals(sn.getNTL())) {
				holder.snHead.setImageResource(R.drawable.icon_urgency_pre);
			} else if ("2".equals(sn.getNTL())) {
				holder.snHead.setImageResource(R.drawable.icon_emergency_pre);
			} else {
				holder.snHead.setImageResource(R.drawable.icon_common_pre);
			}
			
			if (sn.getTIT().equals("")) {
				holder.snTitle.setText(mContext.getString(R.string.school_notice));
			}else{
				holder.snTitle.setText(sn.getTIT());
			}
			
			String type = StaticData.getInstance().getUserType();
			// User type "2" with role "5" sees, on its own notices, a receiver label built from
			// RTYPE "0", "1" or "2". Any other RTYPE leaves that part empty.
			if ("2".equals(type)&& "5".equals(StaticData.getInstance().getRole())) {
				if (sn.getAUT().equals(StaticData.getInstance().getUserID())) {
					
					String s = "";
					if ("0".equals(sn.getRTYPE())) {
						s = "\u5b66\u751f";
					}else if ("1".equals(sn.getRTYPE())) {
						s = "\u8001\u5e08";
					}else if ("2".equals(sn.getRTYPE())) {
						s = "\u5168\u6821\u5e08\u751f";
					}
					
					holder.snWriter.setText("\u63a5\u6536\u4eba\uff1a"+s);
				}else{
					if (!"".equals(sn.getAUTNM())) {
						holder.snWriter.setText("\u53d1\u516c\u544a\u4eba\uff1a" + sn.getAUTNM());
					} else {
						// When AUTNM is empty, the author name is looked up by AUT in the database
						// opened with an empty user key. A fixed default label is used when no
						// user is found.
						UserInfo info = DbUtil.getDatabase(mContext,"")
								.getUserInfoById(sn.getAUT());
						String Name = "\u672a\u77e5";
						if (info != null) {
							Name = info.getName();
						}
						holder.snWriter.setText("\u53d1\u516c\u544a\u4eba\uff1a" + Name);
					}
				}
			
			}else{
				if (!"".equals(sn.getAUTNM())) {
					holder.snWriter.setText("\u53d1\u516c\u544a\u4eba\uff1a" + sn.getAUTNM());
				} else {
					UserInfo info = DbUtil.getDatabase(mContext,"")
							.getUserInfoById(sn.getAUT());
					String Name = "\u672a\u77e5";
					if (info != null) {
						Name = info.getName();
					}
					holder.snWriter.setText("\u53d1\u516c\u544a\u4eba\uff1a" + Name);
				}
			}
			
			
			
			
			// Keeps characters 5 through 15 of TIM, eleven in all, so TIM must be at least 16
			// characters long.
			holder.snDate.setText(sn.getTIM().substring(5, 16));
			String contentJson = sn.getCNT();
			// resolve must run before the photo and voice checks below, because it refills
			// photoPath and voicePath for this notice.
			String content = resolve(contentJson);
			// Drops leading whitespace: "  hi" becomes "hi". An all-whitespace string is left
			// unchanged, since the loop never finds a start.
			for (int i = 0; i < content.length(); i++) {
				char ch = content.charAt(i);
				if (!Character.isWhitespace(ch)) {
					content = content.substring(i, content.length());
					break;
				}
			}
		    holder.snContent.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext,content));
			
			if (photoPath != null && photoPath.length > 0) {
				holder.snGridView.setVisibility(View.VISIBLE);
				// A single photo gets one column; two or more use a three-column grid.
				if (photoPath.length == 1) {
					holder.snGridView.setNumColumns(1);
				}else {
					holder.snGridView.setNumColumns(3);
				}
				mTgvAdapter = new ImageGridViewAdapter(mContext, photoPath, imageLoaderd);
				holder.snGridView.setAdapter(mTgvAdapter);
			}else {
				holder.snGridView.setVisibility(View.GONE);
			}
			
			if (voicePath != null && voicePath.length > 0) {
				holder.snVoice.setVisibility(View.VISIBLE);
				// The voice files are requested each time this row is bound, not only once.
				VoiceFileDown.downFile(voicePath);
			}else {
				holder.snVoice.setVisibility(View.GONE);
			}
			
			//语音停止之后点中的条目还原停留问题
			if (pos.equals(sn.getID())) {
				
				//语音播放的时候解决从详情界面返回之后的问题
				if (voice.isPlay()) {
					// The row whose ID matches the last clicked one restarts the playing animation
					// on this recycled view. It hands the animation to VoiceProcess so playback
					// can stop it.
					holder.snVoice.setBackgroundResource(R.drawable.icon_paly_sound);
					AnimationDrawable anim = (AnimationDrawable) holder.snVoice.getBackground();
					anim.start();
					voice.setVoiceAnimation(anim);
				}else {
					holder.snVoice.setBackgroundResource(R.drawable.icon_play_select);
				}
			}else {
				holder.snVoice.setBackgroundResource(R.drawable.icon_play_select);
			}
			
			
			
			holder.snVoice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//切换语音条目的时候动画要停掉
					if (voice != null && voice.isPlay()) {
						// Resets the icon only on the clicked row's own view; the view of the
						// previously playing row is not touched here.
						holder.snVoice.setBackgroundResource(R.drawable.icon_play_select);
					}
					
					// Records the clicked notice ID in pos so later rebinds of that row can show
					// the playing state.
					SchoolNotice sn = list.get(position);
					// 点中条目
					pos = sn.getID();
					
					JSONObject object;
					// This local shadows the activity's voice field, hence the explicit
					// SchoolNoticeActivity.this.voice below.
					String voice = "";
					String[] path = null;
					try {
						object = new JSONObject(sn.getCNT());
						voice = object.getString("voicePath");
						if (!"".equals(voice)) {
							path = voice.split(",");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (path != null && path.length > 0) {
						// Only the first voice path is played, by the file name after its last
						// "/": "x/y/z" gives "z".
						String VoiceName = path[0].substring(
								path[0].lastIndexOf("/") + 1, path[0].length());
						//不需要判断是否文件存在  网络去文件名
						SchoolNoticeActivity.this.voice.playPulbicModuleVoice(VoiceName, holder.snVoice,
								R.drawable.icon_play_select,
								R.drawable.icon_paly_sound);
					}
					
				}
			});
			
			// Replaces any earlier listener on the recycled row view with one that does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		public class ViewHoler {

			ImageView snHead;
			TextView snTitle;
			TextView snWriter;
			TextView snDate;
			TextView snContent;
			GridView snGridView;
            ImageView snVoice;

		}
		/**
		 * Both arrays are reset first so a notice without media does not inherit the previous
		 * row's paths. A missing key or invalid JSON throws before either array is set, leaving
		 * both null and the text empty.
		 */
		private String resolve(String content){
			
			JSONObject object;
			photoPath = null;
			voicePath = null;
			String result = "";
			try {
				object = new JSONObject(content);
				String photo = object.getString("photoPath");
				String voice = object.getString("voicePath");
				
				if (!"".equals(photo)) {
					photoPath = photo.split(",");
				}
				if (!"".equals(voice)) {
					voicePath = voice.split(",");
				}
				result = object.getString("text");
			} catch (JSONException e) {
				
				e.printStackTrace();
				result = "";
			}
				
			return result;
			
		}
	}

	// 动态注册广播
	private void register() {

		msgReciver = new SchoolNoticeReciver();
		// 学校公告
		IntentFilter filter = new IntentFilter(
				"10008");
		// Only broadcasts with action "10008" from senders holding EduSunApp.BROADCAST_PERMISSION
		// reach the receiver. onDestroy unregisters it.
		registerReceiver(msgReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	// 发送广播
	public void sendMsg() {
		// Announces, under action "dataChange" with msgType "10008", that the pushed notices have
		// been handled.
		sendBroadcast(new Intent("dataChange").putExtra("msgType",
				"10008"));
	}

	// 接收推送公告的广播
	class SchoolNoticeReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String msgType = intent.getAction();
			if ("10008".equals(msgType)) {
				// 处理推送过来的数据
				tsSchoolNoticeId = intent.getStringArrayListExtra("pushMsg");

				if (tsSchoolNoticeId != null && !tsSchoolNoticeId.isEmpty()) {
					// Shows the pending count on the back button, for example three ids gives the
					// label followed by " (3)".
					btn_back.setText(SchoolNoticeActivity.this
							.getResources().getString(R.string.btn_back)
							+ " (" + tsSchoolNoticeId.size() + ")");

					btn_back.invalidate();

				}

			}

		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (voice != null) {
			// Stops any playing notice voice when the activity leaves the foreground.
			voice.stopPublicModuleVoice();
		}
	}

	@Override
	protected void onDestroy() {

		// Pairs with register in onCreate; the image cache and voice player are released after it,
		// before super.onDestroy.
		unregisterReceiver(msgReciver);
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
