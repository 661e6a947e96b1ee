/*
 * Holds one Plurk post and turns its raw HTML content into display data. setContent reconstructs
 * the first anchor tag, classifies the post as video, photo, link or status from that anchor's
 * class attribute, and fills a new PlurkContent with the matching URL, image source and title. It
 * also sets the inherited type and builds the message from the translated qualifier plus the
 * tag-stripped raw HTML. The poster (From) is a PlurkUser, and the inherited name and image fields
 * follow it once setPosterData is called.
 */
package com.teltario.socialnetwork.plurk.data;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.util.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Plurk extends SNSPost {

	private String mLang;
	/**
	 * Starts empty so getFavorers never returns null unless setFavorers is given a list holding
	 * nulls.
	 */
	private List<String> mFavorers = new ArrayList<String>();
	private Boolean mIsFavorite = false;
	private String mQual;
	private String mContentRaw;
	private PlurkContent Content = new PlurkContent();
	private int mResponseCount;
	private boolean mIsUnread = true;
	private boolean mIsMute = false;
	private int mResponsesSeen;
	private String mLimitedTo;
	private PlurkUser From = new PlurkUser();
	private PlurkUser LastMsg = new PlurkUser() ;
	
	public void setLang(String Lang){
		mLang = Lang;
	}
	
	public String getLang(){
		return mLang;
	}
	
	/**
	 * A null list is ignored, keeping the old list and flag. The flag is only ever raised here,
	 * never cleared, so a user id missing from the list leaves an earlier true in place.
	 */
	public void setFavorers(List<String> Favorers, String userid){
		if (Favorers != null){
			mFavorers = Favorers;
			
			for (int fav_i = 0; fav_i < Favorers.size();fav_i++){
				if (Favorers.get(fav_i).equals(userid)){
					mIsFavorite = true; //means current user set this plurk to favorite
				}
			}
		}
	}
	
	public void setFavorite(boolean isFav){
		mIsFavorite = isFav;
	}
	
	public List<String> getFavorers(){
		return mFavorers;
	}
	
	// with HTML format
	public void setContent_Raw(String Content_Raw){
		mContentRaw = Content_Raw;
	}
	
	public String getContent_Raw(){
		return mContentRaw;
		
	}

	public void setQualifier(String qual){
		mQual = qual;
	}
	
	public String getQualifier(){
		return mQual;
	}
	
	public void setResponseCount(int mResponse_Count){ 
		mResponseCount = mResponse_Count;
	}
	
	public int getResponseCount(){
		return mResponseCount;
	}

	public Boolean getFavorite(){
		return mIsFavorite;
	}
	
	public PlurkContent getContent(){
		return Content;
	}

	/**
	 * mContent is used only to pick the type and media, while the message text comes from
	 * Content_Raw. The field is replaced as a whole, so a PlurkContent fetched earlier through
	 * getContent keeps the old values.
	 */
	public void setContent(String mContent,String Content_Raw,String Qualifier_Translated){
		PlurkContent ret = new PlurkContent();
		String[] thistype = getPlurkType(mContent);
		mType = thistype[0];
		
		// "status" type carries no media information
		if(thistype[0].equals("video")){
			ret.setYouTubeSrc(getURL(thistype[1]));
			ret.setImgSrc(getImageSource(thistype[1]));
			ret.setVideoName(getVideoTitle(thistype[1]));
		}else if (thistype[0].equals("photo")){
			ret.setImgSrc(getImageURL(thistype[1]));
		}else if(thistype[0].equals("link")){
			ret.setLinkSrc(getURL(thistype[1]));
			ret.setImgSrc(getImageSource(thistype[1]));
			ret.setLinkName(getLinkTitle(thistype[1]));
		}

		ret.setMessage(Qualifier_Translated + " " + extractTextFromHtml(Content_Raw));
		Content = ret;
	}

    /**
     * Removes every span from a '<' to the next '>', so "<b>hi</b> there" becomes "hi there".
     * Entities such as &amp; are left as they are.
     */
    public String extractTextFromHtml(String HtmlContext) {
        // html tag pattern
        Pattern tag = Pattern.compile("<[^>]*>");
        // extract
        Matcher mtag = tag.matcher(HtmlContext);

        while (mtag.find()) {
        	HtmlContext = mtag.replaceAll("");
        }

        return HtmlContext;
    }
	
	private String[] getPlurkType(String mContent){
		String temp = "<a";
		// catchPattern returns only the text between "<a" and "</a>", so both are added back to
		// rebuild the first anchor, e.g. "<a href=\"u\" class=\"ex_link\">t</a>".
		temp += catchPattern(mContent, "<a", "</a>") + "</a>";
		String[] VIDEO = new String[]{"class=\"ex_link youtube","class=\"ogvideo meta"};
		String PICTURE = "class=\"ex_link pictureservices\"";
		String LINK0 = "class=\"ex_link";
		// The order of checks matters: the YouTube and picture classes also start with
		// "class=\"ex_link", so the generic link test must come last or it would catch them.
		if (temp.contains(VIDEO[0])){
			return new String[]{"video",temp};
		}else if(temp.contains(VIDEO[1])){
			return new String[]{"video",temp};
		}else if(temp.contains(PICTURE)){
			return new String[]{"photo",temp};
		}else if(temp.contains(LINK0)){
			return new String[]{"link",temp};
		}else{
			// Status posts carry no anchor text, so the media helpers are never called with it.
			return new String[]{"status",""};
		}
	}
	
	/**
	 * Returns the text between the first `before` and the next `after` found after it. If neither
	 * is found it returns "". Any substring failure is printed and "" is returned. Example: body
	 * "x<a b>y</a>", before "<a", after "</a>" gives " b>y".
	 */
	public String catchPattern(String body, String before, String after)
	{
		int beforeIndex, afterIndex;
		String s = "";
		try{
			beforeIndex = body.indexOf(before);
			afterIndex = body.indexOf(after, beforeIndex);
			if(beforeIndex == -1 && afterIndex == -1)
				return "";
			else
			{
				s = body.substring( beforeIndex + before.length(), afterIndex);
				return s;
			}
		}catch(Exception e){
			e.printStackTrace();
			return s;
		}
	}
	
	/**
	 * Takes the value of the first href attribute, up to its closing quote, and expects the anchor
	 * to contain one.
	 */
	private String getURL(String mContent){
		String index = "<a href=\"";
		int start_index = mContent.indexOf(index) + index.length();
		int end_index = mContent.indexOf("\"", start_index);
		return mContent.substring(start_index, end_index);
	}
	
	// falls back to the next link when the first one is not an image
	private String getImageURL(String mContent){
		String ret = getURL(mContent);
		// The extension check is case-sensitive. When the first href is not an image, it is
		// removed and the next href, if any, is returned without checking it.
		if (ret.endsWith(".jpg") || ret.endsWith(".png") || ret.endsWith(".gif")){
			return ret;
		}else{
			//try new attempt for next link
			String newContent = mContent.replace("<a href=\"" + ret + "\"", ""); 
			if (newContent.contains("<a href=\"")){
				ret = getURL(newContent);
			}
		}
		return ret;
	}
	
	/**
	 * Returns "" when no img tag is present, so link and video posts without a thumbnail get an
	 * empty image source.
	 */
	private String getImageSource(String mContent){
		String index = "<img src=\"";
		String ret = "";
		if (mContent.indexOf(index)!= -1){
			int start_index = mContent.indexOf(index) + index.length();
			int end_index = mContent.indexOf("\"",start_index);
			ret = mContent.substring(start_index, end_index);
		}
		return ret;
	}
	
	/**
	 * Reads the first alt attribute, which is the thumbnail's alt text in the video anchor.
	 */
	private String getVideoTitle(String mContent){
		String index = "alt=\"";
		String ret = "";
		if (mContent.indexOf(index)>0){
			int start_index = mContent.indexOf(index) + index.length();
			int end_index = mContent.indexOf("\"",start_index);
			ret = mContent.substring(start_index, end_index);
		}
		return ret;
	}
	
	private String getLinkTitle(String mContent){
		String index = "alt=\"";
		String ret = "";
		if (mContent.indexOf(index)>0){
			int start_index = mContent.indexOf(index) + index.length();
			int end_index = mContent.indexOf("\"",start_index);
			ret = mContent.substring(start_index, end_index);
		}
		return ret;
	}
	
	public void setIsUnread(boolean mIs_Unread){
		mIsUnread = mIs_Unread;
	}
	
	public boolean getIsUnread(){
		return mIsUnread;
	}
	
	public void setIsMute(boolean mIs_Mute){
		mIsMute = mIs_Mute;
	}
	
	public boolean getIsMute(){
		return mIsMute;
	}

	
	public void setResponses_Seen(int mResponses_Seen){
		mResponsesSeen = mResponses_Seen;
	}
	
	public int getResponses_Seen(){
		return mResponsesSeen;
	}
	
	
	public void setPosted(String mPosted) throws ParseException{
			Date temp = TimeDataTransfer.parserPlurkTimeStampForAndroid8(mPosted);
			this.mCreatedTime = temp;		
	}

	/**
	 * Shifts the given time 222 milliseconds later before storing it, so getPosted differs from
	 * the input by that amount.
	 */
	public void setPosted(Date date) {
		long long_data = (long)date.getTime();
		long_data += 222;
		Date temp = new Date(long_data);
		this.mCreatedTime = temp;		
		
	}
	public Date getPosted(){
		return this.mCreatedTime;
	}

	public void setLimited_To(String mLimited_To){
		mLimitedTo = mLimited_To;
	}
	
	public String getLimited_To(){
		return  mLimitedTo;
	}
	
	
	/**
	 * The inherited poster name and image are copied only when the user has a name, otherwise the
	 * earlier values stay.
	 */
	public void setPosterData(PlurkUser mUser){
		From = mUser;
		
		if (From.getUserName()!=null){
			this.mProfileImageUrl = From.getUserImageUrl();
			this.mPosterName = From.getUserName();
		}
	}
	
	public PlurkUser getPosterData(){
		return From;
	}
	
	public PlurkUser getLastReplierData(){
		return this.LastMsg;
	}
	
	public void setLastReplierData(PlurkUser user){
		this.LastMsg = user;
	}

	@Override
	public String getPosterName() {
		// A null, empty or literal "null" name all come back as "", so callers can show the result
		// without null checks.
		String mName = From.getUserName();
		if (mName == null){
			mName = "";
		}else if(mName.isEmpty()){
			mName = "";
		}else if (mName.equals("null")){
			mName = "";
		}
		return mName;
	}

	@Override
	public String getPosterId() {
		return From.getUserId();
	}

	@Override
	public String getProfileImageUrl() {
		if (From != null){
			return From.getUserImageUrl();
		}
		//Check default avatar
		return "http://avatars.plurk.com/" + From.getUserId() +"-big2.jpg";
	}

	@Override
	public int getSource() {
		// Source code 2 marks Plurk data, and PlurkNotification uses the same value.
		return 2;
	}
 
}
