/*
 * Puts the single string it is given under the key IDS and returns that map from getParams,
 * without parsing or checking it.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

public class GetTSTrendsDataRequestParam extends RequestParam{
	
	private Map<String, String> mMap = null;
	
	public   GetTSTrendsDataRequestParam( String iDS ) {
		super();
		mMap = new HashMap<String, String>();
		mMap.put("IDS", iDS);
	}
	@Override
	public Map<String, String> getParams() {
		return mMap;
	}
}
