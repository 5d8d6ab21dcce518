/*
 * Lets a teacher send one score record to recipients and reports the outcome. init reads the
 * ScoreInfo, list position and type from the launching intent. The receiver row opens
 * SendScoreEditListActivity, and the names and ids it returns reach setReceiver through
 * onActivityResult. sendScore turns the four check boxes and the receiver fields into flags for
 * ScoreHelper.sendScoreTeacher, and its listener maps the server's SRT code to a message for
 * SendScoreHandler. That handler shows toasts or a dialog, and on success it marks the score sent
 * and returns its list position to the caller.
 */
package com.drarano.android.main.grade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.ScoreDetailInfo;
import com.drarano.model.ScoreInfo;
import com.drarano.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送成绩
 */
public class SendScoreActivity extends BaseActivity implements View.OnClickListener
{

	/** 接收人选择EditView布局 **/
	private LinearLayout editLay = null;
	
	/**
	 * The flag sent for this box is inverted: checked sends "0" and unchecked sends "1". The three
	 * boxes below work the same way.
	 */
	private CheckBox confCb = null;
	/** 发送班级排名 **/
	private CheckBox rankCb = null;
	/** 发送总分 **/
	private CheckBox totalCb = null;
	/** 发送短信息 **/
	private CheckBox msgCb = null;
	/** 班级名称 **/
	private TextView classTv = null;
	/** 成绩名称 **/
	private TextView scoreTv = null;
	/** 发送按钮 **/
	private Button sendBtn = null;
	/** 返回按钮 **/
	private Button backBtn = null;
	
	private ScoreHelper scoreHelper = null;
	/** 发送成绩返回消息处理 **/
	private Handler handler = null;
	/** 成绩对象 **/
	private ScoreInfo score = null;
	
	/**
	 * Detail taken from score in init. For type "2", onClick needs its SCLT list to hold at least
	 * one entry.
	 */
	private ScoreDetailInfo scoreDetail = null;
	/** 列表位置 **/
	private int position = -1;
	/** 成绩类型 **/
	private String type = "";
	
	/**
	 * Sent as the acTp argument. It starts at "0" and becomes "1" once setReceiver has applied a
	 * receiver choice.
	 */
	private String acType = "0";
	
	private String arType = "1";
	/** 学生ID **/
	private String studId = "";
	/** 家长ID **/
	private String pareId = "";
	/**
	 * The last names and ids returned by the picker, passed back to it on the next open. Both stay
	 * null until a choice returns.
	 */
	private ArrayList<String> nameList = null;
	private ArrayList<String> idList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_score);
		
		init();
	}

	/** 初始化组件 **/
	public void init()
	{
		editLay = (LinearLayout) findViewById(R.id.score_send_edit_lay);
		confCb = (CheckBox) findViewById(R.id.score_send_confirm);
		rankCb = (CheckBox) findViewById(R.id.score_send_rank);
		totalCb = (CheckBox) findViewById(R.id.score_send_total);
		msgCb = (CheckBox) findViewById(R.id.score_send_message);
		
		classTv = (TextView) findViewById(R.id.score_send_class_name);
		scoreTv = (TextView) findViewById(R.id.score_send_score_name);
		
		sendBtn = (Button) findViewById(R.id.score_send_btn);
		backBtn = (Button) findViewById(R.id.score_send_back);
		sendBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		editLay.setOnClickListener(this);
		
		scoreHelper = new ScoreHelper();
		// The handler is created here on the main thread, so handleMessage runs there and may
		// touch views and finish the activity, whichever thread onComplete is called on.
		handler = new SendScoreHandler(this);
		
		try
		{
			// Any failure here, such as missing extras, is only printed. score may then stay null,
			// and sendScore does nothing while it is null.
			score = (ScoreInfo) getIntent().getExtras().get("score");
			position = getIntent().getExtras().getInt("position");
			type = getIntent().getExtras().getString("type");
			scoreDetail = score.getDetailInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (score != null)
		{
			classTv.setText(score.getCLNA());
			scoreTv.setText(score.getSRNM());
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.score_send_back:
				Intent intent_b = new Intent();
				// When the score is already sent (SEND is "1"), the reply carries the flag and
				// position so the caller can update that row. Otherwise an empty intent is still
				// returned with RESULT_OK.
				if (score.getSEND().equals("1"))
				{
					intent_b.putExtra("send", "1");
					intent_b.putExtra("position", position);
				}
				setResult(RESULT_OK, intent_b);
				finish();
				break;
			case R.id.score_send_edit_lay:
				// Passes the previous picks so the picker can pre-check them. Request code 1 is
				// matched in onActivityResult.
				Intent intent = new Intent(this, SendScoreEditListActivity.class);
				intent.putExtra("classId",score.getCLID());
				intent.putStringArrayListExtra("nameList", nameList);
				intent.putStringArrayListExtra("idList", idList);
				startActivityForResult(intent, 1);
				break;
			case R.id.score_send_btn:
				// 判断班级名称、成绩名称是否为空，并判断成绩是否为空值
				if (classTv.getText().toString().trim().equals("")
						|| scoreTv.getText().toString().trim().equals(""))
				{
					Toast.makeText(this, getString(R.string.class_name_score_name_should_not_empty), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Type "2" requires score values: a null detail, a null SCLT list or an empty
					// one all block the send. Any other type, including null, goes straight to
					// sendScore.
					if (type!= null && type.equals("2")// 类型为2时成绩不能为空
							&& (scoreDetail == null || scoreDetail.getSCLT() == null || scoreDetail
									.getSCLT().size() < 1))
					{
						Toast.makeText(this, getString(R.string.score_empty_send_fail), Toast.LENGTH_SHORT).show();
					}
					else
					{
						sendScore();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
				if(resultCode == RESULT_OK)
				{
					try
					{
						nameList = data.getStringArrayListExtra("nameList");
						idList = data.getStringArrayListExtra("idList");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Only a non-empty name list replaces the receiver text and flags. An empty
					// pick leaves the text as it was, though nameList and idList already hold the
					// empty lists.
					if(nameList != null && idList != null && nameList.size() > 0)
					{
						setReceiver(nameList, idList);
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**设置接收人数据
	 * 
	 * @param nameList
	 * @param idList
	 */
	public void setReceiver(List<String> nameList,List<String> idList)
	{
		// Joins both lists with commas, shows the names in the class name view and stores the ids
		// as pareId. idList is read at the same indexes as nameList, so it needs at least as many
		// entries.
		if (nameList != null && nameList.size() > 0)
		{
			String nameStr = "";
			String idStr = "";
			// The loop stops before the last item so no trailing comma is added. For ["A","B","C"]
			// the loop writes "A,B," and the lines after it give "A,B,C".
			for (int i = 0; i < nameList.size()-1; i++)
			{
				nameStr += nameList.get(i)+",";
				idStr += idList.get(i)+",";
			}
			nameStr += nameList.get(nameList.size() - 1);
			idStr += idList.get(idList.size() - 1);
			
			classTv.setText(nameStr);
			arType = "1";
			acType = "1";
			pareId = idStr;
		}
	}

	/** 发送成绩 **/
	public void sendScore()
	{
		if (score != null)
		{
			
			String srId = score.getSRID();
			String arTp = arType;
			String acTp = acType;
			String clId = score.getCLID();
			String stId = studId;
			String pId = pareId;
			String pCm = "1";
			String sTot = "1";
			String sRnk = "1";
			String sMsg = "1";
			// Each checked box turns its flag from the default "1" to "0". With only rank checked,
			// the request carries pCm "1", sTot "1", sRnk "0", sMsg "1".
			if (confCb.isChecked())
			{
				pCm = "0";
			}
			if (totalCb.isChecked())
			{
				sTot = "0";
			}
			if (rankCb.isChecked())
			{
				sRnk = "0";
			}
			if (msgCb.isChecked())
			{
				sMsg = "0";
			}
			scoreHelper.sendScoreTeacher(srId, arTp, acTp, clId, stId, pId,
					pCm, sTot, sRnk, sMsg, new RequestListener<ResponseBean>()
					{

						@Override
						public void onStart()
						{

						}

						@Override
						public void onComplete(ResponseBean bean)
						{

							String result = "";
							// A null bean, a non-empty errorMsg, JSON that fails to parse or a
							// missing SRT key all leave result empty, which falls to the failure
							// branch.
							if (bean != null && bean.errorMsg.equals(""))
							{
								JSONObject obj = null;
								try
								{
									obj = new JSONObject(bean.json);
									result = obj.getString("SRT");
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

							// Maps SRT to handler codes: "0" to 1 (success), "1" to 2 (empty
							// score), "2" to 4 (the balance dialog) and anything else to 3
							// (generic failure).
							Message msg = new Message();
							if (result.equals("0"))
							{
								msg.what = 1;
								handler.sendMessage(msg);
							}
							else if (result.equals("1"))
							{
								msg.what = 2;
								handler.sendMessage(msg);
							}
                            else if (result.equals("2"))
                            {
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
							else
							{
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					});
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Finishes without calling setResult, so the caller gets the default cancelled result even
		// for a score that was sent.
		finish();
	}

	/** 发送成绩返回handler **/
	public class SendScoreHandler extends Handler
	{

		/**
		 * Activity used for toasts and finishing. setResult, score and position come from the
		 * enclosing SendScoreActivity, because this is an inner class.
		 */
		private Activity context = null;

		public SendScoreHandler(Activity context)
		{
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					Toast.makeText(context, getString(R.string.send_score_success), Toast.LENGTH_SHORT)
							.show();
					// 发送成绩成功后，更新成绩的发送状态，并退出发送页面
					score.setSEND("1");
					
					// The result is set before finish so the caller receives the send flag and
					// position, matching the back button's reply for a sent score.
					Intent intent = new Intent();
					intent.putExtra("send", "1");
					intent.putExtra("position", position);
					setResult(RESULT_OK, intent);
					
					context.finish();
					break;
				case 2:
					Toast.makeText(context, getString(R.string.score_empty_send_fail), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(context, getString(R.string.send_score_fail), Toast.LENGTH_SHORT).show();
					break;
                case 4:
                    // Shown only for SRT "2". The activity stays open and the OK listener adds no
                    // action, so the user can send again later.
                    new ConfirmDialog(SendScoreActivity.this)
                            .setTitle("提示")
                            .setContent("短信余额不足，请充值！")
                            .setConfirm_cancel("取消")
                            .setConfirm_ok("确定")
                            .setCancelables(false)
                            .setCancelListener(null)
                            .setOkListener(new ConfirmDialog.ConfirmOkListener() {

                                @Override
                                public void onConfirmOkClick() {

                                }

                            }).show();
                    break;
				default:
					break;
			}
		}
	}

}
