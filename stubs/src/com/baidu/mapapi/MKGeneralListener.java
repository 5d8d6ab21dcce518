/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener: the general answers of
 * BMapManager (network state, licence-key permission).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
