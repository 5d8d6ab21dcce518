/*
 * Builds the request map for fetching class notices, holding the given MID, SIZE and CLID values
 * under those keys for getParams.
 */
package com.drarano.android.main.notice;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

public class GetClassNoticeParam extends RequestParam {

	private Map<String, String> mMap = null;

	public GetClassNoticeParam(String mid, String size, String clId) {
		mMap = new HashMap<String, String>();
		mMap.put("MID", mid);
		mMap.put("SIZE", size);
		mMap.put("CLID", clId);
	}

	@Override
	public Map<String, String> getParams() {
		return mMap;
	}
}
