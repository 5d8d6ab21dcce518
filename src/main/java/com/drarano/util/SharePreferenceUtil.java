/*
 * Wraps one private SharedPreferences file, chosen by name, with typed getters and setters for
 * login, version, refresh-time and sharing values. Every setter writes through the single shared
 * editor and commits synchronously, so each call is a blocking disk write. Per-account values use
 * the account id as a key prefix or as the key itself. A comma-joined list under hisId records the
 * saved accounts.
 */
package com.drarano.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 此类用于数据存储
 * 
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor is reused for all writes, and each commit applies whatever is pending on it.
		editor = sp.edit();
	}
	
	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}
	
	public String getId() {
		return sp.getString("id", "");
	}
	
	public void setPasswd(String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}
	
	public String getPasswd() {
		return sp.getString("passwd", "");
	}

	public void setUserId(String userid) {
		editor.putString("userId", userid);
		editor.commit();
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public void setIsSavePassword(boolean savePassword) {
		editor.putBoolean("savePassword", savePassword);
		editor.commit();
	}

	/**
	 * 判断用户是否保存密码，默认保存用户密码
	 */
	public boolean getIsSavePassword() {
		// Defaults to true when never set, as autoLogin does.
		return sp.getBoolean("savePassword", true);
	}

	/**
	 * 设置登陆模式
	 * 
	 * @param autoLogin
	 */
	public void setIsAutoLogin(boolean autoLogin) {

		editor.putBoolean("autoLogin", autoLogin);
		editor.commit();
	}

	/**
	 * 判断用户是否启动了自动登陆
	 */
	public boolean getIsAutoLogin() {
		return sp.getBoolean("autoLogin", true);
	}
	
	

	public void setIsFirst(boolean isFirst){
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}
	
	public boolean getisFirst(){
		return sp.getBoolean("isFirst", true);
	}
	
	public void setVersion(String version){
		editor.putString("version", version);
		editor.commit();
	}
	
	public String getVersion(){
		return sp.getString("version", "");
	}
	
	/**
	 * Keys are the id followed by a fixed suffix, so id "7" reads and writes "7dataversion".
	 */
	public void setDataVersion(String id,String version){
		editor.putString(id+"dataversion",version);
		editor.commit();
	}
	
	public String getDataVersion(String id){
		return sp.getString(id+"dataversion", "");
	}

	public void setUpdata(String id,boolean updata){
		editor.putBoolean(id+"updata",updata);
		editor.commit();
	}
	
	public boolean getUpdata(String id){
		return sp.getBoolean(id+"updata", false);
	}
	
	
	public void setPullRefreshTime(String id,String time){
		editor.putString(id+"prefreshtime",time);
		editor.commit();
	}

	public String getPullRefreshTime(String id){
		return sp.getString(id+"prefreshtime", "");
	}
	
	public void setLocalPullRefreshTime(String id,String time){
		editor.putString(id+"localprefreshtime",time);
		editor.commit();
	}
	
	public String getLocalPullRefreshTime(String id){
		return sp.getString(id+"localprefreshtime", "");
	}
	
	
	/**
	 * Stores "password,headurl" under the bare id, which is the same key remove(id) deletes.
	 */
	public void setUserPasswordAndheadurl(String id,String password,String headurl){
		editor.putString(id,password+","+headurl);
		editor.commit();
	}
	
	public String getPassword(String id){
		String value=sp.getString(id,"");
		// Splits at the last comma, so a password containing commas survives: "p,q,h" gives "p,q".
		// With no comma, the whole value is returned.
		int idx=value.lastIndexOf(",");
		return idx<0?value:value.substring(0,idx);
	}
	
	public String getHeadurl(String id){
		String value=sp.getString(id,"");
		int idx=value.lastIndexOf(",");
		// Returns the text after the last comma, or "" when there is none: "p,q,h" gives "h".
		return idx<0?"":value.substring(idx+1);
	}
	
	/**清除某用户id**/
	public void remove(String id){
		// Rebuilds the hisId list without id, skipping empty pieces: "a,b,c" minus "a" gives
		// "b,c". It also deletes the id's password entry.
		String[] arrayId=getAllAccount();
		String ids = "";
		for(int i=0;i<arrayId.length;i++){
			if(!id.equals(arrayId[i])){
				if(i==0){
					ids=arrayId[i];
				}else{
					if("".equals(ids)){
						ids=arrayId[i];
					}else{
						ids=ids+","+arrayId[i];
					}
				}
				
			}
		}
		editor.putString("hisId", ids);
		editor.remove(id);
		editor.commit();
	}
	
	/**
	 * Appends id unless it is already listed, in which case nothing is written; "a,b" plus "c"
	 * gives "a,b,c".
	 */
	public void setSaveAccount(String id){
		String[] arrayId=getAllAccount();
		String ids = "";
		for(int i=0;i<arrayId.length;i++){
			if(id.equals(arrayId[i])){
				return;
			}else{
				if(i==0){
					ids=arrayId[i];
				}else{
					ids=ids+","+arrayId[i];
				}
			}
		}
		if("".equals(ids)){
			ids=id;
		}else{
			ids=ids+","+id;
		}
		editor.putString("hisId", ids);
		editor.commit();
	}
	
	public String[] getAllAccount(){
		String id = "";
		String[] arrayId = null;
		id=sp.getString("hisId","");
		// Splitting "" yields one empty string, not an empty array, so callers always see at least
		// one element; the loops above treat that empty piece as no account.
		arrayId = id.split(",");
		return arrayId;
	}

	public void setShareToken(String account, String token) {
		// Uses the account string itself as the key, sharing the namespace with the per-id
		// password entries.
		editor.putString(account, token);
		editor.commit();
	}

	public String getShareToken(String account) {
		return sp.getString(account, "");
	}

	public void setShareSinaAccount(String account) {
		editor.putString("SinaAccount", account);
		editor.commit();
	}

	public String getShareSinaAccount() {
		return sp.getString("SinaAccount", "");
	}

	public void setShareTencentAccount(String account) {
		editor.putString("TencentAccount", account);
		editor.commit();
	}

	public String getShareTencentAccount() {
		return sp.getString("TencentAccount", "");
	}


}
