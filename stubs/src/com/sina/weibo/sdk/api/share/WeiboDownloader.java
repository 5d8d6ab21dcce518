/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.WeiboDownloader: offers to download
 * the Sina Weibo client. There is no app store here, so accepting only says the download is not
 * available.
 */
package com.sina.weibo.sdk.api.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class WeiboDownloader {

	public static Dialog createDownloadConfirmDialog(final Context context, final IWeiboDownloadListener listener) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage("未安装新浪微博客户端，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "无法下载新浪微博客户端", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				}).create();
	}
}
