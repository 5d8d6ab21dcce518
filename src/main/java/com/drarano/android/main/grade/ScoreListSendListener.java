package com.drarano.android.main.grade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarano.model.ScoreInfo;

/**
 * 成绩单发送点击监听器: opens SendScoreActivity for the row's sheet (request 1; the result marks
 * the row sent).
 */
public class ScoreListSendListener implements View.OnClickListener {
	private Activity context = null;
	private ScoreInfo score = null;
	private int position;

	public ScoreListSendListener(Activity context, ScoreInfo score, int position) {
		this.context = context;
		this.score = score;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, SendScoreActivity.class);
		intent.putExtra("score", score);
		intent.putExtra("position", position);
		intent.putExtra("type", "1");
		context.startActivityForResult(intent, 1);
	}
}
