/*
 * Builds the rows of a chat conversation list from a list of ChatInfo messages, picking one of
 * twelve holder layouts by which side sent the message and by its media type. getView hands each
 * message to ChatMsgView, which either inflates a fresh layout and fills a matching holder, or
 * reuses the holder tagged on a recycled row. It then calls the per-kind Handler method, which
 * binds the avatar, timestamp, content, send or download status and click listeners. The adapter
 * keeps the caller's list by reference and changes it in place when messages are added, updated,
 * removed or cleared, asking the list to redraw each time. Removals also delete the message from
 * the local database. Voice rows share one VoiceProcess and read its static animation state by
 * position, and every bind rebuilds the row's listeners so they carry the current position.
 */
package com.drarano.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.drarano.android.conversation.ConverMsgListener;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.ChatMsgService;
import com.drarano.util.DateUtil;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageLoader;
import com.drarano.util.ListUtils;
import com.drarano.util.LogUtil;
import com.drarano.util.MsgDate;
import com.drarano.util.NativeImageLoader;
import com.drarano.util.PhotoProcess;
import com.drarano.util.StringUtil;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.RoundedImageView;
import com.drarano.widget.XChatListView;
import com.drarano.xml.bean.ChatInfo;
import com.drarano.xml.bean.UserInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Positions used by getView, the listeners and the removal methods are indexes into mChatInfos.
 * Any insert at the front shifts every later index by one until the next redraw rebinds the rows.
 */
public class ChatMsgAdapter extends BaseAdapter
{
	private static final String TAG = ChatMsgAdapter.class.getSimpleName();	
	/**
	 * Held by reference, not copied, so add, remove and clear here change the caller's list too.
	 * getCount reports 0 whenever ListUtils.isEmpty says the list is empty.
	 */
	private List<ChatInfo> mChatInfos;
	private LayoutInflater mInflater;
	private Context mContext;	
	/**
	 * Created by this adapter with itself as the third argument. The same instance goes into every
	 * ConverMsgListener and also records downloaded voice paths.
	 */
	private ChatMsgService mChatMsgService;
	/**
	 * Only the status-icon listeners receive this list view; the head, content and media listeners
	 * are built without it.
	 */
	private XChatListView mChatListView;
	
	/** 屏幕宽度 **/
	private int screenWidth;	
	/** 屏幕高度 **/
	private int screenHeight;	
	/** 语音播放器实体 **/
	private VoiceProcess mVoiceProcess;	
	/** 当前文件的传输进度 **/
	private int fileProgress;
	/** 当前视频的传输进度 **/
	private int videoProgress;
	/** 当前图片的传输进度 **/
	private int pictrueProgress;
	/** 头像的图片加载 **/
	private ImageLoader mHeadImageLoader;
	/** 图片的消息加载 **/
	private ImageLoader mPirtrueImageLoader;
	
	/**
	 * Every collaborator comes from the caller except the message service, which is built here.
	 * The context is later cast to Activity when sizing pictures; if it is not an Activity, the
	 * catch blocks show the picture failure image instead.
	 */
	public ChatMsgAdapter(Context context, List<ChatInfo> chatlst,VoiceProcess voiceProcess,XChatListView chatListView,ImageLoader headImageLoader,ImageLoader pirtrueImageLoader)
	{
		this.mContext = context;
		this.mChatInfos = chatlst;
		this.mInflater = LayoutInflater.from(context);	
		this.mVoiceProcess = voiceProcess;
		this.mChatListView = chatListView;
		this.mChatMsgService = new ChatMsgService(context, null, this);
		this.mHeadImageLoader = headImageLoader;
		this.mPirtrueImageLoader = pirtrueImageLoader;
	}		
	
	/**
	 * screenWidth starts at 0 and is read only when sizing video thumbnails, as screenWidth/2-15.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Call this before the list renders video rows; while the value is still 0, thumbnails are
	 * requested at width -15.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Swaps in a new list reference and redraws. The previous list is no longer read or changed by
	 * this adapter.
	 */
	public void updateAdapter(List<ChatInfo> chatInfos)	
	{
		this.mChatInfos = chatInfos;
		this.notifyDataSetChanged();
	}	
	
	/**
	 * Inserts at index 0, so every existing row moves down one position. The redraw is what
	 * rebinds the listeners with the shifted positions.
	 */
	public void updatePreviewPage(ChatInfo chatInfo)
	{
		mChatInfos.add(0,chatInfo);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends at the end, leaving earlier positions and their listeners unchanged.
	 */
	public void updateNewDate(ChatInfo chatInfo)
	{
		mChatInfos.add(chatInfo);
		notifyDataSetChanged();
	}
	
	/**
	 * Scans the whole list without breaking, so when several messages share an id the last index
	 * wins. Returns -1 when nothing matches or the list is empty. Example: ids [a, b, a] searched
	 * for a give 2.
	 */
	public int getSelection(String msgId)
	{
		int msg_position = -1;
		for (int i = 0; i < getCount(); i++)
		{
			ChatInfo chatInfo = getItem(i);
			// Every message in the list needs a non-null id here, because equals is called on it;
			// a null msgId argument simply never matches.
			if (chatInfo.getMsgId().equals(msgId))					
				msg_position = i;			
		}		
		return msg_position;
	}	
	
	/**
	 * 设置当前消息的进度
	 * @param msg_id
	 * @param progress
	 */
	public void setCurrentProgress(String msg_id,int progress)
	{
		// Every message carrying msg_id is updated, not just the first. A single redraw follows
		// the loop, so the cost is one rebind however many match.
		for (int i = 0; i < getCount(); i++) 
		{
			ChatInfo chatInfo = getItem(i);
			if(chatInfo.getMsgId().equals(msg_id))
			{
				// Forcing status 2 makes the Handler methods show their progress views. A sent
				// picture shows getFilePrg as text, for example 45 as 45%, and file and video rows
				// set their bars to the same value.
				chatInfo.setSendStatus(2);//正在发送
				chatInfo.setFilePrg(progress);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 消息删除
	 */
	public void removeLastMsg(int position)
	{		
		// Any failure, such as a position outside the list, is printed and swallowed, and the
		// redraw below still runs.
		try 
		{
			// The id is read before removal because the database delete needs it after the item
			// has left the list.
			String pid = mChatInfos.get(position).getMsgId();
			mChatInfos.remove(position);
			// The row leaves the list first, so if the database call throws, the message is gone
			// from the screen but its stored record stays.
			DbUtil.getDatabase(mContext, "").removeMessageInfo(pid);	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 消息删除--动画删除
	 */
	public void removeLastMsg(View view,final int position)
	{		
		final String pid;
		try 
		{
			// pid and position are fixed now but used only when the 200 ms animation ends.
			// Whatever item sits at that index then is the one removed from the list.
			pid = mChatInfos.get(position).getMsgId();
			// The row slides right by its own width while fading to transparent; playTogether runs
			// both animators at the same time.
			AnimatorSet set3 = new AnimatorSet();
			set3.playTogether(
				ObjectAnimator.ofFloat(view, "translationX",view.getWidth()),
				ObjectAnimator.ofFloat(view, "alpha", 0));
			set3.setDuration(200).start();
			set3.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	 // List removal, redraw and database delete wait for the end of the animation, so
	        	 // the row stays visible while it slides out. An exception thrown here is not
	        	 // covered by the surrounding try, which has already finished.
	        	 mChatInfos.remove(position);
	     		 notifyDataSetChanged();
	     		 DbUtil.getDatabase(mContext, "").removeMessageInfo(pid);	
	        }});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}	
	
	/**
	 * 消息清空
	 */
	public void clearChatList()
	{		
		// Empties the shared list in place instead of replacing it, so the caller's list is
		// emptied too. The database is not touched.
		if(!ListUtils.isEmpty(mChatInfos))
			mChatInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Stores the value, logs it and redraws every visible row. The video and picture setters below
	 * follow the same pattern.
	 */
	public void setFileProgress(int progress)	
	{
		fileProgress  = progress;
		LogUtil.i(TAG, "progress file:"+progress);
		notifyDataSetChanged();
	}	
	
	public void setVideoProgress(int progress)	
	{
		videoProgress  = progress;
		LogUtil.i(TAG, "progress video:"+progress);
		notifyDataSetChanged();
	}
	
	public void setPictrueProgress(int progress)	
	{
		pictrueProgress  = progress;
		LogUtil.i(TAG, "progress pictrue:"+progress);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Zero whenever ListUtils reports the list empty, so the list view asks for no rows and
		// getItem is never reached.
		return ListUtils.isEmpty(mChatInfos) ? 0 : mChatInfos.size();
	}
	
	@Override
	public ChatInfo getItem(int position) {
		return mChatInfos.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type is the media type alone, without the send side, so a recycled row of the
		// same media type can come from the other side. ChatMsgView checks the holder class to
		// cover that case.
		return mChatInfos.get(position).getMediaType();
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever items are inserted or removed.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter needs every getItemViewType result to lie in 0 to 11 with this count. The
		// rows built here use media types 0, 1, 2, 3, 4 and 6.
		return 12;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All rendering goes through ChatMsgView with the item already fetched, so an out-of-range
		// position fails in getItem before any view work.
		return ChatMsgView(getItem(position),position,convertView);
	}	

	/**
	 * Holders cache the child views found in an inflated layout and travel with the row through
	 * setTag, so a recycled row can be rebound without another findViewById. Right holders serve
	 * messages with send type 0 and include a row progress bar for the sending state.
	 */
	class RightContentViewHolder
	{
		TextView mTime;
		TextView mContent;
		LinearLayout mContentLayout;
		ImageView mItemStatus;		
		ProgressBar mItemProgressBar;
		RoundedImageView mHead;
		TextView mGroupName;
	}
	
	/**
	 * Unlike the left picture holder, the transfer indicator here is a TextView that shows the
	 * percentage as text.
	 */
	class RightPictrueViewHolder
	{
		TextView mTime;	
		/**
		 * 图片传输进度
		 */
		TextView mPictrueProgressBar;
		RelativeLayout mPictrueLayout;
		ImageView mItemStatus;
		ProgressBar mItemProgressBar;
		RoundedImageView mPictrue;
		RoundedImageView mHead;
	}
	
	/**
	 * mVoice is the speaker icon whose background becomes the playing animation; mVoiceLength
	 * shows the length in seconds.
	 */
	class RightVoiceViewHolder
	{
		TextView mTime;
		ImageView mVoice;
		TextView mVoiceLength;
		LinearLayout mVoiceLayoutContent;
		ImageView mItemStatus;
		ProgressBar mItemProgressBar;
		RoundedImageView mHead;
	}	

	class RightLocationViewHolder
	{
		TextView mTime;
		TextView mLocation;
		ImageView mLocationPic;
		RelativeLayout mLocationLayout;
		ImageView mItemStatus;
		ProgressBar mItemProgressBar;
		RoundedImageView mHead;
	}
	
	class RightFileViewHolder
	{
		TextView mTime;
		ImageView mFileIcon;
		TextView mFileTitle;
		TextView mFileDesc;
		TextView mFileStatus;
		ProgressBar mFileProgressBar;	
		RelativeLayout mFileLayout;
		ImageView mItemStatus;
		ProgressBar mItemProgressBar;
		RoundedImageView mHead;
	}
	
	/**
	 * mVideoLayoutProgressBar is shown only while sending. The stop and continue icons are hidden
	 * explicitly in that state.
	 */
	class RightVideoViewHolder
	{
		TextView mTime;
		ImageView mVideoIcon;
		/**
		 * 视频缩略图
		 */
		RoundedImageView mVideoPictrue;
		/**
		 * 视频传输中上传或者下载控件
		 */
		LinearLayout mVideoLayoutProgressBar;
		ProgressBar mVideoProgressBar;
		ImageView mVideoStop;
		ImageView mVideoContinue;
		
		LinearLayout mVideoLayout;
		ImageView mItemStatus;
		ProgressBar mItemProgressBar;
		RoundedImageView mHead;
	}	
	
	/**
	 * Left holders serve every message whose send type is not 0. Each one has mGroupName, which is
	 * shown for group messages.
	 */
	class LeftContentViewHolder
	{
		TextView mTime;
		TextView mContent;	
		LinearLayout mContentLayout;
		ImageView mItemStatus;
		RoundedImageView mHead;
		TextView mGroupName;
	}
	
	class LeftPictrueViewHolder
	{
		TextView mTime;
		ProgressBar mPictrueProgressBar;
		RelativeLayout mPictrueLayout;
		RoundedImageView mPictrue;
		RoundedImageView mHead;
		TextView mGroupName;
	}
	
	class LeftVoiceViewHolder
	{
		TextView mTime;
		ImageView mVoice;
		TextView mVoiceLength;
		LinearLayout mVoiceLayoutContent;
		ImageView mItemStatus;
		RoundedImageView mHead;
		TextView mGroupName;
	}	
	
	class LeftLocationViewHolder
	{
		TextView mTime;
		TextView mLocation;
		ImageView mLocationPic;
		RelativeLayout mLocationLayout;
		RoundedImageView mHead;
		TextView mGroupName;
	}
	
	/**
	 * The file status label and bar here describe downloading rather than sending.
	 */
	class LeftFileViewHolder
	{
		TextView mTime;
		ImageView mFileIcon;
		TextView mFileTitle;
		TextView mFileDesc;
		TextView mFileStatus;
		ProgressBar mFileProgressBar;
		RelativeLayout mFileLayout;
		RoundedImageView mHead;
		TextView mGroupName;
	}
	
	class LeftVideoViewHolder
	{
		TextView mTime;
		ImageView mVideoIcon;
		/**
		 * 视频缩略图
		 */
		RoundedImageView mVideoPictrue;
		LinearLayout mVideoLayout;
		/**
		 * 视频传输中上传或者下载控件
		 */
		LinearLayout mVideoLayoutProgressBar;
		ProgressBar mVideoProgressBar;
		ImageView mVideoStop;
		ImageView mVideoContinue;
		RoundedImageView mHead;
		TextView mGroupName;
	}

	/**
	 * 设置Right即发送的控件相关属性
	 */
	private void HandlerRightContentMsgInfo(ChatInfo chatinfo,RightContentViewHolder rightContentHolder,int position)
	{
		// The avatar on sent rows is always the current user's, looked up by the id in StaticData
		// on every bind. A photo URL goes to the head loader; otherwise user type 2 or 4 picks the
		// teacher image and any other type the student image. A user missing from the database
		// gets the logo.
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightContentHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightContentHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightContentHolder.mHead.setImageResource(R.drawable.head_stu);	
				}			
			}
		}else
		{
			rightContentHolder.mHead.setImageResource(R.drawable.logo);
		}			
		try
		{
			// A null MsgDate, or a failure while formatting the date, throws inside this try and
			// also skips the content below. The row then keeps whatever text its view already
			// held.
			MsgDate msgDate = chatinfo.getMsgDate();		
			// getShowOrNot decides per message whether the time header appears. Setting GONE
			// matters as much as VISIBLE, because the view may be recycled from a row that showed
			// it.
			if(msgDate.getShowOrNot())
			{
				rightContentHolder.mTime.setVisibility(View.VISIBLE);
				rightContentHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightContentHolder.mTime.setVisibility(View.GONE);
			}	
			// The text passes through ExpressionUtil and is displayed as a spannable, not set as a
			// plain string.
			rightContentHolder.mContent.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, chatinfo.getContent(), 40, 40, false));	
			
		}catch (Exception e) 
		{
			e.printStackTrace();
		}		

		// Listeners are recreated on every bind so they carry the current position. The status
		// icon gets the variant that also holds the list view.
		rightContentHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, mChatListView, position));	
		rightContentHolder.mContentLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		// Status 0 hides both indicators. The three checks are separate ifs, so a status other
		// than 0, 1 or 2 leaves the indicators as the recycled view had them.
		if(chatinfo.getSendStatus()==0)
		{
			rightContentHolder.mItemStatus.setVisibility(View.GONE);
			rightContentHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightContentHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightContentHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==2)//正在发送
		{
			rightContentHolder.mItemStatus.setVisibility(View.INVISIBLE);
			rightContentHolder.mItemProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a sent picture. Avatar and time follow the text-row rules; the image comes from a
	 * remote URL, a local thumbnail or the failure image, and while sending a text percentage is
	 * shown.
	 */
	private void HandlerRightPictrueMsgInfo(ChatInfo chatinfo,RightPictrueViewHolder rightPictrueHolder,int position)
	{	
		// Same avatar rule as sent text rows: current user's photo URL, else the type-based
		// default, else the logo.
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightPictrueHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightPictrueHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightPictrueHolder.mHead.setImageResource(R.drawable.head_stu);	
				}			
			}
		}else
		{
			rightPictrueHolder.mHead.setImageResource(R.drawable.logo);
		}		
		
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				rightPictrueHolder.mTime.setVisibility(View.VISIBLE);
				rightPictrueHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightPictrueHolder.mTime.setVisibility(View.GONE);
			}
			
			/**
			 * 有网络地址时加载网络图片，否则显示本地的图像
			 */
			if(!StringUtil.isEmpty(chatinfo.getPictureUrl())&&chatinfo.getPictureUrl().contains("http"))
			{
				// Remote pictures are requested as a square of half the display width minus 50
				// pixels. On a 720-pixel display that is (720-50)/2 = 335, so the loader gets the
				// URL followed by _335_335.
				int pictrue_size = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 50) / 2;
				mPirtrueImageLoader.DisplayImage(chatinfo.getPictureUrl()+"_"+pictrue_size+"_"+pictrue_size, R.drawable.chat_image_default_round, rightPictrueHolder.mPictrue );
				
			}else
			if(!StringUtil.isEmpty(chatinfo.getPicturePath())&&FileUtils.checkFilePathExists(chatinfo.getPicturePath()))
			{	
				// Local files are decoded at a third instead: (720-50)/3 = 223 on the same
				// display. This branch is reached only when the URL is empty or lacks http.
				int pictrue_size = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 50) /3;
				rightPictrueHolder.mPictrue.setImageBitmap(PhotoProcess.getSmallPhoto(chatinfo.getPicturePath(), pictrue_size, pictrue_size));	
			}else
			{
				// Neither a usable URL nor an existing local file, so the failure image is shown.
				rightPictrueHolder.mPictrue.setImageResource(R.drawable.chat_image_fail_round);
			}
			
		}catch (Exception e) 
		{
			e.printStackTrace();
			// Any exception while binding, including a context that is not an Activity, also ends
			// on the failure image.
			rightPictrueHolder.mPictrue.setImageResource(R.drawable.chat_image_fail_round);
		}
		rightPictrueHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, mChatListView, position));	
		// The picture gets a click listener and a long-click listener built with the same
		// arguments.
		rightPictrueHolder.mPictrue.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		rightPictrueHolder.mPictrue.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		if(chatinfo.getSendStatus()==0)
		{
			rightPictrueHolder.mItemStatus.setVisibility(View.GONE);
			rightPictrueHolder.mItemProgressBar.setVisibility(View.GONE);
			// The percentage text is hidden in both finished states, so a recycled row never shows
			// a stale number.
			rightPictrueHolder.mPictrueProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightPictrueHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightPictrueHolder.mItemProgressBar.setVisibility(View.GONE);
			rightPictrueHolder.mPictrueProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==2)//正在发送
		{
			rightPictrueHolder.mItemStatus.setVisibility(View.INVISIBLE);
			rightPictrueHolder.mItemProgressBar.setVisibility(View.VISIBLE);
			rightPictrueHolder.mPictrueProgressBar.setVisibility(View.VISIBLE);
			rightPictrueHolder.mPictrueProgressBar.setText(chatinfo.getFilePrg()+"%");
		}
	}
	
	/**
	 * Binds a sent voice note. It resolves a local path, downloading the clip when needed,
	 * restarts the speaking animation if this position is flagged as playing, and shows the length
	 * in seconds.
	 */
	private void HandlerRightVoiceMsgInfo(ChatInfo chatinfo,RightVoiceViewHolder rightVoiceHolder,int position)
	{			
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightVoiceHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightVoiceHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightVoiceHolder.mHead.setImageResource(R.drawable.head_stu);	
				}			
			}
		}else
		{
			rightVoiceHolder.mHead.setImageResource(R.drawable.logo);
		}	
		
		// Stays null if anything below throws, for example a null voice URL. The bubble's click
		// listener then receives null as its path.
		String voicePath = null;
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				rightVoiceHolder.mTime.setVisibility(View.VISIBLE);
				rightVoiceHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightVoiceHolder.mTime.setVisibility(View.GONE);
			}
			
			// A recorded path is reused only while its file still exists; otherwise the clip is
			// fetched again under the hashed name.
			if(!StringUtil.isEmpty(chatinfo.getVoicePath())&&FileUtils.checkFilePathExists(chatinfo.getVoicePath()))
			{
				voicePath = chatinfo.getVoicePath();
			}else 
			{				
				// 以语音地址的散列命名，每条语音各有其文件
				String voiceName = Integer.toHexString(chatinfo.getVoiceUrl().hashCode());
				// downLoadVoice receives only the file name. For a URL whose hashCode is 255 the
				// name is ff, and the next line stores FILE_PATH followed by ff on the message.
				mVoiceProcess.downLoadVoice(chatinfo.getVoiceUrl(),voiceName);
				voicePath = VoiceProcess.FILE_PATH+voiceName;
				// 下载好后重绘即用此文件，不再重复下载
				chatinfo.setVoicePath(voicePath);
				// Stores the new path through the message service, passed together with the voice
				// length and voice URL.
				mChatMsgService.updateVoiceDownloadContent(mContext,chatinfo.getVoiceLen(),chatinfo.getVoiceUrl(),voicePath);
			}
			
			// animState is static in VoiceProcess and indexed by list position. A missing entry or
			// false leaves the icon as it is; true swaps in the right-facing animation and starts
			// it.
			if(VoiceProcess.animState != null&&VoiceProcess.animState.get(position)!=null&&VoiceProcess.animState.get(position))
			{
				rightVoiceHolder.mVoice.setBackgroundResource(R.drawable.speak_right_anim);
				AnimationDrawable anim =(AnimationDrawable) rightVoiceHolder.mVoice.getBackground();
				anim.start();
				// The running drawable is handed to the shared voice processor; this step is
				// skipped when none was supplied.
				if(mVoiceProcess!=null)
					mVoiceProcess.setVoiceAnimation(anim);
			}

			// A length of 0 shows an empty label instead of 0''; otherwise a length of 12 becomes
			// 12''.
			if(chatinfo.getVoiceLen()==0)
			{
				rightVoiceHolder.mVoiceLength.setText("");
			}else
			{
				rightVoiceHolder.mVoiceLength.setText(chatinfo.getVoiceLen()+"''");
			}
					
		}catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		rightVoiceHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService,this,mChatListView, position));	
		
		// Tapping the bubble uses the voice variant of the listener, which gets the icon view and
		// the path resolved above.
		rightVoiceHolder.mVoiceLayoutContent.setOnClickListener(new ConverMsgListener(mContext,this,mVoiceProcess,rightVoiceHolder.mVoice,voicePath,position));
		rightVoiceHolder.mVoiceLayoutContent.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));

		if(chatinfo.getSendStatus()==0)
		{
			rightVoiceHolder.mItemStatus.setVisibility(View.GONE);
			rightVoiceHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightVoiceHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightVoiceHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==2)//正在发送
		{
			rightVoiceHolder.mItemStatus.setVisibility(View.INVISIBLE);
			rightVoiceHolder.mItemProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a sent location. The content string is comma-separated, and its third field is shown
	 * as the place name.
	 */
	private void HandlerRightLocationMsgInfo(ChatInfo chatinfo,RightLocationViewHolder rightLocationHolder,int position)
	{
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightLocationHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightLocationHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightLocationHolder.mHead.setImageResource(R.drawable.head_stu);	
				}			
			}
		}else
		{
			rightLocationHolder.mHead.setImageResource(R.drawable.logo);
		}	
		
		String location = chatinfo.getContent();
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				rightLocationHolder.mTime.setVisibility(View.VISIBLE);
				rightLocationHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightLocationHolder.mTime.setVisibility(View.GONE);
			}
			// The map icon is set before the split, so it stays in place even when the split
			// fails.
			rightLocationHolder.mLocationPic.setImageResource(R.drawable.map);								
			if(StringUtil.isEmpty(location))
				rightLocationHolder.mLocation.setVisibility(View.GONE);
			else
			{
				rightLocationHolder.mLocation.setVisibility(View.VISIBLE);
				// Example: content a,b,Library shows Library. Content with fewer than three fields
				// throws, and the catch hides the label.
				rightLocationHolder.mLocation.setText(location.split(",")[2]);//设置短描述，地址名		
			}
			
		}catch (Exception e) 
		{
			e.printStackTrace();
			rightLocationHolder.mLocation.setVisibility(View.GONE);
		}	
			
		rightLocationHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, mChatListView, position));	
		rightLocationHolder.mLocationLayout.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		rightLocationHolder.mLocationLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));

		if(chatinfo.getSendStatus()==0)//发送成功
		{
			rightLocationHolder.mItemStatus.setVisibility(View.GONE);
			rightLocationHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightLocationHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightLocationHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==2)//正在发送
		{
			rightLocationHolder.mItemStatus.setVisibility(View.INVISIBLE);
			rightLocationHolder.mItemProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a sent file. It shows the icon, name and formatted size from the file info, then a
	 * status label, and while sending it uses the file's own progress bar instead of the row
	 * spinner.
	 */
	private void HandlerRightFileMsgInfo(ChatInfo chatinfo,RightFileViewHolder rightFileHolder,int position)
	{
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightFileHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightFileHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightFileHolder.mHead.setImageResource(R.drawable.head_stu);	
				}
			}
		}else
		{
			rightFileHolder.mHead.setImageResource(R.drawable.logo);
		}	
			
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				rightFileHolder.mTime.setVisibility(View.VISIBLE);
				rightFileHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightFileHolder.mTime.setVisibility(View.GONE);
			}
			// If getFInfo returns null, the exception skips icon, name and size together, and the
			// catch only prints it.
			rightFileHolder.mFileIcon.setImageDrawable(chatinfo.getFInfo().getIcon());	
			rightFileHolder.mFileTitle.setText(chatinfo.getFInfo().getName());
			rightFileHolder.mFileDesc.setText(FileUtils.getFileSize(chatinfo.getFInfo().getSize()));				
			
		}catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		rightFileHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, mChatListView, position));	
		rightFileHolder.mFileLayout.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		rightFileHolder.mFileLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));

		// Each status sets the label text as well as visibility, so a recycled row never keeps the
		// previous row's label.
		if(chatinfo.getSendStatus()==0)
		{
			rightFileHolder.mFileStatus.setText("发送成功");
			rightFileHolder.mFileProgressBar.setVisibility(View.GONE);
			
			rightFileHolder.mItemStatus.setVisibility(View.GONE);
			rightFileHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightFileHolder.mFileStatus.setText("发送失败");	
			rightFileHolder.mFileProgressBar.setVisibility(View.GONE);		
			
			rightFileHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightFileHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==2)
		{
			rightFileHolder.mFileStatus.setText("正在发送");
			rightFileHolder.mItemStatus.setVisibility(View.INVISIBLE);
			// While sending, only the inline file bar shows progress; the row spinner stays
			// hidden, unlike on text rows.
			rightFileHolder.mItemProgressBar.setVisibility(View.GONE);
			
			rightFileHolder.mFileProgressBar.setVisibility(View.VISIBLE);
			rightFileHolder.mFileProgressBar.setProgress(chatinfo.getFilePrg());
		}
	}	
	
	/**
	 * Binds a sent video. The thumbnail comes from the local file when it exists, otherwise a
	 * placeholder is shown, and then the status controls the progress widgets.
	 */
	private void HandlerRightVideoMsgInfo(ChatInfo chatinfo,RightVideoViewHolder rightVideoHolder,int position)
	{
		UserInfo rightInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(StaticData.getInstance().getUserID());
		if(rightInfo != null)
		{
			if(!StringUtil.isEmpty(rightInfo.getPhotoUrl()))
			{
				mHeadImageLoader.DisplayImage(rightInfo.getPhotoUrl(), null, rightVideoHolder.mHead);	
			}else
			{
				int type = rightInfo.getUserType();
				if(type==2||type==4)//教师
				{
					rightVideoHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					rightVideoHolder.mHead.setImageResource(R.drawable.head_stu);	
				}			
			}
		}else
		{
			rightVideoHolder.mHead.setImageResource(R.drawable.logo);
		}	
		
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				rightVideoHolder.mTime.setVisibility(View.VISIBLE);
				rightVideoHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				rightVideoHolder.mTime.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isEmpty(chatinfo.getFInfo().getPath())&&FileUtils.checkFilePathExists(chatinfo.getFInfo().getPath()))
			{
				// Thumbnails are requested at screenWidth/2-15 by 220. With screenWidth 720 that
				// is 345 by 220.
				NativeImageLoader.getInstance().loadNativeBitmap(mContext, chatinfo.getFInfo().getPath(), rightVideoHolder.mVideoPictrue, screenWidth/2-15, 220);		
				rightVideoHolder.mVideoIcon.setImageResource(R.drawable.video_play_btn_smal);
				// Progress is set here as well as under status 2, so the bar already holds the
				// last filePrg if the progress layout is shown.
				rightVideoHolder.mVideoProgressBar.setProgress(chatinfo.getFilePrg());
			}else
			{
				// Without a local file, the placeholder drawable goes through the same loader at
				// the same size, and the icon switches to the download button.
				NativeImageLoader.getInstance().loadLoclhostBitmap(mContext, R.drawable.video_conversation_btn, rightVideoHolder.mVideoPictrue, screenWidth/2-15, 220);
				rightVideoHolder.mVideoIcon.setImageResource(R.drawable.video_download_btn);
			}
		}catch (Exception e) 
		{
			// Exceptions, such as a null file info, end on the same placeholder and download icon.
			NativeImageLoader.getInstance().loadLoclhostBitmap(mContext, R.drawable.video_conversation_btn, rightVideoHolder.mVideoPictrue, screenWidth/2-15, 220);
			rightVideoHolder.mVideoIcon.setImageResource(R.drawable.video_download_btn);
		}		
		rightVideoHolder.mItemStatus.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, mChatListView, position));	
		// The icon, not the whole bubble, takes clicks; the bubble only takes long-clicks.
		rightVideoHolder.mVideoIcon.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		rightVideoHolder.mVideoLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		if(chatinfo.getSendStatus()==0)//发送成功
		{
			rightVideoHolder.mVideoLayoutProgressBar.setVisibility(View.GONE);
			rightVideoHolder.mItemStatus.setVisibility(View.GONE);
			rightVideoHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		if(chatinfo.getSendStatus()==1)//发送失败
		{
			rightVideoHolder.mVideoLayoutProgressBar.setVisibility(View.GONE);
			rightVideoHolder.mItemStatus.setVisibility(View.VISIBLE);
			rightVideoHolder.mItemProgressBar.setVisibility(View.GONE);
		}
		
		// Sending shows the progress layout with stop and continue hidden and the row spinner off;
		// the bar shows filePrg.
		if(chatinfo.getSendStatus()==2)
		{
			rightVideoHolder.mVideoLayoutProgressBar.setVisibility(View.VISIBLE);			
			rightVideoHolder.mVideoStop.setVisibility(View.GONE);
			rightVideoHolder.mVideoContinue.setVisibility(View.GONE);

			rightVideoHolder.mItemStatus.setVisibility(View.INVISIBLE);
			rightVideoHolder.mItemProgressBar.setVisibility(View.GONE);	
			rightVideoHolder.mVideoProgressBar.setProgress(chatinfo.getFilePrg());
		}
	}
	
	/**
	 * 设置Left即接收的控件相关属性
	 */
	private void HandlerLeftContentMsgInfo(ChatInfo chatinfo,LeftContentViewHolder leftContentHolder,int position)
	{
		// The group name appears only when send type and message type are both 1, and it falls
		// back to the sender id. For example, an empty name with id u1 shows u1:.
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftContentHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftContentHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftContentHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		// The sender's stored user record supplies the user type, but the image URL comes from the
		// message's own head field.
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			// setDefaultImage is called first with the sender's user type, before either a
			// drawable or the remote head is applied.
			mHeadImageLoader.setDefaultImage(leftContentHolder.mHead, leftInfo.getUserType());
			// An empty or null head picks the teacher drawable for user types 2 and 4 and the
			// student drawable otherwise.
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				
				if(type==2||type==4)
				{
					leftContentHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftContentHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftContentHolder.mHead);
			}
		}else
		{
			// A sender unknown to the database gets the logo, even when the message carries a head
			// URL.
			leftContentHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();				
			if(msgDate.getShowOrNot())
			{
				leftContentHolder.mTime.setVisibility(View.VISIBLE);
				leftContentHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftContentHolder.mTime.setVisibility(View.GONE);
			}
			
			leftContentHolder.mContent.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, chatinfo.getContent(), 40, 40, false));		
			
		}catch (Exception e) 
		{
			e.printStackTrace();
		}		

		// Tapping the avatar and long-pressing the bubble both go to the message listener with
		// this position.
		leftContentHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftContentHolder.mContentLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		// Received text rows always hide the failure icon.
		leftContentHolder.mItemStatus.setVisibility(View.GONE);
	}

	/**
	 * Binds a received picture. There is no local-file branch here, so any non-empty URL goes to
	 * the loader whether or not it contains http.
	 */
	private void HandlerLeftPictrueMsgInfo(ChatInfo chatinfo,LeftPictrueViewHolder leftPictrueHolder,int position)
	{
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftPictrueHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftPictrueHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftPictrueHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			mHeadImageLoader.setDefaultImage(leftPictrueHolder.mHead, leftInfo.getUserType());
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				
				if(type==2||type==4)
				{
					leftPictrueHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftPictrueHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftPictrueHolder.mHead);	
			}
		}else
		{
			leftPictrueHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();			
			if(msgDate.getShowOrNot())
			{
				leftPictrueHolder.mTime.setVisibility(View.VISIBLE);
				leftPictrueHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftPictrueHolder.mTime.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isEmpty(chatinfo.getPictureUrl()))
			{
				// Same square size as sent remote pictures, (display width - 50) / 2, appended to
				// the URL as _size_size.
				int pictrue_size = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 50) / 2;
				mPirtrueImageLoader.DisplayImage(chatinfo.getPictureUrl()+"_"+pictrue_size+"_"+pictrue_size, R.drawable.chat_image_default_round, leftPictrueHolder.mPictrue );
			}else
			{
				leftPictrueHolder.mPictrue.setImageResource(R.drawable.chat_image_fail_round);
			}
		}catch (Exception e) 
		{
			// Failures, including a non-Activity context, show the failure image; this catch does
			// not print the exception.
			leftPictrueHolder.mPictrue.setImageResource(R.drawable.chat_image_fail_round);
		}
		
		leftPictrueHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftPictrueHolder.mPictrue.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftPictrueHolder.mPictrue.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
	
	}
	
	/**
	 * Binds a received voice note the same way as a sent one, with the left-facing animation and
	 * no send status.
	 */
	private void HandlerLeftVoiceMsgInfo(ChatInfo chatinfo,LeftVoiceViewHolder leftVoiceHolder,int position)
	{
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftVoiceHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftVoiceHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftVoiceHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			mHeadImageLoader.setDefaultImage(leftVoiceHolder.mHead, leftInfo.getUserType());
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				
				if(type==2||type==4)
				{
					leftVoiceHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftVoiceHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftVoiceHolder.mHead);	
			}
		}else
		{
			leftVoiceHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		String voicePath = null;
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();			
			if(msgDate.getShowOrNot())
			{
				leftVoiceHolder.mTime.setVisibility(View.VISIBLE);
				leftVoiceHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftVoiceHolder.mTime.setVisibility(View.GONE);
			}
			
			// The local path is reused only while the file exists, as on the sent side.
			if(!StringUtil.isEmpty(chatinfo.getVoicePath())&&FileUtils.checkFilePathExists(chatinfo.getVoicePath()))
			{
				voicePath = chatinfo.getVoicePath();
			}else 
			{				
				// 以语音地址的散列命名，每条语音各有其文件
				String voiceName = Integer.toHexString(chatinfo.getVoiceUrl().hashCode());
				// Uses the same hashed-name scheme as the sent side, so one URL maps to the same
				// file name on both sides.
				mVoiceProcess.downLoadVoice(chatinfo.getVoiceUrl(),voiceName);
				voicePath = VoiceProcess.FILE_PATH+voiceName;
				// 下载好后重绘即用此文件，不再重复下载
				chatinfo.setVoicePath(voicePath);
				mChatMsgService.updateVoiceDownloadContent(mContext,chatinfo.getVoiceLen(),chatinfo.getVoiceUrl(),voicePath);
			}
			
			// Same static animState check as on the sent side, but it swaps in the left-facing
			// animation.
			if(VoiceProcess.animState != null&&VoiceProcess.animState.get(position)!=null&&VoiceProcess.animState.get(position))
			{
				leftVoiceHolder.mVoice.setBackgroundResource(R.drawable.speak_left_anim);
				AnimationDrawable anim = (AnimationDrawable) leftVoiceHolder.mVoice.getBackground();
				anim.start();
				if(mVoiceProcess!=null)
					mVoiceProcess.setVoiceAnimation(anim);
			}
			
			// There is no zero case here, so a length of 0 shows 0''.
			leftVoiceHolder.mVoiceLength.setText(chatinfo.getVoiceLen()+"''");					
		}catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		leftVoiceHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		// The path passed here is null if resolving it threw above.
		leftVoiceHolder.mVoiceLayoutContent.setOnClickListener(new ConverMsgListener(mContext,this,mVoiceProcess,leftVoiceHolder.mVoice,voicePath,position));		
		leftVoiceHolder.mVoiceLayoutContent.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));

		leftVoiceHolder.mItemStatus.setVisibility(View.GONE);
	}
	
	/**
	 * Binds a received location. The name split matches the sent side, but here the map icon is
	 * set after the split.
	 */
	private void HandlerLeftLocationMsgInfo(ChatInfo chatinfo,LeftLocationViewHolder leftLocationHolder,int position)
	{
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftLocationHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftLocationHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftLocationHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			mHeadImageLoader.setDefaultImage(leftLocationHolder.mHead, leftInfo.getUserType());
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				     	
				if(type==2||type==4)
				{
					leftLocationHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftLocationHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftLocationHolder.mHead);	
			}
		}else
		{
			leftLocationHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		String location = chatinfo.getContent();
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();					
			if(msgDate.getShowOrNot())
			{
				leftLocationHolder.mTime.setVisibility(View.VISIBLE);
				leftLocationHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftLocationHolder.mTime.setVisibility(View.GONE);
			}
			
			if(StringUtil.isEmpty(location))
				leftLocationHolder.mLocation.setVisibility(View.GONE);
			else
			{
				leftLocationHolder.mLocation.setVisibility(View.VISIBLE);
				// Content with fewer than three comma fields throws before the map icon is set,
				// which is why the catch sets it again.
				leftLocationHolder.mLocation.setText(location.split(",")[2]);//设置短描述，地址名		
			}
			leftLocationHolder.mLocationPic.setImageResource(R.drawable.map);	
			
		}catch (Exception e) 
		{
			e.printStackTrace();
			leftLocationHolder.mLocation.setVisibility(View.GONE);
			leftLocationHolder.mLocationPic.setImageResource(R.drawable.map);	
		}	
		
		leftLocationHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftLocationHolder.mLocationLayout.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftLocationHolder.mLocationLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
	}
	
	/**
	 * Binds a received file. The status labels describe downloading rather than sending.
	 */
	private void HandlerLeftFileMsgInfo(ChatInfo chatinfo,LeftFileViewHolder leftFileHolder,int position)
	{		
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftFileHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftFileHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftFileHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			mHeadImageLoader.setDefaultImage(leftFileHolder.mHead, leftInfo.getUserType());
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				
				if(type==2||type==4)
				{
					leftFileHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftFileHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftFileHolder.mHead);	
			}
		}else
		{
			leftFileHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();					
			if(msgDate.getShowOrNot())
			{
				leftFileHolder.mTime.setVisibility(View.VISIBLE);
				leftFileHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftFileHolder.mTime.setVisibility(View.GONE);
			}
			leftFileHolder.mFileIcon.setImageDrawable(chatinfo.getFInfo().getIcon());	
			leftFileHolder.mFileTitle.setText(chatinfo.getFInfo().getName());
			leftFileHolder.mFileDesc.setText(FileUtils.getFileSize(chatinfo.getFInfo().getSize()));				
			
		}catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		leftFileHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftFileHolder.mFileLayout.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftFileHolder.mFileLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		
		if(chatinfo.getSendStatus()==0)//接收到的消息显示为下载成功
		{
			leftFileHolder.mFileStatus.setText("下载成功");	
			leftFileHolder.mFileProgressBar.setVisibility(View.GONE);			
		}
		
		// Status 1 checks the disk: an existing local file shows a downloaded label, otherwise a
		// not-downloaded label. The bar is hidden in both cases.
		if(chatinfo.getSendStatus()==1)//未下载
		{
			if(!StringUtil.isEmpty(chatinfo.getFInfo().getPath())&&FileUtils.checkFilePathExists(chatinfo.getFInfo().getPath()))
			{
				leftFileHolder.mFileStatus.setText("已下载");	
				leftFileHolder.mFileProgressBar.setVisibility(View.GONE);	
			}else
			{
				leftFileHolder.mFileStatus.setText("未下载");	
				leftFileHolder.mFileProgressBar.setVisibility(View.GONE);	
			}
		}
		
		// Downloading shows the bar at filePrg, the value setCurrentProgress stores.
		if(chatinfo.getSendStatus()==2)
		{
			leftFileHolder.mFileStatus.setText("正在下载");	
			leftFileHolder.mFileProgressBar.setVisibility(View.VISIBLE);
			leftFileHolder.mFileProgressBar.setProgress(chatinfo.getFilePrg());
		}
	}
	
	/**
	 * Binds a received video. The thumbnail first follows whether the file exists, the send status
	 * then overrides it, and statuses 2 and 3 control the stop and continue icons.
	 */
	private void HandlerLeftVideoMsgInfo(ChatInfo chatinfo,LeftVideoViewHolder leftVideoHolder,int position)
	{
		if(chatinfo.getSendType()==1&&chatinfo.getMsgType()==1)
		{
			leftVideoHolder.mGroupName.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(chatinfo.getName()))
				leftVideoHolder.mGroupName.setText(chatinfo.getName()+":");
			else
				leftVideoHolder.mGroupName.setText(chatinfo.getUserId()+":");
		}
		
		UserInfo leftInfo = DbUtil.getDatabase(mContext,"").getUserInfoById(chatinfo.getUserId());
		if(leftInfo != null)
		{
			mHeadImageLoader.setDefaultImage(leftVideoHolder.mHead, leftInfo.getUserType());
			if("".equals(chatinfo.getHead())||chatinfo.getHead()==null)
			{
				int type = leftInfo.getUserType();				
				if(type==2||type==4)
				{
					leftVideoHolder.mHead.setImageResource(R.drawable.head_tea);	
				}else
				{
					leftVideoHolder.mHead.setImageResource(R.drawable.head_stu);						
				}
			}else
			{
				mHeadImageLoader.DisplayImage(chatinfo.getHead(), null, leftVideoHolder.mHead);	
			}
		}else
		{
			leftVideoHolder.mHead.setImageResource(R.drawable.logo);
		}	
				
		try
		{
			MsgDate msgDate = chatinfo.getMsgDate();			
			if(msgDate.getShowOrNot())
			{
				leftVideoHolder.mTime.setVisibility(View.VISIBLE);
				leftVideoHolder.mTime.setText(DateUtil.getTimeDiffDesc(DateUtil.formatDate(msgDate.getDate())));
			}else
			{
				leftVideoHolder.mTime.setVisibility(View.GONE);
			}
			
			// The thumbnail chosen here is provisional: statuses 0 and 1 below load it again.
			if(!StringUtil.isEmpty(chatinfo.getFInfo().getPath())&&FileUtils.checkFilePathExists(chatinfo.getFInfo().getPath()))
			{
				NativeImageLoader.getInstance().loadNativeBitmap(mContext, chatinfo.getFInfo().getPath(), leftVideoHolder.mVideoPictrue,screenWidth/2-15,220);		
				leftVideoHolder.mVideoIcon.setImageResource(R.drawable.video_play_btn_smal);
			}else
			{
				NativeImageLoader.getInstance().loadLoclhostBitmap(mContext, R.drawable.video_conversation_btn,leftVideoHolder.mVideoPictrue,screenWidth/2-15,220);
				leftVideoHolder.mVideoIcon.setImageResource(R.drawable.video_download_btn);					
			}
		}catch (Exception e) 
		{
			// The catch also hides the progress layout, which the try itself never touches.
			leftVideoHolder.mVideoLayoutProgressBar.setVisibility(View.GONE);
			NativeImageLoader.getInstance().loadLoclhostBitmap(mContext, R.drawable.video_conversation_btn,leftVideoHolder.mVideoPictrue,screenWidth/2-15,220);
			leftVideoHolder.mVideoIcon.setImageResource(R.drawable.video_download_btn);
		}
		
		leftVideoHolder.mHead.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftVideoHolder.mVideoIcon.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		leftVideoHolder.mVideoLayout.setOnLongClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));

		// Status 0 loads the thumbnail from the file path again and shows the play icon,
		// overriding the branch above.
		if(chatinfo.getSendStatus()==0)//接收到的消息显示为下载成功
		{
			leftVideoHolder.mVideoLayoutProgressBar.setVisibility(View.GONE);
			NativeImageLoader.getInstance().loadNativeBitmap(mContext, chatinfo.getFInfo().getPath(), leftVideoHolder.mVideoPictrue,screenWidth/2-15,220);		
			leftVideoHolder.mVideoIcon.setImageResource(R.drawable.video_play_btn_smal);			
		}
		
		// Status 1 forces the placeholder and download icon, even when a local file exists.
		if(chatinfo.getSendStatus()==1)//未下载
		{
			leftVideoHolder.mVideoLayoutProgressBar.setVisibility(View.GONE);
			NativeImageLoader.getInstance().loadLoclhostBitmap(mContext, R.drawable.video_conversation_btn,leftVideoHolder.mVideoPictrue,screenWidth/2-15,220);
			leftVideoHolder.mVideoIcon.setImageResource(R.drawable.video_download_btn);			
		}
		
		// While downloading, stop stays hidden and both stop and continue get listeners; the
		// continue icon keeps whatever visibility the view already had.
		if(chatinfo.getSendStatus()==2)
		{		
			leftVideoHolder.mVideoLayoutProgressBar.setVisibility(View.VISIBLE);		
			leftVideoHolder.mVideoStop.setVisibility(View.GONE);
			leftVideoHolder.mVideoProgressBar.setProgress(chatinfo.getFilePrg());
			leftVideoHolder.mVideoStop.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
			leftVideoHolder.mVideoContinue.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		}
		
		// Status 3 keeps the bar at filePrg and shows the continue icon.
		if(chatinfo.getSendStatus()==3)
		{
			leftVideoHolder.mVideoProgressBar.setProgress(chatinfo.getFilePrg());
			leftVideoHolder.mVideoStop.setVisibility(View.GONE);
			leftVideoHolder.mVideoContinue.setVisibility(View.VISIBLE);
			// setOnClickListener on the icon above made it clickable again, so this line has to
			// come after it. Each rebind with a status other than 3 leaves the icon clickable.
			leftVideoHolder.mVideoIcon.setClickable(false);
			leftVideoHolder.mVideoContinue.setOnClickListener(new ConverMsgListener(mContext, mChatMsgService, this, position));
		}
	}

	/**
	 * Returns the row for one message. With no recycled view, it inflates the layout chosen by
	 * send type (0 right, else left) and media type, fills a new holder and tags the view with it.
	 * With a recycled view, it reuses the tagged holder only if its class matches. Media types
	 * other than 0 to 4 and 6 fall to default and leave the view as it was given, null included.
	 */
	@SuppressLint("InflateParams")
	private View ChatMsgView(ChatInfo chatinfo,int position,View view)
	{			
		// Only case 4 of the first branch uses this variable; the recycled branch declares its own
		// holder.
		RightFileViewHolder rightFileHolder = null;
		if(view == null)
		{
			LogUtil.i(TAG, "view is null");
			// Send type 0 selects the right layouts; every other value selects the left ones.
			if(chatinfo.getSendType() == 0)
			{		
				switch (chatinfo.getMediaType()) 
				{
				case 0:
					RightContentViewHolder rightContentHolder = new RightContentViewHolder();
					// Inflating with a null parent is what the InflateParams suppression covers;
					// the root's layout parameters from the XML are not applied.
					view = mInflater.inflate(R.layout.chat_item_right_text, null);
					rightContentHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightContentHolder.mContent = (TextView) view.findViewById(R.id.chat_item_tv_content);			
					rightContentHolder.mContentLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_tv_content);
					rightContentHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					rightContentHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightContentHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);	
					// The Handler receives the holder directly, so binding before setTag works the
					// same as binding after it.
					HandlerRightContentMsgInfo(chatinfo,rightContentHolder,position);				
					view.setTag(rightContentHolder);
					break;
				case 1:
					RightPictrueViewHolder rightPictrueHolder = new RightPictrueViewHolder();
					view = mInflater.inflate(R.layout.chat_item_right_pic, null);
					rightPictrueHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightPictrueHolder.mPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_pic);	
					rightPictrueHolder.mPictrueProgressBar = (TextView) view.findViewById(R.id.chat_item_pic_progress);	
					rightPictrueHolder.mPictrueLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_pic_content);	
					
					rightPictrueHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);	
					rightPictrueHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightPictrueHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					HandlerRightPictrueMsgInfo(chatinfo,rightPictrueHolder,position);					
					view.setTag(rightPictrueHolder);
					break;
				case 2:
					RightVoiceViewHolder rightVoiceHolder = new RightVoiceViewHolder();
					view = mInflater.inflate(R.layout.chat_item_right_voice, null);
					rightVoiceHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightVoiceHolder.mVoice = (ImageView) view.findViewById(R.id.chat_item_iv_voice);					
					rightVoiceHolder.mVoiceLength = (TextView) view.findViewById(R.id.chat_item_tv_voice);						
					rightVoiceHolder.mVoiceLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_voice_content);	
					rightVoiceHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					rightVoiceHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightVoiceHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					HandlerRightVoiceMsgInfo(chatinfo,rightVoiceHolder,position);					
					view.setTag(rightVoiceHolder);
					break;
				case 3:
					RightLocationViewHolder rightLocationHolder = new RightLocationViewHolder();
					view = mInflater.inflate(R.layout.chat_item_right_location, null);
					rightLocationHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightLocationHolder.mLocation = (TextView) view.findViewById(R.id.chat_item_tv_loc_tit);	
					rightLocationHolder.mLocationPic = (ImageView) view.findViewById(R.id.chat_item_iv_loc_pic);
					rightLocationHolder.mLocationLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_loc_content);	
					rightLocationHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					rightLocationHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightLocationHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					HandlerRightLocationMsgInfo(chatinfo,rightLocationHolder,position);				
					view.setTag(rightLocationHolder);
					break;
				case 4:
					rightFileHolder = new RightFileViewHolder();
					view = mInflater.inflate(R.layout.chat_item_right_file, null);
					rightFileHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightFileHolder.mFileIcon = (ImageView) view.findViewById(R.id.chat_item_iv_file_icon);	
					rightFileHolder.mFileTitle = (TextView) view.findViewById(R.id.chat_item_tv_file_name);
					rightFileHolder.mFileDesc = (TextView) view.findViewById(R.id.chat_item_tv_file_desc);	
					rightFileHolder.mFileProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_file_pb);	
					rightFileHolder.mFileStatus = (TextView) view.findViewById(R.id.chat_item_tv_file_status);
					rightFileHolder.mFileLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_file_content);	
					rightFileHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					rightFileHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightFileHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					HandlerRightFileMsgInfo(chatinfo,rightFileHolder,position);				
					view.setTag(rightFileHolder);
					break;
				case 6:
					RightVideoViewHolder rightVideoHolder = new RightVideoViewHolder();
					view = mInflater.inflate(R.layout.chat_item_right_video, null);
					rightVideoHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					rightVideoHolder.mVideoIcon = (ImageView) view.findViewById(R.id.chat_item_iv_video_icon);						
					rightVideoHolder.mVideoPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_video_pic);
					rightVideoHolder.mVideoLayoutProgressBar = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_progress);	
					rightVideoHolder.mVideoProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb_video);	
					rightVideoHolder.mVideoStop = (ImageView) view.findViewById(R.id.chat_item_iv_video_stop);
					rightVideoHolder.mVideoContinue = (ImageView) view.findViewById(R.id.chat_item_iv_video_continue);
					rightVideoHolder.mVideoLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_content);	
					rightVideoHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					rightVideoHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
					rightVideoHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					HandlerRightVideoMsgInfo(chatinfo,rightVideoHolder,position);				
					view.setTag(rightVideoHolder);
					break;
				// An unknown media type inflates nothing, so view stays null here.
				default:
					break;
				}
			}else
			{				
				// Left layouts also look up chat_group_name, and they have no row progress bar.
				switch (chatinfo.getMediaType()) {
				case 0:
					LeftContentViewHolder leftContentHolder = new LeftContentViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_text, null);
					leftContentHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftContentHolder.mContent = (TextView) view.findViewById(R.id.chat_item_tv_content);				
					leftContentHolder.mContentLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_tv_content);		
					leftContentHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					leftContentHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftContentHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftContentMsgInfo(chatinfo,leftContentHolder,position);				
					view.setTag(leftContentHolder);				
					break;
				case 1:
					LeftPictrueViewHolder leftPictrueHolder = new LeftPictrueViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_pic, null);
					leftPictrueHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftPictrueHolder.mPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_pic);	
					leftPictrueHolder.mPictrueProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pic_progress);	
					leftPictrueHolder.mPictrueLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_pic_content);	
					leftPictrueHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftPictrueHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftPictrueMsgInfo(chatinfo,leftPictrueHolder,position);				
					view.setTag(leftPictrueHolder);
					break;
				case 2:
					LeftVoiceViewHolder leftVoiceHolder = new LeftVoiceViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_voice, null);
					leftVoiceHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftVoiceHolder.mVoice = (ImageView) view.findViewById(R.id.chat_item_iv_voice);	
					leftVoiceHolder.mVoiceLength = (TextView) view.findViewById(R.id.chat_item_tv_voice);	
					leftVoiceHolder.mVoiceLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_voice_content);	
					leftVoiceHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
					leftVoiceHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftVoiceHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftVoiceMsgInfo(chatinfo,leftVoiceHolder,position);				
					view.setTag(leftVoiceHolder);
					break;
				case 3:
					LeftLocationViewHolder leftLocationHolder = new LeftLocationViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_location, null);
					leftLocationHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftLocationHolder.mLocation = (TextView) view.findViewById(R.id.chat_item_tv_loc_tit);	
					leftLocationHolder.mLocationPic = (ImageView) view.findViewById(R.id.chat_item_iv_loc_pic);
					leftLocationHolder.mLocationLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_loc_content);	
					leftLocationHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftLocationHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftLocationMsgInfo(chatinfo,leftLocationHolder,position);				
					view.setTag(leftLocationHolder);
					break;
				case 4:
					LeftFileViewHolder leftFileHolder = new LeftFileViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_file, null);
					leftFileHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftFileHolder.mFileIcon = (ImageView) view.findViewById(R.id.chat_item_iv_file_icon);	
					leftFileHolder.mFileTitle = (TextView) view.findViewById(R.id.chat_item_tv_file_name);
					leftFileHolder.mFileDesc = (TextView) view.findViewById(R.id.chat_item_tv_file_desc);	
					leftFileHolder.mFileProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_file_pb);	
					leftFileHolder.mFileStatus = (TextView) view.findViewById(R.id.chat_item_tv_file_status);
					leftFileHolder.mFileLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_file_content);	
					leftFileHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftFileHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftFileMsgInfo(chatinfo,leftFileHolder,position);				
					view.setTag(leftFileHolder);
					break;
				case 6:
					LeftVideoViewHolder leftVideoHolder = new LeftVideoViewHolder();
					view = mInflater.inflate(R.layout.chat_item_left_video, null);
					leftVideoHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
					leftVideoHolder.mVideoIcon = (ImageView) view.findViewById(R.id.chat_item_iv_video_icon);							
					leftVideoHolder.mVideoPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_video_pic);	
					leftVideoHolder.mVideoLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_content);						
					leftVideoHolder.mVideoLayoutProgressBar = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_progress);	
					leftVideoHolder.mVideoProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb_video);	
					leftVideoHolder.mVideoStop = (ImageView) view.findViewById(R.id.chat_item_iv_video_stop);
					leftVideoHolder.mVideoContinue = (ImageView) view.findViewById(R.id.chat_item_iv_video_continue);
					leftVideoHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
					leftVideoHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
					HandlerLeftVideoMsgInfo(chatinfo,leftVideoHolder,position);				
					view.setTag(leftVideoHolder);
					break;
				default:
					break;
				}
			}						
		}else		
		{
			// Logged on every recycled bind, before the holder check below.
			LogUtil.i(TAG, "view is not null");
			if(chatinfo.getSendType() == 0)
			{
				switch (chatinfo.getMediaType()) 
				{
				case 0:
					// A tag of another class, such as a left holder on a right message of the same
					// media type, fails instanceof and forces a fresh inflate.
					if((view.getTag()) instanceof RightContentViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightContentViewHolder rightContentHolder = (RightContentViewHolder) view.getTag();			
						HandlerRightContentMsgInfo(chatinfo,rightContentHolder,position);		
					}else
					{
						// The fresh view replaces the recycled one, and the list view receives the
						// new view back.
						RightContentViewHolder rightContentHolder = new RightContentViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_text, null);
						rightContentHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightContentHolder.mContent = (TextView) view.findViewById(R.id.chat_item_tv_content);			
						rightContentHolder.mContentLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_tv_content);		
						rightContentHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);	
						rightContentHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightContentHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightContentMsgInfo(chatinfo,rightContentHolder,position);				
						view.setTag(rightContentHolder);
					}		
					break;
				case 1:					
					if((view.getTag()) instanceof RightPictrueViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightPictrueViewHolder rightPictrueHolder = (RightPictrueViewHolder) view.getTag();	
						HandlerRightPictrueMsgInfo(chatinfo,rightPictrueHolder,position);	
					}else
					{
						RightPictrueViewHolder rightPictrueHolder = new RightPictrueViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_pic, null);
						rightPictrueHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightPictrueHolder.mPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_pic);	
						rightPictrueHolder.mPictrueProgressBar = (TextView) view.findViewById(R.id.chat_item_pic_progress);		
						rightPictrueHolder.mPictrueLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_pic_content);	
						rightPictrueHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);	
						rightPictrueHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightPictrueHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightPictrueMsgInfo(chatinfo,rightPictrueHolder,position);					
						view.setTag(rightPictrueHolder);
					}
				
					break;
				case 2:					
					if((view.getTag()) instanceof RightVoiceViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightVoiceViewHolder rightVoiceHolder = (RightVoiceViewHolder) view.getTag();	
						HandlerRightVoiceMsgInfo(chatinfo,rightVoiceHolder,position);	
					}else
					{
						RightVoiceViewHolder rightVoiceHolder = new RightVoiceViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_voice, null);
						rightVoiceHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightVoiceHolder.mVoice = (ImageView) view.findViewById(R.id.chat_item_iv_voice);					
						rightVoiceHolder.mVoiceLength = (TextView) view.findViewById(R.id.chat_item_tv_voice);					
						rightVoiceHolder.mVoiceLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_voice_content);		
						rightVoiceHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
						rightVoiceHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightVoiceHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightVoiceMsgInfo(chatinfo,rightVoiceHolder,position);					
						view.setTag(rightVoiceHolder);
					}
					break;
				case 3:
					if((view.getTag()) instanceof RightLocationViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightLocationViewHolder rightLocationHolder = (RightLocationViewHolder) view.getTag();
						HandlerRightLocationMsgInfo(chatinfo,rightLocationHolder,position);	
					}else
					{
						RightLocationViewHolder rightLocationHolder = new RightLocationViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_location, null);
						rightLocationHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightLocationHolder.mLocation = (TextView) view.findViewById(R.id.chat_item_tv_loc_tit);	
						rightLocationHolder.mLocationPic = (ImageView) view.findViewById(R.id.chat_item_iv_loc_pic);
						rightLocationHolder.mLocationLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_loc_content);			
						rightLocationHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
						rightLocationHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightLocationHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightLocationMsgInfo(chatinfo,rightLocationHolder,position);						
						view.setTag(rightLocationHolder);	
					}
				
					break;
				case 4:
					if((view.getTag()) instanceof RightFileViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightFileViewHolder rightFileHolder1 = (RightFileViewHolder) view.getTag();	
						HandlerRightFileMsgInfo(chatinfo,rightFileHolder1,position);	
					}else
					{
						RightFileViewHolder rightFileHolder1 = new RightFileViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_file, null);
						rightFileHolder1.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightFileHolder1.mFileIcon = (ImageView) view.findViewById(R.id.chat_item_iv_file_icon);	
						rightFileHolder1.mFileTitle = (TextView) view.findViewById(R.id.chat_item_tv_file_name);
						rightFileHolder1.mFileDesc = (TextView) view.findViewById(R.id.chat_item_tv_file_desc);	
						rightFileHolder1.mFileProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_file_pb);	
						rightFileHolder1.mFileStatus = (TextView) view.findViewById(R.id.chat_item_tv_file_status);
						rightFileHolder1.mFileLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_file_content);	
						rightFileHolder1.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
						rightFileHolder1.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightFileHolder1.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightFileMsgInfo(chatinfo,rightFileHolder1,position);					
						view.setTag(rightFileHolder1);
					}
					break;
				case 6:
					if((view.getTag()) instanceof RightVideoViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						RightVideoViewHolder rightVideoHolder = (RightVideoViewHolder) view.getTag();			
						HandlerRightVideoMsgInfo(chatinfo,rightVideoHolder,position);	
					}else
					{
						RightVideoViewHolder rightVideoHolder = new RightVideoViewHolder();
						view = mInflater.inflate(R.layout.chat_item_right_video, null);
						rightVideoHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						rightVideoHolder.mVideoIcon = (ImageView) view.findViewById(R.id.chat_item_iv_video_icon);													
						rightVideoHolder.mVideoPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_video_pic);
						rightVideoHolder.mVideoLayoutProgressBar = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_progress);	
						rightVideoHolder.mVideoProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb_video);	
						rightVideoHolder.mVideoStop = (ImageView) view.findViewById(R.id.chat_item_iv_video_stop);
						rightVideoHolder.mVideoContinue = (ImageView) view.findViewById(R.id.chat_item_iv_video_continue);
						rightVideoHolder.mVideoLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_content);	
						rightVideoHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);	
						rightVideoHolder.mItemProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb);
						rightVideoHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						HandlerRightVideoMsgInfo(chatinfo,rightVideoHolder,position);					
						view.setTag(rightVideoHolder);
					}
					break;
				// An unknown media type returns the recycled view unchanged, still showing its
				// previous message.
				default:
					break;
				}
			}else
			{
				/**
				 * 针对不同信息类型作处理
				 */
				switch (chatinfo.getMediaType()) 
				{
				case 0:
					// Same reuse-or-inflate rule as the right side, keyed on the left holder
					// classes.
					if((view.getTag()) instanceof LeftContentViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftContentViewHolder leftContentHolder = (LeftContentViewHolder) view.getTag();			
						HandlerLeftContentMsgInfo(chatinfo,leftContentHolder,position);
					}else
					{
						LeftContentViewHolder leftContentHolder = new LeftContentViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_text, null);			
						leftContentHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftContentHolder.mContent = (TextView) view.findViewById(R.id.chat_item_tv_content);			
						leftContentHolder.mContentLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_tv_content);		
						leftContentHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
						leftContentHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftContentHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftContentMsgInfo(chatinfo,leftContentHolder,position);					
						view.setTag(leftContentHolder);
					}
					break;
				case 1:
					if((view.getTag()) instanceof LeftPictrueViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftPictrueViewHolder leftPictrueHolder = (LeftPictrueViewHolder) view.getTag();	
						HandlerLeftPictrueMsgInfo(chatinfo,leftPictrueHolder,position);
					}else
					{
						LeftPictrueViewHolder leftPictrueHolder = new LeftPictrueViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_pic, null);
						leftPictrueHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftPictrueHolder.mPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_pic);	
						leftPictrueHolder.mPictrueProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pic_progress);	
						leftPictrueHolder.mPictrueLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_pic_content);	
						leftPictrueHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftPictrueHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftPictrueMsgInfo(chatinfo,leftPictrueHolder,position);					
						view.setTag(leftPictrueHolder);
					}
					break;
				case 2:
					if((view.getTag()) instanceof LeftVoiceViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftVoiceViewHolder leftVoiceHolder = (LeftVoiceViewHolder) view.getTag();	
						HandlerLeftVoiceMsgInfo(chatinfo,leftVoiceHolder,position);
					}else
					{
						LeftVoiceViewHolder leftVoiceHolder = new LeftVoiceViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_voice, null);		
						leftVoiceHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftVoiceHolder.mVoice = (ImageView) view.findViewById(R.id.chat_item_iv_voice);	
						leftVoiceHolder.mVoiceLength = (TextView) view.findViewById(R.id.chat_item_tv_voice);	
						leftVoiceHolder.mVoiceLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_voice_content);	
						leftVoiceHolder.mItemStatus = (ImageView) view.findViewById(R.id.chat_item_iv_fail);
						leftVoiceHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftVoiceHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftVoiceMsgInfo(chatinfo,leftVoiceHolder,position);					
						view.setTag(leftVoiceHolder);
					}
					break;
				case 3:
					if((view.getTag()) instanceof LeftLocationViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftLocationViewHolder leftLocationHolder = (LeftLocationViewHolder) view.getTag();
						HandlerLeftLocationMsgInfo(chatinfo,leftLocationHolder,position);	
					}else
					{
						LeftLocationViewHolder leftLocationHolder = new LeftLocationViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_location, null);		
						leftLocationHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftLocationHolder.mLocation = (TextView) view.findViewById(R.id.chat_item_tv_loc_tit);	
						leftLocationHolder.mLocationPic = (ImageView) view.findViewById(R.id.chat_item_iv_loc_pic);
						leftLocationHolder.mLocationLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_loc_content);	
						leftLocationHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftLocationHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftLocationMsgInfo(chatinfo,leftLocationHolder,position);				
						view.setTag(leftLocationHolder);
					}
					break;
				case 4:
					if((view.getTag()) instanceof LeftFileViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftFileViewHolder leftFileHolder = (LeftFileViewHolder) view.getTag();				
						HandlerLeftFileMsgInfo(chatinfo,leftFileHolder,position);
					}else
					{
						LeftFileViewHolder leftFileHolder = new LeftFileViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_file, null);
						leftFileHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftFileHolder.mFileIcon = (ImageView) view.findViewById(R.id.chat_item_iv_file_icon);	
						leftFileHolder.mFileTitle = (TextView) view.findViewById(R.id.chat_item_tv_file_name);
						leftFileHolder.mFileDesc = (TextView) view.findViewById(R.id.chat_item_tv_file_desc);	
						leftFileHolder.mFileProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_file_pb);	
						leftFileHolder.mFileStatus = (TextView) view.findViewById(R.id.chat_item_tv_file_status);
						leftFileHolder.mFileLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_file_content);	
						leftFileHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftFileHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftFileMsgInfo(chatinfo,leftFileHolder,position);				
						view.setTag(leftFileHolder);
					}
					break;
				case 6:
					if((view.getTag()) instanceof LeftVideoViewHolder)
					{
						LogUtil.i(TAG, "holder is "+(view.getTag()).getClass().getSimpleName());
						LeftVideoViewHolder leftVideoHolder = (LeftVideoViewHolder) view.getTag();
						HandlerLeftVideoMsgInfo(chatinfo,leftVideoHolder,position);
					}else
					{
						LeftVideoViewHolder leftVideoHolder = new LeftVideoViewHolder();
						view = mInflater.inflate(R.layout.chat_item_left_video, null);
						leftVideoHolder.mTime = (TextView) view.findViewById(R.id.chat_item_tv_time);
						leftVideoHolder.mVideoIcon = (ImageView) view.findViewById(R.id.chat_item_iv_video_icon);													
						leftVideoHolder.mVideoPictrue = (RoundedImageView) view.findViewById(R.id.chat_item_iv_video_pic);	
						leftVideoHolder.mVideoLayout = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_content);
						leftVideoHolder.mVideoLayoutProgressBar = (LinearLayout) view.findViewById(R.id.chat_item_layout_video_progress);
						leftVideoHolder.mVideoProgressBar = (ProgressBar) view.findViewById(R.id.chat_item_pb_video);	
						leftVideoHolder.mVideoStop = (ImageView) view.findViewById(R.id.chat_item_iv_video_stop);
						leftVideoHolder.mVideoContinue = (ImageView) view.findViewById(R.id.chat_item_iv_video_continue);
						leftVideoHolder.mHead = (RoundedImageView) view.findViewById(R.id.chat_item_iv_head);
						leftVideoHolder.mGroupName = (TextView) view.findViewById(R.id.chat_group_name);
						HandlerLeftVideoMsgInfo(chatinfo,leftVideoHolder,position);					
						view.setTag(leftVideoHolder);
					}
					break;
				default:
					break;
				}
			}						
		}
		
		// Null when no view was supplied and the media type matched no case.
		return view;
	}
}
