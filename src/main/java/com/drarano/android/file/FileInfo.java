/*
 * Plain holder of one file's fields for file lists and chat messages: path, name, time, directory
 * and sent flags, a belong value, count, size, url, type and icon. Every field is written through
 * a setter; all except count and type also have getters here. Nothing is checked, so unset strings
 * stay null, numbers zero and flags false.
 */
package com.drarano.android.file;

import android.graphics.drawable.Drawable;

/**
 * A file as the file lists and chat messages show it.
 */
public class FileInfo {
	private String path;
	private String name;
	private String time;
	private boolean isDir;
	private boolean isSend;
	/**
	 * Read back through getBeLong, whose name differs in case from setBelong.
	 */
	private int belong;
	private int count;
	private long size;
	private String url;
	private String type;
	private Drawable icon;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getIsDir() {
		return isDir;
	}

	public void setIsDir(boolean isDir) {
		this.isDir = isDir;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getBeLong() {
		return belong;
	}

	public void setBelong(int belong) {
		this.belong = belong;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
