package com.drarano.servicesImpl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.MainActivity;
import com.drarano.data.DataCache;
import com.drarano.db.DbUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.NetworkCheck;
import com.drarano.xml.bean.GLTResp;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeartService extends Service {

	
	private static final String TAG =HeartService.class.getSimpleName();
	private Handler handler;
	private String onLineId = "";
	public static boolean soundOn = true;
	private TBServiceImpl impl;
	public static Map<String, List<MessageInfo>> unMsgList;
	private List<String> groupIds;//存放数据库中群的id
	private boolean runFlag = false;
	@Override
	public IBinder onBind(Intent intent) {
		getGroupIds();
		if(unMsgList==null)
		{
			unMsgList = new HashMap<String, List<MessageInfo>>();
		}
		runFlag = true;
		return new MyBinder();
		
	}
	
	private void getGroupIds()
	{
		impl = new TBServiceImpl(this);
		groupIds = new ArrayList<String>();
		List<GroupInfo> infos = DbUtil.getDatabase(this, "").getGroupInfos();
		for(int i = 0;i<infos.size();i++)
		{
			groupIds.add(infos.get(i).getId());
		}
	}
	
	
	public class MyBinder extends Binder {
		public HeartService getService() {
			return HeartService.this;
		}
	}
	
	@Override
	public void onCreate() {
		connect();
		
		
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		unMsgList = null;
		runFlag = false;
		LogUtil.d(TAG, "服务关闭－－－－－－－－－－－");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void connect() {
		if(handler==null)
		{
			handler = new Handler() {
				
				public void handleMessage(Message msg) {
					if (msg.what == -1) {
						sendBroadcast(new Intent("sso.onLine").putExtra(
								"online", onLineId));
					}
					else if (msg.what == -2) {
						sendBroadcast(new Intent("sso.failed"));
					} else {
						sendBroadcast(new Intent("sso.message").putExtra(
								"count", msg.what));

						super.handleMessage(msg);
					}
				};
			};
		}
		Thread thread = new Thread(ssoRunn);
		thread.start();
	}
	// 每10秒检查一次网络，断网时关闭xmpp连接，网络恢复且未登录时重新启动xmpp服务
	private Runnable ssoRunn = new Runnable() {
		public void run() {
			int noNetWorkTime=0;//连续没网的检查次数
			while(runFlag)
			{
				try {
					Thread.sleep(1000*10);
					if(!NetworkCheck.checkNetwork(EduSunApp.context))
					{
						DataCache.setNoNetWorkTime(noNetWorkTime);
						noNetWorkTime++;
						if(!MainActivity.show)
							sendBroadcast(new Intent("netError"));
						XmppService.xmppClose();
					}else{
						if(MainActivity.show)
							sendBroadcast(new Intent("netNormal"));
						if(!NetworkCheck.checkInternet())
						{
							DataCache.setNoNetWorkTime(noNetWorkTime);
							noNetWorkTime++;
							if(XmppService.getConnection()!=null&&XmppService.getConnection().isConnected())
								XmppService.xmppClose();//不能连接外网，却连接上网络时，也断开连接；
						}
						else
						{
							if(!XmppService.bKicked&&
									(XmppService.getConnection()==null||!XmppService.getConnection().isAuthenticated())
									&&!XmppService.isLoging())//手机被占用或者被踢时，不重复链接；网络可用时没连接上登录；
							{
								DataCache.setHasNetWorkTime();
								noNetWorkTime=0;
								startService(XmppService.getIntent(true));
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void putToMap(List<MessageInfo> infos)
	{
		if(infos!=null)
		{
			Set<String> ids = unMsgList.keySet();
			for(int i = 0;i<infos.size();i++)
			{
				MessageInfo info = infos.get(i);
				if (info.getMessageType() == 1) {
					if(ids.contains(info.getGroupId()))
					{
						if(!groupIds.contains(info.getGroupId()))
						{
							try {
								GLTResp lgResp;
								lgResp = (GLTResp) impl.getGroupAClassInfo("2", String.valueOf(info.getGroupId()).split("\\.")[0], "1",DbUtil.getDatabase(this, "").getLastStatus(0)[0]);
								impl.addGroup2DB(lgResp);
							} catch (Exception e) {
								e.printStackTrace();
							}


							groupIds.add(info.getGroupId());
						}
						unMsgList.get(info.getGroupId()).add(info);
					}
					else
					{
						if(!groupIds.contains(info.getGroupId()))
						{
							try {
								GLTResp lgResp;
								lgResp = (GLTResp) impl.getGroupAClassInfo("2", String.valueOf(info.getGroupId()).split("\\.")[0], "1",DbUtil.getDatabase(this, "").getLastStatus(0)[0]);
								impl.addGroup2DB(lgResp);
							} catch (Exception e) {
								e.printStackTrace();
							}


							groupIds.add(info.getGroupId());
						}
						List<MessageInfo> infos1 = new ArrayList<MessageInfo>();
						infos1.add(info);
						unMsgList.put(info.getGroupId(), infos1);
					}
				}
				else
				{
					if(ids.contains(info.getUserId()))
					{
						unMsgList.get(info.getUserId()).add(info);
					}
					else
					{
						List<MessageInfo> infos1 = new ArrayList<MessageInfo>();
						infos1.add(info);
						unMsgList.put(info.getUserId(), infos1);
					}
				}
				
			}
		}
	}
}
