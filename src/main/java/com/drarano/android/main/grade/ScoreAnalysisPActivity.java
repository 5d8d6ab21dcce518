/*
 * Shows one student's score sheets as a table and a line chart. init builds the views, shows a
 * loading dialog and requests the class's subjects. The request callback posts message 1 to
 * AnalysisHandler, which then works on the UI thread: it reads the sheets from the "scoLst" intent
 * extra and filters them into listData. It adds one header and row column per subject, draws the
 * total chart and dismisses the dialog. subjectList is shared by the header, the rows and the
 * chart, and sheet scores are matched to it by comparing SUID with SID. The two checkboxes act as
 * one switch between the total chart (type 1) and the per-subject chart (type 2).
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.main.grade.chart.ChartProperty;
import com.drarano.android.main.grade.chart.GraphicalView;
import com.drarano.android.main.grade.chart.LineChart;
import com.drarano.android.main.grade.chart.XYChart;
import com.drarano.data.StaticData;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreInfoP;
import com.drarano.model.ScoreSubject;
import com.drarano.model.Subject;
import com.drarano.widget.BufProgressDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看具体学生的成绩分析(查看学生端)
 *
 */
public class ScoreAnalysisPActivity extends BaseActivity implements
		 View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	private Button backBtn=null;
	private ListView listView=null;
	private List<ScoreInfoP> listData=null;//数据源
	private AnalysisAdapter listAdapter=null;
	private LinearLayout lstHeadLay=null;
	private LayoutInflater inflater=null;
	private LinearLayout chartLay=null;
	private CheckBox totalCheck=null;
	private CheckBox singleCheck=null;
	/**
	 * Holds the most recently built chart; showChart adds it to chartLay only when it is non-null.
	 */
	private GraphicalView chartView;//绘图
	private ScoreHelper scoreHelper=null;
	private List<ScoreSubject> subjectList=null;//科目列表
	private List<ScoreInfoP> scoreList=null;
	/**
	 * SRIDs already placed in listData; showData skips any later sheet whose SRID is already in
	 * here.
	 */
	private List<String> scoIdList=null;
	/**
	 * Created in init on the UI thread, so messages posted from the request callback are handled
	 * there and may touch views.
	 */
	private AnalysisHandler handler=null;
	
	private Context mainContext=null;
	private BufProgressDlg bDlg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_analysis_p);
		init();
	}
	
	/**
     * 初始化
     */
	public void init(){
		backBtn=(Button)findViewById(R.id.sco_als_p_back);
		chartLay=(LinearLayout)findViewById(R.id.sco_als_p_chart_lay);
		totalCheck=(CheckBox)findViewById(R.id.sco_als_p_total);
		singleCheck=(CheckBox)findViewById(R.id.sco_als_p_single);
		backBtn.setOnClickListener(this);
		totalCheck.setOnCheckedChangeListener(this);
		singleCheck.setOnCheckedChangeListener(this);
		listView=(ListView)findViewById(R.id.sco_als_p_lsv);
		listData=new ArrayList<ScoreInfoP>();
		listAdapter=new AnalysisAdapter(ScoreAnalysisPActivity.this, listData);
		listView.setAdapter(listAdapter);
		inflater=LayoutInflater.from(ScoreAnalysisPActivity.this);
		mainContext=ScoreAnalysisPActivity.this;
		handler=new AnalysisHandler();
		scoIdList=new ArrayList<String>();
		
		// The dialog stays up until the handler has processed the subject response, where it is
		// dismissed and cleared.
		bDlg = BufProgressDlg.getDialog(ScoreAnalysisPActivity.this);
		bDlg.setMessage(getString(R.string.loading));
		bDlg.show();
		getSubject();//获取科目列表
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sco_als_p_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// The boxes form a two-way switch: whichever box changes, the other is set to the opposite
		// state, and setChecked on it fires this listener again for that box. Tapping the checked
		// total box, for example, unchecks it and checks the single box. It then draws type 2
		// twice, once from the nested call and once here.
		switch (v.getId()) {
		case R.id.sco_als_p_total:
			if (isChecked) {
				singleCheck.setChecked(false);
				try {
					showChart(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				singleCheck.setChecked(true);
				try {
					showChart(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.sco_als_p_single:
			if (isChecked) {
				totalCheck.setChecked(false);
				try {
					showChart(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				totalCheck.setChecked(true);
				try {
					showChart(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
     * 获取成绩单科目
     */
	public void getSubject(){
		scoreHelper=new ScoreHelper();
		scoreHelper.getScoreSubject(StaticData.getInstance().getClassid(), new RequestListener<ResponseBean>() {
			public void onStart() {
				
			}
			@Override
			public void onComplete(ResponseBean bean) {
				// The body is parsed only when errorMsg is empty; a null or failed response leaves
				// subjectList null.
				if (bean!=null&&bean.errorMsg.equals("")) {
					try {
						subjectList=bean.resolveToList(ScoreSubject.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The message is sent whatever the outcome, so the handler always runs and closes
				// the loading dialog.
				Message msg = handler.obtainMessage();
				msg.what=1;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
     * 获取列表所需数据
     */
	public List<ScoreInfoP> getListData(){
		List<ScoreInfoP> list=null;
		try {
			// Returns null when the extra is absent; any exception is printed and also yields
			// null.
			list=(List<ScoreInfoP>)getIntent().getSerializableExtra("scoLst");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
     * 显示数据
     */
	public void showData(List<ScoreInfoP> list){
		// The header is built before the empty check, so subject columns appear even when there
		// are no sheets. Each call appends another set of header cells.
		setListHead(subjectList);
		if (list==null||list.size()<=0) {
			return;
		}
		//对数据处理，跳过类型为1的成绩单并删除重复的数据
		for (int i = 0; i < list.size(); i++) {
			ScoreInfoP score=list.get(i);
			if (score==null||score.getSCTP().equals("1")) {
				continue;
			}
			// Sheets with an empty SRID are never deduplicated: with SRIDs A, A, "", "" the result
			// keeps A once and both empty ones.
			if (!score.getSRID().equals("")) {
				if (scoIdList.contains(score.getSRID())) {
					continue;
				}else {
					scoIdList.add(score.getSRID());
				}
			}
			listData.add(score);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 成绩列表
	 */
	public class AnalysisAdapter extends BaseAdapter{
		private Context context=null;
		private List<ScoreInfoP> list=null;
		private LayoutInflater inflater=null;
		
		public AnalysisAdapter(Context context,List<ScoreInfoP> list){
			this.context=context;
			this.list=list;
			this.inflater=LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ScoreInfoP score=null;
			List<Subject> sbjLst=null;
			try {
				score=list.get(position);
				sbjLst=score.getSCLT();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (score==null) {
				return null;
			}
			// A new row gets one cell per subject, in subjectList order to match the header. A
			// recycled row reuses its cells, so the counts line up only while subjectList keeps
			// its size.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.score_inf_item_lay, null);
				LinearLayout lay=(LinearLayout)convertView.findViewById(R.id.score_inf_item_lay);
				holder=new ViewHolder();
				holder.namView=addTextView(lay, inflater, this.context,"", 1);
				holder.totView=addTextView(lay, inflater, this.context,"", 2);
				holder.rakView=addTextView(lay, inflater, this.context,"", 2);
				holder.sbjLstView=new ArrayList<TextView>();
				try {
					for (int i = 0; i < subjectList.size(); i++) {
						TextView tView=addTextView(lay, inflater, this.context,"", 2);
						holder.sbjLstView.add(tView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			holder.namView.setText(score.getSRNM());
			holder.totView.setText(score.getTOT());
			if ("1".equals(score.getISRANK())) {//判断是否有排名，决定是否显示排名列
				holder.rakView.setText("");
			}else {
				holder.rakView.setText(score.getRANK());
			}
			// Even positions get one background and odd ones the other, giving striped rows.
			if (position%2==0) {
				holder.namView.setBackgroundResource(R.color.sco_inf_ededed);
				holder.totView.setBackgroundResource(R.color.sco_inf_ededed);
				holder.rakView.setBackgroundResource(R.color.sco_inf_ededed);
			}else{
				holder.namView.setBackgroundResource(R.color.sco_inf_f6f6f6);
				holder.totView.setBackgroundResource(R.color.sco_inf_f6f6f6);
				holder.rakView.setBackgroundResource(R.color.sco_inf_f6f6f6);
			}
			// Every subject cell is cleared first because a recycled row may still show the
			// previous sheet's scores; subjects missing from this sheet then stay blank.
			if (subjectList!=null&&subjectList.size()>0) {
				for (int i = 0; i < subjectList.size(); i++) {
					if (position%2==0) {
						holder.sbjLstView.get(i).setBackgroundResource(R.color.sco_inf_ededed);
					}else {
						holder.sbjLstView.get(i).setBackgroundResource(R.color.sco_inf_f6f6f6);
					}
					holder.sbjLstView.get(i).setText("");
				}
			}
			if (sbjLst!=null&&sbjLst.size()>0) {
				int sizeSbj=sbjLst.size();
				int sizeSub=subjectList.size();
				// For each score on the sheet, the column is found by comparing SUID with each
				// subject's SID, and the score goes into that column rather than column i. Scores
				// whose SUID matches no subject are not shown. A failure on one score is printed
				// and the loop moves on.
				for (int i = 0; i < sizeSbj; i++) {
					try {
						String id=sbjLst.get(i).getSUID();
						for (int j = 0; j < sizeSub; j++) {
							if (subjectList.get(j).getSID().equals(id)) {
								holder.sbjLstView.get(j).setText(transforText(sbjLst.get(i).getSCRE()));
								break;
							}
						}
						if (position%2==0) {
							holder.sbjLstView.get(i).setBackgroundResource(R.color.sco_inf_ededed);
						}else {
							holder.sbjLstView.get(i).setBackgroundResource(R.color.sco_inf_f6f6f6);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return convertView;
		}
		private class ViewHolder{
			public TextView namView=null;
			public TextView totView=null;
			public TextView rakView=null;
			public List<TextView> sbjLstView=null;
		}
	}
	
	/**
     * 按条件显示图形
     */
	public void showChart(int type){
		// Clearing first means an empty listData leaves the chart area empty.
		chartLay.removeAllViews();
		if (listData==null||listData.size()==0) {
			return;
		}
		ChartProperty property=new ChartProperty();
		double xMin=0;//x轴最小值
		double xMax=0;//x轴最大值
		double yMin=0;//y轴最小值
		double yMax=0;//y轴最大值
		String titles[]=null;//标题
		List<double[]> xValues=null;//x轴坐标列表
		List<double[]> yValues=null;//y轴坐标列表
		double xValue[]=null;
		int colors[]=null;
		double yValue[]=null;
		double sum=0;
		int sizeScore=listData.size();
		xValues= new ArrayList<double[]>();
		yValues= new ArrayList<double[]>();
		// Type 1 plots each sheet's TOT at x = 1..n. The y range comes from the largest TOT or sum
		// of subject scores on any sheet. If every value is 0, the range falls back to 20, then gets
		// 10% headroom: a largest value of 500 gives a y range of 0..550.
		if (type==1) {//总分析
			titles=new String[1];
			titles[0]=getString(R.string.score_total);
			xValue=new double[sizeScore];
			yValue=new double[sizeScore];
			colors=new int[]{0x880FF000};
			for (int i = 0; i < sizeScore; i++) {
				xValue[i] = i+1;
				yValue[i]=string2Double(listData.get(i).getTOT());
				List<Subject> lst=listData.get(i).getSCLT();
				sum=0;
				if (lst!=null&&lst.size()>0) {
					for (int j = 0; j < lst.size(); j++) {
						sum+=string2Double(lst.get(j).getSCRE());
					}
				}
				if (sum>yMax) {
					yMax=sum;
				}
				if (yValue[i]>yMax) {
					yMax=yValue[i];
				}
			}
			xValues.add(xValue);
			yValues.add(yValue);
			xMin=0;
			// Each sheet sits at x = 1 through n, and xMax of n+2 leaves a margin on both sides: 5
			// sheets give an x range of 0..7.
			xMax=sizeScore+2;
			yMin=0.00;
			if (yMax==0) {
				yMax=20;
			}
			yMax*=1.1;
		}else {//单科分析
			
			// Type 2 draws one series per subject in subjectList order, each with x and y arrays
			// holding one entry per sheet.
			titles=new String[subjectList.size()];
			colors = new int[subjectList.size()];
			String id="";
			for (int i = 0; i < subjectList.size(); i++) {
				titles[i]=subjectList.get(i).getSNAME();
				xValue=new double[sizeScore];
				yValue=new double[sizeScore];
				id=subjectList.get(i).getSID();
				// Each series colour steps the base colour by a fixed amount per subject index.
				colors[i]=0x880FF000+i*0x19E8860;
				for (int j = 0; j < sizeScore; j++) {
					xValue[j] = j+1;
					List<Subject> lst=listData.get(j).getSCLT();
					// A subject absent from a sheet leaves that y value at 0; the first matching
					// SUID on the sheet is used.
					for (int k = 0; k < lst.size(); k++) {
						if (lst.get(k).getSUID().equals(id)) {
							yValue[j]=string2Double(lst.get(k).getSCRE());
							if (yValue[j]>yMax) {
								yMax=yValue[j];
							}
							break;
							
						}
					}
				}
				xValues.add(xValue);
				yValues.add(yValue);
			}
			xMin=0;
			xMax=sizeScore+2;
			yMin=0.00;
			// The y range is at least 100 before the 10% headroom: a top score of 80 gives 0..110,
			// and one of 150 gives 0..165.
			if (yMax<100) {
				yMax=100;
			}
			yMax*=1.1;
		}
		property.setTitles(titles);
		property.setxValues(xValues);
		property.setyValues(yValues);
		property.setxMin(xMin);
		property.setxMax(xMax);
		property.setyMin(yMin);
		property.setyMax(yMax);
		property.setColors(colors);
		property.setSizeSbj(subjectList.size());
		try {
			// Any failure while building the dataset, renderer or view is printed rather than
			// thrown.
			XYChart xyc = new LineChart(property.getDataset(),property.getRenderer());
			chartView = new GraphicalView(this,xyc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (chartView!=null) {
			chartLay.addView(chartView);
		}
	}
	
	
	//添加列表头
	public void setListHead(List<ScoreSubject> list){
		// Cells are appended to the existing head layout: name, total and rank come first, then
		// one cell per subject in list order, the same order getView uses for rows.
		lstHeadLay=(LinearLayout)findViewById(R.id.sco_als_p_head);
		TextView name=addTextView(lstHeadLay,inflater, ScoreAnalysisPActivity.this,getString(R.string.score_test_name),1);
		TextView total=addTextView(lstHeadLay,inflater, ScoreAnalysisPActivity.this,getString(R.string.score_total),2);
		TextView rank=addTextView(lstHeadLay,inflater, ScoreAnalysisPActivity.this,getString(R.string.score_rank_2),2);
		name.setBackgroundResource(R.color.sco_inf_f3e8dd);
		total.setBackgroundResource(R.color.sco_inf_f3e8dd);
		rank.setBackgroundResource(R.color.sco_inf_f3e8dd);
		name.setTextColor(getResources().getColor(R.color.sco_inf_ac9782));
		total.setTextColor(getResources().getColor(R.color.sco_inf_ac9782));
		rank.setTextColor(getResources().getColor(R.color.sco_inf_ac9782));
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				TextView tView=addTextView(lstHeadLay,inflater, ScoreAnalysisPActivity.this,list.get(i).getSNAME(),2);
				tView.setBackgroundResource(R.color.sco_inf_f3e8dd);
				tView.setTextColor(getResources().getColor(R.color.sco_inf_ac9782));
			}
		}
	}
	
	/**
     * 动态添加TextView
     */
	public TextView addTextView(LinearLayout lay,LayoutInflater inflater,Context context,String str,int type){
		TextView tView=new TextView(context);
		LinearLayout.LayoutParams params;
		// Type 1 is the fixed 151-pixel name column with wrapped height and 3-pixel padding. Any
		// other type is a 120-pixel column stretched to the row's height, so header and row cells
		// of the same type line up.
		if (type==1) {
			params=new LinearLayout.LayoutParams(151, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin=1;
			tView.setPadding(3, 3, 3, 3);
			tView.setMinHeight(36);
			tView.setLayoutParams(params);
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(18);
			tView.setTextColor(context.getResources().getColor(R.color.low_black_3d));
			tView.setText(str);
			lay.addView(tView);
		}else {
			params=new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin=1;
			tView.setMinHeight(36);
			tView.setLayoutParams(params);
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(18);
			tView.setTextColor(context.getResources().getColor(R.color.low_black_3d));
			tView.setText(str);
			lay.addView(tView);
		}
		
		return tView;
	}

	/**
	 * 调整缺考情况，负数分值转换为对应字符
	 */
	private String transforText(String str){
		// Null or empty gives "", and text that is not a number is returned as is. A negative
		// number becomes the single character whose code is its truncated absolute value, so "-65"
		// shows as "A". Zero and positive scores stay unchanged.
		if (str==null||str.equals("")) {
			str="";
		}else {
			try {
				float tmp=Float.parseFloat(str);
				if (tmp<0) {
					tmp=Math.abs(tmp);
					str=String.valueOf((char)tmp);
				}
			} catch (Exception e) {}
		}
		return str;
	}
	/**
	 * String转Double
	 */
	private double string2Double(String str){
		double tmp=0;
		// Null, empty and unparseable strings all give 0, so such scores plot at 0 and add nothing
		// to sums.
		if (str==null||str.equals("")) {
			
		}else {
			try {
				tmp=Double.parseDouble(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}
	
	public class AnalysisHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs after the subject request completes. Without subjects the table and chart are
			// not built and a short toast shows; either way the loading dialog is dismissed.
			case 1:
				if (subjectList!=null&&subjectList.size()>0) {
					scoreList=getListData();
					try {
						showData(scoreList);
						showChart(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If this changes the box's state, onCheckedChanged fires, unchecks the single
					// box and draws the total chart again.
					totalCheck.setChecked(true);
				}else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(mainContext, getString(R.string.no_data), 0).show();
				}
				if (bDlg!=null) {
					bDlg.dismiss();
					bDlg=null;
				}
				break;
			}
		}
	}

}
