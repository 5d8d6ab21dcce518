/*
 * Shows a parent the score records for their class and lets them confirm (sign) each one. onCreate
 * builds the buttons, then initData creates the helper, handler and adapter and starts a fetch
 * behind a progress dialog. The request callback parses and reverses the result and posts message
 * 1 or 4 to ScorePHandler, which then fills listData. A broadcast with action "10006" triggers a
 * refetch, and sign confirmations and returns from the detail screen both update the SIGN flag of
 * a row in listData.
 */
package com.drarano.android.main.grade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreInfoP;
import com.drarano.util.CurrentDate;
import com.drarano.util.ImageLoader;
import com.drarano.widget.BufProgressDlg;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：成绩查询(父母模块)
 */
public class ScoreParentActivity extends BaseActivity implements OnClickListener {
	/**
	 * Registered in registBroadcast and unregistered in onDestroy; nulling it there prevents a
	 * second unregister.
	 */
	private BroadcastReceiver broadcastReceiver = null;

	private Button backBtn = null;//返回
	private Button analyBtn = null; // 分析

	/**
	 * Both ids are read from StaticData in initData and sent with every score request.
	 */
	private String Id = "";//登录人Id
	private String classId = "";//班级Id

	private ScoreHelper scoreHelper = null;
	private Handler handler = null;
	private BufProgressDlg bufDlg = null;
	/**
	 * Set in onDestroy so that ScorePHandler ignores any message that arrives after the activity
	 * is gone.
	 */
	private boolean destroyed = false;

	/**
	 * Written by the request callback and read by the handler on message 1; it is only a staging
	 * list, while listData is what the adapter shows.
	 */
	private List<ScoreInfoP> scoreLst = null;//拉取的数据集
	private ScoreParentAdapter listAdapter = null;//适配器
	/**
	 * The adapter holds this same list reference, so it must be changed in place (clear/add) and
	 * never reassigned.
	 */
	private List<ScoreInfoP> listData = null;//数据集
	private ListView listView = null;
	private ImageLoader imageLoader = null;//图片加载类

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_parent);
		initView();
		initData();
		registBroadcast();
	}

	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// A null token removes every pending message and callback for this handler.
		handler.removeCallbacksAndMessages(null);
		if (bufDlg != null) {
			bufDlg.dismiss();
			bufDlg = null;
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader.setRun(false);
			imageLoader = null;
		}
	}

	public void initView() {
		backBtn = (Button) findViewById(R.id.sco_p_back_btn);
		analyBtn = (Button) findViewById(R.id.sco_p_analysis);

		// 给控件添加事件处理方法添加处理事件
		backBtn.setOnClickListener(this);
		analyBtn.setOnClickListener(this);
	}

	public void initData() {
		Id = StaticData.getInstance().getUserID();
		classId = StaticData.getInstance().getClassid();
		scoreHelper = new ScoreHelper();
		// The handler and helper must exist before getScoreInfo, because the request callbacks
		// post to handler.
		handler = new ScorePHandler(this);
		imageLoader = new ImageLoader(this, 6);
		listView = (ListView) findViewById(R.id.sco_p_lsv);
		listData = new ArrayList<ScoreInfoP>();
		listAdapter = new ScoreParentAdapter(this, listData);
		listView.setAdapter(listAdapter);
		// Called last because it needs scoreHelper, handler and the adapter already set up.
		getScoreInfo();
	}

	public void registBroadcast() {
		broadcastReceiver = new ScoreBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("10006");
		// Only senders holding EduSunApp.BROADCAST_PERMISSION can deliver action "10006" to this
		// receiver.
		registerReceiver(broadcastReceiver, intentFilter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	public class ScoreBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refetches without a progress dialog, then tells other listeners through a
			// "dataChange" broadcast tagged with msgType "10006".
			getRemoteData();
			Intent recvIntent = new Intent();
			recvIntent.setAction("dataChange");
			recvIntent.putExtra("msgType", "10006");
			sendBroadcast(recvIntent);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sco_p_back_btn: {
				finish();
				break;
			}
			case R.id.sco_p_analysis: {
				Intent intent = new Intent(this, ScoreAnalysisPActivity.class);
				try {
					// listData is an ArrayList, so the Serializable cast succeeds; the analysis
					// screen receives the rows as currently shown.
					intent.putExtra("scoLst", (Serializable) listData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 获取成绩
	 */
	public void getScoreInfo() {
		// The dialog stays up until the handler dismisses it on message 1 or 4.
		bufDlg = BufProgressDlg.getDialog(this);
		bufDlg.setMessage(getString(R.string.loading));
		bufDlg.show();
		getRemoteData();
	}

	/**
	 * 获取最新成绩
	 */
	public void getNewScore(List<String> idLst, int type) {
	}

	/**
	 * 显示成绩列表
	 */
	public void showListData(List<ScoreInfoP> list) {
		ScoreInfoP score = null;
		UserInfo userInfo = null;
		// A null or empty list shows the no-data toast and leaves listData unchanged.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					score = list.get(i);
					// Looks up the student by SEID in the per-user database to fill the head photo
					// URL; if the lookup throws, the score is still added without a photo.
					userInfo = DbUtil.getDatabase(this, StaticData.getInstance().getUserID()).getUserInfoById(score.getSEID());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userInfo != null && score != null) {
					score.setSeHead(userInfo.getPhotoUrl());
				}
				listData.add(score);
				// Reset on each pass so that a failed lookup does not reuse the previous row's
				// values.
				score = null;
				userInfo = null;
			}
			listAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void sendConfirmInf(final int pos) {
		// Sends the SCFD of the row at pos; pos is final so the callback can report which row
		// succeeded.
		scoreHelper.sendScoreSignInfo(listData.get(pos).getSCFD(),
				new RequestListener<ResponseBean>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(ResponseBean response) {
						String result = "";
						// result stays "" on a null response, a non-empty errorMsg or bad JSON, so
						// every such case falls through to message 3; only SCRT "0" yields message
						// 2.
						if (response != null && response.errorMsg.equals("")) {
							try {
								JSONObject jsObj = new JSONObject(response.json);
								result = jsObj.getString("SCRT");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						Message msg = new Message();
						Bundle bun = new Bundle();
						if (result.equals("0")) {
							msg.what = 2;
							bun.putInt("position", pos);
							msg.setData(bun);
							handler.sendMessage(msg);
						} else {
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	public void getRemoteData() {
		scoreHelper.getScoreParent(Id, classId,
				new RequestListener<ResponseBean>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(ResponseBean response) {
						boolean isSuccess = false;
						// Message 1 carries no data; the handler reads the scoreLst field instead.
						Message msg = handler.obtainMessage();
						if (response != null && response.errorMsg.equals("")) {
							try {
								scoreLst = response
										.resolveToList(ScoreInfoP.class);
								if (scoreLst != null && scoreLst.size() > 0) {
									// Reverses the server order in place, e.g. [A, B, C] becomes
									// [C, B, A] before display.
									Collections.reverse(scoreLst);
									isSuccess = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A null, empty or unparsable result gives message 4, which closes the
						// dialog and shows the no-data toast without clearing rows already shown.
						if (!isSuccess) {
							msg.what = 4;
							handler.sendMessage(msg);
						} else {
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				});
	}

	public List<ScoreInfoP> getLocalData(int page) {
		List<ScoreInfoP> list = null;
		try {
			// Reads one page of scores from the per-user database; on any exception the error is
			// printed and null is returned.
			list = DbUtil.getDatabase(this, StaticData.getInstance().getUserID()).getScoreP(page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the item click in the adapter; the detail screen returns "sign"
		// and "position", and only a change from "0" to "1" is applied. Missing extras throw and
		// are caught here.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {
				String sign = data.getExtras().getString("sign");
				int pos = data.getExtras().getInt("position");
				if (sign.equals("1") && listData.get(pos).getSIGN().equals("0")) {
					listData.get(pos).setSIGN("1");
					listAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Binds rows straight from the activity's listData, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public class ScoreParentAdapter extends BaseAdapter {
		private Activity context = null;
		private List<ScoreInfoP> list = null;
		private LayoutInflater inflater = null;

		public ScoreParentAdapter(Activity context, List<ScoreInfoP> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		/** (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			return list.size();
		}

		/** (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return list.get(position);
		}

		/** (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/** (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled and caches its child views in a ViewHolder
			// tag to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.score_list_item_p, null);
				holder = new ViewHolder();
				holder.itemLay = (LinearLayout) convertView.findViewById(R.id.sco_lst_item_lay_p);
				holder.headImg = (RoundedImageView) convertView.findViewById(R.id.sco_lst_head_p);
				holder.nameTv = (TextView) convertView.findViewById(R.id.sco_lst_name_p);
				holder.timeTv = (TextView) convertView.findViewById(R.id.sco_lst_time_p);
				holder.scoreTv = (TextView) convertView.findViewById(R.id.sco_lst_sco_p);
				holder.typeTv = (TextView) convertView.findViewById(R.id.sco_lst_type_p);
				holder.btn_sign = (Button) convertView.findViewById(R.id.sco_lst_sign_p);
				holder.itemLay = (LinearLayout) convertView.findViewById(R.id.sco_lst_item_lay_p);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ScoreInfoP score = list.get(position);
			final int pos = position;

			if (score != null) {
				// Reset to the default head first so that a recycled row never keeps the previous
				// student's photo while the new image loads.
				holder.headImg.setImageResource(R.drawable.head_stu);
				if (!"".equals(score.getSeHead()) && score.getSeHead() != null) {
					imageLoader.DisplayImage(score.getSeHead(), context, holder.headImg);
				} else {
					holder.headImg.setImageResource(R.drawable.head_stu);
				}
				holder.nameTv.setText(score.getSENM());
				holder.timeTv.setText(CurrentDate.getSplitTime(score.getSRTM()));
				holder.scoreTv.setText(score.getSRNT());
				holder.typeTv.setText(score.getSRNM());

				// The sign button appears only when ISSIGN is "0"; it is clickable only while SIGN
				// is "0", and otherwise gets the signed background and loses its listener.
				if (score.getISSIGN().equals("0")) {
					holder.btn_sign.setVisibility(View.VISIBLE);
					if (score.getSIGN().equals("0")) {
						holder.btn_sign.setBackgroundResource(R.drawable.btn_sign);
						holder.btn_sign.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// SIGN is checked again at click time, so a tap after a successful
								// confirm but before the row is rebound sends nothing.
								if (list.get(pos).getSIGN().equals("1")) {
									return;
								} else {
									sendConfirmInf(pos);
								}
							}
						});
					} else {
						holder.btn_sign.setBackgroundResource(R.drawable.btn_signed);
						holder.btn_sign.setOnClickListener(null);
					}
				} else {
					holder.btn_sign.setVisibility(View.GONE);
				}

				holder.itemLay.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, ScoreInfoParentActivity.class);
						intent.putExtra("score", score);
						intent.putExtra("position", pos);
						// Request code 1 routes the detail screen's result to onActivityResult.
						context.startActivityForResult(intent, 1);
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout itemLay = null;//列表项布局
			public RoundedImageView headImg = null;//学生头像
			public TextView nameTv = null;//学生姓名
			public TextView timeTv = null;//时间
			public TextView scoreTv = null;//成绩
			public TextView typeTv = null;//类型
			public Button btn_sign = null;//确认信签收
		}
	}

	/**
	 * Codes used: 1 load succeeded, 2 confirm succeeded (with "position"), 3 confirm failed, 4
	 * load failed.
	 */
	public class ScorePHandler extends Handler {
		private Context context = null;

		public ScorePHandler(Context context) {
			this.context = context;
		}

		/** (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
				case 1: {
					// Cleared first because showListData appends; without this, each refresh from
					// the broadcast would duplicate every row.
					if (listData != null && listData.size() > 0) {
						listData.clear();
						listAdapter.notifyDataSetChanged();
					}
					showListData(scoreLst);
					if (bufDlg != null) {
						bufDlg.dismiss();
						bufDlg = null;
					}
					break;
				}
				case 2: {
					try {
						// getInt returns 0 when "position" is absent, so the pos > -1 check lets
						// any non-negative value through.
						int pos = msg.getData().getInt("position");
						if (pos > -1) {
							listData.get(pos).setSIGN("1");
							listAdapter.notifyDataSetChanged();
							Toast.makeText(context, getString(R.string.send_confirm_success), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 3: {
					// Only a toast is shown on failure; the row keeps SIGN "0", so the button can
					// be pressed again.
					Toast.makeText(context, getString(R.string.send_confirm_fail), Toast.LENGTH_SHORT).show();
					break;
				}
				case 4:
					if (bufDlg != null) {
						bufDlg.dismiss();
						bufDlg = null;
					}
					Toast.makeText(context, getString(R.string.no_data),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}
}
