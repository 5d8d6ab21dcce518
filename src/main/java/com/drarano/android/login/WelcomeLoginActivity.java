/*
 * Splash screen that decides, one second after start, where the app goes next. It first clears
 * cached static data, then compares the installed version name with the one saved in preferences;
 * a newer version marks a first run and turns off auto-login. On a first run it opens the
 * Viewpager intro. With auto-login and a network it logs in again through LoginHelper, whose
 * results come back to the handler field as messages 101, 102 or 103; otherwise it opens
 * LoginActivity. A successful login is saved and leads to TbCacheActivity, while failures show a
 * toast and return to LoginActivity.
 */
package com.drarano.android.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.xml.bean.LOGIN;

import java.io.File;

/**
 * 登录后台启动界面类
 */
public class WelcomeLoginActivity extends BaseActivity {

    private static final String TAG = WelcomeLoginActivity.class.getSimpleName();
    private Handler mHandler;
    private SharePreferenceUtil util;
    private LoginHelper loginHelper;
    private LOGIN login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_login);
        //删除静态文件
        EduSunApp.getInstance().deleteStaticDataFile();
        util = new SharePreferenceUtil(this, "UserLoginCon");
        // handler is a field initialized when the activity is constructed, so it already exists
        // here; LoginHelper reports its outcome through it.
        loginHelper = new LoginHelper(handler);

        setIsFirst();
        // When setIsFirst has just flagged a first run, auto-login is switched off, so a first run
        // never logs in automatically.
        if (util.getisFirst()) {
            util.setIsFirst(true);
            util.setIsAutoLogin(false);
        }

        initView();
    }

    /**
     * 初始化数据
     */
    public void initView(){
        mHandler = new Handler();
        // The delay keeps the splash screen visible for 1000 ms; the Runnable reads the
        // preferences when it runs, not when it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (util.getisFirst()) {
                    goGPSActivity();
                    LogUtil.d(TAG, "第一次进入导航界面");
                } else if (util.getIsAutoLogin()) {
                        LogUtil.d(TAG, "自动登录进入到主界面");

                    // Without a network no login is attempted, and the user goes to the login
                    // screen instead.
                    if (NetworkCheck.checkNetwork(WelcomeLoginActivity.this)) {
                        loginHelper.login(util.getId(), util.getPasswd());
                    }else{
                        goLoginActivity();
                    }
                } else {
                    LogUtil.d(TAG, "进入到登录界面");
                    goLoginActivity();
                }

            }
        }, 1000);

    }

    /**
     * 跳转第一次启动进入到宣传界面
     */
    public void goGPSActivity() {
        Intent intent = new Intent(this, Viewpager.class);
        startActivity(intent);
        // Clearing the flag means the next start skips the intro until setIsFirst flags a newer
        // version.
        util.setIsFirst(false);
        finish();
    }


    /**
     * 普通跳转到登录界面
     */
    public void goLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        // Called after startActivity and finish so that the slide-left animation replaces the
        // default transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 自动登录跳转到主界面
     */
    public void goMainActivity() {
        // Opens TbCacheActivity, which then chooses between MainActivity and LoginActivity.
        Intent intent = new Intent(this, TbCacheActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 删除静态文件
     */
    public void deleteStaticDataFile() {
        StaticData.getInstance().clearInstance();
        // Empties the StaticData singleton and deletes its preferences file, StaticData.xml, from
        // the app's shared_prefs folder under /data/data.
        File sharedPFile = new File("/data/data/" + getPackageName().toString() + "/shared_prefs/StaticData.xml");
        if (sharedPFile.exists()) {
            LogUtil.d(TAG, "删除静态文件！");
            sharedPFile.delete();
        }
    }

    /**
     * 设置是否是第一次启动
     */
    private void setIsFirst() {
        String currentVersion = util.getVersion();
        String newVersion = getVersion();
        // Only a newer version name marks a first run. Names are compared part by part, numerically
        // where a part is a number and otherwise as text ignoring case, so an equal or lower name
        // changes nothing.
        if (!"".equals(currentVersion)) {
            if (compareVersion(newVersion, currentVersion) > 0) {// 当前版本大于保存版本
                util.setIsFirst(true);
                util.setVersion(newVersion);
            }
        } else { // 第一次登陆
            // An empty saved version means none was stored yet, so the current name is saved
            // without flagging a first run.
            util.setVersion(newVersion);
        }
    }

    /**
     * Returns a negative, zero or positive value as a is lower than, equal to or higher than b.
     * Missing parts count as "0", so 1.2 equals 1.2.0. 1.10 is higher than 1.9 because 10 and 9
     * compare as numbers. If either part is not a number, as with 2a against 2b, both parts
     * compare as text.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareToIgnoreCase(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 获取当前的版本号
     */
    private String getVersion() {
        // Returns an empty string when the lookup fails. Compared with a saved name such as 1.0,
        // the empty part compares as text and comes out lower, so nothing changes.
        String currentVersion = "";
        try {
            PackageInfo pginfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersion = pginfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    private void goTbCacheActivity() {// 更新状态缓存
        Intent intent = new Intent(this, TbCacheActivity.class);
        startActivity(intent);
        finish();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 carries a successful LOGIN result, 102 a LOGIN whose RET code selects the
            // message shown, and 103 an error text in msg.obj.
            switch (msg.what) {
                case 101:
                    login = (LOGIN) msg.obj;
                    if (login!= null) {
                        // With several users in the result, only the entry whose UID equals the
                        // stored user ID is saved, together with the stored password; with one
                        // user, entry 0 is saved. TbCacheActivity opens afterwards even if no
                        // entry matched.
                        if (login.getUSERS().size()>1) {

                            for (int i = 0; i < login.getUSERS().size(); i++) {
                                if (util.getUserId().equals(login.getUSERS().get(i).getUID())) {
                                    SaveLoginInfo loginInfo = new SaveLoginInfo();
                                    loginInfo.saveLoginXMPP(login,i,util.getPasswd());
                                    break;
                                }

                            }
                        }else{
                            SaveLoginInfo loginInfo = new SaveLoginInfo();
                            loginInfo.saveLoginXMPP(login,0,util.getPasswd());

                        }
                        goTbCacheActivity();
                    }
                    break;
                case 102:
                    login = (LOGIN) msg.obj;
                    if (login != null) {
                        if ("1".equals(login.getRET())) {
                            Toast.makeText(WelcomeLoginActivity.this, "用户名或密码错误!",Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(login.getRET())) {
                            Toast.makeText(WelcomeLoginActivity.this, "学校状态不可用!",Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(login.getRET())) {
                            Toast.makeText(WelcomeLoginActivity.this, "目前暂时只支持教师和家长身份登录!",Toast.LENGTH_SHORT).show();
                        } else if ("4".equals(login.getRET())) {
                            Toast.makeText(WelcomeLoginActivity.this, "用户状态不可用",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The login screen opens for every 102 message, including RET values not
                    // listed above, which show no toast.
                    goLoginActivity();
                    break;
                case 103:
                    Toast.makeText(WelcomeLoginActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    goLoginActivity();
                    break;


            }
        }
    };
}
