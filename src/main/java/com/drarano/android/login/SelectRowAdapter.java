/*
 * Draws one row per role map, showing an avatar and the name with a role suffix. A finger lifting
 * from a row sends what 1 with the row position to the activity's handler. roleSelected latches
 * after the first send, so later taps on any row send nothing. The first row uses the top
 * background, every other row the bottom one, and a row shows the pressed image while held.
 */
package com.drarano.android.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义选择用户角色的列表类型界面的适配器
 * 
 */
public class SelectRowAdapter extends BaseAdapter
{
	
	private Context mContext;
	/**
	 * Each map holds "Image" (avatar URL), "Text" (name) and "type" (role code).
	 */
	private ArrayList<HashMap<String, String>> list;

	private Handler uiHandler;
	private ImageLoader imageLoader;
	/**
	 * Set once for the adapter's life; it stops a second selection message.
	 */
	private boolean roleSelected = false;
	
	public SelectRowAdapter(Context mContext,
			Handler uiHandler,ArrayList<HashMap<String, String>> list,ImageLoader imageloader)
	{
		this.mContext = mContext;
		this.list = list;
		this.uiHandler = uiHandler;
		this.imageLoader=imageloader;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A new row view is inflated on every call, so the listener set below belongs to this
		// position alone.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.selectrole_row, null);

		RoundedImageView head = (RoundedImageView) convertView
				.findViewById(R.id.select_row_image);
		TextView name = (TextView) convertView.findViewById(R.id.select_row_role);
		
		String tag="";
		
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap = list.get(position);
		String headurl = hashmap.get("Image");
		String rname = hashmap.get("type");
		// With a URL, the avatar loads from it and only the suffix depends on the type. Without
		// one, a built-in drawable is chosen as well. "9" gives "(家长)", "5" gives "(管理员)", and any
		// other non-empty value gives "(老师)". A null type fails every equals check, so it takes
		// the "(老师)" branch.
		if(headurl != null && !"".equals(headurl))
		{
			if("".equals(rname) ){
				
			}else{

				if ("9".equals(rname)) {// 家长
					tag="(家长)";
				}else if("5".equals(rname)){//管理员
					tag="(管理员)";
				}
				else {// 老师
					tag="(老师)";
				}

			}
			imageLoader.DisplayImage(headurl, null, head);
		}else{

			// An empty type with no URL shows the logo and adds no suffix.
			if("".equals(rname) ){
				head.setImageResource(R.drawable.logo);
			}else{

				if ("9".equals(rname)) {// 家长
					head.setImageResource(R.drawable.head_stu);
					tag="(家长)";
				}else if("5".equals(rname)){//管理员
					head.setImageResource(R.drawable.head_tea);
					tag="(管理员)";
				}
				else {// 老师
					head.setImageResource(R.drawable.head_tea);
					tag="(老师)";
				}

			}
		}
		
		// For example, Text "A" with type "9" shows "A(家长)".
		name.setText(hashmap.get("Text")+tag);
		if (position == 0)
		{
			convertView.setBackgroundResource(R.drawable.icon_box_top_nor);
		}
		else if (position == list.size() - 1)
		{
			convertView.setBackgroundResource(R.drawable.icon_box_down_nor);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.icon_box_down_nor);
		}

		// This listener consumes every touch, so selection happens here on ACTION_UP instead of
		// through the ListView's item click.
		convertView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (position == 0)
					{
						v.setBackgroundResource(R.drawable.icon_box_pressed);
					}
					else if (position == list.size() - 1)
					{
						v.setBackgroundResource(R.drawable.icon_box_pressed);
					}
					else
					{
						v.setBackgroundResource(R.drawable.icon_box_pressed);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (position == 0)
					{
						v.setBackgroundResource(R.drawable.icon_box_top_nor);
					}
					else if (position == list.size() - 1)
					{
						v.setBackgroundResource(R.drawable.icon_box_down_nor);
					}
					else
					{
						v.setBackgroundResource(R.drawable.icon_box_down_nor);
					}
					
					// Latches before sending, so repeated releases cannot save a second account.
					if (!roleSelected)
					{
						roleSelected = true;
						Message msg=uiHandler.obtainMessage();
						msg.what=1;
						msg.obj=position;
						uiHandler.sendMessage(msg);
					}
				}
				else
				{
					// Other actions, such as a move or a cancel, restore the normal background
					// without selecting.
					if (position == 0)
					{
						v.setBackgroundResource(R.drawable.icon_box_top_nor);
					}
					else if (position == list.size() - 1)
					{
						v.setBackgroundResource(R.drawable.icon_box_down_nor);
					}
					else
					{
						v.setBackgroundResource(R.drawable.icon_box_down_nor);
					}
				}

				// 返回true 表示已消费该事件
				return true;
			}

		});

		return convertView;
	}

}
