package com.drarano.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json与实体类的转换：按字段名（大小写一致）对应，内部类也可以
 */
public class JsonUtil {

	/**
	 * json对象转为实体类，解析失败时返回null
	 */
	public static <T> T parseToObject(String json, Class<T> type_class) {
		try {
			return new Gson().fromJson(json, type_class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json数组转为实体类链表，解析失败时返回null
	 */
	public static <T> List<T> parseToList(String json, Class<T> type_class) {
		try {
			return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type_class).getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
