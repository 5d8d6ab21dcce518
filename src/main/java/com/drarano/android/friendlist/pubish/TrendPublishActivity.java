/*
 * Lets a user write a post for a class or school, with text, emoticons and photos, then send it to
 * the server and optionally share it to Sina Weibo and Tencent Weibo. Photos come back through
 * onActivityResult. imageDefault adds a placeholder grid entry for each one, and showPhoto then
 * fills that entry with a watermarked thumbnail and the path of the file to upload. A tap on
 * publish either sends text straight away with CaoZuoGenSendTrendsDataRequest, or starts
 * GenSendTrendsDataRequest on a worker thread, which uploads every image and then sends the post
 * with the joined remote paths. Worker threads and SDK listeners update the UI through the
 * Handler. gridList and the photo count kept in PublicModuleUtil are shared by the picker, the
 * grid adapter, the uploader and the share code.
 */
package com.drarano.android.friendlist.pubish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.android.R;
import com.drarano.android.friendlist.GetSendTrendsDataRequestParam;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.android.friendlist.Trends_MainActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PhotoInputModule;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.android.weibo.AccessTokenKeeper;
import com.drarano.android.weibo.SinaAuthDialogListener;
import com.drarano.android.weibo.TencentAuthDialogListener;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpFactory;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.FileProcess;
import com.drarano.util.LogUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.SystemInfo;
import com.drarano.util.Utils;
import com.drarano.widget.CirclePageIndicator;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.MultipleActionSheet;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboDownloader;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendPublishActivity extends BaseActivity implements
		View.OnClickListener, IWeiboHandler.Response {

	private static final String TAG = TrendPublishActivity.class
			.getSimpleName();
	private Context mContext;
	/**
	 * Shared HTTP factory from the application object; its trends helper and thread pool carry the
	 * publish request.
	 */
	private HttpFactory mHttpFactory;

	private EditText editText;
	private TextView tv_num, tv_title;
	private Button btn_exit, btn_publish, btn_writer, btn_share_sina,
			btn_share_qq;
	/* 心情图库 */
	private LinearLayout faceLayout;
	private ViewPager mFaceViewPager;
	private CirclePageIndicator mFaceIndicator;
	private SelectPicPopupWindow menuWindow; // 照相弹出框
	private GridView gridView;
	/**
	 * Shown by handler message 0 and dismissed by messages 1, 2 and 3; onDestroy dismisses it and
	 * sets it to null, which is why every dismiss branch checks for null.
	 */
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Set in onClick just before sending, and read both when building the request parameters and
	 * in onStart, so it must be assigned before CaoZuoGenSendTrendsDataRequest runs.
	 */
	private String trendType = "3"; // 动态类型（3：文字动态，31：带图片动态）
	private String mClassId; // 传递id（班级，学校id）

	/**
	 * Character budget shown in tv_num; afterTextChanged subtracts the trimmed text length, so 480
	 * trimmed characters display 20.
	 */
	private int num = 500;
	/**
	 * Whether the soft keyboard is treated as shown; hideKeybord and showKeybord set it, and the
	 * emoticon button switches between keyboard and emoticon panel based on it.
	 */
	private boolean isKeybordShow = true;
	/**
	 * Thumbnail of the most recently processed photo; showPhoto overwrites it for each image, and
	 * onDestroy recycles whatever is left.
	 */
	private Bitmap photoBmp = null;
	/**
	 * One map per chosen photo, with keys sdcardPath (original file), path (processed file to
	 * upload), drawable (thumbnail or placeholder), has and type. The grid adapter, the uploader
	 * and both share paths read this same list.
	 */
	private List<Map<String, Object>> gridList = null;
	private TrendPublishAdapter tpAdapter = null;
	/**
	 * Set by getbitmapWH right before each upload path is built; because they are shared fields
	 * they hold the size of the last measured file.
	 */
	private int bmpWidth = 0;
	private int bmpHeight = 0;

	// 新浪
	private Oauth2AccessToken mAccessToken;
	private WeiboAuth mSinaWeiboAuth;
	private IWeiboShareAPI mSinaWeiboShareAPI = null;
	/**
	 * Toggled by the Sina button or set by handler message 101; read after a successful post to
	 * decide whether to share and when to finish.
	 */
	private boolean isShareSina = false;
	/**
	 * isContent only ever sets these to true; they choose which parts of the post are shared.
	 */
	private boolean isText = false, isImage = false;
	// 腾讯
	private WeiboAPI mTencentWeiboAPI = null;
	private boolean isShareTencent = false;
	/**
	 * Records that AuthHelper.register ran, so onDestroy unregisters only in that case and only
	 * once.
	 */
	private boolean mTencentAuthRegistered = false;
	// 心情图库
	private int mCurrentPage = 0;
	/**
	 * Keys of the application face map, copied once in onCreate. An index picks the text code from
	 * here and the image resource from the map's values() array, which relies on keySet and values
	 * of the unchanged map iterating in the same order.
	 */
	private List<String> mFaceMapKeys;
	
	/**
	 * Application key given both to WeiboAuth and to WeiboShareSDK.createWeiboAPI; REDIRECT_URL
	 * goes only to WeiboAuth.
	 */
	private static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_trend);

		// The key list is built before initView creates the emoticon grids, whose item clicks
		// index into it.
		Set<String> keySet = EduSunApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);

		mContext = this;
		mHttpFactory = EduSunApp.getInstance().mHttpFactory;
		// Id supplied by the launching screen under the extra mClassId; it is sent with the post
		// and put back into the result intent.
		mClassId = getIntent().getStringExtra("mClassId");

		mLoadingDialog = new LoadingDialog(this, "发表中...");

		// Reset so this screen starts with zero counted photos and no camera path, matching the
		// empty grid.
		PublicModuleUtil.setPhotoCount(this, 0); // 图片张数默认为0
		PublicModuleUtil.setPhotoPath(this, "");
		// initView creates gridList and the adapter; every click and result handler below depends
		// on them.
		initView();

		// 新浪微博
		mSinaWeiboAuth = new WeiboAuth(this, CONSUMER_KEY, REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		// The same share API object later sends share requests and receives the Weibo client's
		// reply.
		mSinaWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, CONSUMER_KEY);
		// When the Weibo client is missing, a listener is registered so that cancelling the SDK's
		// download prompt shows a toast.
		if (!mSinaWeiboShareAPI.isWeiboAppInstalled()) {
			mSinaWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(TrendPublishActivity.this, "取消下载",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		// On recreation, the launching intent is handed to the SDK so a share reply carried by it
		// is delivered to onResponse.
		if (savedInstanceState != null) {
			mSinaWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			hideKeybord();
			finish();
			break;

		case R.id.btn_publish:
			// Publishing is refused when there is neither text nor a photo; empty and
			// whitespace-only text are checked separately but get the same message.
			if ("".equals(editText.getText().toString())
					&& gridList.size() == 0) {
				Toast.makeText(getApplicationContext(), "说点儿什么吧~",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isWhiteSpace(editText.getText().toString())
					&& gridList.size() == 0) {
				Toast.makeText(getApplicationContext(), "说点儿什么吧~",
						Toast.LENGTH_SHORT).show();
			} else if (StaticData.getInstance().getUserID().equals("")
					|| mClassId.equals("")) {
				Toast.makeText(getApplicationContext(), "发表失败...",
						Toast.LENGTH_SHORT).show();
			} else {
				String mContent = editText.getText().toString();
				String mUid = StaticData.getInstance().getUserID();
				// Clickability is switched off here and turned back on in onComplete, or after
				// failed uploads, so a second tap cannot send the post twice.
				if (gridList != null && gridList.size() > 0) {
					btn_publish.setClickable(false);
					// With photos the type becomes 31, and uploading runs on a worker thread
					// because Android does not allow network calls on the UI thread.
					trendType = "31";
					sendMediaThread();
				} else {
					btn_publish.setClickable(false);
					// Text-only posts go straight to the request, with no image string.
					trendType = "3";
					CaoZuoGenSendTrendsDataRequest(mClassId, mContent, mUid,
							null);
				}
			}
			break;
		// Tapping the text field while the emoticon panel is open closes the panel and treats the
		// keyboard as shown again.
		case R.id.edit_text:
			if (!isKeybordShow) {
				btn_writer.setBackgroundResource(R.drawable.zone_trends_face);// 心情
				isKeybordShow = true;
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.trend_writer:
			// The emoticon button flips between keyboard and panel; the short sleeps put a pause
			// between the keyboard change and the panel change.
			if (isKeybordShow) {
				hideKeybord();
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				btn_writer.setBackgroundResource(R.drawable.zone_trends_writer);// 图片
				faceLayout.setVisibility(View.VISIBLE);
			} else {
				showKeybord();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				btn_writer.setBackgroundResource(R.drawable.zone_trends_face);
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.trend_publish_sina:
			shareToSina();
			break;
		case R.id.trend_publish_tencent:
			shareToTencent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// When external storage is not mounted, every result is ignored, including the Tencent
		// authorization result.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.sd_use, Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			case 1:// 相册
				// Placeholders for all returned paths are added at once so the grid shows them
				// immediately. Each path is then processed on a background thread, and message 5
				// refreshes the grid after each one.
				if (resultCode == RESULT_OK && data != null) {
					imageDefault(data.getStringArrayListExtra("path"));
					tpAdapter.notifyDataSetChanged();
					// 耗时操作线程
					new Thread() {
						@Override
						public void run() {
							try {
								List<String> pather = data
										.getStringArrayListExtra("path");
								if (pather != null && pather.size() > 0) {
									for (int i = 0; i < pather.size(); i++) {
										String photoPath = pather.get(i);// 获取图片路径
										LogUtil.d(TAG, "相册返回路径photoPath:"
												+ photoPath);
										showPhoto(photoPath);// 显示图片（修改）
										handler.sendEmptyMessage(5);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			case 2:// 拍照
				// The captured file's path is read back from PublicModuleUtil and processed right
				// here on the UI thread, unlike gallery results.
				if (resultCode == RESULT_OK) {
					List<String> pather = new ArrayList<String>();
					String photoPath = PublicModuleUtil.getPhotoPath(this);// 获取图片路径
					LogUtil.d(TAG, "相机返回路径photoPath:" + photoPath);
					if (photoPath != null && !"".equals(photoPath)) {
						pather.add(photoPath);
						imageDefault(pather);
						tpAdapter.notifyDataSetChanged();
						showPhoto(photoPath);// 显示图片（修改）
						handler.sendEmptyMessage(5);
					}
				}
				break;
			case 1002:
				// Result of the Tencent Authorize screen opened by handler message 1001; success
				// switches Tencent sharing on.
				if (resultCode == RESULT_OK) {
					btn_share_qq
							.setBackgroundResource(R.drawable.zone_share_qq_pressed);
					isShareTencent = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取图片名称获取图片的默认路径
	 */
	private void imageDefault(List<String> imgList) {
		// Appends one grid entry per path, in order, even when the path is already listed. A
		// repeated path copies the earlier entry's processed path and drawable and gets has=true;
		// a new path gets the placeholder drawable and no path yet. Picking a.jpg twice gives two
		// entries, and the second already carries a.jpg's thumbnail if the first was processed.
		if (imgList != null && imgList.size() > 0) {
			if (!imgList.isEmpty()) {

				for (int i = 0; i < imgList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();

					String s = imgList.get(i);
					String sdcardpath;

					boolean has = false;

					// Entries are matched by original sdcardPath, the same key showPhoto uses to
					// find the entry it fills in.
					for (int j = 0; j < gridList.size(); j++) {
						sdcardpath = gridList.get(j).get("sdcardPath")
								.toString();
						if (sdcardpath.equals(s)) {
							has = true;
							map.put("path", gridList.get(j).get("path"));
							map.put("drawable",
									gridList.get(j).get("drawable"));
							break;
						}

					}
					map.put("has", has);
					map.put("type", "5"); // 本地图片
					map.put("sdcardPath", s);
					if (!has) {
						map.put("drawable",
								getResources().getDrawable(R.drawable.trend));

					}
					gridList.add(map);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The Tencent auth listener is unregistered only if shareToTencent registered it.
		if (mTencentAuthRegistered) {
			AuthHelper.unregister(this);
			mTencentAuthRegistered = false;
		}
		super.onDestroy();
		// Frees the last thumbnail bitmap; earlier thumbnails live on inside the grid drawables.
		if (photoBmp != null && !photoBmp.isRecycled()) {
			photoBmp.recycle();
			photoBmp = null;
			System.gc();
		}

		// Resets the shared photo count and camera path so the next screen using PublicModuleUtil
		// starts from zero.
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
		gridList.clear();

		// Deletes everything under PhotoProcess.tempPath, recursively.
		File file = new File(PhotoProcess.tempPath);
		if (file.exists()) {
			deleteTempFile(file);
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * 删除图片缓存区
	 * 
	 * @param targetFile
	 */
	private void deleteTempFile(File targetFile) {
		// Depth-first delete. A file is removed directly; a directory has its children removed
		// before itself, because a non-empty directory cannot be deleted.
		if (targetFile.isFile()) {
			targetFile.delete();
		} else if (targetFile.isDirectory()) {
			File[] childFiles = targetFile.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				targetFile.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				deleteTempFile(childFiles[i]);
			}
			targetFile.delete();
		}
	}

	/**
	 * 界面消息处理
	 */
	private Handler handler = new Handler() {

		// Built as a field initializer while the activity is constructed on the UI thread, so
		// worker threads and SDK callbacks post here to touch views. Codes: 0 before sending, 1
		// success, 2 generic failure, 3 server error text, 4 photo source sheet, 5 grid refresh
		// with an optional toast, 6 toast, 7 per-photo sheet, 101 and 102 share enabled, 1001 open
		// Tencent authorization. Codes 4, 7, 101, 102 and 1001 are never sent in this file; the
		// handler is passed to the grid adapter and to both auth listeners.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 发表前
				hideKeybord();
				btn_writer.setBackgroundResource(R.drawable.zone_trends_face);
				mLoadingDialog.show();
				break;
			case 1: // 完成
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				break;
			case 2:	// 失败提示
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(TrendPublishActivity.this, "动态发表失败...",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Shows the server's errorMsg, which onComplete stores in returnMsg before sending
				// this message.
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(TrendPublishActivity.this, String.valueOf(returnMsg),
						Toast.LENGTH_LONG).show();
				break;
			case 4: // 图片
				getImage();
				break;
			case 5:
				try {
					// A message sent with sendEmptyMessage(5) has no obj, so this throws and falls
					// through to the refresh; only showPhoto's failure message carries text to
					// show.
					if (!"".equals(msg.obj.toString())) {
						Toast.makeText(TrendPublishActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				tpAdapter.notifyDataSetChanged();
				break;
			case 6:
				Toast.makeText(TrendPublishActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				hideKeybord();

				// arg1 carries the grid position of the tapped photo; the sheet offers view and
				// delete for it.
				final int position = msg.arg1;
				setTheme(R.style.ActionSheetStyleIOS7);
				MultipleActionSheet
						.createBuilder(TrendPublishActivity.this,
								getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("查看图片", "删除图片")
						.setCancelableOnTouchOutside(true)
						.setListener(
								new MultipleActionSheet.ActionSheetListener() {

									@Override
									public void onOtherButtonClick(
											MultipleActionSheet actionSheet,
											int index) {
										switch (index) {
										// 查看图片
										case 0:
											// Only an entry that already has a processed path can
											// be viewed. The pager gets every processed path in
											// grid order and starts at position.
											String[] loadImagepath;
											List<String> bigImgPath = new ArrayList<String>();
											try {
												String pa = (String) gridList
														.get(position).get(
																"path");
												if (pa == null
														|| "".equals(pa)) {
													return;
												}

												for (int i = 0; i < gridList
														.size(); i++) {
													String path = (String) gridList
															.get(i).get("path");
													if (path != null
															&& !"".equals(path)) {
														bigImgPath.add(path);
													}
												}

												loadImagepath = bigImgPath
														.toArray(new String[bigImgPath
																.size()]);

												Intent intent_look = new Intent(
														TrendPublishActivity.this,
														ImagePagerActivity.class);
												intent_look.putExtra("Tag", "0");
												intent_look.putExtra("index",
														position);
												intent_look.putExtra("bigImg",
														loadImagepath);
												startActivity(intent_look);
											} catch (Exception e) {
											}
											break;
										// 删除图片
										case 1:
											// Deletion applies only to a processed entry while the
											// shared count is at least one. The count then drops
											// by one, matching showPhoto, which counts an image
											// only once it is processed.
											int count = PublicModuleUtil
													.getPhotoCount(TrendPublishActivity.this);
											if (count >= 1) {
												String str = "";
												try {
													str = (String) gridList
															.get(position).get(
																	"path");
												} catch (Exception e) {
													e.printStackTrace();
												}
												if (str != null && !"".equals(str)) {
													if (gridList != null
															&& tpAdapter != null) {
														gridList.remove(position);
														tpAdapter
																.notifyDataSetChanged();
													}
													PublicModuleUtil
															.setPhotoCount(
																	TrendPublishActivity.this,
																	--count);
												}
											}
											break;
										}
									}

									@Override
									public void onDismiss(
											MultipleActionSheet actionSheet) {
									}

									@Override
									public void onCancel(
											MultipleActionSheet actionSheet) {

									}
								}).show();
				break;
			case 101:
				// Sina authorization succeeded, so Sina sharing is switched on.
				btn_share_sina
						.setBackgroundResource(R.drawable.zone_share_sina_pressed);
				isShareSina = true;
				break;
			case 102:
				btn_share_qq
						.setBackgroundResource(R.drawable.zone_share_qq_pressed);
				isShareTencent = true;
				break;
			case 1001:
				// 打开腾讯微博授权页面
				Intent i = new Intent(TrendPublishActivity.this, Authorize.class);
				// The Authorize screen's result comes back to onActivityResult under request code
				// 1002.
				startActivityForResult(i, 1002);

				break;
			}
		}
	};

	/**
	 * Server error message from the last publish response; written in the request callback and
	 * read by handler message 3.
	 */
	private String returnMsg;

	/**
	 * 照相图片点击事件类
	 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Offers the same choices as getImage's sheet. Both refuse once the count passes 8, that
		// is, when nine processed photos exist, and the gallery is opened with the same arguments.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 照相方式
				if (PublicModuleUtil.getPhotoCount(mContext) > 8) {

					Toast.makeText(
							mContext,
							getString(R.string.photo_has_selected1),
							Toast.LENGTH_SHORT).show();
				} else {
					PhotoInputModule photoInputModule = new PhotoInputModule(
							TrendPublishActivity.this);
					photoInputModule.takePhotoForUse();
				}
				break;
			case R.id.btn_pick_photo:// 从相册选择

				if (PublicModuleUtil.getPhotoCount(mContext) > 8) {

					Toast.makeText(
							mContext,
							getString(R.string.photo_has_selected1),
							Toast.LENGTH_SHORT).show();
				} else {
					new PhotoInputModule(TrendPublishActivity.this)
							.selectPhotoFromGallery(
									9, // 图片张数
									1); // 批量选择相册
				}
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		editText = (EditText) findViewById(R.id.edit_text);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_title = (TextView) findViewById(R.id.publish_title);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_writer = (Button) findViewById(R.id.trend_writer);
		btn_share_sina = (Button) findViewById(R.id.trend_publish_sina);
		btn_share_qq = (Button) findViewById(R.id.trend_publish_tencent);

		faceLayout = (LinearLayout) findViewById(R.id.face_layout);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mFaceIndicator = (CirclePageIndicator) findViewById(R.id.face_indicator);

		tv_title.setText(R.string.tv_trend);
		tv_num.setText(num + "");
		btn_exit.setText(R.string.btn_trend);
		btn_publish.setText(R.string.btn_publish);

		// The watcher updates the remaining-character counter after every edit.
		editText.addTextChangedListener(textWatcherbm);
		editText.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		btn_writer.setOnClickListener(this);
		btn_share_sina.setOnClickListener(this);
		btn_share_qq.setOnClickListener(this);

		// The grid itself is disabled. The adapter gets the handler and this exact gridList
		// instance, so changing gridList and then calling notifyDataSetChanged is how the grid is
		// updated.
		gridView = (GridView) findViewById(R.id.trend_publish_grid);
		gridView.setClickable(false);// 取消GridView中的View对象的所有的可点击性
		gridView.setPressed(false);
		gridView.setEnabled(false);// 设置禁用此GridView;
		gridList = new ArrayList<Map<String, Object>>();
		tpAdapter = new TrendPublishAdapter(handler, this, gridList);
		gridView.setAdapter(tpAdapter);
		
		initFacePage();
	}

	/**
	 * 初始化心情页面
	 */
	private void initFacePage() {
		// Exactly two emoticon pages are built, for page indexes 0 and 1, whatever the face map's
		// size.
		List<View> mFaceList = new ArrayList<View>();
		for (int i = 0; i < 2; i++) {
			mFaceList.add(loadFaceGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
		mFaceViewPager.setAdapter(adapter);

		mFaceViewPager.setCurrentItem(mCurrentPage);

		mFaceIndicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The panel starts hidden; the emoticon button reveals it.
		faceLayout.setVisibility(View.GONE);

		mFaceIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Kept so a tapped cell can be turned into a global emoticon index.
						mCurrentPage = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * 心情
	 * 
	 * @param current
	 */
	private GridView loadFaceGridView(int current) {
		// Builds one seven-column page of emoticons; FaceAdapter supplies the cells for page
		// current.
		GridView mFaceGridView = new GridView(this);
		mFaceGridView.setNumColumns(7);
		mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mFaceGridView.setBackgroundColor(0);// 背景透明
		mFaceGridView.setCacheColorHint(0);
		mFaceGridView.setHorizontalSpacing(1);
		mFaceGridView.setVerticalSpacing(1);
		mFaceGridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mFaceGridView.setGravity(Gravity.CENTER);
		mFaceGridView.setAdapter(new FaceAdapter(this, current));
		mFaceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView,
					View convertView, int position, long id) {
				// Cell FACE_NUM works as a delete key. If the cursor is at the end of the text,
				// the last character is ']' and a '[' exists, everything from the last '[' to the
				// cursor goes in one step; otherwise one character before the cursor goes. For
				// example, "hi[smile]" with the cursor at the end becomes "hi".
				if (position == EduSunApp.FACE_NUM) {
					int selection = editText.getSelectionStart();
					String text = editText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							editText.getText().delete(start, end);
						} else {
							editText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Other cells map to page * FACE_NUM + position. That index picks the image
					// resource from the map's values and the text code from mFaceMapKeys.
					int count = mCurrentPage * EduSunApp.FACE_NUM + position;
					if (count > EduSunApp.getInstance().getFaceMap().size()) {
						count = count - 7;
					}
					// Indexes at or beyond the map size, such as empty cells after the last
					// emoticon, are ignored.
					if (count < EduSunApp.getInstance().getFaceMap().size()) {
						LogUtil.e(TAG, "mCurrentPage:"+mCurrentPage+" count:"+count+" curCount:"+(mCurrentPage * EduSunApp.FACE_NUM + position));
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(),
								(Integer) EduSunApp.getInstance().getFaceMap()
										.values().toArray()[count]);
						// If the resource decodes, the 40 by 40 result of
						// convertBitmapToFaceString is appended at the end of the text. Otherwise
						// the plain key is inserted at the cursor, and the cursor moves past it.
						if (bitmap != null) {
							editText.append(ExpressionUtil
									.convertBitmapToFaceString(
											TrendPublishActivity.this, bitmap,
											40, 40, mFaceMapKeys, count));
						} else {
							String ori = editText.getText().toString();
							int index = editText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mFaceMapKeys.get(count));
							editText.setText(stringBuilder.toString());
							editText.setSelection(index
									+ mFaceMapKeys.get(count).length());
						}
					}
				}
			}
		});

		return mFaceGridView;
	}

	/**
	 * 处理图片：生成缩略图，并给大图添加水印后保存
	 */
	public void showPhoto(String photoPath) {
		// Fills in the grid entry whose sdcardPath equals photoPath. It does nothing while the
		// grid is empty, so imageDefault must add the placeholder first.
		if (gridList.size() > 0) {

			String SdcardPath = photoPath;
			photoBmp = null;
			Bitmap markBmp = null;
			Bitmap bigBmpTemp = null;
			try {
				// 添加水印
				markBmp = BitmapFactory.decodeStream(getResources()
						.openRawResource(R.drawable.zone_logo));
				// 小图处理
				photoBmp = PhotoProcess.getPhoto(null, photoPath, 2);
				// 大图
				bigBmpTemp = PhotoProcess.revitionImage(photoPath);
				// Thumbnail and full image are both watermarked only when the full image is at
				// least 120 by 120; a 100 by 300 photo gets no mark.
				int w = bigBmpTemp.getWidth();
				int h = bigBmpTemp.getHeight();
				// 分辨率大于120的做添加水印
				if (w >= 120 && h >= 120) {
					photoBmp = PhotoProcess.createWaterMarkBitmap(photoBmp,
							markBmp, null);
				}
				// GIFs, judged by extension in any case, keep the original file as the upload
				// path. Other images are saved as a watermarked copy under their own file name,
				// and the saved path replaces photoPath when saving returns one.
				if (!photoPath.endsWith(".gif")
						&& !photoPath
								.substring(photoPath.lastIndexOf(".") + 1,
										photoPath.length())
								.equalsIgnoreCase("gif")) {
					// 大图添加水印
					if (w >= 120 && h >= 120) {
						bigBmpTemp = PhotoProcess.createWaterMarkBitmap(
								bigBmpTemp, markBmp, null);
					}
					String name = photoPath.substring(
							photoPath.lastIndexOf("/") + 1, photoPath.length());
					String bigBmpTempPath = PhotoProcess.saveBitmapToFile(
							bigBmpTemp, name);
					if (!"".equals(bigBmpTempPath)) {
						photoPath = bigBmpTempPath;
					}
				}
				// 回收资源

				if (markBmp != null && !markBmp.isRecycled()) {
					markBmp.recycle();
					markBmp = null;
				}

				// The full image was needed only to write the copy, so it is recycled here; the
				// thumbnail stays alive as the grid drawable.
				if (bigBmpTemp != null && !bigBmpTemp.isRecycled()) {
					bigBmpTemp.recycle();
				}
			} catch (Exception e) {
				// On any failure, all three bitmaps are freed and photoBmp is cleared, which sends
				// control to the removal branch below.
				e.printStackTrace();
				// 回收资源
				if (photoBmp != null && !photoBmp.isRecycled()) {
					photoBmp.recycle();
				}

				if (markBmp != null && !markBmp.isRecycled()) {
					markBmp.recycle();
				}

				if (bigBmpTemp != null && !bigBmpTemp.isRecycled()) {
					bigBmpTemp.recycle();
				}
				photoBmp = null;

			}

			// Success updates the first entry whose sdcardPath matches and raises the shared photo
			// count by one. That count drives both the nine-photo limit and deletion.
			if (photoBmp != null) {
				Drawable drawable = new BitmapDrawable(photoBmp);
				for (int i = 0; i < gridList.size(); i++) {
					Map<String, Object> map = gridList.get(i);
					if (map.get("sdcardPath").toString().equals(SdcardPath)) {
						map.put("path", photoPath);
						map.put("drawable", drawable);
						break;
					}
				}

				if (gridList.size() > 0) {
					int count = PublicModuleUtil
							.getPhotoCount(TrendPublishActivity.this);
					PublicModuleUtil.setPhotoCount(TrendPublishActivity.this,
							++count);
				}
			} else {
				// Failure removes the entry and posts message 5 with a toast naming its 1-based
				// position, so the entry at index 2 is reported as number 3.
				Message msg = handler.obtainMessage();
				for (int i = 0; i < gridList.size(); i++) {
					if (gridList.get(i).get("sdcardPath").toString()
							.equals(SdcardPath)) {
						gridList.remove(i);
						msg.what = 5;
						msg.obj = "第" + (i + 1) + "图片加载失败！";
						handler.sendMessage(msg);
						break;
					}
				}
			}
		}
	}

	/**
	 * 发送图片动态
	 */
	private void sendMediaThread() {
		// Message 0 shows the dialog, then the upload-then-post sequence runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				GenSendTrendsDataRequest();

			}
		}.start();
	}

	/**
	 * 抽出一个方法来显示选择框
	 */
	private void getImage() {
		// Closes the keyboard and emoticon panel, then offers camera or gallery; setTheme comes
		// first so the sheet takes the ActionSheetStyleIOS7 style.
		hideKeybord();
		btn_writer.setBackgroundResource(R.drawable.zone_trends_face);// 心情
		faceLayout.setVisibility(View.GONE);
		setTheme(R.style.ActionSheetStyleIOS7);
		MultipleActionSheet
				.createBuilder(TrendPublishActivity.this,
						getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册选择")
				.setCancelableOnTouchOutside(true)
				.setListener(
						new MultipleActionSheet.ActionSheetListener() {

							@Override
							public void onOtherButtonClick(
									MultipleActionSheet actionSheet, int index) {
								switch (index) {
								// 拍照
								case 0:
									// Both choices refuse once the shared count passes 8, the same
									// nine-photo limit as itemsOnClick.
									if (PublicModuleUtil
											.getPhotoCount(TrendPublishActivity.this.mContext) > 8) {

										Toast.makeText(
												mContext,
												getString(R.string.photo_has_selected1),
												Toast.LENGTH_SHORT)
												.show();
									} else {
										PhotoInputModule photoInputModule = new PhotoInputModule(
												TrendPublishActivity.this);
										photoInputModule.takePhotoForUse();
									}
									break;
								// 从相册选择
								case 1:
									if (PublicModuleUtil
											.getPhotoCount(TrendPublishActivity.this.mContext) > 8) {

										Toast.makeText(
												mContext,
												getString(R.string.photo_has_selected1),
												Toast.LENGTH_SHORT)
												.show();
									} else {
										new PhotoInputModule(
												TrendPublishActivity.this)
												.selectPhotoFromGallery(
														9, // 图片张数
														1); // 批量选择相册
									}
									break;
								}
							}

							@Override
							public void onDismiss(
									MultipleActionSheet actionSheet) {
							}

							@Override
							public void onCancel(
									MultipleActionSheet actionSheet) {

							}
						}).show();
	}

	/**
	 * 发送文字
	 * 
	 * @param CLAID
	 *            ：学校，班级，教师ID,必要参数
	 * @param CONTENT
	 *            ：动态内容,必要参数
	 * @param UID
	 *            ：发件人ID,必要参数
	 * @param imgUri
	 *           ：图片Uri服务器返回的字符串
	 */
	private void CaoZuoGenSendTrendsDataRequest(String CLAID, String CONTENT,
			String UID, String imgUri) {

		// imgUri is null for text posts and the comma-joined upload paths for image posts. The
		// request is sent asynchronously on the factory's pool, and results arrive in the
		// listener.
		GetSendTrendsDataRequestParam param = new GetSendTrendsDataRequestParam(
				CLAID, CONTENT, UID, trendType, imgUri);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
				// Only text posts show the dialog here; image posts already sent message 0 before
				// uploading.
				if ("3".equals(trendType)) {
					handler.sendEmptyMessage(0);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onComplete(ResponseBean bean) {
				// Publishing is re-enabled first. Success means an empty errorMsg and a non-empty
				// TDID in the JSON body.
				btn_publish.setClickable(true);
				returnMsg = bean.errorMsg;
				if (returnMsg.equals("")) {
					String str = bean.json;
					try {
						JSONObject obj = new JSONObject(str);
						if (!obj.getString("TDID").equals("")) {
							// Tencent sharing runs here and reports whether its call was issued;
							// Sina sharing starts on its own thread.
							boolean isscc = shareTencentWeibo();
							shareSinaWeibo();
							handler.sendEmptyMessage(1);
							Intent intent = new Intent(TrendPublishActivity.this.mContext, Trends_MainActivity.class);
							intent.putExtra("mClassId", mClassId); // 传递班级id
							setResult(RESULT_OK, intent); // 设置返回结果，顶部页面接收
							// The screen closes at once if the Tencent call failed or no sharing
							// is selected. Otherwise it stays open until onResponse or the Tencent
							// callback calls finish.
							if(!isscc){
								finish();
							}
							if(isShareSina == false && isShareTencent == false){
								finish();
							}
						} else {
							// A response with an empty TDID counts as a failed post.
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A non-empty errorMsg is shown through message 3.
					handler.sendEmptyMessage(3);
				}
			}

		};
		mHttpFactory.getTrendsDataHelper().asyncSendDataRequestParam(
				mHttpFactory.getPool(), param, listener);

	}

	/**
	 * 发送图片，循环上传图片，并获取服务器返回字符串，连同文字一起，再进行发送方法
	 */
	public void GenSendTrendsDataRequest() {
		// Runs on the worker thread started by sendMediaThread. Each entry's processed path is
		// uploaded in grid order, and an empty result ends the loop after clearing the list, so
		// the post is sent only when every image uploaded. Each remote path gets a size suffix:
		// 640 by 480 becomes ?640X480, and GIFs add _0.
		int i = 0;
		List<String> mListRemotePath = new ArrayList<String>();

		// The start time is kept so the total upload time can be logged after the loop.
		Date start = new Date();
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String Tstart = formatter.format(start);
		LogUtil.d("start", Tstart);

		if (gridList != null && gridList.size() > 0) {
			for (i = 0; i < gridList.size(); i++) { // 遍历全部图片上传，并获取服务器返回
				String remotepath;
				try {
					Map<String, Object> map = gridList.get(i);
					String photoPath = (String) map.get("path");
					if (!photoPath.endsWith(".gif")
							&& !photoPath
									.substring(photoPath.lastIndexOf(".") + 1,
											photoPath.length())
									.equalsIgnoreCase("gif")) {

						// 上传图片
						remotepath = FileProcess.uploadFile(new File(
								photoPath));
						if (remotepath == null || "".equals(remotepath)) {
							mListRemotePath.clear();
							break;
						}
						// 获取上传图片的宽高
						getbitmapWH(photoPath);

						mListRemotePath.add(remotepath + "?" + bmpWidth + "X"
								+ bmpHeight); // 将图片路径添加到集合（带图片尺寸）
					} else {
						// 上传图片
						remotepath = FileProcess.uploadFile(new File(
								photoPath));
						if (remotepath == null || "".equals(remotepath)) {
							mListRemotePath.clear();
							break;
						}
						// 获取上传图片的宽高
						getbitmapWH(photoPath);
						mListRemotePath.add(remotepath + "?" + bmpWidth + "X"
								+ bmpHeight + "_" + 0); // 将图片路径添加到集合（带图片尺寸）

					}
				} catch (Exception e) {
					// An exception clears the paths collected so far and stops the loop, like an
					// empty upload result.
					mListRemotePath.clear();
					e.printStackTrace();
					break;
				}
			}

			Date end = new Date();
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String Tend = formatter.format(end);
			LogUtil.d("end", Tend);

			// 上传用的时间
			LogUtil.d("time", (int) ((end.getTime() - start.getTime()) / 1000));

			// Remote paths are joined with commas, so two uploads give "a?640X480,b?800X600". That
			// string is sent with the current text as the post's image field.
			if (mListRemotePath != null && mListRemotePath.size() > 0
					&& !mListRemotePath.get(0).equals("")) {
				String photoPath = "";
				for (int j = 0; j < mListRemotePath.size(); j++) {
					if (j == 0) {
						photoPath = mListRemotePath.get(j);
					} else {
						photoPath += ("," + mListRemotePath.get(j));
					}
				}
				CaoZuoGenSendTrendsDataRequest(mClassId, editText.getText()
						.toString(), StaticData.getInstance().getUserID(),
						photoPath);
			} else {
				// With no uploaded paths, publishing is re-enabled and message 2 reports failure.
				btn_publish.setClickable(true);
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 获得图片宽高
	 * 
	 * @param path
	 */
	private void getbitmapWH(String path) {
		// inJustDecodeBounds reads only the image header, so no pixel memory is allocated. The
		// size lands in bmpWidth and bmpHeight, and is -1 when the file cannot be decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		bmpWidth = options.outWidth;
		bmpHeight = options.outHeight;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides through the text field's window token; the flag is cleared even if the keyboard
		// was not showing.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		isKeybordShow = false;
	}

	/**
	 * 显示键盘
	 */
	private void showKeybord() {
		// 打开软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		isKeybordShow = true;
	}

	/**
	 * 编辑框数字监听
	 */
	private TextWatcher textWatcherbm = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

			// Counts trimmed text, so leading and trailing spaces use no budget. At exactly 500
			// characters a toast warns and the cursor moves to the end.
			String getContent = editText.getText().toString().trim();
			tv_num.setText((num - getContent.length()) + "");
			if (getContent.length() == 500) {
				Toast.makeText(TrendPublishActivity.this,
						"最大长度为500个字符", Toast.LENGTH_LONG).show();
				editText.setSelection(editText.getText().length());
			}
		}

	};

	private void isContent() {
		// Decides what to share: text when the raw text is non-empty, an image when any grid entry
		// exists. It runs before each share.
		String mContent = editText.getText().toString();
		if (!"".equals(mContent)) {
			isText = true;
		}
		if (gridList != null && gridList.size() > 0) {
			isImage = true;
		}
	}

	/*********************** 新浪微博 ****************************************/
	/**
	 * 分享到微博
	 */
	private void shareToSina() {

		// Without a Weibo client that supports SDK sharing, the SDK's download dialog is offered
		// instead.
		if (!mSinaWeiboShareAPI.isWeiboAppSupportAPI()) {
			Toast.makeText(this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本,请下载官方新浪微博客户端！",
					Toast.LENGTH_SHORT).show();
			new WeiboDownloader();
			WeiboDownloader.createDownloadConfirmDialog(this, null).show();
		} else {

			// A stored, still valid token turns the button into a toggle for isShareSina.
			// Otherwise authorization starts, with a listener that receives the handler.
			mAccessToken = AccessTokenKeeper.readAccessToken(this);
			// 授权处理
			if (!mAccessToken.isSessionValid()) {
				try {
					mSinaWeiboAuth.anthorize(new SinaAuthDialogListener(TrendPublishActivity.this.mContext, handler));
				} catch (Exception e) {
					Toast.makeText(this, "登录授权失败！", Toast.LENGTH_LONG).show();
				}
			} else {
				// Logs only when the stored token expires.
				String date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss")
						.format(new java.util.Date(mAccessToken.getExpiresTime()));
				LogUtil.d(TAG, "\n有效期：" + date);
			
				if (!isShareSina) {
					btn_share_sina
							.setBackgroundResource(R.drawable.zone_share_sina_pressed);
					isShareSina = true;
				} else {
					btn_share_sina
							.setBackgroundResource(R.drawable.zone_share_sina_normal);
					isShareSina = false;
				}
			}
		}
	}
	
	/**
	 * 分享到新浪微博
	 */
	private void shareSinaWeibo() {
		// Content is decided first. The request is then sent from a new thread with its own
		// Looper, and Looper.loop blocks, so that thread stays alive afterwards.
		isContent();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				if(isShareSina){
					mSinaWeiboShareAPI.registerApp();
					reqMsg(isText, isImage, false, false, false, false);
				}
				Looper.loop();
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The Weibo client returns its share result as a new intent; passing it to the SDK leads
		// to onResponse.
		super.onNewIntent(intent);
		mSinaWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 are shown as success, cancel and failure. Whatever the code, the screen
		// then finishes, which ends the flow when Sina sharing was on.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(this, "新浪微博分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(this, "新浪微博取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(this, "新浪微博分享失败" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

	/**
	 * 根据微博客户端支持的API版本，发送多条或单条分享消息
	 */
	private void reqMsg(boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVedio, boolean hasVoice) {

		// A client API level of 10351 or above gets a multi-message request. Below that, a toast
		// says only single messages are supported and one message is sent. Message 6 carries the
		// toasts because this runs off the UI thread.
		Message msg = handler.obtainMessage();
		msg.what = 6;
		if (mSinaWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mSinaWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				reqMultiMsg(hasText, hasImage, hasWebpage, hasMusic, hasVedio,
						hasVoice);
			} else {
				msg.obj = "当前微博版本只支持单条消息分享";
				handler.sendMessage(msg);

				reqSingleMsg(hasText, hasImage, hasWebpage, hasMusic, hasVedio);
			}
		} else {
			msg.obj = "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。";
			handler.sendMessage(msg);
		}

	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void reqMultiMsg(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {

		// Text and the first image can both be attached to one multi-message.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();// 用transaction唯一标识一个请求
		// The transaction id is the current time in milliseconds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mSinaWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 第三方应用发送单条请求消息到微博，唤起微博分享界面。
	 * 
	 * @param hasText
	 *            分享的内容是否有文本
	 * @param hasImage
	 *            分享的内容是否有图片
	 * @param hasWebpage
	 *            分享的内容是否有网页
	 * @param hasMusic
	 *            分享的内容是否有音乐
	 * @param hasVideo
	 *            分享的内容是否有视频
	 */
	private void reqSingleMsg(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// A single message holds one media object, so when there are both text and an image, the
		// image replaces the text.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.mediaObject = getImageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mSinaWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = editText.getText().toString();
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Only the first grid entry's processed path is shared.
		imageObject.imagePath = (String) gridList.get(0).get("path");
		return imageObject;
	}


	/********************* 腾讯微博 ***********************/

	/**
	 * 分享到腾讯微博
	 */
	private void shareToTencent() {
		// A SystemInfo version value of 10 or less is refused before anything else.
		if (SystemInfo.getInstance(this).getAndroidSystemVer() <= 10) {
			Toast.makeText(this, "亲，暂不支持系统2.3及以下系统版本腾讯微博分享！",
					Toast.LENGTH_LONG).show();
		} else {
			// The Tencent client must be installed; this is checked by asking the package manager
			// for its launch intent.
			Intent i = getPackageManager().getLaunchIntentForPackage("com.tencent.WBlog");
			if(i == null){
				Toast.makeText(this, "请安装腾讯微博客户端！",
						Toast.LENGTH_LONG).show();
			} else {
				// An empty stored token starts single sign-on: the app key and secret are read
				// from the SDK config, the auth listener with the handler is registered, and the
				// flag records it for onDestroy. A non-numeric key throws and shows the failure
				// toast.
				String token = Util.getSharePersistent(this, "ACCESS_TOKEN");
				if("".equals(token)) {
					long appid = 0;
					try {
						appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
						String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
						AuthHelper.register(this, appid, app_secket, new TencentAuthDialogListener(this, handler));
						mTencentAuthRegistered = true;
						AuthHelper.auth(this, "");
					} catch (Exception e1) {
						Toast.makeText(this, "登录授权失败！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// With a stored token, the button toggles isShareTencent.
					if (!isShareTencent) {
						btn_share_qq
						.setBackgroundResource(R.drawable.zone_share_qq_pressed);
						isShareTencent = true;
					} else {
						btn_share_qq
								.setBackgroundResource(R.drawable.zone_share_qq_normal);
						isShareTencent = false;
					}
				}

			}
		}
	}
	
	//腾讯微博分享
	private boolean shareTencentWeibo(){
		// Returns false only when the API call throws. true means either sharing is off or the
		// call was issued, and the outcome then arrives in mCallBack.
		isContent();
		if(isShareTencent){
			// The API object is built once from the stored token and reused.
			if (mTencentWeiboAPI == null) {
				AccountModel account = new AccountModel(Util.getSharePersistent(this, "ACCESS_TOKEN"));
				mTencentWeiboAPI = new WeiboAPI(account);
			}
			Message msg = handler.obtainMessage();
			msg.what = 6;
			msg.obj = "腾讯微博分享失败！";
			try {
				// With photos, the first entry's decoded image is posted with the text; otherwise
				// the text is posted alone.
				if(isImage){
					String imagePath = (String) gridList.get(0).get("path");
					mTencentWeiboAPI.addPic(this, editText.getText().toString(), "json", 0, 0,
							PhotoProcess.decodeBitmapFromPath(imagePath), 0, 0, mCallBack, null ,4);
				} else {
					mTencentWeiboAPI.addWeibo(this, editText.getText().toString(), "json", 0, 0, 0, 0, mCallBack, null, 4);
				}
			} catch (RuntimeException e) {
				handler.sendMessage(msg);
				return false;
			} catch (Exception e) {
				handler.sendMessage(msg);
				return false;
			} catch (OutOfMemoryError e) {
				handler.sendMessage(msg);
				return false;
			} catch (ExceptionInInitializerError e) {
				handler.sendMessage(msg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reports the Tencent result, then finishes unless Sina sharing is also on, in which case
	 * onResponse finishes instead.
	 */
	private HttpCallback mCallBack = new HttpCallback() {
		@Override
		public void onResult(Object object) {

			ModelResult result = (ModelResult) object;
			// Expired tokens and other failures both show the SDK's error message.
			if (result.isExpires()) {
				// 处理token过期
				Toast.makeText(TrendPublishActivity.this,
						"腾讯微博分享失败！" + result.getError_message(),
						Toast.LENGTH_SHORT).show();
			} else if (result.isSuccess()) {
				Toast.makeText(TrendPublishActivity.this, "腾讯微博分享成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TrendPublishActivity.this,
						"腾讯微博分享失败！" + result.getError_message(),
						Toast.LENGTH_SHORT).show();
			}
			if(isShareSina == false){
				finish();
			}
		}
	};
	
}
