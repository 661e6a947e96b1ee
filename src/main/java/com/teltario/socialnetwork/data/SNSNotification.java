/*
 * Holds one notification as a plain mutable record: sender, id, update time, title, body, unread
 * flag and the id and type of a referenced object. Setters store values as given. There are two
 * exceptions: the update time is built from epoch milliseconds, and the title setter also pulls
 * the link texts out of the HTML into a tag list.
 */
package com.teltario.socialnetwork.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNSNotification {
    protected int mSource;
    protected SNSUser mSender;
    protected String mNotificationId;
    protected Date mUpdatedTime;
    protected String mTitleHtml;
    protected String mBodyText;
    protected boolean mIsUnread = false;
    /**
     * Stays null until setTitleHtml finds at least one anchor. Later calls append to the same
     * list, so two titles with one link each leave two entries.
     */
    protected List<String> mTags = null;
    protected String mObjectId;
    protected String mObjectType;

    public SNSNotification() {
        // The sender is non-null from the start, so getSender needs no null check unless
        // setSender(null) is called.
        this.mSender = new SNSUser();
     }
    
    public void setSource(int source) {
        this.mSource = source;
    }
    
    public int getSource() {
        return this.mSource;
    }
    
    public void setNotificationId(String notificationId) {
        this.mNotificationId = notificationId;
    }
    
    public String getNotificationId() {
        return this.mNotificationId;
    }
    
    public void setSender(SNSUser sender) {
        this.mSender = sender;
    }
    
    public SNSUser getSender() {
        return this.mSender;
    }
    
    public void setUpdatedTime(long millisecond) {
        this.mUpdatedTime = new Date(millisecond);
    }
    
    public Date getUpdatedTime() {
        return this.mUpdatedTime;
    }
    
    public void setTitleHtml(String html) {
        // Null or empty input returns early and leaves both the title and the tags unchanged.
        if(TextUtils.isEmpty(html)) return;
        // Lazy groups take the shortest match, so each anchor is found separately: for <a
        // href=x>Ann</a> liked <a>photo</a>, group 2 gives Ann, then photo. Without DOTALL, an
        // anchor that spans a line break is not matched.
        Pattern p = Pattern.compile("<a(.*?)>(.*?)</a>");
        Matcher matcher = p.matcher(html);
        while (matcher.find()) {
            String tag = matcher.group(2);
            if(this.mTags == null)
                this.mTags = new ArrayList<String>();
            this.mTags.add(tag);
        }
        this.mTitleHtml = html;
    }
    
    public String getTitleHtml() {
        return this.mTitleHtml;
    }
    
    public void setBodyText(String bodyText) {
        this.mBodyText = bodyText;
    }
    
    public String getBodyText() {
        return this.mBodyText;
    }
    
    public String getObjectId() {
        return this.mObjectId;
    }
    
    public void setObjectType(String objectId) {
        this.mObjectType = objectId;
    }
    
    public String getObjectType() {
        return this.mObjectType;
    }

    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }
    
    public void setIsUnread(boolean b) {
        this.mIsUnread = b;
    }
    
    public boolean getIsUnread() {
        return this.mIsUnread;
    }
}
