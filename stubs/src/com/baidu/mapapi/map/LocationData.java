/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.LocationData: the fix a MyLocationOverlay
 * shows.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** Radius of the accuracy circle in metres; 0 shows none. */
	public float accuracy;
	public float direction;
}
