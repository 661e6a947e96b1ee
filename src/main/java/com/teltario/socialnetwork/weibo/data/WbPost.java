/*
 * Holds one Weibo status: its author, message, picture, counters, favourite flag, repost link and
 * checkin. Setting the message pads short links with spaces, and when the text has a hyperlink it
 * marks the post as a link post and extracts that link; JsonParser may later overwrite the type
 * with photo or checkin. Poster name, id and image are read live from the WbUser author, and the
 * weight is recomputed from the three counters on each call.
 */
package com.teltario.socialnetwork.weibo.data;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.util.MsgUtils;
import com.teltario.socialnetwork.util.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WbPost extends SNSPost{

	/**
	 * Starts as an empty WbUser so the poster getters work before setPostFrom is called.
	 */
	private WbUser mPostFrom = new WbUser();
	
	private String mMessage;
	
	private String mLink;
	
	private String mPictureURL = "";
	
	private int mCommentsCount;
	
	private int mRepostCount ;
	
	private int mLikeCount;
	
	private boolean mFavorited = false;

	/**
	 * Id of the status this one reposts; stays null unless JsonParser finds a retweeted_status.
	 */
	private String mRepostId;

	private WbCheckin mCheckin = new WbCheckin();
	
	public String getRepostId() {
		return mRepostId;
	}

	public void setRepostId(String repostId) {
		mRepostId = repostId;
	}

	public WbUser getPostFrom(){
		return this.mPostFrom;
	}
	
	/**
	 * Copies id, name and image into the inherited fields once; later changes to the WbUser are
	 * seen only through the overridden getters.
	 */
	public void setPostFrom(WbUser post_from){
		mPostFrom = post_from;
		
		mPosterId = mPostFrom.getUserId();
		mPosterName = mPostFrom.getUserName();
		mProfileImageUrl = mPostFrom.getUserImageUrl();
		
	}
	
	/**
	 * msg must not be null. Only the link case sets the type, so text without http or https keeps
	 * whatever type the post already had.
	 */
	public void setMessage( String msg){
		mMessage = findHyperLink(msg);
		
		if(msg.contains("http://") || msg.contains("https://")){
			mType = "link";
			mLink =MsgUtils.extractHyperLink(msg);
		}
			
	}
	
	// Pads short links found in the message with spaces
	private String findHyperLink(String msg) {
		
		// Matches @mentions ending in a colon, full-width colon or whitespace, #topics#, and t.cn
		// short links; only the links are changed below.
		String regex = "@[^\\s:\uff1a]+[:\uff1a\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+";
		
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);

        List<String> sl = new ArrayList<String>();
        while(matcher.find()){
        	String s = matcher.group();
        	sl.add(s);
        }
        
        for(int i =0; i<sl.size();i++){
        	String url = sl.get(i);
        	if(url.toLowerCase().startsWith("http")){
        		msg = msg.replaceAll(url, " "+url+" ");
        	}
        }
		
		return msg;
	}

	public String getMessage(){
		return mMessage ;
	}
	
	public String getPostPictureURL(){
		return mPictureURL;
	}
	
	public void setPostPictureURL(String pictureUrl){
		mPictureURL = pictureUrl;
	}
	
	public void setPostCommentsCount(int count	){
		mCommentsCount = count;
	}
	
	public int getCommentsCount(){
		return mCommentsCount;
	}

	public void setPostRepostCount(int count){
		mRepostCount = count;
	}
	
	public int getRepostCount(){
		return mRepostCount;
	}
	
	public void setPostLikeCount(int count	){
		mLikeCount = count;
	}
	
	public int getLikeCount(){
		return mLikeCount;
	}
	
	public void setFavorited(boolean favorited){
		mFavorited = favorited;
	}
	
	public boolean getFavorited(){
		return mFavorited;
	}
	
	public Date getPostCreatedTime() {
		return mCreatedTime;
	}

	public void setPostCreatedTime(String postCreatedtime) throws ParseException {
		Date temp =TimeDataTransfer.parserWeiboTimeStamp(postCreatedtime);
										
		this.mCreatedTime = temp;
	}
	
	public String getPostLink(){
		return mLink;
	}
	
	public void setPostLink(String link) {
		mLink = link;
	}

	public void setCheckin(WbCheckin checkin) {
		mCheckin = checkin;
	}
	
	public WbCheckin getCheckin() {
		return mCheckin;
	}
	
	/**
	 * The same source value JsonParser gives to checkins and notifications.
	 */
	@Override
	public int getSource() {
		return 3;
	}
	
	@Override
	public float getWeight(){
		
		// Weighted sum stored in mWeight, e.g. 10 likes, 5 comments and 20 reposts give 3 + 2 + 6
		// = 11.0.
		mWeight = (float) (mLikeCount*0.3 + mCommentsCount*0.4+mRepostCount*0.3);
		
		return mWeight;
	}
	
	@Override
	public String getPosterName(){
		return mPostFrom.getUserName();
	}
	
	@Override
	public String getPosterId(){
		return mPostFrom.getUserId();
	}

	@Override
	public String getProfileImageUrl() {
		String u = mPostFrom.getUserImageUrl();
		if(u == null){
			u = null;
		}
		return u;
	}
}
