/*
 * Lets a teacher compose and send a class notice with a title, text, an urgency level, optional
 * sign-off and SMS flags, attached photos and voice clips, and chosen classes or students as
 * receivers. onCreate wires the views and default state. onClick validates the form, and
 * sendNotice packs the fields into a SendObjectParam. SendNoticeThread then uploads each
 * attachment off the UI thread, posts the request and reports back through
 * ClassNoticeTeacherHandler. On success the handler resets the whole form in goToNoticeList and
 * opens the notice list. The attachment list gridList is shared between the PicVioceView panel and
 * the upload thread.
 */
package com.drarano.android.main.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.PeopleAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.android.publicmodule.SelectStudentActivity;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ClassNoticeInfo;
import com.drarano.model.SendObjectParam;
import com.drarano.util.FileProcess;
import com.drarano.util.ImageUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.util.PhotoProcess;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.PicVioceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级老师通知
 */
public class NewClassNoticeActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Log tag for LogUtil calls, taken from the simple class name.
	 */
	private static final String TAG = NewClassNoticeActivity.class.getSimpleName();
	
	/**
	 * Context used by the handler's toasts; it is the activity itself.
	 */
	private Context mainContext = this;
	/**
	 * Created in initData. It must exist before SendNoticeThread runs, because the thread posts
	 * its result only through this field.
	 */
	private Handler handler = null;
	private String userName = "";
	//紧急程度
	private CheckBox	ordinaryCb = null,urgentCb = null,soUgtCb = null;
	private TextWatcher watchTitle = null,watchConText = null;
	private EditText	titleEt = null,contextEt = null;
	private TextView	receiveTv = null;
	private Button		addBtn = null,sendBtn = null,backBtn = null,lstBtn = null;
	private Button		cameraBtn = null,voiceBtn = null,btn_sing,btn_sms;
	
	private GridView gv_people;
	
	//存放图片和语音文件路径
	private PicVioceView picVioceView = null;
	private List<Map<String,Object>> gridList = null;
	private Map<String,Boolean> checkboxMap = null;
	/**
	 * The sign button flips this between "0" and "1". When it is "0", sendNotice appends a
	 * confirmation note to the text and sends the flag as sing.
	 */
	private String confirmState = "1";//0是需要签收 1是不需要签收
	/**
	 * Flipped between "0" and "1" by the SMS button and sent unchanged as the sms parameter.
	 * goToNoticeList resets it to "1".
	 */
	private String sms = "1";
	/**
	 * Receiver lists filled from the SelectStudentActivity result in setReceiveName. They stay
	 * null until a selection comes back, so every reader checks for null.
	 */
	private ArrayList<String> sltCIdLst = null;
	private ArrayList<String> sltCNaLst = null;
	private ArrayList<String> sltStdIdLst = null;
	private ArrayList<String> sltStdNaLst = null;
	
	/**
	 * Created lazily on the first send and reused for later sends. onDestroy dismisses it if it is
	 * still showing.
	 */
	private LoadingDialog mLoadingDialog = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice_teacher);
		
		initView();
		initData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {

		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	
	/**
	 * Runs on every window focus change, and each run resets the content box's minimum height from
	 * the current layout sizes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.discuss_layout_center);
		ScrollView scroll = (ScrollView) findViewById(R.id.notice_scroll);
		int h1=linearLayout1.getHeight();
		int h2=scroll.getHeight();
		int h3=contextEt.getMeasuredHeight();
		System.out.println("h1="+h1+" ,h2="+h2+" ,h3="+h3);
		// Grows the content box by the gap between the center layout and the scroll view. For
		// example, h1=800, h2=600 and h3=150 give a minimum of 350, so the box takes up the extra
		// 200 px.
		contextEt.setMinHeight(h3+h1-h2);
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard and stops any voice clip playing in the attachment panel when the
		// screen leaves the foreground.
		hideSoftKeyboard();
		picVioceView.stopPlay();
	}
	
	@Override
	protected void onStop() {

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if(!(null==mLoadingDialog) && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
			mLoadingDialog =null;
		}
		// Releases the attachment panel's contents along with the activity.
		picVioceView.clear();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView(){
		
		receiveTv = (TextView)findViewById(R.id.notice_receive_name);
		
		titleEt = (EditText)findViewById(R.id.notice_title);
		contextEt = (EditText)findViewById(R.id.notice_context);
	
		addBtn = (Button)findViewById(R.id.notice_add_btn);
		sendBtn = (Button)findViewById(R.id.notice_send_btn);
		backBtn = (Button)findViewById(R.id.notice_back_btn);
		lstBtn = (Button)findViewById(R.id.notice_lst_btn);
		
		cameraBtn = (Button)findViewById(R.id.notice_camera_tool);
		voiceBtn = (Button)findViewById(R.id.notice_voice_tool);
		
		ordinaryCb = (CheckBox)findViewById(R.id.notice_ordinary_cb);
		urgentCb = (CheckBox)findViewById(R.id.notice_urgent_cb);
		soUgtCb = (CheckBox)findViewById(R.id.notice_so_urgent_cb);
		btn_sing = (Button) findViewById(R.id.new_classnotice_btn_sign);
		btn_sms= (Button) findViewById(R.id.new_classnotice_btn_sms);
		
		gv_people = (GridView) findViewById(R.id.gv_person);
		picVioceView = (PicVioceView)findViewById(R.id.pic_view);
		
		// The panel is handed the content box and the shared gridList. SendNoticeThread later
		// reads each entry's "type", "path" and "name" keys from that list.
		picVioceView.setEditText(contextEt);
		gridList = new ArrayList<Map<String,Object>>();
		// Views passed to the panel together with the list.
		View [] viewArray = {contextEt,titleEt,addBtn,receiveTv,sendBtn,backBtn,lstBtn,
				cameraBtn,voiceBtn,ordinaryCb,urgentCb,soUgtCb,btn_sing};
		picVioceView.setlist(gridList,viewArray);
		
		addBtn.setOnClickListener(this);
		receiveTv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		lstBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		findViewById(R.id.notice_express_tool).setOnClickListener(this);
		
		// A touch on either text field hides the attachment panel and asks for the keyboard; see
		// touchListener.
		titleEt.setOnTouchListener(touchListener);
		contextEt.setOnTouchListener(touchListener);
		
		findViewById(R.id.layout_tool).setOnClickListener(this);
		ordinaryCb.setOnCheckedChangeListener(this);
		urgentCb.setOnCheckedChangeListener(this);
		soUgtCb.setOnCheckedChangeListener(this);
		btn_sing.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		// Attaches the length watchers: 1 for the title and any other value for the content.
		watchTextLength(1);
		watchTextLength(2);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Clears the shared photo and voice counters and the pending camera path, so that
		// showEditTip and onActivityResult start from zero.
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		// The keys "0", "1" and "2" follow the ordinary, urgent and very urgent checkboxes.
		// sendNotice sends the key that is true as the level, and ordinary starts as the default.
		checkboxMap = new HashMap<String, Boolean>();
		checkboxMap.put("0", true);
		checkboxMap.put("1", false);
		checkboxMap.put("2", false);
		
		// Built here on the UI thread, so handleMessage runs on the main looper and may touch
		// views.
		handler = new ClassNoticeTeacherHandler();
		userName = StaticData.getInstance().getUserName();
	}
	
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.notice_camera_tool:
			// The camera, voice and expression tools all show the attachment panel on tab 0, 1 or
			// 3 and drop the keyboard, so the panel and the keyboard are not both on screen.
			picVioceView.setVisibility(View.VISIBLE);
			picVioceView.setSelect(0);
			hiddenInputEnabled();
			break;
		case R.id.notice_voice_tool:
			picVioceView.setVisibility(View.VISIBLE);
			picVioceView.setSelect(1);
			hiddenInputEnabled();
			break;
		case R.id.notice_express_tool:
			picVioceView.setVisibility(View.VISIBLE);
			picVioceView.setSelect(3);
			hiddenInputEnabled();
			break;
		case R.id.notice_send_btn:
			// Sending needs at least one class or student name. After that the checks run in
			// order: title present, content present, content still present after the sign note is
			// removed, then title at most 8 characters.
			if((sltCNaLst !=null && sltCNaLst.size() >= 1) || (sltStdNaLst !=null && sltStdNaLst.size() >= 1))  {

				String title = titleEt.getText().toString().trim();
				if(title.equals("")){
					Toast.makeText(NewClassNoticeActivity.this, getString(R.string.notice_title_counld_not_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				
				String content = contextEt.getText().toString().trim();
				if(content.equals("")){
					Toast.makeText(NewClassNoticeActivity.this, getString(R.string.notice_content_counld_not_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if("0".equals(confirmState)){
					try {
						// replaceAll treats the resource text as a regular expression, so a
						// pattern error is caught and the content is kept as typed. This check
						// stops a notice whose only text is the sign prompt.
						content = content.replaceAll(getString(R.string.parent_sign_please_2), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(content.equals("")){
						Toast.makeText(NewClassNoticeActivity.this, getString(R.string.notice_content_counld_not_empty), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The title watcher already cuts input to 8 characters. This repeats the limit at
				// send time.
				if(title.length() > 8){
					Toast.makeText(NewClassNoticeActivity.this, getString(R.string.title_length_too_long), Toast.LENGTH_SHORT).show();
					return;
				}
				sendNotice();
			} else {
				Toast.makeText(NewClassNoticeActivity.this,getString(R.string.add_person_should_not_empty), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.notice_back_btn:
			
			showEditTip();
			break;
		case R.id.notice_lst_btn:
			Intent intent_lst = new Intent(NewClassNoticeActivity.this, ClassNoticeListTeacherActivity.class);
	        startActivity (intent_lst);
			break;
		case R.id.notice_receive_name:
		case R.id.notice_add_btn:
			intent = new Intent(NewClassNoticeActivity.this,SelectStudentActivity.class);
			// Request code 3 sends the reply to the receiver case in onActivityResult.
			startActivityForResult(intent, 3);
			break;
		case R.id.notice_title:
			showKeybord();
			break;
		case R.id.notice_context:
			showKeybord();
			break;
		case R.id.new_classnotice_btn_sign:
			// Each tap flips the flag and swaps the button image to match.
			if(confirmState.equals("0")){
				btn_sing.setBackgroundResource(R.drawable.icon_sign_box_nor);
				confirmState = "1";
			}else{
				btn_sing.setBackgroundResource(R.drawable.icon_sign_box_pre);
				confirmState = "0";
			}
			break;
		case R.id.new_classnotice_btn_sms:
			if(sms.equals("0")){
				btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
				sms = "1";
			}else{
				btn_sms.setBackgroundResource(R.drawable.icon_sms_box_pre);
				sms = "0";
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Keeps the three urgency boxes acting as a radio group and mirrors the choice into
	 * checkboxMap. Calling setChecked(false) on another box calls back into this method for that
	 * box, which clears its own map key.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.notice_ordinary_cb:
			if(isChecked){
				urgentCb.setChecked(false);
				soUgtCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("0", true);
					checkboxMap.put("1", false);
					checkboxMap.put("2", false);
				}
			} else {
				// Unchecking only clears this box's key. The check after the switch restores
				// ordinary if nothing is left checked.
				ordinaryCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("0", false);
				}
			}
			break;
		case R.id.notice_urgent_cb:
			if(isChecked){
				ordinaryCb.setChecked(false);
				soUgtCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("0", false);
					checkboxMap.put("1", true);
					checkboxMap.put("2", false);
				}
			} else {
				urgentCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("1", false);
				}
			}
			break;
		case R.id.notice_so_urgent_cb:
			if(isChecked){
				ordinaryCb.setChecked(false);
				urgentCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("0", false);
					checkboxMap.put("1", false);
					checkboxMap.put("2", true);
				}
			} else {
				soUgtCb.setChecked(false);
				if(checkboxMap != null){
					checkboxMap.put("2", false);
				}
			}
			break;
		default:
			break;
		}
		
		// At least one level always stays selected. Unticking the only checked box puts the tick
		// back on ordinary with key "0" true.
		if(!ordinaryCb.isChecked() && !urgentCb.isChecked() && !soUgtCb.isChecked()){
			ordinaryCb.setChecked(true);
			if(checkboxMap != null){
				checkboxMap.put("0", true);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.d(TAG, "---on--activity--result---requestCode:"+requestCode+"--resultCode:"+resultCode);
		
		switch (requestCode) {
		// Case 1 adds every returned path in the "path" extra as an image. If the extra cannot be
		// read, nothing is added.
		case 1:
			if(resultCode != Activity.RESULT_OK) return;
			List<String> pathlist = null;
			try {
				pathlist = data.getStringArrayListExtra("path");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(pathlist != null && pathlist.size() > 0){
				for(int i=0;i<pathlist.size();i++){
					picVioceView.addImg(pathlist.get(i));
				}
			}
			break;
		// Case 2 reads the photo path kept in PublicModuleUtil. The path is cleared even when the
		// capture was cancelled, so a stale path is never reused.
		case 2:
			if(resultCode == Activity.RESULT_OK){
				String photoPath = PublicModuleUtil.getPhotoPath(this);
				if(photoPath != null && !"".equals(photoPath)){
					picVioceView.addImg(photoPath);
				}
			}
			PublicModuleUtil.setPhotoPath(this, "");
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK){
				try {
					// Errors while reading the selection are printed and the previous receivers
					// remain cleared.
					setReceiveName(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送通知
	 */
	public void sendNotice(){
		
		// Shows the progress dialog before the network check. The offline branch below dismisses
		// it again.
		if(null==mLoadingDialog){
			mLoadingDialog =new LoadingDialog(this, "正在发送...");
		}
		mLoadingDialog.show();
		
		StringBuffer	classIdStr = new StringBuffer();//班级ID集合
		StringBuffer	classNameStr = new StringBuffer();//班级name集合
		StringBuffer	studIdStr = new StringBuffer();//学生ID集合
		StringBuffer	studNameStr = new StringBuffer();//学生name集合
		
		// Joins each list with commas and no trailing separator. For example, ["a","b","c"]
		// becomes "a,b,c", and an empty or null list leaves an empty string.
		if(sltCIdLst != null && sltCIdLst.size() > 0){
			for(int i=0;i<sltCIdLst.size()-1;i++){
				classIdStr.append(sltCIdLst.get(i)).append(",");
			}
			classIdStr.append(sltCIdLst.get(sltCIdLst.size()-1));
		}
		if(sltCNaLst != null && sltCNaLst.size() > 0){
			for(int i=0;i<sltCNaLst.size()-1;i++){
				classNameStr.append(sltCNaLst.get(i)).append(",");
			}
			classNameStr.append(sltCNaLst.get(sltCNaLst.size()-1));
		}
		if(sltStdIdLst != null && sltStdIdLst.size() > 0){
			for(int i=0;i<sltStdIdLst.size()-1;i++){
				studIdStr.append(sltStdIdLst.get(i)).append(",");
			}
			studIdStr.append(sltStdIdLst.get(sltStdIdLst.size()-1));
		}
		if(sltStdNaLst != null && sltStdNaLst.size() > 0){
			for(int i=0;i<sltStdNaLst.size()-1;i++){
				studNameStr.append(sltStdNaLst.get(i)).append(",");
			}
			studNameStr.append(sltStdNaLst.get(sltStdNaLst.size()-1));
		}
		String titleStr = titleEt.getText().toString().trim();
		String cnt = contextEt.getText().toString().trim();
		// With sign-off on, appends a full-width space and a note asking parents to confirm
		// receipt. onClick removes the prompt text before validating.
		if("0".equals(confirmState)){
			cnt = cnt + "\u3000(请家长收到后确认)";
		}
		SendObjectParam param = new SendObjectParam();
		param.setStype("2");
		param.setRtype("0");
		param.setTitle(titleStr);
		param.setContent(cnt);
		// Only the class IDs and student IDs are sent. The joined name strings are built but not
		// passed to the parameter.
		param.setClid(classIdStr.toString());
		param.setUid(studIdStr.toString());
		param.setSing(confirmState);
		param.setSms(sms);
		// Takes the first key mapped to true as the urgency level. onCheckedChanged keeps one
		// level selected, so only one key is expected to match.
		Set<String> set =  checkboxMap.keySet();
		for(String s : set){
			if(checkboxMap.get(s)){
				param.setLevel(s);
				break;
			}
		}
		
		if(!NetworkCheck.checkNetwork(this)){
			if(null!= mLoadingDialog && mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			Toast.makeText(NewClassNoticeActivity.this, getString(R.string.network_not_avaiable), Toast.LENGTH_SHORT).show();
		}else{
			// Uploads and the HTTP call run on a separate thread. The result comes back through
			// handler, whose messages carry what 1, 2 or 3.
			Thread thread = new SendNoticeThread(this,param);
			thread.start();
		}
		
	}
	/**
	 * 发送通知线程
	 */
	public class SendNoticeThread extends Thread {
		
		private SendObjectParam noticeInfo = null;
		private Context context = null;
		
		public SendNoticeThread(Context context,SendObjectParam noticeInfo) {
			this.noticeInfo = noticeInfo;
			this.context = context;
		}
		
		@Override
		public void run() {
			super.run();
			
			String photoPath_r = "";
			String voicePath_r = "";
			String photoPath_l = "";
			String voicePath_l = "";
			
			if(gridList != null && gridList.size() > 0){
				
				Bitmap bmp = null;
				int i=0;
				for(i=0; i<gridList.size(); i++){
					Map<String, Object> map = null;
					try {
						map = gridList.get(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Entries that cannot be read are skipped rather than ending the upload loop.
					if(map == null) continue;
					
					// Entries of type "1" are photos and all other types are voice clips.
					if(((String)map.get("type")).equals("1")){
						String path = (String)map.get("path");
						try {
							bmp = PhotoProcess.revitionImage(path);
						} catch (Exception e) {
						}
						
						// An image that fails to decode is skipped.
						if(bmp == null) continue;
						
						String temppath = "";
						try {
							// The resized bitmap is saved to a file named after the source file's
							// last path segment. A save failure leaves temppath empty.
							temppath = PhotoProcess.saveBitmapToFile(bmp, path.substring(path.lastIndexOf("/")+1, path.length()));
						} catch (Exception e) {
						}
						
						// The bitmap is recycled right after saving, so each photo's pixels are
						// freed before the next one loads.
						if(bmp != null && !bmp.isRecycled()){
							bmp.recycle();
							bmp = null;
						}
						
						File file = new File(temppath);
						String result = "";
						// GIF files are uploaded from their original path, and the re-encoded copy
						// is used for every other image.
						if(path.endsWith(".gif") || path.substring(path.lastIndexOf(".")+1, path.length()).equalsIgnoreCase("gif")){
							result = FileProcess.uploadFile(new File(path));
						} else {
							result = FileProcess.uploadFile(file);
						}
						// An empty result counts as a failed upload, and that photo is left out of
						// the notice.
						if(result.equals("")) continue;
						
						int[] wh = ImageUtil.getbitmapWH(path);
						if(path.endsWith(".gif") || path.substring(path.lastIndexOf(".")+1, path.length()).equalsIgnoreCase("gif")){
							// Adds the source size to the uploaded path as "?WxH", plus "_0" for
							// GIFs. For example, a 640×480 JPEG gives "url?640X480".
							result += ("?"+wh[0]+"X"+wh[1]+"_0");
						} else {
							result += ("?"+wh[0]+"X"+wh[1]);
						}
						
						// The last photo gets no trailing comma. A comma is put before each photo
						// that follows one already added, so three uploads give "u1,u2,u3" and
						// skipped images leave no stray separator.
						if(!photoPath_r.equals("")){
							photoPath_r += ",";
							photoPath_l += ",";
						}
						photoPath_r += result;
						photoPath_l += (String)map.get("path");
					} else {
	        			// The voice file is read from VoiceProcess.FILE_PATH plus the entry's
	        			// name.
	        			String result = FileProcess.uploadFile(new File(VoiceProcess.FILE_PATH + (String)map.get("name")));
						if(result.equals("")) continue;
						
						try {
		        			// After upload, the local file is renamed to the last segment of the
		        			// returned path plus ".amr", so it matches the server name.
		        			String name = result.substring(result.lastIndexOf("/")+1) + ".amr";
		        			File voiceFile = new File(VoiceProcess.FILE_PATH + (String)map.get("name"));
		        			voiceFile.renameTo(new File(VoiceProcess.FILE_PATH + name));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
	        			// This uses the same rule as the photos: a comma before each voice that
	        			// follows one already added.
	        			if(!voicePath_r.equals("")){
	        				voicePath_r += ",";
	        				voicePath_l += ",";
	        			}
	        			voicePath_r += result;
	        			voicePath_l += (String)map.get("name");
					}
				}
				
			}
			
			String contentStr = "";
			// The content field becomes a JSON object holding the text and the two comma-joined
			// path lists. If JSON building fails, the content is sent as an empty string.
			JSONObject json = new JSONObject();
			try {
				json.put("text", noticeInfo.getContent());
				json.put("photoPath", photoPath_r);
				json.put("voicePath", voicePath_r);
				contentStr = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			noticeInfo.setContent(contentStr);
			
			noticeInfo.setParams();
			// Parameters are built from the fields before the call, so setContent must come before
			// setParams.
			String response = HttpCon.GetJson(noticeInfo.getParams(), "EDU3003");
			ResponseBean bean = new ResponseBean(response);
			Message msg = new Message();
			Bundle bun = new Bundle();
			// An empty errorMsg means a reply came back. Its first array element's HRT chooses the
			// message: "0" means success and what 1, "1" means failure and what 2, and "2" means
			// what 3 with the server's ERROR text.
			if(bean.errorMsg.equals("")) {
				try {
					JSONArray array = new JSONArray(bean.json);
					JSONObject object = array.getJSONObject(0);
					if (null != object && "0".equals(object.getString("HRT"))) {
						// On success the cached ClassNoticeInfo is dropped, so the notice list can
						// show the new notice.
						DataCache.removeObject(ClassNoticeInfo.class);
						LogUtil.d(TAG, "----发送通知成功!----");
						msg.what = 1;
					}else if (null != object && "1".equals(object.getString("HRT"))) {
						bun.putString("error", "发送通知失败！");
						msg.what = 2;
					}else if (null != object && "2".equals(object.getString("HRT"))) {
						DataCache.removeObject(ClassNoticeInfo.class);
						bun.putString("error", object.getString("ERROR"));
						msg.what = 3;
					}
					msg.setData(bun);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed is reported as a generic send failure.
					bun.putString("error", "发送通知失败！");
					msg.what = 2;
					msg.setData(bun);
					handler.sendMessage(msg);
				}
			} else {
				LogUtil.d(TAG, bean.errorMsg);
				bun.putString("error", bean.errorMsg);
				msg.setData(bun);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Runs on the UI thread and turns the sender's result into UI. 1 shows a success toast and
	 * resets the form, 2 shows the error toast, and 3 shows a modal alert that opens the list when
	 * OK is tapped.
	 */
	public class ClassNoticeTeacherHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(null!= mLoadingDialog && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				
				Toast.makeText(
						mainContext,
						NewClassNoticeActivity.this.getResources().getString(R.string.send_notice_success),
						Toast.LENGTH_SHORT).show();
				goToNoticeList();
				
				break;
			case 2:
				if(null!= mLoadingDialog && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(mainContext,
								msg.getData().getString("error"),
								Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(null!= mLoadingDialog && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// The alert cannot be cancelled, so goToNoticeList runs only when OK is tapped.
				new AlertsDialog(NewClassNoticeActivity.this)
				.setTitle("提示")
				.setContent(msg.getData().getString("error"))
				.setAlert("确定")
				.setCancelables(false)
				.setAlertOkListener(new AlertsDialog.AlertListener() {
					
					@Override
					public void onClick() {
						goToNoticeList();
					}
				}).show();
				break;
			}
		}
	}
	
	/**
	 * Replaces the current receivers with the four lists from the selection result. A reply with
	 * no extras leaves the existing receivers as they are.
	 */
	public void setReceiveName(Intent data){
		
		if(data == null || data.getExtras() == null){
			return;
		}
		
		if(sltCIdLst != null){
			sltCIdLst.clear();
			sltCIdLst = null;
		}
		if(sltStdIdLst != null){
			sltStdIdLst.clear();
			sltStdIdLst = null;
		}
		if(sltCNaLst != null){
			sltCNaLst.clear();
			sltCNaLst = null;
		}
		if(sltStdNaLst != null){
			sltStdNaLst.clear();
			sltStdNaLst = null;
		}
		sltCIdLst = data.getStringArrayListExtra("clid");
		sltCNaLst = data.getStringArrayListExtra("clname");
		sltStdIdLst = data.getStringArrayListExtra("stid");
		sltStdNaLst = data.getStringArrayListExtra("stname");
		
		// The grid shows class names and student names together.
		gv_people.setAdapter(new PeopleAdapter(this, sltCNaLst, sltStdNaLst));
		
		// Joins class names, then student names, with commas. For example, classes ["A"] and
		// students ["x","y"] give "A,x,y".
		StringBuffer sBuffer = new StringBuffer();
		if(sltCNaLst != null && sltCNaLst.size() > 0){
			for(int i=0;i<sltCNaLst.size()-1;i++){
				sBuffer.append(sltCNaLst.get(i)).append(",");
			}
			sBuffer.append(sltCNaLst.get(sltCNaLst.size()-1));
		}
		if(sltStdNaLst != null && sltStdNaLst.size() > 0){
			if(sBuffer.toString().equals("")){
				for(int i=0;i<sltStdNaLst.size()-1;i++){
					sBuffer.append(sltStdNaLst.get(i)).append(",");
				}
				sBuffer.append(sltStdNaLst.get(sltStdNaLst.size()-1));
			} else {
				for(int i=0;i<sltStdNaLst.size();i++){
					sBuffer.append(",").append(sltStdNaLst.get(i));
				}
			}
		}
		// The receiver field holds a single space when anyone is selected and is empty otherwise.
		// showEditTip uses this to tell whether the form is blank.
		receiveTv.setText(" ");
		if((sltCNaLst == null || sltCNaLst.size() < 1) && (sltStdNaLst == null || sltStdNaLst.size() < 1)){
			receiveTv.setText("");
		}
	}
	
	/**
	 * 进入通知列表
	 */
	public void goToNoticeList(){
		
		// Resets the form to its first-launch state before opening the list: ordinary level, empty
		// fields, no attachments, sign and SMS off, and no receivers.
		ordinaryCb.setChecked(true);
		urgentCb.setChecked(false);
		soUgtCb.setChecked(false);
		
		titleEt.setText("");
		contextEt.setText("");

		gridList.clear();
		btn_sing.setBackgroundResource(R.drawable.icon_sign_box_nor);
		btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
		confirmState = "1";
		sms = "1";
		clearSelect();
		sltCNaLst.clear();
		sltStdNaLst.clear();
		gv_people.setAdapter(new PeopleAdapter(this, sltCNaLst, sltStdNaLst));
		receiveTv.setText("");
		picVioceView.clear();
		
		// Zeroes the shared counters so showEditTip treats the cleared form as empty.
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		
		Intent intent = new Intent(NewClassNoticeActivity.this, ClassNoticeListTeacherActivity.class);
		startActivity(intent);
	}
	
	public void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()){
			imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);//隐藏输入法
		}
	}
	
	/**
	 * Type 1 limits the title to 8 characters by truncating. The content watcher only warns once
	 * the text reaches 500 characters.
	 */
	public void watchTextLength(int type){
		if(type == 1){
			watchTitle = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void afterTextChanged(Editable s) {
					String e = titleEt.getText().toString();
					if(e.length() > 8){
						// The cursor is moved to the end of the cut text. If it was earlier than
						// the new end, it goes back to where it was. For example, a 9th character
						// typed at the end leaves the cursor at 8.
						int select = titleEt.getSelectionStart();
						titleEt.setText(e.substring(0,8));
						titleEt.setSelection(titleEt.getText().length());
						if(select < titleEt.getText().length()){
							titleEt.setSelection(select);
						}
						Toast.makeText(NewClassNoticeActivity.this, "标题内容长度必须在8字以内", Toast.LENGTH_SHORT).show();
					}
				}
			};
			titleEt.addTextChangedListener(watchTitle);
		} else {
			watchConText = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void afterTextChanged(Editable s) {
					String e = contextEt.getText().toString();
					if(e.length() >= 500){
						Toast.makeText(NewClassNoticeActivity.this, "内容长度必须在500字以内", Toast.LENGTH_SHORT).show();
					}
				}
			};
			contextEt.addTextChangedListener(watchConText);
		}
	}
	
	/**
	 * Leaves at once when the receiver, title, content and attachment counters are all empty.
	 * Otherwise it asks for confirmation before discarding the draft.
	 */
	private void showEditTip(){

		if("".equals(receiveTv.getText().toString()) && 
				"".equals(titleEt.getText().toString()) && 
				"".equals(contextEt.getText().toString()) && 
				PublicModuleUtil.getPhotoCount(this) <= 0 && 
				PublicModuleUtil.getVoiceCount(this) <= 0){
			clearSelect();
			finish();
		} else {
			new ConfirmDialog(this).setTitle("提示")
			.setContent(getString(R.string.edit_content))
			.setConfirm_cancel("取消")
			.setConfirm_ok("确定")
			.setCancelables(false)
			.setCancelListener(null)
			.setOkListener(new ConfirmDialog.ConfirmOkListener() {
				public void onConfirmOkClick() {
					clearSelect();
					finish();
				}
			}).show();
		}
	}
	/**
	 * Back follows the same discard check as the back button.
	 */
	public void onBackPressed() {
		showEditTip();
	}

	/**
	 * Clears the selection state held in SelectStudentActivity's static fields whenever this
	 * screen is left or reset.
	 */
	private void clearSelect(){
		
		SelectStudentActivity.mapChild = null;
		SelectStudentActivity.mapGroup = null;
		SelectStudentActivity.selectID = null;
		SelectStudentActivity.selectName = null;
		SelectStudentActivity.selectallId = null;
	}
	
	//隐藏软键盘
	private void hiddenInputEnabled(){
		// peekDecorView returns null before the window has a decor view. The null check skips
		// hiding the keyboard in that case.
		View view = getWindow().peekDecorView();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	//软键盘
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				showKeybord();
			}
			// Returning false lets the EditText handle the touch as usual, so focus and cursor
			// placement still work.
			return false;
		}
	};
	//显示键盘
	private void showKeybord() {
		// Hides the attachment panel, then asks for the keyboard with titleEt as the target view.
		picVioceView.setVisibility(View.GONE);
		
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(titleEt, InputMethodManager.SHOW_IMPLICIT);
	}
}
