/*
 * Shows the people in one of two groups, confirmed and not confirmed, whose ids arrive as
 * comma-separated strings in the launching intent. onCreate binds the views, and initData then
 * reads the extras and builds the first list according to the "type" extra. The two radio buttons
 * each rebuild the list for their own group. showPerson removes duplicate ids, looks each one up
 * in the current user's database and inflates one row per id into the linear layout. The shared
 * ImageLoader fills in the avatars, and onDestroy clears its cache.
 */
package com.drarano.android.publicmodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:确认人员</p>
 * <p>Description:已确认人员和未确认人员</p>
 */
public class ConfirmPersonActivity extends BaseActivity implements View.OnClickListener{
	
	private RadioButton confBtn = null;			//已确认
	private RadioButton noConfBtn = null;		//未确认
	/**
	 * Comma-separated ids from the "conf" extra; it stays "" if the extras cannot be read.
	 */
	private String confIdStr = "";				//已确认id
	private String noConfIdStr = "";			//未确认id
	private Button backBtn = null;				//后退
	private LinearLayout listLay = null;		//列表布局
	private ImageLoader imageLoader = null;		//加载头像
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_person);
		initView();
		initData();
	}
	
	/**
	 * 初始化视图
	 */
	public void initView(){
		
		backBtn = (Button)findViewById(R.id.conf_ps_back);
		confBtn = (RadioButton)findViewById(R.id.conf_ps_conf);
		noConfBtn = (RadioButton)findViewById(R.id.conf_ps_no_conf);
		listLay = (LinearLayout)findViewById(R.id.conf_ps_lst_lay);
		
		backBtn.setOnClickListener(this);
		confBtn.setOnClickListener(this);
		noConfBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Created before any showPerson call, because every row that has a stored user record uses
		// it.
		imageLoader = new ImageLoader(this,6);
		String type = "";
		// If the intent carries no extras, the first getExtras call throws. All three values then
		// stay "", and no list is built until a tab is clicked.
		try {
			confIdStr = this.getIntent().getExtras().getString("conf");
			noConfIdStr = this.getIntent().getExtras().getString("noconf");
			// Only type "1" or "2" builds a list; any other value, including the empty default,
			// leaves the layout empty.
			type = this.getIntent().getExtras().getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}	
		//1 confirm type
		//2 banconfirm type
		if("1".equals(type)){
			showPerson(confIdStr);
		}else if("2".equals(type)){
			showPerson(noConfIdStr);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.conf_ps_back:
			this.finish();
			break;
		case R.id.conf_ps_no_conf:
			noConfBtn.setTextColor(getResources().getColor(R.color.white_ffffff));
			confBtn.setTextColor(getResources().getColor(R.color.chat_record));
			// Old rows are removed first because showPerson only ever appends rows.
			try {
				listLay.removeAllViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
			showPerson(noConfIdStr);
			break;
		case R.id.conf_ps_conf:
			confBtn.setTextColor(getResources().getColor(R.color.white_ffffff));
			noConfBtn.setTextColor(getResources().getColor(R.color.chat_record));
			try {
				listLay.removeAllViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
			showPerson(confIdStr);
			break;
		
		}
	}
	
	
	/**
	 * Appends one row per distinct id in personStr; null, empty or comma-only input adds nothing.
	 * For "7,3,7" the rows are 7 and then 3, in first-seen order.
	 */
	public void showPerson(String personStr){
		
		if(personStr == null || personStr.equals("")){
			return;
		}
		String[] personArray = personStr.split(",");
		if(personArray == null || personArray.length <= 0){
			return;
		}
		//去重
		List<String> list = new ArrayList<String>();
		for(int i=0; i<personArray.length; i++){
			if(!list.contains(personArray[i])){
				list.add(personArray[i]);
			}
		}
		personArray = list.toArray(new String[1]);
		for(int i=0; i<personArray.length; i++){
			
			final View view = LayoutInflater.from(this).inflate(R.layout.notice_ps_lst_item, null);
			RoundedImageView headImg = (RoundedImageView)view.findViewById(R.id.notice_ps_lst_item_head);
			TextView nameTv = (TextView)view.findViewById(R.id.notice_ps_lst_item_name);
			
			UserInfo info = null;
			try {
				// The database is opened for the current user id; a failed lookup is logged and
				// handled like an unknown id.
				info = DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).getUserInfoById(personArray[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(info != null){
				try {
					// The default avatar for the user type is set first and is replaced only when
					// a photo URL is present.
					imageLoader.setDefaultImage(headImg, info.getUserType());
					if(info.getPhotoUrl() != null && !info.getPhotoUrl().equals("")){
						imageLoader.DisplayImage(info.getPhotoUrl(), null, headImg);
					}
					nameTv.setText(info.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				listLay.addView(view);
			}else{
				// Unknown ids still get a row, showing the raw id and a built-in avatar.
				nameTv.setText(personArray[i]);
				headImg.setImageResource(R.drawable.head_stu);
				listLay.addView(view);
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		
		if(imageLoader != null){
			imageLoader.clearCache();
			imageLoader = null;
		}
	
		super.onDestroy();
	}
}
