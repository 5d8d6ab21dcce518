/*
 * Callback that receives the touch event when an image is clicked.
 */
package com.drarano.android.publicmodule.imageview;

import android.view.MotionEvent;

public interface ImageClickListener {
	
	/**
	 * 点击事件回调
	 * 
	 * @param event
	 *            触屏事件
	 */
	public void onImageClick(MotionEvent event);
	
}
