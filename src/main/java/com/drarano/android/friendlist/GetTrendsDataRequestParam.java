/*
 * Packs five request values into one HashMap in the constructor, keyed CLAID, MID, PASE, LSTTIME
 * and FLAG; getParams returns that same map on each call, and GetTrendsDataHelper sends it.
 */
package com.drarano.android.friendlist;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

public class GetTrendsDataRequestParam extends RequestParam {
	 private Map<String, String> mMap = null;

	public GetTrendsDataRequestParam(String CLAID,String MID, String PASE,String LSTTIME,String FLAG) {
		 mMap = new HashMap<String, String>();	       
	     mMap.put("CLAID", CLAID);
	     mMap.put("MID", MID);
	     mMap.put("PASE", PASE);
	     mMap.put("LSTTIME", LSTTIME);
	     mMap.put("FLAG", FLAG);
	}
	 
	 @Override
	    public Map<String, String> getParams() {
	        return mMap;
	    }

}
