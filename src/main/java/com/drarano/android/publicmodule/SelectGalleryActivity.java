/*
 * Lets the user pick an image folder or a video folder from the device's external MediaStore. The
 * intent flags choose the mode: 1 scans images and 6 scans videos, and any other value leaves the
 * list without an adapter. The scan queries file paths newest-first by date taken and groups them
 * into a folder map. showFolder then turns each folder into one row map (first path, name, count
 * in parentheses) for the list adapter. When a child activity returns RESULT_OK for request 1, 4
 * or 6, its "path" list is passed on as this activity's result and the activity finishes.
 */
package com.drarano.android.publicmodule;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.PhotoAdapter;
import com.drarano.adapter.VideoAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片，视频选择
 */
public class SelectGalleryActivity extends BaseActivity implements View.OnClickListener
{
	//-----打印标志------
	private static final String TAG = SelectGalleryActivity.class.getSimpleName();

	//-----资源控件-----
	private TextView tvTitle;
	private Button cancelBtn;
	private ListView mListView;

	//-----图片、视频对象-----
	private List<Map<String, String>> photoPathList = new ArrayList<Map<String,String>>(); //图片文件夹路径名称
	/**
	 * Key is a path's last directory segment and value is that folder's paths in query order, so
	 * newest first. Folders with the same last segment in different places merge under one key.
	 * The same instance is handed to PhotoAdapter.
	 */
	private Map<String, List<String>> photoFolderMap = new HashMap<String, List<String>>();  //图片路径folder
	/**
	 * Starts empty and goes to PhotoAdapter as is; this class never writes to it.
	 */
	private Map<String, Bitmap> photoCache = new HashMap<String, Bitmap>();	 //图片缓存-第一张图片
	private PhotoAdapter mPhotoAdapter;

	/**
	 * Rows built by showFolder(2) with the keys "path", "name" and "count", the same layout as
	 * photoPathList.
	 */
	private List<Map<String, String>> videoPathList = new ArrayList<Map<String,String>>();
	private Map<String, List<String>> videoFolderMap = new HashMap<String, List<String>>();
	/**
	 * Starts empty and goes to VideoAdapter as is; this class never writes to it.
	 */
	private Map<String, String> videoCache = new HashMap<String, String>();
	private VideoAdapter mVideoAdapter;

	//-----图片、视频转换-----
	private int maxCount = 3; //图片最大选择数量

	//视频、图片路径
	private String path = "";
	/**
	 * These scratch fields, along with path, are overwritten for each cursor row and reset at the
	 * end of the row, so they hold nothing between scans.
	 */
	private String folderName = "";  //文件夹的文件路径
	private List<String> pathList = null; //文件夹下的多个文件路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gallery);

		//初始化
		initView();
		//初始化数据
		initDate();
	}

	/**
	 * 资源初始化
	 */
	public void initView(){
		tvTitle = (TextView) findViewById(R.id.tv_title);
		cancelBtn = (Button)findViewById(R.id.gallery_cancel);
		mListView = (ListView)findViewById(R.id.gallery_lsv);

		cancelBtn.setOnClickListener(this);
	}

	private void initDate(){
		// The mode comes from the intent's flags, not from an extra. Each branch scans first and
		// then builds the rows, because showFolder reads the map the scan fills.
		switch (getIntent().getFlags()) {
		case 1:
			tvTitle.setText(getString(R.string.select_gallery));
			getPhotoData();
			showFolder(1);
			//获取每次选择的最大数
			maxCount = getIntent().getIntExtra("maxCount", 1);
			mPhotoAdapter = new PhotoAdapter(SelectGalleryActivity.this, photoPathList, photoFolderMap, photoCache, maxCount);
			mListView.setAdapter(mPhotoAdapter);
			mPhotoAdapter.notifyDataSetChanged();
			break;
		case 6:
			tvTitle.setText(getString(R.string.select_gallery));
			// Video mode passes 2 to showFolder even though its intent flag is 6.
			getVideoDate();
			showFolder(2);
			mVideoAdapter = new VideoAdapter(SelectGalleryActivity.this, videoPathList, videoFolderMap, videoCache);
			mListView.setAdapter(mVideoAdapter);
			mVideoAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switch (getIntent().getFlags()) {
		case 1:
			break;
		case 6:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_cancel: //取消
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode)
			{
			// Requests 1, 4 and 6 are handled the same way. Other request codes, or a result other
			// than RESULT_OK, leave this activity open.
			case 1:
				Intent intent = new Intent();
				ArrayList<String> vtList = new ArrayList<String>();

				// If data is null the call throws and the catch keeps the empty list, so the
				// result carries an empty "path". If the extra is missing the call returns null
				// and no "path" is added.
				try {
					vtList = data.getStringArrayListExtra("path");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (vtList != null)
				{
					intent.putStringArrayListExtra("path", vtList);
				}

				setResult(RESULT_OK, intent);
				finish();
				break;
			case 4:
				intent = new Intent();
				vtList = new ArrayList<String>();
				try {
					vtList = data.getStringArrayListExtra("path");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vtList != null) {
					intent.putStringArrayListExtra("path", vtList);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 6:
				intent = new Intent();
				vtList = new ArrayList<String>();
				try {
					vtList = data.getStringArrayListExtra("path");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vtList != null) {
					intent.putStringArrayListExtra("path", vtList);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

		}

	}

	/**
	 * 视频文件夹数据
	 */
	public void getVideoDate(){ //视频的扫描
		ContentResolver resolver = getContentResolver();
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Video.Media.DATA};
		String order = MediaStore.Video.Media.DATE_TAKEN + " DESC";
		// Only the file path column is read, with newer items first, so each folder's list and its
		// first entry follow date taken.
		Cursor cursor = resolver.query(videoUri, projection, null, null, order);
		int indexLength = 0;
		try{
			if(cursor != null){
				while(cursor.moveToNext()){
					indexLength = 0;
					path = cursor.getString(0); //视频的路径
					if(!StringUtil.isEmpty(path)){
						// For "/storage/DCIM/Camera/a.mp4" the inner substring is
						// "/storage/DCIM/Camera" and its last slash comes before "Camera", so
						// folderName becomes "Camera".
						indexLength = path.substring(0,path.lastIndexOf("/")).lastIndexOf("/") ;
						folderName = path.substring(indexLength + 1,path.lastIndexOf("/"));
						// A file in the root, such as "/a.mp4", gives an empty segment. It is then
						// grouped under the fixed key "video".
						if(StringUtil.isEmpty(folderName)){
							folderName = "video";
						}
					}
					// folderName is empty only when the path itself was empty. That row is
					// skipped, because folderName was reset at the end of the previous row.
					if(!StringUtil.isEmpty(folderName)){
						if(!videoFolderMap.containsKey(folderName)){ //不包括此文件夹添加进去
							pathList = new ArrayList<String>();
							pathList.add(path);
							videoFolderMap.put(folderName, pathList);
						}else{
							pathList = videoFolderMap.get(folderName);
							if(pathList == null){
								pathList = new ArrayList<String>();
							}
							pathList.add(path);
							videoFolderMap.put(folderName,pathList);
						}
					}
					path = "";
					folderName = "";
					pathList = null;
				}
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 图片文件夹数据
	 */
	public void getPhotoData(){ //图片的扫描
		ContentResolver resolver = getContentResolver();
		Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.ImageColumns.DATA};
		String order = MediaStore.Images.ImageColumns.DATE_TAKEN+ " DESC";

		Cursor cursor = resolver.query(photoUri, projection, null, null, order);
		int indexLength = 0;
		if(cursor != null){
			while(cursor.moveToNext()){
				indexLength = 0;
				path = cursor.getString(0); //图片的路径
				folderName = "";
				if (path != null && !path.equals(""))
				{
					try
					{
						// In the image scan the try is per row. A failure leaves folderName empty,
						// so the row goes under the fallback key instead of stopping the loop.
						indexLength = path.substring(0, path.lastIndexOf("/")).lastIndexOf("/");
						folderName = path.substring(indexLength + 1, path.lastIndexOf("/"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (folderName.equals(""))
					{
						folderName = "aaaaaa";
					}
				}
				// Only a null or empty path reaches here with an empty folderName. Such a row is
				// skipped.
				if(folderName != null && !folderName.equals("")){
					if(!photoFolderMap.containsKey(folderName)){ //不包括此文件夹添加进去
						pathList = new ArrayList<String>();
						pathList.add(path);
						photoFolderMap.put(folderName, pathList);
					}else {
						pathList = photoFolderMap.get(folderName);
						if(pathList == null){
							pathList = new ArrayList<String>();
						}
						pathList.add(path);
						photoFolderMap.put(folderName,pathList);
					}
				}
				path = "";
				folderName = "";
				pathList = null;
			}
			cursor.close();
		}
	}

	/**
	 * 界面显示文件夹（图片或者视频文件目录）
	 */
	public void showFolder(int	flag){
		Set<String> keySet = null;  //文件夹中的多个文件path
		switch(flag){
		case 1:
			// HashMap key order is unspecified, so folder rows come out in no set order.
			keySet = photoFolderMap.keySet();
			if(keySet != null && !keySet.isEmpty() && keySet.size() > 0){
				Iterator<String> mIterator = keySet.iterator();
				Map<String, String> photoFolder ;
				while(mIterator.hasNext()){
					photoFolder = new HashMap<String, String>();
					String folderName = mIterator.next();
					if(photoFolderMap.get(folderName)!=null && photoFolderMap.get(folderName).size() > 0){
						// Index 0 is the newest item in the folder, because the scan added paths
						// in descending date-taken order.
						photoFolder.put("path", photoFolderMap.get(folderName).get(0));
						photoFolder.put("name", folderName);
						// A folder holding 12 files gets the count text "(12)".
						photoFolder.put("count", "(" + photoFolderMap.get(folderName).size() + ")");
						photoPathList.add(photoFolder);
					}
				}
			}else{
				// An empty map means no rows are added, and the adapter is still built over the
				// empty list.
				Toast.makeText(this, "系统不存在图片文件哦！",Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			keySet = videoFolderMap.keySet();
			if(keySet != null && !keySet.isEmpty() && keySet.size() > 0){
				Iterator<String> mIterator = keySet.iterator();
				Map<String, String> videoFolder ;
				while(mIterator.hasNext()){
					videoFolder = new HashMap<String, String>();
					String folderName = mIterator.next();
					if(videoFolderMap.get(folderName)!=null && videoFolderMap.get(folderName).size() > 0){
						videoFolder.put("path", videoFolderMap.get(folderName).get(0));
						videoFolder.put("name", folderName);
						videoFolder.put("count", "(" + videoFolderMap.get(folderName).size() + ")");
						videoPathList.add(videoFolder);
					}
				}
			}else{
				// As with images, the video adapter is still created over an empty list.
				Toast.makeText(this, "系统不存在视频文件哦！",Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
