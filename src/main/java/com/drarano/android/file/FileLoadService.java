/*
 * Runs a background service with two worker threads. One drains the shared urlList queue of
 * download maps, resuming each file with an HTTP Range request into a per-type folder on external
 * storage. The other drains uploadLst, posting each file as multipart form data and then sending a
 * chat message with the returned URL. Both report progress through broadcasts and database updates
 * keyed by message id. Callers steer them through flags: pauseDownLoad and restartDownload flip a
 * map's isPaused, stopLoadService lets the threads exit once the queues drain, and
 * stopLoadServiceImmediately also sets isBreak to cut transfers short.
 */
package com.drarano.android.file;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.services.ChatMsgSendService;
import com.drarano.servicesImpl.ChatMsgSendServiceOfXmpp;
import com.drarano.util.LogUtil;
import com.drarano.util.StaticValue;
import com.drarano.util.SystemInfo;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.MessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FileLoadService extends Service {

	private static final String TAG = FileLoadService.class.getSimpleName();
	/**
	 * Computed once when the class loads, so it keeps the user ID current at that moment;
	 * getSavePath appends a type folder to it.
	 */
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/edusun/"
			+ StaticData.getInstance().getUserID() + "/module/";
	/**
	 * Each map holds "url", "comp" (Long), "name", "msgId", "size" (Long) and "isPaused"
	 * (Boolean). Downloading adds "path". The transfer threads and callers share these lists,
	 * each call synchronised, so a thread sees what the main thread queues.
	 */
	public static List<Map<String, Object>> urlList = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	public static List<FileLoadInfo> uploadLst = Collections.synchronizedList(new ArrayList<FileLoadInfo>());
	/**
	 * Cleared by stopLoadService; while false, a worker thread that finds its queue empty ends and
	 * may stop the service.
	 */
	public static boolean isServiceAlive = false;
	public static boolean isServiceRun = false;
	/**
	 * Set only by stopLoadServiceImmediately and reset in onStartCommand; both transfer loops
	 * check it after every buffer and stop early.
	 */
	public static boolean isBreak = false;
	private static FileLoadService fileLoadService = null;
	/**
	 * These guard each worker's loop and keep startDownload and startUpload from starting a second
	 * thread while one is running.
	 */
	private boolean isDownloadRun = false;
	private boolean isUploadRun = false;

	public static FileLoadService getInstance() {
		return fileLoadService;
	}

	public void onCreate() {
		super.onCreate();
		fileLoadService = this;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Resets isBreak so transfers cut short earlier can run again, then starts both workers;
	 * repeated starts reuse running threads because of the run flags.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		isServiceAlive = true;
		isServiceRun = true;
		isBreak = false;
		startDownload();
		startUpload();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Clearing the run flags lets both threads leave their loops after their current pass; queued
	 * downloads are dropped while queued uploads stay in uploadLst.
	 */
	public void onDestroy() {
		isServiceRun = false;
		isDownloadRun = false;
		isUploadRun = false;
		if (urlList != null) {
			urlList.clear();
		}
		super.onDestroy();
	}

	/**
	 * Returns true when the file is complete. Returns false when storage is missing or short, the
	 * name escapes the folder, the map was paused, isBreak stopped it, or an I/O step threw; a
	 * paused or stopped map keeps "comp" so a later call resumes from there.
	 */
	private boolean downloadFileBySize(Map<String, Object> map) {
		boolean isFinish = true;
		InputStream is = null;
		HttpURLConnection con = null;
		URL url = null;
		RandomAccessFile randomAccessFile = null;
		String strUrl = (String) map.get("url");// 下载的URL
		long downLoaded = (Long) map.get("comp");// 当前的下载进度
		String fileName = (String) map.get("name");// 下载文件名
		String msgId = (String) map.get("msgId");// 消息id
		// Shadows the static field with the type folder chosen for this file name.
		String SAVE_PATH = getSavePath(fileName);
		File dirFile = new File(SAVE_PATH);
		File file = null;
		long fileSize = (Long) map.get("size");// 文件大小

		String StorageState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(StorageState)) {
			// 存储卡没挂载上
			EduSunApp.sendHandler(getApplicationContext(), 2);
			map.put("isPaused", true);
			isFinish = false;
		} else {
			SystemInfo systemInfo = SystemInfo.getInstance(this);
			// 获取sd卡可用空间
			long availableSD = systemInfo.getAvailableStorage() * 1024L;
			// Needs room for the remaining bytes plus 1024: with size 10000 and comp 4000, the map
			// is paused when fewer than 7024 are available.
			if (availableSD < fileSize - downLoaded + 1024) {
				// 存储空间不足
				EduSunApp.sendHandler(getApplicationContext(), 3);
				map.put("isPaused", true);
				isFinish = false;
			} else {
				if (!dirFile.exists()) {
					// 创建目录
					dirFile.mkdirs();
				}
				file = new File(SAVE_PATH + fileName);
				// A name such as ../x resolves outside the folder, so the map is paused instead of
				// written.
				if (!isInsideDir(dirFile, file)) {
					map.put("isPaused", true);
					return false;
				}
				map.put("path", SAVE_PATH + fileName);
				try {
					// Drops anything before the first "http", then restores the separators the
					// queued URL carries as AA and BB.
					strUrl = strUrl.substring(strUrl.indexOf("http"));
					strUrl = strUrl.replaceAll("AA", "/");// 将AA替换"/"
					strUrl = strUrl.replaceAll("BB", ":");// 将BB替换":"
					url = new URL(strUrl);
					con = (HttpURLConnection) url.openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(15000);
					con.setRequestMethod("GET");
					// 已知文件大小时从已下载的位置续传
					if (fileSize > 0) {
						con.setRequestProperty("Range", "bytes=" + downLoaded + "-");
					}
					// 获取文件大小（续传时206只回剩余部分的长度）
					fileSize = con.getContentLength();
					if (con.getResponseCode() == 206) fileSize += downLoaded;
					else downLoaded = 0;// the whole file is sent, so it is written from the start
					if (fileSize != 0)// 返回的文件大小为0时照常下载
					{
						// A file whose stored progress already equals its size reports success
						// without reading anything.
						if (fileSize == downLoaded)// 如果下载完成则退出
						{
							// 已经下载完成了
							con.disconnect();
							isFinish = true;
							return isFinish;
						}
					}
					// Mode rwd writes each block's content straight to the device; seek skips the
					// bytes already on disk.
					randomAccessFile = new RandomAccessFile(file, "rwd");
					// 把文件指针指向下载的文件位置
					randomAccessFile.seek(downLoaded);

					// 连接获取文件流数据
					is = con.getInputStream();
					byte[] buffer = new byte[1024 * 8 * 1024];
					int offset = 0;

					// 文件还没读完且未被中断时继续下载
					while ((offset = is.read(buffer)) != -1 && !isBreak) {
						randomAccessFile.write(buffer, 0, offset);
						downLoaded += offset;

						try {
							updateProgress(strUrl, fileSize, downLoaded, fileName, SAVE_PATH + fileName, msgId);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Pause is polled once per buffer; saving comp lets the next pass send a
						// Range from this point.
						if ((Boolean) map.get("isPaused")) {
							LogUtil.d(TAG, "PauseDownload: completedSize="
									+ downLoaded);
							map.put("comp", downLoaded);// 存储已下载的进度
							isFinish = false;// 下载暂停
							break;
						}
					}
					// An immediate stop ends the loop before the end of the stream.
					if (offset != -1 && isFinish) {
						map.put("comp", downLoaded);
						isFinish = false;
					}
					is.close();
					con.disconnect();
					randomAccessFile.close();

					if (isFinish) {
						// 完成下载
						LogUtil.d(TAG, "Download Finished = " + fileSize);
						// With no known size the percentage stays 0, so a final call with
						// completed 100 and fileSize 0 or less takes updateProgress's second
						// branch and marks the file done.
						if (fileSize <= 0) {
							downLoaded = 100;
							try {
								updateProgress(strUrl, fileSize, downLoaded, fileName, SAVE_PATH + fileName, msgId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (is != null) {
						try {
							is.close();
							is = null;
						} catch (Exception ex) {
						}
					}
					if (con != null) {
						con.disconnect();
						con = null;
					}
					if (randomAccessFile != null) {
						try {
							randomAccessFile.close();
							randomAccessFile = null;
						} catch (Exception ex) {
							e.printStackTrace();
						}
					}
					isFinish = false;
				}
			}
		}
		return isFinish;
	}

	/**
	 * 上传文件到指定服务器
	 * 
	 * @param file
	 * @param msgId
	 */
	private String uploadFile(File file, String msgId) {
		// Returns the "url" field of the server's JSON on HTTP 200, or an empty string when the
		// file is missing, the status differs or any step throws; the caller treats empty as
		// failure.
		String ResponseUrl = "";
		String BOUNDARY = "******";     // 数据分隔线
		InputStream is = null;
		FileInputStream fiS = null;
		OutputStream os = null;

		if (file != null && file.exists()) {
			try {
				Uri uri = Uri.parse(StaticValue.UPLOAD_PATH);
				URL url = new URL(StaticValue.UPLOAD_PATH);
				// The body is one part: this header, the raw file bytes, then the closing
				// boundary, and its exact total length is declared up front.
				String strSet = "--" + BOUNDARY + "\r\n";
				StringBuilder sb = new StringBuilder();
				sb.append(strSet);
				sb.append("Content-Disposition:form-data;name=\"file\";filename=\""
						+ file.getPath() + "\"\r\n");
				sb.append("Content-Type:application/octet-stream\r\n");
				sb.append("\r\n");

				byte[] before = sb.toString().getBytes("UTF-8");
				String strEnd = "\r\n--" + BOUNDARY + "--\r\n";
				byte[] end_data = strEnd.getBytes("UTF-8");

				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(15000);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				con.setRequestProperty("Content-Length",
						(before.length + file.length() + end_data.length) + "");
				con.setRequestProperty("Host", uri.getHost() + ":"
						+ uri.getPort());
				con.setDoOutput(true);
				// Fixed-length mode streams the body without buffering it; the total is cast to
				// int.
				con.setFixedLengthStreamingMode((int) (before.length
						+ file.length() + end_data.length));
				con.setUseCaches(false);

				os = con.getOutputStream();
				fiS = new FileInputStream(file);
				long fileSize = file.length();

				os.write(before);
				// 从文件里边读内容
				byte[] buffer = new byte[1024 * 8];
				int offset = 0;
				long completedSize = 0;

				// Progress is the percentage sent so far, so 4096 of 8192 bytes gives 50; isBreak
				// can end the loop before the whole file is written.
				while ((offset = fiS.read(buffer)) != -1 && !isBreak) {
					// 获取上传进度百分比
					completedSize += offset;
					long length = (completedSize * 100) / fileSize;
					updateProgress(length, msgId);
					os.write(buffer, 0, offset);
					os.flush();
				}

				os.write(end_data);

				fiS.close();
				os.close();

				// 获取服务器返回结果
				if (con.getResponseCode() == 200) {
					is = con.getInputStream();
					StringBuffer sBuffer = new StringBuffer();
					int ch;
					// Each byte is appended as one char, so the reply is read as single-byte text
					// before JSON parsing.
					while ((ch = is.read()) != -1) {
						sBuffer.append((char) ch);
					}
					is.close();

					ResponseUrl = new JSONObject(sBuffer.toString().trim()).getString("url");
					LogUtil.d(TAG, "Upload Success ResponseUrl: "
							+ ResponseUrl);
				}
				else {
					LogUtil.d(TAG, "ErrorCode: " + con.getResponseCode());
				}
				con.disconnect();
			} catch (Exception e) {
				ResponseUrl = "";
				e.printStackTrace();
				if (fiS != null) {
					try {
						fiS.close();
						fiS = null;
					} catch (Exception ex) {
					}
				}
				if (os != null) {
					try {
						os.close();
						os = null;
					} catch (Exception ex) {
					}
				}
			}
		}

		return ResponseUrl;

	}

	/**
	 * 发送文件消息
	 * 
	 * @param fInfo
	 */
	private void sendFileMsg(FileLoadInfo fInfo) {
		// An empty url counts as failure (msg 3); otherwise the url, name and size go out as a
		// chat message, and a return code "0" turns msg into 2.
		if (fInfo != null) {
			MSGHeader retMsh = new MSGHeader();
			Intent intent = new Intent();
			intent.setAction("file.send.finish");
			int msg = 3;
			JSONObject json = null;

			if (!fInfo.getUrl().equals("")) {
				ChatMsgSendService chatSend = new ChatMsgSendServiceOfXmpp(this);
				try {
					json = new JSONObject();
					json.put("url",
							fInfo.getUrl());
					json.put("name", fInfo
							.getFile().getName());
					json.put("size", fInfo
							.getFile().length());

					retMsh = chatSend.sendMsg(fInfo.getMsgId(), fInfo.getUserId(),
							fInfo.getOptStr(), fInfo.getRidsStr(),
							fInfo.getGidsStr(), json.toString(),
							fInfo.getType());
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (retMsh != null && retMsh.getRtCode().equals("0")) {
					msg = 2;
				}
			}

			// Listeners of "file.send.finish" get msg, msgId and the header; the header is a fresh
			// empty one when no send happened.
			intent.putExtra("msg", msg);
			intent.putExtra("msgId", fInfo.getMsgId());
			intent.putExtra("retMsh", retMsh);
			sendBroadcast(intent);

			MessageInfo messInfo = new MessageInfo();
			messInfo.setMsgId(fInfo.getMsgId());
			if (msg == 2) {
				// 发送成功
				messInfo.setSendSuccess(0);
				// The stored content adds the local path to the sent JSON so the saved message
				// points at the file on disk.
				if (json != null) {
					try {
						json.put(
								"path",
								fInfo.getFile().getAbsolutePath());
						messInfo.setContent(json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// 发送失败
				messInfo.setSendSuccess(1);
			}

			DbUtil dbUtil = DbUtil.getDatabase(this,
					StaticData.getInstance().getUserID());
			dbUtil.updateProg(messInfo);
		}
	}

	/**
	 * 发送更新下载进度广播
	 */
	private void updateProgress(String strUrl, long fileSize,
			long completedSize, String fileName, String path, String msgId) {
		// Reports only even, non-zero percentages: size 1000 gives 25 at 250 bytes (skipped) and
		// 26 at 260 (sent), and 100 or more also carries the path. With no known size, only the
		// completed value 100 is reported, as done.
		Intent intent = new Intent();
		intent.setAction("file.download.prg");
		intent.putExtra("msgId", msgId);
		long length = fileSize > 0 ? (completedSize * 100) / fileSize : 0;
		if (length != 0 && length % 2 == 0) {
			intent.putExtra("length", length);
			if (length >= 100) {
				intent.putExtra("path", path);
			}
			sendBroadcast(intent);
			updateDbPrg(msgId, length, fileName, fileSize, path, strUrl);
		} else if (fileSize <= 0 && completedSize == 100) {
			intent.putExtra("length", 100L);
			intent.putExtra("path", path);
			sendBroadcast(intent);
			updateDbPrg(msgId, 100, fileName, fileSize, path, strUrl);
		}
	}

	/**
	 * 发送更新上传进度广播
	 */
	private void updateProgress(File file, long completedSize, String msgId) {
		// Same reporting as the percentage overload below, with the percentage taken from
		// file.length(); sendSuccess 2 is the value this class stores while a transfer runs.
		long totalSize = file.length();
		long length = (completedSize * 100) / totalSize;
		Intent intent = new Intent();
		intent.setAction("file.upload.prg");
		intent.putExtra("msgId", msgId);
		intent.putExtra("length", length);
		sendBroadcast(intent);

		DbUtil dbUtil = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID());
		MessageInfo messInfo = new MessageInfo();
		messInfo.setMsgId(msgId);
		messInfo.setTimeSpan((int) length);
		messInfo.setSendSuccess(2);
		dbUtil.updateProg(messInfo);
	}

	/**
	 * Every call writes the database, once per 8 KB buffer in uploadFile, unlike the download
	 * path, which filters by percentage.
	 */
	private void updateProgress(long length, String msgId) {
		Intent intent = new Intent();
		intent.setAction("file.upload.prg");
		intent.putExtra("msgId", msgId);
		intent.putExtra("length", length);
		sendBroadcast(intent);

		DbUtil dbUtil = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID());
		MessageInfo messInfo = new MessageInfo();
		messInfo.setMsgId(msgId);
		messInfo.setTimeSpan((int) length);
		messInfo.setSendSuccess(2);
		dbUtil.updateProg(messInfo);
	}

	/**
	 * Canonical paths resolve .. and links, and appending the separator keeps /a/bc from matching
	 * /a/b; an IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Chooses a subfolder from the text after the last dot, ignoring case: a.PDF goes to text/,
	 * song.m4a to voice/. A name with no dot is treated whole as the extension, and null or empty
	 * names go to others/.
	 */
	private String getSavePath(String fileName) {
		String SavePath = SAVE_PATH;
		if (fileName != null && !fileName.equals("")) {
			String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
			if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("doc")
					|| ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("pdf")
					|| ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")
					|| ext.equalsIgnoreCase("html")) {
				SavePath += "text" + "/";
			} else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
					|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")
					|| ext.equalsIgnoreCase("bmp")) {
				SavePath += "image" + "/";
			} else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav")
					|| ext.equalsIgnoreCase("amr") || ext.equalsIgnoreCase("m4a")) {
				SavePath += "voice" + "/";
			} else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("rm")
					|| ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("rmvb")
					|| ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("flv")) {
				SavePath += "video" + "/";
			} else {
				SavePath += "others" + "/";
			}
		} else {
			SavePath += "others" + "/";
		}
		return SavePath;
	}

	/**
	 * 暂停下载
	 * 
	 * @param url
	 */
	public void pauseDownLoad(String url) {
		// containsValue compares the url with every value in a map, not only "url"; the download
		// loop sees the change at its next buffer or scan.
		if (urlList == null || urlList.size() <= 0) {
			return;
		}

		synchronized (urlList) {
			for (Map<String, Object> map : urlList) {
				if (map.containsValue(url)) {
					map.put("isPaused", true);
					LogUtil.d(TAG, "--pause---download---");
				}
			}
		}

	}

	/**
	 * 重新启动下载
	 * 
	 * @param url
	 */
	public void restartDownload(String url) {
		// Clearing isPaused makes the map eligible for the scan again; it resumes from its stored
		// comp.
		if (urlList == null || urlList.size() <= 0) {
			return;
		}

		synchronized (urlList) {
			for (Map<String, Object> map : urlList) {
				if (map.containsValue(url)) {
					map.put("isPaused", false);
					LogUtil.d(TAG, "--restart---download---");
				}
			}
		}
	}

	/**
	 * 关闭下载服务
	 */
	public void stopLoadService() {
		// The service stops here only if both queues are empty; otherwise each thread ends once
		// its queue drains and the last one calls this again.
		isServiceAlive = false;
		if ((urlList == null || urlList.size() <= 0)
				&& (uploadLst == null || uploadLst.size() <= 0)) {
			isDownloadRun = false;
			isUploadRun = false;
			stopSelf();
			isServiceRun = false;
		}
	}

	public void stopLoadServiceImmediately() {
		// Does not wait for the queues: isBreak cuts the current transfers after their next
		// buffer, and queued items stay in the lists.
		if (isServiceRun) {
			isServiceAlive = false;
			isDownloadRun = false;
			isUploadRun = false;
			isBreak = true;
			stopSelf();
			isServiceRun = false;
			LogUtil.d(TAG, "--stop--service--immediately---");
		}
	}

	/**
	 * 下载文件线程
	 */
	public void startDownload() {

		if (!isDownloadRun) {
			isDownloadRun = true;

			new Thread(new Runnable() {

				public void run() {
					// The counter is shared by all maps and reset only on reaching 3, so the map
					// failing the third time since the last reset is the one paused.
					int i = 0; // 失败计数，满3次则暂停当前任务
					Map<String, Object> map = null;
					while (isDownloadRun) {
						if (urlList != null && urlList.size() > 0) {
							try {
								int j = 0;// 记录进入map的下标
								// Scans from the front for the first map not paused; if all are
								// paused, j reaches the end with the last map selected, so the
								// check below sleeps.
								map = urlList.get(j);
								// 找到的map没有暂停则进入下载模式
								while ((Boolean) map.get("isPaused")) {
									j++;
									if (j == urlList.size()) {
										break;
									}
									map = urlList.get(j);
								}

								// 如果暂停 或者由于内存卡或者存储空间不足无法下载 则在下载线程休眠2秒
								if ((Boolean) map.get("isPaused")) {
									Thread.sleep(2000);
									continue;
								}

								// Success records the path in preferences and removes the map at
								// the index found by the scan.
								if (downloadFileBySize(map)) {
									saveDownloadedFile(map);
									urlList.remove(j);
								} else {
									i++;
									if (i > 2) {
										i = 0;
										map.put("isPaused", true);
									}
									Thread.sleep(2000);
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e(TAG, "Error.......");
								map.put("isPaused", true);
							}
							LogUtil.d(TAG, "startDownload:" + isServiceAlive);
						} else {
							// With the queue empty and isServiceAlive false this thread ends;
							// whichever thread ends last calls stopLoadService.
							if (!isServiceAlive) {
								isDownloadRun = false;
								if (!isUploadRun) {
									stopLoadService();
								}
							}
							// 队列为空时稍候再查
							pause(500);
						}
						map = null;
					}
				}
			}).start();

		}
	}

	/**
	 * 上传文件线程
	 */
	public void startUpload() {
		if (!isUploadRun) {
			isUploadRun = true;

			new Thread(new Runnable() {

				public void run() {
					while (isUploadRun) {
						if (uploadLst != null && uploadLst.size() > 0) {
							FileLoadInfo fInfo = null;
							try {
								File file = null;
								// Uploads run strictly in queue order from the head.
								fInfo = uploadLst.get(0);
								if (fInfo != null) {
									file = fInfo.getFile();
								}
								if (file != null && file.exists()) {
									// 上传文件
									String url = uploadFile(file,
											fInfo.getMsgId());
									// Up to three attempts in all, one second apart, and isBreak
									// stops the retries; url may still be empty afterwards, which
									// sendFileMsg reports as failure.
									int i = 1;
									while (url.equals("")) { // 上传失败,再次上传
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										url = uploadFile(file, fInfo.getMsgId());
										i++;
										// 累计3次失败，则提示网络错误
										if (i > 2) {
											LogUtil.d(TAG, "Internet Error:");
											break;
										} else if (isBreak) {
											break;
										}
									}
									LogUtil.d(TAG, "FileSize:"
											+ FileUtil.getFileSize(file)
											+ " URL: " + url);
									fInfo.setUrl(url);
								}
								// The head is removed whether or not the file existed; a missing
								// file leaves fInfo's url unchanged.
								uploadLst.remove(0);
							} catch (Exception e) {
								if (uploadLst.size() > 0) {
									uploadLst.remove(0);
								}
								if (fInfo != null) {
									fInfo.setUrl("");
								}
								e.printStackTrace();
							}
							// Runs for each dequeued item, success or failure, so each message
							// gets a final state.
							sendFileMsg(fInfo);
							fInfo = null;
							LogUtil.d(TAG, "startUpload:" + isServiceAlive);
						} else {
							if (!isServiceAlive) {
								isUploadRun = false;
								if (!isDownloadRun) {
									stopLoadService();
								}
							}
							// 队列为空时稍候再查
							pause(500);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Interruptions are ignored; callers simply poll again.
	 */
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The loop ends after its current pass; startUpload can start a new thread later.
	 */
	public void stopUpload() {

		isUploadRun = false;
	}

	public void stopDownload() {

		isDownloadRun = false;
	}

	/**
	 * 更新下载成功的文件队列
	 * 
	 * @param map
	 */
	private void saveDownloadedFile(Map<String, Object> map) {

		// Stores the path under the string form of its hash code in the chat_load_file
		// preferences; errors are swallowed so the map is still removed.
		try {
			SharedPreferences prefs = getSharedPreferences("chat_load_file",
					Context.MODE_PRIVATE);
			String path = (String) map.get("path");
			prefs.edit().putString(String.valueOf(path.hashCode()), path)
					.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Writes at 100 or more with the file's JSON and sendSuccess 0, or at multiples of 10 below
	 * that with sendSuccess 2; combined with the even-percentage filter, a download writes only at
	 * 10, 20 … 90 and at completion.
	 */
	private void updateDbPrg(String msgId, long prg, String filename,
			long filesize, String path, String downloadUrl) {
		DbUtil dbUtil = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID());
		MessageInfo messInfo = new MessageInfo();
		messInfo.setMsgId(msgId);
		messInfo.setTimeSpan((int) prg);
		if (prg >= 100) {
			// 下载成功
			messInfo.setSendSuccess(0);
			try {
				JSONObject json = new JSONObject();
				json.put("name", filename);
				json.put("size", filesize);
				json.put("path", path);
				json.put("url", downloadUrl);
				messInfo.setContent(json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			dbUtil.updateProg(messInfo);
		} else {
			if (prg % 10 == 0) {
				messInfo.setSendSuccess(2);
				dbUtil.updateProg(messInfo);
			}
		}
	}

}
