/*
 * Composes and sends a homework message: the teacher picks recipients in SelectStudentActivity, a
 * course from the spinner, text, and attachments held by PicVioceView, then toggles the sign and
 * SMS options. On send, sendWork validates the input, then a worker thread runs sendMedia to
 * upload each attachment and sendHomeWork to post the JSON content as request "EDU3003". Results
 * come back through handler messages on the UI thread: 0 shows the loading dialog, 1 reports the
 * server reply and 4 reports an upload or JSON failure. Fields such as content, photoPath,
 * isSuccess, status, returnMsg and Hid are written on the worker or callback side and read by the
 * handler. The course list comes from GetCourse's cache, or the spinner is rebuilt later when
 * handler message 3 arrives with an empty text.
 */
package com.drarano.android.main.work;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.PeopleAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.android.publicmodule.SelectStudentActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.SendObjectParam;
import com.drarano.model.SendReturnObject;
import com.drarano.util.FileProcess;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.PicVioceView;
import com.drarano.xml.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar buttons and as the course spinner's selection
 * listener.
 */
public class NewHomeworkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public static final String TAG = NewHomeworkActivity.class.getSimpleName();
	private EditText edt_content;
	private TextView tv_obj;
	private Button btn_back;
	private Button btn_list;
	private Button btn_obj;
	private Button btn_sing;
	private Button btn_sms;
	private Spinner spinner_course;
	private Button btn_send;
	private GridView gv_people;
	private GetCourse getCourse;
	private PicVioceView picVioceView;
	private List<Map<String, Object>> gridList = null;
	private String[] courseName = null;
	/**
	 * "0" stands for the generic "作业" entry; onItemSelected sets this value and clear() resets it.
	 */
	private String courseId = "0";
	private String select_course = "作业";
	private String select_Name = "";
	private String select_classId = "";
	private String select_studentId = "";
	private String content = "";
	/**
	 * "1" is the default state with the "nor" icon; clicking toggles it to "0" with the "pre"
	 * icon. The value is sent unchanged in the request, and a sign value of "0" also appends the
	 * parent-confirmation suffix to the content.
	 */
	private String sign = "1";
	private String sms = "1";
	private String photoPath = "";
	private String voicePath = "";
	private String videoPath = "";
	private String status;
	private String message;
	/**
	 * Holds sendMedia's result, which the worker thread writes before sendHomeWork reads it.
	 */
	private boolean isSuccess = false;
	/**
	 * Blocks a second send while one is running; handler messages 1 and 4 clear it.
	 */
	private boolean isSending = false;
	private String returnMsg;
	private ArrayList<String> selectStudentId = new ArrayList<String>();
	private ArrayList<String> selectStudentName = new ArrayList<String>();
	private ArrayList<String> selectClassId = new ArrayList<String>();
	private ArrayList<String> selectClassName = new ArrayList<String>();
	/**
	 * Maps each class id in listClassID to the returned homework id (reply code "0") or to "1"
	 * (reply code "2"), and is passed on to HomeWorkTActivity under "hid".
	 */
	private Map<String, String> Hid = new HashMap<String, String>();
	private LoadingDialog mLoadingDialog = null;

	/**
	 * Class ids for the current selection: the chosen classes plus the first class of each chosen
	 * student, with no duplicates.
	 */
	private ArrayList<String> listClassID = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_homework);
		courseName = new String[] {};
		// GetCourse receives the handler so it can report the course loading result back to the UI
		// thread.
		getCourse = new GetCourse(NewHomeworkActivity.this, handler);
		boolean isHave = getCourse.hasCourse();
		if (isHave)
		{
			LogUtil.d(TAG, "yes");
			// The course list is cached, so courseName is filled before initView binds it to the
			// spinner.
			sortCourse();

		}
		else
		{
			// No cached courses yet: courseName stays empty, so the spinner starts with no entries
			// until handler message 3 rebuilds it.
			getCourse.Course();
		}
		initView();
	}

	/**
	 * Builds the spinner entries by putting "作业" first and shifting each fetched name up by one
	 * place. Example: {"数学","语文"} becomes {"作业","数学","语文"}. An empty fetch leaves an empty array,
	 * so "作业" is not added either.
	 */
	private void sortCourse()
	{
		String[] Name = getCourse.getCourse();
		courseName = null;
		if (Name.length == 0)
		{
			courseName = new String[] {};
		}
		else
		{
			courseName = new String[Name.length + 1];
			for (int i = 0; i < Name.length; i++)
			{
				if (i == 0)
					courseName[i] = "作业";
				courseName[i + 1] = Name[i];
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 输入框最小高度随滚动区域调整
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Lets the editor fill the spare space in the scroll view. Example: a scroll height of
		// 800, a content layout of 600 and an editor of 200 give a minimum height of 400. When the
		// content is taller than the scroll view, the difference is negative and the minimum falls
		// below the current height.
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.lay_content);
		ScrollView scrollView = (ScrollView) findViewById(R.id.notice_scroll);
		int scrollHeight = scrollView.getHeight();
		int layoutHeight = contentLayout.getHeight();

		int editHeight = edt_content.getMeasuredHeight();
		edt_content.setMinHeight(editHeight + scrollHeight - layoutHeight);

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		tv_obj = (TextView) findViewById(R.id.new_work_tv_obj);
		edt_content = (EditText) findViewById(R.id.new_work_edit_content);
		picVioceView = (PicVioceView) findViewById(R.id.pic_view);
		picVioceView.setEditText(edt_content);
		gv_people = (GridView) findViewById(R.id.gv_person);
		btn_back = (Button) findViewById(R.id.new_work_btn_back);
		btn_list = (Button) findViewById(R.id.new_work_btn_list);
		btn_obj = (Button) findViewById(R.id.new_work_btn_obj);
		btn_sing = (Button) findViewById(R.id.new_work_btn_sign);
		btn_sms = (Button) findViewById(R.id.new_work_btn_sms);
		btn_send = (Button) findViewById(R.id.notice_send_btn);

		btn_back.setOnClickListener(this);
		btn_list.setOnClickListener(this);
		btn_obj.setOnClickListener(this);
		btn_sing.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		findViewById(R.id.notice_voice_tool).setOnClickListener(this);
		findViewById(R.id.notice_camera_tool).setOnClickListener(this);
		findViewById(R.id.notice_video_tool).setOnClickListener(this);
		findViewById(R.id.notice_express_tool).setOnClickListener(this);
		findViewById(R.id.layout_tool).setOnClickListener(this);

		edt_content.setOnTouchListener(touchListener);// 输入内容监听

		spinner_course = (Spinner) findViewById(R.id.new_work_Spinner_course);
		spinner_course.setOnItemSelectedListener(this);
		// The adapter wraps the courseName array as it is now; handler message 3 later installs a
		// new adapter instead of changing this one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, courseName);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line); // 设置下拉列表的风格
		spinner_course.setAdapter(adapter); // 添加到spinner中
		spinner_course.setSelection(0);

		// Restores the user's stored course by exact name match. If nothing matches, index 0 stays
		// selected, and the selection fires onItemSelected, which sets courseId.
		UserInfo info = DbUtil.getDatabase(this, "").getUserInfoById(StaticData.getInstance().getUserID());
		if (info == null)
		{
			spinner_course.setSelection(0);
		}
		else
		{
			if (info.getCourse() == null || info.getCourse().equals(""))
				spinner_course.setSelection(0);
			else
			{
				for (int i = 0; i < courseName.length; i++)
				{
					if (info.getCourse().equals(courseName[i]))
					{
						spinner_course.setSelection(i);
						break;
					}
				}
			}
		}

		// PicVioceView fills this list with one map per attachment, and sendMedia reads those maps
		// back.
		gridList = new ArrayList<Map<String, Object>>();
		picVioceView.setlist(gridList, new View[] { edt_content, tv_obj, btn_back, btn_send, btn_list, btn_obj,
				spinner_course, findViewById(R.id.notice_voice_tool), findViewById(R.id.notice_video_tool),
				findViewById(R.id.layout_tool), findViewById(R.id.notice_camera_tool) });
		/** 变量初始化 */
		PublicModuleUtil.setPhotoCount(NewHomeworkActivity.this, 0);
		// The stored photo and voice counts decide in sendMedia which upload is the last one, so
		// they are reset to zero for a new message.
		PublicModuleUtil.setVoiceCount(NewHomeworkActivity.this, 0);
		PublicModuleUtil.setPhotoPath(NewHomeworkActivity.this, "");
		// Adds the length warning to the editor.
		watchTextLength();// 监听输入框字符是否在500个字符内
	}

	@Override
	protected void onPause()
	{
		// Stops any recording playback in the attachment panel when the activity leaves the
		// foreground.
		picVioceView.stopPlay();
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.new_work_btn_back://返回
				// Back goes through the unsaved-changes check, the same as the hardware back key.
				showEditTip();
				break;
			case R.id.new_work_btn_list://点击列表按钮
				intent = new Intent(NewHomeworkActivity.this, HomeWorkTActivity.class);
				startActivity(intent);
				break;
			case R.id.new_work_tv_obj:
			case R.id.new_work_btn_obj://添加发送对象
				// Request code 0 returns the selected classes and students to onActivityResult.
				Intent obj = new Intent(NewHomeworkActivity.this, SelectStudentActivity.class);
				startActivityForResult(obj, 0);
				break;
			case R.id.new_work_edit_content:
				showKeybord();
				break;
			case R.id.new_work_btn_sign://点击签名按钮
				// Toggles between "1" and "0" and swaps the icon to match; the SMS button below
				// works the same way.
				if (sign.equals("1"))
				{
					btn_sing.setBackgroundResource(R.drawable.icon_sign_box_pre);
					sign = "0";
				}
				else
				{
					btn_sing.setBackgroundResource(R.drawable.icon_sign_box_nor);
					sign = "1";
				}
				break;
			case R.id.new_work_btn_sms://点击短信按钮
				if (sms.equals("1"))
				{
					btn_sms.setBackgroundResource(R.drawable.icon_sms_box_pre);
					sms = "0";
				}
				else
				{
					btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
					sms = "1";
				}
				break;
			case R.id.notice_camera_tool://添加图片
				picVioceView.setVisibility(View.VISIBLE);
				// The setSelect index picks the panel page: 0 for camera, 1 for voice, 2 for video
				// and 3 for expressions. The keyboard is hidden each time the panel opens.
				picVioceView.setSelect(0);
				hiddenInputEnabled();
				break;
			case R.id.notice_voice_tool://录音
			{
				// A return of 3 blocks the voice tool, and 2 blocks the video tool below; either
				// way a toast is shown instead of opening the panel.
				if (picVioceView.hasVoideOrVideo() == 3)
				{// 已经存在语音、视频，进行提示
					Toast.makeText(this, getResources().getString(R.string.voice_and_video), Toast.LENGTH_SHORT).show();
				}
				else
				{
					picVioceView.setVisibility(View.VISIBLE);
					picVioceView.setSelect(1);
					hiddenInputEnabled();
				}
			}
				break;
			case R.id.notice_video_tool://录制视频
			{
				if (picVioceView.hasVoideOrVideo() == 2)
				{// 已经存在语音、视频，进行提示
					Toast.makeText(this, getResources().getString(R.string.voice_and_video), Toast.LENGTH_SHORT).show();
				}
				else
				{
					picVioceView.setVisibility(View.VISIBLE);
					picVioceView.setSelect(2);
					hiddenInputEnabled();
				}
			}
				break;
			case R.id.notice_express_tool:
				picVioceView.setVisibility(View.VISIBLE);
				picVioceView.setSelect(3);
				hiddenInputEnabled();
				break;
			case R.id.notice_send_btn://点击发送按钮
				sendWork();
				// The panel is hidden as soon as sendWork returns, which may be before the
				// background send has finished.
				picVioceView.setVisibility(View.GONE);
				break;
		}
	}

	/** 发送作业 */
	private void sendWork()
	{
		// Checks run in order: recipients chosen (select_Name is not empty), then text entered,
		// then text that is not blank. Any failure shows a toast and stops before a thread is
		// started.
		if ("".equals(select_Name))
		{
			Toast.makeText(NewHomeworkActivity.this, "请添加发送对象", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			content = edt_content.getText().toString();
			if ("".equals(content))
			{
				content = "";
				Toast.makeText(this, "请输入作业内容", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				if (sign.equals("0"))
				{
					// The confirmation suffix goes onto the content that is sent. The blank check
					// that follows uses the editor text with the parent_sign_please_2 string
					// removed, so text made only of that string counts as empty.
					content = content + "　(请家长收到后确认)";
					String temp_content = edt_content.getText().toString().trim();

					temp_content = temp_content.replaceAll(getString(R.string.parent_sign_please_2), "");

					if ("".equals(temp_content))
					{
						// 过滤签收代码后，内容为空时，提示
						Toast.makeText(this, "请输入作业内容", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					if (!(content.length() == 0))
					{
						boolean isNull = false;
						// 判断是否全是空格等空白字符
						for (int i = 0; i < content.length(); i++)
						{
							char ch = content.charAt(i);
							if (Character.isWhitespace(ch))
							{
								isNull = false;
							}
							else
							{
								isNull = true;
								break;
							}
						}
						if (!isNull)
						{
							// 内容只含有空格时。点击发送提示：请输入作业内容
							Toast.makeText(this, "请输入作业内容", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				sendMediaThread();
			}
		}

	}

	private void sendMediaThread()
	{
		// Runs on the UI thread, so repeated taps are dropped until the handler clears isSending.
		if (isSending)
		{
			return;
		}
		isSending = true;
		new Thread()
		{
			public void run()
			{

				// Message 0 shows the loading dialog on the UI thread, while the blocking uploads
				// and the request run here on the worker thread.
				handler.sendEmptyMessage(0);
				isSuccess = sendMedia();
				sendHomeWork();
			}
		}.start();
	}

	// 发送图片、语音、视频
	private boolean sendMedia()
	{
		// The paths are rebuilt from scratch on every attempt, so a retry after a failure does not
		// keep earlier partial results. Map type "1" is a photo, "2" a voice clip and "3" a video;
		// any failed upload returns false at once.
		photoPath = "";
		voicePath = "";
		videoPath = "";

		if (gridList != null && gridList.size() > 0)
		{

			Bitmap bmp = null;
			int photoCount = 0, voiceCount = 0;
			for (int i = 0; i < gridList.size(); i++)
			{

				Map<String, Object> map = null;
				try
				{
					map = gridList.get(i);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (map != null)
				{
					if (((String) map.get("type")).equals("1"))
					{ // 上传图片
						photoCount++;
						String path = (String) map.get("path");
						String result = "";
						try
						{
							// Exceptions are ignored here, which leaves bmp null; the check below
							// turns that into a failed send.
							bmp = PhotoProcess.revitionImage(path);
						}
						catch (Exception e)
						{

						}
						// A photo whose bitmap cannot be decoded aborts the whole send, like a
						// failed upload.
						if (bmp == null)
						{
							return false;
						}
						if (bmp != null)
						{

							String temppath = "";
							try
							{
								// The processed bitmap is saved under the original file name and
								// recycled right after saving. If saving throws, temppath stays ""
								// and the check after the catch still recycles the bitmap.
								temppath = PhotoProcess.saveBitmapToFile(bmp, path.substring(path.lastIndexOf("/") + 1,
										path.length()));
								if (bmp != null && !bmp.isRecycled())
								{
									bmp.recycle();
									bmp = null;
								}
							}
							catch (Exception e)
							{

							}
							if (bmp != null && !bmp.isRecycled())
							{
								bmp.recycle();
								bmp = null;
							}
							File file = new File(temppath);
							// GIFs upload the original file instead of the re-encoded copy. The
							// second test repeats the first without regard to case, so ".GIF" also
							// matches.
							if (path.endsWith(".gif")
									|| path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif"))
							{ // 如果是gif图片的路径，则执行上传原图

								File gifFile = new File(path);
								result = FileProcess.uploadFile(gifFile);
							}
							else
							{
								result = FileProcess.uploadFile(file);
							}

							if (result.equals(""))
							{
								return false;
							}
							// The original image's size is appended to the URL. Example: a 640 by
							// 480 JPEG gets "?640X480", and a GIF gets "?640X480_0".
							int wh[] = ImageUtil.getbitmapWH(path);
							if (path.endsWith(".gif")
									|| path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif"))
							{
								result += "?" + wh[0] + "X" + wh[1] + "_0";// 标记为gif图片
							}
							else
							{
								result += "?" + wh[0] + "X" + wh[1];// 在上传图片地址加上图片的宽高
							}

							// The last photo, whose running count equals the stored photo count,
							// gets no trailing comma. Example: three photos give "a?..,b?..,c?..".
							if (photoCount == PublicModuleUtil.getPhotoCount(NewHomeworkActivity.this))
							{
								photoPath += result;
							}
							else
							{
								photoPath += result + ",";
							}
						}
					}
					else if (((String) map.get("type")).equals("2"))
					{ // 上传语音
						voiceCount++;

						// Voice maps hold a bare file name under VoiceProcess.FILE_PATH. After the
						// upload, the local file is renamed to the last URL segment plus ".amr"; a
						// failed rename is ignored.
						File file = new File(VoiceProcess.FILE_PATH + map.get("name"));
						String result = FileProcess.uploadFile(file);
						if (result.equals(""))
						{
							return false;
						}

						// 更换文件名
						try
						{
							String name = result.substring(result.lastIndexOf("/") + 1);
							name = name + ".amr";
							File f = new File(VoiceProcess.FILE_PATH + map.get("name"));
							f.renameTo(new File(VoiceProcess.FILE_PATH + name));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// Uses the same rule as the photos: no comma after the upload whose count
						// equals the stored voice count.
						if (voiceCount == PublicModuleUtil.getVoiceCount(NewHomeworkActivity.this))
						{
							voicePath += result;
						}
						else
						{
							voicePath += result + ",";
						}
					}
					else if (((String) map.get("type")).equals("3"))
					{ // 上传视频
						// Video maps hold a full path under "name". Only one video URL is kept, so
						// a later video entry would replace an earlier one.
						File file = new File(map.get("name").toString());
						String result = FileProcess.uploadFile(file);
						if (result.equals(""))
						{
							return false;
						}
						LogUtil.d(TAG, "videoPath = " + result);

						videoPath = result;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Runs on the worker thread. A media failure, or JSON that could not be built, posts message
	 * 4; otherwise the request is sent and its callback posts message 1.
	 */
	private void sendHomeWork()
	{
		if (isSuccess)
		{
			String jsonContent = JsonContent(content, photoPath, voicePath);
			if (jsonContent.equals(""))
			{
				handler.sendEmptyMessage(4);

				return;
			}
			else
			{
				SendObjectParam param = new SendObjectParam();
				param.setStype("0");
				param.setRtype("0");
				param.setSubid(courseId);
				param.setContent(jsonContent);
				param.setClid(select_classId);
				param.setUid(select_studentId);
				param.setSing(sign);
				param.setSms(sms);

				param.setParams();

				RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onComplete(ResponseBean bean)
					{
						// A non-empty errorMsg skips parsing, and the handler shows that text as a
						// toast.
						returnMsg = bean.errorMsg;
						if (returnMsg.equals(""))
						{
							Hid = new HashMap<String, String>();
							// Only the first returned object is read. Reply code "0" is success
							// with a homework id, "1" is failure, and "2" is a warning whose ERROR
							// text is shown. An unparsable list counts as "1".
							List<SendReturnObject> requestStatus = bean.resolveToList(SendReturnObject.class);
							if (requestStatus != null)
							{
								SendReturnObject rs = requestStatus.get(0);

								if ("0".equals(rs.getHRT()))
								{
									status = rs.getHRT();
									String hid = rs.getID();

									for (int i = 0; i < listClassID.size(); i++)
									{
										Hid.put(listClassID.get(i), hid);
									}

								}
								else if ("1".equals(rs.getHRT()))
								{
									status = "1";
								}
								else if ("2".equals(rs.getHRT()))
								{
									status = "2";
									message = rs.getERROR();
									for (int i = 0; i < listClassID.size(); i++)
									{
										Hid.put(listClassID.get(i), "1");
									}
								}

							}
							else
								status = "1";
						}
						// Posted on every completion, even after an error, so the handler always
						// dismisses the dialog and clears isSending.
						handler.sendEmptyMessage(1);
					}

				};

				EduSunApp.getInstance().mHttpFactory.helper(param.getParams(), listener, "EDU3003");
			}
		}
		else
			handler.sendEmptyMessage(4);
	}

	/**
	 * JsonContent:组成json格式数据.
	 * 
	 * @param content
	 * @param photoPath
	 * @param voicePath
	 * @return
	 */
	private String JsonContent(String content, String photoPath, String voicePath)
	{

		// Produces {"text","photoPath","voicePath","videoPath"}, with videoPath taken from the
		// field rather than a parameter. It returns "" when a JSONException occurs, and the caller
		// treats that as failure.
		String contentStr = "";

		JSONObject json = new JSONObject();
		try
		{
			json.put("text", content);
			json.put("photoPath", photoPath);
			json.put("voicePath", voicePath);
			json.put("videoPath", videoPath);
			contentStr = json.toString();

		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}

		return contentStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 0://发送对象
				if (resultCode == RESULT_OK)
				{
					if (data != null && data.getExtras() != null)
					{
						// The selection comes back as four parallel lists: class ids, class names,
						// student ids and student names.
						selectClassId = data.getStringArrayListExtra("clid");
						selectClassName = data.getStringArrayListExtra("clname");
						selectStudentId = data.getStringArrayListExtra("stid");
						selectStudentName = data.getStringArrayListExtra("stname");
						gv_people.setAdapter(new PeopleAdapter(this, selectClassName, selectStudentName));
						// tv_obj is set to a space while recipients exist and back to "" when both
						// lists are empty. showEditTip reads its text to detect unsaved
						// recipients.
						tv_obj.setText(" ");
						setSelectObj();
						if ((selectClassName == null || selectClassName.size() < 1)
								&& (selectStudentName == null || selectStudentName.size() < 1))
						{
							tv_obj.setText("");
						}
					}
				}
				break;
			case 1://添加图片
				if (resultCode == RESULT_OK)
				{
					List<String> list = null;
					try
					{
						// A list of image paths, each added to the panel in order.
						list = data.getStringArrayListExtra("path");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (list != null && list.size() > 0)
					{
						for (int i = 0; i < list.size(); i++)
						{
							String s = list.get(i);
							picVioceView.addImg(s);

						}

					}
				}

				break;
			case 2:// 拍照添加
				if (resultCode == RESULT_OK)
				{
					// The camera path is read from PublicModuleUtil's stored value and cleared
					// below whatever the result, so an old path is never added twice.
					String temp_photoPath = PublicModuleUtil.getPhotoPath(this);
					if (temp_photoPath != null && !"".equals(temp_photoPath))
					{
						picVioceView.addImg(temp_photoPath);

					}
				}
				PublicModuleUtil.setPhotoPath(NewHomeworkActivity.this, "");
				break;
			case 3://录制视频
				// The recording screen reports success with result code 10, not RESULT_OK.
				if (resultCode == 10)
				{
					if (data.getExtras() != null)
					{
						try
						{

							String videoPath = data.getExtras().getString("videoPath");
							LogUtil.d(TAG, "videoPath:" + videoPath);
							if (videoPath != null && !"".equals(videoPath))
							{
								picVioceView.addVideo(videoPath);
							}
							else
							{
								// Returns without calling super.onActivityResult when no video
								// path came back.
								return;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
				break;
			case 4:// 视频选择返回
				if (resultCode == RESULT_OK)
				{
					String videoPath = "";
					List<String> videoList = null;
					try
					{
						if (data != null)
						{
							try
							{
								videoList = data.getStringArrayListExtra("path");

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							if (videoList != null && videoList.size() > 0)
							{
								for (int i = 0; i < videoList.size(); i++)
								{

									// Only the last path in the list is kept.
									videoPath = videoList.get(i);
								}
							}
							File file = new File(videoPath);
							if (file != null && file.exists())
							{
								long fileSize = FileUtils.getFileSize(videoPath);// 获取文件大小
								// Files whose FileUtils.getFileSize value is 6000*1000 or more are
								// rejected with a toast. An empty list leaves the path "", which
								// does not exist and shows the failure toast.
								if (fileSize >= 6000 * 1000)
								{
									Toast.makeText(this, getString(R.string.select_file_size), Toast.LENGTH_LONG)
											.show();
								}
								else
								{

									picVioceView.addVideo(videoPath);
								}
							}
							else
							{
								Toast.makeText(this, getString(R.string.select_file_fail), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							return;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Joins ids with commas and names with spaces. Example: class ids ["c1","c2"] become "c1,c2".
	 * select_Name is the class names, two spaces, then the student names, and it is empty only
	 * when both name strings are empty.
	 */
	private void setSelectObj()
	{
		select_Name = "";
		select_classId = "";
		select_studentId = "";
		listClassID.clear();

		String select_className = "";
		String select_studentName = "";

		if (selectClassId != null && selectClassName != null)
		{
			for (int i = 0; i < selectClassId.size(); i++)
			{
				if (i == 0)
					select_classId += selectClassId.get(i);
				else
					select_classId += "," + selectClassId.get(i);
			}

			for (int i = 0; i < selectClassName.size(); i++)
			{
				if (i == 0)
					select_className += selectClassName.get(i);
				else
					select_className += " " + selectClassName.get(i);
			}
			// listClassID is rebuilt on every selection and is also emptied in clear(). It
			// supplies the keys of the Hid map.
			listClassID.addAll(selectClassId);
		}

		if (selectStudentId != null && selectStudentName != null)
		{
			for (int i = 0; i < selectStudentId.size(); i++)
			{
				if (i == 0)
					select_studentId += selectStudentId.get(i);
				else
					select_studentId += "," + selectStudentId.get(i);

				// Each student's first class id is taken from the database and cut after its first
				// "_" (for example "x_12" becomes "12"). A value with no "_" is kept whole. It is
				// added to listClassID only if not already present.
				String clid = DbUtil.getDatabase(NewHomeworkActivity.this, "").getClassIdsByMemberId(
						selectStudentId.get(i)).get(0);
				clid = clid.substring(clid.indexOf("_") + 1, clid.length());
				if (!listClassID.contains(clid))
					listClassID.add(clid);

			}
			for (int i = 0; i < selectStudentName.size(); i++)
			{
				if (i == 0)
					select_studentName += selectStudentName.get(i);
				else
					select_studentName += " " + selectStudentName.get(i);
			}
		}

		if ("".equals(select_className) && "".equals(select_studentName))
		{
			select_Name = "";
		}
		else
			select_Name = select_className + "  " + select_studentName;

	}

	@Override
	protected void onDestroy()
	{
		// Resets the shared photo and voice counters and clears the attachments, then dismisses a
		// dialog that is still showing.
		clearMediaList();
		if (mLoadingDialog != null)
		{
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}
		super.onDestroy();
	}

	/** 输入框键盘隐藏 */
	private void hiddenInputEnabled()
	{
		// peekDecorView can return null before the window exists, so the keyboard is hidden only
		// when a window token is present.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
		}
	}

	private void showKeybord()
	{
		// Hides the attachment panel so the keyboard and the panel are not shown together.
		picVioceView.setVisibility(View.GONE);
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(edt_content, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Returns every compose field to its initial value. It also nulls SelectStudentActivity's
	 * static selection fields, so the next recipient pick starts empty.
	 */
	private void clear()
	{
		courseId = "0";
		select_course = "作业";
		select_Name = "";
		select_classId = "";
		select_studentId = "";
		content = "";
		btn_sing.setBackgroundResource(R.drawable.icon_sign_box_nor);
		btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
		sign = "1";
		sms = "1";

		spinner_course.setSelection(0);
		edt_content.setText("");
		selectClassName.clear();
		selectStudentName.clear();
		gv_people.setAdapter(new PeopleAdapter(this, selectClassName, selectStudentName));
		tv_obj.setText("");

		listClassID.clear();

		if(SelectStudentActivity.mapChild!=null){
			SelectStudentActivity.mapChild = null;
		}
		
		if(SelectStudentActivity.mapGroup!=null){
			SelectStudentActivity.mapGroup = null;
		}
		
		if(SelectStudentActivity.selectID!=null){
			SelectStudentActivity.selectID = null;
		}
		if(SelectStudentActivity.selectName!=null){
			SelectStudentActivity.selectName = null;
		}
		if(SelectStudentActivity.selectallId!=null){
			SelectStudentActivity.selectallId = null;
		}

		clearMediaList();
	}

	private void clearMediaList()
	{
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		picVioceView.clear();
		// gridList is the same list handed to picVioceView in initView.
		gridList.clear();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 * Messages: 0 shows the loading dialog, 1 means the request finished, 3 is the course loading
	 * result and 4 is a media or JSON failure.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					if (mLoadingDialog != null)
					{
						if (mLoadingDialog.isShowing())
						{
							mLoadingDialog.dismiss();
						}
					}
					isSending = false;
					// returnMsg is set in the request callback before message 1 is posted.
					if (!returnMsg.equals(""))
					{
						Toast.makeText(NewHomeworkActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// 发送作业成功
						if ("0".equals(status))
						{
							// On success the form is reset and HomeWorkTActivity opens with a
							// one-element list holding the Hid map. The raw ArrayList cast lets it
							// be passed to putParcelableArrayListExtra.
							clear();
							Intent intent = new Intent(NewHomeworkActivity.this, HomeWorkTActivity.class);
							ArrayList<Map<String, String>> hidList = new ArrayList<Map<String, String>>();
							hidList.add(Hid);
							intent.putParcelableArrayListExtra("hid", (ArrayList) hidList);
							startActivity(intent);
						}
						else if ("1".equals(status))
						{
							Toast.makeText(NewHomeworkActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
						else if ("2".equals(status))
						{
							// The warning dialog cannot be cancelled; its only button resets the
							// form and moves on, the same as success.
							new AlertsDialog(NewHomeworkActivity.this).setTitle("提示").setContent(message)
									.setAlert("确定").setCancelables(false).setAlertOkListener(new AlertsDialog.AlertListener()
									{

										@Override
										public void onClick()
										{
											clear();
											Intent intent = new Intent(NewHomeworkActivity.this,
													HomeWorkTActivity.class);
											ArrayList<Map<String, String>> hidList = new ArrayList<Map<String, String>>();
											hidList.add(Hid);
											intent.putParcelableArrayListExtra("hid", (ArrayList) hidList);
											startActivity(intent);
										}

									}).show();

						}
					}
					break;
				case 0:
					if (mLoadingDialog == null)
					{
						mLoadingDialog = new LoadingDialog(NewHomeworkActivity.this, "正在发送...");
					}
					mLoadingDialog.show();
					break;
				case 3:
					// A non-empty obj is an error text. An empty one means courses are now
					// available, so the spinner is rebuilt from sortCourse.
					String errorMsg = msg.obj.toString();
					if (!"".equals(errorMsg))
					{
						Toast.makeText(NewHomeworkActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						sortCourse();
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewHomeworkActivity.this,
								android.R.layout.simple_spinner_item, courseName);
						adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line); // 设置下拉列表的风格
						spinner_course.setAdapter(adapter); // 添加到spinner中
					}
					break;
				case 4:
					// Clears isSending so the user can retry; the fields already entered are kept.
					isSending = false;
					if (mLoadingDialog != null)
					{
						if (mLoadingDialog.isShowing())
						{
							mLoadingDialog.dismiss();
						}
					}
					Toast.makeText(NewHomeworkActivity.this, "发送图片或语音、视频失败,请重新发送!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	// 监听触屏事件
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// On finger up the panel closes and the keyboard opens. Returning false lets the
			// EditText still handle the touch, such as placing the cursor.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				showKeybord();
			}
			return false;
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The course id is looked up by display name for the current school; "作业" is forced to "0"
		// whatever the lookup returns.
		select_course = parent.getAdapter().getItem(position).toString();
		CourseXmlFile cf = new CourseXmlFile(this, StaticData.getInstance().getScID());
		courseId = cf.getCoures(select_course);
		if (select_course.equals("作业"))
		{
			courseId = "0";
		}
		LogUtil.d(TAG, "科目" + select_course);
		LogUtil.d(TAG, "科目号" + courseId);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	@SuppressWarnings("deprecation")
	private void showEditTip()
	{

		// The activity closes directly only when nothing has been edited: course "0", no
		// recipients, empty text, zero stored photo and voice counts and no attachments. Otherwise
		// a confirm dialog appears, and only OK discards the message and finishes.
		if ("0".equals(courseId) && "".equals(tv_obj.getText().toString())&&"".equals(edt_content.getText().toString())&&PublicModuleUtil.getPhotoCount(this)<=0&&PublicModuleUtil.getVoiceCount(this)<=0&&gridList.size()<=0)
		{
			hiddenInputEnabled();
			clear();
			finish();
			return;
		}

		new ConfirmDialog(this).setTitle("提示").setContent(getString(R.string.edit_content)).setConfirm_cancel("取消")
				.setConfirm_ok("确定").setCancelables(false).setCancelListener(null).setOkListener(new ConfirmDialog.ConfirmOkListener()
				{
					@Override
					public void onConfirmOkClick()
					{

						hiddenInputEnabled();
						clear();
						finish();
					}
				}).show();
	}

	@Override
	public void onBackPressed()
	{
		showEditTip();
	}
	private TextWatcher textWatchContent = null;
	/**
	 * 监听输入框里字符的长度
	 */
	public void watchTextLength()
	{
		// Only warns once the text reaches 500 characters, and warns again on every later change;
		// it does not cut the text.
		textWatchContent = new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{
				String e = edt_content.getText().toString();
				if (e.length() >= 500)
				{
					Toast.makeText(NewHomeworkActivity.this, "内容长度必须在500字以内", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 显示在EditText中
		edt_content.addTextChangedListener(textWatchContent);
	}

}
