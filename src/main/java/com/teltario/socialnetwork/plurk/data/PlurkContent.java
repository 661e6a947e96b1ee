/*
 * Holds the display parts of one post: message text, image, video and link sources and titles.
 * Every field starts as "", so a post type that never sets a field still reads as an empty string.
 */
package com.teltario.socialnetwork.plurk.data;

import android.text.Html;

public class PlurkContent {

	private String ImgSrc; //for Plurk with IMG tag
	private String YouTubeSrc;
	private String VideoName;
	private String LinkSrc;
	private String LinkName;
	private String Message;

	public PlurkContent(){
		Message = "";
		YouTubeSrc = "";
		VideoName = "";
		ImgSrc = "";
		LinkSrc = "";
		LinkName = "";
	}

	public void setImgSrc(String mImgSrc){
		ImgSrc = mImgSrc;
	}
	
	public String getImgSrc(){
		return ImgSrc; 
	}
	
	public void setMessage(String mMessage){
		Message = mMessage;
	}
	
	public String getMessage(){
		return Message;
	}
	
	public void setYouTubeSrc(String mYouTubeSrc){
        //Clean  <> tag
		String link = Html.fromHtml(mYouTubeSrc).toString();

		YouTubeSrc = link;
	}
	
	public String getYouTubeSrc(){
		return YouTubeSrc;
	}
	
	
	public void setVideoName(String mVideoName){
		VideoName = mVideoName;
	}
	
	public String getVideoName(){
		return this.VideoName;
	}
	
	public void setLinkName(String mLinkName){
		LinkName = mLinkName;
	}
	
	public String getLinkName(){
		return LinkName;
	}
	
	public void setLinkSrc(String mLinkSrc){
		//Clean  <> tag
		String link = Html.fromHtml(mLinkSrc).toString();

		LinkSrc = link;
	}
	
	public String getLinkSrc(){
		return LinkSrc;
	}
}
