/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: a layer of a MapView.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
