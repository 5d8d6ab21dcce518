/*
 * For each remote voice path, the file name after the last "/" is checked under
 * VoiceProcess.FILE_PATH. Each missing file is downloaded there on its own new thread.
 */
package com.drarano.android.publicmodule;

import com.drarano.util.FileProcess;
import com.drarano.util.VoiceProcess;

import java.io.File;

/**
 * 后台下载语音
 */
public class VoiceFileDown {


	public static void downFile(final String[] voicePath){
		for (int i = 0; i<voicePath.length; i++) {
			final String path = voicePath[i];	
			final String Name = path.substring(path.lastIndexOf("/") + 1,path.length());  //文件名
	        File gifFile = new File(VoiceProcess.FILE_PATH + Name);
	        // Only existence is checked, so a file of that name is never fetched again.
	        if (!gifFile.exists()) {  //判断本地是否存在
	        	new Thread(){
	                public void run(){
	                	FileProcess.downloadFile(path, VoiceProcess.FILE_PATH, Name);
	                }
	            }.start();
	        }
		}
	}
}
