/*
 * Runs the homework and discussion network requests off the calling thread. Each public method
 * posts a Runnable to the caller's Executor. That Runnable calls listener.onStart, makes a
 * blocking HttpCon.GetJson call with the caller's parameter map and a fixed method code, wraps the
 * raw reply in a ResponseBean, and passes it to onComplete. Both listener callbacks run on the
 * executor's thread, so callers that update views from them must hand the work to the UI thread.
 */
package com.drarano.android.main.work;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.Map;
import java.util.concurrent.Executor;

public class HomeWorkHelper {

	// 获取作业列表推荐方法
	public void asyncGetHomeWorkTList(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// onStart runs on the pool thread; if the request or onStart throws, onComplete is not
		// called.
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getHomeWorkTList(param);
				listener.onComplete(bean);
			}
		});
	}

	private ResponseBean getHomeWorkTList(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1003");
		// The reply string is wrapped as-is, including any short status-code replies, leaving
		// interpretation to ResponseBean and the listener.
		return new ResponseBean(response);
	}

	// 获取讨论区列表推荐方法
	public void asyncGetDisscussList(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Same start, request and complete sequence as above, sending the map with method code
		// "EDU1007".
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getDisscussList(param);
				listener.onComplete(bean);
			}
		});
	}

	private ResponseBean getDisscussList(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1007");
		return new ResponseBean(response);
	}

	// 获取布置作业列表推荐方法
	public void asyncGetHomeWorkPList(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Same sequence as above, using method code "EDU1001".
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getHomeWorkPList(param);
				listener.onComplete(bean);
			}
		});
	}

	private ResponseBean getHomeWorkPList(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1001");
		return new ResponseBean(response);
	}

	// 获取收作业列表推荐方法
	public void asyncGetHomeWorkPSureList(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Same sequence as above, using method code "EDU1002".
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getHomeWorkPSureList(param);
				listener.onComplete(bean);
			}
		});
	}

	private ResponseBean getHomeWorkPSureList(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1002");
		return new ResponseBean(response);
	}

	// 发送回复
	public void asyncSendHomeWorkReview(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Sends a reply through the same sequence as above, using method code "EDU1008".
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = sendHomeWorkReview(param);
				listener.onComplete(bean);
			}
		});
	}

	private ResponseBean sendHomeWorkReview(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1008");
		return new ResponseBean(response);
	}
	
	//收作业，确定
	public void asyncSure(final Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Same sequence as above, using method code "EDU1005".
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = sendSure(param);
				listener.onComplete(bean);
			}
		});
	}
	
	private ResponseBean sendSure(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU1005");
		return new ResponseBean(response);
	}
}
