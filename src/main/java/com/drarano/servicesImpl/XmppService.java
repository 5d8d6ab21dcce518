/*
 * Android service that owns the app-wide XMPP connection. onStartCommand starts a background login
 * unless one is already running or authenticated. The login thread drops any old connection,
 * registers the packet parsers, connects and authenticates. It then either runs the first-login
 * sync or joins every stored group, and sends available presence only after that. Connection state
 * goes to MainActivity on the main thread. A stream conflict sets bKicked, and the joined chats
 * and the blocked group ids sit in static collections that other code reads.
 */
package com.drarano.servicesImpl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.LoginHelper;
import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.iq.AsyTimeIQParseProvider;
import com.drarano.iq.DataversionIQParseProvider;
import com.drarano.iq.DelClassIQParseProvider;
import com.drarano.iq.ModClassIQParseProvider;
import com.drarano.iq.MyRoomIQParseProvider;
import com.drarano.iq.MyRoomMemeberIQParseProvider;
import com.drarano.iq.MyVcardIQParseProvider;
import com.drarano.iq.RoomChangeIQParseProvider;
import com.drarano.iq.XmppOfflineExtensionProvider;
import com.drarano.util.LogUtil;
import com.drarano.xml.bean.GroupInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP服务：连接并登录openfire（IMIP:IMSP，域名DM，账号为用户id），注册解析器与消息监听，
 * 首次登录时同步数据，否则加入所有群。连接为静态的，供各处通过getConnection()使用。
 */
public class XmppService extends Service {
	private static final String TAG = XmppService.class.getSimpleName();
	private static final String RECONNECT = "reconnect";
	/**
	 * Static and shared app-wide. It is assigned before connect() so that close() on another
	 * thread can supersede a login in progress, and it is reset to null by close().
	 */
	private static XMPPConnection connection;
	/**
	 * Volatile because the login thread writes it while other threads read it. It is true from the
	 * moment a login is scheduled until that login succeeds or fails, or until xmppClose() runs.
	 */
	private static volatile boolean loging = false;
	/**
	 * Lets the login and listener threads post UI state changes onto the main looper.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 被踢、在别处登录或已退出时为true，此时HeartService不再自动重连
	 */
	public static boolean bKicked = false;
	/**
	 * 已加入的群，key为群id（不含域名）
	 */
	public static Map<String, MultiUserChat> GroupMultiUserChatList = new ConcurrentHashMap<String, MultiUserChat>();
	/**
	 * 屏蔽消息的群id
	 */
	public static Set<String> shieldGids = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * @param reconnect true：HeartService断线重连；false：正常启动或停止服务
	 */
	public static Intent getIntent(boolean reconnect) {
		// Uses the application context, so callers need no activity; onStartCommand reads the
		// extra.
		return new Intent(EduSunApp.context, XmppService.class).putExtra(RECONNECT, reconnect);
	}

	public static XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 是否正在连接登录
	 */
	public static boolean isLoging() {
		return loging;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the reconnect extra, or a null intent, counts as a fresh start and
		// clears bKicked; a reconnect start leaves bKicked as it is.
		if (intent == null || !intent.getBooleanExtra(RECONNECT, false)) {
			bKicked = false;
		}
		// 已登录或正在登录时不重复登录，否则同一账号的新连接会把当前连接挤下线
		if (!loging && (connection == null || !connection.isAuthenticated())) {
			// Set on the main thread before the thread starts, so a second onStartCommand sees it
			// at once and does not start another login.
			loging = true;
			new Thread(loginRunn).start();
		}
		// With START_NOT_STICKY the system does not restart the service after the process is
		// killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		xmppClose();
		super.onDestroy();
	}

	private final Runnable loginRunn = new Runnable() {
		public void run() {
			// The "connecting" state is shown before any network work.
			connectOf(0);
			XMPPConnection conn = null;
			try {
				// Closing first also empties the group map, since its chats belong to the old
				// connection.
				close();
				addProviders();
				SmackConfiguration.setLocalSocks5ProxyEnabled(false);
				StaticData data = StaticData.getInstance();
				ConnectionConfiguration config = new ConnectionConfiguration(data.GetXmppServerIP(),
						data.GetXmppServerPort(), data.GetDM());
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setReconnectionAllowed(false);// 由HeartService重连
				config.setSendPresence(false);// 同步或加群之后才上线（JoinRoom）
				conn = new XMPPConnection(config);
				// Added before connect() so that no stanza arriving right after login is missed;
				// the null filter accepts every packet.
				conn.addPacketListener(packetListener, null);
				// Published before connect() and login(), so that if xmppClose() runs meanwhile,
				// connection no longer equals conn and the check below sees it.
				connection = conn;
				conn.connect();
				conn.addConnectionListener(connectionListener);
				conn.login(data.getUserID(), data.getUserPWD());
				// Compares identities: if connection no longer holds conn, another close or login
				// ran during login, and this one bows out.
				if (connection != conn) {
					// 登录过程中连接已被关闭（退出登录）
					conn.disconnect();
					return;
				}
				// Cleared only after the identity check, so a second start cannot begin a parallel
				// login in between.
				loging = false;
				connectOf(1);
				// On a first login with sync pending, LoginHelper performs the sync; every other
				// login joins the groups at once.
				if (StaticData.isFirst && StaticData.isTbing) {
					// 首次登录：同步服务器时间、个人信息、好友、群，之后加入所有群
					new LoginHelper().getUserInfo();
				} else {
					JoinRoom();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "login error:" + e.getMessage());
				// Only the connection that this thread started is torn down. If it was already
				// replaced, the failure is ignored so that a newer connection stays open. A failed
				// first-login sync resets isSuccess and isTbing.
				if (connection == conn) {
					close();
					loging = false;
					connectOf(2);
					if (StaticData.isFirst && StaticData.isTbing) {
						StaticData.isSuccess = false;
						StaticData.isTbing = false;
					}
				}
			}
		}
	};

	private static PacketListener packetListener = new PacketListener() {
		public void processPacket(Packet packet) {
			// Every incoming packet goes to the XmppMsgDeal singleton, built with the application
			// context.
			XmppMsgDeal.getInstance(EduSunApp.context).MessgeLister(packet);
		}
	};

	private static ConnectionListener connectionListener = new ConnectionListener() {
		public void connectionClosedOnError(Exception e) {
			// A stream error with code "conflict" sets bKicked and notifies the app through
			// EduSunApp.sendHandler with 0; any other error only reports "not connected".
			if (e instanceof XMPPException && ((XMPPException) e).getStreamError() != null
					&& "conflict".equals(((XMPPException) e).getStreamError().getCode())) {
				// 账号在其它地方登录
				bKicked = true;
				EduSunApp.sendHandler(EduSunApp.context, 0);
			} else {
				connectOf(2);
			}
		}

		// Normal closes and the reconnection callbacks are ignored, since reconnection is disabled
		// in the configuration.
		public void connectionClosed() {
		}

		public void reconnectingIn(int seconds) {
		}

		public void reconnectionSuccessful() {
		}

		public void reconnectionFailed(Exception e) {
		}
	};

	/**
	 * 注册iq解析器，覆盖smackx中jabber:iq:time与vcard-temp的默认解析
	 */
	private static void addProviders() {
		// Registration is global in ProviderManager, keyed by element and namespace, so each
		// login's registration replaces the earlier one.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("query", "jabber:iq:time", new AsyTimeIQParseProvider());
		pm.addIQProvider("query", "jabber:iq:dataversion", new DataversionIQParseProvider());
		pm.addIQProvider("query", "jabber:iq:group:delete", new DelClassIQParseProvider());
		pm.addIQProvider("query", "jabber:iq:group:modify", new ModClassIQParseProvider());
		pm.addIQProvider("query", "jabber:iq:room", new MyRoomIQParseProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#members", new MyRoomMemeberIQParseProvider());
		pm.addIQProvider("vCard", "vcard-temp", new MyVcardIQParseProvider());
		pm.addIQProvider("change", "urn:xmpp:room:change", new RoomChangeIQParseProvider());
		pm.addExtensionProvider("offline", "urn:xmpp:offline", new XmppOfflineExtensionProvider());
	}

	/**
	 * 更新主界面的连接状态：0连接中，1已连接，2未连接
	 */
	private static void connectOf(final int state) {
		// MainActivity.connectOf is called from background threads, so the call is posted to the
		// main thread.
		mainHandler.post(new Runnable() {
			public void run() {
				MainActivity.connectOf(state);
			}
		});
	}

	private static void close() {
		// Clearing the field before disconnecting lets a login in progress see that its connection
		// was replaced.
		XMPPConnection conn = connection;
		connection = null;
		GroupMultiUserChatList.clear();
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * 关闭连接，没有连接时什么也不做
	 */
	public static void xmppClose() {
		close();
		// Also clears loging so that the next start can log in again.
		loging = false;
	}

	/**
	 * 自动加入所有聊天的群，并记下屏蔽消息的群，然后上线
	 */
	public static void JoinRoom() {
		// Groups come from the current user's local database. A receive value other than 0 adds
		// the group id to shieldGids; chats already cached are not forced to rejoin.
		for (GroupInfo info : DbUtil.getDatabase(EduSunApp.context, StaticData.getInstance().getUserID()).getGroupInfos()) {
			if (info.getReceive() != 0) {
				shieldGids.add(info.getId());
			}
			GetMultiUserChat(info.getId(), false, false);
		}
		// 上线后服务器才送来离线保存的消息与推送：此时联系人与群已在库中
		XMPPConnection conn = connection;
		// Presence is sent only if the connection is still authenticated, since close() may have
		// run during the joins.
		if (conn != null && conn.isAuthenticated()) {
			conn.sendPacket(new Presence(Presence.Type.available));
		}
	}

	/**
	 * 取得群的多人聊天，没有时创建并加入（昵称为用户id，不取历史消息）
	 * 
	 * @param roomId
	 *            群id（不含域名）
	 * @param isJoin
	 *            true：已有但未加入时重新加入
	 * @param b
	 *            未使用
	 * @return 没有连接且没有缓存时为null
	 */
	public static MultiUserChat GetMultiUserChat(String roomId, boolean isJoin, boolean b) {
		MultiUserChat muc = GroupMultiUserChatList.get(roomId);
		XMPPConnection conn = connection;
		// A cached chat is returned when isJoin is false or the chat is already joined, and any
		// cached chat is returned when there is no connection. A cached but unjoined chat with
		// isJoin true and a live connection is rejoined as the same object.
		if ((muc != null && (!isJoin || muc.isJoined())) || conn == null) {
			return muc;
		}
		if (muc == null) {
			// The room address is the id followed by "@conference." and the domain. Listeners are
			// attached only when the object is created, so a rejoin adds no duplicates.
			muc = new MultiUserChat(conn, roomId + "@conference." + StaticData.getInstance().GetDM());
			muc.addParticipantStatusListener(new XmppParticipantStatusListener());
			muc.addUserStatusListener(new XmppUserStatusListener());
		}
		DiscussionHistory history = new DiscussionHistory();
		// Zero stanzas requests no message history on join.
		history.setMaxStanzas(0);
		try {
			// Joins with the user id as nickname and waits up to Smack's packet reply timeout; a
			// failure is only logged.
			muc.join(StaticData.getInstance().getUserID(), null, history, SmackConfiguration.getPacketReplyTimeout());
		} catch (XMPPException e) {
			LogUtil.e(TAG, "join " + roomId + " error:" + e.getMessage());
		}
		// The chat is cached even after a failed join, so a later call with isJoin true retries on
		// the same object, while a call with isJoin false gets it unjoined.
		GroupMultiUserChatList.put(roomId, muc);
		return muc;
	}
}
