/*
 * Shows the users linked to one mobile number so the user whose password should be reset can be
 * picked. The LOGIN.USERS list and the mobile come from the intent. Each user becomes a map of
 * avatar, name and type for SelectRowAdapter, which shares this Handler. A message 1 whose obj is
 * a row position opens ChangePasswordActivity with that user's UID and the mobile, then closes
 * this screen.
 */
package com.drarano.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.xml.bean.LOGIN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//选择用户角色的 ACTIVITY (一个帐号 有多个用户时 选择操作用户)
//选择用户已经找回密码界面
public class ChangeSelectRoleActivity extends BaseActivity{
	
    private ListView list_role;   //用户列表
    private List<LOGIN.USERS> list;  //获取用户数组
    private ImageLoader imageloader;
    private SelectRowAdapter listItemAdapter;   //适配器
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_select_role);
        list = (List<LOGIN.USERS>) getIntent().getSerializableExtra("list");
        mobile = getIntent().getStringExtra("mobile");
        list_role = (ListView) findViewById(R.id.role_list);        
        imageloader = new ImageLoader(this, 6);
        selectRole();  //显示多用户列表
    }
    @Override
    protected void onDestroy() {
        if (imageloader != null) {
            // Clears the loader's cache on destroy and drops the reference.
            imageloader.clearCache();
            imageloader = null;
        }
		super.onDestroy();
	}
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:   //点击item触发
                // The position indexes list directly, which relies on listItem having been built
                // in the same order.
                int position = (Integer) msg.obj;
                Intent i = new Intent(ChangeSelectRoleActivity.this, ChangePasswordActivity.class);  //点击修改密码 跳转activity
                i.putExtra("id", list.get(position).getUID());
                i.putExtra("mobile", mobile);
                startActivity(i);
                // Finishing takes this picker off the back stack, so leaving the password screen
                // does not return here.
                finish();
                break;
            default:
                break;
            }
        };
    };
    private void selectRole() {     //匹配用户列表样式 （图片、文字设置）
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        // One map per user, in list order, so each row index matches the user's index in list.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Image",  list.get(i).getUHPU());
            map.put("Text", list.get(i).getUNAM());
            map.put("type", list.get(i).getRNAM());
            listItem.add(map);
        }
        listItemAdapter = new SelectRowAdapter(this, handler, listItem,imageloader);
        list_role.setAdapter(listItemAdapter);
    }
}
