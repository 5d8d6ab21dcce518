/*
 * Wraps one ProgressDialog bound to the given Context. It can be shown as cancelable or not, and
 * it is dismissed only while showing.
 */
package com.drarano.httpclient;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress {
	
	
	private ProgressDialog mProgressDialog;
	
	public Progress(Context context) {
	    mProgressDialog = new ProgressDialog(context);
	}
	

	public void showProgress(String string){
		mProgressDialog.setMessage(string);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		
	}
	
	public void showProgresFalse(String string){
		mProgressDialog.setMessage(string);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
	}
	
	public void dismiss(){
		// The isShowing check keeps dismiss() from acting on a dialog that is not on screen.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
