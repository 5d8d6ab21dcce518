/*
 * Contract for sending an MSGHeader to the web service and returning either a parsed header or
 * Cnxt text.
 */
package com.drarano.webservice;

import com.drarano.xml.bean.MSGHeader;

public interface WebInterface {
	public MSGHeader getWebService(MSGHeader msgHeader);//获取webservice请求数据的方法
	public String getCnxtRsp(MSGHeader msgHeader);//获取webservice请求返回的状态码中Cnxt的信息
}
