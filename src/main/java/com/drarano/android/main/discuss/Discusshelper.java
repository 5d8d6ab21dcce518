/*
 * Runs the comment module's server calls off the caller's thread. Each async method submits a
 * Runnable to the executor obtained from the application's HTTP factory. That Runnable calls
 * onStart, makes one blocking HttpCon.GetJson call with a parameter map and a service code, wraps
 * the text in a ResponseBean, and passes it to onComplete on the same pool thread. Callers
 * therefore do their UI work elsewhere, as CommentListActivity does by posting to its Handler. The
 * private methods only build the parameter maps, and the two paged requests (comments and
 * templates) ask for "10" rows after a MID cursor.
 */
package com.drarano.android.main.discuss;

import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpCon;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.CommentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class Discusshelper {
	/**
	 * Shared executor taken from EduSunApp when the helper is built, so the application instance
	 * must exist before construction.
	 */
	private Executor pool;

	public Discusshelper() {
		super();
		pool = EduSunApp.getInstance().mHttpFactory.getPool();
	}

	/**
	 * When the content text is the empty string no request is made and onComplete receives null,
	 * so listeners must accept a null response.
	 */
	public void asyncComment(final CommentInfo info,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = null;
				if (!"".equals(info.getRVCN())) {
					json = sendCommend(info);
				}
				listener.onComplete(json);
			}
		});
	}

	/**
	 * mid "0" asks for the first batch; passing the RVID of the last row shown gets the next page.
	 */
	public void asyncCommentList(final String clid, final String mid,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = getComments(clid, mid);
				listener.onComplete(json);

			}
		});
	}

	public void asyncCommentModelType(
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = getModelList();
				listener.onComplete(json);
			}

		});
	}

	public void asyncCommentModel(final String mbTp, final String searchKey,
			final String mid, final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = getModel(mbTp, searchKey, mid);
				listener.onComplete(json);
			}
		});
	}

	public void asynccollectMb(final String mbtp, final String mbcn,
			final String mbid, final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = collectMb(mbtp, mbcn, mbid);
				listener.onComplete(json);
			}
		});
	}

	public void asyncDelMb(final String mbid,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = deleMb(mbid);
				listener.onComplete(json);
			}
		});
	}

	/**
	 * ids is one comma-separated string, as built by CommentListActivity.list2Str.
	 */
	public void asyncNewComment(final String ids,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = getNewComments(ids);
				listener.onComplete(json);
			}
		});
	}
	
	public void asyncConfirm(final String rvid,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = confirm(rvid);
				listener.onComplete(json);
			}
		});
	}
	
	/**
	 * Asks for the parents' confirmation results for one comment within a class.
	 */
	public void asyncSure(final String rvid,final String clid,
			final RequestListener<ResponseBean> listener) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				listener.onStart();
				ResponseBean json = getParentSure(rvid, clid);
				listener.onComplete(json);
			}
		});
	}
	
	/**
	 * 获取新的点评列表
	 * 
	 * @param ids
	 *            由,分割的数据
	 */
	private ResponseBean getNewComments(String ids) {
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("IDS", ids);
		String result = HttpCon.GetJson(mapP, "EDU2008");
		return new ResponseBean(result);
	}

	/**
	 * 获取点评
	 * 
	 * @param clid
	 *            班级id
	 * @param mid
	 *            加载更多的mid
	 */
	private ResponseBean getComments(String clid, String mid) {

		// The school id is always read from StaticData, not passed in by the caller.
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("CLID", clid);
		mapP.put("SCID", StaticData.getInstance().getScID());
		mapP.put("MID", mid);
		mapP.put("IPG", "10");
		String result;
		// User type "2" is served by EDU2002 and every other type by EDU2006, with the same
		// parameters.
		if (StaticData.getInstance().getUserType().equals("2")) {
			result = HttpCon.GetJson(mapP, "EDU2002");
		} else
			result = HttpCon.GetJson(mapP, "EDU2006");

		return new ResponseBean(result);
	}

	/**
	 * 发送点评
	 */
	private ResponseBean sendCommend(CommentInfo info) {
		Map<String, String> mapP = new HashMap<String, String>();
		// STYPE and RTYPE are fixed values. The comment's CFLG is sent as SIGN and its RVERS as
		// UID.
		mapP.put("STYPE", "1");
		mapP.put("RTYPE", "0");
		mapP.put("RVTP", info.getRVTP());
		mapP.put("CONTENT", info.getRVCN());
		mapP.put("CLID", info.getRCLID());
		mapP.put("UID", info.getRVERS());
		mapP.put("SIGN", info.getCFLG());
		mapP.put("SMS", info.getSMS());
		String result = HttpCon.GetJson(mapP, "EDU3003");
		return new ResponseBean(result);
	}

	/**
	 * 获取点评模板类型列表
	 */
	private ResponseBean getModelList() {
		// An empty map sends the template-type request with no parameters.
		Map<String, String> mapP = new HashMap<String, String>();
		String result = HttpCon.GetJson(mapP, "EDU2009");
		return new ResponseBean(result);
	}

	/**
	 * 获取点评模板列表
	 */
	private ResponseBean getModel(String mbTp, String searchKey, String mid) {
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("MBTP", mbTp);
		// The search text goes out under the key BCN, next to the cursor MID and the page size.
		mapP.put("BCN", searchKey);
		mapP.put("MID", mid);
		mapP.put("IPG", "10");
		String result = HttpCon.GetJson(mapP, "EDU2004");
		return new ResponseBean(result);
	}

	/**
	 * 确认点评
	 */
	private ResponseBean confirm(String rvId) {
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("RVID", rvId);
		String result = HttpCon.GetJson(mapP, "EDU2007");
		return new ResponseBean(result);
	}

	private ResponseBean collectMb(String mbtp, String mbcn, String mbid) {
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("MBTP", mbtp);
		mapP.put("MBCN", mbcn);
		// The template id is sent under the key STID.
		mapP.put("STID", mbid);
		String result = HttpCon.GetJson(mapP, "EDU2005");
		return new ResponseBean(result);
	}

	private ResponseBean deleMb(String mbid) {
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("MBID", mbid);
		String result = HttpCon.GetJson(mapP, "EDU2010");
		return new ResponseBean(result);
	}
	
	/**
	 * 家长对点评的确认结果
	 */
	private ResponseBean getParentSure(String rvId,String clid){
		Map<String, String> mapP = new HashMap<String, String>();
		// The comment id is sent under the key ID here, unlike RVID in confirm.
		mapP.put("ID", rvId);
		mapP.put("CLID", clid);
		String result = HttpCon.GetJson(mapP, "EDU2003");
		return new ResponseBean(result);
	}
}
