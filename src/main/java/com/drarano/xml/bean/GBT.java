/*
 * Wraps one raw List, GLT, which stays null until setGLT stores a reference to the caller's list.
 */
package com.drarano.xml.bean;

import java.util.List;


public class GBT
{
	private List GLT = null;
	public List getGLT()
	{
		return GLT;
	}
	public void setGLT(List gLT)
	{
		GLT = gLT;
	}
	
}
