/*
 * Displays a single feed entry (a TD) as one list row: the last two likers' names and the like
 * count, up to three of the newest comments, and buttons to delete, like or comment. getView
 * rebuilds the row from mTD on every call. Clicks start async HTTP requests, and their listeners
 * change mTD in place and post message codes to the handler, which refreshes the row, shows a
 * toast or broadcasts a delete. The comment dialog and its face panel are built on the first
 * comment click and then reused. returnMsg and the keyboard flag are shared between the listeners,
 * the handler and the dialog.
 */
package com.drarano.android.friendlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.Utils;
import com.drarano.widget.CirclePageIndicator;
import com.drarano.widget.ReviewDialog;
import com.drarano.xml.bean.COMLS;
import com.drarano.xml.bean.TD;
import com.drarano.xml.bean.ZANLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listeners read the holder field and mTD at click time, not values captured when the row
 * was bound.
 */
public class TrendsZanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private TD mTD;
	private String mUserId;
	/**
	 * Set on each like click to the opposite of the entry's current ISFAVOR: "1" requests a like,
	 * "0" removes it.
	 */
	private String zanFlag = "0";
	/**
	 * Reset to "" when each like request completes, then replaced by the server's ZANNUMB when the
	 * response parses.
	 */
	private String zanCount = "0";

	/**
	 * Shared by every comment row that getView adds to lineLayout.
	 */
	private LinearLayout.LayoutParams relLayoutParams;

	private HttpFactory mHttpFactory;
	private List<ZANLS> mZanList;

	/**
	 * Reassigned by each getView call, so the like listener's holder.zanImgView is whichever
	 * holder was bound last.
	 */
	ViewHoler holder;

	private String ZanDtId;// 点赞的状态对应的dtid;
	private String zanType;// 点赞后的类型;
	/**
	 * The last error text from any request; handler case 3 shows it as a toast, and the delete
	 * listener may overwrite it with its own message.
	 */
	private String returnMsg;

	private LinearLayout face_layout;
	private CirclePageIndicator mFaceIndicator;
	/**
	 * Assumed keyboard state, which decides what the face button does; hideKeybord clears it, and
	 * showKeybord, opening the dialog or tapping the edit text set it.
	 */
	private boolean isKeybordShow = true;
	private ReviewDialog reviewDialog = null;
	private EditText editText;
	/**
	 * Indexed by the same curCount as the face map's values array, so keys and images line up only
	 * while the map's iteration order is unchanged since construction.
	 */
	private List<String> mFaceMapKeys;
	private ViewPager mFaceViewPager;
	private int screenWidth = 0;
	/**
	 * commImageUrl stays null until a comment click finds a non-empty stored head URL, and it is
	 * stored on the comment added locally after a successful send.
	 */
	private String commImageUrl, commDtId = "-1";

	/**
	 * Per dtid in-flight flag for like requests: true from onStart until onComplete, and while it
	 * is true further like clicks on that entry are ignored.
	 */
	private Map<String, Boolean> isZan = new HashMap<String, Boolean>();

	public TrendsZanAdapter(Context context, TD td) {
		mContext = context;
		mTD = td;
		mZanList = new ArrayList<ZANLS>();
		inflater = LayoutInflater.from(mContext);
		mUserId = StaticData.getInstance().getUserID();
		// The HTTP factory and the user id are read once here, so requests keep using the user id
		// from when the adapter was built.
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;

		// The WRAP_CONTENT constants come through the imported RelativeLayout.LayoutParams but are
		// inherited from ViewGroup.LayoutParams, so they hold the same values for LinearLayout.
		relLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 表情符合对应的拼音或英文.
		Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	@Override
	public int getCount() {
		// One row only: the whole adapter represents a single TD, so position is always 0 in
		// getView.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Read again on every call so that the lists changed in place by the like and comment
		// listeners appear after notifyDataSetChanged.
		mZanList = mTD.getZANLS();
		List<COMLS> commList = mTD.getCOMLS();

		if (convertView == null) {
			holder = new ViewHoler();
			convertView = inflater.inflate(R.layout.trend_main_zan_itemt, null);

			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.commdeleteOptLayout);
			holder.commZanLayout = (LinearLayout) convertView
					.findViewById(R.id.commZanOptLayout);
			holder.zanImgView = (ImageView) convertView
					.findViewById(R.id.commZanImgView);
			holder.commLayout = (RelativeLayout) convertView
					.findViewById(R.id.commOptLayout);
			holder.commzanimgview_ll = (LinearLayout) convertView
					.findViewById(R.id.commZanImgView_ll);
			holder.commzanimgview_tv_one = (TextView) convertView
					.findViewById(R.id.commZanImgView_tv_one);
			holder.commzanimgview_tv_two = (TextView) convertView
					.findViewById(R.id.commZanImgView_tv_two);
			holder.lineLayout = (LinearLayout) convertView
					.findViewById(R.id.dtCommLayout);
			// A newly inflated row starts with no comment views; reused rows instead hide each
			// section below, and it is shown again only if its data exists.
			holder.lineLayout.removeAllViews();

			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
			holder.commzanimgview_ll.setVisibility(View.GONE);
			holder.commzanimgview_tv_two.setVisibility(View.GONE);
			holder.lineLayout.setVisibility(View.GONE);
		}

		// The delete button is shown only when the entry's author id equals the logged-in user's
		// id.
		if (mTD.getAUTHID() != null
				&& mTD.getAUTHID().equals(
						StaticData.getInstance().getUserID())) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
		}

		// ISFAVOR "1" means the current user has liked this entry, and it picks the highlighted
		// praise icon.
		if (mTD.getISFAVOR().equals("1")) {
			holder.zanImgView
					.setImageResource(R.drawable.comment_praise_sending);
		} else {
			holder.zanImgView.setImageResource(R.drawable.comment_praise_normal);
		}
		// The like box background depends on whether a comment box follows it, so the two boxes
		// join visually.
		if (mZanList != null && mZanList.size() > 0) {
			if (commList != null && commList.size() > 0) {
				holder.commzanimgview_ll
						.setBackgroundResource(R.drawable.comment_twos_box);
			} else {
				holder.commzanimgview_ll
						.setBackgroundResource(R.drawable.comment_write_two_box);
			}
			holder.commzanimgview_ll.setVisibility(View.VISIBLE);
			String getZanNames = "";
			// Names are taken from the end of the list, newest entry first: for likers [A, B, C]
			// the text is "C,B".
			if(mZanList.size() >= 2){
				getZanNames = mZanList.get(mZanList.size() - 1).getName()
						+ "," + mZanList.get(mZanList.size() - 2).getName();
			} else if(mZanList.size() == 1) {
				getZanNames = mZanList.get(0).getName().toString();
			}
			if (getZanNames.equals("")) {
				holder.commzanimgview_ll.setVisibility(View.GONE);
				holder.commzanimgview_tv_two.setVisibility(View.GONE);
			} else {
				holder.commzanimgview_tv_one.setText(getZanNames);
			}
			// ZANNUMB is the server's total and can exceed the list size; for "5" a second line
			// "等5人觉得很赞" is shown, and for "2" or less only the names appear.
			if (Integer.parseInt(mTD.getZANNUMB()) > 2) {
				holder.commzanimgview_tv_two.setVisibility(View.VISIBLE);
				holder.commzanimgview_tv_two.setText("等" + mTD.getZANNUMB()
						+ "人觉得很赞");
			} else if (Integer.parseInt(mTD.getZANNUMB()) <= 2) {
				holder.commzanimgview_tv_two.setVisibility(View.GONE);
			} else {
				holder.commzanimgview_ll.setVisibility(View.GONE);
				holder.commzanimgview_tv_two.setVisibility(View.GONE);
			}
		} else {
			holder.commzanimgview_ll.setVisibility(View.GONE);
			holder.commzanimgview_tv_two.setVisibility(View.GONE);
		}

		if (commList != null && commList.size() > 0) {
			if (mZanList != null && mZanList.size() > 0) {
				holder.lineLayout
						.setBackgroundResource(R.drawable.comment_write_threes_box);
			} else {
				holder.lineLayout
						.setBackgroundResource(R.drawable.comment_write_two_box);
			}
			// Cleared before adding so that rebinding a reused row does not stack comment views
			// from earlier calls.
			holder.lineLayout.removeAllViews();
			holder.lineLayout.setVisibility(View.VISIBLE);
			int num;
			// Shows at most the three newest comments, newest first: with 5 comments num is 2 and
			// i runs 4, 3, 2; with 3 comments num is 0 and i runs 2, 1, 0.
			if (commList.size() < 4) {
				num = 0;
			} else {
				num = commList.size() - 3;
			}
			for (int i = commList.size() - 1; i >= num; i--) {
				LinearLayout newcommLayout = (LinearLayout) inflater.inflate(
						R.layout.trends_comm_new, null);
				TextView tv_Name = (TextView) newcommLayout
						.findViewById(R.id.t_comm_name_two);
				TextView tv_contnet = (TextView) newcommLayout
						.findViewById(R.id.t_comm_contnet);

				COMLS comls = commList.get(i);
				tv_Name.setText(comls.getCOMMNM() + ":");
				// Comment text is converted to a spannable string, so face codes in it show as
				// images.
				tv_contnet.setText(ExpressionUtil
						.convertNormalStringToSpannableString(mContext,
								comls.getCOMMCNT()));
				holder.lineLayout.addView(newcommLayout, relLayoutParams);
			}
		} else {
			holder.lineLayout.setVisibility(View.GONE);
		}

		holder.deleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				DeleteDtTrendsData(mTD.getDTID(), mTD.getTYPE(),
						mTD.getTARGETID());
			}
		});

		holder.commLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The head URL is read from the "UserLoginCon" preferences; the values "1" to "4"
				// become an empty URL, any other non-empty value is kept as it is, and an empty
				// value leaves the previous one.
				SharePreferenceUtil sUtil_img = new SharePreferenceUtil(
						mContext, "UserLoginCon");
				String commImg = sUtil_img.getHeadurl(sUtil_img.getId());
				if (!"".equals(commImg)) {
					if ("1".equals(commImg) || "2".equals(commImg)
							|| "3".equals(commImg) || "4".equals(commImg)) {
						commImageUrl = "";
					} else {
						commImageUrl = commImg;
					}
				}
				commDtId = mTD.getDTID();
				// createView must run first, because reviewDialog and face_layout stay null until
				// the first call builds them.
				createView(commDtId);
				// Each opening starts with the face panel hidden and the keyboard icon state
				// reset, whatever state the dialog was left in.
				face_layout.setVisibility(View.GONE);
				isKeybordShow = true;
				((Button) reviewDialog.getCtrl(R.id.comm_sendface))
						.setBackgroundResource(R.drawable.conversation_face);
				reviewDialog.show();
			}
		});

		holder.commZanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changes the icon's view id to position + 100, which is 100 because the adapter
				// has a single row.
				holder.zanImgView.setId(position + 100);
				String ZanDtId = mTD.getDTID();
				String zanNum = mTD.getISFAVOR();
				if (zanNum.equals("0")) {
					zanFlag = "1";
				} else {
					zanFlag = "0";
				}
				// A like request is sent when the entry has no recorded request or its last
				// request has finished; while one is in flight the click does nothing.
				if (isZan.containsKey(ZanDtId)) {
					if (!isZan.get(ZanDtId)) {
						GetZanTrendsData(ZanDtId, zanFlag, mUserId, "0");
					}
				} else {
					GetZanTrendsData(ZanDtId, zanFlag, mUserId, "0");
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends a like or unlike for tdId; opttype is the new favour state, and the final argument is
	 * always "0" from the only caller.
	 */
	private void GetZanTrendsData(final String tdId, final String opttype,
			final String uId, final String mType) {

		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tdId, opttype, uId, mType);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				// The in-flight flag is cleared before the result is checked, so a failed or
				// unparseable response still lets the user click again.
				isZan.put(tdId, false);
				ZanDtId = "";
				zanType = "";
				zanCount = "";
				// An empty errorMsg means success; on error code 2 is sent, and the handler
				// ignores it, so the row stays as it was.
				if (returnMsg.equals("")) {
					String str = bean.json;
					try {
						JSONObject obj = new JSONObject(str);
						String zanNumber = null;
						zanNumber = obj.getString("ZANNUMB");
						ZanDtId = tdId;
						zanType = opttype;
						zanCount = zanNumber;
						isZanData(ZanDtId, zanType, zanCount);
						// 点赞成功
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onStart() {
				// Code 0 has no handler action; only the in-flight flag matters here.
				isZan.put(tdId, true);
				handler.sendEmptyMessage(0);
			}
		};

		mHttpFactory.getTrendsDataHelper().asyncGetZanTrendsData(
				mHttpFactory.getPool(), param, listener, 0);
	}

	/**
	 * Applies a like result to the local data, then always posts code 1 so the row is redrawn,
	 * even when the dtid does not match.
	 */
	private void isZanData(String dtId, String opttype, String zanContent) {
		String mZanUserId = StaticData.getInstance().getUserID();
		String mZanUserName = StaticData.getInstance().getUserName();
		TD mTd = mTD;
		if (mTd.getDTID().equals(dtId)) {
			TD getTd = new TD();
			// getTd refers to the same object as mTD, so every change below edits the adapter's
			// own entry.
			getTd = mTd;
			getTd.setISFAVOR(opttype);
			// A like appends the current user to the end of the liker list, which makes them the
			// first name shown; a missing list is created and attached first.
			if ("1".equals(opttype)) {
				List<ZANLS> getZanList = getTd.getZANLS();
				ZANLS mZan = new ZANLS();
				mZan.setUserId(mZanUserId);
				mZan.setName(mZanUserName);
				if (getZanList == null) {
					getZanList = new ArrayList<ZANLS>();
					getTd.setZANLS(getZanList);
				}
				getZanList.add(mZan);
			} else {
				// Removes every entry with the current user's id; j-- keeps the index on the
				// element that slid into place, so [me, X, me] becomes [X].
				for (int j = 0; j < getTd.getZANLS().size(); j++) {
					if (mZanUserId.equals(getTd.getZANLS().get(j).getUserId())) {
						getTd.getZANLS().remove(j);
						j--;
					}
				}
			}
			// The count shown comes from the server's reply rather than from the local list size.
			getTd.setZANNUMB(zanContent);
		}
		handler.sendEmptyMessage(1);
	}

	class ViewHoler {
		LinearLayout deleteLayout;
		LinearLayout commZanLayout;
		ImageView zanImgView;
		RelativeLayout commLayout;
		LinearLayout commzanimgview_ll;
		TextView commzanimgview_tv_one;
		TextView commzanimgview_tv_two;
		LinearLayout lineLayout;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the adapter,
	 * and listeners send codes here for UI work: 1 refreshes, 3 shows returnMsg, 4 closes the
	 * comment dialog and refreshes, 5 broadcasts the deletion, and 0 and 2 do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				TrendsZanAdapter.this.notifyDataSetChanged();
				break;
			case 2:

				break;
			case 3:
				// Concatenating with "" turns a null message into the text "null" instead of a
				// null argument.
				Toast.makeText(mContext, returnMsg + "", Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				hideKeybord();
				if (reviewDialog != null) {
					reviewDialog.dismiss();
					// Clearing happens only here, after the send listener has already copied the
					// edit text into the new comment.
					editText.setText("");
				}
				TrendsZanAdapter.this.notifyDataSetChanged();
				break;
			case 5:
				((Activity) mContext).sendBroadcast(new Intent("delete")
						.putExtra("dtid", mTD.getDTID()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 创建评论的dialog
	 */
	private void createView(final String dtID) {
		// The dialog is built once; later calls change nothing, so the send button keeps the dtID
		// from the first call.
		if (reviewDialog == null) {
			reviewDialog = new ReviewDialog((Activity) mContext,
					R.style.reviewdialog, R.layout.popupwindow);

			Button comm_button = (Button) reviewDialog
					.getCtrl(R.id.btn_send);
			final Button btn_face = (Button) reviewDialog
					.getCtrl(R.id.comm_sendface);
			editText = (EditText) reviewDialog.getCtrl(R.id.comm_sendmsg);
			editText.addTextChangedListener(textWatcherbm);

			face_layout = (LinearLayout) reviewDialog
					.findViewById(R.id.face_layout);
			mFaceViewPager = (ViewPager) reviewDialog
					.findViewById(R.id.face_pager);
			mFaceIndicator = (CirclePageIndicator) reviewDialog
					.findViewById(R.id.face_indicator);
			initFacePage();

			comm_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String commConent = editText.getText().toString();
					// Empty or whitespace-only input is rejected with a toast, and no request is
					// sent.
					if (commConent == null || commConent.equals("")
							|| Utils.isWhiteSpace(commConent)) {
						Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String uId = mUserId;
						GetSendTrendsData(dtID, commConent, uId);
					}
				}
			});

			btn_face.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The face button switches between the soft keyboard and the face panel, and
					// its icon shows the other choice.
					if (isKeybordShow) {
						hideKeybord();
						btn_face.setBackgroundResource(R.drawable.conversation_keyboard);
						face_layout.setVisibility(View.VISIBLE);
					} else {
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						showKeybord();
					}
				}
			});
			editText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the text while the face panel is open hides the panel and marks the
					// keyboard as shown.
					if (!isKeybordShow) {
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
					}
				}
			});
		}
	}

	/**
	 * 初始化表情页, 并给viewpager设置适配器和指示器.
	 */
	private void initFacePage() {
		List<View> mFaceList = new ArrayList<View>();
		// Two face pages are created, whatever the size of the face map.
		for (int i = 0; i < 2; i++) {
			mFaceList.add(loadFaceGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(adapter);

		// Restores the last page selected, because mCurrentPage outlives the dialog.
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();

		// The listener is set on the indicator, and mCurrentPage feeds the face index in
		// loadFaceGridView.
		mFaceIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						mCurrentPage = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/** 初始表情PageView */
	private int mCurrentPage = 0;

	/**
	 * 创建一页表情的GridView
	 * 
	 * @param current
	 *            表情页序号
	 * @return
	 */
	private GridView loadFaceGridView(int current) {
		GridView mFaceGridView = new GridView(mContext);
		// Seven columns per page; the cell at position FACE_NUM acts as backspace.
		mFaceGridView.setNumColumns(7);
		mFaceGridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mFaceGridView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mFaceGridView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		LayoutParams mFaceGridViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mFaceGridView.setLayoutParams(mFaceGridViewLayoutParams);
		mFaceGridView.setGravity(Gravity.CENTER);
		mFaceGridView.setAdapter(new FaceAdapter(mContext, current));
		mFaceGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView,
					int position, long id) {
				if (position == EduSunApp.FACE_NUM) {// 如果点击了最后一个图片,
														// 则为退格键.
					int selection = editText.getSelectionStart();
					String text = editText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							editText.getText().delete(start, end);
						} else {
							editText.getText().delete(selection - 1, selection);
						}
					}
				} else {// 如果不是退格按钮, 则根据当前页和点击位置计算表情序号.
					// Face index is page * FACE_NUM + cell, so cell 3 on page 1 gives FACE_NUM +
					// 3; an index above the map size is pulled back by 7, and only one below the
					// size inserts anything.
					int curCount = mCurrentPage * EduSunApp.FACE_NUM + position;
					if (curCount > EduSunApp.getInstance().getFaceMap().size()) {// 防止数组下标越界,.
						curCount = curCount - 7;
					}
					if (curCount < EduSunApp.getInstance().getFaceMap().size()) {
						Bitmap bitmap = null;
						// The map's values are drawable resource ids; a decoded bitmap is appended
						// as a 40 by 40 face span, otherwise the key text is inserted at the
						// cursor and the cursor moves past it.
						bitmap = BitmapFactory.decodeResource(mContext
								.getResources(), (Integer) EduSunApp
								.getInstance().getFaceMap().values()
								.toArray()[curCount]);

						if (bitmap != null) { // 根据点击不同的gridview 加入不同的图片.
							editText.append(ExpressionUtil
									.convertBitmapToFaceString(mContext,
											bitmap, 40, 40, mFaceMapKeys,
											curCount));
						} else {
							String ori = editText.getText().toString();
							int index = editText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mFaceMapKeys
									.get(curCount));
							editText.setText(stringBuilder.toString());
							editText.setSelection(index
									+ mFaceMapKeys.get(curCount).length());
						}
					}
				}
			}
		});
		return mFaceGridView;
	}

	private TextWatcher textWatcherbm = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// At 120 trimmed characters or more the user gets a toast and the cursor moves to the
			// end, but the text is not shortened.
			String getContent = editText.getText().toString().trim();
			if (getContent.length() >= 120) {
				Toast.makeText(mContext, "最大长度为120个字符", Toast.LENGTH_LONG)
						.show();
				editText.setSelection(editText.getText().length());
			}
		}

	};

	private void hideKeybord() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs editText, so it can run only after createView has built the dialog; it also clears
		// the keyboard flag.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		isKeybordShow = false;
	}

	private void showKeybord() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even though the user did not request it directly; the
		// flag is then set to true.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}

	/**
	 * Posts a comment; on success it appends a local COMLS so the row shows it without reloading.
	 */
	private void GetSendTrendsData(final String tdId, final String content,
			final String uId) {
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tdId, content, uId);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					String str = bean.json;
					try {
						JSONObject obj = new JSONObject(str);
						String resultCommId = obj.getString("COMMID");

						// A missing or empty COMMID counts as failure and posts code 2, which the
						// handler ignores, so the dialog stays open with the text.
						if (resultCommId == null || resultCommId.equals("")) {
							handler.sendEmptyMessage(2);
						} else {
							TD dt = mTD;

							// The comment is appended only if the dtid still matches, but code 4
							// is sent either way, which closes the dialog.
							if (dt.getDTID().equals(tdId)) {
								List<COMLS> cList = dt.getCOMLS();

								COMLS comls = new COMLS();
								comls.setCOMMID(resultCommId);
								comls.setCOMMNM(StaticData.getInstance()
										.getUserName());
								comls.setCOMHD(commImageUrl);
								comls.setCOMMCNT(editText.getText()
										.toString());

								Date date = new Date();
								// Local time in the "yyyy-MM-dd HH:mm:ss" pattern stands in for
								// the server's time on the new comment.
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								comls.setCOMTIME(format.format(date));

								cList.add(comls);
								dt.setCOMLS(cList);
							}
							handler.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Server error text goes to returnMsg and is shown by code 3.
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}
		};

		mHttpFactory.getTrendsDataHelper().asyncGetSendTrendsData(
				mHttpFactory.getPool(), param, listener, 0);
	}

	/**
	 * 删除整条动态
	 * 
	 * @param dtid
	 *            动态dtid
	 * @param type
	 *            动态类型
	 * @param targetid
	 *            动态类型id
	 */
	private void DeleteDtTrendsData(final String dtid, final String type,
			final String targetid) {

		// STATUS "0" leads to the delete broadcast (code 5); any other status or any exception
		// while parsing gives a fixed error toast; a server error shows its own message.
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					try {

						String str = bean.json;

						JSONObject obj = new JSONObject(str);
						String status = obj.getString("STATUS");
						if ("0".equals(status)) {
							handler.sendEmptyMessage(5);
						} else {
							returnMsg = "删除失败！";
							handler.sendEmptyMessage(3);
						}

					} catch (Exception e) {
						returnMsg = "数据异常！";
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendEmptyMessage(3);
				}

			}

			@Override
			public void onStart() {
			}
		};

		// Unlike the other two requests, no param object is built; the ids are passed directly.
		mHttpFactory.getTrendsDataHelper().asyncDeteleDTDataRequestParam(
				mHttpFactory.getPool(), dtid, type, targetid, listener);

	}

}
