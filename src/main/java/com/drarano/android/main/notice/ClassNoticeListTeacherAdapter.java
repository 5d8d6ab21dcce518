/*
 * Binds a teacher's list of class notices to rows that show a level icon, title, time, recipients,
 * rich text, confirmation counts, an optional voice button and an optional photo grid. getView
 * parses each notice's content JSON through getContent. That call fills the shared photoPath and
 * voicePath fields, which the later steps of the same getView call read, so the parse must come
 * first. The pos field and the VoiceProcess instance together decide which row shows the playing
 * animation. Tapping a voice icon updates pos and starts playback, and tapping a row stops
 * playback and opens the notice detail screen.
 */
package com.drarano.android.main.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
import com.drarano.android.publicmodule.VoiceFileDown;
import com.drarano.db.DbUtil;
import com.drarano.model.ClassNoticeInfo;
import com.drarano.util.CurrentDate;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.ImageLoader;
import com.drarano.util.VoiceProcess;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassNoticeListTeacherAdapter extends BaseAdapter {

	private Activity context = null;

	private List<ClassNoticeInfo> list = null;

	private LayoutInflater inflater = null;

	private ImageLoader imageLoader;

	/**
	 * Photo paths of the row most recently bound by getView. Every bind overwrites them, so they
	 * hold valid data only within the same getView call.
	 */
	private String[] photoPath = null;

	private String[] voicePath = null;

	/**
	 * ID of the notice whose voice icon was last tapped. It stays "-1" until the first tap and is
	 * compared against each notice ID to choose the playing animation.
	 */
	private String pos = "-1";

	private VoiceProcess voice;

	private ImageGridViewAdapter mTgvAdapter;
	public ClassNoticeListTeacherAdapter(Activity context, List<ClassNoticeInfo> list,
			ImageLoader imageLoader, VoiceProcess voice) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.voice = voice;
		this.imageLoader = imageLoader;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated and not on each recycle.
	 */
	static class ViewHolder {
		public ImageView levelImg = null;
		public TextView titleTv = null;
		public TextView timeTv = null;
		public TextView nameTv = null;
		public TextView confTv = null;
		public ImageView confImg = null;
		public TextView noConfTv = null;
		public ImageView noConfImg = null;
		public TextView content;

		public GridView gridView;
		public ImageView iv_voice;
		public LinearLayout sure_linear;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_list_item_t, null);
			holder = new ViewHolder();
			holder.levelImg = (ImageView) convertView
					.findViewById(R.id.notice_lst_img);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.notice_lst_title);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.notice_lst_time);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.notice_lst_name);
			holder.confTv = (TextView) convertView
					.findViewById(R.id.notice_lst_sure_num);
			holder.confImg = (ImageView) convertView
					.findViewById(R.id.notice_lst_sure_img);
			holder.noConfTv = (TextView) convertView
					.findViewById(R.id.notice_lst_unsure_num);
			holder.noConfImg = (ImageView) convertView
					.findViewById(R.id.notice_lst_unsure_img);
			holder.content = (TextView) convertView.findViewById(R.id.notice_lst_content);
			holder.gridView = (GridView) convertView.findViewById(R.id.image_grid);
			holder.iv_voice	= (ImageView) convertView.findViewById(R.id.image_voice);
			holder.sure_linear=(LinearLayout)convertView.findViewById(R.id.sure_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry returns the view without rebinding any of its children.
		final ClassNoticeInfo notice = list.get(position);
		if (notice == null) {
			return convertView;
		}
		// getNTL "2" selects the emergency icon, "1" the urgency icon, and any other value the
		// common icon.
		if (notice.getNTL().equals("2")) {
			holder.levelImg.setImageResource(R.drawable.icon_emergency_pre);
		} else if (notice.getNTL().equals("1")) {
			holder.levelImg.setImageResource(R.drawable.icon_urgency_pre);
		} else {
			holder.levelImg.setImageResource(R.drawable.icon_common_pre);
		}
		// An empty title falls back to the class_notice string resource.
		if (notice.getTIT().equals("")) {
			holder.titleTv.setText(context.getString(R.string.class_notice));
		}else{
			holder.titleTv.setText(notice.getTIT());
		}
		holder.timeTv.setText(CurrentDate.getSplitTime(notice.getTIM()));
		DbUtil db = DbUtil.getDatabase(context,"");
		holder.nameTv.setText("通知对象:"+db.setObject(notice.getHRD(),notice.getURD(),notice.getCLID()));
		holder.content.setText(ExpressionUtil
				.convertNormalStringToSpannableString(context,getContent(notice.getCNT())));// 解析表情

		// When getRP returns "0", both counts are reset and the confirmation layout is hidden. The
		// reset matters because recycled rows keep the previous row's text.
		if (notice.getRP().equals("0")) {
			holder.confTv.setText("0");
			holder.noConfTv.setText("0");
			holder.sure_linear.setVisibility(View.GONE);
		}else{
			holder.sure_linear.setVisibility(View.VISIBLE);
			try{
			// Each count is the number of comma-separated entries, so "a,b,c" gives 3. The empty
			// check is needed because splitting "" yields one empty element and would show 1.
			if (notice.getHRD().equals("")) {
				holder.confTv.setText("0");
			} else {
				String[] conf = notice.getHRD().split(",");
				holder.confTv.setText(String.valueOf(conf.length));
			}

			if (notice.getURD().equals("")) {
				holder.noConfTv.setText("0");
			} else {
				String[] noConf = notice.getURD().split(",");
				holder.noConfTv.setText(String.valueOf(noConf.length));
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//音频赋值
		if(voicePath !=null && voicePath.length>0){
			holder.iv_voice.setVisibility(View.VISIBLE);
			VoiceFileDown.downFile(voicePath);
		}else{
			holder.iv_voice.setVisibility(View.GONE);
		}
		//正在播放的条目显示播放动画，其余显示喇叭图标
		if(notice.getID().equals(pos)){
			if (voice.isPlay()) {
				holder.iv_voice.setBackgroundResource(R.drawable.icon_paly_sound);
				AnimationDrawable anim = (AnimationDrawable) holder.iv_voice.getBackground();
				anim.start();
				voice.setVoiceAnimation(anim);
			} else {
				holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
			}
		}else{
			holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
		}
		
		//播放音频
		final ViewHolder viewHolder=holder;
		holder.iv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// If something is already playing, this row's icon is first reset to the static
				// speaker.
				if(voice != null&&voice.isPlay()){
					viewHolder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
				}
				// The click re-reads the notice and re-parses its content instead of using
				// voicePath, because by then that field holds whichever row getView bound last.
				ClassNoticeInfo info = list.get(position);
				pos = info.getID();
				String[] path = null;	
				try {
					// This String named voice exists only inside the try block, so the play call
					// below uses the VoiceProcess field.
					String voice = new JSONObject(info.getCNT()).getString("voicePath");
					if(!"".equals(voice)){
						path = voice.split(",");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(path !=null && path.length>0){
					// Only the first path is played, identified by its file name after the last
					// slash: "dir/a/b.amr" becomes "b.amr".
					String VoiceName = path[0].substring(path[0].lastIndexOf("/")+1, path[0].length());
					voice.playPulbicModuleVoice(VoiceName, viewHolder.iv_voice, R.drawable.icon_play_select, R.drawable.icon_paly_sound);
				}
			}
		});
				
		//显示图片
		if(photoPath !=null && photoPath.length>0){
			holder.gridView.setVisibility(View.VISIBLE);
			// One photo gets a single column, and two or more get three columns. A fresh grid
			// adapter is built on every bind.
			if(photoPath.length == 1){
				holder.gridView.setNumColumns(1);
			}else{
				holder.gridView.setNumColumns(3);
			}
			mTgvAdapter = new ImageGridViewAdapter(context, photoPath, imageLoader);
			holder.gridView.setAdapter(mTgvAdapter);
		}else{
			holder.gridView.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//点击进入老师版班级通知详情时就停止播放
				if (voice != null) {
					// Playback stops before leaving the list, and the static speaker drawable is
					// passed in.
					voice.stopRecord(R.drawable.icon_play_select);
				}
				Intent intent = new Intent(context,ClassNoticeInfoTeacherActivity.class);
				// This putExtra overload requires ClassNoticeInfo to be Serializable or
				// Parcelable.
				intent.putExtra("notice", notice);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**<p>Title: getContent</p> 
	* <p>Description: 获取文本、图片、音频数据</p> 
	* @param json
	* @return 返回文本
	*/ 	
	private  String getContent(String json){
		// Both arrays are cleared first, so a notice without paths, or with malformed JSON, does
		// not inherit the previous notice's arrays.
		String note = "";
		photoPath = null;
		voicePath = null;
		try {
			JSONObject jo = new JSONObject(json);
			// getString throws when a key is missing, which skips the later keys. For example, a
			// missing "photoPath" still returns the text but leaves both arrays null.
			note = jo.getString("text");
			String photo = jo.getString("photoPath");
			String voice = jo.getString("voicePath");
			if(!"".equals(photo)){
				photoPath = photo.split(",");
			}
			if(!"".equals(voice)){
				voicePath = voice.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return note;
	}
}
