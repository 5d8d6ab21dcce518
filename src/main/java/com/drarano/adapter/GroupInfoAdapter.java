/*
 * Feeds a grid of group members, each cell showing an avatar, a name and, for the owner, a badge,
 * followed by two placeholder cells used as the add and delete buttons. The constructor and
 * setData both append two empty GroupMemberInfo entries, so real members sit below index size
 * minus two. The del method flips a delete-mode flag that getView reads. Tapping a member's delete
 * icon sends a message to the supplied handler, which does the removal.
 */
package com.drarano.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.List;

public class GroupInfoAdapter extends BaseAdapter{
	Context context;
	/**
	 * Shared with the caller: the constructor appends the placeholders into the list it receives.
	 */
	List<GroupMemberInfo> infos;
	ImageLoader imageLoader;
	String owner;
	/**
	 * Delete mode; toggled by del and reset to false by setData.
	 */
	boolean isDel=false;
	Handler handler;
	
	public GroupInfoAdapter(Context context,List<GroupMemberInfo> infos,String oid,Handler handler,ImageLoader imageLoader){
		this.context = context;
		this.infos = infos;
		// two trailing placeholder items for the "add" and "delete" buttons
		this.infos.add(new GroupMemberInfo());
		this.infos.add(new GroupMemberInfo());
		this.imageLoader = imageLoader;
		this.owner=oid;
		this.handler=handler;
	}
	
	/**
	 * Redrawing shows or hides each member's delete icon and swaps the last cell between its
	 * delete and confirm images.
	 */
	public void del(){
		isDel = !isDel;
		notifyDataSetChanged();
	}
	
	/**
	 * Refills in place and re-adds both placeholders, so the button cells stay last and delete
	 * mode ends.
	 */
	public void setData(List<GroupMemberInfo> infos){
		this.infos.clear();
		this.infos.addAll(infos);
		this.infos.add(new GroupMemberInfo());
		this.infos.add(new GroupMemberInfo());
		isDel = false;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holdel;
		if (v == null) {
			holdel = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.group_gv_item, null);
			holdel.img = (RoundedImageView) v.findViewById(R.id.image_photo);
			holdel.img_add = (ImageView) v.findViewById(R.id.image_add);
			holdel.img_del = (ImageView) v.findViewById(R.id.image_del);
			holdel.del = (ImageView) v.findViewById(R.id.img_del);
			holdel.owner = (ImageView) v.findViewById(R.id.img_owner);
			holdel.txt_name = (TextView) v.findViewById(R.id.txt_name);
			v.setTag(holdel);
		} else {
			holdel = (ViewHolder) v.getTag();
		}
		GroupMemberInfo info=infos.get(position);
		final UserInfo userInfo=DbUtil.getDatabase(context,"").getUserInfoById(info.getMemberId());
		// With five members the size is 7: positions 0 to 4 are members, 5 is the add button and 6
		// the delete button.
		if(position<infos.size()-2){
			holdel.img.setVisibility(View.VISIBLE);
			holdel.img_add.setVisibility(View.GONE);
			holdel.img_del.setVisibility(View.GONE);
			if(userInfo != null){
				imageLoader.setDefaultImage(holdel.img, userInfo.getUserType());
				if(userInfo.getPhotoUrl()!=null && !"".equals(userInfo.getPhotoUrl())){
					imageLoader.DisplayImage(userInfo.getPhotoUrl(), null, holdel.img);
				}
			}else{
				holdel.img.setImageResource(R.drawable.logo);
			}
			
			if(isDel){
				holdel.del.setVisibility(View.VISIBLE);
			}else{ 
				holdel.del.setVisibility(View.INVISIBLE);
			}
			// Runs after the isDel branch so the owner's cell hides the delete icon even in delete
			// mode.
			if(info.getMemberId().equals(owner)){
				holdel.del.setVisibility(View.INVISIBLE);
				holdel.owner.setVisibility(View.VISIBLE);
			}else{
				holdel.owner.setVisibility(View.INVISIBLE);
			}
			
			// Name order: group nickname, then the user's name (for user type 3, the first ChInfo
			// name), then the member id up to its first dot, so "12345.abc" shows "12345".
			if(info.getNickName()!=null && !"".equals(info.getNickName())){
				holdel.txt_name.setText(info.getNickName());
			}else if(userInfo != null){
				holdel.txt_name.setText(userInfo.getName());
				if (userInfo.getUserType() == 3) {
					holdel.txt_name.setText(userInfo.getChInfoList().get(0).getChName());
				}
			}else{
				holdel.txt_name.setText(String.valueOf(info.getMemberId()).split("\\.")[0]);
			}
			// The listener reports this member's id with what set to -1.
			final String uid=info.getMemberId();
			holdel.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg=handler.obtainMessage();
					msg.what=-1;
					msg.obj=uid;
					msg.sendToTarget();
				}
			});
		}else if(position==infos.size()-2){
			holdel.img.setVisibility(View.INVISIBLE);
			holdel.img_add.setVisibility(View.VISIBLE);
			holdel.img_del.setVisibility(View.GONE);
			holdel.txt_name.setText("  ");
			holdel.del.setVisibility(View.INVISIBLE);
			holdel.owner.setVisibility(View.INVISIBLE);
			if(!StaticData.getInstance().getUserID().equals(String.valueOf(owner).split("\\.")[0])){
				holdel.img_add.setVisibility(View.GONE);
			}
		}else if(position==infos.size()-1){
			holdel.img.setVisibility(View.INVISIBLE);
			holdel.img_add.setVisibility(View.GONE);
			holdel.img_del.setVisibility(View.VISIBLE);
			if(isDel){
				holdel.img_del.setImageResource(R.drawable.btn_sure_contact);
			}else{
				holdel.img_del.setImageResource(R.drawable.btn_del_contact);
			}
			holdel.del.setVisibility(View.INVISIBLE);
			holdel.owner.setVisibility(View.INVISIBLE);
			holdel.txt_name.setText(" ");
			if(!StaticData.getInstance().getUserID().equals(String.valueOf(owner).split("\\.")[0])){
				holdel.img_del.setVisibility(View.GONE);
			}
		}
		
		return v;
	}
	
	/**
	 * Kept on the cell's tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		RoundedImageView img;
		ImageView img_add;
		ImageView img_del;
		TextView txt_name;
		ImageView del;
		ImageView owner;
	}

}
