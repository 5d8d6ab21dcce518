/*
 * Static launch helpers that build an Intent for an app screen or a system action and start it
 * from the given Context. Helpers that start for a result cast the Context to Activity, so callers
 * must pass an Activity there or get a ClassCastException. Request codes are either fixed inside a
 * helper or passed in by the caller. Helpers taking Object... read their arguments by position and
 * cast each one, so a missing argument, a wrong type or a null Integer fails at launch time.
 */
package com.drarano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarano.android.contact.AddRessListInfoActivity;
import com.drarano.android.contact.ContactActivity;
import com.drarano.android.contact.GroupInfoActivity;
import com.drarano.android.conversation.ChatMoreActivity;
import com.drarano.android.conversation.ChatPhotoPreviewActivity;
import com.drarano.android.conversation.ConverMsgVedioActivity;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.android.conversation.WhiteboardActivity;
import com.drarano.android.file.FileExplorerTabActivity;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.android.main.safe.MapLoc;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.android.publicmodule.SelectGalleryActivity;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.File;

public class UIHelper {

	/**
	 * Returns with request code 1, the same code showGroupInfo uses.
	 */
	public static void showUserInfo(Context context,UserInfo userInfo,int userType){
		Intent intent = new Intent(context, ChatMoreActivity.class);
		intent.putExtra("info", userInfo);
		intent.putExtra("userType", userType);
		((Activity)context).startActivityForResult(intent, 1);
	}
	
	public static void showGroupInfo(Context context,GroupInfo groupInfo) {
		Intent intent = new Intent(context,GroupInfoActivity.class);
		intent.putExtra("group", groupInfo);
		((Activity)context).startActivityForResult(intent, 1);
	}
	
	/**
	 * Launches only when makeTempPhoto returns a non-empty name. The full path is stored through
	 * PublicModuleUtil before launch, and the camera is told to write to that same file and return
	 * with request code 3.
	 */
	public static void showCamera(Context context){  //启动照相机
		Intent intent =new Intent ("android.media.action.IMAGE_CAPTURE");
		String photoName = PhotoProcess.makeTempPhoto(PhotoProcess.FILE_PATH); 
		if(photoName != null && !photoName.equals("")){
			PublicModuleUtil.setPhotoPath(context,PhotoProcess.FILE_PATH+photoName);
			intent.putExtra("output",Uri.fromFile(new File(PhotoProcess.FILE_PATH,photoName))); 
			((Activity)context).startActivityForResult(intent, 3);
		}
	}
	
	/**
	 * params[0] is the maximum number of images to pick and params[1] is the request code, and
	 * both must be Integer.
	 */
	public static void showGallery(Context context,Object...params){
		Intent selectIntent = new Intent(context,SelectGalleryActivity.class);
		selectIntent.putExtra("maxCount", (Integer)params[0]);
		selectIntent.setFlags(1);
		((Activity)context).startActivityForResult(selectIntent, (Integer)params[1]);
	}
	
	public static void showVideo(Context context,Object...params){
		Intent intent = new Intent(context,ConverMsgVedioActivity.class);
		((Activity)context).startActivityForResult(intent, (Integer)params[0]);
	}
	
	/**
	 * Quality is 0 on SDK 8 and below and 1 above it. Recording is capped at 30 seconds and
	 * 1024*1024*6 = 6,291,456 bytes.
	 */
	public static void showSystemVideo(Context context,File file,int requestCode){
		int videoQuality = android.os.Build.VERSION.SDK_INT <= 8 ? 0 : 1;
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));    // 将视频存放到指定的路径中
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);   // 1代表最高质量
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);            //是用来设置限制视频的时长。
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*1024*6);       //下面的代码是用来限制视频的大小。
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Opens the same picker as showGallery, but with flags value 6 and no maxCount. params[0] is
	 * the request code.
	 */
	public static void showLocVideo(Context context,Object...params){
		Intent selectIntent = new Intent(context,SelectGalleryActivity.class);
		selectIntent.setFlags(6);
		((Activity)context).startActivityForResult(selectIntent, (Integer)params[0]);
	}
	
	/**
	 * params[0] is the request code.
	 */
	public static void showFile(Context context,Object...params) {
		Intent intent = new Intent(context,FileExplorerTabActivity.class);
		intent.putExtra("type", "file");
		((Activity)context).startActivityForResult(intent, (Integer)params[0]);
	}
	
	/**
	 * params[0] goes to the map screen as flag, and params[1] is the request code.
	 */
	public static void showLocation(Context context,Object...params) {
		Intent intent = new Intent(context, MapLoc.class);
		intent.putExtra("flag", (Integer)params[0]);
		((Activity)context).startActivityForResult(intent, (Integer)params[1]);
	}
	
	/**
	 * params[0] is the request code.
	 */
	public static void showWhiteBoard(Context context,Object...params){
		Intent intent = new Intent(context,WhiteboardActivity.class);
		((Activity)context).startActivityForResult(intent, (Integer)params[0]);
	}
	
	/**
	 * Expects params in this order: Integer type, String path, Integer request code.
	 */
	public static void showGalleryPreview(Context context,Object...params){
		Intent intent_preview = new Intent(context,ChatPhotoPreviewActivity.class);
		intent_preview.putExtra("type",(Integer)params[0]);
		intent_preview.putExtra("path", (String)params[1]);
		((Activity)context).startActivityForResult(intent_preview, (Integer)params[2]);
	}
	
	/**
	 * Starts without a result and sends person 1, while showUserConversation sends 2 to the same
	 * screen.
	 */
	public static void showGroupConversation(Context context,GroupInfo groupInfo) {
		Intent intent_group = new Intent(context, ConversationActivity.class);
		intent_group.putExtra("group", groupInfo);
		intent_group.putExtra("person", 1);
		context.startActivity(intent_group);
		
	}
	public static void showUserConversation(Context context,UserInfo userInfo) {
		Intent intent_user = new Intent(context, ConversationActivity.class);
		intent_user.putExtra("info", userInfo);
		intent_user.putExtra("person", 2);
		context.startActivity(intent_user);
	}
	
	/**
	 * Shows a location without expecting a result. params[0] is the flag and params[1] is the
	 * location string.
	 */
	public static void showMap(Context context,Object...params){
		Intent intent = new Intent(context,MapLoc.class);
		intent.putExtra("flag", (Integer)params[0]);
		intent.putExtra("location", (String)params[1]);
		context.startActivity(intent);
	}
	
	/**
	 * Expects params in this order: String[] image paths, Integer start index, String tag, Integer
	 * position. flag is sent as the string "1", and the result returns with request code 12.
	 */
	public static void showImagePagerPreview(Context context,Object...params){
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("bigImg", (String[])params[0]);
		intent.putExtra("index", (Integer)params[1]);
		intent.putExtra("Tag", (String)params[2]);
		intent.putExtra("flag", "1");
		intent.putExtra("position",(Integer)params[3]);
		((Activity)context).startActivityForResult(intent, 12);
	}
	
	/**
	 * A variant that expects no result, always starts at the first image with tag "1", and sends
	 * no flag or position extra.
	 */
	public static void showImagePager(Context context,String[] str){
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("bigImg", str);
		intent.putExtra("index", 0);
		intent.putExtra("Tag", "1");
		context.startActivity(intent);
	}
	
	
	/**
	 * Returns with request code 6.
	 */
	public static void showForwardMsg(Context context,String name,String content,int type,int flag){
		Intent intent = new Intent(context,ContactActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("content", content);
		intent.putExtra("type", type);
		intent.putExtra("flag", flag);
		((Activity)context).startActivityForResult(intent, 6);
	}
	/**
	 * Returns with request code 5.
	 */
	public static void showAddRessListInfo(Context context,UserInfo userInfo,int flag){
		Intent intent = new Intent(context, AddRessListInfoActivity.class);
		intent.putExtra("info",userInfo);
		intent.putExtra("flag", flag);
		((Activity)context).startActivityForResult(intent, 5);
	}
	/**
	 * ACTION_DIAL only fills in the dialer, and the user still has to place the call.
	 */
	public static void doCall(Context context,String content) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		 intent.setData(Uri.parse("tel:" + content));
		 context.startActivity(intent);
	}
	/**
	 * The url is parsed as given, so it must carry its own scheme.
	 */
	public static void doWeb(Context context,String url) {
		Intent intent = new Intent();        
		intent.setData(Uri.parse(url));
		intent.setAction(Intent.ACTION_VIEW); 
		context.startActivity(intent);
	}
	/**
	 * ACTION_SENDTO with a mailto URI opens an email app addressed to the given address.
	 */
	public static void doEmail(Context context,String email) {
		Intent intent = new Intent();        
		intent.setData(Uri.parse("mailto:" + email));
		intent.setAction(Intent.ACTION_SENDTO); 
		context.startActivity(intent);
	}
	/**
	 * Lets the user pick an existing contact or create a new one, with the number prefilled
	 * through the phone extra.
	 */
	public static void saveContacts(Context context,String callNumber) {  //保存到手机本地通讯录中
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		
		intent.setType("vnd.android.cursor.item/person");	
		intent.putExtra("phone", callNumber);
		context.startActivity(intent);
	}
	
}
