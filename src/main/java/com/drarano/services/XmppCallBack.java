package com.drarano.services;

/**
 * ClassName: XmppCallBack XMPP回调
 * 
 */
public interface XmppCallBack {
	/**
	 * @Description: 回调监听
	 * @param isStart
	 */
	public void startOfCallBack(Boolean isStart);
}
