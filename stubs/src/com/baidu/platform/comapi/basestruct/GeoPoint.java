/*
 * Stand-in for the Baidu map SDK's com.baidu.platform.comapi.basestruct.GeoPoint: a point in
 * millionths of a degree.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public String toString() {
		return latitudeE6 / 1e6 + "," + longitudeE6 / 1e6;
	}
}
