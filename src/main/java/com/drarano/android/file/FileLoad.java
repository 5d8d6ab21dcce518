/*
 * Static front end to FileLoadService. Upload and download requests are appended to the service's
 * static queues. The service is then started through startService if isServiceRun is false; if it
 * runs but isServiceAlive is false, its instance is told to start uploading or downloading
 * instead. The pause, restart and stop helpers forward to the service instance only when one
 * exists, and every call on the instance prints and swallows any exception it throws.
 */
package com.drarano.android.file;

import android.app.Activity;
import android.content.Intent;

import com.drarano.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FileLoad {
    private static final String TAG = FileLoad.class.getSimpleName();
    
    /**
     * @param activity
     */
    public static void uploadFile (Activity activity, FileLoadInfo fInfo) {
        // Queued before the check, so that a newly started service or startUpload can find the
        // item; when the service is running and alive, this append is all that happens.
        FileLoadService.uploadLst.add(fInfo);
        if (!FileLoadService.isServiceRun) {
            LogUtil.d(TAG, "---File--load--start--a--new--service---");
            Intent intent = new Intent(activity, FileLoadService.class);
            activity.startService(intent);
        } else {
            if (!FileLoadService.isServiceAlive) {
                try {
                    if (FileLoadService.getInstance() != null) {
                        FileLoadService.getInstance().startUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * file download
     * @param url
     * @param name
     */
    public static void downloadFile (Activity activity, String url, String name, long size, String msgId) {
        // One download entry: comp starts at 0 stored as a Long through the l suffix, and isPaused
        // starts at false, next to the url, name, size and msgId.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("name", name);
        map.put("comp", 0l);
        map.put("isPaused", false);
        map.put("size", size);
        map.put("msgId", msgId);
        
        FileLoadService.urlList.add(map);
        
        if (!FileLoadService.isServiceRun) {
            LogUtil.d(TAG, "---File--load--start--a--new--service---");
            Intent intent = new Intent(activity, FileLoadService.class);
            activity.startService(intent);
        } else {
            if (!FileLoadService.isServiceAlive) {
                try {
                    if (FileLoadService.getInstance() != null) {
                        FileLoadService.getInstance().startDownload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * file download
     * @param url
     */
    public static void downloadFile (Activity activity, String url) {
        // Adds nothing to urlList; it only starts or wakes the service for entries already queued.
        if (!FileLoadService.isServiceRun) {
            Intent intent = new Intent(activity, FileLoadService.class);
            activity.startService(intent);
        } else {
            if (!FileLoadService.isServiceAlive) {
                try {
                    if (FileLoadService.getInstance() != null) {
                        FileLoadService.getInstance().startDownload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Each of these forwards does nothing when getInstance returns null.
     */
    public static void pauseDownload (String url) {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().pauseDownLoad(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void restartDownload (String url) {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().restartDownload(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void stopLoadService () {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().stopLoadService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void stopLoadServiceImmediately () {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().stopLoadServiceImmediately();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Private forward to the service's stopDownload, guarded like the public ones.
     */
    private static void stopDownloadThread () {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().stopDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void stopUploadThread () {
        try {
            if (FileLoadService.getInstance() != null) {
                FileLoadService.getInstance().stopUpload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
