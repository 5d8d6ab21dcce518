/*
 * Shows a chat partner's name and avatar, taken from the UserInfo passed as the "info" extra, and
 * opens three related screens: the profile, the chat background, and the message history search.
 * Results from the profile and background screens can close this screen as well. The activity
 * creates its own ImageLoader in onCreate and clears that loader's cache in onDestroy.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.contact.AddRessListInfoActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.util.ImageLoader;
import com.drarano.util.StringUtil;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

/**
 * @description 聊天窗口更多界面
 */
public class ChatMoreActivity extends BaseActivity implements View.OnClickListener {
    private Button back_btn;
    private RoundedImageView head_img = null;
    private ImageLoader imageloader;
    private Bitmap headBmp = null;
    private RelativeLayout lay_info = null, lay_record = null, lay_bg = null;
    private TextView name_tv;

    private UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_more);
        imageloader = new ImageLoader(this, 6);
        initView();
    }

    public void initView() {
        back_btn = (Button) findViewById(R.id.more_back_btn);
        lay_info = (RelativeLayout) findViewById(R.id.more_lay_info);
        lay_record = (RelativeLayout) findViewById(R.id.more_lay_record);
        lay_bg = (RelativeLayout) findViewById(R.id.more_lay_bg);
        head_img = (RoundedImageView) findViewById(R.id.chat_more_head);
        name_tv = (TextView) findViewById(R.id.chat_more_name);
        back_btn.setOnClickListener(this);
        lay_info.setOnClickListener(this);
        lay_record.setOnClickListener(this);
        lay_bg.setOnClickListener(this);
        // Every lookup of userInfo further on checks for null, so the screen still opens without
        // the "info" extra and simply leaves the header unfilled.
        userInfo = (UserInfo) getIntent().getSerializableExtra("info");
        headBmp = (Bitmap) getIntent().getExtras().get("head");
        if (userInfo != null) {
            String name = userInfo.getName();
            // Type 3 users are named after their first ChInfo entry, so that list must not be
            // empty.
            if (userInfo.getUserType() == 3) {
                name = userInfo.getChInfoList().get(0).getChName();
            }
            name_tv.setText(name);
            imageloader.setDefaultImage(head_img, userInfo.getUserType());
            // A non-empty photo URL is loaded over the placeholder set just above. Without one,
            // the avatar falls back by type: types 2 and 4 get the teacher head, and every other
            // type, for example 3, gets the student head.
            if (!"".equals(userInfo.getPhotoUrl()) && userInfo.getPhotoUrl() != null) {
                imageloader.DisplayImage(userInfo.getPhotoUrl(), null, head_img);
            } else {
                int type = userInfo.getUserType();
                if (type == 2 || type == 4) {
                    head_img.setImageResource(R.drawable.head_tea);
                } else {
                    head_img.setImageResource(R.drawable.head_stu);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_back_btn:
                finish();
                break;
            case R.id.more_lay_info: // 用户资料
                Intent intent_info = new Intent(ChatMoreActivity.this, AddRessListInfoActivity.class);
                if (userInfo != null) {
                    intent_info.putExtra("info", userInfo);
                }
                // Request code 1 pairs with onActivityResult, where a RESULT_OK reply closes this
                // screen too.
                startActivityForResult(intent_info, 1);

                break;
            case R.id.more_lay_bg: // 聊天背景
                Intent intent_bg = new Intent(ChatMoreActivity.this, ChatMoreBackgroundActivity.class);
                // A missing user or an empty id is sent as "". The background screen runs under
                // request code 3, and the history search is started with messageType 2 and no
                // result expected.
                intent_bg.putExtra("id",
                        userInfo != null && !StringUtil.isEmpty(userInfo.getId()) ? userInfo.getId() : "");
                startActivityForResult(intent_bg, 3);
                break;
            case R.id.more_lay_record: // 查找聊天记录
                Intent intent_record = new Intent(ChatMoreActivity.this, ChatMoreRecordActivity.class);
                intent_record.putExtra("id",
                        userInfo != null && !StringUtil.isEmpty(userInfo.getId()) ? userInfo.getId() : "");
                intent_record.putExtra("messageType", 2);
                startActivity(intent_record);
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 3:
                // Result codes 1 and 2 from the background screen both close this screen. Any
                // other code, including a cancel, leaves it open.
                if (resultCode == 1) {
                    finish();
                } else if (resultCode == 2) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared while the loader is still referenced, and only then is the field
        // dropped.
        if (imageloader != null) {
            imageloader.clearCache();
        }
        imageloader = null;
        super.onDestroy();
    }

}
