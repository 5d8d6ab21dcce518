/*
 * Lets the user pick students, grouped by class, from an expandable list and returns the chosen
 * class IDs and names and student IDs and names as the activity result. The static maps hold the
 * committed selection between openings of the screen. onCreate copies them into per-instance temp
 * maps, every click edits only those copies, and only the finish button copies them back before
 * building the result, so the return button discards edits. Each picked student also gets an
 * avatar in a horizontal strip; the adapter's listeners post messages to the handler, which adds
 * or removes avatars by student ID or refreshes the list.
 */
package com.drarano.android.publicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectStudentActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout layout;
	private HorizontalScrollView scrollView;
	private ImageView img_add;
	private ExpandableListView list;
	/**
	 * Sorted class IDs, kept only for classes that have class info and at least one student; index
	 * i here is also group position i in the list and index i in ClassName and allStudent.
	 */
	private List<String> ClassId = null;
	private List<String> ClassName = null;
	private List<ArrayList<UserInfo>> allStudent = null;
	private SelectStudentExListAdapter adapter;
	/**
	 * Student ID to avatar view in the strip; setImage uses it to avoid adding a second avatar for
	 * the same ID, and the handler uses it to find the view to remove.
	 */
	private Map<String, View> map;
	/**
	 * Committed check state per student ID (mapChild) and per class ID (mapGroup); written only by
	 * tempToMap on finish and read back by mapToTemp when the adapter is built.
	 */
	public static Map<String, Boolean> mapChild = null, mapGroup = null;
	/**
	 * Group whose class checkbox was last unchecked; getChildView then forces that group's
	 * children unchecked, and checking any single student resets it to -1.
	 */
	private int position = -1;
	private ImageLoader imageLoader;
	/**
	 * Keys are list group positions; static so the selection survives between openings of this
	 * screen.
	 */
	public static Map<Integer, ArrayList<String>> selectID = null;// 已经选择的ID
	public static Map<Integer, ArrayList<String>> selectName = null;// 已经选择的Name
	/**
	 * Student ID to photo URL; setOverImage rebuilds the avatar strip from the temp copy on the
	 * next opening.
	 */
	public static Map<String, String> selectallId = null;// 已经选择的人头像
	/**
	 * Result lists sent back on finish; the student lists are filled only by selectStudent.
	 */
	private ArrayList<String> selectStudentId = new ArrayList<String>();
	private ArrayList<String> selectStudentName = new ArrayList<String>();
	private ArrayList<String> selectClassId = new ArrayList<String>();
	private ArrayList<String> selectClassName = new ArrayList<String>();
	/**
	 * Working copies of the static maps; every edit on this screen goes here until finish commits
	 * them.
	 */
	private Map<String, Boolean> tempMapChild = null;
	private Map<String, Boolean> tempMapGroup = null;
	private Map<Integer, ArrayList<String>> tempselectID = null;
	private Map<Integer, ArrayList<String>> tempselectName = null;
	private Map<String, String> tempselectallId = null;

	/**
	 * Message codes: 0 refreshes the list, 1 removes the avatar whose student ID is in msg.obj, 2
	 * adds an avatar for msg.obj using the "url" entry of the message data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				layout.removeView(map.get(msg.obj));
				map.remove(msg.obj);
				break;
			case 2:
				setImage(msg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student);
		imageLoader = new ImageLoader(SelectStudentActivity.this, 6);
		map = new HashMap<String, View>();
		// Static maps are created only on first use, so a selection committed on an earlier
		// opening is kept.
		if (selectID == null) {
			selectID = new HashMap<Integer, ArrayList<String>>();
		}
		if (selectName == null) {
			selectName = new HashMap<Integer, ArrayList<String>>();
		}
		if (selectallId == null) {
			selectallId = new HashMap<String, String>();
		}
		if (tempselectID == null) {
			tempselectID = new HashMap<Integer, ArrayList<String>>();
		}
		if (tempselectName == null) {
			tempselectName = new HashMap<Integer, ArrayList<String>>();
		}
		if (tempselectallId == null) {
			tempselectallId = new HashMap<String, String>();
		}
		// selectToTemp must run before classStudent, which only adds empty lists for groups the
		// copies lack; setList needs the lists classStudent builds; setOverImage only posts
		// messages, which run after onCreate returns, when initUI has set layout and img_add.
		selectToTemp();
		initUI();
		classStudent();
		setList();
		setOverImage();
	}

	/** 初始化控件 */
	private void initUI() {
		findViewById(R.id.select_student_btn_return).setOnClickListener(this);
		findViewById(R.id.select_student_btn_finish).setOnClickListener(this);
		list = (ExpandableListView) findViewById(R.id.select_student_listview);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		img_add = (ImageView) findViewById(R.id.add_img);
		layout = (LinearLayout) findViewById(R.id.linearLayout);
	}

	/**
	 * The adapter constructor seeds tempMapGroup, so keyString must run after it; keyString also
	 * appends the names of already checked classes to selectClassName.
	 */
	private void setList() {
		adapter = new SelectStudentExListAdapter(
				SelectStudentActivity.this, ClassName, allStudent);
		list.setAdapter(adapter);
		list.setGroupIndicator(null);
		selectClassId = keyString(tempMapGroup, true);
	}

	/**
	 * Scrolls the strip to its end so the newest avatar shows: x is content width minus visible
	 * width, clamped at 0, e.g. 400 and 300 give 100, while 200 and 300 give 0.
	 */
	private void scrollToEnd() {
		new Handler().post(new Runnable() {
			public void run() {
				try {
					Thread.sleep(10);
					int x = layout.getMeasuredWidth() - scrollView.getWidth();
					if (x < 0) {
						x = 0;
					}
					scrollView.smoothScrollTo(x, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the class list only once per instance. A class with no class info, or whose student
	 * query gives null or an empty list, is dropped from ClassId, and i is stepped back so the
	 * element shifted into slot i is not skipped.
	 */
	public void classStudent() {
		if (ClassName == null || allStudent == null) {
			ClassName = new ArrayList<String>();
			ClassId = new ArrayList<String>();
			allStudent = new ArrayList<ArrayList<UserInfo>>();
			// The IDs are copied into a list and sorted by plain String order, so "10" sorts
			// before "9".
			String[] classId = StaticData.getInstance().getTeacher_CLID();
			for (int n = 0; n < classId.length; n++) {
				ClassId.add(classId[n]);
			}
			Comparator<String> comparator_class = new ComparatorClass();
			Collections.sort(ClassId, comparator_class);
			for (int i = 0; i < ClassId.size(); i++) {
				ClassInfo classInfo = null;
				// The database is opened per user ID; classes are looked up by the class ID with
				// the "sgcp_" prefix.
				classInfo = DbUtil.getDatabase(this,
						StaticData.getInstance().getUserID()).getClassInfo(
						"sgcp_" + ClassId.get(i));
				if (classInfo != null) {
					List<UserInfo> studentInfo = new ArrayList<UserInfo>();
					studentInfo = DbUtil.getDatabase(
							this, StaticData.getInstance().getUserID())
							.getUserInfos(3, "sgcp_" + ClassId.get(i));
					// Because classes are removed from ClassId in step with this loop, i is always
					// the position of the group being added, so the selection maps are keyed by
					// group position.
					if (studentInfo != null && studentInfo.size() >= 1) {
						ClassName.add(classInfo.getName());
						allStudent.add((ArrayList<UserInfo>) studentInfo);
						// An empty list is placed for group i only when none exists or it is
						// empty, so a non-empty selection restored from the static maps is kept
						// and later add calls on get(i) never meet null.
						if (selectID.get(i) == null || selectID.isEmpty()
								|| selectID.get(i).size() <= 0) {
							selectID.put(i, new ArrayList<String>());
						}
						if (selectName.get(i) == null || selectName.isEmpty()
								|| selectName.get(i).size() <= 0) {
							selectName.put(i, new ArrayList<String>());
						}
						if (tempselectID.get(i) == null || tempselectID.isEmpty()
								|| tempselectID.get(i).size() <= 0) {
							tempselectID.put(i, new ArrayList<String>());
						}
						if (tempselectName.get(i) == null || tempselectName.isEmpty()
								|| tempselectName.get(i).size() <= 0) {
							tempselectName.put(i, new ArrayList<String>());
						}
					} else {
						ClassId.remove(i);
						i--;
					}
				} else {
					ClassId.remove(i);
					i--;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without committing, so the static selection stays as it was when the screen
		// opened.
		case R.id.select_student_btn_return:
			finish();
			break;
		case R.id.select_student_btn_finish:
			// Commit the working lists, then the check states, then flatten the per-group lists
			// into the result; setResult(-1) is Activity.RESULT_OK. Classes checked as a whole
			// come back in clid, while stid holds only students picked one by one.
			tempToSelect();
			tempToMap();
			selectStudent();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("clid", selectClassId);// 班级ID
			intent.putStringArrayListExtra("clname", selectClassName);// 班级Name
			intent.putStringArrayListExtra("stid", selectStudentId);// 学生ID
			intent.putStringArrayListExtra("stname", selectStudentName);// 学生Name
			setResult(-1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/** 把已选数据复制到临时数据 **/
	private void selectToTemp() {
		// Each list is copied into a new ArrayList, so edits to the temp lists do not reach the
		// static lists until tempToSelect.
		tempselectID.clear();
		tempselectName.clear();
		tempselectallId.clear();
		for (Map.Entry<Integer, ArrayList<String>> entry : selectID.entrySet()) {
			ArrayList<String> temp = new ArrayList<String>();
			for (String tmp : entry.getValue()) {
				temp.add(tmp);
			}
			tempselectID.put(entry.getKey(), temp);
		}
		for (Map.Entry<Integer, ArrayList<String>> entry : selectName.entrySet()) {
			ArrayList<String> temp = new ArrayList<String>();
			for (String tmp : entry.getValue()) {
				temp.add(tmp);
			}
			tempselectName.put(entry.getKey(), temp);
		}
		for (Map.Entry<String, String> entry : selectallId.entrySet()) {
			tempselectallId.put(entry.getKey(), entry.getValue());
		}
	}

	/** 把临时数据复制回已选数据 **/
	private void tempToSelect() {
		// Same copying in the other direction; new lists are made so the statics never share a
		// list with this instance.
		selectID.clear();
		selectName.clear();
		selectallId.clear();
		for (Map.Entry<Integer, ArrayList<String>> entry : tempselectID.entrySet()) {
			ArrayList<String> temp = new ArrayList<String>();
			for (String tmp : entry.getValue()) {
				temp.add(tmp);
			}
			selectID.put(entry.getKey(), temp);
		}
		for (Map.Entry<Integer, ArrayList<String>> entry : tempselectName.entrySet()) {
			ArrayList<String> temp = new ArrayList<String>();
			for (String tmp : entry.getValue()) {
				temp.add(tmp);
			}
			selectName.put(entry.getKey(), temp);
		}
		for (Map.Entry<String, String> entry : tempselectallId.entrySet()) {
			selectallId.put(entry.getKey(), entry.getValue());
		}
	}

	/** 汇总选中学生的ID和Name **/
	private void selectStudent() {
		Iterator<Map.Entry<Integer, ArrayList<String>>> it_id = tempselectID
				.entrySet().iterator();
		while (it_id.hasNext()) {
			Map.Entry<Integer, ArrayList<String>> entry = it_id.next();
			// Skips groups whose list prints as "[]", i.e. empty ones; the order follows HashMap
			// iteration, not group order.
			if (!"[]".equals(entry.getValue().toString())) {
				selectStudentId.addAll(entry.getValue());
			}
		}
		Iterator<Map.Entry<Integer, ArrayList<String>>> it_name = tempselectName
				.entrySet().iterator();
		while (it_name.hasNext()) {
			Map.Entry<Integer, ArrayList<String>> entry = it_name.next();
			if (!"[]".equals(entry.getValue().toString())) {
				selectStudentName.addAll(entry.getValue());
			}
		}
	}

	/**
	 * Natural String order, used to sort the class IDs.
	 */
	class ComparatorClass implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	}

	/**
	 * 联系人组和子项适配器
	 */
	public class SelectStudentExListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Context mContext;
		private List<String> mGroup_name;
		private List<ArrayList<UserInfo>> mChild_name;

		/**
		 * adapter的构造函数
		 * 
		 * @param context
		 * @param group_name
		 * @param child_name
		 */
		public SelectStudentExListAdapter(Context context,
				List<String> group_name, List<ArrayList<UserInfo>> child_name) {
			// Holds references to the activity's own lists, so group and child positions match
			// ClassId indexes.
			mContext = context;
			this.mGroup_name = group_name;
			this.mChild_name = child_name;
			// On a fresh instance every student and every class starts unchecked; mapToTemp then
			// overwrites these defaults with the committed state when one exists.
			if (tempMapChild == null) {
				tempMapChild = new HashMap<String, Boolean>();
				setCheckBox(false);
			}
			if (tempMapGroup == null) {
				tempMapGroup = new HashMap<String, Boolean>();
				for (int i = 0; i < ClassId.size(); i++) {
					tempMapGroup.put(ClassId.get(i), false);
				}
			}
			mapToTemp();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChild_name.get(groupPosition).get(childPosition); // 获取子节点的数据
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.select_student_child, null);
			TextView nickTextView = (TextView) view
					.findViewById(R.id.select_student_child_nick);
			final RoundedImageView icon = (RoundedImageView) view
					.findViewById(R.id.select_student_child_image);
			TextView sing = (TextView) view
					.findViewById(R.id.select_student_child_trends);
			final CheckBox selectStudent = (CheckBox) view
					.findViewById(R.id.select_student_child_select);
			UserInfo info = new UserInfo();
			info = (UserInfo) getChild(groupPosition, childPosition);
			// --------设置学生名---------------
			nickTextView.setText(info.getChInfoList().get(0).getChName());
			// --------设置签名----------------
			String sign = info.getSignature();
			if (sign != null) {
				// Signatures over 15 characters are cut to the first 15 plus "...", so a
				// 20-character one shows 15 characters and the dots.
				if (sign.length() > 15) {
					sign = sign.substring(0, 15) + "...";
					sing.setText(sign);
				} else {
					sing.setText(sign);
				}
			} else {
				sing.setText("");
			}
			// --------设置头像----------------
			icon.setImageResource(R.drawable.head_stu);
			String url = "";
			if (info.getPhotoUrl() != null && !info.getPhotoUrl().equals("")) {
				url = info.getPhotoUrl();
				imageLoader.DisplayImage(info.getPhotoUrl(), null, icon);
			} else {
				icon.setImageResource(R.drawable.head_stu);
			}
			// ------是否选中-----------------
			if (tempMapGroup.get(ClassId.get(groupPosition))) {// 选中了班级
				selectStudent.setChecked(true);
				tempMapChild.put(info.getId(), selectStudent.isChecked());
			} else if (position == groupPosition) {// 取消选中了该班级
				selectStudent.setChecked(false);
				tempMapChild.put(info.getId(), selectStudent.isChecked());
			} else {
				if(tempMapChild.get(info.getId())){
					selectStudent.setChecked(true);
				}else{
					selectStudent.setChecked(false);
				}
			}
			// Captured so both click listeners reuse the same URL, which is empty when the student
			// has no photo.
			final String img_url = url;
			selectStudent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo info = new UserInfo();
					info = (UserInfo) getChild(groupPosition, childPosition);
					Message msg = handler.obtainMessage();
					msg.obj = info.getId();
					// The click has already toggled the box. On check, the ID and name go into
					// this group's lists and the URL is kept for the avatar, then message 2 adds
					// the avatar.
					if (selectStudent.isChecked()) {
						if (tempselectID.containsKey(groupPosition)) {
							tempselectID.get(groupPosition).add(info.getId());
							tempselectName.get(groupPosition).add(
									info.getChInfoList().get(0).getChName());
							tempselectallId.put(info.getId(), img_url);
						} else {
							tempselectID.get(groupPosition).add(info.getId());
							tempselectName.get(groupPosition).add(
									info.getChInfoList().get(0).getChName());
							tempselectallId.put(info.getId(), img_url);
						}
						tempMapChild.put(info.getId(), selectStudent.isChecked());
						position = -1;
						msg.what = 2;
						Bundle b = new Bundle();
						b.putString("url", img_url);
						msg.setData(b);
					} else {
						// While the whole class is checked a single student cannot be unchecked,
						// so the box is set back to checked and nothing else changes.
						if (tempMapGroup.get(ClassId.get(groupPosition))) {
							selectStudent.setChecked(true);
							tempMapChild.put(info.getId(), selectStudent.isChecked());
						} else {
							selectStudent.setChecked(false);
							tempMapChild.put(info.getId(), selectStudent.isChecked());
							// Both branches remove the ID, name and photo from this group's
							// working data, then message 1 removes the avatar.
							if (tempselectID.containsKey(groupPosition)) {
								tempselectID.get(groupPosition).remove(
										info.getId());
								tempselectName.get(groupPosition).remove(
										info.getChInfoList().get(0)
												.getChName());
								tempselectallId.remove(info.getId());
							} else {
								tempselectID.get(groupPosition).remove(
										info.getId());
								tempselectName.get(groupPosition).remove(
										info.getChInfoList().get(0)
												.getChName());
								tempselectallId.remove(info.getId());
							}
							msg.what = 1;
						}
					}

					msg.sendToTarget();
				}
			});
			// A click on the row toggles the checkbox itself, then runs the same logic as the
			// checkbox listener.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectStudent.isChecked()) {
						selectStudent.setChecked(false);
					} else {
						selectStudent.setChecked(true);
					}
					UserInfo info = new UserInfo();
					info = (UserInfo) getChild(groupPosition, childPosition);
					Message msg = handler.obtainMessage();
					msg.obj = info.getId();
					if (selectStudent.isChecked()) {
						if (tempselectID.containsKey(groupPosition)) {
							tempselectID.get(groupPosition).add(info.getId());
							tempselectName.get(groupPosition).add(
									info.getChInfoList().get(0).getChName());
							tempselectallId.put(info.getId(), img_url);
						} else {
							tempselectID.get(groupPosition).add(info.getId());
							tempselectName.get(groupPosition).add(
									info.getChInfoList().get(0).getChName());
							tempselectallId.put(info.getId(), img_url);
						}
						tempMapChild.put(info.getId(), selectStudent.isChecked());
						position = -1;
						msg.what = 2;
						Bundle b = new Bundle();
						b.putString("url", img_url);
						msg.setData(b);
					} else {
						if (tempMapGroup.get(ClassId.get(groupPosition))) {
							selectStudent.setChecked(true);
							tempMapChild.put(info.getId(), selectStudent.isChecked());
						} else {
							selectStudent.setChecked(false);
							tempMapChild.put(info.getId(), selectStudent.isChecked());
							if (tempselectID.containsKey(groupPosition)) {
								tempselectID.get(groupPosition).remove(
										info.getId());
								tempselectName.get(groupPosition).remove(
										info.getChInfoList().get(0)
												.getChName());
								tempselectallId.remove(info.getId());
							} else {
								tempselectID.get(groupPosition).remove(
										info.getId());
								tempselectName.get(groupPosition).remove(
										info.getChInfoList().get(0)
												.getChName());
								tempselectallId.remove(info.getId());
							}
							msg.what = 1;
						}
					}
					msg.sendToTarget();
				}
			});
			// setChecked does not fire OnClickListener, so restoring the stored state here posts
			// no message.
			selectStudent.setChecked(tempMapChild.get(info
					.getId()));
			return view;
		}

		// 获取当前父项下的子项个数
		@Override
		public int getChildrenCount(int groupPosition) {
			return mChild_name.get(groupPosition).size();
		}

		// 获取当前父项的数据
		@Override
		public Object getGroup(int groupPosition) {
			return mGroup_name.get(groupPosition);
		}

		// 获取父项的总数
		@Override
		public int getGroupCount() {
			return mGroup_name.size();
		}

		// 获取父项的id
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 填充父项控件
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.select_student_group, null);
			TextView groupNameTextView = (TextView) view
					.findViewById(R.id.select_student_group_name);
			groupNameTextView.setText(getGroup(groupPosition).toString());
			ImageView image = (ImageView) view
					.findViewById(R.id.select_student_group_image);
			image.setImageResource(R.drawable.parentlist_row_arrow);
			final CheckBox selectClass = (CheckBox) view
					.findViewById(R.id.select_student_group_select);
			// Without focus the checkbox does not take clicks meant for the group row.
			selectClass.setFocusable(false);
			selectClass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group is expanded so the children show the new class-level state.
					list.expandGroup(groupPosition);
					List<UserInfo> infoList = mChild_name.get(groupPosition);
					// Checking a class records its ID and name and posts an avatar for every
					// student in it; the students are not added to the per-group ID lists, as the
					// class ID stands for all of them.
					if (selectClass.isChecked()) {// 选中这个班级的所有学生
						selectClassId.add(ClassId.get(groupPosition));
						selectClassName
								.add(mGroup_name.get(groupPosition));
						for (int i = 0; i < infoList.size(); i++) {
							UserInfo info = infoList.get(i);
							if (info != null) {
								tempselectallId.put(info.getId(),
										info.getPhotoUrl());
								Message msg = handler.obtainMessage();
								msg.obj = info.getId();
								msg.what = 2;
								Bundle b = new Bundle();
								b.putString("url", info.getPhotoUrl());
								msg.setData(b);
								msg.sendToTarget();
							}
						}
					} else {
						// Unchecking records this group in position, so the next getChildView
						// calls for it uncheck each child, and every student's avatar is removed.
						selectClassId.remove(ClassId.get(groupPosition));
						selectClassName.remove(mGroup_name.get(groupPosition));
						position = -1;
						position = groupPosition;
						for (int i = 0; i < infoList.size(); i++) {
							UserInfo info = infoList.get(i);
							if (info != null) {
								tempselectallId.remove(info.getId());
								Message msg = handler.obtainMessage();
								msg.obj = info.getId();
								msg.what = 1;
								msg.sendToTarget();
							}
						}
					}
					// In both cases the group's single-student lists are emptied, since the class
					// state now decides every child; message 0 then redraws the rows.
					if (tempselectID.containsKey(groupPosition)) {
						tempselectID.get(groupPosition).clear();
						tempselectName.get(groupPosition).clear();
					}
					tempMapGroup.put(ClassId.get(groupPosition),
							selectClass.isChecked());
					handler.sendEmptyMessage(0);
				}
			});
			if (isExpanded) {
				image.setImageResource(R.drawable.row_arrow_exp);
			} else {
				image.setImageResource(R.drawable.row_arrow_nor);
			}
			// Restores the stored class state; this posts no message because only clicks trigger
			// the listener.
			selectClass.setChecked(tempMapGroup.get(ClassId.get(groupPosition)));
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// IDs are the positions themselves, which do not change while the lists are fixed.
			return true;
		}

		/**
		 * 子节点是否可选
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Sets every student ID in every group to isCheck; a student listed in two classes shares
		 * one entry.
		 */
		private void setCheckBox(boolean isCheck) {
			for (int i = 0; i < mChild_name.size(); i++) {
				ArrayList<UserInfo> infoList = new ArrayList<UserInfo>();
				infoList = mChild_name.get(i);
				for (int j = 0; j < infoList.size(); j++) {
					UserInfo info = new UserInfo();
					info = infoList.get(j);
					tempMapChild.put(info.getId(), isCheck);
				}
			}
		}

	}

	/** 得到选中班级的ID，同时记录班级Name **/
	private ArrayList<String> keyString(Map<String, Boolean> map,
			Boolean o) {
		// Returns the class IDs whose value equals o and, as a side effect, appends the matching
		// class names to selectClassName; keys not in ClassId are skipped. Example: {A:true,
		// B:false} with ClassId [A, B] and o true returns [A] and appends ClassName[0].
		ArrayList<String> keyString = new ArrayList<String>();
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (map.get(key).equals(o)) {
				for (int i = 0; i < ClassId.size(); i++) {
					if (key.equals(ClassId.get(i))) {
						selectClassName.add(ClassName.get(i));
						keyString.add(key);
					}
				}
			}
		}
		return keyString;
	}

	private void setImage(final Message msg) {
		// A second message for the same student ID adds nothing, so restore and repeated checks
		// give one avatar each.
		if (map.get((String) msg.obj) == null) {
			RoundedImageView img_head = new RoundedImageView(this);
			// --------------设置圆角所占半径大小-------------------------
			img_head.setCornerRadius(4);
			// LayoutParams sizes are pixels: 60 by 60 with 5 on each side.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					60, 60);
			lparams.setMargins(5, 0, 5, 0);
			img_head.setLayoutParams(lparams);
			img_head.setImageResource(R.drawable.head_stu);
			String imgUrl = "";
			imgUrl = msg.getData().getString("url");
			if (imgUrl != null && !"".equals(imgUrl)) {
				imageLoader.DisplayImage(imgUrl, null, img_head);
			} else {
				img_head.setImageResource(R.drawable.head_stu);
			}
			final String id = (String) msg.obj;
			img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only students picked one by one are in the per-group ID lists; a match
					// removes the avatar, unchecks the student and clears their data, while an
					// avatar added by a class checkbox finds no match and the click leaves it in
					// place.
					List<String> au_id = null;
					for (int i = 0; i < ClassId.size(); i++) {
						au_id = tempselectID.get(i);
						for (int j = 0; j < au_id.size(); j++) {
							if (id.equals(au_id.get(j))) {
								Message msg_remove = handler.obtainMessage();
								msg_remove.obj = id;
								msg_remove.what = 1;
								msg_remove.sendToTarget();
								tempMapChild.put(id, false);
								adapter.notifyDataSetChanged();
								cleardata(id);
							}
						}
					}
				}
			});
			layout.addView(img_head);
			// Moves the add image to the end so it stays after the newest avatar.
			layout.bringChildToFront(img_add);
			map.put((String) msg.obj, img_head);
			scrollToEnd();
		}
	}

	/**在找到学生在哪个班级,然后清除数据**/
	private void cleardata(String id){
		ArrayList<String> au_id = null;
		ArrayList<String> au_name = null;
		for (int i = 0; i < ClassId.size(); i++) {
			au_id = tempselectID.get(i);
			au_name = tempselectName.get(i);
			// The ID and name lists of a group are kept in step, so the name at index j is removed
			// along with the ID.
			for (int j = 0; j < au_id.size(); j++) {
				if (id.equals(au_id.get(j))) {
					au_id.remove(id);
					au_name.remove(au_name.get(j));
				}
			}
			tempselectID.put(i, au_id);
			tempselectName.put(i, au_name);
		}
		tempselectallId.remove(id);
	}
	
	private void setOverImage() {
		// Posts one add message per stored photo so the strip shows the selection restored on
		// opening.
		Iterator<String> it_headIcon = tempselectallId.keySet().iterator();
		while (it_headIcon.hasNext()) {
			String key = it_headIcon.next();
			String value = tempselectallId.get(key);
			Message msg = handler.obtainMessage();
			msg.obj = key;
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("url", tempselectallId.get(key));
			msg.setData(b);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Copies only when a committed state exists; otherwise the unchecked defaults seeded by the
	 * adapter constructor remain.
	 */
	private void mapToTemp(){
		if(mapChild != null){
			if(tempMapChild == null){
				tempMapChild = new HashMap<String, Boolean>();
			}
			tempMapChild.clear();
			Iterator<Map.Entry<String, Boolean>> itChild = mapChild.entrySet()
					.iterator();
			while (itChild.hasNext()) {// 复制map
				Map.Entry<String, Boolean> entry = itChild.next();
				tempMapChild.put(entry.getKey(), entry.getValue());
			}
		}
		if(mapGroup != null){
			if(tempMapGroup == null){
				tempMapGroup = new HashMap<String, Boolean>();
			}
			tempMapGroup.clear();
			Iterator<Map.Entry<String, Boolean>> itGroup = mapGroup.entrySet()
					.iterator();
			while (itGroup.hasNext()) {// 复制map
				Map.Entry<String, Boolean> entry = itGroup.next();
				tempMapGroup.put(entry.getKey(), entry.getValue());
			}
		}
		
	}

	/**
	 * Called only on finish; creates the static maps the first time and replaces their contents
	 * with the working state.
	 */
	private void tempToMap(){
		if(tempMapChild != null){
			if(mapChild == null){
				mapChild = new HashMap<String, Boolean>();
			}
			mapChild.clear();
			Iterator<Map.Entry<String, Boolean>> itChild = tempMapChild.entrySet()
					.iterator();
			while (itChild.hasNext()) {// 复制map
				Map.Entry<String, Boolean> entry = itChild.next();
				mapChild.put(entry.getKey(), entry.getValue());
			}
		}
		if(tempMapGroup != null){
			if(mapGroup == null){
				mapGroup = new HashMap<String, Boolean>();
			}
			mapGroup.clear();
			Iterator<Map.Entry<String, Boolean>> itGroup = tempMapGroup.entrySet()
					.iterator();
			while (itGroup.hasNext()) {// 复制map
				Map.Entry<String, Boolean> entry = itGroup.next();
				mapGroup.put(entry.getKey(), entry.getValue());
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Clears the loader cache and drops the reference before the base class finishes
		// destruction.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}

}
