/*
 * Serializable bean for one entry of a like list, holding the user's id and name as Strings that
 * stay null until set.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 赞列表中的一项
 */
public class ZANLS implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;// 赞用户id
	private String name;// 赞用户名称

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
