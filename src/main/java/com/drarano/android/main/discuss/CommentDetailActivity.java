/*
 * Displays one comment passed in the Intent extra "comment" as a CommentInfo. intiUI fills the
 * type label and icon from its type code, and the text, date, voice and photo attachments from the
 * JSON in RVCN, which getContent parses into the photoPath and voicePath fields. For user type "2"
 * it also shows confirmed and unconfirmed counts and loads the confirmed list through
 * Discusshelper.asyncSure. The result comes back as handler messages that build the SureAdapter,
 * and onClick switches that adapter between its two lists. For other user types the sender's name
 * is shown instead.
 */
package com.drarano.android.main.discuss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.SureAdapter;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.model.CommentInfo;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;
import com.drarano.xml.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_type = null ;
	private TextView tv_content = null ;
	private TextView tv_date = null ;
	private TextView tv_recevier = null ;
	private GridView gridView = null ;
	private ImageView  iv_voice = null ; 
	private RelativeLayout sure_relat = null ;
	private ListView list ;
	private TextView tv_sure ,tv_unsure ;
	private ImageView img ;
	private View bg_sure ,bg_unsure ;
	private RelativeLayout sure , unsure ;
	
	private ImageGridViewAdapter mTgvAdapter = null;
	private CommentInfo info = null ;
	private String[] photoPath = null ;
	private String[] voicePath = null ;
	
	private VoiceProcess voice = null ;
	private ImageLoader imageLoader = null ;
	private ImageLoader imageLoaderHead = null ;
	
	private Discusshelper helper ; // 顶层通讯类
	private String id ; // 当前的点评ID
	private SureAdapter sureAdapter ; // 已确认名单adapter
	/**
	 * Message 1 carries the ResponseBean and replaces any earlier SureAdapter on the list. Message
	 * 2 only shows a toast, so the error string in obj is not read. The no-argument Handler is
	 * bound to the looper of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://获取已确认名单成功
				sureAdapter = new SureAdapter(CommentDetailActivity.this, imageLoaderHead, (ResponseBean)msg.obj);
				list.setAdapter(sureAdapter);
				break;
			case 2://获取已确认名单失败
				Toast.makeText(CommentDetailActivity.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_detail);
		
		voice = new VoiceProcess(this);
		// Two separate loaders are kept: imageLoader feeds the photo grid adapter and
		// imageLoaderHead feeds the SureAdapter rows, and each cache is cleared in onDestroy.
		imageLoader = new ImageLoader(this, 7);
		imageLoaderHead = new ImageLoader(this, 6);
		helper = new Discusshelper();
		
		intiUI();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped whenever the activity leaves the foreground, so audio does not keep
		// running behind another screen.
		if(voice != null){
			voice.stopPublicModuleVoice();
		}
	}

	@Override
	protected void onDestroy() {
		// Caches are cleared and the recorder released before super.onDestroy, and the fields are
		// nulled so onPause and the click handlers see null afterwards.
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		if(voice != null){
			voice.releaseRecord();
			voice = null;
		}
		if(imageLoaderHead != null){
			imageLoaderHead.clearCache();
			imageLoaderHead = null;
		}
		super.onDestroy();
	}

	private void intiUI(){
		img = (ImageView)findViewById(R.id.iv_image);
		tv_type = (TextView)findViewById(R.id.txt_type);
		tv_content = (TextView)findViewById(R.id.com_content);
		tv_date = (TextView)findViewById(R.id.txt_date);
		tv_recevier = (TextView)findViewById(R.id.com_receive_name); 
		gridView = (GridView)findViewById(R.id.image_grid);
		iv_voice = (ImageView)findViewById(R.id.image_voice);
		sure_relat = (RelativeLayout) findViewById(R.id.sure_relat);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_unsure = (TextView) findViewById(R.id.tv_unsure);
		bg_sure = findViewById(R.id.bg_sure);
		bg_unsure = findViewById(R.id.bg_unsure);
		sure = (RelativeLayout) findViewById(R.id.layout_sure);
		unsure = (RelativeLayout) findViewById(R.id.layout_unsure);
		list = (ListView) findViewById(R.id.surelist); 
		
		sure.setOnClickListener(this);
		unsure.setOnClickListener(this);
		
		TextView tv_title = (TextView) this.findViewById(R.id.txt_title);
		tv_title.setText("查看点评");
		this.findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						CommentDetailActivity.this.finish();
					}
				});
		
		// Everything below shares one catch. For example, a missing "comment" extra makes info
		// null, getRVID throws, and the rest of the setup is skipped, leaving views as the layout
		// defines them.
		try {
			info = (CommentInfo) getIntent().getSerializableExtra("comment");
			id = info.getRVID();
			
			//获取点评类型
			String type = info.getRVTP();
			// These defaults stay in place for any type code other than the five handled below.
			String typestr = "在校表现";
			int resid = R.drawable.icon_presentation ;
			if ("401".equals(type)) {
				typestr = "在校表现";
				resid = R.drawable.icon_presentation ;
			}else if("402".equals(type)){
				typestr = "学期总结";
				resid = R.drawable.icon_guidance ;
			}else if("403".equals(type)){
				typestr = "学科指导";
				resid = R.drawable.icon_app ;
			}else if("404".equals(type)){
				typestr = "家教指导";
				resid = R.drawable.icon_work ;
			}else if("101".equals(type)){//我的收藏中的内容传入
				typestr = "收藏夹";
				resid = R.drawable.icon_collect ;
			}
			tv_type.setText(typestr);
			img.setImageResource(resid);
			
			//获取文字、图片、语音路径
			tv_content.setText(ExpressionUtil.convertNormalStringToSpannableString(
					CommentDetailActivity.this, getContent(info.getRVCN())));
			// getContent, called just above, has already set photoPath and voicePath, so the
			// attachment checks below depend on that call coming first. A time longer than 16
			// characters is cut to characters 5 to 15, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd
			// HH:mm".
			tv_date.setText(info.getRVTM());
			if (null != info.getRVTM() && info.getRVTM().length() > 16) {
				tv_date.setText(info.getRVTM().substring(5, 16));
			}
			if (null != voicePath && voicePath.length > 0) {
				iv_voice.setVisibility(View.VISIBLE);
				VoiceFileDown.downFile(voicePath);
			} else {
				iv_voice.setVisibility(View.GONE);
			}
			
			// The click parses RVCN again instead of using voicePath, and plays only the first
			// path. The file name is the text after the last "/", so "x/y/z" plays "z".
			iv_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String[] path = null;
					try {
						JSONObject json = new JSONObject(info.getRVCN());
						String vpath = json.getString("voicePath");
						if(!"".equals(vpath)){
							path = vpath.split(",");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != path && path.length > 0) {
						String fileName = path[0].substring(
								path[0].lastIndexOf("/") + 1, path[0].length());
						voice.playPulbicModuleVoice(fileName, iv_voice, R.drawable.icon_play_select, R.drawable.icon_paly_sound);
					}
				}
			});
			
			// 展示图片
			if (null != photoPath && photoPath.length > 0) {
				gridView.setVisibility(View.VISIBLE);
				// A single photo gets one full-width column; two or more use a three-column grid.
				if(photoPath.length == 1){
					gridView.setNumColumns(1);
				}else{
					gridView.setNumColumns(3);
				}
				mTgvAdapter = new ImageGridViewAdapter(this, photoPath,imageLoader);
				gridView.setAdapter(mTgvAdapter);
			} else {
				gridView.setVisibility(View.GONE);
			}
			
			//点评确认名单处理
			String cfid = info.getCFID() ;//已确认名单id
			String ucfid = info.getUCFID() ;//未确认名单id
			String rclid = info.getRCLID() ;//点评对象id
			
			// Only user type "2" sees the comment's targets and the confirmation lists; every
			// other user gets the sender branch below.
			if(StaticData.getInstance().getUserType().equals("2")){
				//显示点评对象
				tv_recevier.setText("点评对象：" + DbUtil.getDatabase(this, "").setObject(cfid, ucfid, rclid));
				//显示已确认名单
				if("1".equals(info.getCFLG())){
					// When CFLG is "1" the confirmation area is hidden and both counts are forced
					// to zero.
					sure_relat.setVisibility(View.GONE);
					tv_sure.setText(getResources().getString(R.string.surepeople) + "(0)");
					tv_unsure.setText(getResources().getString(R.string.unsurepeople) + "(0)");
				}else{
					sure_relat.setVisibility(View.VISIBLE);
					// Counts come from splitting the id lists on commas. "a,b" gives 2, but an
					// empty string splits to one empty element, giving 1, so the following check
					// resets it to 0. A null list throws into the outer catch.
					tv_sure.setText(getResources().getString(R.string.surepeople) + "("+ cfid.split(",").length +")");
					if("".equals(cfid.split(",")[0])){
						tv_sure.setText(getResources().getString(R.string.surepeople) + "(0)");
					}
					tv_unsure.setText(getResources().getString(R.string.unsurepeople) + "("+ ucfid.split(",").length +")");
					if("".equals(ucfid.split(",")[0])){
						tv_unsure.setText(getResources().getString(R.string.unsurepeople) + "(0)");
					}
					
					// An empty errorMsg means success. Either outcome is posted through handler,
					// so the adapter is created on the handler's thread rather than inside the
					// callback.
					helper.asyncSure(id,rclid, new RequestListener<ResponseBean>() {// 异步获取列表
						public void onStart() {
						}
						public void onComplete(ResponseBean bean) {
							if ("".equals(bean.errorMsg)) {// 获取列表成功
								Message message = handler.obtainMessage();
								message.what = 1;
								message.obj = bean;
								message.sendToTarget();
							} else {
								Message message = handler.obtainMessage();
								message.what = 2;
								message.obj = bean.errorMsg;
								message.sendToTarget();
							}
						}
					});
				}
			}else{
				//显示点评人姓名
				UserInfo userInfo=DbUtil.getDatabase(this,"").getUserInfoById(info.getRVER());
				tv_recevier.setText("发点评人：" + info.getRVER());
				if(null!=userInfo){
					tv_recevier.setText("发点评人：" + userInfo.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//获取消息内容（文字、图片、语音）
	private String getContent(String json){
		String text = "" ;
		photoPath = null ;
		voicePath = null ;
		try {
			JSONObject object = new JSONObject(json);
			text = object.getString("text") ;//文字
			
			String pPath = object.getString("photoPath");//图片
			String vPath = object.getString("voicePath");//语音
			if(!"".equals(pPath)){
				photoPath = pPath.split(",");
			}
			if(!"".equals(vPath)){
				voicePath = vPath.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return text ;
	}
	
	//获取接收端名称
	private String getRecevier(String clid ,String cfid ,String ucfid){
		// With no class id, the confirmed and unconfirmed ids are joined. A leading comma, present
		// when cfid is empty, is dropped: cfid "" and ucfid "7,9" give "7,9". Each id becomes its
		// user's name, or stays as the id if no user is found, and the final substring removes the
		// leading comma added by the loop. With a class id, the class name is returned.
		String objectStr = "" ;
		if(clid == null || "".equals(clid)){//点评对象
			String ids = cfid +","+ucfid ;
			if (ids.startsWith(",")) {
				ids = ids.substring(1);
			}
			String[] id = ids.split(",");
			for (int i = 0; i < id.length; i++) {
				UserInfo ui = DbUtil.getDatabase(this, "").getUserInfo(id[i], 1);
				if (ui == null) {
					objectStr += "," + id[i] ;
				}else{
					objectStr += "," + ui.getName() ;
				}
			}
			objectStr = objectStr.substring(1);
		}else{//點評對象
			objectStr = DbUtil.getDatabase(this, "").getClassInfo(clid).getName() ;
		}
		
		return objectStr ;
	}

	@Override
	public void onClick(View v) {
		// The tapped tab gets the arrow background and the other gets the line. The adapter tag
		// ("1" confirmed, "2" unconfirmed) selects which list it shows. Before message 1 arrives
		// sureAdapter is null, so only the backgrounds change.
		switch (v.getId()) {
		case R.id.layout_sure: // 已确认
			bg_sure.setBackgroundResource(R.drawable.arrow);
			bg_unsure.setBackgroundResource(R.drawable.arrow_line);
			if (sureAdapter != null) {
				sureAdapter.SetTag("1");
			}
			break;
		case R.id.layout_unsure: // 未确认
			bg_sure.setBackgroundResource(R.drawable.arrow_line);
			bg_unsure.setBackgroundResource(R.drawable.arrow);
			if (sureAdapter != null) {
				sureAdapter.SetTag("2");
			}
			break;
		default:
			break;
		}
		// The refresh is needed so the list redraws after the tag changes.
		if(sureAdapter != null){
			sureAdapter.notifyDataSetChanged();
		}
	}		
}
