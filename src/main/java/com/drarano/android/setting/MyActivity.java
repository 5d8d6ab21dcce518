/*
 * Profile tab screen that shows the user's avatar, name, signature and a red dot for a new
 * version. It opens the info, signature, payment reminder, share and settings screens. The data is
 * read again in onResume from StaticData, the user's local database and MainActivity.newVersion,
 * so changes made on the opened screens appear on return.
 */
package com.drarano.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.LogUtil;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.UserInfo;

/**
 * 我的界面
 * 
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SettingActivity.class.getSimpleName();

	private RoundedImageView iv_head;// 头像
	private ImageView iv_set_new;// 设置红点新消息提示
	private TextView tv_name;// 姓名
	private TextView tv_sing;// 个性签名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		initView();
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume, not only on creation, so edits made on child screens are
		// picked up.
		setPhoto();
		newMsg();
		super.onResume();
	}

	/**
	 * 布局部分
	 */
	private void initView() {
		iv_head = (RoundedImageView) findViewById(R.id.my_iv_photo);
		iv_set_new = (ImageView) findViewById(R.id.my_iv_set_new);

		tv_name = (TextView) findViewById(R.id.my_tv_name);
		tv_sing = (TextView) findViewById(R.id.my_tv_sing);

		RelativeLayout pay = (RelativeLayout) findViewById(R.id.my_layout_pay);
		RelativeLayout share = (RelativeLayout) findViewById(R.id.my_layout_share);
		// User type "2" hides the payment reminder and gives the share row the top-of-box
		// background so the list still looks joined.
		if ("2".equals(StaticData.getInstance().getUserType())) {
			// 若是教师，则隐藏缴费提醒
			pay.setVisibility(View.GONE);
			share.setBackgroundResource(R.drawable.icon_box_top_select);
		}

		findViewById(R.id.my_layout_info).setOnClickListener(this);
		findViewById(R.id.my_layout_sing).setOnClickListener(this);
		pay.setOnClickListener(this);
		share.setOnClickListener(this);
		findViewById(R.id.my_layout_set).setOnClickListener(this);
	}

	/**
	 * 设置页面更新消息
	 */
	private void newMsg() {
		if (MainActivity.newVersion) {
			iv_set_new.setVisibility(View.VISIBLE);
		} else {
			iv_set_new.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示头像
	 */
	private void setPhoto() {
		// Runs only when a user id is set; the per-user database is opened by that id and its
		// UserInfo row is read. Types 2 and 4 get the teacher placeholder, types 1 and 3 the
		// student one, and other types keep the current image. A non-empty photo URL is then
		// loaded over the placeholder.
		if (!StaticData.getInstance().getUserID().equals("")) {
			UserInfo mUserInfo = DbUtil.getDatabase(MyActivity.this,
					StaticData.getInstance().getUserID()).getUserInfoById(
					StaticData.getInstance().getUserID());
			if(mUserInfo!=null){
			int type = mUserInfo.getUserType();
			if (type == 2 || type == 4) {
				iv_head.setImageResource(R.drawable.icon_my_head_teacher);
			} else if (type == 1 || type == 3) {
				iv_head.setImageResource(R.drawable.icon_my_head_student);
			}
			tv_name.setText(StaticData.getInstance().getUserName());
			// The image loader comes from the parent activity, so this screen must be hosted
			// inside MainActivity or the cast fails.
			if (mUserInfo.getPhotoUrl() != null
					&& !mUserInfo.getPhotoUrl().equals("")) {
				((MainActivity) getParent()).getImageLoader_6().DisplayImage(
						mUserInfo.getPhotoUrl(), null, iv_head);
			}
			tv_sing.setText(mUserInfo.getSignature());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_layout_info:// 用户信息
			startActivity(new Intent(this, UserInfomationActivity.class));
			break;
		case R.id.my_layout_sing:
			String sing = tv_sing.getText().toString();
			LogUtil.d(TAG, sing);
			// Started for a result with request code 0; the current signature is only logged.
			startActivityForResult(new Intent(this, SingActivity.class), 0);
			break;
		case R.id.my_layout_pay:// 缴费提醒
			startActivity(new Intent(this, PayActivity.class));
			break;
		case R.id.my_layout_share:// 分享
          Intent intent_share =new Intent(MyActivity.this,WeiboShareActivity.class);
          startActivity(intent_share);
			break;
		case R.id.my_layout_set:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "MyActivity>>>destroy");
		super.onDestroy();
	}

}
