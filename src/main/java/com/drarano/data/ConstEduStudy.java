/*
 * Holds the fixed labels and drawable ids for the education screens. Each label array is matched
 * by index with the image array of the same section.
 */
package com.drarano.data;

import com.drarano.android.R;

public class ConstEduStudy {
	public static final String[] EDU_TABNAME = { "成长社区", "成长卫士" };

	/**
	 * Teacher labels; these nine entries pair by index with EDU_SHEQU_IMG.
	 */
	public static final String[] EDU_TEASHEQU_TEXT = { "布置作业", "课程表", "班级通知",
			"学校公告", "学生成绩", "学生点评", "学生考勤", "每周饮食", "成长圈" };

	/**
	 * Parent labels; these share EDU_SHEQU_IMG with the teacher list, so both lists must keep the
	 * same nine-item order.
	 */
	public static final String[] EDU_PARSHEQU_TEXT = { "家庭作业", "课程表", "班级通知",
			"学校公告", "孩子成绩", "孩子点评", "孩子考勤", "每周饮食", "成长圈" };

	/**
	 * Pairs by index with EDU_BAODIAN_IMG; both hold two entries.
	 */
	public static final String[] EDU_BAODIAN_TEXT = { "成长阅读",  "在线课堂" };

	public static final String[] EDU_TOOL_TEXT = { "附近教育", "教育应用" };

	public static final String[] EDU_WEISHI_TEXT = {"校视通" ,"平安通" };

	/**
	 * Nine drawables, one for each position of the teacher and parent label arrays.
	 */
	public static final int[] EDU_SHEQU_IMG = {R.drawable.edu_shequ_homework_select,
			R.drawable.edu_shequ_syllabus_select,R.drawable.edu_shequ_class_notice_select, 
			R.drawable.edu_shequ_school_notice_select,R.drawable.edu_shequ_grade_select,
			R.drawable.edu_shequ_discuss_select, R.drawable.edu_shequ_attendance_select,
			R.drawable.edu_shequ_food_select, R.drawable.edu_shequ_grow_up_select };
	
	public static final int[] EDU_BAODIAN_IMG = { 
		R.drawable.edu_baodian_reading_select,  R.drawable.edu_baodian_online_class_select };
	
	public static final int[] EDU_TOOL_IMG = { 
		R.drawable.edu_tool_near_education_select,  R.drawable.edu_tool_educational_app_select };
	
	/**
	 * Pairs by index with EDU_WEISHI_TEXT.
	 */
	public static final int[] EDU_WEISHI_IMG = { 
		R.drawable.edu_weishi_schoolvision_select,  R.drawable.edu_weishi_heiantori_select };
}
