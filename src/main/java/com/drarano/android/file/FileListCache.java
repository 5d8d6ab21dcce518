/*
 * Keeps directory listings in a static, process-wide map keyed by path. putData stores a new list
 * holding the same map objects, so later changes to the caller's list do not reach the cache. It
 * skips null or empty lists; for those, getData returns null unless an earlier entry for that path
 * remains.
 */
package com.drarano.android.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListCache {
    private static Map<String, List<Map<String, Object>>> fileCache = new HashMap<String, List<Map<String,Object>>>();
    
    public static void putData (String path, List<Map<String, Object>> list) {
        if (list != null && list.size() > 0) {
            List<Map<String, Object>> cacheList = new ArrayList<Map<String,Object>>();
            
            for (int i = 0; i < list.size(); i++) {
                cacheList.add (list.get(i));
            }
            
            fileCache.put(path, cacheList);
        }
    }
    
    public static List<Map<String, Object>> getData (String path) {
        return fileCache.get(path);
    }
    
    public static void removeData (String path) {
        fileCache.remove(path);
    }
    
    public static void clearData () {
        fileCache.clear();
    }
}
