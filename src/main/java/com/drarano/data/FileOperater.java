/*
 * Keeps plain-text cache files whose lines begin with a user id and ';'. updateCacheData rewrites
 * a file so that user's old lines are replaced by the new text. readText drops the matching lines,
 * the new data is appended, and writeText overwrites the file. getUserList separately parses
 * alldata.txt under the eduSun folder of external storage into rows split on ';'.
 */
package com.drarano.data;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件存储操作
 */
public class FileOperater {

	private final String ALL_DATA = "alldata.txt";
	
	private final String ROOT_PATH;

	public FileOperater() {
		super();
		// Ends with a separator so file names can be appended directly, as getUserList does.
		ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "eduSun" + File.separator;
	}

	/**
	 * 更新缓存数据
	 * 
	 * @param filePath
	 *            文件路径
	 * @param userId
	 *            用户Id
	 * @param lastData
	 *            最新数据
	 */
	public void updateCacheData(String filePath, String userId, String lastData) {

		// A missing file yields "", so the file ends up holding only lastData; null comes only
		// from another read error and leaves the file untouched.
		String cacheData = readText(filePath, userId);
		if (cacheData == null) {
			return;
		}
		// No newline is added after lastData. Example: file "a;1\nb;2\n", userId "a", lastData
		// "a;3" gives "b;2\na;3".
		cacheData = cacheData + lastData;
		writeText(filePath, cacheData);

	}

	public List<String[]> getUserList() {
		List<String[]> listUser = new ArrayList<String[]>();
		try {
			FileInputStream stream = new FileInputStream(ROOT_PATH
					+ ALL_DATA);
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			String temp = null;
			while ((temp = br.readLine()) != null) {
				// Reading stops at the first blank line, so later lines are never returned.
				if (temp.equals("")) {
					break;
				}
				String[] s = temp.split(";");
				listUser.add(s);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listUser;

	}

	/**
	 * 写入文件
	 * 
	 * @param path
	 * @param dataStr
	 */
	private void writeText(String path, String dataStr) {
		FileOutputStream stream;
		File file = new File(path);
		try {
			// false truncates the file rather than appending to it.
			stream = new FileOutputStream(file, false);
			stream.write(dataStr.getBytes());
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件，除掉指定userID的缓存数据
	 * 
	 * @param path
	 * @return
	 */
	private String readText(String path, String userId) {
		try {
			FileInputStream stream = new FileInputStream(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			String temp = null;
			String result = "";
			while ((temp = br.readLine()) != null) {
				// The ';' keeps id "1" from removing the lines of id "12".
				if (!temp.startsWith(userId + ";")) {
					result = result + temp + "\n";
				}
			}
			br.close();
			return result;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return "";
	}
}
