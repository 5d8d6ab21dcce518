/*
 * Feedback screen where the user types up to 120 characters while a counter shows how many remain.
 * The send button is enabled only while the text holds a non-whitespace character. Sending posts
 * the text through the shared HttpFactory, and the listener turns the request start and its result
 * into what-codes for a Handler that shows the loading dialog and the toasts. Leaving by the
 * return button or the back key asks for confirmation whenever the send button is enabled, that
 * is, while unsent text is present.
 */
package com.drarano.android.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置-问题反馈
 * 
 */
public class CouplebackActivity extends BaseActivity {

	private EditText tv_content;// 内容
	private TextView tv_num;// 剩下个数
	private Button btn_send;// 发送按钮
	/**
	 * Character limit and the counter's starting value; with 5 characters typed the counter shows
	 * 115.
	 */
	private int num = 120;// 最大剩余值

	private LoadingDialog mLoadingDialog = null;
	/**
	 * 网络请求工具对象
	 */
	private HttpFactory mHttpFactory;
	/**
	 * Server error text of the last response; shown by message 3 when non-empty.
	 */
	private String returnMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupleback);

		mHttpFactory = EduSunApp.getInstance().mHttpFactory;

		initUI();
	}

	private void initUI() {
		findViewById(R.id.feedback_btn_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditTip();
					}
				});

		btn_send = (Button) findViewById(R.id.feedback_btn_send);
		// Starts disabled and grey because the box is empty; the watcher below keeps the enabled
		// state and the colour in step with the text.
		btn_send.setEnabled(false);
		btn_send.setTextColor(0xFFABB1B4);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});

		tv_num = (TextView) findViewById(R.id.feedback_tv_num);

		tv_content = (EditText) findViewById(R.id.feedback_edit_content);
		tv_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Kept so the length can be tested against the limit after the change.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				tv_num.setText("" + number);
				selectionStart = tv_content.getSelectionStart();
				selectionEnd = tv_content.getSelectionEnd();
				// Over the limit, the character just before the cursor, the one just typed, is
				// removed and the text is written back. setText runs the watcher again, which
				// refreshes the counter.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					tv_content.setText(s);
					tv_content.setSelection(tempSelection);
				}
				// Empty text disables sending.
				if ("".equals(tv_content.getText().toString())) {
					btn_send.setEnabled(false);
					btn_send.setTextColor(0xFFABB1B4);
				} else {
					String str = tv_content.getText().toString();
					// 仅含空白字符时不可发送
					if (str.length() != 0) {
						// Scans for the first non-whitespace char. When one is found, the button
						// is enabled and the method returns; each whitespace char before it keeps
						// the button disabled. For example, "  a" enables the button at index 2,
						// while "   " leaves it disabled.
						for (int i = 0; i < str.length(); i++) {
							char ch = s.charAt(i);
							if (!Character.isWhitespace(ch)) {
								btn_send.setEnabled(true);
								btn_send.setTextColor(0xFF000000);
								return;
							} else {
								btn_send.setEnabled(false);
								btn_send.setTextColor(0xFFABB1B4);
							}
						}
					}

				}
			}

		});

	}

	/**
	 * True for chars from 19968 to 40891 inclusive, the span treated as Chinese.
	 */
	public boolean checkChar(char oneChar) {

		if ((oneChar >= 19968) && (oneChar <= 40891))
			return true; // 中文字符
		else
			return false;
	}

	/**
	 * 发送反馈信息
	 */
	private void sendFeedback() {
		String content = tv_content.getText().toString();
		if ("".equals(content)) {
			Toast.makeText(this, "反馈内容不能为空", 0).show();
		} else {
			Map<String, String> param = new HashMap<String, String>();
			// PLAT is sent as "1", and CNT carries the raw, untrimmed text.
			param.put("PLAT", "1");
			param.put("CNT", content);

			/**
			 * 请求监听
			 */
			RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
				@Override
				public void onStart() {
					// Codes: 0 shows the dialog, 1 means success, 2 means RET was other than "0",
					// and 3 means a non-empty errorMsg is shown to the user.
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(ResponseBean bean) {
					returnMsg = bean.errorMsg;
					if (returnMsg.equals("")) {
						RetStatus ret = bean
								.resolveToObject(RetStatus.class);
						if ("0".equals(ret.getRET())) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			};

			mHttpFactory.getSettingHelper().sendFeedback(mHttpFactory.getPool(),
					param, listener);
		}
	}

	/**
	 * 返回提示
	 */
	private void showEditTip() {
		// An enabled send button stands for unsent content here, so only then does leaving need
		// confirmation.
		if (btn_send.isEnabled()) {
			ConfirmDialog confirm = new ConfirmDialog(this);
			confirm.setTitle("提示").setContent(getString(R.string.edit_content))
					.setConfirm_cancel("取消").setConfirm_ok("确定")
					.setCancelables(false).setCancelListener(null)
					.setOkListener(new ConfirmDialog.ConfirmOkListener() {
						@Override
						public void onConfirmOkClick() {
							finish();
						}
					}).show();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same confirmation path as the return button.
		showEditTip();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(CouplebackActivity.this,
							getResources().getString(R.string.main_send));
				}
				mLoadingDialog.show();
				break;
			case 1:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(CouplebackActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
				// Clearing the text runs the watcher, which resets the counter to 120 and disables
				// the send button.
				tv_content.setText("");
				break;
			case 2:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(CouplebackActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(CouplebackActivity.this, returnMsg,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Response body type; RET starts empty and only "0" counts as sent.
	 */
	public class RetStatus {
		private String RET = "";

		public String getRET() {
			return RET;
		}

		public void setRET(String rET) {
			RET = rET;
		}

	}

	@Override
	protected void onDestroy() {
		/* 隐藏loadingDialog */
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			// Dismiss a showing dialog so it does not outlive the window.
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}
}
