/*
 * Holds login, user and server settings in the private SharedPreferences file "StaticData" behind
 * one lazily created instance. Each setter writes one key and commits at once, and each getter
 * reads its key with a default, mostly "". Teacher class ids and names are stored as comma-joined
 * strings and split again on read. clearInstance wipes every key and drops the instance, so the
 * next getInstance builds a fresh one.
 */
package com.drarano.data;

import android.content.SharedPreferences;

import com.drarano.android.login.EduSunApp;

/**
 * 静态变量
 */
public class StaticData {

	public static final String DataFileName = "StaticData";

	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Shared across the process until clearInstance resets it to null.
	 */
	private static StaticData instance = null;

	/*
	 * 同步画面是否显示中
	 */
	public static boolean isTbing = false;
	/**
	 * These static flags live only in memory and are not touched by clear() or clearInstance.
	 */
	public static boolean isFirst = false;
	public static boolean isSuccess = true;

	private StaticData() {
		sp = null;
		editor = null;
		// Requires EduSunApp.getInstance() to return the running application, since the
		// preferences come from it.
		sp = EduSunApp.getInstance().getSharedPreferences(DataFileName,
				EduSunApp.getInstance().MODE_PRIVATE);
		editor = sp.edit();

	}

	/**
	 * Builds the instance on first call and returns that same object until clearInstance sets it
	 * to null.
	 */
	public static StaticData getInstance() {
		if (instance == null) {
			instance = new StaticData();

		}
		return instance;
	}

	/**
	 * The old object must not be used afterwards because sp is null; callers should call
	 * getInstance again.
	 */
	public void clearInstance() {
		clear();
		sp = null;
		// clear() already committed its blanks through setTeacher_CLID; this clear-and-commit then
		// removes every key, so a fresh instance reads the getters' defaults, such as 5222 for the
		// XMPP port and "0" for the file server port.
		editor.clear();
		editor.commit();
		instance = null;

	}

	/**
	 * 清空所有数据
	 * 
	 */
	private void clear() {
		editor.putString("scID", "");
		editor.putString("loginname", "");
		editor.putString("userID", "");
		editor.putString("userPwd", "");

		editor.putString("userName", "");
		editor.putString("userType", "");
		editor.putString("role", "");
		editor.putString("classid", "");
		editor.putString("XmppServerIP", "");
		editor.putInt("XmppServerPort", 5222);
		editor.putString("FileServerInfo", "");
		editor.putString("FileServerPort", "");

		editor.putString("SN", "");
		editor.putString("DM", "");
		editor.putString("IMID", "");
		editor.putString("IIP", "");
		editor.putString("Key", "");

		// These setters commit, which also writes the blank values queued above.
		setTeacher_CLID(new String[] { "" });
		setTeacher_CLName(new String[] { "" });

	}

	/**
	 * 
	 * @return教师班级ID集合
	 */
	public String[] getTeacher_CLID() {
		String regularEx = ",";
		String values = sp.getString("teacher_CLID", "");
		// String.split drops trailing empty strings: the stored "a,b," returns {"a","b"}, a
		// never-set key "" returns {""}, and "," (what {""} is stored as) returns an empty array.
		return values.split(regularEx);
	}

	/**
	 * 存放教师班级ID
	 * 
	 * @param CLIDS
	 */
	public void setTeacher_CLID(String[] CLIDS) {
		String regularEx = ",";
		String values = "";
		// A null or empty array leaves the stored value unchanged rather than clearing it.
		if (CLIDS != null && CLIDS.length > 0) {
			for (String item : CLIDS) {
				// Each item gets a trailing comma, e.g. {"a","b"} becomes "a,b,"; an item that
				// itself contains a comma comes back as two items on read.
				values += item;
				values += regularEx;
			}
			editor.putString("teacher_CLID", values);
			editor.commit();
		}
	}

	/**
	 * 
	 * @return教师班级名称集合
	 */
	public String[] getTeacher_CLName() {
		String regularEx = ",";
		String values = sp.getString("teacher_CLName", "");
		// Same splitting rules as getTeacher_CLID.
		return values.split(regularEx);
	}

	/**
	 * 存放教师班级名称
	 * 
	 * @param CLNames
	 */
	public void setTeacher_CLName(String[] CLNames) {
		String regularEx = ",";
		String values = "";
		if (CLNames != null && CLNames.length > 0) {
			for (String item : CLNames) {
				values += item;
				values += regularEx;
			}
			editor.putString("teacher_CLName", values);
			editor.commit();
		}
	}

	/**
	 * 获取班级ID
	 * 
	 * @return
	 */
	public String getClassid() {
		return sp.getString("classid", "");
	}

	/**
	 * 设置班级ID
	 */
	public void setClassid(String classid) {

		editor.putString("classid", classid);
		// commit writes synchronously before returning, as it does in the other setters.
		editor.commit();
	}

	/**
	 * 获取客户id
	 * 
	 * @return
	 */
	public String getScID() {
		return sp.getString("scID", "");
	}

	public void setScID(String scID) {

		editor.putString("scID", scID);
		editor.commit();
	}

	/**
	 * 获取用户账号
	 * 
	 * @return
	 */

	public String getLoginName() {
		return sp.getString("loginname", "");
	}

	public void setLoginName(String loginName) {

		editor.putString("loginname", loginName);
		editor.commit();

	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */

	public String getUserID() {

		return sp.getString("userID", "");

	}

	public void setUserID(String userID) {

		editor.putString("userID", userID);
		editor.commit();

	}

	/**
	 * 获取用户密码
	 * 
	 * @return
	 */
	public String getUserPWD() {

		return sp.getString("userPwd", "");
	}

	public void setUserPWD(String userPWD) {

		editor.putString("userPwd", userPWD);
		editor.commit();

	}

	/**
	 * 获取用户名称
	 * 
	 * @return
	 */
	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setUserName(String userName) {

		editor.putString("userName", userName);
		editor.commit();
	}

	/**
	 * 获取用户类型
	 * 
	 * @return
	 */

	public String getUserType() {

		return sp.getString("userType", "");

	}

	/**
	 * 获取角色权限
	 * 
	 * @return
	 */

	public String getRole() {

		return sp.getString("role", "");

	}

	public void setUserType(String userType) {

		editor.putString("userType", userType);
		editor.commit();
	}

	public void setRole(String role) {

		editor.putString("role", role);
		editor.commit();
	}

	/**
	 * 存储xmpp服务器IP
	 * 
	 * @param XmppServerIP
	 */
	public void SetXmppServerIP(String XmppServerIP) {

		editor.putString("XmppServerIP", XmppServerIP);
		editor.commit();
	}

	/**
	 * 获取xmpp服务器IP
	 * 
	 * @return
	 */
	public String GetXmppServerIP() {

		return sp.getString("XmppServerIP", "");

	}

	/**
	 * 存储xmpp服务器端口
	 * 
	 * @param XmppPort
	 */
	public void SetXmppServerPort(int XmppPort) {

		editor.putInt("XmppServerPort", XmppPort);
		editor.commit();
	}

	/**
	 * 获取xmpp服务器端口
	 * 
	 * @return
	 */
	public int GetXmppServerPort() {
		return sp.getInt("XmppServerPort", 5222);
	}

	/**
	 * 存储文件服务器活动及IP
	 * 
	 * @param FileServerInfo
	 */
	public void SetFileServerInfo(String FileServerInfo) {

		editor.putString("FileServerInfo", FileServerInfo);
		editor.commit();
	}

	/**
	 * 获取文件服务器活动及IP
	 * 
	 * @return
	 */
	public String GetFileServerInfo() {
		return sp.getString("FileServerInfo", "");

	}

	/**
	 * 存储文件服务器端口
	 * 
	 * @param FileServerPort
	 */
	public void SetFileServerPort(String FileServerPort) {

		editor.putString("FileServerPort", FileServerPort);
		editor.commit();
	}

	/**
	 * 获取文件服务器端口
	 * 
	 * @return
	 */
	public String GetFileServerPort() {
		// Defaults to "0", unlike the other string getters, which default to "".
		return sp.getString("FileServerPort", "0");
	}

	public String GetSN() {
		return sp.getString("SN", "");
	}

	public void SetSN(String SN) {

		editor.putString("SN", SN);
		editor.commit();
	}

	public String GetDM() {
		return sp.getString("DM", "");

	}

	public void SetDM(String DM) {

		editor.putString("DM", DM);
		editor.commit();
	}

	public String GetIMID() {
		return sp.getString("IMID", "");

	}

	public void SetIMID(String IMID) {

		editor.putString("IMID", IMID);
		editor.commit();
	}

	public String GetIIP() {
		return sp.getString("IIP", "");

	}

	public void SetIIP(String IIP) {

		editor.putString("IIP", IIP);
		editor.commit();
	}

	public String GetKey() {
		return sp.getString("Key", "");

	}

	public void SetKey(String Key) {

		editor.putString("Key", Key);
		editor.commit();
	}
	
	public boolean isChangePW(){
		return sp.getBoolean("ChangePW", false);
	}
	
	/**
	 * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
	 */
	public void setChangePW(Boolean b){
		editor.putBoolean("ChangePW", b);
		editor.commit();
	}
}
