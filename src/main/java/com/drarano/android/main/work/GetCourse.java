/*
 * Loads the subject list for the current user's classes and caches it per school. Course starts a
 * thread that builds the class ID parameter from the user type and calls HttpCon with "EDU1009".
 * Each parsed subject name and ID goes into a CourseXmlFile keyed by the school ID. The result is
 * reported as a handler message with what 3, whose obj is an error text or an empty string on
 * success. hasCourse checks for a shared_prefs XML file named after the school ID, and getCourse
 * reads the stored keys back from courseFile.
 */
package com.drarano.android.main.work;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpCon;
import com.drarano.model.HCourse;
import com.drarano.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取科目 提供是否已经存有科目的情况 然后获取科目
 * 
 */
public class GetCourse {

	private Context mContext;

	private Handler mHandler;

	/** 用于页面传值的科目 */
	private List<HCourse> course = null;
	
	/**
	 * Bound to the school ID current at construction; later changes to StaticData do not move it.
	 */
	private CourseXmlFile courseFile=null;
	
	/**保存获取的课程的用于返回*/
	private String[] courseName=null;

	public GetCourse(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.courseFile=new CourseXmlFile(mContext, StaticData.getInstance().getScID());
	}

	public void Course() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				String classid = "";
				String type = StaticData.getInstance().getUserType();
				// Teachers send all their class IDs joined by commas, for example ["11","12"]
				// builds ",11,12" and becomes "11,12"; an empty array makes deleteCharAt throw,
				// which is caught and leaves classid "".
				if (type.equals("2")) { // 老师
					String[] arrayClass = StaticData.getInstance().getTeacher_CLID();
					StringBuffer strbuf = new StringBuffer();
					for (int i = 0; i < arrayClass.length; i++) {
						strbuf.append(",").append(arrayClass[i]);

					}
					try {
						classid = strbuf.deleteCharAt(0).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (type.equals("3")) {// 学生//家长
					classid=StaticData.getInstance().getClassid();
				}
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("CLID", classid);

				String json = HttpCon.GetJson(map, "EDU1009");
				Message msg = mHandler.obtainMessage();

				msg.what = 3;
				// The short replies "0", "1" and "2" are treated as status codes; any other reply
				// of two or more characters is parsed as a JSON list.
				if ("0".equals(json) || "1".equals(json)) {
					msg.obj = "获取科目列表失败";

				} else if ("2".equals(json)) {
					msg.obj = "参数错误";
				} else if (json != null && json.length() >= 2) {
					course = JsonUtil.parseToList(json, HCourse.class);
					// If parsing yields null, msg.obj stays null and the handler still gets what
					// 3.
					if (course != null) {
						HCourse hcourse = null;
						for (int i = 0; i < course.size(); i++) {
							hcourse = new HCourse();
							hcourse = course.get(i);
							courseFile.setCourse(hcourse.getSNAME(),hcourse.getSID());
						}
						msg.obj = "";
					}
				}else {
					msg.obj = "获取科目列表失败";
				}

				mHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/** 判断xml文件是否存在，即是否存储 */
	public boolean hasCourse() {
		// Resolves to /data/data/<package>/shared_prefs/<school ID>.xml.
		File file = new File("/data/data/" + mContext.getPackageName().toString() + "/shared_prefs", StaticData.getInstance().getScID() + ".xml");
		return file.exists();
	}
	
	/**从文件中获取课程*/
	public String[] getCourse(){
		// Returns only the keys of courseFile's stored map, in that map's iteration order, and
		// also keeps them in courseName.
		Map<String,String> map=(Map<String,String>)courseFile.getAll();
		int size=map.size();
		courseName=new String[size];
		int i=0;
		Iterator<Map.Entry<String,String>> itID=map.entrySet().iterator();
		Map.Entry<String, String> entry;
		while(itID.hasNext()){
			entry=itID.next();
			courseName[i]=entry.getKey();
			i++;
		}
		return courseName;
	}


}
