/*
 * Shows a properties dialog for one FileInfo: path, modification time, read, write and hidden
 * flags, and size. For a folder, an AsyncTask walks the tree in the background. After each file it
 * posts the running total through onSize to mHandler, which updates the size text on the handler's
 * thread. Sizes of 1024 bytes or more show a converted figure plus the exact byte count.
 */
package com.drarano.android.file;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drarano.android.R;

import java.io.File;

public class InformationDialog extends AlertDialog {
	/**
	 * Message code that marks a size update for mHandler.
	 */
	protected final static int ID_USER=100;
	private View mView;
	private FileInfo mFileInfo;
	private Context mContext;

	private AsyncTask task;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case ID_USER:
				// Each message holds the running total, so the shown size climbs as files are
				// counted and stops at the full sum.
				Bundle bd=msg.getData();
				long size=bd.getLong("SIZE");
				TextView tv=((TextView)(mView.findViewById(R.id.information_size)));
				tv.setText(formatFileSizeString(size));
				break;
			}
		}};

	public InformationDialog(Context context, FileInfo f) {
		super(context);
		mFileInfo = f;
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is set before asyncGetSize starts, so every handler message finds the view to
		// update.
		mView = this.getLayoutInflater().inflate(R.layout.information_dialog, null);
		// The flags and a file's size reflect it at the moment the dialog is created; a folder's size
		// starts at 0 and the background walk adds up the files inside.
		File file = new File(mFileInfo.getPath());
		
		((TextView)mView.findViewById(R.id.information_size)).setText(formatFileSizeString(file.isDirectory() ? 0 : file.length()));
		if(file.isDirectory())
		{
			asyncGetSize();
		}
		
		((TextView)mView.findViewById(R.id.information_location)).setText(mFileInfo.getPath());
		((TextView)mView.findViewById(R.id.information_modified)).setText(mFileInfo.getTime());
		
		((TextView)mView.findViewById(R.id.information_canread)).setText(file.canRead() ? R.string.yes_lable:R.string.no_lable);
		((TextView)mView.findViewById(R.id.information_canwrite)).setText(file.canWrite()? R.string.yes_lable:R.string.no_lable);
		((TextView)mView.findViewById(R.id.information_ishidden)).setText(file.isHidden()? R.string.yes_lable:R.string.no_lable);

		// setView runs before super.onCreate so the AlertDialog builds its layout around this
		// view.
		setView(mView);
		
		super.onCreate(savedInstanceState);
		
	}
	
	private void asyncGetSize()
	{
		task=new AsyncTask(){
			private long size;
			@Override
			protected Object doInBackground(Object... arg0) {
				String path=(String)arg0[0];
				size=0;
				getSize(path);
				task=null;
				return null;
			}
			
			// 递归累加目录下所有文件的大小
			private void getSize(String path)
			{
				// Cancellation is checked on entry and before each child, so a cancel ends the
				// walk early.
				if(this.isCancelled())
				{
					return;
				}
				File file = new File(path);
				if (file.isDirectory())
				{
					File[] files = file.listFiles();
					if (files != null)
					{
						for (File f : files)
						{
							if(this.isCancelled())
							{
								return ;
							}
							getSize(f.getPath());
						}
					}
				}
				else
				{
					// Folders add nothing themselves; only files add. For example, files of 100
					// and 200 bytes post 100, then 300.
					size += file.length();
					onSize(size);
				}
			}};
			task.execute(mFileInfo.getPath());
	}
	
	private void onSize(long size)
	{
		// Called on the background thread; the message carries the total over to mHandler's
		// thread, where the view may be changed.
		Message msg=new Message();
		msg.what=ID_USER;
		Bundle bd=new Bundle();
		bd.putLong("SIZE", size);
		msg.setData(bd);
		mHandler.sendMessage(msg);
	}
	
	private String formatFileSizeString(long size)
	{
		String ret_str="";
		// Below 1024, only the file_size string is shown. From 1024 up, convertStorage's text
		// comes first and file_size follows in brackets. For example, 2048 gives "2.0 KB (...)".
		if (size >= 1024)
		{
			ret_str = FileUtil.convertStorage(size);
			ret_str += " (" + mContext.getResources().getString(R.string.file_size,size) + ")"; 
		}
		else
		{
			ret_str = mContext.getResources().getString(R.string.file_size,size); 
		}
		return ret_str;
	}
	

}
