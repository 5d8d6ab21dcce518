/*
 * Shows a video preview screen that plays a local file, or first downloads a remote one to a
 * per-user cache, inside a SurfaceView driven by a MediaPlayer. The launching intent's "flag"
 * extra picks the mode in initView: 1 previews a recorded clip that can be sent back as the
 * result, 2 previews without sending, and 3 plays a cached copy or downloads it through
 * AsynDownloadFile. View updates after a download finishes and for playback time ticks go through
 * mHandler, keyed by the same FLAG constants, while CreateVideoDialog maps button and back-key
 * actions to play, send, discard or leave. The playing and isDownload fields are shared state read
 * by lifecycle callbacks, the touch listener and the handler.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.file.AsynDownloadFile;
import com.drarano.android.file.IntentBuilder;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.util.DateUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.util.PhotoProcess;
import com.drarano.util.StringUtil;
import com.drarano.util.WindowInfo;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.ProgressWheel;

import java.io.File;
import java.io.IOException;

/**
 * 视频播放
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		SurfaceHolder.Callback {

	private final static String TAG = PlayVideoActivity.class.getSimpleName();

	// 常量
	private final static int FLAG_DEFAULT = 1;

	private final static int FLAG_DO_HOMEWORK = 2;

	private final static int FLAG_PERVIEW_DOWNLOAD = 3;

	/**
	 * Used as the handler code for the remaining-time label and as the send action in
	 * CreateVideoDialog.
	 */
	private final static int FLAG_VIDEO_PLAY_TIME = 4;

	/**
	 * Handler code for a video found in the download cache, and also the play/pause action code.
	 */
	private final static int FLAG_CACHE_VIDEO = 5;
	
	// 组件类
	private ConfirmDialog mConfirmDialog;

	private ProgressWheel mProgressWheel;

	private Button btnPlay = null;

	private Button btnBack = null;

	private Button btnSend = null;

	private TextView tvFileSize = null;

	private ImageView ivVideoBmp = null;

	private SurfaceView mSurfaceView = null;

	private RelativeLayout layoutBar = null;

	// 对象类
	private SurfaceHolder mHolder;

	private MediaPlayer mPlayer;

	private AsynDownloadFile mDownloadFile;

	private Bitmap mDefaultBitmap;

	private Bitmap mVideoBitmap;

	// 参数类
	private int flag;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Milliseconds reported by MediaPlayer once prepared; it stays 0 until then, which makes the
	 * play action refuse the file.
	 */
	private long videoDuration;

	private String videoPath = "";

	private String savePath = "";

	/**
	 * Set when playback starts and cleared on pause or completion; it decides whether the time
	 * label keeps re-posting itself.
	 */
	private boolean playing = false;

	/**
	 * True only while a mode 3 download is running; it hides the play button and makes back ask
	 * before cancelling.
	 */
	private boolean isDownload = false;

	/**
	 * Per-user cache directory for downloaded videos; mode 3 stores files here as
	 * VID_HomeWok_<name>.mp4.
	 */
	private String filePath = (Environment.getExternalStorageDirectory() + "/edusun/"
			+ StaticData.getInstance().getUserID() + "/module/video/");

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);

		// 获取窗口宽高
		initView();
	}

	protected void onPause() {

		LogUtil.d(TAG, "onPause...");
		// Pausing rather than stopping keeps the player prepared, so the play action resumes from
		// the same position.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		playing = false;
		btnPlay.setVisibility(View.VISIBLE);
		layoutBar.setVisibility(View.VISIBLE);
		// While a download runs there is nothing to play yet, so the play button stays hidden.
		if (isDownload) {
			btnPlay.setVisibility(View.GONE);
		} else {
			btnPlay.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	protected void onRestart() {

		LogUtil.d(TAG, "onRestart...");
		playing = false;
		ivVideoBmp.setVisibility(View.VISIBLE);
		if (isDownload) {
			btnPlay.setVisibility(View.GONE);
		} else {
			btnPlay.setVisibility(View.VISIBLE);
		}
		super.onRestart();
	}

	protected void onDestroy() {

		LogUtil.d(TAG, "onDestroy...");
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		if (mDownloadFile != null) {
			// An unfinished download is stopped and its partial file deleted, so a later visit
			// does not take it for a complete cached copy.
			if (isDownload) {
				mDownloadFile.stop();
				FileUtils.deleteFileWithPath(savePath);
			}
			mDownloadFile = null;
		}
		if (mDefaultBitmap != null && !mDefaultBitmap.isRecycled()) {
			mDefaultBitmap.recycle();
		}
		mDefaultBitmap = null;
		super.onDestroy();
	}

	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is stored in dp units via WindowInfo and later passed as the thumbnail
		// target size.
		screenWidth = WindowInfo.px2dip(this, dm.widthPixels);
		screenHeight = WindowInfo.px2dip(this, dm.heightPixels);
		LogUtil.d(TAG, "screenWidth:" + screenWidth + " screenHeight:"
				+ screenHeight);
		mConfirmDialog = new ConfirmDialog(this);
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnBack = (Button) findViewById(R.id.chat_video_pre_back);
		btnSend = (Button) findViewById(R.id.chat_video_pre_send);
		tvFileSize = (TextView) findViewById(R.id.tv_file_size);
		ivVideoBmp = (ImageView) findViewById(R.id.iv_video_thm);
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_vedio_play);
		mProgressWheel = (ProgressWheel) findViewById(R.id.pw_play);
		layoutBar = (RelativeLayout) findViewById(R.id.play_layout_bar);
		mHolder = mSurfaceView.getHolder();
		// Push-buffer type lets MediaPlayer render straight into the surface; it is set before any
		// display is attached.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mPlayer = new MediaPlayer();
		mDownloadFile = new AsynDownloadFile();
		try {
			mDefaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.video_conversation_btn);
			// A missing extras bundle throws here and lands in the catch below, which only shows
			// the default image.
			flag = getIntent().getExtras().getInt("flag");
			switch (flag) {
			case FLAG_DEFAULT:
				btnSend.setVisibility(View.VISIBLE);
				tvFileSize.setVisibility(View.VISIBLE);
				ivVideoBmp.setVisibility(View.VISIBLE);
				videoPath = getIntent().getStringExtra("videoPath");
				// Preparation is asynchronous; the handler message only sets the thumbnail and
				// does not wait for preparation.
				playVideo(videoPath);
				mHandler.sendEmptyMessage(FLAG_DEFAULT);
				break;
			case FLAG_DO_HOMEWORK:
				btnSend.setVisibility(View.GONE);
				tvFileSize.setVisibility(View.VISIBLE);
				ivVideoBmp.setVisibility(View.VISIBLE);
				videoPath = getIntent().getStringExtra("videoPath");
				playVideo(videoPath);
				mHandler.sendEmptyMessage(FLAG_DO_HOMEWORK);
				break;
			case FLAG_PERVIEW_DOWNLOAD:
				savePath = filePath + "VID_HomeWok_"
						+ getIntent().getStringExtra("name") + ".mp4";
				// An existing file at savePath is treated as a complete earlier download and
				// played without the network.
				if (new File(savePath).exists()) {
					tvFileSize.setVisibility(View.VISIBLE);
					videoPath = savePath;
					playVideo(videoPath);
					mHandler.sendEmptyMessage(FLAG_CACHE_VIDEO);
				} else {
					if (!NetworkCheck.checkNetwork(this)) {
						Toast.makeText(this, getString(R.string.network_not_avaiable),
								Toast.LENGTH_SHORT).show();
						// With no network the activity stays open with nothing loaded; break
						// leaves the switch.
						break;
					}
					if(!new File(filePath).isDirectory())
					{
						new File(filePath).mkdirs();
					}
					isDownload = true;
					mProgressWheel.setVisibility(View.VISIBLE);
					ivVideoBmp.setVisibility(View.VISIBLE);
					btnSend.setVisibility(View.GONE);
					btnPlay.setVisibility(View.GONE);
					tvFileSize.setVisibility(View.GONE);
					// OPTIONS_RECYCLE_INPUT may recycle mDefaultBitmap when a scaled copy is made,
					// which is why the handler checks isRecycled before reusing it.
					ivVideoBmp.setImageBitmap(ThumbnailUtils.extractThumbnail(mDefaultBitmap,
							screenWidth,screenHeight,ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					videoPath = getIntent().getStringExtra("videoPath");
					mDownloadFile.setCallback(new AsynDownloadFileCallback());
					// Progress and the final result arrive through AsynDownloadFileCallback; the
					// player is prepared only after a successful download.
					mDownloadFile.download(videoPath, savePath);
				}
				break;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ivVideoBmp.setVisibility(View.VISIBLE);
			if (mDefaultBitmap != null) {
				ivVideoBmp.setImageBitmap(mDefaultBitmap); // 视频默认图片
			}
		} catch (Exception e) {
			e.printStackTrace();
			ivVideoBmp.setVisibility(View.VISIBLE);
			if (mDefaultBitmap != null) {
				ivVideoBmp.setImageBitmap(mDefaultBitmap); // 视频默认图片
			}
		}
		// Completion restores the controls and posts one time update; since playing is already
		// false, that update does not repeat.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				playing = false;
				btnPlay.setVisibility(View.VISIBLE);
				layoutBar.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(FLAG_VIDEO_PLAY_TIME);
			}
		});
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// Duration is only known after preparation, so the length-and-size label is filled
				// in here.
				videoDuration = mPlayer.getDuration();
				LogUtil.d(TAG, "videoDuration : " + DateUtil.lengthTime(videoDuration));
				tvFileSize.setText(DateUtil.lengthTime(videoDuration) + "  "
						+ FileUtils.getFileSize(FileUtils.getFileSize(videoPath)));
			}
		});

		btnPlay.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mSurfaceView.setOnTouchListener(this);
	}

	/**
	 * Sets the data source and starts asynchronous preparation without starting playback, which
	 * only happens in the play action. Exceptions are logged and leave videoDuration at 0.
	 */
	private void playVideo(String videoPath) {

		if (!StringUtil.isEmpty(videoPath)) {
			LogUtil.d(TAG, "mOutputFile : " + videoPath);
			try {
				mPlayer.setDataSource(videoPath);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "加载视频,出现错误!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs the user action named by resultCode: 1 confirms discarding the recorded file and
	 * returns RESULT_CANCELED, 2 leaves, 3 confirms cancelling a running download, 4 returns
	 * videoPath with RESULT_OK, and 5 toggles play and pause. The codes share values with the FLAG
	 * constants, so callers pass those names.
	 */
	private void CreateVideoDialog(int resultCode) {

		switch (resultCode) {
		case 1: {
			mConfirmDialog.setTitle("提示");
			mConfirmDialog.setContent("取消将丢弃之前已拍摄的视频");
			mConfirmDialog.setConfirm_cancel("取消");
			mConfirmDialog.setConfirm_ok("确定");
			mConfirmDialog.setCancelables(false);
			mConfirmDialog.setCancelListener(null);
			mConfirmDialog.setOkListener(new ConfirmDialog.ConfirmOkListener() {

				@Override
				public void onConfirmOkClick() {

					if (!StringUtil.isEmpty(videoPath)) {
						FileUtils.deleteFileWithPath(videoPath);
					}
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			mConfirmDialog.show();
		}
			break;
		case 2:
			finish();
			break;
		case 3:{
			if (isDownload) {
				mConfirmDialog.setTitle("提示");
				mConfirmDialog.setContent("取消正在下载视频");
				mConfirmDialog.setConfirm_cancel("取消");
				mConfirmDialog.setConfirm_ok("确定");
				mConfirmDialog.setCancelables(false);
				mConfirmDialog.setCancelListener(null);
				mConfirmDialog.setOkListener(new ConfirmDialog.ConfirmOkListener() {

					@Override
					public void onConfirmOkClick() {

						// 停止下载
						mDownloadFile.stop();
						LogUtil.d(TAG, "exists videoPath :" + videoPath + " savePath:" + savePath);
						// Both the source path and the partial save file are removed if either
						// exists, so no incomplete cache entry is left behind.
						if ((new File(videoPath).exists()) || (new File(savePath).exists())) {
							FileUtils.deleteFileWithPath(videoPath);
							FileUtils.deleteFileWithPath(savePath);
							isDownload = true;
						}
						finish();
					}
				});
				mConfirmDialog.show();
			} else {
				finish();
			}
		}
			break;
		case 4:
			Intent data = new Intent();
			data.putExtra("videoPath", videoPath);
			setResult(RESULT_OK, data);
			finish();
			break;
		case 5:{
			if (!StringUtil.isEmpty(videoPath)) {
				String videoType = FileUtils.getFileFormat(new File(videoPath).getName());
				// A zero duration means preparation never succeeded; an empty file also fails
				// here, and both cases show the cannot-play dialog.
				if ((videoDuration > 0) && (new File(videoPath).length() > 0)) {
					// Only mp4 and 3gp are played in place; other formats are handed to an
					// external viewer through IntentBuilder.
					if (videoType.equalsIgnoreCase("mp4")
							|| videoType.equalsIgnoreCase("3gp")) {
						if (playing) {
							mPlayer.pause();
							playing = false;
							btnPlay.setVisibility(View.VISIBLE);
							ivVideoBmp.setVisibility(View.VISIBLE);
						} else {
							layoutBar.setVisibility(View.INVISIBLE);
							btnPlay.setVisibility(View.GONE);
							ivVideoBmp.setVisibility(View.GONE);
							// The display is attached when playback starts, after the surface
							// exists, rather than during preparation.
							mPlayer.setDisplay(mHolder);
							mPlayer.start();
							playing = true;
							mHandler.sendEmptyMessage(FLAG_VIDEO_PLAY_TIME);
						}
					} else {
						IntentBuilder.viewFile(this, videoPath);
					}
				} else {
					mConfirmDialog.setTitle("提示");
					mConfirmDialog.setContent("无法播放此视频");
					mConfirmDialog.setConfirm_cancel("取消");
					mConfirmDialog.setConfirm_ok("确定");
					mConfirmDialog.setCancelables(false);
					mConfirmDialog.setCancelListener(null);
					mConfirmDialog.setOkListener(null);
					mConfirmDialog.show();
				}
			} else {
				Toast.makeText(this, "当前视频文件不存在!", Toast.LENGTH_LONG).show();
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies view updates for the FLAG message codes on the thread that created it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The bitmap may already have been recycled by ThumbnailUtils in download mode;
			// dropping the reference keeps it from being displayed.
			if (mDefaultBitmap != null && mDefaultBitmap.isRecycled()) {
				mDefaultBitmap = null;
			}
			switch (msg.what) {
			case FLAG_DEFAULT:
				// The thumbnail comes from the video file itself, falling back to the default
				// image when none can be extracted.
				mVideoBitmap = PhotoProcess.getVideoThumbnail(videoPath, screenWidth,screenHeight, 1);
				if (mVideoBitmap == null) {
					mVideoBitmap = mDefaultBitmap;
				}
				ivVideoBmp.setImageBitmap(mVideoBitmap);
				break;
			case FLAG_DO_HOMEWORK:
				mVideoBitmap = PhotoProcess.getVideoThumbnail(videoPath, screenWidth,
						screenHeight, 1);
				if (mVideoBitmap == null) {
					mVideoBitmap = mDefaultBitmap;
				}
				ivVideoBmp.setImageBitmap(mVideoBitmap);
				break;
			case FLAG_PERVIEW_DOWNLOAD:
				// Download succeeded: clearing isDownload stops back from asking to cancel, and
				// the play controls come back.
				isDownload = false;
				mProgressWheel.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				tvFileSize.setVisibility(View.VISIBLE);
				ivVideoBmp.setVisibility(View.VISIBLE);
				mVideoBitmap = PhotoProcess.getVideoThumbnail(videoPath, screenWidth,
						screenHeight, 1);
				if (mVideoBitmap == null) {
					mVideoBitmap = mDefaultBitmap;
				}
				ivVideoBmp.setImageBitmap(mVideoBitmap);
				break;
			case FLAG_CACHE_VIDEO:
				isDownload = false;
				btnSend.setVisibility(View.GONE);
				mProgressWheel.setVisibility(View.GONE);
				ivVideoBmp.setVisibility(View.VISIBLE);
				mVideoBitmap = PhotoProcess.getVideoThumbnail(videoPath, screenWidth,
						screenHeight, 1);
				if (mVideoBitmap == null) {
					mVideoBitmap = mDefaultBitmap;
				}
				ivVideoBmp.setImageBitmap(mVideoBitmap);
				break;
			case FLAG_VIDEO_PLAY_TIME:
				// Shows remaining time: for a 10000 ms video at position 3500 the label shows 6500
				// formatted by DateUtil. While playing, the message re-posts itself with no delay
				// until the position reaches the duration.
				if (playing) {
					int currentDuration = mPlayer.getCurrentPosition();
					if (currentDuration >= videoDuration) {
						tvFileSize.setText(DateUtil.lengthTime(videoDuration) + "  "
								+ FileUtils.getFileSize(FileUtils.getFileSize(videoPath)));
					} else {
						tvFileSize.setText(DateUtil.lengthTime((videoDuration - currentDuration))
								+ "  " + FileUtils.getFileSize(FileUtils.getFileSize(videoPath)));
						mHandler.sendEmptyMessage(FLAG_VIDEO_PLAY_TIME);
					}
				} else {
					// When not playing, one refresh is made without re-posting, which ends the
					// update loop.
					int currentDuration = mPlayer.getCurrentPosition();
					if (currentDuration >= videoDuration) {
						tvFileSize.setText(DateUtil.lengthTime(videoDuration) + "  "
								+ FileUtils.getFileSize(FileUtils.getFileSize(videoPath)));
					} else {
						tvFileSize.setText(DateUtil.lengthTime(videoDuration - currentDuration) + "  "
								+ FileUtils.getFileSize(FileUtils.getFileSize(videoPath)));
					}
				}
				break;
			default:
				break;
			}
			// After any message the default bitmap is freed unless it is the one on screen, and
			// the field is cleared, so only the first message can fall back to it.
			if (mDefaultBitmap != null && mDefaultBitmap != mVideoBitmap) {
				mDefaultBitmap.recycle();
			}
			mDefaultBitmap = null;
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	/**
	 * Losing the surface ends playback and closes the activity, since the player is released here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		try {
			if (playing) {
				mPlayer.stop();
				playing = false;
			}
			mPlayer.release();
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_play:
			CreateVideoDialog(FLAG_CACHE_VIDEO);
			break;
		case R.id.chat_video_pre_back:
			// Back maps the mode to an action: mode 2 leaves directly, mode 3 may confirm
			// cancelling a download, and every other mode confirms discarding the recording.
			if(flag == 2)
			{
				CreateVideoDialog(2);
			}
			else if(flag == 3)
			{
				CreateVideoDialog(3);
			}
			else
			{
				CreateVideoDialog(FLAG_DEFAULT);
			}
			break;
		case R.id.chat_video_pre_send:
			CreateVideoDialog(FLAG_VIDEO_PLAY_TIME);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Uses the same mapping as the back button; the back key is always reported as
			// handled.
			if(flag == 2)
			{
				CreateVideoDialog(2);
			}
			else if(flag == 3)
			{
				CreateVideoDialog(3);
			}
			else
			{
				CreateVideoDialog(FLAG_DEFAULT);
			}
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A tap on the video while playing pauses it and posts a single time update; returning
		// false leaves the event unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (playing) {
				mPlayer.pause();
				playing = false;
				ivVideoBmp.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				layoutBar.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(FLAG_VIDEO_PLAY_TIME);
			}
			break;
		}
		return false;
	}
	
	/**
	 * 异步下载视频的回调
	 */
	private class AsynDownloadFileCallback extends AsynDownloadFile.DownloadFileCallback {

		@Override
		public void getResult(AsynDownloadFile downloadFile) {

			switch (downloadFile.getState()) {
			// Progress and completion are reported; other states are ignored.
			case AsynDownloadFile.STATE_PROGRESS:
				int readPercentage = downloadFile.getReadPercentage();
				int readLength = downloadFile.getReadLength();
				int readTotal = downloadFile.getReadTotal();
				LogUtil.d(TAG, "readPercentage:" + readPercentage + "readLength:" + readLength
						+ "readTotal:" + readTotal);
				// The percentage is clamped to 0..100 and scaled to 0..360 for the wheel, so 45
				// gives 162, while the text keeps the raw percentage.
				int value = readPercentage;
				if (value < 0) {
					value = 0;
				}
				if (value > 100) {
					value = 100;
				}
				int progress = (value * 360) / 100;
				LogUtil.d(TAG, "progress:" + progress + " value:" + value);
				LogUtil.d(TAG, "readPercentage:" + readPercentage);
				mProgressWheel.setProgress(progress);
				mProgressWheel.setText(readPercentage + "%");
				break;
			case AsynDownloadFile.STATE_FINISHED:
				// Result code 1 counts as success: the saved file becomes the source and is
				// prepared, then the handler restores the controls.
				if (downloadFile.getResultCode() == 1) {
					videoPath = savePath;
					playVideo(videoPath);
					mHandler.sendEmptyMessage(FLAG_PERVIEW_DOWNLOAD);
				} else {
					// On failure the partial file is deleted so it is not taken for a cached video
					// later.
					isDownload = false;
					LogUtil.d(TAG, "ResultCode:" + downloadFile.getResultCode());
					Toast.makeText(PlayVideoActivity.this, "下载视频出现错误!", Toast.LENGTH_LONG).show();
					FileUtils.deleteFileWithPath(savePath);
				}
				break;
			}
		}

	}
}
