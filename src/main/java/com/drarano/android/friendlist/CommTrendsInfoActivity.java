/*
 * Shows one feed post held in the static dtItem, with its author, text, images, like names and
 * replies, and lets the user like or unlike it and post comments. onCreate reads dtItem, builds
 * the header through initView and the reply list through initListView, then requests the replies.
 * Each network callback stores its result in fields (returnMsg, content, ZanDtId, zanType,
 * zanCount) and posts a numbered message, and the handler updates the views. The comment dialog
 * and face pager are built lazily by createView on the first tap of the comment bar, so editText
 * and face_layout are null until then. After any successful like or comment, mType becomes "1",
 * and leaving the screen then returns RESULT_OK with the class id.
 */
package com.drarano.android.friendlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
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
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.ReviewDialog;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.CHILD;
import com.drarano.xml.bean.CREPLY;
import com.drarano.xml.bean.IMLT;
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
 * ClassName: CommTrendsInfoActivity
 *
 */
public class CommTrendsInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Assigned only in the branch of onCreate where dtItem is set, so it stays null on the bare
	 * return-button path.
	 */
	private Context mContext;

	/**
	 * Static, so the value read from the default display in onCreate is shared by every instance
	 * and by any reader of the class.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	private String mClassId;

	private String mUserId;

	// 动态标识
	public static TD dtItem = null;

	/**
	 * Replaced by dtItem.getIMLT() in onCreate and may become null there, which is why initView
	 * checks it for null before use.
	 */
	private List<IMLT> imgsList;

	// 舞台
	private LinearLayout commlinear;

	// 评论列表view
	private View commView;

	// 正文view
	private View commTrendsView;
	private CommTrendsAdapter adapter;
	// 评论列表
	private ListView commlView;
	private TextView textViewSummary;

	/**
	 * The same list object is handed to CommTrendsAdapter, so adding to it and calling
	 * notifyDataSetChanged is how new replies appear on screen.
	 */
	private List<CREPLY.Reply> mCreplyList;

	/**
	 * Stays "0" until a comment or like succeeds and is then set to "1"; the return button and
	 * back key read it to choose between a plain finish and RESULT_OK.
	 */
	private String mType = "0";

	/**
	 * Set to dtItem's id each time the comment bar is tapped, and used as the target post when the
	 * send button fires.
	 */
	private String commDtId = "-1";

	// 当前点赞标志
	private String zanFlag = "0";

	// 点赞动态ID
	private String ZanDtId;

	// 点赞类型
	private String zanType;

	// 点赞数量
	private String zanCount;

	/**
	 * Stays null when the stored head URL is empty, becomes "" for the one-character values listed
	 * in onCreate, and otherwise holds the stored URL; it is copied into each locally built reply.
	 */
	private String userHDUrl;

	// 评论内容
	private String commConent;

	// 文本输入
	private EditText editText;

	/**
	 * Loads the post's grid images; the other loader serves the author and reply avatars.
	 * onDestroy clears and nulls both.
	 */
	private ImageLoader imageLoaderd;

	private ImageLoader headimageLoaderd;

	/** 表情模块 */
	private LinearLayout face_layout;// 表情布局

	private TrendMainGridViewAdapter mTgvAdapter;

	private ViewPager mFaceViewPager;
	private CirclePageIndicator mFaceIndicator;

	/**
	 * Kept in the same iteration order as the face map's values, because loadFaceGridView uses one
	 * index for both the resource id and the key text.
	 */
	private List<String> mFaceMapKeys;

	/**
	 * True while the soft keyboard is the active input and false while the face panel replaces it;
	 * the face button reads it to decide which of the two to show.
	 */
	private boolean isKeybordShow = true;

	/** 数据接口类 */
	private HttpFactory mHttpFactory;

	/**
	 * Shown by message 0 when the reply request starts, and dismissed by message 3 or 4.
	 */
	private LoadingDialog mLoadingDialog = null;

	private ReviewDialog reviewDialog = null;

	/**
	 * Detail text from the reply response; message 4 puts it into the summary view in place of the
	 * text taken from dtItem.
	 */
	private String content;

	/**
	 * Shared by all three requests: an empty string means success, and message 3 shows it as a
	 * toast when it is not empty.
	 */
	private String returnMsg;

	// 获取点赞数，是否可点赞
	private ImageView imageZan;

	private LinearLayout commzanimgview_ll;

	private TextView commzanimgview_tv_one;

	private TextView commzanimgview_tv_two;

	// 判断是否正在点赞，防止连续点赞
	private Map<String, Boolean> isZan = new HashMap<String, Boolean>();

	// 返回
	private Button btn_return;

	// 当前grid
	private int mCurrentPage = 0;

	/**
	 * Warns only and never trims the text; the toast fires only when the trimmed length is exactly
	 * 120, so for example a 119-character entry gives no toast.
	 */
	private TextWatcher textWatcherbm = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String getContent = editText.getText().toString().trim();
			if (getContent.length() == 120) {
				Toast.makeText(CommTrendsInfoActivity.this, "最大长度为" + "120"
						+ "个字符", Toast.LENGTH_LONG).show();
				// Moves the cursor back to the end after the toast.
				editText.setSelection(editText.getText().length());
			}

		}
	};

	/**
	 * With no dtItem, only the return button is wired. Otherwise the lists, loaders, dialog and
	 * head URL are prepared before initView, because initView and the adapters read them, and the
	 * reply request goes last so its handler messages find commlView and adapter ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_comm);
		EduSunApp.getInstance().setScroll(false);
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;

		mClassId = getIntent().getStringExtra("mClassId");

		mUserId = StaticData.getInstance().getUserID();
		// 判断是否加载成功
		if (dtItem == null) {

			// Without a post, only the return button is bound so the user can leave; every other
			// field stays unset.
			btn_return = (Button) findViewById(R.id.comm_btn_return);

			btn_return.setOnClickListener(this);
		} else {
			mCreplyList = new ArrayList<CREPLY.Reply>();
			imgsList = new ArrayList<IMLT>();
			mContext = this;
			headimageLoaderd = new ImageLoader(mContext, 6);
			imageLoaderd = new ImageLoader(mContext, 2);
			mLoadingDialog = new LoadingDialog(this, getString(R.string.loading));
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();

			// Any failure reading the images or the like count is swallowed, leaving imgsList and
			// zanCount as they were before the failing call.
			try {
				imgsList = dtItem.getIMLT();
				zanCount = dtItem.getZANNUMB();
			} catch (Exception e) {

			}
			// 头像
			SharePreferenceUtil util = new SharePreferenceUtil(this,
					"UserLoginCon");
			String url = util
					.getHeadurl(util.getId());
			// An empty stored URL leaves userHDUrl null rather than empty.
			if (!"".equals(url)) {
				if ("1".equals(url) || "2".equals(url) || "3".equals(url)
						|| "4".equals(url)) {
					this.userHDUrl = "";
				} else {
					this.userHDUrl = url;
				}
			}

			// 表情的键
			Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
			// Copies the keys into a list so the face grid click handler can fetch a key by
			// numeric index.
			mFaceMapKeys = new ArrayList<String>();
			mFaceMapKeys.addAll(keySet);

			initView();

			GetReplyTrendsData(dtItem.getDTID());

		}

	}

	/**
	 * 初始化表情页
	 */
	private void initFacePage() {
		// Always builds two face pages, one grid per page index, whatever the size of the face
		// map.
		List<View> mFaceList = new ArrayList<View>();

		for (int i = 0; i < 2; i++) {
			mFaceList.add(loadFaceGridView(i));
		}

		FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(adapter);
		// Restores the page the user last viewed, because mCurrentPage survives between dialog
		// openings.
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();

		mFaceIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// mCurrentPage feeds the face index computed in the grid click handler, so it must
				// follow the indicator's page changes.
				mCurrentPage = position;
			}
		});
	}

	/**
	 * Builds one seven-column transparent grid for face page current, backed by FaceAdapter, and
	 * wires the click that edits the comment text.
	 */
	private GridView loadFaceGridView(int current) {
		GridView mFaceGridView = new GridView(this);
		mFaceGridView.setNumColumns(7);
		mFaceGridView.setSelector(new ColorDrawable(0));
		mFaceGridView.setBackgroundColor(0);
		mFaceGridView.setCacheColorHint(0);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		mFaceGridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mFaceGridView.setGravity(android.view.Gravity.CENTER);

		mFaceGridView.setAdapter(new FaceAdapter(this, current));
		mFaceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView,
									int position, long id) {

				// Position FACE_NUM works as delete. If the character before the cursor closes a
				// face code, everything from the last "[" to the cursor is removed; otherwise one
				// character goes. Example: "ab[x]" with the cursor at 5 has substring(4) "]" and
				// lastIndexOf("[") 2, so delete(2,5) leaves "ab".
				if (position == EduSunApp.FACE_NUM) {
					int selection = editText.getSelectionStart();
					String text = editText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							editText.getText().delete(start, end);
						} else {
							editText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// The absolute face index is page times FACE_NUM plus position; for example
					// page 1, position 3 gives FACE_NUM + 3. When that passes the map size, 7 is
					// taken off before indexing.
					final int curCount = mCurrentPage * EduSunApp.FACE_NUM + position;
					int count = 0;
					if(curCount>EduSunApp.getInstance().getFaceMap().size()){
						count = curCount-7;
					}else{
						count = curCount;
					}
					// Takes the resource id at that index from the map's values; the same index
					// into mFaceMapKeys gives the matching text code.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						((Integer) EduSunApp.getInstance().getFaceMap().values().toArray()[count]).intValue());

					// A decoded bitmap is appended at the end of the text as a 40x40 face span. If
					// decoding fails, the raw key text is inserted at the cursor instead, and the
					// cursor moves just past it.
					if (bitmap != null) {
						// 给文本框添加内容
						editText.append(ExpressionUtil.convertBitmapToFaceString(
								CommTrendsInfoActivity.this, bitmap,40,40, mFaceMapKeys,count));
					} else {
						String ori = editText.getText().toString();
						int index = editText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						editText.setText(stringBuilder.toString());
						editText.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}

			}
		});

		return mFaceGridView;
	}

	/**
	 * Fills the post header straight from dtItem, so dtItem, mContext and both image loaders must
	 * already be set. It ends by calling initListView, which adds the header to the list.
	 */
	public void initView() {
		commlinear = (LinearLayout) findViewById(R.id.comm_layout_center);
		// 从布局文件中获取文字资讯内容view
		commTrendsView = LayoutInflater.from(this).inflate(
				R.layout.trends_header_info, null);
		btn_return = (Button) findViewById(R.id.comm_btn_return);

		btn_return.setOnClickListener(this);

		RoundedImageView imageViewUserIcon = (RoundedImageView) commTrendsView
				.findViewById(R.id.ImageViewUserIcon);
		TextView iextViewUserName = (TextView) commTrendsView
				.findViewById(R.id.TextViewUserName);
		TextView textViewPulTime = (TextView) commTrendsView
				.findViewById(R.id.TextViewPulTime);
		textViewSummary = (TextView) commTrendsView
				.findViewById(R.id.TextViewContnet);
		LinearLayout imgLaouttwo = (LinearLayout) commTrendsView
				.findViewById(R.id.comm_trends_info_ll_one);
		GridView gridView = (GridView) commTrendsView
				.findViewById(R.id.comm_trends_info_gridview);
		TextView gridTv = (TextView) commTrendsView
				.findViewById(R.id.comm_trends_info_gridview_textview);
		// The image grid is disabled so it takes no clicks or pressed state of its own.
		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);

		// -------- 点赞-----------
		RelativeLayout commZanLayout = (RelativeLayout) commTrendsView
				.findViewById(R.id.trends_info_comm_rl);
		imageZan = (ImageView) commTrendsView
				.findViewById(R.id.trends_info_comm_iv);
		commzanimgview_ll = (LinearLayout) commTrendsView
				.findViewById(R.id.trends_info_zan_ll);
		commzanimgview_tv_one = (TextView) commTrendsView
				.findViewById(R.id.trends_info_zan_tv_one);
		commzanimgview_tv_two = (TextView) commTrendsView
				.findViewById(R.id.trends_info_zan_tv_two);
		// ----------评论-----------
		RelativeLayout commLayout = (RelativeLayout) commTrendsView
				.findViewById(R.id.commTrendsOptLayout);
		// ----设置头像-----
		if ("2".equals(dtItem.getUTYPE()) || "4".equals(dtItem.getUTYPE()))// 老师
		{
			// Teacher and student avatars are chosen from UTYPE; any other value keeps the
			// layout's default image until a URL loads.
			imageViewUserIcon.setImageResource(R.drawable.xq_hend_teacher);
		} else if ("1".equals(dtItem.getUTYPE()) || "3".equals(dtItem.getUTYPE())) {
			imageViewUserIcon.setImageResource(R.drawable.xq_head_student);
		}

		if (dtItem.getHDURL() != null && !dtItem.getHDURL().equals("")) {
			// Whitespace is stripped and ".jpg" is appended when missing, so "a/b c" becomes
			// "a/bc.jpg".
			String userUrl = dtItem.getHDURL().replaceAll("\\s", "");
			if (!userUrl.endsWith(".jpg")) {
				userUrl = userUrl + ".jpg";
			}
			headimageLoaderd.DisplayImage(userUrl, CommTrendsInfoActivity.this,
					imageViewUserIcon);
		}
		// ----设置用户名-------

		if (!dtItem.getAUTHNM().equals("")) {
			// getAUTHNM, getPHTIME and getCNT are compared with equals, so each must be non-null
			// here.
			iextViewUserName.setText(dtItem.getAUTHNM());
		}

		// ----设置时间-----

		if (!dtItem.getPHTIME().equals("")) {
			textViewPulTime
					.setText(AllUtill.getFormatTime(dtItem.getPHTIME()));
		}

		// ---设置内容-------

		if (!dtItem.getCNT().equals("")) {
			textViewSummary.setText(ExpressionUtil
					.convertNormalStringToSpannableString(mContext,
							dtItem.getCNT()));
		}

		// 设置图片

		if (imgsList != null && imgsList.size() > 0) {
			imgLaouttwo.setVisibility(View.VISIBLE);
			// The label shows the image count; a single image gets a one-column grid, and more
			// than one get three columns.
			gridTv.setText("共" + imgsList.size() + "张图片");

			if (imgsList.size() == 1) {
				gridView.setNumColumns(1);
			} else {
				gridView.setNumColumns(3);
			}

			mTgvAdapter = new TrendMainGridViewAdapter(mContext,
					imgsList, imageLoaderd);
			gridView.setAdapter(mTgvAdapter);
		} else {
			imgLaouttwo.setVisibility(View.GONE);
		}

		// ---是否点赞----
		zanDataShow();
		// --点赞点击事件---
		commZanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the opposite of the current ISFAVOR ("0" asks for "1", anything else
				// asks for "0"). isZan holds true from a request's onStart until onComplete, so
				// repeated taps are ignored while a request for this post is running.
				String ZanDtId = dtItem.getDTID();
				String zanNum = dtItem.getISFAVOR();
				zanFlag = zanNum.equals("0") ? "1" : "0";

				if (isZan.containsKey(ZanDtId)) {
					if (!isZan.get(ZanDtId)) {
						GetZanTrendsData(ZanDtId, zanFlag, mUserId, "0");
					}
				} else {
					GetZanTrendsData(ZanDtId, zanFlag, mUserId, "0");
				}

			}
		});

		commLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// createView builds the dialog only once; later taps reuse it, hiding the face
				// panel and resetting the keyboard flag each time it opens.
				commDtId = dtItem.getDTID();

				createView();
				face_layout.setVisibility(View.GONE);
				isKeybordShow = true;
				reviewDialog.show();
			}
		});

		// 把评论view加入list头部
		initListView();

	}

	public void initListView() {

		// The post header is added before setAdapter, as ListView requires on older platform
		// versions for addHeaderView to work.
		commView = LayoutInflater.from(this).inflate(
				R.layout.trends_comm_list, null);
		commlView = (ListView) commView.findViewById(R.id.commlist);
		commlView.setSelector(new ColorDrawable(0));
		commlView.setHeaderDividersEnabled(true);
		commlView.addHeaderView(commTrendsView);

		adapter = new CommTrendsAdapter(mContext, mCreplyList,
				dtItem.getDTID(), headimageLoaderd);
		commlView.setAdapter(adapter);
		commlinear.addView(commView);
	}

	// 动态点赞显示
	private void zanDataShow() {
		// Sets the like icon from ISFAVOR and builds the names line from ZANLS in reverse order,
		// comma-joined: [A, B, C] gives "C,B,A".
		List<ZANLS> zanList = dtItem.getZANLS();

		String getZanNames = "";

		if (dtItem.getISFAVOR().equals("1")) {
			imageZan.setImageResource(R.drawable.comment_praise_sending);
		} else {
			imageZan.setImageResource(R.drawable.comment_praise_normal);
		}
		if (zanList != null && zanList.size() > 0) {
			commzanimgview_ll.setVisibility(View.VISIBLE);

			if (zanList.size() > 0) {
				if (zanList.size() == 1) {
					getZanNames += zanList.get(0).getName();
				} else {
					for (int i = zanList.size() - 1; i >= 0; i--) {

						if (i == zanList.size() - 1) {
							getZanNames = zanList.get(i).getName();
						} else {
							getZanNames += "," + zanList.get(i).getName();

						}

					}
				}
			}
			// Hides the names row when the joined names are empty, for example when every name is
			// empty.
			if (getZanNames.equals("")) {

				commzanimgview_ll.setVisibility(View.GONE);
				commzanimgview_tv_two.setVisibility(View.GONE);
			} else {
				commzanimgview_tv_one.setText(getZanNames);
			}
			// ZANNUMB is parsed as an int, so a non-numeric value throws here. Above 10 the
			// "等N人觉得很赞" line shows; otherwise it hides.
			if (Integer.parseInt(dtItem.getZANNUMB()) > 10) {
				commzanimgview_tv_two.setVisibility(View.VISIBLE);

				commzanimgview_tv_two.setText("等" + dtItem.getZANNUMB()
						+ "人觉得很赞");
			} else if (Integer.parseInt(dtItem.getZANNUMB()) <= 10) {
				commzanimgview_tv_two.setVisibility(View.GONE);
			} else {
				commzanimgview_ll.setVisibility(View.GONE);
				commzanimgview_tv_two.setVisibility(View.GONE);
			}

		} else {
			commzanimgview_ll.setVisibility(View.GONE);
			commzanimgview_tv_two.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled: it hides the soft input, then finishes, passing the
		// class id with RESULT_OK when mType is "1".
		switch (v.getId()) {
			case R.id.comm_btn_return:
				hiddenInputEnabled();
				if (mType.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("mClassId", mClassId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 按下back键关闭页面，数据有变动时回传结果
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is acted on (repeat count 0); it finishes the same way as the
		// return button, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mType.equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("mClassId", mClassId);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 添加评论
	private void createView() {
		// Built once and reused. It needs mContext to be this Activity, and it assigns editText,
		// face_layout and the pager that other methods rely on.
		if (reviewDialog == null) {
			reviewDialog = new ReviewDialog((Activity) mContext,
					R.style.reviewdialog, R.layout.popupwindow);

			Button comm_button = (Button) reviewDialog.getCtrl(R.id.btn_send);
			Button btn_face = (Button) reviewDialog.getCtrl(R.id.comm_sendface);
			editText = (EditText) reviewDialog.getCtrl(R.id.comm_sendmsg);
			editText.addTextChangedListener(textWatcherbm);

			// 表情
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
					// Rejects text that is empty or only whitespace; otherwise it sends the raw
					// text, untrimmed, to commDtId.
					commConent = editText.getText().toString();
					if (commConent == null || commConent.equals("")
							|| Utils.isWhiteSpace(commConent)) {
						Toast.makeText(mContext, "评论内容不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						String uId = mUserId;
						GetSendTrendsData(commDtId, commConent, uId);
					}
				}
			});

			btn_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps between keyboard and face panel; hideKeybord and showKeybord update
					// isKeybordShow themselves.
					if (isKeybordShow) {
						hideKeybord();
						face_layout.setVisibility(View.VISIBLE);
					} else {
						face_layout.setVisibility(View.GONE);
						showKeybord();
					}
				}
			});

			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the text field while the face panel is open hides the panel and
					// marks the keyboard as active again.
					if (!isKeybordShow) {
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
					}
				}
			});
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		// Uses editText's window token, so it may run only after createView; message 1 meets this
		// because a comment can only be sent from the dialog.
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
		isKeybordShow = false;
	}

	/**
	 * 显示键盘
	 */
	private void showKeybord() {
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}

	/**
	 * 添加评论
	 *
	 * @param tdId
	 * @param content
	 * @param uId
	 */
	private void GetSendTrendsData(String tdId, String content, String uId) {

		// On success, builds the new reply locally from the server's COMMID plus the user's id,
		// name, head URL, text and current local time, puts it first in mCreplyList, and posts
		// message 1. An error posts message 3.
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tdId, content, uId);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;

				if (returnMsg.equals("")) {
					// 传值给评论动态重新加载数据
					mType = "1";

					String str = bean.json;

					try {
						JSONObject jObject = new JSONObject(str);
						String replyId = jObject.getString("COMMID");
						// 评论成功之后，直接添加评论
						CREPLY.Reply mCreply = (new CREPLY()).new Reply();
						mCreply.setReplyId(replyId);
						mCreply.setREPUID(mUserId);
						mCreply.setREPNM(StaticData.getInstance().getUserName());
						mCreply.setHDURL(userHDUrl);
						mCreply.setPID("0");
						mCreply.setCNT(commConent);
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						mCreply.setCRETM(sdf.format(date));
						mCreply.setREPNAME("");
						List<CHILD> childList = new ArrayList<CHILD>();
						mCreply.setChildList(childList);
						// Guards against a null list before inserting at index 0, so the new reply
						// shows above the others.
						if(mCreplyList==null){
							mCreplyList = new ArrayList<CREPLY.Reply>();
						}
						mCreplyList.add(0, mCreply);

						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					handler.sendEmptyMessage(3);
				}
			}
		};
		mHttpFactory.getTrendsDataHelper().asyncGetSendTrendsData(
				mHttpFactory.getPool(), param, listener, 0);
	}

	/**
	 * 点赞
	 *
	 * @param tdId
	 * @param opttype
	 * @param uId
	 * @param getType
	 */
	private void GetZanTrendsData(final String tdId, final String opttype,
								  String uId, String getType) {

		// Sends the four-argument form of the request param with the wanted state as opttype.
		// onComplete clears the busy flag and the three like fields first, so a failed reply
		// leaves them empty.
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tdId, opttype, uId, getType);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				isZan.put(tdId, true);
			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				isZan.put(tdId, false);
				ZanDtId = "";
				zanType = "";
				zanCount = "";
				if (returnMsg.equals("")) {
					// 点赞成功动态重新更新

					mType = "1";
					String str = bean.json;

					try {
						JSONObject jObject = new JSONObject(str);
						String zanNumber = jObject.getString("ZANNUMB");
						ZanDtId = tdId;// 点赞的动态ID
						zanType = opttype;
						// Message 2 hands these three fields to isZanData on the handler's thread.
						zanCount = zanNumber;

						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					handler.sendEmptyMessage(3);
				}
			}
		};
		mHttpFactory.getTrendsDataHelper().asyncGetZanTrendsData(
				mHttpFactory.getPool(), param, listener, 0);
	}

	// 获取评论列表
	private void GetReplyTrendsData(String tdId) {

		// The one-argument param asks for the reply list. onStart shows the loading dialog through
		// message 0. A parse failure or empty detail content ends in message 3, so the dialog
		// closes either way.
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				tdId);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					CREPLY creply = bean.resolveToObject(CREPLY.class);
					if (creply == null) {
						handler.sendEmptyMessage(3);
					} else {
						List<CREPLY.Reply> tempList = creply.getReplyList();
						content = creply.getDetailContent();
						if (!"".equals(content)) {
							// The replies join the shown list on the main thread (message 4).
							handler.obtainMessage(4, tempList).sendToTarget();
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		};
		mHttpFactory.getTrendsDataHelper().asyncSendReplyDataRequestParam(
				mHttpFactory.getPool(), param, listener);
	}

	// 请求结果的界面处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 shows loading, 1 refreshes after a comment, 2 applies a like
			// result, 3 closes loading and shows any error, and 4 merges the fetched replies.
			switch (msg.what) {
				case 0:
					mLoadingDialog.show();
					break;
				case 1:
					if (reviewDialog != null){
						// Clears the text so a reopened dialog starts empty; the new reply is
						// already at index 0 of the adapter's list.
						editText.setText("");
						reviewDialog.dismiss();
					}

					hideKeybord();
					adapter.notifyDataSetChanged();
					break;
				case 2:
					isZanData(ZanDtId, zanType, zanCount);
					break;
				case 3:
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (!"".equals(returnMsg)) {
						Toast.makeText(CommTrendsInfoActivity.this, returnMsg + "",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:

					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (!"".equals(content)) {
						textViewSummary.setText(ExpressionUtil
								.convertNormalStringToSpannableString(mContext,
										content));
					}

					List<CREPLY.Reply> temp = new ArrayList<CREPLY.Reply>();
					@SuppressWarnings("unchecked")
					List<CREPLY.Reply> tempList = (List<CREPLY.Reply>) msg.obj;
					if (tempList != null && tempList.size() > 0) {
						mCreplyList.addAll(tempList);
					}
					// Appends the fetched replies, then rebuilds mCreplyList in reverse order: an
					// empty list plus [r1, r2, r3] becomes [r3, r2, r1]. A fresh adapter is set
					// only when the result is not empty.
					temp.addAll(mCreplyList);
					mCreplyList.clear();
					if (temp != null && !temp.isEmpty() && temp.size() > 0) {
						for (int i = 0; i < temp.size(); i++) {
							mCreplyList.add(temp.get(temp.size() - 1 - i));
						}

						adapter = new CommTrendsAdapter(mContext, mCreplyList,
								dtItem.getDTID(), headimageLoaderd);
						commlView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	// 刷新点赞状态及点赞名单
	private void isZanData(String dtId, String opttype, String zanContent) {

		String mZanUserId = StaticData.getInstance().getUserID();// 点赞的ID
		String mZanUserName = StaticData.getInstance().getUserName();

		// ISFAVOR is first set to opttype and then overwritten from zanType. Both hold the same
		// value after a successful reply. A like appends the current user to ZANLS. An unlike
		// removes entries whose user id matches the current user's id. The count then comes from
		// the server's ZANNUMB, not from the list size.
		dtItem.setISFAVOR(opttype);
		// 点赞成功，添加自己的名单至列表
		// 取消点赞，从列表中移除自己
		if ("1".equals(zanType)) {
			dtItem.setISFAVOR("1");
			List<ZANLS> getZanList = dtItem.getZANLS();
			ZANLS mZan = new ZANLS();
			mZan.setUserId(mZanUserId);
			mZan.setName(mZanUserName);

			if (getZanList == null) {
				getZanList = new ArrayList<ZANLS>();
				dtItem.setZANLS(getZanList);
			}
			getZanList.add(mZan);

		} else {
			dtItem.setISFAVOR("0");
			// After a removal, j is decremented so the entry shifted into slot j is checked too;
			// [me, me, x] loses both of the "me" entries.
			for (int j = 0; j < dtItem.getZANLS().size(); j++) {
				if (mZanUserId.equals(dtItem.getZANLS().get(j).getUserId())) {
					dtItem.getZANLS().remove(j);
					j--;
				}

			}
		}
		// The count shown comes from the server's ZANNUMB, and zanDataShow then redraws the icon
		// and names from the updated dtItem.
		dtItem.setZANNUMB(zanContent);
		zanDataShow();
	}

	@Override
	protected void onDestroy() {
		// Clears both image caches and closes both dialogs before the Activity goes away. The
		// loading dialog is dismissed and nulled only if it is showing.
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

		if (reviewDialog != null) {
			reviewDialog.dismiss();
			reviewDialog = null;
		}

		super.onDestroy();
	}

	private void hiddenInputEnabled() {
		// Uses the decor view's token rather than editText's, so it works even when the comment
		// dialog was never created; peekDecorView may return null, hence the checks.
		View v = getWindow().peekDecorView();
		if (null != v) {
			if (null != v.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
}
