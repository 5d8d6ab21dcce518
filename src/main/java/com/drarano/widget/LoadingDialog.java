/*
 * A dialog that shows a message. The constructors store a layout and a message, onCreate installs
 * the layout and writes the message into its tips_loading_msg text view, and setText changes that
 * text afterwards.
 */
package com.drarano.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.drarano.android.R;

public class LoadingDialog extends AlertDialog {

	private int layoutId;
	private String message = null;
	private TextView tips_loading_msg;
	
	public LoadingDialog(Context context, int layoutId, String message) {
		super(context, R.style.dialog);
		this.layoutId = layoutId;
		this.message = message;
		// Only this constructor makes the dialog non-cancelable; the two-argument one keeps the
		// default.
		setCancelable(false);
	}
	public LoadingDialog(Context context, String message) {
		super(context, R.style.dialog);
		this.layoutId = R.layout.view_tips_loading;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		
		// The chosen layout must contain a tips_loading_msg view, or the next line throws a
		// NullPointerException.
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		tips_loading_msg.setText(message);
	}
	
	/**
	 * Only call this after onCreate has run; before that tips_loading_msg is still null.
	 */
	public void setText(String message){
		this.message = message;
		tips_loading_msg.setText(this.message);	
	}

	public void setText(int stringResId){
		setText(getContext().getResources().getString(stringResId));
	}
}
