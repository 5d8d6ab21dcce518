/*
 * Posts and cancels Android status-bar notifications using one Notification object and static
 * fields that every instance shares. The constructor captures the first Context and the system
 * NotificationManager. The updateX helpers each change one piece of state and then call update,
 * which merges its arguments into the stored fields, builds an Intent for MainActivity and posts
 * it under a slot chosen by the type code. For type 10000 it also reads the sender or receiver,
 * and the group, from the database to build the title and a name-prefixed content. The remove
 * methods cancel every posted notification or a single slot.
 */
package com.drarano.servicesImpl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.db.DbUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.StringUtil;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.UserInfo;

public class NotifierMsgDeal
{
    private static Context mContext; 

    private static Notification mNotification;             
    private static NotificationManager myNotiManager;  

    private PendingIntent mPendingIntent;
    private Intent mIntent;                            

    private static final String TAG = NotifierMsgDeal.class.getName();

    /**
     * Stays 0 until a type is passed to update; while it is 0, update falls to the default branch
     * and posts nothing.
     */
    private static int mNotifierType;
    private static  String mTitle = "";
    private static String mContent = "";

	private static int mUserType;
	private static String mFromId = "";
	private static String mToId = "";
    private static int icon = R.drawable.edusun_logo2; 
    
    public NotifierMsgDeal(Context ct)
    {
        // Only the first construction fills the shared fields, so later Contexts are ignored and
        // every instance posts through the same manager and Notification.
        if (mContext == null)
        {
            mContext = ct;
           myNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);					
           mNotification = new Notification();
        }        
    }
 

    /**
     * Sets the ticker text, then re-posts with all previously stored values because update is
     * called with no arguments.
     */
    public void updateFlash(String type)
    {        
        mNotification.tickerText = type;
        update();
    }


    /**
     * The leading null keeps the stored type; e.g. with type 10004 stored, updateTitle("Hi")
     * re-posts slot 2 with the title Hi and the old content.
     */
    public void updateTitle(String type)
    {
        update(null, type);
    }


    /**
     * Two leading nulls keep the stored type and title while only the content changes.
     */
    public void updateContent(String type)
    {
        update(null, null, type);
    }

    /**
     * The icon is static, so the new drawable is used by every later post from any instance.
     */
    public void updateIcon(int type)
    {
        icon = type;
        update();
    }

    // 参数依次为：通知类型、标题、内容、发送方id、用户类型、接收方id，为null的项保持上次的值
    public void update(Object... values)
    {
        
        // Each element is applied only if the array reaches that index and the value is non-null;
        // elements 0 and 4 are cast to Integer, so passing another type there throws
        // ClassCastException.
        if (values.length > 0 && values[0] != null)
        {
            mNotifierType = (Integer)values[0];
        }
        if (values.length > 1 && values[1] != null)
        {
            mTitle = (String)values[1];
        }
        if (values.length > 2 && values[2] != null)
        {
            mContent = (String)values[2];
        }
        if(values.length>3&&values[3] != null)
        {
        	mFromId = (String)values[3];
        }
        if(values.length>4&&values[4] != null)
        {
        	mUserType = (Integer)values[4];
        }
        if(values.length>5&&values[5] != null)
        {
        	mToId = (String)values[5];
        }
        // when is refreshed on every call, so a re-post with unchanged text still shows the
        // current time.
        mNotification.icon = icon;
        mNotification.when = System.currentTimeMillis();
        // Auto-cancel removes the notification when it is tapped; the flag is OR-ed in, so flags
        // already on the shared Notification stay set.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        LogUtil.i(TAG, mNotifierType+" "+mTitle + " " + mContent);
        // The type code travels as the notifierType extra so MainActivity can tell which
        // notification launched it.
        mIntent = new Intent(this.mContext, MainActivity.class);
        mIntent.putExtra("notifierType", mNotifierType);
        // Each type maps to a fixed request code and notification id (10003 to 1 through 10014 to
        // 8, and 10000 to 0). A new post of a type therefore replaces the one already shown for
        // that type, and FLAG_UPDATE_CURRENT rewrites the extras of the existing PendingIntent.
        switch(mNotifierType)
        {
        case 10003:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 1, mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(1, mNotification);
	        break;
        case 10004:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 2, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(2, mNotification);
	        break;
        case 10005:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 3, mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(3, mNotification);
	        break;
        case 10006:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 4, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(4, mNotification);
	        break;
        case 10007:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 5, mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(5, mNotification);
	        break;
        case 10008:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 6, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(6, mNotification);
	        break;
        case 10010:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 7, mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(7, mNotification);
	        break;
        case 10014:
        	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	mPendingIntent = PendingIntent.getActivity(mContext, 8, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        	myNotiManager.notify(8, mNotification);
        	break;
        	
    	case 10000:
    		// A unique action makes each Intent differ under Intent.filterEquals, so every chat
    		// post gets a PendingIntent carrying its own extras even though the request code stays
    		// 0.
    		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
    		mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    		{
    			UserInfo userInfo;
    			// User type 1 looks up the sender by mFromId. The content is prefixed with the
    			// user's name when that user's type is 2, with the first channel name when it is
    			// 3, and with a fixed new-message label otherwise.
    			if(mUserType==1)
    			{
    				userInfo = DbUtil.getDatabase(mContext, "").getUserInfoById(mFromId);
    				mIntent.putExtra("info", userInfo);
    				mIntent.putExtra("userType", 1);
    				mTitle = "成长通";
    				if(userInfo.getUserType()==2)
        			{
    					mContent = userInfo.getName()+":"+mContent;
        			}
        			else if(userInfo.getUserType()==3)
        			{
        				mContent = userInfo.getChInfoList().get(0).getChName()+":"+mContent;
        			}
        			else {
        				mContent ="新消息:"+mContent;
					}
    			}
        		// User type 2 looks up the receiver by mToId for the content prefix and the group
        		// by mFromId for the title. The title falls back to the fixed one when the group
        		// is missing or its name is empty.
        		if(mUserType==2)
        		{
        			userInfo = DbUtil.getDatabase(mContext, "").getUserInfoById(mToId);
    				if(userInfo.getUserType()==2)
    				{
    					mContent = userInfo.getName()+":"+mContent;
    				}
    				else if(userInfo.getUserType()==3)
    				{
    					mContent = userInfo.getChInfoList().get(0).getChName()+":"+mContent;
    				}
    				else {
    					mContent ="新消息:"+mContent;
    				}
        			GroupInfo groupInfo = DbUtil.getDatabase(mContext, "").getGroupInfoById(mFromId);
        			mIntent.putExtra("group", groupInfo);
        			mIntent.putExtra("userType", 2);
        			mTitle = groupInfo==null||StringUtil.isEmpty(groupInfo.getName())?"成长通":groupInfo.getName();
        		}
        		// person repeats the user type. For any value other than 1 or 2, no info or group
        		// extras are added and the stored title and content are posted unchanged.
        		mIntent.putExtra("person", mUserType);
        		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        		mPendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        		mNotification.setLatestEventInfo(mContext, mTitle,mContent, mPendingIntent);
        		myNotiManager.notify(0, mNotification);
        		break;
    		}
        // Any other code, including the initial 0, leaves the notification unposted, although the
        // fields above have already been updated.
        default:
            break;
        }        
    }   
    
    /**
     * Cancels every notification this app posted. Any exception, for example from a manager that
     * was never set because no instance was constructed, is printed and swallowed.
     */
    public void remove()
    {
    	try {
    		myNotiManager.cancelAll();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * id is the notification slot: 0 for type 10000 and 1 to 8 for the other types, as assigned in
     * update.
     */
    public void remove(int id)
    {
    	try {
    		myNotiManager.cancel(id);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
