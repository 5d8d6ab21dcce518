/*
 * Runs the sign-in screen. The account and password fields are prefilled from the
 * SharePreferenceUtil store opened under "UserLoginCon", and a drop-down PopupWindow lists the
 * saved accounts. The login button hands the typed pair to LoginHelper, which reports back through
 * the shared handler; its message codes drive what happens next: 0 picks a saved account, 1 asks
 * to delete one, 101 carries a successful LOGIN result, 102 a server error code and 103 a network
 * error text. A result with more than one user goes to role selection; otherwise the credentials
 * are saved and TbCacheActivity opens.
 */
package com.drarano.android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.Utils;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.ConfirmDialog.ConfirmOkListener;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.LOGIN;

import java.io.File;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText edt_account;
	private EditText edt_password;
	private Button btn_login;
	private TextView tv_forgetPassword;
	private RoundedImageView iv_head;
	private View parent;
	private Button btn_listAccounts;
	private Button btn_clearaccount;
	private Button btn_clearpassword;
	private ListView list;
	private AccountAdapter adapter;
	private PopupWindow accoutnlist;
	private LoginHelper loginHelper;
	private ImageLoader imageLoader;
	/**
	 * Captured from the fields only when the login button is pressed, then reused by the 101
	 * branch and goTbCacheActivity, so later edits to the fields do not change what gets saved.
	 */
	private String accounts = "";
	private String password = "";
	private LOGIN login;
	private SharePreferenceUtil util;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Prefix of the app's private data directory; deleteStaticDataFile appends the package name
	 * and the shared_prefs file name to it.
	 */
	private static final String PATH = "/data/data/";

	/**
	 * Runs on the main thread, so the branches below may touch views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the account drop-down first, whichever branch follows.
			dissPopupList();
			switch (msg.what) {
			case 0:
				String id = (String) msg.obj;
				edt_account.setText(id);
				// The stored password for the chosen id is filled in together with the id, and the
				// head image is refreshed to match.
				edt_password.setText(util.getPassword(id));
				showHead(id);
				break;
			case 1:
				// Kept in a field rather than a local so the confirm listener, which runs later,
				// still knows which account to remove.
				deleteId = (String) msg.obj;
				new ConfirmDialog(LoginActivity.this)
				.setTitle("提示")
				.setContent("是否删除此帐号记录？")
				.setConfirm_cancel("取消")
				.setConfirm_ok("确定")
				.setCancelables(false)
				.setCancelListener(null)
				.setOkListener(new ConfirmOkListener() {
					
					@Override
					public void onConfirmOkClick() {
						
						util.remove(deleteId);
						// The on-screen fields and the default login are cleared only when the
						// deleted account is the one currently shown or saved as default; other
						// deletions leave them untouched.
						if(edt_account.getText().toString().equals(deleteId)){
							edt_account.setText("");
							edt_password.setText("");
							iv_head.setImageResource(R.drawable.logo);
							if(util.getId().equals(deleteId)){
								util.setId("");
								util.setPasswd("");
							}							
						}
						// Rebuilds the adapter from the store so the removed entry vanishes and
						// the list button is disabled if no accounts remain.
						setAdapter();
						
					}
				}).show();
				
				break;
			case 101:
				//登录
						
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				hiddenInputEnabled();
				login = (LOGIN) msg.obj;
				if (login != null) {
					//多个角色首先跳到选择页面
					if (login.getUSERS().size()>1) {
						
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, SelectRoleActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("account", accounts);
						bundle.putString("password", password);
						bundle.putSerializable("login", login);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						
					}else {//一个角色登录
						//保存登录信息
						SaveLoginInfo saveLoginInfo = new SaveLoginInfo();
						saveLoginInfo.saveLoginXMPP(login,0,password);
						//跳转到主界面
						goTbCacheActivity();						
					}										
				}
				break;
			case 102:
				//错误码返回信息
						
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				login = (LOGIN) msg.obj;
				if (login != null) {
					// RET is compared as a string; any code other than 1 to 4 shows no message,
					// and only the loading dialog is closed.
					if("1".equals(login.getRET())){
						//错误码1,用户名或密码错误
						Toast.makeText(LoginActivity.this, "用户名或密码错误!",
								Toast.LENGTH_SHORT).show();
					}else if("2".equals(login.getRET())){
						//错误码2,学校状态不可用
						Toast.makeText(LoginActivity.this, "学校状态不可用!",
								Toast.LENGTH_SHORT).show();
					}else if("3".equals(login.getRET())){
						//错误码3,目前暂时只支持教师和家长身份登录
						Toast.makeText(LoginActivity.this, "目前暂时只支持教师和家长身份登录!",
								Toast.LENGTH_SHORT).show();
					}else if("4".equals(login.getRET())){
						//错误码4,用户状态不可用
						Toast.makeText(LoginActivity.this, "用户状态不可用",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 103:
				//网络错误提示
						
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// Relies on LoginHelper putting a non-null error text in msg.obj for this code.
				Toast.makeText(LoginActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LogUtil.d(TAG, "onCreate");
		EduSunApp.getInstance().deleteStaticDataFile();
		imageLoader = new ImageLoader(this, 6);
		// LoginHelper is given this activity's handler, so its results arrive in handleMessage
		// above.
		loginHelper = new LoginHelper(this.handler);
		mLoadingDialog = new LoadingDialog(this, R.layout.login_tips_loading,
				this.getResources().getString(R.string.login_wait));
		InitUI();

	}

	/** 初始化UI */
	private void InitUI() {
		edt_account = (EditText) findViewById(R.id.login_accounts);
		edt_password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.login_btn);
		tv_forgetPassword = (TextView) findViewById(R.id.forget_password_btn);
		iv_head = (RoundedImageView) findViewById(R.id.login_head);
		btn_listAccounts = (Button) findViewById(R.id.login_listaccounts);
		btn_clearaccount = (Button) findViewById(R.id.login_clearaccount);
		btn_clearpassword = (Button) findViewById(R.id.login_clearpassword);

		// Sizes the head image to a square one fifth of the screen width and centres it
		// horizontally: on a 1080 by 1920 display it is 216 by 216, its left margin 540 minus 108
		// is 432, and its top margin is 240.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		int height = getWindowManager().getDefaultDisplay().getHeight();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width / 5, width / 5);
		params.setMargins(width / 2 - width / 10, height / 8, 0, 0);
		iv_head.setLayoutParams(params);

		edt_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if ("".equals(edt_account.getText().toString())) {
						btn_clearaccount.setVisibility(View.GONE);
					} else {
						btn_clearaccount.setVisibility(View.VISIBLE);
					}
					// Taking focus closes an open account list and restores the list button's
					// closed-state icon.
					if (accoutnlist != null && accoutnlist.isShowing()) {
						accoutnlist.dismiss();
						btn_listAccounts.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.login_account_more_flip_select));
					}
				} else {
					btn_clearaccount.setVisibility(View.GONE);
				}

			}
		});

		edt_account.addTextChangedListener(new TextWatcher() {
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
				
				String id = edt_account.getText().toString();
				
				//获取输入的账号
				if ("".equals(id)) {
					btn_clearaccount.setVisibility(View.GONE);
					// Emptying the account field also empties the password, so a password is never
					// left without its account.
					edt_password.setText("");
				} else if(edt_account.hasFocus()) {
					btn_clearaccount.setVisibility(View.VISIBLE);
				}else{
					btn_clearaccount.setVisibility(View.GONE);
				}
				// Every id that does not match resets the head to the logo until a match shows its
				// head and stops the loop; with an empty array the image is left as it was.
				String[] ids = util.getAllAccount();
				for (int i = 0; i < ids.length; i++) {
					if(id.equals(ids[i])){
						showHead(id);
						break;
					}else{
						iv_head.setImageResource(R.drawable.logo);
					}
				}
			}
		});
		
		edt_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if ("".equals(edt_password.getText().toString())) {
						btn_clearpassword.setVisibility(View.GONE);
					} else {
						btn_clearpassword.setVisibility(View.VISIBLE);
					}
					if (accoutnlist != null && accoutnlist.isShowing()) {
						accoutnlist.dismiss();
						btn_listAccounts.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.login_account_more_flip_select));
					}
				} else {
					btn_clearpassword.setVisibility(View.GONE);
				}

			}
		});
		edt_password.addTextChangedListener(new TextWatcher() {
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
				// The clear button appears only while the password field both has text and has
				// focus.
				if ("".equals(edt_password.getText().toString())) {
					btn_clearpassword.setVisibility(View.GONE);
				} else if(edt_password.hasFocus()) {
					btn_clearpassword.setVisibility(View.VISIBLE);
				}else{
					btn_clearpassword.setVisibility(View.GONE);
				}

			}
		});

		btn_login.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		btn_listAccounts.setOnClickListener(this);
		btn_clearaccount.setOnClickListener(this);
		btn_clearpassword.setOnClickListener(this);
		findViewById(R.id.login_listaccounts_layout).setOnClickListener(this);
		// The store must exist before the setText calls below, because they fire the account
		// watcher, which reads util.
		util = new SharePreferenceUtil(this, "UserLoginCon");
		edt_account.setText(util.getId());
		edt_password.setText(util.getPasswd());
		showHead(util.getId());
		// Called last, since setAdapter reads the saved accounts from util.
		createAccountList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog waits one second after resume; if no network is found, confirming opens the
		// system settings screen.
		if (!NetworkCheck.checkNetwork(LoginActivity.this)) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new ConfirmDialog(LoginActivity.this)
					.setTitle("提示")
						.setContent(getString(R.string.network))
						.setConfirm_cancel("取消")
						.setConfirm_ok("确定")
						.setCancelables(false)
						.setCancelListener(null)
						.setOkListener(new ConfirmOkListener() {

							@Override
							public void onConfirmOkClick() {
								// API levels above 10 open the general settings screen; older ones
								// open the wireless settings.
								if (Build.VERSION.SDK_INT > 10) {
									startActivity(new Intent(
											android.provider.Settings.ACTION_SETTINGS));
								} else {
									startActivity(new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								}
							}
						}).show();
				}
			}, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Dismisses the popup and loading dialog before the window goes away, and clears the image
		// cache.
		if (accoutnlist != null) {
			if (accoutnlist.isShowing()) {
				accoutnlist.dismiss();
			}
			accoutnlist = null;
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		if (mLoadingDialog!= null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity, outside its views, closes the drop-down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dissPopupList();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_clearaccount:
			edt_account.setText("");
			edt_password.setText("");
			break;
		case R.id.login_listaccounts_layout:
		case R.id.login_listaccounts:
			// accoutnlist and adapter are created in InitUI, so this click branch relies on
			// onCreate having finished.
			adapter.notifyDataSetChanged();
			if (accoutnlist.isShowing()) {
				accoutnlist.dismiss();
				btn_listAccounts.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.login_account_more_flip_select));
			} else {
				// 让输入状态blur
				if (edt_account.hasFocus()) {
					edt_account.clearFocus();
				}
				accoutnlist.showAsDropDown(parent);
				btn_listAccounts.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.login_account_more_select));
			}

			break;
		case R.id.login_clearpassword:
			edt_password.setText("");
			break;
		case R.id.login_btn:
			accounts = edt_account.getText().toString();
			password = edt_password.getText().toString();

			// The request is sent only when both fields are non-empty and both pass Utils.isLegal;
			// empty input shows the login_tip message instead.
			if (accounts.length() != 0 && password.length() != 0) {
				if (Utils.isLegal(accounts, LoginActivity.this)
						&& Utils.isLegal(password, LoginActivity.this)) {
					// The loading dialog stays up until one of the handler branches 101, 102 or
					// 103 dismisses it.
					mLoadingDialog.show();
					loginHelper.login(accounts, password);
					
					//如果登录事件被触发，此时输入法依然存在，隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}else{
				Toast.makeText(LoginActivity.this, this.getResources().
						getString(R.string.login_tip), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.forget_password_btn:
			findPassword();
			break;
		default:
			break;
		}
	}

	/** 响应返回键 */
	@Override
	public void onBackPressed() {
		// Back ends the whole process, not just this screen.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 忘记密码
	 */
	private void findPassword() {

		Intent intent = new Intent(LoginActivity.this,
				FindPasswordActivity.class);
		startActivity(intent);
	}

	/** 收键盘 */
	private void hiddenInputEnabled() {
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 删除静态文件变量
	 */
	public  void deleteStaticDataFile() {

		// 删除静态配置文件
		File file = new File(PATH + getPackageName().toString() + "/shared_prefs/"
				+ StaticData.class.getSimpleName() + ".xml");
		if (file.exists()) {
			LogUtil.d(TAG, "删除静态文件！");
			file.delete();
		}
	}
	
	/**
	 * 初始化登录的下拉列表
	 */
	private void createAccountList(){
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.login_account, null);
		list = (ListView)contentView.findViewById(R.id.accountlist);
		setAdapter();
		accoutnlist = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A non-focusable popup lets the edit fields below keep receiving taps and key input while
		// the list is open.
		accoutnlist.setFocusable(false);
		parent = findViewById(R.id.RelativeLayout);
	}
	
	private void setAdapter() {
		
		String[] ids = util.getAllAccount();
		// The store reports no saved accounts as a single empty string, and then the list button
		// and its surrounding layout are hidden or disabled.
		if(ids.length == 1 && "".equals(ids[0])){
			btn_listAccounts.setVisibility(View.GONE);			
			btn_listAccounts.setEnabled(false);
			findViewById(R.id.login_listaccounts_layout).setEnabled(false);
		}else{
			btn_listAccounts.setEnabled(true);
			findViewById(R.id.login_listaccounts_layout).setEnabled(true);
		}
		// The adapter gets the handler, so picking or deleting a row comes back as message 0 or 1.
		adapter = new AccountAdapter(this, ids, handler, imageLoader);
		list.setAdapter(adapter);
	}

	private String deleteId;
	private void showHead(String id) {
		
		// Resets to the logo first so the previous account's picture is not left showing while a
		// new one loads.
		iv_head.setImageResource(R.drawable.logo);
		String url = util.getHeadurl(id);
		if ("".equals(url)) {
			iv_head.setImageResource(R.drawable.logo);
		}else if("2".equals(url)||"4".equals(url)){
			iv_head.setImageResource(R.drawable.login_teacher);
		}else if("1".equals(url)||"3".equals(url)){
			iv_head.setImageResource(R.drawable.login_student);
		} else {
			
			imageLoader.DisplayImage(url, null, iv_head);
		}
	}
	
	private void dissPopupList() {
		if (null != accoutnlist && accoutnlist.isShowing()) {
			accoutnlist.dismiss();
			// Closing the list always restores the button's flip icon so the icon and the popup
			// state stay in step.
			btn_listAccounts.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_account_more_flip_select));
		}
	}
	
	private void goTbCacheActivity() {
		// The last typed credentials become the default login, which InitUI prefills on the next
		// launch, together with the user id currently held by StaticData.
		util.setId(accounts);
		util.setPasswd(password);
		util.setUserId(StaticData.getInstance().getUserID());
		
		Intent intent = new Intent(this, TbCacheActivity.class);
		startActivity(intent);
		finish();
		
	}
}
