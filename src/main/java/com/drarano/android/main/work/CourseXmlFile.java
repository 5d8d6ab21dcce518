package com.drarano.android.main.work;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The school's courses, name → id, kept in the preferences file named by the school id.
 */
public class CourseXmlFile {
	private SharedPreferences sp;

	public CourseXmlFile(Context context, String scid) {
		sp = context.getSharedPreferences(scid, Context.MODE_PRIVATE);
	}

	public void setCourse(String name, String id) {
		sp.edit().putString(name, id).commit();
	}

	/** The course's id, or "" when the name is unknown. */
	public String getCoures(String name) {
		return sp.getString(name, "");
	}

	public Map<String, ?> getAll() {
		return sp.getAll();
	}
}
