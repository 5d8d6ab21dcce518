/*
 * Builds the parameter map for several trend requests, each constructor choosing its own key set
 * and getParams returning that map as is. Overloads differ mainly by argument count, since all but
 * the last take only strings: one string gives a DTID lookup, three a reply, four a like, five a
 * new post, and five strings plus an int a reply that also carries a parent id and an addressee
 * name.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

public class GetSendTrendsDataRequestParam extends RequestParam {

	// 家校通动态
	private Map<String, String> mMap = null;
	
	public GetSendTrendsDataRequestParam(String dTID) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("DTID", dTID);
	}

	// 回复
	public GetSendTrendsDataRequestParam(String tDID, String cNT, String uID) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("TDID", tDID);
		mMap.put("CONTENT", cNT);
		mMap.put("UID", uID);
	}
	
	//点赞
	public GetSendTrendsDataRequestParam(String tdId, String opttype, String uId, String mType) {
		super();
		mMap = new HashMap<String, String>();
		// The like overload keys the id as DTID, unlike the TDID used by the reply overloads.
		mMap.put("DTID", tdId);
		mMap.put("OPTTYPE", opttype);
		mMap.put("UID", uId);
		mMap.put("TYPE", null);
	}
	
	//发布动态
	public GetSendTrendsDataRequestParam(String cLAID, String cNT, String uID,
			String tYPE, String uRI) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("CLAID", cLAID);
		mMap.put("CONTENT", cNT);
		mMap.put("UID", uID);
		mMap.put("TYPE", tYPE);
		mMap.put("URI", uRI);

	}
    //回复
	public GetSendTrendsDataRequestParam(String tdId, String pId, String uname,String content, String uId, int type) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("TDID", tdId);
		mMap.put("CONTENT", content);
		mMap.put("UID", uId);
		mMap.put("PID", pId);
		mMap.put("UNAME", uname);
	}

	@Override
	public Map<String, String> getParams() {
		return mMap;
	}

}
