/*
 * Declares a contract: sendMsg builds an MSGHeader from message fields, and processMsgResult maps
 * a sequence and returned header to a string.
 */
package com.drarano.services;

import com.drarano.xml.bean.MSGHeader;

/**
 * ClassName: ChatMsgSendService 发送消息接口 --
 */
public interface ChatMsgSendService {

	public MSGHeader sendMsg(String sType, String rType, String mCont,
							 String mType, String fPath, String last_time, String msgId);

	public String processMsgResult(String seq, MSGHeader retMsh);

}
