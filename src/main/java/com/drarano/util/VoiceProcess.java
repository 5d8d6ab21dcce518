/*
 * Records microphone audio to AMR files under a per-user folder on external storage, plays stored
 * clips through one shared MediaPlayer while animating the ImageView that was tapped, and converts
 * files to and from Base64 text. A recording runs from startRecordVoice to stopRecordVoice, after
 * which getVoiceFile returns the finished file. Each play method first stops whatever is playing
 * and restores the previous icon. It then swaps in an animated background, installs fresh
 * listeners and prepares the player; onPrepared starts both sound and animation, and completion or
 * error undoes them. The player, the current animation and the last played name are shared by all
 * play and stop methods, while the last icon, the chat side and the position map are static and so
 * shared by every instance.
 */
package com.drarano.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.data.StaticData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 录音的控制类
 * */
@SuppressLint("NewApi") public class VoiceProcess
{
	// 录音
    private MediaRecorder recorder = null;
    // 系统音频管理器
	private AudioManager audioMgr = null;
	// 播放
	private MediaPlayer player = null;
	/**
	 * File of the last successful recording; it is set only after the recorder has started,
	 * returned by getVoiceFile and cleared by deleteVoiceFile.
	 */
	private File file = null;
	// 录音文件存放在SDCard中的路径
	public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/edusun/" + StaticData.getInstance().getUserID() +"/module/voice/";

	/**
	 * Animation of the icon currently playing; the play methods set it, the listeners and stop
	 * methods stop it, and setVoiceAnimation can replace it from outside.
	 */
	private AnimationDrawable anim = null;
	private ImageView imageView = null;
	/**
	 * Static, so every instance shares the icon of the clip last played, and that icon is restored
	 * to its idle image when another clip starts.
	 */
	private static ImageView lastVoiceImg = null;
	/**
	 * Name of the clip currently playing; calling a play method again with the same name clears it
	 * and plays nothing, so a second tap acts as stop.
	 */
	private String lastVoiceName = "";
	/**
	 * List position of the last played chat clip, used as the key into animState; -1 means none.
	 */
	private int lastVoicePos = -1;
	private Context mContext;
	private boolean isStopRecord;
	/**
	 * Static side of the chat bubble being played: 0 picks the right-hand images, 1 the left-hand
	 * ones, and the completion listener sets it back to -1.
	 */
	private static int sendType = -1;
	
	/**
	 * Maps a list position to whether that row's animation is running; it stays null unless set
	 * from outside, and each write checks for that.
	 */
	public static Map<Integer, Boolean> animState = null;
	
	/** 录音类
	 * @param context
	 */
	public VoiceProcess(Context context)
	{
		// The context is kept for toasts and for looking up the audio service at play time.
		mContext = context;
		//创建播放器
		player = new MediaPlayer();
	}

	/** 下载语音
	 * @param path
	 */
	@SuppressLint("SimpleDateFormat") public void downLoadVoice(String path,final String fileName)
	{
		// Only non-empty paths containing "http" are downloaded; anything else is ignored without
		// feedback.
		if (!StringUtil.isEmpty(path))
		{
			if (path.contains("http"))
			{
				//1.构建要下载的文件物理地址  
				final String url = path.replaceAll("AA", "/").replaceAll("BB", ":").replace(".amr","");
				Thread downLoadThread = new Thread()
				{
					@SuppressLint("SimpleDateFormat") @Override public void run()
					{
						FileProcess.downloadFile(url, FILE_PATH, fileName);
					}
				};
				downLoadThread.start();
			}
		}
	}
	
	/** 录音
	 * @param voiceName 录音文件名
	 */
	public void startRecordVoice(String voiceName)
	{
		// 判断SD卡是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			// 获得SD卡目录
			File dirFile = new File(FILE_PATH);
			// Missing parent folders are created before the recorder is given a path inside them.
			if( !dirFile.exists())
			{
				dirFile.mkdirs();
			}
			// 保存音频文件到指定目录下
			File voiceFile = new File(FILE_PATH + voiceName);
			// The setters run in the order MediaRecorder requires: source, output format, encoder
			// and output file, then prepare and start.
			try
			{
				//创建录音
				recorder = new MediaRecorder();
				//录音来源为话筒
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 输出音频格式，默认为3gp格式
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// 輸出音频格式为amr格式
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// 保存文件到指定文件
				recorder.setOutputFile(voiceFile.getAbsolutePath());
				// 準備、開始錄音
				recorder.prepare();
				recorder.start();
				isStopRecord = false;
			}
			catch (Exception e)
			{
				// On any failure the half-built recorder is released and nulled, so
				// stopRecordVoice and getAmplitude treat it as not recording, and file keeps its
				// previous value.
				e.printStackTrace();
				isStopRecord = true;
				if(recorder!=null)
				{
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				return;
			}
			//录音的文件对象
			file = voiceFile;
		}
	}
	
	/** 录音停止
	 */
	public void stopRecordVoice()
	{
		// If stop throws (for example, when too little audio was captured), the recorder is still
		// reset and released.
		if(recorder !=null)
		{
			try
			{
				// 停止錄音
				recorder.stop();
				// 重置录音文件
				recorder.reset();
				// 释放资源
				recorder.release();
				// Nulling the field makes a second stop call do nothing and makes getAmplitude
				// return 0.
				recorder = null;
				isStopRecord = true;
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				recorder.reset();
				recorder.release();
				recorder = null;
				isStopRecord = true;
			}
		}
	}
	
	/** 获取振幅
	 * @return
	 */
	public double getAmplitude() 
	{
		// getMaxAmplitude gives the peak since the previous call, from 0 to 32767, so the result
		// runs from 0 to about 12.1; for example, a peak of 5400 yields 2.0.
		if (null != recorder)
		{
		  // 录音时当前的声音的振幅值
		  return recorder.getMaxAmplitude() / 2700.0;
		}else
		{
		  return 0;
		}
	}
	
	/** 播放本地语音
	 * @param voiceName 录音文件完整路径名字
	 */
	public void playRecordVoice(String voiceName,ImageView img,int type,final int pos)
	{
		// imageView is a field, and the listeners below read it when they fire, not when they are
		// installed.
		imageView = img;
		
		//如果有语音在播放的话就停止播放
    	if(player!= null && player.isPlaying())
    	{
    		// A clip that is still playing is stopped and the player is reset to idle, the state
    		// setDataSource needs before it accepts a new source.
    		player.stop();
    		player.reset();
    	}
    	
    	// A live animation belongs to the previous clip. Its icon (lastVoiceImg, or img if there
    	// is none) gets the idle image for the previous side, and its position is marked as not
    	// playing.
    	if(anim != null)
    	{
    		anim.stop();
    		anim = null;
    		ImageView imageV;
    		if(lastVoiceImg != null)
    			imageV = lastVoiceImg;
    		else
    			imageV = img;
    		if(sendType == 0){
    			imageV.setBackgroundResource(R.drawable.chat_voice_right_3);
    		}else{
    			imageV.setBackgroundResource(R.drawable.chat_voice_left_3);
    		}
			if(animState != null && lastVoicePos > -1)
				animState.put(lastVoicePos, false);
    	}
    	
    	sendType = type;
    	
    	lastVoiceImg = img;
    	
    	// For a missing file, the old clip has already been stopped above; the method then shows a
    	// toast and returns without touching lastVoicePos or lastVoiceName.
    	if(!new File(voiceName).exists())
    	{
    		ToastUtil.makeText(mContext, "播放语音失败", false).show();
    		return;
    	}
		
    	lastVoicePos = pos;
    	lastVoiceImg = img;
		
		// The ring stream's current volume step is read on each call and later passed to setVolume
		// for both channels.
		audioMgr=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
		int volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING); 
		
		// If the name matches the clip playing, that clip was already stopped above, so clearing
		// the name and skipping playback turns a repeated tap into a stop.
		if(lastVoiceName.equals(voiceName))
		{
			// 如果是同一个则停止
			lastVoiceName = "";
			
		}else
		{
			// 重置名字
			lastVoiceName = voiceName;
			
			if(player!= null)
			{	
				// Any type other than 0 or 1 returns here with lastVoiceName already set, so
				// nothing plays and the next call with this name only clears it.
				if(sendType == 0)
					imageView.setBackgroundResource(R.drawable.speak_right_anim);
				else if(sendType == 1)
					imageView.setBackgroundResource(R.drawable.speak_left_anim);
				else
					return;
				// The animation starts only in onPrepared, so it runs only if the file prepares.
				anim = (AnimationDrawable)imageView.getBackground();
				
		    	// The listeners are replaced on the shared player on each call; they capture pos
		    	// but read anim, imageView and sendType from the fields.
		    	player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) 
					{
						// 播放出错
						if(player != null)
						{
							player.reset();
						}
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							if(sendType == 0)
								imageView.setBackgroundResource(R.drawable.chat_voice_right_3);
							else
								imageView.setBackgroundResource(R.drawable.chat_voice_left_3);
							if(animState != null)
								animState.put(pos, false);
						}
						// Returning false lets MediaPlayer also call onCompletion, whose cleanup
						// then finds anim already null.
						return false;
					}
				});
		    	
		    	//播放器准备事件
		    	player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(player != null)
						{
							player.start();
							if(anim != null)
							{
								anim.start();
								if(animState != null)
									animState.put(pos, true);
							}
						}
					}
				});
		    	
		    	//每个音频播发完毕后事件
		    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						// 当前音频文件播放结束
						if(player != null)
							player.reset();
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							if(sendType == 0)
								imageView.setBackgroundResource(R.drawable.chat_voice_right_3);
							else
								imageView.setBackgroundResource(R.drawable.chat_voice_left_3);
							if(animState != null)
								animState.put(pos, false);
						}
						
						// Clearing sendType and lastVoiceName means the next tap on the same clip
						// plays it again instead of acting as a stop.
						audioMgr = null;
						imageView = null;
						sendType = -1;
						lastVoiceName = "";
					}
				});
		    	//播放音频语音
		    	try
				{
		    		player.setDataSource(voiceName);
					player.setAudioStreamType(AudioManager.STREAM_RING);
					player.setVolume(volume, volume);
					player.prepare();
				}
				catch (Exception e)
				{
					// If setting the source or preparing fails, the player is reset, a toast is
					// shown and the idle image is put back. lastVoiceName stays set, so the next
					// tap on the same name only clears it.
					if(player!= null)
					{
						player.reset();
						
					}
					Toast.makeText(mContext, "播放语音失败", 100).show();
					
					if(anim != null)
					{
						anim.stop();
						anim = null;
						if(sendType == 0)
							imageView.setBackgroundResource(R.drawable.chat_voice_right_3);
						else
							imageView.setBackgroundResource(R.drawable.chat_voice_left_3);
						if(animState != null)
							animState.put(pos, false);
					}
					
					e.printStackTrace();
				}
		    }
		}
	}
	
	/** 播放本地服务器语音 (Public_Modile_voice)
	 * @param voiceName 录音文件名字
	 */
	public void playPulbicModuleVoice(String voiceName,ImageView img,final int pos)
	{
		// Notice variant: the name is resolved under FILE_PATH and one fixed pair of drawables is
		// used, with no chat side and no list position.
		if(img == null)
			return;
		imageView = img;

    	if(player!= null && player.isPlaying())
    	{	
    		player.stop();
    		player.reset();	
    	}
    	
    	if(anim != null)
    	{
    		anim.stop();
    		anim = null;
    		ImageView imageV;
    		if(lastVoiceImg != null)
    			imageV = lastVoiceImg;
    		else
    			imageV = img;
    		imageV.setBackgroundResource(R.drawable.notice_voice_normal);
    	}
    	
    	lastVoiceImg = img;
		
		audioMgr=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
		int volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING); 
		
		if(lastVoiceName.equals(voiceName))
		{
			// 如果是同一个则停止
			lastVoiceName = "";
			
		}else
		{
			// 重置名字
			lastVoiceName = voiceName;
			
			if(player!= null)
			{	
				imageView.setBackgroundResource(R.drawable.notice_voice_animation);
				anim = (AnimationDrawable)imageView.getBackground();
				
		    	player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) 
					{
						// 播放出错
						if(player != null)
						{
							player.reset();
						}
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(R.drawable.notice_voice_normal);
						}
						// As in the chat version, false lets the completion listener run
						// afterwards.
						return false;
					}
				});
		    	
		    	//播放器准备事件
		    	player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(player != null){
							player.start();
							if(anim != null){
								anim.start();
							}
						}
					}
				});
		    	
		    	//每个音频播发完毕后事件
		    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						// 当前音频文件播放结束
						if(player != null)
						{
							player.reset();
						}
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(R.drawable.notice_voice_normal);
						}
						
						audioMgr = null;
						imageView = null;
						lastVoiceName = "";
					}
				});
		    	//播放音频语音
		    	try
				{
		    		// Unlike playRecordVoice, voiceName here is relative to FILE_PATH, and a
		    		// failure shows no toast.
		    		player.setDataSource(FILE_PATH + voiceName);
					player.setAudioStreamType(AudioManager.STREAM_RING);
					player.setVolume(volume, volume);
					player.prepare();
				}
				catch (Exception e)
				{
					if(player!= null)
					{
						player.reset();
					}
					if(anim != null)
					{
						anim.stop();
						anim = null;
						imageView.setBackgroundResource(R.drawable.notice_voice_normal);
					}
					e.printStackTrace();
				}
		    }
		}
	}
	
	/**
	 * Same flow as the previous overload, but the caller supplies the idle and animated
	 * backgrounds; play_resid must be an AnimationDrawable for the cast below.
	 */
	public void playPulbicModuleVoice(String voiceName,ImageView img,final int normal_resid,final int play_resid)
	{
		if(img == null)
			return;
		imageView = img;

    	if(player!= null && player.isPlaying())
    	{	
    		player.stop();
    		player.reset();	
    	}
    	
    	if(anim != null)
    	{
    		anim.stop();
    		anim = null;
    		ImageView imageV;
    		if(lastVoiceImg != null)
    			imageV = lastVoiceImg;
    		else
    			imageV = img;
    		// normal_resid is also applied to the previous icon, so both clips get the same idle
    		// image.
    		imageV.setBackgroundResource(normal_resid);
    	}
    	
    	lastVoiceImg = img;
		
		audioMgr=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
		int volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING); 
		
		if(lastVoiceName.equals(voiceName))
		{
			// 如果是同一个则停止
			lastVoiceName = "";
			
		}else
		{
			// 重置名字
			lastVoiceName = voiceName;
			
			if(player!= null)
			{	
				imageView.setBackgroundResource(play_resid);
				anim = (AnimationDrawable)imageView.getBackground();
				
		    	player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) 
					{
						// 播放出错
						if(player != null)
						{
							player.reset();
						}
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(normal_resid);
						}
						return false;
					}
				});
		    	
		    	//播放器准备事件
		    	player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(player != null){
							player.start();
							if(anim != null){
								anim.start();
							}
						}
					}
				});
		    	
		    	//每个音频播发完毕后事件
		    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						// 当前音频文件播放结束
						if(player != null)
						{
							player.reset();
						}
						
						if(anim != null)
						{
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(normal_resid);
						}
						
						audioMgr = null;
						imageView = null;
						lastVoiceName = "";
					}
				});
		    	//播放音频语音
		    	try
				{
		    		player.setDataSource(FILE_PATH + voiceName);
					player.setAudioStreamType(AudioManager.STREAM_RING);
					player.setVolume(volume, volume);
					player.prepare();
				}
				catch (Exception e)
				{
					if(player!= null)
					{
						player.reset();
					}
					if(anim != null)
					{
						anim.stop();
						anim = null;
						imageView.setBackgroundResource(normal_resid);
					}
					e.printStackTrace();
				}
		    }
		}
	}
	
	/** 释放播放资源
	 */
	public void releaseRecord()
	{
		// Ends the player for good: once the field is null, the play methods skip playback, and
		// the icon keeps whatever background it has.
		if(player != null && player.isPlaying() )
        {
        	player.stop();
            
        }
        if(player != null) 
            {
            	player.release(); 
                player = null; 
            } 
		if(anim != null)
		{
			anim.stop();
			anim = null;
		}
	}
	
	/**
	 * Stops without releasing, so the player can be reused; anim is stopped but kept, so a later
	 * play call stops it again and resets lastVoiceImg. Clearing lastVoiceName makes the next tap
	 * play rather than stop.
	 */
	public void stopRecord(int normal_resid)
	{
		if(player != null && player.isPlaying() )
        {
			player.reset();
        }
		if(anim != null)
		{
			anim.stop();
			if(imageView != null)
				imageView.setBackgroundResource(normal_resid);
		}
		lastVoiceName = "";
	}
	
	/**
	 * Release for chat clips: the current icon is put back to the idle image of the side last
	 * played.
	 */
	public void releaseRecordVoice()
	{
		if(player != null && player.isPlaying() )
        {
        	player.stop();
            
        }
        if(player != null) 
            {
            	player.release(); 
                player = null; 
            } 
		if(anim != null)
		{
			anim.stop();
			anim = null;
			if(imageView != null){
				if(sendType == 0)
					imageView.setBackgroundResource( R.drawable.chat_voice_right_3);
				else
					imageView.setBackgroundResource( R.drawable.chat_voice_left_3);
			}
		}
	}
	
	/**
	 * Like stopRecord, but with a fixed idle icon.
	 */
	public void stopPublicModuleVoice()
	{
		if(player != null && player.isPlaying() )
        {
			player.reset();
        }
		if(anim != null)
		{
			anim.stop();
			if(imageView != null)
				imageView.setBackgroundResource( R.drawable.icon_play_select);
		}
		lastVoiceName = "";
	}
	
	/**
	 * Release for notice clips, which restores the notice idle icon.
	 */
	public void releasePulbicModuleVoice()
	{
		if(player != null && player.isPlaying() )
        {
        	player.stop();
            
        }
        if(player != null) 
            {
            	player.release(); 
                player = null; 
            } 
		if(anim != null)
		{
			anim.stop();
			anim = null;
			if(imageView != null)
				imageView.setBackgroundResource( R.drawable.notice_voice_normal);
		}
	}
	
	/** 返回录音文件对象
	 * @return
	 */
	public File getVoiceFile()
	{
		return file;
	}
	
	public String getLastVoiceName()
	{
		return lastVoiceName;
	}
	
	/** 删除录音文件
	 */
	public void deleteVoiceFile()
	{
		// The reference is cleared even if the delete fails, so getVoiceFile returns null
		// afterwards.
		if(file!= null && file.exists())
			file.delete();
		file = null;
	}
	
	/** 删除公共模块语音
	 * @param voiceName 
	 */
	public void deletePulbicModuleVoice(String voiceName)
	{
		if(voiceName != null && !"".equals(voiceName))
		{
			// Only the named file under FILE_PATH is deleted; a null or empty name does nothing.
			File voiceF = new File(FILE_PATH+voiceName);
			if(voiceF != null && voiceF.exists())
				voiceF.delete();
		}
	}
	
	/** 设置录音动画
	 */
	public void setVoiceAnimation(AnimationDrawable anim)
	{
		// Replaces the animation that the next play or stop call will stop.
		this.anim = anim;
	}
	
	/**  将文件转成base64 字符串 
	 * @param file
	 * @return
	 */
	public static String fileToBase64String(File file) 
	{ 
        // Returns null when the file cannot be opened or read; the whole file is held in memory
        // before it is encoded.
        FileInputStream input = null;  
        String fileBase64Str = null;   
        try 
        {   
            input = new FileInputStream(file);   
            ByteArrayOutputStream baos = new ByteArrayOutputStream();   
            int count = 0;   
            byte[] buffer = new byte[1892];   
            while ((count = input.read(buffer)) > -1) 
            {  
                baos.write(buffer, 0, count);   
            }   
            // Base64.DEFAULT wraps the output into lines, so the result contains newline
            // characters.
            fileBase64Str = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
        }
        catch (FileNotFoundException e) 
        {  
            e.printStackTrace(); 
        } 
        catch (IOException e) 
        { 
            e.printStackTrace(); 
        }    
        finally
        {
        	if(input != null)
        	{
        		try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
        	}
        }
        return fileBase64Str; 
    }
	/** 单独用来停止播放声音
	 */
	public void stopPlay(){
		if(player != null && player.isPlaying() )
        {
        	player.stop();
        	player.reset();
        	if(anim != null)
        	{
        		anim.stop();
        	}
        }
		// This runs whether or not sound was playing, so a leftover animation is still stopped,
		// cleared and marked false at its position.
		if(anim != null)
		{
			anim.stop();
			anim = null;
			if(animState != null && lastVoicePos > -1)
				animState.put(lastVoicePos, false);
		}
		
		// The last icon gets the idle image for its side; when sendType is -1 it keeps its
		// background.
		if(lastVoiceImg != null){
			if(sendType == 0){
				lastVoiceImg.setBackgroundResource(R.drawable.chat_voice_right_3);
			}
			else if(sendType == 1)
			{
				lastVoiceImg.setBackgroundResource(R.drawable.chat_voice_left_3);
			}
		}
	}
	
	/** 将base64字符解码保存文件
	 * @param base64Code
	 * @param fileName 文件名
	 */
	public static File base64StringToFile(String base64Code,String fileName) 
    { 
        File voiceFile = null; 
        // Returns null for null or empty input or when external storage is not mounted. After that
        // point, null is also returned if writing fails.
        if(base64Code == null || base64Code.equals("") ||!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        	return voiceFile;
        // 获得SD卡目录
 		File dirFile = new File(FILE_PATH);
 		if( !dirFile.exists())
 		{
 			dirFile.mkdirs();
 		}
 		// 保存音频文件到指定目录下
 		voiceFile = new File(FILE_PATH + fileName);
 		
        byte[] buffer = null;  
        ByteArrayInputStream bais = null;
        BufferedOutputStream bos = null;
        try 
        {  
            // The target file is created or truncated before decoding, then the decoded bytes are
            // copied into it in fixed-size chunks.
            bos = new BufferedOutputStream(new FileOutputStream(voiceFile));   
            buffer = Base64.decode(base64Code,Base64.DEFAULT);   
            bais = new ByteArrayInputStream(buffer);  
            int count = 0; 
            byte[] readbuf = new byte[1892]; 
            while ((count = bais.read(readbuf)) >-1) 
            {   
                bos.write(readbuf, 0, count);   
            } 
            
        }   
        catch (IOException e) 
        {   
            e.printStackTrace();
            // A write failure makes the method return null.
            voiceFile = null;
            
        }   
        finally
        {
        	try
			{
        		// Closing flushes the buffered output; a failure here also makes the method return
        		// null.
        		if(bais != null)
        			bais.close();
        		if(bos !=null){
        			bos.flush();
        			bos.close();
        		}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				voiceFile = null;
			}
        }
        
        return voiceFile; 
    }  
	
	/**
	 * 判断是不是在播放。
	 * @return true代表正在播放，false代表没有在播放。
	 */
	public boolean isPlay(){
		// Reads the shared player directly, so it must be called before any release method nulls
		// it.
		return player.isPlaying();
	}
}
