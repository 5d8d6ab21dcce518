/*
 * Keeps the current user's cached data in SharedPreferences files named from the user ID. "sp"+id
 * holds plain strings, "sp_space"+id holds unread counters, and "sp"+id+"_"+class name holds
 * numbered lists of CacheBean objects. Objects go in through addObject, which numbers entries from
 * 1 and bumps "size". getList reads them back by reflection, 20 to a page. A separate set of
 * static fields records when the network dropped and came back, and getTimeMsg turns that into a
 * delay.
 */
package com.drarano.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarano.android.login.EduSunApp;
import com.drarano.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataCache {
	/**
	 * Only appendCache and removeValue assign this field; the other methods open their own local
	 * preferences.
	 */
	private static SharedPreferences preferences ;
	private static Date noNetWorkTime;
	private static Date hasNetWorkTime;
	private static int mCount = 0;
	/**
	 * Mode 0 is private; commit writes synchronously before returning.
	 */
	public static void putCache(Context context,String key,String value){
		SharedPreferences preferences=context.getSharedPreferences("sp"+StaticData.getInstance().getUserID(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * When flag is true the counter goes up by one; when false it is reset to 0 and a "space"
	 * broadcast is sent so that listeners can refresh.
	 */
	public static void addCount(Context context,String key,boolean flag){
		SharedPreferences preferences=context.getSharedPreferences("sp_space"+StaticData.getInstance().getUserID(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		int count = getCount(context,key);
		getSpaceCount(context);
		if(flag){
			edit.putInt(key, count+1);
		}else{
			//设置消息count为0并发送广播
			edit.putInt(key, 0);
			context.sendBroadcast(new Intent("space"));
		}
		
		edit.commit();
	}
	
	public static int getCount(Context context,String key){
		
		SharedPreferences preferences=context.getSharedPreferences("sp_space"+StaticData.getInstance().getUserID(), 0);
		int count = preferences.getInt(key, 0);
		return count;
	}
	
	/**
	 * For user type "3" a single class id key is read; otherwise the counters for each teacher
	 * class id are summed. For example, ids {a, b} holding 2 and 3 give 5.
	 */
	public static int getSpaceCount(Context context){
		int count = 0;
		SharedPreferences preferences=context.getSharedPreferences("sp_space"+StaticData.getInstance().getUserID(), 0);
		if("3".equals(StaticData.getInstance().getUserType())){
			count = preferences.getInt(StaticData.getInstance().getClassid(),0);
		}else{
			
			String[] cids = StaticData.getInstance().getTeacher_CLID();
			for(int i=0 ;i < cids.length;i++){
				count += preferences.getInt(cids[i],0);
			}
			
		}
		
		return count ;
	}
	
	/**
	 * Merges two bracketed lists, with the new one first: the last character of value is dropped
	 * and the first character of the stored string is dropped. Value "[3]" and stored "[1,2]" give
	 * "[3" + "," + "1,2]" = "[3,1,2]". A stored string of length 0 or 1 leaves value unchanged.
	 */
	public static void appendCache(Context context,String key,String value){
		preferences=context.getSharedPreferences("sp"+StaticData.getInstance().getUserID(), 0);
		String string = preferences.getString(key, "");
		String temp = value;
		if(string != null && string.length()>1){
			temp = value.substring(0, value.length()-1)+","+string.substring(1);
		}
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, temp);
		edit.commit();
	}
	
	/**
	 * 获取List列表
	 * @param cls
	 * @param key
	 * @param keywords
	 * @param page
	 * @return
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public static <T extends CacheBean> List<T> getList(Class<T> cls,String key,String keywords,int page) throws IllegalAccessException, InstantiationException{
		// Entries are numbered 1..size, and each property p of entry j is stored under p+j.
		SharedPreferences preferences = EduSunApp.context.getSharedPreferences("sp"+StaticData.getInstance().getUserID()
				+"_"+cls.getName(), 0);
		int size =  preferences.getInt("size",0);
		List<T> blogList = new ArrayList<T>();
		if(size >= 1){
			String[] properties = cls.newInstance().getProperties();
			// i is the top index of the page, and the loop keeps j within [i-19, i]. With size 45,
			// page 1 keeps 26..45 and page 2 keeps 6..25. Page 0 or below keeps nothing.
			for(int i= size-(page-1)*20,j=size;j>0;j--){
				if(j>i||j<i-20+1 ){
					continue;
				}
				// Keyword filtering runs after the page window is chosen, so a page can return
				// fewer than 20 items.
				if(keywords != null && !preferences.getString(key+j, "")
						.contains(keywords)){
					continue;
				}
				// newInstance needs an accessible no-argument constructor.
				T t = cls.newInstance();
				for(int k=0;k<properties.length;k++){
					Method method;
					try {
						method = cls.getMethod("set"+properties[k],String.class);
						// A missing setter or a failing call is only printed, so that property is
						// left at its default.
						method.invoke(t, preferences.getString(properties[k]+j, ""));
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				// Inserting at the front while j goes down leaves the page in ascending index
				// order, for example 26..45.
				blogList.add(0,t);
			}
		}
		return blogList;
	}
	/**
	 * 删除缓存对象
	 * @param cls
	 */
	public static <T> void removeObject(Class<T> cls){
		// Clears the whole per-class file, "size" included, so numbering starts again at 1.
		SharedPreferences preferences = EduSunApp.context.getSharedPreferences("sp"+StaticData.getInstance().getUserID()
				+"_"+ cls.getName(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
		edit.commit();
	}
	/**
	 * 添加缓存对象
	 * @param object
	 */
	public static void addObject(CacheBean object){
		SharedPreferences preferences = EduSunApp.context.getSharedPreferences("sp"+StaticData.getInstance().getUserID()
				+"_"+object.getClass().getName(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		String[] properties = object.getProperties();
		// The new entry takes index size+1, and "size" is written last in the same commit.
		int size = preferences.getInt("size", 0);
		size ++;
		for(int j=0;j<properties.length;j++){
			Method method;
			try {
				method = object.getClass().getMethod("get"+properties[j], null);
				// Appending "" turns a null getter result into the string "null".
				edit.putString(properties[j]+size, method.invoke(object, null)+"");
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		edit.putInt("size", size);
		edit.commit();
	}
	
	public static void updateObject(Class<?> cls,String key,String value,int index){
		SharedPreferences preferences = EduSunApp.context.getSharedPreferences("sp"+StaticData.getInstance().getUserID()
				+"_"+cls.getName(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		// index counts from zero, while stored keys count from 1; index 0 writes key+"1".
		edit.putString(key+(index+1), value);
		edit.commit();
	}
	
	public static String getCache(Context context,String key){
		SharedPreferences preferences=context.getSharedPreferences("sp"+StaticData.getInstance().getUserID(), 0);
		// A missing key returns "".
		String ret = preferences.getString(key, "");
		return ret;
	}
	
	public static void removeValue(Context context,String key){
		preferences=context.getSharedPreferences("sp"+StaticData.getInstance().getUserID(), 0);
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(key);
		edit.commit();
	}
	
	/**
	 * Stores the retry count used by getTimeMsg along with the current time.
	 */
	public static void setNoNetWorkTime(int count){
		mCount = count;
		noNetWorkTime = null;
		noNetWorkTime = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(noNetWorkTime);
		LogUtil.d("noNetWorkTime", dateString);
		
	}
	
	public static void setHasNetWorkTime(){
		hasNetWorkTime = null;
		hasNetWorkTime = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(hasNetWorkTime);
		LogUtil.d("hasNetworktime", dateString);
		
	}
	
	/**
	 * Returns 1 until an outage is recorded. After that it returns the outage length in seconds
	 * plus (mCount-1)*10; for example, 30 s with mCount 3 gives 30+20 = 50. hasNetWorkTime must be
	 * set once noNetWorkTime is, or getTime on null throws NullPointerException.
	 */
	public static int getTimeMsg(){
		int time = 1;
		if(noNetWorkTime == null){
			return time;
		}else{
			long timeOut=0;
			timeOut = (hasNetWorkTime.getTime() - noNetWorkTime.getTime())/1000;
			LogUtil.d("timeOut", Integer.valueOf((int)timeOut + mCount*10));
			time =(int)timeOut+(mCount-1)*10 ;
		}
		return time;
	}
	/**
	 * 
	 * 恢复默认状态
	 */
	public static void clear(){
		// Resets the fields so that getTimeMsg returns 1 again.
		mCount = 0;
		hasNetWorkTime = null;
		noNetWorkTime = null;
	}
}
