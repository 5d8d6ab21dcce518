package com.drarano.android.file;

import java.io.File;

import com.drarano.util.FileProcess;

/**
 * Path and copy helpers of the file explorer.
 */
public class Util {

	/** dir and name joined by one "/". */
	public static String makePath(String dir, String name) {
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	/** An ordinary entry: its name does not start with ".". */
	public static boolean isNormalFile(String path) {
		return !new File(path).getName().startsWith(".");
	}

	/**
	 * Copies srcFile into destDir. A taken name gets a number, as FileOperation numbers it:
	 * "a.txt" becomes "a 1.txt", "a 2.txt"; a name without a dot becomes "a 1". Returns the new
	 * path, or null when nothing could be written there.
	 */
	public static String copyFile(String srcFile, String destDir) {
		File src = new File(srcFile);
		String name = src.getName();
		File dest = new File(makePath(destDir, name));
		int dot = name.lastIndexOf(".");
		for (int i = 1; dest.exists(); i++) {
			dest = new File(makePath(destDir, dot < 0 ? name + " " + i
					: name.substring(0, dot) + " " + i + "." + name.substring(dot + 1)));
		}
		FileProcess.copyFile(srcFile, dest.getAbsolutePath());
		return dest.exists() ? dest.getAbsolutePath() : null;
	}
}
