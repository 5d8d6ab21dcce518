/*
 * Handles a tap on a score sheet: a sheet whose SCTP is "1" only gets a short toast saying it
 * cannot be analysed, and any other sheet opens ScoreAnalysisTActivity.
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.model.ScoreInfo;

/**
 * 成绩单分析点击监听器
 *
 */
public class ScoreAlsClickListener implements View.OnClickListener {
	private Context context=null;
	private ScoreInfo score=null;
	public ScoreAlsClickListener(Context context,ScoreInfo score){
		this.context=context;
		this.score=score;
	}
	@Override
	public void onClick(View v) {
		if (score.getSCTP().equals("1")) {
			Toast.makeText(context, context.getString(R.string.grade_type_not_analyze), Toast.LENGTH_SHORT).show();
		}else {
			Intent intent =new Intent(context, ScoreAnalysisTActivity.class);
			// Passing the sheet as an extra compiles only because ScoreInfo is Serializable or
			// Parcelable.
			intent.putExtra("score", score);
			intent.putExtra("type", 1);
			context.startActivity(intent);
		}
	}

}
