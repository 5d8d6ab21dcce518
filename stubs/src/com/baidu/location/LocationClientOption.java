/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: how a LocationClient
 * locates. The stand-in device uses only the scan span.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	/** Milliseconds between fixes; 0 asks for a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
