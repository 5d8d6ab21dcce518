/*
 * Single-method callback interface; implementers supply the work run by onLoadMore.
 */
package com.drarano.widget;

public interface IXListViewLoadMore {

	void onLoadMore();
}
