/*
 * Screen for writing a review addressed to chosen classes and students. Recipients come back from
 * SelectStudentActivity, a review type is picked from a grid of types loaded from the local
 * database or the server, text can be filled from a saved template, and photos and voice clips are
 * gathered in a PicVioceView panel. Sending goes through Discusshelper, whose onStart uploads each
 * media item and packs the text and media URLs into a JSON string on the shared CommentInfo.
 * Network callbacks report back by posting numbered messages to the handler, which updates the UI
 * on the main thread. A ticker counts seconds from each request and, after 35, closes the dialog
 * and sets a flag that stops media uploads between items.
 */
package com.drarano.android.main.discuss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.CommentInfo;
import com.drarano.model.CommentModel;
import com.drarano.util.FileProcess;
import com.drarano.util.ImageUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.PicVioceView;
import com.drarano.xml.bean.ModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDiscussActivity extends BaseActivity implements View.OnClickListener 
{
	private TextView txt_name, txt_type;// 点评对象,点评模板类型
	private Button cb,cb_collect,sms;// 家长确认按钮，收藏为模板按钮，短信提醒按钮
	private GridView gv_people,modelView;// 点评人员列表,模板类型列表
	private EditText edt_comment;// 点评信息输入框
	
	/**
	 * Panel for photos, voices and expressions. It is given the edit text and gridList in init,
	 * and its visibility is switched by the tool buttons and by touching the text box.
	 */
	private PicVioceView picVioceView;
	
	private String stuIds = "", classIds = "";//点评对象
	/**
	 * Media items of the review, handed to picVioceView through setlist. sendMedia reads each
	 * map's "type", "path" and "name", and clearSelect empties the list.
	 */
	private List<Map<String, Object>> gridList = null;
	private List<ModelType> modelList = null;
	private ModelTypeAdapter modelAdapter = null;
	/**
	 * Comma-joined uploaded URLs, rebuilt from empty by each sendMedia run and read by
	 * JsonContent.
	 */
	private String photoPath = "", voicePath = "";
	/**
	 * comType is the current review type, "101" by default and after clear. tempType and comCn
	 * keep the type and text of the template last picked in ModelActivity, and comId keeps its id,
	 * so collectMb can tell an unchanged template from new text.
	 */
	private String tempType = "", comType = "101", comTname = "", comId = "", comCn = "";
	private CommentInfo commentInfo;
	/**
	 * isSure and isSms decide CFLG and SMS on send, isCollect mirrors the collect button,
	 * isTimeOut is set by the ticker and read by sendMedia, isShowMode tracks the type grid, and
	 * isSized limits the height change in onWindowFocusChanged to one run.
	 */
	private boolean isSure = false, isCollect = false, isSms = false,isTimeOut = false,isShowMode = false,isSized = false;
    /**
     * Seconds counted by run since the last request began; -1 means the ticker has not ticked yet.
     */
    private int time = -1;
	
	private LoadingDialog mLoadingDialog = null;
    /**
     * Created with the activity on the main thread, so messages sent from request callbacks are
     * handled there. Every message, including -1, which matches no case, closes the loading dialog
     * and stops the ticker before its case runs.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) 
        {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) 
            {
            	mLoadingDialog.dismiss();
            }
            handler.removeCallbacks(run);
            switch (msg.what) 
            {
            case 0:// 发送图片或语音失败
                Toast.makeText(StudentDiscussActivity.this, "发送图片或语音失败！", Toast.LENGTH_SHORT).show();
                break;
            case 1:// 发送点评失败
                Toast.makeText(StudentDiscussActivity.this, "发送点评失败！", Toast.LENGTH_SHORT).show();
                break;
            case 2:// 发送点评成功
                Toast.makeText(StudentDiscussActivity.this, "发送点评成功！", Toast.LENGTH_SHORT).show();
                // The cached review list is cleared after a successful send, so the list loads the
                // new review; this runs for a form that was left too, which opens no list.
                DbUtil.getDatabase(StudentDiscussActivity.this, "").deleteComment();
                // The form is reset and the list opened only while the screen is still active.
                if (isFinishing()) {
                	break;
                }
                clear();
                startActivity(new Intent(StudentDiscussActivity.this, CommentListActivity.class));                
                break;
			// Types are sorted by ID as strings, so "102" comes before "11", and the grid is
			// rebuilt. The adapter is given the handler, and case 5 takes a ModelType from
			// msg.obj.
			case 3:// 获取模板类型
				ComparatorModeID c = new ComparatorModeID();
				Collections.sort(modelList, c);
				modelAdapter = new ModelTypeAdapter(StudentDiscussActivity.this, modelList,handler,0);
			    modelView.setAdapter(modelAdapter);
				break;
			case 4:// 获取模板类型失败
				Toast.makeText(StudentDiscussActivity.this, "获取模板类型失败！", Toast.LENGTH_SHORT).show();
				break; 
			case 5:
				// Picking the type already in use clears the text; any other type keeps it. The
				// type is stored in both commentInfo and comType, and the grid closes.
				ModelType clicktype=(ModelType)msg.obj;
				if(clicktype.getID().equals(comType))
				{
					edt_comment.setText("");
				}					
				txt_type.setText(clicktype.getTNAM());	
				commentInfo.setRVTP(clicktype.getID());
				comType=clicktype.getID();
				modelView.setVisibility(View.GONE);
				isShowMode = false;
				break;
            case 6:
                String msg1 = (String) msg.obj;
                Toast.makeText(StudentDiscussActivity.this, msg1, Toast.LENGTH_SHORT).show();
                // Collecting failed. The collect button was checked before the request, so it is
                // turned back off.
                cb_collect.setBackgroundResource(R.drawable.icon_collect_box_nor);
                isCollect = false;
                break;
            case 7:
                String msg2 = (String) msg.obj;
                Toast.makeText(StudentDiscussActivity.this, msg2, Toast.LENGTH_SHORT).show();
                // Removing the template failed. The button was unchecked before the request, so it
                // is checked again.
                cb_collect.setBackgroundResource(R.drawable.icon_collect_box_pre);
                isCollect = true;
                break;
            case 8:
            	// The server answered HRT "2". Its ERROR text is shown in a dialog that cannot be
            	// cancelled, and the OK button does the same reset and list opening as a
            	// successful send. This is skipped once the screen is finishing.
            	if (isFinishing()) {
            		break;
            	}
            	new AlertsDialog(StudentDiscussActivity.this).setTitle("提示").
            	setContent(msg.obj.toString()).setAlert("确定").setCancelables(false)
            	.setAlertOkListener(new AlertsDialog.AlertListener() {
					
					@Override
					public void onClick() {
						DbUtil.getDatabase(StudentDiscussActivity.this, "").deleteComment();
						 clear();
						 startActivity(new Intent(StudentDiscussActivity.this, CommentListActivity.class));						
						
					}
				}).show();
            	
            	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Posted once with time at -1, the ticker runs at once and sets time to 0, then runs every
     * second. At 35, about 35 seconds later, it closes the dialog, shows a toast, sets isTimeOut
     * and stops. Any handler message stops it sooner.
     */
    private Runnable run = new Runnable() {
        public void run() {
            time++;
            if (time >= 35) {
            	if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            		mLoadingDialog.dismiss();
                }
            	Toast.makeText(StudentDiscussActivity.this, "操作超时", Toast.LENGTH_SHORT).show();
            	isTimeOut = true;
            	handler.removeCallbacks(run);
            } else {
                handler.postDelayed(run, 1000);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_discuss);
		init();
	}
	@Override
	protected void onResume() {
		// Keeps the soft keyboard hidden whenever the screen comes back.
		hiddenInputEnabled();
		super.onResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.discuss_layout_center);  
	    ScrollView view = (ScrollView) findViewById(R.id.notice_scroll);  
	    
	    int width = layout.getHeight();  
	    int wwidth = view.getHeight();  
	    
	    int wid = edt_comment.getMeasuredHeight();  
	    // The minimum height grows by the gap between the two containers. With a measured height
	    // of 200, a layout of 800 and a scroll view of 600 it becomes 400. This runs on the first
	    // focus change only, so the grown height is not grown again.
	    if (!isSized) {
	    	edt_comment.setMinHeight(wid + width - wwidth); 
	    	isSized = true;
	    }
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Types come from the per-user database cache. Only when the cache is empty are they fetched
	 * from the server, under the loading dialog and the ticker. Both routes end in message 3,
	 * which shows the grid, or in message 4 on a server error.
	 */
	private void initModelList() {
		modelList = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getDiscussModel();
		if (modelList.size() == 0) {
			Discusshelper discusshelper = new Discusshelper();
			if (mLoadingDialog == null) {
	            mLoadingDialog = new LoadingDialog(this, "正在获取模板");
	        }
	        mLoadingDialog.show();
            time = -1;
            handler.post(run);
			discusshelper.asyncCommentModelType(new RequestListener<ResponseBean>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(ResponseBean t) {
					if ("".equals(t.errorMsg)) {
						// The server list is appended to the list read from the database, which is
						// empty here, and then cached for later opens. An empty server list resolves
						// to null and adds none.
						List<ModelType> types = t.resolveToList(ModelType.class);
						if (types != null) {
							modelList.addAll(types);
						}
		                // 保存模板信息到数据库
		                DbUtil.getDatabase(StudentDiscussActivity.this,StaticData.getInstance().getUserID()).addDiscussModel(modelList);
						handler.sendEmptyMessage(3);
					}else{						
                        // 获取模板类型失败
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = t.errorMsg;
                        msg.sendToTarget();
					}
					
				}
			});
		} else {
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Finds the views, hands the edit text and gridList to the media panel, and wires the buttons
	 * to onClick. It then resets the shared photo and voice counts and the photo path before
	 * loading review types.
	 */
	private void init() 
	{
		isSure=false;isSms=false;
		txt_name = (TextView) findViewById(R.id.com_receive_name);
		txt_type = (TextView)findViewById(R.id.com_type);
		
		modelView=(GridView)findViewById(R.id.school_notice_media_grid);
		edt_comment = (EditText) findViewById(R.id.notice_context);
        cb = (Button)findViewById(R.id.new_discuss_btn_sign);
        cb_collect = (Button) findViewById(R.id.new_discuss_btn_modle);
        sms = (Button) findViewById(R.id.new_discuss_btn_sms); 
        gv_people = (GridView) findViewById(R.id.gv_person);
        
        picVioceView=(PicVioceView) findViewById(R.id.pic_view);
        picVioceView.setEditText(edt_comment);
        edt_comment.addTextChangedListener(textWatcher);    
        gridList = new ArrayList<Map<String,Object>>();
        picVioceView.setlist(gridList,new View[]{edt_comment,findViewById(R.id.btn_model),
				findViewById(R.id.notice_send_btn),findViewById(R.id.notice_camera_tool),
				findViewById(R.id.comment_add_btn),findViewById(R.id.type_add_btn),
				findViewById(R.id.discuss_btn_return),findViewById(R.id.notice_voice_tool),
				findViewById(R.id.layout_tool),findViewById(R.id.discuss_btn_publish)});
     
        cb.setOnClickListener(this);
		cb_collect.setOnClickListener(this);
		sms.setOnClickListener(this);
		edt_comment.setOnClickListener(this);
		findViewById(R.id.comment_add_btn).setOnClickListener(this);
		findViewById(R.id.type_add_btn).setOnClickListener(this);
		findViewById(R.id.discuss_btn_return).setOnClickListener(this);
		findViewById(R.id.notice_voice_tool).setOnClickListener(this);
		findViewById(R.id.notice_camera_tool).setOnClickListener(this);
		findViewById(R.id.notice_express_tool).setOnClickListener(this);
		findViewById(R.id.notice_send_btn).setOnClickListener(this);
		findViewById(R.id.discuss_btn_publish).setOnClickListener(this);
		findViewById(R.id.btn_model).setOnClickListener(this);
		findViewById(R.id.layout_tool).setOnClickListener(this);
		
        commentInfo = new CommentInfo();
        
    	// Lifting a finger in the text box hides the media panel. Returning false lets the
    	// EditText still handle the touch itself.
    	edt_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					picVioceView.setVisibility(View.GONE);
				return false;
			}
		});
		
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		
        initModelList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		
		switch (requestCode) 
		{
		// resultCode is not checked here. Any returned intent replaces the recipients, and
		// commentInfo gets their ids and the user id.
		case 0:
			if (intent != null) 
			{
				ArrayList<String> selectClassId = intent.getStringArrayListExtra("clid");
				ArrayList<String> selectClassName = intent.getStringArrayListExtra("clname");
				ArrayList<String> selectStudentId = intent.getStringArrayListExtra("stid");
				ArrayList<String> selectStudentName = intent
						.getStringArrayListExtra("stname");
				gv_people.setAdapter(new PeopleAdapter(StudentDiscussActivity.this,selectClassName,selectStudentName));
				// Ids are joined with commas, so ["3","7"] gives "3,7".
				classIds = toString(selectClassId);
				stuIds = toString(selectStudentId);
				// A single space marks that recipients were chosen. The send check and showEditTip
				// test txt_name against the empty string, so the space passes them while showing
				// nothing. The text goes back to empty when both returned name lists are null or
				// empty.
				txt_name.setText(" ");
				// 如果没有选择内容，清空状态。
				if((selectClassName == null || selectClassName.size() < 1) && (selectStudentName == null || selectStudentName.size() < 1))
				{
					txt_name.setText("");
				}
				commentInfo.setRCLID(classIds);
				commentInfo.setRVER(StaticData.getInstance().getUserID());
				commentInfo.setRVERS(stuIds);
			} 
			break;
		case 1:
			if (resultCode == RESULT_OK) 
			{
				List<String> pathList = null;
				// A null intent makes this call throw. The catch leaves pathList null, and nothing
				// is added.
				try
				{
					pathList = intent.getStringArrayListExtra("path");
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				if(pathList!=null&&pathList.size()>0)
				{
					for(int i=0;i<pathList.size();i++)
					{					
						picVioceView.addImg(pathList.get(i));
					}	
				}	
					
			}
			break;
			
		case 2:
			if (resultCode == RESULT_OK) 
			{
				String name = PublicModuleUtil.getPhotoPath(StudentDiscussActivity.this);
				if(name != null && !"".equals(name))
				{
					picVioceView.addImg(name);
				}
				
			}
			// The stored camera path is cleared whatever the result, so a cancelled capture leaves
			// no path for the next one.
			PublicModuleUtil.setPhotoPath(this, "");
			break;
		case 3:
			if (intent != null) 
			{
				CommentModel clicktype=(CommentModel)intent.getSerializableExtra("model");
				String mtp=intent.getStringExtra("mtp");
				String mbname=intent.getStringExtra("mbname");
				// The template text fills the box with the cursor at its end. Its type, id and
				// text are kept so collectMb can tell whether the user changed it. A template
				// whose mtp is "101" shows as already collected.
				edt_comment.setText(clicktype.getBCN());
				edt_comment.setSelection(edt_comment.getText().length());
				if(!"".equals(mbname)){
					txt_type.setText(mbname);
				}else{
					txt_type.setText(clicktype.getMNAME());
				}
				commentInfo.setRVTP(clicktype.getMBTP());
				comType=mtp;
				tempType=comType;
				comId=clicktype.getMBID();
				comCn = clicktype.getBCN();
				comTname = mbname;
				if(mtp.equals("101")){
					cb_collect.setBackgroundResource(R.drawable.icon_collect_box_pre);
					isCollect=true;
				}else{
					cb_collect.setBackgroundResource(R.drawable.icon_collect_box_nor);
					isCollect=false;
				}
			}
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Starts the loading dialog and the ticker, then sends commentInfo. RVCN is filled only in
	 * onStart: sendMedia uploads the media first, and JsonContent packs the result. When an upload
	 * fails or the timeout flag is set, RVCN is set to the empty string instead.
	 */
	private void sendComment() {
		Discusshelper discusshelper = new Discusshelper();
		if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, "正在发送...");
        }
        mLoadingDialog.show();
        time = -1;
        // Cleared here and not in the other requests, because only sendMedia reads it.
        isTimeOut = false;
        handler.post(run);
		discusshelper.asyncComment(commentInfo, new RequestListener<ResponseBean>() 
		{

			@Override
			public void onStart() 
			{
				if (sendMedia()) 
				{
					commentInfo.setRVCN(JsonContent());
				} else 
				{
					commentInfo.setRVCN("");
				}
			}

			@Override
			public void onComplete(ResponseBean t) {
				
				if (t == null) 
				{
                    handler.sendEmptyMessage(0);
                } 
				else 
				{
                    try 
                    {
                    	// The reply is a JSON array, and the first object's HRT picks the message:
                    	// "0" sends 2, "1" sends 1, and "2" sends its ERROR text as message 8. Any
                    	// other HRT, or a parse error, sends nothing, so the dialog stays until
                    	// the ticker's timeout.
                    	JSONArray jsonArray = new JSONArray(t.json);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        
                        if (jsonObject != null && "0".equals(jsonObject.getString("HRT"))) 
                        {
                            // 发送成功
                            handler.sendEmptyMessage(2);
                        } 
                        else if (jsonObject != null && "1".equals(jsonObject.getString("HRT"))) 
                        {
                            // 发送失败
                            handler.sendEmptyMessage(1);
                        }
						else if(jsonObject != null&& "2".equals(jsonObject
								.getString("HRT"))) {
							Message msg = new Message();
							msg.what = 8;
							msg.obj = jsonObject.getString("ERROR");
							handler.sendMessage(msg);
						}

                    } catch (JSONException e) 
                    {
                        e.printStackTrace();
                    }
				}
			}
		});
	}
	/**
	 * Saves the box text as a template after stripping the confirmation line. If the rest equals
	 * the text of the last loaded template, that template's type and id are sent. Otherwise comId
	 * is cleared and type "101" is used. For example, leaving a loaded "Well done" unchanged sends
	 * tempType, while editing it to "Well done!" sends "101" with an empty id.
	 */
	private void collectMb() {
		Discusshelper discusshelper = new Discusshelper();
		if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, getString(R.string.loading));
        }
        mLoadingDialog.show();
        time = -1;
        handler.post(run);
        final String cn = edt_comment.getText().toString().replaceAll("\n请家长收到后确认!", "");
        if (cn.equals(comCn)) {
			comType=tempType;
		}else{
			comId="";
			comType="101";
		}
		discusshelper.asynccollectMb(comType, cn , comId, new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(ResponseBean t) {
				if (t == null) {
					Message msg = handler.obtainMessage();
	                msg.what = 6;
	                msg.obj = "收藏失败";
	                msg.sendToTarget();
	            } else {
	            	if("".equals(t.errorMsg)){
	                    try {
	                        JSONObject jsonObject = new JSONObject(t.json);
	                        // An MBID of "0" leaves comId unchanged; any other value becomes
	                        // comId, which delCollectMb later sends. The local copy is saved with
	                        // the returned id, and message -1 only closes the dialog.
	                        String mid = jsonObject.getString("MBID");
							if (!mid.equals("0")) {
								comId = mid;
							}
	                        // 保存模板信息到数据库
	                        DbUtil.getDatabase(StudentDiscussActivity.this,StaticData.getInstance().getUserID()).addCollectMb(cn,mid, comTname);
	                        handler.sendEmptyMessage(-1);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }else{
	                    Message msg = handler.obtainMessage();
	                    msg.what = 6;
	                    msg.obj = t.errorMsg;
	                    msg.sendToTarget();
	                }
	            }
			}
		});
	}
	/**
	 * Only a template with a known id is removed on the server. With an empty comId nothing is
	 * sent, and the button, already unchecked by onClick, stays unchecked.
	 */
	private void delCollectMb() {
		if(!comId.equals("")){
			Discusshelper discusshelper = new Discusshelper();
			if (mLoadingDialog == null) {
	            mLoadingDialog = new LoadingDialog(this, getString(R.string.loading));
	        }
	        mLoadingDialog.show();
	        time = -1;
	        handler.post(run);
			discusshelper.asyncDelMb(comId, new RequestListener<ResponseBean>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onComplete(ResponseBean t) {
					if (t == null) {
						Message msg = handler.obtainMessage();
		                msg.what = 7;
		                msg.obj = "取消收藏失败";
		                msg.sendToTarget();
		            } else {
		            	if("".equals(t.errorMsg)){
		                    try {
		                        JSONObject jsonObject = new JSONObject(t.json);
		                        // STATUS "0" also removes the local copy. Any other status reaches
		                        // message 7, which checks the button again.
		                        if(jsonObject.getString("STATUS").equals("0")){
		                        	// 从数据库删除模板
		                        	DbUtil.getDatabase(StudentDiscussActivity.this,StaticData.getInstance().getUserID()).deleteMb(comId);
			                        handler.sendEmptyMessage(-1);
		                        }else{
		                        	Message msg = handler.obtainMessage();
			                        msg.what = 7;
			                        msg.obj = "取消收藏失败";
			                        msg.sendToTarget();
		                        }
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                }else{
		                    Message msg = handler.obtainMessage();
		                    msg.what = 7;
		                    msg.obj = t.errorMsg;
		                    msg.sendToTarget();
		                }
		            }
				}
			});
		}	
	}
	/**
	 * Packs the text and the two URL lists into one JSON object, such as text "Good", photoPath
	 * "u1?640X480" and voicePath "". With parent confirmation on, the text gets the confirmation
	 * suffix. A JSONException leaves the result as the empty string.
	 */
	private String JsonContent() {
		String contentStr = "";

		JSONObject json = new JSONObject();
		try {
			String content = edt_comment.getText().toString();
			if(isSure){
				content += "　(请家长收到后确认)";
			}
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
	 * 上传多媒体文件
	 */
	private boolean sendMedia() 
	{
		// Both URL lists start empty on each call, and items are handled in list order. The
		// timeout flag is checked before each item. A failed upload returns false at once, leaving
		// the lists only partly built.
		photoPath=voicePath="";
		if (gridList != null && gridList.size() > 0) {
			int photoCount = 0, voiceCount = 0;// 已处理的图片和语音数量
			Bitmap bm = null;// 中转bitmap
			Map<String, Object> item = null;
			String url = "", paths = "";
			for (int i = 0; i < gridList.size(); i++) {
				if(isTimeOut){
					return false;
				}
				item  =  null;
				try 
				{
					item = gridList.get(i);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				if (item != null) {
					// Type "1" is a photo; every other type is handled as a voice clip.
					if (((String)item.get("type")).equals("1")) {
						photoCount++;
						paths = (String)item.get("path");
						url = "";
						try 
						{
							paths = (String)item.get("path");
							bm = PhotoProcess.revitionImage(paths);
						} catch (Exception e) 
						{
							
						}
						
						// A photo whose bitmap is null is skipped, though photoCount has already
						// been increased.
						if (bm != null) {// 图片存在
							String path = "";
							try {
								// The bitmap is written to a file named after the source's last
								// path segment, so "/sd/a/b.jpg" gives "b.jpg". The bitmap is then
								// recycled.
								path = PhotoProcess.saveBitmapToFile(bm,paths.substring(paths.lastIndexOf("/")+1, paths.length()));
							} catch (Exception e) {

							}
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();// 回收图片内存
								bm = null;
							}
							File file = new File(path);
							// GIF files are uploaded as they are; other photos send the saved
							// bitmap file.
							if(paths.endsWith(".gif")||paths.substring(paths.lastIndexOf(".")+1, paths.length()).equalsIgnoreCase("gif")){
								url = FileProcess.uploadFile(new File(paths));
							}else{
								url = FileProcess.uploadFile(file);
							}
							if (url.equals("")) {// 发送图片失败
								return false;
							} else {// 发送图片成功
								// The size from getbitmapWH is appended: values 640 and 480 give
								// "?640X480", or "?640X480_0" for a GIF. A comma follows each URL
								// except when photoCount equals the stored photo count, so two
								// photos give "u1?..,u2?..".
								int[] wh = ImageUtil.getbitmapWH(paths);
								if (paths.endsWith(".gif")||paths.substring(paths.lastIndexOf(".")+1, paths.length()).equalsIgnoreCase("gif")) {
									url += "?" + wh[0] + "X" + wh[1]+"_0";
								}else{
									url += "?" + wh[0] + "X" + wh[1];
								}
								if (photoCount == PublicModuleUtil.getPhotoCount(StudentDiscussActivity.this)) {
									photoPath+= url;
								} else {
									photoPath+= url + ",";
								}
							}
						}
					} 
					else {
						voiceCount++;
						// Only the clip whose position equals the stored voice count gets no
						// trailing comma. Otherwise both branches upload from
						// VoiceProcess.FILE_PATH plus the item's name and rename the file alike.
						if (voiceCount == PublicModuleUtil.getVoiceCount(StudentDiscussActivity.this)) {
							File file = new File(VoiceProcess.FILE_PATH+ item.get("name"));
							String name2 = (String)item.get("name");	
							
							url = FileProcess.uploadFile(file);
							if (url.equals("")) {
								// 发送语音失败
								return false;
							} else {// 发送语音成功
								try 
								{
								    String date=url.substring(url.lastIndexOf("/")+1);
								    date+=".amr";
									File f = new File(VoiceProcess.FILE_PATH+ item.get("name"));
									// After upload the local recording is renamed to the last URL
									// segment plus ".amr". A URL ending in "/abc" gives "abc.amr".
									// The item takes the new name, so a later send finds the file.
									if (f.renameTo(new File(VoiceProcess.FILE_PATH+date))) {
										item.put("name", date);
									}
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
								voicePath+= url;
							}
						} else {
							File file = new File(VoiceProcess.FILE_PATH+ item.get("name"));
							String name2 = (String)item.get("name");	
							url = FileProcess.uploadFile(file);
							if (url.equals("")) {
								// 发送语音失败
								return false;
							} else {// 发送语音成功
							    try 
								{
								    String date=url.substring(url.lastIndexOf("/")+1);
								    date+=".amr";
									File f = new File(VoiceProcess.FILE_PATH+ item.get("name"));
									if (f.renameTo(new File(VoiceProcess.FILE_PATH+date))) {
										item.put("name", date);
									}
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
								voicePath+= url + ",";
							}
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * Joins the items by prefixing each with a comma and dropping the first character: ["3","7"]
	 * gives ",3,7", then "3,7". A null or empty list gives the empty string.
	 */
	private String toString(ArrayList<String> strList) {
		if (strList != null) {
			String tmp = "";
			for (int i = 0; i < strList.size(); i++) {
				tmp += "," + strList.get(i);
			}
			if (tmp.length() > 1) {
				tmp = tmp.substring(1);
			}
			return tmp;
		} else {
			return "";
		}
	}

	@Override
	protected void onPause() {
		// Hides the keyboard and stops any clip the panel is playing when the screen leaves the
		// foreground.
		hiddenInputEnabled();
		picVioceView.stopPlay();
		super.onPause();
	}
	private TextWatcher textWatcher = new TextWatcher() {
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
			String contentStr = edt_comment.getText().toString();
			// Only warns: text of 500 characters or more is kept and can still be sent.
			if (contentStr.length() >= 500) {
				Toast.makeText(StudentDiscussActivity.this, "点评内容长度必须在500字以内", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The tool buttons open the media panel on a tab (0 for camera, 1 for voice, 3 for
			// expressions) and hide the keyboard.
			case R.id.notice_camera_tool:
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
			case R.id.notice_send_btn:// 发送
				// Checks run in the order recipients, type, text, and the first one that fails
				// shows its toast and sends nothing. Text made only of whitespace counts as empty.
				if("".equals(txt_name.getText().toString()))
				{
					Toast.makeText(StudentDiscussActivity.this, "请添加点评对象", Toast.LENGTH_SHORT).show();
					break;
				}
				if("".equals(txt_type.getText().toString()))
				{
					Toast.makeText(StudentDiscussActivity.this, "请选择点评类型", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("".equals(edt_comment.getText().toString().trim())) 
				{
					Toast.makeText(this, "请输入点评内容", Toast.LENGTH_SHORT).show();
				}else{
					// CFLG and SMS use "0" for on and "1" for off. With parent confirmation on and
					// SMS off, CFLG is "0" and SMS is "1".
					commentInfo.setCFLG("1");
					commentInfo.setSMS("1");
					if(isSure)
					{
                        commentInfo.setCFLG("0");
					}
					if(isSms)
					{
						commentInfo.setSMS("0");
					}
					sendComment();
				}
				break;
			case R.id.discuss_btn_return:// 返回
				showEditTip();
				break;
			case R.id.notice_context:
			    showKeybord();
				break;
			case R.id.discuss_btn_publish:// 点评列表
				startActivity(new Intent(StudentDiscussActivity.this, CommentListActivity.class));
				break;
			case R.id.comment_add_btn:// 添加点评对象
				startActivityForResult(new Intent(StudentDiscussActivity.this, SelectStudentActivity.class), 0);
				break;
			case R.id.type_add_btn:// 切换点评模板
				if(!isShowMode)
				{
					modelView.setVisibility(View.VISIBLE);
					isShowMode = true;
				}
				else 
				{
					modelView.setVisibility(View.GONE);
					isShowMode = false;
				}
				
				break;
			case R.id.new_discuss_btn_modle://收藏为模板
				// The button flips before the request, and messages 6 and 7 flip it back if the
				// server call fails. Collecting needs text in the box.
				if(isCollect){
					cb_collect.setBackgroundResource(R.drawable.icon_collect_box_nor);
					isCollect = false;
					delCollectMb();
				}else{
					if(edt_comment.getText().toString().equals(""))
					{
						
						Toast.makeText(StudentDiscussActivity.this, "请填写内容！", Toast.LENGTH_SHORT).show();
						break;
					}else{
					
						cb_collect.setBackgroundResource(R.drawable.icon_collect_box_pre);
						isCollect = true;
						collectMb();
					}
				}
				break;
			case R.id.new_discuss_btn_sign://家长确认
				
				if(isSure){
					cb.setBackgroundResource(R.drawable.icon_sign_box_nor);
					isSure = false;
				}else{
					cb.setBackgroundResource(R.drawable.icon_sign_box_pre);
					isSure = true;
				}
				break;
			case R.id.new_discuss_btn_sms://短信提醒
				if(isSms){
					sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
					isSms = false;
				}else{
					sms.setBackgroundResource(R.drawable.icon_sms_box_pre);
					isSms = true;
				}
				break;
			case R.id.btn_model:
				// Opens the template list for the current type; the choice comes back as request
				// 3.
				startActivityForResult(new Intent(this, ModelActivity.class).putExtra("mbtp", comType), 3);
				break;
		}
	}

	/**
	 * 屏蔽回车键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击回车事件重新定义。
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Returning true marks Enter as handled, so the default handling in super is skipped.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/***
     * 隐藏软键盘
     */
    private void hiddenInputEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_comment.getWindowToken(), 0);
    }
    private void showKeybord() {
        picVioceView.setVisibility(View.GONE);
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(edt_comment, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Asks before leaving when anything was entered: recipients (including the single-space
     * marker), a type, text, or a stored photo or voice count above zero. Leaving clears the form
     * and the shared selection first.
     */
    private void showEditTip() {
		if (!"".equals(txt_name.getText().toString())
				|| !"".equals(txt_type.getText().toString())
				|| !"".equals(edt_comment.getText().toString())
				|| PublicModuleUtil.getPhotoCount(this) > 0
				|| PublicModuleUtil.getVoiceCount(this) > 0) {
			new ConfirmDialog(this).setTitle("提示")
			.setContent(getString(R.string.edit_content))
			.setConfirm_cancel("取消").setConfirm_ok("确定")
			.setCancelables(false).setCancelListener(null)
			.setOkListener(new ConfirmDialog.ConfirmOkListener() {

						@Override
						public void onConfirmOkClick() {
							clear();
							finish();
						}
					}).show();
		} else {
			clear();
			finish();
		}
    }
   
	protected void onDestroy() {
		// Clears the shared media counts and the static selection in SelectStudentActivity so the
		// next screen starts empty. The timeout ticker stops and the loading dialog closes with
		// the screen; a reply that comes later shows no dialog.
		handler.removeCallbacks(run);
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		clearSelect();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		showEditTip();
	}
	/**
	 * Resets the form to its start state with type "101". clearSelect then empties the media panel
	 * and gridList and sets the counts to zero.
	 */
	private void clear() {
		cb.setBackgroundResource(R.drawable.icon_sign_box_nor);
		sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
		cb_collect.setBackgroundResource(R.drawable.icon_collect_box_nor);
		edt_comment.setText("");
		gv_people.setAdapter(new PeopleAdapter(StudentDiscussActivity.this,new ArrayList<String>(),new ArrayList<String>()));
		txt_name.setText("");
		txt_type.setText("");
		comType = "101";
		comTname = "";
		comId = "";
		comCn = "";
		isSure=false;isCollect=false;isSms=false;
		time = -1;isTimeOut=false;isShowMode=false;
		SelectStudentActivity.mapChild = null;
		SelectStudentActivity.mapGroup = null;
		SelectStudentActivity.selectID = null;
		SelectStudentActivity.selectName  = null;
		SelectStudentActivity.selectallId = null;
		clearSelect();
	}

	private void clearSelect() 
	{
		// 初始化照片录音数量
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		SelectStudentActivity.mapChild = null;
		SelectStudentActivity.mapGroup = null;
		SelectStudentActivity.selectID = null;
		SelectStudentActivity.selectName  = null;
		SelectStudentActivity.selectallId = null;
		picVioceView.clear();
		gridList.clear();		
	}
	
	/**
	 * Orders review types by ID compared as strings, so "10" comes before "9". Message 3 uses it
	 * before building the grid.
	 */
	class ComparatorModeID implements Comparator<ModelType> {

		@Override
		public int compare(ModelType lhs, ModelType rhs) {
			ModelType s1 = lhs;
			ModelType s2 = rhs;
			int islh = s1.getID().compareTo(s2.getID());
			return islh;
		}

	}
}
