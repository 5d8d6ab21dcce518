/*
 * Single-method callback interface whose onRefresh implementers supply the refresh action.
 */
package com.drarano.widget;

public interface IXListViewRefreshListener {
	void onRefresh();
}
