package com.drarano.android.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.drarano.android.R;

/**
 * Asks for one line of text (a new file name), pre-filled; OK hands it to the listener, which
 * answers whether the dialog may close.
 */
public class TextInputDialog extends AlertDialog {
	private String mInputText;
	private String mTitle;
	private String mMsg;
	private OnFinishListener mListener;
	private Context mContext;
	private EditText mFolderName;

	public interface OnFinishListener {
		boolean onFinish(String text);
	}

	public TextInputDialog(Context context, String title, String msg, String text, OnFinishListener listener) {
		super(context);
		mTitle = title;
		mMsg = msg;
		mListener = listener;
		mInputText = text;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.textinput_dialog, null);
		setTitle(mTitle);
		setMessage(mMsg);
		mFolderName = (EditText) view.findViewById(R.id.text);
		mFolderName.setText(mInputText);
		setView(view);
		setButton(BUTTON_POSITIVE, mContext.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		super.onCreate(savedInstanceState);
		getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener.onFinish(mFolderName.getText().toString())) {
					dismiss();
				}
			}
		});
	}
}
