/*
 * Handles taps in the file browser list. A folder tap reloads the list through
 * FileUtil.showFileListInfo. A file tap either opens the file through IntentBuilder or, when the
 * item is flagged for sending, asks for confirmation and returns the chosen path to the calling
 * Activity. Static fields shared by every instance hold the current folder for two locations
 * (belong 1 and any other value), the selection type and a page index. pathType must be set before
 * a send is confirmed, since the confirm handler reads it.
 */
package com.drarano.android.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.util.FileUtils;
import com.drarano.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileView
{
	// 打印Log的TAG
	private final static String TAG = FileView.class.getSimpleName();

	// 保存当前所在路径 外部 内部
	private static String currentPath1 = Environment.getExternalStorageDirectory() + File.separator;
	/**
	 * Location 1 starts at the external storage root with a trailing separator. The other location
	 * starts as "" until saveCurrentPath sets it.
	 */
	private static String currentPath2 = "";

	// 上下文
	private Context context = null;

	// 保存当前类型 file or video
	private static String pathType;
	
	//记录显示状态的page
	private static int currentPage = 0;

	// 列表适配器
	private FileListAdapter adapter = null;

	// Listview数据源
	private List<Map<String, Object>> dataLsv = null;

	/**
	 * Constructor
	 */
	public FileView(Context context, FileListAdapter adapter, List<Map<String, Object>> dataLsv)
	{
		this.context = context;
		this.adapter = adapter;
		this.dataLsv = dataLsv;
	}

	/**
	 * 列表项单击事件
	 */
	public void onListItemClick(FileInfo fInfo)
	{
		// Null items and paths that no longer exist are ignored, with no message to the user.
		if (fInfo != null)
		{
			File file = new File(fInfo.getPath());
			if (file != null && file.exists())
			{
				// 文件被单击，进入查看
				if (fInfo.getIsDir() == false)
				{
					// 如果要发送
					if(fInfo.getIsSend())
					{
						// 表示要发送的大小
						if(file.length() > 10*1024*1024)
							Toast.makeText(context, context.getString(R.string.file_too_big_not_send), Toast.LENGTH_SHORT).show();
						else
						{
							// Files over 10 MB (10*1024*1024 bytes) only get a toast. Smaller
							// files get this dialog: the first listener sends, the second cancels.
							final PopupDialog sendFilepop = new PopupDialog(
									context);
							final String chooseFilePath = fInfo.getPath();
							LogUtil.e(TAG,"filePath:" + chooseFilePath + " pathType:" + getPathType());
							sendFilepop.showDialog(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
		
									// The context must be an Activity, because setResult and
									// finish are called on it below.
									Intent intent = new Intent();
									// 如果是视频类型
									if (pathType.equals("video")) {
										LogUtil.d(TAG, "pathType : "+ FileUtils.getFileFormat(new File(chooseFilePath).getName()));
										// 判断是否支持该视频后缀名
										String suffix = FileUtils.getFileFormat(new File(chooseFilePath).getName());// 文件后缀
										// Video sends accept only mp4, rm, avi, rmvb, mov and flv.
										// Any other suffix closes the dialog with a toast and
										// returns nothing to the Activity.
										if (suffix.equalsIgnoreCase("mp4")||suffix.equalsIgnoreCase("rm")
												||suffix.equalsIgnoreCase("avi")||suffix.equalsIgnoreCase("rmvb")
												|| suffix.equalsIgnoreCase("mov")||suffix.equalsIgnoreCase("flv")) {
											
											intent.putExtra("path", chooseFilePath);
										} 
										else {
											sendFilepop.dismissDialog();
											Toast.makeText(context, "不支持"+suffix+"格式", 1).show();
											return;
										}
										
									}
									// 文件
									else if (pathType.equals("file")) {
										intent.putExtra("path", chooseFilePath);
									}

									((Activity) context).setResult(1,intent);
									sendFilepop.dismissDialog();
									// The load task is destroyed before finish so no loading
									// continues for the closed screen. Result code 1 carries the
									// "path" extra only for the "video" and "file" types.
									if (SDFileViewFragment.loadTask != null) {
										SDFileViewFragment.loadTask.destroyTask();
									}
									((Activity) context).finish();
									
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendFilepop.dismissDialog();
								}
							});

							// 显示发送文件确认内容
							sendFilepop.content.setText("确定发送文件："
									+ fInfo.getName() + " 吗？");
						}
					} 
					else {
						viewFile(fInfo);
					}
				}
				// 文件夹被单击，显示文件列表
				else
				{
					// Through FileUtil, this also saves the folder as the current path for this
					// item's belong value.
					showFileList(fInfo.getPath(),fInfo.getBeLong());
				}
			}
		}
	}

	/**
	 * 查看文件
	 */
	private void viewFile(FileInfo fInfo)
	{
		try
		{
			// If no app can open the file, the failure is only logged; the user sees nothing.
			IntentBuilder.viewFile(context, fInfo.getPath());
		}
		catch (ActivityNotFoundException e)
		{
			LogUtil.e(TAG, "fail to view file: " + e.toString());
		}
	}

	/**
	 * 显示指定路径的文件列表内容
	 */
	private void showFileList(final String rootPath,int belong)
	{
		// 显示指定路径的文件列表内容
		FileUtil.showFileListInfo(context, adapter, dataLsv, rootPath,belong);
	}

	/**
	 * 获取当前文件路径
	 */
	public static String getCurrentPath(int belong)
	{	
		// Any belong other than 1 reads the second location.
		return belong == 1?currentPath1:currentPath2;
	}

	/**
	 * 保存当前文件路径
	 */
	public static void saveCurrentPath(String path,int belong)
	{
		if(belong == 1)
			currentPath1 = path;
		else
			currentPath2 = path;
	}

	/**
	 * 获取当前选择类型
	 */
	public static String getPathType()
	{
		return pathType;
	}

	/**
	 * 设置当前选择类型
	 */
	public static void setPathType(String pType)
	{
		pathType = pType;
	}

	/**
	 * 获取当前Page
	 */
	public static int getCurrentPage()
	{
		return currentPage;
	}
	
	/**
	 * 设置当前page
	 */
	public static void setCurrentPage(int page)
	{	
		currentPage = page;
	}
}
