/*
 * Runs attendance requests off the calling thread. Each public async method queues one Runnable on
 * the given Executor that calls listener.onStart, performs a blocking request through its private
 * method, then hands the result to listener.onComplete. Both callbacks therefore run on the
 * executor's thread, not the caller's. Each private method sends the map from
 * StudentGetListRequestParam.getParams to HttpCon.GetJson with its own fixed code and wraps the
 * reply string in a ResponseBean.
 */
package com.drarano.android.main.attendace;

import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;

import java.util.concurrent.Executor;

public class StudentAttendanceHelper {
	
    public void asyncGenerateStudentAttendanceRequestParam(final Executor pool,
            final StudentGetListRequestParam param,
            final RequestListener<ResponseBean> listener) {
        // If the request throws inside run, onComplete is never called for this task, so a
        // listener waiting on it sees only onStart.
        pool.execute(new Runnable() {

            @Override
            public void run() {

                // Called before any network work, on the pool thread; callers that update views
                // must post to a UI-thread handler as StudentAttendanceGetListActivity does.
                listener.onStart();

                ResponseBean bean = getGenerateStudentAttendanceRequest(param);

                listener.onComplete(bean);

            }
        });
    }
    
    /**
     * Same start, request, complete sequence as above; only the private request it runs differs.
     */
    public void asyncNotSingnStudentAttendanceRequestParam(final Executor pool,
            final StudentGetListRequestParam param,
            final RequestListener<ResponseBean> listener) {
        pool.execute(new Runnable() {

            @Override
            public void run() {

                listener.onStart();

                ResponseBean bean = getNotSingnStudentAttendanceRequest(param);

                listener.onComplete(bean);

            }
        });
    }
    
    /**
     * Same sequence again, running the history-record request.
     */
    public void asyncTeacherStudentAttendanceRequestParam(final Executor pool,
            final StudentGetListRequestParam param,
            final RequestListener<ResponseBean> listener) {
        pool.execute(new Runnable() {

            @Override
            public void run() {

                listener.onStart();

                ResponseBean bean = getTeacherStudentAttendanceRequest(param);

                listener.onComplete(bean);

            }
        });
    }
    
    /**
     * StudentAttendanceGetListActivity uses this one to send a finished record; its listener
     * judges the reply by the STATUS field.
     */
    public void asyncSendStudentAttendanceRequestParam(final Executor pool,
            final StudentGetListRequestParam param,
            final RequestListener<ResponseBean> listener) {
        pool.execute(new Runnable() {

            @Override
            public void run() {

                listener.onStart();

                ResponseBean bean = getSendStudentAttendanceRequest(param);

                listener.onComplete(bean);

            }
        });
    }
    
    /**
     * 获得签到记录列表
     */
    public void asyncParentsGetStudentAttendanceRequestParam(final Executor pool,
            final StudentGetListRequestParam param,
            final RequestListener<ResponseBean> listener) {
        // Same sequence, running the request that uses code "EDU8007".
        pool.execute(new Runnable() {

            @Override
            public void run() {

                listener.onStart();

                ResponseBean bean = getParentsGetStudentAttendanceRequest(param);

                listener.onComplete(bean);

            }
        });
    }

	/**
	 * 老师发布签到
	 */
	private ResponseBean getGenerateStudentAttendanceRequest(
			StudentGetListRequestParam param) {
		// The map from param.getParams() goes to HttpCon.GetJson together with this method's
		// code, and the reply is handed to ResponseBean.
		java.util.Map<String, String> params = param.getParams();
		String jsonXin = HttpCon.GetJson(params, "EDU8003");
		return new ResponseBean(jsonXin);
	}
	
	/**
	 * 获取本次考勤未签到学生信息列表
	 */
	private ResponseBean getNotSingnStudentAttendanceRequest(
			StudentGetListRequestParam param) {
		java.util.Map<String, String> params = param.getParams();
		// Identical to the other private requests apart from the code string passed with the map.
		String jsonXin = HttpCon.GetJson(params, "EDU8004");
		return new ResponseBean(jsonXin);
	}
	
	/**
	 * 老师获取历史签到记录
	 */
	private ResponseBean getTeacherStudentAttendanceRequest(
			StudentGetListRequestParam param) {
		java.util.Map<String, String> params = param.getParams();
		String jsonXin = HttpCon.GetJson(params, "EDU8005");
		return new ResponseBean(jsonXin);
	}

	/**
	 * 老师保存签到结果
	 */
	private ResponseBean getSendStudentAttendanceRequest(
			StudentGetListRequestParam param) {
		java.util.Map<String, String> params = param.getParams();
		// No check on the reply happens here; the listener decides success from the ResponseBean
		// it receives.
		String jsonXin = HttpCon.GetJson(params, "EDU8006");
		return new ResponseBean(jsonXin);
	}
	
	/**
	 * 获得签到记录列表
	 */
	private ResponseBean getParentsGetStudentAttendanceRequest(
			StudentGetListRequestParam param) {
		java.util.Map<String, String> params = param.getParams();
		String jsonXin = HttpCon.GetJson(params, "EDU8007");
		return new ResponseBean(jsonXin);
	}
}
