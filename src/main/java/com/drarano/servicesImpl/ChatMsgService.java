/*
 * Creates outgoing chat items, sends them through chatMsgSend, stores them in the local database
 * and reports each outcome to a ChatMsgHandler as an android.os.Message. For a text send,
 * addChatInfoItem builds a new item, the adapter and list view show it, saveDataToLocalDB stores
 * it as pending, and sendMsg runs on a new thread. For a file send, the file is first uploaded
 * with a MultiPartUploader, and only when the upload succeeds is a JSON description carrying the
 * returned url sent. The resend methods reuse the ChatInfo they are given and do not create a new
 * item or row. Every send first checks the network and that XmppService has an authenticated
 * connection. Handler codes are what 2 when the return code is "0", what 3 for any failure, and
 * what 5 for a page of history loaded by getDataFromLocalDB; send status goes from 2 (pending) to
 * 0 or 1.
 */
package com.drarano.servicesImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.drarano.adapter.ChatMsgAdapter;
import com.drarano.android.file.FileInfo;
import com.drarano.android.file.FileUtil;
import com.drarano.android.file.MultiPartUploader;
import com.drarano.android.file.UploadParams;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.services.ChatMsgSendService;
import com.drarano.util.CurrentDate;
import com.drarano.util.FileUtils;
import com.drarano.util.ListUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.MsgDate;
import com.drarano.util.NetworkCheck;
import com.drarano.util.StaticValue;
import com.drarano.util.StringUtil;
import com.drarano.util.ToastUtil;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.ChatMessage;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgService {

    /**
     * Log tag, taken from the simple class name, that every LogUtil call in this class passes.
     */
    private final static String TAG = ChatMsgService.class.getSimpleName();

    /**
     * Each instance keeps the context it was constructed with.
     */
    private Context mContext;
    /**
     * List view that is scrolled to the new item's position after each adapter update in the send
     * methods and showItem.
     */
    private XChatListView mChatListView;
    /**
     * Holds the most recent outgoing item. addChatInfoItem replaces it on every call; the send
     * methods and their upload callbacks keep their own reference to the item they send.
     */
    private ChatMessage mChatMessage;
    /**
     * Item built by the latest addChatInfoItem call. sendTextMsg and sendFileMsg hide this field
     * behind a final local with the same name, so their threads and upload callbacks use that
     * local and not this field.
     */
    private ChatInfo mChatInfo;
    /**
     * Adapter holding the displayed items. New items are added through updateNewDate, upload
     * progress is written into it, and getPositionByMsgId searches it.
     */
    private ChatMsgAdapter mChatMsgAdapter;
    /**
     * Sender created once in the constructor. Every send and resend ends in its sendMsg, and a
     * MSGHeader with return code "0" is the only result treated as success.
     */
    private ChatMsgSendService chatMsgSend;
    private String uuid="";

    /**
     * The context is cast to Activity when the sender is built, so a context that is not an
     * Activity throws ClassCastException here. The list view and adapter are kept for the life of
     * this object.
     */
    public ChatMsgService (Context context,XChatListView chatListView,ChatMsgAdapter chatMsgAdapterItem){
        mContext = context;
        mChatMsgAdapter=chatMsgAdapterItem;
        chatMsgSend=new ChatMsgSendServiceOfXmpp((Activity) mContext);
        mChatListView =chatListView;
    }


    /**
     * Sends a new text item from chatInfo's content. A null chatInfo or empty content returns
     * without posting anything to the handler. Otherwise the item is created, shown and saved with
     * status 2 before the network is checked, so it stays in the list and in the database even
     * when the send fails.
     */
    public void sendTextMsg(final ChatInfo chatInfo,boolean isLocation, final ChatMsgHandler mHandler) {
        // msg and bundle are final so the worker thread can fill them. Each call makes a fresh
        // pair, and each branch below posts msg exactly once.
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        if (chatInfo != null && !StringUtil.isEmpty(chatInfo.getContent())) {

            // flag 1 makes addChatInfoItem copy the text content. The returned item, not chatInfo,
            // carries the freshly generated msgId that every later step and the handler message
            // use.
            final ChatInfo mChatInfo = addChatInfoItem(chatInfo, isLocation, 1, null);
            mChatMsgAdapter.updateNewDate(mChatInfo);
            // The adapter reports where the new msgId sits, and the list scrolls there, so the
            // user sees the pending item at once.
            mChatListView.setSelection(mChatMsgAdapter.getSelection(mChatInfo.getMsgId()));

            // Saved while still pending (status 2). The failure and success paths below change
            // only the item's status and do not write to the database.
            saveDataToLocalDB(mContext, mChatInfo);
            LogUtil.i(TAG, "msgId :" + mChatInfo.getMsgId());

            /***网络判断加入判断是否登陆成功***/
            if (!NetworkCheck.checkNetwork(mContext)) {
                // With no network the item is marked failed (status 1) and what 3 is posted at
                // once on the calling thread, carrying the msgId and the item.
                ToastUtil.makeText(mContext, "网络不可用", false).show();
                mChatInfo.setSendStatus(1);
                msg.what = 3;
                bundle.putString("msgId", mChatInfo.getMsgId());
                bundle.putParcelable("chatInfo", mChatInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                // A send needs both a non-null connection and an authenticated session. Without
                // them the else branch reports failure in the same way as the offline case.
                if (XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()) {

                    // sendMsg blocks, so it runs on a new thread and the handler gets the outcome
                    // later. The item's status is changed on that thread, before the message is
                    // posted.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                            	 // Passes the new msgId, the sender, opt, recipient and group
                            	 // strings, the raw content, and the media type as a decimal
                            	 // string; for example, media type 0 is sent as "0".
                            	 MSGHeader mMsgHeader = chatMsgSend.sendMsg(mChatInfo.getMsgId(), mChatInfo.getUserId(), mChatInfo.getOptStr(), mChatInfo.getRidsStr(), mChatInfo.getGidsStr(), mChatInfo.getContent(), String.valueOf(mChatInfo.getMediaType()));

                                // The id and the returned header go into the bundle before the
                                // result is checked, so both the success and the failure branches
                                // carry them.
                                bundle.putString("msgId", mChatInfo.getMsgId());
                                bundle.putSerializable("retMsh", mMsgHeader);
                                // A null header and any return code other than "0" both count as
                                // failure. Only "0" gives what 2 with status 0.
                                if (mMsgHeader != null && "0".equals(mMsgHeader.getRtCode())) {
                                    // add value in bundle
                                    mChatInfo.setSendStatus(0);
                                    msg.what = 2;
                                    bundle.putParcelable("chatInfo", mChatInfo);
                                } else {
                                    mChatInfo.setSendStatus(1);
                                    msg.what = 3;
                                    bundle.putParcelable("chatInfo", mChatInfo);
                                }
                            } catch (Exception e) {
                                // If sendMsg throws, the msgId key and the header were never put
                                // in the bundle, so on this path the handler gets only the item,
                                // whose msgId is still readable.
                                e.printStackTrace();
                                mChatInfo.setSendStatus(1);
                                msg.what = 3;
                                bundle.putParcelable("chatInfo", mChatInfo);
                            }
                            // Exactly one handler message leaves the thread, whichever branch ran.
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

                        }

                    }).start();
                } else {
                    // Connected to the network but without an authenticated session: the item is
                    // marked failed and what 3 is posted at once, with no thread started.
                    ToastUtil.makeText(mContext, "已与服务器中断连接", false).show();
                    mChatInfo.setSendStatus(1);
                    msg.what = 3;
                    bundle.putString("msgId", mChatInfo.getMsgId());
                    bundle.putParcelable("chatInfo", mChatInfo);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Sends a file-backed item whose kind comes from chatInfo's media type (1, 2, 4 or 6 are
     * handled). A null or missing file returns without posting anything. Otherwise the item is
     * shown and saved as pending and the file is uploaded. A chat message is sent only from the
     * success callback, and its content is JSON describing the upload.
     */
    public void sendFileMsg(final File file, ChatInfo chatInfo, final ChatMsgHandler mHandler) {

        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        // Upload list that gets exactly one entry below, holding the file's name and absolute
        // path.
        List<UploadParams> mFileParams = new ArrayList<UploadParams>();

        if (file != null && file.exists()) {

            // flag 2 makes addChatInfoItem fill in file name, size and path from the file
            // according to chatInfo's media type, and reset the progress to 0.
            final ChatInfo mChatInfo = addChatInfoItem(chatInfo, false, 2, file);
            mChatMsgAdapter.updateNewDate(mChatInfo);
            mChatListView.setSelection(mChatMsgAdapter.getSelection(mChatInfo.getMsgId()));

            saveDataToLocalDB(mContext, mChatInfo);
            LogUtil.i(TAG, "msgId :" + mChatInfo.getMsgId());

            /***网络判断加入判断是否登陆成功***/
            if (!NetworkCheck.checkNetwork(mContext)) {
                // Offline: the item is marked failed and what 3 is posted right away. No upload is
                // attempted.
                ToastUtil.makeText(mContext, "网络不可用", false).show();
                mChatInfo.setSendStatus(1);
                msg.what = 3;
                bundle.putString("msgId", mChatInfo.getMsgId());
                bundle.putParcelable("chatInfo", mChatInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                if (XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()) {

                    // The upload sends the file under its own name, read from its absolute path.
                    mFileParams.add(new UploadParams(file.getName(), file.getAbsolutePath()));

                    // The uploader gets the upload path constant, the item's msgId (which every
                    // callback passes back), the item's FileInfo and the one-entry file list. Its
                    // three overrides below report progress, failure and success.
                    MultiPartUploader mUploader = new MultiPartUploader(StaticValue.UPLOAD_PATH, mChatInfo.getMsgId(), mChatInfo.getFInfo(), mFileParams, null) {
                        @Override
                        public void onUploadProgress(int totalRead, String msgId) {
                            // The position lookup only feeds this log line. Progress itself
                            // reaches the adapter through setCurrentProgress, keyed by msgId.
                            LogUtil.i(TAG, "onUploadProgress... upload msgId: " + msgId + " upload realposition: " + getPositionByMsgId(msgId) + " upload progress: " + totalRead);
                            // An exception from the adapter is printed and ignored, so a progress
                            // update cannot end the send or post a handler message.
                            try {

                                mChatMsgAdapter.setCurrentProgress(msgId, totalRead);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

						@Override
						public void onUploadFaild(String message,String msgId) {
                            // Upload failed: the uploader's message is shown as a toast and what 3
                            // is posted with the callback's msgId. Nothing is sent to the
                            // recipient.
                            LogUtil.i(TAG, "onUploadFaild... upload msgId: " + msgId + " upload realposition: " + getPositionByMsgId(msgId));
                            ToastUtil.makeText(mContext, message, false).show();
                            mChatInfo.setSendStatus(1);
                            msg.what = 3;
                            bundle.putString("msgId", msgId);
                            bundle.putParcelable("chatInfo", mChatInfo);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
						}

						@Override
						public void onSuccessUpload(String message,String msgId) {
                            // Runs in three stages: parse the upload response, build the JSON
                            // content, then send it. Each stage posts what 3 and returns if it
                            // throws, so exactly one handler message results.
                            LogUtil.i(TAG, "onSuccessUpload... upload msgId: " + msgId + " upload realposition: " + getPositionByMsgId(msgId));
                            String result = null;
                            JSONObject jsonData = null;
							try {

                                JSONObject object = new JSONObject(message);
                                // The upload response must be JSON with a "url" key. If it is not,
                                // the exception is printed and the send is reported as failed.
                                String url = object.getString("url");

                                // Every kind keeps url, name and local path. Type 2 adds the voice
                                // length, and types 4 and 6 add the size in bytes from
                                // file.length(). For example, type 4 with a 2048-byte a.pdf gives
                                // {"url":u,"name":"a.pdf","size":2048,"path":p}. Types 1 and 2
                                // also store the url on the item.
                                switch (mChatInfo.getMediaType()) {
                                    case 1:
                                        jsonData = new JSONObject();
                                        jsonData.put("url", url);
                                        jsonData.put("name", file.getName());
                                        jsonData.put("path", file.getAbsolutePath());
                                        mChatInfo.setPictureUrl(url);
                                        break;

                                    case 2:
                                        jsonData = new JSONObject();
                                        jsonData.put("url", url);
                                        jsonData.put("name", file.getName());
                                        jsonData.put("path", file.getAbsolutePath());
                                        jsonData.put("length", mChatInfo.getVoiceLen());
                                        mChatInfo.setVoiceUrl(url);
                                        break;
                                    case 4:
                                        jsonData = new JSONObject();
                                        jsonData.put("url", url);
                                        jsonData.put("name", file.getName());
                                        jsonData.put("size", file.length());
                                        jsonData.put("path", file.getAbsolutePath());
                                        break;

                                    case 6:
                                        jsonData = new JSONObject();
                                        jsonData.put("url", url);
                                        jsonData.put("name", file.getName());
                                        jsonData.put("size", file.length());
                                        jsonData.put("path", file.getAbsolutePath());
                                        break;

                                    // For any other media type jsonData stays null, so the
                                    // toString call below throws NullPointerException and the
                                    // catch posts what 3.
                                    default:
                                        break;
                                }

                                // result is the exact text that is sent and, on success, also
                                // becomes the item's content.
                                result = jsonData.toString();

							} catch (Exception e) {
								// A bad response, a missing "url" or a JSON error ends here: the
								// item is marked failed and the handler gets what 3 with the
								// callback's msgId.
								e.printStackTrace();
                                mChatInfo.setSendStatus(1);
                                msg.what = 3;
                                bundle.putString("msgId", msgId);
                                bundle.putParcelable("chatInfo", mChatInfo);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                return;
							}
                            LogUtil.i(TAG, "Result onSuccessUpload:" + result);
                            MSGHeader mMsgHeader;
							try
                            {
								// The message sent carries the JSON text, not the file, under the
								// callback's msgId and with the same recipient fields as the item.
								mMsgHeader = chatMsgSend.sendMsg(msgId, mChatInfo.getUserId(), mChatInfo.getOptStr(), mChatInfo.getRidsStr(), mChatInfo.getGidsStr(), result, String.valueOf(mChatInfo.getMediaType()));
							} catch (Exception e)
                            {
								// A throwing sendMsg is reported like any other failure, and the
								// return stops the success handling below from running.
								e.printStackTrace();
                                mChatInfo.setSendStatus(1);
                                msg.what = 3;
                                bundle.putString("msgId", msgId);
                                bundle.putParcelable("chatInfo", mChatInfo);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                return;
							}

                            LogUtil.i(TAG, "mMsgHeader RtCode:" + mMsgHeader.getRtCode());
                            bundle.putString("msgId", msgId);
                            bundle.putSerializable("retMsh", mMsgHeader);

                            // Only return code "0" counts as success. The item's content is then
                            // replaced by the JSON, so the item posted back holds the url and
                            // metadata instead of its earlier content.
                            if ("0".equals(mMsgHeader.getRtCode())) {

                                // add value in bundle
                                mChatInfo.setSendStatus(0);
                                mChatInfo.setContent(result);
                                msg.what = 2;
                                bundle.putParcelable("chatInfo", mChatInfo);
                            }else{
                                mChatInfo.setSendStatus(1);
                                msg.what = 3;
                                bundle.putParcelable("chatInfo", mChatInfo);
                            }

                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

						}
					};
					// Starts the upload. The outcome reaches the handler only through the
					// callbacks above.
					mUploader.exequte();

                } else {
                    // Not authenticated: fails at once and no upload starts.
                    ToastUtil.makeText(mContext, "已与服务器中断连接", false).show();
                    mChatInfo.setSendStatus(1);
                    msg.what = 3;
                    bundle.putString("msgId", mChatInfo.getMsgId());
                    bundle.putParcelable("chatInfo", mChatInfo);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /*
     * 重发文本消息，地址信息
     */
    public void reSendTextMsg(final ChatInfo chatInfo, boolean isLocation, final ChatMsgHandler mHandler) {

        // Resends an existing item in place, under its existing msgId. No new item, database row
        // or adapter entry is created. A null item or empty content returns without posting
        // anything.
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        if (chatInfo != null && !StringUtil.isEmpty(chatInfo.getContent())) {

            // The media type is forced from isLocation (3 for a location, 0 otherwise), and the
            // status is set to 2 before the connectivity checks.
            if (isLocation) {
                chatInfo.setMediaType(3);
            } else {
                chatInfo.setMediaType(0);
            }
            chatInfo.setSendStatus(2);
        /***网络判断加入判断是否登陆成功***/
            if (!NetworkCheck.checkNetwork(mContext)) {
                // Offline: the item is marked failed and what 3 is posted right away.
                ToastUtil.makeText(mContext, "网络不可用", false).show();
                chatInfo.setSendStatus(1);
                msg.what = 3;
                bundle.putString("msgId", chatInfo.getMsgId());
                bundle.putParcelable("chatInfo", chatInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                // Same connection check as sendTextMsg; failing it gives what 3 without starting a
                // thread.
                if (XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                // Sends the item's stored content under its original msgId, so the
                                // handler can match the result to the entry already shown.
                                MSGHeader mMsgHeader = chatMsgSend.sendMsg(chatInfo.getMsgId(), chatInfo.getUserId(), chatInfo.getOptStr(), chatInfo.getRidsStr(), chatInfo.getGidsStr(), chatInfo.getContent(), String.valueOf(chatInfo.getMediaType()));
                                bundle.putString("msgId", chatInfo.getMsgId());
                                bundle.putSerializable("retMsh", mMsgHeader);
                                // The item is put into the bundle before its status is set below;
                                // the handler reads the status from the item.
                                bundle.putParcelable("chatInfo", chatInfo);
                                // Unlike sendTextMsg there is no null check on the header. A null
                                // header throws NullPointerException here, and the catch turns it
                                // into what 3 like any other failure.
                                if ("0".equals(mMsgHeader.getRtCode())) {

                                    // add value in bundle
                                    msg.what = 2;
                                    chatInfo.setSendStatus(0);
                                } else {
                                    msg.what = 3;
                                    chatInfo.setSendStatus(1);
                                }

                            } catch (Exception e) {
                                // If sendMsg itself threw, nothing was put in the bundle yet, so
                                // the handler gets what 3 with an empty bundle. The failed status
                                // is then set only on the caller's item.
                                e.printStackTrace();
                                msg.what = 3;
                                chatInfo.setSendStatus(1);
                            }

                            // One handler message per thread run, success or failure.
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

                        }

                    }).start();

                } else {

                    ToastUtil.makeText(mContext, "已与服务器中断连接", false).show();
                    chatInfo.setSendStatus(1);
                    msg.what = 3;
                    bundle.putString("msgId", chatInfo.getMsgId());
                    bundle.putParcelable("chatInfo", chatInfo);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                }
            }
        }
    }

    /*
    * 重发文件，图片，语音消息
    * */
    public void reSendFileMsg(final ChatInfo chatInfo, final ChatMsgHandler mHandler) {

        // Resending starts from the item alone, with no File, so the upload name, path and
        // FileInfo are rebuilt from the item's stored fields below.
        String name = null;
        String path = null;
        FileInfo fileInfo=null;

        List<UploadParams> mFileParams = new ArrayList<UploadParams>();

        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        // A null item returns without posting anything. Otherwise the status goes to 2 and the
        // same offline, disconnected and upload paths as sendFileMsg follow, using the item's own
        // msgId.
        if (chatInfo != null) {
            chatInfo.setSendStatus(2);

        /***网络判断加入判断是否登陆成功***/
            if (!NetworkCheck.checkNetwork(mContext)) {
                ToastUtil.makeText(mContext, "网络不可用", false).show();
                chatInfo.setSendStatus(1);
                msg.what = 3;
                bundle.putString("msgId", chatInfo.getMsgId());
                bundle.putParcelable("chatInfo", chatInfo);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                // Without an authenticated connection the else branch fails at once and no upload
                // is built.
                if (XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()) {

                    // The try covers building the upload list and the uploader. A failure there,
                    // such as a missing FInfo for type 4 or 6, is caught below and posted as what
                    // 3.
                    try {

                        // Types 1 and 2 build a fresh FileInfo from the stored picture or voice
                        // path and its size on disk, while types 4 and 6 reuse the item's FInfo as
                        // it is. For any other type, name, path and fileInfo stay null.
                        switch (chatInfo.getMediaType()) {
                            case 1:
                                name = FileUtils.getFileName(chatInfo.getPicturePath());
                                path = chatInfo.getPicturePath();

                                fileInfo = new FileInfo();
                                fileInfo.setName(name);
                                fileInfo.setSize(FileUtils.getFileSize(path));
                                fileInfo.setPath(path);

                                break;
                            case 2:
                                name = FileUtils.getFileName(chatInfo.getVoicePath());
                                path = chatInfo.getVoicePath();

                                fileInfo = new FileInfo();
                                fileInfo.setName(name);
                                fileInfo.setSize(FileUtils.getFileSize(path));
                                fileInfo.setPath(path);

                                break;
                            case 4:
                                name = chatInfo.getFInfo().getName();
                                path = chatInfo.getFInfo().getPath();
                                fileInfo = chatInfo.getFInfo();
                                break;

                            case 6:
                                name = chatInfo.getFInfo().getName();
                                path = chatInfo.getFInfo().getPath();
                                fileInfo = chatInfo.getFInfo();
                                break;

                            default:
                                break;
                        }

                        // The upload entry uses whichever name and path the switch chose.
                        mFileParams.add(new UploadParams(name, path));

                        MultiPartUploader mUploader = new MultiPartUploader(StaticValue.UPLOAD_PATH, chatInfo.getMsgId(), fileInfo, mFileParams, null) {
                            @Override
                            public void onUploadProgress(int totalRead, String msgId) {

                                // Unlike sendFileMsg, progress here is written straight onto the
                                // adapter's item, which is found by msgId.
                                LogUtil.i(TAG, "onUploadProgress... upload msgId: " + msgId + " upload realposition: " + getPositionByMsgId(msgId) + " upload progress: " + totalRead);
                                try {

                                    // The item is set back to status 2 and given the new progress,
                                    // then the whole list is redrawn. If the msgId is missing, the
                                    // lookup returns -1, and any exception that follows is printed
                                    // and ignored.
                                    mChatMsgAdapter.getItem(getPositionByMsgId(msgId)).setSendStatus(2);
                                    mChatMsgAdapter.getItem(getPositionByMsgId(msgId)).setFilePrg(totalRead);
                                    mChatMsgAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onUploadFaild(String message, String msgId) {
                                // Upload failed: toast, log, status 1 and what 3 with the
                                // callback's msgId. No chat message is sent.
                                ToastUtil.makeText(mContext, message, false).show();
                                LogUtil.i(TAG, "Result onUploadFaild:" + message);
                                chatInfo.setSendStatus(1);
                                msg.what = 3;
                                bundle.putString("msgId", msgId);
                                bundle.putParcelable("chatInfo", chatInfo);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onSuccessUpload(String message, String msgId) {


                                // Same three stages as the first-send success callback: parse the
                                // url, build the JSON, send. Each stage posts what 3 and returns
                                // when it throws.
                                String result = null;
                                JSONObject jsonData = null;

                                try {

                                    JSONObject jumessage = new JSONObject(message);
                                    String url = jumessage.getString("url");

                                    // The metadata comes from the item's stored fields, not from a
                                    // File. Types 4 and 6 take the size from FInfo, type 2 adds
                                    // the voice length, and any other type leaves jsonData null,
                                    // which ends in the catch.
                                    switch (chatInfo.getMediaType()) {
                                        case 1:
                                            jsonData = new JSONObject();
                                            jsonData.put("url", url);
                                            jsonData.put("name", FileUtils.getFileName(chatInfo.getPicturePath()));
                                            jsonData.put("path", chatInfo.getPicturePath());

                                            break;
                                        case 2:
                                            jsonData = new JSONObject();
                                            jsonData.put("url", url);
                                            jsonData.put("name", FileUtils.getFileName(chatInfo.getVoicePath()));
                                            jsonData.put("path", chatInfo.getVoicePath());
                                            jsonData.put("length", chatInfo.getVoiceLen());

                                            break;

                                        case 4:
                                            jsonData = new JSONObject();
                                            jsonData.put("url", url);
                                            jsonData.put("name", chatInfo.getFInfo().getName());
                                            jsonData.put("size", chatInfo.getFInfo().getSize());
                                            jsonData.put("path", chatInfo.getFInfo().getPath());

                                            break;

                                        case 6:
                                            jsonData = new JSONObject();
                                            jsonData.put("url", url);
                                            jsonData.put("name", chatInfo.getFInfo().getName());
                                            jsonData.put("size", chatInfo.getFInfo().getSize());
                                            jsonData.put("path", chatInfo.getFInfo().getPath());
                                            break;

                                        default:
                                            break;
                                    }

                                    // result is the exact text sent and, on success, the item's
                                    // new content.
                                    result = jsonData.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    chatInfo.setSendStatus(1);
                                    msg.what = 3;
                                    bundle.putString("msgId", msgId);
                                    bundle.putParcelable("chatInfo", chatInfo);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                LogUtil.i(TAG, "Result onSuccessUpload:" + result);
                                MSGHeader mMsgHeader;
                                try {
                                    // The JSON text is sent under the callback's msgId with the
                                    // item's recipient fields and its media type as a decimal
                                    // string.
                                    mMsgHeader = chatMsgSend.sendMsg(msgId, chatInfo.getUserId(), chatInfo.getOptStr(), chatInfo.getRidsStr(), chatInfo.getGidsStr(), result, String.valueOf(chatInfo.getMediaType()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    chatInfo.setSendStatus(1);
                                    msg.what = 3;
                                    bundle.putString("msgId", msgId);
                                    bundle.putParcelable("chatInfo", chatInfo);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                LogUtil.i(TAG, "mMsgHeader RtCode:" + mMsgHeader.getRtCode());
                                bundle.putString("msgId", msgId);
                                bundle.putSerializable("retMsh", mMsgHeader);

                                // Return code "0" gives what 2 and status 0, and replaces the
                                // item's content with the sent JSON. Any other code gives what 3
                                // with status 1.
                                if ("0".equals(mMsgHeader.getRtCode())) {

                                    // add value in bundle
                                    msg.what = 2;
                                    chatInfo.setSendStatus(0);
                                    chatInfo.setContent(result);
                                    bundle.putParcelable("chatInfo", chatInfo);
                                } else {
                                    msg.what = 3;
                                    chatInfo.setSendStatus(1);
                                    bundle.putParcelable("chatInfo", chatInfo);
                                }
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        };
                        // Starts the upload. The outcome reaches the handler only through the
                        // callbacks.
                        mUploader.exequte();

                    } catch (Exception e1) {
                        // Building the upload list or the uploader threw: the item is marked
                        // failed and what 3 is posted with its own msgId.
                        e1.printStackTrace();
                        chatInfo.setSendStatus(1);

                        msg.what = 3;
                        bundle.putString("msgId", chatInfo.getMsgId());
                        bundle.putParcelable("chatInfo", chatInfo);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // Disconnected: fail at once with what 3.
                    ToastUtil.makeText(mContext, "已与服务器中断连接", false).show();
                    chatInfo.setSendStatus(1);
                    msg.what = 3;
                    bundle.putString("msgId", chatInfo.getMsgId());
                    bundle.putParcelable("chatInfo", chatInfo);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * 存储数据到本地数据库
     */
    public void saveDataToLocalDB(Context context, ChatInfo chatInfo) {
        // Writes two rows: a MessageInfo row for the message through addMessageInfo, and a
        // ChatMessage conversation row, which is updated when one already exists for the peer id
        // and added otherwise. The conversation row is built in the mChatMessage field, which each
        // call replaces.
        MessageInfo messInfo = new MessageInfo();
        mChatMessage = new ChatMessage();
		int msgType = chatInfo.getMsgType();
		int mediaType = chatInfo.getMediaType();
		// The conversation row's time is the moment of saving, in the pattern shown, while the
		// message row keeps the item's own MsgDate below.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String time = df.format(new Date());
        String head = null;
        String name = null;

            // msgType 1 looks up head and name for gidsStr with kind 2 and files the row under the
            // group id, with the current user as toId. msgType 2 uses ridsStr with kind 1 for both
            // fromId and toId. Any other msgType leaves head, name and both ids null.
            switch (msgType) {
                case 1:
                    head=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getHeadById(chatInfo.getGidsStr(), 2);
                    name=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getNameById(chatInfo.getGidsStr(), 2);

                    messInfo.setGroupId(chatInfo.getGidsStr());
                    messInfo.setUserId(StaticData.getInstance().getUserID());
                    mChatMessage.setToId(StaticData.getInstance().getUserID());
                    mChatMessage.setFromId(chatInfo.getGidsStr());
                    break;
                case 2:
                    head=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getHeadById(chatInfo.getRidsStr(), 1);
                    name=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getNameById(chatInfo.getRidsStr(), 1);

                    messInfo.setUserId(chatInfo.getRidsStr());

                    messInfo.setGroupId(chatInfo.getGidsStr());
                    mChatMessage.setToId(chatInfo.getRidsStr());
                    mChatMessage.setFromId(chatInfo.getRidsStr());
                    break;
            }

            // Content stored for each media type: 0 and 3 keep the raw content, 1 stores
            // {"path":...}, 2 adds the voice length, and 4 and 6 store name, size and path and
            // copy the file progress into the row's time-span field. No url is written at this
            // stage.
            switch (mediaType) {
                case 0:

                    // Each case has its own try, so a JSON error leaves that row's content unset
                    // but the rest of the save still runs.
                    try {
                        messInfo.setContent(chatInfo.getContent());
                        mChatMessage.setContent(chatInfo.getContent());
                        LogUtil.i(TAG, "文字消息 :" + chatInfo.getContent());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("path", chatInfo.getPicturePath());
                        messInfo.setContent(jsonObj.toString());

                        mChatMessage.setContent(jsonObj.toString());
                        LogUtil.i(TAG, "图片消息 :" + jsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("path", chatInfo.getVoicePath());
                        jsonObj.put("length", chatInfo.getVoiceLen());
                        messInfo.setContent(jsonObj.toString());

                        mChatMessage.setContent(jsonObj.toString());
                        LogUtil.i(TAG, "语音消息 :" + jsonObj.toString());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        messInfo.setContent(chatInfo.getContent());
                        LogUtil.i(TAG, "位置消息 :" + chatInfo.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Type 4 and type 6 build the same JSON and differ only in the log label. A null
                // FInfo throws inside the try, and the rows are then saved without content.
                case 4:
                    try {

                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("name", chatInfo.getFInfo().getName());
                        jsonObj.put("size", chatInfo.getFInfo().getSize());
                        jsonObj.put("path", chatInfo.getFInfo().getPath());
                        messInfo.setContent(jsonObj.toString());
                        messInfo.setTimeSpan(chatInfo.getFilePrg());

                        messInfo.setContent(jsonObj.toString());

                        mChatMessage.setContent(jsonObj.toString());
                        LogUtil.i(TAG, "文件消息 :" + jsonObj.toString());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {

                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("name", chatInfo.getFInfo().getName());
                        jsonObj.put("size", chatInfo.getFInfo().getSize());
                        jsonObj.put("path", chatInfo.getFInfo().getPath());
                        messInfo.setContent(jsonObj.toString());
                        messInfo.setTimeSpan(chatInfo.getFilePrg());

                        messInfo.setContent(jsonObj.toString());

                        mChatMessage.setContent(jsonObj.toString());
                        LogUtil.i(TAG, "视频消息 :" + jsonObj.toString());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

            // These fields are set outside any try. Integer.valueOf needs StaticData's user type
            // to be a numeric string; otherwise NumberFormatException reaches the caller before
            // anything is saved.
            messInfo.setMsgId(chatInfo.getMsgId());
            messInfo.setMessageType(chatInfo.getMsgType());
            messInfo.setUserType(Integer.valueOf(StaticData.getInstance().getUserType()));

            // The message row's time tag is the item's MsgDate text, which getDataFromLocalDB
            // later reads back through setMsgDate.
            messInfo.setTimeTag(chatInfo.getMsgDate().getDate());
            messInfo.setMediaType(mediaType);
            // The send status is stored as it is now; for a new send this is the pending 2 set by
            // addChatInfoItem.
            messInfo.setSendSuccess(chatInfo.getSendStatus());
            messInfo.setDirectiom(chatInfo.getSendType());
            messInfo.setUnreadFlag(chatInfo.getRead());

            // The message row is added before the conversation row is looked up, so it is saved
            // even if the conversation row step fails.
            DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).addMessageInfo(messInfo);

            /**
             * 保存至chatmessage表中
             */
            mChatMessage.setName(name);
            mChatMessage.setHead(head);

            mChatMessage.setTime(time);
            mChatMessage.setMsgType(msgType);
            mChatMessage.setMediaType(mediaType);

            // Looks up the existing conversation row with the same peer id used for fromId above:
            // gidsStr for msgType 1, ridsStr for 2.
            ChatMessage cMessage=null;
            switch (msgType) {
                case 1:
                    cMessage=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getChatMessageById(chatInfo.getGidsStr());
                    break;
                case 2:
                    cMessage=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                            .getChatMessageById(chatInfo.getRidsStr());
                    break;
            }
            // A row counts as existing only when it is found and has a non-empty fromId. It is
            // then updated, keyed by the new row's fromId; otherwise a new row is added.
            if (cMessage != null && !StringUtil.isEmpty(cMessage.getFromId()))
            {

                DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                        .updateChatMessage(mChatMessage, mChatMessage.getFromId());
            }else{
                DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                        .addChatMessage(mChatMessage);

            }


    }


    /**
     * 修改数据到本地数据库
     */
    public void upDataToLocalDB(Context context, ChatInfo chatInfo, String oldTime) {
        // Updates the message row for msgId with the item's content and send status, passing
        // oldTime through to updateMessageInfo. Any exception is printed and swallowed, so callers
        // get no failure signal.
        try {

            MessageInfo messInfo = new MessageInfo();

            messInfo.setMsgId(chatInfo.getMsgId());
            messInfo.setContent(chatInfo.getContent());
            messInfo.setSendSuccess(chatInfo.getSendStatus());
            DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateMessageInfo(messInfo, oldTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库记录的进度
     */
    public void updateDbProgress(Context context, ChatInfo chatInfo) {
        // Records the item's file progress in the row's time-span field and sets the status to 2,
        // the pending value used elsewhere in this class. Errors are printed and swallowed.
        try {

            MessageInfo messInfo = new MessageInfo();
            messInfo.setMsgId(chatInfo.getMsgId());
            messInfo.setTimeSpan(chatInfo.getFilePrg());
            // Status is forced to 2 whatever the item currently holds.
            messInfo.setSendSuccess(2);
            DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateProg(messInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库记录
     */
    public void updateDbContent(Context context, ChatInfo chatInfo) {
        // Passes the item's content and status, with unread flag 1, to updateCnt. Errors are
        // printed and swallowed.
        try {

            MessageInfo messInfo = new MessageInfo();
            messInfo.setContent(chatInfo.getContent());
            messInfo.setSendSuccess(chatInfo.getSendStatus());
            messInfo.setUnreadFlag(1);
            DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateCnt(messInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库记录的进度
     */
    public void updateDbPrg(String msgId, int sendStatus) {
        // Resets the stored progress for msgId to 0 and sets the given status. It uses the stored
        // context, not one passed in.
        try {

            MessageInfo messInfo = new MessageInfo();
            messInfo.setMsgId(msgId);
            messInfo.setTimeSpan(0);
            messInfo.setSendSuccess(sendStatus);
            DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).updateProg(messInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新语音消息内容
     */
    public void updateVoiceDownloadContent(Context context, int length, String url, String path) {

        // Stores voice content as JSON with length, path and url, the same keys getDataFromLocalDB
        // reads back for media type 2.
        try {

            MessageInfo messInfo = new MessageInfo();
            // Example: length 5, path p and url u give {"length":5,"path":p,"url":u}, although key
            // order in the text may vary.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("length", length);
            jsonObj.put("path", path);
            jsonObj.put("url", url);
            messInfo.setContent(jsonObj.toString());
            DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateCnt(messInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新对话表消息内容
     */
    public void updateChatMessageContent(Context context, ChatInfo chatInfo) {
        // Rebuilds the conversation row the way saveDataToLocalDB does, but takes the time and
        // content from the item itself. It only updates the row keyed by the item's receive id and
        // does not add one.
        ChatMessage chatMessage = new ChatMessage();
        String head = null;
        String name = null;
		int msgType = chatInfo.getMsgType();

		// Same msgType mapping as saveDataToLocalDB: 1 uses gidsStr with kind 2, 2 uses ridsStr
		// with kind 1. Other values leave head, name and ids null.
		switch (msgType)
        {
			case 1:
				head = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getHeadById(
						chatInfo.getGidsStr(), 2);
				name = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getNameById(
						chatInfo.getGidsStr(), 2);
                chatMessage.setToId(StaticData.getInstance().getUserID());
                chatMessage.setFromId(chatInfo.getGidsStr());
                break;
            case 2:
                head=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                        .getHeadById(chatInfo.getRidsStr(), 1);
                name=DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID())
                        .getNameById(chatInfo.getRidsStr(), 1);
                chatMessage.setToId(chatInfo.getRidsStr());
                chatMessage.setFromId(chatInfo.getRidsStr());
                break;
        }

        chatMessage.setName(name);
        chatMessage.setHead(head);
        chatMessage.setMsgType(chatInfo.getMsgType());
        chatMessage.setMediaType(chatInfo.getMediaType());
        // The time is the item's MsgDate text, not the moment of the update.
        chatMessage.setTime(chatInfo.getMsgDate().getDate());
        chatMessage.setContent(chatInfo.getContent());

        DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()
        ).updateChatMessage(chatMessage, chatInfo.getReceiveId());

    }

    /**
     * 读取本地数据库
     */
    public void getDataFromLocalDB(Context context, int count, ChatInfo chatInfo,ChatMsgHandler mHandler) {

        // Loads one page of up to count rows for chatInfo's id and msgType, turns each row into a
        // ChatInfo marked as history, and posts what 5 with the list under "ChatInfoList". An
        // empty page still posts what 5 with an empty list.
        MessageInfo messageInfo;
        UserInfo userInfo;
        List<MessageInfo> messageList;
        List<ChatInfo> mChatLists = new ArrayList<ChatInfo>();

        Message msg=new Message();
        Bundle bundle = new Bundle();
        // what 5 is set once here and used by every exit of this method.
        msg.what=5;



        // The page is chosen by chatInfo's id, msgType and count; chatInfo itself is only read.
        messageList = getDataByPage(context, chatInfo.getId(), chatInfo.getMsgType(), count);
        if (!ListUtils.isEmpty(messageList)) {

            // Walks the page from the last index down to 0, so the posted list is in the reverse
            // of the query's order. For example, rows [c, b, a] become [a, b, c].
            for (int j = messageList.size() - 1; j > -1; j--) {

                ChatInfo mChatInfo = new ChatInfo();


                // If reading a row throws, the whole load stops and what 5 is posted with a null
                // bundle, so the receiver gets no list at all.
                try {
                    messageInfo = messageList.get(j);
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle =null;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    return;
                }
                // Null rows are skipped and do not end the load.
                if (messageInfo == null)
                    continue;

                // msgType 1 restores the sender and the group id. msgType 2 uses the row's user id
                // as both sender and rids. Other types set neither.
                if(messageInfo.getMessageType()==1){
                    mChatInfo.setUserId(messageInfo.getUserId());
                    mChatInfo.setGidsStr(messageInfo.getGroupId());
                }
                if(messageInfo.getMessageType()==2){
                    mChatInfo.setUserId(messageInfo.getUserId());
                    mChatInfo.setRidsStr(messageInfo.getUserId());
                }
                mChatInfo.setMsgType(messageInfo.getMessageType());
                mChatInfo.setMsgId(messageInfo.getMsgId());
                try {
                    // The database is opened with the requesting item's userId. A user of type 3
                    // takes its name from the first ch info entry, a missing name falls back to
                    // the user id, and a missing photo becomes an empty head. Lookup errors are
                    // printed, and the row is still added without name or head.
                    userInfo = DbUtil.getDatabase(context, chatInfo.getUserId()).getUserInfoById(messageInfo.getUserId());

                    if (userInfo != null) {
                        String name;
                        if (userInfo.getUserType() == 3) {
                            name = userInfo.getChInfoList().get(0).getChName();
                        } else {
                            name = userInfo.getName();
                        }
                        mChatInfo.setName(!StringUtil.isEmpty(name) ? name : userInfo.getId());
                        mChatInfo.setHead(!StringUtil.isEmpty(userInfo.getPhotoUrl()) ? userInfo.getPhotoUrl() : "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                int mediaType = messageInfo.getMediaType();

                MsgDate msgDate = new MsgDate();
                // The stored time tag is turned back into a MsgDate, matching what
                // saveDataToLocalDB wrote.
                msgDate.setMsgDate(String.valueOf(messageInfo.getTimeTag()));

                mChatInfo.setMsgDate(msgDate);
                mChatInfo.setRead(messageInfo.getUnreadFlag());

                mChatInfo.setSendType(messageInfo.getDirectiom());
                mChatInfo.setSendStatus(messageInfo.getSendSuccess());

                mChatInfo.setMediaType(mediaType);

                // Marked as history so it can be told apart from items created by addChatInfoItem
                // and showItem, which set false.
                mChatInfo.setIsHistory(true);
                mChatInfo.setMsgId(messageInfo.getMsgId());

                // The add is inside this try, so a row whose content fails to parse is left out of
                // the list while the loop goes on to the next row.
                try {
                    switch (mediaType) {

                        case 0:
                            LogUtil.i(TAG, "文字消息 :" + messageInfo.getContent());
                            mChatInfo.setContent(messageInfo.getContent());

                            break;
                        case 1:
                            LogUtil.i(TAG, "图片消息 :" + messageInfo.getContent());
                            JSONObject jsonObj = new JSONObject(messageInfo.getContent());
                            // path and url are optional: each is set only when the key is present
                            // and non-empty.
                            if (jsonObj.has("path") && !StringUtil.isEmpty(jsonObj.getString("path"))) {
                                mChatInfo.setPicturePath(jsonObj.getString("path"));
                            }
                            if (jsonObj.has("url") && !StringUtil.isEmpty(jsonObj.getString("url"))) {
                                mChatInfo.setPictureUrl(jsonObj.getString("url"));
                            }
                            break;
                        case 2:
                            LogUtil.i(TAG, "语音消息 :" + messageInfo.getContent());
                            JSONObject jsvobj = new JSONObject(messageInfo.getContent());
                            if (jsvobj.has("path") && !StringUtil.isEmpty(jsvobj.getString("path"))) {
                                mChatInfo.setVoicePath(jsvobj.getString("path"));
                            }
                            if (jsvobj.has("url") && !StringUtil.isEmpty(jsvobj.getString("url"))) {
                                mChatInfo.setVoiceUrl(jsvobj.getString("url"));
                            }

                            // length is required: getInt throws when it is missing, which drops
                            // the row.
                            mChatInfo.setVoiceLen(jsvobj.getInt("length"));
                            break;

                        case 3:
                            LogUtil.i(TAG, "位置消息 :" + messageInfo.getContent());
                            mChatInfo.setContent(messageInfo.getContent());
                            break;

                        case 4:
                            LogUtil.i(TAG, "文件消息 :" + messageInfo.getContent());
                            JSONObject obj = new JSONObject(messageInfo.getContent());
                            FileInfo fileInfo = new FileInfo();
                            if (obj.has("path") && !StringUtil.isEmpty(obj.getString("path"))) {
                                fileInfo.setPath(obj.getString("path"));
                            }
                            if (obj.has("url") && !StringUtil.isEmpty(obj.getString("url"))) {
                                fileInfo.setUrl(obj.getString("url"));
                            }

                            // size and name are required for type 4. Its file type and icon are
                            // then derived from the name.
                            fileInfo.setSize(obj.getLong("size"));
                            fileInfo.setName(obj.getString("name"));

                            String fileType = FileUtils.getFileFormat(obj.getString("name"));

                            Drawable drawable = FileUtil.getChatFileDrawable(mContext, obj.getString("name"), fileType);
                            fileInfo.setIcon(drawable);
                            fileInfo.setType(fileType);


                            mChatInfo.setFInfo(fileInfo);
                            break;

                        case 6:
                            LogUtil.i(TAG, "视频消息 :" + messageInfo.getContent());
                            JSONObject vobj = new JSONObject(messageInfo.getContent());
                            FileInfo videoInfo = new FileInfo();

                            if (vobj.has("path") && !StringUtil.isEmpty(vobj.getString("path"))) {
                                videoInfo.setPath(vobj.getString("path"));
                            }
                            if (vobj.has("url") && !StringUtil.isEmpty(vobj.getString("url"))) {
                                videoInfo.setUrl(vobj.getString("url"));
                            }

                            // Type 6 also requires name and size, but sets no type or icon.
                            videoInfo.setName(vobj.getString("name"));
                            videoInfo.setSize(vobj.getLong("size"));

                            mChatInfo.setFInfo(videoInfo);
                            break;
                        default:
                            break;
                    }

                    mChatLists.add(mChatInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // The cast works because mChatLists is created as an ArrayList.
            bundle.putParcelableArrayList("ChatInfoList", (ArrayList<? extends Parcelable>) mChatLists);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }else{

            // An empty page still posts what 5 with an empty list, so the receiver always gets the
            // key on this path.
            bundle.putParcelableArrayList("ChatInfoList", (ArrayList<? extends Parcelable>) mChatLists);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Static helper that returns getMessageInfos with id, msgType and count passed on unchanged.
     * It reads no instance state.
     */
    public static List<MessageInfo> getDataByPage(Context context, String id, int msgType, int count) {
        List<MessageInfo> messageInfos = DbUtil.getDatabase(context, "").getMessageInfos(id, msgType, count);
        return messageInfos;
    }

    /*
        显示，接收消息
     */
    public void showItem(ChatInfo chatInfo) {
        // Shows an incoming item: stamps it with the current date and time, sets the read flag to
        // 0 and marks it as not history, adds it through the adapter and scrolls to the last
        // position, getCount() - 1. It does not write to the database.
        MsgDate msgDate = new MsgDate();

        msgDate.setMsgDate(CurrentDate.getCurrentDate() + " " + CurrentDate.getCurrentTime());

        chatInfo.setMsgDate(msgDate);
        chatInfo.setRead(0);
        chatInfo.setIsHistory(false);
        mChatMsgAdapter.updateNewDate(chatInfo);
        // The position is taken after the update, so with 10 items in the adapter the list scrolls
        // to index 9.
        int position = mChatMsgAdapter.getCount() - 1;
        mChatListView.setSelection(position);
    }

    /*
     * 创建消息
     */
    public ChatInfo addChatInfoItem(ChatInfo chatInfo, boolean isLocation, int flag, File file) {
        // Builds a new outgoing item from chatInfo and also stores it in the mChatInfo field. flag
        // 1 copies the text content. flag 2 fills FileInfo and local paths from file according to
        // chatInfo's media type, so it needs a non-null file. Any other flag fills only the common
        // fields below.
        mChatInfo = new ChatInfo();

        String head = null;
        String name = null;

		int msgType = chatInfo.getMsgType();

		// Head and name come from the database by msgType, using the same ids and kinds as
		// saveDataToLocalDB; other msgType values leave them null.
		switch (msgType) {
		case 1:
			head = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getHeadById(
					chatInfo.getGidsStr(), 2);
			name = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getNameById(
					chatInfo.getGidsStr(), 2);
			break;
		case 2:
			head = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getHeadById(
					chatInfo.getRidsStr(), 1);
			name = DbUtil.getDatabase(mContext, StaticData.getInstance().getUserID()).getNameById(
					chatInfo.getRidsStr(), 1);
			break;

        }

		switch (flag) {
		case 1:
			if (isLocation) {
				mChatInfo.setMediaType(3);
			} else {
				mChatInfo.setMediaType(0);
			}
			mChatInfo.setContent(chatInfo.getContent());
			break;
		case 2:
            switch(chatInfo.getMediaType())
            {
                // Type 1 keeps the path on the picture field, and its FileInfo holds only name and
                // size.
                case 1:
                    FileInfo fileInfo=new FileInfo();
                    fileInfo.setName(file.getName());
                    fileInfo.setSize(file.length());
                    mChatInfo.setFInfo(fileInfo);
                    mChatInfo.setPicturePath(file.getAbsolutePath());
                    break;

                case 2:
                    FileInfo vinfo=new FileInfo();
                    vinfo.setName(file.getName());
                    vinfo.setSize(file.length());
                    vinfo.setPath(file.getAbsolutePath());
                    mChatInfo.setFInfo(vinfo);
                    mChatInfo.setVoicePath(file.getAbsolutePath());
                    mChatInfo.setVoiceLen(chatInfo.getVoiceLen());
                    break;
                case 4:
                    FileInfo mfileInfo=new FileInfo();
                    // Type 4 derives a file type and icon from the file; the icon is set only when
                    // a drawable is returned.
                    String type = FileUtil.getFileType(file);

                    Drawable drawable = FileUtil.getChatFileDrawable(mContext,file.getAbsolutePath(), type);
                    if (drawable != null)
                        mfileInfo.setIcon(drawable);

                    mfileInfo.setName(file.getName());
                    mfileInfo.setSize(file.length());
                    mfileInfo.setPath(file.getAbsolutePath());
                    mfileInfo.setType(type);
                    mChatInfo.setFInfo(mfileInfo);
                    break;
                case 6:
                    FileInfo videoInfo=new FileInfo();
                    videoInfo.setName(file.getName());
                    videoInfo.setSize(file.length());
                    videoInfo.setPath(file.getAbsolutePath());
                    mChatInfo.setFInfo(videoInfo);

                    break;
            }

            // Every file item starts with progress 0.
            mChatInfo.setFilePrg(0);
			break;

		default:
			break;
		}

		// A random UUID string has 36 characters: five groups of 8, 4, 4, 4 and 12 hex digits
		// joined by dashes. The substrings below take each group, giving a 32-character id.
		UUID uuid= UUID.randomUUID();
		String fuuid=uuid.toString();
		// message id is the UUID without its dashes
		String msgId=fuuid.substring(0, 8)+fuuid.substring(9,13)+fuuid.substring(14,18)+fuuid.substring(19,23)+fuuid.substring(24);
        mChatInfo.setMsgId(msgId);
        mChatInfo.setName(name);
        mChatInfo.setHead(head);
        mChatInfo.setMsgType(msgType);
        // The item's final media type is chatInfo's, because it is set after the flag switch.
        mChatInfo.setMediaType(chatInfo.getMediaType());
        // Defaults for an outgoing item: sendType 0, status 2 (pending), read flag 0, not history,
        // not a resend.
        mChatInfo.setSendType(0);
        mChatInfo.setSendStatus(2);
        mChatInfo.setRead(0);
        mChatInfo.setIsHistory(false);
        mChatInfo.setIsResend(false);

        // The opt, recipient and group strings are copied so that sendMsg and saveDataToLocalDB
        // can address the item.
        mChatInfo.setOptStr(chatInfo.getOptStr());
        mChatInfo.setRidsStr(chatInfo.getRidsStr());
        mChatInfo.setGidsStr(chatInfo.getGidsStr());

        // The timestamp is the current date and time joined by a space, the same form showItem
        // uses.
        MsgDate msgDate = new MsgDate();
        msgDate.setMsgDate(CurrentDate.getCurrentDate() + " " + CurrentDate.getCurrentTime());
        mChatInfo.setMsgDate(msgDate);


        return mChatInfo;
    }

    /**
     * Linear scan over every adapter item. Because the loop does not stop at the first match, the
     * last matching position wins.
     */
    private int getPositionByMsgId(String msgId) {
        ChatInfo chatInfo = null;
        int position = -1;
        int count = mChatMsgAdapter.getCount();

        // An empty msgId or an empty adapter skips the scan and returns -1.
        if (!StringUtil.isEmpty(msgId) && mChatMsgAdapter.getCount() > 0) {
            for (int i = 0; i < count; i++) {

                try {
                    chatInfo = mChatMsgAdapter.getItem(i);

                    if (chatInfo.getMsgId().equals(msgId)) {
                        position = i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An item that throws while being read, such as one with a null msgId, makes
                    // the whole lookup return -1, even if a match was already found.
                    return -1;
                }
            }


        }
        return position;
    }
}
