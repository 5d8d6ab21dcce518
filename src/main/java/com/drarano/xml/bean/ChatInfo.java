/*
 * Carries one chat message's data: sender and receiver IDs, text, picture, voice and file details,
 * send, read and history flags, and a MsgDate. Nearly every method just stores or returns a field,
 * so callers share references to Bitmaps, Files and other objects rather than copies. setPicture
 * is the one setter with extra work: it recycles the held Bitmap when the picture is cleared.
 * toString joins every field into one string, and describeContents and writeToParcel fill in the
 * Parcelable interface.
 */
package com.drarano.xml.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.drarano.android.file.FileInfo;
import com.drarano.util.MsgDate;

import java.io.File;

public class ChatInfo implements Parcelable
{
    private String receiveId = "";
    private String optStr = "";
    private String ridsStr = "";
    private String gidsStr = "";
    private String userId = "";
    private String userName = "";
    /**
     * Starts at -1 rather than 0, so a message whose type was never set can be told apart from one
     * set to type 0.
     */
    private int msgType = -1;
    private String id = "";
    private String msgId = "";
    private String name = "";
    /**
     * Held as a live Bitmap reference; unlike picture, nothing in this class ever recycles it.
     */
    private Bitmap headBmp = null;
    private String headUrl = "";
    private String text = "";
    private Bitmap picture = null;
    private String pictureUrl = "";
    /**
     * picturePath, voicePath and content have no initializer and start null, while most other
     * strings here start empty, so these need null checks.
     */
    private String picturePath;
    private String voiceUrl = "";
    private int voiceLen = 0;
    private String voicePath;
    private String content;
    /**
     * file and fInfo are separate references; setting one does not update the other, so callers
     * keep them consistent.
     */
    private File file = null;
    private FileInfo fInfo = null;
    /**
     * Starts at 0 and is stored with no range check.
     */
    private int filePrg = 0;
    private String fileUrl = "";
    private boolean isDefPt = false;
    /**
     * Null until setMsgDate is called; until then toString prints msgDate=null.
     */
    private MsgDate msgDate;
    /**
     * read, sendType and mediaType get Java's default of 0, the same start value that sendStatus
     * sets explicitly.
     */
    private int read;
    private int sendType;
    private int sendStatus = 0;
    private int mediaType;
    private boolean isHistory = false;
    /**
     * Starts null rather than empty; its accessors are named Base64String.
     */
    private String base64Str = null;
    private boolean isResend = false;
    
    public String getVoiceUrl()
    {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl)
    {
        this.voiceUrl = voiceUrl;
    }

    public String getPicturePath()
    {
        return picturePath;
    }

    public void setPicturePath(String picturePath)
    {
        this.picturePath = picturePath;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getVoicePath()
    {
        return voicePath;
    }

    public void setVoicePath(String voicePath)
    {
        this.voicePath = voicePath;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getMsgType()
    {
        return msgType;
    }

    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }

    public String getReceiveId()
    {
        return receiveId;
    }

    public void setReceiveId(String receiveId)
    {
        this.receiveId = receiveId;
    }

    public String getOptStr()
    {
        return optStr;
    }

    public void setOptStr(String optStr)
    {
        this.optStr = optStr;
    }

    public String getRidsStr()
    {
        return ridsStr;
    }

    public void setRidsStr(String ridsStr)
    {
        this.ridsStr = ridsStr;
    }

    public String getGidsStr()
    {
        return gidsStr;
    }

    public void setGidsStr(String gidsStr)
    {
        this.gidsStr = gidsStr;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setHeadBmp(Bitmap bmp)
    {
        headBmp = bmp;
    }

    public Bitmap getHeadBmp()
    {
        return headBmp;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Writes headUrl; this accessor pair is named Head rather than after the field.
     */
    public void setHead(String url)
    {
        headUrl = url;
    }

    public String getHead()
    {
        return headUrl;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Passing null while a picture is held recycles the old Bitmap before dropping it, so any
     * other holder of that Bitmap must stop drawing it. Replacing one picture with another
     * recycles nothing: setPicture(a) then setPicture(b) leaves a to its other owners, and a later
     * setPicture(null) recycles only b.
     */
    public void setPicture(Bitmap picture)
    {
        // The test is on the stored field, so a second setPicture(null) finds it null and does not
        // call recycle again.
        if (picture == null && this.picture != null)
        {
            this.picture.recycle();
        }
        this.picture = picture;
    }

    public Bitmap getPicture()
    {
        return picture;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl)
    {
        this.pictureUrl = pictureUrl;
    }

    public void setMsgDate(MsgDate date)
    {
        msgDate = date;
    }

    public MsgDate getMsgDate()
    {
        return msgDate;
    }

    public void setRead(int read)
    {
        this.read = read;
    }

    public int getRead()
    {
        return read;
    }

    public void setSendType(int type)
    {
        sendType = type;
    }

    public int getSendType()
    {
        return sendType;
    }

    public void setMediaType(int type)
    {
        mediaType = type;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public void setSendStatus(int status)
    {
        sendStatus = status;
    }

    public int getSendStatus()
    {
        return sendStatus;
    }

    /**
     * Stores the string as given, with no encoding or format check.
     */
    public void setBase64String(String str)
    {
        base64Str = str;
    }

    public String getBase64String()
    {
        return base64Str;
    }

    public void setVoiceLen(int len)
    {
        voiceLen = len;
    }

    public int getVoiceLen()
    {
        return voiceLen;
    }

    public void setIsHistory(boolean isHistory)
    {
        this.isHistory = isHistory;
    }

    /**
     * Named getIsHistory, so bean-style introspection sees a property called isHistory, while
     * isDefPt below yields one called defPt.
     */
    public boolean getIsHistory()
    {
        return isHistory;
    }

    public void setIsResend(boolean resend)
    {
        this.isResend = resend;
    }

    public boolean getIsResend()
    {
        return isResend;
    }

    public File getFile()
    {
        return file;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public int getFilePrg()
    {
        return filePrg;
    }

    public void setFilePrg(int filePrg)
    {
        this.filePrg = filePrg;
    }

    public boolean isDefPt()
    {
        return isDefPt;
    }

    public void setDefPt(boolean isDefPt)
    {
        this.isDefPt = isDefPt;
    }
    
    public FileInfo getFInfo()
    {
        return fInfo;
    }

    public void setFInfo(FileInfo fInfo)
    {
        this.fInfo = fInfo;
    }
    /**
     * msgId and id are independent fields; both start empty and neither is filled from the other.
     */
    public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Returning 0 tells the Parcelable framework that the flattened form holds no file
	 * descriptors.
	 */
	@Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    /**
     * Joins all fields in declaration order. Bitmap, File, FileInfo and MsgDate appear through
     * their own toString, nulls print as null, and a set base64Str can make the result very long.
     */
    @Override
    public String toString()
    {
        return "ChatInfo [receiveId=" + receiveId + ", optStr=" + optStr
                + ", ridsStr=" + ridsStr + ", gidsStr=" + gidsStr
                + ", userId=" + userId + ", userName=" + userName
                + ", msgType=" + msgType + ", id=" + id + ", msgId=" + msgId
                + ", name=" + name + ", headBmp=" + headBmp + ", headUrl="
                + headUrl + ", text=" + text + ", picture=" + picture
                + ", pictureUrl=" + pictureUrl + ", picturePath=" + picturePath
                + ", voiceUrl=" + voiceUrl + ", voiceLen=" + voiceLen
                + ", voicePath=" + voicePath + ", content=" + content
                + ", file=" + file + ", fInfo=" + fInfo + ", filePrg="
                + filePrg + ", fileUrl=" + fileUrl + ", isDefPt=" + isDefPt 
                + ", msgDate=" + msgDate + ", read=" + read
                + ", sendType=" + sendType + ", sendStatus=" + sendStatus
                + ", mediaType=" + mediaType + ", isHistory=" + isHistory + ", base64Str=" + base64Str + ", isResend=" + isResend + "]";
    }
}
