/*
 * Builds and creates a per-user download folder on external storage, <storage>/edusun/<user
 * ID>/<my_download string>, with six category subfolders named by string resources. A lazily
 * created singleton keeps the first context it is given. makeFolder recomputes the path from the
 * current user ID, then creates any subfolder that is missing.
 */
package com.drarano.android.file;

import android.content.Context;
import android.os.Environment;

import com.drarano.android.R;
import com.drarano.data.StaticData;

import java.io.File;

/**文件夹管理类
 *
 */
public class FileFolder {
    private Context context = null;
    /**
     * Created once by getInstance; contexts passed to later calls are ignored.
     */
    private static FileFolder fileFolder = null;
    private String folderPath = "";
    
    public FileFolder (Context context) {
        this.context = context;
        // Initial path from the user ID at creation; makeFolder recomputes it for the current
        // user.
        folderPath = Environment.getExternalStorageDirectory() + "/edusun/"
                + StaticData.getInstance().getUserID() + File.separator + context.getString(R.string.my_download);
    }
    
    public static FileFolder getInstance (Context context) {
        if (fileFolder == null) {
            fileFolder = new FileFolder(context);
        }
        
        return fileFolder;
    }
    
    public void makeFolder () {
        // Recomputed so that a user ID changed after construction yields that user's folder.
        folderPath = getFolderPath(context);
        String[] folderName = {
                context.getString(R.string.folder_other),
                context.getString(R.string.folder_video),
                context.getString(R.string.folder_photo),
                context.getString(R.string.folder_document),
                context.getString(R.string.folder_press_package),
                context.getString(R.string.folder_music)
        };
        
        if (folderName != null) {
            File file = null;
            for (int i = 0; i < folderName.length; i++) {
                file = new File(folderPath + "/" + folderName[i]);
                
                if (file != null && !file.exists()) {
                    // mkdirs also creates missing parents, so the first call builds the whole
                    // chain; existing folders are left as they are.
                    file.mkdirs();
                }
            }
        }
    }
    
    /**
     * Static, so callers can get the path without the singleton; it uses the same formula as the
     * constructor.
     */
    public static String getFolderPath (Context context) {
    	return Environment.getExternalStorageDirectory() + "/edusun/"
                + StaticData.getInstance().getUserID() + File.separator + context.getString(R.string.my_download);
    }
}
