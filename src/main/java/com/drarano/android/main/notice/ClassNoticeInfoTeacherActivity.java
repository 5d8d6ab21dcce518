/*
 * Shows a class notice to a teacher from the ClassNoticeInfo passed in the launching Intent under
 * "notice". initData fills the header and parses the content JSON into text, photo paths and voice
 * paths, then shows the image grid and the voice button. When RP is not "0", a worker thread
 * fetches the confirmed and unconfirmed list and hands the result to the handler, which builds a
 * SureAdapter. The tab clicks then switch that adapter's tag. onPause stops playback, and
 * onDestroy releases the voice player and clears both image caches.
 */
package com.drarano.android.main.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.SureAdapter;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ClassNoticeInfo;
import com.drarano.util.CurrentDate;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师通知详情
 *
 */
public class ClassNoticeInfoTeacherActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTv = null;
	private ImageView levelImg = null;
	private TextView nameTv = null;
	private TextView dateTv = null;
	private TextView content = null;
	private GridView gridView = null;
	private ImageView iv_voice;
	private Button backBtn = null;

	/**
	 * Read from the Intent in initData, then used by the voice click listener and by the worker
	 * thread.
	 */
	private ClassNoticeInfo noticeInfo = null;

	/**
	 * Both arrays are filled by getContent as a side effect and stay null when their key is empty
	 * or the JSON fails to parse.
	 */
	private String[] photoPath = null;
	private String[] voicePath = null;

	private VoiceProcess voice = null;
	private ImageLoader imageLoader = null;
	private ImageGridViewAdapter mTgvAdapter = null;
	private ClassNoticeListGetService sureList = null;
	private ImageLoader imageLoaderHead = null;
	
	private RelativeLayout sure_relat;
	private TextView tv_sure;
	private TextView tv_unsure;
	private View bg_sure;
	private View bg_unsure;
	private ListView list;
	private RelativeLayout sure;
	private RelativeLayout unsure;
	private SureAdapter sureAdapter;


	/**
	 * The handler is created while the activity is constructed, so messages run on that thread's
	 * looper. The worker thread therefore touches the list only through it. Message 1 carries the
	 * ResponseBean; message 2 means failure.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	sureAdapter = new SureAdapter(ClassNoticeInfoTeacherActivity.this, imageLoaderHead, (ResponseBean) msg.obj);
        			list.setAdapter(sureAdapter);
                    break;
                case 2:
					Toast.makeText(ClassNoticeInfoTeacherActivity.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice_info_teacher);

		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(voice != null) {
			voice.stopPublicModuleVoice();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (voice != null) {
			voice.releaseRecord();
			voice = null;
		}
		if(imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		if(imageLoaderHead != null){
			imageLoaderHead.clearCache();
			imageLoaderHead = null;
		}
	}

	//获取部件
	public void initView() {

		titleTv = (TextView) findViewById(R.id.notice_lst_title);
		levelImg = (ImageView) findViewById(R.id.notice_lst_img);
		nameTv = (TextView) findViewById(R.id.notice_lst_name);
		dateTv = (TextView) findViewById(R.id.notice_lst_time);
		content = (TextView) findViewById(R.id.notice_lst_content);
		gridView = (GridView) findViewById(R.id.image_grid);
		iv_voice = (ImageView) findViewById(R.id.image_voice);
		backBtn = (Button) findViewById(R.id.notice_inf_back);
		backBtn.setOnClickListener(this);

		sure_relat = (RelativeLayout) findViewById(R.id.sure_relat);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_unsure = (TextView) findViewById(R.id.tv_unsure);
		bg_sure = findViewById(R.id.bg_sure);
		bg_unsure = findViewById(R.id.bg_unsure);
		sure = (RelativeLayout) findViewById(R.id.layout_sure);
		unsure = (RelativeLayout) findViewById(R.id.layout_unsure);
		list = (ListView) findViewById(R.id.surelist);
		
		sure.setOnClickListener(this);
		unsure.setOnClickListener(this);
	}

	public void initData() {
		voice = new VoiceProcess(this);
		imageLoader = new ImageLoader(this, 7);
		imageLoaderHead = new ImageLoader(ClassNoticeInfoTeacherActivity.this, 6);

		try{
			// If the Intent has no extras, the exception is caught, noticeInfo stays null and
			// nothing below is shown.
			noticeInfo = (ClassNoticeInfo)getIntent().getExtras().get("notice");
		}catch (Exception e) {
			e.printStackTrace();
		}

		//显示数据
		if(noticeInfo != null){

			titleTv.setText(noticeInfo.getTIT());
			// NTL "2" and "1" choose the two priority icons; any other value gets the common icon.
			if(noticeInfo.getNTL().equals("2")) {
				levelImg.setImageResource(R.drawable.icon_emergency_pre);
			}else if(noticeInfo.getNTL().equals("1")){
				levelImg.setImageResource(R.drawable.icon_urgency_pre);
			}else{
				levelImg.setImageResource(R.drawable.icon_common_pre);
			}
			// An empty title falls back to the class_notice string, replacing the text set just
			// above.
			if(noticeInfo.getTIT().equals("")){
				titleTv.setText(getString(R.string.class_notice));
			}else{
				titleTv.setText(noticeInfo.getTIT());
			}
			dateTv.setText(CurrentDate.getSplitTime(noticeInfo.getTIM()));
			// getContent sets photoPath and voicePath here, so it must run before the voice and
			// photo checks below.
			content.setText(ExpressionUtil.convertNormalStringToSpannableString(this, getContent(noticeInfo.getCNT())));
			nameTv.setText("通知对象:" + DbUtil.getDatabase(this, "").setObject(noticeInfo.getHRD(), noticeInfo.getURD(), noticeInfo.getCLID()));

			//设置语音布局
			if(voicePath != null && 0 < voicePath.length) {
				iv_voice.setVisibility(View.VISIBLE);
				VoiceFileDown.downFile(voicePath);
			}
			else {
				iv_voice.setVisibility(View.GONE);
			}

			iv_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tempStr = null;
					String noticeVoices[] = null;
					//解析通知内容
					try {
						// The click re-parses CNT and plays only the first voice file, named by
						// the part after its last slash: for example, "dir/clip.amr" plays
						// "clip.amr". A parse failure or an empty path plays nothing.
						JSONObject jsonObj = new JSONObject(noticeInfo.getCNT());
						tempStr = jsonObj.getString("voicePath");
						if(!"".equals(tempStr)) {
							noticeVoices = tempStr.split(",");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(noticeVoices != null && 0 < noticeVoices.length) {
						String VoiceName = noticeVoices[0].substring(noticeVoices[0].lastIndexOf("/") + 1,noticeVoices[0].length());
						voice.playPulbicModuleVoice(VoiceName,iv_voice, R.drawable.icon_play_select, R.drawable.icon_paly_sound);
					}
				}
			});

			//设置图片
			if(photoPath != null && 0 < photoPath.length) {
				gridView.setVisibility(View.VISIBLE);

				// A single photo takes the full width in one column; two or more use three
				// columns.
				if(1 == photoPath.length) {
					gridView.setNumColumns(1);
				} else {
					gridView.setNumColumns(3);
				}

				this.mTgvAdapter = new ImageGridViewAdapter(this, photoPath,imageLoader);

				gridView.setAdapter(mTgvAdapter);
			} else {
				gridView.setVisibility(View.GONE);
			}
			
			//设置是否显示已确认未确认列表
			if(noticeInfo.getRP().equals("0")){
				sure_relat.setVisibility(View.GONE);
				tv_sure.setText(getResources().getString(R.string.surepeople)+"(0)");
				tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"(0)");
			}else{
				sure_relat.setVisibility(View.VISIBLE);
				String sure = noticeInfo.getHRD();
				String unsure = noticeInfo.getURD();
				// The counts are the comma-separated entries in HRD and URD: "a,b" gives 2. An
				// empty string still splits into one empty entry, so the check below resets it to
				// 0.
				tv_sure.setText(getResources().getString(R.string.surepeople)+"("+sure.split(",").length+")");
				if("".equals(sure.split(",")[0])){
					tv_sure.setText(getResources().getString(R.string.surepeople)+"(0)");
				}
				tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"("+unsure.split(",").length+")");
				if("".equals(unsure.split(",")[0])){
					tv_unsure.setText(getResources().getString(R.string.unsurepeople)+"(0)");
				}
				sureList = new ClassNoticeListGetService(this);
				// The network call runs off the main thread; results reach the UI only through the
				// handler.
				new Thread(){
					@Override
					public void run() {
						ResponseBean ressureList = null; 
						try {
							ressureList = sureList.sendClassNoticeSure(noticeInfo.getID(),noticeInfo.getCLID());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success needs a non-null bean with an empty errorMsg. A thrown
						// exception, a null bean or any error text sends message 2 instead.
						if (ressureList != null){
							if (ressureList.errorMsg.equals("")) {
								Message message = handler.obtainMessage();
								message.what = 1;
								message.obj =ressureList;
								message.sendToTarget();
							}else{
								handler.sendEmptyMessage(2);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}.start();
			}
		}
	}

	//解析内容获取路径
	private String getContent(String content) {
		// Clears both path arrays first, so a failed parse cannot leave values from an earlier
		// call. On failure it returns an empty string.
		String text = "";
		this.photoPath = null;
		this.voicePath = null;

		try {
			JSONObject jsonObj = new JSONObject(content);
			// The keys are read in order, and a missing key throws, so later keys are skipped and
			// their arrays stay null.
			text = jsonObj.getString("text");

			String photoStr = jsonObj.getString("photoPath");
			String voiceStr = jsonObj.getString("voicePath");
			if(!"".equals(photoStr)) {
				this.photoPath = photoStr.split(",");
			}

			if(!"".equals(voiceStr)) {
				this.voicePath = voiceStr.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return text;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.notice_inf_back: {
			this.finish();
			break;
		}
		// Each tab moves the arrow to itself. Its tag ("1" for confirmed, "2" for unconfirmed)
		// only takes effect once the adapter exists, after the fetch succeeds.
		case R.id.layout_sure :
			bg_sure.setBackgroundResource(R.drawable.arrow);
			bg_unsure.setBackgroundResource(R.drawable.arrow_line);
			if(sureAdapter != null){
				sureAdapter.SetTag("1");
			}
			break;
		case R.id.layout_unsure :
			bg_sure.setBackgroundResource(R.drawable.arrow_line);
			bg_unsure.setBackgroundResource(R.drawable.arrow);
			if(sureAdapter != null){
				sureAdapter.SetTag("2");
			}
			break;

		}
		// The refresh runs after any click while an adapter exists, including the back button.
		if(sureAdapter != null){
			sureAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
