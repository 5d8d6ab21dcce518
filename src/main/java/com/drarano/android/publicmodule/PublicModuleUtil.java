/*
 * Static accessors over the private "publicModule" shared preferences for a photo count, a voice
 * count and the pending camera photo path. Counts default to 0 and the path to "" when never set.
 * Each setter commits synchronously before it returns.
 */
package com.drarano.android.publicmodule;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicModuleUtil {
	
	public static int getPhotoCount(Context c){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		return sp.getInt("photoCount", 0);
	}
	
	public static void setPhotoCount(Context c, int count){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		sp.edit().putInt("photoCount", count).commit();
	}
	
	public static int getVoiceCount(Context c){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		return sp.getInt("voiceCount", 0);
	}
	
	public static void setVoiceCount(Context c, int count){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		sp.edit().putInt("voiceCount", count).commit();
	}
	
	/**
	 * Returns the path last stored by setPhotoPath, which PhotoInputModule writes just before it
	 * opens the camera.
	 */
	public static String getPhotoPath(Context c){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		return sp.getString("photoPath", "");
	}
	
	public static void setPhotoPath(Context c, String photoPath){
		SharedPreferences sp = c.getSharedPreferences("publicModule", Context.MODE_PRIVATE);
		sp.edit().putString("photoPath", photoPath).commit();
	}
}
