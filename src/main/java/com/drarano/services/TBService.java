/*
 * Declares three operations that may throw Exception: a string lookup by credentials, path and
 * csname, persisting a GLTResp, and an Object-returning group lookup.
 */
package com.drarano.services;

import com.drarano.xml.bean.GLTResp;

public interface TBService {
	public String getDSInfo(String memUser, String password, String path,
			String csname) throws Exception;

	void addGroup2DB(GLTResp gltResp) throws Exception;

	public Object getGroupAClassInfo(String groupNo, String userId,
			String ret, String csname) throws Exception;

}
