package com.drarano.android.file;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 多文件上传类
 * 
 */
public abstract class MultiPartUploader {
protected static final String TAG = MultiPartUploader.class
			.getSimpleName();

	private UploaderTask uploader;

	/**
	 * Handler is built with no Looper argument, so it binds to the Looper of the thread that
	 * constructs this object, and the three callbacks run on that thread.
	 */
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what: 0 is success, 1 is failure, 2 is progress. Every message carries "msgId" in
			// its data, and any other code is ignored.
			switch (msg.what) {
			case 0:
				onSuccessUpload(msg.getData().getString("result"), msg.getData().getString("msgId"));
				break;
			case 1:
				onUploadFaild(msg.getData().getString("result"), msg.getData().getString("msgId"));
				break;
			case 2:
				onUploadProgress(msg.getData().getInt("progress"), msg.getData().getString("msgId"));
				break;
			}
		}
	};
	
	
	/**
	 * 文件上传
	 * 
	 * @param url  上传地址
	 * @param msgId  消息ID
	 * @param info  文件信息
	 * @param fileparams  文件对象
	 * @param params 其他参数
	 */
	public MultiPartUploader(String url, String msgId, FileInfo info, List<UploadParams> fileparams,
			List<UploadParams> params) {
		// info must be non-null. Only its name and size are copied into the task.
		uploader = new UploaderTask();
		uploader.setUrl(url);
		uploader.setName(info.getName());
		uploader.setSize(info.getSize());
		uploader.setMsgId(msgId);
		uploader.setUploadParams(fileparams, params);
	}

	/**
	 * 执行上传
	 */
	public void exequte() {
		uploader.uploadFile(responseHandler);
	}
	/**
	 *  上传成功
	 * @param result 上传的结果
	 * @param msgId     消息ID
	 */
	public abstract void onSuccessUpload(String result, String msgId);
	
	/**
	 * 上传失败
	 * @param result 上传的结果
	 * @param msgId     消息ID
	 */
	public abstract void onUploadFaild(String result, String msgId);
	
	/**
	 * 上传进度
	 * @param progress  上传进度
	 * @param msgId     消息ID
	 */
	public abstract void onUploadProgress(int progress, String msgId);
	
	

	
}
