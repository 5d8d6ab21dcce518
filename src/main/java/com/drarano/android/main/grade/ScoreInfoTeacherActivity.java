package com.drarano.android.main.grade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.ConfirmPersonActivity;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreDetailInfo;
import com.drarano.model.ScoreInfo;
import com.drarano.model.ScoreSingle;
import com.drarano.model.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端成绩单详情：学生×科目成绩表及平均分，菜单可进入分析、确认情况和发送成绩
 */
public class ScoreInfoTeacherActivity extends BaseActivity implements View.OnClickListener {

	private ScoreInfo score = null;
	private int position = -1;
	private ScoreDetailInfo detailInfo = null;
	private LinearLayout headLay = null;
	private LinearLayout averLay = null;
	private ListView listView = null;
	private PopupWindow popupWindow = null;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_info_teacher);
		init();
	}

	public void init() {
		findViewById(R.id.sco_inf_back).setOnClickListener(this);
		findViewById(R.id.sco_inf_option).setOnClickListener(this);
		headLay = (LinearLayout) findViewById(R.id.sco_inf_lst_head);
		averLay = (LinearLayout) findViewById(R.id.sco_inf_lst_aver);
		listView = (ListView) findViewById(R.id.sco_inf_lsv);
		View menu = LayoutInflater.from(this).inflate(R.layout.score_inf_option_menu, null);
		menu.findViewById(R.id.sco_inf_me_als_lay).setOnClickListener(this);
		menu.findViewById(R.id.sco_inf_me_confirm_lay).setOnClickListener(this);
		menu.findViewById(R.id.sco_inf_me_send_lay).setOnClickListener(this);
		popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					showDetail();
				} else {
					Toast.makeText(ScoreInfoTeacherActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
			}
		};
		try {
			score = (ScoreInfo) getIntent().getExtras().get("score");
			position = getIntent().getExtras().getInt("position");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (score != null) {
			((TextView) findViewById(R.id.sco_inf_title)).setText(score.getSRNM());
			getDetailInfo();
		}
	}

	/** 请求成绩详情(EDU4003)，结果交给handler：1成功，2失败 */
	public void getDetailInfo() {
		new ScoreHelper().getScoreInfoTeacher(score.getSRID(), new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				ScoreDetailInfo info = null;
				if (bean != null && bean.errorMsg.equals("")) {
					try {
						info = bean.resolveToObject(ScoreDetailInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				detailInfo = info;
				handler.sendEmptyMessage(info != null ? 1 : 2);
			}
		});
	}

	/** 表头、平均分行和学生列表 */
	public void showDetail() {
		List<Subject> subjects = detailInfo.getSALT() != null ? detailInfo.getSALT() : new ArrayList<Subject>();
		List<String> avgs = detailInfo.getSAVG();
		headLay.removeAllViews();
		averLay.removeAllViews();
		addCell(headLay, "姓名", true, R.color.sco_inf_f3e8dd);
		addCell(averLay, "平均分", true, R.color.sco_inf_f3e8dd);
		for (int i = 0; i < subjects.size(); i++) {
			addCell(headLay, subjects.get(i).getSUNM(), false, R.color.sco_inf_f3e8dd);
			addCell(averLay, avgs != null && i < avgs.size() ? avgs.get(i) : "", false, R.color.sco_inf_f3e8dd);
		}
		addCell(headLay, getString(R.string.score_total), false, R.color.sco_inf_f3e8dd);
		addCell(averLay, detailInfo.getTAVG(), false, R.color.sco_inf_f3e8dd);
		addCell(headLay, getString(R.string.score_rank_2), false, R.color.sco_inf_f3e8dd);
		addCell(averLay, "", false, R.color.sco_inf_f3e8dd);
		final List<ScoreSingle> students = detailInfo.getSCLT() != null ? detailInfo.getSCLT() : new ArrayList<ScoreSingle>();
		final int size = subjects.size();
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return students.size();
			}

			@Override
			public Object getItem(int position) {
				return students.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ScoreSingle single = students.get(position);
				List<String> sult = single.getSULT();
				int color = position % 2 == 0 ? R.color.sco_inf_ededed : R.color.sco_inf_f6f6f6;
				LinearLayout row = new LinearLayout(ScoreInfoTeacherActivity.this);
				addCell(row, single.getSTNM(), true, color);
				for (int i = 0; i < size; i++) {
					addCell(row, sult != null && i < sult.size() ? sult.get(i) : "", false, color);
				}
				addCell(row, single.getSTOL(), false, color);
				addCell(row, single.getSORD(), false, color);
				return row;
			}
		});
	}

	private void addCell(LinearLayout lay, String text, boolean name, int color) {
		Context context = ScoreInfoTeacherActivity.this;
		TextView tView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(name ? 151 : 120, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 1;
		params.bottomMargin = 1;
		tView.setLayoutParams(params);
		tView.setPadding(3, 3, 3, 3);
		tView.setMinHeight(36);
		tView.setGravity(Gravity.CENTER);
		tView.setText(text);
		tView.setBackgroundResource(color);
		tView.setTextColor(getResources().getColor(color == R.color.sco_inf_f3e8dd ? R.color.sco_inf_ac9782 : R.color.sco_inf_212324));
		lay.addView(tView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sco_inf_back:
			back();
			break;
		case R.id.sco_inf_option:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(v);
			}
			break;
		case R.id.sco_inf_me_als_lay:
			popupWindow.dismiss();
			startActivity(new Intent(this, ScoreAnalysisTActivity.class).putExtra("type", 2).putExtra("detail", detailInfo));
			break;
		case R.id.sco_inf_me_confirm_lay:
			popupWindow.dismiss();
			startActivity(new Intent(this, ConfirmPersonActivity.class).putExtra("conf", score.getSYNM())
					.putExtra("noconf", score.getSNNM()).putExtra("type", "1"));
			break;
		case R.id.sco_inf_me_send_lay:
			popupWindow.dismiss();
			score.setDetailInfo(detailInfo);
			startActivityForResult(new Intent(this, SendScoreActivity.class).putExtra("score", score)
					.putExtra("position", position).putExtra("type", "2"), 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发送成功后成绩单标记为已发送，返回列表时带回
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && "1".equals(data.getStringExtra("send"))) {
			score.setSEND("1");
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** 返回列表：带回发送状态与列表位置 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("send", score.getSEND());
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
	}
}
