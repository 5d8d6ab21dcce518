/*
 * Shows one score record to a parent: head image, name, time and score text. The caller passes the
 * record as the "score" extra, along with its list "position". When ISSIGN is "0", a sign button
 * is shown that sends the record's SCFD to the server. ScoreInfoPHandler gets the reply on the
 * main thread and marks the record signed on success. The on-screen back button returns the sign
 * state and position so the caller can update that list item.
 */
package com.drarano.android.main.grade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreInfoP;
import com.drarano.util.CurrentDate;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;

import org.json.JSONObject;

public class ScoreInfoParentActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_sign;
	private ScoreInfoP score=null;
	/**
	 * Stays -1 when the extras bundle is missing; it is returned unchanged in the result.
	 */
	private int position=-1;
	private Button backBtn=null;
	private ImageLoader imageLoader=null;
	private RoundedImageView headImg=null;
	private TextView nameTv=null;
	private TextView timeTv=null;
	private TextView scoreTv=null;
	private ScoreHelper scoreHelper=null;
	private Handler handler=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_info_parent);
		init();
	}
	/**
	 * 初始化控件
	 */
	public void init(){
		backBtn=(Button) findViewById(R.id.sco_inf_back_p);
		btn_sign=(Button) findViewById(R.id.sco_inf_sign_p);
		headImg=(RoundedImageView) findViewById(R.id.sco_inf_head_p);
		nameTv=(TextView) findViewById(R.id.sco_inf_name_p);
		timeTv=(TextView) findViewById(R.id.sco_inf_time_p);
		scoreTv=(TextView) findViewById(R.id.sco_inf_sco_p);
		backBtn.setOnClickListener(this);
		btn_sign.setOnClickListener(this);
		imageLoader=new ImageLoader(this, 6);
		scoreHelper=new ScoreHelper();
		handler=new ScoreInfoPHandler(this);
		try {
			// A missing extras bundle throws here and is only logged, leaving score null and the
			// fields unfilled.
			score=(ScoreInfoP) getIntent().getExtras().get("score");
			position=getIntent().getExtras().getInt("position");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(score!=null){
			// The default head is shown first and is replaced by the loaded image only when a head
			// URL is present.
			headImg.setImageResource(R.drawable.head_stu);
			if("".equals(score.getSeHead())||score.getSeHead()==null){
				headImg.setImageResource(R.drawable.head_stu);
			}else{
				imageLoader.DisplayImage(score.getSeHead(),this,headImg);
			}
			nameTv.setText(score.getSENM());
			timeTv.setText(CurrentDate.getSplitTime(score.getSRTM()));
			String str="";
			try {
				// Full-width colons in the score text become an ASCII colon plus a space; if
				// building the text throws, the field is left empty.
				str=score.getSRNM()+":"+"\n"+score.getSRNT().replaceAll("：", ": ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			scoreTv.setText(str);
			if(score.getISSIGN().equals("0")){
				btn_sign.setVisibility(View.VISIBLE);
				// SIGN "0" shows the unsigned button image; any other value shows the signed one.
				if(score.getSIGN().equals("0")){
					btn_sign.setBackgroundResource(R.drawable.btn_sign);
				}else{
					btn_sign.setBackgroundResource(R.drawable.btn_signed);
				}
			}else{
				btn_sign.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sco_inf_back_p:
			Intent intent=new Intent();
			// Only SIGN "1" is reported as signed, and the position tells the caller which item to
			// update.
			if(score.getSIGN().equals("1")){
				intent.putExtra("sign", "1");
			}else{
				intent.putExtra("sign", "0");
			}
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.sco_inf_sign_p:
			sendSignInfo();
			break;
		default:
			break;
		}
	}
	
	public void sendSignInfo() {	
		// A record that is already signed sends nothing, so taps after a successful sign are
		// ignored.
		if(!score.getSIGN().equals("1")){
			scoreHelper.sendScoreSignInfo(score.getSCFD(),new RequestListener<ResponseBean>() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(ResponseBean result) {
					String scrt="";
					if(result!=null&&result.errorMsg.equals("")){
						try {
							scrt=new JSONObject(result.json).getString("SCRT");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}			
					Message msg=handler.obtainMessage();
					// Only an SCRT of "0" counts as success. A null result, an error message or
					// unreadable JSON leaves scrt empty and leads to message 2.
					if(scrt.equals("0")){
						msg.what=1;
						handler.sendMessage(msg);
					}else{
						msg.what=2;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onDestroy() {
		// The loader's cache is cleared and the reference dropped before the activity is torn
		// down.
		if(imageLoader!=null){
			imageLoader.clearCache();
			imageLoader=null;
		}	
		super.onDestroy();
	}
	public class ScoreInfoPHandler extends Handler{
		private Context context=null;
		public ScoreInfoPHandler(Context context){
			this.context=context;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context, getString(R.string.send_confirm_success), Toast.LENGTH_SHORT).show();
				// The record is marked signed here, so a later back press reports sign "1" and
				// further button taps send nothing.
				score.setSIGN("1");
				btn_sign.setVisibility(View.VISIBLE);
				btn_sign.setBackgroundResource(R.drawable.btn_signed);
				break;
			case 2:
				Toast.makeText(context, getString(R.string.send_confirm_fail), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	}
}
