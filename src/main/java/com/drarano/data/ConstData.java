/*
 * Gathers the app's constants: storage paths for the user, grade bands, connection states, chat
 * and recorder codes, menu ids and user types. The nested classes group the values by feature, so
 * callers read them as ConstData.ChatTool.X and the like. Nothing here has behavior of its own
 * apart from the path strings, which are built once, when the class is first initialized.
 */
package com.drarano.data;

import android.os.Environment;

import com.drarano.android.R;

public class ConstData {

	
	/**
	 * A static final field is worked out once, at class initialization, so this path keeps the
	 * user ID that StaticData held at that moment. The paths below do the same.
	 */
	public static  final String CHACHE_PATH = Environment.getExternalStorageDirectory()+"/edusun/"+StaticData.getInstance().getUserID()+"/";

	public static  final String VIDEO_PATH = Environment.getExternalStorageDirectory()+"/edusun/"+
								    StaticData.getInstance().getUserID()+"/module/video/";
	
	public static  final String VOICE_PATH = Environment.getExternalStorageDirectory()+"/edusun/"+
							StaticData.getInstance().getUserID()+"/module/voice/";
	
	public static  final String OTHER_PATH = Environment.getExternalStorageDirectory()+"/edusun/"+
							StaticData.getInstance().getUserID()+"/module/other/";
	
	/**
	 * Caps the number of grade bands at six, while AlsSet as written defines five.
	 */
	public static final int ALS_SET_MAX_COUNT = 6;
	
	/**
	 * Three parallel arrays, matched by index: index i pairs grades[i] with mins[i] and maxs[i].
	 * For example, index 1 gives "B" with 80 and 90. Adjacent bands share an endpoint, such as 90
	 * for A's minimum and B's maximum, so each array must keep its order and length.
	 */
	public static class AlsSet{
		public static final String[] grades = { "A", "B", "C", "D", "E" };

		public final static int[] mins = { 90, 80, 70, 60, 0 };

		public final static int[] maxs = { 150, 90, 80, 70, 60 };
	}
	
	/**
	 * This is not final, so any caller can change the page size at run time.
	 */
	public static int   MESSAGE_QUERY_COUNT = 10;
	public static final int OF_STATUS_CONNEXTION = 0;
	public static final int OF_STATUS_CONNEXTED = 1;
	public static final int OF_STATUS_NOT_CONNEXTED = 2;
	
	/**
	 * 1024*1024*10 = 10,485,760 bytes.
	 */
	public static final long FILE_SIZE_MAX = 1024*1024*10;  // 最大10M
	
	/**
	 * Result codes are strings, so callers compare them with equals rather than ==.
	 */
	public static final String XMPP_RESULT_CODE_SUCCESS = "0";
	
	public static final String XMPP_RESULT_CODE_FAILTURE = "100"; 
	
	/**
	 * The base URL ends in "?" so that query parameters can be appended directly.
	 */
	public static final String URL_BAIDU_IMAGEMAP = "http://api.map.baidu.com/staticimage?";
	
	/**
	 * An inner class that is not static, but since it holds only static constants it is read
	 * without an instance.
	 */
	public class PhotoSelect{
		public final static int TREND_PUBLISH_SIZE  =9;
		public final static int PUBLIC_MODULE_SIZE = 3;
	}
	
	public class FileMenu{
		  /**
		   * The value 1 is skipped, so menu ids are not contiguous.
		   */
		  public static final int MENU_COPY   =0;
	      public static final int MENU_CUT    =2;
	      public static final int MENU_SEND   =3;
	      public static final int MENU_RENAME =4;
	      public static final int MENU_DELETE =5;
	      public static final int MENU_DETAIL =6;
	}

	
	/**
	 * Holds broadcast actions, Handler message codes, request codes and chat enums. itemIcon and
	 * itemText below are parallel arrays of six entries (camera, photo, video, location, paint,
	 * file), so index i of one must match index i of the other.
	 */
	public static class ChatTool{
		public static final String ACTION_SSO_MESSAGE        = "sso.message"; // 小喇叭广播消息Action
		public static final String ACTION_SSO_REDUCE         = "sso.reduce";// 小喇叭广播消息Action
		public static final String ACTION_CHAT_REDUCE        = "chat.reduce";// 班级广播消息Action
		public static final String ACTION_CHAT_LIST_INVALIDATE = "com.drarano.android.conversation.ChatListActivity";
		public static final String ACTION_UPLOAD_PROGRESS    = "file.upload.prg";
		public static final String ACTION_DOWNLOAD_PROGRESS  = "file.download.prg";
		public static final String ACTION_SEND_FINISH        = "file.send.finish";
		public static final String ACTION_CHAT_REF_GROUP     = "RefGroup"; //聊天引用群变更
		public static final String ACTION_CHAT_CLEAR_GROUP   = "DelGroup"; //聊天群删除
		public static final String ACTION_CHAT_CLEAR_LIST    = "clearList"; //清空聊天列表
		public static final String ACTION_CHAT_CLEAR_MSG     = "clearMsg"; //清除聊天信息
		
		/**
		 * These share number space with the request codes below (2 and 3 appear in both), so one
		 * kind of code must not be checked against the other.
		 */
		public static final int HANDLER_WHAT_CODE_SUCCESS_MSG  = 2;
		public static final int HANDLER_WHAT_CODE_FAILURE_MSG  = 3;
		public static final int HANDLER_WHAT_CODE_MSG          = 5;	
		public static final int HANDLER_WHAT_CODE_CLEAR_CHAT_MSG=10;
		public static final int HANDLER_WHAT_CODE_INVALIDATE   =170;
		
		/**
		 * Request codes run 1 to 12 with no repeats, so each result can be told apart in
		 * onActivityResult.
		 */
		public static final int HANDLER_REQUEST_CODE_MODIFY_NAME=1;
		public static final int HANDLER_REQUEST_CODE_GALLERY  =2;
		public static final int HANDLER_REQUEST_CODE_PREVIEW  =3;
		public static final int HANDLER_REQUEST_CODE_PREVIEW_SEND =4;
		public static final int HANDLER_REQUEST_CODE_USERHEAD =5; 
		public static final int HANDLER_REQUEST_CODE_FORWORD =6;
		public static final int HANDLER_REQUEST_CODE_LOCATION =7;
		public static final int HANDLER_REQUEST_CODE_FILE = 8;
		public static final int HANDLER_REQUEST_CODE_WHITEBOARD=9;
		public static final int HANDLER_REQUEST_CODE_VIDEO=10;
		public static final int HANDLER_REQUEST_CODE_SD_VIDEO=11;
		public static final int HANDLER_REQUEST_CODE_IMAGE_PREVIEW = 12; 
		
		/**
		 * 消息状态
		 */
		public static final int CHAT_STATUS_SUCCESS = 0;
		/**
		 * Message delivery states are 0 to 3.
		 */
		public static final int CHAT_STATUS_FAILTURE = 1;
		public static final int CHAT_STATUS_SENDING = 2;
		public static final int CHAT_STATUS_PAUSE = 3;
		
		/**
		 *  消息类型
		 */
		public static final int CHAT_TEXT_MSG = 0;
		/**
		 * Message types; no value here uses 5, and video jumps to 6.
		 */
		public static final int CHAT_IMG_MSG = 1;
		public static final int CHAT_VOICE_MSG = 2;
		public static final int CHAT_LOCATION_MSG = 3;
		public static final int CHAT_FILE_MSG = 4;		
		public static final int CHAT_VIDEO_MSG = 6;		
		
		/**
		 *  发送与接收区别 0：发送消息；1：接收消息
		 */
		public static final int CHAT_SEND_TYPE = 0; // 发送消息
		/**
		 * Tells outgoing (0) from incoming (1) messages.
		 */
		public static final int CHAT_RECEIVE_TYPE = 1; // 接收消息
		
		/**
		 * 聊天工具的图标
		 */
		public static final int[] itemIcon={R.drawable.chat_tool_camera_selector,R.drawable.chat_tool_photo_selector
										   ,R.drawable.chat_tool_video_selector,R.drawable.chat_tool_location_selector
									       ,R.drawable.chat_tool_paint_selector,R.drawable.chat_tool_file_selector};
		
		/**
		 * 聊天工具的类型
		 */
		public static final int[] itemText = { R.string.chat_tool_camera,R.string.chat_tool_photo,R.string.chat_tool_video
				       ,R.string.chat_tool_location,R.string.chat_tool_paint,R.string.chat_tool_file};
		
		/**
		 * Recording limits; the unit is set by the code that uses them.
		 */
		public static final int RECORDER_TIME_MAXTIME = 60;		  // 录音最长时间
		public static final int RECORDER_TIME_MINTIME = 2;		  // 录音最短时间
		
		/**
		 * Recorder UI states are 0 to 7 and must stay distinct.
		 */
		public static final int RECORDER_STATE_RECARDING=0;
		public static final int RECORDER_STATE_SEND=1;
		public static final int RECORDER_STATE_PLAY=2;
		public static final int RECORDER_STATE_CANALE=3;
		public static final int RECORDER_STATE_SHORT=4;
		public static final int RECORDER_STATE_VOICE=5;
		public static final int RECORDER_STATE_DEVICE=6;
		public static final int RECORDER_STATE_AUTO=7;
	
		/**
		 * 1 marks read and 0 marks unread.
		 */
		public static final int CHAT_READ_MSG = 1;				  //表示已读消息
		public static final int CHAT_UNREAD_MSG = 0;			  //表示未读消息
		
		
	}
	
	public static class MessageTool{
		/**
		 * Group is 1 and one-to-one is 2.
		 */
		public static final int MESSAGE_TYPE_USER=2;			//单聊消息
		public static final int MESSAGE_TYPE_GROUP=1;			//群聊消息
		
	}
	
    /**班级通讯的功能**/
	public static class UserTool{
		/**
		 * USER_TYPE_MY and USER_TYPE_STUDENTS share 1, and USER_TYPE_TEACHER and USER_TYPE_GROUNP
		 * share 2, so a comparison against these values cannot tell them apart. DataCache checks
		 * the user type against the string "3", which matches USER_TYPE_PARENTS.
		 */
		public static final int USER_TYPE_MY=1;					//自己
		public static final int USER_TYPE_STUDENTS=1;			//学生
		public static final int USER_TYPE_TEACHER=2;			//教师
		public static final int USER_TYPE_PARENTS=3;
		public static final int USER_TYPE_GROUNP=2;
		public static final int USER_TYPE_ADMIN=4;
		
	}
	
}
