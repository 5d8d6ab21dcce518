/*
 * Sends HttpCon requests on a fixed pool of three worker threads and gives out one shared instance
 * of each of five feature helpers. helper() queues a task; the task calls onStart, waits for the
 * blocking request, wraps the result in a ResponseBean and passes it to onComplete. Both callbacks
 * run on the pool thread, not on the caller's thread.
 */
package com.drarano.httpclient;

import com.drarano.android.friendlist.GetTrendsDataHelper;
import com.drarano.android.main.attendace.StudentAttendanceHelper;
import com.drarano.android.main.notice.GetSchoolNoticeHelper;
import com.drarano.android.main.work.HomeWorkHelper;
import com.drarano.android.setting.SettingHelper;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpFactory {
	

	private Executor mPool;
	
	private GetSchoolNoticeHelper mSchoolNoticeHelper;
	
	private HomeWorkHelper mHomeWorkHelper;
	
	private GetTrendsDataHelper mTrendsDataHelper ;
	
	private SettingHelper mSettingHelper;
	
	private StudentAttendanceHelper mStudentAttendanceHelper;

	public HttpFactory() {
		// With three threads, at most three requests run at once; further tasks wait in the pool's
		// queue.
		mPool = Executors.newFixedThreadPool(3);
		
		mSchoolNoticeHelper = new GetSchoolNoticeHelper();
		
		mHomeWorkHelper = new HomeWorkHelper();
		
		mTrendsDataHelper = new GetTrendsDataHelper();
		
		mSettingHelper  = new SettingHelper();
		
		mStudentAttendanceHelper = new StudentAttendanceHelper();
		
	}

	/**
	 * ImplCode becomes the m parameter of the request. Failure codes such as "0" still reach
	 * onComplete inside a bean whose errorMsg is set.
	 */
	public void helper(final Map<String, String> param,
			final RequestListener<ResponseBean> listener, final String ImplCode) {

		mPool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean bean = new ResponseBean(HttpCon.GetJson(param,
						ImplCode));
				listener.onComplete(bean);
			}

		});
	}

	

	public Executor getPool() {
		return mPool;
	}
	
	public GetSchoolNoticeHelper getSchoolNoticeHelper() {
		return mSchoolNoticeHelper;
	}

	public HomeWorkHelper getHomeWorkHelper() {
		return mHomeWorkHelper;
	}

	public GetTrendsDataHelper getTrendsDataHelper() {
		return mTrendsDataHelper;
	}

	public SettingHelper getSettingHelper() {
		return mSettingHelper;
	}

	public StudentAttendanceHelper getStudentAttendanceHelper() {
		return mStudentAttendanceHelper;
	}
	
	
}
