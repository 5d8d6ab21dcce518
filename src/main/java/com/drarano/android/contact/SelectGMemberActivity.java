/*
 * Lets the user pick contacts, grouped by class, either to create a new chat group or to add
 * members to an existing group passed in the "group" extra. classStudent reads classes and members
 * from the local database into parallel lists that feed SelectStudentExListAdapter, leaving out
 * people already in the group. Each tick or untick updates tempselectallId and posts a message to
 * handler, which adds or removes an avatar in the horizontal strip and refreshes the count on the
 * finish button. The finish button copies the selection into selectStudentId1 and
 * selectStudentName1 and runs the group service call on a worker thread. handler1 then stores the
 * result locally and closes the screen.
 */
package com.drarano.android.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.services.GroupService;
import com.drarano.servicesImpl.GroupServiceImpl;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectGMemberActivity extends BaseActivity implements OnClickListener {
	/**
	 * Class ids in ascending string order. Index i also selects the member list in allStudent, the
	 * key in tempMapGroup1 and the adapter group position.
	 */
	private List<String> ClassId = null;
	private List<String> ClassName = null;
	/**
	 * One sorted member list per entry of ClassId, already filtered against the edited group's
	 * members. The adapter holds these same list objects.
	 */
	private List<ArrayList<UserInfo>> allStudent = null;
	private ExpandableListView list;
	private SelectStudentExListAdapter adapter;
	private Button btn_finish ;
	//选中的成员ID和头像地址
	private Map<String, String> tempselectallId = null;

	// 放选中的学生的id
	private ArrayList<String> selectStudentId1 = new ArrayList<String>();
	// 放选中的名字
	private ArrayList<String> selectStudentName1 = new ArrayList<String>();
	// 放班级的ID和 班级的选择
	private Map<String, Boolean> tempMapGroup1 = new HashMap<String, Boolean>();

	private ImageLoader imageLoader;

	private HorizontalScrollView scrollView;
	private LinearLayout layout;
	/**
	 * Maps a member id to the avatar view in layout. setImage checks it so one id never gets two
	 * avatars, and handler case 1 uses it to find the view to remove.
	 */
	private Map<String, View> map;

	private ImageView img_add;
	private int position = -1;
	/**
	 * Null means a new group will be created. Otherwise members are added to this group, and its
	 * current members are hidden from the list.
	 */
	private GroupInfo groupInfo;
	
    /**
     * Created on first use by showDialog and dismissed by handler1 when the service result
     * arrives.
     */
    ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_select_student);
		
		imageLoader = new ImageLoader(this,6);
		
		map = new HashMap<String, View>();
		// The field starts null, so the empty map is created here before any adapter callback or
		// setOverImage reads it.
		if (tempselectallId == null) {
			tempselectallId = new HashMap<String, String>();
		}
		// initUI must run first because classStudent reads groupInfo to filter classes and
		// members, and setList needs the lists that classStudent builds.
		initUI();
		
		classStudent();
		setList();
		setOverImage();
	}

	private void initUI() {
		try {
			// Any failure reading the extra is swallowed and leaves groupInfo null, which puts the
			// screen in create mode.
			groupInfo=(GroupInfo) this.getIntent().getSerializableExtra("group");
			
		} catch (Exception e) {
		}
		findViewById(R.id.select_student_btn_return).setOnClickListener(this);
		btn_finish = (Button)findViewById(R.id.select_student_btn_finish);
		btn_finish.setOnClickListener(this);
		btn_finish.setVisibility(View.VISIBLE);
		// Finish starts disabled. The click handlers enable it once tempselectallId has at least
		// one entry.
		btn_finish.setEnabled(false);		
		btn_finish.setText("完成");
		btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
		btn_finish.setOnClickListener(this);
		list = (ExpandableListView) findViewById(R.id.select_student_listview);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		img_add = (ImageView) findViewById(R.id.add_img);
		layout = (LinearLayout) findViewById(R.id.linearLayout);
	}

	private void setList() {
		adapter = new SelectStudentExListAdapter(this, ClassName, allStudent);
		list.setAdapter(adapter);
		list.setGroupIndicator(null);
	}
	/**
	 * Scrolls the avatar strip to its right end. The work is queued on the main thread and sleeps
	 * 10 ms before reading widths. The offset is clamped at zero: a layout measured 500 wide in a
	 * 320-wide scroll view gives 180, and a 200-wide layout gives 0.
	 */
	private void scrollToEnd() {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					
					Thread.sleep(10);
					int position = layout.getMeasuredWidth()
							- scrollView.getWidth() > 0 ? layout
							.getMeasuredWidth() - scrollView.getWidth() : 0;
					scrollView.smoothScrollTo(position, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds ClassId, ClassName and allStudent; the null check skips a rebuild once they exist. In
	 * edit mode, classes whose members are all in the group already are dropped, and each
	 * remaining class keeps only members not yet in it. With no classes in the database, the
	 * method returns with empty lists, and the adapter shows no groups.
	 */
	public void classStudent() {

		if (ClassName == null || allStudent == null) {
			ClassName = new ArrayList<String>();
			ClassId = new ArrayList<String>();
			allStudent = new ArrayList<ArrayList<UserInfo>>();
			ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
			ClassInfo mClassInfoTemp = null;
			List<ClassInfo> classInfoList = DbUtil.getDatabase(this,
					StaticData.getInstance().getUserID()).getClassInfoList();
			if (classInfoList.isEmpty() || classInfoList.size() == 0) {
				return;

			} else {
				for (int i = 0; i < classInfoList.size(); i++) {
					mClassInfoTemp = new ClassInfo();
					mClassInfoTemp = classInfoList.get(i);
					if (!isClassNoMember(mClassInfoTemp, groupInfo)) {
						ClassId.add(mClassInfoTemp.getId());
						ComparatorClass comparator = new ComparatorClass();
						// Sorting after each add leaves ClassId in ascending string order, so "10"
						// comes before "9".
						Collections.sort(ClassId, comparator);
					}

				}
			}

			for (int i = 0; i < ClassId.size(); i++) {
				mClassInfoTemp = new ClassInfo();
				// Looks up the class by id for its display name. A class that is not found adds no
				// name.
				mClassInfoTemp = DbUtil.getDatabase(this,
						StaticData.getInstance().getUserID()).getClassInfo(
						String.valueOf(ClassId.get(i)));
				if (mClassInfoTemp != null) {
					ClassName.add(mClassInfoTemp.getName());
				}
				userInfoList = new ArrayList<UserInfo>();
				List<String> memberIdList = DbUtil.getDatabase(this,
						StaticData.getInstance().getUserID())
						.getMemberIdsByClassId(ClassId.get(i));// 查找班级下面的信息
				for (int j = 0; j < memberIdList.size(); j++) {
					UserInfo info = DbUtil.getDatabase(this,
							StaticData.getInstance().getUserID()).getUserInfoById(
							memberIdList.get(j));
					if (info != null) {
						// Users already in the edited group are not offered again.
						if (!isUserIdBelongToList(info.getId(),groupInfo)) {
							userInfoList.add(info);
						}
					}
				}
				ComparatorUserInfo comparator = new ComparatorUserInfo();
				Collections.sort(userInfoList, comparator);
				allStudent.add(userInfoList);
				// 将班级的选中设置为false
				this.tempMapGroup1.put(ClassId.get(i), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.select_student_btn_return://返回
			finish();
			break;
		case R.id.select_student_btn_finish:
			// The copy must happen before createGroup, because the worker thread reads
			// selectStudentId1 and getGroupname reads selectStudentName1.
			tempConvertSelect();
			//将学生列表添加到群组
			createGroup();
			break;
		default:
			break;
		}
	}
	// 将信息存入临时中转站
	private void tempConvertSelect() {
		// Rebuilds the id and display-name lists from tempselectallId in the map's iteration
		// order, so the two lists stay index-aligned. Users of type 3 are named by their first
		// ChInfo entry and other users by getName.
		this.selectStudentId1.clear();
		this.selectStudentName1.clear();
		for (Map.Entry<String, String> entry : this.tempselectallId.entrySet()) {
			this.selectStudentId1.add(entry.getKey());
			UserInfo user=DbUtil.getDatabase(null, StaticData.getInstance().getUserID()).getUserInfoById(entry.getKey());
			if (user.getUserType()==3) {
				this.selectStudentName1.add(user.getChInfoList().get(0).getChName());
			}else {
				this.selectStudentName1.add(user.getName());
			}
		}

	}

	/**
	 * Drops the id from the selection only. The avatar view is removed separately by handler case
	 * 1.
	 */
	private void cleardata(String key) {
		if (this.tempselectallId.containsKey(key)) {
			this.tempselectallId.remove(key);
		}
	}

	/**
	 * Adds a 60 by 60 pixel rounded avatar for the member id in msg.obj. It uses the "url" bundle
	 * value, or the default head image when that value is null or empty. Nothing happens when map
	 * already holds a view for that id.
	 */
	private void setImage(Message msg) {

		if (map.get((String) msg.obj) == null) {

			final RoundedImageView item = new RoundedImageView(this);
			item.setCornerRadius(4);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					60, 60);
			param.setMargins(5, 0, 5, 0);
			item.setLayoutParams(param);

			item.setImageResource(R.drawable.head_stu);
			String url = msg.getData().getString("url");
			if (url == null || "".equals(url)) {
				item.setImageResource(R.drawable.head_stu);
			} else {
				imageLoader.DisplayImage(url, null, item);
			}
			final String id = (String) msg.obj;
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Tapping an avatar posts a removal message for its id if the id is still
					// selected. It then drops the id from the selection and refreshes the list, so
					// the member's checkbox unticks.
					for (Map.Entry<String, String> entry : tempselectallId.entrySet()) {
						if (id.equals(entry.getKey())) {
							Message msg = handler.obtainMessage();
							msg.obj = id;
							msg.what = 1;
							msg.sendToTarget();
						}
					}
					cleardata(id);
					adapter.notifyDataSetChanged();
				}
			});
			layout.addView(item);
			// If img_add is a child of layout, this moves it to the end of the child order, after
			// the new avatar.
			layout.bringChildToFront(img_add);
			map.put((String) msg.obj, item);
			scrollToEnd();
		}
	}

	/**
	 * Posts one add-avatar message per selected id, with its stored photo url as "url". handler
	 * then calls setImage for each.
	 */
	private void setOverImage() {
		Iterator<String> iter = tempselectallId.keySet().iterator();
		while (iter.hasNext()) {
			String keyString = iter.next();
			tempselectallId.get(keyString);
			Message msg = handler.obtainMessage();
			msg.obj = keyString;
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("url", tempselectallId.get(keyString));
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		if(imageLoader!=null)
		{
			imageLoader.clearCache();
			imageLoader=null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Shows the progress dialog, then runs the create or update call off the main thread. The
	 * result comes back through handler1.
	 */
	private void createGroup(){
		showDialog();
		new Thread(run).start();
	}
	
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后");
		}
		dialog.show();	
	}
	/**
	 * In create mode it calls createGroup with a name from getGroupname. In edit mode it calls
	 * updateGroup with the existing group's name and id. The returned GroupInfo, possibly null, is
	 * posted as what 2 to handler1, so that dialog, toast and database work happen on the main
	 * thread.
	 */
	Runnable run=new Runnable() {
		
		@Override
		public void run() {
			
			GroupService service=new GroupServiceImpl();
			GroupInfo info=null;
			//创建群组
			if (groupInfo==null) {
				info=service.createGroup(getGroupname(), selectStudentId1, "");
			//添加成员
			} else {
				info=service.updateGroup(groupInfo.getName(), selectStudentId1, String.valueOf(groupInfo.getId()));
			}
			
			Message msg=handler1.obtainMessage();
			msg.what=2;
			msg.obj=info;
			msg.sendToTarget();
		}

		
	};
	
	 Handler handler1=new Handler(){
		
		// The dialog is dismissed first for every outcome. A null result shows a failure toast and
		// keeps the screen open. A result with an error message shows it, deletes the edited
		// group's local copy and closes. Any other result is stored, then the group list flag is
		// set in create mode or result code 1 in edit mode, and the screen closes.
		public void handleMessage(Message msg) {
			if (dialog!=null && dialog.isShowing() ) {
				dialog.dismiss();
			}
			switch (msg.what) {
				case 2:
					GroupInfo info=(GroupInfo)msg.obj;
					if (info!=null) {
						
						if (info.getErrMsg()!=null) {
							Toast.makeText(SelectGMemberActivity.this,info.getErrMsg(), 200).show();
							if (groupInfo!=null) {
								DbUtil.getDatabase(null, "").removeGroupInfo(groupInfo.getId());
							}
							Toast.makeText(SelectGMemberActivity.this,info.getErrMsg(), 200).show();
							SelectGMemberActivity.this.finish();
						} else {
							// Saves the returned group and then its member rows, built from the
							// selection plus the current user.
							DbUtil.getDatabase(null, "").addGroupInfo(info);
							DbUtil.getDatabase(null, "").addGroupMemberInfo(
									idsToMember(info));
							//创建群组
							if (groupInfo==null) {
								GroupListShowActivity.isChanged=true;
							//添加成员
							} else {
								SelectGMemberActivity.this.setResult(1, 
										new Intent(SelectGMemberActivity.this,GroupInfoActivity.class));
							}
							
							SelectGMemberActivity.this.finish();
						}
					} else {
						//创建群组
						if (groupInfo==null) {
							Toast.makeText(SelectGMemberActivity.this, "创建群组失败", 200).show();
							
						//添加成员
						} else {
							Toast.makeText(SelectGMemberActivity.this, "添加成员失败", 200).show();
						}
					}

					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Builds a name for a new group by joining the current user's name with the first selected
	 * name by "、", e.g. "A" and "B" give "A、B". It falls back to "新建群组" when nothing is selected
	 * or a lookup throws. The first selected name follows the HashMap order used in
	 * tempConvertSelect, not tick order.
	 */
	private String getGroupname(){
		try {
			String name1="";
			String name2="";
			
			if (selectStudentName1 == null || selectStudentName1.size()<=0) {
				return "新建群组";
			}
			
			UserInfo user=DbUtil.getDatabase(null, StaticData.getInstance().getUserID()).getUserInfoById(StaticData.getInstance().getUserID());
			if (user!=null) {
				name1=user.getName();
				if (user.getUserType()==3) {
					name1=user.getChInfoList().get(0).getChName();
				}
			}
			
			 name2=selectStudentName1.get(0);
			
			return name1+"、"+name2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "新建群组";
	}
	
	/**
	 * Makes one member row per selected id, then a final row for the current user, all bound to
	 * info's id. Two selected ids give three rows.
	 */
	private List<GroupMemberInfo> idsToMember(GroupInfo info){
		List<GroupMemberInfo> list=new ArrayList<GroupMemberInfo>();
		GroupMemberInfo member=null;
		String id="";
		for (int i = 0; i < selectStudentId1.size(); i++) {
			id=selectStudentId1.get(i);
			member=new GroupMemberInfo();
			member.setMemberId(id);
			member.setGroupId(info.getId());
			list.add(member);
			member=null;
		}
		member=new GroupMemberInfo();
		member.setGroupId(info.getId());
		member.setMemberId(StaticData.getInstance().getUserID());
		list.add(member);
		
		return list;
	}
	/**
	 * 检查userid是否在群组的成员中存在
	 * @param groupInfo 群组信息
	 */
	private boolean isUserIdBelongToList(String userId,GroupInfo groupInfo){
		
			// Linear scan. With no group or no member list, nobody counts as belonging.
			if (groupInfo==null || groupInfo.getMemberList()==null) {
				return false;
			}
			
			for (int i = 0; i < groupInfo.getMemberList().size(); i++) {
				if (userId.equals(groupInfo.getMemberList().get(i).getMemberId())) {
					return true;
				}
				
			}
			
			return false;

	}
	
	/**
	 * Returns true when the class should be hidden: it is null, or a group is being edited and
	 * every member id of the class is already in it. That includes a class with no members. In
	 * create mode, every non-null class is shown.
	 */
	private boolean isClassNoMember(ClassInfo info,GroupInfo groupInfo) {
		
		if (info==null) {
			return true;
		}
		
			boolean flag=true;
		
			if (groupInfo==null) {
				return false;
			}
			
			List<String> members=DbUtil.getDatabase(this,
					StaticData.getInstance().getUserID())
					.getMemberIdsByClassId(info.getId());// 查找班级下面的信息
			
			for (int i = 0; i < members.size(); i++) {
				
				if (!isUserIdBelongToList(members.get(i), groupInfo)) {
					flag=false;
				}
			}
			
			return flag;
		
		
	}

	/**
	 * Groups are class names and children are UserInfo lists. It keeps references to the lists
	 * passed in and reads selection state from the activity's fields.
	 */
	public class SelectStudentExListAdapter extends BaseExpandableListAdapter {
		private List<String> mGroup_name; // 组名
		private List<ArrayList<UserInfo>> mChild_name; // 组下面子项名字
		private LayoutInflater inflater;
		private Context mContext;

		public SelectStudentExListAdapter(Context context,
				List<String> group_name, List<ArrayList<UserInfo>> child_name) {
			this.mContext = context;
			this.mGroup_name = group_name;
			this.mChild_name = child_name;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChild_name.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as ids, alongside hasStableIds returning true.
			return childPosition;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so each row's listeners
		 * capture this position and this checkbox.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.select_student_child, null);
			TextView child_nike = (TextView) convertView
					.findViewById(R.id.select_student_child_nick);
			RoundedImageView child_photo = (RoundedImageView) convertView
					.findViewById(R.id.select_student_child_image);
			TextView child_trends = (TextView) convertView
					.findViewById(R.id.select_student_child_trends);
			final CheckBox child_select = (CheckBox) convertView
					.findViewById(R.id.select_student_child_select);

			UserInfo mUserInfo = new UserInfo();
			mUserInfo = (UserInfo) getChild(groupPosition, childPosition);
			child_nike.setText(mUserInfo.getName());
			// Type 3 users show their first ChInfo name. All other users get their name with a
			// "(老师)" suffix.
			if(mUserInfo.getUserType()==3){
				child_nike.setText(mUserInfo.getChInfoList().get(0).getChName());
			}else{
				child_nike.setText(mUserInfo.getName()+"(老师)");
			}
			String sign = mUserInfo.getSignature();
			if (sign != null) {
				// Signatures over 15 characters show the first 15 plus "...". A 20-character
				// signature becomes 15 characters and an ellipsis.
				if (sign.length() > 15) {
					child_trends.setText(sign.substring(0, 15) + "...");
				} else {
					child_trends.setText(sign);
				}
			} else {
				child_trends.setText("");
			}

			child_photo.setImageResource(R.drawable.head_stu);
			String url="";
			if (mUserInfo.getPhotoUrl() == null
					|| mUserInfo.getPhotoUrl().equals("")) {
				child_photo.setImageResource(R.drawable.head_stu);
			} else {
				url=mUserInfo.getPhotoUrl();
				imageLoader.DisplayImage(mUserInfo.getPhotoUrl(), null, child_photo);
			}
			
			// 如果是选中的则选中
			 if (tempselectallId.containsKey(mChild_name.get(
			 groupPosition).get(childPosition).getId())) {
				
			 child_select.setChecked(true);
			 } else {
			 child_select.setChecked(false);
			 }

			 // Holds the photo url or "", captured for the add-avatar message.
			 final String img_url=url;  
			// When this listener runs, the CheckBox has already toggled itself, so isChecked is
			// the new state. Ticking adds the member and posts what 2. Unticking while the class
			// flag in tempMapGroup1 is true ticks the box again and keeps the member; msg.what
			// stays 0, so handler only refreshes the list. Otherwise the member is removed, and
			// what 1 drops its avatar.
			child_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UserInfo mUserInfo = new UserInfo();
					mUserInfo = (UserInfo) getChild(groupPosition, childPosition);
					Message msg = handler.obtainMessage();
					msg.obj = mUserInfo.getId();
					if ((child_select).isChecked()) {
						if (tempMapGroup1.get(ClassId
								.get(groupPosition))) {
							child_select.setChecked(true);
							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						} else {
							child_select.setChecked(true);

							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						}

						tempselectallId.put(mUserInfo
								.getId(), mUserInfo
								.getPhotoUrl());

						msg.what = 2;
						Bundle bundle=new Bundle();
						bundle.putString("url", img_url);
						msg.setData(bundle);
					} else {
						if (tempMapGroup1.get(ClassId
								.get(groupPosition))) {
							child_select.setChecked(true);

							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						} else {
							child_select.setChecked(false);
							tempselectallId.remove(mUserInfo
									.getId());
							msg.what = 1;

						}

					}
					
					if (tempselectallId.size() > 0) {
						// The label carries the count, so three selections give "完成(3)".
						btn_finish.setText("完成(" +tempselectallId.size() + ")");
						btn_finish.setEnabled(true);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					} else {
						btn_finish.setText("完成 ");
						btn_finish.setEnabled(false);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					}
					
					
					msg.sendToTarget();
				}
			});

			// A row tap toggles the checkbox by hand, then applies the same rules as a direct
			// checkbox click.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (child_select.isChecked()) {
						child_select.setChecked(false);
					} else {
						child_select.setChecked(true);
					}

					UserInfo mUserInfo = new UserInfo();
					mUserInfo = (UserInfo) getChild(groupPosition,
							childPosition);
					Message msg = handler.obtainMessage();
					msg.obj = mUserInfo.getId();
					if ((child_select).isChecked()) {
						if (tempMapGroup1.get(ClassId
								.get(groupPosition))) {
							child_select.setChecked(true);

							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						} else {
							child_select.setChecked(true);

							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						}

						msg.what = 2;
						Bundle b=new Bundle();
						b.putString("url", img_url);
						msg.setData(b);
					} else {
						if (tempMapGroup1.get(ClassId
								.get(groupPosition))) {
							child_select.setChecked(true);

							tempselectallId.put(
									mUserInfo.getId(),
									mUserInfo.getPhotoUrl());
						} else {
							child_select.setChecked(false);
							tempselectallId.remove(mUserInfo
									.getId());
							msg.what = 1;

						}

					}
					
					if (tempselectallId.size() > 0) {
						btn_finish.setText("完成(" +tempselectallId.size() + ")");
						btn_finish.setEnabled(true);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					} else {
						btn_finish.setText("完成 ");
						btn_finish.setEnabled(false);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					}
					
					msg.sendToTarget();
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChild_name.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup_name.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroup_name.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Builds the class row: class name, expand arrow and a whole-class checkbox whose state
		 * comes from tempMapGroup1.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.select_student_group, null);
			TextView student_name = (TextView) convertView
					.findViewById(R.id.select_student_group_name);
			student_name.setText(getGroup(groupPosition).toString());

			ImageView isExpand = (ImageView) convertView
					.findViewById(R.id.select_student_group_image);
			isExpand.setImageResource(R.drawable.parentlist_row_arrow);

			final CheckBox select_class = (CheckBox) convertView
					.findViewById(R.id.select_student_group_select);
			
			// Left unfocusable so the row itself still receives its expand and collapse clicks.
			select_class.setFocusable(false);
			select_class.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					list.expandGroup(groupPosition);
					List<UserInfo> tempListUserInfo = mChild_name
							.get(groupPosition);
					// Ticking selects every member of the class and posts an add-avatar message
					// for each. setImage ignores ids that already have an avatar.
					if (select_class.isChecked()) {
						for (int j = 0; j < tempListUserInfo.size(); j++) {
							UserInfo mUserInfo = tempListUserInfo.get(j);
							if (mUserInfo != null) {
								tempselectallId.put(
										mUserInfo.getId(),
										mUserInfo.getPhotoUrl());

								Message msg = handler.obtainMessage();
								msg.obj = mUserInfo.getId();
								msg.what = 2;
								Bundle bundle=new Bundle();
								bundle.putString("url", mUserInfo.getPhotoUrl());
								msg.setData(bundle);
								msg.sendToTarget();

							}
						}
					} else {
						position = -1;
						position = groupPosition;
						// Unticking removes every member of the class and posts a removal message
						// for each.
						for (int j = 0; j < tempListUserInfo.size(); j++) {
							
							UserInfo mUserInfo = tempListUserInfo.get(j);
							if (mUserInfo != null) {
								tempselectallId.remove(
										mUserInfo.getId());

								Message msg = handler.obtainMessage();
								msg.obj = mUserInfo.getId();
								msg.what = 1;
								msg.sendToTarget();
							}
						}
					}
					if (tempselectallId.size() > 0) {
						btn_finish.setText("完成(" + tempselectallId.size() + ")");
						btn_finish.setEnabled(true);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					} else {
						btn_finish.setText("完成 ");
						btn_finish.setEnabled(false);
						btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
					}
					// The flag is saved after the loops. Message 0 then refreshes the child rows
					// so their checkboxes match tempMapGroup1 and tempselectallId.
					tempMapGroup1.put(ClassId.get(groupPosition), select_class.isChecked());

					handler.sendEmptyMessage(0);
				}
			});

			if (isExpanded) {
				isExpand.setImageResource(R.drawable.row_arrow_exp);

			} else {

				isExpand.setImageResource(R.drawable.row_arrow_nor);
			}
			// Restores the whole-class checkbox from the stored flag each time the row is rebuilt.
			select_class.setChecked(tempMapGroup1.get(ClassId.get(groupPosition)));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	// 排序
	class ComparatorClass implements Comparator<String> {
		/**
		 * Plain lexicographic order, used on class ids.
		 */
		public int compare(String s1, String s2) {
			return s1.compareTo(s2);
		}
	}

	// 排序
	class ComparatorUserInfo implements Comparator<UserInfo> {
		public int compare(UserInfo s1, UserInfo s2) {
			// Compares user types as decimal strings, so types 3 and 12 put 12 first.
			// Collections.sort is stable, so members with equal types keep database order.
			return String.valueOf(s1.getUserType()).compareTo(
					String.valueOf(s2.getUserType()));
		}
	}
	/**
	 * Main-thread handler for the selection display. Message 0 refreshes the list. Message 1
	 * removes the avatar for the id in obj and updates the finish button. Message 2 adds an avatar
	 * through setImage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				
				layout.removeView(map.get((String) message.obj));
				map.remove((String) message.obj);
				
				if (tempselectallId.size() > 0) {
					btn_finish.setText("完成(" +tempselectallId.size() + ")");
					btn_finish.setEnabled(true);
					btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
				} else {
					btn_finish.setText("完成");
					btn_finish.setEnabled(false);
					btn_finish.setBackgroundResource(R.drawable.conversation_voice_recored);
				}
				break;
			case 2:
				setImage(message);
				break;
			default:
				break;
			}
		}
	};
}
