/*
 * Handles taps, long presses and context-menu creation for one chat-list row, identified by its
 * adapter position. Each tap or long press re-reads that row's ChatInfo from the adapter and
 * branches on the view id, send type and media type. Depending on the branch it resends, previews,
 * opens, downloads, pauses or resumes, copies, forwards or deletes the message. The ChatInfo is
 * kept in a field, so dialog callbacks and onCreateContextMenu act on the message last read by
 * onClick or onLongClick, and one of those must run first. A delete removes the row from the
 * adapter, then updates the stored conversation entry and broadcasts "chat.reduce".
 */
package com.drarano.android.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.android.R;
import com.drarano.android.file.FileInfo;
import com.drarano.android.file.FileLoad;
import com.drarano.android.file.IntentBuilder;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.ChatMsgHandler;
import com.drarano.servicesImpl.ChatMsgService;
import com.drarano.util.FileCache;
import com.drarano.util.FileUtils;
import com.drarano.util.StringUtil;
import com.drarano.util.ToastUtil;
import com.drarano.util.UIHelper;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.SingleActionSheet;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.File;

/**
 * One instance serves one row and implements five listener interfaces. The resend sheet and
 * confirm dialog call back into this same object, which is why the message and prompt texts live
 * in fields rather than locals.
 */
public class ConverMsgListener implements View.OnClickListener, View.OnLongClickListener, SingleActionSheet.ActionSheetSelected, ConfirmDialog.ConfirmOkListener, View.OnCreateContextMenuListener {
	private ChatMsgAdapter mChatMsgAdapter;
	
	/**
	 * Set only by the first constructor. The voice branch of onClick uses it together with
	 * voiceImage and voicePath.
	 */
	private VoiceProcess mVoiceProcess;
	private Context mContext;
	/**
	 * Filled by the failed-send branch of onClick just before the SingleActionSheet is built. They
	 * are the sheet's title and action text for picture, voice, file and video messages.
	 */
	private String title = null, content = null;
	/**
	 * Message of the row, refreshed from the adapter on every click or long press when position >
	 * -1. It is read later by onSelectedClick, onConfirmOkClick, the delete sheets and
	 * onCreateContextMenu.
	 */
	private ChatInfo mChatInfo;
	private ImageView voiceImage;
	private String voicePath = null;
	/**
	 * Adapter index of the row. A value of -1 or less skips the refresh, so handlers use whatever
	 * mChatInfo already holds; on a fresh instance that is null, and they return early.
	 */
	private int position;

	private ChatMsgService mChatMsgService;
	private ChatMsgHandler mChatMsgHandler;
	private XChatListView mChatListView;

	/********************** 构造器  ************************************/
		
	public ConverMsgListener(Context context, ChatMsgAdapter chatAdapter, VoiceProcess voicePro, ImageView img, String vPath, int position) {
		// Voice-row constructor. It leaves mChatMsgService and mChatMsgHandler unset, so only the
		// voice playback, preview, map and profile branches have what they need.
		mContext = context;
		mChatMsgAdapter = chatAdapter;
		mVoiceProcess = voicePro;
		voiceImage = img;
		voicePath = vPath;
		this.position = position;
	}

	/**
	 * Builds the ChatMsgHandler before any list view is assigned, so it receives the current value
	 * of mChatListView.
	 */
	public ConverMsgListener(Context context, ChatMsgService chatMsgService, ChatMsgAdapter chatAdapter, int position) {
		mContext = context;
		mChatMsgService = chatMsgService;
		mChatMsgAdapter = chatAdapter;
		mChatMsgHandler = new ChatMsgHandler(context, mChatListView, chatAdapter);
		this.position = position;
	}

	/**
	 * Full constructor. It gives the resend handler the list view so the handler can work on the
	 * visible chat list.
	 */
	public ConverMsgListener(Context context, ChatMsgService chatMsgService, ChatMsgAdapter chatAdapter, XChatListView listView, int position) {
		mContext = context;
		mChatMsgService = chatMsgService;
		mChatMsgAdapter = chatAdapter;
		mChatListView = listView;
		mChatMsgHandler = new ChatMsgHandler(context, listView, chatAdapter);
		this.position = position;
	}
	
	/********************** 点击事件  ***********************************/
	 
	@Override
	public void onClick(View v) {
		try{
			// Reloading on each click keeps mChatInfo in step with the adapter after rows are
			// added or removed.
			if(position>-1){
				mChatInfo = mChatMsgAdapter.getItem(position);
			}
			if (mChatInfo == null) {
				return;
			}
			
			/** 发送失败点击重新发送 */
			if (mChatInfo.getSendType() == 0 && v.getId() == R.id.chat_item_iv_fail) {
				// Media types 1, 2, 4 and 6 take the SingleActionSheet path, whose selection runs
				// onSelectedClick and reSendFileMsg. Every other type gets a ConfirmDialog, whose
				// OK runs onConfirmOkClick.
				if (mChatInfo.getMediaType() == 1) {
					title = "图片发送失败，恢复发送该图片?";
					content = "恢复发送";
				} else if (mChatInfo.getMediaType() == 2) {
					title = "语音发送失败，重新发送该条语音?";
					content = "重新发送";
				} else if (mChatInfo.getMediaType() == 4) {
					title = "文件发送失败，恢复发送该文件?";
					content = "恢复发送";
				} else if (mChatInfo.getMediaType() == 6) {
					title = "视频发送失败，恢复发送该视频?";
					content = "恢复发送";
				} else {
					new ConfirmDialog(mContext).setTitle("重新发送").setContent("消息发送失败，重新发送该条消息?").setConfirm_cancel("取消").setConfirm_ok("确定").setCancelables(false)
							.setCancelListener(null).setOkListener(this).show();
					// Returning here skips the action sheet shown below for the file-like media
					// types.
					return;
				}
				new SingleActionSheet(mContext).setTitle(title).setContent(content).setCancel("取消").setActionSheetCancel(null).setActionSheetSelected(this).show();
			}else if(v.getId() == R.id.chat_item_iv_head && mChatInfo.getSendType() == 1){// 点击头像查看信息
				UserInfo userInfo;
				try{
					// Looks up the sender by the message's id. A missing user or a database
					// exception ends the click without opening the address-book screen.
					userInfo = DbUtil.getDatabase(mContext, "").getUserInfoById(mChatInfo.getId());
					if(userInfo == null){
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
					return;
				}			
				UIHelper.showAddRessListInfo(mContext, userInfo, 0);	// 显示地址簿
			}else if (v.getId() == R.id.chat_item_iv_pic) {// 图片预览窗口
				String[] picPaths ;
				String mediaIds ;
				// A remote URL is preferred over the local path. The flag passed alongside is "1"
				// for a URL and "0" for a local file, for example an empty URL with path /a.jpg
				// gives {"/a.jpg"} and "0".
				if(!StringUtil.isEmpty(mChatInfo.getPictureUrl())){
					picPaths = new String[]{mChatInfo.getPictureUrl()};
					mediaIds = "1";
				}else{
					picPaths = new String[]{mChatInfo.getPicturePath()};
					mediaIds = "0";
				}
				UIHelper.showImagePagerPreview(mContext, picPaths, 0, mediaIds, position);
			}else if(v.getId() == R.id.chat_item_layout_loc_content){// 向地图窗口传值
				UIHelper.showMap(mContext, 2, mChatInfo.getContent());
			}else if(v.getId() == R.id.chat_item_layout_voice_content){// 播放音频
				mVoiceProcess.playRecordVoice(voicePath, voiceImage,mChatInfo.getSendType() ,this.position);
			}else if(v.getId() == R.id.chat_item_layout_file_content){// 文件打开

				FileInfo fileInfo = mChatInfo.getFInfo();
				if( fileInfo != null){
					try{
						// The file is opened only if it exists on disk. Otherwise, if a URL is
						// known, a download starts and the row shows status 2 both in memory and
						// in the stored progress; with neither, a toast reports the file as lost.
						if(!StringUtil.isEmpty(fileInfo.getPath()) && FileUtils.checkFilePathExists(fileInfo.getPath())){
							IntentBuilder.viewFile(mContext, fileInfo.getPath(), this.position);
							return;
						}
						else if(!StringUtil.isEmpty(fileInfo.getUrl())){
							// The context is cast to Activity. If it is not one, the
							// ClassCastException is caught by the surrounding catch and nothing
							// changes.
							FileLoad.downloadFile((Activity)this.mContext, fileInfo.getUrl(), fileInfo.getName(),fileInfo.getSize(), mChatInfo.getMsgId());
							mChatInfo.setSendStatus(2);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
						}else{
							ToastUtil.makeText(mContext, "文件已丢失!", false).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else if(v.getId() == R.id.chat_item_iv_video_icon){// 视频打开
				FileInfo fileInfo = mChatInfo.getFInfo();
				if( fileInfo != null){
					try{
						// Same open-or-download logic as the file branch, triggered from the video
						// icon.
						if(!StringUtil.isEmpty(fileInfo.getPath()) && FileUtils.checkFilePathExists(fileInfo.getPath())){
							IntentBuilder.viewFile(mContext, fileInfo.getPath(), this.position);
							return;
						}
						else if(!StringUtil.isEmpty(fileInfo.getUrl())){
							FileLoad.downloadFile((Activity)this.mContext, fileInfo.getUrl(), fileInfo.getName(), fileInfo.getSize(), mChatInfo.getMsgId());
							mChatInfo.setSendStatus(2);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
						}else{
							ToastUtil.makeText(mContext, "文件已丢失!", false).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else if(v.getId() == R.id.chat_item_iv_video_stop){// 视频暂停
				FileInfo fileInfo = mChatInfo.getFInfo();
				if( fileInfo != null){
					try{
						// Send types 0 and 1 run identical steps: pause the transfer keyed by the
						// file URL, set status 3 on the in-memory message, and write progress
						// value 2 to the database. Any other send type does nothing.
						switch (mChatInfo.getSendType()) {
						case 0:// 暂停上传
							FileLoad.pauseDownload(fileInfo.getUrl());
							mChatInfo.setSendStatus(3);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
							break;
						case 1:// 暂停下载
							FileLoad.pauseDownload(fileInfo.getUrl());
							mChatInfo.setSendStatus(3);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else if(v.getId() == R.id.chat_item_iv_video_continue){// 视频继续 重启下载， 重启上传
				FileInfo fileInfo = mChatInfo.getFInfo();
				if( fileInfo != null){
					try{
						// Resuming restarts the transfer by URL and sets status 2 for both send
						// types, then refreshes the list.
						switch (mChatInfo.getSendType()) {
						case 0:// 重启上传
							FileLoad.restartDownload(fileInfo.getUrl());
							mChatInfo.setSendStatus(2);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
							break;
						case 1:// 重启下载
							FileLoad.restartDownload(fileInfo.getUrl());
							mChatInfo.setSendStatus(2);
							mChatMsgService.updateDbPrg(mChatInfo.getMsgId(),2);
							mChatMsgAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/********************** 向导器接口实现  ***********************************/
 
	/**
	 * 点击定义策略--消息重发
	 */
	@Override
	public void onSelectedClick() {
		try{
			// Runs when the resend action sheet opened by onClick is confirmed. It uses the
			// mChatInfo cached by that click, and any failure is reported with a toast instead of
			// being thrown.
			mChatMsgService.reSendFileMsg(mChatInfo, mChatMsgHandler);			
			mChatMsgAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.makeText(mContext, "发送中出现错误!", false).show();
		}		
	}
	
	/**
	 * 重新发送消息
	 */
	@Override
	public void onConfirmOkClick() {
		// Only media types 0 and 3 are resent; the boolean is false for 0 and true for 3. Other
		// types only refresh the list.
		switch (mChatInfo.getMediaType()) {
		case 0:
			mChatMsgService.reSendTextMsg(mChatInfo, false, mChatMsgHandler);
			break;
		case 3:
			mChatMsgService.reSendTextMsg(mChatInfo, true, mChatMsgHandler);
			break;
		default:
			break;
		}
		mChatMsgAdapter.notifyDataSetChanged();
	}
	
	/**************************** 长按事件  ***********************************/
	
	@Override
	public boolean onLongClick(View v) {
		// Same refresh rule as onClick. When there is no message, true consumes the long press
		// with no dialog.
		if(position>-1){
			mChatInfo = mChatMsgAdapter.getItem(position);
		}
		if (mChatInfo == null) {
			return true;
		}
		
		String[] items = null;
		// Chooses the menu labels from the view id. An unmatched id leaves items null, and the
		// dialog is still built and shown.
		switch (v.getId()) {
		case R.id.chat_item_layout_tv_content:
			items = new String[]{"复制", "转发", "删除"};
			break;
			
		case R.id.chat_item_layout_voice_content:
			items = new String[]{"删除"};
			break;
			
		case R.id.chat_item_iv_pic:
			items = new String[]{"转发", "删除"};
			break;
			
		case R.id.chat_item_layout_loc_content:
			items = new String[]{"删除"};
			break;
		case R.id.chat_item_layout_video_content:
			items = new String[]{"转发", "删除"};
			break;
		case R.id.chat_item_layout_file_content:
			items = new String[]{"转发", "删除"};
			break;
		}
		
		// Menu positions are later mapped to actions by media type, not by view id. For example
		// text has index 0 copy, 1 forward, 2 delete, and pictures, files and videos have 0
		// forward, 1 delete.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(mChatInfo.getName()).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						/** ------------------------------- 复制 、删除、转发 文本消息 ----------------------------- */
						if (mChatInfo.getMediaType() == 0) {
							switch (item) {
							case 0:// 复制
								// Uses the older android.text.ClipboardManager and copies the raw
								// message content.
								ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(mChatInfo.getContent());
								break;
							case 1:// 转发
								UIHelper.showForwardMsg(mContext, mChatInfo.getName(), mChatInfo.getContent(), 0, 1);
								break;
							case 2:// 删除
								// Each delete runs in two steps. First the row is removed from the
								// adapter at this position, then the stored conversation entry is
								// brought up to date.
								new SingleActionSheet(mContext).setTitle("删除此消息后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null)
										.setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
											@Override
											public void onSelectedClick() {
												mChatMsgAdapter.removeLastMsg(position);
												updateChatMessageListInfo(mChatInfo);
											}
										}).show();
								break;
							}
						} 
						/** ------------------------------- 删除语音、位置消息 ----------------------------- */
						else if (mChatInfo.getMediaType() == 2 || mChatInfo.getMediaType() == 3) {
							new SingleActionSheet(mContext).setTitle("删除此消息后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null)
									.setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
										@Override
										public void onSelectedClick() {
											mChatMsgAdapter.removeLastMsg(position);
											updateChatMessageListInfo(mChatInfo);
										}
									}).show();
						} else if (mChatInfo.getMediaType() == 1) {
							switch (item) {
							case 0:// 转发
								String uri = null;
								// Forwards the local picture when it exists. Otherwise it looks
								// for a cached copy named from the URL and a square size of
								// (screen width - 50) / 2; a 1080-pixel width gives 515 and the
								// name "<url>_515_515.jpg".
								if (!StringUtil.isEmpty(mChatInfo.getPicturePath())&& FileUtils.checkFilePathExists(mChatInfo.
										getPicturePath())) {
									uri = mChatInfo.getPicturePath();
								} else {
									int size = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 50) / 2;
									FileCache fileCache = new FileCache(mContext, 2);
									File file = fileCache.getFile(mChatInfo.getPictureUrl() + "_" + size + "_" + size + ".jpg");
									if (FileUtils.checkFilePathExists(file.getAbsolutePath())) {
										uri = file.getAbsolutePath();
									}else{
										// With no local or cached image, the switch is left and
										// nothing is forwarded.
										break;
									}
								}
								UIHelper.showForwardMsg(mContext, mChatInfo.getName(), uri, 1, 1);
								break;
							case 1:// 删除
								new SingleActionSheet(mContext).setTitle("删除此消息后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null)
										.setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
											@Override
											public void onSelectedClick() {
												mChatMsgAdapter.removeLastMsg(position);
												updateChatMessageListInfo(mChatInfo);
											}
										}).show();
								break;
							}
						} else if (mChatInfo.getMediaType() == 4) {
							switch (item) {
							case 0:// 转发
								// Forwards the local file path with type code 4. For videos the
								// code is 6, matching their media type.
								UIHelper.showForwardMsg(mContext, mChatInfo.getName(), mChatInfo.getFInfo().getPath(), 4, 1);
								break;
							case 1:// 删除
								new SingleActionSheet(mContext).setTitle("删除此文件后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null)
										.setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
											@Override
											public void onSelectedClick() {
												mChatMsgAdapter.removeLastMsg(position);
												updateChatMessageListInfo(mChatInfo);
											}
										}).show();
								break;
							}
						} else if (mChatInfo.getMediaType() == 6) {
							switch (item) {
							case 0:// 转发
								UIHelper.showForwardMsg(mContext, mChatInfo.getName(), mChatInfo.getFInfo().getPath(), 6, 1);
								break;
							case 1:// 删除
								new SingleActionSheet(mContext).setTitle("删除此视频后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null)
										.setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
											@Override
											public void onSelectedClick() {
												mChatMsgAdapter.removeLastMsg(position);
												updateChatMessageListInfo(mChatInfo);
											}
										}).show();
								break;
							}
						}
					}
				}).create();
		alertDialog.show();

		// Returning false leaves the long press unconsumed, so Android may still pass it on to
		// other long-click handling such as a registered context menu.
		return false;
	}
	
	/*************************** 创建上下文菜单  ***********************************/

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Relies on mChatInfo already set by an earlier click or long press. Items get ids 1 to 3
		// in display order, and their selection is handled outside this listener.
		menu.setHeaderTitle(mChatInfo.getName());
		switch (v.getId()) {
		case R.id.chat_item_layout_tv_content:
			menu.add(0, 1, 0, "复制");
			menu.add(0, 2, 1, "转发");
			menu.add(0, 3, 2, "删除");
			break;
			
		case R.id.chat_item_layout_voice_content:
			menu.add(0, 1, 0, "删除");
			break;
			
		// This case uses the picture container id, while onLongClick reacts to the picture image
		// id.
		case R.id.chat_item_layout_pic_content:
			menu.add(0, 1, 0, "转发");
			menu.add(0, 2, 1, "删除");
			break;
			
		case R.id.chat_item_layout_loc_content:
			menu.add(0, 1, 0, "删除");
			break;		
			
		case R.id.chat_item_layout_video_content:
			menu.add(0, 1, 0, "转发");
			menu.add(0, 2, 1, "删除");
			break;	
			
		case R.id.chat_item_layout_file_content:
			menu.add(0, 1, 0, "转发");
			menu.add(0, 2, 1, "删除");
			break;	
		}
	}
	
	/********************** 删除更新列表数据  **********************************/

	private void updateChatMessageListInfo(ChatInfo chatInfo) {
		// Brings the conversation entry up to date after a message is deleted. Message type 2 is
		// keyed by getRidsStr and type 1 by getGidsStr, and any other type changes nothing.
		MessageInfo messageInfo = null;
		switch (chatInfo.getMsgType()) {
		case 2:
			// The database is asked for a message for this user id. If none comes back, the
			// conversation entry is removed; otherwise its content is replaced from that message,
			// but only when the entry exists.
			messageInfo = DbUtil.getDatabase(mContext, "").getMessageInfoByUserId(chatInfo.getRidsStr());

			if (messageInfo == null) {
				DbUtil.getDatabase(mContext, "").removeChatMessageById(chatInfo.getRidsStr());
				// The "chat.reduce" broadcast goes out only after the stored entry was actually
				// removed or updated.
				mContext.sendBroadcast(new Intent("chat.reduce"));

			} else {
				if (DbUtil.getDatabase(mContext, "").getChatMessageById(chatInfo.getRidsStr()) != null) {
					DbUtil.getDatabase(mContext, "").updateChatMessageContentByFromId(chatInfo.getRidsStr(), messageInfo);
					mContext.sendBroadcast(new Intent("chat.reduce"));
				}
			}
			break;
			
		case 1:
			// Same logic as the type-2 case, applied to the group id.
			messageInfo = DbUtil.getDatabase(mContext, "").getMessageInfoByGroupId(chatInfo.getGidsStr());
			if (messageInfo == null) {
				DbUtil.getDatabase(mContext, "").removeChatMessageById(chatInfo.getGidsStr());
				mContext.sendBroadcast(new Intent("chat.reduce"));
				
			} else {
				if (DbUtil.getDatabase(mContext, "").getChatMessageById(chatInfo.getGidsStr()) != null) {
					DbUtil.getDatabase(mContext, "").updateChatMessageContentByFromId(chatInfo.getGidsStr(), messageInfo);
					mContext.sendBroadcast(new Intent("chat.reduce"));
				}
			}
			break;
		}
	}
}
