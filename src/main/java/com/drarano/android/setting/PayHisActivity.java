/*
 * Shows past payments as a pull-down list that pages as it scrolls. PayHelper.getPayHis is called
 * with mid "0" for the first or a refreshed page, and with the ID of the last row for the next
 * page. Replies arrive on mHandler as what 103 with rows, or as 104 with a message to show.
 * isRefresh decides whether the rows replace or extend the list. The adapter holds this same list
 * object, so notifyDataSetChanged is enough to redraw.
 */
package com.drarano.android.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.android.setting.pay.PayHelper;

import java.util.ArrayList;
import java.util.List;

public class PayHisActivity extends BaseActivity implements Handler.Callback {
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private PayHisAdapter adapter;
	/**
	 * This list is shared with the adapter. It must be changed in place and never reassigned, or
	 * the adapter stops seeing updates.
	 */
	private List<PayHelper.PayHis> list;
	/**
	 * mid is the paging cursor: "0" means start from the top; otherwise it is the ID of the last
	 * loaded row.
	 */
	private String mid = "0";
	private PayHelper payhelp;
	private Handler mHandler = null;
	private boolean isRefresh = false, isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_his);
		list = new ArrayList<PayHelper.PayHis>();
		mHandler = new Handler(this);
		payhelp = new PayHelper(mHandler);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.payhis_btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullDownView = (PullDownView) findViewById(R.id.payhis_list);
		pullDownView.enablePullDown(true);
		pullDownView.enableAutoFetchMore(true, 0);
		listView = pullDownView.getListView();
		adapter = new PayHisAdapter(this, list);
		listView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				mid = "0";
				payhelp.getPayHis(mid);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// Loading more needs at least one row; on an empty list, get(-1) throws.
				mid = list.get(list.size() - 1).getID();
				payhelp.getPayHis(mid);
			}
		});
		mid = "0";
		payhelp.getPayHis(mid);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 服务器端返回数据
		case 103:
			// On a refresh the old rows are cleared first, so the page replaces them. Otherwise
			// the new rows are appended after the existing ones.
			if (isRefresh) {
				list.clear();
			}
			list.addAll((List<PayHelper.PayHis>) msg.obj);
			adapter.notifyDataSetChanged();
			isRefresh = false;
			isLoadMore = false;
			// All three indicators are reset whichever action started the request, so the
			// pull-down view never stays in a loading state.
			pullDownView.notifyDidRefresh(false);
			pullDownView.notifyDidLoadMore(false);
			pullDownView.notifyDidDataLoad(false);
			break;

		// 请求失败，显示提示
		case 104:
			// On failure the rows already loaded are kept, and only the loading state is reset
			// before the toast.
			isRefresh = false;
			isLoadMore = false;
			pullDownView.notifyDidRefresh(false);
			pullDownView.notifyDidLoadMore(false);
			pullDownView.notifyDidDataLoad(false);
			Toast.makeText(PayHisActivity.this, msg.obj.toString(), 0).show();
			break;
		default:
			break;
		}
		return false;
	}

	public class PayHisAdapter extends BaseAdapter {
		private Context context;
		private List<PayHelper.PayHis> list;

		public PayHisAdapter(Context context, List<PayHelper.PayHis> list) {
			this.context = context;
			this.list = list;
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
		public long getItemId(int position) {
			// The row position is used as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and filled with the price, name and date of the PayHis at
			// its position.
			View view = LayoutInflater.from(context).inflate(R.layout.paylist_row, null);
			TextView tv_price = (TextView) view.findViewById(R.id.paylist_money);
			TextView tv_name = (TextView) view.findViewById(R.id.paylist_long);
			TextView tv_date = (TextView) view.findViewById(R.id.paylist_time);
			PayHelper.PayHis pay = list.get(position);
			tv_price.setText(pay.getPRICE());
			tv_name.setText(pay.getNAME());
			tv_date.setText(pay.getPAYDATE());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}
	}

}
