/*
 * Gives cached objects their property names so that DataCache can store and load them by
 * reflection.
 */
package com.drarano.data;

public abstract class CacheBean {
	public abstract String[] getProperties();
}
