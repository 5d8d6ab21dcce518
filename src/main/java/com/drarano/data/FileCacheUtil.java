/*
 * Manages the app's "eduSun" file cache. getInstance picks a root on external storage when it is
 * mounted, or the app cache dir when not. It creates that root and a .nomedia marker, then returns
 * one shared instance. The instance methods build per-user folders below the root, update the
 * alldata.txt record through FileOperater, and delete cached files. getInstance must run first,
 * because rootPath and operater are set only there.
 */
package com.drarano.data;

import android.content.Context;
import android.os.Environment;

import com.drarano.util.PhotoProcess;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileCacheUtil {
	public static final int EDU_SUN = 0;
	public static final int USER = 1;
	public static final int IMAGE= 2;
	public static final int MSG_IMG = 4;
	public static final int MSG_AUDIO = 5;
	public static final int MSG = 3;
	
	/**
	 * Kept directly under rootPath.
	 */
	private final String ALL_DATA = "alldata.txt";
	private static FileCacheUtil util;
	private static FileOperater operater;
	
	/**
	 * This is reassigned on each getInstance call, so every instance method uses the root chosen
	 * by the latest call.
	 */
	private static String rootPath;
	
	/**
	 * 根据SDCARD状态取得FileCacheUtil实例
	 * @param context
	 * @return
	 */
	public static FileCacheUtil getInstance(Context context){
		
		//检测SDCARD状态
		if(isSDCardexist(context)){
			rootPath = Environment.getExternalStorageDirectory() + File.separator + "eduSun";
		}
		else{
			rootPath = context.getCacheDir().getAbsolutePath() + File.separator + "eduSun";
		}
		
		File rootFile = new File(rootPath);
		if(!rootFile.exists()){
			rootFile.mkdirs();
		}
		
		
		// A .nomedia file tells Android's media scanner to skip this folder; a failure to create
		// it is only printed.
		File nomediaFile = new File(rootPath,".nomedia");
		if(!nomediaFile.exists()){
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(util == null){
			util = new FileCacheUtil();
		}
		
		if(operater == null){
			operater = new FileOperater();
		}
		
		return util;
		
	}
	
	/**
	 * Type 7 maps to the same folder as IMAGE. Type 6 uses "headimage" when the user ID is empty
	 * and "photo" otherwise. MSG_IMG ignores rootPath and uses PhotoProcess.FILE_PATH. Any other
	 * type, such as USER, MSG or EDU_SUN, returns null.
	 */
	public File getCachePath(int type){
		File file = null;
		File userFile = new File(rootPath,StaticData.getInstance().getUserID());
		switch (type) {
		case MSG_AUDIO:
			File file2 = new File(userFile,"msg");
			file = new File(file2,"audio");
			break;
		case MSG_IMG:
			file = new File(PhotoProcess.FILE_PATH);
			break;
		case 6:
			//如果userID为空
			if("".equals(StaticData.getInstance().getUserID())){
				file = new File(userFile,"headimage");
			}else{
				file = new File(userFile,"photo");
			}
			break;
		case IMAGE:
			file = new File(userFile, "image");
			break;
		case 7:
			file = new File(userFile, "image");
			break;
		default:
			break;
		}
		
		return file;
	}
	
	/**
	 * 创建用户所用的所有文件夹
	 * @param clid
	 */
	public void mkUserDir(String clid) {
		// Builds clid/image, clid/msg, clid/photo, clid/msg/img and clid/msg/audio; mkdirs also
		// creates any missing parents.
		File userDir = new File(rootPath, clid);
		if (!userDir.exists()) {
			userDir.mkdirs();
		}
		File imageDir = new File(userDir, "image");
		File msgDir = new File(userDir, "msg");
		File photoDir = new File(userDir, "photo");
		
		if(!imageDir.exists()){
			imageDir.mkdirs();
		}
		
		if(!msgDir.exists()){
			msgDir.mkdirs();
		}
		
		if(!photoDir.exists()){
			photoDir.mkdirs();
		}
		
		File imgDir = new File(msgDir, "img");
		File audioDir = new File(msgDir, "audio");
		
		if(!imgDir.exists()){
			imgDir.mkdirs();
		}
		if(!audioDir.exists()){
			audioDir.mkdirs();
		}

	}
	
	/**
	 * 取出用户列表
	 * @return
	 */
	public List<String[]> getUserList() {
		List<String[]> userList = operater.getUserList();

		return userList;
	}
	
	
	/**
	 * 更新alldata记录
	 * @param clid(id)
	 */
	public void updateAlldata(String clid, String pasd, String state) {
		// The record has the form id;;state, so clid "42" with state "1" gives "42;;1". clid is
		// passed separately so that FileOperater can find that user's line.
		String empFilePath = rootPath+File.separator+ALL_DATA;
		// 密码不写入外部存储（保存的密码只在应用私有的SharedPreferences中）
		String strOld = clid + ";;" + state;
		operater.updateCacheData(empFilePath, clid, strOld);

	}
	
	/**
	 * 清除缓存
	 * @param id
	 * @param type
	 */
	public void clearCache(String id, int type) {
		// An unknown type leaves file null, so nothing is deleted.
		File file = null;
		switch (type) {
		case USER:
			file = new File(rootPath+File.separator+id);
			break;
		case MSG:
			file = new File(rootPath+File.separator+id+File.separator+
					"msg");
			break;
		case IMAGE:
			file = new File(rootPath+File.separator+id+File.separator+
					"image");
			break;
		case MSG_IMG:
			file = new File(rootPath+File.separator+id+File.separator+
					"msg"+File.separator+"img");
			break;
		case MSG_AUDIO:
			file = new File(rootPath+File.separator+id+File.separator+
					"msg"+File.separator+"audio");
			break;
		case EDU_SUN:
			file = new File(rootPath);
			break;
		}
		
		if( file!=null && file.exists()){
			deleteFile(file);
		}
		
	}
	
	/**
	 * 删除文件
	 * @param file
	 */
	private void deleteFile(File file) {

		// Recursion removes only files; the directories themselves, including the one passed in,
		// are left in place.
		if(file.isDirectory()){
			File [] childFile = file.listFiles();
			for(int i = 0; i < childFile.length; i++){
				deleteFile(childFile[i]);
			}
			return;
		}
		else{
			file.delete();
		}
	
	}
	
	/**
	 * Creating an instance directly skips the root and operater set-up done in getInstance.
	 */
	public FileCacheUtil(){}
	
	/**
     * 检测SD卡是否存在,并创建eduSun目录
     * @return
     */
    private static boolean isSDCardexist(Context context){
    	boolean flag =false;
    	// Only MEDIA_MOUNTED counts as present. Either way, an "eduSun" folder is created one
    	// level deep with mkdir.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			flag = true;
			File mkfile=new File(Environment.getExternalStorageDirectory(), "eduSun");
			if(!mkfile.exists()){
				mkfile.mkdir();
			}
		}else{
			File mkfile=new File(context.getCacheDir().getAbsolutePath(), "eduSun");
			if(!mkfile.exists()){
				mkfile.mkdir();
			}
		}
    	return flag;
    }
}
