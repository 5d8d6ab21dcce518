/*
 * Lets a teacher view and edit, for each subject, the grade bands stored in the local database for
 * the current user. Each band is a grade name with a minimum and a maximum score. On start it asks
 * the server for the class's subjects on a pool thread, and the reply reaches SetHandler on the
 * main thread. SetHandler builds one tab per subject and loads the first subject's bands. Tapping
 * a tab reloads the rows for that subject, falling back to built-in default bands when none are
 * stored, and Edit and Save switch the rows between locked and editable.
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.ConstData;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.GradeSet;
import com.drarano.model.ScoreSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScoreAnalysisTSetActivity extends BaseActivity implements View.OnClickListener{
	private Button backBtn=null;//返回上一页
	private Button editBtn=null;
	private Button saveBtn=null;
	private ScoreHelper scoreHelper=null;
	private List<ScoreSubject> subjectList=null;//科目列表
	private List<GradeSet> gradeList=null;//等级列表
	private SetHandler handler=null;
	private Context mainContext=null;
	private LayoutInflater inflater=null;
	/**
	 * Maps each subject name to its tab view; showTitle fills it and onClick walks it to recolor
	 * the tabs. If two subjects share a name, only the later view is kept here.
	 */
	private Map<String,View> subjectMap=null;
	private LinearLayout subjectLay=null;
	private LinearLayout gradeLay=null;
	private LinearLayout addLay=null;
	private ImageView addImg=null;
	/**
	 * Name of the selected subject; setSave deletes and writes bands under it, and default rows
	 * take it as their sid.
	 */
	private String crtSubject="";
	private ScrollView scrollView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置应用程序的界面布局
		setContentView(R.layout.score_als_t_set);
		initView();
		// initView must run first, because the subject request started here ends by filling
		// subjectLay and gradeLay.
		initData();
	}
	/**
	 * 初始化组件
	 */
	public void initView(){
		backBtn=(Button) findViewById(R.id.sco_als_t_set_back);
		editBtn=(Button) findViewById(R.id.sco_als_t_set_edit);
		saveBtn=(Button) findViewById(R.id.sco_als_t_set_save);
		subjectLay=(LinearLayout) findViewById(R.id.sco_als_t_set_subject_lay);
		gradeLay=(LinearLayout) findViewById(R.id.sco_als_t_set_grade_lay);
		addLay=(LinearLayout) findViewById(R.id.sco_als_t_set_add_lay);
		addImg=(ImageView) findViewById(R.id.sco_als_t_set_add);
		scrollView=(ScrollView) findViewById(R.id.sco_als_t_set_scroll);
		backBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		addImg.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		handler=new SetHandler();
		mainContext=this;
		inflater=LayoutInflater.from(mainContext);
		subjectMap=new HashMap<String, View>();
		getTitleInfo();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A subject tab, whose tag holds the subject name set in showTitle. The chosen tab gets
		// green text and underline, every other tab dark text and a transparent line, and then its
		// bands are reloaded.
		case R.id.notice_list_class_item:
			Set<String> set = subjectMap.keySet();
			String name = (String) v.getTag();
			for (String key : set) {
				LinearLayout layout = (LinearLayout) subjectMap.get(key);
				TextView tv = (TextView) layout
						.findViewById(R.id.notice_list_class_item_name);
				View tr = layout
						.findViewById(R.id.notice_list_class_item_line);
				if (key.equals(name)) {
					tv.setTextColor(getResources().getColor(R.color.green));
					tr.setBackgroundResource(R.color.green);
				} else {
					tv.setTextColor(getResources()
							.getColor(R.color.low_black_3d));
					tr.setBackgroundResource(R.color.transparent);
				}
			}
			crtSubject=name;
			showListData(name);
			break;
		case R.id.sco_als_t_set_back:
			finish();
			break;
		case R.id.sco_als_t_set_save:
			setSave();
			break;
		case R.id.sco_als_t_set_edit:
			setEditInput();
			break;
		case R.id.sco_als_t_set_add:
			if(gradeLay!=null){
				// At most six rows: with six children already in gradeLay, a toast is shown and
				// nothing is added.
				if(gradeLay.getChildCount()>=6){
					Toast.makeText(this, getString(R.string.grade_set_reach_the_max), Toast.LENGTH_SHORT).show();
					return;
				}
				GradeSet gradeSet=new GradeSet();
				// A grade of "-1" makes addItem build a blank, editable row with a delete icon
				// instead of filling in stored values.
				gradeSet.setGrade("-1");
				addItem(gradeLay, gradeSet);
				// Posting delays the scroll until the new row has been laid out, so the scroll
				// reaches the real bottom.
				scrollView.post(new Runnable() {
					
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);	//滚动到底部
					}
				});
			}
			break;
		default:
			break;

		}
	}
	/**
	 * 获取标题信息
	 */
	public void getTitleInfo(){
		scoreHelper=new ScoreHelper();
		String classId=StaticData.getInstance().getClassid();
		scoreHelper.getScoreSubject(classId, new RequestListener<ResponseBean>() {
			
			@Override
			public void onStart() {	
				
			}
			
			@Override
			public void onComplete(ResponseBean result) {
				// On a null result, a non-empty errorMsg or a parse failure, subjectList keeps its
				// old value (null on the first load), and the handler then shows the no-data
				// toast.
				if(result!=null&&result.errorMsg.equals("")){
					try {
						subjectList = result.resolveToList(ScoreSubject.class);	
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
				// The message is sent in every case, because onComplete runs on the pool thread
				// and the views may only be changed from SetHandler on the main thread.
				Message msg=handler.obtainMessage();
				msg.what=1;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 显示标题
	 * @param list
	 */
	public void showTitle(List<ScoreSubject> list){
		for(int i=0;i<list.size();i++){
			View view= inflater.inflate(R.layout.notice_list_class_item, null);
			TextView tv=(TextView)view.findViewById(R.id.notice_list_class_item_name);
			View v=view.findViewById(R.id.notice_list_class_item_line);
			LinearLayout layout=(LinearLayout)view.findViewById(R.id.notice_list_class_item);
			String name=list.get(i).getSNAME();
			view.setTag(name);
			subjectMap.put(name, view);
			tv.setText(name);
			// Only the first tab is highlighted, matching the subject that SetHandler loads first.
			if(i==0){
				tv.setTextColor(getResources().getColor(R.color.green));
				v.setBackgroundResource(R.color.green);
			}
			// The listener goes on the inner notice_list_class_item layout, whose id onClick
			// switches on.
			layout.setOnClickListener(this);
			subjectLay.addView(view);
		}
	}
	/**
	 * 显示列表数据
	 * @param sid
	 */
	public void showListData(String sid){
		// Each load returns the screen to view mode and rebuilds the rows, so switching tabs while
		// editing discards unsaved row changes.
		addLay.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		gradeList=null;
		gradeLay.removeAllViews();
		gradeList=DbUtil.getDatabase(ScoreAnalysisTSetActivity.this, StaticData.getInstance().getUserID()).getScoreGradeSet(sid);
		// Stored bands take priority. The defaults below are only shown, not written, until Save
		// is pressed.
		if(gradeList!=null&&gradeList.size()>0){
			for(int i=0;i<gradeList.size();i++){
				addItem(gradeLay, gradeList.get(i));
			}
			return;
		}
		// The defaults come from three parallel arrays indexed together, so grades[i] pairs with
		// mins[i] and maxs[i].
		for(int i=0;i<ConstData.AlsSet.grades.length;i++){
			GradeSet gset=new GradeSet();
			gset.setGrade(ConstData.AlsSet.grades[i]);
			gset.setMax(ConstData.AlsSet.maxs[i]);
			gset.setMin(ConstData.AlsSet.mins[i]);
			// Default rows use crtSubject rather than sid; both callers set crtSubject to the same
			// name just before calling.
			gset.setSid(crtSubject);
			addItem(gradeLay, gset);
		}
	}
	/**
	 * 添加列表项
	 */
	public void addItem(LinearLayout layout,GradeSet gradeSet){
		if(gradeSet!=null){
			final View view=inflater.inflate(R.layout.sco_als_t_set_lst_item, null);
			final EditText gradeEt=(EditText) view.findViewById(R.id.sco_als_t_set_grade);
			final EditText minEt=(EditText) view.findViewById(R.id.sco_als_t_set_min);
			final EditText maxEt=(EditText) view.findViewById(R.id.sco_als_t_set_max);
			gradeEt.setMaxLines(2);
			minEt.setSingleLine();
			maxEt.setSingleLine();
			// Accepts digits only, with no sign or decimal point, and at most 3 characters.
			minEt.setKeyListener(new DigitsKeyListener(false, false));
			minEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			maxEt.setKeyListener(new DigitsKeyListener(false, false));
			maxEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			ImageView delImg=(ImageView) view.findViewById(R.id.sco_als_t_set_del);
			// A new row starts empty and editable with a visible delete icon. Any other row shows
			// its stored values locked, and its delete icon keeps the layout's setting until
			// setEditInput.
			if(gradeSet.getGrade().equals("-1")){
				gradeEt.setEnabled(true);
				minEt.setEnabled(true);
				maxEt.setEnabled(true);
				delImg.setVisibility(View.VISIBLE);
				delImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removing the row's view is enough, because setSave reads the rows
						// straight from gradeLay.
						gradeLay.removeView(view);	
					}
				});
			}else{
				gradeEt.setText(gradeSet.getGrade());
				gradeEt.setEnabled(false);
				minEt.setEnabled(false);
				minEt.setText(String.valueOf(gradeSet.getMin()));
				maxEt.setEnabled(false);
				maxEt.setText(String.valueOf(gradeSet.getMax()));
			}
			layout.addView(view);
		}
	}
	/**
	 * 编辑
	 */
	public void setEditInput(){
		editBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.VISIBLE);
		// Every row in gradeLay is unlocked. Focus is restored here because setSave turns it off.
		addLay.setVisibility(View.VISIBLE);
		for (int i=0;i<gradeLay.getChildCount();i++) {
			final View view=gradeLay.getChildAt(i);
			EditText gradeEt=(EditText) view.findViewById(R.id.sco_als_t_set_grade);
			EditText minEt=(EditText) view.findViewById(R.id.sco_als_t_set_min);
			EditText maxEt=(EditText) view.findViewById(R.id.sco_als_t_set_max);
			ImageView delImg=(ImageView) view.findViewById(R.id.sco_als_t_set_del);
			
			gradeEt.setEnabled(true);
			minEt.setEnabled(true);
			maxEt.setEnabled(true);
			
			gradeEt.setFocusable(true);
			gradeEt.setFocusableInTouchMode(true);
			minEt.setFocusable(true);
			minEt.setFocusableInTouchMode(true);
			maxEt.setFocusable(true);
			maxEt.setFocusableInTouchMode(true);
			
			delImg.setVisibility(View.VISIBLE);
			// Each listener captures its own row's view, so a tap removes exactly that row.
			delImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing the view is enough to drop the row, since setSave reads the
					// children of gradeLay.
					gradeLay.removeView(view);	
				}
			});
		}
	}
	/**
	 * 执行保存
	 */
	public void setSave(){
		// count is read once; both loops below walk the same children because nothing removes rows
		// while setSave runs.
		int count=gradeLay.getChildCount();
		// Every row is checked first; then all stored bands for the subject are deleted and every
		// row is written back.
		for(int i=0;i<count;i++){
			View row=gradeLay.getChildAt(i);
			String g=((EditText) row.findViewById(R.id.sco_als_t_set_grade)).getText().toString().trim();
			String mn=((EditText) row.findViewById(R.id.sco_als_t_set_min)).getText().toString().trim();
			String mx=((EditText) row.findViewById(R.id.sco_als_t_set_max)).getText().toString().trim();
			// The first empty field decides the message, checked in the order grade, min, max. For
			// example, a row with grade "A", an empty min and an empty max reports only the min
			// message. The save then stops before anything is deleted.
			int msgId=g.equals("")?R.string.grade_should_not_empty:mn.equals("")?R.string.min_value_should_not_empty:mx.equals("")?R.string.max_value_should_not_empty:0;
			if(msgId!=0){
				Toast.makeText(ScoreAnalysisTSetActivity.this, getString(msgId), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Old bands are removed only after every row has passed the check, so a failed check
		// leaves the stored bands as they were.
		DbUtil.getDatabase(ScoreAnalysisTSetActivity.this, StaticData.getInstance().getUserID()).deleteScoreSet(crtSubject);
		for(int i=0;i<count;i++){
			// Each row becomes a new GradeSet tied to crtSubject, and the rows are written in
			// their on-screen order.
			GradeSet gradeSet=new GradeSet();
			gradeSet.setSid(crtSubject);
			View view=gradeLay.getChildAt(i);
			EditText gradeEt=(EditText) view.findViewById(R.id.sco_als_t_set_grade);
			EditText minEt=(EditText) view.findViewById(R.id.sco_als_t_set_min);
			EditText maxEt=(EditText) view.findViewById(R.id.sco_als_t_set_max);
			ImageView delImg=(ImageView) view.findViewById(R.id.sco_als_t_set_del);
			
			try {
				String gradeStr=gradeEt.getText().toString().trim();
				String minStr=minEt.getText().toString().trim();
				String maxStr=maxEt.getText().toString().trim();
				if(gradeStr.equals("")){
					Toast.makeText(ScoreAnalysisTSetActivity.this, getString(R.string.grade_should_not_empty), Toast.LENGTH_SHORT).show();
					// An empty field returns at once and the screen stays in edit mode.
					return;
				}
				if(minStr.equals("")){
					Toast.makeText(ScoreAnalysisTSetActivity.this, getString(R.string.min_value_should_not_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if(maxStr.equals("")){
					Toast.makeText(ScoreAnalysisTSetActivity.this, getString(R.string.max_value_should_not_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				gradeSet.setGrade(gradeEt.getText().toString().trim());
				gradeSet.setMin(Integer.parseInt(minEt.getText().toString().trim()));
				gradeSet.setMax(Integer.parseInt(maxEt.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The row is locked once its values are read: disabled, no longer focusable, and its
			// delete icon hidden.
			gradeEt.setEnabled(false);
			minEt.setEnabled(false);
			maxEt.setEnabled(false);
			gradeEt.setFocusableInTouchMode(false);
			minEt.setFocusableInTouchMode(false);
			maxEt.setFocusableInTouchMode(false);
			gradeEt.setFocusable(false);
			minEt.setFocusable(false);
			maxEt.setFocusable(false);
			delImg.setVisibility(View.GONE);
			DbUtil.getDatabase(ScoreAnalysisTSetActivity.this, StaticData.getInstance().getUserID()).addScoreGrade(gradeSet);
		}
		// Back to view mode: Edit shown, Save and the add row hidden.
		saveBtn.setVisibility(View.GONE);
		addLay.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
	}		
	/**
	 * Created in initData on the main thread, so handleMessage runs there; what 1 means the
	 * subject request has finished.
	 */
	public class SetHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (subjectList != null && subjectList.size() > 0) {
					showTitle(subjectList);
					// The first subject becomes current, matching the tab that showTitle
					// highlighted.
					crtSubject=subjectList.get(0).getSNAME();
					showListData(crtSubject);
				} else {
					Toast.makeText(mainContext,
							getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}

	}

}
