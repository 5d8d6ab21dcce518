package com.drarano.servicesImpl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.android.R;
import com.drarano.android.file.FileInfo;
import com.drarano.android.file.FileUtil;
import com.drarano.data.MsgCache;
import com.drarano.db.DbUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.MsgDate;
import com.drarano.util.StringUtil;
import com.drarano.util.ToastUtil;
import com.drarano.widget.AlertsDialog;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ChatMsgReceiver extends BroadcastReceiver {
	private Context mContext;
	private List<ChatInfo> mChatInfos;
	private XChatListView mChatListView;
	private ChatMsgAdapter mChatMsgAdapter;
	private ChatInfo mChatInfo;
	// 主消息通知界面角标
	private Button tvCount;

	private static final String TAG = ChatMsgReceiver.class.getSimpleName();

	private ChatMsgHandler mHandler;
	private MSGHeader retMsh = new MSGHeader();
	private ChatMsgService mChatMsgService;

	public ChatMsgReceiver(Context mContext, XChatListView mChatListView,
			List<ChatInfo> mChatInfos, ChatMsgAdapter mChatMsgAdapter,
			ChatInfo mChatInfo, ChatMsgHandler mHandler) {
		this.mContext = mContext;
		this.mChatListView = mChatListView;
		this.mChatInfos = mChatInfos;
		this.mChatMsgAdapter = mChatMsgAdapter;
		this.mChatInfo = mChatInfo;
		this.mHandler = mHandler;
		mChatMsgService = new ChatMsgService(mContext, mChatListView,
				mChatMsgAdapter);

	}

	public void setTvCount(Button tvCount) {
		this.tvCount = tvCount;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "action:" + intent.getAction());
		if (intent.getAction().equals("file.download.prg")) {
			// 文件下载进度
			try {
				int pos = getPositionByMsgId(intent.getStringExtra("msgId"));
				long length = intent.getLongExtra("length", 0);
	 			if (length >= 100) {
					FileInfo fInfo = mChatMsgAdapter.getItem(pos).getFInfo();
					fInfo.setPath(intent.getStringExtra("path"));
					mChatMsgAdapter.getItem(pos).setFInfo(fInfo);
					mChatMsgAdapter.getItem(pos).setSendStatus(0);
				}
				mChatMsgAdapter.getItem(pos).setFilePrg((int) length);
				mChatMsgAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.makeText(mContext, "下载失败", false).show();
			}
		} else if (intent.getAction().equals("DelGroup")) {// 群组解散
			try {
				String groupid = intent.getStringExtra("id");
				if (mChatInfo.getReceiveId().equals(groupid)) {
					new AlertsDialog(mContext).setTitle("提示")
							.setContent("群组已解散").setAlert("确定")
							.setCancelables(false)
							.setAlertOkListener(new AlertsDialog.AlertListener() {

								@Override
								public void onClick() {
									Activity temp = (Activity) mContext;
									temp.finish();
								}
							}).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("sso.message")) {
			// deal with the new coming message action
			MessageInfo mMessageInfo = (MessageInfo) intent.getExtras().get(
					"messageInfo");
			String tagId = "";
			String msgId = "";
			switch (mMessageInfo.getMessageType()) {
			case 1:
				tagId = mMessageInfo.getGroupId();
				msgId = mChatInfo.getGidsStr();
				break;
			case 2:
				tagId = mMessageInfo.getUserId();
				msgId = mChatInfo.getRidsStr();
				break;
			}
			if (mMessageInfo != null) {
				if (tagId.equals(msgId)) {
					mChatInfo = saveMessageInfo(mMessageInfo);
					mChatMsgAdapter.updateNewDate(mChatInfo);
					int position = getPositionByMsgId(mChatInfo.getMsgId());
					mChatListView.setSelection(position);
				}
			}
		} else if (intent.getAction().equals("clearMsg")) {
			mChatMsgAdapter.updateAdapter(new ArrayList<ChatInfo>());
		} else {
			LogUtil.i(TAG, "action1:" + intent.getAction());
		}
		int count = receiveChatMessage();
		if (count > 99) {
			tvCount.setText(new StringBuilder(mContext
					.getString(R.string.conversation)).append("(99+)")
					.toString());
			return;
		}
		if (count <= 0) {
			tvCount.setText(mContext.getString(R.string.conversation));
			return;
		}
		tvCount.setText(new StringBuilder(mContext
				.getString(R.string.conversation)).append("(").append(count)
				.append(")").toString());
	}

	/***
	 * 保存接收到的消息
	 * 
	 * @param messageInfo
	 * @return
	 */
	private ChatInfo saveMessageInfo(MessageInfo messageInfo) {
		mChatInfo = new ChatInfo();
		UserInfo userInfo;
		try {
			userInfo = DbUtil.getDatabase(mContext, messageInfo.getUserId())
					.getUserInfoById(messageInfo.getUserId());

			if (userInfo != null) {
				String name;
				if (userInfo.getUserType() == 3) {
					ChInfo chInfo = userInfo.getChInfoList().get(0);
					name = chInfo.getChName();
				} else {
					name = userInfo.getName();
				}
				mChatInfo.setName(!StringUtil.isEmpty(name) ? name : userInfo
						.getId());
				mChatInfo
						.setHead(!StringUtil.isEmpty(userInfo.getPhotoUrl()) ? userInfo
								.getPhotoUrl() : "");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		int mediaType = messageInfo.getMediaType();
		mChatInfo.setMediaType(mediaType);
		mChatInfo.setMsgType(messageInfo.getMessageType());
		mChatInfo.setSendType(messageInfo.getDirectiom());
		mChatInfo.setSendStatus(messageInfo.getSendSuccess());
		MsgDate msgDate = new MsgDate();
		msgDate.setMsgDate(String.valueOf(messageInfo.getTimeTag()));
		mChatInfo.setMsgDate(msgDate);
		mChatInfo.setRead(1);
		mChatInfo.setIsHistory(false);
		mChatInfo.setMsgId(messageInfo.getMsgId());

		if (messageInfo.getMessageType() == 1) {
			// 群组消息
			mChatInfo.setUserId(messageInfo.getUserId());
			mChatInfo.setGidsStr(messageInfo.getGroupId());
		}
		if (messageInfo.getMessageType() == 2) {
			mChatInfo.setUserId(messageInfo.getUserId());
			mChatInfo.setRidsStr(messageInfo.getUserId());
		}

		try {
			switch (mediaType) {
			case 0:
				LogUtil.i(TAG, "文字消息 :" + messageInfo.getContent());
				mChatInfo.setContent(messageInfo.getContent());

				break;
			case 3:
				LogUtil.i(TAG, "位置消息 :" + messageInfo.getContent());
				mChatInfo.setContent(messageInfo.getContent());
				break;
			case 2:
				LogUtil.i(TAG, "语音消息 :" + messageInfo.getContent());
				JSONObject jsonObj = new JSONObject(messageInfo.getContent());

				if (jsonObj.has("path")
						&& !StringUtil.isEmpty(jsonObj.getString("path"))) {
					mChatInfo.setVoicePath(jsonObj.getString("path"));
				}
				if (jsonObj.has("url")
						&& !StringUtil.isEmpty(jsonObj.getString("url"))) {
					mChatInfo.setVoiceUrl(jsonObj.getString("url"));
				}
				mChatInfo.setVoiceLen(jsonObj.getInt("length"));
				break;
			case 1:
				LogUtil.i(TAG, "图片消息 :" + messageInfo.getContent());
				JSONObject jsonObj1 = new JSONObject(messageInfo.getContent());

				if (jsonObj1.has("path")
						&& !StringUtil.isEmpty(jsonObj1.getString("path"))) {
					mChatInfo.setPicturePath(jsonObj1.getString("path"));
				}
				if (jsonObj1.has("url")
						&& !StringUtil.isEmpty(jsonObj1.getString("url"))) {
					mChatInfo.setPictureUrl(jsonObj1.getString("url"));
				}

				break;
			case 4:
				LogUtil.i(TAG, "文件消息 :" + messageInfo.getContent());

				jsonObj = new JSONObject(messageInfo.getContent());
				FileInfo fileInfo = new FileInfo();

				if (jsonObj.has("path")
						&& !StringUtil.isEmpty(jsonObj.getString("path"))) {
					fileInfo.setPath(jsonObj.getString("path"));
				}
				if (jsonObj.has("url")
						&& !StringUtil.isEmpty(jsonObj.getString("url"))) {
					fileInfo.setUrl(jsonObj.getString("url"));
				}
				fileInfo.setSize(jsonObj.getLong("size"));
				fileInfo.setName(jsonObj.getString("name"));
				String fileType = FileUtils
						.getFileFormat(jsonObj.getString("name"));
				Drawable drawable = FileUtil.getChatFileDrawable(mContext,
						jsonObj.getString("name"), fileType);
				fileInfo.setIcon(drawable);
				fileInfo.setType(fileType);
				mChatInfo.setFInfo(fileInfo);
				break;
			case 6:
				LogUtil.i(TAG, "视频消息 :" + messageInfo.getContent());
				JSONObject jObj = new JSONObject(messageInfo.getContent());
				FileInfo vInfo = new FileInfo();
				if (jObj.has("path")
						&& !StringUtil.isEmpty(jObj.getString("path"))) {
					vInfo.setPath(jObj.getString("path"));
				}
				if (jObj.has("url")
						&& !StringUtil.isEmpty(jObj.getString("url"))) {
					vInfo.setUrl(jObj.getString("url"));
				}
				vInfo.setName(jObj.getString("name"));
				vInfo.setSize(jObj.getLong("size"));
				mChatInfo.setFInfo(vInfo);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mChatInfo;
	}

	/**
	 * 获取新消息数目
	 * 
	 * @return
	 */
	private int receiveChatMessage() {
		String id = "";//target id 
		// 用内存中的未读数代替数据库查询
		switch (mChatInfo.getMsgType()) {
		case 1:
			id = mChatInfo.getGidsStr();
			break;
		case 2:
			id = mChatInfo.getRidsStr();
			break;
		}

		if (StringUtil.isEmpty(id)) {
			return getUnReadMsgCount();
		}
		return MsgCache.getUnCount();
	}

	/**
	 * 从心跳获取未读消息总数
	 * */
	public int getUnReadMsgCount() {
		Map<String, List<MessageInfo>> list = HeartService.unMsgList;
		if (list == null) {
			return 0;
		}
 		Set<String> keys = list.keySet();
		int sum = 0;
		List<MessageInfo> temp;
		for (String key : keys) {
			temp = list.get(key);
			if (temp != null) {
				sum += list.get(key).size();
			}
		}
		return sum;
	}

	/**
	 * 根据消息ID获得当前列表中位置,空集合返回-1
	 * */
	private int getPositionByMsgId(String id) {
		int pos = -1;
		if (StringUtil.isEmpty(id) || mChatMsgAdapter.getCount() <= 0) {
			return pos;
		}
		int size = mChatMsgAdapter.getCount();
		try {
			for (int i = 0; i < size; i++) {
				ChatInfo info = mChatMsgAdapter.getItem(i);
				if (info.getMsgId().equals(id)) {
					pos = i;
				}
			}
		} catch (Exception e) {
			pos = -1;
			e.printStackTrace();
		}
		return pos;
	}
}
