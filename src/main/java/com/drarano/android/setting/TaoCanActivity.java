/*
 * Lists the packages handed in through the launching Intent, showing each package's money and name
 * in a row. Tapping a row returns RESULT_OK with that row's index under "position" and closes the
 * activity. The return button closes it without setting a result.
 */
package com.drarano.android.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.setting.pay.PayHelper;

import java.util.List;

public class TaoCanActivity extends BaseActivity {
	private List<PayHelper.Pay> list;
	private ListView listview;
	private TaoCanPayAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tao_can);
		// The extra "taocanlist" must hold a serializable List of PayHelper.Pay; the cast is
		// unchecked, so any other list content fails only when a row reads it.
		list = (List<PayHelper.Pay>) getIntent().getSerializableExtra("taocanlist");
		adapter = new TaoCanPayAdapter(this, list);
		listview = (ListView) findViewById(R.id.taocan_list);
		listview.setAdapter(adapter);
		findViewById(R.id.taocan_btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public class TaoCanPayAdapter extends BaseAdapter{
		private List<PayHelper.Pay> list;
		private Context context;
		public TaoCanPayAdapter(Context context,List<PayHelper.Pay> list){
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// The adapter shares the list passed in, so row positions match the caller's list
			// order.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are the positions, for example row 2 has id 2.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new taocan_row and fills it from list.get(position).
			View view  = LayoutInflater.from(context).inflate(R.layout.taocan_row, null);
			TextView tv_money = (TextView) view.findViewById(R.id.taocan_money);
			TextView tv_long = (TextView) view.findViewById(R.id.taocan_long);
			PayHelper.Pay pay = list.get(position);
			tv_money.setText(pay.getMONEY());
			tv_long.setText(pay.getNAME());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					// The caller can map this index back into the same list it put in
					// "taocanlist".
					i.putExtra("position", position);
					TaoCanActivity.this.setResult(Activity.RESULT_OK, i);
					TaoCanActivity.this.finish();
				}
			});
			return view;
		}
		
	}
	

}
