/*
 * Shows one contact's profile, read from a serialized UserInfo passed in the launching intent.
 * onCreate reads that extra and the "flag" extra, binds the views in initview, then fills them in
 * showData. The click handler then uses the same info and flag. The send button either hands the
 * contact back to the caller as a result or opens a conversation with it. The phone icon opens the
 * dialer with the displayed number.
 */
package com.drarano.android.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.util.ImageLoader;
import com.drarano.widget.ParallaxScrollView;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

/**
 * Each clickable view routes to the single onClick below, dispatched by view id.
 */
public class AddRessListInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageLoader image;

	private ParallaxScrollView mParallax;

	/** 头像（默认） */
	private RoundedImageView headImage;

	/** 姓名 */
	private TextView tv_name;

	/** 手机号码 */
	private TextView tv_mobNum;

	/** 邮箱 */
	private TextView tv_eMail;

	/** 出生日期 */
	private TextView tv_bri;

	/** 性别 */
	private TextView tv_sex;

	/** 签名 */
	private TextView tv_sign;

	/** 子女LinearLayout */
	private LinearLayout layout;

	/** 子女姓名 */
	private TextView tv_chname;

	/** 子女出生日期 */
	private TextView tv_chbir;

	/** 子女性别 */
	private TextView tv_chsex;

	/** "返回"按钮 */
	private Button btn_return;

	/** "发消息"按钮和打电话按钮 */
	private RelativeLayout btn_send;
	private ImageView iv_mobnum;

	private UserInfo info;
	
	/**
	 * 跳转此页面的标志(0将联系人信息返回给调用页面 , 1打开会话页面) 默认值1
	 */
	private int flag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_info);
		// info may be null if the extra is absent; showData then leaves every view in its layout
		// state.
		info = (UserInfo) getIntent().getSerializableExtra("info");
		flag = getIntent().getIntExtra("flag",1);
		image = new ImageLoader(this, 6);
		initview();
		showData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loader's cache and drops the reference when the page closes. The null check
		// keeps a second call from failing.
		if (image != null) {
			image.clearCache();
			image = null;
		}
	}
	
	/** 
	 * 初始化控件 
	 */
	private void initview() {
		mParallax = (ParallaxScrollView) findViewById(R.id.parallaxscrollview);
		// 给ParallaxScrollView设置视差背景图
		mParallax.setViewToParallax((ImageView) findViewById(R.id.ress_iv_default));
		headImage = (RoundedImageView) findViewById(R.id.ress_iv_head);
		tv_name = (TextView) findViewById(R.id.ress_txt_name);
		tv_mobNum = (TextView) findViewById(R.id.ress_txt_mobnum);
		tv_eMail = (TextView) findViewById(R.id.ress_txt_email);
		tv_bri = (TextView) findViewById(R.id.ress_txt_bir);
		tv_sex = (TextView) findViewById(R.id.ress_txt_sex);
		tv_sign = (TextView) findViewById(R.id.ress_txt_sign);
		layout = (LinearLayout) findViewById(R.id.ress_ly_childLinear);
		tv_chname = (TextView) findViewById(R.id.ress_txt_chname);
		tv_chbir = (TextView) findViewById(R.id.ress_txt_chbir);
		tv_chsex = (TextView) findViewById(R.id.ress_txt_chsex);
		btn_return = (Button) findViewById(R.id.ress_btn_return);
		btn_send = (RelativeLayout) findViewById(R.id.ress_btn_send);
		iv_mobnum = (ImageView) findViewById(R.id.ress_iv_mobnum);

		btn_return.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_mobnum.setOnClickListener(this);

		// Posted so the scroll runs after layout, keeping the page opened at its top.
		mParallax.post(new Runnable() {
			public void run() {
				mParallax.scrollTo(0, 0);
			}
		});
	}

	/** 
	 * 显示个人信息 
	 */
	private void showData() {
		// 判断联系人信息对象不能为空
		if (info != null) {
			if (info.getId().equals(StaticData.getInstance().getUserID())) {
				// INVISIBLE rather than GONE hides messaging to oneself while keeping the button's
				// space in the layout.
				btn_send.setVisibility(View.INVISIBLE);
			}

			// A type-specific icon is set first as a placeholder. When a photo URL exists,
			// DisplayImage below loads the photo into the same view.
			if (info.getUserType() == 2) {
				headImage.setImageResource(R.drawable.icon_userinfo_teacher);
			} else if (info.getUserType() == 3) {
				headImage.setImageResource(R.drawable.icon_userinfo_student);
			} else {
				// 其他用户类别显示默认头像
				headImage.setImageResource(R.drawable.icon_userinfo_teacher);
			}

			if (info.getPhotoUrl() != null && !info.getPhotoUrl().equals("")) {
				image.DisplayImage(info.getPhotoUrl(), null, headImage);
			}

			if (info.getName() != null && !info.getName().equals("")) {
				tv_name.setText(info.getName());
			} else {
				tv_name.setText("");
			}

			// The dial icon is shown only when a mobile number exists, so onClick only sees
			// ress_iv_mobnum clicks when there is text to dial.
			if (info.getMobile() != null && !info.getMobile().equals("")) {
				tv_mobNum.setText(info.getMobile());
				iv_mobnum.setVisibility(View.VISIBLE);
			} else {
				tv_mobNum.setText("");
				iv_mobnum.setVisibility(View.GONE);
			}

			if (info.getEmail() != null && !info.getEmail().equals("")) {
				tv_eMail.setText(info.getEmail());
			} else {
				tv_eMail.setText("");
			}

			if (info.getBirthday() != null && !info.getBirthday().equals("")) {
				tv_bri.setText(info.getBirthday());
			} else {
				tv_bri.setText("");
			}

			// 0代表男 ; 1代表女
			if (info.getSex() == 0) {
				tv_sex.setText("男");
			} else if (info.getSex() == 1) {
				tv_sex.setText("女");
			}

			if (info.getSignature() != null && !info.getSignature().equals("")) {
				tv_sign.setText(info.getSignature());
			} else {
				tv_sign.setText("");
			}

			// Only user type 3 shows the child section, and it uses only the first ChInfo entry.
			if (info.getUserType() == 3) {
				layout.setVisibility(View.VISIBLE);
				ChInfo in = info.getChInfoList().get(0);
				tv_chname.setText(in.getChName());
				tv_chbir.setText(in.getChBir());
				// Child sex is a String here, unlike the int parent sex, so it is compared against
				// "0" and "1" constant-first.
				if ("0".equals(in.getChSex())) {
					tv_chsex.setText("男");
				} else if ("1".equals(in.getChSex())) {
					tv_chsex.setText("女");
				}
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ress_btn_return:
			finish();
			break;
		case R.id.ress_btn_send:
			/*
			 * 跳转至会话页面
			 */
			if (flag == 0) {
				/*
				 * 将联系人信息返回给调用页面
				 */
				setResult(Activity.RESULT_OK, new Intent()
						.putExtra("userInfo", info));
			} else {
				/*
				 * 打开与该联系人的会话页面
				 */
				startActivity(new Intent(this, ConversationActivity.class)
						.putExtra("info", info).putExtra("person", 2));
			}
			// Runs in both branches, so this page closes after returning the result or after
			// opening the conversation.
			finish();
			break;
		case R.id.ress_iv_mobnum:
			// The number comes from the TextView, so it is whatever showData displayed, or "" when
			// there was none.
			String phoneNum = tv_mobNum.getText().toString();
			// 判断是否为空(无效)
			if (phoneNum != null && !"".equals(phoneNum)) {
				// Only numbers that pass isGlobalPhoneNumber reach the dialer. ACTION_DIAL only
				// pre-fills the number and leaves the call to the user; failing numbers show a
				// toast instead.
				if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNum)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel://" + phoneNum));
					startActivity(intent);
				} else {
					Toast.makeText(this, "该手机号为无效号码!", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

}
