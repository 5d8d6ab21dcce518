package com.drarano.android.main.attendace;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constructor builds its own key map. getParams returns that map itself.
 */
public class StudentGetListRequestParam extends RequestParam
{
	private Map<String, String> mMap = null;
	
	/**
	 * 分页参数
	 * @param mPage -类型: Int -含义: 分页页码 ; 
	 * @param mSize -类型: Int -含义: 分页大小;
	 * @param type -类型: Int -含义: 未使用, Type 参数固定为 null; 
	 */
	public StudentGetListRequestParam(int mPage, int mSize, int type)
	{
		mMap = new HashMap<String, String>();
		mMap.put("MID", String.valueOf(mPage));
		mMap.put("SIZE", String.valueOf(mSize));
		// "Type" is stored with a null value, which HashMap allows.
		mMap.put("Type", null);		
	}
	
	/**
	 * 构造url参数：
	 * @param uIds -类型: String -含义: 用户Id; 
	 */
	public StudentGetListRequestParam(String uIds)
	{
		mMap = new HashMap<String, String>();
		mMap.put("IDS", uIds);		
	}
	
	/**
	 * 构造url参数：
	 * @param uIds -类型: String -含义: id; 
	 * @param type -类型: Int -含义: 未使用, Type 参数固定为 null; 
	 */
	public StudentGetListRequestParam(String uIds, int type)
	{
		mMap = new HashMap<String, String>();
		mMap.put("ID", uIds);
		mMap.put("Type", null);
	}
	
	/**
	 * 分页获取点名记录
	 * 构造url参数：
	 * @param clId -类型: String -含义: 班级id; 
	 * @param mid -类型: Int -含义: 分页页码 ; 
	 * @param size -类型: Int -含义: 分页大小;
	 */
	public StudentGetListRequestParam(String clId, int mid, int size)
	{
		mMap = new HashMap<String, String>();
		mMap.put("CLID", clId);
		mMap.put("MID", String.valueOf(mid));
		mMap.put("SIZE", String.valueOf(size));
	}
	
	/**
	 * 生成点名记录
	 * @param clId 班级id
	 * @param uIds 学生id, 以逗号分隔
	 */
	public StudentGetListRequestParam(String clId, String uIds) {
		mMap = new HashMap<String, String>();
		mMap.put("CLID", clId);
		// UIDS is a comma-joined ID list, e.g. "a,b,c". The attendance screen sends the absent
		// students here.
		mMap.put("UIDS", uIds);
	}
	@Override
	public Map<String, String> getParams()
	{
		return mMap;
	}
}
