/*
 * Builds the data behind an SD card file browser. getFileInfo reads one folder into string maps,
 * with folders first and then files, each group sorted by name ignoring case. showListData turns
 * those maps into display rows with icons, and showFileListInfo chooses between FileListCache and
 * a fresh read before filling the adapter's list. While rows are built, the static
 * SDFileViewFragment.photoList gets one entry per row in the same order: type "0" with a path
 * marks an image, type "1" is a placeholder. Size formatting, icon lookup by extension and a
 * recursive copy complete the helpers.
 */
package com.drarano.android.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.drarano.android.R;
import com.drarano.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {


	/**
	 * 获取扩展名
	 */
	public static String getFileType(File f) {
		// Extension lookup is handed to FileType; the result becomes the "fileType" key in
		// getFileInfo, which later picks the icon and the image flag.
		String extFileType = FileType.getFileType(f);

		return extFileType;
	}

	/**
	 * 判断SD卡是否准备好
	 * 
	 * @return
	 */
	public static boolean isSDCardReady() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only (MEDIA_MOUNTED_READ_ONLY) is
		// reported as not ready.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

 

	/**
	 * 通过路径获得该目录下所有文件
	 */
	public static List<Map<String, String>> getFileInfo(String rootPath) {
		// Folders and files are collected apart so each group can be sorted on its own. Files are
		// appended to this list after sorting, so this list is what the caller receives.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 普通文件夹
		List<Map<String, String>> fList = new ArrayList<Map<String, String>>();// 文件

		File pathFile = new File(rootPath);

		if (pathFile != null) {
			if (pathFile.exists() && pathFile.isDirectory()) {
				File[] fileArray = pathFile.listFiles();

				// listFiles returns null when the folder can't be read. In that case, and for an
				// empty folder, the result is an empty list, never null.
				if (fileArray != null && fileArray.length > 0) {
					for (int i = 0; i < fileArray.length; ++i) {
						File file = fileArray[i];
						Map<String, String> mapS = new HashMap<String, String>();

						try {
							if (!file.getName().startsWith("."))// 排除隐藏文件，以.开头的文件
							{
								if (file.isDirectory()) {
									int count = 0;
									if (file.list() != null) {
										FilenameFilter filter = new FilenameFilter() {

											@Override
											public boolean accept(File dir, String filename) {
												return !filename.startsWith(".");// 过滤掉隐藏的文件夹的文件个数
											}
										};
										// Only names that do not start with "." are counted. For
										// example, a folder holding a.txt, .nomedia and sub gets
										// "2". count stays 0 when list() returns null.
										count = file.list(filter).length;
									}

									mapS.put("isDir", "1");
									mapS.put("name", file.getName());
									mapS.put("time", getFileTime(file));
									mapS.put("count", String.valueOf(count));
									mapS.put("path", file.getAbsolutePath());

									list.add(mapS);
								} else {
									mapS.put("isDir", "0");
									mapS.put("name", file.getName());
									mapS.put("time", getFileTime(file));
									// Files carry "size" and "fileType" where folders carry
									// "count", so readers of these maps must branch on "isDir"
									// before using those keys.
									mapS.put("size", getFileSize(file));
									mapS.put("fileType", getFileType(file));
									mapS.put("path", file.getAbsolutePath());

									fList.add(mapS);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					sortList(list);// 文件夹按文件名排序(默认A-Z)
					sortList(fList);// 文件按文件名排序(默认A-Z)

					// 文件夹在前，文件在后
					if (fList != null && fList.size() > 0) {
						for (int j = 0; j < fList.size(); ++j) {
							list.add(fList.get(j));
						}
					}
				}
			}
		}

		// Returns an empty list when rootPath is missing or is not a directory.
		return list;
	}

	/**
	 * 获取文件大小
	 */
	public static String getFileSize(File f) {
		// Returns "" for a null or missing file. Integer division rounds down and there is no GB
		// tier. For example, 1536 bytes gives "1KB", 5,000,000 gives "4MB", and 3 GB gives
		// "3072MB".
		String fileSize = "";
		if (f != null) {
			if (f.exists()) {
				long fSize = f.length();
				if (fSize < 1024) {
					fileSize = fSize + "B";
				} else if (fSize / 1024 < 1024) {
					fileSize = (fSize / 1024) + "KB";
				} else {
					fileSize = (fSize / (1024 * 1024)) + "MB";
				}
			}
		}

		return fileSize;
	}

	/**
	 * 获取传递过来的文件大小
	 */
	public static String getFileSize(long fSize) {
		// Same tiers as the File overload: 1023 gives "1023B", 1024 gives "1KB", and 1,048,576
		// gives "1MB".
		String fileSize = "";
		if (fSize < 1024) {
			fileSize = fSize + "B";
		} else if (fSize / 1024 < 1024) {
			fileSize = (fSize / 1024) + "KB";
		} else {
			fileSize = (fSize / (1024 * 1024)) + "MB";
		}

		return fileSize;
	}
	
	
    /**
     * 转化空间的显示   
     *
     * @param size
     * @return
     */
	public static String convertStorage(long size) {
	        // Tiers are powers of 1024. In the MB and KB tiers, values over 100 drop the decimal.
	        // For example, 1,572,864 gives "1.5 MB" and 157,286,400 gives "150 MB". String.format
	        // uses the default locale, so the decimal mark can be a comma.
	        long kb = 1024;
	        long mb = (kb * 1024);
	        long gb = mb * 1024;
	 
	        if (size >= gb) {
	            return String.format("%.1f GB", (float) size / gb);
	        } else if (size >= mb) {
	            float f = (float) size / mb;
	            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
	        } else if (size >= kb) {
	            float f = (float) size / kb;
	            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
	        } else
	            return String.format("%d B", size);
	    }

	/**
	 * 获取文件修改日期
	 * 
	 * @param f
	 * @return
	 */
	private static String getFileTime(File f) {
		Date date=new Date(f.lastModified());
		// A fresh SimpleDateFormat is built per call because instances of that class must not be
		// shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(
		             "yyyy-MM-dd HH:mm:ss");
		// lastIndexOf(":") finds the colon before the seconds, so the substring ends at HH:mm.
		String result=sdf.format(date);
		//返回的时间精确到分
		return result.substring(0,result.lastIndexOf(":"));
	}

	/**
	 * 获取文件图标
	 * 
	 * @param pathStr
	 * @param fileType
	 * @return
	 */
	public static Drawable getFileDrawable(Context context, String pathStr,
			String fileType) {
		// Side effect: each call with a non-empty path appends one entry to
		// SDFileViewFragment.photoList. Calling it outside row building would push photoList out
		// of step with the rows. With an empty path, nothing is recorded and null is returned.
		Drawable drawableFile = null;
		boolean isPhoto = false;
		if (!pathStr.equals("")) {
			// 图片
			if (!fileType.equals("")) {
				// Matching ignores case, so "JPG" and "jpg" take the same branch.
				if (fileType.equalsIgnoreCase("jpg")
						|| fileType.equalsIgnoreCase("jpeg")// 后缀是jpg或jpeg
						|| fileType.equalsIgnoreCase("png")
						|| fileType.equalsIgnoreCase("gif")
						|| fileType.equalsIgnoreCase("bmp")) {
					// Images get no icon in this branch. drawableFile stays null, and the null
					// check below gives them file_icon_other, while isPhoto routes them into
					// photoList with their path.
					isPhoto = true;
				}
				// txt文件
				else if (fileType.equalsIgnoreCase("txt")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_txt);
				}
				// doc或docx文件
				else if (fileType.equalsIgnoreCase("doc")
						|| fileType.equalsIgnoreCase("docx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_doc);
				}
				// xls或xlsx文件
				else if (fileType.equalsIgnoreCase("xls")
						|| fileType.equalsIgnoreCase("xlsx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_xls);
				}
				// ppt或pptx文件
				else if (fileType.equalsIgnoreCase("ppt")
						|| fileType.equalsIgnoreCase("pptx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_ppt);
				}
				// PDF文件
				else if (fileType.equalsIgnoreCase("pdf")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_pdf);
				}
				else if(fileType.equalsIgnoreCase("zip")
						||fileType.equalsIgnoreCase("rar")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_zip);
				}
				
				else if(fileType.equalsIgnoreCase("html")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_html);
				}
				// 音频文件
				else if(fileType.equalsIgnoreCase("mp3")
						||fileType.equalsIgnoreCase("wav")
						||fileType.equalsIgnoreCase("m4a")
						||fileType.equalsIgnoreCase("amr")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_mp3);
				}
				
				// 视频文件
				else if(fileType.equalsIgnoreCase("mp4")
						||fileType.equalsIgnoreCase("rm")
						||fileType.equalsIgnoreCase("rmvb")
						||fileType.equalsIgnoreCase("mov")
						||fileType.equalsIgnoreCase("avi")
						||fileType.equalsIgnoreCase("flv")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_video);
				}
				else if(fileType.equalsIgnoreCase("apk")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_apk);
				}
				// 其它文件
				else {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_other);
				}

			} else {
				drawableFile = context.getResources().getDrawable(
						R.drawable.file_icon_other);
			}
						
				// Fallback so that a non-empty path never returns a null icon.
				if (drawableFile == null)
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_other);

			// 构造map
			Map<String, String> map = new HashMap<String, String>();
			if (isPhoto) {
				// 对图片标注 表示该项是图片
				map.put("type", "0");
				// 设置路径
				map.put("path", pathStr);
			} else {
				map.put("type", "1");
			}

			// One entry per call keeps photoList positions matched to list rows, which
			// showListData relies on.
			SDFileViewFragment.photoList.add(map);
		}

		return drawableFile;
	}
	/**
	 * 
	 * @param context
	 * @param pathStr 文件路径
	 * @param fileType
	 * @return
	 */
	public static Drawable getChatFileDrawable(Context context, String pathStr,
			String fileType) {
		// Uses the same extension-to-icon table as getFileDrawable, except that image types end at
		// file_icon_jpg. It adds nothing to photoList, so it does not disturb the browser's photo
		// list. It returns null when StringUtil.isEmpty(pathStr) is true.
		Drawable drawableFile = null;
		if (!StringUtil.isEmpty(pathStr)) {
			// 图片
			if (!fileType.equals("")) {
				if (fileType.equalsIgnoreCase("jpg")
						|| fileType.equalsIgnoreCase("jpeg")// 后缀是jpg或jpeg
						|| fileType.equalsIgnoreCase("png")
						|| fileType.equalsIgnoreCase("gif")
						|| fileType.equalsIgnoreCase("bmp")) {
					Bitmap bitmap=null;
					try {
					    if(bitmap != null){
					    	drawableFile = new BitmapDrawable(bitmap);
					    }else{
					    	drawableFile = context.getResources().getDrawable(
									R.drawable.file_icon_jpg);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// txt文件
				else if (fileType.equalsIgnoreCase("txt")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_txt);
				}
				// doc或docx文件
				else if (fileType.equalsIgnoreCase("doc")
						|| fileType.equalsIgnoreCase("docx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_doc);
				}
				// xls或xlsx文件
				else if (fileType.equalsIgnoreCase("xls")
						|| fileType.equalsIgnoreCase("xlsx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_xls);
				}
				// ppt或pptx文件
				else if (fileType.equalsIgnoreCase("ppt")
						|| fileType.equalsIgnoreCase("pptx")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_ppt);
				}
				// PDF文件
				else if (fileType.equalsIgnoreCase("pdf")) {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_pdf);
				}
				else if(fileType.equalsIgnoreCase("zip")
						||fileType.equalsIgnoreCase("rar")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_zip);
				}
				
				
				
				else if(fileType.equalsIgnoreCase("html")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_html);
				}
				// 音频文件
				else if(fileType.equalsIgnoreCase("mp3")
						||fileType.equalsIgnoreCase("wav")
						||fileType.equalsIgnoreCase("amr")
						||fileType.equalsIgnoreCase("m4a")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_mp3);
				}
				
				// 视频文件
				else if(fileType.equalsIgnoreCase("mp4")
						||fileType.equalsIgnoreCase("rm")
						||fileType.equalsIgnoreCase("avi")
						||fileType.equalsIgnoreCase("rmvb")
						||fileType.equalsIgnoreCase("mov")
						||fileType.equalsIgnoreCase("flv")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_video);
				}
				else if(fileType.equalsIgnoreCase("apk")){
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_apk);
				}
				// 其它文件
				else {
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_other);
				}

			} else {
				drawableFile = context.getResources().getDrawable(
						R.drawable.file_icon_other);
			}
			
				// As in getFileDrawable, a non-empty path always leaves with some icon.
				if (drawableFile == null)
					drawableFile = context.getResources().getDrawable(
							R.drawable.file_icon_other);
			 

		}

		return drawableFile;
	}

	/**
	 * 比较器
	 */
	private static void sortList(List<Map<String, String>> list) {
		// Sorts in place by "name", ignoring case, so "b.txt" lands between "A.txt" and "C.txt".
		// Every map passed in must have a "name" entry; getFileInfo sets one on each map.
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				return o1.get("name").compareToIgnoreCase(o2.get("name"));
			}
		});
	}

	/**
	 * 显示指定路径的文件列表内容
	 */
	public static void showFileListInfo(final Context context,FileListAdapter adapter,List<Map<String, Object>> dataLsv,final String rootPath,int belong) {
		// 设置第一次进入为true
		SDFileViewFragment.isFirstEnter = true;
		// 移除所有任务
		SDFileViewFragment.loadTask.removeAllLoadTask();
		// 重置图片浏览列表
		SDFileViewFragment.photoList.clear();

		// The resets just above must run before the rows are filled, because photoList is rebuilt
		// from scratch below. The path is saved per belong value before the cache check, so
		// FileView.getCurrentPath reports the folder now shown.
		FileView.saveCurrentPath(rootPath,belong);
		// 先判断是否有缓存，如果有缓存直接显示缓存数据
		List<Map<String, Object>> saveList = FileListCache.getData(rootPath);

		 

		// Cached rows already hold their "draw" icons and "type" flags, so only photoList is
		// rebuilt, from their "type" and "path" keys. An empty cached list counts as a miss and
		// the folder is read again.
		if (saveList != null && saveList.size() > 0) {
			dataLsv.clear();
			for (int i = 0; i < saveList.size(); ++i) {
				// 保存的Map
				Map<String, Object> map = saveList.get(i);

				// 构造路径Map
				Map<String, String> pathMap = new HashMap<String, String>();

				// 查询类型,是图片则设置路径且类型设为0
				if (map.get("type").equals("0")) {
					pathMap.put("path", (String) map.get("path"));
					pathMap.put("type", "0");
				} else {
					pathMap.put("type", "1");
				}

				SDFileViewFragment.photoList.add(pathMap);
				dataLsv.add(map);
			}

			adapter.notifyDataSetChanged();
		} else {
			// 通过路径找到文件列表
			 
			List<Map<String, String>> list = FileUtil
					.getFileInfo(rootPath);
			// showListData refills dataLsv and photoList, then notifies the adapter.
			showListData(context, adapter, dataLsv, list);

			// 将数据加入缓存
			FileListCache.putData(rootPath, dataLsv);
		}
	}

	/**
	 * 显示文件列表数据
	 */
	private static void showListData(Context context, FileListAdapter adapter, List<Map<String, Object>> dataLsv, List<Map<String, String>> list) {
		// Clearing here means the caller's list holds only this folder's rows afterwards.
		if (dataLsv != null)
			dataLsv.clear();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				Map<String, String> mapS = list.get(i);

				if (mapS != null) {
					Map<String, Object> mapO = new HashMap<String, Object>();
					mapO.put("path", mapS.get("path"));

					// 文件夹
					if (mapS.get("isDir").equals("1")) {
						mapO.put("isDir", "1");
						mapO.put("draw", context.getResources().getDrawable(
							R.drawable.folder));
						mapO.put("name", mapS.get("name"));
						mapO.put("count", mapS.get("count"));
						mapO.put("time", mapS.get("time"));
						// 文件夹类型设置为1
						mapO.put("type", "1");

						// 为图片浏览列表添加一个无效数据
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "1");

						SDFileViewFragment.photoList.add(map);
					}
					// 文件
					else {
						mapO.put("isDir", "0");

						// 获取文件扩展名
						String fileType = mapS.get("fileType");

						// 用图片后缀名判断，图片文件类型设置为0
						if (fileType.equalsIgnoreCase("jpg")
								|| fileType.equalsIgnoreCase("jpeg")// 后缀是jpg或jpeg
								|| fileType.equalsIgnoreCase("png")
								|| fileType.equalsIgnoreCase("gif")
								|| fileType.equalsIgnoreCase("bmp")) {
							mapO.put("type", "0");
						}
						// 其它类型
						else
							mapO.put("type", "1");

						// getFileDrawable appends this row's photoList entry, just as the folder
						// branch above does by hand.
						mapO.put("draw", getFileDrawable(context, mapS.get("path"), mapS.get("fileType")));
						mapO.put("name", mapS.get("name"));
						// For files, the "time" text joins the modification time and the size with
						// a space, for example "... 12KB".
						mapO.put("time", mapS.get("time") + " " + mapS.get("size"));
					}

					dataLsv.add(mapO);
				}
			}
		}

		// Runs even when no rows were added, so the view is cleared for an empty folder.
		adapter.notifyDataSetChanged();
	}
	
	
	
	
	 /**
     * 将文件或文件夹复制到目的文件夹，文件夹会递归复制
     *
      */
    public  static void CopyFile(File f,String dest) {
    	
    	
		// Copies f into folder dest. For a folder, a new folder named after it is made inside
		// dest. If that name is taken, " 1", " 2" and so on are tried, so a second copy of Photos
		// becomes "Photos 1". Each child is then copied into the new folder by recursion. Plain
		// files go to Util.copyFile.
		if (f == null || dest == null)
		{
			return ;
		}
		FileFilter mFilter =null;
		

		
	
		File child = new File(f.getAbsolutePath());
		if (child.isDirectory() )
		{
			String dst = Util.makePath(dest, f.getName()); 
			File newFile = new File(dst);
			int idx = 1;
			// 目标已存在时在名称后追加序号
			while (newFile.exists())
			{
				dst = Util.makePath(dest, f.getName() + " " + idx++);
				newFile = new File(dst);			
			}
			// mkdirs also creates any missing parent folders of the target.
			newFile.mkdirs();
			
			File[] children = child.listFiles(mFilter);
			if (children != null)
			for (File c : children) {
				// Hidden children and those rejected by Util.isNormalFile are not copied.
				if (!c.isHidden() && Util.isNormalFile(c.getAbsolutePath()))
			      CopyFile(c,dst);
			}
		}
		else
		{
			Util.copyFile(f.getAbsolutePath(),dest);			
		}
    }
    

}
