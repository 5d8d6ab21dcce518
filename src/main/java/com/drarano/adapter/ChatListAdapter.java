package com.drarano.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.data.MsgCache;
import com.drarano.db.DbUtil;
import com.drarano.util.BitmapManager;
import com.drarano.util.DateUtil;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.ListUtils;
import com.drarano.util.StringUtil;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatMessage;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.List;

public class ChatListAdapter extends BaseAdapter{

	private LayoutInflater				mInflater;
	private List<ChatMessage>	mMessageInfos;
	private BitmapManager mBitmapManager;
	private Context mContext;
	private ImageLoader mHeadImageLoader;
	private	String	mName				= "";

	public ChatListAdapter(List<ChatMessage> mMessageInfos,Context context,ImageLoader headImageLoader){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mMessageInfos = mMessageInfos;
		mBitmapManager = new BitmapManager();
		mHeadImageLoader = headImageLoader;
	}

	public UserInfo getUserInfo(String userid){
		UserInfo mUserInfo = DbUtil.getDatabase(mContext, "").getUserInfoById(userid);
		if (mUserInfo == null) {
			mUserInfo = null;
		}
		return mUserInfo;
	}

	public GroupInfo getGroupInfo(String g_id){

		GroupInfo mGroupInfo = DbUtil.getDatabase(mContext,"").getGroupInfoById(g_id);
		if (mGroupInfo == null) {
			mGroupInfo = null;
		}
		return mGroupInfo;
	}

	public GroupMemberInfo getGroupMemberInfo(String g_id){
		List<?> mList = DbUtil.getDatabase(mContext,"").getMemberIdsByGroupId(g_id);
		GroupMemberInfo mMember= (GroupMemberInfo) mList.get(0);
		return mMember;

	}

	public void addAllData(List<ChatMessage> messageInfos){
		this.mMessageInfos = messageInfos;
		notifyDataSetChanged();
	}

	/**
	 * 添加新信息到底部
	 */
	public void addNewData(ChatMessage info){
		mMessageInfos.add(info);
		notifyDataSetChanged(); // 更新数据
	}

	/**
	 * 删除指定索引的数据
	 */
	public void remove(int index){
		mMessageInfos.remove(index);
		notifyDataSetChanged();
	}

	public void removeAll(){
		if (!ListUtils.isEmpty(mMessageInfos)) {
			mMessageInfos.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount(){
		return mMessageInfos.size();
	}

	@Override
	public ChatMessage getItem(int position){
		return mMessageInfos.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ChatMessage info = getItem(position);
		ViewHolder holder = new ViewHolder();

		convertView = mInflater.inflate(R.layout.chat_list_item, null);
		holder.ivHead = (RoundedImageView) convertView.findViewById(R.id.chat_list_head);
		holder.tvrUnread = (TextView) convertView.findViewById(R.id.chat_list_unread);
		holder.tvName = (TextView) convertView.findViewById(R.id.chat_list_name);
		holder.tvMessage = (TextView) convertView.findViewById(R.id.chat_list_message);
		holder.tvDate = (TextView) convertView.findViewById(R.id.chat_list_date);
		holder.btnDelete = (Button) convertView.findViewById(R.id.chat_list_datele);

		switch (info.getMsgType()) {
			case 1:
				UserInfo userinfo = getUserInfo(info.getToId());

				if (userinfo != null) {
					if(ListUtils.isEmpty(userinfo.getChInfoList())){
						mName = userinfo.getName();
					}else{
						if(!StringUtil.isEmpty(userinfo.getChInfoList().get(0).getChName()))
						{
							mName = userinfo.getChInfoList().get(0).getChName();
						}

					}
				}
				loadGroupDataType(info,holder,mName);
				if (!StringUtil.isEmpty(info.getHead())) {
					mHeadImageLoader.DisplayImage(info.getHead(), (Activity) mContext, holder.ivHead);

				}else{
					holder.ivHead.setImageResource(R.drawable.group_normal);
				}
				break;

			case 2:
				if (!StringUtil.isEmpty(info.getHead())) {
					mHeadImageLoader.DisplayImage(info.getHead(), (Activity) mContext, holder.ivHead);
				} else {
					UserInfo userinfoS = getUserInfo(info.getFromId());
					// 用户类型3为学生
					if(userinfoS!=null && userinfoS.getUserType() == 3)
					{
						holder.ivHead.setImageResource(R.drawable.head_stu);
					}else{
						holder.ivHead.setImageResource(R.drawable.head_tea);
					}
				}
				loadUserDataType(info,holder);
				break;
			default:
				break;
		}
		int U_RureadCount = MsgCache.getUnRead(info.getFromId());
		if (U_RureadCount > 0) {
			holder.tvrUnread.setVisibility(View.VISIBLE);
		}
		if (U_RureadCount <= 0) {
			holder.tvrUnread.setVisibility(View.GONE);
		}
		if (U_RureadCount > 99) {
			holder.tvrUnread.setText("99+");
		} else {
			holder.tvrUnread.setText(String.valueOf(U_RureadCount));
		}

		if (!StringUtil.isEmpty(info.getName())) {
			holder.tvName.setText(info.getName());
		}else{
			holder.tvName.setText(info.getFromId());
		}
		holder.tvDate.setText(DateUtil.getTimeDisplay(DateUtil.formatDate(info.getTime())));
		return convertView;
	}
	
	private void loadUserDataType(ChatMessage info,ViewHolder holder){
		switch (info.getMediaType()) {
			case 0:
				holder.tvMessage.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, info.getContent()));
				break;
			
			case 1:
				holder.tvMessage.setText("[图片]");
				break;
			
			case 2:
				holder.tvMessage.setText("[语音]");
				break;
			
			case 3:
				holder.tvMessage.setText("[位置]");
				break;
			case 6:
				holder.tvMessage.setText("[视频]");
				break;
			
			case 4:
				holder.tvMessage.setText("[文件]");
				break;
			
			default:
				break;
		}
	}
	
	private void loadGroupDataType(ChatMessage info,ViewHolder holder,String name){
		String title = "";
		if(!StringUtil.isEmpty(name)){
			title = name + ":";
		}
		String content = "";
		switch (info.getMediaType()) {
			case 0:
				content = info.getContent();
				holder.tvMessage.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, title + content) );
				break;
			
			case 1:
				content = "[图片]";
				holder.tvMessage.setText(title+ content);
				break;
			
			case 2:
				content = "[语音]";
				holder.tvMessage.setText(title+ content);
				break;
			case 3:
				content = "[位置]";
				holder.tvMessage.setText(title + content);
				break;
			case 6:
				content = "[视频]";
				holder.tvMessage.setText(title + content);
				break;
			
			case 4:
				content = "[文件]";
				holder.tvMessage.setText(title + content);
				break;
			
			default:
				break;
		}
	}

	class ViewHolder {

		RoundedImageView	ivHead;
		TextView				tvrUnread;

		TextView				tvName;
		TextView				tvMessage;
		TextView				tvDate;
		Button					btnDelete;	//删除
	}

}
