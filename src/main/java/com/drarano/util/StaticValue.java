/*
 * Central store of server addresses, request codes, upload endpoints and size limits used across
 * the app. Most members are compile-time constants. DB_NAME, SERVER_DEFAULT, VERSION and the two
 * upload paths are mutable static fields, so any code can change them and every reader sees the
 * change. The upload paths are built from StaticData when this class is first initialized.
 */
package com.drarano.util;

import com.drarano.data.StaticData;

public class StaticValue {

	/**
	 * 获取文件 0：获取小图 1：获取大图
	 */
	public static final String FILE_GET = "0";

	/**
	 * Ends with an open path= query parameter so a file path can be appended.
	 */
	public static final String FILE_PATH = "http://www.learnhub.example/download.htm?path=";

	/**
	 * servlet路径地址
	 */
	public static final String SERVER_HOST = "http://www.learnhub.example/";

	/**
	 * webservice路径地址
	 */
	public static final String WEBSERVICE_PATH = "http://www.learnhub.example/services/ESAI";
	public static final String WEBSERVICE_METHOD = "ESAI";

	/**
	 * Non-final prefix ending in an underscore; it can be reassigned at runtime.
	 */
	public static String DB_NAME = "eduSun_";

	/**
	 * Concatenated at compile time from SERVER_HOST and ends in an open m= query parameter.
	 */
	public static final String HTTP_PATH=SERVER_HOST+"edu/?m=";

	/**
	 * The condition compares two equal literals, so it is always true and DOWN_PATH always holds
	 * the first URL.
	 */
	public static final String DOWN_PATH = "0".equals("0") ? "http://www.learnhub.example/"
			: "http://www.learnhub.example/download.htm?path=";
	
	// 问题反馈
	public static final String HELP = "EDU10004";
	/**
	 * Three candidate domains; index 0 is the starting default below.
	 */
	public static final String[] SERVER_DOMAIN = { "http://t.learnhub.example", "http://u.learnhub.example",
			"http://m.learnhub.example" };
	/**
	 * Mutable and initialised from SERVER_DOMAIN[0]; reassigning it does not change the array.
	 */
	public static String SERVER_DEFAULT = SERVER_DOMAIN[0];
	// 复制功能
	public static String COPY_CONTENT = "";

	/**************************** 登录认证 ****************************/
	// 升级客户端
	public static final String UPDATA_SOFTWARE = "EDU10002";
	/**
	 * Request codes are plain strings. The EDU100xx values run from EDU10001 to EDU10017 but are
	 * spread over several groups in this class, so check the whole class before adding one.
	 */
	public static final String CHANGE_PASSWORD = "EDU10001";
	public static final String CHANGEUSERINFO = "EDU10013";
	public static final String USERINFO = "EDU10012";
	// 账号登陆
	public static final String LOGIN_NUM =  "EDU10017";
	// 统计用户的登陆信息
	public static final String LOGIN = "EDU10011";

	public static final String PAYBACKNOTICE = "EDU10008";
	// 校务公告来的消息
	public static final String SCHOOL_SHOW = "EDU10016";

	/**
	 * The EI-prefixed codes share one numbering space across groups, for example EI1001 to EI1003
	 * here and EI1004 to EI1014 further down.
	 */
	public static final String LOGIN_CODE = "EI1001";
	public static final String SSO_AUTH_CODE = "EI1002";
	public static final String SSO_HT_CODE = "EI1003";

	/*************************** 作业家校互联 */

	public static final String P_HW_CODE = "EDU1001";
	public static final String P_RES_CODE = "EDU1002";
	public static final String T_HW_CODE = "EDU1003";
	public static final String HW_DITAL_CODE = "EDU1004";
	public static final String HW_RES_CODE = "EDU1005";
	public static final String HW_MAKE_CODE = "EDU1006";

	public static final String P_COMRES_CODE = "EDU2007";
	public static final String P_NEW_COMRES_CODE = "EDU2008";
	public static final String P_LOOKCOM_CODE = "EDU2006";

	public static final String DISCUSS_CODE = "EDU1007";
	public static final String COMMENT_CODE = "EDU1008";
	public static final String COURSE_CODE = "EDU1009";
	
	/**************************** 班级通讯录 ****************************/
	public static final String UI_CODE = "EI1007";
	public static final String CHP_CODE = "EI1006";
	public static final String EML_CODE = "EI1008";	
	
	public static final String T_COMLIST_CODE = "EDU2002";
	public static final String T_COMRES_CODE = "EDU2003";

	public static final String T_SELMB_CODE = "EDU2004";
	public static final String T_DELEMB_CODE = "EDU2010";
	public static final String T_SELMBTY_CODE = "EDU2009";
 
	/**************************** 天天向上 ****************************/

	public static final String  KQ_GET_CODE  = "EDU8001";   // 通知
	public static final String  P_GETDM_CODE = "EDU8007";   //学生通知接口学生/家长
	public static final String  T_SENDKQ_CODE= "EDU8002";   //	老师恢复家长通知	

	public static final String	T_COMMENT_CODE	 = "EDU2001";//评论接口老师

	public static final String  T_SENDDM_CODE = "EDU8006";
	public static final String	T_SETDM_CODE	 = "EDU8003";//老师收回点名通知
	
	public static final String  T_DM_LIST_CODE = "EDU8004";
	public static final String  T_DM_DITAL_CODE = "EDU8005";
	 
	/**************************** 培训管理 ****************************/
	public static final String  T_GETJL_LIST_CODE = "EDU7002";   //老师
	public static final String	P_GETJL_LIST_CODE = "EDU7001";//学生
	public static final String	T_JLTOTAL_CODE = "EDU7003";//教学统计
	public static final String	T_GETSTUDENTJL_CODE = "EDU7004";// 学生列表
	public static final String	T_SENDJL_CODE = "EDU7005";//老师发送录音	
	/**************************** 成绩管理 ****************************/
	public static final String T_GETGRADE_CODE   = "EDU4002";   // 老师获得班级列表，或者班级成绩列表
	public static final String P_GETGRADE_CODE   = "EDU4001";   // 家长和学生获得成绩列表
	public static final String T_GRADEDITAL_CODE = "EDU4003";   // 老师获得班级成绩详情
	public static final String T_SENDGRADE_CODE  = "EDU4004";   // 老师发送成绩
	public static final String P_SENDSIGN_CODE  = "EDU4005";   //  家长学生回复成绩 
	
	/**************************** 家校沟通 ****************************/
	public static final String  C_NOTICE_LIST_CODE  = "EDU3001";
	public static final String  C_NOTICE_DITAL_CODE = "EDU3002";
	public static final String  C_NOTICE_SEND_CODE  = "EDU3003";
	public static final String  C_NOTICE_RES_CODE   = "EDU3004";
	public static final String  C_NOTICE_INF_CODE   = "EDU3005";
	public static final String  C_NOTICE_SURE_CODE  = "EDU3006";
	/**
	 * Same value as C_NOTICE_SEND_CODE, so the two names select the same request.
	 */
	public static final String  SEND_CODE           = "EDU3003";

	public static final String  S_NOTICE_LIST_CODE  = "EDU6001";
	public static final String  S_NOTICE_SEND_CODE  = "EDU6002";
	public static final String  S_NOTICE_DITAL_CODE = "EDU6003";
	public static final String  S_NOTICE_RES_CODE   = "EDU6004";
	
	/**************************** 消息中心 ****************************/
	public static final String  HIS_MSG_CODE    = "EI3003";  // 获取历史消息
	
	/**************************** 班级圈 ****************************/
	public static final String ACK = "2";
	public static final String COMM_CODE = "EI6003";        // 发布趣闻 图文
	public static final String COMMZAN_CODE = "EI6006";     // 点赞
	public static final String DTSYNTOL_CODE = "EI6004";    // 同步数据 语音 视频 班级群
	public static final String DTSYN_CODE = "EI6005";
	public static final String TRENDS_CODE   = "EI6001";    // 获取班级群动态
	public static final String 	PUBLISH_TREND_CODE = "EI6002"; 

	/**
	 * The DT_ codes take EDU9001 to EDU9006 in declaration order.
	 */
	public static final String DT_LIST_CODE = "EDU9001";
	public static final String DT_COM_CODE = "EDU9002";
	public static final String DT_DP_CODE = "EDU9003";
	public static final String DT_ZAN_CODE = "EDU9004";
	public static final String DT_REPLY_CODE = "EDU9005";
	public static final String DT_DELETE_CODE = "EDU9006";
	
	/**
	 * Evaluated once when StaticValue is first loaded, so StaticData must already hold the file
	 * server host and port by then. Later changes in StaticData do not reach this field unless it
	 * is reassigned.
	 */
	public static String UPLOAD_PATH_2 = "http://" + StaticData.getInstance().GetFileServerInfo() + ":" + StaticData.getInstance().GetFileServerPort() + "/UploadExtension";
	/**
	 * Built the same way as UPLOAD_PATH_2, from the same host and port, with a different path.
	 */
	public static String UPLOAD_PATH = "http://" + StaticData.getInstance().GetFileServerInfo() + ":" + StaticData.getInstance().GetFileServerPort() + "/upload/UploadServlet";

	/**
	 * Starts empty and is non-final, so code can set it at runtime.
	 */
	public static String VERSION = ""; 
	public static final String APID = "5";
	// 表情映射
	public static final String[] face = { "wxa", "dxa", "jla", "chq", "lba",
		"gzh", "shq", "fha", "jya", "wya", "bka", "awa", "kha", "fda",
		"han", "pza", "xua", "hxa", "yun", "tpa", "shk", "xka", "ksh",
		"niu", "shl", "wsh", "oka", "ff0", "hja", "shj", "zya", "jzh",
		};
	
	public static final String KCB_CODE = "EDU5001";
	//家校互联
	public static final String T_SAVEFILE_CODE   ="EDU2005"; 			//老师发布资源消息
	public static final String SMS_CODE = "EI3001";
	public static final String UP_CODE  = "EI3002";				 			//更新时间接口
	public static final String GUS_CODE     = "EI3004";
	
	//校园公告
	public static final String LOGINNAME = "EDU10014";
	public static final String FOOD = "EDU10015";
	public static final String PAYLIST = "EDU10006";
	public static final String PAYHISTROY = "EDU10007";
	public static final String PAYSTATE = "EDU10009";
	public static final String FACKBOOK = "EDU10003";
	public static final String PAYHISTROYLIST = "EDU10010";
	
	//网上工作厅
	public static final String TB_CODE   = "EI1014";
	/**
	 * These codes are not in numeric order; EI1004, EI1005 and EI1010 to EI1014 sit beside EI2002
	 * to EI2004 and EI4001.
	 */
	public static final String ONL_CODE   = "EI1012";
	public static final String ROU_CODE   = "EI1005";
	public static final String ROUG_CODE   = "EI2002";
	public static final String SST_CODE   = "EI1010";
	public static final String QT_CODE   = "EI1004";
	public static final String QTG_CODE   = "EI2004";
	public static final String GLT_CODE   = "EI2003";
	public static final String GAS_CODE   = "EI1013";
	public static final String GPM_CODE   = "EI4001";
	//控制笑话页面的提示框
	public static final int SHOW_PARDIALOG = 101;
	
	/**
	 * A package name kept as a string, so the compiler does not check it against real classes.
	 */
	public static final String BEAN_PATH = "com.drarano.xml.bean";
	
	public static final String DES_KEY = "YOUR_DES_KEY";
	
	/**
	 * 3,000,000 bytes, about 2.86 MiB (3,000,000 / 1,048,576).
	 */
	public static final int EDU_MAX_IMG_SIZE = 3000000;//(bit/8)  3M 字节 为单位
	/**
	 * 6,000,000 bytes, about 5.72 MiB, twice the image limit.
	 */
	public static final int EDU_MAX_VIDEO_FILE_SIZE = 6000000;//(bit/8)  6M 字节 为单位
	public static final int EDU_MAX_VIDEO_DURATION = 30000;//30s 毫秒
	
	/**
	 * 200 by 133 is close to a 3:2 ratio (200 / 133 ≈ 1.50).
	 */
	public static final int IMAGE_SMALL_WIDTH = 200;
	public static final int IMAGE_SMALL_HEIGHT = 133;
	
	//云服务
	public static final String FINDPASSWORD = "EDU10005";
	
	public static final String SAVE_HISUSER = "historyUser";
	
	public static final String SAVE_USER = "UserLoginCon";
	
}
