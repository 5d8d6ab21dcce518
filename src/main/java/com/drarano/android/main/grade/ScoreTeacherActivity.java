/*
 * Shows a teacher's score list for one class at a time, with a sliding drawer to switch classes
 * when there is more than one. Class names and ids are copied from StaticData into two lists that
 * pair by index. Loading a class calls ScoreHelper; its listener posts message 1 on success or 2
 * otherwise to ScoreTHandler. The handler fills the shared listData, falls back to the local
 * database on 2, and caches each class's scores in classScoreMap by name. Picking a class in the
 * drawer replays its cached scores or starts a new remote fetch.
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.content.Intent;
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
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreInfo;
import com.drarano.util.LogUtil;
import com.drarano.widget.BufProgressDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreTeacherActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "---ScoreTeacherActivity---";
	
	/**
	 * Created in initData before setClassName runs, so the drawer adapter is given a non-null
	 * handler.
	 */
	private Handler handler = null;
	
	private ScoreHelper scoreHelper = null;
	
	private BufProgressDlg bufDlg = null;//loading对话框
	
	private Button backBtn = null;//返回按钮
	private Button setBtn = null;//设置按钮
	
	private ListView listView = null;//列表
	private ScoreTeacherAdapter listAdapter = null;//适配器
	/**
	 * Same list instance the adapter renders; changes only appear after notifyDataSetChanged.
	 */
	private List<ScoreInfo> listData = null;//列表数据
	
	/**
	 * Filled in the same order as classIdList, so one index gives a class's name and its id.
	 */
	private List<String> classNameList = null;//班级名列表
	private List<String> classIdList = null;//班级id列表
	
	/**
	 * Per-class cache keyed by class name, filled by messages 1 and 2 and read when a class is
	 * picked in the drawer.
	 */
	private Map<String, List<ScoreInfo>> classScoreMap = null;//成绩数据集
	
	/**
	 * Written by the request listener and read by the handler on message 1; it is cleared whenever
	 * a response parses without error.
	 */
	private List<ScoreInfo> remoteList = null;//远程回执列表
	
	/**
	 * Only replies whose class name equals this are added to the visible list; others are only
	 * cached.
	 */
	private String currentClassName = null;//当前显示的班级名
	
	private ImageButton imgBtn = null;//班级列表按钮
	private SlidingDrawer sldDrawer = null;//班级列表
	private ListView sldlListView = null;//班级列表视图
	private SlidingDrawerSelectClass classAdapter = null;//班级列表适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_teacher);
		initView();
		// initData must follow initView, because setClassName uses the drawer views that initView
		// looks up.
		initData();
	}
	
	//初始化界面
	public void initView()
	{
		backBtn = (Button)findViewById(R.id.score_back);
		setBtn = (Button)findViewById(R.id.score_setting);
		
		backBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.score_lsv);
		listData = new ArrayList<ScoreInfo>();
		listAdapter = new ScoreTeacherAdapter(this, listData);
		listView.setAdapter(listAdapter);
		
		//班级列表
		initSlidingDrawer();
	}
	
	//初始化数据
	public void initData()
	{
		classNameList = new ArrayList<String>();
		classIdList = new ArrayList<String>();
		classScoreMap = new HashMap<String, List<ScoreInfo>>();
		remoteList = new ArrayList<ScoreInfo>();
		
		scoreHelper = new ScoreHelper();
		
		handler = new ScoreTHandler(this);
		
		setClassName();
		try
		{
			// If StaticData holds no classes, get(0) throws, the catch skips the dialog and the
			// request, and the list stays empty.
			String cName = classNameList.get(0);
			currentClassName = cName;
			String cId = classIdList.get(0);
			// The dialog is dismissed by the handler on message 1 or 2.
			bufDlg = BufProgressDlg.getDialog(this);
			bufDlg.setMessage(getString(R.string.loading));
			bufDlg.show();
			getDataFromRemote(cId, cName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.score_back:
			finish();
			break;
		case R.id.score_setting:
		{
			Intent intent = new Intent(this, ScoreAnalysisTSetActivity.class);
			startActivity(intent);
		}
			break;
		}
	}
	
	//设置成绩班级名称
	public void setClassName()
	{
		try
		{
			String[] nameList = StaticData.getInstance().getTeacher_CLName();
			String[] idList = StaticData.getInstance().getTeacher_CLID();
			if(nameList != null && nameList.length > 0)
			{
				// Names and ids are appended in array order, so equal indexes pair a name with its
				// id.
				for(int i = 0; i < nameList.length; i ++)
				{
					classNameList.add(nameList[i]);
				}
			}
			if(idList != null && idList.length > 0)
			{
				for(int i = 0; i < idList.length; i ++)
				{
					classIdList.add(idList[i]);
				}
			}
			// The drawer is offered only when more than one class id exists; otherwise it is
			// hidden and classAdapter stays null.
			if(classIdList.size() > 1)
			{
				classAdapter = new SlidingDrawerSelectClass(this, handler, nameList);
				sldlListView.setAdapter(classAdapter);
			}
			else
			{
				sldDrawer.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//读取本地成绩数据
	public List<ScoreInfo> getDataFromLocal(String clId)
	{
		List<ScoreInfo> list = null;
		try
		{
			// Reads scores stored in the current user's database; returns null if the query
			// throws.
			list = DbUtil.getDatabase(this, StaticData.getInstance().getUserID()).getScoreInfos(clId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	//读取远程成绩数据
	public void getDataFromRemote(final String clId , final String clNa)
	{
		// Results go to handler as messages, so list and view changes happen in handleMessage on
		// the thread the handler was created on.
		scoreHelper.getScoreTeacher(clId, new RequestListener<ResponseBean>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(ResponseBean bean) {
				boolean isSuccess = false;
				if(bean != null)
				{
					// Only an empty errorMsg counts as success, and isSuccess also needs at least
					// one parsed score, so an empty reply ends in message 2 and the local
					// fallback.
					if(bean.errorMsg.equals(""))
					{
						try
						{
							List<ScoreInfo> list = bean.resolveToList(ScoreInfo.class);
							remoteList.clear();
							if(list != null && list.size() > 0)
							{
								LogUtil.d(TAG, "---get--score--success---");
								for(int i = 0; i < list.size(); i ++)
								{
									try
									{
										ScoreInfo score = list.get(i);
										// Stamps each score with the requested class id and name
										// so it can later be grouped by class.
										score.setCLID(clId);
										score.setCLNA(clNa);
										remoteList.add(score);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								isSuccess = true;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					LogUtil.d(TAG, "error: bean is null");
				}
				
				// Both outcomes carry the class name so the handler can tell which class a reply
				// belongs to after the user has switched classes.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if(isSuccess)
				{
					msg.what = 1;
					bundle.putString("name", clNa);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				else
				{
					msg.what = 2;
					bundle.putString("name", clNa);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		});
	}

	//添加数据至成绩列表
	public void showData(List<ScoreInfo> list, String className)
	{
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); i ++)
			{
				// Each item is inserted at index 0, so a batch [a, b, c] is shown as c, b, a above
				// any rows already present.
				listData.add(0, list.get(i));
				listAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Expects request code 1 with extras "send" and "position"; only a change of that row's
		// SEND from "0" to "1" updates it, and an out-of-range position throws and is caught.
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			try
			{
				if(data.getExtras() != null)
				{
					String send = data.getExtras().getString("send");
					int pos = data.getExtras().getInt("position");
					if(listData.get(pos).getSEND().equals("0") && (send != null && send.equals("1")))
					{
						listData.get(pos).setSEND("1");
						listAdapter.notifyDataSetChanged();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Handles fetch results (1 success, 2 failure) and drawer selections; it reads and writes the
	 * activity's lists directly.
	 */
	public class ScoreTHandler extends Handler
	{
		private Context context = null;
		
		public ScoreTHandler(Context context)
		{
			this.context = context;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
			case 1:
				if(remoteList != null && remoteList.size() > 0)
				{
					try
					{
						String name = msg.getData().getString("name");
						//显示成绩列表
						if(name != null && name.equals(currentClassName))
						{
							showData(remoteList , name);
						}
						//缓存至集合中
						List<ScoreInfo> list = classScoreMap.get(name);
						if(list == null)
						{
							list = new ArrayList<ScoreInfo>();
						}
						// Prepends each remote item, so the cached order matches the reversed
						// order that showData gives the same batch.
						for(int i = 0; i < remoteList.size(); i ++)
						{
							list.add(0, remoteList.get(i));
						}
						classScoreMap.put(name, list);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					//无数据
					Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
				// Dismissed after message 1 whatever the outcome, empty results included.
				if(bufDlg != null && bufDlg.isShowing())
				{
					bufDlg.dismiss();
				}
				bufDlg = null;
				break;
				
			case 2:
				try
				{
					String name = msg.getData().getString("name");
					// Finds the id by the name's index in the paired lists; an unknown name gives
					// -1, which throws and is caught, so no rows and no toast follow.
					String id = classIdList.get(classNameList.indexOf(name));
					List<ScoreInfo> scoLst = getDataFromLocal(id);//读取本地数据
					if(scoLst != null && scoLst.size() > 0)
					{
						List<ScoreInfo> lst = classScoreMap.get(name);
						if(lst == null)
						{
							lst = new ArrayList<ScoreInfo>();
						}
						// Walks the local scores from last to first while appending, so [x, y]
						// ends up as y then x; only the current class's rows reach listData.
						for(int i = scoLst.size() - 1; i > -1; i --)
						{
							ScoreInfo score = scoLst.get(i);
							score.setCLID(id);
							score.setCLNA(name);
							if(name.equals(currentClassName))
							{
								listData.add(score);
							}
							lst.add(score);
						}
						listAdapter.notifyDataSetChanged();//刷新数据
						//缓存至集合中
						classScoreMap.put(name, lst);
						
					}
					else
					{
						//无数据
						Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if(bufDlg != null && bufDlg.isShowing())
				{
					bufDlg.dismiss();
				}
				bufDlg = null;
				break;
				
			// arg1 is the picked index into classNameList; clearing listData first keeps rows of
			// the previous class out of the new view.
			case SlidingDrawerSelectClass.MSG_SELECT_CLASS:
			{
				sldDrawer.close();//收起列表
				classAdapter.notifyDataSetChanged();
				int pos = msg.arg1;
				
				String name = classNameList.get(pos);
				currentClassName = name;
				listData.clear();//清空数据
				listAdapter.notifyDataSetChanged();//更新数据
				
				List<ScoreInfo> list = classScoreMap.get(name);
				// A cached class is shown without a request; otherwise no dialog is shown and the
				// fetch result arrives later as message 1 or 2.
				if(list != null && list.size() > 0)//读取缓存数据
				{
					for(int i = 0; i < list.size(); i ++)
					{
						try
						{
							ScoreInfo score = list.get(i);
							int index = classNameList.indexOf(name);
							String classId = classIdList.get(index);
							score.setCLID(classId);
							score.setCLNA(name);
							listData.add(score);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						String classId = classIdList.get(pos);
						getDataFromRemote(classId , name);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
				break;
			}
		}
	}
	
	//初始化侧拉
	public void initSlidingDrawer()
	{
		imgBtn = (ImageButton)findViewById(R.id.handle);
		sldDrawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);
		sldlListView = (ListView)findViewById(R.id.class_and_grade_list);
		
		sldDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened() {
				// The handle icon switches between two drawables as the drawer opens and closes.
				imgBtn.setBackgroundResource(R.drawable.class_and_grade_normal);
			}
		});
		
		sldDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() 
		{
			@Override
			public void onDrawerClosed() {
				imgBtn.setBackgroundResource(R.drawable.class_and_grade_pressed);
			}
		});
		
		
		sldDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
				
			}
			
			@Override
			public void onScrollEnded() {
				
			}
		});	
	}
}
