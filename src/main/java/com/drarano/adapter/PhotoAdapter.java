/*
 * Lists image folders with a cover, a name and a count, and opens a folder's images on click,
 * passing the selection limit maxCount. Covers are looked up first in mPhotoCache, a map given by
 * the caller and keyed by image path. On a miss NativeImageLoader is asked; bitmaps its callback
 * delivers are put into the cache and set on the view still tagged with that path. A cover
 * returned directly by loadNativeImage is shown but not cached here.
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
 * 图片文件夹列表：封面（"path"）、名称（"name"）、数量（"count"）。
 * 点一行打开该文件夹的图片（SelectGalleryShowActivity，flags 1，请求码1）。
 */
public class PhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mFolders;
	private Map<String, List<String>> mFolderMap;
	private Map<String, Bitmap> mPhotoCache;
	private int maxCount;

	public PhotoAdapter(Context context, List<Map<String, String>> folders, Map<String, List<String>> folderMap,
			Map<String, Bitmap> photoCache, int maxCount) {
		this.mContext = context;
		this.mFolders = folders;
		this.mFolderMap = folderMap;
		this.mPhotoCache = photoCache;
		this.maxCount = maxCount;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_gallery_lst_item, parent, false);
		}
		final Map<String, String> folder = mFolders.get(position);
		String path = folder.get("path");
		ImageView img = (ImageView) convertView.findViewById(R.id.select_gallery_lst_img);
		((TextView) convertView.findViewById(R.id.select_gallery_lst_name)).setText(folder.get("name"));
		((TextView) convertView.findViewById(R.id.select_gallery_lst_count)).setText(folder.get("count"));

		// 封面：先取缓存，否则异步加载后放进缓存
		img.setTag(path);
		Bitmap cover = mPhotoCache.get(path);
		if (cover == null) {
			cover = NativeImageLoader.getInstance().loadNativeImage(path, 1, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					// Looked up by tag on the list rather than held directly, because the row may
					// by now show another folder.
					ImageView view = (ImageView) parent.findViewWithTag(path);
					if (bitmap != null) {
						// Cached even when no view carries the tag any more, so the next getView
						// for this folder finds it.
						mPhotoCache.put(path, bitmap);
						if (view != null) {
							view.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
		if (cover != null) {
			img.setImageBitmap(cover);
		} else {
			// The placeholder also clears a cover left on a recycled row.
			img.setImageResource(R.drawable.notice_picture);
		}

		// Set on every getView so a recycled row opens the folder it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectGalleryShowActivity.class);
				intent.setFlags(1);
				// The folder's paths are found by folder name and copied into an ArrayList. The
				// context must be an Activity for startActivityForResult.
				intent.putStringArrayListExtra("path", new ArrayList<String>(mFolderMap.get(folder.get("name"))));
				intent.putExtra("maxCount", maxCount);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
}
