/*
 * Binds a list of CommentInfo records to list rows, one student_discuss_row layout per comment,
 * and reuses inflated rows through a ViewHolder kept in the view's tag. For each row, getView
 * parses the comment's JSON body with getContent. That call also fills the shared photoPath and
 * voicePath fields, which the same getView call then reads to show the image grid and the voice
 * icon. The pos field remembers the RVID of the last comment whose voice icon was tapped, so a
 * re-bound row can restore its playing animation. The row's labels and click actions depend on
 * whether StaticData reports user type "2".
 */
package com.drarano.android.main.discuss;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.publicmodule.ImageGridViewAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentDiscussAdapter extends BaseAdapter
{
	/**
	 * Only setData assigns this list, so setData must run before the adapter is attached; getCount
	 * and getItem read it without a null check.
	 */
	private List<CommentInfo> infos;
	private Context mContext;
	private Discusshelper helper;
	private RequestListener<ResponseBean> listener;
	private LayoutInflater inflater;
	/**
	 * Results of the most recent getContent call; both are reset to null at its start, so they
	 * only describe the row currently being bound.
	 */
	private String[] photoPath = null;
	private String[] voicePath = null;
	private ImageLoader imageLoader;
	private ImageGridViewAdapter mTgvAdapter;
	private VoiceProcess voice;
	/**
	 * RVID of the comment whose voice icon was last tapped; it stays "-1" until the first tap.
	 */
	private String pos = "-1";
	
	public StudentDiscussAdapter(Context context,RequestListener<ResponseBean> listener,ImageLoader imageLoader,VoiceProcess voice)
	{
		this.mContext = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		helper = new Discusshelper();
		this.voice = voice;
		this.imageLoader = imageLoader;
	}
	
	/**
	 * 设置数据
	 * @param infos
	 */
	public void setData(List<CommentInfo> infos)
	{
		// Only swaps the list reference; a null argument becomes an empty list, so getCount then
		// returns 0.
		this.infos = infos;
		if(this.infos == null)
		{
			this.infos = new ArrayList<CommentInfo>();
		}
	}
	
	@Override
	public int getCount()
	{
		return infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return infos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then cached in the tag for
		// later reuse.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.student_discuss_row, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			holder.txt_sure = (TextView) convertView.findViewById(R.id.txt_sure);
			holder.txt_unsure = (TextView) convertView.findViewById(R.id.txt_unsure);
			holder.content = (TextView) convertView.findViewById(R.id.com_content);
			holder.date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_receiver = (TextView) convertView.findViewById(R.id.com_receive_name);
			holder.img1 = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.sure_layout);
			holder.btn = (Button) convertView.findViewById(R.id.btn_sure);
			holder.gridView = (GridView) convertView.findViewById(R.id.image_grid);
			holder.iv_voice = (ImageView) convertView.findViewById(R.id.image_voice);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentInfo info = infos.get(position);
		// RVTP codes 401 to 404 and 101 each pick a label and an icon; any other code, including
		// null, keeps the 401 defaults set first.
		String type = info.getRVTP();
		
		String s = "在校表现";
		int resid = R.drawable.icon_presentation;
		if("401".equals(type))
		{
			s = "在校表现";
			resid = R.drawable.icon_presentation;
		}
		else if("402".equals(type))
		{
			s = "学期总结";
			resid = R.drawable.icon_guidance;
		}
		else if("403".equals(type))
		{
			s = "学科指导";
			resid = R.drawable.icon_app;
		}
		else if("404".equals(type))
		{
			s = "家教指导";
			resid = R.drawable.icon_work;
		}else if("101".equals(type))
		{
			s = "收藏夹";
			resid = R.drawable.icon_collect;
		}
		holder.txt_type.setText(s);
		holder.img.setImageResource(resid);
		// Besides returning the text, getContent refreshes photoPath and voicePath for this
		// comment, and the voice and photo blocks below rely on that.
		holder.content.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, getContent(info.getRVCN())));
		holder.date.setText(info.getRVTM());
		
		// For a value shaped like yyyy-MM-dd HH:mm:ss, substring(5,16) keeps MM-dd HH:mm; values
		// of 16 characters or fewer are shown whole.
		if(info.getRVTM() != null && info.getRVTM().length() > 16)
		{
			holder.date.setText(info.getRVTM().substring(5,16));
		}
		
		//是否包含语音
		if(voicePath != null && voicePath.length >0){
			holder.iv_voice.setVisibility(View.VISIBLE);
			VoiceFileDown.downFile(voicePath);
		}else{
			holder.iv_voice.setVisibility(View.GONE);						
		}		
		 
		//显示图标类型
		if(info.getRVID().equals(pos)){
			if(voice.isPlay()){
				holder.iv_voice.setBackgroundResource(R.drawable.icon_paly_sound);
				// 通过image这个ImageView对象获取背景，由于其背景是一个Drawable，所以我们可以将它转换成AnimationDrawable
				AnimationDrawable anim_old = (AnimationDrawable) holder.iv_voice.getBackground();
				anim_old.start();
				voice.setVoiceAnimation(anim_old);						
			}else{
				holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
			}
		}else{
			holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
		}					
		
		holder.iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(voice != null && voice.isPlay()){
					holder.iv_voice.setBackgroundResource(R.drawable.icon_play_select);
				}
				
				// The voice paths are parsed again into a local here, because by click time the
				// voicePath field holds whichever row was bound last.
				CommentInfo info = infos.get(position);
				
				pos = info.getRVID();
						
				String[] voicePath = null;
				try
				{
					JSONObject jo = new JSONObject(info.getRVCN());
				    String path = jo.getString("voicePath");
				    if(!"".equals(path)){
				 	  voicePath = path.split(",");
				    }
			   }
				catch(JSONException e)
				{
						e.printStackTrace();
				}
				
				if(voicePath!=null && voicePath.length>0){			
				   //播放公共模块语音			
				   String VoiceName = voicePath[0].substring(voicePath[0].lastIndexOf("/")+1, voicePath[0].length()); 
				   voice.playPulbicModuleVoice(VoiceName, holder.iv_voice,R.drawable.icon_play_select,R.drawable.icon_paly_sound);				   
			    }				 
			}
		});
		//填充图片数据
		if(photoPath != null && photoPath.length > 0)
		{
			holder.gridView.setVisibility(View.VISIBLE);
			// A single photo takes one full-width column; two or more use three columns.
			if(photoPath.length == 1)
			{
				holder.gridView.setNumColumns(1);
			}
			else
			{
				holder.gridView.setNumColumns(3);
			}
			mTgvAdapter = new ImageGridViewAdapter(mContext, photoPath,imageLoader);
			holder.gridView.setAdapter(mTgvAdapter);
		}
		else
		{
			holder.gridView.setVisibility(View.GONE);
		}
		
		String sure = info.getCFID();
		String unsure = info.getUCFID();
		String receiver = info.getRCLID();
		
		if(StaticData.getInstance().getUserType().equals("2"))
		{
			
			// For user type "2", the receiver label comes from the database using the confirmed,
			// unconfirmed and receiver id lists.
			holder.txt_receiver.setText("点评对象："+DbUtil.getDatabase(mContext, "").setObject(sure, unsure, receiver));
			holder.btn.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			if("0".equals(info.getCFLG())){
							
				// Counts are comma-separated ids, so "a,b,c" gives 3. An empty string splits to
				// one empty element, and the check below turns that case into 0.
				holder.txt_sure.setText(sure.split(",").length+"");

				if("".equals(sure.split(",")[0])){
					holder.txt_sure.setText("0");
				}
				
				holder.txt_unsure.setText(unsure.split(",").length+"");	
				if("".equals(unsure.split(",")[0])){
					holder.txt_unsure.setText("0");
				}		
			}else{
				 // When CFLG is not "0", the counts are zeroed and their layout is hidden.
				 holder.txt_sure.setText("0");
				 holder.txt_unsure.setText("0");
				 holder.layout.setVisibility(View.GONE);
			}
			
			
		}
		else
		{
			// Other user types see the sender's name, which falls back to the raw RVER id when no
			// UserInfo is found.
			UserInfo userInfo = DbUtil.getDatabase(mContext, "").getUserInfoById(info.getRVER());
			holder.txt_receiver.setText("发点评人："+info.getRVER());
			if(userInfo!=null){
				holder.txt_receiver.setText("发点评人："+userInfo.getName());
			}
			
			holder.layout.setVisibility(View.GONE);
			holder.btn.setVisibility(View.VISIBLE);
			// CFLG "-1" or empty hides the button but keeps its space; "0" shows the signed
			// background, and every other value shows the sign background.
			if("-1".equals(info.getCFLG()) || "".equals(info.getCFLG())){
				holder.btn.setVisibility(View.INVISIBLE);
			}
			if("0".equals(info.getCFLG()))
			{
				holder.btn.setBackgroundResource(R.drawable.btn_signed);
			}
			else
			{
				holder.btn.setBackgroundResource(R.drawable.btn_sign);
			}
			
		}
		
		holder.btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The row position is stored on the listener before the request, so the response
				// handler can tell which row it belongs to. Only CFLG "1" sends a confirm request.
				listener.position = position;
				if("1".equals(info.getCFLG()))
				{
					helper.asyncConfirm(info.getRVID(), listener);
				}				
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only user type "2" can open the detail screen; any voice playing is stopped
				// first, and the comment is passed as the "comment" extra.
				if(StaticData.getInstance().getUserType().equals("2"))
				{		
					if(voice != null)
					voice.stopRecord(R.drawable.icon_play_select);
					mContext.startActivity(new Intent(mContext,CommentDetailActivity.class).putExtra("comment", info));
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Returns the "text" field. If a key is missing, the JSONException is printed and s keeps
	 * whatever was read before it, so text may come back with both path fields still null.
	 */
	private String getContent(String content)
	{
		photoPath = null;
		voicePath = null;
		String s = "";
		try
		{
			JSONObject jo = new JSONObject(content);
		    s = jo.getString("text");
		    String path = jo.getString("photoPath");
		    String voice = jo.getString("voicePath");
		    if(!"".equals(path))
		    	photoPath = path.split(",");
		    if(!"".equals(voice)){
			  voicePath = voice.split(",");
		    }
	   }
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Maps an RVTP code to a label, and falls back to the 401 label for codes it does not match.
	 */
	private String getType(String type)
	{
		String s = "在校表现";
		if("401".equals(type))
		{
			s = "在校表现";
		}
		else if("402".equals(type))
		{
			s = "学期总结";
		}
		else if("403".equals(type))
		{
			s = "学科指导";
		}
		else if("402".equals(type))
		{
			s = "家教指导";
		}
		return s;
	}
	
	/**
	 * Holds a row's child views, found once when the row is inflated.
	 */
	static class ViewHolder
	{
		public TextView txt_receiver;
		ImageView img;
		TextView txt_type;
		TextView txt_sure;
		TextView txt_unsure;
		TextView date;
		TextView content;
		ImageView img1,img2,iv_voice;
		LinearLayout layout;
		Button btn;
		GridView gridView;
	}

}
