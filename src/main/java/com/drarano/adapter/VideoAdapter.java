/*
 * Lists video folders, each row showing a cover frame, the folder name and its count, and opens
 * the folder's videos on click. A cover is requested from NativeImageLoader on every getView. A
 * cover it returns right away is shown at once; otherwise a placeholder stays until its callback
 * delivers a bitmap to the view still tagged with that path.
 */
package com.drarano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.publicmodule.SelectGalleryShowActivity;
import com.drarano.util.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频文件夹列表：封面（"path"视频的首帧）、名称（"name"）、数量（"count"）。
 * 点一行打开该文件夹的视频（SelectGalleryShowActivity，flags 2，请求码6）。
 */
public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mFolders;
	private Map<String, List<String>> mFolderMap;
	/** Kept for the caller; the cover frames are cached by NativeImageLoader. */
	private Map<String, String> mVideoCache;

	public VideoAdapter(Context context, List<Map<String, String>> folders, Map<String, List<String>> folderMap,
			Map<String, String> videoCache) {
		this.mContext = context;
		this.mFolders = folders;
		this.mFolderMap = folderMap;
		this.mVideoCache = videoCache;
	}

	@Override
	public int getCount() {
		return mFolders.size();
	}

	@Override
	public Object getItem(int position) {
		return mFolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_view, parent, false);
		}
		final Map<String, String> folder = mFolders.get(position);
		String path = folder.get("path");
		ImageView img = (ImageView) convertView.findViewById(R.id.video_img);
		((TextView) convertView.findViewById(R.id.video_title)).setText(folder.get("name"));
		((TextView) convertView.findViewById(R.id.video_time)).setText(folder.get("count"));

		// Tagging by path lets the later callback find this view. If the row has been reused for
		// another folder, its tag has changed and the bitmap is not applied to it.
		img.setTag(path);
		Bitmap cover = NativeImageLoader.getInstance().loadNativeImage(path, 2, new NativeImageLoader.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				ImageView view = (ImageView) parent.findViewWithTag(path);
				if (bitmap != null && view != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		if (cover != null) {
			img.setImageBitmap(cover);
		} else {
			// Recycled rows need the placeholder set explicitly, or they would keep the previous
			// folder's cover.
			img.setImageResource(R.drawable.video_conversation_btn);
		}

		// Set on every getView so a recycled row opens the folder it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectGalleryShowActivity.class);
				intent.setFlags(2);
				// The folder's paths are found by folder name and copied into an ArrayList, which
				// putStringArrayListExtra needs. The context must be an Activity for
				// startActivityForResult.
				intent.putStringArrayListExtra("path", new ArrayList<String>(mFolderMap.get(folder.get("name"))));
				((Activity) mContext).startActivityForResult(intent, 6);
			}
		});
		return convertView;
	}
}
