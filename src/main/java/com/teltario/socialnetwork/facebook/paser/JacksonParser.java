/*
 * Converts JSON response text from a social network into the app's data objects, such as posts,
 * notifications, places, users, photos, albums, events, pages, groups, check-ins and videos. It
 * uses two parsing styles. The streaming style (a Jackson token walk over the shared factory)
 * handles posts, notifications, the single-place lookup and the key lookup. The tree style
 * (org.json objects) handles the rest. The streaming helpers share one cursor rule: each is
 * entered with the parser on the value token after a field name, and consumes up to that value's
 * own end token. skipToNextBlock consumes any value that isn't wanted. Several tree-style methods
 * merge multi-query responses, which are arrays of {name, fql_result_set} entries joined by id.
 */
package com.teltario.socialnetwork.facebook.paser;

import android.net.ParseException;
import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSBudget;
import com.teltario.socialnetwork.data.SNSCategory;
import com.teltario.socialnetwork.data.SNSCheckinPage;
import com.teltario.socialnetwork.data.SNSEvent;
import com.teltario.socialnetwork.data.SNSFriendGroup;
import com.teltario.socialnetwork.data.SNSHour;
import com.teltario.socialnetwork.data.SNSPage;
import com.teltario.socialnetwork.data.SNSPaymentOptions;
import com.teltario.socialnetwork.data.SNSPhoto;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSRestaurantServices;
import com.teltario.socialnetwork.data.SNSRestaurantSpecialties;
import com.teltario.socialnetwork.facebook.data.Album;
import com.teltario.socialnetwork.facebook.data.Checkin;
import com.teltario.socialnetwork.facebook.data.Comment;
import com.teltario.socialnetwork.facebook.data.FbNotification;
import com.teltario.socialnetwork.facebook.data.Photo;
import com.teltario.socialnetwork.facebook.data.PhotoTag;
import com.teltario.socialnetwork.facebook.data.Post;
import com.teltario.socialnetwork.facebook.data.User;
import com.teltario.socialnetwork.facebook.data.Video;
import com.teltario.socialnetwork.util.TimeDataTransfer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonParser {
    static final String TAG = JacksonParser.class.getSimpleName();
    /**
     * One factory serves every streaming method. Each call builds its own JsonParser from it, so
     * no parser cursor is shared between calls.
     */
    static JsonFactory jf = new JsonFactory();
    /**
     * Classifies one attachment media entry by its "type" text. Any text other than photo, video
     * or link maps to NA. An entry with no "type" key leaves the field null, and parsePost then
     * ignores it.
     */
    public static enum MediaType {Photo,Video,Link,NA}
    /**
     * Holds the raw fields of one attachment media entry between getMedia and parsePost, which
     * maps them onto a Photo or onto post fields. The class is an inner, non-static class, so it
     * is only created from instance methods.
     */
    class MediaItem {
        /**
         * Stay 0 when the "photo" sub-object lacks width, height or index.
         */
        int width,height;
        int index;
        /**
         * Filled from the "photo" sub-object's "pid", "aid" and "fbid" keys, in that order.
         */
        String pid,aid,oid;
        String src,alt,href;
        /**
         * Read only from the "video" sub-object. Photo and link items leave it null.
         */
        String source_url;
        MediaType type;
    }
    
    public JacksonParser(){        
    }    
    
    /**
     * Returns the text of the first field named KeyString, or "" when the key is null or empty,
     * the root isn't an object, nothing matches, or parsing fails. Values are not skipped, so the
     * walk also enters nested objects and compares their field names. For {"a":1,"b":"x"}, key "b"
     * gives "x" and key "a" gives "1", because getText returns a number's digits. If the matched
     * value is a container, the result is just "{" or "[".
     */
    public String getKeyValue(String JsonString, String KeyString) throws JSONException {
        JsonParser jp ;
        String ret = "";
        
        if(KeyString == null || KeyString.isEmpty())
        	return ret;
        
        try {
        	jp = jf.createJsonParser(JsonString);        
			// An array root or an empty input skips the loop, and "" is returned.
			if (jp.nextToken() == JsonToken.START_OBJECT) {
			    while (true) {
			        // The first END_OBJECT reached ends the search, at whatever depth it occurs.
			        if (jp.nextToken() == JsonToken.END_OBJECT) {
			            break;
			        }
			        // The cursor lands on a container start when an array holds objects or arrays.
			        // Scanning ahead to the next FIELD_NAME keeps getCurrentName below pointing at
			        // a real field.
			        if (jp.getCurrentToken() == JsonToken.START_OBJECT
			                || jp.getCurrentToken() == JsonToken.START_ARRAY) {
			            while (jp.nextToken() != JsonToken.FIELD_NAME)
			                ;
			        }
			        String fieldName = jp.getCurrentName();
			        jp.nextToken(); // move to value
			        // The comparison is exact and case-sensitive. A key that appears twice returns
			        // its first occurrence.
			        if (KeyString.equals(fieldName)) {
			        	ret = jp.getText();
			            break;
			        }
			    }
			}
		} catch (JsonParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return ret;		
    }
    
    /**
     * Scans the top-level object for a "notifications" field and hands its array to the streaming
     * overload. Every other field's value is consumed whole with skipToNextBlock, so the next
     * nextToken lands on the following field name. Returns an empty list when the field is
     * missing, the root isn't an object, or parsing fails.
     */
    public List<FbNotification> getNotificationList(String JsonString) throws JSONException {
    	JsonParser jp ;
    	try {
    		jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() == JsonToken.START_OBJECT) {
			    while (true) {
			        if (jp.nextToken() == JsonToken.END_OBJECT) {
			            break;
			        }			        
			        String fieldName = jp.getCurrentName();
			        jp.nextToken(); // move to value
			        // The cursor is now on the value, which the overload expects to be
			        // START_ARRAY.
			        if(fieldName.equals("notifications")){
			        	return getNotificationList(jp);
			        }
			        skipToNextBlock(jp);			        
			    }
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return new ArrayList<FbNotification>();    	
    }
    
    /**
     * Expects {"data":[...]} and builds one SNSPlace per element. A missing key is left unset,
     * while a JSON null becomes "" for strings. Any JSONException, including a missing "data" key,
     * is caught. It ends the loop and returns the places built so far.
     */
    public List<SNSPlace> getPlaceList(String JsonString){
    	List<SNSPlace> ps = new ArrayList<SNSPlace>();
    	try{
	    	JSONObject jObj = new JSONObject(JsonString);
	    	JSONArray json = jObj.getJSONArray("data");
	    	int l = (json!=null)?json.length():0;
	    	for (int i=0;i<l;i++){    		
	    		JSONObject o = json.getJSONObject(i);
	    		SNSPlace p = new SNSPlace();	    		
	    		// has() followed by isNull() separates absent from null: an absent key calls no
	    		// setter, and a null one stores "".
	    		if (o.has("page_id")) p.setPlaceId(( o.isNull("page_id"))? "" : o.getString("page_id" ) );
	    		// org.json getDouble also accepts numeric strings such as "12.5".
	    		if (o.has("longitude")) p.setLong(o.getDouble("longitude"));
	    		if (o.has("latitude")) p.setLat(o.getDouble("latitude"));
	    		if (o.has("name")) p.setName(( o.isNull("name"))? "" : o.getString("name" ) );
	    		ps.add(p);
	    	}
	    }catch (JSONException e) {
			e.printStackTrace();
		}
    	return ps;
    }
    
    /**
     * Parses a bare JSON array of search results into a map keyed by place id. Results with the
     * same id overwrite each other, so the last one wins. A JSONException stops the loop and
     * returns the entries collected so far.
     */
    public HashMap<String,SNSPlace> getPlaceListForSearch(String JsonString){
    	HashMap<String,SNSPlace> hm = new HashMap<String,SNSPlace> ();
    	
    	try{
	    	JSONArray json = new JSONArray(JsonString);
	    	
	    	int l = (json!=null)?json.length():0;
	    	for (int i=0;i<l;i++){    		
	    		JSONObject o = json.getJSONObject(i);
	    		SNSPlace p = new SNSPlace();
	    		if (o.has("id")) p.setPlaceId(( o.isNull("id"))? "" : o.getString("id" ) );
	    		if (o.has("category")) p.setCategory(( o.isNull("category"))? "" : o.getString("category" ) );
	    		// Address fields and coordinates come from the nested "location" object.
	    		// getJSONObject throws if that value is JSON null, and the catch below ends the
	    		// whole parse.
	    		if (o.has("location")){
	    			JSONObject tempo = o.getJSONObject("location");
	    			if(tempo.has("longitude"))  p.setLong(tempo.getDouble("longitude"));
	        		if(tempo.has("latitude")) p.setLat(tempo.getDouble("latitude"));
	        		if (tempo.has("zip")) p.setZip(( tempo.isNull("zip"))? "" : tempo.getString("zip" ));
	        		if (tempo.has("country")) p.setCountry(( tempo.isNull("country"))? "" : tempo.getString("country" ) );
	        		if (tempo.has("city")) p.setCity(( tempo.isNull("city"))? "" : tempo.getString("city" ) );
	        		if (tempo.has("street")) p.setStreet(( tempo.isNull("street"))? "" : tempo.getString("street" ) );
	        		
	    		}
	    		
	    		
	    		// Each "category_list" name overwrites the category set above. With category
	    		// "Shop" and category_list [{name:"Cafe"},{name:"Bakery"}], the place ends up with
	    		// "Bakery".
	    		if(o.has("category_list")){
	    			
	    			JSONArray tempa = o.getJSONArray("category_list");	    			
	    			for(int k=0; k<tempa.length(); k++){
	    				JSONObject _o_ = tempa.getJSONObject(k);	    				
	    				if( _o_.has("name"))	    					
	    					p.setCategory(( _o_.isNull("name"))? "" : _o_.getString("name" ));
	    			}
	    		}	    		
	    		
	    		if (o.has("name")) p.setName(( o.isNull("name"))? "" : o.getString("name" ) );
	    		// The map key is read after every setter has run, so it is the id from "id", or
	    		// the setter's default when that key is absent.
	    		hm.put(p.getPlaceId(), p);
	    	}
	    }catch (JSONException e) {
			e.printStackTrace();
		}
    	return hm;
    }
    
    /**
     * Streams one place object, reading the top-level name, id and category and handing the
     * "location" object to getLocationData. A non-object root returns a blank SNSPlace. On a parse
     * error the partly filled place is returned.
     */
    public SNSPlace getPlace(String JsonString) {
    	SNSPlace p = new SNSPlace();
    	JsonParser jp;
    	try {
    		jp = jf.createJsonParser(JsonString);
        	if (jp.nextToken() == JsonToken.START_OBJECT) {
        		while(jp.nextToken() != JsonToken.END_OBJECT){
        			String o = jp.getCurrentName();
        			jp.nextToken(); // move to value
        			// getText works for string and number ids alike, since it returns the token's
        			// text.
        			if(o.equals("name")) p.setName(jp.getText());
        			else if(o.equals("id")) p.setPlaceId(jp.getText());
        			else if(o.equals("category")) p.setCategory(jp.getText());
        			else if(o.equals("location")) getLocationData(jp,p);
        			else skipToNextBlock(jp);
        		}
        	}else{
        		return new SNSPlace();        		
        	}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
    	
    	return p;
    }
    
    /**
     * Fills the location fields of p from a nested object. The cursor must sit on that object's
     * START_OBJECT; otherwise nothing is read or consumed, so a JSON null location is simply
     * passed over. Unknown fields are skipped whole. Errors are printed here and not passed to the
     * caller.
     */
    private void getLocationData(JsonParser jp, SNSPlace p) {    	
    	try {
			if(jp.getCurrentToken() == JsonToken.START_OBJECT){
				while(jp.nextToken() != JsonToken.END_OBJECT){
					String o = jp.getCurrentName();
					jp.nextToken(); // move to value
					if(o.equals("city")) p.setCity(jp.getText());
					else if(o.equals("country")) p.setCountry(jp.getText());
					else if(o.equals("latitude")) p.setLat(jp.getDoubleValue());
					else if(o.equals("longitude")) p.setLong(jp.getDoubleValue());
					else if(o.equals("street")) p.setStreet(jp.getText());
					else if(o.equals("zip")) p.setZip(jp.getText());
					else skipToNextBlock(jp);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns an array of comment rows into Comment objects that all carry the given sourceId. A
	 * null array gives an empty list. Any JSONException from a malformed row reaches the caller.
	 */
	public List<Comment> getCommentList(JSONArray input, String sourceId) throws JSONException {
    	List<Comment> cl = new ArrayList<Comment>();
    	int l = (input!=null)?input.length():0;
    	for (int i=0;i<l;i++){
    		Comment c = new Comment();
    		JSONObject o = input.getJSONObject(i);
    		if (o.has("id")) c.setCommentId(( o.isNull("id"))? "" : o.getString("id" ) );
    		// Times arrive in seconds and are stored in milliseconds: 1400000000 becomes
    		// 1400000000000. A null time becomes 0.
    		if (o.has("time")) c.setCommentCreatedTime(( o.isNull("time"))? 0 : o.getLong("time" )*1000 );
    		if (o.has("text")) c.setCommentMessage(( o.isNull("text"))? "" : o.getString("text" ) );
    		if (o.has("likes")) c.setCommentLikeCount(( o.isNull("likes"))? 0 : o.getInt("likes" ) );
    		if (o.has("user_likes")) c.setCommentIsMyLike(( o.isNull("user_likes"))? false : o.getBoolean("user_likes" ) );
    		// Only the author's id is known here, so the comment's author is a User holding just
    		// that id.
    		if (o.has("fromid")){
    			User temp_User = new User();
    			temp_User.setUserId(( o.isNull("fromid"))? "" : o.getString("fromid") );
    			c.setCommentFrom(temp_User);
    		}
    		c.setSourceId(sourceId);
    		cl.add(c);
    	}
    	return cl;
    }
	
	/**
	 * Reads the notifications array: the cursor must be on START_ARRAY, or an empty list is
	 * returned. Each element is read as an object field by field until its END_OBJECT. Unknown
	 * fields are consumed with skipToNextBlock, which keeps the cursor aligned. Errors are
	 * printed, and the notifications completed so far are returned.
	 */
	private List<FbNotification> getNotificationList(JsonParser jp) {
		List<FbNotification> NotificationList = new ArrayList<FbNotification>();
    	try {
			if(jp.getCurrentToken() == JsonToken.START_ARRAY){
				while(true){
					// This nextToken lands on the element's START_OBJECT (or ends the array). The
					// inner loop then starts from that object's first field.
					if(jp.nextToken() == JsonToken.END_ARRAY) {
						break;
					}
					FbNotification temp_Notification = new FbNotification();
					while(true){
						if(jp.nextToken() == JsonToken.END_OBJECT){
							break ;
						}
						String o = jp.getCurrentName();
						jp.nextToken(); // move to value
						if(o.equals("notification_id")) temp_Notification.setNotificationId(jp.getText());
						else if(o.equals("sender_id")) temp_Notification.getSender().setUserId(jp.getText());
						else if(o.equals("recipient_id")) temp_Notification.getRecipient().setUserId(jp.getText());
						else if(o.equals("updated_time")) temp_Notification.setUpdatedTime(jp.getLongValue()*1000);
						else if(o.equals("title_html")) temp_Notification.setTitleHtml(jp.getText());
						else if(o.equals("title_text")) temp_Notification.setTitleText(jp.getText());
						else if(o.equals("body_html")) temp_Notification.setBodyHtml(jp.getText());
						else if(o.equals("body_text")) temp_Notification.setBodyText(jp.getText());
						else if(o.equals("href")) temp_Notification.setHref(jp.getText());
						else if(o.equals("object_id")) temp_Notification.setObjectId(jp.getText());
						else if(o.equals("object_type")) temp_Notification.setObjectType(jp.getText());
						else if(o.equals("is_unread")){
							// Only the integer 1 marks a notification unread. 0 or any other
							// number reads as read.
							int v = jp.getIntValue();
							if(v == 1) temp_Notification.setIsUnread(true);
							else temp_Notification.setIsUnread(false);
						}
						else skipToNextBlock(jp);
						
					}
					// Every notification parsed here gets source 0.
					temp_Notification.setSource(0);
					NotificationList.add(temp_Notification);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
    	
    	return NotificationList;
	}	
	
	/**
	 * Consumes the value at the cursor, including every nested object and array, and leaves the
	 * cursor on that value's last token. It returns the scalar texts joined with trailing commas:
	 * [1,"a",{"b":2}] yields "1,a,2,". The callers in this class discard the text and use the
	 * method only to advance. A null parser returns null.
	 */
	private String skipToNextBlock(JsonParser jp) throws JsonParseException, IOException {
    	
		if(jp==null) return null;
    	String s = "";
    	if(jp.getCurrentToken()==JsonToken.START_OBJECT){
    		while(jp.nextToken() != JsonToken.END_OBJECT){
    			s+=skipToNextBlock(jp);
    		}
    	}else if (jp.getCurrentToken()==JsonToken.START_ARRAY){
    		while(jp.nextToken() != JsonToken.END_ARRAY){
    			s+=skipToNextBlock(jp);
    		}
    	}else if (jp.getCurrentToken()==JsonToken.FIELD_NAME){
    		jp.nextToken();
    		s+=skipToNextBlock(jp);
    	}    	
    	else{    		
    		s+=jp.getText()+",";    		
    	}    	
    	return s;
	}
	
	/**
	 * Reads an attachment's media array into MediaItems. The cursor must be on START_ARRAY;
	 * anything else, such as a null media value, returns an empty list without consuming a token.
	 * Each element must be an object. Only the "photo" and "video" sub-objects are read in depth.
	 */
	private List<MediaItem> getMedia(JsonParser jp) throws JsonParseException, IOException{
		List<MediaItem> media = new ArrayList<MediaItem>();
		if(jp.getCurrentToken() == JsonToken.START_ARRAY){
			while(true){
				if(jp.nextToken() == JsonToken.END_ARRAY) {
					break;
				}
					MediaItem item = new MediaItem();
					while (jp.nextToken() != JsonToken.END_OBJECT)
					{
						String key = jp.getCurrentName();
						jp.nextToken(); // move to value
						if(key.equals("href")) item.href = jp.getText();
						else if(key.equals("alt")) item.alt = jp.getText();
						else if(key.equals("type")) {
							String s = jp.getText();
							if(s.equals("photo")) {
								item.type = MediaType.Photo;
							}
							else if(s.equals("video")){
								item.type = MediaType.Video;
							}
							else if(s.equals("link")){
								item.type = MediaType.Link;
							}
							else item.type = MediaType.NA;
						}						
						else if(key.equals("src")) item.src = jp.getText();
						else if(key.equals("photo")) {
							// The "photo" value must be an object. Its fields are read until its
							// END_OBJECT, and unknown ones are skipped whole.
							while (jp.nextToken() != JsonToken.END_OBJECT)
							{
								String f = jp.getCurrentName();			
								jp.nextToken(); // move to value
								if(f.equals("index")){
									int temp = jp.getIntValue();
									item.index = temp;
									
								}
								else if(f.equals("aid")){
									String temp = jp.getText();
									item.aid = temp;
								}
								else if(f.equals("pid")){
									String temp = jp.getText();
									item.pid = temp;
								}
								else if(f.equals("fbid")){
									String temp = jp.getText();																		
									item.oid = temp;
								}
								else if(f.equals("width")){		
									int temp = jp.getIntValue();
									item.width = temp;
								}
								else if(f.equals("height")){
									int temp = jp.getIntValue();
									item.height = temp;
								}								
								else{
									skipToNextBlock(jp);
								}
							}
						}
						else if(key.equals("video")) {
							// Only source_url is kept from the "video" object. Its other scalar
							// fields are read past without being stored.
							while (jp.nextToken() != JsonToken.END_OBJECT)
							{
								String f = jp.getCurrentName();			
								jp.nextToken(); // move to value
								if(f.equals("source_url")){
									item.source_url = jp.getText();
								}
							}
						}
						else{
							skipToNextBlock(jp);
						}
						
					}					
					// Items are added even when they have no type. parsePost's type checks ignore
					// such items.
					media.add(item);
				
			}
		}
		return media;
	}
	
	/**
	 * Builds the post's check-in from the post's own data. parsePost calls it last, after
	 * postProcess and after the author id is set, so the check-in gets the final author, time and
	 * message. It assumes get_Checkin() returns an existing object.
	 */
	private void parseFakeCheckin(Post post) {
		post.get_Checkin().setId(post.getPostId());
		post.get_Checkin().setAuthor(post.getPostFrom());
		post.get_Checkin().setCreateTime(post.getPostCreatedTime());
		post.get_Checkin().setMessage(post.getPostMessage());
		post.get_Checkin().setSource(0);
	}

	/**
	 * Reads an "fb_checkin" object: the cursor must be on its START_OBJECT, and the method returns
	 * with the cursor on its END_OBJECT. Unknown fields are skipped whole, and coordinates come
	 * from the nested "coords" object.
	 */
	private Checkin getCheckin(JsonParser jp) throws JsonParseException, IOException{
		
		Checkin ci = new Checkin();
		while (true)
		{
			if(jp.nextToken() == JsonToken.END_OBJECT){
				break ;
			}
			String key = jp.getCurrentName();
			jp.nextToken(); // move to value
			if(key.equals("checkin_id")){
				ci.setId(jp.getText());
			}
			else if(key.equals("author_uid")){
				String uid = jp.getText();
				ci.getAuthor().setUserId(uid);
			}
			else if(key.equals("page_id")){
				String pageid = jp.getText();
				ci.getPlace().setPlaceId(pageid);
			}
			else if(key.equals("target_id")){
				String pageid = jp.getText();
				ci.getPlace().setPlaceId(pageid);
			}
			else if(key.equals("coords")){
				// Reads "coords" field by field up to its END_OBJECT. latitude and longitude must
				// be numeric tokens.
				while (true)
				{
					if(jp.nextToken() == JsonToken.END_OBJECT) break;
					String f = jp.getCurrentName();			
					jp.nextToken(); // move to value
					if(f.equals("latitude")){
						double temp = jp.getDoubleValue();
						ci.getPlace().setLat(temp);					
					}
					else if(f.equals("longitude")){
						double temp = jp.getDoubleValue();
						ci.getPlace().setLong(temp);
					}
					else{
						skipToNextBlock(jp);
					}
				}
			}
			else if(key.equals("tagged_uids")){
				List<User> tags = getTaggedUser(jp);
				ci.setTags(tags);
			}
			else if(key.equals("timestamp")){
				// The timestamp is stored as the raw token text, with no unit conversion.
				ci.setCreateTime(jp.getText());
			}
			else if(key.equals("message")){
				ci.setMessage(jp.getText());
			}
			else{
				skipToNextBlock(jp);
			}
		}		
		return ci;
	}
	
	/**
	 * Reads an array of user ids. The cursor must be on START_ARRAY, and every element must be a
	 * scalar. getText returns a number's digits, so ids work whether or not they are quoted. Each
	 * id becomes a User holding only that id.
	 */
	private List<User> getTaggedUser(JsonParser jp) throws JsonParseException, IOException{
		List<User> tags = new ArrayList<User>();
		while(true){
			if(jp.nextToken() == JsonToken.END_ARRAY) {
				break;
			}
			String uid = jp.getText();
			User u = new User();
			u.setUserId(uid);
			tags.add(u);
		}
		return tags;
	} 
	
	/**
	 * Builds one Post from the object at the cursor, or returns null if the cursor isn't on
	 * START_OBJECT. The type starts as "" and changes only for photo, video, link or check-in
	 * content; getPosts drops posts whose type stays empty. The actor and target ids are held in
	 * locals and applied after postProcess. A non-null "place" turns the post into a synthetic
	 * check-in.
	 */
	private Post parsePost(JsonParser jp){
		Post p = null;
		boolean isFakeCheckin = false;
		String tid = null;
		String acid = null;
		
		try {
			
			if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
				return null;  
			}
			else {
				p = new Post();
				p.setType("");
			}
			while (true)
			{
				if(jp.nextToken() == JsonToken.END_OBJECT) {					
					break;
				}
				if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
					String o = jp.getCurrentName();
					jp.nextToken(); // move to value
					
					// Each value the switch reads as a scalar is taken with getText or a numeric
					// getter. Any field not listed is skipped with skipToNextBlock, so the cursor
					// stays on field boundaries.
					if(o.equals("post_id")) p.setPostId(jp.getText());
					else if(o.equals("message")) {
						
						p.setPostMessage(jp.getText());
					}
					else if(o.equals("created_time")) p.setPostCreatedTime(jp.getLongValue());
					
					else if(o.equals("actor_id")) acid = jp.getText();
					else if(o.equals("target_id")) tid = jp.getText();
					 
					else if(o.equals("source_id")) p.getPostTo().setUserId(jp.getText());
					else if(o.equals("comment_info")) {
						// nextValue moves from the field name to its value, and getCurrentName
						// still reports the field's name while the cursor is on a value inside an
						// object.
						while (true)
						{
							if(jp.nextToken() == JsonToken.END_OBJECT) break;
							if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
								jp.nextValue();
								String field = jp.getCurrentName();
								if(field.equals("comment_count")) {
									p.NumOfComments = jp.getIntValue();									
								}
								else {
									skipToNextBlock(jp);
								}
							}
						}
					}
					else if(o.equals("likes")) {
						while (true)
						{
							if(jp.nextToken() == JsonToken.END_OBJECT) break;
							String s1=jp.getCurrentName();
							jp.nextToken(); // move to value	
							if(s1.equals("count")){
								int i = jp.getIntValue();
								p.setLikeNum(i);
							}else if (s1.equals("user_likes")){
								// Any text other than exactly "false" counts as a like, so true or
								// 1 both set it.
								p.user_likes = (jp.getText().equals("false")==false);
								
							}else{
								skipToNextBlock(jp);
							}
						}
						
					}					
					else if(o.equals("attachment")) {
						// Reads the "attachment" object field by field up to its END_OBJECT. Media
						// entries set the post type and picture or source URLs, and the link,
						// title, caption and description fields fill the post text.
						while (true)
						{
							if(jp.nextToken() == JsonToken.END_OBJECT) break;
							String field = jp.getCurrentName();
							jp.nextToken(); // move to value
							if(field.equals("media")){
								List<MediaItem> media = getMedia(jp);								
								
								Iterator<MediaItem> iter = media.iterator();
								while (iter.hasNext())
								{
									MediaItem item = iter.next();
									
									// A photo item adds a Photo to p.Photos and sets type "photo".
									// It also overwrites the album id and the source URL, so with
									// several photos the last one's album and href are kept.
									if(item.type == MediaType.Photo) {
										Photo photo = new Photo();
										String temp = item.src;
										photo.setThumbnailUrl(temp);
										photo.setCoverIndex((int) item.index);
										photo.setMediaId(item.pid);
										photo.setHeight((int) item.height);
										photo.setWidth((int) item.width);
										photo.setObjectId(item.oid);
										p.Photos.add(photo);
										p.setType("photo");
										p.setAlbumId(item.aid);
										p.setPostSourceURL(item.href);										
										
										
									}
									else if(item.type == MediaType.Video){
										
										p.setPostSourceURL(item.source_url);
										p.setPostPictureURL(item.src);
										p.setType("video");										
									}
									
									else if(item.type == MediaType.Link){										
										p.setPostPictureURL(item.src);
										// A link only claims the type while it is still empty.
										// Media [photo, link] stays "photo", while [link, photo]
										// ends as "photo" because the photo branch overwrites
										// unconditionally.
										String _type = p.getType();
										if(_type!=null && _type.isEmpty()) p.setType("link");
									}
								}								
							}
							else if(field.equals("href")){
								// An attachment-level "href" also writes the source URL. If it
								// comes after "media" in the object, it replaces the URL taken
								// from a media item.
								p.setPostSourceURL(jp.getText());
							}
							else if(field.equals("name")){
								
								p.setPostTitle(jp.getText());
							}
							else if(field.equals("caption")){
								
								p.setPostCaption(jp.getText());
							}
							else if(field.equals("description")){
								
								p.setPostDescription(jp.getText());
							}
							else if(field.equals("fb_checkin")){
								
								p.setType("checkin");
								// getCheckin stops on the check-in object's END_OBJECT.
								// skipToNextBlock treats that end token as a scalar and does not
								// move, so the attachment loop continues with its next field.
								p.set_Checkin( getCheckin(jp) );
								skipToNextBlock(jp);
							}
							else{
								
								skipToNextBlock(jp);
							}
							
						}
					}
					else if(o.equals("place")){
						// Jackson's getText returns "null" for a JSON null token, so both a null
						// and the string "null" leave the post unchanged.
						String placeId = jp.getText();
						if(!placeId.equalsIgnoreCase("null")) {
							 isFakeCheckin = true;
							 p.get_Checkin().getPlace().setPlaceId(placeId);
							 p.setType("checkin");
						}
						
					}
					else if(o.equals("tagged_ids")){
						// Tagged ids are attached to the post's check-in object whenever one
						// exists, whether or not the post is a check-in.
						List<User> tags = getTaggedUser(jp);
						if(p.get_Checkin()!=null)
							p.get_Checkin().setTags(tags);
					}
					else{
						
						skipToNextBlock(jp);						
					}
					
				}	
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These run after the try block, so a post cut short by a parse error is still finished
		// with whatever fields were read.
		p.postProcess();
		p.getPostFrom().setUserId(acid);
		
		// The target overrides the recipient from "source_id" only when it is non-empty and
		// differs from the actor. Actor "10" with target "10" keeps the source_id recipient, while
		// target "null" becomes "".
		if(!TextUtils.isEmpty(tid) && !tid.equals(acid))
		{
			if(tid.equals("null")) tid = "";
			p.getPostTo().setUserId(tid);
		}
		
		// Runs last so the synthetic check-in copies the final post id, author, time and message.
		if(isFakeCheckin == true) parseFakeCheckin(p);
		return p;
	}
	
	/**
	 * Parses a top-level array of post objects through parsePost and keeps only posts whose type
	 * was set. Link posts whose source URL contains the app host listed below, over http or https,
	 * are then removed from the result. A parse error keeps the posts collected before it.
	 */
	public List<Post> getPosts(String JsonString) throws JSONException, ParseException {
		List<Post> PostList = new ArrayList<Post>();
		JsonParser jp;
		Post p = null;
		
		try {
			jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() == JsonToken.START_ARRAY){
				while (true)
				{
					if(jp.nextToken() == JsonToken.END_ARRAY) break;
					// Scalar elements of the array are passed over without calling parsePost.
					if(jp.getCurrentToken() == JsonToken.START_OBJECT) {						
						p = parsePost(jp);
						// getType() can't be null here because parsePost sets it to "" before
						// reading fields.
						if(p!=null && !p.getType().isEmpty()) PostList.add(p);              						
					}
				}
			}
		} catch (JsonParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Filtering runs on the finished list through the iterator, so removal is safe during the
		// walk.
		Iterator<Post> it = PostList.iterator();
		while(it.hasNext())
		{
			Post item = it.next();
			if(item.getType().equals("link"))
			{
				String url = item.getPostSourceURL();
				if(!TextUtils.isEmpty(url))
				{
					if(url.contains("http://apps.facebook.com"))  
					{
						it.remove();
						continue;
					}
					else if (url.contains("https://apps.facebook.com"))
					{
						it.remove();
					}
				}				
				
			}
		}
		return PostList;
	}
	
	/**
	 * Reads {"data":[...]} rows of photo tags into PhotoTag objects, with coordinates narrowed to
	 * float. Null coordinates become 0 and null strings "". A missing "data" key or a malformed
	 * row throws JSONException to the caller.
	 */
	public List<PhotoTag> getTags(String JsonString) throws JSONException{
    	List<PhotoTag> ts = new ArrayList<PhotoTag>();
    	JSONObject jObj = new JSONObject(JsonString);
    	JSONArray d = jObj.getJSONArray("data");
    	int l = (d!=null)?d.length():0;
    	for (int i=0;i<l;i++){    		
    		JSONObject o = d.getJSONObject(i);
    		PhotoTag t = new PhotoTag();
    		if (o.has("pid")) t.setPhotoId(( o.isNull("pid"))? "" : o.getString("pid" ) );
    		if (o.has("subject")) t.setUserId(( o.isNull("subject"))? "" : o.getString("subject" ) );
    		if (o.has("text")) t.setUserName((( o.isNull("text"))? "" : o.getString("text" ) ) );
    		if (o.has("xcoord")) t.setXcoord((float) (( o.isNull("xcoord"))? 0.00 : o.getDouble("xcoord" ) ) );
    		if (o.has("ycoord")) t.setYcoord((float) (( o.isNull("ycoord"))? 0.00 : o.getDouble("ycoord" ) ) );
    		ts.add(t);
    	}
    	return ts;
    }
	
	/**
	 * Maps a profile row onto a User with id, name and image URL. Empty strings and the literal
	 * "null" leave the field unset. "pic_crop" must be an object when present; a JSON null there
	 * makes getJSONObject throw.
	 */
	private User parseProfileJsonObject(JSONObject o) throws JSONException{
		User u = new User();
		String s;
		if (o.has("id")) { s = ( o.isNull("id"))? "" : o.getString("id" ); if (!s.isEmpty() && !s.equals("null")) u.setUserId(s); }
		if (o.has("name")) { s = ( o.isNull("name"))? "" : o.getString("name" ); if (!s.isEmpty() && !s.equals("null")) u.setUserName(s); }
		if (o.has("pic_crop")){
			JSONObject crop = o.getJSONObject("pic_crop");
			if (crop.has("uri")) { s = ( crop.isNull("uri"))? "" : crop.getString("uri" ); if (!s.isEmpty() && !s.equals("null")) u.setUserImageUrl(s); }
		}	
		return u;
	}
	
	/**
	 * Maps a user row onto a User. Each string field is stored only when it is non-empty and not
	 * the literal "null". Locations go through getPlaceForFql, and a null location becomes an
	 * empty place.
	 */
	private User parseUserJsonObject(JSONObject o) throws JSONException{	
		User u = new User();
		String v;
		if(o.has("uid")) {
			v = ( o.isNull("uid"))? "" : o.getString("uid");
			if(!v.isEmpty() && !v.equals("null")) u.setUserId(v);
		}
		if(o.has("name")) {
			v = ( o.isNull("name"))? "" : o.getString("name");
			if(!v.isEmpty() && !v.equals("null"))u.setUserName(v);
		}
		if(o.has("birthday_date")) {
			v = ( o.isNull("birthday_date"))? "" : o.getString("birthday_date");
			if(!v.isEmpty() && !v.equals("null"))u.setUserBirthday(v); 
		}
		// For a nested object, org.json getString returns that object's JSON text. The text is
		// parsed again here so its "source" can be read as the cover URL.
		if(o.has("pic_cover")){
			v = ( o.isNull("pic_cover"))? "" : o.getString("pic_cover");
			if(!v.isEmpty() && !v.equals("null")) {
				JSONObject h = new JSONObject(v);
				if(h.has("source")) u.coverUrl = ( h.isNull("source"))? "" : h.getString("source");
			}
		}
		if(o.has("relationship_status")) {
			v = ( o.isNull("relationship_status"))? "" : o.getString("relationship_status");
			if(!v.isEmpty() && !v.equals("null"))u.relationship_status=v;
		}
		if(o.has("sex")) {
			v = ( o.isNull("sex"))? "" : o.getString("sex");
			if(!v.isEmpty() && !v.equals("null")){
				int gender=0;
				// "male" maps to 2 and "female" to 1. Any other non-empty value stores 0.
				if(v.equals("male")) gender=2;
				else if(v.equals("female")) gender=1;
				u.setGender(gender);
			}
		}
		
		if(o.has("email")) {
			v = ( o.isNull("email"))? "" : o.getString("email");
			if(!v.isEmpty() && !v.equals("null"))u.email=v;
		}
		if(o.has("hometown_location")) {				
			JSONObject h = ( o.isNull("hometown_location"))?new JSONObject():o.getJSONObject("hometown_location");							
			SNSPlace location = getPlaceForFql(h);
			u.setUserHometownLocation(location);
		}
		if(o.has("current_location")) {				
			JSONObject h = ( o.isNull("current_location"))?new JSONObject():o.getJSONObject("current_location");							
			SNSPlace location = getPlaceForFql(h);
			u.setUserCurrentLocation(location);
		}
		if(o.has("about_me")) {
			v = ( o.isNull("about_me"))? "" : o.getString("about_me");
			if(!v.isEmpty() && !v.equals("null"))u.about_me=v;
		}
		if(o.has("interests")){
			v = ( o.isNull("interests"))? "" : o.getString("interests");
			if(!v.isEmpty() && !v.equals("null"))u.interests = v;
			
		}
		if(o.has("activities")){
			v = ( o.isNull("activities"))? "" : o.getString("activities");
			if(!v.isEmpty() && !v.equals("null"))u.activities =  v;
		} 
		// Only the partner's id is known, so a User holding just that id is attached.
		if(o.has("significant_other_id")) {							
			v = ( o.isNull("significant_other_id"))? "" : o.getString("significant_other_id");
			if(!v.isEmpty() && !v.equals("null")){
				User partner = new User();
				partner.setUserId(v);
				u.setSignificant(partner);				
			}
		}
		
		return u;
	}
	
	/**
	 * Merges a multi-query result whose entries are named "profile", "user", "hometown" and
	 * "current". Profile rows give image URLs and names to user rows with the same id. Place rows
	 * replace a user's hometown or current location when the place ids match. Entries with other
	 * names are ignored. User rows come first in the result, followed by profile rows that matched
	 * no user.
	 */
	public List<User> getFriends(String retJSON) throws JSONException{
		// data [{name:"",fql_result_set:{}},]		
		JSONObject json = new JSONObject(retJSON);
		JSONArray d = json.getJSONArray("data");
		List<User> u_profile = new ArrayList<User>(); 
		List<User> u_user = new ArrayList<User>(); 
		List<SNSPlace> u_hometown = new ArrayList<SNSPlace>();
		List<SNSPlace> u_current = new ArrayList<SNSPlace>();
		for (int i=0;i<d.length();i++){
			JSONObject temp = d.getJSONObject(i);
			String part = "";
			if(temp.has("name"))
				part = ( temp.isNull("name"))? "" : temp.getString("name");
			// Only the "profile" branch checks for fql_result_set. The other branches call
			// getJSONArray directly, which throws if the key is missing.
			if(part.equals("profile") && temp.has("fql_result_set")){
				JSONArray a = temp.getJSONArray("fql_result_set"); 
				for (int k=0;k<a.length();k++){
					User u = new User();
					JSONObject o = a.getJSONObject(k);
					u = parseProfileJsonObject(o);
					u_profile.add(u);
				}				
			}
			if(part.equals("user")){
				JSONArray a = temp.getJSONArray("fql_result_set"); 
				for (int k=0;k<a.length();k++){
					User u = new User();
					JSONObject o = a.getJSONObject(k);
					u = parseUserJsonObject(o);
					u_user.add(u);
				}				
			}
			if(part.equals("hometown")){
				JSONArray a = temp.getJSONArray("fql_result_set"); 
				for (int k=0;k<a.length();k++){					
					JSONObject o = a.getJSONObject(k);
					SNSPlace hometown = getPlace(o);
					u_hometown.add(hometown);					
				}
			}
			if(part.equals("current")){
				JSONArray a = temp.getJSONArray("fql_result_set"); 
				for (int k=0;k<a.length();k++){					
					JSONObject o = a.getJSONObject(k);
					SNSPlace current = getPlace(o);
					u_current.add(current);					
				}
			}
		}
		
		// Matching profiles are removed through the iterator, so they are not appended again at
		// the end.
		Iterator<User> iu = u_profile.iterator();
		while(iu.hasNext()){
			User u = iu.next();
			String url = u.getUserImageUrl();
			String name = u.getUserName();
			for(int j=0;j<u_user.size();j++){
				String id = u_user.get(j).getUserId();
				if(u.getUserId().equals(id)) {
					u_user.get(j).setUserImageUrl(url);
					u_user.get(j).setUserName(name);
					iu.remove();
				}
			}			
		}
		
		// The richer place rows, which carry a name, coordinates and a check-in count, replace the
		// bare location the user row held. Matching is by place id.
		for(int i=0;i<u_hometown.size();i++){
			SNSPlace hometown = u_hometown.get(i);
			for(int j=0;j<u_user.size();j++){
				SNSPlace temphometown = u_user.get(j).getUserHometownLocation();
				if(temphometown!=null){
					String placeId = temphometown.getPlaceId();
					if(hometown.getPlaceId().equals(placeId)) {
						u_user.get(j).setUserHometownLocation(hometown);
						
					}
				}
			}			
		}
		
		for(int i=0;i<u_current.size();i++){
			SNSPlace current = u_current.get(i);
			for(int j=0;j<u_user.size();j++){
				SNSPlace tempcurrent = u_user.get(j).getUserCurrentLocation();
				if(tempcurrent!=null){
					String placeId = tempcurrent.getPlaceId();
					if(current.getPlaceId().equals(placeId)) {
						u_user.get(j).setUserCurrentLocation(current);
						
					}
				}
			}			
		}
		
		
		// Profiles still in the list had no matching user row and are appended after all the user
		// rows.
		u_user.addAll(u_profile);  
		return u_user;
	}
	
	/**
	 * Maps a place row onto SNSPlace. Coordinates are read as strings and converted with
	 * Double.valueOf, so both numbers and numeric strings are accepted. "display_subtext" becomes
	 * a check-in count: "1,234 were here" gives 1234.
	 */
	private SNSPlace getPlace(JSONObject o) throws JSONException{		
		SNSPlace hometown = new SNSPlace();
		String s;		
		if(o.has("page_id")) {
			s = ( o.isNull("page_id"))? "" : o.getString("page_id");
			if(!s.isEmpty() && !s.equals("null"))
				hometown.setPlaceId(s);
		}
		if(o.has("name")) {
			s = ( o.isNull("name"))? "" : o.getString("name");
			if(!s.isEmpty() && !s.equals("null"))
				hometown.setName(s);
		}
		if(o.has("longitude")) {
			s = ( o.isNull("longitude"))? "" : o.getString("longitude");
			if(!s.isEmpty() && !s.equals("null"))
				hometown.setLong(Double.valueOf(s));
		}
		if(o.has("latitude")) {
			s = ( o.isNull("latitude"))? "" : o.getString("latitude");
			if(!s.isEmpty() && !s.equals("null"))
				hometown.setLat(Double.valueOf(s));
		}
		if(o.has("display_subtext")) {
			s = ( o.isNull("display_subtext"))? "" : o.getString("display_subtext");
			if(!s.isEmpty() && !s.equals("null"))
				hometown.setCheckinCount(this.getCheckinCounts(s));
		}
		return hometown;
	}
	
	/**
	 * Builds one SNSPlace per element in array order through getPlace. Every element must be an
	 * object.
	 */
	public List<SNSPlace> getPlaces(JSONArray ar) throws JSONException{
		List<SNSPlace> ret = new ArrayList<SNSPlace>();
		for (int i=0;i<ar.length();i++){
			JSONObject o = ar.getJSONObject(i);
			SNSPlace p = getPlace(o);
			ret.add(p);
		}		
		return ret;
	}
	
	/**
	 * Finds the first entry whose name equals key and that has fql_result_set. It returns {that
	 * entry's rows, d without that entry}. If d is null, both slots are empty arrays. For input
	 * [{name:"a",...},{name:"b",...}] with key "b", slot 0 holds b's rows and slot 1 holds [a].
	 */
	public JSONArray[] getMultiParse(JSONArray d,String key) throws JSONException{
		JSONArray[] ret = new JSONArray[2];
		ret[0] = new JSONArray();
		ret[1] = new JSONArray();		
		if(d!=null){
			for (int i=0;i<d.length();i++){
				JSONObject temp = d.getJSONObject(i);
				String part = "";
				if(temp.has("name"))
					part = ( temp.isNull("name"))? "" : temp.getString("name");
				if(part.equals(key) && temp.has("fql_result_set")){
					JSONArray a = temp.getJSONArray("fql_result_set");
					// Each earlier element passed getJSONObject, so index i has the same position
					// in the list built by asList.
					JSONArray js = remove(i,d);
					ret[0] = a;
					ret[1] = js;
					return ret;					
				}
			}
			// key not found: both entries are null
			ret = new JSONArray[2];
		}
		
		return ret;
	}
	
	/**
	 * Returns a new array without the element at idx and leaves `from` unchanged. Elements that
	 * aren't objects are dropped by asList.
	 */
	private JSONArray remove(int idx, JSONArray from) {
	    List<JSONObject> objs = asList(from);
	    objs.remove(idx);

	    JSONArray ja = new JSONArray();
	    for (JSONObject obj : objs) {
	        ja.put(obj);
	    }

	    return ja;
	}
	
	/**
	 * optJSONObject yields null for elements that aren't objects, and those are left out, so the
	 * result can be shorter than the input.
	 */
	private List<JSONObject> asList(JSONArray ja) {
		    int len = ja.length();
		    ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
		    for (int i = 0; i < len; i++) {
		        JSONObject obj = ja.optJSONObject(i);
		        if (obj != null) {
		            result.add(obj);
		        }
		    }
		return result;
	}
	
	/**
	 * Reads a multi-query array with "profile" and "user" entries. If an entry has several rows,
	 * the last row wins. The returned user is the parsed user row, or a blank User if none exists,
	 * with the image URL copied from the profile row.
	 */
	public User getUserProfile(String retJSON) throws JSONException{
		User u = new User();
		User pUser = new User();
		JSONArray d = new JSONArray(retJSON);		
		for (int i=0;i<d.length();i++){
			JSONObject temp = d.getJSONObject(i);
			String part = "";
			if(temp.has("name"))
				part = ( temp.isNull("name"))? "" : temp.getString("name");
			if(part.equals("profile") && temp.has("fql_result_set")){
				JSONArray a = temp.getJSONArray("fql_result_set"); 
    			for (int k=0;k<a.length();k++){
    				JSONObject o = a.getJSONObject(k);
    				pUser = parseProfileJsonObject(o);
    			}
			}
			if(part.equals("user")) {
				JSONArray a = temp.getJSONArray("fql_result_set"); 
    			for (int k=0;k<a.length();k++){
    				JSONObject o = a.getJSONObject(k);
    				u = parseUserJsonObject(o);    				
    			}
			}
		}
		String url = pUser.getUserImageUrl();
		u.setUserImageUrl(url);
		return u;
	}
	
	/**
	 * Maps a location object onto SNSPlace. Absent keys leave fields unset, a null coordinate
	 * stores 0, and a null string stores "". Hometown, current location and page location all go
	 * through this method.
	 */
	public SNSPlace getPlaceForFql(JSONObject o) throws JSONException{
		SNSPlace location = new SNSPlace();
		if(o.has("name")) location.setName(( o.isNull("name"))? "" : o.getString("name"));
		if(o.has("id")) location.setPlaceId(( o.isNull("id"))? "" : o.getString("id"));
		if(o.has("longitude")) location.setLong(( o.isNull("longitude"))? 0d : o.getDouble("longitude"));
		if(o.has("latitude")) location.setLat(( o.isNull("latitude"))? 0d : o.getDouble("latitude"));
		if(o.has("country")) location.setCountry((o.isNull("country"))? "" : o.getString("country"));
		if(o.has("city")) location.setCity((o.isNull("city"))? "" : o.getString("city"));
		if(o.has("zip")) location.setZip((o.isNull("zip"))? "" : o.getString("zip"));
		return location;
	}
	
	/**
	 * Reads {"data":[...]} photo rows into Photo objects. "src_big" fills the source, thumbnail
	 * and screennail URLs alike. Times are converted from seconds to milliseconds. When needIndex
	 * is true, each photo's position is its index in the array, starting at 0.
	 */
	public List<Photo> getPhotoDetail(String JsonString, boolean needIndex) throws JSONException{
		JSONObject json = new JSONObject(JsonString);
		List<Photo> ret = new ArrayList<Photo>();
		JSONArray d = json.getJSONArray("data");
	
		int l = (d!=null)?d.length():0;
		for (int i=0;i<l;i++){    		
			JSONObject o = d.getJSONObject(i);
			Photo p = new Photo();
			String s;
			if (o.has("pid")) {
				s = ( o.isNull("pid"))? "" : o.getString("pid" );
				if (!s.isEmpty() && !s.equals("null")) p.setMediaId(s);
			}
			if (o.has("aid")) {
				s = ( o.isNull("aid"))? "" : o.getString("aid" );
				if (!s.isEmpty() && !s.equals("null")) p.setAlbumId(s);
			}	        		
			if (o.has("object_id")) {
				s = ( o.isNull("object_id"))? "" : o.getString("object_id" );
				if (!s.isEmpty() && !s.equals("null")) p.setObjectId(s);
			}	        		
			if (o.has("src_big")) {
				s = ( o.isNull("src_big"))? "" : o.getString("src_big" );
				if (!s.isEmpty() && !s.equals("null")) {
					p.setSourceUrl(s);
					p.setThumbnailUrl(s);
					p.setScreennailUrl(s);
				}
			}	        		
			if (o.has("src_big_width")) p.setWidth(( o.isNull("src_big_width"))? 0 : o.getInt("src_big_width" ) );
			if (o.has("src_big_height")) p.setHeight(( o.isNull("src_big_height"))? 0 : o.getInt("src_big_height" ) );	        		
			if (o.has("caption")) p.setName(( o.isNull("caption"))? "" : o.getString("caption"));
			if (o.has("created")) p.setCreatedTime(( o.isNull("created"))? 0 : o.getLong("created" )*1000 );
			if (o.has("modified")) p.setModifiedTime(( o.isNull("modified"))? 0 : o.getLong("modified" )*1000 );
			if (o.has("owner")) p.setPhotoFromId(( o.isNull("owner"))? "" : o.getString("owner"));
			if (o.has("like_info")) {
				JSONObject v = ( o.isNull("like_info"))? null : o.getJSONObject("like_info");
				if(v!=null){
					if(v.has("like_count")) p.setPhotoLikesCount(( v.isNull("like_count"))? 0 : v.getInt("like_count"));
					// user_likes is kept as text, and a null value becomes "false".
					if(v.has("user_likes")) p.setPhotoUserLikes(( v.isNull("user_likes"))? "false" : v.getString("user_likes"));
				}
			}
			
			if (o.has("comment_info")) {	        			
				JSONObject v = ( o.isNull("comment_info"))? null : o.getJSONObject("comment_info");
				if(v!=null){
					if(v.has("comment_count")) p.setCommentsCount(( v.isNull("comment_count"))? 0 : v.getInt("comment_count"));
				}
			}
			if (needIndex)
				p.setPosition(i);
			ret.add(p);
		}	
		return ret;
	}
	
	/**
	 * Reads {"data":[...]} album rows into Album objects, with times converted from seconds to
	 * milliseconds. The cover is a Photo holding only its media id. It is attached only when
	 * cover_pid is a real value.
	 */
	public List<Album> getAlbums(String retJSON) throws JSONException, java.text.ParseException{
		JSONObject json = new JSONObject(retJSON);
		List<Album> ret = new ArrayList<Album>(); 
		JSONArray d = json.getJSONArray("data");
		int l = (d!=null)?d.length():0;
		for (int i=0;i<l;i++){    		
			JSONObject o = d.getJSONObject(i);
			Album a = new Album();
			String s;
			if (o.has("aid")) {
				s = ( o.isNull("aid"))? "" : o.getString("aid" );
				if(!s.isEmpty() && !s.equals("null")) a.setAlbumId(s);
			}
			if (o.has("cover_pid")) {
				SNSPhoto cover = new Photo();
				s = ( o.isNull("cover_pid"))? "" : o.getString("cover_pid" );
				if(!s.isEmpty() && !s.equals("null")) {
					cover.setMediaId(s);
					a.setCover(cover);
				}
			}
			
			if (o.has("name")) {
				s = ( o.isNull("name"))? "" : o.getString("name" );
				if(!s.isEmpty() && !s.equals("null")) a.setAlbumName(s);
			}
			if (o.has("created")) a.setAlbumCreatedTime(( o.isNull("created"))? 0 : o.getLong("created" )*1000 );
			if (o.has("modified")) a.setAlbumUpdatedTime(( o.isNull("modified"))? 0 : o.getLong("modified" )*1000 );
			if (o.has("description")) {
				s = ( o.isNull("description"))? "" : o.getString("description" );
				if(!s.isEmpty() && !s.equals("null")) a.setAlbumDescription(s);
			}
			if (o.has("link")) {
				s = ( o.isNull("link"))? "" : o.getString("link" );
				if(!s.isEmpty() && !s.equals("null")) a.setAlbumLink(s);
			}
			if (o.has("photo_count")) a.setAlbumPhotoCount(( o.isNull("photo_count"))? 0 : o.getInt("photo_count") );
			if (o.has("owner")) {
				s = ( o.isNull("owner"))? "" : o.getString("owner" );
				if(!s.isEmpty() && !s.equals("null")) a.setAlbumFromId(s);
			}
			
			ret.add(a);
		}
		return ret;
	}
	
	/**
	 * Reads a bare array of event objects. Start and end times go through the event date parser,
	 * and a null result leaves the time unset. A null time field passes "" to that parser.
	 */
	public List<SNSEvent> getEventsByGraphApi(String retJSON) throws JSONException {
		List<SNSEvent> ret = new ArrayList<SNSEvent>(); 
		JSONArray d = new JSONArray(retJSON);
		
		int l = (d!=null)?d.length():0;
		
		for (int i=0;i<l;i++){    		
			JSONObject o = d.getJSONObject(i);
			SNSEvent e = new SNSEvent();
			String s;
			if (o.has("name")) { 
				s = ( o.isNull("name"))? "" : o.getString("name" ); 
				if(!s.isEmpty() && !s.equals("null")) e.setName(s);
			}
			if (o.has("start_time")) {
				s = ( o.isNull("start_time"))? "" : o.getString("start_time" );
				Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(s);
				if(date!=null)e.setStartTime(date.getTime());
			}
			if (o.has("end_time")) {
				s = ( o.isNull("end_time"))? "" : o.getString("end_time" );
				Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(s);
				if(date!=null)e.setEndTime(date.getTime());
			}
			if (o.has("location")) {s = ( o.isNull("location"))? "" : o.getString("location" );
				if(!s.isEmpty() && !s.equals("null")) e.setLocation(s);
			}
			if (o.has("id")) {s = ( o.isNull("id"))? "" : o.getString("id" );
				if(!s.isEmpty() && !s.equals("null")) e.setId(s);
			}
			ret.add(e);
		}
		return ret;
	}
	
	
	/**
	 * Builds events from event rows and returns only those named by member rows. Events are first
	 * keyed by eid, so a duplicate eid keeps the later row. Each member row with a known eid and
	 * an "rsvp_status" sets that event's status and adds it to the result. The result follows
	 * member-row order, and an event named twice is added twice.
	 */
	public List<SNSEvent> getEvents(JSONArray eventJ, JSONArray eventMemberJ) throws JSONException {
		HashMap<String,SNSEvent> eHash = new HashMap<String,SNSEvent>();
		int l=(eventJ!=null)?eventJ.length():0;
		for (int i=0; i< l;i++){
			JSONObject o = eventJ.getJSONObject(i);
			SNSEvent e = new SNSEvent();
			String tempv;
			if (o.has("name")) {
				tempv = ( o.isNull("name"))? "" : o.getString("name");
				if(!tempv.isEmpty() && !tempv.equals("null")) e.setName(tempv);
			}
			if (o.has("start_time")) {
				tempv = ( o.isNull("start_time"))? "" : o.getString("start_time");
				// A numeric time is taken as seconds: "1400000000" becomes 1400000000000 ms. Text
				// that isn't numeric goes to the date parser, and if that fails too the time is 0.
				try{
					long vl = Long.parseLong(tempv);
					e.setStartTime(vl*1000);					
				}catch(Exception ex){
					Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(tempv);
					if(date!=null) {
						e.setStartTime(date.getTime());						
					}else{
						e.setStartTime(0);
					}
				}				
			}
			if (o.has("end_time")) {
				tempv = ( o.isNull("end_time"))? "" : o.getString("end_time");
				try{
					long vl = Long.parseLong(tempv);
					e.setEndTime(vl*1000);
				}catch(Exception ex){
					Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(tempv);
					if(date!=null) {
						e.setEndTime(date.getTime());
						
					}else{
						e.setEndTime(0);
					}
				}
				
			}
			if (o.has("location")) {
				tempv = ( o.isNull("location"))? "" : o.getString("location");
				if(!tempv.isEmpty() && !tempv.equals("null")) e.setLocation(tempv);
			}
			if (o.has("eid")) {
				tempv = ( o.isNull("eid"))? "" : o.getString("eid");
				if(!tempv.isEmpty() && !tempv.equals("null")) e.setId(tempv);
			}
			if (o.has("creator")) {
				tempv = ( o.isNull("creator"))? "" : o.getString("creator");
				if(!tempv.isEmpty() && !tempv.equals("null")) {
					User creator = new User();
					creator.setUserId(tempv);
					e.setCreator(creator);
				}
			}
			eHash.put(e.getId(), e);
		}
		
		List<SNSEvent> ret = new ArrayList<SNSEvent>();
		l=(eventMemberJ!=null)?eventMemberJ.length():0;
		for (int i=0; i< l;i++){
			JSONObject o = eventMemberJ.getJSONObject(i);
			
			if (o.has("eid")) {
				String tempv;
				tempv = ( o.isNull("eid"))? "" : o.getString("eid");
				if(!tempv.isEmpty() && !tempv.equals("null")){
					SNSEvent e = eHash.get(tempv);
					if(e != null && o.has("rsvp_status")){
						// The status text is upper-cased to find the enum constant, so "attending"
						// becomes ATTENDING. Text with no matching constant makes valueOf throw
						// IllegalArgumentException.
						e.setRsvpStatus( SNSEvent.RSVP_STATUS.valueOf( (( o.isNull("rsvp_status"))?"":o.getString("rsvp_status")).toUpperCase() ) );						
						ret.add(e);						
					}
				}
			}			
		}
		
		return ret;
	}
	
	/**
	 * Reads "data" entries into User objects for groups (relation 4) and pages (relation 5). The
	 * entry named "groups_memebers" (spelled as in the code) adds no users. It counts member rows
	 * per gid and writes each count onto users already in the list, in order. This relies on those
	 * rows being grouped by gid and arriving in the same order as the group rows added before it.
	 */
	public List<User> getGroupsPages(String JsonString) throws JSONException{
		List<User> UserGroups = new ArrayList<User>();
		
		JSONObject json = new JSONObject(JsonString);
		
		JSONArray d = json.getJSONArray("data");		
		int l = (d!=null)?d.length():0;

		for (int i=0;i<l;i++){    		
			JSONObject o = d.getJSONObject(i);
			// Every entry must carry fql_result_set; getJSONArray throws otherwise.
			JSONArray d2 = o.getJSONArray("fql_result_set");
			int l2 = (d2!=null)?d2.length():0;
	
			if(o.has("name") && o.getString("name").equals("groups_memebers")){
				// For groups' member list
				
		
				String gName = null;
				int gmCount = 0;
				User u = new User();	        	
				int inc = -1;
				for (int k=0;k<l2;k++){
					JSONObject o2 = d2.getJSONObject(k);	        			
					if(o2.has("gid")){
						// A gid different from the previous row closes the previous group's count.
						// Rows gid A, A, B write 2 onto the first listed user; after the loop, B's
						// count of 1 goes to the second.
						if(TextUtils.isEmpty(gName) || !gName.equals(o2.getString("gid"))){	        				
		        			if(!TextUtils.isEmpty(u.getUserId())){
		        				u.members = gmCount;
		        				++inc;		 
		        				UserGroups.get(inc).members = u.members;
		            		}
		        			
							u.setUserId(( o2.isNull("gid"))? "" : o2.getString("gid"));
							u.setMyRelation(4);
							
							gName= o2.getString("gid");
		        			gmCount=0;	        				
		        		}
						gmCount++;
					}        			
				}
				
				u.members = gmCount;
				if(!UserGroups.isEmpty()){
            		++inc;
            		
            		UserGroups.get(inc).members = u.members;
        		}
			}else{
				for (int j=0;j<l2;j++){
					User u = new User();
					JSONObject o2 = d2.getJSONObject(j);	        			
					if(o2.has("gid")){
						u.setUserId(( o2.isNull("gid"))? "" : o2.getString("gid"));
						u.setMyRelation(4);
					}
					// A row with both keys ends up as a page, because page_id is checked after
					// gid.
					if(o2.has("page_id")){
						u.setUserId(( o2.isNull("page_id"))? "" : o2.getString("page_id"));
						u.setMyRelation(5);
					}
					if(o2.has("categories")){
						JSONArray d3 = o2.getJSONArray("categories");
						int l3 = (d3!=null)?d3.length():0;
						String tempCategory = "";
						for(int k=0;k<l3;k++) {
							JSONObject o3 = d3.getJSONObject(k);
							if(o3.has("name"))
								tempCategory+=(( o3.isNull("name"))? "" : o3.getString("name")) + "/";
						}
						// Category names are joined with "/" and the trailing slash is cut:
						// [{name:"Food"},{name:"Cafe"}] gives "Food/Cafe".
						u.category = (l3==0)?"":tempCategory.substring(0,tempCategory.length() - 1);
						
					}
					if(o2.has("name")){	        				
						u.setUserName(( o2.isNull("name"))? "" : o2.getString("name"));
					}
					if(o2.has("icon68")){
						u.setUserImageUrl(( o2.isNull("icon68"))? "" : o2.getString("icon68"));
					}
					// When both image keys are present, "pic" overrides "icon68".
					if(o2.has("pic")){	        				
						u.setUserImageUrl(( o2.isNull("pic"))? "" : o2.getString("pic"));
					}
					if(o2.has("description")){
						u.description = ( o2.isNull("description"))? "" : o2.getString("description");
					}
					
					if(o2.has("privacy")){
						u.privacy = ( o2.isNull("privacy"))? "" : o2.getString("privacy");
					}
					
					if(o2.has("fan_count")){
						u.fans = o2.getInt("fan_count");
					}
					
					UserGroups.add(u);
				}
			}
    	}
		
		return UserGroups;
	}
	
	/**
	 * Reads a bare array of friend-list rows into SNSFriendGroup objects with id and name. A null
	 * value stores "".
	 */
	public List<SNSFriendGroup> getGroups(String string) throws JSONException{
		List<SNSFriendGroup> fg = new ArrayList<SNSFriendGroup>();
		JSONArray json = new JSONArray(string);
		int l = (json!=null)?json.length():0;
		for (int i=0; i<l;i++){
			JSONObject o = json.getJSONObject(i);
			SNSFriendGroup g = new SNSFriendGroup();
			if(o.has("flid")) g.setGroupId(( o.isNull("flid"))? "" : o.getString("flid"));
			if(o.has("name")) g.setGroupName(( o.isNull("name"))? "" : o.getString("name"));
			fg.add(g);
		}
		return fg;
	}
	
	/**
	 * Adds the uid of each membership row to every group in fg whose id equals the row's flid. fg
	 * is changed in place and returned. A null or empty fg returns a new empty list without
	 * parsing the string.
	 */
	public List<SNSFriendGroup> getGroupsMembers(String string, List<SNSFriendGroup> fg) throws JSONException{
		if(fg==null || fg.size()==0){
			fg = new ArrayList<SNSFriendGroup>();
			return fg;
		}
		JSONArray json = new JSONArray(string);
		int l = (json!=null)?json.length():0;
		for (int i=0; i<l;i++){
			JSONObject o = json.getJSONObject(i);
			if(o.has("flid")){
				String gid = ( o.isNull("flid"))? "" : o.getString("flid");
				for(int j=0;j<fg.size();j++){
					SNSFriendGroup g = fg.get(j);
					if(g.getGroupId().equals(gid)&&o.has("uid"))
						g.addMember(( o.isNull("uid"))? "" : o.getString("uid"));
				}
			}
		}
		return fg;
	}
	
	/**
	 * Returns the number in the first run of digits, commas and spaces followed by " were here",
	 * or 0 when there is none. "Cafe · 12,345 were here" matches " 12,345 were here", which after
	 * dropping commas and the suffix and trimming gives 12345. A number beyond int range makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public int getCheckinCounts(String inputStr){
		String patternStr = "[0-9, ]+ were here";
	    
	    Pattern pattern = Pattern.compile(patternStr);
	    Matcher matcher = pattern.matcher(inputStr);    
	    boolean matchFound = matcher.find();
	    while(matchFound){
	        //Get all groups for this match
	        for(int i=0;i<=matcher.groupCount();i++){
	            String groupStr = matcher.group(i);
	            int ret = Integer.valueOf(groupStr.replace(",", "").replace("were here", "").trim());
	            return ret; 
	        }
	        //Check if there is more to search
	        matchFound = matcher.find(matcher.end()+1 <= inputStr.length()? matcher.end()+1 : inputStr.length());
	    }
		return 0;		
	}
	
	/**
	 * Maps each category object onto SNSCategory with id and name. A null value stores "".
	 */
	private List<SNSCategory> getCategories(JSONArray arr) throws JSONException {
		List<SNSCategory> ret = new ArrayList<SNSCategory>();
	    int l = (arr!=null)?arr.length():0;
	    for (int i=0; i<l;i++){
	        JSONObject o = arr.getJSONObject(i);
	        SNSCategory c = new SNSCategory();
	        if (o.has("id")) c.id = ( o.isNull("id"))? "" : o.getString("id");
	        if (o.has("name")) c.name = ( o.isNull("name"))? "" : o.getString("name");
	        ret.add(c);        
	    }
	    return ret;
	}
	
	/**
	 * Reads a bare array of page objects into SNSPage, with nested objects parsed by the private
	 * helpers below. Key order matters. page_id and name are read before "location", so a location
	 * without an id or name can take the page's. The id is also read before the helpers, so every
	 * sub-object gets the page id.
	 */
	public List<SNSPage> getPages(String response) throws JSONException {
        List<SNSPage> ret = new ArrayList<SNSPage>();
        String v;
        JSONArray json = new JSONArray(response);
        int l = (json!=null)?json.length():0;        
        for (int i=0; i<l;i++){        	
            JSONObject o = json.getJSONObject(i);
            SNSPage p = new SNSPage();
            if (o.has("about")) p.setAbout(( o.isNull("about"))? "" : o.getString("about"));
            if (o.has("bio")) p.setBio(( o.isNull("bio"))? "" : o.getString("bio"));
            if (o.has("booking_agent")) p.setBookingAgent(( o.isNull("booking_agent"))? "" : o.getString("booking_agent"));
            if (o.has("checkins")) p.setCheckinCount(( o.isNull("checkins"))?0: o.getLong("checkins"));
            if (o.has("categories")) {
                List<SNSCategory> cl = getCategories(( o.isNull("categories"))? new JSONArray():o.getJSONArray("categories"));
                p.setCategory(cl);
            }
            if (o.has("current_location")) p.setCurrentLocation(( o.isNull("current_location"))? "" : o.getString("current_location"));
            if (o.has("name")) p.setName(( o.isNull("name"))? "" : o.getString("name"));
            if (o.has("page_id")) p.setId(( o.isNull("page_id"))? "" : o.getString("page_id"));
            if (o.has("location")) {
                JSONObject h = ( o.isNull("location"))?new JSONObject():o.getJSONObject("location");
                SNSPlace location = getPlaceForFql(h);
                String lid = location.getPlaceId();
                if(TextUtils.isEmpty(lid)) location.setPlaceId(p.getId());
                
                String name = location.getName();
                if(TextUtils.isEmpty(name)) location.setName(p.getName());
                p.setLocation(location);
            }        
            if (o.has("page_url")) p.setPageUrl(( o.isNull("page_url"))? "" : o.getString("page_url"));
            if (o.has("fan_count")) p.setFanCount(( o.isNull("fan_count"))?0:o.getInt("fan_count"));
            if (o.has("features")) p.setFeatures(( o.isNull("features"))?"":o.getString("features"));
            if (o.has("food_styles")) p.setFoodStyles(( o.isNull("food_styles"))?"":o.getString("food_styles"));
            if (o.has("general_info")) p.setGeneralInfo(( o.isNull("general_info"))?"":o.getString("general_info"));            
            
            if (o.has("phone")) p.setPhone(( o.isNull("phone"))? "" : o.getString("phone"));
            // The cover starts as "", so a null or empty pic_cover leaves an empty URL. Otherwise
            // the value's JSON text is parsed again to read its "source".
            if (o.has("pic_cover")) { p.setCoverUrl("");
	            v = ( o.isNull("pic_cover"))? "" : o.getString("pic_cover");
	            if(!v.isEmpty() && !v.equals("null")) {
	         	   JSONObject h = new JSONObject(v);
	         	   if (h.has("source"))
	         		   p.setCoverUrl(( h.isNull("source"))? "" : h.getString("source"));
	            }
            }
            if (o.has("pic_large")) p.setPicUrl(( o.isNull("pic_large"))? "" : o.getString("pic_large"));
            if (o.has("type")) p.setType(( o.isNull("type"))? "" : o.getString("type"));
            if (o.has("website")) p.setWebsite(( o.isNull("website"))? "" : o.getString("website"));            
            if (o.has("description")) p.setDescription(( o.isNull("description"))? "" : o.getString("description"));
            if (o.has("general_manager")) p.setGeneralManager(( o.isNull("general_manager"))? "" : o.getString("general_manager"));
            if (o.has("culinary_team")) p.setCulinaryTeam(( o.isNull("culinary_team"))? "" : o.getString("culinary_team"));            
            if (o.has("price_range")) p.setPriceRange(( o.isNull("price_range"))? "" : o.getString("price_range"));
            
            if (o.has("hours")) {
            	String temp = ( o.isNull("hours"))? "" : o.getString("hours");
            	// Hours are parsed only when the value's text looks like an object, so a string or
            	// array value is passed over instead of making getJSONObject throw.
            	if(temp.startsWith("{") && temp.endsWith("}"))
            		p.setHour(getHour(( o.isNull("hours"))?new JSONObject(): o.getJSONObject("hours"),p.getId()));
            }

            if (o.has("budget_recs")) p.setBudget(getBudget(( o.isNull("budget_recs"))?new JSONArray(): o.getJSONArray("budget_recs"),p.getId()))  ;
            if (o.has("restaurant_services")) p.setRestaurantServices(getRestaurantServices(( o.isNull("restaurant_services"))?new JSONObject(): o.getJSONObject("restaurant_services"),p.getId()));
            if (o.has("restaurant_specialties")) p.setRestaurantSpecialties(getRestaurantSpecialties(( o.isNull("restaurant_specialties"))?new JSONObject(): o.getJSONObject("restaurant_specialties"),p.getId()));
            if (o.has("payment_options")) p.setPaymentOptions(getPaymentOptions(( o.isNull("payment_options"))?new JSONObject(): o.getJSONObject("payment_options"),p.getId()));
            ret.add(p);
        }
        return ret;
    }
	
	/**
	 * Each payment flag present in the object is read with getBoolean and tagged with the page id.
	 */
	private SNSPaymentOptions getPaymentOptions(JSONObject o, String pageId) throws JSONException {
	      SNSPaymentOptions p = new SNSPaymentOptions();
	      p.setPageId(pageId);
	      if(o.has("cash_only")) p.cash_only = getBoolean("cash_only", o);      
	      if(o.has("visa")) p.visa = getBoolean("visa", o);      
	      if(o.has("amex")) p.amex = getBoolean("amex", o);      
	      if(o.has("mastercard")) p.mastercard = getBoolean("mastercard", o);      
	      if(o.has("discover")) p.discover = getBoolean("discover", o);
	      return p;
	}

	/**
	 * The meal and drink flags are read the same way as the payment flags.
	 */
	private SNSRestaurantSpecialties getRestaurantSpecialties(JSONObject o, String pageId) throws JSONException {
	      SNSRestaurantSpecialties r = new SNSRestaurantSpecialties();
	      r.setPageId(pageId);
	      if(o.has("breakfast")) r.breakfast = getBoolean("breakfast", o);
	      if(o.has("lunch")) r.lunch = getBoolean("lunch", o);
	      if(o.has("dinner")) r.dinner = getBoolean("dinner", o);
	      if(o.has("coffee")) r.coffee = getBoolean("coffee", o);
	      if(o.has("drinks")) r.drinks = getBoolean("drinks", o);
	      return r;
	}

	/**
	 * The service flags are read the same way. Absent keys keep the object's default values.
	 */
	private SNSRestaurantServices getRestaurantServices(JSONObject o, String pageId) throws JSONException {
	      SNSRestaurantServices r = new SNSRestaurantServices();
	      r.setPageId(pageId);
	      if(o.has("reserve")) r.reserve = getBoolean("reserve", o);
	      if(o.has("walkins")) r.walkins = getBoolean("walkins", o);
	      if(o.has("groups")) r.groups = getBoolean("groups", o);
	      if(o.has("kids")) r.kids = getBoolean("kids", o);
	      if(o.has("takeout")) r.takeout = getBoolean("takeout", o);
	      if(o.has("delivery")) r.delivery = getBoolean("delivery", o);
	      if(o.has("catering")) r.catering = getBoolean("catering", o);
	      if(o.has("waiter")) r.waiter = getBoolean("waiter", o);
	      if(o.has("outdoor")) r.outdoor = getBoolean("outdoor", o);
	      return r;
	}

	/**
	 * Any value whose text is not exactly "0" counts as true: 1 gives true, 0 gives false, and a
	 * JSON null gives false.
	 */
	private boolean getBoolean(String key, JSONObject o) throws JSONException {
		String ret = (( o.isNull(key)))? "0" : o.getString(key);
		
	    return (ret.equals("0")==false);
	}

	/**
	 * Reads budget rows into SNSBudget, each tagged with the page id. Values are kept as strings,
	 * and a null becomes "". reach_interval fills the lower and upper bounds of the budget's
	 * existing interval object, and a null interval sets neither bound.
	 */
	private List<SNSBudget> getBudget(JSONArray arr, String pageId) throws JSONException {
		List<SNSBudget> ret = new ArrayList<SNSBudget>();
		int l = (arr!=null)?arr.length():0;
		for(int i=0;i<l;i++){
			JSONObject o = arr.getJSONObject(i);
			SNSBudget b = new SNSBudget();
			b.setPageId(pageId);
			if(o.has("value")) b.value = (( o.isNull("value")))? "" : o.getString("value");		    
		    if(o.has("fans_reach")) b.fans_reach = (( o.isNull("fans_reach")))? "" : o.getString("fans_reach");
		    if(o.has("sponsored_stories_reach")) b.sponsored_stories_reach = (( o.isNull("sponsored_stories_reach")))? "" : o.getString("sponsored_stories_reach");
		    if(o.has("reach")) b.reach = (( o.isNull("reach")))? "" : o.getString("reach");
		    if(o.has("currency")) b.currency = (( o.isNull("currency")))? "" : o.getString("currency");
		    if(o.has("reach_interval")){
		    	JSONObject temp = (( o.isNull("reach_interval")))? new JSONObject() : o.getJSONObject("reach_interval");
		    	
		    	if(temp.has("lower")) b.mReachInterval.lower = (( temp.isNull("lower")))? "" : temp.getString("lower");
		    	if(temp.has("upper")) b.mReachInterval.upper = (( temp.isNull("upper")))? "" : temp.getString("upper");
		    }
		    ret.add(b);
		}
		return ret;
	}

	/**
	 * Copies the opening-hour strings into 28 fields: two open/close slots for each of seven days.
	 * A missing key leaves the field unset, and a JSON null stores "".
	 */
	private SNSHour getHour(JSONObject o, String pageId) throws JSONException {
		SNSHour h = new SNSHour();
		h.setPageId(pageId);		
		if(o.has("mon_1_open")) h.mon_1_open = (( o.isNull("mon_1_open")))? "" : o.getString("mon_1_open");
		if(o.has("mon_1_close")) h.mon_1_close = (( o.isNull("mon_1_close")))? "" : o.getString("mon_1_close");;
		if(o.has("tue_1_open")) h.tue_1_open = (( o.isNull("tue_1_open")))? "" : o.getString("tue_1_open");;
		if(o.has("tue_1_close")) h.tue_1_close = (( o.isNull("tue_1_close")))? "" : o.getString("tue_1_close");;
		if(o.has("wed_1_open")) h.wed_1_open = (( o.isNull("wed_1_open")))? "" : o.getString("wed_1_open");;
		if(o.has("wed_1_close")) h.wed_1_close = (( o.isNull("wed_1_close")))? "" : o.getString("wed_1_close");;
		if(o.has("thu_1_open")) h.thu_1_open = (( o.isNull("thu_1_open")))? "" : o.getString("thu_1_open");;
		if(o.has("thu_1_close")) h.thu_1_close = (( o.isNull("thu_1_close")))? "" : o.getString("thu_1_close");;
		if(o.has("fri_1_open")) h.fri_1_open = (( o.isNull("fri_1_open")))? "" : o.getString("fri_1_open");;
		if(o.has("fri_1_close")) h.fri_1_close = (( o.isNull("fri_1_close")))? "" : o.getString("fri_1_close");;
		if(o.has("sat_1_open")) h.sat_1_open = (( o.isNull("sat_1_open")))? "" : o.getString("sat_1_open");;
		if(o.has("sat_1_close")) h.sat_1_close = (( o.isNull("sat_1_close")))? "" : o.getString("sat_1_close");;
		if(o.has("sun_1_open")) h.sun_1_open = (( o.isNull("sun_1_open")))? "" : o.getString("sun_1_open");;
		if(o.has("sun_1_close")) h.sun_1_close = (( o.isNull("sun_1_close")))? "" : o.getString("sun_1_close");;
		
		if(o.has("mon_2_open")) h.mon_2_open = (( o.isNull("mon_2_open")))? "" : o.getString("mon_2_open");
		if(o.has("mon_2_close")) h.mon_2_close = (( o.isNull("mon_2_close")))? "" : o.getString("mon_2_close");;
		if(o.has("tue_2_open")) h.tue_2_open = (( o.isNull("tue_2_open")))? "" : o.getString("tue_2_open");;
		if(o.has("tue_2_close")) h.tue_2_close = (( o.isNull("tue_2_close")))? "" : o.getString("tue_2_close");;
		if(o.has("wed_2_open")) h.wed_2_open = (( o.isNull("wed_2_open")))? "" : o.getString("wed_2_open");;
		if(o.has("wed_2_close")) h.wed_2_close = (( o.isNull("wed_2_close")))? "" : o.getString("wed_2_close");;
		if(o.has("thu_2_open")) h.thu_2_open = (( o.isNull("thu_2_open")))? "" : o.getString("thu_2_open");;
		if(o.has("thu_2_close")) h.thu_2_close = (( o.isNull("thu_2_close")))? "" : o.getString("thu_2_close");;
		if(o.has("fri_2_open")) h.fri_2_open = (( o.isNull("fri_2_open")))? "" : o.getString("fri_2_open");;
		if(o.has("fri_2_close")) h.fri_2_close = (( o.isNull("fri_2_close")))? "" : o.getString("fri_2_close");;
		if(o.has("sat_2_open")) h.sat_2_open = (( o.isNull("sat_2_open")))? "" : o.getString("sat_2_open");;
		if(o.has("sat_2_close")) h.sat_2_close = (( o.isNull("sat_2_close")))? "" : o.getString("sat_2_close");;
		if(o.has("sun_2_open")) h.sun_2_open = (( o.isNull("sun_2_open")))? "" : o.getString("sun_2_open");;
		if(o.has("sun_2_close")) h.sun_2_close = (( o.isNull("sun_2_close")))? "" : o.getString("sun_2_close");;
		
		return h;
	}

	/**
	 * Reads a bare array of check-in rows. target_id becomes a page holding only that id, and the
	 * timestamp is converted from seconds to milliseconds.
	 */
	public List<SNSCheckinPage> getCheckinPage_(String retJSON) throws JSONException{
		List<SNSCheckinPage> ret = new ArrayList<SNSCheckinPage>();
		JSONArray json = new JSONArray(retJSON);
		int l = (json!=null)?json.length():0;
		for(int i=0;i<l;i++){
			JSONObject o = json.getJSONObject(i);
			SNSCheckinPage p = new SNSCheckinPage();			
			if(o.has("target_id")){				
				SNSPage page = new SNSPage();
		        page.setId((o.isNull("target_id"))?"":o.getString("target_id"));
				p.setPage(page);
			}
			if(o.has("checkin_id")) p.setCheckinId((o.isNull("checkin_id"))?"":o.getString("checkin_id"));
			if(o.has("author_uid")) p.setUid((o.isNull("author_uid"))?"":o.getString("author_uid"));
			if(o.has("timestamp")) p.setCreatedTime((o.isNull("timestamp"))?0:o.getLong("timestamp")*1000);
			ret.add(p);
		}
		return ret;
	}
	
	/**
	 * Reads check-in objects for the given user. The page comes from place.id, and created_time
	 * goes through the timestamp parser. Entries without a place id are left out of the result.
	 */
	public List<SNSCheckinPage> getCheckinPage(JSONArray json, String uid) throws JSONException{
		List<SNSCheckinPage> ret = new ArrayList<SNSCheckinPage>();		
		int l = (json!=null)?json.length():0;
		for(int i=0;i<l;i++){
			JSONObject o = json.getJSONObject(i);
			SNSCheckinPage p = new SNSCheckinPage();
			p.setUid(uid);
			if(o.has("id")) p.setCheckinId((o.isNull("id"))?"":o.getString("id"));			
			if(o.has("place")){
				JSONObject po = o.getJSONObject("place");
				if(po.has("id")){
					SNSPage page = new SNSPage();
					page.setId((po.isNull("id"))?"":po.getString("id"));
					p.setPage(page);					
				}
			}
			if(o.has("created_time")) {
				Date d = TimeDataTransfer.parserFacebookTimeStamp((o.isNull("created_time"))?"":o.getString("created_time"));					
				p.setCreatedTime(d.getTime());
			}
			if(p.getPage()!=null)
				ret.add(p);
		}
		return ret;
	}
	
	
	
	/**
	 * Reads a bare array of video rows into Video objects. Times are converted from seconds to
	 * milliseconds, and "length" is copied unchanged. Each video's position is its array index.
	 */
	public List<Video> getVideos(String retJson) throws JSONException {
		List<Video> ret = new ArrayList<Video>();		
		JSONArray json = new JSONArray(retJson);
		int l = (json!=null)?json.length():0;
		for(int i=0;i<l;i++){
			JSONObject o = json.getJSONObject(i);
			Video video = new Video();
			long at;
			if(o.has("album_id")) video.setAlbumId(( o.isNull("album_id"))? "" : o.getString("album_id"));
			if(o.has("comment_info")) {
				JSONObject v = ( o.isNull("comment_info"))? null : o.getJSONObject("comment_info");
				if(v!=null){
					if(v.has("comment_count")) video.setCommentsCount(( v.isNull("comment_count"))? 0 : v.getInt("comment_count"));
				}
			}
			if(o.has("created_time")) video.setCreatedTime((o.isNull("created_time"))?0:o.getLong("created_time")*1000);				
			if(o.has("description")) video.setDescription(( o.isNull("description"))? "" : o.getString("description"));
			if(o.has("length")) {
				at=( o.isNull("length"))? 0 : o.getLong("length");
				video.setLength(at);
			}
			if(o.has("like_info")) {
				JSONObject v = ( o.isNull("like_info"))? null : o.getJSONObject("like_info");
				if(v!=null && v.has("like_count")) video.setLikeCount(( v.isNull("like_count"))? 0 : v.getInt("like_count"));
			}
			
			// Owner is handled after album_id, so the album id always becomes "video_" plus the
			// owner: owner "42" gives "video_42".
			if(o.has("owner")) {
				String s = ( o.isNull("owner"))? "" : o.getString("owner");
				video.setPhotoFromId(s);
				video.setAlbumId("video_"+s); 
			}
			if(o.has("src_hq")) video.setSourceUrl(( o.isNull("src_hq"))? "" : o.getString("src_hq"));
			if(o.has("thumbnail_link")) video.setThumbnailUrl(( o.isNull("thumbnail_link"))? "" : o.getString("thumbnail_link"));
			if(o.has("title")) video.setName(( o.isNull("title"))? "" : o.getString("title"));
			if(o.has("updated_time")) video.setModifiedTime((o.isNull("updated_time"))?0:o.getLong("updated_time")*1000);				
			if(o.has("vid")) video.setMediaId(( o.isNull("vid"))? "" : o.getString("vid"));
			video.setPosition(i);
			ret.add(video);
		}
		return ret;
	}
	
	
	/**
	 * Maps each row's photo_id to its src URL. A duplicate id keeps the later row's URL. A row
	 * without "src" maps to an empty string.
	 */
	public HashMap<String,String> getPhotoSrcMap(JSONArray input) throws JSONException {
    	HashMap<String,String> ret =   new HashMap<String,String>();
    	String oid,src;
    	int l = (input!=null)?input.length():0;
    	for (int i=0;i<l;i++){
    		JSONObject o = input.getJSONObject(i);
    		oid=src="";
    		if (o.has("photo_id")) oid=(( o.isNull("photo_id")))? "" : o.getString("photo_id");
    		if (o.has("src")) {
    			src=(( o.isNull("src")))? "" : o.getString("src");
    			// Every occurrence of the two path segments shown is replaced, in this order,
    			// before the URL is stored.
    			src=src.replace("/v/t1.0-9/", "/t1.0-9/");
    			src= src.replace("/p480x480", "/s480x480");
    		}
    		ret.put(oid, src);    		
    	}
    	return ret;
    }

}
