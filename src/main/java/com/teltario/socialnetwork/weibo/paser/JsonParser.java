/*
 * Turns Weibo JSON responses into the Weibo data objects. The public list methods parse a response
 * string, take one named array and map each element through a per-object parser. getWbPost
 * recurses into a reposted status, and getUser supplies the authors of posts, comments and
 * notifications. Missing keys leave an object's defaults, while JSON null values become an empty
 * string, zero or false. Malformed JSON raises JSONException, and the only field is a constant, so
 * no state is shared between calls.
 */
package com.teltario.socialnetwork.weibo.paser;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.util.TimeDataTransfer;
import com.teltario.socialnetwork.weibo.data.WbCheckin;
import com.teltario.socialnetwork.weibo.data.WbComment;
import com.teltario.socialnetwork.weibo.data.WbNotification;
import com.teltario.socialnetwork.weibo.data.WbPost;
import com.teltario.socialnetwork.weibo.data.WbUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	final static String TAG = JsonParser.class.getCanonicalName();
	
	/**
	 * Parses the whole string on each call; returns "" both when the key is absent and when its
	 * value is JSON null.
	 */
	public String getKeyValue(String JsonString, String KeyString) throws JSONException{
		
		JSONObject json = new JSONObject(JsonString);
		
		 if (json.has(KeyString)) {
			 
	            return !json.isNull(KeyString) ? json.getString(KeyString):"";
		 }
		return "";
	}
	
	/**
	 * Each array element yields one or two posts because getWbPost appends the reposted status, so
	 * 3 statuses with one repost give 4 posts. getJSONArray throws if arrayKey is absent.
	 */
	public List<WbPost> getWbPostList(String JsonString, String arrayKey) throws JSONException, ParseException{
		
		 List<WbPost> wl = new ArrayList<WbPost>();

		 JSONObject json = new JSONObject(JsonString);

         JSONArray d = json.getJSONArray(arrayKey);
         
         int l = 0;
         if (d != null) {
         	 l = d.length();
         }
         
         for (int i = 0; i < l; i++) {
                   JSONObject o = d.getJSONObject(i);
                   
                   wl.addAll(getWbPost(o));
         }
		 
		return wl;
	}
	
	/**
	 * Builds a WbUser from a user JSON string; each field is set only when its key exists.
	 */
	public WbUser getUser(String s) throws JSONException, ParseException{
		JSONObject o = new JSONObject(s);
        WbUser u = new WbUser();
        
        if(o.has("id")){
        	String id = !o.isNull("id") ?o.getString("id"):"";
            u.setUserId(id);
        }
        
        if(o.has("screen_name")){
        	String s1 = !o.isNull("screen_name") ?o.getString("screen_name"):"";
            u.setUserName(s1);
        }
        
        if(o.has("description")){
        	String s1 = !o.isNull("description") ?o.getString("description"):"";
            u.setIntroduction(s1);
        }
        
        if(o.has("followers_count")){
        	int count = !o.isNull("followers_count") ?o.getInt("followers_count"):0;
            u.setFollowersCount(count );
        }
        
        if(o.has("friends_count")){
        	int count = !o.isNull("friends_count") ?o.getInt("friends_count"):0;
            u.setFollowingCount(count);
        }
        
        if(o.has("avatar_large")){
        	String s1 = !o.isNull("avatar_large") ?o.getString("avatar_large"):"";
            u.setUserImageUrl(s1);
        }
        
        if(o.has("gender")){
        	String s1 = !o.isNull("gender") ?o.getString("gender"):"";
            u.setGender(s1);
        }
        
        // An avatar_large inside the embedded status replaces the top-level one because it is read
        // later.
        if(o.has("status")){
        	JSONObject tempo = o.getJSONObject("status");
        	
        	if(tempo.has("avatar_large")){
            	String s1 = !tempo.isNull("avatar_large") ?tempo.getString("avatar_large"):"";
                u.setUserImageUrl(s1);
            }
        }
        
      //the user's location as a place
        if(o.has("location")){
        	String s1 = !o.isNull("location") ?o.getString("location"):"";
        	// Empty and literal "null" locations are skipped; otherwise the text becomes the place
        	// name and, after the weiboloc- prefix, the place id, e.g. Beijing gives
        	// weiboloc-Beijing.
        	if(!s1.isEmpty() && !s1.equals("null")){
        		SNSPlace location = new SNSPlace();
        		location.setPlaceId("weiboloc-"+s1);
        		location.setName(s1);
        		u.setUserCurrentLocation(location);
        	}
        }
        
        return u;
	}

	// Returns the post, followed by the reposted post if there is one
	public List<WbPost> getWbPost(JSONObject o) throws JSONException, ParseException{

        List<WbPost> ret = new ArrayList<WbPost>();

        WbPost w = new WbPost();

        WbPost restatus = null;

        // created_at, text and user are parsed before annotations so the checkin built there can
        // copy the post's time, message and author.
        if(o.has("created_at")){
        	String s = !o.isNull("created_at") ?o.getString("created_at"):"";
    		w.setPostCreatedTime(s);
        }
        
        if(o.has("id")){
        	String id = !o.isNull("id") ?o.getString("id"):"";
            w.setPostId(id);
        }
         
        if(o.has("comments_count")){
        	int count = !o.isNull("comments_count") ?o.getInt("comments_count"):0;
            w.setPostCommentsCount(count);
        }
        
        if(o.has("text")){
        	String s = !o.isNull("text") ?o.getString("text"):"";
        	w.setMessage(s);
        }
        
        if(o.has("favorited")){
        	// favorited is read as text and only the exact value true counts; JSON null gives
        	// false.
        	String s = !o.isNull("favorited") ?o.getString("favorited"):"";
        	boolean favorited = s.equals("true");
        	w.setFavorited(favorited);
        }
        
        if(o.has("user")){
        	// The nested user object is turned back into a string because getUser takes a string.
        	String s = o.getJSONObject("user").toString();
        	w.setPostFrom(getUser(s));
        }
        
        if(o.has("reposts_count")){
        	int count = !o.isNull("reposts_count") ?o.getInt("reposts_count"):0;
            w.setPostRepostCount(count);
        }
        
        if(o.has("attitudes_count")){
        	int count = !o.isNull("attitudes_count") ?o.getInt("attitudes_count"):0;
            w.setPostLikeCount(count);
        }
       
        
        // Type precedence: setMessage may set link, a picture then sets photo, and a place in
        // annotations sets checkin; the last one applied wins.
        if(o.has("bmiddle_pic")){
        	String s;
        	w.setType("photo");
        	s = !o.isNull("bmiddle_pic") ?o.getString("bmiddle_pic"):"";
        	w.setPostPictureURL(s);
        }
        
        if(o.has("annotations")){
        	JSONArray tempo = o.getJSONArray("annotations");
        	SNSPlace place = this.getPlace(tempo);
        	if(place != null){
        		w.setType("checkin");
        		
        		WbCheckin checkin = new WbCheckin(); 
        		checkin.setMessage(w.getMessage());
        		checkin.setCreateTime(w.getPostCreatedTime());
        		checkin.setAuthor(w.getPostFrom());
        		checkin.setPlace(place);
        		// The checkin takes the place's id as its own id and the same source value that
        		// WbPost reports.
        		checkin.setId(place.getPlaceId());
        		checkin.setSource(3);
        		
        		
        		w.setCheckin(checkin);
        		
        	}
        }
        
        
        
        
        if(o.has("retweeted_status")){
        	JSONObject tempo = o.getJSONObject("retweeted_status");
        	
        	// Only the first post of the nested result is kept, so a repost of a repost keeps its
        	// own repost id but that deeper status is not returned.
        	restatus = this.getWbPost(tempo).get(0);
        	
        	String rid = restatus.getPostId();
            w.setRepostId(rid);
        }
        
        // The outer post always comes first, so callers such as getUserWithStatus and
        // getWbNotifications take index 0 to get it.
        ret.add(w);
        
        if(restatus!= null)
        	ret.add(restatus);
        
        return ret;

	}
	
	/**
	 * Returns the place from the last annotation object that has a place key, or null when none
	 * does; non-object elements are skipped.
	 */
	private SNSPlace getPlace(JSONArray tempa) throws JSONException, ParseException {
		
	       SNSPlace p = null;
		
		
		int l = 0;
		
		 if (tempa != null) {
			l = tempa.length();
		 }
			
         for (int i = 0; i < l; i++) {
        	 
        	 Object o = tempa.get(i);
        	 
        	 if(o instanceof JSONObject){
        		JSONObject oo = tempa.getJSONObject(i);
        		 
        	 	if(oo.has("place")){
	        		 p = new SNSPlace();
	        		 JSONObject ooo = oo.getJSONObject("place");
	        		 p = this.getPlace(ooo);
        	 	}
        	 }
		} 
        return p;
	}

	/**
	 * Every comment is tagged with pid as a decimal string, e.g. 42 becomes "42"; the array key is
	 * fixed to comments.
	 */
	public List<WbComment> getWbCommentList(String JsonString, long pid) throws JSONException, ParseException{
	
		List<WbComment> wl = new ArrayList<WbComment>();
				 
		JSONObject json = new JSONObject(JsonString);
		     
		JSONArray d = json.getJSONArray("comments");
		
		int l = 0;
		
		 if (d != null) {
			l = d.length();
		 }
		 
        for (int i = 0; i < l; i++) {
                  JSONObject o = d.getJSONObject(i);
                  WbComment p = getWbComment(o);
                  
                  //set the post ID
                  p.setSourceId(Long.toString(pid) );
                  wl.add(p);
        	}
		
		return wl;
	}
	
	
	/**
	 * Parses one comment; without a user key the author stays the empty WbUser from the WbComment
	 * constructor.
	 */
	public WbComment getWbComment(JSONObject o) throws JSONException, ParseException{
		
		
		WbComment w = new WbComment();
		
		

		if(o.has("created_at")){
			String s = !o.isNull("created_at") ?o.getString("created_at"):"";
			 w.setCommentCreatedTime(s);
		}
		
		if(o.has("id")){
			String s = !o.isNull("id") ?o.getString("id"):"";
			 w.setCommentId(s);
		}
		
		if(o.has("text")){
			String s = !o.isNull("text") ?o.getString("text"):"";
			 w.setCommentMessage(s);
		}
		
		
		if(o.has("user")){
			String s = o.getJSONObject("user").toString();
			 w.setCommentFrom(this.getUser(s));
		}
		
		return w;
	}

	/**
	 * Maps each entry of the pois array to an SNSPlace in array order.
	 */
	public List<SNSPlace> getPlaceList(String JsonString) throws JSONException, ParseException{
		
		List<SNSPlace> wl = new ArrayList<SNSPlace>();
		
	
		JSONObject json = new JSONObject(JsonString);
		     
		JSONArray d = json.getJSONArray("pois");
		
		int l = 0;
		
		 if (d != null) {
			l = d.length();
		 }
		 
      for (int i = 0; i < l; i++) {
                JSONObject o = d.getJSONObject(i);
                SNSPlace p = getPlace(o);
                wl.add(p);
      	}
		
		return wl;
	}

	/**
	 * lon and lat are read as doubles; null becomes 0.0 and a missing key leaves the SNSPlace
	 * default.
	 */
	public SNSPlace getPlace(JSONObject o) throws JSONException, ParseException{
		
		SNSPlace w= new SNSPlace();
		
		if(o.has("poiid")){
			String s = !o.isNull("poiid") ?o.getString("poiid"):"";
			w.setPlaceId(s);
		}
		
		if(o.has("title")){
			String s = !o.isNull("title") ?o.getString("title"):"";
			w.setName(s);
		}
		
		if(o.has("lon")){
			double count = !o.isNull("lon") ?o.getDouble("lon"):0.0D;
			w.setLong(count);
		}
		
		
		if(o.has("lat")){
			double count = !o.isNull("lat") ?o.getDouble("lat"):0.0D;
			w.setLat(count);
		}
		
		return w;
	}

	
	/**
	 * Returns a map whose post key holds a List<WbPost> and whose notification key holds a
	 * List<WbNotification>, so callers must cast. A notification is added for each comment but a
	 * post only when the comment has a status, so the two lists need not line up by index.
	 */
	public HashMap<String, Object> getWbNotificationList(String JsonString) throws JSONException, ParseException{
		
		HashMap<String, Object> hm = new HashMap<String, Object>();
		
		List<WbNotification> nl = new ArrayList<WbNotification>();
		List<WbPost> pl = new ArrayList<WbPost>();
	
		JSONObject json = new JSONObject(JsonString);
		     
		JSONArray d = json.getJSONArray("comments");
		
		int l = 0;
		
		 if (d != null) {
			l = d.length();
		 }
		 
      for (int i = 0; i < l; i++) {
                JSONObject o = d.getJSONObject(i);
                HashMap<String,Object> temp_hm = getWbNotifications(o);
                
                Object opost = temp_hm.get("post");
                
                if(opost != null)
                	pl.add((WbPost)opost);
                
                Object onotif = temp_hm.get("notification");
                
                if(onotif != null)
                	nl.add((WbNotification)onotif);
      	}
      
      hm.put("post", pl);
      hm.put("notification", nl);
      
      
		return hm;
	}

	/**
	 * Each comment becomes a notification whose sender and title come from its user and whose
	 * object id is the commented post's id; the map's post entry is null when there is no status.
	 */
	private HashMap<String, Object> getWbNotifications(JSONObject o) throws JSONException, ParseException{

		HashMap<String, Object> hm = new HashMap<String, Object>();
		
		WbNotification n = new WbNotification();
		WbPost p = null;
		
		if(o.has("id")){
			String s = !o.isNull("id") ?o.getString("id"):"";
			n.setNotificationId(s);
		}
		
		if(o.has("created_at")){
			String s = !o.isNull("created_at") ?o.getString("created_at"):"";
			// created_at is converted to epoch milliseconds for setUpdatedTime.
			Date d = TimeDataTransfer.parserWeiboTimeStamp(s);
			n.setUpdatedTime(d.getTime());
		}
		
		if(o.has("text")){
			String s = !o.isNull("text") ?o.getString("text"):"";
			n.setBodyText(s);
		}
		
		
		if(o.has("user")){
			String s = o.getJSONObject("user").toString();
			WbUser wu =this.getUser(s);
			n.setSender(wu);
			n.setTitleText(wu.getUserName());
		}
		
		if(o.has("status")){
			JSONObject tempo = o.getJSONObject("status");
			
			p = this.getWbPost(tempo).get(0);
			n.setObjectId(p.getPostId());
		}
		
		n.setSource(3);
		
		hm.put("post", p);
		hm.put("notification", n);
		
		return hm;
	}

	/**
	 * Reads the users array and returns one post per user, built by getUserWithStatus.
	 */
	public List<WbPost> getFriendsPost(String JsonString) throws JSONException, ParseException{
		
		List<WbPost> wl = new ArrayList<WbPost>();
		
	
		JSONObject json = new JSONObject(JsonString);
		     
		JSONArray d = json.getJSONArray("users");
		
		int l = 0;
		
		 if (d != null) {
			l = d.length();
		 }
		 
      for (int i = 0; i < l; i++) {
                JSONObject o = d.getJSONObject(i);
                WbPost p = getUserWithStatus(o);
                wl.add(p);
      	}
		
		return wl;
	}

	/**
	 * Repeats getUser's field mapping on a JSONObject, then returns the user's embedded status as
	 * a post, or an empty WbPost when there is none.
	 */
	public WbPost getUserWithStatus(JSONObject o) throws JSONException, ParseException{
		
        WbPost p = new WbPost();
        WbUser u = new WbUser();
        
        if(o.has("id")){
        	String id =!o.isNull("id") ?o.getString("id"):"";
            u.setUserId(id);
        }
        
        if(o.has("screen_name")){
        	String s1 = !o.isNull("screen_name") ?o.getString("screen_name"):"";
            u.setUserName(s1);
        }
        
        if(o.has("description")){
        	String s1 = !o.isNull("description") ?o.getString("description"):"";
            u.setIntroduction(s1);
        }
        
        if(o.has("followers_count")){
        	int count = !o.isNull("followers_count") ?o.getInt("followers_count"):0;
        	u.setFollowersCount(count );
        }
        
        if(o.has("friends_count")){
        	int count = !o.isNull("friends_count") ?o.getInt("friends_count"):0;
        	u.setFollowingCount(count);
        }
        
        if(o.has("avatar_large")){
        	String s1 = !o.isNull("avatar_large") ?o.getString("avatar_large"):"";
        	u.setUserImageUrl(s1);
        }
        
        if(o.has("gender")){
        	String s1 = !o.isNull("gender") ?o.getString("gender"):"";
        	u.setGender(s1);
        }
        
        if(o.has("status")){
        	JSONObject tempo = o.getJSONObject("status");
        	
        	if(tempo.has("avatar_large")){
            	String s1 = !tempo.isNull("avatar_large") ?tempo.getString("avatar_large"):"";
            	u.setUserImageUrl(s1);
            }
        	
        	// Replaces the empty post with the status's own post; any repost inside that status is
        	// dropped.
        	p = this.getWbPost(tempo).get(0);
        }
        
      //the user's location as a place
        if(o.has("location")){
        	String s1 = !o.isNull("location") ?o.getString("location"):"";
        	if(!s1.isEmpty() && !s1.equals("null")){
        		SNSPlace location = new SNSPlace();
        		location.setPlaceId("weiboloc-"+s1);
        		location.setName(s1);
        		u.setUserCurrentLocation(location);
        	}
        }
        
        // Always sets this user as the author, replacing any author parsed from the status; it
        // runs after the avatar is set so the copied image is the final one.
        p.setPostFrom(u);
        
        return p;
	}
	
}
