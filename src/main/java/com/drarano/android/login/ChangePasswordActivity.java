/*
 * Lets a user set a new password after account recovery. The target user id and mobile come from
 * the launching intent. Pressing send checks both entries and passes a valid password to
 * LoginHelper.findAchangPassword. The Handler given to LoginHelper handles three messages: 105
 * shows a loading dialog, 101 toasts success and closes the screen, and 102 toasts the text
 * carried in msg.obj. While the user types, a watcher strips characters in one CJK range from the
 * new password field.
 */
package com.drarano.android.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.util.Utils;
import com.drarano.widget.LoadingDialog;

public class ChangePasswordActivity extends BaseActivity{   //改变新密码 “ACTIVITY”

	private EditText newPassword;   //新密码输入框
	private EditText sureNewPassword;   //确认新密码输入框	
	private String id;  //当前用户
	private String mobile;
	private LoadingDialog mLoadingDialog=null;
	private Button btn_back;   //返回按钮
	private Button btn_send;   //发送按钮
	private LoginHelper change;   //登录和密码查找  业务操作 
	/**
	 * Created with the activity, so it runs on the main thread. The dialog is built on the first
	 * 105 and reused after that.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 105:  //加载显示
				if(mLoadingDialog==null){
					mLoadingDialog=new LoadingDialog(ChangePasswordActivity.this, getResources().getString(R.string.main_send));			
				}	
				mLoadingDialog.show();
				break;	
			case 101:  //修改成功提示
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 102:  //修改失败提示
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// Cast to String, so whatever sends 102 must put the error text in obj.
				String Msg = (String)msg.obj;		
				Toast.makeText(ChangePasswordActivity.this, Msg, Toast.LENGTH_SHORT).show();
				break;				
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// getExtras() must be non-null, so the launching intent has to carry these extras;
		// ChangeSelectRoleActivity supplies both.
		id = getIntent().getExtras().getString("id");
		mobile = getIntent().getExtras().getString("mobile");
		
		change = new LoginHelper(handler);
		initUI();
	}
	private void initUI(){
		newPassword = (EditText) findViewById(R.id.newpassword);
		sureNewPassword = (EditText) findViewById(R.id.sure_newpassword);	
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_send = (Button) findViewById(R.id.send);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  //关闭页面
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   //发送新密码
				sendNewPassword();
			}
		});
		newPassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {               			
			}
			@Override
			public void afterTextChanged(Editable s) {             //确定输入内容长度
				String getContent = newPassword.getText().toString().trim();
				// Warns only when the trimmed text is exactly 16 characters long.
				if(getContent.length() == 16){
					 Toast.makeText(ChangePasswordActivity.this, "最多输入16个字符!", 1).show();					 
					 newPassword.setSelection(newPassword.getText().length());						 
				}
				if(s.length()==0)
					 return;
				// Each pass deletes only the first match. The edits below re-enter this watcher,
				// so any later matches are removed on the following passes.
				int idx = -1;
				for(int i = 0; i < s.length(); i++){
					if(checkChar(s.charAt(i))){
						idx = i;
						break;
					}
				}
				boolean isChanese = idx >= 0;
				if(isChanese){
					 s.delete(idx, idx + 1);
					 newPassword.setText(s);
					 newPassword.setSelection(s.length());
					 Toast.makeText(ChangePasswordActivity.this, "请输入字符！", 0).show();
				}
			}
		});
	}
	/**
	 * True for characters from U+4E00 through U+9FBB; for example, '中' is removed while 'a' is
	 * kept.
	 */
	public boolean checkChar(char oneChar){
		if(oneChar>='\u4E00'&&oneChar<='\u9FBB'){
			return true;
		}
		return false;
	}	
    /**
     * The checks run in this order, and the first failure stops: non-empty, at least 6 characters,
     * Utils.isLegal, confirm field non-empty, equal to the confirm entry, no whitespace. Only then
     * is request "3" sent with the mobile, an empty string, the new password and the user id.
     */
    private void sendNewPassword() {           //发送输入的新密码
    	String newPW = newPassword.getText().toString();
    	String sureNewPW = sureNewPassword.getText().toString();
		if (newPW != null && !"".equals(newPW)) {        //判断输入的内容和内容不为空
			// For example, "abc12" has 5 characters and stops here, while "abc123" passes on.
			if (newPW.length() >= 6) {               //长度判断
				
				if (Utils.isLegal(newPW, this)) {          //非法判断
                  if(sureNewPW != null && !"".equals(sureNewPW)){
                	  if(newPW.equals(sureNewPW)){
	                	  if(!Utils.containWhiteSpace(newPW)){      //非法空格判断
	                		  change.findAchangPassword("3", mobile, "", newPW,id);
	                	  }else{
	                		  Toast.makeText(this, "密码中有空格，请重新输入", Toast.LENGTH_SHORT).show();
	                	  }
                	  }else{
                		  Toast.makeText(this, "确认新密码错误，请重新输入！", 0).show();
                	  }					 
				   }else{
					Toast.makeText(this, "请输入确认新密码", 0).show();
				    }	
				}
			} else {
				Toast.makeText(this, "新密码不能少于6个字符", 0).show();
			  }
		} else {
			Toast.makeText(this, "请输入新密码", 0).show();
		}
    }
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, so it does not outlive the activity window.
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){   //退出页面时 是否显示加载条 是的话 去掉
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
