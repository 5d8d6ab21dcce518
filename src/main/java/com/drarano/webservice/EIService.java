package com.drarano.webservice;

import com.drarano.xml.bean.MSGHeader;

/**
 * 接口报文封装处理
 *
 */
public interface EIService {
	/**
	 *  接口请求处理，报文封装
	 * @param msgHeader
	 * @return
	 */
	public String EIRequest(MSGHeader msgHeader);
	/**
	 *  接口应答处理，报文解析
	 * @param xml
	 * @return
	 */
	public MSGHeader EIResponse(String xml);
	/*
	 * 接口应答为信息提示常量的解析
	 */
	public String EICnxtRsp(String xml);
	
}
