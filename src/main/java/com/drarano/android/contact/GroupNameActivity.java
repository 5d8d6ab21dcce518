/*
 * Renames the group passed in the "group" extra. Save accepts only a non-blank name that
 * Utils.isLegal approves, shows a progress dialog, and runs the rename on a new thread. The thread
 * hands the returned GroupInfo to the main-thread handler, which closes the dialog. On failure it
 * shows a toast; on success it saves the group and the chat name locally and finishes with the new
 * name as the result. The watcher cuts the name to 15 characters while the user types.
 */
package com.drarano.android.contact;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.drarano.db.DbUtil;
import com.drarano.services.GroupService;
import com.drarano.servicesImpl.GroupServiceImpl;
import com.drarano.util.Utils;
import com.drarano.xml.bean.ChatMessage;
import com.drarano.xml.bean.GroupInfo;

public class GroupNameActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	/**
	 * Must be present in the launching intent, because run reads info.getId() when building the
	 * request.
	 */
	GroupInfo info;

	EditText edt_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		initView();
	}

	private void initView() {
		edt_name = (EditText) findViewById(R.id.edt_newName);
		((TextView) findViewById(R.id.txt_title)).setText("群组名称");
		((Button) findViewById(R.id.btn_ok)).setText("保存");
		edt_name.addTextChangedListener(this);

		info = (GroupInfo) getIntent().getSerializableExtra("group");

		if (info != null) {
			edt_name.setText(info.getName());
			// Selecting the whole old name lets the first keystroke replace it.
			edt_name.selectAll();
		}

		findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private ProgressDialog dialog;
	private String newName;

	/**
	 * Runs on the thread started by changeName, so the updateGroupName call stays off the main
	 * thread; its result, possibly null, goes to handler.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			newName = edt_name.getText().toString();
			GroupService mGroupService = new GroupServiceImpl();
			GroupInfo _changeGroupName = mGroupService.updateGroupName(newName, String.valueOf(info.getId()));
			Message msg = handler.obtainMessage();
			// handleMessage does not check what; it handles every message the same way.
			msg.what = 2;
			msg.obj = _changeGroupName;
			msg.sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes on failure as well as success.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			GroupInfo _changeGroupName = (GroupInfo) msg.obj;

			// A null result means the call failed; a non-null error message is shown as-is; only a
			// result with neither counts as success.
			if (_changeGroupName == null) {
				Toast.makeText(GroupNameActivity.this, "修改失败", 200).show();
			} else if (_changeGroupName.getErrMsg() != null) {
				Toast.makeText(GroupNameActivity.this,
						_changeGroupName.getErrMsg(), 200).show();
			} else {
				// The new name is written to the stored group, then to chat messages through a
				// ChatMessage carrying only the name plus the group id.
				DbUtil.getDatabase(null, "").updateGroupInfo(_changeGroupName);
				ChatMessage chatMessage =new ChatMessage();
				chatMessage.setName(_changeGroupName.getName());
				DbUtil.getDatabase(null, "").updateChatMessage(chatMessage, _changeGroupName.getId());
				
				setResult(0, new Intent(GroupNameActivity.this, GroupInfoActivity.class)
						.putExtra("groupName", _changeGroupName.getName()));
				finish();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog is created once and reused; it is shown before the thread starts so it is up
	 * before the handler can dismiss it.
	 */
	private void changeName() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后");
		}
		dialog.show();

		new Thread(run).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			newName = edt_name.getText().toString();
			// Whitespace-only input such as "   " trims to length 0 and is rejected.
			if (newName.trim().length() <= 0) {
				Toast.makeText(this, "请输入新名称", 200).show();
			} else {
				boolean checkResult = Utils.isLegal(newName,this);
				if (checkResult) {
					changeName();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only text longer than 15 characters after trimming is cut. A 16-character entry is set
		// back to its first 15 characters with the cursor at the end; setText fires this method
		// again, but 15 characters pass, so it does not loop.
		String e = edt_name.getText().toString().trim();
		if (e.length() > 15) {
			edt_name.setText(e.substring(0, 15));
			edt_name.setSelection(edt_name.getText().toString().length());
			Toast.makeText(GroupNameActivity.this, "群组名称必须在16字以内", 80).show();
		}
	}
}
