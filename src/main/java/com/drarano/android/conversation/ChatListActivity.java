/*
 * Shows the latest message of each conversation, loaded from the local database, with an empty
 * placeholder when there are none. The rows are refreshed on every resume and whenever one of the
 * registered broadcasts arrives. Tapping a row opens the group or user conversation. Deleting
 * through the slide button or a confirmed long press removes that conversation's database rows,
 * zeroes its unread count in MsgCache, sends "sso.reduce", and drops the row from the adapter. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives as long as the
 * activity.
 */
package com.drarano.android.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drarano.adapter.ChatListAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.MainActivity;
import com.drarano.data.MsgCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.ListUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.UIHelper;
import com.drarano.widget.ChatSlidingListView;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 */
public class ChatListActivity extends BaseActivity implements ChatSlidingListView.OnItemButtonShowingListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = ChatListActivity.class.getSimpleName();

    private ChatSlidingListView mSlidingListView;

    private ChatListReceiver mChatListReceiver;

    private ChatListAdapter mChatListAdapter;

    /**
     * Holds the last loaded result. It is set to null whenever the list is cleared, so code
     * reading it must allow for null.
     */
    private List<ChatMessage> mChatMessages;
    
    private LinearLayout mEmptyView;//在聊天列表是空的时候显示的空的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatlist);

        initView();

        register();
    }

    @Override
    protected void onResume() {
        // The data is reloaded before the status update, so the list is current each time the tab
        // comes back. An authenticated connection reports status 1 to MainActivity. Every other
        // case reaches the inner check and reports status 2.
        LogUtil.i(TAG, "onResume...");
        // 填充数据
        loadData();
        if (XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()) {
            MainActivity.connectOf(1); // 更新到在线状态
        } else {
            if (XmppService.getConnection() == null || !XmppService.getConnection().isConnected()
                    || !XmppService.getConnection().isAuthenticated()) {
                MainActivity.connectOf(2); // 更新到离线状态
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy...");
        super.onDestroy();
        unregisterReceiver(mChatListReceiver);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mChatMessages = new ArrayList<ChatMessage>();
        mSlidingListView = (ChatSlidingListView) findViewById(R.id.sliding_delete_lv);
        mEmptyView = (LinearLayout) findViewById(R.id.view_empty);
        
        mSlidingListView.setOnItemButtonShowingListener(this);
        mSlidingListView.setOnItemClickListener(this);
        mSlidingListView.setOnItemLongClickListener(this);
        // The image loader comes from the parent activity, so this screen must run embedded under
        // a MainActivity, or the cast throws ClassCastException.
        mChatListAdapter = new ChatListAdapter(mChatMessages, this, ((MainActivity) getParent()).getImageLoader_6());
        mSlidingListView.setAdapter(mChatListAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Queries the last message of each conversation. On an empty result, the adapter is
        // emptied and the placeholder is shown; otherwise the result is handed to the adapter and
        // the placeholder is hidden.
        mChatMessages = DbUtil.getDatabase(this, "").getLastChatMessages();
        if (ListUtils.isEmpty(mChatMessages)) {
            mChatListAdapter.removeAll();
            mChatMessages = null;
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mChatListAdapter.addAllData(mChatMessages);
        }
    }

    /**
     * 注册相关的动作广播
     */
    private void register() {
        // Four of the actions only trigger loadData. "clearList" and "RefGroup" carry their own
        // handling in ChatListReceiver.
        mChatListReceiver = new ChatListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearList");
        filter.addAction("sso.message");
        filter.addAction("chat.reduce");
        filter.addAction("com.drarano.android.conversation.ChatListActivity");
        filter.addAction("RefGroup");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it. Earlier versions take only broadcasts whose sender holds the app's
        // signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mChatListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mChatListReceiver, filter, EduSunApp.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 去掉通知栏消息
        EduSunApp.getInstance().cancleNotice(Integer.parseInt(mChatListAdapter.getItem(position).getToId()));
        // Both conversation types are looked up by the row's fromId. A row whose type is neither 1
        // nor 2 does nothing beyond cancelling the notification.
        switch (mChatListAdapter.getItem(position).getMsgType()) {
            case 1: // 群组
                UIHelper.showGroupConversation(this, mChatListAdapter.getGroupInfo(mChatListAdapter.getItem(position)
                        .getFromId()));
                break;
            case 2: // 用户
                UIHelper.showUserConversation(this, mChatListAdapter.getUserInfo(mChatListAdapter.getItem(position)
                        .getFromId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowButton(View button) {
    }

    @Override
    public void onHideButton(View button) {
    }

    @Override
    public void onButtonClick(View button, final int position) {
        LogUtil.i(TAG, "FromId :" + mChatListAdapter.getItem(position).getFromId());
        switch (mChatListAdapter.getItem(position).getMsgType()) {
            case 1:
                DbUtil.getDatabase(ChatListActivity.this, "").removeChatMessageById(
                        mChatListAdapter.getItem(position).getFromId());
                MsgCache.addCount(ChatListActivity.this, mChatListAdapter.getItem(position).getFromId(), 0);
                break;
            case 2:
                DbUtil.getDatabase(ChatListActivity.this, "").removeChatMessageById(
                        mChatListAdapter.getItem(position).getFromId());
                MsgCache.addCount(ChatListActivity.this, mChatListAdapter.getItem(position).getFromId(), 0);
                break;
            default:
                break;
        }
        // Sent after the unread count is zeroed, so listeners of "sso.reduce" can recount the
        // unread badge from the updated MsgCache.
        sendBroadcast(new Intent("sso.reduce"));
        mChatListAdapter.remove(position);
        // The placeholder is chosen from mChatMessages, not from the adapter count.
        if (ListUtils.isEmpty(mChatMessages)) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The type and id are read now; the row is looked up again by id when the user confirms the
        // dialog.
        final int msgType = mChatListAdapter.getItem(position).getMsgType();
        final String fromId = mChatListAdapter.getItem(position).getFromId();
        new ConfirmDialog(ChatListActivity.this).setTitle("提示").setContent("删除后,将无法恢复此消息?")
                .setConfirm_cancel("取消").setConfirm_ok("确定").setCancelables(false).setCancelListener(null)
                .setOkListener(new ConfirmDialog.ConfirmOkListener() {
                    @Override
                    public void onConfirmOkClick() {
                        switch (msgType) {// 删除表通知消息、删除分组通知消息
                            case 1:
                                DbUtil.getDatabase(ChatListActivity.this, "").removeChatMessageById(fromId);
                                MsgCache.addCount(ChatListActivity.this, fromId, 0);
                                break;
                            case 2:
                                DbUtil.getDatabase(ChatListActivity.this, "").removeChatMessageById(fromId);
                                MsgCache.addCount(ChatListActivity.this, fromId, 0);
                                break;
                            default:
                                break;
                        }
                        // 去除未处理的小红点
                        sendBroadcast(new Intent("sso.reduce"));
                        // The row is found again by fromId, so a reload while the dialog is open
                        // cannot remove whatever row now sits at the old position. Only the first
                        // match is removed, and nothing is removed if the conversation has already
                        // gone.
                        for (int i = 0; i < mChatListAdapter.getCount(); i++) {
                            if (fromId.equals(mChatListAdapter.getItem(i).getFromId())) {
                                mChatListAdapter.remove(i);
                                break;
                            }
                        }
                        if (ListUtils.isEmpty(mChatMessages)) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                }).show();
        // The long click is reported as consumed.
        return true;
    }

    /**
     * 相关动作广播监听器
     */
    private class ChatListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "Action: " + intent.getAction());
            // "clearList" passes -1 as the count for the current user's id, then empties the
            // adapter and shows the placeholder without touching the database.
            if (intent.getAction().equals("clearList")) {
                // 清空聊天记录时
                MsgCache.addCount(ChatListActivity.this, StaticData.getInstance().getUserID(), -1);
                mChatListAdapter.removeAll();
                mChatMessages = null;
                mEmptyView.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("chat.reduce")) {
                loadData();
            } else if (intent.getAction().equals("sso.message")) {
                // 当有消息包进来时显示出来
                loadData();
            } else if (intent.getAction().equals("com.drarano.android.conversation.ChatListActivity")) {
                // 当有消息包进来时显示出来
                loadData();
            } else if (intent.getAction().equals("RefGroup")) {
                //收到分组工作通知时
                if (mChatMessages != null) {
                    // The index i found in mChatMessages is used directly on the adapter, which
                    // assumes both hold the same conversations in the same order. Only the first
                    // conversation whose fromId equals the "id" extra is deleted, and the loop
                    // stops there.
                    for (int i = 0; i < mChatMessages.size(); i++) {
                        if (mChatMessages.get(i).getFromId().equals(intent.getStringExtra("id"))) {
                            // 删除数据库聊天记录
                            DbUtil.getDatabase(ChatListActivity.this, "").removeChatMessageById(
                                    mChatListAdapter.getItem(i).getFromId());
                            MsgCache.addCount(ChatListActivity.this, mChatListAdapter.getItem(i).getFromId(), 0);
                            // 去除未处理的小红点
                            sendBroadcast(new Intent("sso.reduce"));
                            mChatListAdapter.remove(i);

                            if (ListUtils.isEmpty(mChatMessages)) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }

            }
        }
    }

}
