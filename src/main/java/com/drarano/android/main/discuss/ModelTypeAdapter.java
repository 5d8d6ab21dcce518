/*
 * Shows template types in one of two layouts chosen by the constructor's int. In mode 0 each row
 * is a grid item whose click sends message 5. In mode 1 each row is a button whose click stores
 * that type's ID in currentModelTpye and sends message 4, and both messages carry the ModelType as
 * their object. In mode 1 the button matching currentModelTpye gets the pressed text color, and
 * backgrounds cycle through five drawables. The list is held by reference, so the owner changes it
 * and calls notifyDataSetChanged.
 */
package com.drarano.android.main.discuss;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.xml.bean.ModelType;

import java.util.List;

/**
 * 模板类型
 */
public class ModelTypeAdapter extends BaseAdapter {

	private Activity context = null;
	private List<ModelType> list = null;
	private Handler handler = null;
	/**
	 * Hold only the views bound by the latest getView call.
	 */
	private TextView titleview = null;
	private Button titleBtn = null;
	private int modelType;
	/**
	 * Must be non-null before any mode 1 row is drawn, because getView calls equals on it; both
	 * the owner and the button click set it.
	 */
	public String currentModelTpye;
	/**
	 * 构造方法
	 */
	public ModelTypeAdapter(Activity context, List<ModelType> list,
			Handler handle, int type) {
		this.context = context;
		this.list = list;
		this.handler = handle;
		this.modelType = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (modelType == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridmodelview_item, null);
			}
			// The listener is set on every call because a recycled view would otherwise keep the
			// one bound to an older position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage();
					message.what = 5;
					message.obj = list.get(position);
					message.sendToTarget();
				}
			});
			titleview = (TextView) convertView.findViewById(R.id.gridview_title);
			titleview.setText(list.get(position).getTNAM());
		}else if (modelType == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.discuss_model_item, null);
			}
			titleBtn = (Button) convertView.findViewById(R.id.model_work_btn);
			titleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentModelTpye = list.get(position).getID();
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = list.get(position);
					message.sendToTarget();
				}
			});
			if (currentModelTpye.equals(list.get(position).getID())) {
				titleBtn.setTextColor(context.getResources().getColor(R.color.contact_text_press));
			}else {
				titleBtn.setTextColor(context.getResources().getColor(R.color.contact_list_nor));
			}
			titleBtn.setText(list.get(position).getTNAM());
			// Backgrounds repeat every five rows: position 7 gives 7 % 5 = 2, the guidance
			// drawable.
			switch (position % 5) {
			case 0:
				titleBtn.setBackgroundResource(R.drawable.bookmark_app);
				break;
			case 1:
				titleBtn.setBackgroundResource(R.drawable.bookmark_collect);
				break;
			case 2:
				titleBtn.setBackgroundResource(R.drawable.bookmark_guidance);
				break;
			case 3:
				titleBtn.setBackgroundResource(R.drawable.bookmark_new);
				break;
			case 4:
				titleBtn.setBackgroundResource(R.drawable.bookmark_presentation);
				break;
			}
		}
		return convertView;
	}

}
