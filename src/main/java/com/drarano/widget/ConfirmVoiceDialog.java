/*
 * Shows a centered confirmation for a recorded voice clip, with a length label, a play/pause icon
 * between two side animations, and OK and cancel buttons. A tap on the icon passes voiceState to
 * VoicePlayListener, whose owner then calls playVoice, pausePlay, continuePlay or stopPlay. Those
 * methods share mPlayer, isPlay, voiceState and voiceDuration. Each one posts or removes
 * FLAG_VOICE_PLAY_TIME on mHandler, which rewrites the label with the remaining time. Setters must
 * run before show, since onCreate reads them once.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.DateUtil;
import com.drarano.util.WindowInfo;

import java.io.File;

public class ConfirmVoiceDialog extends Dialog {
	// 播放状态
	public static final int VOICE_PLAY = 1;
	public static final int VOICE_PAUSE = 2;
	public static final int VOICE_STOP = 3;
	public static final int VOICE_CONTINUE = 4;

	private static final int FLAG_VOICE_PLAY_TIME = 1;
	/**
	 * Decides in mHandler whether the countdown keeps reposting itself (true) or updates once
	 * (false).
	 */
	private boolean isPlay = false;  // 是否播放音乐
	/**
	 * Passed to VoicePlayListener on each icon tap. playVoice sets VOICE_PLAY, pausePlay
	 * VOICE_CONTINUE, continuePlay VOICE_PAUSE, and stopPlay and completion VOICE_STOP. After a
	 * pause or resume it therefore names the action the next tap should take.
	 */
	private int voiceState = VOICE_STOP;  // 语音播放状态

	private Context mContext;
	private int resId;
	private int length;
	private int progress;
	private String confirm_ok;
	private String confirm_cancel;
	private ConfirmOkListener okListener;
	private ConfirmCancelListener cancelListener;
	private VoicePlayListener voicePlayListener;

	private TextView tvVoice;
	private ImageView img_voice, img_left, img_right;
	private Button btnConfirmCamcel, btnConfirmOK;
	private AnimationDrawable aLeft;
	private AnimationDrawable aRight;
	private MediaPlayer mPlayer;
	// 当前播放时长
	private int currentDuration;
	// 语音时长
	private int voiceDuration;

	public ConfirmVoiceDialog(Context context) {
		super(context, R.style.dialog_style);
		mContext = context;
	}

	public int getVoiceState() {
		return voiceState;
	}

	public void setVoiceState(int voiceState) {
		this.voiceState = voiceState;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public int getResId() {
		return resId;
	}

	public ConfirmVoiceDialog setResId(int resId) {
		this.resId = resId;
		return this;
	}

	public int getLength() {
		return length;
	}

	public ConfirmVoiceDialog setLength(int length) {
		this.length = length;
		return this;
	}

	public int getProgress() {
		return progress;
	}

	public ConfirmVoiceDialog setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	public String getConfirm_ok() {
		return confirm_ok;
	}

	public ConfirmVoiceDialog setConfirm_ok(String confirm_ok) {
		this.confirm_ok = confirm_ok;
		return this;
	}

	public String getConfirm_cancel() {
		return confirm_cancel;
	}

	public ConfirmVoiceDialog setConfirm_cancel(String confirm_cancel) {
		this.confirm_cancel = confirm_cancel;
		return this;
	}

	public ConfirmVoiceDialog setOkListener(ConfirmOkListener okListener) {
		this.okListener = okListener;
		return this;
	}

	public ConfirmVoiceDialog setCancelListener(ConfirmCancelListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}

	public ConfirmVoiceDialog setVoicePlayListener(VoicePlayListener voicePlayListener) {
		this.voicePlayListener = voicePlayListener;
		return this;
	}

	public ConfirmVoiceDialog setCancelables(boolean flag) {
		setCancelable(flag);
		return this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_voice_dialog_alert);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowInfo.getWidthDensity(mContext) - 60;
		lp.height = WindowInfo.getDensity(mContext) - 40;
		window.setAttributes(lp);

		tvVoice = (TextView) findViewById(R.id.tv_time);
		img_voice = (ImageView) findViewById(R.id.img_voice);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		btnConfirmCamcel = (Button) findViewById(R.id.confirm_cancel);
		btnConfirmOK = (Button) findViewById(R.id.confirm_ok);

		// 设置时间

		if (length < 10) {
			tvVoice.setText("00:0" + length);
		} else {
			tvVoice.setText("00:" + length);
		}
		btnConfirmCamcel.setText(confirm_cancel);
		btnConfirmOK.setText(confirm_ok);

		// A player is created here so pausePlay and continuePlay have one even before playVoice;
		// playVoice creates another only after stopPlay has released and cleared this one.
		mPlayer = new MediaPlayer();
		aLeft = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.voice_l_animation);
		aRight = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.voice_r_animation);

		img_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a VoicePlayListener the icon cannot start playback, so a tap just closes
				// the dialog.
				if (voicePlayListener != null){
					voicePlayListener.onClick(voiceState);
				} else {
					dismiss();
				}
			}
		});

		btnConfirmCamcel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener == null) {
					dismiss();
				} else {
					// As with the OK button, the dialog is dismissed before the callback runs.
					dismiss();
					cancelListener.onCancelClick();
				}
			}
		});

		btnConfirmOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener == null) {
					dismiss();
				} else {
					dismiss();
					okListener.onOkClick();
				}
			}
		});
	}

	public void playVoice(File file) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// Volume is read from the ring stream's current level and applied to both channels,
		// matching the ring stream the clip is routed to.
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		final int max = am.getStreamVolume(AudioManager.STREAM_RING);

		// A null or missing file returns here after the player exists and the volume has been
		// read, with no state change.
		if (file == null || !file.exists())
			return;

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// stopPlay may have released and cleared mPlayer by now; in that case nothing is
				// started.
				if (mPlayer == null) {
					isPlay = false;
					return;
				} else {
                    // Playback starts and the side animations and stop icon are shown. The clip
                    // length in milliseconds is kept for the countdown, which the first message
                    // starts.
                    voiceState = VOICE_PLAY;
					// 开始播放音乐
					isPlay = true;
					mPlayer.start();
					img_left.setImageDrawable(aLeft);
					img_right.setImageDrawable(aRight);
					aLeft.start();
					aRight.start();
					img_voice.setImageResource(R.drawable.sound_stop);
					voiceDuration = mPlayer.getDuration();
					mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
				}
			}
		});

		// 监听播放完成
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// reset returns the player to idle so a later playVoice can set a new data source.
				// The final message, with isPlay false, writes the label once without reposting.
				if (mPlayer != null) {
					mPlayer.reset();
					isPlay = false;
					voiceState = VOICE_STOP;
				}
				img_left.setImageResource(R.drawable.vice_sound_left_normal);
				img_right.setImageResource(R.drawable.vice_sound_right_normal);
				aLeft.stop();
				aRight.stop();
				isPlay = false;
				img_voice.setImageResource(R.drawable.sound_play);
				mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
			}
		});

		try {
			mPlayer.setDataSource(file.getAbsolutePath());
			mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mPlayer.setVolume(max, max);
			mPlayer.prepare();
		} catch (Exception e) {
			// A failing setDataSource or prepare leaves the player reset and silent, with isPlay
			// and voiceState unchanged.
			if (mPlayer != null) {
				mPlayer.reset();
			}
		}

	}


	/**
	 * 停止播放音频
	 */
	public void stopPlay() {

		try {
			if (mPlayer != null) {
				// stop, reset and release free the native player. mPlayer is set to null so
				// playVoice builds a new one and the prepared callback can tell that playback was
				// cancelled.
				mPlayer.stop();
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
				isPlay = false;
                voiceState =VOICE_STOP;
			}

			img_voice.setImageResource(R.drawable.sound_play);
			img_left.setImageResource(R.drawable.vice_sound_left_normal);
			img_right.setImageResource(R.drawable.vice_sound_right_normal);
			aLeft.stop();
			aRight.stop();
			// Removing pending messages ends the countdown loop; any exception in this method is
			// swallowed without logging.
			mHandler.removeMessages(FLAG_VOICE_PLAY_TIME);
		} catch (Exception e) {
		}
	}

    /**
     * 暂停音频播放，之后的状态为可继续
     */
    public void pausePlay() {
        try {
            // Only a playing player is paused, but the icons and animations are reset either way;
            // the message then shows the remaining time once, since isPlay is false.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                isPlay = false;
                voiceState =VOICE_CONTINUE;
            }
            img_voice.setImageResource(R.drawable.sound_play);
            img_left.setImageResource(R.drawable.vice_sound_left_normal);
            img_right.setImageResource(R.drawable.vice_sound_right_normal);
            aLeft.stop();
            aRight.stop();
            mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 继续音频，之后的状态为可暂停
	 */
	public void continuePlay() {
        try {
            // Requires mPlayer to still exist, as it does after pausePlay; after stopPlay it is
            // null, and the exception is only printed.
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            final int max = am.getStreamVolume(AudioManager.STREAM_RING);
            mPlayer.setVolume(max, max);
            mPlayer.start();
            isPlay = true;
            voiceState =VOICE_PAUSE;
            img_left.setImageDrawable(aLeft);
            img_right.setImageDrawable(aRight);
            aLeft.start();
            aRight.start();
            img_voice.setImageResource(R.drawable.sound_stop);
            // Posting the message with isPlay true restarts the countdown loop that pausePlay let
            // stop.
            voiceDuration = mPlayer.getDuration();
            mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_VOICE_PLAY_TIME:
				// Both branches compute the same text; only the playing branch reposts itself,
				// with no delay, until the position reaches voiceDuration. Example: voiceDuration
				// 8000 and position 3000 pass 5000 to DateUtil.lengthTime, prefixed with 0; at or
				// past 8000 the full length is shown instead.
				if (!isPlay) {
					currentDuration = mPlayer.getCurrentPosition();
					if (currentDuration >= voiceDuration) {
						tvVoice.setText("0" + DateUtil.lengthTime(voiceDuration));
					} else {
						tvVoice.setText("0" + DateUtil.lengthTime(voiceDuration - currentDuration));
					}
				
				} else {
					currentDuration = mPlayer.getCurrentPosition();
					if (currentDuration >= voiceDuration) {
						tvVoice.setText("0" + DateUtil.lengthTime(voiceDuration));
					} else {
						tvVoice.setText("0" + DateUtil.lengthTime(voiceDuration - currentDuration));
						mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
					}
				}
				break;
			}
		};
	};

	public interface ConfirmOkListener {
		void onOkClick();
	}

	public interface ConfirmCancelListener {
		void onCancelClick();
	}
	
	/**
	 * Receives voiceState at the moment of the tap so the owner can choose between play, pause,
	 * continue and stop.
	 */
	public interface VoicePlayListener {
		void onClick(int voiceState);
	}
}
