/*
 * Callback pair for HttpFactory.helper: onStart runs before the request and onComplete runs with
 * the result bean.
 */
package com.drarano.httpclient;

public abstract class RequestListener<T extends ResponseBean> {

	public int position;
	
	public abstract void onStart();

	public abstract void onComplete(T bean);

}
