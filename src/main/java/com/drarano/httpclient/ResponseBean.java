/*
 * Wraps HttpCon's string result. The constructor records it and maps the failure codes "0", "1"
 * and "2" to messages in errorMsg, leaving it empty otherwise. The resolve methods, in instance
 * and static forms, pass JSON to JsonUtil only when it is longer than four characters.
 */
package com.drarano.httpclient;

import com.drarano.util.JsonUtil;

import java.util.List;

public class ResponseBean {

	public String errorMsg = "";
	public String json;

	public ResponseBean(String response) {
		errorMsg = "";
		json = response;
		exception();
	}


	
  
	/**
	 * 解析json数据
	 * 
	 * @param  type_class 
	 *            result_class类型
	 * @return 解析后的所对应的(result_class)对象
	 * */
	public <T> T resolveToObject(Class<T> type_class) {

		// The length test turns null, failure codes such as "2" (length 1) and short JSON such as
		// "[]" or "{}" into a null result, without parsing.
		if (json != null && json.length() > 4) {
			return JsonUtil.parseToObject(json,type_class);
		}

		return null;
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param  type_class 
	 *            result_class类型
	 * @return 解析后的所对应的(result_class)对象链表
	 * */
	public <T> List<T> resolveToList(Class<T> type_class){
		if(json != null && json.length()>4){
			return JsonUtil.parseToList(json, type_class);
		}
		
		return null;
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param json
	 *            待解析的json数据串
	 * @param  type_class 
	 *            result_class类型
	 * @return 解析后的所对应的(result_class)对象
	 * */

	public static <T> T resolveToObject(String json, Class<T> type_class) {

		if (json != null && json.length() > 4) {
			return JsonUtil.parseToObject(json,type_class);
		}

		return null;
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param json
	 *            待解析的json数据串
	 * @param  type_class 
	 *            result_class类型
	 * @return 解析后的所对应的(result_class)对象链表
	 * */
	public static <T> List<T> resolveToList(String json, Class<T> type_class){
		if(json != null && json.length()>4){
			return JsonUtil.parseToList(json, type_class);
		}
		
		return null;
	}


	/**
	 * Strings other than the three codes, including null and real JSON, leave errorMsg empty.
	 */
	private void exception() {

		if ("0".equals(json)) {
			errorMsg = "网络异常,与服务器连接失败!";
		} else if ("1".equals(json)) {
			errorMsg = "与服务器连接失败";
		} else if ("2".equals(json)) {
			errorMsg = "参数可能有误";
		}

	}

}
