/*
 * Shows two collapsible lists: finished downloads and downloads in progress. Finished entries are
 * built on view creation from file paths saved in the "chat_load_file" preferences. In-progress
 * entries are copied from FileLoadService.urlList the first time that section is expanded. A
 * receiver registered in onCreateView and unregistered in onDestroyView rewrites the progress of
 * the matching in-progress row. Each row is a string-keyed map such as "name", "size", "path",
 * "url", "isDown", "isPaused", "length" and "pos".
 */
package com.drarano.android.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *我的下载（已经下载，和下载中的界面）
 * 
 */
public class MyDownloadFragment extends Fragment {
	private static final String TAG = "---MyDownloadFragment---";
	
	private View rootView = null;
	private Activity activity = null;
	
	//已下载标题布局
	private LinearLayout loadedLay = null;
	//下载中标题布局
	private LinearLayout loadingLay = null;
	//已下载列表布局 
	private FrameLayout loadedFrame = null;
	//下载中列表布局
	private FrameLayout loadingFrame = null;
	//已下载列表 
	private ListView loadedListView = null;
	//下载中列表
	private ListView loadingListView = null;
	//已下载列表数据
	private List<Map<String, Object>> loadedList = null;
	//下载中列表数据
	private List<Map<String, Object>> loadingList = null;
	//适配器
	private FileListAdapter loadedAdapter = null;
	//适配器
	private FileListAdapter loadingAdapter = null;
	//箭头
	private ImageView loadedRow = null;
	//箭头
	private ImageView loadingRow = null;
	
	private ListView listView = null;
	private FileListAdapter adapter = null;
	private List<Map<String, Object>> dataList = null;// 当前目录文件集合
	private MsgReceiver msgReceiver = null;
	/**
	 * Set after the first expansion fills the list, so collapsing and reopening the section does
	 * not append the same entries again. setData resets it to false together with fresh lists.
	 */
	private boolean isloadingShow = false;//下载中列表是否显示

	private LinearLayout noFileLoading = null;// 下载中无数据显示
	private LinearLayout noFileLoaded = null;// 已下载无数据显示

	//获取一个新的实例
	public static MyDownloadFragment newInstance() {
		MyDownloadFragment fragment = new MyDownloadFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset make this a no-op when nothing is registered. Each onCreateView
		// registers one receiver, and each onDestroyView removes it.
		if(msgReceiver != null){
			activity.unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.my_download_fragment, container,
				false);
		// updateUI creates loadingList and its adapter before the receiver is registered, because
		// onReceive iterates that list.
		updateUI();
		registBroadcast();
		return rootView;
	}

	/**
	 *  控件初始化
	 */
	public void updateUI() {
		loadedLay = (LinearLayout)rootView.findViewById(R.id.file_loaded_lay);
		loadingLay = (LinearLayout)rootView.findViewById(R.id.file_loading_lay);
		loadedFrame = (FrameLayout)rootView.findViewById(R.id.file_loaded_frame);
		loadingFrame = (FrameLayout)rootView.findViewById(R.id.file_loading_frame);
		loadedListView = (ListView)rootView.findViewById(R.id.file_loaded_list);
		loadingListView = (ListView)rootView.findViewById(R.id.file_loading_list);
		loadedRow = (ImageView)rootView.findViewById(R.id.file_loaded_row);
		loadingRow = (ImageView)rootView.findViewById(R.id.file_loading_row);
		noFileLoaded = (LinearLayout)rootView.findViewById(R.id.file_loaded_no_data);
		noFileLoading = (LinearLayout)rootView.findViewById(R.id.file_loading_no_data);
		
		
		//已下载标题点击事件，打开列表
		loadedLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only toggles visibility and the arrow icon. The finished list is already filled
				// by setData.
				if(loadedFrame.getVisibility() == View.GONE){
					loadedFrame.setVisibility(View.VISIBLE);
					loadedRow.setImageResource(R.drawable.row_arrow_exp);
				}else{
					loadedFrame.setVisibility(View.GONE);
					loadedRow.setImageResource(R.drawable.row_arrow_nor);
				}
			}
		});
		//下载中标题点击事件，打开下载中列表
		loadingLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(loadingFrame.getVisibility() == View.GONE){
					loadingFrame.setVisibility(View.VISIBLE);
					loadingRow.setImageResource(R.drawable.row_arrow_exp);
					// After this first fill, the rows change only through MsgReceiver. Later
					// changes to FileLoadService.urlList are not read again while this view lives.
					if(!isloadingShow){
						showLoadingList();
						isloadingShow = true;
					}
				}else{
					loadingFrame.setVisibility(View.GONE);
					loadingRow.setImageResource(R.drawable.row_arrow_nor);
				}
			}
		});
		
		setData();
	}
	/**
	 * 绑定数据
	 */
	public void setData(){
		// New empty lists and adapters replace any previous ones, and only the finished list is
		// loaded immediately.
		loadedList = new ArrayList<Map<String, Object>>();
		loadingList = new ArrayList<Map<String, Object>>();
		isloadingShow = false;
		loadedAdapter = new FileListAdapter(activity, loadedList, false, 2);
		loadingAdapter = new FileListAdapter(activity, loadingList, false, 2);
		loadedListView.setAdapter(loadedAdapter);
		loadingListView.setAdapter(loadingAdapter);
		showLoadedList();
	}
	/**
	 * 注册广播
	 */
	public void registBroadcast(){
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("file.download.prg");
		// Only senders holding EduSunApp.BROADCAST_PERMISSION reach the receiver. The null
		// scheduler means onReceive runs on the main thread, so touching the adapter there is
		// allowed.
		activity.registerReceiver(msgReceiver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}
	/**
	 * 查询全部下载文件
	 */
	public void showLoadedList() {
		// Every preference value is read as a file path. Entries whose file no longer exists are
		// removed from the preferences as they are met, so stale paths disappear from later views.
		SharedPreferences pref = activity.getSharedPreferences("chat_load_file", Context.MODE_PRIVATE);
		Map<String, ?> prefMap = pref.getAll();
		Set<String> set = prefMap.keySet();
		int count = 0;
		for (String key : set) {
			Map<String, Object> map = null;
			String path = (String) prefMap.get(key);
			File file = new File(path);
			if(file!=null && file.exists()){
				map = new HashMap<String, Object>();
				map.put("draw", FileUtil.getChatFileDrawable(activity, file.getAbsolutePath(), FileUtil.getFileType(file)));
				map.put("name", file.getName());
				map.put("size", FileUtil.getFileSize(file));
				map.put("path", path);
				map.put("isDown", true);
				loadedList.add(map);
				count ++;
			}else{
				pref.edit().remove(key).commit();
			}
		}
		// count includes only existing files, so empty preferences or all-stale entries show the
		// no-data layout.
		if(count > 0 ){
			noFileLoaded.setVisibility(View.GONE);
			loadedAdapter.notifyDataSetChanged();
		}else{
			noFileLoaded.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 显示下载中列表
	 */
	public void showLoadingList(){
		// Reads the service's static list directly. Each entry must hold "name", a Long "size", a
		// Long "comp", a Boolean "isPaused", "url" and "pos", or the casts below throw.
		List<Map<String, Object>> list = FileLoadService.urlList;
		// When the list is null or empty, nothing is added and the no-data layout keeps whatever
		// visibility it already has.
		if(list!=null && list.size()>0){
			int count = 0;
			for (int i = 0 ; i < list.size(); i++) {
				String name = (String)list.get(i).get("name");
				// The extension is the text after the last dot, for example "notes.pdf" gives
				// "pdf". A name with no dot gives the whole name, because lastIndexOf returns -1
				// and the substring then starts at 0.
				String type = name.substring(name.lastIndexOf(".") + 1);
				long size = (Long)list.get(i).get("size");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("draw", FileUtil.getChatFileDrawable(activity, "-1", type));
				map.put("name", name);
				map.put("size", FileUtil.getFileSize(size));
				map.put("url", list.get(i).get("url"));
				map.put("isDown", false);
				// pos is the key MsgReceiver uses to find this row when a progress broadcast
				// arrives.
				map.put("pos", list.get(i).get("pos"));
				long length = (Long) list.get(i).get("comp");
				// Percent done, for example comp 512000 of size 2048000 gives 25. A size of 0
				// gives 0.
				int progress = size > 0 ? (int) (100 * length / size) : 0;
				// Both branches store the same progress percent; only the isPaused flag differs.
				if((Boolean)list.get(i).get("isPaused")){
					map.put("isPaused", true);
					map.put("length", progress);
				}else{
					map.put("isPaused", false);
					map.put("length", progress);
				}
				loadingList.add(map);
				count ++;
			}
			if(count > 0){
				noFileLoading.setVisibility(View.GONE);
				loadingAdapter.notifyDataSetChanged();
			}else{
				noFileLoading.setVisibility(View.VISIBLE);
			}
		}
	}
	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("file.download.prg")){
				try {
					// A missing "pos" defaults to -1. "length" is treated as a percent, like the
					// value stored in showLoadingList.
					int pos = intent.getIntExtra("pos", -1);
					long length = intent.getLongExtra("length", 0);
					for (Map<String, Object> map : loadingList) {
						// Only the first row with a matching pos is updated, and then the loop
						// returns. A broadcast that arrives before the in-progress list is filled
						// matches nothing and changes nothing.
						if(map!=null && (Integer)map.get("pos") == pos){
							map.put("length", (int)length);
							// A value of exactly 100 marks the row as finished.
							if(length == 100){
								map.put("isDown", true);
							}
							loadingAdapter.notifyDataSetChanged();
							return;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		
	}
}
