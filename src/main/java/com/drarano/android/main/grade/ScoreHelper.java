/*
 * Wraps the grade-related server calls. Each public method puts its arguments into a request map
 * under fixed upper-case keys and passes it, with a service code, to getRemoteData. getRemoteData
 * runs the HTTP call on the app-wide executor and reports to the listener from that worker thread.
 * Callers must therefore move UI work to the main thread themselves, as the activities here do
 * with a Handler.
 */
package com.drarano.android.main.grade;

import com.drarano.android.login.EduSunApp;
import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ScoreHelper {
	
	/**
	 * Shared executor taken from the application's HTTP factory when the helper is built.
	 */
	private Executor pool = null;
	
	public ScoreHelper(){
		pool = EduSunApp.getInstance().mHttpFactory.getPool();
	}
	
	public void getScoreTeacher(String clId,RequestListener<ResponseBean> listener){
		Map<String,String> request = new HashMap<String,String>();
		request.put("CLID", clId);
		getRemoteData(request, "EDU4002", listener);
	}
	
	public void getScoreInfoTeacher(String srId,RequestListener<ResponseBean> listener){
		Map<String,String> request = new HashMap<String,String>();
		request.put("SRID", srId);
		getRemoteData(request, "EDU4003", listener);
	}
	
	/**
	 * 发送成绩
	 * @param srId SRID
	 * @param arTp ARTP
	 * @param acTp ACTP
	 * @param clId  CLID
	 * @param stId STID
	 * @param pId  PID
	 * @param pCm  PCM 
	 * @param sTot STOT
	 * @param sRnk SRNK
	 * @param sMsg SMFG
	 * @param listener 请求监听
	 */
	public void sendScoreTeacher(
			String srId,
			String arTp,
			String acTp,
			String clId,
			String stId,
			String pId,
			String pCm,
			String sTot,
			String sRnk,
			String sMsg,
			RequestListener<ResponseBean> listener){
		
		Map<String,String> request = new HashMap<String,String>();
		request.put("SRID", srId);
		request.put("ARTP", arTp);
		request.put("ACTP", acTp);
		request.put("STID", stId);
		request.put("PID", pId);
		request.put("PCM", pCm);
		request.put("STOT", sTot);
		request.put("SRNK", sRnk);
		request.put("CLID", clId);
		request.put("SMFG", sMsg);
		getRemoteData(request, "EDU4004", listener);
	}
	
	/**
	 * 家长获取成绩
	 * @param sId  PID
	 * @param clId  CLID
	 * @param listener 请求监听
	 */
	
	public void getScoreParent(String sId,String clId,RequestListener<ResponseBean> listener){
		Map<String,String> request = new HashMap<String,String>();
		request.put("PID", sId);
		request.put("CLID", clId);
		getRemoteData(request, "EDU4001", listener);
	}
	
	public void sendScoreSignInfo(String scFd,RequestListener<ResponseBean> listener){
		Map<String,String> request = new HashMap<String,String>();
		request.put("SCFD", scFd);
		getRemoteData(request, "EDU4005", listener);
	}
	
	/**
	 * 获取科目信息
	 * @param clId  CLID
	 * @param listener 请求监听
	 */
	public void getScoreSubject(String clId,RequestListener<ResponseBean> listener){
		Map<String,String> request = new HashMap<String,String>();
		request.put("CLID", clId);
		getRemoteData(request, "EDU1009", listener);
	}
	
	/**
	 * Both listener callbacks run on the executor thread: onStart first, then onComplete with a
	 * ResponseBean built from the reply text.
	 */
	private void getRemoteData(
			final Map<String,String> request,
			final String edu,
			final RequestListener<ResponseBean> listener){
		
		// With no executor the method returns quietly and the listener is never called.
		if(pool!=null){
			pool.execute(new Runnable() {
				
				@Override
				public void run() {
					listener.onStart();
					String json = "";
					try {
						// A failed request is only logged; json stays empty and onComplete is
						// still called, with a ResponseBean built from that empty text.
						json = HttpCon.GetJson(request, edu);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ResponseBean result = new ResponseBean(json);
					listener.onComplete(result);
				}
			});
		}
	}

}
