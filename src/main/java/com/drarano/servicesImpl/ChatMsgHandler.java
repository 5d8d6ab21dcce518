/*
 * Android Handler that brings chat work back to the UI thread, dispatching on msg.what: 0 forwards
 * a text message, 1, 4 and 6 forward the file at a given path if it exists, 2 and 3 record a send
 * result, 5 shows a queried page of messages and 10 clears the adapter. Payloads arrive in the
 * message Bundle under keys such as chatInfo, forwardContent, retMsh and ChatInfoList. Sending
 * goes through ChatMsgService, which is handed this handler. Results are written to the local
 * database and redrawn through the shared adapter and list view. Timestamp visibility state
 * persists across page loads.
 */
package com.drarano.servicesImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.data.ConstData;
import com.drarano.util.ListUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.MsgDate;
import com.drarano.util.StringUtil;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.MSGHeader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 处理投递的子线程的返回前台的UI操作的父类
 * 
 */
public class ChatMsgHandler extends Handler {
	/**
	 * Replaced by each what=5 message with the page just queried.
	 */
	private List<ChatInfo> mChatInfos;
	private Context mContext;
	private ChatMsgAdapter mChatMsgAdapter;
	private XChatListView mChatListView;
	private ChatMsgSendServiceOfXmpp mChatMsgSend;

	private static final String TAG = ChatMsgHandler.class.getSimpleName();

	private ChatMsgService mChatMsgService;
	/**
	 * Together with timeLast, carried across what=5 batches so the timestamp spacing continues
	 * from the previous page.
	 */
	private MsgDate lastMsgDate = null;
	/**
	 * Running sum of intervals since the last message whose time was shown.
	 */
	private int timeLast = 0;
	private ChatInfo forwardChatInfo = null;
	private String forwarContent;
	// 获取文件转发的附件file
	private File file = null;

	/**
	 * Sets no collaborators; handleMessage relies on the fields assigned by the three-argument
	 * constructor.
	 */
	public ChatMsgHandler() {
		super();
	}

	/***
	 * 
	 * @param context
	 * @param lv
	 * @param mAdapter
	 */
	public ChatMsgHandler(Context context, XChatListView lv,
			ChatMsgAdapter mAdapter) {
		this.mContext = context;
		this.mChatInfos = new ArrayList<ChatInfo>();
		this.mChatListView = lv;
		this.mChatMsgAdapter = mAdapter;
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException here.
		mChatMsgSend = new ChatMsgSendServiceOfXmpp((Activity) context);
		mChatMsgService = new ChatMsgService(context, lv, mAdapter);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		ChatInfo chatInfo;
		switch (msg.what) {
		case 0:
			// 转发文字消息
			forwardChatInfo = bundle.getParcelable("chatInfo");
			forwarContent = bundle.getString("forwardContent");
			// The sender must put a ChatInfo under chatInfo; a missing one is null and setContent
			// would throw.
			forwardChatInfo.setContent(forwarContent);
			mChatMsgService.sendTextMsg(forwardChatInfo, false, this);
			break;
		case 1:
			forwardChatInfo = bundle.getParcelable("chatInfo");
			// 在文件路径中中获取文件
			forwarContent = bundle.getString("forwardContent");
			file = new File(forwarContent);
			// A path that does not exist is dropped with no failure update.
			if (file.exists()) {
				mChatMsgService.sendFileMsg(file, forwardChatInfo, this);

			}
			break;
		case 2:
			// 更新发送成功的消息
			bundle.getString("msgId");
			chatInfo = bundle.getParcelable("chatInfo");
			MSGHeader msgHeader = (MSGHeader) bundle.getSerializable("retMsh");
			handleSuccessResult(chatInfo, msgHeader);
			break;

		case 3:
			// 更新发送失败的消息
			bundle.getString("msgId");
			chatInfo = bundle.getParcelable("chatInfo");
			handleFailureResult(chatInfo);
			break;
		case 4:
			forwardChatInfo = bundle.getParcelable("chatInfo");
			// 在文件路径中中获取文件
			forwarContent = bundle.getString("forwardContent");
			file = new File(forwarContent);
			if (file.exists()) {
				mChatMsgService.sendFileMsg(file, forwardChatInfo, this);

			}
			break;
		case 5:
			// 查询到的消息列表
			mChatInfos = bundle.getParcelableArrayList("ChatInfoList");// 取出ArrayList
			if (!ListUtils.isEmpty(mChatInfos)) {
				// 加载更多时，间隔不足3分钟的消息不显示时间
				LogUtil.i(TAG, "Count:" + mChatListView.getCount() + " size:" + mChatInfos.size());
				// This branch handles a load-more batch. Otherwise the first page replaces the
				// adapter contents.
				if (mChatListView.getCount() > ConstData.MESSAGE_QUERY_COUNT) {
					// Walks from the last item down to index 0. Example: timeLast 0 and intervals
					// 60, 70, 80 give hidden (60), hidden (130), then shown at 210 with timeLast
					// reset to 0. An interval of -1 always shows the time and resets the sum.
					for (int i = mChatInfos.size() - 1; i > -1; i--) {
						try {
							chatInfo =  mChatInfos.get(i);
							MsgDate msgDate = chatInfo.getMsgDate();
							int interval;
							interval = msgDate.getTimeInterval(lastMsgDate, msgDate);
	
							if (interval == -1) {
								msgDate.setShowOrNot(true);
								timeLast = 0;
							} else {
								timeLast += interval;
								if (timeLast >= 180) {
									msgDate.setShowOrNot(true);
									timeLast = 0;
								} else {
									msgDate.setShowOrNot(false);
								}
							}
							lastMsgDate = msgDate;
							mChatMsgAdapter.updatePreviewPage(chatInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// One redraw after all items are passed to the adapter, not one per item.
					mChatMsgAdapter.notifyDataSetChanged();
					mChatListView.setSelection(mChatInfos.size());
				} else {
					    
					mChatMsgAdapter.updateAdapter(mChatInfos);
					mChatListView.setSelection(mChatInfos.size());
				}
			}
			break;

		case 6:
			forwardChatInfo = bundle.getParcelable("chatInfo");
			// 在文件路径中中获取文件
			forwarContent = bundle.getString("forwardContent");
			file = new File(forwarContent);
			if (file.exists()) {
				mChatMsgService.sendFileMsg(file, forwardChatInfo, this);

			}
			break;
		case 10:
			// 清空本地消息
			mChatMsgAdapter.clearChatList();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * handler更新view
	 * */
	public void handleSuccessResult(ChatInfo chatInfo, MSGHeader retMsh) {
		// 得到要更新的那个view的index,更新ui
		int position = -1;
		String mMsgId = "";
		MsgDate msgDate = new MsgDate();
		// Keeps the last matching index, or -1 when no row matches.
		for (int i = 0; i < mChatMsgAdapter.getCount(); i++) {
			if (mChatMsgAdapter.getItem(i).getMsgId()
					.equals(chatInfo.getMsgId())) {
				position = i;
			}
		    
		}
		
		// The returned code must not be null, since equals is called on it.
		String retCode = mChatMsgSend.processMsgResult(chatInfo.getMsgId(),
				retMsh);
		// On code "0" or "100", mMsgId takes the old date string and chatInfo gets a fresh
		// MsgDate. For any other code, mMsgId stays empty.
		if (retCode.equals("0")) {
			mMsgId = chatInfo.getMsgDate().getDate();
			chatInfo.setMsgDate(msgDate);
		}
		if (retCode.equals("100")) {
			mMsgId = chatInfo.getMsgDate().getDate();
			chatInfo.setMsgDate(msgDate);
		}
		
		// The database update runs before the conversation-list update and the redraw.
		mChatMsgService.upDataToLocalDB(mContext, chatInfo, mMsgId);
		// 更新消息列表内容
		mChatMsgService.updateChatMessageContent(mContext, chatInfo);
		mChatMsgAdapter.notifyDataSetChanged();
		mChatListView.setSelection(position);
	}

	public void handleFailureResult(ChatInfo chatInfo) {

		int position = -1;
		for (int i = 0; i < mChatMsgAdapter.getCount(); i++) {
			if (mChatMsgAdapter.getItem(i).getMsgId()
					.equals(chatInfo.getMsgId())) {
				position = i;
			}
		}
		// On failure, the current time formatted as yyyy-MM-dd HH:mm:ss is passed where the
		// success path passes the old date string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String mMsgId = df.format(new Date());
		mChatMsgService.upDataToLocalDB(mContext, chatInfo, mMsgId);
		mChatMsgAdapter.notifyDataSetChanged();
		mChatListView.setSelection(position);
	}

	/**
	 * Returns the first matching index, unlike the loops above, which keep the last. It returns -1
	 * for an empty id, a null or empty adapter, no match, or any exception during the scan.
	 */
	private int getRealPosition(String msgID) {
		if (StringUtil.isEmpty(msgID) || mChatMsgAdapter == null
				|| mChatMsgAdapter.getCount() == 0) {
			return -1;
		}
		int pos = -1;
		try {
			for (int i = 0; i < mChatMsgAdapter.getCount(); i++) {
				if (msgID.equals(mChatMsgAdapter.getItem(i).getMsgId())) {
					pos = i;
					break;
				}
			}
		} catch (Exception e) {
		}
		return pos;
	}

}
