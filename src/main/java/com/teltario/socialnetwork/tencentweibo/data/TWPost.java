/*
 * Holds one Tencent Weibo post for the shared SNSPost model: its author, text, pictures, counters,
 * creation time and an optional link. Two setters also classify the post: setMessage marks it as a
 * link post when the text holds an http or https URL, and setPictureURL marks it as a photo post
 * when the list is non-empty. Whichever of these runs last decides mType. The author is kept as a
 * TWUser, and the poster getters read from it.
 */
package com.teltario.socialnetwork.tencentweibo.data;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.util.MsgUtils;
import com.teltario.socialnetwork.util.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TWPost extends SNSPost {
    
    private String mRepostId;
    /**
     * Created up front so the poster getters have an object to read before setPostFrom runs.
     */
    private TWUser mPostFrom = new TWUser();
    private String mMessage;
    private List<String> mPictureURL = new ArrayList<String>();
    private int mLikeCount;
    private int mCommentsCount;
    private int mRepostCount;
    private String mLink;

    public String getRepostId(){
        return mRepostId;
    }
    
    public void setRepostId(String repostId){
        this.mRepostId = repostId;
    }    
    
    public TWUser getPostFrom(){
        return mPostFrom;
    }
    
    /**
     * A null argument throws at the first getter call. The base fields get a snapshot, so later
     * changes to the TWUser reach only the overridden getters.
     */
    public void setPostFrom(TWUser post_from){
 
        this.mPostFrom = post_from;
        mPosterId = mPostFrom.getUserId();
        mPosterName = mPostFrom.getUserName();
        mProfileImageUrl = mPostFrom.getUserImageUrl();

    }
    
    public void setMessage(String msg){
        // pad short links with spaces; a message with a URL becomes a link post
        mMessage = findHyperLink(msg);
        // The check runs on the original text, and mLink is whatever MsgUtils extracts from it.
        // The stored message is the padded version.
        if(msg.contains("http://") || msg.contains("https://")){
            mType = "link";
            mLink = MsgUtils.extractHyperLink(msg);
        }
    }
    
    private String findHyperLink(String msg){
        String regex = "@[^\\s:：]+[:：\\s]"+"|"+"#([^\\#|.]+)#"+"|"+"http://t\\.cn/[a-zA-Z0-9_]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);
        List<String> sl = new ArrayList<String>(); 
        while (matcher.find()){
           String s = matcher.group(); 
           sl.add(s);
        }
        
        for(int i=0;i<sl.size();i++){
            String url = sl.get(i);
            if (url.toLowerCase().startsWith("http")){
                msg = msg.replaceAll(url, " "+url+" ");
            }
        }
        
        return msg;
    }

    public String getMessage(){
        return mMessage;
    }
    
    public List<String> getPictureURL(){
        return mPictureURL;
    }
    
    public void setPictureURL(List<String> pictureUrl){
        this.mPictureURL = pictureUrl;
        if(pictureUrl.size() > 0) {
            mType = "photo";
        }
    }
    
    public void setCommentsCount(int count){
        this.mCommentsCount = count;
    }

    public int getCommentsCount(){
        return mCommentsCount;
    }
    
    public void setRepostCount(int count){
        this.mRepostCount = count;
    }

    public int getRepostCount(){
        return mRepostCount;
    }
    
    public Date getPostCreatedTime(){
        return mCreatedTime;
    }
    
    /**
     * Parses a Weibo time string. JsonParser.getPost instead sets the time through the inherited
     * setCreatedTime with milliseconds.
     */
    public void setPostCreatedTime(String postCreatedtime) throws ParseException{
    	Date temp = TimeDataTransfer.parserWeiboTimeStamp(postCreatedtime);
        mCreatedTime = temp;
    }

        
    public String getPostLink() {
        return mLink;
    }
    
    public void setPostLink(String link) {
        this.mLink = link;
    }
    
    @Override
    public float getWeight(){
        mWeight = (float) ((double)mLikeCount * 0.3 + (double)mCommentsCount * 0.4 + (double)mRepostCount * 0.3);
        return mWeight;
    }

    @Override
    public int getSource() {
        return 8;
    }

    @Override
    public String getPosterName() {
        return mPostFrom.getUserName();
    }

    @Override
    public String getPosterId() {
        return mPostFrom.getUserId();
    }

    @Override
    public String getProfileImageUrl() {
        String u = mPostFrom.getUserImageUrl();
        if (u == null)
            u = null;
        return u;
    }
    
}
