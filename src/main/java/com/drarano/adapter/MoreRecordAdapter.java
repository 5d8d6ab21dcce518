/*
 * Backs a list of chat history records, showing the stored list in reverse order so the last
 * element appears at the top. getView takes the record for a row and reuses the row's cached
 * ViewHolder. It picks the sender name from the adapter's messageType and the record's direction,
 * then shows exactly one media panel for media types 0 (text), 1 (image), 2 (voice), 3 (location),
 * 4 (file) and 6 (video). Each of those panels gets a MoreRecordListener; its onClick switches on
 * the clicked view's id, so the listener must be attached to the view whose id matches its case.
 * getFileInfo and getVideoInfo turn a record's JSON content into a FileInfo for the file and video
 * rows.
 */
package com.drarano.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.file.FileInfo;
import com.drarano.android.file.FileType;
import com.drarano.android.file.FileUtil;
import com.drarano.android.file.IntentBuilder;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageLoader;
import com.drarano.util.NativeImageLoader;
import com.drarano.util.PhotoProcess;
import com.drarano.util.StringUtil;
import com.drarano.util.ToastUtil;
import com.drarano.util.UIHelper;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row panels are chosen per record, so a recycled row must have every other panel hidden again,
 * which each media case does explicitly.
 */
public class MoreRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private VoiceProcess voicePro;
	private List<MessageInfo> mListData;
	private Context mContext;
	/**
	 * Profile of the logged-in user, loaded once in the constructor and used as the sender name
	 * for outgoing records; later profile changes are not picked up.
	 */
	private UserInfo info;

	/**
	 * Selects the naming rules in getView: 1 resolves names for both directions, 2 only for
	 * outgoing records, and any other value keeps the constructor's name.
	 */
	private int messageType;
	private String name;
	/**
	 * Row position whose voice icon may show the running animation; the initial -1 matches no row.
	 */
	private int pos=-1;

	public MoreRecordAdapter(Context context, String name, int type,
			ImageLoader imageloader, VoiceProcess pro) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.name = name;
		imageLoader = imageloader;
		messageType = type;
		voicePro = pro;
		mListData = new ArrayList<MessageInfo>();
		info = DbUtil.getDatabase(mContext, "").getUserInfoById(
				StaticData.getInstance().getUserID());
	}

	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * do not alter rows. The caller still has to refresh the list view, because nothing here
	 * notifies observers.
	 */
	public void setData(List<MessageInfo> temp) {
		mListData.clear();
		mListData.addAll(temp);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the index: with 5 records, position 0 reads index 4 and position 4 reads index
		// 0.
		return mListData.get(mListData.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it shifts whenever data is replaced.
		return position;
	}

	/**
	 * Caches the child views of one inflated row so recycling avoids repeated findViewById calls;
	 * every panel is always looked up because any media type may reuse the row.
	 */
	public class ViewHolder {
		public TextView name_tv;
		public TextView time_tv;
		public TextView text_tv;
		
		public RelativeLayout img_layout;
		public RoundedImageView img_img;

		public RelativeLayout video_layout;
		public RoundedImageView video_img;
		public ImageView video_play;

		public LinearLayout voice_lay;
		public ImageView voice_img;
		public TextView span_tv;

		public RelativeLayout location_lay;
		public ImageView location_img;
		public TextView location_tv;

		public RelativeLayout file_lay;
		public ImageView file_icon;
		public TextView file_name;
		public TextView file_size;
		public TextView file_status;
		public ProgressBar file_prg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// This local record shadows the field of the same name; inside getView, this.info is the
		// logged-in user and info is the row's message.
		MessageInfo info = (MessageInfo) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.morercd_listitem, null);
			holder = new ViewHolder();

			holder.name_tv = (TextView) convertView.findViewById(R.id.morercd_name);
			holder.time_tv = (TextView) convertView.findViewById(R.id.morercd_time);
			holder.text_tv = (TextView) convertView.findViewById(R.id.morercd_text);

			holder.img_layout = (RelativeLayout) convertView
					.findViewById(R.id.morercd_layout_img);
			holder.img_img = (RoundedImageView) convertView.findViewById(R.id.morercd_img);

			holder.video_layout = (RelativeLayout)convertView.findViewById(R.id.morercd_layout_video);
			holder.video_img = (RoundedImageView) convertView.findViewById(R.id.morercd_msg_video);
			holder.video_play = (ImageView) convertView.findViewById(R.id.conver_play_video);
			

			holder.voice_lay = (LinearLayout) convertView
					.findViewById(R.id.morercd_layout_voice);
			holder.voice_img = (ImageView) convertView.findViewById(R.id.voice_img);
			holder.span_tv = (TextView) convertView.findViewById(R.id.tv_span);

			holder.location_lay = (RelativeLayout) convertView
					.findViewById(R.id.morercd_layout_location);
			holder.location_img = (ImageView) convertView
					.findViewById(R.id.location_img);
			holder.location_tv = (TextView) convertView
					.findViewById(R.id.morercd_loc_add);

			holder.file_icon = (ImageView) convertView
					.findViewById(R.id.conver_msg_file_img);
			holder.file_name = (TextView) convertView
					.findViewById(R.id.conver_msg_file_name);
			holder.file_size = (TextView) convertView
					.findViewById(R.id.conver_msg_file_size);
			holder.file_status = (TextView) convertView
					.findViewById(R.id.conver_msg_file_status);
			holder.file_prg = (ProgressBar) convertView
					.findViewById(R.id.conver_msg_file_prg);

			holder.file_lay = (RelativeLayout) convertView
					.findViewById(R.id.morercd_layout_file);

			// The holder is stored on the view so the else branch can recover it when the list
			// hands the row back for reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fallback name, kept when the switch below does not override it, for example an incoming
		// record when messageType is 2.
		String name_text = name;
		switch (messageType) {
		case 1:
			// Incoming record: the sender is looked up by id. User type 2 shows the plain name,
			// and other types show the first channel name. Any failure (no user, empty channel
			// list) falls back to the numeric user id as text.
			if (info.getDirectiom() == 1) {
				// 根据id查询昵称
				try {
					UserInfo userInfo = DbUtil.getDatabase(mContext, "")
							.getUserInfoById(info.getUserId());
					if (userInfo.getUserType() == 2) {
						name_text = userInfo.getName();
					} else {
						name_text = userInfo.getChInfoList().get(0).getChName();
					}
				} catch (Exception e) {
					name_text = String.valueOf(info.getUserId());
					e.printStackTrace();
				}
			} else if (info.getDirectiom() == 0) {
				// Outgoing record: the current user's own profile gives the name. There is no try
				// block here, so an empty channel list throws out of getView.
				if ("2".equals(StaticData.getInstance().getUserType())) {
					name_text = this.info.getName();
				} else {
					name_text = this.info.getChInfoList().get(0).getChName();
				}
			}
			break;
		case 2:
			if (info.getDirectiom() == 0) {
				if ("2".equals(StaticData.getInstance().getUserType())) {
					name_text = this.info.getName();
				} else {
					name_text = this.info.getChInfoList().get(0).getChName();
				}
			}
			break;
		}

		// Each case makes its own panel visible and hides the five others, so a recycled row never
		// keeps the previous record's panel.
		switch (info.getMediaType()) {
		case 0:
			holder.text_tv.setVisibility(View.VISIBLE);
			holder.img_layout.setVisibility(View.GONE);
			holder.location_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			holder.file_lay.setVisibility(View.GONE);
			holder.voice_lay.setVisibility(View.GONE);

			// The message content is converted to a spannable string by ExpressionUtil before
			// display.
			holder.text_tv.setText(ExpressionUtil
					.convertNormalStringToSpannableString(mContext,
							info.getContent(), 40, 40, false));

			break;
		case 1:
			holder.img_layout.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			holder.location_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			holder.file_lay.setVisibility(View.GONE);
			holder.voice_lay.setVisibility(View.GONE);
			// Both stay null if parsing fails, and the click listener then receives nulls.
			String url = null;
			String path = null;
			try {
				JSONObject json = new JSONObject(info.getContent());
				// A non-empty remote url containing "http" wins over a local path. getString
				// throws when a key is absent, so content without a "url" key goes straight to the
				// fail image. The context is cast to Activity; any other context throws, and that
				// exception is caught too.
				if (!StringUtil.isEmpty(json.getString("url"))&&json.getString("url").contains("http")) {
					url = json.getString("url");
					
					// The thumbnail size is half the screen width minus 50: on a 1080-pixel
					// screen, (1080-50)/2 = 515, so the request becomes url_515_515.
					int width = (((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getWidth() - 50) / 2;
					imageLoader.DisplayImage(url + "_" + width+"_"+width,
							R.drawable.chat_image_default_round, holder.img_img);
				}else if (!StringUtil.isEmpty(json.getString("path"))
						&& FileUtils.checkFilePathExists(json.getString("path"))) {
					path = json.getString("path");
					// A local image is decoded at a third of the width instead, for example
					// (1080-50)/3 = 343 on a 1080-pixel screen.
					int width = (((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getWidth() - 50) / 3;
					holder.img_img.setImageBitmap(PhotoProcess.getSmallPhoto(
							path, width, width));
				} else {
					holder.img_img.setImageResource(R.drawable.chat_image_fail_round);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				holder.img_img.setImageResource(R.drawable.chat_image_fail_round);
			}
			// The listener receives the row position so the image preview knows which record was
			// opened.
			holder.img_layout.setOnClickListener(new MoreRecordListener(
					mContext, url, path, position));
			break;
		case 2:
			holder.voice_lay.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.location_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			holder.file_lay.setVisibility(View.GONE);
			String voicePath = null;
			String voiceUrl = null;
			try {
				JSONObject json = new JSONObject(info.getContent());
				// Length is shown with a trailing double quote, so a length of 7 displays as 7".
				holder.span_tv.setText(json.getInt("length") + "\"");
				voicePath = json.getString("path");
				voiceUrl = json.getString("url");
				// Only the row matching pos gets the animated background, and only while voicePro
				// reports playing. The started animation is handed to voicePro. Every other row
				// resets to the static icon, because a recycled ImageView could still carry a
				// running animation.
				if (pos == position) {
					if (voicePro.isPlay()) {
						holder.voice_img.setBackgroundResource(R.drawable.speak_right_anim);
						AnimationDrawable anim = (AnimationDrawable) holder.voice_img.getBackground();
						anim.start();
						voicePro.setVoiceAnimation(anim);
					}else{
						holder.voice_img.setBackgroundResource(R.drawable.chat_voice_left_3);
					}
				}else{
					holder.voice_img.setBackgroundResource(R.drawable.chat_voice_left_3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure leaves voicePath and voiceUrl null, so the listener receives
				// nulls as well.
				holder.voice_img
						.setBackgroundResource(R.drawable.chat_voice_left_3);
			}
			holder.voice_lay.setOnClickListener(new MoreRecordListener(mContext,
					voicePro, holder.voice_img, voicePath, voiceUrl, position));
			break;
		case 3:
			holder.location_lay.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.voice_lay.setVisibility(View.GONE);
			holder.file_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			// Location content is comma-separated, and its third field is shown as the address:
			// "a,b,Street 1" shows "Street 1".
			String location = info.getContent();
			try {
				if (StringUtil.isEmpty(location)) {
					holder.location_tv.setVisibility(View.GONE);
				} else {
					holder.location_tv.setVisibility(View.VISIBLE);
					String[] loc = location.split(",");
					// Fewer than three fields throws ArrayIndexOutOfBoundsException, which the
					// catch below turns into a hidden address line.
					holder.location_tv.setText(loc[2]);
				}
				holder.location_img.setImageResource(R.drawable.map);
			} catch (Exception e) {
				e.printStackTrace();
				holder.location_tv.setVisibility(View.GONE);
				holder.location_img.setImageResource(R.drawable.map);
			}
			// The raw location string, not a file path, goes into the listener's path slot and is
			// later handed to the map screen.
			holder.location_lay.setOnClickListener(new MoreRecordListener(
					mContext, null, info.getContent(), position));
			break;
		case 4:
			holder.file_lay.setVisibility(View.VISIBLE);
			holder.text_tv.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.voice_lay.setVisibility(View.GONE);
			holder.location_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.GONE);
			// This is built outside the try because getFileInfo returns a FileInfo even when
			// parsing fails. In that case the fields are partly filled.
			FileInfo fInfo = getFileInfo(info);
			try {
				holder.file_icon.setImageDrawable(fInfo.getIcon());
				holder.file_name.setText(fInfo.getName());
				holder.file_size.setText(FileUtils.getFileSize(fInfo.getSize()));
				// Send state 0 clears the status and hides the progress bar. State 1 says
				// downloaded only when the local file exists, and otherwise says not downloaded.
				// State 2 always says not downloaded. Any other value leaves status and progress
				// as the recycled row had them.
				if(info.getSendSuccess()==0){
					holder.file_status.setText("");
					holder.file_prg.setVisibility(View.GONE);
				}
				if (info.getSendSuccess() == 1) {
					if(!StringUtil.isEmpty(fInfo.getPath())&&FileUtils.checkFilePathExists(fInfo.getPath())){
						holder.file_status.setText("已下载");
					} else {
						holder.file_status.setText("未下载");
						holder.file_prg.setVisibility(View.GONE);
					}
				}
				if (info.getSendSuccess() == 2) {
					holder.file_status.setText("未下载");
					holder.file_prg.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.file_lay.setOnClickListener(new MoreRecordListener(mContext,
					fInfo));
			break;
		// Video rows attach the listener to the play button, not the layout, matching the
		// conver_play_video case in onClick.
		case 6:
			holder.text_tv.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.voice_lay.setVisibility(View.GONE);
			holder.location_lay.setVisibility(View.GONE);
			holder.file_lay.setVisibility(View.GONE);
			holder.video_layout.setVisibility(View.VISIBLE);
			FileInfo vInfo = getVideoInfo(info);
			try {
				// A video that exists locally gets a thumbnail from its file and a play button.
				// Otherwise placeholder images and a download button are shown.
				if (!StringUtil.isEmpty(vInfo.getPath())
						&& FileUtils.checkFilePathExists(vInfo.getPath())) {
					NativeImageLoader.getInstance().loadNativeBitmap(mContext,
							vInfo.getPath(), holder.video_img, 0, 0);
					holder.video_play
							.setImageResource(R.drawable.video_play_btn_smal);
				} else {
					holder.video_img
							.setImageResource(R.drawable.video_conversation_btn);
					holder.video_play
							.setImageResource(R.drawable.video_download_btn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.video_play.setOnClickListener(new MoreRecordListener(
					mContext, vInfo));
			break;
		}
		holder.name_tv.setText(name_text);
		holder.time_tv.setText(info.getTimeTag());
		return convertView;
	}

	/**
	 * Sent records take path, an optional url (empty when absent), size, name and a type derived
	 * from the name, but no icon. Received records with send state 0 also take path and get an
	 * icon from that path. Other received records have only url, name, size, type and an icon
	 * built without a local path. Fields set before a parse error remain in the returned object.
	 */
	private FileInfo getVideoInfo(MessageInfo msg) {
		FileInfo fInfo;
		// 发送的消息
		if (msg.getDirectiom() == 0) {
			fInfo = new FileInfo();
			try {
				JSONObject json = new JSONObject(msg.getContent());
				fInfo.setPath(json.getString("path"));
				if (json.has("url")) {
					fInfo.setUrl(json.getString("url"));
				} else {
					fInfo.setUrl("");
				}
				fInfo.setSize(json.getLong("size"));
				fInfo.setName(json.getString("name"));
				fInfo.setType(FileType.getFileType(new File(json
						.getString("name"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 接收的消息
		} else {
			fInfo = new FileInfo();
			// 接收的消息, 已下载
			if (msg.getSendSuccess() == 0) {
				try {
					JSONObject json = new JSONObject(msg.getContent());
					fInfo.setName(json.getString("name"));
					fInfo.setSize(json.getLong("size"));
					fInfo.setPath(json.getString("path"));
					try {
						fInfo.setUrl(json.getString("url"));
					} catch (Exception ex) {
						fInfo.setUrl("");
						ex.printStackTrace();
					}
					File file = new File(json.getString("path"));
					String tp = FileUtil.getFileType(file);
					Drawable drawable = FileUtil.getChatFileDrawable(mContext,
							fInfo.getPath(), tp);
					fInfo.setIcon(drawable);
					fInfo.setType(tp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 接收的消息, 未下载
			} else {
				try {
					JSONObject json = new JSONObject(msg.getContent());
					fInfo.setUrl(json.getString("url"));
					fInfo.setName(json.getString("name"));
					fInfo.setSize(json.getLong("size"));
					String name = json.getString("name");
					String tp =FileType.getFileType(new File(name));
					Drawable drawable = FileUtil.getChatFileDrawable(mContext,
							"-1", tp);
					fInfo.setIcon(drawable);
					fInfo.setType(tp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fInfo;
	}

	/**
	 * Follows the same direction and send-state split as getVideoInfo. Here the sent branch
	 * computes type and icon before setting any field, so a missing "path" key returns an empty
	 * FileInfo, and that exception is swallowed silently. The sent branch never sets the type.
	 */
	private FileInfo getFileInfo(MessageInfo msg) {
		FileInfo fInfo;
		// 发送的消息
		if (msg.getDirectiom() == 0) {
			fInfo = new FileInfo();
			try {
				JSONObject json = new JSONObject(msg.getContent());
				File file = new File(json.getString("path"));
				String tp = FileUtil.getFileType(file);
				Drawable drawable = FileUtil.getChatFileDrawable(mContext,
						json.getString("path"), tp);
				fInfo.setName(json.getString("name"));
				fInfo.setSize(json.getLong("size"));
				fInfo.setPath(json.getString("path"));
				fInfo.setIcon(drawable);
			} catch (Exception e) {

			}
			// 接收的消息
		} else {
			fInfo = new FileInfo();
			// 接收的消息, 已下载
			if (msg.getSendSuccess() == 0) {
				try {
					JSONObject json = new JSONObject(msg.getContent());
					fInfo.setName(json.getString("name"));
					fInfo.setSize(json.getLong("size"));
					fInfo.setPath(json.getString("path"));
					File file = new File(fInfo.getPath());
					String tp = FileUtil.getFileType(file);
					Drawable drawable = FileUtil.getChatFileDrawable(mContext,
							fInfo.getPath(), tp);
					fInfo.setIcon(drawable);
					fInfo.setType(tp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 接收的消息, 未下载
			} else {
				try {
					JSONObject json = new JSONObject(msg.getContent());
					fInfo.setUrl(json.getString("url"));
					fInfo.setName(json.getString("name"));
					fInfo.setSize(json.getLong("size"));
					String name = json.getString("name");
					// The type is the text after the last dot: "report.pdf" gives "pdf". A name
					// without a dot gives lastIndexOf -1, so substring(0) returns the whole name.
					String tp = name.substring(name.lastIndexOf(".") + 1);
					Drawable drawable = FileUtil.getChatFileDrawable(mContext,
							"-1", tp);
					fInfo.setIcon(drawable);
					fInfo.setType(tp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fInfo;
	}

	/**
	 * Each constructor fills only the fields its row type needs; the rest stay null. That is why
	 * the clicked view's id must match the constructor used.
	 */
	public class MoreRecordListener implements View.OnClickListener {
		private Context mContext;

		private VoiceProcess mVoiceProcess;
		private ImageView voiceImage;
		private String voicePath;
		private String voiceUrl;
		private String url;
		private String path;
		private FileInfo mFileInfo;
		private int position;

		/**
		 * The second string is stored as path: image rows pass a local image path, and location
		 * rows pass the raw location content.
		 */
		public MoreRecordListener(Context mContext, String url,
				String location, int position) {
			this.mContext = mContext;
			this.url = url;
			this.path = location;
			this.position = position;
		}

		public MoreRecordListener(Context mContext, VoiceProcess voicePro,
				ImageView img, String voicePath, String voiceUrl, int position) {
			this.mContext = mContext;

			this.mVoiceProcess = voicePro;
			this.voiceImage = img;
			this.voicePath = voicePath;
			this.voiceUrl = voiceUrl;
			this.position = position;
		}

		public MoreRecordListener(Context mContext, FileInfo fileInfo) {
			this.mContext = mContext;

			this.mFileInfo = fileInfo;

		}

		@Override
		public void onClick(View v) {
			String curentImgPath;
			switch (v.getId()) {
			// 图片
			case R.id.morercd_layout_img:
				// An existing local image is previewed first; otherwise a non-empty url is
				// previewed remotely. Both calls pass a one-element array at index 0, and the
				// string argument differs between the local and remote case. With neither, nothing
				// happens.
				if (!StringUtil.isEmpty(path)
						&& FileUtils.checkFilePathExists(path)) {
					curentImgPath = path;
					
					UIHelper.showImagePagerPreview(mContext,
							new String[] { curentImgPath }, 0, "0", position);
				} else if (!StringUtil.isEmpty(url)) {
					UIHelper.showImagePagerPreview(mContext,
							new String[] { url }, 0, "1", position);
				}
				break;
			// 语音
			case R.id.morercd_layout_voice:
				// An existing local voice file plays directly. Otherwise the url is downloaded
				// under a name taken from the current time in seconds, so 1234567890123 ms gives
				// "1234567890". Playback then starts from VoiceProcess.FILE_PATH plus that name.
				// With neither path nor url, the break skips playback.
				if (!StringUtil.isEmpty(voicePath)
						&& FileUtils.checkFilePathExists(voicePath)) {
					curentImgPath = voicePath;
				} else if (!StringUtil.isEmpty(voiceUrl)) {
					String voiceName = String.valueOf(System
							.currentTimeMillis() / 1000);
					mVoiceProcess.downLoadVoice(voiceUrl, voiceName);
					curentImgPath = VoiceProcess.FILE_PATH + voiceName;
				} else {
					break;
				}
				mVoiceProcess.playRecordVoice(curentImgPath, voiceImage, 1,
						position);
				break;
			// 定位
			case R.id.morercd_layout_location:
				// The location string captured at bind time is passed unchanged to the map screen.
				UIHelper.showMap(mContext, 2, path);
				break;
			// 打开文件
			case R.id.morercd_layout_file:
				// The file opens only if it already exists locally; otherwise a toast asks the
				// user to download the file first. The catch also covers a listener built without
				// a FileInfo.
				try {
					if (!StringUtil.isEmpty(mFileInfo.getPath())
							&& FileUtils.checkFilePathExists(mFileInfo
									.getPath())) {
						IntentBuilder.viewFile(mContext, mFileInfo.getPath());
					} else {
						ToastUtil.makeText(mContext, "请先下载文件", false).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same check for videos, with a toast asking the user to download the video first.
			case R.id.conver_play_video:
				try {
					if (!StringUtil.isEmpty(mFileInfo.getPath())
							&& FileUtils.checkFilePathExists(mFileInfo
									.getPath())) {
						IntentBuilder.viewFile(mContext, mFileInfo.getPath());
					} else {
						ToastUtil.makeText(mContext, "请先下载视频", false).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
