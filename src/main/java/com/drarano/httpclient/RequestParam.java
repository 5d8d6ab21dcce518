/*
 * Contract for types that supply a request's form fields as a string map.
 */
package com.drarano.httpclient;

import java.util.Map;

public abstract class RequestParam {
	
	
	public abstract Map<String, String> getParams();
	

}
