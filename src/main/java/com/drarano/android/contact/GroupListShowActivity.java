/*
 * Shows the logged-in user's groups from the local database in a list with a search header row,
 * and works in one of two modes chosen by the static flag. In mode 0 a tap opens the group
 * conversation; in mode 1 a tap opens a confirm dialog, and OK returns the content and type from
 * the launching intent, plus the chosen group, as the activity result. onCreate reads the mode and
 * forward extras before initView, because initView hides the create button in mode 1. A true
 * isChanged makes onResume reload the list. A receiver registered in onCreate and unregistered in
 * onDestroy rebuilds the list on "UserMsg".
 */
package com.drarano.android.contact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarano.adapter.GroupAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.util.UIHelper;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.GroupInfo;

/**
 * 显示当前登录用户所有群组信息列表
 * 
 */
@SuppressLint("InflateParams")
public class GroupListShowActivity extends BaseActivity {

	private static final String TAG = GroupListShowActivity.class
			.getSimpleName();
	private ListView group_list;
	/**
	 * Static, so its value is not tied to one instance; onResume reloads only while it is true and
	 * clears it after reloading, and the "UserMsg" receiver also clears it.
	 */
	public static boolean isChanged = false;
	// 0: 打开群聊; 1: 选择转发目标群组
	public static int flag = 0;
	/**
	 * Header row inflated from contact_search; tapping it opens SearchActivity in group mode.
	 */
	LinearLayout topBar;

	/**
	 * Replaced by a new dialog on every call to send.
	 */
	private ConfirmDialog mConfirmDialog;
	/**
	 * One loader shared by every GroupAdapter this activity creates; its cache is cleared and the
	 * field nulled in onDestroy.
	 */
	private ImageLoader imageload = null;
	private GroupAdapter myGroupAdapter = null;

	private RelativeLayout search_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouplist);
		imageload = new ImageLoader(this, 6);
		// Stored in the static field that the item click listener reads at click time; a missing
		// extra gives 0, the open-conversation mode.
		GroupListShowActivity.flag = getIntent().getIntExtra("flag", 0);
		// Other flag values leave the forward fields at their declared defaults, null and -1.
		switch (GroupListShowActivity.flag) {
		case 0:
			forwardContent = null;
			forwardType = -1;
			break;
		case 1:
			forwardType = getIntent().getIntExtra("type", -1);
			forwardContent = getIntent().getStringExtra("content");
			break;
		}
		// register runs last, after the adapter the receiver refreshes has been built.
		initView();
		register();
	}

	/**
	 * 初始化各控件
	 * 
	 */
	public void initView() {
		group_list = (ListView) findViewById(R.id.grouplist);
		// Inflated with no parent, so only the contact_search_button child found in it becomes the
		// header.
		topBar = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.contact_search, null).findViewById(
				R.id.contact_search_button);
		// The header takes list position 0, so group rows start at position 1.
		group_list.addHeaderView(topBar);
		group_list.setHeaderDividersEnabled(false);

		myGroupAdapter = new GroupAdapter(this, DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getGroupInfos(), imageload);
		group_list.setAdapter(myGroupAdapter);

		group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The AdapterView's adapter wraps GroupAdapter and counts the header, so position
				// 1 maps to the first GroupInfo; reading myGroupAdapter directly at arg2 would be
				// off by one.
				GroupInfo info = (GroupInfo) arg0.getAdapter().getItem(arg2);
				if (flag == 0) {
					UIHelper.showGroupConversation(GroupListShowActivity.this,
							info);
				} else {
					send(info);
				}
			}
		});

		search_button = (RelativeLayout) findViewById(R.id.search_button);
		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden while the search screen is open; onResume shows it again.
				search_button.setVisibility(View.GONE);
				Intent intent = new Intent(GroupListShowActivity.this,
						SearchActivity.class).putExtra("isGroup", true);
				startActivity(intent);
			}
		});

		// 返回
		Button back_button = (Button) findViewById(R.id.group_btn_back);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建群组
		Button creat = (Button) findViewById(R.id.group_btn_list);
		creat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GroupListShowActivity.this,
						SelectGMemberActivity.class);
				startActivity(intent);
			}
		});

		// Creating a group is not offered while picking a forward target.
		if (flag == 1) {
			creat.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		// Undoes the hiding done when the search header was tapped.
		search_button.setVisibility(View.VISIBLE);

		if (isChanged) {
			// The new adapter replaces the one made in initView in the myGroupAdapter field.
			myGroupAdapter = new GroupAdapter(this,
					DbUtil.getDatabase(this,
							StaticData.getInstance().getUserID())
							.getGroupInfos(), imageload);
			group_list.setAdapter(myGroupAdapter);
			// Cleared so that later resumes keep the current adapter until isChanged is set again.
			isChanged = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with register in onCreate, which always sets groupChangeReciver.
		unregisterReceiver(groupChangeReciver);
		if (imageload != null) {
			// 清理掉所有引用
			imageload.clearCache();
			imageload = null;
		}
		super.onDestroy();
	}

	private MyReceiver groupChangeReciver;

	private void register() {
		if (groupChangeReciver == null) {
			groupChangeReciver = new MyReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("sso.onLine");// 上线
		filter.addAction("UserMsg");// 个人信息修改
		// Only senders holding EduSunApp.BROADCAST_PERMISSION can deliver these two actions to the
		// receiver.
		registerReceiver(groupChangeReciver, filter, EduSunApp.BROADCAST_PERMISSION, null);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("UserMsg".equals(intent.getAction())) {
				// Assigning the field inside the call means invalidata below notifies the new
				// adapter and not the replaced one.
				group_list.setAdapter(myGroupAdapter = new GroupAdapter(
						GroupListShowActivity.this, DbUtil.getDatabase(
								GroupListShowActivity.this, "")
								.getGroupInfos(), imageload));
				// The list was just rebuilt, so a pending reload in onResume is dropped.
				isChanged = false;
				LogUtil.d(TAG, "个人信息修改");
			} else if ("sso.onLine".equals(intent.getAction())) {
				// 变为上线
			}
			// Runs for both actions; on "sso.onLine" it only redraws the current adapter.
			invalidata();
		}

		/**
		 * Notifies the adapter held in the myGroupAdapter field.
		 */
		private void invalidata() {
			if (group_list != null && myGroupAdapter != null) {
				myGroupAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set in onCreate from the launching intent, shown in the confirm dialog and returned
	 * unchanged in the result.
	 */
	private String forwardContent = null;
	private int forwardType = -1;

	/**
	 * Keeps the previous group name when send is given a null group.
	 */
	private String forwardName;

	/**
	 * The dialog title is the group name, and forwardType picks the body: 0 shows the text itself,
	 * 1 and 6 pass the type and the content as a path, 4 shows only the file name
	 * FileUtils.getFileName takes from that path, and any other type leaves only the title.
	 */
	public void send(final GroupInfo groupInfo) {
		try {
			mConfirmDialog = new ConfirmDialog(this);
			if (groupInfo != null) {
				forwardName = groupInfo.getName();
			}
			mConfirmDialog.setTitle(forwardName);
			if (forwardType == 0) {
				mConfirmDialog.setContent(forwardContent);
			} else if (forwardType == 1) {
				mConfirmDialog.setForwardType(1);
				mConfirmDialog.setConfirm_path(forwardContent);
			} else if (forwardType == 4) {
				mConfirmDialog.setContent(FileUtils.getFileName(forwardContent));
			} else if (forwardType == 6) {
				mConfirmDialog.setForwardType(6);
				mConfirmDialog.setConfirm_path(forwardContent);
			}
			mConfirmDialog.setConfirm_cancel("取消");
			mConfirmDialog.setConfirm_ok("确定");
			mConfirmDialog.setCancelables(true);
			mConfirmDialog.setCancelListener(null);
			mConfirmDialog.setOkListener(new ConfirmDialog.ConfirmOkListener() {
				@Override
				public void onConfirmOkClick() {
					Intent intent = new Intent();
					intent.putExtra("forwardContent", forwardContent);
					intent.putExtra("forwardType", forwardType);
					intent.putExtra("groupInfo", groupInfo);
					// The result reaches the launching activity only if it started this one for a
					// result.
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			mConfirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
