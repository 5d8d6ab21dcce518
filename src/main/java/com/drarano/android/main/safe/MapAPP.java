/*
 * Creates the app-wide Baidu map manager at start-up and initialises it with the static key and a
 * shared listener. The application object is kept in a static field so that the listener, which
 * holds no context of its own, can still show toasts. MapLoc reads this manager and may rebuild or
 * destroy it.
 */
package com.drarano.android.main.safe;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MapAPP extends Application {
	/**
	 * Set in onCreate; the listener's toasts rely on it being non-null by the time callbacks
	 * arrive.
	 */
	static MapAPP instance; 
    public static String mStrKey = "YOUR_BAIDU_MAP_KEY";
    
    boolean m_bKeyRight = true;	// 授权Key正确，验证通过
    public BMapManager mBMapManager = null;
    
    @Override
	public void onCreate() { 
    	super.onCreate();
    	instance = this; 
    	if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
		} 
		// A false result only raises a toast; the manager stays assigned, so later code does not
		// retry.
		if (!mBMapManager.init(mStrKey, new MyGeneralListener())) {
			Toast.makeText(MapAPP.this, "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
    }

    /**
     * 常用事件监听，用来处理通常的网络错误，授权验证错误等
     */
    static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // Only network codes 2 and 3 produce a toast; every other code is ignored.
            if (iError == 2) {
                Toast.makeText(MapAPP.instance, "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }else if(iError == 3){
            	Toast.makeText(MapAPP.instance, "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Only permission code 300 is reported.
            if (iError == 300) {
                //授权Key错误：
            	Toast.makeText(MapAPP.instance, 
            		"请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
            }
        }

		
    }

}
