package com.drarano.android.file;

import java.io.File;

/**
 * A file waiting in FileLoadService's upload queue, with the message that will carry it.
 */
public class FileLoadInfo {
	private File file;
	private String msgId;
	private String url;
	private String userId;
	private String optStr;
	private String ridsStr;
	private String gidsStr;
	private String type;

	public File getFile() {
		return file;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public String getOptStr() {
		return optStr;
	}

	public String getRidsStr() {
		return ridsStr;
	}

	public String getGidsStr() {
		return gidsStr;
	}

	public String getType() {
		return type;
	}
}
