/*
 * Single-method callback interface receiving the View involved in each onXScrolling call.
 */
package com.drarano.widget;

import android.view.View;

public interface IXScrollListener  {
	void onXScrolling(View v);
}
