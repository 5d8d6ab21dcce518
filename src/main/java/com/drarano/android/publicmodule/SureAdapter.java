/*
 * Splits the entries of a ResponseBean by CFTM: an empty CFTM makes an entry "unsure" and any
 * other value makes it "sure". The SIDs of each group are collected as comma-separated strings.
 * SetTag chooses which group the list shows: "1" shows sure entries with their CFTM text, and "2"
 * shows unsure entries with no time. Each row looks up the SID in the local database for a name
 * and photo. An empty group shows one placeholder row.
 */
package com.drarano.android.publicmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SureAdapter extends BaseAdapter{
	private ImageLoader imageloader; //头像加载显示
	private String tag = "1";
	/**
	 * Each SID is added with a trailing comma, for example "b,c,". The getters strip the last
	 * comma.
	 */
	private String sureNum = "";
	private String unSureNum = "";
	public class Obj{
		String SID;
		String CFTM;
		public String getSID() {
			return SID;
		}
		public void setSID(String sID) {
			SID = sID;
		}
		public String getCFTM() {
			return CFTM;
		}
		public void setCFTM(String cFTM) {
			CFTM = cFTM;
		}
	}
	private List<Obj> obj,useObj;
	private Context mContext;
	public SureAdapter(Context c, ImageLoader im,ResponseBean respBean){	
		mContext = c;
		imageloader = im;
		useObj = new ArrayList<Obj>();
		obj = new ArrayList<Obj>();
		obj.clear();
		// The resolved list replaces the list made above.
		obj = respBean.resolveToList(Obj.class);
		Obj o;
		for(int i = 0;i<obj.size();i++){
			o = obj.get(i);
			// Only an exact empty string counts as unsure; a null CFTM counts as sure. With a
			// (CFTM "") and b ("10:00"), unSureNum is "a," and sureNum is "b,".
			if("".equals(o.getCFTM())){
				unSureNum += o.getSID()+",";
			}else{
				sureNum += o.getSID() + ",";
			}
		}
		SetTag("1");
	}
	
	public String getSureNum() {
		String sure = "";
		// A non-empty value loses its last character, so "b,c," becomes "b,c". An empty value
		// gives "".
		if(!"".equals(sureNum)&&",".endsWith(",")){
			sure = sureNum.substring(0,sureNum.length()-1);
		}
		return sure;
	}

	public String getUnSureNum() {
		String unsure = "";
		if(!"".equals(unSureNum)&&",".endsWith(",")){
			unsure = unSureNum.substring(0,unSureNum.length()-1);
		}
		return unsure;
	}

	/**
	 * Rebuilds useObj from obj for the new tag. Any tag other than "1" or "2" leaves it empty, so
	 * only the placeholder shows. It does not notify observers itself.
	 */
	public void SetTag(String s){
		this.tag = s;
		useObj.clear();
		if("1".equals(tag)){
			for(int i=0;i<obj.size();i++){
				if(!"".equals(obj.get(i).getCFTM())){
					useObj.add(obj.get(i));
				}
			}
		}else if("2".equals(tag)){
			for(int i=0;i<obj.size();i++){
				if("".equals(obj.get(i).getCFTM())){
					useObj.add(obj.get(i));
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// An empty group still reports one row, so that getView can show the placeholder layout.
		if(useObj.isEmpty()&&useObj.size()==0){
			return 1;
		}else{			
			return useObj.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return useObj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sure_row, null);
		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.sure_row_image);
		TextView tv_name = (TextView) view.findViewById(R.id.sure_row_name);
		TextView tv_time = (TextView) view.findViewById(R.id.sure_row_time);
		RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.bg_tip);
		RelativeLayout bg2 = (RelativeLayout) view.findViewById(R.id.bg_tip2);
		// The placeholder row shows bg_tip and hides the data layout, bg_tip2.
		if(useObj.isEmpty()&&useObj.size()==0){
			bg.setVisibility(View.VISIBLE);
			bg2.setVisibility(View.GONE);
		}else{
			bg.setVisibility(View.GONE);
			bg2.setVisibility(View.VISIBLE);
			// 根据被别人响应邀请包含的SID、CFTM在本地查询用户信息
			Obj returnObj = useObj.get(position);
			String id = returnObj.getSID();
			// The SID is looked up in the local database. A null result falls to the branch below,
			// which shows the raw SID.
			UserInfo user = DbUtil.getDatabase(mContext,"").getUserInfoById(id);
			if(user != null) {
				imageloader.setDefaultImage(imageView, user.getUserType());
				String photoUrl = user.getPhotoUrl();
				if (photoUrl != null && !photoUrl.equals("")) {
					imageloader.DisplayImage(photoUrl,null,imageView);
				}
				tv_name.setText(user.getName());
				// For user type 3, the name is replaced by the ChName of the first ChInfo entry.
				if(user.getUserType() == 3) {
					tv_name.setText(user.getChInfoList().get(0).getChName());
				}
				if("1".equals(tag)){
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(returnObj.CFTM);
				}else{
					tv_time.setVisibility(View.GONE);
				}
			} else {
				tv_name.setText(id);
				if("1".equals(tag)){
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(returnObj.CFTM);
				}else{
					tv_time.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
 

}
