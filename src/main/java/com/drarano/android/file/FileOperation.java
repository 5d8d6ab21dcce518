/*
 * Carries out the per-row actions of a file list: show details, delete, rename, send, cut and
 * copy. Each instance is bound to one row index of a shared list of maps (keys "path", "name",
 * "time", "isDir") and its adapter, and the actions change the file system, then edit the list and
 * notify the adapter. Cut and copy show a move bar and park the chosen row in the static tempFile
 * until that bar's confirm or cancel button is pressed, taking the destination from
 * FileView.getCurrentPath(belong). Delete and copy run on a worker thread and post a Runnable back
 * to the UI thread, which updates the list and dismisses the progress dialog held in prg.
 */
package com.drarano.android.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.drarano.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileOperation
{
	private Context context= null;
	private List< Map<String, Object> > list = null;
	private FileListAdapter adapter= null;
	/**
	 * -1 means no row is chosen; operationRename does nothing in that case.
	 */
	private int position = -1;
	private ProgressDialog prg= null;
	/**
	 * Static so the parked row outlives this call and is seen by the move-bar click later; every
	 * instance shares it, so a new cut or copy replaces it, and null means nothing is pending.
	 */
	public static Map<String, Object> tempFile = null;
	/**
	 * Passed to FileView.getCurrentPath to choose which directory a cut or copy lands in.
	 */
	private int belong;
	public FileOperation(Context context, List<Map<String, Object>> list,	FileListAdapter adapter, int position, int belong)
	{
		this.context = context;
		this.list = list;
		this.adapter = adapter;
		this.position = position;
		this.belong = belong;
	}
	
	//【查看详细】
	public void operationDetail()
	{
		FileInfo fileInfo = new FileInfo();
		try
		{
			Map<String, Object> map = list.get(position);
			fileInfo.setPath((String)map.get("path"));
			fileInfo.setName((String)map.get("name"));
			fileInfo.setTime((String)map.get("time"));
			// Directories are marked by the string "1" under "isDir"; a missing key throws here
			// and is caught below.
			if(((String)map.get("isDir")).equals("1"))
			{
				fileInfo.setIsDir(true);	
			}
			else
			{
				fileInfo.setIsDir(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The dialog is shown even if filling fileInfo failed, with whatever fields were set
		// before the exception.
		FileDetailDialog dialog = FileDetailDialog.getDialog(context, fileInfo);
		dialog.show();
	}
	
	//【删除】
	public void operationDelete()
	{
		new AlertDialog.Builder(context).setTitle(R.string.confirm_delete)
		.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				//Do Nothing.
			}
		}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					Map<String, Object> map = list.get(position);
					String path = (String)map.get("path");
					File delFolder = new File(path);
					// A path that no longer exists leaves the row in the list and shows no
					// progress dialog.
					if(delFolder != null && delFolder.exists())
					{
						//把删除操作放在单独的线程中执行，需要时间很久。
						prg = new ProgressDialog(context);
						prg.setMessage(context.getString(R.string.is_delete_file));
						prg.show();
						// deleteFolder returns at once, so row removal and dismissing prg happen
						// later in DeleteFileRunnable; the cache is cleared before the delete
						// finishes.
						deleteFolder(delFolder);
						FileListCache.clearData();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}				
			}
		}).show();
	}
	
	//【重命名】
	public void operationRename()
	{
		if(position != -1)
		{
			String name = (String)list.get(position).get("name");
			final String path = (String)list.get(position).get("path");
			TextInputDialog dialog = new TextInputDialog(context,
					context.getString(R.string.operation_rename),
					context.getString(R.string.operation_rename_message),
					name, new TextInputDialog.OnFinishListener() {
						
						public boolean onFinish(String text) {
							// The boolean from renameFile goes back to the dialog, so only a
							// successful rename counts as finished.
							return renameFile(path, text);
						} 
			});
			dialog.show();
		}
	}
	
	//【发送】
	public void operationSend()
	{
		final String path = (String)list.get(position).get("path");
		File delFolder = new File(path);
		if(delFolder != null && delFolder.exists())
		{
			// Only a single regular file is put in the send list, so a directory gets an error
			// message instead.
			if(delFolder.isDirectory()) //目录的话提示不能发送。
			{
				new AlertDialog.Builder(context)
				.setMessage(R.string.error_info_cant_send_folder)
				.setPositiveButton(R.string.confirm, null)
				.show();
			}
			else
			{
				FileInfo fileInfo = new FileInfo();
				Map<String, Object> map = list.get(position);
				fileInfo.setPath((String)map.get("path"));
				fileInfo.setName((String)map.get("name"));
				ArrayList<FileInfo> files = new ArrayList<FileInfo>();
				files.add(fileInfo);
				// When buildSendFile returns null, nothing is started.
				Intent it = IntentBuilder.buildSendFile(files);
				if (it != null)
				{
					try
					{
						context.startActivity(it);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}				
			}

		}
	}
	
	//【剪切】
	public void operationCut()
	{
		// The context must be an Activity whose layout holds the move bar and both buttons.
		final View moveBar = ((Activity)context).findViewById(R.id.moving_operation_bar);
		Button confirmBtn = (Button)((Activity)context).findViewById(R.id.button_moving_confirm);
		Button cancelBtn = (Button)((Activity)context).findViewById(R.id.button_moving_cancel);
		moveBar.setVisibility(View.VISIBLE);
		tempFile = list.get(position);
		// The row leaves the list right away and comes back only through confirm, or cancel in its
		// own directory.
		list.remove(position);
		adapter.notifyDataSetChanged();
		
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(tempFile == null)
				{
					moveBar.setVisibility(View.GONE);
					return;
				}
				String pathCrt = FileView.getCurrentPath(belong);
				String pathOld = (String) tempFile.get("path");
				// The parent directory is everything before the last slash, e.g. "/sdcard/a/b.txt"
				// gives "/sdcard/a", which is compared with the directory now shown.
				String pathTemp = pathOld.substring(0, pathOld.lastIndexOf("/"));
				if(pathTemp.equals(pathCrt)) //同一个目录，无需移动。
				{
					// Moving within the same directory just re-adds the row at the end of the
					// list.
					list.add(tempFile);
					adapter.notifyDataSetChanged();
				}
				else
				{
					File oldFile = new File((String) tempFile.get("path"));
					if(oldFile != null && oldFile.exists())
					{
						String newPath = pathCrt + "/" + (String) tempFile.get("name");
						File newFile = new File(newPath);
						// On success the same map is updated in place with the new path and
						// appended to the list of the directory now shown.
						if(oldFile.renameTo(newFile))
						{
							Map<String, Object> fileMap = tempFile;
							tempFile.put("path", newPath);
							list.add(fileMap);
							adapter.notifyDataSetChanged();
							
							FileListCache.clearData();
						}
					}
				}		

				moveBar.setVisibility(View.GONE);
				// Clearing tempFile ends the pending cut, so a later click only hides the bar.
				tempFile = null;
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(tempFile == null)
				{
					moveBar.setVisibility(View.GONE);
					return;
				}
				String pathCrt = FileView.getCurrentPath(belong);
				String pathOld = (String) tempFile.get("path");
				String pathTemp = pathOld.substring(0, pathOld.lastIndexOf("/"));
				// Cancelling while another directory is shown does not re-add the row, since it
				// belongs to a different listing.
				if(pathTemp.equals(pathCrt)) //同一个目录，还原到列表中。
				{
					list.add(tempFile);
					adapter.notifyDataSetChanged();
				}
				
				moveBar.setVisibility(View.GONE);
				tempFile = null;
			}
		});		
	}
	
	//【复制】
	public void operationCopy()
	{
		final View moveBar = ((Activity)context).findViewById(R.id.moving_operation_bar);
		Button confirmBtn = (Button)((Activity)context).findViewById(R.id.button_moving_confirm);
		Button cancelBtn = (Button)((Activity)context).findViewById(R.id.button_moving_cancel);
		moveBar.setVisibility(View.VISIBLE);
		// tempFile stays set after confirm because UpdateUiRunnable reads it once the copy thread
		// is done.
		tempFile = list.get(position);  //复制时不需要删除该Item
		
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				prg = new ProgressDialog(context);
				prg.setMessage(context.getString(R.string.is_copying_file));
				prg.show();

				String dstPath= FileView.getCurrentPath(belong);
				String srcPath= (String) tempFile.get("path");
				File srcFile= new File(srcPath);
				if(srcFile != null && srcFile.exists())
				{
					String srcName= srcFile.getName();
					File dstFile = new File(dstPath + "/" + srcName);
					//文件夹如果存在，则自动加序列号；文件如果存在，在文件后面加序列号。
					int i= 1;
					// Names are probed until one is free: "a.txt" becomes "a 1.txt", then "a
					// 2.txt"; "readme" or a folder "docs" becomes "readme 1" or "docs 1".
					while(dstFile.exists())
					{
						if(dstFile.isDirectory())
						{
							String dstPathName = dstPath + "/" + srcName + " " + (i++);
							dstFile = new File(dstPathName);
						}
						else
						{
							int dot = srcName.lastIndexOf(".");
							String dstPathName = dot < 0
										? dstPath + "/" + srcName + " " + (i++)
										: dstPath + "/" + srcName .substring(0, dot) + " " + (i++)
										+ "." + srcName .substring(dot + 1);
							dstFile = new File(dstPathName);							
						}
					}
					copyFile(srcFile, dstPath, dstFile);
				
					FileListCache.clearData();
				}
				
				// The bar is hidden at once while the copy is still running behind the progress
				// dialog.
				moveBar.setVisibility(View.GONE);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				moveBar.setVisibility(View.GONE);
				tempFile = null;
			}
		});		
	}
	
	/**
	 * 文件重命名代码
	 * @param path 原路径。
	 * @param newName 新名字。
	 * @return boolean 是否重命名成功。
	 */
	private boolean renameFile(String path, String newName)
	{
		File file = new File(path);
		File newFile = null;
		if(file != null && file.exists())
		{
			try
			{
				// The parent is kept up to and including the last slash: "/sdcard/a/old.txt" with
				// "new.txt" gives "/sdcard/a/new.txt".
				String newPath = path.substring(0, path.lastIndexOf("/") + 1) + newName;
				newFile = new File(newPath);
				// A failed rename leaves the entry as it was and the dialog open.
				if(!file.renameTo(newFile))
				{
					return false;
				}
				
				list.get(position).put("name", newName);
				list.get(position).put("path", newPath);
				adapter.notifyDataSetChanged();
				
				// Only the parent directory's cached listing is dropped, unlike the full clear
				// after delete, move and copy.
				FileListCache.removeData(newPath.substring(0, newPath.lastIndexOf("/")));
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 复制文件代码
	 * @param file 原文件。
	 * @param newPath 新文件路径。
	 * @param newFile 新文件。
	 */
	public void copyFile(final File file, final String newPath, final File newFile)
	{
		new Thread(new Runnable()
		{			
			public void run()
			{
				// FileUtil.CopyFile is given the destination directory, not newFile; newFile is
				// used only for the new row's name and path.
				FileUtil.CopyFile(file, newPath);
				((Activity)context).runOnUiThread(new UpdateUiRunnable(newFile));
			}
		}).start();			
	}
	
	/**
	 * Ui线程类。
	 */
	private class UpdateUiRunnable implements Runnable
	{
		private File newFile= null;
		
		public UpdateUiRunnable(File newFile)
		{
			this.newFile= newFile;
		}
		
		public void run()
		{
			Map<String, Object> fMap = new HashMap<String, Object>();
			// All keys of the source row are copied, then name and path are overwritten, so "time"
			// and "isDir" carry over.
			fMap.putAll(tempFile);
			fMap.put("name", newFile.getName());
			fMap.put("path", newFile.getAbsolutePath());
			list.add(fMap);
			adapter.notifyDataSetChanged();
			tempFile = null;
			if(prg != null)
			{
				prg.dismiss();
				prg = null;
			}			
		}
	}
	
	/**
	 * 起一个线程来删除文件夹，用一个后台处理框来显示进度条。
	 * 先递归遍历该文件里面的所以内容。一个一个删除，
	 * @param file：原文件路径。
	 */
	private void deleteFolder(final File file)
	{
		new Thread(new Runnable()
		{			
			public void run()
			{
				deleteFile(file);
				((Activity)context).runOnUiThread(new DeleteFileRunnable());
			}
		}).start();			
	}
	
	/**
	 * 递归删除文件夹代码
	 * @param file 原文件
	 */
	private void deleteFile(File file)
	{
		if(file != null && file.exists())
		{
			if(file.isDirectory())
			{
				File[] children = file.listFiles();
				// listFiles returns null for an unreadable directory, which is treated like an
				// empty one.
				if(children == null || children.length == 0)
				{
					file.delete();
				}
				else
				{
					for(File child : children)
					{
						// Children are removed depth first so the directory is empty when it is
						// deleted; results of delete are not checked.
						deleteFile(child);
					}
					file.delete();
				}
			}
			else
			{
				file.delete();
			}
		}
	}
	
	/**
	 * 文件夹删除结束后，更新主线程的文件列表。
	 */
	private class DeleteFileRunnable implements Runnable
	{		
		public void run()
		{
			// Removes the row at the index captured when this FileOperation was built.
			list.remove(position);		
			adapter.notifyDataSetChanged();
			if(prg != null)
			{
				prg.dismiss();
				prg = null;
			}			
		}
	}
}
