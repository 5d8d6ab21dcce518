/*
 * Runs the chat screen for one conversation, either a group (intent extra "person" 1) or a single
 * user (2). onCreate builds the views, then initData fills the shared chatInfo from the intent,
 * creates the adapter, ChatMsgService and the static ChatMsgHandler, and loads local history;
 * after that the face and plus pagers are built and the broadcast receiver is registered over the
 * same list, adapter, chatInfo and handler. Every outgoing message reuses the one mutable
 * chatInfo: each send path first sets its media type and content, then calls ChatMsgService. Voice
 * messages come from touch events on the record button, driven by a state field plus poll and
 * timer tasks posted on mHandler. onResume marks the conversation active in XmppMsgDeal.conId, and
 * onStop and onDestroy clear it.
 */
package com.drarano.android.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.adapter.PlusAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.data.MsgCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.ChatMsgHandler;
import com.drarano.servicesImpl.ChatMsgReceiver;
import com.drarano.servicesImpl.ChatMsgService;
import com.drarano.servicesImpl.HeartService;
import com.drarano.servicesImpl.XmppMsgDeal;
import com.drarano.util.CommonUtil;
import com.drarano.util.CurrentDate;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageLoader;
import com.drarano.util.ImageUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.MsgDate;
import com.drarano.util.PhotoProcess;
import com.drarano.util.StringUtil;
import com.drarano.util.ToastUtil;
import com.drarano.util.UIHelper;
import com.drarano.util.VoiceProcess;
import com.drarano.util.WindowInfo;
import com.drarano.widget.CirclePageIndicator;
import com.drarano.widget.ConfirmVoiceDialog;
import com.drarano.widget.ConfirmVoiceDialog.ConfirmCancelListener;
import com.drarano.widget.ConfirmVoiceDialog.ConfirmOkListener;
import com.drarano.widget.ConfirmVoiceDialog.VoicePlayListener;
import com.drarano.widget.IXListViewLoadMore;
import com.drarano.widget.IXListViewRefreshListener;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The activity is its own click, touch, text-change and list refresh/load listener, so one
 * instance routes all of those events through the switch statements below.
 */
@SuppressLint("NewApi")
public class ConversationActivity extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore, OnClickListener, OnItemClickListener, OnTouchListener, TextWatcher {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Created in registerBroadcast and unregistered in onDestroy; the two calls must stay paired.
     */
    private ChatMsgReceiver mChatMsgReceiver;
    /* 静态变量 */
    public static Context mContext;
    /**
     * Static, so each new instance's initData overwrites it; outside code that reaches it reaches
     * the handler of the most recently created screen.
     */
    public static ChatMsgHandler mChatMsgHandler;

    private Button btn_back;//返回Button
    private TextView tv_title;//对话名称
    private ImageButton iv_categroy;//详情
    private ImageButton ib_face;
    private ImageButton ib_plus;
    private ImageButton ib_toggle;//切换
    private Button btn_send;//发送Button
    private Button btn_recored;//录音
    private LinearLayout layout_root;//界面根布局
    private LinearLayout layout_face;//表情/插件界面根布局
    private LinearLayout layout_plus;//表情/插件界面根布局
    private EditText et_content;//输入内容

    private ViewPager mFaceViewPager;//表情viewpager
    private ViewPager mPlusViewPager;//插件viewpager

    private CirclePageIndicator mFaceIndicator;//表情indicator
    private CirclePageIndicator mPlusIndicator;//插件indicator

    private XChatListView mChatListView;//消息展示listview
    private ChatMsgAdapter mChatMsgAdapter;//适配器
    private ChatMsgService mChatMsgService;//消息相关
    private List<ChatInfo> mChatInfos;//消息列表

    private RelativeLayout mLayoutChatRecord;//录音操作布局
    private LinearLayout mLayoutMove; //录音移动提示布局
    private ImageView mIvPreasure;//录音音量检测
    private ProgressBar mPbVoice;//录音设备启动提示
    private TextView mTvTips;//录音提示
    private TextView mTvRecordTime; //录音时间显示

    private LinearLayout mLayoutChatListen;//试听上滑移动布局

    private RelativeLayout mLayoutListenPrompt;//试听提示布局
    private ImageView mIvListenPrompt;//图标
    private TextView mTvListenPrompt;//文字

    private RelativeLayout mLayoutDelPrompt;//删除提示布局
    private ImageView mIvDelPrompt;//图标
    private TextView mTvDelPrompt;//文字

    private int totalDataPage = 0;//总页数
    /**
     * Written by both the face and the plus page listeners; the face grid's click handler reads it
     * to turn a cell position into a face index.
     */
    private int mCurrentPage = 0;//当前页面

    /*传递参数*/
    private GroupInfo groupInfo;//群组详情传递的GroupInfo
    /**
     * Set only for one-to-one chats; groupInfo is set only for group chats, and onClick picks one
     * of them by chatInfo's msgType.
     */
    private UserInfo userInfo;//群组成员详情传递的UserInfo

    /**
     * Template reused for every outgoing message: each send path overwrites media type, content or
     * file fields before handing it to ChatMsgService, and the receiver and handler hold the same
     * instance.
     */
    private ChatInfo chatInfo;//存放对话基本信息的ChatInfo

    private DisplayMetrics metrics;//屏幕参数
    /**
     * Values in dp, not pixels, from WindowInfo.px2dip; passed to the adapter and used as the
     * slide thresholds in disInterceptTouch.
     */
    private int screenWidth, screenHeight;
    private int resid;//背景图引用id

    private InputMethodManager imm;//键盘管理
    /**
     * Created on the main thread in initData, so mPollTask and mTimerTask run on the UI thread and
     * may touch views directly.
     */
    private Handler mHandler;

    /**
     * Copy of the face map's keys taken once in initData; a face index is used both here and in
     * the map's values array, which line up while both come from the same unchanged map.
     */
    private List<String> mFaceMapKeys;//表情
    private int messageType;//信息类型
    private ImageLoader mHeadImageLoader, mPirtrueImageLoader;//图片加载

    /*录音文件处理*/
    private File outputFile;//录音文件
    /**
     * Set by stopRecorder from fileName and cleared to null whenever the recording is discarded;
     * the send paths null-check it.
     */
    private File amrFile;//录音文件
    /**
     * Built on ACTION_DOWN; read later by stopRecorder, deleteVoiceFile and the beep completion
     * callback.
     */
    private String fileName;//录音文件名称
    private VoiceProcess mVoiceProcess;//录音相关
    private ConfirmVoiceDialog mVoiceDialog;// 录音试听
    /**
     * True from ACTION_DOWN until release or cancel; the beep callback and mTimerTask only act
     * while it is set.
     */
    private boolean isRecording = false;//录音状态
    /**
     * Set by mTimerTask when the counter passes 60; while set, the next touch on the record button
     * runs the overtime branch of disInterceptTouch instead of the normal gestures.
     */
    private boolean IS_OVERTIME = false;//录音超时

    /**
     * Text handed over when a message is forwarded here; forwardType picks its media type in
     * initData.
     */
    private String forwardContent;
    private int forwardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: initView must find the views before initData writes the title and hands
        // the list view to the adapter, and registerBroadcast needs the adapter, chatInfo and
        // handler that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // Set before initData, which passes it to VoiceProcess, the image loaders, the adapter and
        // the service.
        mContext = this;

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//初始化键盘管理

        initView();
        // Face and plus pages are built after initData so the face map keys and the shared
        // mCurrentPage are ready.
        initData();
        initFacePage();
        initPlusPage();

        // Registered last so incoming broadcasts never see a half-built screen.
        registerBroadcast();
    }

    /*初始化布局*/
    private void initView() {
        // Reads the screen size in pixels, then stores it in dp; for example a width of 1080 px at
        // density 3 becomes 360.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = WindowInfo.px2dip(this, metrics.widthPixels);
        screenHeight = WindowInfo.px2dip(this, metrics.heightPixels);
        LogUtil.d(TAG, "screenWidth:" + screenWidth + " screenHeight:" + screenHeight);


        btn_back = (Button) findViewById(R.id.chat_btn_back);
        tv_title = (TextView) findViewById(R.id.chat_tv_title);
        iv_categroy = (ImageButton) findViewById(R.id.chat_iv_categroy);
        ib_face = (ImageButton) findViewById(R.id.chat_face_btn);
        ib_plus = (ImageButton) findViewById(R.id.chat_plus_btn);
        ib_toggle = (ImageButton) findViewById(R.id.chat_toggle_btn);
        btn_send = (Button) findViewById(R.id.chat_send_btn);
        btn_recored = (Button) findViewById(R.id.chat_recored_btn);
        layout_root = (LinearLayout) findViewById(R.id.root_layout);
        layout_face = (LinearLayout) findViewById(R.id.face_layout);
        layout_plus = (LinearLayout) findViewById(R.id.plus_layout);
        et_content = (EditText) findViewById(R.id.chat_content_input);

        mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
        mPlusViewPager = (ViewPager) findViewById(R.id.plus_pager);

        mFaceIndicator = (CirclePageIndicator) findViewById(R.id.face_indicator);
        mPlusIndicator = (CirclePageIndicator) findViewById(R.id.plus_indicator);

        mChatListView = (XChatListView) findViewById(R.id.chat_chatmsglistview);

        mLayoutChatRecord = (RelativeLayout) findViewById(R.id.chat_record_layout);
        mLayoutMove = (LinearLayout) findViewById(R.id.record_movement_layout);
        mIvPreasure = (ImageView) findViewById(R.id.voice_preasure_iv);
        mPbVoice = (ProgressBar) findViewById(R.id.voice_init_pb);
        mTvTips = (TextView) findViewById(R.id.voice_recording_tips_tv);
        mTvRecordTime = (TextView) findViewById(R.id.voice_recording_time_tv);
        mLayoutChatListen = (LinearLayout) findViewById(R.id.listen_prompt_layout);

        mLayoutListenPrompt = (RelativeLayout) findViewById(R.id.prompt_listen_rl);
        mIvListenPrompt = (ImageView) findViewById(R.id.prompt_listen_iv);
        mTvListenPrompt = (TextView) findViewById(R.id.prompt_listen_tv);

        mLayoutDelPrompt = (RelativeLayout) findViewById(R.id.prompt_cancel_layout);
        mIvDelPrompt = (ImageView) findViewById(R.id.prompt_cancel_iv);
        mTvDelPrompt = (TextView) findViewById(R.id.prompt_cancel_tv);

        // The input gets focus at once so typing works without a tap; the panel toggles in onClick
        // repeat these three calls.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();

        // afterTextChanged swaps between the send button and the voice toggle, and onTextChanged
        // caps the length.
        et_content.addTextChangedListener(this);
        et_content.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        iv_categroy.setOnClickListener(this);
        ib_face.setOnClickListener(this);
        ib_plus.setOnClickListener(this);
        ib_toggle.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // A touch listener rather than a click listener, because recording needs the separate
        // down, move, up and cancel events.
        btn_recored.setOnTouchListener(this);
        // Pull-to-refresh loads older history from the local database; the touch listener makes
        // any touch on the list hide the keyboard and panels.
        mChatListView.setPullRefreshEnable(this);
        mChatListView.setPullLoadEnable(this);
        mChatListView.setOnTouchListener(this);
    }

    /**
     * Builds all non-view state; when no user id is stored it stops after filling chatInfo's
     * sender fields, and the adapter, service and handler are not created.
     */
    private void initData() {
        mChatInfos = new ArrayList<ChatInfo>();

        mVoiceProcess = new VoiceProcess(mContext);

        mHandler = new Handler();

        mHeadImageLoader = new ImageLoader(mContext, 6);
        mPirtrueImageLoader = new ImageLoader(mContext, 2);

        // Keys are copied into a list so a face can be looked up by index in the face grid.
        Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);

        //初始化chatInfo
        chatInfo = new ChatInfo();
        chatInfo.setUserId(StaticData.getInstance().getUserID());
        chatInfo.setUserName(StaticData.getInstance().getUserName());

        // 1 means a group chat and 2 a single user; any other value, -1 included, matches no case
        // below and leaves the receiver fields of chatInfo empty.
        int msgType = getIntent().getIntExtra("person", -1);
        forwardType = getIntent().getIntExtra("forwardType", -1);
        forwardContent = getIntent().getStringExtra("forwardContent");
        LogUtil.i(TAG,"forwardType: "+forwardType+" forwardContent: "+forwardContent);

        chatInfo.setMsgType(msgType);

        if (!StringUtil.isEmpty(StaticData.getInstance().getUserID())) {
            switch (msgType) {
                case 1:
                    // Group chat: the group id is used as conversation id, receiver id and group
                    // id, and the recipient list stays empty.
                    groupInfo = (GroupInfo) getIntent().getExtras().get("group");
                    if (groupInfo != null) {
                        chatInfo.setId(groupInfo.getId());
                        chatInfo.setReceiveId(groupInfo.getId());//会话id
                        chatInfo.setOptStr(String.valueOf(3));//操作
                        chatInfo.setRidsStr("");//接收人id
                        chatInfo.setGidsStr(groupInfo.getId());//群聊id
                        tv_title.setText(groupInfo.getName());
                    } else
                        return;
                    break;
                case 2:
                    // One-to-one chat: the user id fills conversation id, receiver id and
                    // recipient list, and the group id stays empty.
                    userInfo = (UserInfo) getIntent().getSerializableExtra("info");
                    if (userInfo != null) {
                        chatInfo.setId(userInfo.getId());
                        chatInfo.setReceiveId(userInfo.getId());//会话id
                        chatInfo.setOptStr(String.valueOf(1));//操作
                        chatInfo.setRidsStr(userInfo.getId());//接收人id
                        chatInfo.setGidsStr("");//群聊id
                        tv_title.setText(userInfo.getName());
                        // For user type 3 the title is replaced by the first ChInfo's name, so
                        // that list must have at least one entry.
                        if (userInfo.getUserType() == 3)
                            tv_title.setText(userInfo.getChInfoList().get(0).getChName());
                    } else
                        return;
                    break;
            }

            messageType = msgType;

            // Adapter, service and handler all share the same list view and adapter, so loaded
            // history, sent messages and handled messages land in the same list.
            mChatMsgAdapter = new ChatMsgAdapter(mContext, mChatInfos, mVoiceProcess, mChatListView, mHeadImageLoader, mPirtrueImageLoader);
            mChatMsgAdapter.setScreenWidth(screenWidth);
            mChatListView.setAdapter(mChatMsgAdapter);
            // The history load right after uses offset 0, the newest page; onRefresh later passes
            // the adapter count to fetch older ones.
            mChatMsgService = new ChatMsgService(mContext, mChatListView, mChatMsgAdapter);
            // 消息显示Handler
            mChatMsgHandler = new ChatMsgHandler(mContext, mChatListView, mChatMsgAdapter);
            // 展示本地历史消息
            mChatMsgService.getDataFromLocalDB(mContext, 0, chatInfo, mChatMsgHandler);

            // A forwarded message is sent through the handler right away; msg.what equals the
            // media type, for example forwardType 4 sets media type 4 and what 4.
            if (!StringUtil.isEmpty(forwardContent)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Types outside 0, 1, 4 and 6 leave chatInfo's media type as it was and msg.what
                // at its default of 0.
                switch (forwardType){
                    case 0:
                        chatInfo.setMediaType(0);
                        msg.what = 0;
                        break;
                    case 1:
                        chatInfo.setMediaType(1);
                        msg.what = 1;
                        break;
                    case 4:
                        chatInfo.setMediaType(4);
                        msg.what = 4;
                        break;
                    case 6:
                        chatInfo.setMediaType(6);
                        msg.what = 6;
                        break;
                }
                // The handler reads the text and the chatInfo from this bundle; chatInfo must be
                // Parcelable for putParcelable.
                bundle.putString("forwardContent",forwardContent);
                bundle.putParcelable("chatInfo",chatInfo);
                msg.setData(bundle);
                mChatMsgHandler.sendMessage(msg);
            }
        }
    }

    //初始化聊天背景
    private void initChatBg() {
        // Looks up the background saved for this receiver id and falls back to the entry stored
        // under "0" when none is set.
        String bg = null;
        try {
            bg = DbUtil.getDatabase(mContext, "").getBg(chatInfo.getReceiveId());
            if (StringUtil.isEmpty(bg))
                bg = DbUtil.getDatabase(this, "").getBg("0");
            loadChatBg(bg);
        } catch (Exception | OutOfMemoryError e) {
            loadChatBg(bg);
        }
    }

    /**
     * Treats bg as a file path when that file exists; otherwise as a built-in key whose first
     * character is dropped and the rest added to "chat_bg", so "b2" becomes "chat_bg2".
     */
    private void loadChatBg(final String bg) {
        if (!StringUtil.isEmpty(bg)) {
            if (new File(bg).exists()) {
                Bitmap bitmap = ImageUtil.getBitmap(this, bg);
                if (bitmap != null && !bitmap.isRecycled()) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    layout_root.setBackgroundDrawable(drawable);
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.isRecycled();
                }
            } else {
                resid = StringUtil.getResourceId("chat_bg" + bg.substring(1));
                // When no resource matches the key, the database is updated with "b2" and no
                // background is set on this call.
                if (resid <= 0) {
                    DbUtil.getDatabase(mContext, "").updateD("b2");
                } else {
                    resid = StringUtil.getResourceId("chat_bg" + bg.substring(1));

                    // Built-in backgrounds go through readBitMap, which decodes at RGB_565 to use
                    // less memory than a full-colour decode.
                    Bitmap bitmap = readBitMap(mContext, resid);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        layout_root.setBackgroundDrawable(drawable);
                    } else if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.isRecycled();
                    }
                }
            }
        }
    }

    /**
     * Decodes a raw resource with RGB_565, two bytes per pixel against four for ARGB_8888;
     * decodeStream returns null when the data cannot be decoded.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /*初始化插件*/
    private void initPlusPage() {
        // The plus panel holds a single grid page inside a pager, with the same page adapter as
        // the face panel.
        List<View> mPlusList = new ArrayList<View>();
        mPlusList.add(loadPlusGridView());
        FacePageAdeapter adapter = new FacePageAdeapter(mPlusList);
        mPlusViewPager.setAdapter(adapter);
        mPlusViewPager.setCurrentItem(mCurrentPage);
        mPlusIndicator.setViewPager(mPlusViewPager);
        adapter.notifyDataSetChanged();
        // Built while hidden; showPlus makes it visible and sets the plus button tag.
        layout_plus.setVisibility(View.GONE);
        // Writes the same mCurrentPage field the face page listener uses.
        mPlusViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mCurrentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The indicator is hidden when the pager reports fewer than two children, so a single page
        // shows no dots.
        if (mPlusViewPager.getChildCount() < 2)
            mPlusIndicator.setVisibility(View.GONE);

        LogUtil.i(TAG, "mPlusViewPager ChildCount:" + mPlusViewPager.getChildCount());
    }

    /**
     * Builds the four-column grid of tools; each cell position maps to one action, so the order of
     * EduSunApp's plus list must match the switch below.
     */
    private GridView loadPlusGridView() {
        GridView mPlusGridView = new GridView(this);
        mPlusGridView.setNumColumns(4);
        mPlusGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选择项背景
        mPlusGridView.setBackgroundColor(Color.TRANSPARENT);
        mPlusGridView.setCacheColorHint(0);
        mPlusGridView.setHorizontalSpacing(20);
        mPlusGridView.setVerticalSpacing(20);
        mPlusGridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mPlusGridView.setGravity(Gravity.CENTER);
        mPlusGridView.setAdapter(new PlusAdapter(this, EduSunApp.getInstance().getPlusList()));
        // forbidenScroll makes the grid consume move events so it does not scroll itself.
        mPlusGridView.setOnTouchListener(forbidenScroll());
        mPlusGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id) {

                // Request codes given here come back in onActivityResult: 4 for gallery images, 7
                // for location, 9 for whiteboard, 8 for files; the video dialog uses 10 and 11.
                switch (position) {
                    case 0:
                        UIHelper.showCamera(mContext);
                        break;
                    case 1:
                        UIHelper.showGallery(mContext, 1, 4);
                        break;
                    case 2:
                        CharSequence[] items = {mContext.getString(R.string.record_video), mContext.getString(R.string.select_gallery_video)};
                        videoChooseItem(items);
                        break;
                    case 3:
                        UIHelper.showLocation(mContext, 1, 7);
                        break;
                    case 4:
                        UIHelper.showWhiteBoard(mContext, 9);
                        break;
                    case 5:
                        UIHelper.showFile(mContext, 8);
                        break;
                    default:
                        break;
                }

            }
        });
        return mPlusGridView;
    }

    /*初始化表情*/
    private void initFacePage() {
        // Builds two face pages; the page index is passed to FaceAdapter so each page shows its
        // own faces.
        List<View> mFaceList = new ArrayList<View>();
        for (int i = 0; i < 2; i++)
            mFaceList.add(loadFaceGridView(i));
        FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);
        mFaceIndicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        // Starts hidden; showFace makes it visible and marks the face button with tag 1.
        layout_face.setVisibility(View.GONE);
        // This listener is set on the indicator, not the pager, and keeps mCurrentPage in step
        // with the visible face page.
        mFaceIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mCurrentPage = arg0;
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
     * Seven-column grid of faces for one page; the cell at position FACE_NUM acts as a delete key.
     */
    private GridView loadFaceGridView(int current) {
        GridView mFaceGridView = new GridView(this);
        mFaceGridView.setNumColumns(7);
        mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选择项背景
        mFaceGridView.setBackgroundColor(Color.TRANSPARENT);
        mFaceGridView.setCacheColorHint(0);
        mFaceGridView.setHorizontalSpacing(1);
        mFaceGridView.setVerticalSpacing(1);
        mFaceGridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mFaceGridView.setGravity(Gravity.CENTER);
        mFaceGridView.setAdapter(new FaceAdapter(this, current));
        mFaceGridView.setOnTouchListener(forbidenScroll());
        mFaceGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id) {
                // With the cursor at position 0 there is nothing before it, so the delete cell
                // does nothing.
                if (position == EduSunApp.FACE_NUM) {
                    int selection = et_content.getSelectionStart();
                    String text = et_content.getText().toString();
                    if (selection > 0) {
                        // substring runs to the end of the text, so this equals "]" only when the
                        // cursor is at the very end. In that case, when the text has a "[",
                        // everything from the last "[" up to the cursor is removed. Otherwise one
                        // character before the cursor is deleted.
                        String text2 = text.substring(selection - 1);
                        if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                            int start = text.lastIndexOf("["); //获取最后一个表情的位置
                            int end = selection;

                            et_content.getText().delete(start, end);
                        } else {
                            et_content.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Global face index is page times FACE_NUM plus the cell position, for example
                    // page 1, cell 3 gives FACE_NUM + 3.
                    int curCount=mCurrentPage * EduSunApp.FACE_NUM + position;
                    int count;
                    // When that index runs past the map size, 7 is subtracted, the same number as
                    // the grid's columns; the check below drops any index still outside the map.
                    if (curCount > EduSunApp.getInstance().getFaceMap().size())
                        count = curCount - 7;
                    else
                        count = curCount;

                    if (count < EduSunApp.getInstance().getFaceMap().size()) {
                        LogUtil.e(TAG, "mCurrentPage:" + mCurrentPage + " count:" + count + " curCount:" + curCount);
                        // Map values are drawable resource ids; the values array is indexed with
                        // the same count used for mFaceMapKeys.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) EduSunApp.getInstance().getFaceMap().values().toArray()[count]);
                        if (bitmap != null) {
                            // The face is appended at the end of the text as a 40 by 40 image
                            // string built from the key at this index, whatever the cursor
                            // position.
                            et_content.append(ExpressionUtil.convertBitmapToFaceString(mContext, bitmap, 40, 40, mFaceMapKeys, count));
                        } else {
                            // If the drawable fails to decode, the key text itself is inserted at
                            // the cursor and the cursor moved past it, for example a 4-character
                            // key at index 2 moves it to 6.
                            String ori = et_content.getText().toString();
                            int index = et_content.getSelectionStart();
                            StringBuilder stringBuilder = new StringBuilder(ori);
                            stringBuilder.insert(index, mFaceMapKeys.get(count)); //插入字符
                            et_content.setText(stringBuilder.toString());
                            et_content.setSelection(index + mFaceMapKeys.get(count).length());
                        }
                    }
                }
            }
        });
        return mFaceGridView;
    }

    //注册广播
    private void registerBroadcast() {

        // The receiver shares the message list, adapter, chatInfo and handler with this screen, so
        // what it receives is shown in this list.
        mChatMsgReceiver = new ChatMsgReceiver(mContext, mChatListView, mChatInfos, mChatMsgAdapter, chatInfo, mChatMsgHandler);
        mChatMsgReceiver.setTvCount(btn_back);

        // Actions cover new messages, clearing, unread count changes, file send finish, transfer
        // progress and group deletion.
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearMsg");
        filter.addAction("sso.message");
        filter.addAction("chat.reduce");
        filter.addAction("file.send.finish");
        filter.addAction("file.download.prg");
        filter.addAction("file.upload.prg");
        filter.addAction("DelGroup");
        // With a broadcast permission, only senders holding EduSunApp.BROADCAST_PERMISSION can
        // reach this receiver; a null handler runs it on the main thread.
        registerReceiver(mChatMsgReceiver, filter, EduSunApp.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is reloaded on every resume, so one changed in another screen is shown on
        // return.
        initChatBg();
        LogUtil.i(TAG, "onResume...");
        // A fresh animation state map each resume; onPause clears it and onDestroy sets it to
        // null.
        VoiceProcess.animState = new HashMap<>();
        HeartService.soundOn = false;
        // Removes this conversation from the unread list and zeroes its cached count, then
        // broadcasts chat.reduce with this receiver id.
        if (HeartService.unMsgList != null) {
            HeartService.unMsgList.remove(chatInfo.getReceiveId());
        }
        MsgCache.addCount(this, chatInfo.getReceiveId(), 0);
        sendBroadcast(new Intent("chat.reduce").putExtra("rid", chatInfo.getReceiveId()));
        EduSunApp.getInstance().mNotifierMsgDeal.remove(0);
        // While set, XmppMsgDeal sees this conversation as open; onStop and onDestroy reset it to
        // an empty string.
        XmppMsgDeal.conId = chatInfo.getReceiveId();
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "onPause...");
        super.onPause();
        // Stops voice playback from both the list and the listen dialog when the screen leaves the
        // foreground.
        if (mVoiceProcess != null)
            mVoiceProcess.stopPlay();
        if (VoiceProcess.animState != null)
            VoiceProcess.animState.clear();
        if (mVoiceDialog != null)
            mVoiceDialog.stopPlay();
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "onStop...");
        super.onStop();
        if (mVoiceProcess != null)
            mVoiceProcess.stopPlay();
        if (VoiceProcess.animState != null)
            VoiceProcess.animState.clear();

        if (mVoiceDialog != null)
            mVoiceDialog.stopPlay();

        // Also resets the record counter, so a later recording starts its timer from zero.
        XmppMsgDeal.conId = "";
        currentVoiceT = 0;
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy...");
        super.onDestroy();
        //注销广播
        unregisterReceiver(mChatMsgReceiver);

        // stopRecorder removes the poll and timer tasks before the recorder is released and
        // mVoiceProcess set to null, so no posted task runs against released state.
        stopRecorder();
        if (mVoiceProcess != null) {
            mVoiceProcess.releaseRecordVoice();
            mVoiceProcess = null;
        }

        // Set to null here; onResume creates a new map and onPause null-checks it.
        if (VoiceProcess.animState != null) {
            VoiceProcess.animState.clear();
            VoiceProcess.animState = null;
        }

        if (mHeadImageLoader != null) {
            mHeadImageLoader.clearCache();
            mHeadImageLoader = null;
        }

        if (mPirtrueImageLoader != null) {
            mPirtrueImageLoader.clearCache();
            mPirtrueImageLoader = null;
        }
        // Only a hint to the runtime to collect memory after the caches are cleared.
        System.gc();

        XmppMsgDeal.conId = "";
        currentVoiceT = 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text shows the send button in place of the voice toggle; empty text swaps them back.
        if (s.length() > 0) {
            btn_send.setEnabled(true);
            btn_send.setVisibility(View.VISIBLE);
            ib_toggle.setVisibility(View.INVISIBLE);
        } else {
            btn_send.setEnabled(false);
            btn_send.setVisibility(View.INVISIBLE);
            ib_toggle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps the input at 1000 characters and puts the cursor at the end; the setText call fires
        // this listener again, but the text then fits and nothing more happens.
        String e = et_content.getText().toString();
        if (e.length() > 1000) {
            et_content.setText(e.substring(0, 1000));
            et_content.setSelection(et_content.getText().toString().length());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false in every case, so the list and record button still get their normal touch
        // handling.
        switch (v.getId()) {
            case R.id.chat_chatmsglistview:
                hideIMM();
                break;
            case R.id.chat_recored_btn:
                disInterceptTouch(v, event);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each case matches a request code used when starting another screen; result codes differ
        // per case.
        switch (requestCode) {
            // Result code 1 refreshes the group title, 2 closes the chat, and 11 opens the
            // returned user's info and closes the chat.
            case 1:
                try {
                    if (resultCode == RESULT_OK) {
                        String path = null;
                        try {
                            if (data.getExtras() != null) {
                                path = data.getExtras().getString("path");
                            }
                            if (path != null && "" != path) {
                                //返回
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 1) {
                        try {
                            groupInfo = (GroupInfo) data.getSerializableExtra("group");
                            tv_title.setText(groupInfo.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 2) {
                        finish();
                    } else if (resultCode == 11) {
                        UIHelper.showUserInfo(mContext, ((UserInfo) data.getSerializableExtra("userInfo")), 1);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The photo path saved by the camera flow is sent to the preview screen with request
            // code 4, then cleared.
            case 3:
                //处理拍摄图片回调
                if (resultCode == RESULT_OK) {
                    UIHelper.showGalleryPreview(mContext, 2, PublicModuleUtil.getPhotoPath(this), 4);//预览
                    PublicModuleUtil.setPhotoPath(this, "");
                }
                break;
            // Result code 2 is a single image with a type flag; any other code is a list, where
            // the loop leaves path at the last entry, so one image is sent per result.
            case 4: //预览或选取图片界面回调

                try {
                    String path = "";
                    if (resultCode == 2) {//选取单个
                        if (data == null) {
                            return;
                        }
                        try {
                            if (data.getExtras() != null) {
                                int type = data.getExtras().getInt("type");
                                path = data.getExtras().getString("path");

                                // A type of 0 or a missing path ends handling without sending.
                                if (type == 0 || path == null || "".equals(path)) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {//发送多个
                        if (data == null) {
                            return;
                        }
                        List<String> list = null;
                        try {
                            list = data.getStringArrayListExtra("path");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++)
                            path = list.get(i);
                    }
                    try {
                        // The image is rotated by revitionImage, saved as a small temporary file
                        // by getSmallPic, and sent with media type 1.
                        Bitmap bmp = PhotoProcess.revitionImage(path);
                        File file = getSmallPic(bmp);
                        chatInfo.setMediaType(1);
                        mChatMsgService.sendFileMsg(file, chatInfo, mChatMsgHandler);
                        showIMM();
                        //删除原始文件
                        if (resultCode == 2) {
                            File f = new File(path);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens a new one-to-one chat with the returned user and closes this one, only when
            // this is a user chat.
            case 5:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null && chatInfo.getMsgType() == 2) {
                            if (data != null) {
                                UserInfo info = (UserInfo) data.getSerializableExtra("userInfo");
                                Intent intent = new Intent(this, ConversationActivity.class);
                                intent.putExtra("info", info);
                                intent.putExtra("person", 2);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the chosen group or user chat with the forward extras, which that screen's
            // initData turns into a handler message, then closes this one.
            case 6://选择聊窗或者好友界面
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            int type = data.getIntExtra("infotype", 1);
                            Intent intent = new Intent(this, ConversationActivity.class);
                            intent.putExtra("forwardType", data.getIntExtra("forwardType", -1));
                            intent.putExtra("forwardContent", data.getStringExtra("forwardContent"));
                            switch (type) {
                                case 1:
                                    GroupInfo groupInfo = (GroupInfo) data.getSerializableExtra("groupInfo");
                                    intent.putExtra("group", groupInfo);
                                    intent.putExtra("person", 1);
                                    break;
                                case 2:
                                    UserInfo info = (UserInfo) data.getSerializableExtra("userInfo");
                                    intent.putExtra("info", info);
                                    intent.putExtra("person", 2);
                                    break;
                            }
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            // A location is sent as a text message with media type 3; an empty location string
            // shows a failure toast instead.
            case 7://选择发送地理位置
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (data != null) {
                            // 发送地理位置信息
                            if (!StringUtil.isEmpty(data.getStringExtra("location"))) {
                                chatInfo.setMediaType(3);
                                chatInfo.setContent(data.getStringExtra("location"));
                                mChatMsgService.sendTextMsg(chatInfo, true, mChatMsgHandler);
                            } else {
                                ToastUtil.makeText(this, "发送地理位置失败", false).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The file picker reports success with result code 1; the chosen file is sent with
            // media type 4 if it exists.
            case 8:
                if (resultCode == 1) {
                    try {
                        if (data != null) {
                            String filePath = data.getExtras().getString("path");
                            File file = new File(filePath);
                            //发送选择的文件
                            if (file != null && file.exists()) {
                                chatInfo.setMediaType(4);
                                mChatMsgService.sendFileMsg(file, chatInfo, mChatMsgHandler);
                                showIMM();
                            } else
                                ToastUtil.makeText(this, getString(R.string.select_file_fail), false).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A whiteboard drawing is sent as an image, media type 1.
            case 9://白板
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data.getExtras() != null) {
                                String path = data.getExtras().getString("path");
                                if (path != null && !"".equals(path)) {
                                    chatInfo.setMediaType(1);
                                    File file = new File(path);
                                    mChatMsgService.sendFileMsg(file, chatInfo, mChatMsgHandler);
                                    showIMM();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A recorded video reports success with result code 10 and is sent with media type 6
            // if the file exists.
            case 10://小视频
                if (resultCode == 10) {
                    try {
                        if (data != null) {
                            String videoPath = data.getExtras().getString("videoPath");
                            File file = new File(videoPath);
                            //发送选择的视频
                            if (file != null && file.exists()) {
                                chatInfo.setMediaType(6);
                                mChatMsgService.sendFileMsg(file, chatInfo, mChatMsgHandler);
                                LogUtil.d(TAG, "videoPath:" + file.getAbsolutePath());
                            } else
                                ToastUtil.makeText(this, getString(R.string.select_file_fail), false).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // With an empty or missing list, videoPath stays "" and new File("") does not exist,
            // so the failure toast is shown.
            case 11:
                String videoPath = "";
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            List<String> videoList = data.getStringArrayListExtra("path");
                            if (videoList != null && videoList.size() > 0) {
                                for (int i = 0; i < videoList.size(); i++)
                                    videoPath = videoList.get(i);
                            }

                            File file = new File(videoPath);
                            //发送选择的视频
                            if (file != null && file.exists()) {
                                // Sends only files smaller than 6,000,000 in
                                // FileUtils.getFileSize's units; larger ones get a size toast.
                                if(FileUtils.getFileSize(videoPath)<6*1000*1000) {
                                    chatInfo.setMediaType(6);
                                    mChatMsgService.sendFileMsg(file, chatInfo, mChatMsgHandler);
                                }else {
                                    ToastUtil.makeText(this, getString(R.string.select_file_size), false).show();
                                }
                            } else
                                ToastUtil.makeText(this, getString(R.string.select_file_fail), false).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            // Scrolls to the returned position, defaulting to the last item when the extra is
            // missing.
            case 12:
                if (data != null) {
                    int position;
                    if(resultCode==Activity.RESULT_OK) {
                        position = data.getIntExtra("position", mChatMsgAdapter.getCount() - 1);
                        mChatListView.setSelection(position);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_btn_back: //返回
                // finish only schedules closing, so the keyboard can still be hidden after it.
                finish();
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                break;
            case R.id.chat_iv_categroy: //会话详情
                // Group chats open the group details and other chats the user details, passing
                // msgType along.
                if (chatInfo.getMsgType() == 1)//群聊
                    UIHelper.showGroupInfo(this, groupInfo);
                else
                    UIHelper.showUserInfo(this, userInfo, chatInfo.getMsgType());
                break;
            // Face and plus panels are exclusive: opening one hides the other, and focus goes back
            // to the input.
            case R.id.chat_face_btn: //切换表情
                showOrHideFace();
                hidePlus();
                et_content.setFocusable(true);
                et_content.setFocusableInTouchMode(true);
                et_content.requestFocus();
                break;
            case R.id.chat_plus_btn: //切换插件
                showOrHidePlus();
                hideFace();
                et_content.setFocusable(true);
                et_content.setFocusableInTouchMode(true);
                et_content.requestFocus();
                break;
            case R.id.chat_content_input:
                showIMM(); //弹出键盘
                break;
            case R.id.chat_send_btn://发送文字消息
                // Sends the input as media type 0; an exception shows a user error toast, and the
                // input is cleared in every case, which swaps the send button back out.
                String msg = et_content.getText().toString();
                try {
                    if (!StringUtil.isEmpty(msg)) {
                        chatInfo.setContent(msg);//要发送的文本内容
                        chatInfo.setMediaType(0);
                        mChatMsgService.sendTextMsg(chatInfo, false, mChatMsgHandler);
                    } else
                        ToastUtil.makeText(mContext, "消息不能为空", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                }
                et_content.setText("");
                break;
            // Switches between voice and text input; showOrHideRecored also closes both panels.
            case R.id.chat_toggle_btn://录音
                showOrHideRecored();
                et_content.setFocusable(true);
                et_content.setFocusableInTouchMode(true);
                et_content.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh...");
        // Runs on the chat handler after 800 ms; the current adapter count is the offset, so the
        // next older page is read, for example 20 shown messages gives offset 20.
        mChatMsgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mChatMsgService.getDataFromLocalDB(mContext, mChatMsgAdapter.getCount(), chatInfo, mChatMsgHandler);
                } catch (Exception e) {
                }
                // The refresh indicator stops even when the load throws, since exceptions are
                // swallowed above.
                mChatListView.stopRefresh("");
            }
        }, 800);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore...");
        // Nothing loads from the bottom; the footer is stopped at once.
        mChatListView.stopLoadMore();
    }

    //选择视频
    public void videoChooseItem(CharSequence[] items) {
        // Item 0 records a new video with request code 10; item 1 picks a stored one with request
        // code 11.
        AlertDialog videoDialog = new AlertDialog.Builder(this).setTitle(R.string.chat_tool_video)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                //发送录制的视频消息
                                UIHelper.showVideo(mContext, 10);
                                break;
                            case 1:

                                //发送选择的视频消息
                                UIHelper.showLocVideo(mContext, 11);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        videoDialog.show();
    }

    /**
     * Adds an unread voice entry with length 0 and the current date to the adapter, scrolls to it,
     * and returns its index, the adapter count minus one.
     */
    private int addVoiceMsg() {
        chatInfo.setMediaType(2);
        chatInfo.setVoicePath(VoiceProcess.FILE_PATH + fileName);
        chatInfo.setVoiceLen(0);
        chatInfo.setIsHistory(false);
        MsgDate msgDate = new MsgDate();
        msgDate.setMsgDate(CurrentDate.getCurrentDate() + " " + CurrentDate.getCurrentTime());
        chatInfo.setMsgDate(msgDate);
        chatInfo.setRead(0);
        mChatMsgAdapter.updateNewDate(chatInfo);
        int position = mChatMsgAdapter.getCount() - 1;
        mChatListView.setSelection(position);
        return position;
    }

    //显示录音不同状态
    private void showRecarderStatus(int type) {
        // Codes: 0 recording, 2 over the listen area, 3 over the cancel area, 4 too short, 5
        // prompt layout, 6 device starting, 7 auto-send at the limit, 60 too long.
        switch (type) {
            case 0://初始化录音
                mLayoutChatRecord.setVisibility(View.VISIBLE);
                mLayoutMove.setVisibility(View.VISIBLE);
                mLayoutChatListen.setVisibility(View.INVISIBLE);
                mPbVoice.setVisibility(View.INVISIBLE);
                mIvPreasure.setVisibility(View.VISIBLE);
                mTvTips.setText("上滑试听或取消发送");
                break;
            case 2://试听
                mLayoutMove.setVisibility(View.INVISIBLE);
                mLayoutChatListen.setVisibility(View.VISIBLE);
                mTvListenPrompt.setText("松开手指试听");
                mIvListenPrompt.setImageResource(R.drawable.chat_record_play_02);
                mLayoutListenPrompt.setBackgroundResource(R.drawable.custom_record_left_bg_pressed);
                mTvDelPrompt.setText("移到此取消发送");
                mIvDelPrompt.setImageResource(R.drawable.chat_record_del_01);
                mLayoutDelPrompt.setBackgroundResource(R.drawable.custom_record_right_bg_normal);
                break;
            case 3://取消
                mLayoutMove.setVisibility(View.INVISIBLE);
                mLayoutChatListen.setVisibility(View.VISIBLE);
                mTvDelPrompt.setText("松开手指取消发送");
                mIvDelPrompt.setImageResource(R.drawable.chat_record_del_02);
                mLayoutDelPrompt.setBackgroundResource(R.drawable.custom_record_right_bg_pressed);
                mTvListenPrompt.setText("移到此试听");
                mIvListenPrompt.setImageResource(R.drawable.chat_record_play_01);
                mLayoutListenPrompt.setBackgroundResource(R.drawable.custom_record_left_bg_normal);
                break;
            case 4://时间太短
                ToastUtil.makeText(mContext, "录音时间太短", false).show();
                mLayoutChatRecord.setVisibility(View.GONE);
                break;
            case 5://提示
                mLayoutChatRecord.setVisibility(View.VISIBLE);
                mLayoutMove.setVisibility(View.INVISIBLE);
                mLayoutChatListen.setVisibility(View.VISIBLE);
                break;
            case 6://音频设备启动
                mLayoutChatRecord.setVisibility(View.VISIBLE);
                mLayoutMove.setVisibility(View.VISIBLE);
                mPbVoice.setVisibility(View.VISIBLE);
                mIvPreasure.setVisibility(View.INVISIBLE);
                mTvTips.setText("设备启动中");
                break;
            case 7:
                mLayoutChatRecord.setVisibility(View.GONE);
                mPbVoice.setVisibility(View.INVISIBLE);
                // Case 7 sends the file with its length fixed at 60 seconds; an empty file gets a
                // failure toast and is deleted, and a missing file is skipped.
                chatInfo.setMediaType(2);
                chatInfo.setVoiceLen(60);
                if (amrFile != null) {
                    if (amrFile.length() <= 0) {
                        ToastUtil.makeText(mContext, "录音失败", false).show();
                        deleteVoiceFile();
                    } else {
                        if (amrFile.exists()) {
                            mChatMsgService.sendFileMsg(amrFile, chatInfo, mChatMsgHandler);
                        }
                    }
                }
                currentVoiceT = 0;
                break;
            case 60://录音太长
                ToastUtil.makeText(mContext, "录音时间太长了", true).show();
                mLayoutChatRecord.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Switches the record overlay to the device-starting view when run.
     */
    private Runnable mDeviceTask = new Runnable() {
        @Override
        public void run() {
            showRecarderStatus(6);
        }
    };

    /**
     * Stops any playback first, then polls the amplitude after 300 ms and starts the one-second
     * timer.
     */
    private void startRecorder(String fileName) {
        if (mVoiceProcess != null) {
            mVoiceProcess.stopPlay();//防止会话时播放声音 释放资源
            mVoiceProcess.startRecordVoice(fileName);
        }
        mHandler.postDelayed(mPollTask, 300);
        mHandler.postDelayed(mTimerTask, 1000);
    }

    /**
     * Removing both callbacks ends the poll and timer loops; amrFile is only rebuilt when fileName
     * is set, otherwise it keeps its old value.
     */
    private void stopRecorder() {
        if (mVoiceProcess != null) {
            mVoiceProcess.stopRecordVoice();
            mHandler.removeCallbacks(mPollTask);
            mHandler.removeCallbacks(mTimerTask);
            if (!StringUtil.isEmpty(fileName)) {
                amrFile = new File(VoiceProcess.FILE_PATH, fileName);
            }
            mIvPreasure.setImageResource(R.drawable.chat_record_animation);
        }
    }

    //删除录音
    private void deleteVoiceFile() {
        // Builds the path by joining strings, while stopRecorder uses the two-argument File
        // constructor; both name the same file only when FILE_PATH ends with a separator.
        File newPath = new File(VoiceProcess.FILE_PATH + fileName);
        boolean res = newPath.delete();
        LogUtil.i(TAG, res + "");
    }

    /**
     * Reposts itself every 300 ms until stopRecorder removes it, updating the microphone level
     * each time.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mVoiceProcess.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    /**
     * Runs once a second while isRecording; it stops rescheduling itself when the flag drops or
     * the counter reaches 60.
     */
    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                currentVoiceT++;
                LogUtil.i(TAG, "mTimerTask : " + currentVoiceT);
                if (currentVoiceT < 10) {
                    // Pads to two digits below 10, for example 7 shows "00:07" and 42 shows
                    // "00:42".
                    mTvRecordTime.setText("00:0" + currentVoiceT);
                } else {
                    mTvRecordTime.setText("00:" + currentVoiceT);
                }

                // At 60 seconds the recording stops and is sent at once; state 7 tells ACTION_UP
                // that nothing is left to send.
                if (currentVoiceT == 60) { // 超过60s发送
                    stopRecorder();
                    IS_OVERTIME = false;
                    showRecarderStatus(7);
                    state = 7;
                } else if (currentVoiceT > 60) {// 取消录音
                    currentVoiceT = 0;
                    IS_OVERTIME = true;
                } else {
                    // From 50 on, the device vibrates once at exactly 50, and the tip shows the
                    // seconds left, for example 55 shows 5.
                    if (currentVoiceT >= 50) { //最后10s提醒剩余时间
                        if (currentVoiceT == 50) {
                            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 震动
                            vib.vibrate(300);
                        }
                        // Setting state 2 here means a release during the last ten seconds opens
                        // the listen dialog rather than sending straight away.
                        state = 2;
                        mTvTips.setVisibility(View.VISIBLE);
                        mTvTips.setText("录音时间还剩下" + (60 - currentVoiceT) + "秒");
                    }
                    mHandler.postDelayed(mTimerTask, 1000);
                }
            }
        }
    };

    long startVoiceT = 0, endVoiceT = 0;
    int startY = 0;
    int startX = 0;
    /**
     * Release action: 0 send normally, 2 open the listen dialog, 3 discard, 7 already sent by the
     * timer.
     */
    int state = 0;
    int currentVoiceT = 0;
    int currentProgress;

    /**
     * Handles the record button: down starts a recording, move picks listen or cancel, up stops
     * and sends, listens or discards, and cancel stops.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean disInterceptTouch(View v, MotionEvent event) {
        boolean b = false;
        try {
            // state is set to 3 right before the check, so this branch always deletes the file and
            // clears the overtime flag.
            if (IS_OVERTIME) {
                stopRecorder();
                state = 3;
                showRecarderStatus(60);
                btn_recored.setBackgroundResource(R.drawable.chat_bottombar_voice_calls_nor);
                btn_recored.setText("按住说话");
                if (state == 3) {
                    deleteVoiceFile();
                    amrFile = null;
                    IS_OVERTIME = false;
                } else {
                    IS_OVERTIME = false;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second press in quick succession is ignored and leaves isRecording
                        // false.
                        if(CommonUtil.isFastDoubleClick()) {
                            LogUtil.i(TAG,"ACTION_DOWN...");
                            b=isRecording=false;
                        }else {
                            currentVoiceT = 0;
                            state = 0;
                            showRecarderStatus(0);
                            isRecording = true;
                            // Recording starts only when the beep finishes and the button is still
                            // held, so a release before then records nothing; fileName is set
                            // below, before the callback can run.
                            MediaPlayer md = MediaPlayer.create(mContext, R.raw.record_beep);
                            md.start();
                            md.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    if (isRecording) {
                                        mTvRecordTime.setText("00:00");
                                        startRecorder(fileName);
                                    }
                                }
                            });
                            IS_OVERTIME = false;
                            btn_recored.setBackgroundResource(R.drawable.chat_bottombar_voice_calls_pre);
                            btn_recored.setText("松开结束");
                            // File names are the user id plus a second-resolution timestamp, so
                            // two recordings started in the same second share a name.
                            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            fileName = StaticData.getInstance().getUserID() + "_" + timeStamp + ".amr";
                            startY = (int) event.getY();
                            startX = (int) event.getX();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.i(TAG,"ACTION_MOVE...");
                        int tempX = (int) event.getX();
                        int tempY = (int) event.getY();

                        // A vertical slide of at least half the screen height shows the prompts;
                        // for example with screenHeight 640 the finger must move 320.
                        if (Math.abs(startY - tempY) >= screenHeight / 2) {
                            showRecarderStatus(5);

                            //左滑试听
                            if (Math.abs(startX - tempX) <= screenWidth / 2) {
                                showRecarderStatus(2);
                                state = 2;
                            } else {
                                showRecarderStatus(3);
                                state = 3;
                            }
                        }
                        btn_recored.setBackgroundResource(R.drawable.chat_bottombar_voice_calls_pre);
                        btn_recored.setText("松开结束");
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.i(TAG,"ACTION_UP..."+state);
                        if (isRecording) {
                            isRecording = false;
                            btn_recored.setBackgroundResource(R.drawable.chat_bottombar_voice_calls_nor);
                            btn_recored.setText("按住说话");

                            // State 7 means the timer already stopped and sent the recording, so
                            // release only resets the button.
                            if (state == 7) { // 60s停止录音

                            } else {
                                stopRecorder();
                                LogUtil.i(TAG,"voiceT:"+currentVoiceT);
                                chatInfo.setVoiceLen(currentVoiceT);
                                mLayoutChatRecord.setVisibility(View.GONE);

                                // Recordings under 2 seconds are deleted with a too-short notice;
                                // for example a release at 1 second sends nothing.
                                if (currentVoiceT < 2) {
                                    deleteVoiceFile();
                                    amrFile = null;
                                    if (currentVoiceT < 2) {
                                        showRecarderStatus(4);
                                    }
                                    currentVoiceT = 0;
                                    break;
                                }
                            }

                            // Sending is left to the listen dialog.
                            if (state == 2) {
                                showRecordListenDialog(amrFile, currentVoiceT);
                                break;
                            } else if (state == 7) { // 超过60s发送

                            } else if (state == 3) {
                                deleteVoiceFile();
                                amrFile = null;
                                currentVoiceT = 0;
                                break;
                            } else {
                                // Normal release: an empty file gets a failure toast and is
                                // deleted, a non-empty existing file is sent with media type 2.
                                if (amrFile != null) {
                                    if (amrFile.length() <= 0) {
                                        ToastUtil.makeText(mContext, "录音失败", false).show();
                                        deleteVoiceFile();
                                    } else {
                                        if (amrFile.exists()) {
                                            chatInfo.setMediaType(2);
                                            mChatMsgService.sendFileMsg(amrFile, chatInfo, mChatMsgHandler);
                                        }
                                    }
                                }
                                currentVoiceT = 0;
                            }
                        } else
                            b=isRecording=false;
                        break;
                    // Stops recording without sending or deleting the file.
                    case MotionEvent.ACTION_CANCEL:
                        LogUtil.i(TAG,"ACTION_CANCEL...");
                        if (isRecording) {
                            isRecording = false;
                            btn_recored.setBackgroundResource(R.drawable.chat_bottombar_voice_calls_nor);
                            btn_recored.setText("按住说话");
                            mLayoutChatRecord.setVisibility(View.GONE);
                            stopRecorder();
                            currentVoiceT = 0;
                        } else
                            b=isRecording=false;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteVoiceFile();
        }

        // b is only ever set to false, and onTouch returns false regardless.
        return b;
    }

    /**
     * The dialog's cancel listener sends the recording and its ok listener only stops playback and
     * dismisses; the button texts are set to match these roles.
     */
    private void showRecordListenDialog(final File amrFile, final long voiceT) {
        mVoiceDialog = new ConfirmVoiceDialog(mContext);
        mVoiceDialog.setLength((int) voiceT);
        mVoiceDialog.setProgress(currentProgress);
        mVoiceDialog.setConfirm_cancel("发送");
        mVoiceDialog.setConfirm_ok("取消");
        mVoiceDialog.setVoicePlayListener(new VoicePlayListener() {
            @Override
            public void onClick(int state) {
                // Play states 1 and 2 pause, 3 starts playback from the file, 4 resumes.
                switch (state) {
                    case 1:
                        mVoiceDialog.pausePlay();
                        break;
                    case 2:
                        mVoiceDialog.pausePlay();
                        break;
                    case 3:
                        mVoiceDialog.playVoice(amrFile);
                        break;
                    case 4:
                        mVoiceDialog.continuePlay();
                        break;
                    default:
                        break;
                }
            }
        });
        mVoiceDialog.setOkListener(new ConfirmOkListener() {
            @Override
            public void onOkClick() {
                mVoiceDialog.stopPlay();
                // Dismisses the dialog returned by ConfirmDialogBuild; the recording is not sent
                // on this path.
                ConfirmDialogBuild().dismiss();
            }
        });
        mVoiceDialog.setCancelListener(new ConfirmCancelListener() {
            @Override
            public void onCancelClick() {
                ConfirmDialogBuild().dismiss();
                // Sends only a non-empty existing file and resets the counter afterwards either
                // way.
                if (amrFile != null) {
                    mVoiceDialog.stopPlay();
                    if (amrFile.length() <= 0) {
                        ToastUtil.makeText(mContext, "录音失败", false).show();
                        deleteVoiceFile();
                    } else {
                        if (amrFile.exists()) {
                            chatInfo.setMediaType(2);
                            mChatMsgService.sendFileMsg(amrFile, chatInfo, mChatMsgHandler);
                        }
                    }
                }
                currentVoiceT = 0;
            }
        });
        mVoiceDialog.show();
    }

    /**
     * Closes the face, plus and voice panels and restores the text input; it does not open the
     * keyboard itself.
     */
    private void showIMM() {
        hideFace();
        hidePlus();
        hideRecored();
    }

    /**
     * Same as showIMM but also hides the soft keyboard; used when the message list is touched.
     */
    private void hideIMM() {
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

        hideFace();
        hidePlus();
        hideRecored();
    }

    private void showOrHideFace() {
        // A null tag means the panel is hidden; showFace sets the tag to 1 and hideFace clears it.
        if (ib_face.getTag() == null) {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            showFace();
        } else {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            hideFace();
        }
    }

    /**
     * The face panel always shows the text input, since faces are typed into it.
     */
    private void showFace() {
        ib_face.setImageResource(R.drawable.conversation_keyboard);
        ib_face.setTag(1);
        layout_face.setVisibility(View.VISIBLE);
        btn_recored.setVisibility(View.INVISIBLE);
        et_content.setVisibility(View.VISIBLE);
    }

    private void hideFace() {
        ib_face.setImageResource(R.drawable.conversation_face);
        ib_face.setTag(null);
        layout_face.setVisibility(View.GONE);
    }

    private void showOrHidePlus() {
        if (ib_plus.getTag() == null) {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            showPlus();
        } else {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            hidePlus();
        }
    }

    private void showPlus() {
        ib_plus.setImageResource(R.drawable.conversation_collapse);
        // Tag 2 marks the plus panel as open for showOrHidePlus.
        ib_plus.setTag(2);
        layout_plus.setVisibility(View.VISIBLE);
        btn_recored.setVisibility(View.INVISIBLE);
        et_content.setVisibility(View.VISIBLE);
    }

    private void hidePlus() {
        ib_plus.setImageResource(R.drawable.conversation_fold);
        ib_plus.setTag(null);
        layout_plus.setVisibility(View.GONE);
    }

    private void showOrHideRecored() {
        if (ib_toggle.getTag() == null) {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            showRecored();
        } else {
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            hideRecored();
        }
        // Face and plus panels are closed after either toggle, so they never share the screen with
        // the record button.
        hideFace();
        hidePlus();
    }

    private void showRecored() {
        ib_toggle.setImageResource(R.drawable.conversation_keyboard);
        // Tag 3 marks voice mode; the record button replaces the text input.
        ib_toggle.setTag(3);
        btn_recored.setVisibility(View.VISIBLE);
        et_content.setVisibility(View.INVISIBLE);
    }

    private void hideRecored() {
        ib_toggle.setImageResource(R.drawable.conversation_voice);
        ib_toggle.setTag(null);
        btn_recored.setVisibility(View.INVISIBLE);
        et_content.setVisibility(View.VISIBLE);
    }

    private void hideRecoredOrIMM() {
        // Puts the screen in voice mode exactly as showRecored does.
        ib_toggle.setImageResource(R.drawable.conversation_keyboard);
        ib_toggle.setTag(3);
        btn_recored.setVisibility(View.VISIBLE);
        et_content.setVisibility(View.INVISIBLE);
    }

    private void updateDisplay(double signalEMA) {
        // The amplitude is truncated to an int and each pair of values picks one of six images,
        // for example 4.7 becomes 4 and shows level three; 10 and up, or below 0, show level six.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_one);
                break;
            case 2:
            case 3:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_tow);
                break;
            case 4:
            case 5:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_three);
                break;
            case 6:
            case 7:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_four);
                break;
            case 8:
            case 9:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_five);
                break;
            case 10:
            case 11:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_six);
                break;
            default:
                mIvPreasure.setImageResource(R.drawable.chat_sound_microphone_six);
                break;
        }
    }

    /**
     * Consumes move events and lets the rest through, so grid cells still get clicks but the grid
     * does not scroll.
     */
    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 处理拍摄图片获得bitmap，取得一个生成压缩图的临时文件
     *
     * @param bmp 图片bitmap
     * @return 文件
     */
    private File getSmallPic(Bitmap bmp) {
        // The suffix is a random number from 0 to 999, so two images that draw the same number
        // share one temporary file name.
        int r = new Random().nextInt(1000);
        boolean saved = PhotoProcess.savePhotoToLocal(bmp, PhotoProcess.FILE_PATH, "temp_p_convasation_" + r + ".jpg");
        // The bitmap is recycled whether or not saving worked, so it must not be used after this
        // call.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        if (!saved) {
            // A failed save throws; onActivityResult catches it and sends nothing.
            throw new IllegalStateException("temp_p_convasation_" + r + ".jpg not saved");
        }
        // Joins directory and name as strings, which matches the saved file only when FILE_PATH
        // ends with a separator.
        File file = new File(PhotoProcess.FILE_PATH + "temp_p_convasation_" + r + ".jpg");
        return file;
    }

}
