/*
 * Lets the user pick notice recipients, either teachers or classes, on a two-page ViewPager and
 * returns the choice to the caller. onCreate reads the incoming selection and loads class ids and
 * names from the contact database. It then builds the tab labels, the sliding cursor and the two
 * list pages; the cursor must be set up before the pager because the page listener captures its
 * offset and width when it is created. Tab taps and page swipes both clear the select-all box and
 * the other page's selection, then rebuild the shown list's adapter. Each adapter keeps a map of
 * check states for redrawing rows, while row clicks edit the activity's selected id and name
 * lists, which the finish button packs into the result Intent.
 */
package com.drarano.android.main.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.contact.MyPagerAdapter;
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
import java.util.List;
import java.util.Map;

/**
* 
* @Description 选择通知对象（老师或班级）界面
*/
public class SelectObjectActivity extends BaseActivity implements View.OnClickListener {
	private ImageView cursor;// 动画图片
	private ViewPager mPager;
	private TextView tv_page1, tv_page2, tv_selectall;
	private View page1, page2;
	private ListView teacher_list;
	private ListView class_list;
	private CheckBox ch_selectall;
	private Button btn_return;									//返回按钮
	private Button btn_finish;									//完成按钮
	private List<View> listViews = null;				//储存页面内容
	/**
	 * Gap in pixels between a tab's left edge and the cursor, set in InitImageView; together with
	 * bmpW it gives the tab width offset*2+bmpW.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW = 0;// 动画图片宽度
	/**
	 * 0 shows the teacher page and 1 the class page; onCreate may start it from the incoming type,
	 * onPageSelected keeps it current, and the finish button reads it to choose which list to
	 * return.
	 */
	public int currIndex = 0;// 当前页卡编号

	private ImageLoader imageLoader;		//头像加载
	private List<UserInfo> teacherList = null;	//老师列表
	private ArrayList<String> selectTeacherId=new ArrayList();		//选中老师id
	private ArrayList<String> selectTeacherName=new ArrayList();	//选中老师name
	private ArrayList<String> ClassId=null;
	private ArrayList<String> ClassName=null;				//班级名称
	private ArrayList<String> selectClassId=new ArrayList();	//选中班级id
	private ArrayList<String> selectClassName=new ArrayList();	//选中班级name
	/**
	 * Also decides whether adapters pre-check rows from tempId and tempName; clearTemp sets it
	 * back to -1 once the user moves to the other page.
	 */
	private String type="-1";		//0：老师；1：班级；-1：全部或者全选
	/**
	 * Used only to pre-check rows on the page matching type, and emptied by clearTemp.
	 */
	private ArrayList<String> tempId=new ArrayList(); 		//传入的已选id
	private ArrayList<String> tempName=new ArrayList();		//传入的已选name
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_object);
		imageLoader = new ImageLoader(this, 6);
		currIndex=0;
		type=getIntent().getStringExtra("selectObj");							//班级，老师，全选都没选中-1，s或者0老师，1班级
		tempId=getIntent().getStringArrayListExtra("id");
		tempName=getIntent().getStringArrayListExtra("name");
		// A type other than -1 with no incoming ids falls back to -1, so nothing is pre-checked
		// and the teacher page shows first; otherwise the type picks the starting page through
		// parseInt, and the incoming ids and names seed the matching selection lists.
		if (!"-1".equals(type)){
			if (tempId.isEmpty()||tempId.size()<=0){
				type="-1";
			}else{
				currIndex=Integer.parseInt(type);
				if("0".equals(type)){
					selectTeacherId.addAll(tempId);
					selectTeacherName.addAll(tempName);
				}else if("1".equals(type)){
					selectClassId.addAll(tempId);
					selectClassName.addAll(tempName);
				}
			}
		}
		// Classes are loaded before the views because InitPage2 builds its adapter from ClassName;
		// InitImageView must run before InitViewPager because MyOnPageChangeListener reads offset
		// and bmpW when constructed.
		getClassName();
		InitTextView();			//初始化按钮
		setTextColor();
		InitImageView();		//初始化上面横线，以便点击滑动
		InitViewPager();		//初始化页面
	}
	/**
	 * 初始化按钮<br>
	 */
	private void InitTextView() {
		tv_page1 = (TextView) findViewById(R.id.obj_tv_page1);
		tv_page2 = (TextView) findViewById(R.id.obj_tv_page2);
		tv_page1.setOnClickListener(new MyOnClickListener(0));
		tv_page2.setOnClickListener(new MyOnClickListener(1));
		
		tv_selectall=(TextView) findViewById(R.id.obj_tv_selectall);
		ch_selectall=(CheckBox) findViewById(R.id.obj_ch_selectall);
		
		btn_return=(Button) findViewById(R.id.select_obj_btn_return);
		btn_finish=(Button) findViewById(R.id.select_obj_btn_finish);
		btn_return.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	/**
	* @Description 设置按钮字体颜色
	*/
	private void setTextColor(){
		if(currIndex==0){
			tv_page1.setTextColor(getResources().getColor(R.color.contact_text_press));
			tv_page2.setTextColor(getResources().getColor(R.color.contact_text_nor));
		}else if(currIndex==1){
			tv_page1.setTextColor(getResources().getColor(R.color.contact_text_nor));
			tv_page2.setTextColor(getResources().getColor(R.color.contact_text_press));
		}
	}
	/**
	 * 初始化ImageView<br>
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.obj_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.top_line2).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a 720-pixel screen and a 100-pixel bitmap, offset is (360-100)/2 = 130 and one is
		// 130*2+100 = 360, half the screen.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		int one = offset * 2 + bmpW;// 单个标签页宽度=偏移量*2+图片宽度
		
		// From and to are equal, so this only places the cursor under the starting tab, and
		// fillAfter keeps it there.
		Animation animation = new TranslateAnimation(currIndex * one, currIndex * one, 0, 0);
		animation.setFillAfter(true);// 图片停留在动画结束位置
		animation.setDuration(300);// 时间、毫秒
		cursor.startAnimation(animation);
	}
	/**
	 * 初始化ViewPager<br>
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		InitPage1();		//初始化老师界面
		InitPage2();		//初始化班级界面
		
		mPager = (ViewPager) findViewById(R.id.obj_vPager);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(currIndex);		//设定当前界面
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());		//设定滑动监听
	}
	/**
	 * 填充数据<br>
	 */
	private void InitPage1() {
		page1 = LayoutInflater.from(this).inflate(R.layout.friendlist, null);
		teacher_list = (ListView) page1.findViewById(R.id.friendlist);
		// The ListView itself, not the inflated layout, becomes the pager's page.
		listViews.add(teacher_list);

		teacherList=new ArrayList<UserInfo>();		//去掉自己，只显示其他老师
		// Loads users of kind 2 from the current user's database; the loop then drops the first
		// entry whose id equals the current user, so the user cannot pick themself.
		teacherList = DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).getUserInfos(2);
		for (int i=0;i<teacherList.size();i++){
			UserInfo cInfo=teacherList.get(i);
			if (cInfo.getId().equals(StaticData.getInstance().getUserID())){
				// Breaking right after the removal keeps the index loop valid; only one matching
				// entry is removed.
				teacherList.remove(i);
				break;
			}
		}
		
		TeacherAdapter teacherAdapter = new TeacherAdapter(this,teacherList);
		teacher_list.setAdapter(teacherAdapter);
	}
	/**
	 * 填充数据<br>
	 */
	private void InitPage2() {
		page2 = LayoutInflater.from(this).inflate(R.layout.friendlist, null);
		class_list = (ListView) page2.findViewById(R.id.friendlist);
		listViews.add(class_list);

		ClassAdapter classAdapter = new ClassAdapter(this, ClassName);
		class_list.setAdapter(classAdapter);
		
	}
	/**
	 * Drops the incoming selection once the user leaves its page, so adapters built afterwards
	 * pre-check nothing.
	 */
	private void clearTemp(){
		type="-1";
		if (tempId!=null){
			tempId.clear();
		}
		if (tempName!=null){
			tempName.clear();
		}
	}
	/**
	 * Fills ClassId with the database's class ids in sorted order, then looks up each id's name
	 * into ClassName in the same order; the null check makes it run only once. An id whose lookup
	 * returns null gets no name entry.
	 */
	private void getClassName(){
		if (ClassName==null){
			ClassName=new ArrayList<String>();
			ClassId=new ArrayList<String>();
			List<ClassInfo> list1 = new ArrayList<ClassInfo>();
			//从通讯录数据库获取班级号
			list1 = DbUtil.getDatabase(this,StaticData.getInstance().getUserID()).getClassInfoList();
			if(!list1.isEmpty()){
				if (list1.size()!=0){
					for (int i = 0; i < list1.size(); i++) {
						ClassInfo cClassInfo = new ClassInfo();
						cClassInfo = list1.get(i);
						ClassId.add(cClassInfo.getId());
						ComparatorClass comparator = new ComparatorClass();
						// The sort runs after each add, so ClassId is ordered when the loop ends;
						// ordering is by string, so "10" comes before "9".
						Collections.sort(ClassId, comparator);
					}
					for (int i = 0; i < ClassId.size(); i++) {
						ClassInfo cClassInfo = new ClassInfo();
						cClassInfo = DbUtil.getDatabase(this,StaticData.getInstance()
								.getUserID()).getClassInfo(String.valueOf(ClassId.get(i)));
						if (cClassInfo != null) {
							ClassName.add(cClassInfo.getName());
						}
					}
				}
			}
		}
	}
	/**
	* 页卡标题点击监听
	*/
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Tapping the tab already shown does nothing.
			if (index == currIndex) {
				return;
			}
			// The rest repeats the reset done in onPageSelected, so both ways of switching pages
			// leave the same state.
			mPager.setCurrentItem(index);
			setTextColor();
			if (index == 0) {
				tv_selectall.setText("全部老师");
				if (ch_selectall.isChecked()){
					ch_selectall.setChecked(false);
				}
				// The incoming selection survives only on its own page; switching to the other
				// page discards it.
				if (!"0".equals(type)){
					clearTemp();
				}
				selectClassId.clear();			//清空班级内容
				selectClassName.clear();
				// A new adapter rebuilds its check map from the now unchecked select-all box and
				// the current type, so earlier check marks on this page are dropped.
				TeacherAdapter teacherAdapter = new TeacherAdapter(SelectObjectActivity.this,teacherList);
				teacher_list.setAdapter(teacherAdapter);
			} else if (index == 1) {
				tv_selectall.setText("全部班级");
				if (ch_selectall.isChecked()){
					ch_selectall.setChecked(false);
				}
				if (!"1".equals(type)){
					clearTemp();
				}
				selectTeacherId.clear();		//清空老师
				selectTeacherName.clear();
				ClassAdapter classAdapter = new ClassAdapter(SelectObjectActivity.this, ClassName);
				class_list.setAdapter(classAdapter);
			}
		}
	}
	/**
	* 页卡切换监听
	*/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is created, so offset and bmpW must already be set; in
		 * the 720-pixel example it is 360.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int arg0) {
			// The animation starts from the old page's position, which is why currIndex is updated
			// only after it is built.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// 图片停留在动画结束位置
			animation.setDuration(300);// 时间、毫秒
			cursor.startAnimation(animation);
			setTextColor();
			
			if (arg0 == 0) {
				tv_selectall.setText("全部老师");
				if (ch_selectall.isChecked()){
					ch_selectall.setChecked(false);
				}
				if (!"0".equals(type)){
					clearTemp();
				}
				selectClassId.clear();
				selectClassName.clear();
				TeacherAdapter teacherAdapter = new TeacherAdapter(SelectObjectActivity.this, teacherList);
				teacher_list.setAdapter(teacherAdapter);
			} else if (arg0 == 1) {
				tv_selectall.setText("全部班级");
				if (ch_selectall.isChecked()){
					ch_selectall.setChecked(false);
				}
				if (!"1".equals(type)){
					clearTemp();
				}
				selectTeacherId.clear();
				selectTeacherName.clear();
				ClassAdapter classAdapter = new ClassAdapter(SelectObjectActivity.this, ClassName);
				class_list.setAdapter(classAdapter);
			}
		}
	}

	
	/**
	* @Description 老师列表适配器
	*/
	private class TeacherAdapter extends BaseAdapter {
		private Context mContext;
		private List<UserInfo> list;
		/**
		 * Check state per teacher id, used to restore the box of each recycled row.
		 */
		private Map<String, Boolean> map;

		public TeacherAdapter(Context context, List<UserInfo> list) {
			super();
			this.mContext = context;
			this.list = list;
			// map is still null at this point in every new adapter, so a fresh map is always made.
			if (map == null) {
				map = new HashMap<String, Boolean>();
			}
			setCheckBox(false);
		}
		// 设置CheckBox的初始值
		private void setCheckBox(boolean flag) {
			for (int i = 0; i < list.size(); i++) {
				UserInfo cInfo = new UserInfo();
				cInfo = list.get(i);
				// Rows are pre-checked only when the incoming type is 0 and the id is in tempId;
				// the constructor passes false as flag.
				if ("-1".equals(type)||"1".equals(type)){		//为-1时或是班级选中状态，全部设为flag
					map.put(cInfo.getId(), flag);
				}else{
					if (tempId.contains(cInfo.getId())) {	//默认保存为选中状态
						map.put(cInfo.getId(), true);
					} else {
						map.put(cInfo.getId(), flag);
					}
				}
			}
		}
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		class ViewHoler {
			RoundedImageView icon;
			TextView nickTextView;
			TextView sing;
			CheckBox selectTeacher;
		}
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHoler holer;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.select_student_child, null);
				holer = new ViewHoler();
				holer.nickTextView = (TextView) view.findViewById(R.id.select_student_child_nick);
				holer.icon = (RoundedImageView) view.findViewById(R.id.select_student_child_image);
				holer.sing = (TextView) view.findViewById(R.id.select_student_child_trends);
				holer.selectTeacher=(CheckBox) view.findViewById(R.id.select_student_child_select);
				view.setTag(holer);
			} else {
				holer = (ViewHoler) view.getTag();
			}
			UserInfo cUserinfo = list.get(position);
			holer.nickTextView.setText(cUserinfo.getName());
			String tend = cUserinfo.getSignature();
			if (tend != null) {
				// Signatures longer than 15 characters are cut to 15 plus "...", so a 20-character
				// one shows its first 15 characters and the dots.
				if (tend.length() > 15) {
					holer.sing.setText(tend.substring(0, 15) + "...");
				} else {
					holer.sing.setText(tend);
				}
			} else {
				holer.sing.setText("");
			}
			
			// 设置默认图片
			imageLoader.setDefaultImage(holer.icon, cUserinfo.getUserType());
			// Only a non-null, non-empty photo URL is passed to the loader.
			if (cUserinfo.getPhotoUrl() != null && !cUserinfo.getPhotoUrl().equals("")) {
				// 加载图片
				imageLoader.DisplayImage(cUserinfo.getPhotoUrl(), null,holer.icon);
			}
			
			// While select-all is checked, each drawn row is forced checked and recorded in map,
			// but the selection lists stay untouched; the finish button builds them from
			// teacherList instead.
			if (ch_selectall.isChecked()){
				holer.selectTeacher.setChecked(true);
				map.put(cUserinfo.getId(), holer.selectTeacher.isChecked());
			}
			// The listener reads the box after the tap has toggled it; setChecked calls elsewhere
			// do not fire it, so only user taps change selectTeacherId and selectTeacherName.
			holer.selectTeacher.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UserInfo cInfo=new UserInfo();
					cInfo=list.get(position);
					if (ch_selectall.isChecked()){
						holer.selectTeacher.setChecked(true);
						map.put(cInfo.getId(), holer.selectTeacher.isChecked());
					}else{
						if (holer.selectTeacher.isChecked()){		//添加老师
							selectTeacherId.add(cInfo.getId());
							selectTeacherName.add(cInfo.getName());
							map.put(cInfo.getId(), holer.selectTeacher.isChecked());
						}else{
							// remove(Object) drops the first entry equal by value, not by index.
							selectTeacherId.remove(cInfo.getId());//删除老师
							selectTeacherName.remove(cInfo.getName());
							map.put(cInfo.getId(), holer.selectTeacher.isChecked());
						}
					}
				}
			});
			// Runs after the listener is set and reads map, so a recycled view shows its new row's
			// state; setCheckBox gave every id an entry.
			holer.selectTeacher.setChecked(map.get(cUserinfo.getId()));
			return view;
		}
	}
	/**
	* @Description 班级列表适配器
	*/
	private class ClassAdapter extends BaseAdapter{
		private Context mContext;
		private List<String> list;
		private Map<String, Boolean> mapGroup;
		
		public ClassAdapter(Context context, List<String> list) {
			super();
			this.mContext = context;
			this.list = list;
			if (mapGroup == null) {
				mapGroup = new HashMap<String, Boolean>();
			}
			// Classes are matched to the incoming selection by name in tempName, not by id, and
			// only when type is 1.
			for (int i=0;i<list.size();i++){
				if ("-1".equals(type)||"0".equals(type)){		//为-1时或是老师选中状态，全部设为false
					mapGroup.put(list.get(i), false);
				}else{
					if (tempName.contains(list.get(i))) {	//默认保存为选中状态
						mapGroup.put(list.get(i), true);
					} else {
						mapGroup.put(list.get(i), false);
					}
				}
			}
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHoler{
			TextView nickTextView;
			CheckBox selectClass;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHoler holer;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.select_student_class, null);
				holer = new ViewHoler();
				holer.nickTextView = (TextView) view.findViewById(R.id.select_student_class);
				holer.selectClass=(CheckBox) view.findViewById(R.id.select_student_class_select);
				view.setTag(holer);
			} else {
				holer = (ViewHoler) view.getTag();
			}
			final String className=list.get(position);
			
			holer.nickTextView.setText(className);
			if (ch_selectall.isChecked()){
				holer.selectClass.setChecked(true);
				mapGroup.put(className, holer.selectClass.isChecked());
			}
			holer.selectClass.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (ch_selectall.isChecked()){
						holer.selectClass.setChecked(true);
						mapGroup.put(className, holer.selectClass.isChecked());
					}else{
						if (holer.selectClass.isChecked()){		//添加班级
							// Relies on ClassId and ClassName lining up by index, so position
							// picks the id of the tapped name.
							selectClassId.add(ClassId.get(position));
							selectClassName.add(className);
							mapGroup.put(className, holer.selectClass.isChecked());
						}else{
							selectClassId.remove(ClassId.get(position));//删除班级
							selectClassName.remove(className);
							mapGroup.put(className, holer.selectClass.isChecked());
						}
					}
				}
				
			});
			// Reapplies the stored state so a recycled view does not keep the previous row's check
			// mark.
			holer.selectClass.setChecked(mapGroup.get(list.get(position)));
			return view;
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.select_obj_btn_return:
			// Finishing without setResult gives the caller RESULT_CANCELED and no selection.
			finish();
			break;
		case R.id.select_obj_btn_finish:
			Intent selectCompanyObjIntent = new Intent();
			// currIndex, not type, decides whether teachers or classes are returned.
			if (currIndex==0){										//选中老师
				// With select-all checked, the selection is rebuilt from the whole teacher list,
				// replacing any single picks.
				if (ch_selectall.isChecked()){
					selectTeacherId.clear();
					selectTeacherName.clear();
					for (UserInfo cInfo : teacherList){
						selectTeacherId.add(cInfo.getId());
						selectTeacherName.add(cInfo.getName());
					}
				}
				// Uses the same extra keys onCreate reads, so the caller can pass the result back
				// in to restore this selection next time.
				selectCompanyObjIntent.putExtra("selectObj", "0");
				selectCompanyObjIntent.putStringArrayListExtra("id", selectTeacherId);
				selectCompanyObjIntent.putStringArrayListExtra("name", selectTeacherName);
			}else{													//班级
				if (ch_selectall.isChecked()){
					selectClassId.clear();
					selectClassName.clear();
					// Loops over ClassName's size and takes ids by the same index.
					for (int i = 0; i < ClassName.size(); i++){
						selectClassId.add(ClassId.get(i));
						selectClassName.add(ClassName.get(i));
					}
				}
				selectCompanyObjIntent.putExtra("selectObj", "1");
				selectCompanyObjIntent.putStringArrayListExtra("id", selectClassId);
				selectCompanyObjIntent.putStringArrayListExtra("name", selectClassName);
			}
			setResult(RESULT_OK, selectCompanyObjIntent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the loader's cache and drops the reference before the activity goes away.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}
	/***
	* 该类是排序设置类，设置排序规则
	 */
	private class ComparatorClass implements Comparator<String> {	
	
		@Override
		public int compare(String lhs, String rhs) {
			// Plain lexicographic order of the id strings, so "2" sorts after "10".
			String classId1 = lhs;
			String classId2 = rhs;
			return classId1.compareTo(classId2);
		}
	}
}
