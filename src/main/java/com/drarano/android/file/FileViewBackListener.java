/*
 * Lets the SD card file list react to the back key; returns a boolean.
 */
package com.drarano.android.file;

/**
 * 当文件SD卡列表遇到返回键的回调函数
 */

public interface FileViewBackListener {
	public boolean onBack();
}
