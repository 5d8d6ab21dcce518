/*
 * Shows the class's members of user type 3 as a check list and returns the checked names and ids
 * to the caller. initData looks up member ids in the per-user database, filters them and hands
 * them to showPerson. showPerson builds one row for each user it finds and pre-checks ids passed
 * in by the caller. Each check change records a name and flag in checkStateMap, keyed by id, and
 * the finish button gathers the entries still flagged true into two parallel lists.
 */
package com.drarano.android.main.grade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendScoreEditListActivity extends BaseActivity implements View.OnClickListener
{
	/**当前界面的inflater**/
	private LayoutInflater inflater = null;
	/**班级ID**/
	private String classId = "";
	/**返回**/
	private Button backBtn = null;
	/**完成**/
	private Button finishBtn = null;
	/**人员列表**/
	private LinearLayout listLay = null;
	
	private ImageLoader imageLoader = null;
	/**标题**/
	private TextView titleTv = null;
	
	/**
	 * Keyed by user id; each value holds "name" and a Boolean "check". Unchecking keeps the entry
	 * with check false rather than removing it.
	 */
	private Map<String, Map<String, Object>> checkStateMap = null; //多选
	/**人员集合**/
	private List<String> personList = null;
	private List<String> preIdLst = null;//预选择的接收人的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_score_edit);
		initView();
		initData();
	}
	
	/**初始化组件**/
	public void initView()
	{
		backBtn = (Button) findViewById(R.id.notice_ps_lst_back);
		finishBtn = (Button) findViewById(R.id.notice_ps_lst_finish);
		listLay = (LinearLayout) findViewById(R.id.notice_ps_lst_lay);
		titleTv = (TextView) findViewById(R.id.notice_ps_lst_title);
		
		backBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}
	
	/**初始化数据**/
	public void initData()
	{
		checkStateMap = new HashMap<String, Map<String,Object>>();
		imageLoader = new ImageLoader(this, 6);
		inflater = LayoutInflater.from(this);
		try 
		{
			classId = getIntent().getExtras().getString("classId");
			// Member ids are looked up under the class id with the "sgcp_" prefix, then filtered
			// to users of type 3.
			String TempclassId ="sgcp_"+ classId;
			List<String> tempPersonList = DbUtil.getDatabase(SendScoreEditListActivity.this,
					StaticData.getInstance().getUserID()).getMemberIdsByClassId(TempclassId);
					
			personList = DbUtil.getDatabase(SendScoreEditListActivity.this, 
					StaticData.getInstance().getUserID()).getUserIdByUserType(tempPersonList, 3);
			preIdLst = getIntent().getStringArrayListExtra("idList");
		}
		catch (Exception e) 
		{
			// If any lookup throws, personList stays null and showPerson adds no rows. preIdLst is
			// read last, so it may stay null too.
			e.printStackTrace();
		}
		showPerson(personList);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.notice_ps_lst_back:
				finish();
				break;
			case R.id.notice_ps_lst_finish:
				ArrayList<String> nameList = new ArrayList<String>();
				ArrayList<String> idList = new ArrayList<String>();
				// Output order follows the HashMap key set, not the row order, but the two lists
				// still line up index by index.
				if (checkStateMap != null && checkStateMap.size() > 0)
				{
					Set<String> set = checkStateMap.keySet();
					for (String id : set)
					{
						try
						{
							// An entry without a "check" value makes the unboxing throw; the error
							// is printed and the entry is skipped.
							if ((Boolean) checkStateMap.get(id).get("check"))
							{
								nameList.add((String) checkStateMap.get(id).get("name"));
								idList.add(id);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				// Returns RESULT_OK even when nothing is checked, giving two empty lists. The back
				// button finishes with no result set.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("nameList", nameList);
				intent.putStringArrayListExtra("idList", idList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**显示人员列表
	 * @param personList
	 */
	public void showPerson(List<String> personList)
	{
		if(personList != null && personList.size() > 0)
		{
			for(int i = 0;i < personList.size() ; i++)
			{
				View view = inflater.inflate(R.layout.send_score_edit_lst_item, null);
				RoundedImageView headImg = (RoundedImageView)view.findViewById(R.id.send_score_edit_item_head);
				TextView nameTv = (TextView)view.findViewById(R.id.send_score_edit_item_name);
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.send_score_edit_item_check);
				
				UserInfo info = null;
				try 
				{
					info = DbUtil.getDatabase(SendScoreEditListActivity.this, StaticData.getInstance().getUserID()).
							getUserInfoById(String.valueOf(personList.get(i)));
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				// A person with no UserInfo gets no row, so they can never be picked.
				if(info != null)
				{
					try
					{
						imageLoader.setDefaultImage(headImg, info.getUserType());
						if(info.getPhotoUrl() != null && !info.getPhotoUrl().equals(""))
						{
							imageLoader.DisplayImage(info.getPhotoUrl(), null, headImg);
						}
						if (info.getChInfoList() != null && info.getChInfoList().size() > 0) 
						{
							nameTv.setText(info.getChInfoList().get(0).getChName());
						}
						else 
						{
							nameTv.setText(info.getName());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// The returned name is always getName, even when the row shows the first
					// ChInfo name instead.
					final String name = info.getName();
					final String id = String.valueOf(personList.get(i));
					
					//回显已选着的人
					if (preIdLst != null && preIdLst.contains(id))
					{
						// setChecked runs before the listener is attached, so no callback fires
						// and the map entry must be added by hand. Without it, a pre-picked person
						// left untouched would be dropped on finish.
						checkBox.setChecked(true);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("check", true);
						checkStateMap.put(id, map);
					}
					
					// Replaces the entry on every change, so the last toggle wins.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							if(isChecked)
							{
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", name);
								map.put("check", true);
								checkStateMap.put(id, map);
							}
							else
							{
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", name);
								map.put("check", false);
								checkStateMap.put(id, map);
							}
						}
					});
					listLay.addView(view);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the loader's cache and drops the reference before the activity is destroyed.
		if (imageLoader != null)
		{
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}

}
