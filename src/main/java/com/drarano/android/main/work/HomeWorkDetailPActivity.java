/*
 * Shows one homework item to a parent, lets them sign it, and lets them read and post paged
 * comments with an emoji picker. The item arrives as a serialized HomeWork extra; its HCN field is
 * a JSON string that resolve splits into text, photo, voice and video paths before showData fills
 * the views. Signing, comment loading and comment posting each send an async request through the
 * app's HttpFactory, and their callbacks post numbered messages to handler, which does all view
 * and database updates. The shared fields isLoadMore, returnMsg, disscussnum and disscussList
 * carry state between the callbacks and the handler.
 */
package com.drarano.android.main.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.android.R;
import com.drarano.android.conversation.PlayVideoActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.Disscuss;
import com.drarano.model.HomeWork;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.CirclePageIndicator;
import com.drarano.widget.SureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout must contain the ids looked up in InitUI, initReview and initFacePage, or
 * findViewById returns null and later calls fail.
 */
public class HomeWorkDetailPActivity extends BaseActivity {

	private TextView tv_title, tv_content, tv_date, tv_sendObj;
	private Button btn_sign,comm_button,btn_face;
	private ImageView iv_voice, iv_video;
	private GridView gridView;
	private HomeWork hm;
	/**
	 * Error text from the most recent response; the request callbacks write it and the sign branch
	 * of handler reads it to choose its toast.
	 */
	private String returnMsg = "";
	/**
	 * Set once a sign request succeeds; returned to the caller on exit and used to block a second
	 * sign request.
	 */
	private boolean isSing = false;
	private RelativeLayout review;
	private EditText editText;
	private ImageGridViewAdapter mTgvAdapter;
	private DisscussAdapter disscussAdapter;
	private SureListView List;
	private List<Disscuss> disscussList;
	/**
	 * Comment count sent back to the caller; it starts from HRP and is replaced by FNB from the
	 * first comment of each first-page load.
	 */
	private String disscussnum = "";
	/**
	 * True while a "load more" request is in flight; it switches getDisscussNum between appending
	 * a page and replacing the list, and blocks repeated footer clicks.
	 */
	private boolean isLoadMore = false;

	private LinearLayout face_layout;
	private List<String> mFaceMapKeys;
	private CirclePageIndicator mFaceIndicator;
	private ViewPager mFaceViewPager;

	private String[] photoPath = null;/* 消息头GridView中的数据 */
	private String[] voicePath = null;
	private String videoPath = "";
	private RelativeLayout loadMore;
	private TextView tv_loadMore, tv_review;
	private ImageLoader imageLoaderd = null;
	private ImageLoader imageLoaderHead = null;
	private VoiceProcess voice = null;
	/**
	 * Tracks whether the keyboard or the emoji panel is meant to be showing; the emoji button
	 * reads it to decide which one to swap in.
	 */
	private boolean isKeybordShow = true;// 是否显示键盘
	/**
	 * Index of the emoji page in view; the grid click handler uses it to turn a cell position into
	 * a face map index.
	 */
	private int mCurrentPage = 0;
	private View loadMoreView = null;

	private HttpFactory mHttpFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_detail_p);
		// Views must be bound before initData, because showData writes to them and starts the
		// first comment request.
		InitUI();
		initReview();
		initData();
		initFacePage();
	}

	/**
	 * 初始化控件
	 */
	private void InitUI() {
		tv_title = (TextView) findViewById(R.id.homework_p_row_title);
		tv_content = (TextView) findViewById(R.id.homework_p_row_content);
		tv_date = (TextView) findViewById(R.id.homework_p_row_date);
		btn_sign = (Button) findViewById(R.id.homework_p_row_btn_sign);
		iv_voice = (ImageView) findViewById(R.id.homework_p_row_voice);
		iv_video = (ImageView) findViewById(R.id.homework_p_row_video);

		gridView = (GridView) findViewById(R.id.homework_p_row_grid);
		tv_sendObj = (TextView) findViewById(R.id.homework_p_row_sendobj);
		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mFaceIndicator = (CirclePageIndicator) findViewById(R.id.face_indicator);

		findViewById(R.id.homework_p_row_review).setVisibility(View.GONE);
		findViewById(R.id.homework_p_row_reviewnums).setVisibility(View.GONE);
		
		tv_review = (TextView) findViewById(R.id.tv_review);
		List = (SureListView) findViewById(R.id.surelist);
		loadMoreView = getLayoutInflater()
				.inflate(R.layout.revicefooter, null);
		loadMore = (RelativeLayout) loadMoreView.findViewById(R.id.load_data);
		tv_loadMore = (TextView) loadMoreView.findViewById(R.id.tv_tip);
		List.addFooterView(loadMoreView);

		loadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores clicks while a page is loading, so the same page is not requested twice.
				if (isLoadMore) {
					return;
				}
				// The next page is keyed by the FID of the last comment shown; with an empty list
				// there is no key, so nothing is sent.
				if (disscussList != null && disscussList.size() > 0) {
					isLoadMore = true;
					String mid = disscussList.get(disscussList.size() - 1)
							.getFID();
					getDisscussNum(hm.getHID(), mid);
				}
			}
		});

		review = (RelativeLayout) findViewById(R.id.layout_review);
		review.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		findViewById(R.id.p_work_detail_btn_return).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						hiddenInputEnabled();
						Intent i = new Intent();
						i.putExtra("isSing", isSing);
						i.putExtra("disscussnum", disscussnum);
						// -1 is Activity.RESULT_OK; the caller gets the sign state and the latest
						// comment count.
						setResult(-1, i);
						finish();
					}
				});
		btn_sign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No request is sent if the item was signed here already or HSIG was "1" when it
				// arrived.
				if (!isSing && !"1".equals(hm.getHSIG())) {
					sendConfirmInf(hm.getHID());
				}
			}
		});
	}

	/**
	 * 初始化评论控件
	 */
	private void initReview(){
		comm_button=(Button)findViewById(R.id.btn_send);
		btn_face=(Button)findViewById(R.id.comm_sendface);
		editText=(EditText)findViewById(R.id.comm_sendmsg);
		editText.addTextChangedListener(textWatcherbm);
		comm_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendHomeWorkReview();
			}
		});
		btn_face.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Swaps between keyboard and emoji panel: hiding the keyboard shows the panel and
				// changes the button icon, and the reverse restores both.
				if(isKeybordShow){
					hideKeybord();
					btn_face.setBackgroundResource(R.drawable.conversation_keyboard);
					face_layout.setVisibility(View.VISIBLE);
				}else{
					btn_face.setBackgroundResource(R.drawable.conversation_face);
					face_layout.setVisibility(View.GONE);
					showKeybord();
				}
			}
		});
		// Tapping or focusing the input closes the emoji panel and marks the keyboard as shown, so
		// the next emoji-button press hides it again.
		editText.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!isKeybordShow){
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
					}
				}
			});
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (view.isFocused()) {
					if(!isKeybordShow){
						btn_face.setBackgroundResource(R.drawable.conversation_face);
						face_layout.setVisibility(View.GONE);
						isKeybordShow = true;
					}
				}
			}
		});
		
		
	}
	
	
	/**
	 * 初始化可用数据
	 */
	private void initData() {
		// Keys of the app's face map; an emoji's index in this list is matched with the same index
		// in the map's values when inserting it.
		Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		imageLoaderd = new ImageLoader(this, 7);
		imageLoaderHead = new ImageLoader(this, 6);
		voice = new VoiceProcess(this);
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		disscussList = new ArrayList<Disscuss>();
		Bundle data = this.getIntent().getExtras();
		// With no extras, hm stays null and nothing is shown; the back and sign handlers then read
		// hm.
		if (data != null) {
			hm = (HomeWork) data.getSerializable("homeWork");
			showData();
		}
	}
	
	/**
	 * 加载自定义表情
	 */
	private void initFacePage(){		
		List<View> mFaceList = new ArrayList<View>();
		// Builds two emoji grid pages; each grid gets its page number so FaceAdapter can show that
		// page's cells.
		for (int i = 0; i < 2; i++) {
			mFaceList.add(loadFaceGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPage=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	/**
	 * 加载表情GridView根据切换页
	 * 
	 * @param current
	 */
	private GridView loadFaceGridView(final int current) {
		final GridView mFaceGridView = new GridView(this);
		mFaceGridView.setNumColumns(7);
		mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mFaceGridView.setBackgroundColor(Color.TRANSPARENT);
		mFaceGridView.setCacheColorHint(Color.TRANSPARENT);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		mFaceGridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mFaceGridView.setGravity(Gravity.CENTER);
		// Cells are laid out seven per row; the listener below turns a tap into either a delete or
		// an emoji insert.
		mFaceGridView.setAdapter(new FaceAdapter(this, current));
		
		mFaceGridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView,
					int position, long id) {
				int count =0;
				// The cell at FACE_NUM acts as the delete key.
				if(position==EduSunApp.FACE_NUM){
					int selection = editText.getSelectionStart();
					String str = editText.getText().toString();
					if (selection >0) {
						String text = str.substring(selection-1);
						// Only when the text from just before the cursor to the end is exactly "]"
						// does deletion run back to the last "[", so a whole emoji code is removed
						// in one press; otherwise one character before the cursor is removed.
						if ("]".equals(text)) {
							int start = str.lastIndexOf("[");
							int end = selection;
							// a lone "]" without a matching "[" is deleted as a single character
							if (start < 0) {
								start = selection - 1;
							}
							editText.getText().delete(start, end);
						} else {
							editText.getText().delete(selection -1, selection);
						}
					}
				}else {
					 // Page offset plus cell position gives the face index; for example page 1
					 // cell 3 gives FACE_NUM + 3, and if that passes the map size it is pulled
					 // back by 7.
					 count = mCurrentPage*EduSunApp.FACE_NUM+position;
					 if(count>EduSunApp.getInstance().getFaceMap().size()){
						 count = count-7;
					 }
					// Indexes at or past the map size insert nothing.
					if (count< EduSunApp.getInstance().getFaceMap().size()) {
						// The map value at the same index as the key is a drawable resource id;
						// the decoded bitmap is appended as an image span by ExpressionUtil.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) EduSunApp.getInstance().getFaceMap().values()
								.toArray()[count]);
						if (bitmap != null) 
						{
							editText.append(ExpressionUtil.convertBitmapToFaceString(HomeWorkDetailPActivity.this, bitmap, 40, 40,
									mFaceMapKeys,count));
						}
						else 
						{
							// If the resource cannot be decoded, the key text itself is inserted
							// at the cursor and the cursor moved past it.
							String str = editText.getText().toString();
							final int index = editText.getSelectionStart();
							StringBuilder builder = new StringBuilder(str);
							builder.insert(index, mFaceMapKeys.get(count));
							editText.setText(builder.toString());
							editText.setSelection(index
									+ mFaceMapKeys.get(count).length());
						}
					}
				}
			}
		});
		return mFaceGridView;
	}
	
	
	
	private void showData() {
		String course = hm.getHNM();
		// An empty course name falls back to a fixed title.
		if ("".equals(course)) {
			course = "作业";
		}
		tv_title.setText(course);
		// Takes characters 5 to 15 of HTM, so HTM must be at least 16 characters long or substring
		// throws.
		tv_date.setText(hm.getHTM().substring(5, 16));
		tv_sendObj.setText("发作业人：" + hm.getHTEM());

		String contentJson = hm.getHCN();
		// resolve also fills photoPath, voicePath and videoPath, which the blocks below read.
		String content = resolve(contentJson);

		// Drops leading whitespace: "  hi" becomes "hi"; a string made only of whitespace is left
		// as it is.
		for (int i = 0; i < content.length(); i++) {
			char ch = content.charAt(i);

			if (!Character.isWhitespace(ch)) {
				content = content.substring(i, content.length());
				break;
			}
		}
		tv_content.setText(ExpressionUtil.convertNormalStringToSpannableString(
				this, content));
		// HSIG "0" shows the sign button, "1" shows it as signed, any other value hides it.
		if ("0".equals(hm.getHSIG())) {
			btn_sign.setVisibility(View.VISIBLE);
			btn_sign.setBackgroundResource(R.drawable.btn_sign);
		} else if ("1".equals(hm.getHSIG())) {
			btn_sign.setVisibility(View.VISIBLE);
			btn_sign.setBackgroundResource(R.drawable.btn_signed);
		} else {
			btn_sign.setVisibility(View.GONE);
		}

		if (photoPath != null && photoPath.length > 0) {
			gridView.setVisibility(View.VISIBLE);
			// One photo gets a single wide column; two or more get three columns.
			if (photoPath.length == 1) {
				gridView.setNumColumns(1);
			} else {
				gridView.setNumColumns(3);
			}
			
			mTgvAdapter = new ImageGridViewAdapter(this, photoPath, imageLoaderd);
			gridView.setAdapter(mTgvAdapter);
		} else {
			gridView.setVisibility(View.GONE);
		}
		if (voicePath != null && voicePath.length > 0) {
			iv_voice.setVisibility(View.VISIBLE);
			/**下载语音文件*/
			VoiceFileDown.downFile(voicePath);
		} else {
			iv_voice.setVisibility(View.GONE);
		}
		
		iv_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放语音
				String[] path = null;
				// Re-reads voicePath from HCN on each tap rather than using the voicePath field.
				try {
					JSONObject object = new JSONObject(hm.getHCN());
					String voicePath = object.getString("voicePath");
					if(!"".equals(voicePath))
						path = voicePath.split(",");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only the first voice path is played, by file name: "dir/clip" gives "clip".
				if (path != null && path.length > 0) {
					String VoiceName = path[0].substring(
							path[0].lastIndexOf("/") + 1, path[0].length());
					voice.playPulbicModuleVoice(VoiceName, iv_voice,
							R.drawable.icon_play_select,
							R.drawable.icon_paly_sound);
				}

			}
		});
		// Without a video the icon is INVISIBLE, not GONE, so the row keeps its layout space.
		if (!"".equals(videoPath)) {
			iv_video.setVisibility(View.VISIBLE);
			iv_video.setBackgroundResource(R.drawable.icon_pvideo_select);
		} else {
			iv_video.setVisibility(View.INVISIBLE);
		}
		
		iv_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWorkDetailPActivity.this,
						PlayVideoActivity.class);
				try {
					JSONObject object = new JSONObject(hm.getHCN());
					String videoPath = object.getString("videoPath");
					// Only the first comma-separated video path is passed to the player, with flag
					// 3 and the homework id as name.
					String vpath [] = videoPath.split(",");
					intent.putExtra(("videoPath"), vpath[0]);
					intent.putExtra("flag",3);
					intent.putExtra("name",hm.getHID());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.layout_sure).setVisibility(View.GONE);
		findViewById(R.id.layout_unsure).setVisibility(View.GONE);
		findViewById(R.id.bg_review).setBackgroundResource(R.drawable.arrow);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_criticism1).getWidth();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Places the review arrow left of the screen centre by the icon width plus 10 px: a 720 px
		// screen and a 40 px icon give a left margin of 310.
		params.setMargins(width / 2 - bmpW - 10, 25, 0, 0);
		findViewById(R.id.img_review).setLayoutParams(params);
		tv_review.setText("评论(" + hm.getHRP() + ")");
		disscussnum = hm.getHRP();
		// "0" as MID asks for the first page of comments.
		getDisscussNum(hm.getHID(), "0");
	}

	/**
	 * Parses the HCN JSON; the path fields are cleared first so a failed parse leaves no values
	 * from earlier calls.
	 */
	private String resolve(String content) {
		photoPath = null;
		voicePath = null;
		videoPath = "";

		String string = "";
		try {

			JSONObject object = new JSONObject(content);
			// getString throws if photoPath, voicePath or text is missing; the method then returns
			// "" and keeps any paths already set.
			String photo = object.getString("photoPath");
			String voice = object.getString("voicePath");
			// videoPath is optional; older content without it leaves videoPath "".
			if (object.has("videoPath")) {
				videoPath = object.getString("videoPath");
			}
			if (!"".equals(photo))
				photoPath = photo.split(",");
			if(!"".equals(voice))
				voicePath = voice.split(",");
			string = object.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return string;
	}


	
	 /**
	  * Stops playback when the screen leaves the foreground.
	  */
	 @Override protected void onPause() { super.onPause(); if (voice !=
	  null) { voice.stopPublicModuleVoice(); }
	  
	 }
	  
	  /**
	   * Frees both image caches and the voice player; fields are set to null so onPause's null
	   * check skips them.
	   */
	  @Override protected void onDestroy() { if (imageLoaderd != null) {
	  imageLoaderd.clearCache(); imageLoaderd = null; } if (voice != null) {
	  voice.releaseRecord(); voice = null; } if (imageLoaderHead != null) {
	  imageLoaderHead.clearCache(); imageLoaderHead = null; } super.onDestroy();
	 }
	 
	/**
	 * Made on the UI thread with no looper argument, so it runs on the main looper; every request
	 * callback routes view updates through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Error or "no more data": re-enables sending, ends any load-more state and shows
			// msg.obj as a toast.
			case 1:
				comm_button.setEnabled(true);
				if (isLoadMore) {
					tv_loadMore.setText("更多");
					isLoadMore = false;
				}
				Toast.makeText(HomeWorkDetailPActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			case 6:
				tv_loadMore.setText("加载中...");
					break;
			case 2:
				// obj is true only when the sign response had no error and HRT was "0"; success
				// also marks the homework in the local database.
				boolean isSure = (Boolean) msg.obj;
				if (isSure) {
					isSing = true;
					btn_sign.setBackgroundResource(R.drawable.btn_signed);
					DbUtil.getDatabase(HomeWorkDetailPActivity.this, "")
							.updateHomeWork(hm.getHID());
					Toast.makeText(HomeWorkDetailPActivity.this, "签字成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// On failure the server's error text is shown if there is one, else a default
					// message.
					if ("".equals(returnMsg))
						Toast.makeText(HomeWorkDetailPActivity.this, "签字失败",
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(HomeWorkDetailPActivity.this, returnMsg,
								Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// Load-more result: the page is appended and the adapter already exists, since a
				// page can only be requested once the list has items.
				ResponseBean rp = (ResponseBean) msg.obj;
				List<Disscuss> list = rp.resolveToList(Disscuss.class);
		        disscussList.addAll(list);
				tv_loadMore.setText("更多");
				disscussAdapter.notifyDataSetChanged();
				isLoadMore = false;
				break;
			case 4:
				// First-page result: replaces the list, builds the adapter on first use, clears
				// the input, and saves the new comment count locally.
				ResponseBean resp = (ResponseBean) msg.obj;
				List<Disscuss> list1 = resp.resolveToList(Disscuss.class);
				disscussList.clear();
				disscussList.addAll(list1);
			    if(disscussAdapter != null){
					disscussAdapter.notifyDataSetChanged();
				 }else{
					disscussAdapter=new DisscussAdapter(HomeWorkDetailPActivity.this, disscussList, imageLoaderHead);
					List.setAdapter(disscussAdapter);
				 }
				if(editText != null){
					editText.setText("");
				}
				tv_review.setText("评论(" + disscussnum + ")");
				DbUtil.getDatabase(HomeWorkDetailPActivity.this, "").updateHomework(hm.getHID(), disscussnum,hm.getClid());
				break;
			case 5:
				// A comment was posted: the first page is reloaded, and the emoji panel and
				// keyboard are closed.
				comm_button.setEnabled(true);
				getDisscussNum(hm.getHID(), "0");
				btn_face.setBackgroundResource(R.drawable.conversation_face);
				hideKeybord();
				face_layout.setVisibility(View.GONE);
				Toast.makeText(HomeWorkDetailPActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
				break;
			case 7: 
				// Empty result with an empty list: an adapter is still attached so the list shows
				// its empty state.
				if(disscussAdapter==null){
					disscussAdapter=new DisscussAdapter(HomeWorkDetailPActivity.this, disscussList, imageLoaderHead);
					List.setAdapter(disscussAdapter);
				}else {
					disscussAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	/*
	 * 限制字数
	 */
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
			// Length is checked after trimming; at 120 or more the user is warned and the cursor
			// moved to the end, but the text is not cut.
			String getContent = editText.getText().toString().trim();
			if (getContent.length() >= 120) {
				Toast.makeText(HomeWorkDetailPActivity.this, "最大长度为120个字符",
						Toast.LENGTH_LONG).show();
				editText.setSelection(editText.getText().length());
			}
		}
	};
	
	/**
	 * 隐藏软键盘
	 */
	private void hiddenInputEnabled() {
		// peekDecorView returns null before the window is built, so the call is skipped then.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * Sends the sign confirmation for one homework id; the outcome is delivered as handler message
	 * 2.
	 */
	private void sendConfirmInf(String Hid){
		Map<String,String> param = new HashMap<String, String>();
		param.put("HID", Hid);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(ResponseBean bean) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
                // Defaults to failure; only a response with an empty errorMsg and HRT "0" changes
                // it to true.
                msg.obj = false;
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					com.drarano.android.main.work.HomeworkPActivity.HomeWorkSure hws = bean
							.resolveToObject(HomeworkPActivity.HomeWorkSure.class);
					if ("0".equals(hws.getHRT())) {
						msg.obj = true;
					} else {
						msg.obj = false;
					}
				}
				handler.sendMessage(msg);
			}
		};
	mHttpFactory.getHomeWorkHelper().asyncGetHomeWorkPSureList(mHttpFactory.getPool(),param,listener);
	}
	
	/**
	 * Requests up to 10 comments after comment mID ("0" for the first page); isLoadMore decides
	 * whether the result appends or replaces.
	 */
	private void getDisscussNum(String Hid,String mID){
		 Map<String,String> param = new HashMap<String, String>();
		 param.put("HID", Hid);
		 param.put("MID", mID);
		 param.put("IPG", "10");
         RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
		
		@Override
		public void onStart() {
			// Only a load-more request shows the "loading" label in the footer.
			if(isLoadMore){
				handler.sendEmptyMessage(6);
			}
		}
		
		@Override
		public void onComplete(ResponseBean bean) {
			returnMsg = bean.errorMsg;
			if(returnMsg.equals("")){
				List<Disscuss> List1 = bean.resolveToList(Disscuss.class);
				Message message = handler.obtainMessage();
				 // An empty page tells the user there is no more only during load-more; a first
				 // load that finds nothing just shows the empty list.
				 if((List1==null) || List1.isEmpty()){
					message.what =1;
					if(isLoadMore){
						message.obj = "没有更多数据";
						message.sendToTarget();
					}
					if (disscussList.isEmpty() && disscussList.size() == 0) {
						handler.sendEmptyMessage(7);
					}
	            }else {
	        		message.obj = bean;
	        		if(isLoadMore){
	        			message.what =3;
	        			message.sendToTarget();
	        		}else {
	        			// On a first-page load each comment carries the total count in FNB; the
	        			// first one's value becomes the displayed count.
	        			disscussnum = List1.get(0).getFNB();
		        		message.what = 4;
		        		message.sendToTarget();
					}
				}
			}else {
				// On a server error the user sees a failure toast, and an empty list still gets
				// its adapter.
				Message message = handler.obtainMessage();
				message.what =1;
				message.obj = "获取评论列表失败！";
				message.sendToTarget();
				if (disscussList.isEmpty() && disscussList.size() == 0) {
					handler.sendEmptyMessage(7);
				}
			}
		}
	};
	mHttpFactory.getHomeWorkHelper().asyncGetDisscussList(mHttpFactory.getPool(), param, listener);
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// The flag is set whether or not the keyboard was actually open.
		isKeybordShow = false;
	}
	/**
	 * 显示键盘
	 */
	private void showKeybord() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}
	
	/**
	 * 发表评论
	 */
	private void sendHomeWorkReview(){
		
			// The button stays disabled until the handler reports success or failure, so one
			// comment cannot be sent twice.
			comm_button.setEnabled(false);
			String content = editText.getText().toString();
			// Only a truly empty string is rejected; text made only of spaces is still sent.
			if ("".equals(content)) {
				comm_button.setEnabled(true);
				Toast.makeText(HomeWorkDetailPActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		// Wraps the text in the same JSON shape resolve reads, with empty photo and voice paths.
		content = JsonContent(content, "", "");

		Map<String,String> param = new HashMap<String, String>();
		param.put("HID", hm.getHID());
		param.put("FCN", content);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onComplete(ResponseBean bean) {
			returnMsg = bean.errorMsg;
			if(returnMsg.equals("")){
				Status status = bean.resolveToObject(Status.class);
				if ("0".equals(status.getFRT())) {
					handler.sendEmptyMessage(5);
				} else {
					Message message = handler.obtainMessage();
					message.what =1;
					message.obj = "发表评论失败！";
					message.sendToTarget();
				}
			}else {
				Message message = handler.obtainMessage();
				message.what =1;
				message.obj = "发表评论失败！";
				message.sendToTarget();
			}
		}
	 };
	mHttpFactory.getHomeWorkHelper().asyncSendHomeWorkReview(mHttpFactory.getPool(), param, listener);
	}
	
	/**
	 * Returns "" if building the JSON fails.
	 */
	private String JsonContent(String content, String photoPath, String voicePath) {
		String contentStr = "";
		JSONObject json = new JSONObject();
		try {
			json.put("text", content);
			json.put("photoPath", photoPath);
			json.put("voicePath", voicePath);
			contentStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentStr;
	}
	
	/**
	 * Comment-post response; FRT "0" means the comment was accepted.
	 */
	public class Status {
		private String FRT = "";
		private String FID = "";
		public String getFID() {
			return FID;
		}

		public void setFID(String fID) {
			FID = fID;
		}

		public String getFRT() {
			return FRT;
		}

		public void setFRT(String fRT) {
			FRT = fRT;
		}

	}
}
