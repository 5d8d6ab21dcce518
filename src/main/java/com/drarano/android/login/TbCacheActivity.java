/*
 * Decides where a logged-in user goes next by reading the last sync status from that user's
 * database. A status of "0" clears the user's photo folder, flags the shared StaticData for a full
 * sync and opens MainActivity. Any other status reloads the user's stored record: it opens
 * MainActivity when the record exists, and otherwise drops the user's database and returns to
 * LoginActivity. Every path finishes this activity inside onCreate, and the current server and
 * user settings are then logged with the key and password masked.
 */
package com.drarano.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.AllUtill;
import com.drarano.util.LogUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StaticValue;
import com.drarano.xml.bean.UserInfo;

import java.io.File;

/**
 * 根据同步库的状态决定是否要进行数据更新操作
 */
public class TbCacheActivity extends BaseActivity {

    private static final String TAG = TbCacheActivity.class.getSimpleName();
    private SharePreferenceUtil util;
    private String[] time = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_cache);

        util = new SharePreferenceUtil(this, "UserLoginCon");
        util.setIsSavePassword(true);// 设置保存密码
        util.setIsAutoLogin(true);// 设置自动登录
        time = new String[2];
        // getLastStatus(0) returns an array whose first element is the status tested below; only
        // the exact string "0" takes the full-sync branch.
        time = DbUtil.getDatabase(this, StaticData
                .getInstance().getUserID()).getLastStatus(0);
        if (time[0].equals("0")) {
            LogUtil.d(TAG, "全同步");
            // Builds <SD card path>eduSun/<userID>/photo; no separator is added after the SD card
            // path, so the photo folder is removed only when that path already ends with one.
            String dir = AllUtill.getSDCardPath() + "eduSun/" + StaticData.getInstance().getUserID() +"/photo";
            File file = new File(dir);
            if (file.exists()){
                deleteRecursively(file);
            }
            StaticData.isFirst = true;
            StaticData.isTbing = true;
            final Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            // The first-run flag is cleared only on the full-sync path; the incremental path
            // leaves it unchanged.
            util.setIsFirst(false);
            finish();
        } else {
            LogUtil.d(TAG, "增同步");
            // 从本地库读取当前用户信息，读取失败则要求重新登录
            final UserInfo userInfo = DbUtil.getDatabase(EduSunApp.context, "").getUserInfoById(StaticData
                    .getInstance().getUserID());
            if (userInfo == null) {
                // Without a stored user record, the per-user database, named DB_NAME followed by
                // the user ID, is deleted before the user is sent back to log in.
                deleteDatabase(StaticValue.DB_NAME+StaticData
                        .getInstance().getUserID());
                Toast.makeText(EduSunApp.context, "获取信息失败，请重新登录！", Toast.LENGTH_SHORT).show();
                final Intent intent = new Intent(TbCacheActivity.this,LoginActivity.class);
                startActivity(intent);
            } else {
                SaveLoginInfo login2 = new SaveLoginInfo();
                login2.saveLoginUser(userInfo);
                final Intent mainintent = new Intent(TbCacheActivity.this,
                        MainActivity.class);
                startActivity(mainintent);
            }
            finish();
        }
        // Runs on every path even though finish() was already called, because finish() only
        // schedules the activity's end and does not return from onCreate.
        printLog();
    }

    /**
     * Deletes the children before the folder itself, because File.delete removes a directory only
     * when it is empty; listFiles returns null for a plain file, which is then deleted directly.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }

    /**
     * Writes the connection and user fields held by StaticData to the debug log; the key and
     * password are printed as asterisks and never as their values.
     */
    private void printLog() {
        LogUtil.d(TAG, "XmppServerIP=" + StaticData.getInstance().GetXmppServerIP());
        LogUtil.d(TAG, "XmppServerPort="
                + StaticData.getInstance().GetXmppServerPort());
        LogUtil.d(TAG, "FileServerInfo=" + StaticData.getInstance().GetFileServerInfo());
        LogUtil.d(TAG, "FileServerPort=" + StaticData.getInstance().GetFileServerPort());

        LogUtil.d(TAG, "ServerSN=" + StaticData.getInstance().GetSN());
        LogUtil.d(TAG, "ServerDM=" + StaticData.getInstance().GetDM());
        LogUtil.d(TAG, "ServerID=" + StaticData.getInstance().GetIMID());
        LogUtil.d(TAG, "ServerIIP=" + StaticData.getInstance().GetIIP());
        LogUtil.d(TAG, "Key=******");

        LogUtil.d(TAG, "scID=" + StaticData.getInstance().getScID());
        LogUtil.d(TAG, "loginName=" + StaticData.getInstance().getLoginName());
        LogUtil.d(TAG, "userID=" + StaticData.getInstance().getUserID());
        LogUtil.d(TAG, "userPW=******");
        LogUtil.d(TAG, "userName=" + StaticData.getInstance().getUserName());
        LogUtil.d(TAG, "userType=" + StaticData.getInstance().getUserType());
        LogUtil.d(TAG, "role=" + StaticData.getInstance().getRole());
    }
}
