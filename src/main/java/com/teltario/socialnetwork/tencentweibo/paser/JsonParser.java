/*
 * Turns Tencent Weibo JSON objects from org.json into TWUser, TWPost, TWComment and
 * SNSPrivateMessage objects. The list methods read the "info" array and hand each element to a
 * single-object parser. A missing or null "info" yields an empty list. Each field is read only
 * when its key exists, with JSON null mapped to "" or 0. getPost recurses into "source", so
 * reposted originals come before the repost in its list. The author of a post or comment is parsed
 * from that same object through getUser.
 */
package com.teltario.socialnetwork.tencentweibo.paser;

import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.tencentweibo.data.TWComment;
import com.teltario.socialnetwork.tencentweibo.data.TWPost;
import com.teltario.socialnetwork.tencentweibo.data.TWUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	static final String TAG = "QQ" + JsonParser.class.getCanonicalName();

    /**
     * Reads the sender side of a message. A non-null head value always gets a trailing slash, so
     * "abc" becomes "abc/" and a null head becomes "/". The name is taken from nick, and name is
     * tried only when the nick key exists but is null or empty. An empty openid leaves the id
     * unset.
     */
    public TWUser getSender(JSONObject o) throws JSONException{
        
        TWUser u = new TWUser();
        
        if(o.has("https_head")) {
            String v = o.isNull("https_head") ? "" : o.getString("https_head");
            if(!v.endsWith("/")) v += "/";
            u.setUserImageUrl(v);
        }
        if(o.has("nick")) {
            String v = o.isNull("nick") ? "" : o.getString("nick");
            if(!v.isEmpty()) {
                u.setUserName(v);
            } else if(o.has("name")) {
                v = o.isNull("name") ? "" : o.getString("name");
                if(!v.isEmpty()) {
                    u.setUserName(v);
                }
            }
            
        }
        if(o.has("openid")) {
            String v = o.isNull("openid") ? "" : o.getString("openid");
            if(!v.isEmpty()) u.setUserId(v);        
        }
        return u;
    }
    
    /**
     * Same rules as getSender, applied to the "to"-prefixed keys that describe the other party.
     */
    public TWUser getReceiver(JSONObject o) throws JSONException{
        
        TWUser u = new TWUser();
        
        if(o.has("https_tohead")) {
            String v = o.isNull("https_tohead") ? "" : o.getString("https_tohead");
            if(!v.endsWith("/")) v += "/";
            u.setUserImageUrl(v);
        }
        if(o.has("tonick")) {
            String v = o.isNull("tonick") ? "" : o.getString("tonick");
            if(!v.isEmpty()) {
                u.setUserName(v);
            } else if(o.has("toname")) {
                v = o.isNull("toname") ? "" : o.getString("toname");
                if(!v.isEmpty()) {
                    u.setUserName(v);
                }
            }
            
        }
        if(o.has("toopenid")) {
            String v = o.isNull("toopenid") ? "" : o.getString("toopenid");
            if(!v.isEmpty()) u.setUserId(v);        
        }
        return u;
    }

	/**
	 * Builds a full profile. It uses the same head, nick/name and openid rules as getSender, and
	 * adds the birthday, location, gender and follower counts.
	 */
	public TWUser getUser(JSONObject o) throws JSONException {
		
		TWUser u = new TWUser();

		String bdate = "", bmonth = "", byear = "";
		// isNull is true for a missing key as well as for JSON null, so birth_day falls back to ""
		// when only the month or year exists.
		if(o.has("birth_day") || o.has("birth_month") || o.has("birth_year")) {
		    String v = o.isNull("birth_day") ? "" : o.getString("birth_day");
		    if(!v.isEmpty()) bdate = v;
		}
		if(o.has("birth_month")) {
		    String v = o.isNull("birth_month") ? "" : o.getString("birth_month");
		    if(!v.isEmpty()) bmonth = v;
		}
		if(o.has("birth_year")) {
		    String v = o.isNull("birth_year") ? "" : o.getString("birth_year");
		    if(!v.isEmpty()) byear = v;
		}
		if(o.has("https_head")) {
		    String v = o.isNull("https_head") ? "" : o.getString("https_head");
		    if(!v.endsWith("/")) v += "/";
		    u.setUserImageUrl(v);
		}
		if(o.has("location")) {
		    String s = o.isNull("location") ? "" : o.getString("location");
		    if (!TextUtils.isEmpty(s)) {
		        SNSPlace hometown = new SNSPlace();
		        // The place id is the location text with a prefix, so "Beijing" gives id
		        // "qqloc-Beijing" with name "Beijing". An empty location sets no place.
		        hometown.setPlaceId("qqloc-" + s);
		        hometown.setName(s);
		        u.setUserCurrentLocation(hometown);
		    }
		}
		if(o.has("nick")) {
		    String v = o.isNull("nick") ? "" : o.getString("nick");
		    if(!v.isEmpty()) {
		        u.setUserName(v);
		    } else if(o.has("name")) {
		        v = o.isNull("name") ? "" : o.getString("name");
		        if(!v.isEmpty()) {
		            u.setUserName(v);
		        }
		    }
		    
		}
        if(o.has("sex")) {
            int v = o.isNull("sex") ? (TWUser.sex.NONE) : o.getInt("sex");
            // The converter reads 2 as male and 1 as female, the other way round from Tencent.
            u.setGender(v == TWUser.sex.MALE ? 2 : v == TWUser.sex.FEMALE ? 1 : v);
        }
        if(o.has("openid")) {
            String v = o.isNull("openid") ? "" : o.getString("openid");
            if(!v.isEmpty()) u.setUserId(v);        
        }
        // A null count becomes 0, while a missing key keeps the TWUser default.
        if(o.has("idolnum")) {
            int v = o.isNull("idolnum") ? 0 : o.getInt("idolnum");
            u.setIdolCount(v);
            
        }
        if(o.has("fansnum")) {
            int v = o.isNull("fansnum") ? 0 : o.getInt("fansnum");
            u.setFanCount(v);
        }
        if(o.has("favnum")) {
            int v = o.isNull("favnum") ? 0 : o.getInt("favnum");
            u.setFavCount(v);
        }
        // The parts are joined without padding or checks: year 1990, month 5 and day 3 give
        // "1990-5-3", and no birth keys at all give "--".
        String birthday = String.format("%s-%s-%s", new Object[]{byear, bmonth, bdate});
        u.setUserBirthday(birthday);
		
		return u;
	}
	
	/**
	 * Returns a list rather than one post, because a repost carries its original under "source".
	 * That original is parsed first by recursion and added ahead of this post, which always comes
	 * last.
	 */
	public List<TWPost> getPost(JSONObject o) throws JSONException {
		
	    List<TWPost> ret = new ArrayList<TWPost>();

		TWPost p = new TWPost();
		
		if(o.has("source")) {
		    if(!o.isNull("source")) {
		        JSONObject uo = o.getJSONObject("source");
		        List<TWPost> repost = getPost(uo);
		        // The repost id comes from the first element of the recursive result. For a nested
		        // source chain that is the innermost post, not the immediate source.
		        p.setRepostId(repost.get(0).getPostId());
		        ret.addAll(repost);
		    }
		        
		}
		if(o.has("id")) {
			String v = o.isNull("id") ? "" : o.getString("id");
			p.setPostId(v);
		}
		if(o.has("origtext")) {
			String v = o.isNull("origtext") ? "" : o.getString("origtext");
			// An empty text skips setMessage, so the post keeps a null message and is not marked
			// as a link.
			if(!v.isEmpty()) p.setMessage(v);
		}
        // A null image array gives an empty list, which setPictureURL stores without marking a
        // photo. Because this runs after setMessage, a post with both a URL and pictures ends up
        // as a photo.
        if(o.has("image")) {
            List<String> pics = new ArrayList<String>();
            JSONArray op = o.isNull("image") ? new JSONArray()
                    : o.getJSONArray("image");
            for (int i = 0; i < op.length(); i++) {
                String url = op.getString(i);
                if(!url.endsWith("/")) url += "/";
                pics.add(url);
            }
            p.setPictureURL(pics);
        }
		if(o.has("count")) {
            int v = o.isNull("count") ? 0 : o.getInt("count");
            p.setRepostCount(v);            
		}
		if(o.has("mcount")) {
            int v = o.isNull("mcount") ? 0 : o.getInt("mcount");
            p.setCommentsCount(v);        
		}
		if(o.has("timestamp")) {
			long l = o.isNull("timestamp") ? 0 : o.getLong("timestamp");
			// The timestamp is in seconds and is scaled to milliseconds, so 1000 becomes
			// 1,000,000. A null timestamp becomes 0.
			p.setCreatedTime(l*1000);
		}
		// The author fields sit in the post object itself, so getUser reads the same JSON.
		// setPostFrom then copies them into the base fields.
		TWUser from = getUser(o);
		p.setPostFrom(from);
		
        ret.add(p);

        return ret;
	}
	
    /**
     * Same id, text and seconds-to-milliseconds timestamp rules as getPost, with the author read
     * from the same object. getComments attaches the source id afterwards.
     */
    private TWComment getComment(JSONObject o) throws JSONException {
        
        TWComment p = new TWComment();
        
        if(o.has("id")) {
            String v = o.isNull("id") ? "" : o.getString("id");
            p.setCommentId(v);
        }
        if(o.has("origtext")) {
            String v = o.isNull("origtext") ? "" : o.getString("origtext");
            if(!v.isEmpty()) p.setCommentMessage(v);
        }
        if(o.has("timestamp")) {
            long l = o.isNull("timestamp") ? 0 : o.getLong("timestamp");
            p.setCommentCreatedTime(l*1000);
        }
        TWUser from = getUser(o);
        p.setCommentFrom(from);

        return p;
    }
    
    /**
     * user1 and user2 are assigned only through msgbox. A message without a recognised box gets
     * neither sender nor receiver.
     */
    public SNSPrivateMessage getPrivateMessage(JSONObject o, TWUser user1,
            TWUser user2) throws JSONException {
        
        SNSPrivateMessage p = new SNSPrivateMessage();
        
        if(o.has("tweetid")) {
            String v = o.isNull("tweetid") ? "" : o.getString("tweetid");
            p.setId(v);
        }
        if(o.has("origtext")) {
            String v = o.isNull("origtext") ? "" : o.getString("origtext");
            p.setMessage(v);
        }
        if(o.has("pubtime")) {
            long l = o.isNull("pubtime") ? 0 : o.getLong("pubtime");
            p.setCreatedTime(l*1000);
        }
        // With box 1, user2 sent the message to user1. With box 2, user1 sent it to user2. A null
        // value becomes 0 and, like any other value, leaves both unset.
        if(o.has("msgbox")) {
            int v = o.isNull("msgbox") ? 0 : o.getInt("msgbox");
            if(v == 1) {
                p.setReceiver(user1);
                p.setSender(user2);
            } else if(v == 2) {
                p.setReceiver(user2);
                p.setSender(user1);
            }
        }
        
        return p;
    }	
    
    /**
     * Flattens the timeline: one entry can add several posts because of its source chain, so the
     * result may be longer than "info".
     */
    public List<TWPost> getPosts(JSONObject o)
            throws JSONException {
        
        List<TWPost> ret = new ArrayList<TWPost>();
        
        JSONArray ar = null;
        if (o.has("info")) {
        	ar = o.isNull("info") ? new JSONArray() : o.getJSONArray("info");
            for (int i = 0; i < ar.length(); i++) {
            	JSONObject tempo = ar.getJSONObject(i);
            	List<TWPost> temp = getPost(tempo);
            	ret.addAll(temp);
            }
        } else return ret;
    
        return ret;
    }	
    
    public List<TWUser> getUsers(JSONObject o)
            throws JSONException {
        
        List<TWUser> ret = new ArrayList<TWUser>();
        
        JSONArray ar = null;
        if (o.has("info")) {
            ar = o.isNull("info") ? new JSONArray() : o.getJSONArray("info");
            for (int i = 0; i < ar.length(); i++) {
                JSONObject tempo = ar.getJSONObject(i);
                TWUser temp = getUser(tempo);
                ret.add(temp);
            }
        } else return ret;
    
        return ret;
    }   
    
    /**
     * getUsers above and this method follow the same "info" loop. Here every comment is also
     * tagged with the caller's sourceId.
     */
    public List<TWComment> getComments(JSONObject o, String sourceId)
            throws JSONException {
        
        List<TWComment> ret = new ArrayList<TWComment>();
        
        JSONArray ar = null;
        if(o.has("info")) {
            ar = o.isNull("info") ? new JSONArray() : o.getJSONArray("info");
            for (int i = 0; i < ar.length(); i++) {
                JSONObject tempo = ar.getJSONObject(i);
                TWComment cmt = getComment(tempo);
                cmt.setSourceId(sourceId);
                ret.add(cmt);
            }
        } else return ret;
        
        return ret;
    }

    /**
     * Both parties are read once from the outer object oall and shared by every message. Each
     * message's msgbox then decides which of them sent it.
     */
    public List<SNSPrivateMessage> getPrivateMessagesUserTimeline(JSONObject odata, JSONObject oall)
            throws JSONException {
        
        List<SNSPrivateMessage> ret = new ArrayList<SNSPrivateMessage>();
    
        TWUser user1 = this.getSender(oall);
        TWUser user2 = this.getReceiver(oall);
        
        JSONArray ar = null;
        if (odata.has("info")) {
        	ar = odata.isNull("info") ? new JSONArray() : odata.getJSONArray("info");
            for (int i = 0; i < ar.length(); i++) {
                JSONObject tempo = ar.getJSONObject(i);
                SNSPrivateMessage m = getPrivateMessage(tempo, user1, user2);
                ret.add(m);
            }
        } else return ret;
        
        return ret;
    }
    
    /**
     * Unlike the user timeline, each entry carries its own parties, so sender and receiver are
     * read per message.
     */
    public List<SNSPrivateMessage> getPrivateMessagesHomeTimeline(JSONObject odata)
            throws JSONException {

        List<SNSPrivateMessage> ret = new ArrayList<SNSPrivateMessage>();
        
        JSONArray ar = null;
        if (odata.has("info")) {
            ar = odata.isNull("info") ? new JSONArray() : odata.getJSONArray("info");
            for(int i=0; i < ar.length(); ++i) {
                JSONObject tempo = ar.getJSONObject(i);
                TWUser user1 = this.getSender(tempo);
                TWUser user2 = this.getReceiver(tempo);
                SNSPrivateMessage m = getPrivateMessage(tempo, user1, user2);
                ret.add(m);
            }
        } else return ret;
            
        return ret;

    }
       
    /**
     * Returns null when the key is missing, holds JSON null or getString throws. The exception is
     * printed and swallowed.
     */
    public String getValue(JSONObject o, String key) { 
        String s = null;
        try {
            if (o.has(key) && !o.isNull(key))
                s = o.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    } 
}
