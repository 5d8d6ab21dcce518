/*
 * Lets a user whose login returned several accounts pick one. Each entry of the LOGIN object in
 * the intent becomes a list row. A tap makes the adapter send what 1 with the row index to the
 * handler. The handler saves that account through SaveLoginInfo, stores the login name, password
 * and user ID in the "UserLoginCon" preferences, and opens TbCacheActivity, finishing this screen.
 * The back key is consumed, so the screen can be left only by choosing a role.
 */
package com.drarano.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarano.android.R;
import com.drarano.android.file.FileLoad;
import com.drarano.data.StaticData;
import com.drarano.util.ImageLoader;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.xml.bean.LOGIN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 多角色登录方法
 * 
 */
public class SelectRoleActivity extends BaseActivity {

	private static final String TAG = SelectRoleActivity.class.getSimpleName();

	private ListView list_role;
	private ImageView iv_head;
	private SelectRowAdapter listItemAdapter;
	/**
	 * From the "login" extra; its user list supplies both the rows and the account saved on
	 * selection.
	 */
	private LOGIN login;
	private String accounts;
	private String password;
	private ImageLoader imageloader;
	private SharePreferenceUtil util;

	/**
	 * msg.obj is the boxed row position; rows are in the same order as login.getUSERS(), so it
	 * indexes that list directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SaveLoginInfo save=new SaveLoginInfo();
				save.saveLoginXMPP(login, (Integer) msg.obj, password);
				goTbCacheActivity();
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_role);
		FileLoad.stopLoadServiceImmediately();
		login = (LOGIN) getIntent().getSerializableExtra("login");
		accounts = getIntent().getStringExtra("account");
		password = getIntent().getStringExtra("password");
		// 控件赋值
		list_role = (ListView) findViewById(R.id.role_list);
		iv_head = (ImageView) findViewById(R.id.role_head);
		// Sizes the head image as a square one fifth of the screen width, centred horizontally.
		// For a width of 1080, it is 216 wide with a left margin of 540 - 108 = 432. Its top
		// margin is height/8, which is 240 for a height of 1920.
		int width=getWindowManager().getDefaultDisplay().getWidth();
		int height=getWindowManager().getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width/5, width/5);
		lp.setMargins(width/2-width/10, height/8, 0, 0);
		iv_head.setLayoutParams(lp);
		iv_head.setImageResource(R.drawable.logo);
		
		
		
		// The same preference file that goTbCacheActivity writes the account into.
		util = new SharePreferenceUtil(this, "UserLoginCon");
		// 创建imageloader
		imageloader =new ImageLoader(this, 6);
		// 设置角色列表
		selectRole();
	}

	@Override
	protected void onDestroy() {
		if(imageloader!=null)
		{
			// Clears the shared loader's cache and drops the reference, so the adapter's loader is
			// released with the screen.
			imageloader.clearCache();
			imageloader =null;
		}
		super.onDestroy();
	}

	/**
	 * 设置角色列表
	 */
	private void selectRole() {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		List<LOGIN.USERS> list = login.getUSERS();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The keys "Image", "Text" and "type" must match the lookups in
			// SelectRowAdapter.getView.
			map.put("Image", list.get(i).getUHPU());
			map.put("Text", list.get(i).getUNAM());
			map.put("type", list.get(i).getRNAM());
			listItem.add(map);
		}
		listItemAdapter = new SelectRowAdapter(this, handler, listItem,imageloader);
		list_role.setAdapter(listItemAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true consumes the back press.
			case KeyEvent.KEYCODE_BACK:
				// 屏蔽返回键
				return true;
				
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 保存账号信息并跳转到同步界面
	 * 
	 */
	private void goTbCacheActivity() {
		// Saves the name and password typed on the previous screen, plus the ID of the chosen
		// account that saveLoginXMPP has just set.
		util.setId(accounts);
		util.setPasswd(password);
		util.setUserId(StaticData.getInstance().getUserID());

		Intent intent = new Intent(SelectRoleActivity.this, TbCacheActivity.class);

		startActivity(intent);
		finish();
	}

}
