/*
 * Starts the screens that supply photos, videos and files to a host activity, each through
 * startActivityForResult with a request code so the host's onActivityResult can tell the results
 * apart. Before a camera capture, a temporary file name is created through PhotoProcess and its
 * full path is stored in shared preferences through PublicModuleUtil. The camera writes into the
 * EXTRA_OUTPUT file it is given. Fixed codes are 1 for the gallery photo, 2 for the camera and
 * system picker, 3 for the checked camera, 4 for previews, 8 for files, and 10 and 11 for video.
 */
package com.drarano.android.publicmodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.conversation.ChatPhotoPreviewActivity;
import com.drarano.android.conversation.ConverMsgVedioActivity;
import com.drarano.android.file.FileExplorerTabActivity;
import com.drarano.util.PhotoProcess;
import com.drarano.util.SystemInfo;

import java.io.File;

public class PhotoInputModule {

	/**
	 * The host activity that launches every screen and receives every result.
	 */
	private Activity activity = null;
	
	public PhotoInputModule(Activity activity){
		this.activity = activity;
	}

	/**
	 * 从图库选择视频
	 * @param request	标记
	 */
	public void selectVideoFormGallery(int request){
		Intent i = new Intent(activity, SelectGalleryActivity.class);
		// setFlags replaces the whole flag set with this value, which the gallery screen receives
		// along with the intent.
		i.setFlags(6);
		activity.startActivityForResult(i, request);
	}
	
	/**
	 * 从图库选择图片，可多选
	 * @param maxCount 最大图片数
	 * @param request	标记
	 */
	public void selectPhotoFromGallery(int maxCount, int request){
		// maxCount caps how many photos the gallery screen allows; the caller's request code
		// identifies the result.
		Intent i = new Intent(activity, SelectGalleryActivity.class);
		i.putExtra("maxCount", maxCount);
		i.setFlags(1);
		activity.startActivityForResult(i, request);
	}
	
	/**
	 * 去图库选择照片
	 */
	public void selectPhotoFromGallery(){
		//自定义图库选择
		Intent i = new Intent(activity, SelectGalleryActivity.class);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		activity.startActivityForResult(i, 1);
	}

	/**
	 * 去拍照
	 */
	public void takePhotoForUse(){
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String savePath = PhotoProcess.FILE_PATH;
		String photoName = PhotoProcess.makeTempPhoto(savePath);
		// Without a temporary file name, the camera is not started and no path is stored.
		if(photoName == null || photoName.equals("")){
			return;
		}
		// Stored before launching, so the path can be read back with getPhotoPath once the camera
		// returns.
		PublicModuleUtil.setPhotoPath(activity, savePath+photoName);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath, photoName)));
		activity.startActivityForResult(openCameraIntent, 2);
	}
	
	/**
	 * 跳到照片预览
	 * @param filePath
	 */
	public void gotoCameraPreview(String filePath, int imgType){
		Intent intent_preview = new Intent(activity,ChatPhotoPreviewActivity.class);
		intent_preview.putExtra("path", filePath);
		intent_preview.putExtra("type", imgType);
		activity.startActivityForResult(intent_preview, 4);
	}
	
	/**
	 * 去拍照
	 */
	public void takePhotoForUses(){
		
		// Unlike takePhotoForUse, this variant first requires mounted external storage and enough
		// free space, and shows a short toast otherwise.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(activity, activity.getString(R.string.sdCard_not_available), 0).show();
			return;
		}
		long availableMBStorage = SystemInfo.getInstance(activity).getAvailableStorage();
		// The threshold is 6 * 1024 in whatever unit getAvailableStorage reports.
		if(availableMBStorage < 6 * 1024){
			Toast.makeText(activity, activity.getString(R.string.lack_of_storage), 0).show();
			return;
		}
		
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String photoName = PhotoProcess.makeTempPhoto(PhotoProcess.FILE_PATH);
		if(photoName == null || photoName.equals("")){
			return;
		}
		PublicModuleUtil.setPhotoPath(activity, PhotoProcess.FILE_PATH+photoName);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PhotoProcess.FILE_PATH, photoName)));
		activity.startActivityForResult(openCameraIntent, 3);
	}

	/** 通过系统选择器选择照片 */
	public void selectPhotoFromGallerys()
	{
		Intent intentSelect = new Intent(Intent.ACTION_GET_CONTENT);
		intentSelect.addCategory(Intent.CATEGORY_OPENABLE);
		intentSelect.setType("image/*");
		// Shares request code 2 with takePhotoForUse, so the host receives both results under the
		// same code.
		activity.startActivityForResult(Intent.createChooser(intentSelect, "选择图片"), 2);	
	}
	
	/**
	 * 选择视频
	 */
	public void selectVideoFromGallery(){
		Intent intent =new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video/*");
		// Pickers that honour EXTRA_MIME_TYPES narrow the choice to MP4 and 3GPP files.
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4", "video/3gpp"});
		activity.startActivityForResult(Intent.createChooser(intent, "选择视频"), 11);
	}
	
	/**
	 * 跳到文件选择界面
	 */
	public void selectFile(){
		Intent intent = new Intent(activity, FileExplorerTabActivity.class);
		intent.putExtra("type", "file");
		activity.startActivityForResult(intent, 8);
	}
	
	/**
	 * 跳到视频
	 */
	public void selectVideo(){
		Intent intent = new Intent(activity,ConverMsgVedioActivity.class);
		activity.startActivityForResult(intent, 10);
	}
	
	/**
	 * 跳到图库照片预览
	 * @param filePath
	 */
	public void gotoGalleryPreview(String filePath, int imgType){
		Intent intent_preview = new Intent(activity,ChatPhotoPreviewActivity.class);
		// Uses the same extras and request code 4 as gotoCameraPreview.
		intent_preview.putExtra("type", imgType);
		intent_preview.putExtra("path", filePath);
		activity.startActivityForResult(intent_preview, 4);
	}
}
