/*
 * Builds a per-subject score analysis screen with a row of subject tabs, a pie chart of how scores
 * fall into grade bands, a colour legend, and a list giving the count and percentage for each
 * band. The score detail either arrives directly in the intent, or, when the "type" extra is 1, is
 * fetched through ScoreHelper, whose callback posts a message to AlsDetailHandler. Both paths call
 * initTitle before showData(0), because showData looks up titleList by index. Tapping a tab
 * recolours the tabs and reruns showData for that tab's index. Grade bands come from the local
 * database by subject name, with ConstData defaults when none are stored.
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.main.grade.chart.PieChart;
import com.drarano.data.ConstData;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.GradeSet;
import com.drarano.model.ScoreDetailInfo;
import com.drarano.model.ScoreInfo;
import com.drarano.model.ScoreSingle;
import com.drarano.model.Subject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 分数统计
 */

public class ScoreAnalysisTActivity extends BaseActivity implements View.OnClickListener{
	//饼状图   
	private LinearLayout pieLay = null;
	//饼状图提示
	private LinearLayout typeLay = null;
	//饼状图科目
	private LinearLayout titlelay = null;
	//分组标题
	private RelativeLayout lstTitLay = null;
	private View lstTitLine = null;
	//分组列表
	private ListView listView = null;
	/**
	 * Holds the same list object as dataList, so showData only has to mutate dataList and call
	 * notifyDataSetChanged.
	 */
	private AlsAdapter adapter = null;
	private LayoutInflater inflater = null;
	/**
	 * Each row map holds "grade", "amount" as a Float and "scale" as a String; getView casts
	 * "amount" to Float, so it must never be stored as another type.
	 */
	private List<Map<String,Object>> dataList = null;
	//科目视图
	private Map<String,View> subjectMap = null;
	//分数详情
	private ScoreDetailInfo detailInfo = null;
	//返回键
	private Button btnBack = null;
	private PieChart pieChart = null;
	//科目标题
	private List<String> titleList = null;
	//科目成绩
	private List<ScoreSingle> scoreList = null;
	//饼状图类别
	private List<String> types = null;
	//处理handler
	private AlsDetailHandler handler = null;
	//成绩请求接口
	private ScoreHelper scoreHelper = null;
	//饼状图颜色
    private int[] colors;
    //百分比
   	private float[] percents;
    /**
     * Kept so the handler and callback code can show toasts with the activity as context.
     */
    private Context mainContext = null;
    //统计类型，为1时根据成绩信息请求详情，否则直接使用传入的详情
	private int etType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.score_als_t);
	    init();
    }
    
    public void init(){
	    btnBack = (Button)findViewById(R.id.sco_als_t_back);
	    btnBack.setOnClickListener(this);
	    
	    titlelay = (LinearLayout)findViewById(R.id.sco_als_t_title_lay);
	    pieLay = (LinearLayout)findViewById(R.id.sco_als_t_pie_lay);
	    typeLay = (LinearLayout)findViewById(R.id.sco_als_t_pie_type);
	    lstTitLay = (RelativeLayout)findViewById(R.id.sco_als_t_list_title);
	    lstTitLine = findViewById(R.id.sco_als_t_list_tit_line);
	    listView = (ListView)findViewById(R.id.sco_als_t_lsv);
		dataList = new ArrayList<Map<String,Object>>();
		types = new ArrayList<String>();
		adapter = new AlsAdapter(this,dataList);
		listView.setAdapter(adapter);
		inflater = LayoutInflater.from(this);
		subjectMap = new HashMap<String,View>();
		titleList = new ArrayList<String>();
		handler = new AlsDetailHandler();
		scoreHelper = new ScoreHelper();
		mainContext = this;
	
		try {
			// A missing extra defaults to 2, which takes the branch that reads a ready-made detail
			// from the intent.
			etType = getIntent().getIntExtra("type", 2);
			if(etType == 1){
				final ScoreInfo score = (ScoreInfo)getIntent().getExtras().get("score");
				getDetailInfo(score);
			}else{
				detailInfo = (ScoreDetailInfo)getIntent().getExtras().get("detail");
				if(detailInfo == null)
					Toast.makeText(mainContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				else{
					// showData needs titleList filled, so it runs only when initTitle built at
					// least one tab.
					if(initTitle()){
						scoreList = detailInfo.getSCLT();
						showData(0);
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 功能：增加饼状图类别
	 */
    public void addType(LinearLayout layout,int[] colors){
	    // One params object is shared by every item after the first, so they all get the 30 left
	    // margin, while the first keeps its inflated defaults. Labels come from types by the same
	    // index, so types needs at least as many entries as colors.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for(int i=0; i<colors.length; i++){
    	    LinearLayout item = (LinearLayout)inflater.inflate(R.layout.sco_als_t_type_item, null);
    	    ImageView img = (ImageView)item.findViewById(R.id.sco_als_t_type_img);
    	    TextView tv = (TextView)item.findViewById(R.id.sco_als_t_type_tv);
    	    img.setBackgroundColor(colors[i]);
    	    tv.setText(types.get(i));
    	    if(i>0){
    	        params.leftMargin = 30;
    		    item.setLayoutParams(params);
    	    }
    	    layout.addView(item);
        }
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sco_als_t_back:
			finish();
			break;
		case R.id.notice_list_class_item:
			// Walks every tab, turning the clicked subject green and resetting the rest. With
			// duplicate subject names, subjectMap keeps only the last tab's view under that name.
			Set<String> set = subjectMap.keySet();
			Iterator<String> iterator = set.iterator();
			while(iterator.hasNext()){
				String name = iterator.next();
				// The clicked view's tag is read as an index into titleList, the same index
				// showData uses.
				String clsName = titleList.get((Integer)v.getTag());
				LinearLayout layout = (LinearLayout)subjectMap.get(name);
				TextView tv = (TextView)layout.findViewById(R.id.notice_list_class_item_name);
				View view = layout.findViewById(R.id.notice_list_class_item_line);
				if(name.equals(clsName)){
					tv.setTextColor(getResources().getColor(R.color.green));
					view.setBackgroundResource(R.color.green);
				}else{
					tv.setTextColor(getResources().getColor(R.color.low_black_3d));
					view.setBackgroundResource(R.color.transparent);
				}
					
			}
			try {
				showData((Integer)v.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private boolean initTitle(){
		boolean result = false;
		List<Subject> scoLst = detailInfo.getSALT();
		if(scoLst != null && scoLst.size()>0){
			for (int i = 0; i < scoLst.size(); i++) {
				View view = inflater.inflate(R.layout.notice_list_class_item, null);
				TextView tv = (TextView)view.findViewById(R.id.notice_list_class_item_name);
				View line = view.findViewById(R.id.notice_list_class_item_line);
				LinearLayout layout  = (LinearLayout)view.findViewById(R.id.notice_list_class_item);
				// The child count before adding equals i when titlelay starts empty, so each tag
				// matches the tab's position in titleList.
				int count = titlelay.getChildCount();
				view.setTag(count);
				String name = scoLst.get(i).getSUNM();
				subjectMap.put(name, view);
				tv.setText(name);
				if(i == 0){
					tv.setTextColor(getResources().getColor(R.color.green));
					line.setBackgroundResource(R.color.green);
				}	
				layout.setOnClickListener(ScoreAnalysisTActivity.this);
				titlelay.addView(view);
				titleList.add(name);
			}
			result = true;
		}else
			Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		
		return result;
	}
	
	/**
	 * 
	 * 功能：显示具体的图片详情
	 * @param tag
	 */
	public void showData(int tag){
		// A database failure is swallowed and leaves list null, which is then treated like an
		// empty result.
		List<GradeSet> list = null;
		try {
			list = DbUtil.getDatabase(ScoreAnalysisTActivity.this, StaticData.getInstance().getUserID()).getScoreGradeSet(titleList.get(tag));
		} catch (Exception e) {
			
		}
		
		// All lists and views are cleared up front, so switching tabs never mixes bands from the
		// previous subject.
		dataList.clear();
		types.clear();
		pieLay.removeAllViews();
		typeLay.removeAllViews();
		lstTitLay.setVisibility(View.GONE);
		lstTitLine.setVisibility(View.GONE);
		
		if(list == null)	//数据库中无数据
			list = new ArrayList<GradeSet>();
			
		// Default bands come from the parallel arrays ConstData.AlsSet.grades, maxs and mins, read
		// at the same index and tagged with the subject name.
		if(list.size() == 0){	//无纪录则生成默认分组
			String name = "";
			try {
				name = detailInfo.getSALT().get(tag).getSUNM();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a subject name the method returns early, leaving the list header hidden and
			// no pie chart drawn.
			if(name.equals(""))
				return;
			
			for(int i=0; i<ConstData.AlsSet.grades.length; i++){
				GradeSet gset = new GradeSet();
				gset.setGrade(ConstData.AlsSet.grades[i]);
				gset.setMax(ConstData.AlsSet.maxs[i]);
				gset.setMin(ConstData.AlsSet.mins[i]);
				gset.setSid(name);
				list.add(gset);
			}
		}
		lstTitLay.setVisibility(View.VISIBLE);
		lstTitLine.setVisibility(View.VISIBLE);
		for(int i=0; i<list.size(); i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("grade", list.get(i).getGrade());
			map.put("amount", 0.0f);
			map.put("scale", "0.0%");
			dataList.add(map);
			types.add(list.get(i).getGrade());
		}
		adapter.notifyDataSetChanged();
	
		// A fresh array for each call; a band that no score reaches keeps an angle of 0.
		percents = new float[list.size()];
		if(scoreList != null && scoreList.size() > 0){
			// The total counts every student, including those skipped below, so when some scores
			// are missing the percentages add up to less than 100.
			float sco = 0, amount, scale, total = scoreList.size();
			String scaStr;
			for(int i=0; i<scoreList.size(); i++){
				try {
					// Assumes each student's score list is in the same subject order as the tabs,
					// so the tab index picks this subject's score.
					sco = Float.parseFloat(scoreList.get(i).getSULT().get(tag));
				} catch (Exception e) {
					// A student with no score for this subject (absent) is counted in no group.
					continue;
				}
				for(int j=0; j<list.size(); j++){
					GradeSet gradeSet = list.get(j);
					Map<String, Object> gMap = dataList.get(j);
					amount = (Float)gMap.get("amount");
					// Only the first band includes its max; later bands exclude it. For bands
					// 90–100 then 80–90, a 100 goes to the first band and a 90 is counted only in
					// the first band, because of the break. A score outside every band is counted
					// nowhere.
					if(j == 0){
						if(sco>=gradeSet.getMin() && sco<=gradeSet.getMax()){
							amount += 1.0f;
							// Worked example: the 10th score in a band out of 40 students gives
							// 10*100/40 = 25, shown as "25.00%".
							scale = amount*100/total;
							scaStr = new DecimalFormat("##0.00").format(scale)+"%";
							gMap.put("amount", amount);
							gMap.put("scale",scaStr );
							adapter.notifyDataSetChanged();
							// Converts the percentage into degrees of the pie; 25% becomes 90.
							percents[j] = 360 * scale / 100;
							break;
						}
					}else{
						if(sco>=gradeSet.getMin() && sco<gradeSet.getMax()){
							amount += 1.0f;
							scale = amount*100/total;
							scaStr = new DecimalFormat("##0.00").format(scale)+"%";
							gMap.put("amount", amount);
							gMap.put("scale",scaStr );
							adapter.notifyDataSetChanged();
							percents[j] = 360 * scale / 100;
							break;
						}
					}
				}
			}
		}
		// A new chart is built from percents on every call, and its colours drive the legend, so
		// legend order follows band order.
		pieChart = new PieChart(this, percents);
		pieLay.addView(pieChart);
		colors = pieChart.getColors();
		
		if(colors != null && colors.length>0)
			addType(typeLay, colors);
	}
	
	/**
	 * Renders one grade band per row from the shared row maps.
	 */
	public class AlsAdapter extends BaseAdapter{
		private List<Map<String,Object>> list = null;
		private LayoutInflater inflater = null;
		
		public AlsAdapter(Context context,List<Map<String,Object>> list){
			inflater = LayoutInflater.from(context);
			this.list = list;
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

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null)
				view = inflater.inflate(R.layout.sco_als_lst_t_item, null);
			Map<String, Object> map = list.get(position);
			TextView gradeTv = (TextView)view.findViewById(R.id.sco_als_t_grade);
			TextView amountTv = (TextView)view.findViewById(R.id.sco_als_t_amount);
			TextView scaleTv = (TextView)view.findViewById(R.id.sco_als_t_scale);
			gradeTv.setText(String.valueOf(map.get("grade")));
			float f = (Float)map.get("amount");
			// The count is stored as a float but shown as a whole number.
			amountTv.setText(String.valueOf((int)f));
			scaleTv.setText(String.valueOf(map.get("scale")));
			return view;
		}
	}
	
	/**
	 * Created in init, so it handles messages on the thread that ran onCreate, where it is safe to
	 * touch views.
	 */
	public class AlsDetailHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Case 1 means the fetched detail is now in detailInfo, and the same tab and chart
				// setup as the intent path follows. Case 2 means the request or parsing failed.
				case 1:
					if(detailInfo == null)
						Toast.makeText(mainContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					else{
						if(initTitle()){
							scoreList = detailInfo.getSCLT();
							try {
								showData(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 2:
					Toast.makeText(mainContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					break;
			}
		}
		
	}
	
	/**
	 * 
	 * 功能：获得详细分数
	 * @param score
	 */
	public void getDetailInfo(ScoreInfo score){
		if(score != null){
			// With a null score no request is made, and the screen stays empty without a message.
			scoreHelper.getScoreInfoTeacher(score.getSRID(), new RequestListener<ResponseBean>() {	
				@Override
				public void onStart() {
					
				}	
				@Override
				public void onComplete(ResponseBean bean) {
					boolean isSuccess = false;
					// The outcome is passed to the handler as a message instead of updating views
					// here, so the UI work runs on the handler's thread.
					Message msg = handler.obtainMessage();
					if(bean!=null){
						// An empty errorMsg is taken as success; only then is the body parsed into
						// detailInfo.
						if (bean.errorMsg.equals("")) {
							try {
								detailInfo = bean.resolveToObject(ScoreDetailInfo.class);
								if (detailInfo != null) {
									isSuccess = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					if (!isSuccess) {
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				});
		}
	}
	
}
