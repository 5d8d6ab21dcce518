/*
 * Answers device queries (screen window info, free external storage in kilobytes, the platform SDK
 * level and the app's version name) against one application Context held in a static field.
 * Instances hold no state of their own, and getInstance builds a new one on every call. The
 * version name is cached in StaticValue.VERSION, so the package manager is only asked while that
 * field is still empty.
 */
package com.drarano.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.drarano.android.login.EduSunApp;

import java.io.File;

/**
 * 移动终端常见手机信息查询<br>
 */
public class SystemInfo {
	private static Context context = EduSunApp.context;
	private SystemInfo(Context context) {
		
	}
	/**
	 * @description：使用此方法获取SystemInfo实例
	 * @param Context 上下文（未使用，始终使用应用上下文）
	*/
	public static SystemInfo getInstance(Context Context) {
		return new SystemInfo(context);
	}
	
	/**
	 * @description:获取手机的窗口信息
	*/
	public WindowInfo getWindowInfo() {
		return new WindowInfo(context);
	}
	
	/**
	 * @description:获取SDCARD的可用空间,如果没有SDCARD，则返回0，单位为K字节
	*/
	public long getAvailableStorage() {
		// For example, 1,000 free blocks of 4,096 bytes give 1000 * 4096 / 1024 = 4,000 K.
		long size = 0;
		String state = Environment.getExternalStorageState();
		// 当SDCARD存在的时候，获取可用空间大小
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 获得SDCARD的路径
			File sdDir = Environment.getExternalStorageDirectory();
			// 获得SD卡的状态信息对象
			android.os.StatFs sf = new android.os.StatFs(sdDir.getPath());
			// 获取SD可用区块的数量
			long ct1 = sf.getAvailableBlocks();
			// 获取SD区块的大小
			long sz1 = sf.getBlockSize();
			// 总共可用的空间大小, 1K字节=1024字节
			size = ct1 * sz1 / 1024;
		}
		// 如果SDCARD不存在，返回值为0
		return size;
	}
	
	/**
	 * @description：获取Android系统的版本值
	*/
	public int getAndroidSystemVer() {
		// Falls back to 8 when the SDK string cannot be parsed as an integer, because the empty
		// catch swallows the failure.
		int vercode = 8;
		try {
			vercode = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (Exception e) {

		}
		return vercode;
	}
    
	/**
	 * @description：获取EDUESN的当前版本信息
	*/
	public String getEduSunSystemVer() {
		
		 String  sysVer = "";
		
		// Only the first call, or a call made after a lookup failed and left the field empty,
		// reaches the package manager.
		if("".equals(StaticValue.VERSION)){
			try {
				PackageInfo pginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
				StaticValue.VERSION = pginfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} 
		
		  sysVer = StaticValue.VERSION;
		
		return sysVer;
	}
}
