/*
 * Shows an editor for the current user's signature, prefilled from the local user database, with a
 * counter of characters left under a limit of num. Sending posts a partial user record to
 * UserInfoImpl and shows a loading dialog; the handler closes the dialog on what codes 103 and
 * 104. On 103 it also writes the new signature to the local database. Back and the return button
 * both go through showEditTip, which asks for confirmation only while the field still holds text.
 */
package com.drarano.android.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.UserInfoImpl;
import com.drarano.util.StringUtil;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.xml.bean.UserInfo;

public class SingActivity extends BaseActivity 
{
	private EditText tv_content;
	private Button btn_send;
	private TextView tv_num;
	private UserInfo user;
	/**
	 * Length limit for the signature and base for the counter, which shows num minus the current
	 * length, so a 12-character signature shows 18.
	 */
	private int num = 30;
		
	/**
	 * Built on the first send and reused for later sends; onDestroy dismisses and drops it.
	 */
	private LoadingDialog mLoadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing);
		// The user record is loaded before initUI because initUI reads its signature to fill the
		// field and the counter.
		user = DbUtil.getDatabase(EduSunApp.context, StaticData.getInstance().getUserID()).
				getUserInfoById(StaticData.getInstance().getUserID());
		initUI();
	}
	
	private void initUI() 
	{
		findViewById(R.id.sing_btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditTip();
			}
		});
		btn_send = (Button) findViewById(R.id.sing_btn_send);
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sendSing();
			}
		});
		
		tv_num = (TextView) findViewById(R.id.sing_tv_num);
		tv_content = (EditText) findViewById(R.id.sing_edit_content);
		tv_content.setText(user.getSignature());
		tv_num.setText(num - user.getSignature().length() + "");
		tv_content.addTextChangedListener(new TextWatcher()
		{
			// Holds the text passed to beforeTextChanged; afterTextChanged compares its length
			// with num to decide whether to trim.
			private CharSequence temp;
			  private int selectionStart;
			  private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// The counter is updated before any trim, so it can briefly show a negative value,
				// for example -1 at 31 characters.
				int number = num - s.length();
				tv_num.setText(number + "");
				selectionStart = tv_content.getSelectionStart();
				selectionEnd = tv_content.getSelectionEnd();
				if (temp.length() > num) 
				{
					// Removes the character just before the selection start through the selection
					// end; with the cursor at 31 this is delete(30, 31). setText then runs this
					// watcher again, which rewrites the counter for the trimmed text.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					tv_content.setText(s);
					tv_content.setSelection(tempSelection);;
				}
			}
		});
	}

	//判断字符是否是中文
		public boolean checkChar(char oneChar){
			boolean isChinese = false;
			if(oneChar>=0x4E00&&oneChar<=0x9FBB){
				isChinese= true;
			}
			return isChinese;
		}
	
	private void sendSing() 
	{
		String content = tv_content.getText().toString();
		// Only an exactly empty string is rejected; text made of spaces is still sent.
		if("".equals(content))
		{
			Toast.makeText(this, "签名不能为空哦！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(mLoadingDialog == null)
			{
				mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.main_send));
			}
			mLoadingDialog.show();
			// The request record carries only id, name and the new signature. All other string
			// fields are empty, and the empty sex string becomes 0 in newUserTemp.
			new UserInfoImpl(EduSunApp.context).changeUserInfo(handler, newUserTemp(user.getId(), user.getName(),
					"","","","","",content),null,"","0");
		}
	}
	
	/**
	 * Runs on the thread that created the activity. Code 103 is handled as success and 104 as
	 * failure; both cases show msg.obj as a toast, so it must be non-null.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 103:
				{
					if (mLoadingDialog != null&&mLoadingDialog.isShowing()) 
					{
						mLoadingDialog.dismiss();
					}
					
					// The local record changes only on code 103, so a failed send leaves the
					// stored signature as it was.
					user.setSignature(tv_content.getText().toString());
					DbUtil.getDatabase(EduSunApp.context, StaticData.getInstance().getUserID()).updateUserInfo(user);
					Toast.makeText(SingActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// Clearing the field means a later back press finishes at once, without the
					// confirm dialog.
					tv_content.setText("");
				}
				break;
				case 104:
				{
					if (mLoadingDialog != null&&mLoadingDialog.isShowing()) 
					{
						mLoadingDialog.dismiss();
					}
					Toast.makeText(SingActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	private UserInfo newUserTemp(String id,String name,String url,String tel,String eml,String bri,String sex,String sing) 
	{
		UserInfo tempUser = new UserInfo();
		tempUser.setId(id);
		tempUser.setName(name);
		tempUser.setPhotoUrl(url);
		tempUser.setMobile(tel);
		tempUser.setEmail(eml);
		tempUser.setBirthday(bri);
		// An empty sex gives 0; any other value is parsed with Integer.valueOf, which throws
		// NumberFormatException on non-numeric text.
		if(!"".equals(sex))
		{
			tempUser.setSex(Integer.valueOf(sex));
		}
		else tempUser.setSex(0);
		tempUser.setSignature(sing);
		return tempUser;
	}
	
	@Override
	public void onBackPressed() 
	{
		showEditTip();
	}
	
	private void showEditTip() 
	{
		// With text present, a non-cancelable dialog asks first and only its OK button finishes;
		// an empty field finishes at once.
		if(!StringUtil.isEmpty(tv_content.getText().toString()))
		{
			new ConfirmDialog(this).setTitle("提示").
			setContent(getString(R.string.edit_content))
			.setConfirm_cancel("取消").setConfirm_ok("确定")
			.setCancelables(false).setCancelListener(null)
			.setOkListener(new ConfirmDialog.ConfirmOkListener()
			{
				@Override
				public void onConfirmOkClick() 
				{
					finish();
				}
			}).show();
		}
		else finish();
	}
	@Override
	protected void onDestroy() {
		// Closes a loading dialog that is still showing before the activity is destroyed.
		if (mLoadingDialog != null&&mLoadingDialog.isShowing()) 
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}
}
