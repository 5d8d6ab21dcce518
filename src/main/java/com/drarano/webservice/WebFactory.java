/*
 * Hands out a new WebInterfaceImpl on every call and keeps no state.
 */
package com.drarano.webservice;

public class WebFactory {
	
	public WebInterface getWebInterface(){
		
		return new WebInterfaceImpl();
	}
}
