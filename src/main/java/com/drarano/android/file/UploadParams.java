package com.drarano.android.file;

/**
 * One part of an upload: a file's name and path, or a text parameter's name and value.
 */
public class UploadParams {
	private String name;
	private String path;

	public UploadParams(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
