/*
 * Feeds a list of discussion entries to a ListView, one inflated row per entry. An empty list
 * still yields one row, which shows a placeholder tip instead of content. For a real entry the
 * poster is looked up by UID in the local user table: a found user gets an avatar, set through the
 * shared ImageLoader, and a shortened name, while an unknown user is shown by raw UID. The message
 * body is stored as JSON and unpacked by resolve before ExpressionUtil turns it into a spannable.
 */
package com.drarano.android.main.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.db.DbUtil;
import com.drarano.model.Disscuss;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DisscussAdapter extends BaseAdapter {

	private List<Disscuss> list;
	private Context context;
	private ImageLoader imageload;
	
	public DisscussAdapter(Context context, List<Disscuss> disscussList, ImageLoader imageload) {
		this.context = context;
		this.list = disscussList;
		this.imageload=imageload;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the placeholder appears; both checks test the same
		// condition.
		if(list.isEmpty() && list.size()==0){
			return 1;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions backed by a real entry; the single placeholder row has no item
		// behind it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// A fresh row is inflated on every call and convertView is never reused.
		View inflate = LayoutInflater.from(context).inflate(R.layout.home_work_disscuss_row, null);
		RoundedImageView head = (RoundedImageView) inflate.findViewById(R.id.homework_row_image);
		TextView tv_name = (TextView) inflate.findViewById(R.id.homework_row_nick);
		TextView tv_date = (TextView) inflate.findViewById(R.id.homework_row_date);
		TextView tv_review = (TextView) inflate.findViewById(R.id.homework_row_content);
		RelativeLayout tip1=(RelativeLayout) inflate.findViewById(R.id.bg_tip);
		RelativeLayout tip2=(RelativeLayout) inflate.findViewById(R.id.bg_tip2);
		
		
		// tip1 holds the empty-list placeholder and tip2 the normal content; exactly one is
		// visible per row.
		if(list.isEmpty() && list.size()==0){
			tip1.setVisibility(View.VISIBLE);
			tip2.setVisibility(View.GONE);
			
		}else{
			tip1.setVisibility(View.GONE);
			tip2.setVisibility(View.VISIBLE);
			
			Disscuss disscuss = list.get(position);

			String id = disscuss.getUID();
			DbUtil db = DbUtil.getDatabase(context, ""); // 获取用户表
			UserInfo info = db.getUserInfoById(id);
			if (info != null) {
				
				// The default avatar is chosen by user type first, so a user with no photo URL
				// still shows an image.
				imageload.setDefaultImage(head, info.getUserType());
				
				if (info.getPhotoUrl() != null && !info.getPhotoUrl().equals("")) {
					imageload.DisplayImage(info.getPhotoUrl(), null, head);
				}
				
				// Names longer than four characters are cut, for example a six-character name
				// becomes its first four characters plus "...".
				if(info.getName().length()>4){
					tv_name.setText(info.getName().substring(0, 4) + "...");
				}else{
					tv_name.setText(info.getName());
				}
				
				String content = resolve(disscuss.getTCN());
				tv_review.setText(ExpressionUtil.convertNormalStringToSpannableString(context, content));
				tv_date.setText(disscuss.getTMT());
			} else {
				// No matching user in the table, so the raw UID stands in for the name.
				tv_name.setText(id);
				String content = resolve(disscuss.getTCN());
				tv_review.setText(ExpressionUtil.convertNormalStringToSpannableString(context, content));
				tv_date.setText(disscuss.getTMT());
			}
			
			inflate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		return inflate;
	}

	/**
	 * Expects a JSON object with a "text" field, for example {"text":"hi"} gives "hi"; malformed
	 * JSON or a missing field logs the stack trace and yields an empty string.
	 */
	private String resolve(String content) {
		String string = "";
		try {
			JSONObject jsonObj = new JSONObject(content);
			string = jsonObj.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

}
