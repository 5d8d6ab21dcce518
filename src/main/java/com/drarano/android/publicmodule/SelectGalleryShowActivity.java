/*
 * Shows the paths passed in the "path" extra as a selectable grid: images when the intent flags
 * are 1, videos when they are 2. GridAdapter holds the selection. A broadcast carrying
 * GALLERTSHOW_ACTION updates the finish button's count. The receiver is registered in onCreate
 * after the grid is built and unregistered in onDestroy. Preview opens the selected images in
 * ImagePagerActivity or the first selected video through IntentBuilder. Finish checks the
 * selection against the limit and returns it as "path" with RESULT_OK. clear frees
 * NativeImageLoader's cached images on destroy.
 */
package com.drarano.android.publicmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.GridAdapter;
import com.drarano.android.R;
import com.drarano.android.file.IntentBuilder;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.util.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片，视频选择展示
 */
public class SelectGalleryShowActivity extends BaseActivity implements View.OnClickListener{
	//-----打印标志-----
	private static final String TAG = SelectGalleryShowActivity.class.getSimpleName();
	//-----资源控件-----
	private Button cancelBtn,finishBtn,previewBtn;
	private TextView titile;
	private GridView mGridView;
	private GridAdapter mGridAdapter;

	//-----图片、视频对象-----
	private List<String>photoPathList,videoPathList;

	/**
	 * Senders must use this exact action string. The receiver is registered only for this action
	 * and needs EduSunApp.BROADCAST_PERMISSION.
	 */
	public static String GALLERTSHOW_ACTION = "SelectGalleryShowActivity";
	private SelectGalleryShowReceiver mShowReceiver;

	/**
	 * For photos this is replaced in initData by the requested maximum less the count from
	 * PublicModuleUtil. For videos it stays 3 and is not used.
	 */
	private int maxSelectedCount = 3;
	private int selectedCount = 0;
	/**
	 * Copied from the intent flags in initData. It drives preview, finish and onActivityResult, so
	 * it must be set before any click arrives.
	 */
	private int flag;

	//当前选择的多张图片或者视频path
	private ArrayList<String> selectedList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gallery_show);

		//初始化
		initView();
		//初始化数据
		initData();

		register();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared before the receiver is unregistered. Both rely on onCreate having
		// run register.
		clear();
		//广播
		unregisterReceiver(mShowReceiver);
	}



	/**
	 * 资源初始化
	 */
	public void initView(){
		titile = (TextView)findViewById(R.id.select_gallery_title);
		cancelBtn = (Button)findViewById(R.id.select_gallery_cancel);
		finishBtn = (Button)findViewById(R.id.select_gallery_finish);
		previewBtn = (Button)findViewById(R.id.select_galley_pre);
		mGridView = (GridView)findViewById(R.id.select_gallery_grid);

		cancelBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
	}

	/*
     * 初始化数据
     */
	public void initData(){
		flag = getIntent().getFlags();
		switch (flag) {
		case 1:
			titile.setText(getString(R.string.select_photo));
			photoPathList = getIntent().getStringArrayListExtra("path"); //照片路径list
			//获取每次选择的最大数
			maxSelectedCount = getIntent().getIntExtra("maxCount", 3);
			// With "maxCount" 9 and 2 from getPhotoCount, the limit is 7. The result can be zero
			// or negative, and then any non-empty selection is refused.
			maxSelectedCount = maxSelectedCount - PublicModuleUtil.getPhotoCount(SelectGalleryShowActivity.this);
			//adapter填充
			if(photoPathList != null && photoPathList.size() >= 0){
				mGridAdapter = new GridAdapter(SelectGalleryShowActivity.this,photoPathList,mGridView);
				mGridAdapter.setType(1);
				mGridAdapter.setMaxSelectedCount(maxSelectedCount);
				mGridView.setAdapter(mGridAdapter);
				mGridAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			titile.setText(getString(R.string.select_video));
			videoPathList = getIntent().getStringArrayListExtra("path"); //视频路径list
			//adapter填充
			if(videoPathList != null && videoPathList.size() >= 0){
				mGridAdapter = new GridAdapter(SelectGalleryShowActivity.this,videoPathList,mGridView);
				mGridAdapter.setType(2);
				// Video mode caps the adapter at one selection, and finish checks the same limit.
				mGridAdapter.setMaxSelectedCount(1);
				mGridView.setAdapter(mGridAdapter);
				mGridAdapter.notifyDataSetChanged();
			}
			break;
		}
	}


	/**
	 * 广播 注册
	 */
	public void register() {
		mShowReceiver = new SelectGalleryShowReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(GALLERTSHOW_ACTION);
		// Registered with a permission, so only senders holding EduSunApp.BROADCAST_PERMISSION are
		// delivered here.
		registerReceiver(mShowReceiver, iFilter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	//广播接收，更新完成按钮上的已选数量
	private class SelectGalleryShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals(GALLERTSHOW_ACTION)){
	        	int index = intent.getIntExtra("tag", -1);
	        	// Tags 0 and 1 behave the same way: the button shows "完成" when nothing is
	        	// selected, or "完成(n)" otherwise. Other tags and the -1 default are ignored.
	        	switch(index){
	        	case 0:
	        		if(mGridAdapter.get().size() <= 0){
		                finishBtn.setText("完成");
		            }else{
		            	finishBtn.setText("完成(" + mGridAdapter.get().size() + ")");
		            }break;
	        	case 1:
	        		if(mGridAdapter.get().size() <= 0){
		                finishBtn.setText("完成");
		            }else{
		            	finishBtn.setText("完成(" + mGridAdapter.get().size() + ")");
		            }break;
	        	}
	        }
		}
	}

	/**
	 * 相片预览点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_gallery_cancel: //取消图片视频的选择
			finish();
			break;
		case R.id.select_galley_pre: //相片的大图预览
			selectedList = mGridAdapter.get(); //多兑换出来的path
			switch (flag) { //图片的预览，视频的播放
			case 1:
				if(selectedList != null && selectedList.size() > 0){
					Bundle b = new Bundle();
					// The preview starts at index 0, the first selected path.
					b.putStringArray("bigImg", selectedList.toArray(new String[selectedList.size()])); //大图路径
					b.putInt("index", 0); //起始位置
					b.putString("Tag", "0");
					startActivity(new Intent(this,ImagePagerActivity.class).putExtras(b));
				}else{
					Toast.makeText(SelectGalleryShowActivity.this, "请选择预览图片",Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(selectedList != null && selectedList.size() > 0){
					// Only the first selected path is opened, even if more are selected.
					IntentBuilder.viewFile(SelectGalleryShowActivity.this, selectedList.get(0));
				}else{
					Toast.makeText(SelectGalleryShowActivity.this, "请选择预览视频",Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		case R.id.select_gallery_finish: //选择图片的数量
			// The count comes from getSelectItems(), while the returned paths come from get().
			selectedCount = mGridAdapter.getSelectItems().size();
			// With nothing selected, the toast sits 55 pixels down from the top and the activity
			// stays open.
			if (selectedCount <= 0) {
				String tips = "请选取";
				if (flag == 1) {
					tips += "图片!";
				} else {
					tips += "视频!";
				}
				Toast toast = Toast.makeText(SelectGalleryShowActivity.this, tips, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 55);
				toast.show();
				return;
			} else {
				Intent intent  = null;
				switch (flag) {
				case 1:
					intent = new Intent();
					// With a limit of 7 and 8 selected, the toast reads the R.string.could_select
					// text, then "7", then the R.string.n_photos text, and nothing is returned.
					if (selectedCount > maxSelectedCount) { //最大数量的限制
						String tips = getString(R.string.could_select) + maxSelectedCount + getString(R.string.n_photos);
						Toast toast = Toast.makeText(SelectGalleryShowActivity.this, tips, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 55);
						toast.show();
						return;
					} else {
						if (selectedCount <= maxSelectedCount) {
							selectedList = mGridAdapter.get(); //多兑换出来的path
							if (selectedList != null && selectedList.size() > 0) {
								intent.putStringArrayListExtra("path",selectedList);
							}
						}
					}
					break;
				case 2:
					intent = new Intent();
					// The video limit is fixed at 1, matching the adapter's limit.
					if (selectedCount > 1) { //最大数量只能是1
						String tips = getString(R.string.could_select) + 1 + getString(R.string.n_video);
						Toast toast = Toast.makeText(SelectGalleryShowActivity.this, tips, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 55);
						toast.show();
						return;
					} else {
						selectedList = mGridAdapter.get(); //多兑换出来的path
						if (selectedList != null && selectedList.size() > 0) {
							intent.putStringArrayListExtra("path",selectedList);
						}
					}
					break;
				}
				// A flag other than 1 or 2 leaves intent null, so the result is RESULT_OK with no
				// data.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && data != null){
			switch (flag) {
			case 1:
				// Only photo mode with request 1 is handled. Returned paths above the limit show a
				// toast, exactly the limit returns and finishes, and fewer leaves this screen
				// open.
				if (requestCode == 1) {
					Intent intent = new Intent();
					selectedList  = data.getStringArrayListExtra("path"); //取出接收到返回来的path
					if (selectedList != null) {
						int currentCount = selectedList.size();
						// With a limit of 3, two returned paths fall through both branches and
						// nothing happens.
						if (currentCount > maxSelectedCount) {
							String tips = getString(R.string.could_select) + maxSelectedCount + getString(R.string.n_photos);
							Toast toast = Toast.makeText(SelectGalleryShowActivity.this, tips, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 55);
							toast.show();
							return;
						} else if (currentCount == maxSelectedCount) {
							if (selectedList != null
									&& selectedList.size() > 0) {
								intent.putStringArrayListExtra("path",selectedList);
							}
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 清除控件占有的空间
	 */
	private void clear(){
		// Releases the cached image for every path in either list. The null checks cover the mode
		// that never set its list.
		for (int i = 0; photoPathList != null && i < photoPathList.size(); i++) {
			NativeImageLoader.getInstance().clearMemory(photoPathList.get(i)); //清除缓存
		}
		for (int i = 0; videoPathList != null && i < videoPathList.size(); i++) {
			NativeImageLoader.getInstance().clearMemory(videoPathList.get(i)); //清除缓存
		}
		NativeImageLoader.getInstance().clearObject();
	}
}
