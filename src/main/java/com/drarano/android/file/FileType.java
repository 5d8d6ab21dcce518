package com.drarano.android.file;

import java.io.File;
import java.util.Locale;

/**
 * The type of a file, from its name alone.
 */
public class FileType {

	/** The lower-case extension (the text after the last '.'), or "" when there is none. */
	public static String getFileType(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}
}
