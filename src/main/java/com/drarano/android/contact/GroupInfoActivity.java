/*
 * Shows one group's details, loaded from the local database by the id passed in the "group" extra,
 * and lets the user leave, dissolve, rename, add or kick members, change the chat background,
 * search chat history and turn message receiving on or off. onCreate first draws the stored data,
 * then MyThread fetches the member list from GroupServiceImpl. Both that fetch and the leave,
 * dissolve and kick calls in groupOperate run on worker threads. They post results to handler,
 * keyed by msg.what, and all database and view updates happen there on the main thread. Results
 * from started screens come back through onActivityResult by request code.
 */
package com.drarano.android.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.GroupInfoAdapter;
import com.drarano.android.R;
import com.drarano.android.conversation.ChatMoreBackgroundActivity;
import com.drarano.android.conversation.ChatMoreRecordActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.MsgCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.services.GroupService;
import com.drarano.servicesImpl.GroupServiceImpl;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.GroupGridView;
import com.drarano.widget.LoadingDialog;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.OperatorResult;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 群组信息页面
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener ,CompoundButton.OnCheckedChangeListener{
	private static final String TAG = GroupInfoActivity.class.getSimpleName();
	private GroupGridView gridView;
	private TextView txt_group_name, txt_owner;
	private GroupInfo info;
	private RelativeLayout btn_exit;
	private TextView tv_name;//退出还是解散
	private ProgressDialog dialog;
	private GroupInfoAdapter adapter;
	private UserInfo owenr;//群主信息
	private boolean isChanged;//是否改变
	private CheckBox cb;//消息接收状态
	/**
	 * Member id of the kick in progress: groupOperate(2) stores it on the worker thread, and
	 * handler case 2 reads it to delete that member locally, then resets it to "".
	 */
	private String uids = "";//用来记录  删除的群成员
	/**
	 * Member list shown by the grid; it is replaced rather than mutated whenever it is reloaded
	 * from the database.
	 */
	private  List<GroupMemberInfo> gMembers = null;
	private List<GroupMemberInfo> localgMembers = new ArrayList<GroupMemberInfo>();
	private ImageLoader imageLoader;
	private LoadingDialog mLoadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		isChanged = false;
		initView();
		// Runs after initView so that the stored members are already shown and the loading dialog
		// is open when the server result arrives.
		updateGMember();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void updateGMember(){
		MyThread t = new MyThread();
		t.start();
	}
	
	public class MyThread extends Thread{
		@Override
		public void run() {
			GroupServiceImpl gServiceImpl = new GroupServiceImpl();
			// Blocking network call; the list goes to handler as what 4, where a null or empty
			// list shows a failure toast.
			List<GroupMemberInfo> infos = gServiceImpl.getGroupMemberInfoList(((GroupInfo)getIntent().getSerializableExtra("group")).getId());
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = infos;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// 缓存图片操作类
		imageLoader = new ImageLoader(this,6);
		// Every later use of info depends on this lookup; if it fails or finds nothing, no view is
		// bound, but the member fetch from onCreate still runs.
		try {
			info = DbUtil.getDatabase(this,"").getGroupInfoById(
					((GroupInfo) getIntent().getSerializableExtra("group"))
							.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			txt_group_name = (TextView) findViewById(R.id.txt_groupName);
			txt_owner = (TextView) findViewById(R.id.tv_owner);
			txt_group_name.setText(info.getName());
			tv_name = (TextView)findViewById(R.id.tv_name);
			btn_exit = (RelativeLayout) findViewById(R.id.btn_exit);
			cb = (CheckBox)findViewById(R.id.cb_receive);
			// An owner id of "0" marks a system group, which has no owner user and, per onClick,
			// cannot be left.
			if(info.getgOwnerId().equals("0")){
				txt_owner.setText("系统群组");
			}else{
				owenr = DbUtil.getDatabase(this,"").getUserInfoById(info.getgOwnerId());
				if (owenr != null) {
					txt_owner.setText("群主："+owenr.getName());
				} else {
					txt_owner.setText("群主：" +info.getgOwnerId());
				}
			}
			// Only the part before the first dot is compared, so an owner id of "1024.0" matches
			// user id "1024"; the owner gets the dissolve label and anyone else gets the leave
			// label, and onClick later branches on this label text.
			if(String.valueOf(info.getgOwnerId()).split("\\.")[0].equals(StaticData.getInstance().getUserID())){
				tv_name.setText("解散该群");
			}else{
				tv_name.setText("退出该群");
			}
			
			gridView = (GroupGridView) findViewById(R.id.gv_member);
			gridView.setOnItemClickListener(this);
			((TextView) findViewById(R.id.txt_title)).setText("群组信息");
			btn_exit.setOnClickListener(this);
			findViewById(R.id.layout_record).setOnClickListener(this);// 搜索聊天记录
			findViewById(R.id.layout_setting).setOnClickListener(this);// 聊天设置背景
			findViewById(R.id.layout_update).setOnClickListener(this);// 修改群名称
			findViewById(R.id.btn_back).setOnClickListener(this);//返回 
			findViewById(R.id.layout_owner).setOnClickListener(this);
			LogUtil.d(TAG, "ReceiveId:"+info.getReceive());
			// The listener is attached before setChecked, so if setChecked changes the box state,
			// receiveMsg re-applies the stored receive flag to XmppService.shieldGids and the
			// database.
			cb.setOnCheckedChangeListener(this);
			if(info.getReceive() == 0){
				cb.setChecked(true);
			}else{
				cb.setChecked(false);
			}
			if(gMembers == null){
				gMembers = new ArrayList<GroupMemberInfo>();
			}
			gMembers = DbUtil.getDatabase(this, "").getMemberIdsByGroupId(info.getId());
			// With no stored members, no adapter is set here; handler case 4 creates it when the
			// server list arrives.
			if(gMembers.size() > 0){
				adapter = new GroupInfoAdapter(this, gMembers,
						info.getgOwnerId(), handler, imageLoader);
				gridView.setAdapter(adapter);
			}
			mLoadingDialog = new LoadingDialog(GroupInfoActivity.this,"正在更新群组成员");
			mLoadingDialog.show();
		}
	}

	
	/**
	 * 群组操作：退出、解散、踢人
	 * 
	 * @param operation
	 *            操作类型
	 * @param uid 成员id
	 */
	private void groupOperate(final int operation, final String uid) {
		// One progress dialog is created lazily and reused; handler dismisses it at the start of
		// every message.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后");
		}
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				GroupService groupService = new GroupServiceImpl();
				OperatorResult result = null;
				// Operation codes: 0 leaves, 1 dissolves and 2 kicks uid. Any other code posts a
				// null result under that code.
				switch (operation) {
				case 0:
					result = groupService.quitGroup(info.getId(), uid);
					break;
				case 1:
					result = groupService.dissolveGroup(info.getId(), uid);
					break;
				case 2:
					uids = uid;
					result = groupService.kickMemberGroup(info.getId(), uid);
					break;
				default:
					break;
				}
				Message msg = handler.obtainMessage();
				// The operation code doubles as the message code, so handler picks the matching
				// branch.
				msg.what = operation;
				msg.obj = result;
				msg.sendToTarget();
			}
		}.start();

	}
	
	/**
	 * The handler is also passed to GroupInfoAdapter; code -1 carries a member id and starts a
	 * kick, so the worker result returns here as code 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				String uid = (String) msg.obj;
				groupOperate(2, uid);
				break;
			case 0:// 退群
			case 1:// 解散
				OperatorResult result = (OperatorResult) msg.obj;
				// A ret of 1 means success; any other value shows the server's error reason and
				// keeps the screen open.
				if (result.getRet() == 1) {
					DbUtil.getDatabase(GroupInfoActivity.this, "").removeGroupInfo(info.getId());

					//设置群组页面需要更新标志
					GroupListShowActivity.isChanged = true;
					if (msg.what == 0) {
						Toast.makeText(GroupInfoActivity.this, "退群成功", 100)
								.show();
					} else if (msg.what == 1) {
						Toast.makeText(GroupInfoActivity.this, "解散成功", 100)
								.show();
					}
					// Resets the group's count in MsgCache to 0 before the screen closes with
					// RESULT_FIRST_USER + 1.
					MsgCache.addCount(GroupInfoActivity.this, info.getId(), 0);
					setResult(RESULT_FIRST_USER + 1);
					finish();
				} else {
					Toast.makeText(GroupInfoActivity.this,
							result.getErrreason(), 200).show();
				}
				break;
			case 2:// 踢人
				OperatorResult kickResult = (OperatorResult) msg.obj;
				if (kickResult.getRet() == 1) {
					DbUtil.getDatabase(GroupInfoActivity.this, "").removeGMember(info.getId(), uids);
					// Reloads from the database after the delete, so the grid reflects the stored
					// list rather than a local edit.
					adapter.setData(DbUtil.getDatabase(GroupInfoActivity.this, "").getMemberIdsByGroupId(info.getId()));
					uids = "";
				} else {
					Toast.makeText(GroupInfoActivity.this,
							kickResult.getErrreason(), 200).show();
				}
				break;
			case 3:// 更新群组成员
				adapter.setData(gMembers);
				DbUtil.getDatabase(GroupInfoActivity.this, "").removeGMember(localgMembers.get(0).getGroupId());
				DbUtil.getDatabase(GroupInfoActivity.this, "").addGroupMemberInfo(localgMembers);
				break;
			case 4:
				if(mLoadingDialog!= null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				List<GroupMemberInfo> gMinfos = (List<GroupMemberInfo>)msg.obj;
				
				if(gMinfos != null&&gMinfos.size()>0){
					// The local member rows for the group are deleted and replaced with the server
					// list, then read back, so the grid shows what was stored.
					DbUtil.getDatabase(GroupInfoActivity.this, "").removeGMember(gMinfos.get(0).getGroupId());
					DbUtil.getDatabase(GroupInfoActivity.this, "").addGroupMemberInfo(gMinfos);
					
					if(gMembers == null){
						gMembers = new ArrayList<GroupMemberInfo>();
					}
					gMembers.clear();
					gMembers =   DbUtil.getDatabase(null, "").getMemberIdsByGroupId(gMinfos.get(0).getGroupId());
						// gridView is only bound when info was found, so the adapter is created or
						// updated only in that case.
						if(info == null){
							// Nothing is shown when the group was not found locally.
						}else if(adapter == null){
							adapter = new GroupInfoAdapter(GroupInfoActivity.this, gMembers,
									info.getgOwnerId(), handler, imageLoader);
							gridView.setAdapter(adapter);
						}else{
							adapter.setData(gMembers);
						}
				}else{
					//提示 没有更新到群成员
					Toast.makeText(GroupInfoActivity.this, "更新群组成员失败", 200).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the rename screen; the new name updates the label and info, and isChanged
		// makes the back button return the group.
		if (requestCode == 0 && data != null) {
			txt_group_name.setText(data.getStringExtra("groupName"));
			info.setName(data.getStringExtra("groupName"));
			isChanged = true;
			
			//设置群组页面需要更新标志
			GroupListShowActivity.isChanged = true;
		} else if (requestCode == 1) {
			adapter.setData(DbUtil.getDatabase(this,"").getMemberIdsByGroupId(info.getId()));
			isChanged = true;
			
			//设置群组页面需要更新标志
			GroupListShowActivity.isChanged = true;
		} else if (requestCode == 3) {
			// Request 3 is the background screen: result 1 closes this screen, and result 2 passes
			// the chosen "path" extra on to the caller with RESULT_OK.
			if(resultCode == 1){
				finish();
			}else if(resultCode == 2){
				String path = null;
				if(data.getExtras() != null){
					path = data.getExtras().getString("path");
				}
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			setResult(11,
					new Intent().putExtra("userInfo", owenr).putExtra(
							"person", 1));
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 接收消息
	 * @param receive
	 */
	private void receiveMsg(int receive){
		// A receive value of 0 means messages are received, so the group id is taken out of
		// XmppService.shieldGids; any other value adds it once. Both branches save the value in
		// the database.
		if(receive == 0){
			//移除
			removeGid(info.getId());
			//刷新数据库
			DbUtil.getDatabase(this,"").updateGroupInfo(info.getId(),receive);
		}else{
			//添加
			if(!XmppService.shieldGids.contains(info.getId())){
				XmppService.shieldGids.add(info.getId());
			}
			//刷新数据库
			DbUtil.getDatabase(this,"").updateGroupInfo(info.getId(),receive);
		}
	}
	/**
	 * 将该group移除
	 * @param gid
	 */
	private void removeGid(String gid){
		
		if(XmppService.shieldGids != null){
			if(XmppService.shieldGids.contains(gid)){
				XmppService.shieldGids.remove(gid);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_update:// 修改群名称
			// Only the owner, compared by the id part before the dot, can open the rename screen;
			// other users' taps do nothing.
			if (StaticData.getInstance().getUserID()
					.equals(String.valueOf(info.getgOwnerId()).split("\\.")[0])) {
				startActivityForResult(new Intent(GroupInfoActivity.this,
						GroupNameActivity.class).putExtra("group", info), 0);
			}
			break;
		case R.id.layout_owner:// 群主详情
			// A system group has no owner to show, so the tap is ignored.
			if (!info.getgOwnerId().equals("0")) {
				startActivityForResult(new Intent(GroupInfoActivity.this,
						AddRessListInfoActivity.class).putExtra("info", owenr),
						4);
			}
			break;
		case R.id.layout_setting:// 聊天设置背景
			Intent intent_bg = new Intent(GroupInfoActivity.this,
					ChatMoreBackgroundActivity.class).putExtra("id",
					info.getId());
			startActivityForResult(intent_bg, 3);
			break;

		case R.id.layout_record:// 搜索聊天记录
			startActivity(new Intent(GroupInfoActivity.this,
					ChatMoreRecordActivity.class).putExtra("id", info.getId()).putExtra("messageType", 1));
			break;

		case R.id.btn_exit:// 退群、解散群
			// The choice between leave and dissolve follows the label set in initView, so the
			// ownership rule lives in that text.
			if ("0".equals(info.getgOwnerId())) {
				Toast.makeText(this, "系统群组不能退出！", Toast.LENGTH_SHORT).show();
			} else if ("退出该群".equals(tv_name
					.getText().toString())) {
				new ConfirmDialog(this)
						.setTitle("提示")
						.setContent("确认退出该群？")
						.setConfirm_cancel("取消")
						.setConfirm_ok("确定")
						.setCancelables(false)
						.setCancelListener(null)
						.setOkListener(new ConfirmDialog.ConfirmOkListener() {
							@Override
							public void onConfirmOkClick() {
								groupOperate(0, null);
							}
						}).show();
			} else if ("解散该群".equals(tv_name.getText()
					.toString())) {
				new ConfirmDialog(this)
						.setTitle("提示")
						.setContent("确认解散该群？")
						.setConfirm_cancel("取消")
						.setConfirm_ok("确定")
						.setCancelables(false)
						.setCancelListener(null)
						.setOkListener(new ConfirmDialog.ConfirmOkListener() {
							@Override
							public void onConfirmOkClick() {
								groupOperate(1, null);
							}
						}).show();
			}
			break;

		case R.id.btn_back:
			// The group is returned to the caller only if it was renamed or its members changed on
			// this screen.
			if (isChanged) {
				//设置群组页面需要更新标志
				GroupListShowActivity.isChanged = true;
				Intent data = new Intent().putExtra("group", info);
				setResult(RESULT_FIRST_USER, data);
			}
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (info != null
				&& StaticData.getInstance().getUserID()
						.equals(String.valueOf(info.getgOwnerId()).split("\\.")[0])) {
			// For the owner, the last two grid cells are the add and delete controls; for example,
			// with 5 cells, position 3 opens the member picker with the current stored member list
			// and position 4 calls the adapter's del. Other users' taps do nothing.
			if (position == parent.getAdapter().getCount() - 2) {// 添加成员
				if (StaticData.getInstance().getUserID()
						.equals(String.valueOf(info.getgOwnerId()).split("\\.")[0])) {
					if(gMembers == null){
						gMembers = new ArrayList<GroupMemberInfo>();
					}
					gMembers = DbUtil.getDatabase(this,"").getMemberIdsByGroupId(
							info.getId());
					info.setMemberList(gMembers);
					startActivityForResult(new Intent(GroupInfoActivity.this,
							SelectGMemberActivity.class).putExtra("group",
							info), 1);
				} else {
					Toast.makeText(this, "只有群主才能添加新成员！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (position == parent.getAdapter().getCount() - 1) {// 删除成员
				((GroupInfoAdapter) parent.getAdapter()).del();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the loader's cached images when the screen is destroyed.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		} 
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box means messages are received, which maps to receive value 0.
		if(isChecked){
			receiveMsg(0);
		}else{
			receiveMsg(1);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back button, the hardware back key always sets the refresh flag and returns
		// the group, whether or not anything changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//设置群组页面需要更新标志
			GroupListShowActivity.isChanged = true;
			Intent data = new Intent().putExtra("group", info);
			setResult(RESULT_FIRST_USER, data);
		}
		return super.onKeyDown(keyCode, event);
	}
}
