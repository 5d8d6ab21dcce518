/*
 * Shows a teacher's class notices with pull-to-refresh, automatic load-more, and a sliding drawer
 * for switching classes when the teacher has more than one. Startup reads class names and ids from
 * StaticData and selects the first class. It shows that class's notices from DataCache, or fetches
 * them on a GetRemoteDataThread. The thread posts results to GetRemoteDataHandler on the main
 * thread with a type code: 1 for refresh, 2 for load more, 3 for first load. The handler merges
 * results into noticeLst, the adapter's backing list, and into classNoticeMap, so switching back
 * to a class restores its list.
 */
package com.drarano.android.main.notice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.drarano.adapter.SlidingDrawerSelectClass;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ClassNoticeInfo;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.VoiceProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级通知界面(教师端)
 */
public class ClassNoticeListTeacherActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ClassNoticeListTeacherActivity.class.getSimpleName();

	
	private PullDownView pullDownView = null;
	private ScrollOverListView listView = null;
	private ClassNoticeListGetService noticeListGetService = null;
	private Handler handler = null;
	private Button backBtn = null;
	private ClassNoticeListTeacherAdapter lstAdapter = null;
	private List<ClassNoticeInfo> noticeLst = null;
	private List<String> classNameList = null;
	private List<String> classIdList = null;
	private Map<String, List<ClassNoticeInfo>> classNoticeMap = null;   //班级为key,班级对应的通知列表；用于保留界面切换到其他班级时的现场，当再次切换回来时还是原来的现场
	/**
	 * Id and name of the class on screen; refresh and load-more use them, and the handler drops
	 * results whose class name no longer matches crtClsNa.
	 */
	private String crtClsId = "";
	private String crtClsNa = "";

	private SlidingDrawer mDrawer;//声明SlidingDrawer
	private ImageButton imbg;
	private ListView list;
	private SlidingDrawerSelectClass classAdapter;
	
	private ImageLoader imageLoaderd=null;
	private VoiceProcess voice=null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_notice_list_teacher);

		initView();
		initData();
	}
	
	
	/**
	 * 初始化界面控件
	 */
	public void initView(){
		backBtn = (Button) findViewById(R.id.notice_list_back);
		backBtn.setOnClickListener(this);
		
		//新建一个下载图片的对象
	  	imageLoaderd = new ImageLoader(this, 7);
	  	//音频播放管理器对象
	  	voice = new VoiceProcess(this);
	  	
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
        listView = pullDownView.getListView();
        noticeLst = new ArrayList<ClassNoticeInfo>();
        // The adapter holds this exact noticeLst instance, so every update must change it in place
        // and then call notifyDataSetChanged; assigning a new list to the field would leave the
        // adapter showing the old one.
        lstAdapter = new ClassNoticeListTeacherAdapter(this, noticeLst,imageLoaderd,voice);
        listView.setAdapter(lstAdapter);
    	pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
    		@Override
    		public void onRefresh() {
    			try {
    				// Playback is stopped before refreshing, since the rows it belongs to are
    				// about to be replaced.
    				if(voice!=null&&voice.isPlay()){
    					voice.stopRecord(R.drawable.icon_play_select);
    				}
    				// An empty mid asks the server for the newest page; type 1 makes the handler
    				// replace the list instead of appending.
    				getDataFromRemote(crtClsId, crtClsNa, "", 1);
    				
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		@Override
    		public void onLoadMore() {
    			try {
    				// The ID of the last shown notice is the cursor for the next page. If
    				// noticeLst is empty, get(-1) throws and the catch swallows it, so no request
    				// is sent.
    				getDataFromRemote(crtClsId, crtClsNa, noticeLst.get(noticeLst.size()-1).getID(),2);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	});
    	
    	pullDownView.setOnListViewIdleListener(new PullDownView.OnListViewIdleListener() {
    		@Override
    		public void onIdle(int index, int size) {
    			try {
    				lstAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
    		}
    	});
    	
    	InitSlidingDrawer();
	}
	
	/**
	 * 初始化滑动控件
	 */
	private void InitSlidingDrawer(){
		imbg = (ImageButton)findViewById(R.id.handle);     //找到ImageButton   
		mDrawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);    //找到SlidingDrawer      
		list = (ListView) findViewById(R.id.class_and_grade_list);
		//注册监听，当按钮展开的时候触发函数
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {   //当按钮打开时调用
				imbg.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
		});
		//当按钮关闭时触发的函数
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {   //关闭时调用
				imbg.setBackgroundResource(R.drawable.class_and_grade_pressed);
			}
		});
		//注册监听，当按钮滑动的时候触发的函数
		mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {   //开始滑动时触发该函数
			}
			
			@Override
			public void onScrollEnded() {    //滑动结束时触发的函数
			}
		});
	}
	
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		noticeListGetService = new ClassNoticeListGetService(this);
        // The handler must exist before setClassName runs, because the class adapter is built with
        // it and posts selections through it.
        handler = new GetRemoteDataHandler(this);
        classNameList = new ArrayList<String>();
        classIdList = new ArrayList<String>();
        setClassName();
        classNoticeMap = new HashMap<String, List<ClassNoticeInfo>>();
        try {
        	// With no classes, get(0) throws and the catch leaves the screen empty without any
        	// request.
        	String cName = classNameList.get(0);
        	String cId = classIdList.get(0);
        	crtClsNa = cName;
        	crtClsId = cId;
        	List<ClassNoticeInfo> savedNoticeLst = getDataFromLocal(cId);
        	if(savedNoticeLst!=null&&savedNoticeLst.size()>0){
        		List<ClassNoticeInfo> list =  classNoticeMap.get(cName);
    			if(list==null){
    				list = new ArrayList<ClassNoticeInfo>();
    			}
    			// The thread stores each page in DataCache from its last item to its first, and
    			// this loop walks the cached list from its end; each notice goes both to the
    			// screen and to this class's map entry.
    			for(int i=savedNoticeLst.size()-1;i>-1;i--){
    				ClassNoticeInfo notice = savedNoticeLst.get(i);
    				noticeLst.add(notice);
    				list.add(notice);
    			}
    			lstAdapter.notifyDataSetChanged();
    			classNoticeMap.put(cName,list);
    			// A cache hit ends the initial-load state of the pull view here, and no server
    			// request is made.
    			pullDownView.notifyDidDataLoad(false);
        		return;
        	}else{
        		getDataFromRemote(cId, cName, "", 3);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies the teacher's class names and ids into parallel lists, which must stay in the same
	 * order because a selection index is used for both; the drawer is shown only when there are at
	 * least two class ids, otherwise it is hidden.
	 */
	public void setClassName(){
		try {
			String[] nameList = StaticData.getInstance().getTeacher_CLName();
			String[] idList = StaticData.getInstance().getTeacher_CLID();
			if (nameList != null && nameList.length > 0) {
				for (int i = 0; i < nameList.length; i++) {
					classNameList.add(nameList[i]);
				}
			}
			if (idList != null && idList.length > 0) {
				for (int i = 0; i < idList.length; i++) {
					classIdList.add(idList[i]);
				}
			}
			if(classIdList.size() > 1){
				classAdapter=new SlidingDrawerSelectClass(this, handler, nameList);
				list.setAdapter(classAdapter);
			}else{
				mDrawer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_list_back:// 顶部工具条返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Returns null if the cache read throws, and callers treat null the same as an empty list.
	 */
	public List<ClassNoticeInfo> getDataFromLocal(String classId){
		List<ClassNoticeInfo> noticeSaveLst = null;
		try {
			noticeSaveLst= DataCache.getList(ClassNoticeInfo.class,"CLID",classId,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "--get--data--from--local--");
		return noticeSaveLst;
	}
	
	
	/**
	 * Each call starts a new thread with no cancellation, so several requests can be in flight;
	 * the handler's class-name check discards pages for a class that is no longer shown.
	 */
	public void getDataFromRemote(String id,String name,String mid,int type){
		Thread thread = new GetRemoteDataThread(this,id,name,mid,type);
		thread.start();
	}
	
	
	
	public void updateConfirmCount(){}
	
	
	
	/**
	 * 展示数据
	 */
	public void showData(List<ClassNoticeInfo> list,String className,int type){
		if(list!=null&&list.size()>0){
			if(type==1){
				for(int i=list.size()-1;i>-1;i--){
					ClassNoticeInfo notice = list.get(i);
					noticeLst.add(0, notice);
				}
				lstAdapter.notifyDataSetChanged();
			}else if(type==2){
				for(int i=0;i<list.size();i++){					
					ClassNoticeInfo notice = list.get(i);
					noticeLst.add(notice);
				}
				lstAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * <p>功能描述：获取班级通知列表的线程</p>
	 */
	public class GetRemoteDataThread extends Thread {
		private Context context = null;
		private String id = "";
		private String name = "";
		private String mid = "";
		private int type = -1;
		/**
		 * Captures the request parameters; type stays -1 only if never set, which the handler
		 * would treat like a first load.
		 */
		public GetRemoteDataThread(Context context, String id,String name,String mid,int type) {
			this.context = context;
			this.id = id;
			this.name = name;
			this.mid = mid;
			this.type = type;
		}

		/**
		 * Runs off the main thread, so it only prepares a Message and leaves every list and view
		 * change to the handler.
		 */
		@Override
		public void run() {
			super.run();
			boolean isSuccess = false;
			// Every request asks for a fixed page of ten notices.
			String size ="10";
			String clId=id;
			ResponseBean bean = null;
			try {
				bean = noticeListGetService.getClassNoticeList(mid, size, clId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<ClassNoticeInfo> list = null;
			if(bean!=null){
				// An empty errorMsg marks success; any other text is shown later as a toast.
				if(bean.errorMsg.equals("")){
					try {
						list = bean.resolveToList(ClassNoticeInfo.class);
						List<ClassNoticeInfo> remoteNoticeLst = new ArrayList<ClassNoticeInfo>();
						if (list != null && list.size() > 0) {
							if(type==1){
								// Only a refresh that returned data clears the cache, so an empty
								// refresh keeps the old cached notices. The call is given only the
								// type, not a class id.
								DataCache.removeObject(ClassNoticeInfo.class);
							}
							for(int i=0;i<list.size();i++){
								remoteNoticeLst.add(list.get(i));
							}
							// Success requires a non-empty page; an empty page goes down the
							// failure path and shows the no-data toast.
							isSuccess = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				LogUtil.d(TAG, "error: bean is null");
			}
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (isSuccess) {
				msg.what = 1;
				msg.obj = list;
				bundle.putString("name", name);
				bundle.putInt("type", type);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				msg.what = 2;
				bundle.putInt("type", type);
				// A null bean sends an empty errorMsg, which the handler turns into the no-data
				// text.
				bundle.putString("errorMsg", bean != null ? bean.errorMsg : "");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// Only first-page requests (empty mid, types 1 and 3) are cached. This runs after the
			// message is sent, so it may overlap with the handler's work on the main thread.
			if(list!=null&&list.size()>0&&mid.equals("")){
				for(int i=list.size()-1;i>-1;i--){
					try {
						DataCache.addObject(list.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * <p>Title: GetRemoteDataHandler</p>
	 */
	public class GetRemoteDataHandler extends Handler {
		private Context context = null;

		public GetRemoteDataHandler(Context context) {
			this.context = context;
		}

		/**
		 * What 1 merges a page, what 2 reports a failure, and MSG_SELECT_CLASS switches class.
		 * Both fetch results end by notifying the pull view so its loading indicator stops.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				try {
					String name = msg.getData().getString("name");
					@SuppressWarnings("unchecked")
					List<ClassNoticeInfo> remoteNoticeLst = (List<ClassNoticeInfo>) msg.obj;
					// A page that arrives after the user switched classes is dropped here, but the
					// pull view is still notified below.
					if(remoteNoticeLst!=null&&remoteNoticeLst.size()>0&&name!=null&&name.equals(crtClsNa)){
						List<ClassNoticeInfo> list =  classNoticeMap.get(name);
						if(list==null){
		        			list = new ArrayList<ClassNoticeInfo>();
		        		}
						// A refresh rebuilds both the visible list and the class's saved list from
						// the new page. The reverse loop with add(0, ...) keeps the server's
						// order.
						if(msg.getData().getInt("type")==1){
							noticeLst.clear();
							try {
								list.clear();
							} catch (Exception e) {
								e.printStackTrace();
							}
		        			for(int i=remoteNoticeLst.size()-1;i>-1;i--){
		        				list.add(0,remoteNoticeLst.get(i));
							}
		        			showData(remoteNoticeLst,name,1);
		        		}else if(msg.getData().getInt("type")==2){
		        			showData(remoteNoticeLst,name,2);
							for(int i=0;i<remoteNoticeLst.size();i++){
								list.add(remoteNoticeLst.get(i));
							}
		        		}else{
		        			showData(remoteNoticeLst, name, 2);
		        			for(int i=0;i<remoteNoticeLst.size();i++){
								list.add(remoteNoticeLst.get(i));
							}
		        		}
						lstAdapter.notifyDataSetChanged();
						// The entry is written back because the list may have been created just
						// above.
						classNoticeMap.put(name,list);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				int type = msg.getData().getInt("type");
				if(type==1){
					pullDownView.notifyDidRefresh(false);
				}else if(type==2){
					pullDownView.notifyDidLoadMore(false);
				}else{
					pullDownView.notifyDidDataLoad(false);
				}
			}
				break;
			case 2:
				int tp = msg.getData().getInt("type");
				if(tp==1){
					pullDownView.notifyDidRefresh(false);
				}else if(tp==2){
					pullDownView.notifyDidLoadMore(false);
				}else{
					pullDownView.notifyDidDataLoad(false);
				}
				// An empty error text, from an empty page or no response, shows the generic
				// no-data string instead.
				String Msg = msg.getData().getString("errorMsg");
				if("".equals(Msg)){
					Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();
				}
				break;
			// msg.arg1 is the row picked in the drawer and indexes both the name and id lists.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:							
				if(voice!=null){
					voice.stopRecord(R.drawable.icon_play_select);
				}
				mDrawer.close();
				classAdapter.notifyDataSetChanged();
				crtClsNa = classNameList.get(msg.arg1);
				crtClsId = classIdList.get(msg.arg1);
				String name = crtClsNa;
				noticeLst.clear();
				lstAdapter.notifyDataSetChanged();
				// A non-empty saved list restores the earlier state without any request. noticeLst
				// gets copies of the entries, so the two lists are changed separately later.
				List<ClassNoticeInfo> list = classNoticeMap.get(name);
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						try {
							ClassNoticeInfo notice = list.get(i);
							noticeLst.add(notice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					lstAdapter.notifyDataSetChanged();
				}else{
					String classId = "";
					try {
						// The id is found by name, so with duplicate class names the first match
						// wins.
						int index = classNameList.indexOf(name);
						classId = classIdList.get(index);
						list = getDataFromLocal(classId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(list!=null&&list.size()>0){
						List<ClassNoticeInfo> savedList = new ArrayList<ClassNoticeInfo>();
						// Cached notices are read from the end, as in initData, and become this
						// class's saved list.
						for(int i=list.size()-1;i>-1;i--){
							ClassNoticeInfo notice = list.get(i);
							noticeLst.add(notice);
							savedList.add(notice);
						}
						classNoticeMap.put(name, savedList);
						lstAdapter.notifyDataSetChanged();
					}else{
						// Type 3 makes the handler end with notifyDidDataLoad, the same as the
						// first load on startup.
						getDataFromRemote(classId,name,"",3);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops any notice audio that is still playing.
		if(voice!=null){
			//停止音频的播放
			voice.stopPublicModuleVoice();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// The fields are set to null after release, so later code that checks voice != null does
		// nothing.
		if(imageLoaderd!=null){
			//释放内存
			imageLoaderd.clearCache();
			imageLoaderd = null;
		}
		if(voice!=null){
			//释放音频内存
			voice.releaseRecord();
			voice = null;
		}
		
		super.onDestroy();
	}
}
