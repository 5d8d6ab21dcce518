/*
 * A live search screen that filters, on each text change, either the user's groups (when started
 * with isGroup true) or users of types 2 and 3 from the local database. Matches go into a new
 * SearchListAdapter, an empty result shows the "unsearch" view, and empty text hides both. When
 * the adapter opens a conversation it sends a message to handler, which finishes this screen.
 * Cancel or a touch on the search area hides the keyboard and finishes it.
 */
package com.drarano.android.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private Button btn_cancle;
	private EditText edit_search;
	private ListView list_contact;
	private RelativeLayout RelativeLayout_search;
	private RelativeLayout unsearch;
	private ImageLoader imageLoader;
	private boolean isGroupSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; here it follows super.onCreate, which has not added
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		imageLoader = new ImageLoader(this, 6);
		findViewById();
		// Set after the watcher is attached; the watcher reads it only when the text changes.
		isGroupSearch = getIntent().getBooleanExtra("isGroup", false);
	}

	private void findViewById() {
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		edit_search = (EditText) findViewById(R.id.edit_content);
		list_contact = (ListView) findViewById(R.id.list);
		RelativeLayout_search = (RelativeLayout) findViewById(R.id.RelativeLayout_search);
		unsearch = (RelativeLayout) findViewById(R.id.unsearch);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenInputEnabled();
				finish();
			}
		});
		// Any touch on this layout closes the screen; returning false does not consume the event.
		RelativeLayout_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenInputEnabled();
				finish();
				return false;
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change reloads from the database and builds a new adapter, with no caching
				// between keystrokes.
				String search = s.toString();
				if (isGroupSearch) {
					GroupSearch(search);
				} else
					Search(search);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Combines user types 2 and 3, then keeps names containing the text; a parent (type 3), shown
	 * by the first child's name, also matches on that name. Matching is case-sensitive.
	 */
	private List<UserInfo> upDataList(String search) {
		List<UserInfo> newInfos = new ArrayList<UserInfo>();
		List<UserInfo> infos = new ArrayList<UserInfo>();
		// Type-2 users come first, then type-3 users are appended, and the result keeps that
		// order.
		infos = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getUserInfos(2);
		infos.addAll(DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getUserInfos(3));
		for (int i = 0; i < infos.size(); i++) {
			UserInfo info = new UserInfo();
			info = infos.get(i);
			// && binds tighter than ||, so a user matches on their own name, or, for type 3 only,
			// on the first child's name. Searching "Li" keeps a type-2 "Li Ming" by name and a
			// type-3 user whose first ChInfo is "Li Hua". A type-3 user needs at least one ChInfo
			// entry.
			if (info.getName().contains(search) || info.getUserType() == 3
					&& info.getChInfoList().get(0).getChName().contains(search)) {
				newInfos.add(info);
			}
		}
		return newInfos;
	}

	/**
	 * Keeps, in database order, the groups whose name contains the text; matching is
	 * case-sensitive.
	 */
	private List<GroupInfo> upGroupDataList(String search) {
		List<GroupInfo> newInfos = new ArrayList<GroupInfo>();
		List<GroupInfo> infos = new ArrayList<GroupInfo>();
		infos = DbUtil.getDatabase(this,
				StaticData.getInstance().getUserID()).getGroupInfos();
		for (int i = 0; i < infos.size(); i++) {
			GroupInfo info = new GroupInfo();
			info = infos.get(i);
			if (info.getName().contains(search)) {
				newInfos.add(info);
			}
		}
		return newInfos;
	}

	private void Search(String search) {
		// An empty adapter replaces the last results, so stale rows are not shown when text is
		// typed again.
		if (search.equals("")) {
			list_contact.setVisibility(View.GONE);
			unsearch.setVisibility(View.GONE);
			SearchListAdapter adapter = new SearchListAdapter(this, handler,
					new ArrayList<UserInfo>(), imageLoader);
			list_contact.setAdapter(adapter);

		} else {
			List<UserInfo> infos = new ArrayList<UserInfo>();
			infos = upDataList(search);
			// No match shows the "unsearch" view in place of the list.
			if (infos.size() == 0) {
				unsearch.setVisibility(View.VISIBLE);
				list_contact.setVisibility(View.GONE);
			} else {
				unsearch.setVisibility(View.GONE);
				list_contact.setVisibility(View.VISIBLE);
				SearchListAdapter adapter = new SearchListAdapter(this,
						handler, infos, imageLoader);
				list_contact.setAdapter(adapter);
			}
		}
	}

	/**
	 * Same flow as Search, but over groups, using the adapter constructor that sets group mode.
	 */
	private void GroupSearch(String search) {
		if (search.equals("")) {
			list_contact.setVisibility(View.GONE);
			unsearch.setVisibility(View.GONE);
			SearchListAdapter adapter = new SearchListAdapter(this, handler,
					new ArrayList<GroupInfo>(), imageLoader, true);
			list_contact.setAdapter(adapter);

		} else {
			List<GroupInfo> infos = new ArrayList<GroupInfo>();
			infos = upGroupDataList(search);
			if (infos.size() == 0) {
				unsearch.setVisibility(View.VISIBLE);
				list_contact.setVisibility(View.GONE);
			} else {
				unsearch.setVisibility(View.GONE);
				list_contact.setVisibility(View.VISIBLE);
				SearchListAdapter adapter = new SearchListAdapter(this,
						handler, infos, imageLoader, true);
				list_contact.setAdapter(adapter);
			}
		}
	}

	/**
	 * Finishes on any message; the adapter sends one after starting a conversation, and its
	 * content is not read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};

	private void hiddenInputEnabled() {
		View v = getWindow().peekDecorView();
		// With no decor view or window token yet, there is no keyboard to hide.
		if (v == null || v.getWindowToken() == null)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			// 清理掉所有引用
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}
}
