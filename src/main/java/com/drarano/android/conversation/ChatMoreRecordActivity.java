/*
 * Shows a conversation's stored message history one page at a time, with first, previous, next and
 * last paging, deletion of the whole history and a keyword search that pages on its own. The
 * intent's id and messageType pick the queries: type 1 uses the group queries, any other value the
 * per-user ones. Pages are read from the database on first visit and cached in msgList, or in
 * msgList_search for the current keyword, keyed by 1-based page number, with 0 meaning there are
 * no pages. isSearchData decides which cache, counter and page count the paging methods use, and
 * each edit of the search text rebuilds the search state through afterTextChanged and
 * initSearchData. Voice playback shared with the adapter is stopped when paging, searching,
 * deleting, pausing or stopping.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.adapter.MoreRecordAdapter;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.db.DbUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.ListUtils;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.ConfirmDialog;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMoreRecordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	Button before_btn, next_btn, first_btn, last_btn, back_btn, delete_btn,
			search_btn, cancle_btn, sure_btn;

	TextView current_page_tv, total_page_tv;
	EditText et_search;
	ListView lsv;

	List<ChatInfo> listData;
	MoreRecordAdapter adapter;
	String id;
	/**
	 * Cache of history pages keyed by page number; initData clears it, so after a delete every
	 * page is read again.
	 */
	Map<Integer, List<MessageInfo>> msgList;
	/**
	 * Cache of result pages for the current key only; initSearchData clears it whenever a
	 * non-empty key is entered.
	 */
	Map<Integer, List<MessageInfo>> msgList_search;
	private String username = "";

	private ImageLoader imageloader;

	/**
	 * Number of history pages; 0 forces curPage to 0 and blocks the delete button in onClick.
	 */
	private int pageCount;
	private int pageCount_search;
	/**
	 * 1-based current history page; initData does not reset it to 1, it only forces it to 0 when
	 * there are no pages.
	 */
	private int curPage = 1;
	private int curPage_search = 1;
	/**
	 * 1 selects the group queries; deleteRecord checks for 2 instead, so its branches follow a
	 * different test from the other methods.
	 */
	private int messageType;

	private String key = "";
	/**
	 * Set once a non-empty key has been searched; only the two cancel buttons set it back to
	 * false.
	 */
	private boolean isSearchData = false;

	/**
	 * Shared with the adapter for voice messages; initData replaces it each time it runs.
	 */
	VoiceProcess voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_more_record);

		// The ImageLoader must exist before initView, because initData hands it to the new
		// adapter.
		imageloader = new ImageLoader(ChatMoreRecordActivity.this, 2);

		// getIntentdata must run before initView, since initData queries by id and messageType.
		getIntentdata();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (voice != null) {
			voice.stopPlay();
		}

		// animState is reached through the class, so it is shared state and clearing it is not
		// limited to this activity's VoiceProcess.
		if (VoiceProcess.animState != null) {
			VoiceProcess.animState.clear();
		}

	}

	@Override
	protected void onDestroy() {
		// 释放内存
		// 清除缓存
		if (imageloader != null) {
			// The loader's cache is cleared before the reference is dropped.
			imageloader.clearCache();
		}
		imageloader = null;

		if (voice != null) {
			voice.stopPlay();
			voice = null;
		}

		super.onDestroy();
	}

	private void getIntentdata() {
		try {
			Intent intent = getIntent();
			id = intent.getStringExtra("id");
			// A missing extra gives 2, the per-user case; if reading fails, the fields keep their
			// defaults (id null, messageType 0).
			messageType = intent.getIntExtra("messageType", 2);
			
		} catch (Exception e) {
		}
	}

	public void initView() {
		// 返回
		back_btn = (Button) findViewById(R.id.morercd_backbtn);
		// 删除
		delete_btn = (Button) findViewById(R.id.morercd_deletebtn);
		// 上一页
		before_btn = (Button) findViewById(R.id.morercd_before_btn);
		// 下一页
		next_btn = (Button) findViewById(R.id.morercd_next_btn);
		// 首页
		first_btn = (Button) findViewById(R.id.morercd_first_btn);
		// 尾页
		last_btn = (Button) findViewById(R.id.morercd_last_btn);
		// 搜索
		search_btn = (Button) findViewById(R.id.search);
		// 取消
		cancle_btn = (Button) findViewById(R.id.cancle);
		// 当前页
		current_page_tv = (TextView) findViewById(R.id.morercd_cur_pag_tv);
		// 总页数
		total_page_tv = (TextView) findViewById(R.id.morercd_tot_pag_tv);
		// 搜索输入框
		et_search = (EditText) findViewById(R.id.edit_content);
		// 聊天记录列表
		lsv = (ListView) findViewById(R.id.morercd_lsv);

		et_search.addTextChangedListener(this);

		back_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		before_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		first_btn.setOnClickListener(this);
		last_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		cancle_btn.setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.RelativeLayout_search).setOnClickListener(this);
		// Returning false lets the overlay's click listener still run after the keyboard is
		// hidden.
		findViewById(R.id.RelativeLayout_search).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeybord();
				return false;
			}

		});
		initData();
	}

	/**
	 * Rebuilds the history view: recounts pages, clears the page cache, reads the page at curPage
	 * and creates a fresh VoiceProcess and adapter. Example: with 3 pages and curPage 1, the
	 * labels read "1" and "/3" and page 1 is cached; with 0 pages both labels show 0 and page 0 is
	 * requested.
	 */
	private void initData() {
		pageCount = DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
				.getPageCount(id, messageType);
		total_page_tv.setText("/" + pageCount);
		if (pageCount == 0) {
			curPage = 0;
		}
		current_page_tv.setText(String.valueOf(curPage));
		if (msgList == null) {
			msgList = new HashMap<Integer, List<MessageInfo>>();
		}
		msgList.clear();
		if (messageType == 1) {
			username = "";
			msgList.put(curPage, DbUtil.getDatabase(ChatMoreRecordActivity.this,
					"").getMessageInfosInGroup(id, curPage));
		} else {
			UserInfo useInfo = DbUtil.getDatabase(ChatMoreRecordActivity.this,
					"").getUserInfoById(id);
			// If no user is found, no page is cached and the new adapter stays empty.
			if(useInfo != null){
				username = useInfo.getName();
				// For user type 3 the display name is taken from the first entry of getChInfoList
				// instead of getName.
				if(useInfo.getUserType() == 3){
					username = useInfo.getChInfoList().get(0).getChName();
				}
				msgList.put(curPage, DbUtil.getDatabase(ChatMoreRecordActivity.this,
						"").getMessageInfosInUser(id, curPage));
			}
		}
		voice = new VoiceProcess(ChatMoreRecordActivity.this);
		listData = new ArrayList<ChatInfo>();
		adapter = new MoreRecordAdapter(this, username, messageType,
				imageloader, voice);
		lsv.setAdapter(adapter);
		// An empty or missing page is not handed to the adapter, so the fresh adapter shows no
		// rows.
		if (!ListUtils.isEmpty(msgList.get(curPage))) {
			adapter.setData(msgList.get(curPage));
		}
		adapter.notifyDataSetChanged();
	}

	// 删除
	public void deleteRecord() {
		// Removes this id's messages, rebuilds the now-empty view, broadcasts "clearMsg" and then
		// removes the chat entry through removeChatMessageById.
		if (messageType == 2) {
			DbUtil.getDatabase(ChatMoreRecordActivity.this, "").removeMessageInfos(
					id);
			initData();
		} else {
			DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
					.removeMessageInfosInGroup(id);
			initData();
		}
		sendBroadcast(new Intent("clearMsg"));
		DbUtil.getDatabase(ChatMoreRecordActivity.this, "").removeChatMessageById(
				id);

	}

	private void showDeleteDialog() {
		new ConfirmDialog(ChatMoreRecordActivity.this)
				.setTitle("删除记录")
				.setContent("确定要删除聊天记录？")
				.setConfirm_cancel("取消")
				.setConfirm_ok("确定")
				.setCancelables(false)
				.setCancelListener(null)
				.setOkListener(new ConfirmDialog.ConfirmOkListener() {

					@Override
					public void onConfirmOkClick() {
						// Playback is stopped before the delete; initData then creates a new
						// VoiceProcess for the rebuilt adapter.
						if (voice != null) {
							voice.stopPlay();
							voice = null;
						}
						deleteRecord();
					}
				}).show();
	}

	// 上一页
	public void goToBefore() {
		// Moves back one page in whichever mode is active, reading the page into its cache only on
		// first visit; at page 1 or 0 nothing happens.
		if (isSearchData) {
			if (curPage_search > 1) {
				curPage_search--;
				// Search pages for users come from getMessageInfos with the key as filter, not
				// from getMessageInfosInUser.
				if (msgList_search.get(curPage_search) == null) {
					if (messageType == 1) {
						msgList_search.put(
								curPage_search,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInGroup(id,
												curPage_search, key));
					} else {
						msgList_search.put(
								curPage_search,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfos(id, curPage_search, key));
					}
				}
				adapter.setData(msgList_search.get(curPage_search));
				adapter.notifyDataSetChanged();
				current_page_tv.setText(String.valueOf(curPage_search));
			}
		} else {
			if (curPage > 1) {
				curPage--;
				if (msgList.get(curPage) == null) {
					if (messageType == 1) {
						msgList.put(
								curPage,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInGroup(id, curPage));
					} else {
						msgList.put(
								curPage,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInUser(id, curPage));
					}

				}
				// Only a non-empty page replaces the adapter's rows; the page label is updated
				// either way.
				if (!ListUtils.isEmpty(msgList.get(curPage))) {
					adapter.setData(msgList.get(curPage));
				}
				adapter.notifyDataSetChanged();
				current_page_tv.setText(String.valueOf(curPage));
			}
		}

	}

	// 下一页
	public void goToNext() {
		// Example: with pageCount_search 3 and curPage_search 2, the page becomes 3 and is read if
		// not yet cached; pressed again at 3, the guard stops it.
		if (isSearchData) {
			if (curPage_search < pageCount_search) {
				curPage_search++;
				if (msgList_search.get(curPage_search) == null) {
					if (messageType == 1) {
						msgList_search.put(
								curPage_search,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInGroup(id,
												curPage_search, key));
					} else {
						msgList_search.put(
								curPage_search,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfos(id, curPage_search, key));
					}

				}
				adapter.setData(msgList_search.get(curPage_search));
				adapter.notifyDataSetChanged();
				current_page_tv.setText(String.valueOf(curPage_search));
			}
		} else {
			if (curPage < pageCount) {
				curPage++;
				if (msgList.get(curPage) == null) {
					if (messageType == 1) {
						msgList.put(
								curPage,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInGroup(id, curPage));
					} else {
						msgList.put(
								curPage,
								DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
										.getMessageInfosInUser(id, curPage));
					}

				}
				if (!ListUtils.isEmpty(msgList.get(curPage))) {
					adapter.setData(msgList.get(curPage));
				}
				adapter.notifyDataSetChanged();
				current_page_tv.setText(String.valueOf(curPage));
			}
		}

	}

	// 首页，尾页
	public void goFirstLast(int type) {
		// type 0 jumps to page 1 and any other value to the last page; when that page is already
		// shown, the guards skip the jump and nothing is read.
		if (isSearchData) {
			if (type == 0) {

				if (curPage_search > 1) {
					curPage_search = 1;
					if (msgList_search.get(curPage_search) == null) {
						if (messageType == 1) {
							msgList_search
									.put(curPage_search, DbUtil.getDatabase(
											ChatMoreRecordActivity.this, "")
											.getMessageInfosInGroup(id,
													curPage_search, key));
						} else {
							msgList_search.put(
									curPage_search,
									DbUtil.getDatabase(
											ChatMoreRecordActivity.this, "")
											.getMessageInfos(id, curPage_search,
													key));
						}

					}
					adapter.setData(msgList_search.get(curPage_search));
					adapter.notifyDataSetChanged();
					current_page_tv.setText(String.valueOf(curPage_search));
				}
			} else {

				// In search mode the last page is pageCount_search, as counted for the current
				// key.
				if (curPage_search < pageCount_search) {
					curPage_search = pageCount_search;
					if (msgList_search.get(curPage_search) == null) {
						if (messageType == 1) {
							msgList_search
									.put(curPage_search, DbUtil.getDatabase(
											ChatMoreRecordActivity.this, "")
											.getMessageInfosInGroup(id,
													curPage_search, key));
						} else {
							msgList_search.put(
									curPage_search,
									DbUtil.getDatabase(
											ChatMoreRecordActivity.this, "")
											.getMessageInfos(id, curPage_search,
													key));
						}

					}
					adapter.setData(msgList_search.get(curPage_search));
					adapter.notifyDataSetChanged();
					current_page_tv.setText(String.valueOf(curPage_search));
				}
			}
		} else {
			if (type == 0) {

				if (curPage > 1) {
					curPage = 1;
					if (msgList.get(curPage) == null) {
						if (messageType == 1) {
							msgList.put(curPage, DbUtil.getDatabase(
									ChatMoreRecordActivity.this, "")
									.getMessageInfosInGroup(id, curPage));
						} else {
							msgList.put(curPage, DbUtil.getDatabase(
									ChatMoreRecordActivity.this, "")
									.getMessageInfosInUser(id, curPage));
						}

					}
					if (!ListUtils.isEmpty(msgList.get(curPage))) {
						adapter.setData(msgList.get(curPage));
					}
					adapter.notifyDataSetChanged();
					current_page_tv.setText(String.valueOf(curPage));
				}
			} else {

				if (curPage < pageCount) {
					curPage = pageCount;
					if (msgList.get(curPage) == null) {
						if (messageType == 1) {
							msgList.put(curPage, DbUtil.getDatabase(
									ChatMoreRecordActivity.this, "")
									.getMessageInfosInGroup(id, curPage));
						} else {
							msgList.put(curPage, DbUtil.getDatabase(
									ChatMoreRecordActivity.this, "")
									.getMessageInfosInUser(id, curPage));
						}

					}
					if (!ListUtils.isEmpty(msgList.get(curPage))) {
						adapter.setData(msgList.get(curPage));
					}
					adapter.notifyDataSetChanged();
					current_page_tv.setText(String.valueOf(curPage));
				}
			}
		}

	}

	@Override
	protected void onStop() {
		if (voice != null) {
			voice.stopPlay();
		}

		// The keyboard is hidden here while et_search is still attached to its window.
		hideKeybord();
		super.onStop();
	}

	private void initSearchData() {
		// Runs after every text change, so each keystroke recounts and reads the first result page
		// again.
		if (voice != null) {
			if (voice.isPlay()) {
				voice.stopPlay();
			}
		}
		// 初始化搜索结果集
		if (msgList_search == null) {
			msgList_search = new HashMap<Integer, List<MessageInfo>>();
		}

		key = et_search.getText().toString();
		// Each new key restarts at result page 1, or at 0 when nothing matches.
		curPage_search = 1;
		// An empty key drops cached results and shows the current history page again; isSearchData
		// and the page labels stay as they are here, and the cancel buttons reset them.
		if (key.equals("")) {
			if (msgList_search != null && msgList_search.size() > 0) {
				msgList_search.clear();
			}
			if (!ListUtils.isEmpty(msgList.get(curPage))) {
				adapter.setData(msgList.get(curPage));
			}
			adapter.notifyDataSetChanged();
			findViewById(R.id.RelativeLayout_search).setClickable(true);
		} else {
			pageCount_search = DbUtil
					.getDatabase(ChatMoreRecordActivity.this, "").getPageCount(
							id, messageType, key);
			total_page_tv.setText("/" + pageCount_search);
			if (pageCount_search == 0) {
				curPage_search = 0;
			}
			current_page_tv.setText(String.valueOf(curPage_search));
			msgList_search.clear();
			if (messageType == 1) {
				username = "";
				msgList_search.put(curPage_search, DbUtil.getDatabase(
						ChatMoreRecordActivity.this, "")
						.getMessageInfosInGroup(id, curPage_search, key));
			} else {
				// The user name for search results always comes from getName, without the type-3
				// substitution made in initData.
				if (DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
						.getUserInfoById(id) != null) {
					username = DbUtil.getDatabase(
							ChatMoreRecordActivity.this, "").getUserInfoById(id)
							.getName();
					msgList_search.put(
							curPage_search,
							DbUtil.getDatabase(ChatMoreRecordActivity.this, "")
									.getMessageInfos(id, curPage_search, key));
				}
			}
			// Whether the first result page has rows decides the overlay: with matches it turns
			// transparent and stays clickable.
			if (msgList_search.get(curPage_search) != null
					&& msgList_search.get(curPage_search).size() > 0) {
				findViewById(R.id.unsearch).setVisibility(View.GONE);
				findViewById(R.id.RelativeLayout_search).setBackgroundResource(
						R.color.transparent); // 去掉背景
				findViewById(R.id.RelativeLayout_search).setClickable(true);
			} else {
				findViewById(R.id.unsearch).setVisibility(View.VISIBLE);
				// With no matches the "unsearch" view is shown, the list is emptied and the
				// overlay stops taking clicks.
				adapter.setData(new ArrayList<MessageInfo>());
				findViewById(R.id.RelativeLayout_search).setClickable(false);
			}

			// After the empty-list reset above, only a non-empty result page replaces the rows.
			if (!ListUtils.isEmpty(msgList_search.get(curPage_search))) {
				adapter.setData(msgList_search.get(curPage_search));
			}
			adapter.notifyDataSetChanged();
			// Search mode hides the morercd_bottom bar and switches the paging methods to the
			// search cache and counters.
			isSearchData = true;
			findViewById(R.id.morercd_bottom).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:// 取消搜索
			// Clearing the text fires afterTextChanged, which restores the current history page
			// through initSearchData's empty-key branch; the block below then resets the labels
			// and the bottom bar.
			et_search.setText("");
			findViewById(R.id.RelativeLayout_search).setVisibility(View.GONE);
			if (isSearchData) {
				if (!ListUtils.isEmpty(msgList.get(curPage))) {
					adapter.setData(msgList.get(curPage));
				}
				adapter.notifyDataSetChanged();
				total_page_tv.setText("/" + pageCount);
				current_page_tv.setText(String.valueOf(curPage));
				findViewById(R.id.morercd_bottom).setVisibility(View.VISIBLE);
			}
			isSearchData = false;
			hideKeybord();
			break;
		case R.id.RelativeLayout_search:// 搜索布局
			// Tapping the overlay closes it; the bottom bar stays hidden while cached search
			// results exist, otherwise the history counters are shown again.
			findViewById(R.id.RelativeLayout_search).setVisibility(View.GONE);
			if (msgList_search != null && msgList_search.size() > 0) {
				findViewById(R.id.morercd_bottom).setVisibility(View.GONE);
			} else {
				findViewById(R.id.morercd_bottom).setVisibility(View.VISIBLE);
				total_page_tv.setText("/" + pageCount);
				current_page_tv.setText(String.valueOf(curPage));
			}
			break;
		case R.id.morercd_backbtn:
			finish();
			break;
		case R.id.search:
			// Opens the search overlay and forces the keyboard up for et_search.
			findViewById(R.id.RelativeLayout_search).setVisibility(View.VISIBLE);
			showKeybord();
			break;
		case R.id.cancle:
			// Swaps the cancel button back to search and restores the history page, but keeps the
			// search text and msgList_search as they are.
			findViewById(R.id.cancle).setVisibility(View.GONE);
			findViewById(R.id.search).setVisibility(View.VISIBLE);
			if (isSearchData) {
				if (!ListUtils.isEmpty(msgList.get(curPage))) {
					adapter.setData(msgList.get(curPage));
				}
				adapter.notifyDataSetChanged();
				total_page_tv.setText("/" + pageCount);
				current_page_tv.setText(String.valueOf(curPage));
			}
			isSearchData = false;
			break;
		case R.id.morercd_first_btn:
			goFirstLast(0);
			// Playback is stopped after paging, so a clip from the previous page does not keep
			// playing over the new rows.
			if (voice != null) {

				if (voice.isPlay()) {
					voice.stopPlay();
				}
			}
			break;
		case R.id.morercd_deletebtn:
			// 删除
			if (pageCount > 0) {
				showDeleteDialog();
			}
			break;
		case R.id.morercd_before_btn:
			goToBefore();
			if (voice != null) {

				if (voice.isPlay()) {
					voice.stopPlay();
				}
			}
			break;
		case R.id.morercd_next_btn:
			goToNext();
			if (voice != null) {
				if (voice.isPlay()) {
					voice.stopPlay();
				}
			}
			break;
		case R.id.morercd_last_btn:
			goFirstLast(1);
			if (voice != null) {

				if (voice.isPlay()) {
					voice.stopPlay();
				}
			}
			break;
		case R.id.btn_sure:
			hideKeybord();
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the text hides the no-results view before initSearchData shows the history
		// again.
		if (s.toString().length() == 0) {
			findViewById(R.id.unsearch).setVisibility(View.GONE);
		}
		initSearchData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses et_search's window token, so it closes the keyboard that showKeybord opened for
		// that field.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * 显示键盘
	 */
	private void showKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideKeybord does
		// on cancel, on overlay touch and in onStop.
		imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
	}
}
