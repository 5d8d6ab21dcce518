/*
 * Records a short video from the camera into a per-user folder and hands it to a preview screen.
 * The surface callbacks, onResume and onPause open and free the camera, which openCamera and
 * releaseCamera keep as at most one instance in mCamera. A click on the record button toggles
 * between startRecord and finishRecord, and the recorder reaching its time or size cap also calls
 * finishRecord; stopRecord ends the recorder and timer in each stopping path. When the preview
 * returns RESULT_OK, this activity returns the same data with result code 10 and closes.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录制小视频：录制后到PlayVideoActivity（flag 1）预览，发送时以resultCode 10返回"videoPath"
 */
public class ConverMsgVedioActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		MediaRecorder.OnInfoListener {

	private final static String TAG = ConverMsgVedioActivity.class.getSimpleName();

	private final static int MAX_DURATION = 30 * 1000;// 最长30秒

	private final static int MAX_FILE_SIZE = 1024 * 1024 * 6;// 最大6M

	/**
	 * Request code for PlayVideoActivity, matched in onActivityResult.
	 */
	private final static int REQUEST_PREVIEW = 1;

	private final static int RESULT_VIDEO = 10;

	private SurfaceView mSurfaceView;

	private SurfaceHolder mHolder;

	private TextView tvTime;

	private Button btnRecord;

	private Camera mCamera;

	private MediaRecorder mRecorder;

	private boolean recording = false;

	private boolean surfaceReady = false;

	private int time = 0;// 已录制秒数

	/**
	 * Path of the current recording. It is set in startRecord and deleted when a recording is
	 * abandoned, fails to start or is too short.
	 */
	private String videoPath = "";

	/**
	 * Built once when the activity object is constructed, so it uses the user ID current at that
	 * moment.
	 */
	private String filePath = (Environment.getExternalStorageDirectory() + "/edusun/"
			+ StaticData.getInstance().getUserID() + "/module/video/");

	private Handler mHandler = new Handler();

	/**
	 * Counts seconds while recording. Each run adds one, redraws the time and schedules itself
	 * again in 1000 ms; stopRecord removes it.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			time++;
			showTime();
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);

		mSurfaceView = (SurfaceView) findViewById(R.id.sv_vedio);
		tvTime = (TextView) findViewById(R.id.tv_recorder_time);
		btnRecord = (Button) findViewById(R.id.btn_video_record);
		btnRecord.setOnClickListener(this);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a first start the surface is not ready yet, so surfaceCreated opens the camera
		// instead. On a return, the camera is opened here if the surface still exists.
		if (surfaceReady) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// 录制中离开则放弃本段视频
		if (recording) {
			stopRecord();
			new File(videoPath).delete();
		}
		// The camera is an exclusive device, so it is freed on every pause.
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_video_record) {
			if (recording) {
				finishRecord();
			} else {
				startRecord();
			}
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// 到达时长或大小上限，结束录制
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			finishRecord();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预览界面点发送：data中带"videoPath"；取消时预览界面已删除视频，可重新录制
		if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
			setResult(RESULT_VIDEO, data);
			finish();
		}
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Rotates the preview 90 degrees for portrait display. startRecord sets the matching
			// orientation hint on the file.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Drops a half-opened camera so a later openCamera starts from scratch.
			releaseCamera();
			Toast.makeText(this, "无法打开摄像头！", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
	}

	private void startRecord() {
		if (mCamera == null) {
			Toast.makeText(this, "无法打开摄像头！", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		videoPath = filePath + "VID_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
		try {
			// The camera must be unlocked before MediaRecorder can take it over through setCamera.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			// The settings follow MediaRecorder's required order: sources, then output format,
			// then size, bit rate and encoders, then output file, then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoSize(320, 240);
			// 512 * 1024 = 524288 bit/s, about 64 KB per second of video, so 30 s comes to about
			// 1.9 MB before audio.
			mRecorder.setVideoEncodingBitRate(512 * 1024);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// setOrientationHint exists from API level 9. It marks the file to be shown rotated 90
			// degrees, matching the preview.
			if (Build.VERSION.SDK_INT >= 9) {
				mRecorder.setOrientationHint(90);
			}
			mRecorder.setMaxDuration(MAX_DURATION);
			mRecorder.setMaxFileSize(MAX_FILE_SIZE);
			mRecorder.setOnInfoListener(this);
			mRecorder.setOutputFile(videoPath);
			mRecorder.setPreviewDisplay(mHolder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LogUtil.e(TAG, "start record failed: " + e);
			// Undoes a partial start. The recorder is freed, the camera unlocked for it is
			// released and reopened so the preview runs again, and any partial file is removed.
			releaseRecorder();
			releaseCamera();
			openCamera();
			new File(videoPath).delete();
			Toast.makeText(this, "录制视频失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// State and timer change only after start succeeds. The clock restarts at 00:00 and first
		// ticks after one second.
		recording = true;
		time = 0;
		showTime();
		btnRecord.setText("停止");
		btnRecord.setBackgroundResource(R.drawable.conversation_btn_video_stop);
		mHandler.postDelayed(timeRunnable, 1000);
	}

	/**
	 * 停止录制，视频有效返回true
	 */
	private boolean stopRecord() {
		boolean ok = true;
		mHandler.removeCallbacks(timeRunnable);
		if (mRecorder != null) {
			// Detached first so a limit reported during stop cannot call finishRecord again.
			mRecorder.setOnInfoListener(null);
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间太短时没有有效数据
				ok = false;
			}
			// Freed even when stop failed, so the next startRecord builds a new recorder.
			releaseRecorder();
		}
		recording = false;
		btnRecord.setText("录制");
		btnRecord.setBackgroundResource(R.drawable.conversation_btn_video_start);
		return ok;
	}

	/**
	 * 结束录制并打开预览
	 */
	private void finishRecord() {
		boolean ok = stopRecord();
		// The camera stays free while the preview screen is open; openCamera runs again through
		// onResume or surfaceCreated when this screen comes back.
		releaseCamera();
		if (ok) {
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("videoPath", videoPath);
			startActivityForResult(intent, REQUEST_PREVIEW);
		} else {
			// A failed stop leaves no usable video, so the file is removed and the camera reopened
			// for another try.
			new File(videoPath).delete();
			openCamera();
			Toast.makeText(this, "录制时间太短！", Toast.LENGTH_SHORT).show();
		}
		// The counter is reset either way, so the next recording starts at 00:00.
		time = 0;
		showTime();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void showTime() {
		// Seconds as mm:ss; 75 shows 01:15.
		tvTime.setText(String.format("%02d:%02d", time / 60, time % 60));
	}
}
