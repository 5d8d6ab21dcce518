/*
 * Shows one homework item passed in the launching intent and lets the user read it, see who has
 * and has not received it, and read or post comments. The item's HCN field is a JSON string that
 * resolve splits into text, photo, voice and video parts; showData then fills the views and starts
 * two network requests. Every request listener hands its result to the handler as a numbered
 * message, and the handler updates adapters, labels and the local database. A single list view is
 * shared by three tabs (received, not received, comments), and the return button sends the latest
 * counts back to the caller.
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
import android.view.ViewGroup.LayoutParams;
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
import com.drarano.android.publicmodule.SureAdapter;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.Disscuss;
import com.drarano.model.HomeWork;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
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
 * Expects a serializable HomeWork under the extra key "homeWork"; without it no view is filled and
 * no request is sent.
 */
public class HomeWorkDetailAcitivity extends BaseActivity implements OnClickListener {
	private static final String TAG = HomeWorkDetailAcitivity.class.getSimpleName();
	
	private Button btn_return;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_date;
    private ImageView iv_voice;
    private ImageView iv_video;
    private GridView gridView;
    private TextView tv_object;
    private TextView tv_sure;
    private TextView tv_unsure;
    private TextView tv_review;
    private ImageView iv_review;
    
    private View bg_sure;
    private View bg_unsure;
    private View bg_review;
    
    private RelativeLayout sure;
    private RelativeLayout unsure;
    private RelativeLayout review;
    
    /**
     * Shared by all three tabs: the receiver tabs both use sureAdapter, the comment tab uses
     * disscussAdapter, and loadMoreView is attached as a footer only while comments are shown.
     */
    private SureListView List;
    
    /**
     * Set by resolve from the comma-separated paths in HCN; null means there are no photos, and
     * the same holds for voicePath.
     */
    private String[] photoPath = null;
    private String[] voicePath = null;
    /**
     * An empty string means the item has no video, which keeps the video icon invisible in
     * showData.
     */
    private String videoPath = "";
    
    
    /**图片适配器*/
	private ImageGridViewAdapter mTgvAdapter;
	/**人员适配器*/
	private SureAdapter sureAdapter;
	/**评论适配器*/
	private DisscussAdapter disscussAdapter;
	
	private HttpFactory mHttpFactory;
	/**
	 * Loads the photo grid images, while imageLoaderHead serves the receiver and comment lists;
	 * onDestroy clears both caches.
	 */
	private ImageLoader imageloader = null;
	private VoiceProcess voice = null;
	
	private ImageLoader imageLoaderHead = null;
	private HomeWork homeWork;
	/**
	 * The handler refills this list in place with clear and addAll rather than replacing it, and
	 * then notifies the DisscussAdapter built from it.
	 */
	private List<Disscuss> disscussList;
	/**加载更多控件*/
	private RelativeLayout loadMore;
	/**更多文本控件*/
	private TextView tv_loadMore;
	/**判断是否点击了加载更多*/
	private boolean isLoadMore = false;
	/**评论数量*/
	private String disscussnum = "0";
	/**接收的人*/
	private String surenum = "";
	/**未接收的人*/
	private String unsurenum = "";
	/**键盘是否显示*/
	private boolean isKeybordShow = true;
	/**是否点击的是评论按钮*/
	private boolean isReview = false;
	/**加载更多布局*/
	private View loadMoreView = null;
	
	
	/**评论按钮*/
	private Button comm_button;
	private EditText editText;
	private Button btn_face;
	/**内容*/
	private String text;
    private LinearLayout face_layout;
    private CirclePageIndicator mFaceIndicator;
	private ViewPager mFaceViewPager;
	/**
	 * Kept up to date by the indicator's page listener and used to turn a grid position into an
	 * index across all faces.
	 */
	private int mCurrentPage = 0;
	/**
	 * A face's key and its drawable id are looked up by the same index, here and in
	 * values().toArray(), so both must list the face map in the same order.
	 */
	private List<String> mFaceMapKeys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		// initView must run first because every later step reads the views it finds; the face
		// grids built by initFacePage use editText from initReview when tapped.
		initView();
		initReview();
		initData();
		initFacePage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice clip still playing when the screen leaves the foreground.
		if(voice != null){
			voice.stopPublicModuleVoice();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != imageloader){
			imageloader.clearCache();
			imageloader = null;
		}
		if(voice != null){
			voice.releaseRecord();
			voice = null;
		}
		
		if(null != imageLoaderHead){
			imageLoaderHead.clearCache();
			imageLoaderHead = null;
		}
		
	}
	
	/**
	 * Every listener copies bean.errorMsg here; an empty string is treated as success.
	 */
	private String returnMsg = "";
	
	 private void hiddenInputEnabled() {
	    	// peekDecorView does not create the decor view, so when the window is not yet
	    	// attached, nothing is hidden.
	    	View v = getWindow().peekDecorView();
	    	if (v != null && v.getWindowToken() != null) {
	    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    	}
	    }
	 
	private void initView() {
		btn_return = (Button) findViewById(R.id.work_detail_btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.homework_row_title);
		tv_content = (TextView) findViewById(R.id.homework_row_content);
		tv_date = (TextView) findViewById(R.id.homework_row_date);
		iv_voice = (ImageView) findViewById(R.id.homework_row_voice);
		iv_video = (ImageView) findViewById(R.id.homework_row_video);
		gridView = (GridView) findViewById(R.id.homework_row_grid);
		tv_object = (TextView) findViewById(R.id.homework_row_object);
		
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_unsure = (TextView) findViewById(R.id.tv_unsure);
		tv_review = (TextView) findViewById(R.id.tv_review);
		
		bg_sure = findViewById(R.id.bg_sure);
		bg_unsure = findViewById(R.id.bg_unsure);
		bg_review = findViewById(R.id.bg_review);
		
		sure = (RelativeLayout) findViewById(R.id.layout_sure);
		unsure = (RelativeLayout) findViewById(R.id.layout_unsure);
		review = (RelativeLayout) findViewById(R.id.layout_review);
		
		List = (SureListView) findViewById(R.id.surelist);
		
		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mFaceIndicator = (CirclePageIndicator) findViewById(R.id.face_indicator);
		
		sure.setOnClickListener(this);
		unsure.setOnClickListener(this);
		review.setOnClickListener(this);
		
		// Inflated once and reused, because it is added to and removed from the list each time the
		// tabs change.
		loadMoreView = getLayoutInflater().inflate(R.layout.revicefooter, null);
		loadMore = (RelativeLayout) loadMoreView.findViewById(R.id.load_data);
		tv_loadMore =  (TextView) loadMoreView.findViewById(R.id.tv_tip);
		loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a second load-more while one is running; the handler clears the flag in
				// case 2 or 3.
				if(HomeWorkDetailAcitivity.this.isLoadMore){
					return;
				}
				if(disscussList != null && disscussList.size()>0 ){
					HomeWorkDetailAcitivity.this.isLoadMore = true;
					// The FID of the last comment held is sent as MID to ask for the next page,
					// while the first page is requested with "0".
					String mid = disscussList.get(disscussList.size()-1).getFID();
					getDisscussNum(homeWork.getHID(), mid);
				}
			}
		});
	    
	}
	
	private void initData() {
		Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		imageloader = new ImageLoader(this, 7);
		imageLoaderHead = new ImageLoader(this, 6);
		voice = new VoiceProcess(this);
		disscussList = new ArrayList<Disscuss>();
		// When there are no extras, homeWork stays null and showData is never called.
		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			homeWork = (HomeWork) data.getSerializable("homeWork");
			showData();
		}
	}
	
	
	
	/**
	 * 初始化评论
	 */
	private void initReview(){
		comm_button = (Button) findViewById(R.id.btn_send);
		btn_face = (Button) findViewById(R.id.comm_sendface);
		editText = (EditText) findViewById(R.id.comm_sendmsg);
		editText.addTextChangedListener(textWatcherbm);
		
		comm_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendHomeWorkReview();
			}
		});
		
		btn_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isKeybordShow is set by hideKeybord and showKeybord, not read from the system,
				// so this button swaps between the face panel and the keyboard based on that flag.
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
				// Tapping the input first moves to the comment tab if another tab is showing, then
				// closes the face panel so the keyboard can take its place.
				if(!isReview){
					review.performClick();
				}
				if (!isKeybordShow) {
					btn_face.setBackgroundResource(R.drawable.conversation_face);
					face_layout.setVisibility(View.GONE);
					isKeybordShow = true;
				}
			}
		});
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View paramView, boolean paramBoolean) {
				// Gaining focus does the same switch as a tap, so reaching the box by any route
				// shows the comments.
				if(paramView.isFocused()){
					if(isReview){
						if(!isKeybordShow){
							btn_face.setBackgroundResource(R.drawable.conversation_face);
							face_layout.setVisibility(View.GONE);
							isKeybordShow = true;
						}
					}else{
						review.performClick();
					}
				}
			}
		});
	}
	
	
	
	private void initFacePage() {
		List<View> mFaceList = new ArrayList<View>();
		// Builds two face pages, and each grid is given its page index so FaceAdapter can show
		// that page's faces.
		for (int i = 0; i < 2; i++)
			mFaceList.add(loadFaceGridView(i));
		FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mFaceIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// Only the selected page is recorded; the face index in loadFaceGridView depends on it.
		mFaceIndicator.setOnPageChangeListener(new OnPageChangeListener() {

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

	private GridView loadFaceGridView(int current) {
		GridView mFaceGridView = new GridView(this);
		mFaceGridView.setNumColumns(7);
		mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mFaceGridView.setBackgroundColor(Color.TRANSPARENT);
		mFaceGridView.setCacheColorHint(0);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		mFaceGridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		mFaceGridView.setGravity(Gravity.CENTER);
		mFaceGridView.setAdapter(new FaceAdapter(this, current));
		mFaceGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id) {
				// The cell at position FACE_NUM deletes instead of inserting. With "hi[ab]" and
				// the cursor at 6, text2 is "]" and the span from the last "[" at 2 up to 6 is
				// deleted, leaving "hi". With the cursor at 3, text2 is "[ab]", so only the one
				// character before the cursor is removed.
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

							editText.getText()
									.delete(selection - 1, selection);
						}

					}
				} else {
					// Face index is the page times FACE_NUM plus the cell position, so on page 1
					// cell p is FACE_NUM + p. An index past the map size is lowered by seven, and
					// any index still outside the map is ignored by the check below.
					int curCount = mCurrentPage * EduSunApp.FACE_NUM + position;
					int count;
					if(curCount > EduSunApp.getInstance().getFaceMap().size()){
						count = curCount - 7;
					}else{
						count = curCount;
					}
					if(count < EduSunApp.getInstance().getFaceMap().size()){
						LogUtil.e(TAG, "mCurrentPage:"+mCurrentPage+" count:"+count+" curCount:"+curCount);
						Bitmap bitmap = null;
						// The drawable id is the map value at the same position as the key in
						// mFaceMapKeys.
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										((Integer) EduSunApp.getInstance().getFaceMap()
												.values().toArray()[count]).intValue());
	
						if (bitmap != null) {
							
							// append always adds at the end of the text, wherever the cursor is.
							editText.append(ExpressionUtil
									.convertBitmapToFaceString(
											HomeWorkDetailAcitivity.this, bitmap, 40, 40, mFaceMapKeys,
											count));
	
						} else {
							// When no bitmap could be decoded, the key text itself is inserted at
							// the cursor, and the cursor is moved to just after it.
							String ori = editText.getText().toString();
							int index = editText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mFaceMapKeys.get(count));
							editText.setText(stringBuilder.toString());
							editText.setSelection(index+ mFaceMapKeys.get(count).length());
						}
					}

				}
			}
		});
		return mFaceGridView;
	}
	
	
	private void showData(){
		String course = homeWork.getHNM();
		// An empty HNM falls back to a fixed title.
		if("".equals(course)){
			course = "作业";
		}
		tv_title.setText(course);
		// Shows characters 5 to 15 of HTM, so HTM must be at least 16 characters long.
		tv_date.setText(homeWork.getHTM().substring(5,16));
		// Must run before the lines below, because it sets text, photoPath, voicePath and
		// videoPath, which they read.
		resolve(homeWork.getHCN());
		tv_content.setText(ExpressionUtil.convertNormalStringToSpannableString(this, text));
		tv_object.setText("收作业人："+DbUtil.getDatabase(this, "").setObject(homeWork.getHAC(), homeWork.getHUAC(), homeWork.getClid()));
		if(voicePath != null && voicePath.length >0){
			iv_voice.setVisibility(View.VISIBLE);
			// Voice files are fetched as soon as the item is shown, so the click below can play
			// them by file name.
			VoiceFileDown.downFile(voicePath);
		}else{
			iv_voice.setVisibility(View.GONE);
		}
		iv_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] path = null;
				try {
					// HCN is parsed again on each tap and only the first voice path is played, by
					// its name after the last "/"; "a/b/c.amr" gives "c.amr".
					JSONObject json = new JSONObject(homeWork.getHCN());
					String voice = json.getString("voicePath");
					if(!"".equals(voice)){
						path = voice.split(",");
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
				if (path != null && path.length > 0) {
					String VoiceName = path[0].substring(path[0].lastIndexOf("/") + 1, path[0].length());

					voice.playPulbicModuleVoice(VoiceName, iv_voice,
							R.drawable.icon_play_select, R.drawable.icon_paly_sound);
				}
			}
		});
		
		if(!"".equals(videoPath)){
			iv_video.setVisibility(View.VISIBLE);
			iv_video.setBackgroundResource(R.drawable.icon_pvideo_select);
		}else{
			// INVISIBLE, unlike GONE, keeps the icon's space in the layout.
			iv_video.setVisibility(View.INVISIBLE);
		}
		
		iv_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWorkDetailAcitivity.this , PlayVideoActivity.class);
				try {
					JSONObject json = new JSONObject(homeWork.getHCN());
					// Only the first comma-separated video path is passed, along with flag 3 and
					// the homework id as name.
					intent.putExtra("videoPath", json.getString("videoPath").split(",")[0]);
					intent.putExtra("flag", 3);
					intent.putExtra("name", homeWork.getHID());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		if(photoPath !=null && photoPath.length >0){
			gridView.setVisibility(View.VISIBLE);
			// One photo fills a single column; two or more use three columns.
			if(photoPath.length == 1){
				gridView.setNumColumns(1);
			}else{
				gridView.setNumColumns(3);
			}
			mTgvAdapter = new ImageGridViewAdapter(this, photoPath,
					imageloader);
			
			gridView.setAdapter(mTgvAdapter);
		}else{
			gridView.setVisibility(View.GONE);
		}
		surenum = homeWork.getHAC();
		unsurenum = homeWork.getHUAC();
		//是否有评论权限
		if("1".equals(homeWork.getRP())){
			isReview = true;
			sure.setVisibility(View.GONE);
			unsure.setVisibility(View.GONE);
			review.setGravity(Gravity.CENTER);
			iv_review = (ImageView) findViewById(R.id.img_review);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_criticism1).getWidth();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Puts the icon's right edge 10 px left of the screen centre; with a 720 px screen and
			// a 40 px icon, the left margin is 310.
			params.setMargins(width/2-bmpW-10, 25, 0, 0);
	        iv_review.setLayoutParams(params);
			bg_review.setBackgroundResource(R.drawable.arrow);
			List.addFooterView(loadMoreView);
		}else{
			String sure = homeWork.getHAC();
			// The count is the number of comma-separated ids: "a,b" gives 2. Splitting "" still
			// gives one empty element, so the next check replaces the count with 0.
			tv_sure.setText(getResources().getString(R.string.surepeople)+"("+sure.split(",").length+")");
			if("".equals(sure.split(",")[0])){
				tv_sure.setText(getResources().getString(R.string.surepeople)+"(0)");
			}
			
			String usure = homeWork.getHUAC();
			tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"("+usure.split(",").length+")");
			if("".equals(usure.split(",")[0])){
				tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"(0)");
			}
			// The receiver lists arrive later as message 1, which builds sureAdapter.
			sendSure(homeWork.getHID(),homeWork.getClid());
		}
		tv_review.setText("评论("+homeWork.getHRP()+")");
		disscussnum = homeWork.getHRP();
		
		// The first comment page is always requested; its result sets the count and list through
		// message 4, or message 7 when empty.
		getDisscussNum(homeWork.getHID(), "0");
		
	}
	
	
	
	
	/**
	 * Clears the previous paths before parsing. text, photoPath and voicePath are required keys: a
	 * missing one throws, and the fields read after it keep their cleared values. videoPath is
	 * optional.
	 */
	private void resolve(String content) {
		photoPath = null;
		voicePath = null;
		videoPath = "";
		try {
			JSONObject object = new JSONObject(content);
			text = object.getString("text");
			String photo = object.getString("photoPath");
			String voice = object.getString("voicePath");
			if(object.has("videoPath")){
				videoPath = object.getString("videoPath");
			}
			if (!"".equals(photo)) {
				photoPath = photo.split(",");
			}
			if (!"".equals(voice)) {
				voicePath = voice.split(",");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_detail_btn_return:
			hiddenInputEnabled();
			Intent i = new Intent();
			// The caller gets the latest counts, which may have been updated by server replies
			// since the screen opened.
			i.putExtra("surenum", surenum);
			i.putExtra("unsurenum", unsurenum);
			i.putExtra("disscussnum", disscussnum);
			setResult(RESULT_OK , i);
			finish();
			break;
		case R.id.layout_sure:
			isReview = false;
			hideKeybord();
			btn_face.setBackgroundResource(R.drawable.conversation_face);
			face_layout.setVisibility(View.GONE);
			// Receiver tabs have no paging, so the load-more footer is taken off.
			List.removeFooterView(loadMoreView);
			
			bg_sure.setBackgroundResource(R.drawable.arrow);
			bg_unsure.setBackgroundResource(R.drawable.arrow_line);
			bg_review.setBackgroundResource(R.drawable.arrow_line);
			// sureAdapter is null until message 1 arrives. The same adapter serves both receiver
			// tabs, with tag "1" here and "2" for the other tab.
			if(sureAdapter != null){
				List.setAdapter(sureAdapter);
				sureAdapter.SetTag("1");
				sureAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.layout_unsure:
			isReview = false;
			hideKeybord();
			btn_face.setBackgroundResource(R.drawable.conversation_face);
			face_layout.setVisibility(View.GONE);
			List.removeFooterView(loadMoreView);
			
			bg_sure.setBackgroundResource(R.drawable.arrow_line);
			bg_unsure.setBackgroundResource(R.drawable.arrow);
			bg_review.setBackgroundResource(R.drawable.arrow_line);
			if(sureAdapter != null){
				List.setAdapter(sureAdapter);
				sureAdapter.SetTag("2");
				sureAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.layout_review:
			isReview = true;
			// Removing before adding keeps at most one copy of the footer on the list.
			List.removeFooterView(loadMoreView);
			List.addFooterView(loadMoreView);
			bg_sure.setBackgroundResource(R.drawable.arrow_line);
			bg_unsure.setBackgroundResource(R.drawable.arrow_line);
			bg_review.setBackgroundResource(R.drawable.arrow);
			if(disscussAdapter != null){
				List.setAdapter(disscussAdapter);
				disscussAdapter.notifyDataSetChanged();
			}else{
				// Created here when no reply has built it yet; it shares disscussList, so later
				// replies fill it.
				disscussAdapter = new DisscussAdapter(this, disscussList, imageLoaderHead);
				List.setAdapter(disscussAdapter);
			}
			break;
		default:
			break;
		}
	}
	
	private void sendSure(String id, String clid){
		// Sends the homework and class ids; a reply with no error becomes message 1 and an error
		// becomes message 2.
		Map<String, String> param = new HashMap<String, String>();
		param.put("ID", id);
		param.put("CLID", clid);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = bean;
					message.sendToTarget();

				} else {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "获取列表失败！";
					message.sendToTarget();
				}

			}

		};
		mHttpFactory.getHomeWorkHelper().asyncSure(mHttpFactory.getPool(),
				param, listener);
	}
	

	/**获取评论列表**/
	private void getDisscussNum(String Hid, String mID){
		Map<String, String> param = new HashMap<String, String>();
		param.put("HID", Hid);
		param.put("MID", mID);
		// IPG is always sent as "10", and MID chooses where the page starts.
		param.put("IPG", "10");
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
				// The "loading" label is shown only for load-more requests, not for the first page
				// or a refresh.
				if(isLoadMore){
					handler.sendEmptyMessage(6);
				}
			}

			@Override
			public void onComplete(ResponseBean bean) {
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					List<Disscuss> List = bean.resolveToList(Disscuss.class);
					Message message = handler.obtainMessage();
					if (List != null && !List.isEmpty()) {
						message.obj = bean;
						if(isLoadMore){
							message.what = 3;
							message.sendToTarget();
						}else{
							// On a first-page load, the FNB of the first returned comment is taken
							// as the total comment count.
							disscussnum = List.get(0).getFNB();
							message.what = 4;
							message.sendToTarget();
						}
					} else {
						// An empty page raises a toast only during load-more; otherwise the
						// message is obtained but never sent.
						message.what = 2;
						if(isLoadMore){
							message.obj = "没有更多数据";
							message.sendToTarget();
						}
						// Message 7 is sent only when nothing has been loaded yet, so the comment
						// adapter is still built and shown empty.
						if(disscussList.isEmpty() && disscussList.size() == 0){
							handler.sendEmptyMessage(7);
						}
					}
				} else {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "获取评论列表失败！";
					message.sendToTarget();
					if(disscussList.isEmpty() && disscussList.size() == 0){
						handler.sendEmptyMessage(7);
					}
				}

			}

		};
		mHttpFactory.getHomeWorkHelper().asyncGetDisscussList(mHttpFactory.getPool(),
				param, listener);
	}
	
	/** text输入 */
	private TextWatcher textWatcherbm = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			String getContent = editText.getText().toString().trim();
			// The length is checked after trimming, and at 120 or more a toast is shown and the
			// cursor moves to the end; the text itself is not shortened.
			if (getContent.length() >= 120) {
				Toast.makeText(HomeWorkDetailAcitivity.this ,"最大长度为120个字符", Toast.LENGTH_LONG).show();
				editText.setSelection(editText.getText().length());
			}
	
		}

	};
	
	
	
	/**
	 * Created during activity construction, so it runs messages on the main thread. Codes: 1
	 * receivers loaded, 2 toast with msg.obj, 3 next comment page, 4 first comment page, 5 comment
	 * posted, 6 loading label, 7 empty comment list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Replaces whatever adapter the list had, so the received tab is shown once the
				// reply arrives, whichever tab was active.
				sureAdapter = new SureAdapter(HomeWorkDetailAcitivity.this, imageLoaderHead , (ResponseBean) msg.obj);
				List.setAdapter(sureAdapter);
				surenum = sureAdapter.getSureNum();
				unsurenum = sureAdapter.getUnSureNum();
				tv_sure.setText(getResources().getString(R.string.surepeople)+"("+surenum.split(",").length+")");
				if("".equals(surenum.split(",")[0])){
					tv_sure.setText(getResources().getString(R.string.surepeople)+"(0)");
				}
				tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"("+unsurenum.split(",").length+")");
				if("".equals(unsurenum.split(",")[0])){
					tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"(0)");
				}
				// Saves the fresh receiver id lists to the local database for this homework and
				// class.
				DbUtil.getDatabase(HomeWorkDetailAcitivity.this, "").updateHomeWorkSureNum(homeWork.getHID(), surenum, homeWork.getClid());
				DbUtil.getDatabase(HomeWorkDetailAcitivity.this, "").updateHomeWorkUnSureNum(homeWork.getHID(), unsurenum, homeWork.getClid());
				break;
			case 2:
				//显示提示信息
				if(isLoadMore){
					tv_loadMore.setText("更多");
					isLoadMore = false;
				}
				comm_button.setEnabled(true);
				Toast.makeText(HomeWorkDetailAcitivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				//加载更多数据
				List<Disscuss> list = ((ResponseBean) msg.obj).resolveToList(Disscuss.class);
				// Assumes disscussAdapter exists, which holds when load-more is reachable because
				// the footer is only shown on the comment tab.
				disscussList.addAll(list);
				tv_loadMore.setText("更多");
				disscussAdapter.notifyDataSetChanged();
				isLoadMore = false;
				break;
			case 4:
				//当有评论数据时
				List<Disscuss> disList= ((ResponseBean) msg.obj).resolveToList(Disscuss.class);
				// Refilled in place so that an adapter already built on this list sees the new
				// rows.
				disscussList.clear();
				disscussList.addAll(disList);
				// In comments-only mode no tab click builds the adapter, so it is created here.
				if("1".equals(homeWork.getRP())){
					if(disscussAdapter == null){
						disscussAdapter = new DisscussAdapter(HomeWorkDetailAcitivity.this, disscussList, imageLoaderHead);
						List.setAdapter(disscussAdapter);
					}
				}
				if(disscussAdapter != null){
					disscussAdapter.notifyDataSetChanged();
				}
				if(editText != null){
					// Clears the input after every first-page load, including the refresh after a
					// successful post.
					editText.setText("");
				}
				tv_review.setText("评论("+disscussnum+")");
				DbUtil.getDatabase(HomeWorkDetailAcitivity.this, "").updateHomework(homeWork.getHID(), disscussnum, homeWork.getClid());
				break;
			case 5:
				//评论成功
				comm_button.setEnabled(true);
				// Reloads the first page, which updates the count and list through message 4.
				getDisscussNum(homeWork.getHID(), "0");//重新获取评论数据
				hideKeybord();
				btn_face.setBackgroundResource(R.drawable.conversation_face);
				face_layout.setVisibility(View.GONE);
				Toast.makeText(HomeWorkDetailAcitivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				//显示正在加载
				tv_loadMore.setText("加载中...");
				break;
			case 7:
				//显示空数据
				if(disscussAdapter == null){
					disscussAdapter = new DisscussAdapter(HomeWorkDetailAcitivity.this, disscussList, imageLoaderHead);
					if(isReview){
						List.setAdapter(disscussAdapter);
					}
				}else{
					disscussAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		InputMethodManager manager = (InputMethodManager) HomeWorkDetailAcitivity.this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Keeps the flag in step with the keyboard's state for the face button toggle.
		isKeybordShow = false;
	}

	/**
	 * 显示键盘
	 */
	private void showKeybord() {
		InputMethodManager manager = (InputMethodManager) HomeWorkDetailAcitivity.this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the system to show the keyboard even if the user did not open it
		// directly.
		manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}
	
	
	/**
	 * 发表评论
	 */
	private void sendHomeWorkReview(){
		// Disabled to stop repeated sends; it is re-enabled on empty input, on message 2 and on
		// message 5.
		comm_button.setEnabled(false);
		String content = editText.getText().toString();
		if("".equals(content)){
			comm_button.setEnabled(true);
			Toast.makeText(HomeWorkDetailAcitivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The comment is wrapped in the same JSON shape as HCN, with empty photo and voice
			// paths.
			content = JsonContent(content , "" , "");
			Map<String, String> param = new HashMap<String, java.lang.String>();
			param.put("HID", homeWork.getHID());
			param.put("FCN", content);
			RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(ResponseBean bean) {
					returnMsg = bean.errorMsg;
					if (returnMsg.equals("")) {
						Status status = bean.resolveToObject(Status.class);
						// FRT "0" marks success; any other value is reported as a failed post.
						if("0".equals(status.getFRT())){
							handler.sendEmptyMessage(5);
						}else{
							Message message = handler.obtainMessage();
							message.what = 2;
							message.obj = "发表评论失败！";
							message.sendToTarget();
						}
					} else {
						Message message = handler.obtainMessage();
						message.what = 2;
						message.obj = "发表评论失败！";
						message.sendToTarget();
					}

				}

			};
			mHttpFactory.getHomeWorkHelper().asyncSendHomeWorkReview(mHttpFactory.getPool(), param, listener);
		}
	}
	/**
	 * 发表评论的返回结果
	 */
	public class Status{
		private String FRT="";
		private String FID="";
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
	
	// 拼接JSon数据
	private String JsonContent(String content, String photoPath, String voicePath) {
		// Returns "" if building the JSON throws, and sendHomeWorkReview sends that as the comment
		// content.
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
	
}
