/*
 * Runs the screen for composing and sending a school notice: a title, text, a level, a recipient
 * type, an SMS flag, and attached photos and voice clips. Tapping send checks the input on the UI
 * thread, then a background thread uploads each attachment, joins the returned addresses into JSON
 * content, builds a SchoolNotice and a SendObjectParam from the same values, and issues request
 * "EDU3003". The response callback stores returnMsg, status and message in fields and posts
 * message 1 to the handler. On the main thread the handler then stores the notice in the local
 * database, resets the form and opens the notice list. The isSending flag blocks a second send
 * while one is running, and the destroyed flag keeps the handler away from views once the screen
 * is gone.
 */
package com.drarano.android.main.notice;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.SchoolNotice;
import com.drarano.model.SendObjectParam;
import com.drarano.model.SendReturnObject;
import com.drarano.util.FileProcess;
import com.drarano.util.ImageUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.PicVioceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增学校通知
 *
 */
public class NewSchooleNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_0, btn_1, btn_2, btn_list, btn_return, btn_send, btn_tea, btn_stu, btn_sms;
    private TextView tv_0, tv_1, tv_2, tv_select_obj;
    private EditText edt_title, edt_content;
    private String returnMsg;
    /**
     * level is "0", "1" or "2" from the level buttons. type stays "" until a recipient toggle is
     * pressed, then becomes "0", "1" or "2". photoPath and voicePath hold comma-joined upload
     * results, and the sd* fields hold the matching local names, all rebuilt by sendMedia on each
     * send.
     */
    private String classId = "", Id = "", level = "0", type = "", Name = "", title = "", content = "", photoPath = "",
            voicePath = "", sdPhotoPath = "", sdVoicePath = "";
    private SchoolNotice schoolNotice;
    /**
     * Written by the send thread from sendMedia's result and read by sendSchoolNotice on that same
     * thread.
     */
    private boolean isSuccess = false;
    private PicVioceView picVioceView;
    /**
     * Attachment list shared with picVioceView through setlist. In each map, "type" is "1" for a
     * photo and any other value for a voice clip, "path" is a photo's file path and "name" is a
     * voice file name under VoiceProcess.FILE_PATH.
     */
    private List<Map<String, Object>> gridList = null;

    /**
     * Created lazily the first time message 0 arrives and reused for later sends.
     */
    private LoadingDialog mLoadingDialog = null;

    /**
     * selistId and selistName are filled by saveTemp, and clear empties them and sets selType back
     * to "-1".
     */
    private String selType = "-1";// 此属性为了保存选择对象时的数据
    private ArrayList<String> selistId = null;
    private ArrayList<String> selistName = null;

    private SendObjectParam param = null;
    /**
     * Flipped between "1" and "0" by the SMS button and copied into the request param on each
     * send.
     */
    private String sms = "1";// 默认为1
    /**
     * Taken from the server reply: "0" stores the notice locally, "2" shows message in an alert,
     * and any other value reports a failure.
     */
    private String status;
    private String message;
    private boolean destroyed = false;
    /**
     * Set on the main thread when a send starts and cleared only by handler cases 1 and 3, so taps
     * on send in between do nothing.
     */
    private boolean isSending = false;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity and can
     * touch views for the background send thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                // A notice the server accepted is still stored after the screen has gone.
                if (msg.what == 1 && returnMsg.equals("") && "0".equals(status)) {
                    DbUtil.getDatabase(NewSchooleNoticeActivity.this, StaticData.getInstance().getUserID()).addSchoolNotice(schoolNotice);
                }
                return;
            }
            // Message codes: 0 shows the loading dialog, 1 handles the server reply, and 3 reports
            // a failed attachment upload or a failed content build.
            switch (msg.what) {
                case 0:
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(NewSchooleNoticeActivity.this, "正在发送...");
                    }
                    mLoadingDialog.show();
                    break;
                case 1:

                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // Cleared before the outcome is handled so the user can send again after an
                    // error toast.
                    isSending = false;
                    // A non-empty returnMsg is the response bean's error text; status is only read
                    // when it is empty.
                    if (!returnMsg.equals("")) {
                        Toast.makeText(NewSchooleNoticeActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // The notice already carries the ID and TIM that onComplete copied from
                        // the reply, so it is saved before clear() resets the form.
                        if ("0".equals(status)) {
                            DbUtil.getDatabase(NewSchooleNoticeActivity.this, StaticData.getInstance().getUserID()).addSchoolNotice(schoolNotice);
                            clear();

                            Intent intent = new Intent(NewSchooleNoticeActivity.this, SchoolNoticeActivity.class);
                            startActivity(intent);
                        } else if ("2".equals(status)) {
                            // The alert cannot be dismissed by back or outside taps. Only its OK
                            // button empties every locally stored notice, resets the form and
                            // opens the list.
                            new AlertsDialog(NewSchooleNoticeActivity.this).setTitle("提示").setContent(message).setAlert("确定").setCancelables(false).setAlertOkListener(new AlertsDialog.AlertListener() {

                                @Override
                                public void onClick() {
                                    DbUtil.getDatabase(NewSchooleNoticeActivity.this, StaticData.getInstance().getUserID()).removeSchoolNoticeAll();
                                    clear();
                                    Intent intent = new Intent(NewSchooleNoticeActivity.this, SchoolNoticeActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            // Reached for status "1" and for any other value the server returns.
                            Toast.makeText(NewSchooleNoticeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    break;
                case 3:// 上传图片或者语音失败
                    isSending = false;
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    Toast.makeText(NewSchooleNoticeActivity.this, "发送图片或语音失败，请重新发送！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_school_notice);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops any voice clip still playing from the attachment panel when the screen leaves the
        // foreground.
        picVioceView.stopPlay();
        super.onPause();
    }

    /**
     * Looks up every view, routes all clicks to onClick, starts with level "0" highlighted, and
     * resets the shared photo and voice counters that sendMedia later reads.
     */
    private void initView() {

        tv_select_obj = (TextView) findViewById(R.id.new_school_notice_tv_obj);
        tv_0 = (TextView) findViewById(R.id.new_school_notice_tx0);
        tv_1 = (TextView) findViewById(R.id.new_school_notice_tx1);
        tv_2 = (TextView) findViewById(R.id.new_school_notice_tx2);

        btn_return = (Button) findViewById(R.id.new_school_notice_btn_return);

        btn_list = (Button) findViewById(R.id.new_school_notice_btn_list);

        btn_tea = (Button) findViewById(R.id.new_school_notice_btn_tea);

        btn_stu = (Button) findViewById(R.id.new_school_notice_btn_stu);

        btn_0 = (Button) findViewById(R.id.new_school_notice_btn_0);

        btn_1 = (Button) findViewById(R.id.new_school_notice_btn_1);

        btn_2 = (Button) findViewById(R.id.new_school_notice_btn_2);

        btn_send = (Button) findViewById(R.id.new_school_notice_btn_send);

        btn_sms = (Button) findViewById(R.id.new_school_notice_btn_sms);

        edt_title = (EditText) findViewById(R.id.new_school_notice_edit_title);

        edt_content = (EditText) findViewById(R.id.new_school_notice_edit_content);

        picVioceView = (PicVioceView) findViewById(R.id.pic_view);

        // 语音，图片绑定发送对象
        picVioceView.setEditText(edt_content);
        // A touch on either field hides the attachment panel and brings up the keyboard (see
        // touchListener).
        edt_content.setOnTouchListener(touchListener);
        edt_title.setOnTouchListener(touchListener);
        // 设置点击事件
        tv_select_obj.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        btn_return.setOnClickListener(this);
        btn_list.setOnClickListener(this);
        btn_tea.setOnClickListener(this);
        btn_stu.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        findViewById(R.id.notice_camera_tool).setOnClickListener(this);
        findViewById(R.id.notice_voice_tool).setOnClickListener(this);
        findViewById(R.id.layout_tool).setOnClickListener(this);
        findViewById(R.id.notice_express_tool).setOnClickListener(this);
        findViewById(R.id.new_school_notice_ll_tea).setOnClickListener(this);
        findViewById(R.id.new_school_notice_ll_stu).setOnClickListener(this);

        //设置默认级别：普通
        btn_0.setBackgroundResource(R.drawable.icon_common_pre);
        gridList = new ArrayList<Map<String, Object>>();
        picVioceView.setlist(gridList, new View[]{edt_content, edt_title, tv_0, tv_1, tv_2, tv_select_obj, btn_tea, btn_stu, btn_send, btn_return, btn_list, btn_0, btn_1, btn_2, findViewById(R.id.notice_camera_tool),
                findViewById(R.id.notice_voice_tool), findViewById(R.id.layout_tool)});//控制不能使用的控件点击
        watchTextLength();// 设置字数限制
        //初始化图片和语音总数
        PublicModuleUtil.setPhotoCount(this, 0);
        PublicModuleUtil.setVoiceCount(this, 0);
        PublicModuleUtil.setPhotoPath(this, "");
    }

    /**
     * 发送多媒体
     */
    private void sendMediaThread() {
        // Drops repeat calls while an earlier send is still in progress.
        if (isSending) {
            return;
        }
        isSending = true;
        // Uploads and the request run off the UI thread, and only handler messages reach the
        // views. The order is loading dialog, then attachments, then the notice, because the
        // notice content needs the upload results.
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(0);
                isSuccess = sendMedia();
                sendSchoolNotice();
            }
        }.start();
    }

    /**
     * 上传、发送 图片，语音信息
     */
    private boolean sendMedia() {
        // Reset so a retry after a failure does not append to the paths built by the previous
        // attempt.
        photoPath = "";
        voicePath = "";
        sdPhotoPath = "";
        sdVoicePath = "";
        // With no attachments the loop is skipped and the method returns true, leaving every path
        // as "".
        if (gridList != null && gridList.size() > 0) {
            Bitmap bmp = null;
            int photoCount = 0;
            int voiceCount = 0;
            for (int i = 0; i < gridList.size(); i++) {
                Map<String, Object> map = null;
                try {
                    map = gridList.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (map != null) {
                    String result = "";
                    String sdResult = "";
                    // Only the value "1" is treated as a photo; any other type goes to the voice
                    // branch.
                    if (((String) map.get("type")).equals("1")) {// 图片
                        photoCount++;
                        String path = (String) map.get("path");
                        // 对图片 进行 压缩
                        try {
                            sdResult = (String) map.get("path");
                            // Any exception from compression is swallowed, which leaves bmp null
                            // and ends the send at the check below.
                            bmp = PhotoProcess.revitionImage(path);
                        } catch (Exception e) {
                        }
                        String temppath = "";
                        // A photo that cannot be decoded leaves bmp null and fails the send, the
                        // same way a failed upload does.
                        if (bmp == null) {
                            return false;
                        }
                        if (bmp != null) {
                            try {
                                // Saves the compressed bitmap under the original file name, e.g.
                                // "/sdcard/DCIM/a.jpg" is saved as "a.jpg", and the returned path
                                // is uploaded for non-GIF photos.
                                temppath = PhotoProcess.saveBitmapToFile(bmp, path.substring(path.lastIndexOf("/") + 1, path.length()));
                            } catch (Exception e) {
                            }
                            // Frees the bitmap memory before the next photo is decoded.
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                                bmp = null;
                            }
                            File file = new File(temppath);

                            // 上传图片或者gif图片
                            if (path.endsWith(".gif") || path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif")) {
                                result = FileProcess.uploadFile(new File(path));
                            } else {
                                result = FileProcess.uploadFile(file);
                            }

                            // An empty upload result fails the whole send, so sendSchoolNotice
                            // posts message 3 and nothing is sent to the server.
                            if (result.equals("")) {
                                return false;
                            } else {
                                // Appends the source image size to the upload result, e.g. "abc"
                                // for a 640×480 photo becomes "abc?640X480", and a GIF becomes
                                // "abc?640X480_0".
                                int[] wh = ImageUtil.getbitmapWH(path);
                                if (path.endsWith(".gif") || path.substring(path.lastIndexOf(".") + 1, path.length()).equalsIgnoreCase("gif")) {
                                    result += "?" + wh[0] + "X" + wh[1] + "_0";
                                } else {
                                    result += "?" + wh[0] + "X" + wh[1];
                                }
                                // The last photo gets no trailing comma. With a stored total of 3
                                // and results a, b, c, photoPath ends as "a?..,b?..,c?..".
                                if (photoCount == PublicModuleUtil.getPhotoCount(NewSchooleNoticeActivity.this)) {
                                    photoPath += result;
                                    sdPhotoPath += sdResult;// 本地图片地址
                                } else {
                                    photoPath += result + ",";
                                    sdPhotoPath += sdResult + ",";
                                }
                            }
                        }
                    } else {
                        voiceCount++;
                        File file = new File(VoiceProcess.FILE_PATH + map.get("name"));
                        String sdVoiceName = (String) map.get("name");
                        // The voice file is uploaded as-is, and an empty result fails the whole
                        // send, just as for photos.
                        result = FileProcess.uploadFile(file);
                        if (result.equals("")) {
                            return false;
                        }

                        try {
                            //根据返回的地址重命名本地语音文件
                            String name = result.substring(result.lastIndexOf("/") + 1) + ".amr";
                            File voiceFile = new File(VoiceProcess.FILE_PATH + map.get("name"));
                            voiceFile.renameTo(new File(VoiceProcess.FILE_PATH + name));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uses the same last-item rule as photos, compared against the stored
                        // voice total.
                        if (voiceCount == PublicModuleUtil.getVoiceCount(NewSchooleNoticeActivity.this)) {
                            voicePath += result;
                            sdVoicePath += sdVoiceName;
                        } else {
                            voicePath += result + ",";
                            sdVoicePath += sdVoiceName + ",";
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 发送到服务器
     */
    private void sendSchoolNotice() {
        // Either a failed upload or an empty JSON string ends in message 3, which re-enables
        // sending.
        if (isSuccess) {
            if (!"".equals(JsonContent(content, photoPath, voicePath))) {
                // Must run before the request below, because it builds the param object whose
                // params are sent.
                setSchoolNotice(title, content);
                RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(ResponseBean bean) {
                        // Every field written here is read by the handler only after the
                        // sendEmptyMessage(1) below has posted to the main thread.
                        returnMsg = bean.errorMsg;
                        if (returnMsg.equals("")) {
                            SendReturnObject requestStatus = bean.resolveToObject(SendReturnObject.class);
                            status = requestStatus.getHRT();// 返回的状态

                            // Only an accepted notice ("0") takes the server's ID and TIM before
                            // the handler saves it locally.
                            if ("0".equals(status)) {
                                schoolNotice.setID(requestStatus.getID());
                                schoolNotice.setTIM(requestStatus.getTIM());
                            } else if ("1".equals(status)) {
                                status = "1";
                            } else if ("2".equals(status)) {
                                status = "2";
                                message = requestStatus.getERROR();
                            }
                        }

                        // Posted for both success and error, and the handler checks returnMsg
                        // first to tell them apart.
                        handler.sendEmptyMessage(1);
                    }
                };

                // Sends the parameters that setSchoolNotice assembled, under request code
                // "EDU3003".
                EduSunApp.getInstance().mHttpFactory.helper(param.getParams(), listener, "EDU3003");

            } else {
                handler.sendEmptyMessage(3);
            }
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Wraps text and attachment paths into one JSON string, e.g.
     * {"text":"Hi","photoPath":"abc?640X480","voicePath":""}. It returns "" only when a put throws
     * JSONException.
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
     * 设置数据
     */
    private void setSchoolNotice(String title, String content) {
        // A fresh notice is built on each send, so nothing from an earlier attempt carries over.
        // The local record and the request param receive the same title, level, JSON content,
        // class, recipient type and user values, with stype fixed at "3" and setParams called
        // after every setter.
        schoolNotice = new SchoolNotice();
        schoolNotice.setTIT(title);
        schoolNotice.setNTL(level);

        String jsonContent = JsonContent(content, photoPath, voicePath);
        schoolNotice.setCNT(jsonContent);
        schoolNotice.setCLID(classId);
        schoolNotice.setUID(Id);
        schoolNotice.setAUT(StaticData.getInstance().getUserID());
        schoolNotice.setRTYPE(type);
        schoolNotice.setAUTNM(StaticData.getInstance().getUserName());

        param = new SendObjectParam();
        param.setStype("3");
        param.setRtype(type);
        param.setTitle(title);
        param.setLevel(level);
        param.setContent(jsonContent);
        param.setClid(classId);
        param.setUid(Id);
        param.setSms(sms);
        param.setParams();
    }

    /**
     * Returns every field and control to the state initView sets up, with level "0" highlighted,
     * no recipient, SMS "1" and no attachments. It runs after a successful send, after the
     * status-"2" alert and in onDestroy.
     */
    private void clear() {
        classId = "";
        Id = "";
        level = "0";
        type = "";
        Name = "";
        title = "";
        content = "";

        btn_0.setBackgroundResource(R.drawable.icon_common_pre);
        btn_1.setBackgroundResource(R.drawable.icon_urgency_nor);
        btn_2.setBackgroundResource(R.drawable.icon_emergency_nor);
        edt_title.setText(title);
        edt_content.setText("");
        btn_tea.setBackgroundResource(R.drawable.icon_pay_btn_normal);
        btn_stu.setBackgroundResource(R.drawable.icon_pay_btn_normal);
        tv_select_obj.setText("");
        clearMediaList();

        if (selistId != null) {
            selistId.clear();
        }
        if (selistName != null) {
            selistName.clear();
        }
        selType = "-1";// 此属性为了保存选择对象时的数据
        sms = "1";
        btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 启动摄像头
            case R.id.notice_camera_tool:
                // Each tool shows the attachment panel with a different selector index (0, 1 or 3)
                // and hides the keyboard so the panel is visible.
                picVioceView.setVisibility(View.VISIBLE);
                picVioceView.setSelect(0);
                hiddenInputEnabled();
                break;
            // 录音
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

            // Back and the return button both go through showEditTip, so a draft with content asks
            // before closing.
            case R.id.new_school_notice_btn_return:
                showEditTip();
                break;
            case R.id.new_school_notice_btn_list:
                Intent intent = new Intent(NewSchooleNoticeActivity.this, SchoolNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.new_school_notice_btn_0:
            case R.id.new_school_notice_tx0:

                // The three level choices are exclusive: each sets level and swaps all three icons
                // so only one shows as pressed.
                level = "0";
                btn_0.setBackgroundResource(R.drawable.icon_common_pre);
                btn_1.setBackgroundResource(R.drawable.icon_urgency_nor);
                btn_2.setBackgroundResource(R.drawable.icon_emergency_nor);
                break;
            case R.id.new_school_notice_btn_1:
            case R.id.new_school_notice_tx1:

                level = "1";
                btn_0.setBackgroundResource(R.drawable.icon_common_nor);
                btn_1.setBackgroundResource(R.drawable.icon_urgency_pre);
                btn_2.setBackgroundResource(R.drawable.icon_emergency_nor);
                break;
            case R.id.new_school_notice_btn_2:
            case R.id.new_school_notice_tx2:

                level = "2";
                btn_0.setBackgroundResource(R.drawable.icon_common_nor);
                btn_1.setBackgroundResource(R.drawable.icon_urgency_nor);
                btn_2.setBackgroundResource(R.drawable.icon_emergency_pre);
                break;
            case R.id.new_school_notice_ll_tea:
            case R.id.new_school_notice_btn_tea:

                // The two recipient toggles share type as a combined state: "" none, "1" teacher
                // only, "0" student only, "2" both. For example, teacher from "" gives "1", then
                // student gives "2", then teacher again gives "0".
                if ("".equals(type)) {
                    type = "1";
                    btn_tea.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
                } else if ("1".equals(type)) {
                    type = "";
                    btn_tea.setBackgroundResource(R.drawable.icon_pay_btn_normal);
                } else if ("2".equals(type)) {
                    type = "0";
                    btn_tea.setBackgroundResource(R.drawable.icon_pay_btn_normal);
                } else if ("0".equals(type)) {
                    type = "2";
                    btn_tea.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
                }
                break;
            case R.id.new_school_notice_ll_stu:
            case R.id.new_school_notice_btn_stu:
                if ("".equals(type)) {
                    type = "0";
                    btn_stu.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
                } else if ("0".equals(type)) {
                    type = "";
                    btn_stu.setBackgroundResource(R.drawable.icon_pay_btn_normal);
                } else if ("2".equals(type)) {
                    type = "1";
                    btn_stu.setBackgroundResource(R.drawable.icon_pay_btn_normal);
                } else if ("1".equals(type)) {
                    type = "2";
                    btn_stu.setBackgroundResource(R.drawable.icon_pay_btn_pressed);
                }
                break;
            case R.id.new_school_notice_edit_title:
                showKeybord();
                break;
            case R.id.new_school_notice_edit_content:
                showKeybord();
                break;
            case R.id.new_school_notice_btn_sms://发送短信按钮
                // The icon shows the pressed state while sms is "0".
                if (sms.equals("1")) {
                    btn_sms.setBackgroundResource(R.drawable.icon_sms_box_pre);
                    sms = "0";
                } else {
                    btn_sms.setBackgroundResource(R.drawable.icon_sms_box_nor);
                    sms = "1";
                }
                break;
            case R.id.new_school_notice_btn_send:
                // Checks run in a fixed order: a recipient is chosen, the title has 1 to 10
                // characters and is not all whitespace, and the content is not empty or all
                // whitespace. Each failing check shows a toast and breaks out of the switch
                // without sending.
                title = "";
                content = "";
                if (type.equals("")) {
                    Toast.makeText(this, "请选择发送对象！", Toast.LENGTH_SHORT).show();
                } else {
                    title = edt_title.getText().toString();
                    // The title watcher only warns from 8 trimmed characters, so titles of 8 to 10
                    // characters are still accepted here.
                    if (title.length() > 10) {
                        Toast.makeText(this, "标题太长，请重新输入!", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (title.length() == 0) {
                        Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        boolean isNull = false;
                        for (int i = 0; i < title.length(); i++) {
                            char ch = title.charAt(i);
                            if (!Character.isWhitespace(ch)) {
                                isNull = true;
                                break;
                            }
                        }
                        if (!isNull) {
                            Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    content = edt_content.getText().toString();
                    if (content.length() == 0) {
                        Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        boolean isNull = false;
                        for (int i = 0; i < content.length(); i++) {
                            char ch = content.charAt(i);
                            if (!Character.isWhitespace(ch)) {
                                isNull = true;
                                break;
                            }
                        }
                        if (!isNull) {
                            Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }


                    // Reached only when every check above has passed.
                    sendMediaThread();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    data.getStringExtra("selectObj");
                    Name = "";
                }
                break;
            case 1:
                // The picker's "path" list is added image by image to the attachment panel, and a
                // missing or empty list adds nothing.
                if (resultCode == RESULT_OK) {
                    List<String> list = null;
                    try {
                        list = data.getStringArrayListExtra("path");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            picVioceView.addImg(list.get(i));
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The camera result's path is read from PublicModuleUtil rather than from the
                    // Intent.
                    String photoPath = PublicModuleUtil.getPhotoPath(this);
                    if (photoPath != null && !"".equals(photoPath)) {
                        picVioceView.addImg(photoPath);
                    }
                }
                // Cleared whatever the result code, so a cancelled capture cannot reuse the path
                // of an earlier photo.
                PublicModuleUtil.setPhotoPath(this, "");//清空数据
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 缓存选择的对象数据
     */
    private void saveTemp(String type, List<String> id, List<String> name) {
        // Replaces the cached selection in place, creating each list the first time it is needed.
        selType = type;
        if (selistId == null) {
            selistId = new ArrayList<String>();
        }
        selistId.clear();

        selistId.addAll(id);
        if (selistName == null) {
            selistName = new ArrayList<String>();
        }
        selistName.clear();

        selistName.addAll(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that handler messages still arriving from the send thread
        // skip every view update.
        destroyed = true;
        // Also resets the shared photo and voice counters through clearMediaList, so the next
        // compose screen starts from zero.
        clear();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 删除数据
     */
    private void clearMediaList() {
        // Resets the shared totals and the pending camera path, then empties gridList and the
        // panel that displays the same list.
        PublicModuleUtil.setPhotoCount(NewSchooleNoticeActivity.this, 0);
        PublicModuleUtil.setVoiceCount(NewSchooleNoticeActivity.this, 0);
        PublicModuleUtil.setPhotoPath(NewSchooleNoticeActivity.this, "");
        gridList.clear();
        picVioceView.clear();
    }

    /**
     * 隐藏输入法
     */
    private void hiddenInputEnabled() {
        // peekDecorView returns null before the window exists, and without a window token there is
        // no keyboard to hide.
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏其它，显示键盘
     */
    private void showKeybord() {
        // Hides the attachment panel first so it does not stay on screen under the keyboard, then
        // asks for the keyboard on edt_content whichever field was touched.
        picVioceView.setVisibility(View.GONE);
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(edt_content, InputMethodManager.SHOW_IMPLICIT);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the EditText still handles the touch itself (focus and cursor
            // placement).
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeybord();
            }
            return false;
        }
    };


    private TextWatcher textWatch = null;
    private TextWatcher textWatchContent = null;

    /**
     * 监听字数变化
     */
    public void watchTextLength() {
        // The title watcher only shows a toast once the trimmed title reaches 8 characters, on
        // every further change, and never shortens the text. The 10-character limit is enforced at
        // send time.
        textWatch = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tt = edt_title.getText().toString().trim();

                if (tt.length() >= 8) {
                    Toast.makeText(NewSchooleNoticeActivity.this, getString(R.string.title_length_too_long), Toast.LENGTH_SHORT).show();
                }
            }
        };
        textWatchContent = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String e = edt_content.getText().toString();
                // Text over 500 characters is cut to the first 500. The setText call triggers this
                // watcher again, but the new length is 500, so it does not loop, and the cursor is
                // moved to the end.
                if (e.length() > 500) {
                    edt_content.setText(e.substring(0, 500));
                    int length = edt_content.getText().length();
                    edt_content.setSelection(length);
                    Toast.makeText(NewSchooleNoticeActivity.this, "内容长度必须在500字以内", Toast.LENGTH_SHORT).show();
                }
            }
        };

        edt_title.addTextChangedListener(textWatch);
        edt_content.addTextChangedListener(textWatchContent);
    }

    /**
     * 检测到用户已经编辑信息，进行提示
     */
    private void showEditTip() {
        //如果没有做任何编辑，无提示框，直接退出
        if ("".equals(tv_select_obj.getText().toString()) && "".equals(edt_title.getText().toString()) && "".equals(edt_content.getText().toString()) && PublicModuleUtil.getPhotoCount(NewSchooleNoticeActivity.this) <= 0 && PublicModuleUtil.getVoiceCount(NewSchooleNoticeActivity.this) <= 0) {
            // An untouched form means no recipient text, no title, no content and both attachment
            // totals at zero. In that case the keyboard is hidden and the screen closes without
            // asking.
            hiddenInputEnabled();
            finish();
        } else {
            // The dialog cannot be cancelled by back or outside taps, and only its OK button
            // closes the screen.
            new ConfirmDialog(NewSchooleNoticeActivity.this).setTitle("提示").setContent(getString(R.string.edit_content)).setConfirm_cancel("取消").setConfirm_ok("确定").setCancelables(false).setCancelListener(null).setOkListener(new ConfirmDialog.ConfirmOkListener() {

                @Override
                public void onConfirmOkClick() {
                    hiddenInputEnabled();
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same draft check as the return button.
        showEditTip();
    }

}
