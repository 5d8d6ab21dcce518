/*
 * Hosts the four main tab pages of a logged-in session and ties that session to its background
 * services. onCreate wires the views, starts the XMPP service and registers two broadcast
 * receivers. It then starts a worker thread that polls the sync flags in StaticData and drives a
 * loading dialog through the handler. Once sync succeeds, the thread binds HeartService, saves the
 * account details, reports the login and checks for an upgrade. Notifications that reach onCreate
 * or onNewIntent are routed to detail screens by NotifierInvalidate, and the public static
 * connectOf lets callers redraw the connection banner. clear() undoes the registrations, bindings,
 * caches and tab activities; onDestroy and the double-back exit both call it.
 */
package com.drarano.android.login;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.contact.ContactActivity;
import com.drarano.android.conversation.ChatListActivity;
import com.drarano.android.file.FileLoad;
import com.drarano.android.friendlist.Trends_MainActivity;
import com.drarano.android.main.MainCenterActivity;
import com.drarano.android.main.attendace.StudentAttendanceNoticeActivity;
import com.drarano.android.main.discuss.CommentListActivity;
import com.drarano.android.main.grade.ScoreParentActivity;
import com.drarano.android.main.notice.ClassNoticeParentActivity;
import com.drarano.android.main.notice.SchoolNoticeActivity;
import com.drarano.android.main.syllabus.SyllabusPageActivity;
import com.drarano.android.main.work.HomeworkPActivity;
import com.drarano.android.setting.MyActivity;
import com.drarano.android.setting.SettingActivity;
import com.drarano.android.setting.UserInfomationActivity;
import com.drarano.data.DataCache;
import com.drarano.data.MsgCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.servicesImpl.HeartService;
import com.drarano.servicesImpl.NotifierMsgDeal;
import com.drarano.servicesImpl.XmppMsgDeal;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StaticValue;
import com.drarano.util.UIHelper;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后的界面
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener{

    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * TabHost容器
     */
    private LocalActivityManager                            localActivityManager                = null;
    
    /**
     * Holds the decor view of the tab activity currently shown; setContainerView empties it before
     * adding the next page, so only one page is attached at a time.
     */
    private LinearLayout                                    mainTabContainer                    = null;
    /**
     * Intent used for the most recent tab page, rebuilt on every setContainerView call.
     */
    private Intent                                          mainTabIntent                       = null;
    /**
     * Banner title, set to the current tab's string resource in each onClick tab branch.
     */
    private TextView                                        mainTabTitleTextView                = null;
    
    /**
     * Tab icons; each tab branch of onClick sets its own icon to the pressed drawable and the
     * other three to the normal drawable.
     */
    private ImageView                                        homePageImageView                    = null;
    private ImageView                                        sessionImageView                   = null;
    private ImageView                                        contactImageView                    = null;
    private ImageView                                        setupImageView                      = null;
    
    /**
     * Tab labels; recolored together with the icons so exactly one label uses the pressed color.
     */
    private TextView                                        homePageText                    = null;
    private TextView                                        sessionText                   = null;
    private TextView                                        contactText                    = null;
    private TextView                                        setupText                      = null;
    /**
     * 判断当前页面是那个标签
     */
    public int currentPage = 1;

    /**
     * Static so the static connectOf can reach them; they stay null until init runs, which is why
     * connectOf checks both for null.
     */
    private static TextView tv_bar;
    private static ProgressBar bar;

    /**
     * Set from getApplication() in onCreate; its mNotifierMsgDeal is created only the first time
     * any MainActivity instance finds it null.
     */
    public static EduSunApp mEduSunApp;
    /**
     * Points at the latest instance; onCreate overwrites it each time the activity is created.
     */
    public static MainActivity ma;
    /**
     * Unread badge showing the MsgCache count, capped as "99+" above 99 and hidden below 1.
     */
    private TextView txt_unread; //未读消息
    /**
     * Created once in register() and unregistered in clear().
     */
    private MsgReciver msgReciver; //接收消息类
    /**
     * Created once in registerUpdata() and unregistered in clear().
     */
    private NetWorkReceiver netWorkReciver;//接收网络状态类
    /**
     * Set true only when the upgrade check returns HASNEW "1"; onCreate resets it to false.
     */
    public static boolean newVersion = false;
    /**
     * Mirrors whether the net_error banner is visible: onResume and NetWorkReceiver set it
     * together with that view.
     */
    public static boolean show = false;// 报警页面
    /**
     * Filled by the upgrade response in upDate; the dialogs read its content and UPURL. It stays
     * null until that response arrives.
     */
    private SettingActivity.Version ret; // 升级需要的参数
    /**
     * Optional upgrade dialog with OK and cancel buttons, built in AsynOrUpgradeDialog.
     */
    private ConfirmDialog mAsynOrUpgradeDialog = null;
    /**
     * Alert with a single button; its listener chooses what to do by comparing the content it
     * shows against fixed messages.
     */
    private AlertsDialog mDateUpateOrUpgradeDialog = null;
    /**
     * Shown while data sync runs; created in init and reused by handler codes 3, 4 and 5.
     */
    private LoadingDialog mLoadingDialog = null;

    /**
     * Static dialog reference; within this class it is only cleared, in clear().
     */
    public static ConfirmDialog mAppConfirmDialog = null;
    /**是否要显示连接状态*/
    private static boolean showState = true;
    /** 用来记录是否要退出程序 **/
    private Boolean isExit = false;
    /**
     * Timer for the two-second double-back window; cancelled and dropped in clear().
     */
    private Timer tExit;
    /** 图片管理器 **/
    private ImageLoader imageLoader_6 = null;
    /**
     * Last connection state passed to connectOf: 0 shows connecting, 1 connected (banner hidden),
     * 2 not connected. It is static so tab switches can redraw the banner with the last known
     * value.
     */
    private static int state = 1;

    /**
     * Preferences file "UserLoginCon", holding the account, password, head URL, auto-login flag
     * and per-user data version.
     */
    private SharePreferenceUtil util;


    /**
     * Order matters: the window feature comes before setContentView, and the static flags are
     * reset before any view or thread uses them. init must run before initTab, because initTab's
     * performClick reaches onClick, which recolors the labels and redraws the banner found in
     * init. Service start, receiver registration and the sync-wait thread follow once the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before the content view is set, so this must stay
        // above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEduSunApp = (EduSunApp)this.getApplication();

        // The notifier handler lives on the application object, so it is created once and shared
        // across later MainActivity instances.
        if(mEduSunApp.mNotifierMsgDeal == null)
        {
            mEduSunApp.mNotifierMsgDeal = new NotifierMsgDeal(this);
        }
        setContentView(R.layout.activity_main);
        // The statics outlive an instance; resetting them here stops a new activity from
        // inheriting the previous session's connection state, upgrade flag and banner flags.
        state = 1;
        ma = MainActivity.this;
        newVersion = false;
        show = false;
        showState = true;
        LogUtil.d(TAG, "OnCreate");
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        localActivityManager = getLocalActivityManager();
        mAsynOrUpgradeDialog = new ConfirmDialog(this);
        mDateUpateOrUpgradeDialog = new AlertsDialog(this);
        txt_unread = (TextView)findViewById(R.id.txt_unread);
        imageLoader_6 = new ImageLoader(this, 6);

        util = new SharePreferenceUtil(this, "UserLoginCon");


        // Created before any back press can call dispatchKeyEvent, which schedules on it.
        tExit  = new Timer();
        init();
        initTab();

        //各种定义并初始化，启动XMPP服务
        startService(XmppService.getIntent(false));
        //各种广播接收者，广播等注册
        register();
        //开启一些其他的服务
        StartService();
        //注册更新与网络广播
        registerUpdata();

        // Handles the notification extras, if any, that launched this activity.
        NotifierInvalidate(getIntent());
    }

    /**
     * Receives notifications delivered while this activity already exists and routes them the same
     * way onCreate does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "onNewIntent...");
        super.onNewIntent(intent);
        NotifierInvalidate(intent);
    }

    /**
     * Dispatches on the "notifierType" extra. A missing extra gives -1, which falls to default and
     * does nothing. Each of 10003–10008 and 10010 opens its screen with up to ten cached ids for
     * that type, then broadcasts "dataChange" with the type string. 10000 opens a user or group
     * conversation from userType 1 or 2; any other userType opens nothing. 10014 opens the trends
     * screen and broadcasts "space".
     */
    private void NotifierInvalidate(Intent intent) {
        int Type = intent.getIntExtra("notifierType", -1);
        Intent mIntent = null;
        switch (Type) {
            case 10000:
                // Both userType checks read the same extra, so at most one branch runs; the
                // conversation target is cast from the matching serializable extra.
                if (intent.getIntExtra("userType", -1) == 1) {
                    UIHelper.showUserConversation(this, (UserInfo)intent.getSerializableExtra("info"));
                }
                if (intent.getIntExtra("userType", -1) == 2) {
                    UIHelper.showGroupConversation(this, (GroupInfo)intent.getSerializableExtra("group"));
                }
                break;
            case 10003:
                // getUnReadMsg stores ArrayList instances, so the cast holds. The map is rebuilt
                // from DataCache on every call, even though only one key is used.
                mIntent = new Intent(this, HomeworkPActivity.class).putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10003"));
                startActivity(mIntent);
                // The broadcast is sent after the screen is started, carrying the same type string
                // used as the map key.
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10003"));
                break;
            case 10004:
                mIntent = new Intent(this, CommentListActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10004"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10004"));
                break;
            case 10005:
                mIntent = new Intent(this, ClassNoticeParentActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10005"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10005"));
                break;
            case 10006:
                mIntent = new Intent(this, ScoreParentActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10006"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10006"));
                break;
            case 10007:
                mIntent = new Intent(this, SyllabusPageActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10007"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10007"));
                break;
            case 10008:
                mIntent = new Intent(this, SchoolNoticeActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10008"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10008"));
                break;
            case 10010:
                mIntent = new Intent(this, StudentAttendanceNoticeActivity.class)
                        .putStringArrayListExtra("pushMsg", (ArrayList<String>) getUnReadMsg().get("10010"));
                startActivity(mIntent);
                sendBroadcast(new Intent("dataChange").putExtra("msgType", "10010"));
                break;
            case 10014:
                // Unlike the other types, 10014 sends no cached ids to the opened screen.
                mIntent = new Intent(this, Trends_MainActivity.class);
                startActivity(mIntent);
                sendBroadcast(new Intent("space"));
                break;
            default:
                break;
        }
    }
    /**
     * True while the worker in StartService is waiting for sync; it is set false only just before
     * that loop breaks.
     */
    private boolean istb;//是否在同步数据
    /**
     * Set after bindService so clear() knows whether unbindService is needed; clear() resets it.
     */
    private boolean isService=false;
    /**
     * Written on the UI thread in onDestroy and read by the worker thread; volatile makes the
     * write visible to the loop.
     */
    private volatile boolean destroyed = false;
    /**
     * Worker loop: while StaticData.isTbing holds, it posts 3 (show loading) and sleeps 50 ms when
     * isFirst is set, or posts 4 (dismiss) otherwise. Once isTbing is false it posts 4 and leaves.
     * Afterwards a failed sync posts 5, and a successful one loads class ids, binds HeartService,
     * posts 0, reports the login and checks for an upgrade, all from this worker thread.
     */
    private void StartService() {
        istb = true;
        new Thread() {
            public void run() {
                // The destroyed check lets onDestroy stop the polling between iterations.
                while (istb && !destroyed) {
                    if(StaticData.isTbing){
                        if(StaticData.isFirst){
                            // While isFirst stays set, this re-posts 3 every 50 ms; handler case 3
                            // reuses the same dialog, so repeated messages only call show() again.
                            handler.sendEmptyMessage(3);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            handler.sendEmptyMessage(4);
                        }
                    }else{
                        // Final dismiss before leaving the loop, posted whether sync succeeded or
                        // not.
                        handler.sendEmptyMessage(4);
                        istb=false;
                        break;
                    }

                }
                // Skips every post-sync step, including bindService, once the activity has been
                // destroyed.
                if(destroyed){
                    return;
                }
                // StaticData.isSuccess decides between the failure dialog (code 5) and the normal
                // startup path.
                if(!StaticData.isSuccess){
                    handler.sendEmptyMessage(5);
                }else{

                    // Class ids are loaded before HeartService is bound and before the login
                    // report is sent.
                    getClassId();

                    Intent service = new Intent(MainActivity.this,
                            HeartService.class);
                    // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected
                    // then calls connect().
                    bindService(service, connection, Context.BIND_AUTO_CREATE);
                    isService = true;
                    // istb is false whenever the loop ended through its else branch, so message 0
                    // saves the account details.
                    if(!istb){
                        handler.sendEmptyMessage(0);
                    }
                    //发送登录
                    sendLoginNum();
                    //发送版本更新
                    upDate();
                }
            }
        }.start();
    }

    /**
     * When HeartService binds, the binder is cast to HeartService.MyBinder and its service's
     * connect() is called. Disconnection is ignored.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HeartService.MyBinder binder = (HeartService.MyBinder) service;
            HeartService mHeartService = binder.getService();
            mHeartService.connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Created as a field of an activity built on the main thread, so its messages run on the UI
     * thread. Codes: 0 save account, 1 start XMPP, 2 upgrade prompt with the level in obj, 3 show
     * loading, 4 dismiss it, 5 sync failure, 7 SD card toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    saveSuccessInfo();
                    break;
                // 开启推送
                case 1:
                    startService(XmppService.getIntent(false));
                    break;
                // 升级
                case 2:
                    // Level "2" uses the single-button alert. Unless its content equals one of
                    // that listener's fixed messages, the last branch opens UPURL and ends the
                    // process. Any other level gets the optional confirm dialog.
                    String level = msg.obj.toString();
                    if ("2".equals(level)) {
                        DateUpateOrUpgradeDialog(ret.getCONTENT());
                    } else {
                        AsynOrUpgradeDialog(ret.getCONTENT());
                    }
                    break;
                case 3:
                    // Exceptions from show(), for example when the activity's window is already
                    // gone, are swallowed so the handler keeps running.
                    try{
                        if(mLoadingDialog == null)
                        {
                            mLoadingDialog = new LoadingDialog(MainActivity.this, "正在同步数据...");
                        }
                        mLoadingDialog.show();
                    }catch(Exception e){

                    }
                    break;
                case 4:
                    // Dismiss without an isShowing check; the loop posts 4 repeatedly, so this
                    // runs many times during sync.
                    if(mLoadingDialog != null)
                    {
                        mLoadingDialog.dismiss();
                    }
                    break;
                case 5:
                    // The message passed next matches the sync-failure branch in
                    // DateUpateOrUpgradeDialog, which sends the user back to login.
                    if(mLoadingDialog != null && mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.dismiss();
                    }
                    DateUpateOrUpgradeDialog("同步数据失败，请重新登录！");
                    break;
                case 7:
                    Toast.makeText(MainActivity.this, "SD卡不存在！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * destroyed is set first so the worker stops polling. removeCallbacksAndMessages(null) then
     * drops every pending handler message, so none touches views after clear() tears them down.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "main>>>destroy");
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        clear();
        super.onDestroy();
    }

    /**
     * Shared teardown for onDestroy, the double-back exit and the forced-upgrade exit. The
     * unregister and unbind calls share one try block: the first exception skips the rest of that
     * block, but everything after the block still runs.
     */
    private void clear() {
        LogUtil.d(TAG, "main>>>clear start");
        DataCache.clear();
        try {
            unregisterReceiver(msgReciver);
            unregisterReceiver(netWorkReciver);
            if(isService){
                if(connection!=null){
                        unbindService(connection);
                }
            }
            isService=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmppMsgDeal.recycle();
        DbUtil.getDatabase(this, StaticData.getInstance().getUserID());
        DbUtil.close();
        // Logout moment in epoch milliseconds, stored under "outTime" in DataCache.
        String time = String.valueOf(System.currentTimeMillis());
        DataCache.putCache(this, "outTime", time);
        // getImageLoader_6 recreates the loader on demand after it is nulled here.
        if (imageLoader_6 != null) {
            imageLoader_6.clearCache();
            imageLoader_6 = null;
        }
        if(mAppConfirmDialog != null)
        {

            mAppConfirmDialog = null;
        }
        if(mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
        // Cancelling both the timer and the pending task ends any two-second back-press window
        // still in progress.
        if (tExit != null) {
            tExit.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        tExit = null;
        task = null;

        // These ids are the same strings setContainerView passes to the LocalActivityManager, so
        // each started tab page is finished here.
        localActivityManager.destroyActivity("homepage", true);
        localActivityManager.destroyActivity("session", true);
        localActivityManager.destroyActivity("contact", true);
        localActivityManager.destroyActivity("my", true);

        // cancelAll is called on the manager returned by the application object.
        EduSunApp.getInstance().getManager().cancelAll();

        LogUtil.d(TAG, "clear end");
    }

    /**
     * Clicks on the tab areas, labels and network banner all go to onClick; the banner opens
     * system settings. The loading dialog made here is the one handler cases 3–5 reuse.
     */
    private void init() {
        findViewById(R.id.homepage).setOnClickListener(this);
        findViewById(R.id.session).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
        findViewById(R.id.setup).setOnClickListener(this);

        homePageText = (TextView)findViewById(R.id.tx_homepage);
        sessionText = (TextView) findViewById(R.id.tx_session);
        contactText = (TextView) findViewById(R.id.tx_contact);
        setupText = (TextView) findViewById(R.id.tx_setup);

        homePageText.setOnClickListener(this);
        sessionText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        setupText.setOnClickListener(this);

        tv_bar = (TextView) findViewById(R.id.tv_connet);
        bar = (ProgressBar) findViewById(R.id.pb_of);

        findViewById(R.id.net_error).setOnClickListener(this);


        mLoadingDialog = new LoadingDialog(this, "正在同步数据...");
        mLoadingDialog.setCancelable(false);
    }

    /**
     * The performClick at the end runs the homepage branch of onClick, so MainCenterActivity is
     * the first page loaded and currentPage becomes 1.
     */
    private void initTab() {
        mainTabTitleTextView = (TextView) findViewById(R.id.main_tab_banner_title);
        
        homePageImageView = (ImageView) findViewById(R.id.homepage_tab_btn);
        contactImageView = (ImageView) findViewById(R.id.contact_tab_btn);
        sessionImageView = (ImageView) findViewById(R.id.session_tab_btn);
        setupImageView = (ImageView) findViewById(R.id.setup_tab_btn);
        
        homePageImageView.setOnClickListener(this);
        contactImageView.setOnClickListener(this);
        sessionImageView.setOnClickListener(this);
        setupImageView.setOnClickListener(this);
        
        homePageImageView.performClick();
    }

    /**
     * Stores the state before checking the views, so a later call can redraw with it. When
     * showState is false both views are hidden whatever the state. For example, connectOf(0) on
     * the session tab shows the spinner with the connecting text, while 2 shows only the text.
     * Values other than 0–2 are stored but leave visibility unchanged.
     */
    public static void connectOf(int new_state) {
        state = new_state;
        if (bar != null && tv_bar != null) {
            if(!showState){
                bar.setVisibility(View.GONE);
                tv_bar.setVisibility(View.GONE);
                return;
            }
            if (state == 0) {
                tv_bar.setText("连接中...");
                bar.setVisibility(View.VISIBLE);
                tv_bar.setVisibility(View.VISIBLE);
            } else if (state == 1) {
                tv_bar.setText("已连接...");
                bar.setVisibility(View.GONE);
                tv_bar.setVisibility(View.GONE);
            } else if (state == 2) {
                tv_bar.setText("未连接");
                bar.setVisibility(View.GONE);
                tv_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The id keys the embedded activity in the LocalActivityManager, and clear() destroys pages by
     * the same key. The page's decor view fills the container.
     */
    public void setContainerView(String id, Class<?> cls) {
        
        mainTabContainer.removeAllViews();
        mainTabIntent = new Intent(this, cls);
        mainTabContainer.addView(localActivityManager.startActivity(id, mainTabIntent).getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Toggles the layout_nomsg view; every tab branch in onClick hides it.
     */
    public void showChat(boolean isShow){
        if (isShow) {
            findViewById(R.id.layout_nomsg).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.layout_nomsg).setVisibility(View.GONE);
        }
    }

    /**
     * Each tab branch hides layout_nomsg and sets showState, true only for the session tab, then
     * redraws the banner with the stored state. It then loads the page, highlights its icon and
     * label, and records currentPage as 1–4. The contact branch reloads only when the current page
     * is not 3, so repeated taps keep that page; the other tabs reload on every tap.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.head_image:
                Intent info = new Intent(MainActivity.this,UserInfomationActivity.class);
                startActivity(info);
                break;
            case R.id.homepage:
            case R.id.tx_homepage:
            case R.id.homepage_tab_btn:
                showChat(false);
                // Hiding the banner on non-session tabs comes from setting showState before
                // connectOf reads it.
                showState = false;
                connectOf(state);
                mainTabTitleTextView.setText(getString(R.string.homepage));
                setContainerView("homepage", MainCenterActivity.class);
                homePageImageView.setImageResource(R.drawable.tab_homepage_press);
                contactImageView.setImageResource(R.drawable.tab_contact_normal);
                sessionImageView.setImageResource(R.drawable.tab_session_normal);
                setupImageView.setImageResource(R.drawable.tab_setup_normal);

                homePageText.setTextColor(getResources().getColor(R.color.tab_text_press_background));
                sessionText.setTextColor(getResources().getColor(R.color.tab_text_background));
                contactText.setTextColor(getResources().getColor(R.color.tab_text_background));
                setupText.setTextColor(getResources().getColor(R.color.tab_text_background));

                currentPage = 1;
                break;
            case R.id.session:
            case R.id.tx_session:
            case R.id.session_tab_btn:
                showChat(false);
                showState = true;
                connectOf(state);
                mainTabTitleTextView.setText(getString(R.string.session));
                setContainerView("session", ChatListActivity.class);
                homePageImageView.setImageResource(R.drawable.tab_homepage_normal);
                contactImageView.setImageResource(R.drawable.tab_contact_normal);
                sessionImageView.setImageResource(R.drawable.tab_session_press);
                setupImageView.setImageResource(R.drawable.tab_setup_normal);

                homePageText.setTextColor(getResources().getColor(R.color.tab_text_background));
                sessionText.setTextColor(getResources().getColor(R.color.tab_text_press_background));
                contactText.setTextColor(getResources().getColor(R.color.tab_text_background));
                setupText.setTextColor(getResources().getColor(R.color.tab_text_background));

                currentPage = 2;
                break;
            case R.id.contact:
            case R.id.tx_contact:
            case R.id.contact_tab_btn:
                showChat(false);
                showState = false;
                connectOf(state);
                // Skips the reload and restyle when contacts is already showing.
                if(currentPage != 3)
                {
                    mainTabTitleTextView.setText(getString(R.string.contact));
                    setContainerView("contact", ContactActivity.class);
                    homePageImageView.setImageResource(R.drawable.tab_homepage_normal);
                    contactImageView.setImageResource(R.drawable.tab_contact_press);
                    sessionImageView.setImageResource(R.drawable.tab_session_normal);
                    setupImageView.setImageResource(R.drawable.tab_setup_normal);

                    homePageText.setTextColor(getResources().getColor(R.color.tab_text_background));
                    sessionText.setTextColor(getResources().getColor(R.color.tab_text_background));
                    contactText.setTextColor(getResources().getColor(R.color.tab_text_press_background));
                    setupText.setTextColor(getResources().getColor(R.color.tab_text_background));

                    currentPage = 3;
                }
                break;
            case R.id.setup:
            case R.id.tx_setup:
            case R.id.setup_tab_btn:
                showChat(false);
                showState = false;
                connectOf(state);
                mainTabTitleTextView.setText(getString(R.string.my));
                setContainerView("my", MyActivity.class);
                homePageImageView.setImageResource(R.drawable.tab_homepage_normal);
                contactImageView.setImageResource(R.drawable.tab_contact_normal);
                sessionImageView.setImageResource(R.drawable.tab_session_normal);
                setupImageView.setImageResource(R.drawable.tab_setup_press);

                homePageText.setTextColor(getResources().getColor(R.color.tab_text_background));
                sessionText.setTextColor(getResources().getColor(R.color.tab_text_background));
                contactText.setTextColor(getResources().getColor(R.color.tab_text_background));
                setupText.setTextColor(getResources().getColor(R.color.tab_text_press_background));

                currentPage = 4;
                break;
            // Opens the system settings screen from the no-network banner.
            case R.id.net_error:
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
        }

    }

    /**
     * The first back press sets isExit, shows a toast and schedules a reset after 2000 ms. A
     * second press inside that window reports the kill to MobclickAgent, runs clear(), stops
     * FileLoad and kills the process. Back-down events return true; every other key event returns
     * false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(!isExit){
                isExit = true;
                Toast.makeText(this, "再按一次退出程序", 2000).show();
                // Runs on the Timer's thread and resets isExit, so a press after two seconds
                // counts as a first press again.
                task = new TimerTask(){
                    public void run() {
                        isExit = false;
                    }
                };
                tExit.schedule(task,2000);
            }else{
                MobclickAgent.onKillProcess(this);
                clear();
                FileLoad.stopLoadServiceImmediately();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return false;
    }
    private TimerTask task;
    /**
     * Reloads class ids when none are stored or when only the single empty placeholder from
     * getClassId is present. Next it syncs the network banner and show flag with NetworkCheck,
     * resets ContactActivity.flag to 0 and refreshes the badge.
     */
    @Override
    protected void onResume() {
        String[] tmp = StaticData.getInstance().getTeacher_CLID();
        // For example, {""}, stored when the class list was empty, has length 1 and an empty first
        // entry, so getClassId runs again.
        if(tmp == null ||StaticData.getInstance().getTeacher_CLID().length < 1 || (StaticData.getInstance().getTeacher_CLID().length == 1 && "".equals(tmp[0]))) {
            getClassId();
        }
        if (!NetworkCheck.checkNetwork(this)) {
            findViewById(R.id.net_error).setVisibility(View.VISIBLE);
            show = true;
        }else {
            findViewById(R.id.net_error).setVisibility(View.GONE);
            show = false;
        }
        ContactActivity.flag = 0;
        super.onResume();

        // Badge rule: below 1 it is hidden, 1–99 shows the number, and 100 or more shows "99+".
        // For example, 150 is displayed as "99+".
        int count = getUnreadCount();
        if (count < 1) {
            txt_unread.setVisibility(View.GONE);
        }else if(count < 100) {
            txt_unread.setVisibility(View.VISIBLE);
            txt_unread.setText(String.valueOf(count));
        }else if(count > 99) {
            txt_unread.setVisibility(View.VISIBLE);
            txt_unread.setText("99+");
        }
    }
    private int getUnreadCount() {
        return MsgCache.getUnCount();
    }
    /**
     * One receiver handles eleven actions. The BROADCAST_PERMISSION argument means only senders
     * holding that permission reach it.
     */
    private void register(){
        if (msgReciver == null) {
            msgReciver = new MsgReciver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("sso.message");
        filter.addAction("sso.reduce");
        filter.addAction("chat.reduce");
        filter.addAction("sso.failed");
        filter.addAction("group");
        filter.addAction("updata");
        filter.addAction("clearMsg");
        filter.addAction("DelGroup");
        filter.addAction("CLASSCHANGE");
        filter.addAction("changePassword");
        filter.addAction("changeRole");
        registerReceiver(msgReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
    }
    /**
     * "sso.failed" is ignored. "clearMsg" resets the count and hides the badge, and "updata"
     * compares data versions. "CLASSCHANGE", "changePassword" and "changeRole" return early
     * without touching the badge. "group" and "DelGroup" zero one id's count first. Every
     * remaining action, and those two, ends with a badge refresh.
     */
    class MsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"sso.failed".equals(intent.getAction())) {
                if ("clearMsg".equals(intent.getAction())) {
                    MsgCache.addCount(null, "0", -1);
                    txt_unread.setText("0");
                    txt_unread.setVisibility(View.GONE);
                }else if ("updata".equals(intent.getAction())) {
                    // A null extra does nothing. With no stored version, the incoming one is
                    // stored without prompting. Otherwise both are compared as integers: stored
                    // "3" and incoming "5" gives 3 < 5, so "5" is saved and updataData forces a
                    // re-login. Stored "5" and incoming "5" only logs.
                    String version = intent.getStringExtra("dataversion");
                    String str = util.getDataVersion(StaticData.getInstance().getUserID());
                    if (version != null) {
                        if (null != str && !"".equals(str)) {
                            if (Integer.parseInt(str) < Integer.parseInt(version)) {
                                util.setDataVersion(StaticData.getInstance().getUserID(),version);
                                LogUtil.d(TAG,"数据库更新");
                                updataData();
                            }else {
                                LogUtil.d(TAG,"数据库不需要更新");
                            }
                        }else {
                            util.setDataVersion(StaticData.getInstance().getUserID(),version);
                        }
                    }
                } else {
                    if ("group".equals(intent.getAction())) {
                        String id = intent.getStringExtra("id");
                        // The id is removed from HeartService.unMsgList before its MsgCache count
                        // is set to 0, and then the badge is recomputed below.
                        HeartService.unMsgList.remove(id);
                        MsgCache.addCount(null, id, 0);
                    } else if ("CLASSCHANGE".equals(intent.getAction())) {
                        getClassId();
                        return;
                    } else if ("changePassword".equals(intent.getAction())) {
                        DateUpateOrUpgradeDialog("您的账号密码已被修改,如非本人操作,请注意帐号安全!");
                        return;
                    } else if ("changeRole".equals(intent.getAction())) {
                        DateUpateOrUpgradeDialog("您的角色信息已被修改,如非本人操作,请注意帐号安全!");
                        return;
                    } else if("DelGroup".equals(intent.getAction())) {
                        MsgCache.addCount(null, intent.getStringExtra("id"), 0);
                    }
                    LogUtil.d(TAG, "会话消息>>>>" + System.currentTimeMillis());
                    int count = getUnreadCount();
                    if (count < 1) {
                        txt_unread.setVisibility(View.GONE);
                    }else if(count < 100) {
                        txt_unread.setVisibility(View.VISIBLE);
                        txt_unread.setText(String.valueOf(count));
                    }else if(count > 99) {
                        txt_unread.setVisibility(View.VISIBLE);
                        txt_unread.setText("99+");
                    }
                }
            }
        }
    }
    /**
     * Reads the class list from the current user's database. An empty list stores single
     * empty-string placeholders and an empty classid. For user type "2", ids starting with "sgcp"
     * fill the arrays with the text after the first "_". User type "3" uses the first class's
     * suffix as classid. Other types change nothing, and any exception leaves StaticData as it
     * was.
     */
    private void getClassId() {
        try
        {
            List<ClassInfo> cList = new ArrayList<ClassInfo>();
            cList = DbUtil.getDatabase(MainActivity.this, StaticData.getInstance().getUserID()).getClassInfoList();
            if (cList.isEmpty()||cList.size()==0) {
                LogUtil.d(TAG, "班级为空");
                String[] c = new String[1];
                String[] s = new String[1];
                c[0] = "";
                s[0] = "";
                StaticData.getInstance().setTeacher_CLID(c);
                StaticData.getInstance().setTeacher_CLName(s);
                StaticData.getInstance().setClassid("");
            }else{
                if ("2".equals(StaticData.getInstance().getUserType())) {//教师
                    String[] clas = null;
                    String[] clasname = null;
                    // With more than one class, an "sgs" entry anywhere shrinks both arrays by
                    // one. For example, [sgs_1, sgcp_10, sgcp_11] gives length 2, holding "10" and
                    // "11".
                    if (cList.size()>1) {
                        boolean haveSchool = false;
                        for (int l = 0; l < cList.size(); l++) {
                            ClassInfo group = new ClassInfo();
                            group = cList.get(l);
                            if (group.getId().startsWith("sgs")) {
                                clas = new String[cList.size()-1];
                                clasname = new String[cList.size()-1];
                                haveSchool = true;
                                break;
                            }
                        }
                        if (!haveSchool) {
                            clas = new String[cList.size()];
                            clasname = new String[cList.size()];
                        }

                    }else {
                        // With a single class, the one slot starts as "" and is overwritten only
                        // when that class id starts with "sgcp"; for example "sgcp_7" stores "7".
                        clas = new String[cList.size()];
                        clasname = new String[cList.size()];
                        clas[0] = "";
                        clasname[0] = "";
                    }

                    int index = 0;
                    for (int l = 0; l < cList.size(); l++) {
                        ClassInfo group = new ClassInfo();
                        group = cList.get(l);
                        // Slots not filled by an "sgcp" id remain null. The id suffix starts after
                        // the first "_": for "sgcp_10", indexOf gives 4, so substring(5) is "10".
                        // An id without "_" gives indexOf -1 and keeps the whole id.
                        if (group.getId().startsWith("sgcp")) {
                            String cid = group.getId();
                            cid = cid.substring(cid.indexOf("_")+1, cid.length());
                            clas[index] = cid;
                            clasname[index] = group.getName();
                            index++;
                        }
                    }
                    StaticData.getInstance().setTeacher_CLID(clas);
                    StaticData.getInstance().setTeacher_CLName(clasname);
                }else if ("3".equals(StaticData.getInstance().getUserType())) {//学生
                    // Only the first class counts for this user type, with the same "_" suffix
                    // rule as the teacher branch.
                    String cid = cList.get(0).getId();
                    cid = cid.substring(cid.indexOf("_")+1, cid.length());
                    StaticData.getInstance().setClassid(cid);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //更新客户端
    private void upDate(){
        String versionName = "";
        try{
            PackageInfo pckInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
            versionName = pckInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> kvs = new HashMap<String, String>();
        kvs.put("PFM", "1");
        kvs.put("VERSION", versionName);

        RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseBean bean) {
                if (bean.errorMsg.equals("")) {
                    ret = bean.resolveToObject(SettingActivity.Version.class);
                    if ("1".equals(ret.getHASNEW())) {
                        newVersion = true;
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = ret.getLEVEL();
                        handler.sendMessage(msg);
                    }
                }
            }

        };
        EduSunApp.getInstance().mHttpFactory.getSettingHelper().upDataSoftWare( EduSunApp.getInstance().mHttpFactory.getPool(), kvs, listener);
    }

    /**
     * Registers the network receiver for "netError" and "netNormal", guarded by the same broadcast
     * permission as the message receiver.
     */
    private void registerUpdata(){
        if (netWorkReciver == null) {
            netWorkReciver = new NetWorkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("netError");
        filter.addAction("netNormal");
        registerReceiver(netWorkReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
    }
    /**
     * "netError" shows the banner and calls connectOf(2); the banner text appears only while
     * showState is true. "netNormal" hides the banner but leaves the stored state as it is.
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("netError".equals(intent.getAction())) {
                findViewById(R.id.net_error).setVisibility(View.VISIBLE);
                show = true;
                connectOf(2);
            }else if ("netNormal".equals(intent.getAction())) {
                findViewById(R.id.net_error).setVisibility(View.GONE);
                show = false;
            }
        }
    }


    /**
     * The text passed here must match the first branch of the alert listener exactly, or the
     * data-reset path will not run.
     */
    public void updataData(){
        DateUpateOrUpgradeDialog("系统数据更新,请重新登录");
    }
    /**
     * Optional prompt: OK opens ret's UPURL in a viewer unless the dialog's content is the
     * sync-failure text, and cancel has no listener.
     */
    private void AsynOrUpgradeDialog(String content) {
        mAsynOrUpgradeDialog.setTitle("提示");
        mAsynOrUpgradeDialog.setContent(content);
        mAsynOrUpgradeDialog.setConfirm_cancel("取消");
        mAsynOrUpgradeDialog.setConfirm_ok("确定");
        mAsynOrUpgradeDialog.setCancelables(false);
        mAsynOrUpgradeDialog.setCancelListener(null);
        mAsynOrUpgradeDialog.setOkListener(new ConfirmDialog.ConfirmOkListener() {
            @Override
            public void onConfirmOkClick() {
                if(!"同步数据失败，请重新登录！".equals(mAsynOrUpgradeDialog.getContent())){
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ret.getUPURL()));
                    startActivity(intent);
                }
            }
        });
        mAsynOrUpgradeDialog.show();

    }

    /**
     * The kick flag is set and the session logged out as soon as the alert is built, before the
     * user taps anything. On tap, the listener compares the shown content with fixed texts, so
     * callers must pass them unchanged. Data update, sync failure, password change and role change
     * each end on the login screen; any other content opens UPURL and ends the process.
     */
    private void DateUpateOrUpgradeDialog(String content) {
        XmppService.bKicked = true;
        EduSunApp.loginOutOpenfire();
        mDateUpateOrUpgradeDialog.setTitle("提示");
        mDateUpateOrUpgradeDialog.setContent(content);
        mDateUpateOrUpgradeDialog.setAlert("确定");
        mDateUpateOrUpgradeDialog.setCancelables(false);
        mDateUpateOrUpgradeDialog.setAlertOkListener(new AlertsDialog.AlertListener() {
            @Override
            public void onClick() {
                if ("系统数据更新,请重新登录".equals(mDateUpateOrUpgradeDialog.getContent())) {
                    util.setIsAutoLogin(false);
                    util.setDataVersion(StaticData.getInstance().getUserID(), "");
                    // The per-user database file name is StaticValue.DB_NAME followed by the user
                    // id; this branch also clears the stored data version so the next "updata"
                    // broadcast is stored without a prompt.
                    deleteDatabase(StaticValue.DB_NAME + StaticData.getInstance().getUserID());
                    String time = String.valueOf(System.currentTimeMillis());
                    DataCache.putCache(MainActivity.this, "outTime", time);
                    XmppService.xmppClose();
                    EduSunApp.context.stopService(XmppService.getIntent(false));
                    EduSunApp.getInstance().deleteStaticDataFile();
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }else if("同步数据失败，请重新登录！".equals(mDateUpateOrUpgradeDialog.getContent())){
                    // This branch sets StaticData.isSuccess true and, unlike the data-update
                    // branch, neither closes XMPP nor records "outTime".
                    StaticData.isSuccess = true;
                    util.setIsAutoLogin(false);
                    deleteDatabase(StaticValue.DB_NAME + StaticData.getInstance().getUserID());
                    EduSunApp.getInstance().deleteStaticDataFile();
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }else if("您的账号密码已被修改,如非本人操作,请注意帐号安全!".equals(mDateUpateOrUpgradeDialog.getContent())){
                    // The password branch keeps the user's database; the role branch below also
                    // deletes it.
                    util.setIsAutoLogin(false);
                    String time = String.valueOf(System.currentTimeMillis());
                    DataCache.putCache(MainActivity.this, "outTime", time);
                    XmppService.xmppClose();
                    EduSunApp.context.stopService(XmppService.getIntent(false));
                    EduSunApp.getInstance().deleteStaticDataFile();
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }else if("您的角色信息已被修改,如非本人操作,请注意帐号安全!".equals(mDateUpateOrUpgradeDialog.getContent())){
                    util.setIsAutoLogin(false);
                    deleteDatabase(StaticValue.DB_NAME + StaticData.getInstance().getUserID());
                    String time = String.valueOf(System.currentTimeMillis());
                    DataCache.putCache(MainActivity.this, "outTime", time);
                    XmppService.xmppClose();
                    EduSunApp.context.stopService(XmppService.getIntent(false));
                    EduSunApp.getInstance().deleteStaticDataFile();
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }else{
                    // Failures here, including a null ret, are swallowed, so clear() and the
                    // process kill below still run.
                    try{
                        XmppService.xmppClose();
                        EduSunApp.context.stopService(XmppService.getIntent(false));
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ret.getUPURL()));
                        startActivity(intent);
                    }catch(Exception e){

                    }
                    clear();
                    FileLoad.stopLoadServiceImmediately();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

            }
        });
        mDateUpateOrUpgradeDialog.show();
    }

    /**
     * Saves the account id, then looks up the current user's record. The stored head URL is the
     * record's photo URL, or the user type string when that URL is null or empty. If no record is
     * found, only the account is saved.
     */
    private void saveSuccessInfo() {
        util.setSaveAccount(util.getId());
        UserInfo info;
        info = DbUtil.getDatabase(MainActivity.this, "").getUserInfoById(StaticData.getInstance().getUserID());
        if(info!= null){
            String url = info.getPhotoUrl();
            if(url != null && !"".equals(url)){
                util.setUserPasswordAndheadurl(util.getId(), util.getPasswd(), url);
            }else {
                util.setUserPasswordAndheadurl(util.getId(), util.getPasswd(),StaticData.getInstance().getUserType());
            }
        }
    }
    /**
     * Recreates the loader lazily, because clear() sets this field to null.
     */
    public ImageLoader getImageLoader_6()
    {
        if(imageLoader_6 == null)
        {
            imageLoader_6 = new ImageLoader(this, 6);
        }
        return imageLoader_6;
    }
    /**
     * Builds one list for each of the eight keys "10003"–"10010", from the comma-separated
     * DataCache entry under the same key, keeping at most ten entries per key. The keys are
     * distinct, so each lookup finds null and starts a fresh list. "10014" always maps to a list
     * holding one empty string.
     */
    private Map<String, List<String>> getUnReadMsg(){
        Map<String, List<String>> pushMsg = new HashMap<String, List<String>>();
        List<String> mType = new ArrayList<String>();
        mType.add("10003");
        mType.add("10004");
        mType.add("10005");
        mType.add("10006");
        mType.add("10007");
        mType.add("10008");
        mType.add("10009");
        mType.add("10010");
        for (int i = 0; i < mType.size(); i++) {
            List<String> num = pushMsg.get(mType.get(i));
            if (num == null) num = new ArrayList<String>();
            num.addAll(String2List(DataCache.getCache(this, mType.get(i))));
            pushMsg.put(mType.get(i), num);
        }
        List<String> num= new ArrayList<String>();
        num.add("");
        pushMsg.put("10014", num);
        return pushMsg;
    }

    /**
     * Only the first ten split pieces are examined, and empty ones are dropped, so "a,,b" gives
     * [a, b]. An empty input splits into one empty piece and yields an empty list.
     */
    private List<String> String2List(String str) {
        List<String> list = new ArrayList<String>();
        String[] s = str.split(",");
        for (int i = 0; i < s.length&&i<10; i++) {
            if (s[i].length() > 0) list.add(s[i]);
        }
        return list;
    }

    /**
     * Posts the user id and user type under "EDU10017"; the response is ignored.
     */
    private void sendLoginNum() {
        Map<String, String> kvs = new HashMap<String, String>();
        kvs.put("UID", StaticData.getInstance().getUserID());
        kvs.put("UTP", StaticData.getInstance().getUserType());

        RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseBean bean) { }

        };
        EduSunApp.getInstance().mHttpFactory.helper(kvs,listener,"EDU10017");
    }
}
