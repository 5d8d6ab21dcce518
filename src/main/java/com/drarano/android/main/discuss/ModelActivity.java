/*
 * Lets the user pick a comment template, grouped by template type, and hands it back to the
 * calling screen through setResult. Types come from the local database or, when none are stored,
 * from the server through Discusshelper. Templates for the selected type come first from a
 * per-type in-memory cache, then from the database, then from the server, paging by the MBID of
 * the last loaded item. Each outcome becomes a message to one Handler, created in onCreate, which
 * updates the pull-down view, the shared template list and the type buttons on the main thread.
 * The field mbtp holds the selected type ID and drives every load, and init must run first because
 * the later steps use its handler and pull-down view.
 */
package com.drarano.android.main.discuss;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.android.publicmodule.ScrollOverListView;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.CommentModel;
import com.drarano.widget.FlushListView;
import com.drarano.xml.bean.ModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelActivity extends BaseActivity implements FlushListView.OnRefreshListener {
	/**
	 * Selected type ID, read from the intent in init; it must be non-null because later code calls
	 * equals on it, and an empty string lets the first stored or fetched type be chosen.
	 */
	String mbtp = null;
	/**
	 * Current search text; it filters the loaded templates locally and is also sent with server
	 * template requests.
	 */
	String searchkeyword = "";
	private PullDownView pd;
	private ScrollOverListView lv;
	private ListView modelTypeListView;
	private Handler handler;
	private EditText edit_search;
	private Button btn_cancle;
	/**
	 * Name of the chosen type; it is set only when a type button is tapped (message 4) and is
	 * returned with the result.
	 */
	String mbname = "";

	// 0: refresh, 2: load more
	private int type = 0;
	/**
	 * Loaded templates per type ID; a null entry means nothing is loaded yet for that type, which
	 * makes the next load start from minId "0".
	 */
	private Map<String, List<CommentModel>> modelListMap = new HashMap<String, List<CommentModel>>();
	private List<ModelType> modelTypeList = new ArrayList<ModelType>();
	/**
	 * The same list object the template adapter filters, so message 1 refills it in place rather
	 * than replacing it.
	 */
	private List<CommentModel> commentModelList = new ArrayList<CommentModel>();
	private ModelTypeAdapter modelTypeAdapter = null;
	private ModelListAdapter modelAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_model);
		init();
		initSearchVeiw();
		initModelListView();
		initModelTypeView();
	}

	private void init() {
		initHandler();
		pd = (PullDownView) findViewById(R.id.pulldownview);
		pd.enablePullDown(true);
		pd.enableAutoFetchMore(true, 0);
		pd.enableLoadMore(true);
		pd.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Pull-down refresh drops the stored templates for this type and its in-memory
				// entry, so the reload starts again from minId "0".
				DbUtil.getDatabase(null, "").deleteCommentModel(mbtp);
				modelListMap.put(mbtp, null);
				getModelListData();
			}

			@Override
			public void onLoadMore() {
				// Marks a load-more, so an empty answer (message -1) keeps the current list
				// instead of clearing it.
				type = 2;
				getModelListData();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txt_title)).setText("选择模板");
		mbtp = getIntent().getStringExtra("mbtp");
	}

	private void initSearchVeiw() {
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		edit_search = (EditText) findViewById(R.id.edit_content);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the search hides the keyboard and filters again with an empty keyword,
				// which shows every loaded template of the type.
				hiddenInputEnabled();
				edit_search.setText("");
				searchkeyword = "";
				handler.sendEmptyMessage(1);
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchkeyword = s.toString();
				// Each keystroke filters the already loaded templates of the current type again
				// through message 1; it fetches nothing new.
				handler.sendEmptyMessage(1);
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

	private void initModelListView() {
		// Built while the list is still empty, so the constructor skips filtering; message 1 fills
		// it later.
		modelAdapter = new ModelListAdapter(ModelActivity.this,
				commentModelList, handler, searchkeyword);
		if (lv == null) {
			lv = pd.getListView();
			lv.setCacheColorHint(0);
			lv.setSelector(R.color.transparent);
			lv.setDivider(new ColorDrawable(0xccc));
			// 绑定适配器 可事后绑定
			lv.setAdapter(modelAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Result code 3 carries the tapped template, the type ID and the type name;
				// getItem indexes the filtered list, so the position matches the row that is
				// shown.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 返回页面
					setResult(
							3,
							new Intent()
									.putExtra("model",
											(CommentModel) modelAdapter
													.getItem(arg2))
									.putExtra("mtp", mbtp)
									.putExtra("mbname", mbname));
					finish();
				}
			});
		}
	}

	private void initModelTypeView() {
		// The user ID also serves as the database key for the stored types.
		String groupid = StaticData.getInstance().getUserID();
		modelTypeList = DbUtil.getDatabase(ModelActivity.this, groupid)
				.getDiscussModel();

		if (modelTypeListView == null) {
			modelTypeListView = (ListView) findViewById(R.id.type_model);
		}

		modelTypeAdapter = new ModelTypeAdapter(ModelActivity.this,
				modelTypeList, handler, 1);
		// Set before the adapter is attached because each of its rows compares its type ID with
		// this value.
		modelTypeAdapter.currentModelTpye = mbtp;
		modelTypeListView.setAdapter(modelTypeAdapter);

		// With no stored types they are fetched; mbtp may then still be empty, so the reload below
		// does nothing and the fetch callback starts it once a type is chosen.
		if (modelTypeList.size() == 0) {
			getModelType();
		} else {
			if (mbtp.equals("")) {
				mbtp = modelTypeList.get(0).getID();
			}
			handler.sendEmptyMessage(2);
		}
		reloadModelListView();
	}

	/**
	 * 获取模板类型
	 */
	private void getModelType() {
		final Discusshelper helper = new Discusshelper();
		helper.asyncCommentModelType(new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(final ResponseBean bean) {
				// The type list is changed on the main thread, as the type adapter shows it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("".equals(bean.errorMsg)) {
							// The type adapter holds this same list, so message 2 is enough to show the
							// new types. An empty list from the server resolves to null and adds none.
							List<ModelType> types = bean.resolveToList(ModelType.class);
							if (types != null) {
								modelTypeList.addAll(types);
							}
							if (mbtp.equals("") && modelTypeList.size() > 0) {
								mbtp = modelTypeList.get(0).getID();
								reloadModelListView();
							}
							// 缓存
							DbUtil.getDatabase(ModelActivity.this,
									StaticData.getInstance().getUserID())
									.addDiscussModel(modelTypeList);
							handler.sendEmptyMessage(2);
						} else {
							Message message = handler.obtainMessage();
							message.what = 3;
							message.obj = bean.errorMsg;
							message.sendToTarget();
						}
					}
				});
			}
		});
	}

	/**
	 * 加载评论模板列表
	 */
	private void reloadModelListView() {
		// Nothing loads until a type is selected; a type already in the cache is only redrawn,
		// with no database or server call.
		if (!mbtp.equals("")) {
			if (modelListMap.get(mbtp) != null) {
				handler.sendEmptyMessage(1);
			} else {
				getModelListData();
			}
		}
	}

	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					// Every message first ends any pending load state of the pull-down view, so
					// its indicator stops whatever the result.
					pd.notifyDidDataLoad(false);
					pd.notifyDidRefresh(false);
					pd.notifyDidLoadMore(false);
					switch (msg.what) {
					// 获取数据失败
					case 0:
						Toast.makeText(ModelActivity.this, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					// 没有全部数据
					case -1:
						// During load-more an empty answer only means there are no further pages,
						// so the list stays and the mode returns to refresh.
						if (type != 2) {
							Toast.makeText(ModelActivity.this, "没有模板数据",
									Toast.LENGTH_SHORT).show();
							modelAdapter.setEmpty();
						} else {
							type = 0;
						}
						break;
					case 1:
						// Shows the current type's cached templates, filtered by the search
						// keyword.
						if (modelListMap.get(mbtp) == null) {
							Toast.makeText(ModelActivity.this, "没有模板数据",
									Toast.LENGTH_SHORT).show();
							modelAdapter.setEmpty();
						} else {
							commentModelList.clear();
							commentModelList.addAll(modelListMap.get(mbtp));
							modelAdapter.setKeyWord(searchkeyword);
							modelAdapter.notifyDataSetChanged();
						}
						break;
					case 2:
						modelTypeAdapter.currentModelTpye = mbtp;
						modelTypeAdapter.notifyDataSetChanged();
						break;
					case 3:
						Toast.makeText(ModelActivity.this, "获取模板类型失败！",
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						// The adapter already stored the tapped ID, so this redraws the highlight;
						// tapping the selected type again reloads nothing.
						modelTypeAdapter.notifyDataSetChanged();
						ModelType modelType = (ModelType) msg.obj;
						if (!modelType.getID().equals(mbtp)) {
							mbtp = modelType.getID();
							mbname = modelType.getTNAM();
							reloadModelListView();
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}

	}

	private void getModelListData() {
		final Discusshelper helper = new Discusshelper();
		// Paging cursor: if the cached list's last item has MBID "57", both the database and the
		// server are asked with minId "57"; with no cache it stays "0".
		String minId = "0";
		if (modelListMap.get(mbtp) != null) {
			minId = modelListMap.get(mbtp).get(modelListMap.get(mbtp).size()-1).getMBID();
		}
		List<CommentModel> modellist = DbUtil.getDatabase(ModelActivity.this,
				StaticData.getInstance().getUserID()).getDiscussModelList(mbtp,
				minId);
		// The database is tried first; the server is called only when the database holds nothing
		// for this type and cursor.
		if (modellist.size() > 0) {
			if (modelListMap.get(mbtp) == null) {
				modelListMap.put(mbtp, modellist);
			} else {
				modelListMap.get(mbtp).addAll(modellist);
			}
			handler.sendEmptyMessage(1);
		} else {
			helper.asyncCommentModel(mbtp, searchkeyword, minId,
					new RequestListener<ResponseBean>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(ResponseBean bean) {
							if ("".equals(bean.errorMsg)) {
								List<CommentModel> modelList = bean
										.resolveToList(CommentModel.class);
								if (modelList != null) {
									ModelType modelType = null;
									// Finds the selected type, so templates that arrive without a
									// type ID or name get them before caching.
									for (int i = 0; i < modelTypeList.size(); i++) {
										if (modelTypeList.get(i).getID()
												.equals(mbtp)) {
											modelType = modelTypeList.get(i);
											break;
										}
									}
									for (int i = 0; i < modelList.size(); i++) {
										CommentModel commentModel = modelList
												.get(i);
										if (commentModel.getMBTP() == null
												&& modelType != null
												&& modelType.getID() != null) {
											commentModel.setMBTP(modelType
													.getID());
										}
										if (commentModel.getMNAME() == null
												&& modelType != null
												&& modelType.getTNAM() != null) {
											commentModel.setMNAME(modelType
													.getTNAM());
										}
									}
									// 缓存
									DbUtil.getDatabase(ModelActivity.this,
											StaticData.getInstance()
													.getUserID())
											.addDiscussModelList(modelList,
													mbtp);
									// The new page starts the type's cache or is appended to it
									// before message 1 redraws.
									if (modelListMap.get(mbtp) == null) {
										modelListMap.put(mbtp, modelList);
									} else {
										modelListMap.get(mbtp).addAll(modelList);
									}
									handler.sendEmptyMessage(1);
								} else {
									// A response that resolves to no list is reported as message
									// -1.
									handler.sendEmptyMessage(-1);
								}
							} else {
								// The server's error text is shown as a toast by message 0.
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = bean.errorMsg;
								message.sendToTarget();
							}

						}
					});
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hiddenInputEnabled() {
		View v = getWindow().peekDecorView();
		// peekDecorView returns null while the window has no decor view, so the keyboard is hidden
		// only when a window token exists.
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Pull callback from the list: only type 2 (load more) fetches, and any other value is only
	 * recorded.
	 */
	@Override
	public void onRefresh(int type) {
		this.type = type;
		if (type == 2) {
			getModelListData();
		}
	}
}
