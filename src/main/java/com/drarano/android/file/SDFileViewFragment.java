/*
 * Browses external storage one directory at a time, starting at its root.
 * FileUtil.showFileListInfo refills a shared list and adapter for each directory. onBack climbs
 * one level per call. At the root it returns false after clearing FileListCache and stopping the
 * photo loader. The static photo loader queues the visible rows on the first scroll callback that
 * reports rows, and again whenever scrolling stops. It drops pending work while the list moves.
 * loadTask, photoList and isFirstEnter are static, so all instances share them.
 */
package com.drarano.android.file;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drarano.android.R;
import com.drarano.android.publicmodule.PhotoLoadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  SD文件浏览类 
 * 
 */
public class SDFileViewFragment extends Fragment implements FileViewBackListener, AbsListView.OnScrollListener{
	private Activity activity = null;
	private View rootView = null;
	private ListView listView = null;
	private FileListAdapter adapter = null;
	private List<Map<String, Object>> dataList = null;//当前目录文件集合
	private boolean isSend = true; //判断是从哪个界面进入的选择文件界面，发送还是转发
	private FileListCache listCache = null; //缓存，避免重复加载
	private String rootPath = "";  //根目录
	/**
	 * Cleared by the first onScroll that reports visible rows, so that first load happens before
	 * any idle state is reached.
	 */
	public static boolean isFirstEnter = true;
	public static PhotoLoadTask loadTask = null;
	public static List<Map<String, String>> photoList = new ArrayList<Map<String, String>>();
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	
	//获取一个新的实例
	public static SDFileViewFragment newInstance() {
		SDFileViewFragment fragment = new SDFileViewFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listCache = new FileListCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.sd_file_view_fragment, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.file_path_list);
		dataList = new ArrayList<Map<String, Object>>();
		adapter = new FileListAdapter(activity, dataList, isSend, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// Each new view replaces the static loader with one bound to this activity and the shared
		// photoList.
		loadTask = new PhotoLoadTask(activity, photoList);
		updateUI();
		return rootView;
	}
	public void runOnUiThread(Runnable r) {
		activity.runOnUiThread(r);
	}
	/**
	 *  更新UI
	 */
	public void updateUI() {
		boolean isExist = FileUtil.isSDCardReady();
		View v = rootView.findViewById(R.id.sd_not_available_page);
		// When storage is not ready, a placeholder replaces the list and nothing is listed.
		// rootPath then keeps its previous value, which is "" at first.
		v.setVisibility(isExist?View.GONE:View.VISIBLE);
		listView.setVisibility(isExist?View.VISIBLE:View.GONE);
		if(!isExist){
			return;
		}
		rootPath = Environment.getExternalStorageDirectory()+"";
		FileUtil.showFileListInfo(activity, adapter, dataList, rootPath, 1);
	}
	
	@Override
	public boolean onBack() {
		boolean isDeal = false;
		String currentPath = FileView.getCurrentPath(1);
		//判断，是否是第一目录，是的话，就不在往后退,跳转会主界面(或者发送，转发界面)
		if (currentPath.equals(rootPath)) {
			//清除当前管理栈
			FileListCache.clearData();
			if(loadTask!=null){
				loadTask.destroyTask();
				loadTask = null;
			}
		} else {
			// The parent path is found by cutting at the last "/", for example
			// "/storage/emulated/0/Download" becomes "/storage/emulated/0".
			String currentPathTemp = currentPath.substring(0, currentPath.lastIndexOf("/"));
			FileUtil.showFileListInfo(activity, adapter, dataList, currentPathTemp, 1);
			isDeal = true;
		}
		
		// true tells the caller the back press was handled here. false, at the root, lets the
		// caller leave this screen.
		return isDeal;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored because onScrollStateChanged receives no positions but must queue the rows
		// visible when scrolling stops.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		if(isFirstEnter && visibleItemCount>0){
			isFirstEnter = false;
			if(loadTask != null){
				loadTask.addLoadTask(view, firstVisibleItem, visibleItemCount);
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle queues the visible rows. Touch scrolling and flinging both clear the queued loads.
		if (scrollState == SCROLL_STATE_IDLE) {
			//开始加载
			if(loadTask != null){
				loadTask.addLoadTask(view, mFirstVisibleItem, mVisibleItemCount);
			}
		} else {
			//停止加载
			if(loadTask != null) {
				loadTask.removeAllLoadTask();
			}
		}
		
	}
	
}
