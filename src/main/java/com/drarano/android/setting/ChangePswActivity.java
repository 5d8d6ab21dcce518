/*
 * Lets the signed-in user change their password. The three fields are checked locally, both
 * passwords are Base64-encoded and posted through the shared HttpFactory, and the request listener
 * reports back by sending what-codes to a Handler, which drives the loading dialog and the toasts.
 * On success the plain new password, kept in Password, is written to StaticData and to the
 * "UserLoginCon" preferences so later automatic logins use it. The new-password field also strips
 * Chinese characters as they are typed.
 */
package com.drarano.android.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.AllUtill;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.Utils;
import com.drarano.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePswActivity extends BaseActivity {

	/**
	 * Created on the first request start (message 3) and reused for later attempts; dismissed on
	 * each result and in onDestroy.
	 */
	private LoadingDialog mLoadingDialog = null;
	private HttpFactory mHttpFactory;
	/**
	 * Server error text from the last response; an empty value means the call reached the server
	 * and RET must be checked.
	 */
	private String returnMsg = "";
	private EditText edt_oldPassword;
	private EditText edt_newPassword;
	private EditText edt_newSurePassword;
	/**
	 * Plain-text new password, set just before sending; the handler's success branch reads it, so
	 * it must be assigned before sendChangePassword runs.
	 */
	private String Password;// 记录密码，用于刷新本地静态变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw);

		// Shared client from the application object; its setting helper and pool carry the
		// request.
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;

		init();
	}

	private void init() {
		// 返回按钮
		findViewById(R.id.setting_btn_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hide the keyboard before finishing so it does not stay over the previous
						// screen.
						hiddenInputEnabled();
						finish();
					}
				});
		findViewById(R.id.setting_btn_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logic();
					}
				});

		edt_oldPassword = (EditText) findViewById(R.id.setting_old_password);
		edt_newPassword = (EditText) findViewById(R.id.setting_new_password);
		edt_newSurePassword = (EditText) findViewById(R.id.setting_new_sure_password);

		edt_newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Warns when the trimmed text reaches exactly 16 characters; nothing here
				// truncates longer input.
				String getContent = edt_newPassword.getText().toString().trim();
				if (getContent.length() == 16) {
					Toast.makeText(ChangePswActivity.this, "最多输入16个字符!",
							Toast.LENGTH_LONG).show();
					edt_newPassword.setSelection(edt_newPassword.getText()
							.length());
				}
				// Finds the first Chinese character, deletes it from the Editable and writes the
				// text back. setText runs this watcher again on the shortened text, so further
				// Chinese characters are removed one per pass, and the cursor is moved to the end
				// each time.
				if (s.length() != 0) {
					int idx = -1;
					for (int i = 0; i < s.length(); i++) {
						if (checkChar(s.charAt(i))) {
							idx = i;
							break;
						}
					}
					boolean isChanese = idx >= 0;

					if (isChanese) {

						// 删除输入的中文字符
						s.delete(idx, idx + 1);
						edt_newPassword.setText(s);
						edt_newPassword.setSelection(s.length());
						Toast.makeText(ChangePswActivity.this, "请输入字符！", 0)
								.show();
					}
				}
			}
		});
	}

	/**
	 * True for chars from 19968 to 40891 inclusive, the span this code treats as Chinese; all
	 * other chars, including other scripts and symbols, pass.
	 */
	public boolean checkChar(char oneChar) {

		if ((oneChar >= 19968) && (oneChar <= 40891))
			return true; // 中文字符
		else
			return false;
	}

	/**
	 * 逻辑处理
	 */
	private void logic() {
		// The checks run in this order and only the first failure is shown. For example, old
		// "abc123" with new "abc12" stops at the six-character minimum before the confirm field is
		// looked at. Fields are not trimmed, so a new password of six spaces only fails at the
		// whitespace check.
		String oldPassword = edt_oldPassword.getText().toString();
		String newPassword = edt_newPassword.getText().toString();
		String newSurePassword = edt_newSurePassword.getText().toString();

		if ("".equals(oldPassword)) {
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newPassword)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newPassword.length() < 6) {
			Toast.makeText(this, "新密码不能少于6个字符", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newSurePassword)) {
			Toast.makeText(this, "确认新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (oldPassword.equals(newPassword)) {
			Toast.makeText(this, "新密码和原密码不能一样", Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(newSurePassword)) {
			Toast.makeText(this, "确认密码错误，请重新输入", Toast.LENGTH_SHORT).show();
		} else if (Utils.containWhiteSpace(newPassword)) {
			Toast.makeText(this, "密码中有空格，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// Keep the plain new password for the local update on success; only the Base64 forms
			// are sent in the request.
			Password = newPassword;
			oldPassword = AllUtill.base64Encode(oldPassword);
			newPassword = AllUtill.base64Encode(newPassword);
			sendChangePassword(oldPassword, newPassword);
		}
	}

	/**
	 * 判断是否是空白字符
	 */
	public boolean isWhiteSpace(String input) {

		boolean retBool = false;

		// True for an empty string or one made only of whitespace; calling it with null would
		// throw.
		retBool = input.matches("^\\s*$");

		return retBool;
	}

	/**
	 * 判断是否含有空格
	 */
	public static boolean containWhiteSpace(String input) {

		boolean retBool = false;

		Pattern pattern = null;
		Matcher matcher = null;
		// find() succeeds on the first whitespace char anywhere, so "ab c" gives true and "" gives
		// false.
		pattern = Pattern.compile("\\s");
		matcher = pattern.matcher(input);

		retBool = matcher.find();

		return retBool;
	}

	private void sendChangePassword(String oldPassword, String newPassword) {

		Map<String, String> param = new HashMap<String, String>();
		// OPWD and NPWD carry the Base64-encoded old and new passwords.
		param.put("OPWD", oldPassword);
		param.put("NPWD", newPassword);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				// Message 3 shows the loading dialog; the other codes come from onComplete.
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onComplete(ResponseBean bean) {
				// A non-empty errorMsg goes to message 2 and is shown as is. Otherwise RET "0"
				// means success (message 0), and any other value is reported as a wrong old
				// password (message 1).
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					Return ret = bean.resolveToObject(Return.class);
					if ("0".equals(ret.getRET())) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		};
		mHttpFactory.getSettingHelper().sendChangePassword(mHttpFactory.getPool(), param, listener);
	}

	/**
	 * Created with the activity on the main thread, so the UI work requested by the listener
	 * callbacks runs here rather than in them.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// 更改本地静态变量密码
				StaticData.getInstance().setUserPWD(Password);
				StaticData.getInstance().setChangePW(true);
				// 保存的登录信息也改为新密码，下次自动登录用它
				SharePreferenceUtil util = new SharePreferenceUtil(ChangePswActivity.this, "UserLoginCon");
				// The preferences are updated twice: first the stored password, then the record
				// for the saved user id. That record is written with its existing head URL, which
				// is read back first so it stays unchanged.
				util.setPasswd(Password);
				util.setUserPasswordAndheadurl(util.getId(), Password, util.getHeadurl(util.getId()));

				Toast.makeText(ChangePswActivity.this, "修改密码成功！",
						Toast.LENGTH_SHORT).show();
				// Clear all fields so a second tap on confirm cannot resend the same change.
				edt_oldPassword.setText("");
				edt_newPassword.setText("");
				edt_newSurePassword.setText("");
				break;
			case 1:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(ChangePswActivity.this, "原密码错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(ChangePswActivity.this, returnMsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The dialog is built once and reused on later attempts.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(ChangePswActivity.this,
							"修改中...");
				}
				mLoadingDialog.show();
				break;
			}
		}
	};

	/**
	 * Response body type; RET starts empty, and the listener treats any value other than "0" as
	 * failure.
	 */
	public class Return {
		private String RET = "";

		public String getRET() {
			return RET;
		}

		public void setRET(String rET) {
			RET = rET;
		}

	}

	/**
	 * 关闭软键盘
	 */
	private void hiddenInputEnabled() {
		// peekDecorView returns null before the window has a view, and hiding the keyboard needs a
		// window token, so both are checked.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		/* 隐藏loadingDialog */
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			// Dismiss a showing dialog so it does not outlive the activity window.
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}
}
