/*
 * Runs school-notice requests off the calling thread. Each async method submits a task to the
 * given Executor that calls listener.onStart, makes a blocking HttpCon.GetJson call, wraps the
 * response string in a ResponseBean and passes it to listener.onComplete. Both callbacks run on
 * the pool thread. The two pairs of methods differ only in the service code they send, EDU6001 or
 * EDU6003.
 */
package com.drarano.android.main.notice;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.Map;
import java.util.concurrent.Executor;

public class GetSchoolNoticeHelper {

	public void asyncGetShoolNotice(Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getSchoolNotice(param);
				listener.onComplete(bean);
			}
		});
	}
	private ResponseBean getSchoolNotice(Map<String, String> param){
		String response = HttpCon.GetJson(param, "EDU6001");
		ResponseBean responseBean = new ResponseBean(response);
		return responseBean;
	}
	
	public void asyncGetTSShoolNotice(Executor pool, final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = getTSSchoolNotice(param);
				listener.onComplete(bean);
			}
		});
	}
	private ResponseBean getTSSchoolNotice(Map<String, String> param){
		String response = HttpCon.GetJson(param, "EDU6003");
		ResponseBean responseBean = new ResponseBean(response);
		return responseBean;
	}
}
