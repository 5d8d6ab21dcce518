/*
 * Runs a set of HTTP JSON requests off the calling thread. Each public async method submits a
 * Runnable to the caller's Executor. The Runnable calls listener.onStart(), runs the matching
 * private method, then hands its ResponseBean to listener.onComplete(), so both callbacks run in
 * that order on the executor's thread. Each private method passes a parameter map and a fixed code
 * string to HttpCon.GetJson and wraps the returned string in a new ResponseBean. The class keeps
 * no fields, and onComplete is reached only when the request returns without throwing.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 获取动态空间消息帮助类
 * */
public class GetTrendsDataHelper {
	
	/**
	 * The caller is not blocked: the request and both callbacks happen inside the submitted task,
	 * so the executor decides which thread runs them.
	 */
	public void asyncGetDTALLTrendsData(Executor executor, final GetTrendsDataRequestParam param, final RequestListener<ResponseBean> listener) {
        executor.execute(new Runnable() {
            public void run() {
                listener.onStart();
                ResponseBean requestAll = getDTALLTrendsData(param);

                listener.onComplete(requestAll);
            }
        });
    }
	
	 private ResponseBean getDTALLTrendsData(GetTrendsDataRequestParam param) {
		 // The param's map is sent unchanged with code "EDU9001", and whatever string GetJson
		 // returns is wrapped with no check on its content.
		 String response = HttpCon.GetJson(param.getParams(),"EDU9001");
	        return new ResponseBean(response);
	    }
	 
	 
	 public void asyncGetSendTrendsData(Executor executor, final GetSendTrendsDataRequestParam param, final RequestListener<ResponseBean> listener,int index) {
	        executor.execute(new Runnable() {
	            public void run() {
	                listener.onStart();
	                ResponseBean requestAll = getSendTrendsData(param);

	                listener.onComplete(requestAll);
	            }
	        });
	    }
		
		 private ResponseBean getSendTrendsData(GetSendTrendsDataRequestParam param) {
			 String response = HttpCon.GetJson(param.getParams(),"EDU9003");
		        return new ResponseBean(response);
		    }
		 
		 /**
		  * Differs from asyncGetSendTrendsData only in the code string its private method sends.
		  */
		 public void asyncGetZanTrendsData(Executor executor, final GetSendTrendsDataRequestParam param, final RequestListener<ResponseBean> listener,int index) {
		        executor.execute(new Runnable() {
		            public void run() {
		                listener.onStart();
		                ResponseBean requestAll = getZanTrendsData(param);

		                listener.onComplete(requestAll);
		            }
		        });
		    }
			
			 private ResponseBean getZanTrendsData(GetSendTrendsDataRequestParam param) {
				 String response = HttpCon.GetJson(param.getParams(),"EDU9004");
			        return new ResponseBean(response);
			    }
	 
	 public void asyncSendDataRequestParam(Executor executor, final GetSendTrendsDataRequestParam param, final RequestListener<ResponseBean> listener) {
	        executor.execute(new Runnable() {
	            public void run() {
	                listener.onStart();
	                ResponseBean requestAll = getSendDataRequest(param);

	                listener.onComplete(requestAll);
	            }
	        });
	    }
		
		 private ResponseBean getSendDataRequest(GetSendTrendsDataRequestParam param) {
			 String response = HttpCon.GetJson(param.getParams(),"EDU9002");
		        return new ResponseBean(response);
		 }
		 
		 
		 /**
		  * Uses the same param type as the other sends; only the code "EDU9005" sets it apart.
		  */
		 public void asyncSendReplyDataRequestParam(Executor executor, final GetSendTrendsDataRequestParam param, final RequestListener<ResponseBean> listener) {
		        executor.execute(new Runnable() {
		            public void run() {
		                listener.onStart();
		                ResponseBean requestAll = getSendReplyDataRequest(param);

		                listener.onComplete(requestAll);
		            }
		        });
		    }
			
			 private ResponseBean getSendReplyDataRequest(GetSendTrendsDataRequestParam param) {
				 String response = HttpCon.GetJson(param.getParams(),"EDU9005");
			        return new ResponseBean(response);
			 }
			 
			 
			 /**
			  * Takes the three values as plain strings instead of a param object, and they are
			  * packed into a map on the executor's thread.
			  */
			 public void asyncDeteleDTDataRequestParam(Executor executor, final String DTID,final String TYPE,final String TARGETID, final RequestListener<ResponseBean> listener) {
			        executor.execute(new Runnable() {
			            public void run() {
			                listener.onStart();
			                ResponseBean requestAll = getDeteleDtDataRequest(DTID,TYPE,TARGETID);

			                listener.onComplete(requestAll);
			            }
			        });
			    }
				
				 private ResponseBean getDeteleDtDataRequest(String DTID,String TYPE,String TARGETID) {
					 // Keys are the literal names DTID, TYPE and TARGETID, and a null argument is
					 // stored as a null value, since HashMap accepts it.
					 Map<String, String> mMap=new HashMap<String, String>();;
					 mMap.put("DTID", DTID);
					 mMap.put("TYPE", TYPE);
					 mMap.put("TARGETID", TARGETID);
					 
					 String response = HttpCon.GetJson(mMap,"EDU9006");
				        return new ResponseBean(response);
				 }

}
