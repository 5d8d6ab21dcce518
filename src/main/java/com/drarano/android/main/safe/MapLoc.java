/*
 * Shows a map with either the device's live position or a point handed in by the caller, and can
 * return the current position as a result. The intent's "flag" picks the mode: 1 tracks the device
 * and offers a send button, 2 shows a point given as "lat,lng,address", and any other value just
 * tracks. onCreate builds the views, the popup and the location client in that order. Each fix
 * reaches MyLocationListenner, which updates the overlay and posts message 1 or 2 to mHandler; the
 * handler dismisses the loading dialog and sets the send button's visibility. onPause and onResume
 * stop and restart the client through two flags, and onDestroy tears down the manager shared in
 * MapAPP.
 */
package com.drarano.android.main.safe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.util.LogUtil;
import com.drarano.util.StringUtil;
import com.drarano.widget.LoadingDialog;

public class MapLoc extends BaseActivity implements View.OnClickListener {

	private static final String TAG = MapLoc.class.getSimpleName();

	private MapController mMapController;
	private MapView mMapView;
	private Button btnSend;

	private TextView tvLoc;
	private MyLocationOverlay mLocationOverlay;
	private LocationData mData;
	/**
	 * The first fix centres the map and shows the address popup; later fixes only move the marker.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by the "my location" button so that the next fix re-centres the map once.
	 */
	private boolean isRequest = false;// 是否手动触发请求定位
	private PopupOverlay mPopupOverlay;// 弹出泡泡图层，浏览节点时使用
	private LocationClient mClient;
	private LocationClientOption mOption;
	private LoadingDialog mLoadingDialog;
	/**
	 * Mode taken from the intent extra; a missing extra gives 0, which falls to the default case.
	 */
	private int flag;// 标识
	private String point;
	/**
	 * "lat,lng" of the latest fix; the send button appends the address before returning it.
	 */
	private String currentPoint;
	/**
	 * Address text; it comes from the intent in mode 2, or from a fix's address in
	 * showPopupOverlay.
	 */
	private String currentLocation;
	/**
	 * True while paused or destroyed, so the callback drops any fix that still arrives.
	 */
	private boolean isLocationClientStop = false;
	/**
	 * Records that onPause stopped a running client, so onResume restarts only a client it stopped
	 * itself.
	 */
	private boolean isClientStoppedByPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用地图sdk前需先初始化BMapManager.
		// 在使用SDK各组间之前初始化context信息，传入ApplicationContext
		MapAPP app = (MapAPP) this.getApplication();
		// onDestroy nulls the shared manager, so a later visit finds it gone and rebuilds it here,
		// before setContentView inflates the MapView.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(MapAPP.mStrKey, new MapAPP.MyGeneralListener());
		}
		setContentView(R.layout.activity_locationoverlay);
		// Order matters: the popup needs mMapView, and initMapViewParam uses btnSend and starts
		// fixes that use the popup.
		initView();
		initPopup();
		initMapViewParam();
	}
	
	private void initView(){

		mMapView = (MapView) findViewById(R.id.bmapView);
		btnSend = (Button) findViewById(R.id.safe_btn_follow);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		// All the callbacks in this listener are empty.
		mMapView.regMapViewListener(MapAPP.instance.mBMapManager, new MyMKMapViewListener());

		findViewById(R.id.btnLoc).setOnClickListener(this);
		findViewById(R.id.map_btn_back).setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// 弹出提示
		mLoadingDialog = new LoadingDialog(this, R.layout.login_tips_loading, "加载中...");
		// Stays up until a handler message, or the mode-2 fix, dismisses it.
		mLoadingDialog.show();
	}
	
	private void initMapViewParam(){
        mClient = new LocationClient(this);
		mData = new LocationData();
		mOption = new LocationClientOption();
	
		flag = getIntent().getIntExtra("flag", 0);
		switch (flag) {
		case 1:
			((TextView) findViewById(R.id.safe_tv_title)).setText("位置");

			// 隐藏发送位置按钮
			btnSend.setVisibility(View.GONE);
			break;
		case 2:
			((TextView) findViewById(R.id.safe_tv_title)).setText("位置");

			findViewById(R.id.btnLoc).setVisibility(View.GONE);
			try {
				// For "39.9,116.4,Main St" the code sets latitude 39.9, longitude 116.4 and
				// currentLocation "Main St"; a non-numeric part is caught and leaves the
				// coordinates unset.
				point = getIntent().getStringExtra("location");
				mData.latitude = Float.valueOf(point.split(",")[0]);
				mData.longitude = Float.valueOf(point.split(",")[1]);
				currentLocation = String.valueOf(point.split(",")[2]);
				LogUtil.d(TAG, "latitude & longitude :" + point);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		default:
			((TextView) findViewById(R.id.safe_tv_title)).setText("平安通");

			break;
		}

		// 定位监听
		mClient.registerLocationListener(new MyLocationListenner());

		mOption.setOpenGps(true);// 打开gps
		mOption.setAddrType("all");// 返回的定位结果包含地址信息
		mOption.setCoorType("bd09ll");// 设置坐标类型
		mOption.setPriority(1);// 设置定位优先级
		// Asks for repeated fixes at a 1000 ms interval.
		mOption.setScanSpan(1000);
		mClient.setLocOption(mOption);
		mClient.start();
		mLocationOverlay = new MyLocationOverlay(mMapView);
		// The overlay and the listener share this mData object; the listener changes it, then
		// calls setData and refresh.
		mLocationOverlay.setData(mData);
		try {
			mMapView.getOverlays().add(mLocationOverlay);
		} catch (Exception e) {
		}
		
		mLocationOverlay.enableCompass();
		mMapView.refresh();
	}

	/**
	 * 初始化悬浮窗
	 */
	private void initPopup() {
		// The view is inflated but never attached to the window; getBitmapFromView lays it out by
		// hand so it can be drawn into the popup bitmap.
		tvLoc = (TextView) getLayoutInflater().inflate(R.layout.custom_text_view, null).findViewById(R.id.textcache);
		mPopupOverlay = new PopupOverlay(mMapView, null);
	}

	/**
	 * 显示弹出窗口、气泡
	 */
	private void showPopupOverlay(BDLocation location) {
		// currentLocation changes only when the fix carries an address; without one, the send
		// button is hidden.
		if (!StringUtil.isEmpty(location.getAddrStr())) {
			currentLocation = location.getAddrStr();
			tvLoc.setText(location.getAddrStr());
			mPopupOverlay.showPopup(getBitmapFromView(tvLoc),
					new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)), 8);
		} else {
			btnSend.setVisibility(View.GONE);
			Toast.makeText(this, "获取位置信息错误,请手动定位...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 定位接口
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
				// Fixes arriving while paused are dropped; the client is also stopped in onPause.
				if (location == null || isLocationClientStop) {
					return;
				}

				// In mode 2 the device fix itself is not used; the first fix only triggers showing
				// the passed point, then the client stops, so this branch runs once.
				if (flag == 2) {
					mClient.stop();
					LogUtil.d(TAG, "latitude & longitude :" + mData.latitude + " ," + mData.longitude);
					mMapController.animateTo(new GeoPoint((int) (mData.latitude * 1E6), (int) (mData.longitude * 1E6)));

					if (!StringUtil.isEmpty(currentLocation)) {
						tvLoc.setText(currentLocation);
						mPopupOverlay.showPopup(getBitmapFromView(tvLoc),
								new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)), 8);
						mLoadingDialog.dismiss();
					} else {
						Toast.makeText(MapLoc.this, "定位失败...", Toast.LENGTH_SHORT).show();
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}

				} else {

					mData.latitude = location.getLatitude();
					mData.longitude = location.getLongitude();
					// 如果不显示定位精度圈，将accuracy赋值为0即可
					mData.accuracy = 0;
					mData.direction = location.getDerect();

					// For example, 39.915 and 116.404 give "39.915,116.404".
					currentPoint = new StringBuilder(String.valueOf(location.getLatitude())).append(",")
							.append(location.getLongitude()).toString();
					
					// 更新定位数据
					mLocationOverlay.setData(mData);
					// 更新图层数据执行刷新后生效
					mMapView.refresh();
					// 是手动触发请求或首次定位时，移动到定位点
					if (isRequest || isFirstLoc) {
						mMapController.animateTo(new GeoPoint((int) (mData.latitude * 1E6) , (int) (mData.longitude * 1E6)));
						
						showPopupOverlay(location);

						// Cleared after one re-centre; isFirstLoc below is cleared after every
						// fix.
						isRequest = false;
					}
					// 首次定位完成
					isFirstLoc = false;
					
					// currentPoint was just built and is never empty, so mode 1 always posts 1 and
					// the other modes always post 2.
					if (!StringUtil.isEmpty(currentPoint) && flag == 1) {
						mHandler.sendEmptyMessage(1);
					} else if (StringUtil.isEmpty(currentPoint) || flag != 1) {
						mHandler.sendEmptyMessage(2);
					}
				
				}
			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * Created during construction on the main thread, so the messages are handled on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (flag == 1) {
					// tvLoc gets text only when showPopupOverlay had an address, so the send
					// button shows only after an address-bearing fix.
					if (StringUtil.isEmpty(tvLoc.getText().toString())) {
						btnSend.setVisibility(View.GONE);
					} else {
						btnSend.setVisibility(View.VISIBLE);
					}

				} else if (flag == 2) {
					btnSend.setVisibility(View.GONE);
				} else {
					btnSend.setVisibility(View.GONE);
				}

				break;
			case 2:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				btnSend.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drops the old cache so new text is redrawn. UNSPECIFIED specs measure the view at its
	 * natural size, and it is laid out at the origin. The returned bitmap is the view's own
	 * drawing cache, which the next call replaces.
	 */
	public Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	@Override
	protected void onResume() {
		// The mute is cleared before restarting, so the first fix after resume is not dropped.
		isLocationClientStop = false;
		if (isClientStoppedByPause) {
			isClientStoppedByPause = false;
			mClient.start();
		}
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Mutes the location callback and stops a running client; onResume starts it again.
		isLocationClientStop = true;
		// A client already stopped by mode 2 reports isStarted false and is not flagged, so resume
		// does not restart it.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
			isClientStoppedByPause = true;
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// 退出时销毁定位
			if (mClient != null) {
				mClient.stop();
			}
			isLocationClientStop = true;
			// 退出前，一定要destroy BMapManager
			// 在Activity执行destroy时执行MapView.destroy()，实现地图生命周期管理
			if (mMapView != null) {
				mMapView.destroy();
			}
			MapAPP app = (MapAPP) this.getApplication();
			if (app.mBMapManager != null) {
				app.mBMapManager.destroy();
				// Nulled so that the next MapLoc onCreate builds a fresh manager.
				app.mBMapManager = null;
			}
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在Activity执行onSaveInstanceState时执行MapView.onSaveInstanceState(outState)，实现地图生命周期管理
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 在Activity执行onRestoreInstanceState时执行MapView.onRestoreInstanceState(savedInstanceState)，实现地图生命周期管理
		mMapView.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_btn_back:
			this.finish();
			break;
		case R.id.safe_btn_follow:
			// Gives "lat,lng,address", the same format mode 2 parses from its "location" extra.
			currentPoint = currentPoint + "," + currentLocation;
			setResult(RESULT_OK, new Intent().putExtra("location", currentPoint));
			this.finish();
			break;
		case R.id.btnLoc:// 点击 "我的位置" 按钮，手动触发一次定位请求
			// The next fix re-centres the map, while the handler message at once sets the send
			// button from the values already held.
			isRequest = true;
			mLoadingDialog.show();
			if (!StringUtil.isEmpty(currentPoint) && !StringUtil.isEmpty(currentLocation)) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 覆写此方法，按返回键直接finish当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held key finishes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * 覆写一个MKMapViewListener
	 */
	private class MyMKMapViewListener implements MKMapViewListener{

		@Override
		public void onClickMapPoi(MapPoi poi) {
			
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
			
		}

		@Override
		public void onMapAnimationFinish() {
			
		}

		@Override
		public void onMapMoveFinish() {
			
		}
		
	}
	
}
