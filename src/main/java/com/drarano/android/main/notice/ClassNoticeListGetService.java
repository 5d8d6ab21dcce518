package com.drarano.android.main.notice;

import android.content.Context;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.ResponseBean;

import java.util.HashMap;
import java.util.Map;

/***
 * 
 *描述:用于处理班级通知的一个类   
 */
public class ClassNoticeListGetService {
	/**
	 * Each method builds a parameter map, calls HttpCon.GetJson with a service code and wraps the
	 * reply in a ResponseBean.
	 */
	private Context context = null;
	
	public ClassNoticeListGetService(Context ctx) {
		this.context = ctx;
	}
	
	/**
	* 功能:关于班级通知的方法 获取班级通知列表
	* @param page String类型
	* @param size String类型
	* @param clId String类型
	* @return ResponseBean ResponseBean 返回数据实体集
	*/
	public ResponseBean getClassNoticeList(String page, String size, String clId) {
		GetClassNoticeParam cnParam = new GetClassNoticeParam(page, size, clId);
		String resultJson = HttpCon.GetJson(cnParam.getParams(), "EDU3001");
		ResponseBean resp = new ResponseBean(resultJson);
		return resp;
	}
	
	/**
	* 功能:关于班级通知的方法 发送班级共享的信息的ID确认
	* @param id String 通知ID
	* @return ResponseBean ResponseBean 返回数据实体集
	*/
	public ResponseBean sendClassNoticeConfirm(String id) {
		Map<String, String> params = new HashMap<String, String>();
		// Confirmation sends the notice under the key ID, while the detail lookup below uses IDS.
		params.put("ID", id);
		String resultJson = HttpCon.GetJson(params, "EDU3004");
		ResponseBean resp = new ResponseBean(resultJson);
		return resp;
	}
	
	/**
	* 功能:关于班级通知的方法 发送班级共享的信息的ID获取班级共享的信息的详细内容
	* @param id String 通知ID
	* @return ResponseBean ResponseBean 返回数据实体集
	*/
	public ResponseBean getClassNoticeInfo(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("IDS", id);
		String resultJson = HttpCon.GetJson(params, "EDU3005");
		ResponseBean resp = new ResponseBean(resultJson);
		return resp;
	}
	
	/***
	* 功能:关于班级通知的方法 发送班级共享的信息的已发未发的列表
	* @param id String 通知ID
	* @param clid String 班级ID
	* @return ResponseBean ResponseBean 返回数据实体集
	*/
	public ResponseBean sendClassNoticeSure(String id, String clid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", id);
		// Both the notice ID and the class ID are sent for the confirmed and unconfirmed lists.
		params.put("CLID", clid);
		String resultJson = HttpCon.GetJson(params, "EDU3006");
		ResponseBean resp = new ResponseBean(resultJson);
		return resp;
	}
}
