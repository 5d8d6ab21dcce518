/*
 * Shows and edits the signed-in user's profile: it fills the form from the local database, checks
 * whether a new login name is free, validates phone and email, and sends changes through
 * UserInfoImpl, whose replies arrive as Messages on the handler field. An avatar change goes
 * through the camera or gallery, then a 120×120 crop; the cropped bitmap is written as JPEG to
 * tempFile and uploaded on the uploadpic thread, and the returned URL is then saved. The shared
 * opt field tells the handler whether a success reply (what 103) belongs to the avatar path ("1")
 * or the form path ("2"). On success the handler updates the local database and the "UserLoginCon"
 * preferences. The login name check keeps its state in isLoginUse, toast and saveAfterCheck, so a
 * save that meets an unchecked name waits for the reply and then re-enters onClick.
 */
package com.drarano.android.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.UserInfoImpl;
import com.drarano.util.AllUtill;
import com.drarano.util.CurrentDate;
import com.drarano.util.FileProcess;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.UIHelper;
import com.drarano.util.Utils;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.MultipleActionSheet;
import com.drarano.widget.MultipleActionSheet.ActionSheetListener;
import com.drarano.widget.ParallaxScrollView;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户信息界面
 */
public class UserInfomationActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = UserInfomationActivity.class
			.getSimpleName();
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the crop step always
	 * reports under PHOTO_REQUEST_CUT, whichever source came before it.
	 */
	private static final int PHOTO_REQUEST_CUT = 1;// 结果
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_TAKEPHOTO = 3;// 从相机中选择

	private ParallaxScrollView mParallax;// 伸缩放大的scrollview
	private RoundedImageView head;// 头像
	private Button user_info_save, userInfo_btn_return;
	private ProgressBar progress;// 进度环
	private TextView user_info_name;// 用户名
	private EditText user_info_loginName;// 登录名
	private RadioButton user_info_man, user_info_women;
	private TextView user_info_chaname;// 孩子名字
	private RadioButton user_info_chman, user_info_chwomen;

	private LinearLayout childL;// 小孩布局
	private TextView user_info_brith, user_info_chbrith;// 生日
	private EditText user_info_phone, user_info_email;// 手机和邮箱
	/**
	 * Row loaded in showDBData2UI; the save and upload paths read its id and name, and the handler
	 * writes confirmed changes into it before updating the database.
	 */
	private UserInfo userInfo = null;
	/**
	 * Cropped avatar from the crop result; it is put on head only after the server confirms, and
	 * it is recycled in onDestroy.
	 */
	private Bitmap headPic = null; // 头像Bitmap
	private String filePath;// 图片路径
	/**
	 * Recreated on each avatar tap; the camera writes into it, saveImage overwrites it with the
	 * cropped JPEG, and it is deleted after a confirmed upload.
	 */
	private File tempFile = null;// 临时文件
	/**
	 * URL returned by the upload; it is reset to "" after both success and failure.
	 */
	private String result = "";// 上传结果
	/**
	 * These fields snapshot the form at save time, so the 103 handler applies the values that were
	 * sent rather than rereading the widgets.
	 */
	private String loginName = ""; // 登录名
	private String tel = ""; // 号码
	private String eml = ""; // 邮件
	private String bir = ""; // 生日
	private String sex = ""; // 性别
	private String chbir = ""; // 孩子生日
	private String chsex = ""; // 孩子性别
	/**
	 * Written on the UI thread for form saves and on the upload thread for avatars; the handler
	 * reads it to choose its 103 branch.
	 */
	private String opt; // 操作关键字 ,1:改头像 2:改信息
	private ImageLoader imageLoader;// 图片加载类

	private LoadingDialog mLoadingDialog = null;// 加载框
	private UserInfoImpl userhelp = null; // 用户信息实现
	/**
	 * True when the typed name equals the current login name or the server reported it free (105);
	 * false after an edit to another name or after a 106 reply.
	 */
	private boolean isLoginUse = true;// 登录名是否可用
	/**
	 * Holds the server's message for a taken name (106); while non-null, save shows it instead of
	 * checking again.
	 */
	private String toast;// 提示信息
	/**
	 * Set when save had to ask for an availability check; 105 clears it and replays the save
	 * click, 106 clears it without saving.
	 */
	private boolean saveAfterCheck = false;// 登录名检查通过后继续保存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		// initView must run after setContentView, because it looks up views in that layout.
		userhelp = new UserInfoImpl(EduSunApp.context);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Releases the avatar bitmap's memory, dismisses a still-showing dialog so it is not left
		// on the finishing window, and empties the image loader cache.
		if (headPic != null) {
			headPic.recycle();
		}
		System.gc();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		// 获取布局的伸缩和头像放大效果
		mParallax = (ParallaxScrollView) findViewById(R.id.parallaxscrollview);

		// 头像
		head = (RoundedImageView) findViewById(R.id.iv_user_head);
		user_info_save = (Button) findViewById(R.id.user_info_save);
		userInfo_btn_return = (Button) findViewById(R.id.userInfo_btn_return);
		head.setOnClickListener(this);
		user_info_save.setOnClickListener(this);
		userInfo_btn_return.setOnClickListener(this);
		// 用户名
		user_info_name = (TextView) findViewById(R.id.user_info_tv_name);
		// 登录名
		user_info_loginName = (EditText) findViewById(R.id.user_info_edit_loginname);
		// The check runs only when focus leaves the field and the text differs from the current
		// login name; the reply comes back as 105 or 106 on handler.
		user_info_loginName.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 获得焦点
					LogUtil.d(TAG, hasFocus);
				} else {
					// 失去焦点
					LogUtil.d(TAG, hasFocus);
					String name = user_info_loginName.getText().toString();
					if (!StaticData.getInstance().getLoginName().equals(name)) {
						// 与自己当前登录名不同，执行以下操作
						userhelp.isSameLoginName(handler, name);
					}

				}
			}

		});
		user_info_loginName.addTextChangedListener(new TextWatcher() {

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
				// Any edit clears the taken message; a name that differs from the current login
				// name counts as usable only after the availability check has confirmed it.
				isLoginUse = s.toString().equals(StaticData.getInstance().getLoginName());
				toast = null;
			}
		});
		// 手机
		user_info_phone = (EditText) findViewById(R.id.user_info_edit_phone);
		// 邮箱
		user_info_email = (EditText) findViewById(R.id.user_info_edit_email);

		// 生日
		user_info_brith = (TextView) findViewById(R.id.user_info_tv_brith);
		// Id 1 makes onCreateDialog fill the user's birthday; id 2, below, fills the child's.
		OnClickListener dateBtnListener = new BtnOnClickListener(1);
		user_info_brith.setOnClickListener(dateBtnListener);
		// 性别
		user_info_man = (RadioButton) findViewById(R.id.user_info_man);
		user_info_women = (RadioButton) findViewById(R.id.user_info_women);

		// 孩子信息布局
		childL = (LinearLayout) findViewById(R.id.childLinear);
		// 孩子姓名
		user_info_chaname = (TextView) findViewById(R.id.user_info_tv_chname);
		// 孩子生日
		user_info_chbrith = (TextView) findViewById(R.id.user_info_edit_chbri);
		OnClickListener dateBtnListener1 = new BtnOnClickListener(2);
		user_info_chbrith.setOnClickListener(dateBtnListener1);
		// 孩子性别
		user_info_chman = (RadioButton) findViewById(R.id.user_info_rg_chman);
		user_info_chwomen = (RadioButton) findViewById(R.id.user_info_rg_chwomen);

		filePath = new StringBuilder()
				.append(AllUtill.getSDCardPath())
				.append("eduSun/")
				.append(StaticData.getInstance().getUserID())
				.append("/photo").toString();
		// 图片加载器
		imageLoader = new ImageLoader(this, 6);

		// 加载UI数据
		showDBData2UI();

		mParallax.setViewToParallax((ImageView) findViewById(R.id.iv_user_bg));
		// 进度环
		progress = (ProgressBar) findViewById(R.id.pg_user_head);
		progress.setVisibility(View.GONE);

		// Posted so that it runs after the layout pass, leaving the page scrolled to the top once
		// the loaded data is laid out.
		mParallax.post(new Runnable() {
			public void run() {
				mParallax.scrollTo(0, 0);
			}
		});

	}

	/* 判断是否是邮箱地址 */
	public boolean isEmail(String strEmail) {
		String strPattern = ".+@.+\\..+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 验证手机号码
	 */
	public boolean checkPhone(String phone) {
		// Accepts 11 digits starting 13x, 15 followed by any digit but 4, or 180, 183 and 185–189;
		// "13812345678" matches, "15412345678" does not.
		String pattern = "^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 加载数据到UI上
	 */
	private void showDBData2UI() {
		// If no row exists for the user id, every field stays as the layout left it.
		userInfo = DbUtil.getDatabase(this, StaticData.getInstance().getUserID()).getUserInfoById(StaticData.getInstance().getUserID());
		if (userInfo != null) {
			// 头像
			if (userInfo.getUserType() == 2) {
				head.setImageResource(R.drawable.icon_userinfo_teacher);
			} else if (userInfo.getUserType() == 3) {
				head.setImageResource(R.drawable.icon_userinfo_student);
			} else {
				head.setImageResource(R.drawable.icon_userinfo_teacher);
			}
			if (userInfo.getPhotoUrl() != null
					&& !userInfo.getPhotoUrl().equals("")) {
				imageLoader.DisplayImage(userInfo.getPhotoUrl(), null, head);
			}
			// 姓名
			if (userInfo.getName() != null && !userInfo.getName().equals("")) {
				user_info_name.setText(userInfo.getName() + "");
			} else {
				user_info_name.setText("");
			}

			// 登录名
			user_info_loginName.setText(StaticData.getInstance().getLoginName());

			// 手机
			if (userInfo.getMobile() != null
					&& !"".equals(userInfo.getMobile())) {
				user_info_phone.setText(userInfo.getMobile() + "");
			} else {
				user_info_phone.setText("");
			}

			// 性别
			if (userInfo.getSex() == 0) {
				user_info_man.setChecked(true);
			} else if (userInfo.getSex() == 1) {
				user_info_women.setChecked(true);
			}

			// 邮箱
			if (userInfo.getEmail() != null
					&& !"".equals(userInfo.getEmail())) {
				user_info_email.setText(userInfo.getEmail() + "");
			} else {
				user_info_email.setText("");
			}

			// 生日
			if (userInfo.getBirthday() != null
					&& !"".equals(userInfo.getBirthday())) {
				user_info_brith.setText(userInfo.getBirthday() + "");
			} else {
				user_info_brith.setText("");
			}

			// 用户类型为3时显示孩子信息
			if (userInfo.getUserType() == 3) {
				childL.setVisibility(View.VISIBLE);
				ChInfo chinfo = userInfo.getChInfoList().get(0);
				// 设置名字
				user_info_chaname.setText(chinfo.getChName());
				// 设置生日
				user_info_chbrith.setText(chinfo.getChBir());
				// 设置性别
				if ("0".equals(chinfo.getChSex())) {
					user_info_chman.setChecked(true);
				} else if ("1".equals(chinfo.getChSex())) {
					user_info_chwomen.setChecked(true);
				}
			} else {
				childL.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 当前日历并设置
	 */

	@Override
	protected Dialog onCreateDialog(final int id) {
		// 得到当前日期
		Calendar calendar = Calendar.getInstance();
		// Managed dialog for showDialog(id): id 1 writes to the user's birthday and any other id
		// to the child's. The picker opens on the date at which the dialog was built.
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			// 点击设置回调接口
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				try {
					new CurrentDate();
					// 获取设置日期
					String setdate = year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth;
					// The picker's month is zero-based, hence the +1, and the parts are not
					// zero-padded: 5 March 2020 becomes "2020-3-5", which this pattern still
					// parses and which is shown as is.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// 获取当前日期
					Date curTime1 = df.parse(CurrentDate.getCurrentDate());
					// 设置日期
					Date curTime2 = df.parse(setdate);

					// 判断是否在当前日期后面
					if (curTime1.after(curTime2)) {
						// The chosen date must be strictly earlier than the parsed current date;
						// an equal or later one only shows the toast.
						if (id == 1) {
							user_info_brith.setText(setdate);
						} else {
							user_info_chbrith.setText(setdate);
						}
					} else {
						Toast.makeText(UserInfomationActivity.this,
								"不能设置大于当前时间！", Toast.LENGTH_SHORT).show();
					}

				} catch (ParseException e) {
					// A parse failure is only logged, and the field keeps its old text.
					e.printStackTrace();
				}

			}
		};
		Dialog dialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/**
	 * 按钮事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Avatar flow: this sets the sheet style, makes sure the photo directory exists and picks
		// a fresh temp file before offering camera or gallery.
		case R.id.iv_user_head:
			// 设置拍照选择样式
			setTheme(R.style.ActionSheetStyleIOS7);
			// 创建头像保存目录
			AllUtill.creatDir2SDCard(filePath);
			// 存放原图的临时文件，上传后就会删除
			String photoName = CurrentDate.getPhotoName();
			tempFile = new File(filePath, photoName);
			MultipleActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheetListener() {

						@Override
						public void onOtherButtonClick(
								MultipleActionSheet actionSheet, int index) {
							switch (index) {
							// The old file is deleted so the capture writes a new one; with
							// EXTRA_OUTPUT the camera saves into tempFile, which is why
							// onActivityResult crops from tempFile rather than from the returned
							// intent.
							case 0:
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								if (tempFile.exists()) {
									tempFile.delete();
								}
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempFile));
								startActivityForResult(intent,
										PHOTO_REQUEST_TAKEPHOTO);// 用户点击了从照相机获取
								break;
							// The gallery result comes back with a "path" string list, read in
							// onActivityResult.
							case 1:
								UIHelper.showGallery(UserInfomationActivity.this,
										1, PHOTO_REQUEST_GALLERY);
								break;

							default:
								break;
							}
						}

						@Override
						public void onDismiss(MultipleActionSheet actionSheet) {
						}

						@Override
						public void onCancel(MultipleActionSheet actionSheet) {
						}
					}).show();
			break;
		case R.id.userInfo_btn_return:
			hiddenInputEnabled();
			finish();
			break;
		case R.id.user_info_save:
			// 保存修改过的数据
			if (!this.isLoginUse) {
				// With a name not yet confirmed, a known-taken name shows the stored message;
				// otherwise the check is requested and saveAfterCheck lets a 105 reply replay this
				// click. Both cases stop here.
				if (toast != null) {
					Toast.makeText(getApplicationContext(), toast,
							Toast.LENGTH_SHORT).show();
				} else {
					saveAfterCheck = true;
					userhelp.isSameLoginName(handler, user_info_loginName.getText().toString());
				}
				return;
			}
			// 先判断手机号是否规范，再判断邮件
			tel = user_info_phone.getText().toString();
			// An empty phone is allowed; a non-empty one must pass checkPhone.
			if (!"".equals(tel) && !checkPhone(tel)) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 添加敏感词验证
			eml = user_info_email.getText().toString();
			// When Utils.isLegal returns false, nothing is sent and this method shows no message.
			if (Utils.isLegal(eml, this)) {
				// 若邮箱不是空，并且不合法才进入if语句
				if (!"".equals(eml) && !isEmail(eml)) {
					Toast.makeText(getApplicationContext(), "请输入正确的E-mail！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 校验通过，开始修改用户信息
				if (mLoadingDialog == null) {
					// One dialog is reused across saves; the form branch of 103 or a 104 reply
					// dismisses it.
					mLoadingDialog = new LoadingDialog(this, "修改中...");
				}
				mLoadingDialog.show();
				opt = "2";
				bir = user_info_brith.getText().toString();
				// Sex becomes "1" whenever the man button is not checked, including when neither
				// is checked; the child's sex follows the same rule.
				if (user_info_man.isChecked()) {
					sex = "0";
				} else {
					sex = "1";
				}

				chbir = user_info_chbrith.getText().toString();
				if (user_info_chman.isChecked()) {
					chsex = "0";
				} else {
					chsex = "1";
				}
				loginName = user_info_loginName.getText().toString();
				ChInfo chinfo = null;
				// For type 3 the first ChInfo is changed in place and sent along; for other types
				// chinfo stays null.
				if (userInfo.getUserType() == 3) {
					chinfo = userInfo.getChInfoList().get(0);
					if (chinfo != null) {
						chinfo.setChBir(chbir);
						chinfo.setChSex(chsex);
					}
				}
				// The request carries an empty photo URL and signature, with the login name and
				// opt passed separately; the reply arrives as 103 or 104.
				userhelp.changeUserInfo(handler, newUserTemp(
						userInfo.getId(), userInfo.getName(), "", tel, eml,
						bir, sex, ""), chinfo, loginName, opt);
			}
			break;
		}
	}

	/**
	 * 收起输入法
	 */
	public void hiddenInputEnabled() {
		// peekDecorView may return null before the window exists, so the keyboard is hidden only
		// when a view with a window token is present.
		View v = getWindow().peekDecorView();
		if (null != v && v.getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 重写此方法获取拍照和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// 调用原方法

		// Only RESULT_OK with mounted external storage is handled; cancelled returns do nothing.
		if (resultCode == RESULT_OK) {// 如果返回码是可以用的
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 判断SD卡是否存在
				Toast.makeText(getApplicationContext(), R.string.sd_use,
						Toast.LENGTH_SHORT).show();
			} else {
				switch (requestCode) {
				case PHOTO_REQUEST_TAKEPHOTO://从相机中获取
					if (tempFile != null) {
						//启动系统截图
						startPhotoZoom(Uri.fromFile(tempFile), 120);
					}
					break;
				case PHOTO_REQUEST_CUT:
					// Because return-data was requested, the crop result carries the bitmap in the
					// "data" extra.
					setPicToView(data);
					break;
				case PHOTO_REQUEST_GALLERY:
					if (data != null) {
						String photo_path = "";
						List<String> photopathlist = null;
						try {
							photopathlist = data
									.getStringArrayListExtra("path");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The loop leaves photo_path holding the last entry, so with several paths
						// only the last one is cropped; a missing or empty list does nothing.
						if (photopathlist != null && photopathlist.size() > 0) {
							for (int i = 0; i < photopathlist.size(); i++) {
								photo_path = photopathlist.get(i);
							}
							startPhotoZoom(
									Uri.fromFile(new File(photo_path)), 120);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 设置裁剪图片大小
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Requests a square crop of size×size pixels with return-data set, so the result bundles
		// the bitmap rather than writing a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 设置需要裁剪的文件
		intent.putExtra("crop", "true");// 设置可以截取
		intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);// outputX outputY 是裁剪图片的宽高
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 把裁剪好的图片放到头像上
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Stored now but shown on head only when the server confirms (103 with opt "1").
			headPic = extras.getParcelable("data");// 获取图片
			// 保存头像，目的是获取原图的路径，然后上传
			saveImage(headPic);
			if (tempFile != null) {
				// The progress ring stays visible until the handler receives 1, 103 or 104.
				progress.setVisibility(View.VISIBLE);
				new uploadpic().start();
			}
		}
	}

	/**
	 * 保存头像
	 * 
	 * @param bitmap
	 */
	private void saveImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			try {
				baos = new ByteArrayOutputStream();
				if (bitmap != null) {
					// 执行图片压缩的方法
					bitmap.compress(CompressFormat.JPEG, 100, baos);
				}
				// 将压缩之后的数据读取到内存中
				byte[] photoBytes = baos.toByteArray();
				// A null bitmap yields zero bytes, so the existing file is left untouched;
				// otherwise the file is replaced with the quality-100 JPEG.
				if (photoBytes.length != 0) {
					// 判读不为空的情况下，覆盖原图。
					if (tempFile.exists()) {
						tempFile.delete();
					}
					// 建立写文件的对象
					FileOutputStream fos = new FileOutputStream(tempFile);
					// 写文件操作
					fos.write(photoBytes);
					fos.close();
				}
			} catch (OutOfMemoryError e) {
				// Errors, OutOfMemoryError included, are logged and swallowed, so setPicToView
				// goes on to start the upload.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the request object; an empty sex becomes 0 and any other value goes through
	 * Integer.valueOf. The avatar path passes "" and so sends 0, while the form path passes "0" or
	 * "1".
	 */
	private UserInfo newUserTemp(String id, String name, String url,
			String tel, String eml, String bri, String sex, String sing) {

		UserInfo tempUser = new UserInfo();
		tempUser.setId(id);
		tempUser.setName(name);
		tempUser.setPhotoUrl(url);
		tempUser.setMobile(tel);
		tempUser.setEmail(eml);
		tempUser.setBirthday(bri);
		// 判断性别是不是空
		if (!"".equals(sex)) {
			tempUser.setSex(Integer.valueOf(sex));
		} else {
			tempUser.setSex(0);
		}

		tempUser.setSignature(sing);
		return tempUser;
	}

	/**
	 * 上传图片文件到服务器
	 */
	public class uploadpic extends Thread {
		/**
		 * Runs off the UI thread. A non-empty result sets opt to "1", stores the URL in userInfo
		 * and sends an update carrying only id, name and URL; an empty result posts what 1.
		 */
		public void run() {
			result = FileProcess.uploadFile(tempFile); // 上传文件
			if (!"".equals(result)) {
				opt = "1";
				userInfo.setPhotoUrl(result);
				// 保存用户信息到网络服务器上
				userhelp.changeUserInfo(handler, newUserTemp(userInfo.getId(),
						userInfo.getName(), result, "", "", "", "", ""), null,
						"", opt);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 结果处理
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler is created on the main thread with the activity, so these cases run
			// there and may touch views.
			switch (msg.what) {
			case 1:// 修改头像失败
				result = "";
				progress.setVisibility(View.GONE);
				Toast.makeText(UserInfomationActivity.this, "修改头像失败！", 0)
						.show();
				break;
			case 103:// 保存用户信息成功
				// Avatar branch: show the new bitmap, save the URL to the database and to the
				// saved login entry, then delete tempFile.
				if ("1".equals(opt)) {
					progress.setVisibility(View.GONE);
					head.setImageBitmap(headPic);
					// 服务器上修改头像成功，这里修改数据库的userinfo,保存数据
					userInfo.setPhotoUrl(result);
					DbUtil.getDatabase(EduSunApp.context, StaticData.getInstance().getUserID()).updateUserInfo(userInfo);
					SharePreferenceUtil util = new SharePreferenceUtil(
							UserInfomationActivity.this, "UserLoginCon");
					util.setUserPasswordAndheadurl(util.getId(),
							util.getPasswd(), result);
					// 清空上传结果
					result = "";
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
				} else {
					//直接修改信息成功
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					// Applies the values snapshotted at save time, not what the form shows now.
					userInfo.setMobile(tel);
					userInfo.setEmail(eml);
					userInfo.setSex(Integer.valueOf(sex));
					userInfo.setBirthday(bir);
					StaticData.getInstance().setLoginName(loginName);
					// 保存的登录信息也改为新登录名，下次自动登录用它
					SharePreferenceUtil util = new SharePreferenceUtil(UserInfomationActivity.this, "UserLoginCon");
					// When the login name changed, the saved entry is moved: the head URL is read
					// under the old id before that entry is removed, then stored with the same
					// password under the new name, which becomes the current id.
					if (!loginName.equals(util.getId())) {
						String headurl = util.getHeadurl(util.getId());
						util.remove(util.getId());
						util.setSaveAccount(loginName);
						util.setUserPasswordAndheadurl(loginName, util.getPasswd(), headurl);
						util.setId(loginName);
					}
					DbUtil.getDatabase(EduSunApp.context, StaticData.getInstance().getUserID()).updateUserInfo(userInfo);
				}
				Toast.makeText(UserInfomationActivity.this, msg.obj.toString(),
						0).show();
				break;

			case 104: // 保存失败
				// Resets both the progress ring and the dialog, because 104 may answer either the
				// avatar path or the form path.
				result = "";// 设置上传标志
				progress.setVisibility(View.GONE);
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}

				Toast.makeText(UserInfomationActivity.this, msg.obj.toString(),
						0).show();
				break;
			case 105:// 登录名可用
				isLoginUse = true;
				// The flag is cleared before the save click is replayed; with isLoginUse now true,
				// the replay goes on to validation.
				if (saveAfterCheck) {
					saveAfterCheck = false;
					onClick(user_info_save);
				}
				break;
			case 106:// 登录名被占用
				isLoginUse = false;
				saveAfterCheck = false;
				// Kept so that later saves show this message without another check, until the text
				// changes.
				toast = msg.obj.toString();
				Toast.makeText(UserInfomationActivity.this, toast, 0).show();
				break;
			}
		};
	};

	/**
	 * 按钮监听
	 */
	private class BtnOnClickListener implements OnClickListener {
		/**
		 * Passed to showDialog, and so becomes the id that onCreateDialog receives.
		 */
		private int dialogId = 0; // id

		/*
		 * 构造方法
		 */
		public BtnOnClickListener(int dialogId) {
			this.dialogId = dialogId;
		}

		@Override
		public void onClick(View v) {
			// 显示对应的日历
			showDialog(dialogId);
		}
	}
}
