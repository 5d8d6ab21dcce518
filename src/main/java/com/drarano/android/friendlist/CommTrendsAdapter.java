/*
 * Fills a list with reply rows, each showing the author's avatar, name, formatted time and
 * expression-converted text, plus any nested child replies inflated into a container under the
 * row. Tapping the row's option area or a nested reply stores the target position, reply id and
 * addressee name in fields, then opens one reply dialog that is built on first use and reused,
 * with a text field and a two-page face picker. Sending posts the text asynchronously. On a
 * success response the returned COMMID becomes a new CHILD appended to the tapped reply's child
 * list, and the handler closes the dialog and refreshes the list.
 */
package com.drarano.android.friendlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.drarano.util.AllUtill;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.Utils;
import com.drarano.widget.CirclePageIndicator;
import com.drarano.widget.ReviewDialog;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.CHILD;
import com.drarano.xml.bean.CREPLY;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommTrendsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CREPLY.Reply> mCreplyList;
	private List<CHILD> mChildList;
	private LayoutInflater infater;
	/**
	 * Single holder shared by the whole adapter; getView reassigns it for each row it binds, so it
	 * only reflects the row most recently bound.
	 */
	ViewHolder holder;
	private String mDtId;
	/**
	 * Parent reply id sent as PID; it stays "-1" until a tap sets it.
	 */
	private String commDtId = "-1";
	private EditText editText;
	private String commConent;
	private String mUserId;
	private int screenWidth = 0;
	private LinearLayout.LayoutParams relLayoutParams;
	/**
	 * True while the text field, not the face panel, is the input mode; the face button reads it
	 * to decide which way to toggle.
	 */
	private boolean isKeybordShow = true;
	private LinearLayout face_layout;
	private ViewPager mFaceViewPager;
	private CirclePageIndicator mFaceIndicator;
	private ReviewDialog reviewDialog = null;
	/**
	 * Face page last selected in the pager; used to turn a grid position into a face index.
	 */
	private int mCurrentPage = 0;
	private CHILD child;
	private LinearLayout newcommLayout;
	private String returnMsg;
	private HttpFactory mHttpFactory;
	private ImageLoader imageLoader;
	private String userHDUrl;
	/**
	 * Row position of the last tapped reply; the send callback appends the new child to this row's
	 * reply.
	 */
	private int mPostion;
	/**
	 * Name shown in the hint and sent as UNAME; it falls back to the current user's name when the
	 * tapped entry has an empty name.
	 */
	private String mRepName;
	/**
	 * Face keys copied into a list so a face can be addressed by index; that index must line up
	 * with the map's values().toArray() order used when decoding the face image, which holds
	 * because both views iterate the same unmodified map.
	 */
	private List<String> mFaceMapKeys;

	public CommTrendsAdapter(Context context, List<CREPLY.Reply> creplyList,
							 String dtId, ImageLoader headimageLoaderd) {
		this.mContext = context;
		this.mCreplyList = creplyList;
		this.mDtId = dtId;
		this.imageLoader = headimageLoaderd;
		infater = LayoutInflater.from(mContext);
		EduSunApp app = EduSunApp.getInstance();
		mHttpFactory = app.mHttpFactory;
		mUserId = StaticData.getInstance().getUserID();
		// 获得用户头像
		SharePreferenceUtil util = new SharePreferenceUtil(this.mContext,
				"UserLoginCon");
		String id = util.getId();
		String url = util.getHeadurl(id);
		// An empty saved URL leaves userHDUrl null, so children added later carry a null avatar
		// URL.
		if (!"".equals(url)) {
			userHDUrl = url;
		}
		Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	@Override
	public int getCount() {
		return (mCreplyList == null) ? 0 : mCreplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCreplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows follow the view-holder pattern: views are looked up once per inflated row and recovered
	 * from the tag when a row is recycled, after which every field is rebound for the new
	 * position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = infater.inflate(R.layout.trends_comm_info, null);
			holder = new ViewHolder();
			holder.comimageViewUserIcon = (RoundedImageView) convertView
					.findViewById(R.id.comImageViewUserIcon);
			holder.comiextViewUserName = (TextView) convertView
					.findViewById(R.id.comTextViewUserName);
			holder.comtextViewPulTime = (TextView) convertView
					.findViewById(R.id.comTextViewPulTime);
			holder.comtextViewContnet = (TextView) convertView
					.findViewById(R.id.comTextViewContnet);

			holder.commreOptLayout = (RelativeLayout) convertView
					.findViewById(R.id.trends_comm_info_three_rl);

			// Recreated only when a fresh row is inflated, and shared by every nested reply view
			// added afterwards.
			relLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			holder.lineLayout = (LinearLayout) convertView
					.findViewById(R.id.trends_header_info_commLayout);
			
			holder.lineLayout.removeAllViews();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CREPLY.Reply mCreply = mCreplyList.get(position);
		
		mChildList = mCreply.getChildList();
		String url = mCreply.getHDURL();
		// A missing or non-numeric user type makes parseInt throw, which is swallowed so binding
		// goes on without a default image.
		try {
			imageLoader.setDefaultImage(holder.comimageViewUserIcon,
					Integer.parseInt(mCreply.getUTYPE()));
		} catch (Exception e) {
		}
		
		if (url != null && !"".equals(url)) {// 设置用户头像
			// All whitespace is stripped before loading, so " a b.png" becomes "ab.png".
			url = url.replaceAll("\\s", "");
			imageLoader.DisplayImage(url, null,
					holder.comimageViewUserIcon);
		} else {
			// 判断用户类型设置默认头像——学生或教师
			if ("2".equals(mCreply.getUTYPE())
					|| "4".equals(mCreply
							.getUTYPE())) {
				holder.comimageViewUserIcon
						.setImageResource(R.drawable.head_tea);
			} else if ("1".equals(mCreply
					.getUTYPE())
					|| "3".equals(mCreply
							.getUTYPE())) {
				holder.comimageViewUserIcon
						.setImageResource(R.drawable.head_stu);
			}
		}
		
		// getREPNM, getCRETM and getCNT must be non-null. An empty value clears the field.
		if (!mCreply.getREPNM().equals("")) {
			holder.comiextViewUserName.setText(mCreply
					.getREPNM());
		} else {
			holder.comiextViewUserName.setText("");
		}

		// 发表时间
		if (!mCreply.getCRETM().equals("")) {
			holder.comtextViewPulTime.setText(AllUtill.getFormatTime(mCreply
					.getCRETM()));
		} else {
			holder.comtextViewPulTime.setText("");
		}

		// 发表内容
		if (!mCreply.getCNT().equals("")) {
			holder.comtextViewContnet.setText(ExpressionUtil
					.convertNormalStringToSpannableString(mContext,
							mCreply.getCNT()));
		} else {
			holder.comtextViewContnet.setText("");
		}
		
		
		if (mChildList != null && mChildList.size() > 0) {
			// Clearing first matters because a recycled row still holds the previous reply's
			// nested views; without it children would pile up.
			holder.lineLayout.removeAllViews();
			holder.lineLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < mChildList.size(); i++) {
				CHILD child = mChildList.get(i);
				newcommLayout = (LinearLayout) infater.inflate(
						R.layout.trends_comm_new, null);
				// The loop index becomes the view id so the click handler can find the matching
				// child with getChildList().get(v.getId()).
				newcommLayout.setId(i);

				TextView tv_NameOne = (TextView) newcommLayout
						.findViewById(R.id.t_comm_name_one);
				
				tv_NameOne.setVisibility(View.VISIBLE);
				TextView tv_Name = (TextView) newcommLayout
						.findViewById(R.id.t_comm_name);
				tv_Name.setVisibility(View.VISIBLE);

				TextView tv_NameTwo = (TextView) newcommLayout
						.findViewById(R.id.t_comm_name_two);

				TextView tv_contnet = (TextView) newcommLayout
						.findViewById(R.id.t_comm_contnet);

				tv_NameOne.setText(child.getREPNM());
				tv_NameTwo.setText(child.getREPNAME());
				tv_contnet
						.setText(ExpressionUtil
								.convertNormalStringToSpannableString(mContext,
										": " + child.getCNT()));

				newcommLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPostion = position;
						// The parent reply's id is used even when a nested reply is tapped, so the
						// new reply hangs under the parent while addressing the child's author by
						// name.
						commDtId = mCreply.getReplyId();
						mRepName = mCreply.getChildList()
								.get(v.getId()).getREPNM();
						if (mRepName.equals("")) {
							mRepName = StaticData.getInstance()
									.getUserName();
						}
						createView();
						// Each opening resets the dialog to keyboard mode: face panel hidden and
						// the face icon on the button.
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
						((Button) reviewDialog.getCtrl(R.id.comm_sendface))
								.setBackgroundResource(R.drawable.conversation_face);
						reviewDialog.show();
					}
				});
				holder.lineLayout.addView(newcommLayout, relLayoutParams);
			}
		} else {
			holder.lineLayout.setVisibility(View.GONE);
		}
		holder.commreOptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPostion = position;
				// Tapping the row itself addresses the reply's own author.
				commDtId = mCreply.getReplyId();
				mRepName = mCreply.getREPNM();
				if (mRepName.equals("")) {
					mRepName = StaticData.getInstance().getUserName();
				}

				createView();
				face_layout.setVisibility(View.GONE);
				isKeybordShow = true;
				((Button) reviewDialog.getCtrl(R.id.comm_sendface))
						.setBackgroundResource(R.drawable.conversation_face);
				reviewDialog.show();

			}
		});
		return convertView;
	}

	/**
	 * The dialog and its listeners are built only on the first call; later calls just refresh the
	 * hint, so the listeners read the shared fields at click time instead of capturing values.
	 */
	private void createView() {
		if (reviewDialog == null) {
			reviewDialog = new ReviewDialog((Activity) mContext, R.style.reviewdialog, R.layout.popupwindow);
			Button comm_button = (Button) reviewDialog.getCtrl(R.id.btn_send);
			final Button btn_face = (Button) reviewDialog.getCtrl(R.id.comm_sendface);
			editText = (EditText) reviewDialog.getCtrl(R.id.comm_sendmsg);
			editText.addTextChangedListener(textWatcherbm);
			face_layout = (LinearLayout) reviewDialog.findViewById(R.id.face_layout);
			mFaceViewPager = (ViewPager) reviewDialog.findViewById(R.id.face_pager);
			mFaceIndicator = (CirclePageIndicator) reviewDialog.findViewById(R.id.face_indicator);
			initFacePage();
			comm_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commConent = editText.getText().toString();
					// Null, empty and whitespace-only input shows a toast and sends nothing.
					if (commConent == null || commConent.equals("") || Utils.isWhiteSpace(commConent)) {
						Toast.makeText(mContext, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						// Uses the target fields written by the most recent tap.
						GetSendTrendsData(mDtId, commDtId, mRepName, commConent, mUserId);
					}
				}
			});

			btn_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In keyboard mode the face button hides the keyboard and shows the face
					// panel; otherwise it hides the panel and brings the keyboard back, with
					// hideKeybord and showKeybord updating the flag.
					if (isKeybordShow) {
						btn_face.setBackgroundResource(R.drawable.conversation_keyboard);
						hideKeybord();
						face_layout.setVisibility(View.VISIBLE);
					} else {
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						showKeybord();
					}
				}
			});
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the text field while the face panel is open closes the panel and
					// returns to keyboard mode without calling the input manager.
					if (!isKeybordShow) {
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
					}
				}
			});
		}
		// 每次打开时更新被回复人的提示
		editText.setHint("回复 " + mRepName + ":");
	}

	/**
	 * Builds two face grid pages for the pager, restores the last selected page and keeps
	 * mCurrentPage in step with page changes through the indicator's listener.
	 */
	private void initFacePage() {
		final int GRID_SIZE = 2;
		final List<View> mFaceList = new ArrayList<View>();

		for (int i = 0; i < GRID_SIZE; i++) {
			mFaceList.add(loadFaceGridView(i));
		}

		FacePageAdeapter mFacePageAdeapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(mFacePageAdeapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceIndicator.setViewPager(mFaceViewPager);
		mFacePageAdeapter.notifyDataSetChanged();

		mFaceIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						mCurrentPage = position;
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	private GridView loadFaceGridView(int page) {
		GridView mFaceGridView = new GridView(mContext);
		// Seven faces per grid row.
		mFaceGridView.setNumColumns(7);

		mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mFaceGridView.setBackgroundColor(Color.TRANSPARENT);
		mFaceGridView.setCacheColorHint(Color.TRANSPARENT);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		mFaceGridView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		mFaceGridView.setGravity(Gravity.CENTER);
		mFaceGridView.setAdapter(new FaceAdapter(mContext, page));

		mFaceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == EduSunApp.FACE_NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = editText.getSelectionStart();
					String text = editText.getText().toString();
					// If the character before the cursor is "]" and a "[" appears at or before it,
					// the whole bracketed span is deleted at once; e.g. "ab[x]" with the cursor at
					// 5 finds "[" at 2 and deletes 2 to 5, leaving "ab", while any other character
					// is deleted singly. Nothing happens with the cursor at 0.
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
				} else {
					// Each page holds FACE_NUM faces, so page 1, position 3 gives index FACE_NUM +
					// 3.
					int id1 = mCurrentPage * EduSunApp.FACE_NUM + position;
					if (id1 > EduSunApp.getInstance().getFaceMap().size()) {
						id1 = id1 - 7;
					}

					// Indexes at or past the face map's size are ignored.
					if (id1 < EduSunApp.getInstance().getFaceMap().size()) {
						// The resource id is taken from the map's values in the same order as
						// mFaceMapKeys, so image and key refer to the same face.
						Bitmap bitmap = BitmapFactory.decodeResource(
								mContext.getResources(),
								(Integer) EduSunApp.getInstance().getFaceMap().values()
										.toArray()[id1]);
						if (bitmap != null) {
							// A decoded face is appended at the end of the text as a 40 by 40
							// image span built for the key at id1, wherever the cursor is.
							editText.append(ExpressionUtil
									.convertBitmapToFaceString(mContext, bitmap,
											40, 40, mFaceMapKeys, id1));
						} else {
							// 填入表情
							String ori = editText.getText().toString();
							// Without a bitmap the key text is inserted at the cursor and the
							// cursor is moved just past it.
							int index = editText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mFaceMapKeys.get(id1));
							editText.setText(stringBuilder.toString());
							editText.setSelection((index + mFaceMapKeys.get(id1).length()));
						}
					}
				}
			}
		});
		return mFaceGridView;
	}

	//隐藏软键盘
	private void hideKeybord() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the text field's window token, so the dialog must already have been built.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		isKeybordShow = false;
	}

	//显示软键盘
	private void showKeybord() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both helpers set isKeybordShow so the face button's next tap toggles the other way.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}

	/**
	 * 输入内容达到120个字符时提示，并把光标移到末尾
	 */
	private TextWatcher textWatcherbm = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The length is checked after trimming and only for exactly 120, so leading or
			// trailing spaces do not count toward it.
			String getContent = editText.getText().toString().trim();

			if (getContent.length() == 120) {
				Toast.makeText(mContext, "最大长度为120个字符", Toast.LENGTH_LONG).show();
				editText.setSelection(editText.getText().length());
			}
		}
	};

	/**
	 * Created with no looper argument, the handler runs on the thread that built the adapter; the
	 * send callback routes its results here, what 1 meaning success and 2 carrying the server
	 * message in returnMsg.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if(reviewDialog!=null){
						reviewDialog.dismiss();
						editText.setText("");
					}
					hideKeybord();
					// Refreshing redraws the rows so the newly appended child appears.
					notifyDataSetChanged();
					break;
				case 2:
					Toast.makeText(mContext, returnMsg + "", Toast.LENGTH_LONG).show();
					break;
			}
		}

	};

	/**
	 * Uses the six-argument reply constructor, which puts TDID, CONTENT, UID, PID and UNAME into
	 * the request.
	 */
	private void GetSendTrendsData(String tDID, String pID, String uName, String cNT, String uID) {
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tDID, pID, uName, cNT, uID, 0);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(ResponseBean data) {
				returnMsg = data.errorMsg;
				// An empty errorMsg is taken as success; anything else is shown as a toast through
				// message 2.
				if (returnMsg.equals("")) {
					final String bean = data.json;
					// 解析返回的评论ID
					JSONObject json;
					try {
						json = new JSONObject(bean);
						String replyId = json.getString("COMMID");
						// The CHILD is built locally from the current user, the typed text, the
						// addressee name and the current time formatted as "yyyy-MM-dd HH:mm:ss",
						// then added straight into the adapter's data so it shows without
						// reloading.
						mChildList = mCreplyList.get(mPostion).getChildList();
						child = new CHILD();
						child.setReplyId(replyId);
						child.setREPUID(mUserId);
						child.setREPNM(StaticData.getInstance().getUserName());
						child.setHDURL(userHDUrl);
						child.setPID(pID);
						child.setCNT(commConent);
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						child.setCRETM(sdf.format(date));
						child.setREPNAME(mRepName);
						child.setChildList(null);
						mChildList.add(child);
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					handler.sendEmptyMessage(2);
				}
			}
		};

		// Sent through the factory's pool; results come back through the listener above.
		mHttpFactory.getTrendsDataHelper().asyncGetSendTrendsData(
				mHttpFactory.getPool(), param, listener, 0);
	}

	/**
	 * Caches one row's views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		RoundedImageView comimageViewUserIcon;
		TextView comiextViewUserName;
		TextView comtextViewPulTime;
		TextView comtextViewContnet;
		RelativeLayout commreOptLayout;
		LinearLayout lineLayout;
	}
}
