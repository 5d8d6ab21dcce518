/*
 * A recording-prompt dialog that binds its many layout parts (recording, listen and cancel
 * prompts) when it is first created, plus an integer state that callers can store and read. A
 * static accessor hands out one shared instance. That instance is built with the context saved by
 * the most recent call to the two-argument constructor, so such a construction must happen before
 * the accessor is first used. Once the shared instance exists, later calls return that same
 * object, even if another context has been saved since.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;

public class VoiceDialog extends Dialog
{
	/** 创建单实例时使用的上下文 */
	private static Context mContext;

	/** 当前最新的一个实例 */
	private static VoiceDialog mVoiceDialog;

	/** 语音动画 */
	private static AnimationDrawable mVoiceAnimation;
	
	// 控件相关
	/** 移动态布局 */
	private LinearLayout mLayoutMove;
	/** 录音态提示布局*/
	private RelativeLayout mLayoutRecoredPrompt;
	/** 录音动画 */
	private ImageView mIvPreasure;
	/** 录音初始布局 */
	private ProgressBar mPbVoice;
	/** 录音提示 */
	private TextView mTvTips;
	/** 试听态提示布局 */ 
	private LinearLayout mLayoutListen;
	/** 试听图片布局 */
	private RelativeLayout mLayoutListenPrompt;
	/** 试听图片 */
	private ImageView mIvListenPrompt;
	/** 试听提示 */
	private TextView mTvListenPrompt;
	/** 取消图片布局 */
	private RelativeLayout mLayoutDelPrompt;
	/** 取消图片 */
	private ImageView mIvDelPrompt;
	/** 取消提示 */
	private TextView mTvDelPrompt;
	
	
	
	/////////////////////////////// 成员函数开始 /////////////////////////////////
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// The views are looked up only when the dialog is first created, so all view fields stay
		// null until then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_item_voice_recored_dialog);
		
		// 移动态布局 
		mLayoutMove = (LinearLayout) findViewById(R.id.record_movement_layout); 
		// 录音态提示布局
		mLayoutRecoredPrompt = (RelativeLayout) findViewById(R.id.record_prompt_layout); 
		// 录音动画
		mIvPreasure = (ImageView) findViewById(R.id.voice_preasure_iv); 
		// 录音初始布局
		mPbVoice = (ProgressBar) findViewById(R.id.voice_init_pb);
		// 录音提示
		mTvTips = (TextView) findViewById(R.id.voice_recording_tips_tv);
		// 试听态提示布局 
		mLayoutListen = (LinearLayout) findViewById(R.id.listen_prompt_layout);  
		// 试听图片布局 
		mLayoutListenPrompt = (RelativeLayout) findViewById(R.id.prompt_listen_rl);  
		// 试听图片
		mIvListenPrompt = (ImageView) findViewById(R.id.prompt_listen_iv);  
		// 试听提示
		mTvListenPrompt = (TextView) findViewById(R.id.prompt_listen_tv);
		// 取消图片布局 
		mLayoutDelPrompt = (RelativeLayout) findViewById(R.id.prompt_cancel_layout);
		// 取消图片 
		mIvDelPrompt = (ImageView) findViewById(R.id.prompt_cancel_iv);  
		// 取消提示
		mTvDelPrompt = (TextView) findViewById(R.id.prompt_cancel_tv);
	}

	/**
	 * This class only stores this value; it does not read it or act on it.
	 */
	private int state;
	
	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
	public VoiceDialog(Context context)
	{
		// This constructor does not save its context, so it has no effect on the context
		// getInstance uses.
		super(context);

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public VoiceDialog(Context context, int theme)
	{
		super(context, theme);
		// The static field is overwritten each time this constructor runs, which is what
		// getInstance reads when it first builds the shared dialog.
		mContext = context;
	}

	/**
	 * 功能说明：获取一个实例
	 * @return VoiceDialog
	 */
	public static VoiceDialog getInstance()
	{
		// The instance is created on the first call only; every later call returns it, whichever
		// context is saved now.
		if (mVoiceDialog == null)
			mVoiceDialog = new VoiceDialog(mContext, R.style.chatVoiceDialog);

		return mVoiceDialog;
	}

}
