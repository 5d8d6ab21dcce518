/*
 * Runs the settings-related server calls in the background. Each public method hands the given
 * Executor a task that calls listener.onStart, fetches a JSON reply for a fixed request code
 * through HttpCon.GetJson, wraps it in a ResponseBean and passes it to listener.onComplete. Both
 * callbacks run on the executor's thread, so callers must move results to the UI themselves, as
 * SettingActivity does with its handler.
 */
package com.drarano.android.setting;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.Map;
import java.util.concurrent.Executor;

public class SettingHelper {

	/**
	 * 修改密码
	 */
	public void sendChangePassword(Executor pool,
			final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		// Returns at once; onStart and then onComplete run in that order on the pool thread, and
		// if the request throws, onComplete is never reached.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = ChangePassword(param);
				listener.onComplete(bean);
			}
		});
	}
	private ResponseBean ChangePassword(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU10001");
		return new ResponseBean(response);
	}
	/**
	 * 意见反馈
	 */
	
	public void sendFeedback(Executor pool,
			final Map<String, String> param,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = Feedback(param);
				listener.onComplete(bean);
			}
		});
	}
	private ResponseBean Feedback(Map<String, String> map) {
		String response = HttpCon.GetJson(map, "EDU10003");
		return new ResponseBean(response);
	}
	
	/**
	 * 检测版本
	 */
	 public void upDataSoftWare(Executor pool, final Map<String, String> param, final RequestListener<ResponseBean> listener) {
		   pool.execute(new Runnable() {
			   @Override
			   public void run() {
				   listener.onStart();
				   ResponseBean bean = upData(param);
				   listener.onComplete(bean);
			   }
		   });
	   }
	   
	private ResponseBean upData(Map<String,String> map){
		String string = HttpCon.GetJson(map, "EDU10002");
		return new ResponseBean(string);
	}
}
