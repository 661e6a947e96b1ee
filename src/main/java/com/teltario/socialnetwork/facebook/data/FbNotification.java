/*
 * Notification model that holds the recipient, the target object's id and type, body HTML, link
 * and a styled title. setTitleText builds the title by appending the text and then highlighting
 * names from the inherited mTags. mTags must be filled before the title is set, or no name is
 * highlighted.
 */
package com.teltario.socialnetwork.facebook.data;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.teltario.socialnetwork.data.SNSNotification;
import com.teltario.socialnetwork.data.SNSUser;

import java.util.Iterator;

public class FbNotification extends SNSNotification {
	private SNSUser mRecipient = new User();
	private String mObjectId;
	private String mObjectType;
	private String mBodyHtml;
    private String mHref;
    private SpannableStringBuilder mTitleText = new SpannableStringBuilder();
    
	public FbNotification()
	{
		super();
	}
		
	public void setRecipient(User recipient)
	{
		this.mRecipient = recipient;
	}
	
	public User getRecipient()
	{
		return (User)this.mRecipient;
	}


	public void setTitleText(String text)
	{
		// A null or empty title is treated as "" so the indexOf calls below do not fail.
		if (TextUtils.isEmpty(text)) {
			text = "";			
		}
		if (mTitleText == null) {
			mTitleText = new SpannableStringBuilder();
		} 
		
		// The text is appended, so calling this twice keeps both texts in the one builder.
		mTitleText.append(text);
		
		if (mTags != null) {
			Iterator<String> iter = mTags.iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				// Only the first occurrence of each tag name gets spans; tag "Ann" in "Ann and
				// Ann" is styled on 0 to 3 only.
				int index = text.indexOf(name);
				if (index != (-1)) {
					if (name.length() + index < text.length()) {
						mTitleText.setSpan(new ForegroundColorSpan(0xFF0068B7), index, name.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);							
						StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
						mTitleText.setSpan(bss, index, name.length() + index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}
			}
		}
	}
	
	public SpannableStringBuilder getTitleText()
	{
		return this.mTitleText;
	}

	public void setBodyHtml(String bodyHtml){
		this.mBodyHtml = bodyHtml;
	}
	public String getBodyHtml(){
		return this.mBodyHtml;
	}

	public void setHref(String href){
		this.mHref = href;
	}
	public String getHref(){
		return this.mHref;
	}
	public void setObjectId(String objectId){
		this.mObjectId = objectId;
	}
	public String getObjectId(){
		return this.mObjectId;
	}
	public void setObjectType(String objectType){
		this.mObjectType = objectType;
	}

	public String getObjectType(){
		return this.mObjectType;
	}
}
