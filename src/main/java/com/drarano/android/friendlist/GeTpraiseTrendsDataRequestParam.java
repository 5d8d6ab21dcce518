/*
 * Packs a like request into a map under TDID, OPTTYPE and UID; getParams hands back that same map
 * on every call, so changes a caller makes to it persist.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

// 赞
public class GeTpraiseTrendsDataRequestParam extends RequestParam {

	private Map<String, String> mMap = null;

	/**
	 * 点赞
	 * @param tdId
	 * @param opttype
	 * @param uid
	 */
	public GeTpraiseTrendsDataRequestParam(String tdId, String opttype,
			String uid) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("TDID", tdId);
		mMap.put("OPTTYPE", opttype);
		mMap.put("UID", uid);
	}

	@Override
	public Map<String, String> getParams() {
		return mMap;
	}
}
