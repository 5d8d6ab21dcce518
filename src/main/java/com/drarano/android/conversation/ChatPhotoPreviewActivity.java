/*
 * Shows a preview of the chat photo whose path and type arrive as intent extras, then returns a
 * result code to the caller: 1 on back, or 2 with the same path and type on send. onCreate binds
 * the views before reading the extras, so previewProcess can hand the image view to a GifView.
 * onDestroy recycles any bitmap and stops the GifView's task.
 */
package com.drarano.android.conversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.gifview.GifView;
import com.drarano.android.publicmodule.imageview.StretchImageView;

public class ChatPhotoPreviewActivity extends BaseActivity implements
		OnClickListener {
	private Button backBtn;
	private Button sendBtn;
	private StretchImageView img;
	private ProgressDialog dialog = null;
	/**
	 * Never read here; it is only passed back unchanged when the user sends.
	 */
	private int type;

	private String path = "";
	
	private Bitmap bitmap = null;
	private GifView gifView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_photo_preview);
		initView();
		// Must run after initView, because previewProcess needs img, which is null until it is
		// found.
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
		// gifView stays null when no preview was started (no extras or an empty path), so the
		// check keeps the call off null.
		if(gifView != null){
			gifView.destroyGifTask();
			gifView = null;
		}
	}

	public void initView() {
		backBtn = (Button) findViewById(R.id.chat_ph_pre_back);
		sendBtn = (Button) findViewById(R.id.chat_ph_pre_send);
		img = (StretchImageView) findViewById(R.id.chat_ph_pre_img);
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	public void initData() {
		if (getIntent().getExtras() != null) {
			path = getIntent().getExtras().getString("path");
			type = getIntent().getExtras().getInt("type");
			// A null or empty path skips the preview, but send still returns whatever path was
			// read.
			if (path != null && !path.equals("")) {
				previewProcess();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_ph_pre_back:
			// Code 1 carries no intent, so the caller gets no data back.
			setResult(1);
			finish();
			break;
		case R.id.chat_ph_pre_send:
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("path", path);
			setResult(2, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void previewProcess() {
		// Any exception from creating or showing the GifView is swallowed, and the screen stays
		// open.
		try {
			showPhoto(img, path);
		} catch (Exception e) {
			bitmap = null;
		}
	}
	
	public void showPhoto(StretchImageView img, String path){
		gifView = new GifView(this, img, path);
		gifView.showGif();
	}

}
