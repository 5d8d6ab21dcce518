/*
 * Packs a reply request into a map under TDID, CONTENT and UID, taken straight from the
 * constructor; getParams returns that map itself.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

// 回复
public class GetCommentsTrendsDataRequestParam extends RequestParam {
	private Map<String, String> mMap = null;
	
	
	public GetCommentsTrendsDataRequestParam(String tdId, String content,
			String uid) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("TDID", tdId);
		mMap.put("CONTENT", content);
		mMap.put("UID", uid);
	}

	@Override
	public Map<String, String> getParams() {
		return mMap;
	}

}
