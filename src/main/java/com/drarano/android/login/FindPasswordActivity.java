/*
 * Drives password recovery. The user requests a code for a phone number (request type "1"), then
 * submits the number and code (type "2") through LoginHelper, which is built with this activity's
 * handler. The handler reacts to codes 101, 102 and 105 and to the timer's code 3. A Timer ticks
 * once a second to drive a 60-second countdown on the code button. The number the code was
 * requested for is remembered, so a different number is rejected at submission. On successful
 * verification, one matching user opens ChangePasswordActivity with that user's id, while several
 * open ChangeSelectRoleActivity with the whole list.
 */
package com.drarano.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.widget.LoadingDialog;
import com.drarano.xml.bean.LOGIN;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief 找回密码界面
 * 
 * @details 验证手机号后跳转到修改密码界面
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private LoginHelper change;
	private EditText mobileNum;
	private EditText codeNum;
	private Button btn_back;
	private Button btn_code;
	private Button btn_send;
	/**
	 * Filled by a 101 message with arg1 1 and read by a later 101 with any other arg1.
	 */
	private List<LOGIN.USERS> list;
	private Timer timer;
	/**
	 * Null until getCode succeeds; while null, AuthCode skips the number-match check.
	 */
	private String codeMobile;
	/**
	 * Seconds elapsed in the countdown; incremented on the Timer thread and read on the main
	 * thread.
	 */
	private int count = 0;
	private LoadingDialog mLoadingDialog = null; // 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);

		change = new LoginHelper(handler);
		initUI();
	}

	/**
	 * 组件的初始化，与事件的绑定
	 */
	private void initUI() {
		mobileNum = (EditText) findViewById(R.id.mobileNum);
		codeNum = (EditText) findViewById(R.id.authcode);
		// 按钮
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_code = (Button) findViewById(R.id.authcode_btn);
		btn_send = (Button) findViewById(R.id.send);

		// 为按钮添加监听事件
		btn_back.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.send:
			AuthCode();
			break;
		case R.id.authcode_btn:
			getCode();
			break;
		}
	}

	/**
	 * 方法名：getCode() 功能描述：http请求获取验证码 输入参数：void 返回类型：void
	 */
	private void getCode() {
		String mobile = mobileNum.getText().toString();
		if (mobile == null || "".equals(mobile)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {// 判断手机号格式是否正确
			if (!checkPhone(mobile)) {
				Toast.makeText(this, "手机号码有误！", Toast.LENGTH_SHORT).show();
			} else {
				// The button is disabled before the countdown starts, so a second request cannot
				// start another Timer while one is running.
				btn_code.setEnabled(false);
				codeMobile = mobile;
				startTimer();
				change.findAchangPassword("1", mobile, "", "", "");
			}

		}
	}

	/**
	 * 方法名：startTimer() 功能描述：倒计时 输入参数：void 返回类型：void
	 */
	private void startTimer() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				count++;
				handler.sendEmptyMessage(3);
			}
		};
		// The first tick comes after 1 s, then one every 1 s; each posts message 3 so the button
		// is updated on the main thread, not the Timer thread.
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * 方法名：AuthCode() 功能描述：提交验证码、手机号（http请求） 输入参数：void 返回类型：void
	 */
	private void AuthCode() {
		String Mobile = mobileNum.getText().toString();
		String code = codeNum.getText().toString();
		if (Mobile == null || "".equals(Mobile)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (!checkPhone(Mobile)) {
			Toast.makeText(this, "手机号码有误！", Toast.LENGTH_SHORT).show();
		} else if (code == null || "".equals(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (codeMobile != null && !(Mobile.equals(codeMobile))) {
			Toast.makeText(this, "获取验证码的手机号错误！", Toast.LENGTH_SHORT).show();
		} else {
			change.findAchangPassword("2", Mobile, code, "", "");
		}
	}

	/**
	 * 方法名：clear() 功能描述：把计时器置空，把计时按钮设置为一打开时的样子 输入参数：void 返回类型：void
	 */
	private void clear() {
		// Resetting count lets the next startTimer count down from 60 again.
		count = 0;
		timer.cancel();
		btn_code.setEnabled(true);
		btn_code.setText(R.string.btn_authcode);
	}

	/**
	 * 方法名：handler 功能描述：接收消息做相应的处理
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// The label shows the remaining seconds; for example, after 15 ticks count is 15
				// and the label reads 验证码(45). At count 60, clear() cancels the timer and restores
				// the label.
				btn_code.setText("验证码(" + String.valueOf(60 - count) + ")");
				if (count == 60) {
					clear();
				}
				break;
			case 101:
				// 验证成功
				if (msg.arg1 == 1) {
					list = (List<LOGIN.USERS>) msg.obj;
				} else {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}

					// 跳转到更改密码界面
					Intent i = new Intent();
					Bundle b = new Bundle();
					// More than one user leads to role selection with the full list. A single user
					// leads to the password change with that user's UID. No stored list shows a
					// failure toast and stays on this screen.
					if (list != null && list.size() > 1) {
						i.setClass(FindPasswordActivity.this,
								ChangeSelectRoleActivity.class);
						b.putString("mobile",
								mobileNum.getText().toString());

						b.putSerializable("list", (Serializable) list);
					} else {
						if (list == null) {
							if (mLoadingDialog != null
									&& mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
							Toast.makeText(FindPasswordActivity.this,
									"验证失败,请重新获取验证码！",
									Toast.LENGTH_SHORT).show();
							return;
						}

						i.setClass(FindPasswordActivity.this,
								ChangePasswordActivity.class);
						b.putString("mobile", mobileNum.getText().toString());
						b.putString("id", list.get(0).getUID());
					}
					i.putExtras(b);
					startActivity(i);

					finish();

				}

				break;
			case 102:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// arg1 1 marks the code as accepted and stops the countdown; in every case obj
				// holds the text shown in the toast.
				int result = msg.arg1;
				// 验证码回显示
				if (result == 1) {
					// 验证成功修改为已验证状态
					clear();
				}
				String note = (String) msg.obj;
				// 显示回复信息
				Toast.makeText(FindPasswordActivity.this, note,
						Toast.LENGTH_SHORT).show();
				break;
			case 105:
				// The loading dialog is created once and reused by later 105 messages.
				if (mLoadingDialog == null)
					mLoadingDialog = new LoadingDialog(
							FindPasswordActivity.this,
							getResources().getString(R.string.main_send));
				mLoadingDialog.show();
				break;
			}
		}
	};

	protected void onDestroy() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer and dropping pending ticks keeps any message 3 from touching the
		// button after destroy.
		handler.removeMessages(3);
		super.onDestroy();

	}
	private boolean checkPhone(String phone) {
		// Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit except 4, or 18 plus 0,
		// 3 or 5–9, followed by eight more digits.
		String reg = "^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

}
