/*
 * Turns JSON response text into lists and objects of PlurkUser, Plurk and Reply, plus single
 * string values. The list methods parse the text into a JSONObject, pick an array or a keyed
 * object, and hand each element to getUser, getPlurk or getReply. Those element parsers copy
 * fields one by one onto a new object. They read a field only after checking it exists, and mostly
 * map a JSON null to an empty string or zero, so a sparse element yields an object with unset
 * fields rather than an error. The class holds no state, so its methods can be called in any
 * order.
 */
package com.teltario.socialnetwork.plurk.paser;

import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.plurk.data.Plurk;
import com.teltario.socialnetwork.plurk.data.PlurkUser;
import com.teltario.socialnetwork.plurk.data.Reply;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Returns the key's value as a string, or an empty string when the key is missing or JSON
     * null; text that is not a JSON object throws JSONException.
     */
    public String getKeyValue(String JsonString, String KeyString) throws JSONException {
        JSONObject json = new JSONObject(JsonString);
        if (json.has(KeyString)) {
            if (json.isNull(KeyString)) {
                return "";
            }
            return json.getString(KeyString);
        } else {
            return "";
        }
    }

    /**
     * Reads "friends" as an object whose values are user objects, e.g.
     * {"friends":{"5":{...},"9":{...}}} gives two users in key-iteration order. Null input or a
     * missing "friends" key returns an empty list.
     */
    public List<PlurkUser> getFriends(String JsonString) throws JSONException {
        if (JsonString == null) {
            return new ArrayList();
        }

        List<PlurkUser> UserList = new ArrayList();

        JSONObject json = new JSONObject(JsonString);

        if (!json.has("friends")) {
            return new ArrayList();
        }

        // An empty friends list arrives as an array, which getJSONObject below would reject, so
        // this exact text returns an empty list first.
        if(JsonString.contains("\"friends\":[]")){
            return new ArrayList();
        }

        JSONObject plurk_user = json.getJSONObject("friends");


        Iterator<String> keyIter = plurk_user.keys();
        String key;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            JSONObject o = plurk_user.getJSONObject(key);
            PlurkUser u = getUser(o);
            UserList.add(u);
        }
        return UserList;
    }

    /**
     * Same keyed-object walk as getFriends but over "plurk_users"; null input returns null rather
     * than an empty list, and a missing key throws JSONException.
     */
    public List<PlurkUser> getUserList(String JsonString) throws JSONException {
        if (JsonString == null) {
            return null;
        }
        List<PlurkUser> UserList = new ArrayList();

        JSONObject json = new JSONObject(JsonString);
        JSONObject plurk_user = json.getJSONObject("plurk_users");



        Iterator<String> keyIter = plurk_user.keys();
        String key;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            JSONObject o = plurk_user.getJSONObject(key);
            PlurkUser u = getUser(o);
            UserList.add(u);
        }
        return UserList;
    }

    /**
     * Here "plurk_users" is an array, not a keyed object; each element becomes a PlurkUser in
     * array order.
     */
    public List<PlurkUser> getUserListFromFriendList(String JsonString) throws JSONException {
        List<PlurkUser> UserList = new ArrayList();
        JSONObject json = new JSONObject(JsonString);
        JSONArray d = json.getJSONArray("plurk_users");
        int l;
        if (d != null) {
            l = d.length();
        } else

            l = 0;
        for (int i = 0; i < l; i++) {
            JSONObject o = d.getJSONObject(i);
            PlurkUser u = getUser(o);
            UserList.add(u);
        }

        return UserList;
    }

    /**
     * Collects only each array element's id via getUserId, so an element without an id contributes
     * an empty string rather than being skipped.
     */
    public List<String> getUserIdsFromFriendList(String JsonString) throws JSONException {
        List<String> userIdList = new ArrayList();

        JSONObject json = new JSONObject(JsonString);
        JSONArray d = json.getJSONArray("plurk_users");
        int l;
        if (d != null) {
            l = d.length();
        } else

            l = 0;
        for (int i = 0; i < l; i++) {
            JSONObject o = d.getJSONObject(i);
            String id = getUserId(o);
            userIdList.add(id);
        }
        return userIdList;
    }

    /**
     * Builds the user from "user_info" but takes the fans and friends counts from the top level of
     * the response, beside it. Without "user_info" a blank PlurkUser is returned and the counts
     * are ignored.
     */
    public PlurkUser getUserInfo(String JsonString) throws JSONException {

        JSONObject json = new JSONObject(JsonString);
        JSONObject o = null;
        if (json.has("user_info")) {
            o = (JSONObject) json.getJSONObject("user_info");
        }

        PlurkUser u;
        if (o == null) {
            u = new PlurkUser();
        } else {
            u = getUser(o);
            if (json.has("fans_count")) {
                u.setFansCount(json.getInt("fans_count"));
            }
            if (json.has("friends_count")) {
                u.setFriendsCount(json.getInt("friends_count"));
            }
        }

        return u;
    }

    /**
     * The id is passed to getPlurk for every item, where it is used only with the favorers list.
     */
    public List<Plurk> getPlurkList(String JsonString, String id, int limit, boolean mCbNecessary) throws JSONException, ParseException {

        List<Plurk> PlurkList = new ArrayList();

        JSONObject json = new JSONObject(JsonString);

        JSONArray d = (JSONArray) json.getJSONArray("plurks");
        int l;
        if (d != null) {
            l = d.length();
        } else

            l = 0;
        // -1 means no cap; otherwise at most limit items are taken from the front, e.g. 20 plurks
        // with limit 5 gives the first 5.
        if (limit != -1) {
            l = Math.min(l, limit);
        }
        for (int i = 0; i < l; i++) {
            JSONObject o = (JSONObject) d.getJSONObject(i);
            Plurk p = getPlurk(o, id);
            PlurkList.add(p);
        }
        return PlurkList;
    }

    public List<Reply> getReplyList(String JsonString) throws JSONException, ParseException {
        // Null becomes empty text, which the JSONObject constructor rejects with JSONException, so
        // null input throws rather than returning an empty list.
        if (JsonString == null) {
            JsonString = "";
        }
        List<Reply> ReplyList = new ArrayList();

        JSONObject json = new JSONObject(JsonString);

        // Without a "responses" key the result is an empty list.
        if (json.has("responses")) {
            JSONArray d = (JSONArray) json.getJSONArray("responses");
            int i;
            int l;
            if (d != null) {
                l = d.length();
            } else
                l = 0;

            for (i = 0; i < l; i++) {
                JSONObject o = (JSONObject) d.getJSONObject(i);
                Reply r = getReply(o);
                ReplyList.add(r);
            }
        }

        return ReplyList;
    }

    /**
     * Copies each present field onto a new Plurk; id is handed to setFavorers together with the
     * favorer list.
     */
    public Plurk getPlurk(JSONObject o, String id) throws JSONException, ParseException {
        Plurk p = new Plurk();
        if (o.has("lang")) {
            p.setLang(o.isNull("lang") ? "" : o.getString("lang"));
        }
        if (o.has("content_raw")) {
            p.setContent_Raw(o.isNull("content_raw") ? "" : o.getString("content_raw"));
        }
        if (o.has("user_id")) {
            p.getPosterData().setUserId(o.isNull("user_id") ? "" : o.getString("user_id"));
        }
        if (o.has("qualifier")) {
            p.setQualifier(o.isNull("qualifier") ? "" : o.getString("qualifier"));
        }
        if (o.has("plurk_id")) {
            p.setPostId(o.isNull("plurk_id") ? "" : o.getString("plurk_id"));
        }
        if (o.has("response_count")) {
            p.setResponseCount(o.isNull("response_count") ? 0 : o.getInt("response_count"));
        }
        // Content is set only when content, content_raw and a qualifier field all exist. isNull
        // also reports true for an absent key, so a missing qualifier_translated falls through to
        // qualifier, e.g. {"qualifier":"says"} yields "says".
        if (o.has("content") && o.has("content_raw") && (o.has("qualifier") || o.has("qualifier_translated"))) {
            String qual;
            if (o.isNull("qualifier_translated")) {
                qual = "";
            } else {
                qual = o.getString("qualifier_translated");
            }
            if (qual.equals("")) {
                qual = (o.isNull("qualifier")) ? "" : o.getString("qualifier");
            }


            p.setContent(o.isNull("content") ? "" : o.getString("content")
                    , o.isNull("content_raw") ? "" : o.getString("content_raw")
                    , qual);


        }


        if (o.has("responses_seen")) {
            p.setResponses_Seen(o.isNull("responses_seen") ? 0 : o.getInt("responses_seen"));
        }
        if (o.has("posted")) {
            p.setPosted(o.isNull("posted") ? "" : o.getString("posted"));
        }
        if (o.has("limited_to")) {
            p.setLimited_To(o.isNull("limited_to") ? "" : o.getString("limited_to"));
        }
        // Runs after user_id, so when both are present owner_id is the poster id that remains.
        if (o.has("owner_id")) {
            p.getPosterData().setUserId(o.isNull("owner_id") ? "" : o.getString("owner_id"));
        }

        // 0 marks read, 1 unread, 2 read and muted; any other number leaves both flags untouched.
        if (o.has("is_unread")) {
            if (!o.isNull("is_unread")) {
                if (o.getInt("is_unread") == 0) {
                    p.setIsUnread(false);
                } else if (o.getInt("is_unread") == 1) {
                    p.setIsUnread(true);
                } else if (o.getInt("is_unread") == 2) {
                    p.setIsUnread(false);
                    p.setIsMute(true);
                }
            }
        }

        // favorers is the last field handled, so returning early on null loses nothing already
        // parsed.
        if (o.has("favorers")) {
            if (o.isNull("favorers")) {
                return p;
            }

            JSONArray tempo = o.getJSONArray("favorers");
            List<String> temp_s = new ArrayList<>();
            for (int k = 0; k < tempo.length(); k++) {
                temp_s.add(tempo.getString(k));
            }
            p.setFavorers(temp_s, id);
        }
        return p;
    }

    /**
     * Fills a Reply the same way: fields are copied only when present, with JSON null becoming an
     * empty string.
     */
    public Reply getReply(JSONObject o) throws JSONException {
        Reply r = new Reply();

        if (o.has("lang")) {
            r.setLang(o.isNull("lang") ? "" : o.getString("lang"));
        }

        if (o.has("user_id")) {
            r.getCommentFrom().setUserId(o.isNull("user_id") ? "" : o.getString("user_id"));
        }
        if (o.has("plurk_id")) {
            r.setSourceId(o.isNull("plurk_id") ? "" : o.getString("plurk_id"));
        }

        if (o.has("content_raw") && (o.has("qualifier") || o.has("qualifier_translated"))) {
            String qual;
            if (o.isNull("qualifier_translated")) {
                qual = "";
            } else {
                qual = o.getString("qualifier_translated");
            }
            if (qual.equals("")) {
                qual = (o.isNull("qualifier")) ? "" : o.getString("qualifier");
            }
            String s = o.isNull("content_raw") ? "" : o.getString("content_raw");

            // The message joins qualifier and raw content with a space, e.g. "says" and "hi" give
            // "says hi"; with no qualifier text it starts with a space.
            r.setCommentMessage(qual + " " + s);

        }

        if (o.has("id")) {
            r.setCommentId(o.isNull("id") ? "" : o.getString("id"));
        }

        if (o.has("posted")) {
            r.setCommentCreatedTime(o.isNull("posted") ? "" : o.getString("posted"));
        }

        return r;
    }

    /**
     * Picks the first usable name from display_name, full_name, then nick_name, skipping empty
     * values and the literal text "null"; if none qualifies, the name is empty.
     */
    public PlurkUser getUser(JSONObject o) throws JSONException {
        PlurkUser u = new PlurkUser();

        String userName = "";
        if (o.has("display_name")) {
            String s = o.isNull("display_name") ? "" : o.getString("display_name");
            if (!TextUtils.isEmpty(s) && !s.equals("null")) {
                userName = s;
            }
        }
        if (TextUtils.isEmpty(userName)) {
            if (o.has("full_name")) {
                String s = o.isNull("full_name") ? "" : o.getString("full_name");
                if (!s.isEmpty() && !s.equals("null")) {
                    userName = s;
                }
            }
        }
        if (TextUtils.isEmpty(userName)) {
            if (o.has("nick_name")) {
                String s = o.isNull("nick_name") ? "" : o.getString("nick_name");
                if (!s.isEmpty() && !s.equals("null")) {
                    userName = s;
                }
            }
        }

        u.setUserName(userName);

        if (o.has("has_profile_image")) {
            u.setHas_Profile_Image(o.isNull("has_profile_image") ? 0 : o.getInt("has_profile_image"));
        }
        // The location text becomes both the place name and, prefixed, its id, e.g. "Taipei" gives
        // id "plurkloc-Taipei"; empty text or "null" sets no location.
        if (o.has("location")) {
            String location = o.getString("location");
            if (!TextUtils.isEmpty(location) && !location.equals("null")) {
                SNSPlace currentlocation = new SNSPlace();
                currentlocation.setPlaceId("plurkloc-" + location);
                currentlocation.setName(location);
                u.setUserCurrentLocation(currentlocation);
            }
        }
        // The birthday depends on bday_privacy: 1 drops the last 17 characters, 2 keeps the whole
        // value, and other values set nothing. Without bday_privacy the birthday is set to empty
        // text.
        if (o.has("date_of_birth")) {
            String bd = (o.isNull("date_of_birth")) ? "" : o.getString("date_of_birth");

            if (o.has("bday_privacy")) {
                int bday_privacy;
                bday_privacy = (o.isNull("bday_privacy")) ? 0 : o.getInt("bday_privacy");

                if (bday_privacy == 1) {
                    try {
                        // Text shorter than 17 characters makes substring throw; the catch leaves
                        // the birthday unset and parsing continues.
                        bd = bd.substring(0, bd.length() - 17);
                        u.setUserBirthday(bd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bday_privacy == 2) {
                    u.setUserBirthday(bd);
                }
            } else {
                u.setUserBirthday("");
            }
        }
        if (o.has("karma")) {
            u.setKarma(o.isNull("karma") ? 0 : (float) o.getDouble("karma"));
        }
        if (o.has("gender")) {
            u.setGender(o.isNull("gender") ? 0 : o.getInt("gender"));
        }
        if (o.has("avatar")) {
            u.setAvatar(o.isNull("avatar") ? 0 : o.getInt("avatar"));
        }
        // The id is read as an int and stored as decimal text, e.g. 12345 becomes "12345".
        if (o.has("id")) {
            u.setUserId(o.isNull("id") ? "" : Integer.toString(o.getInt("id")));
        }

        return u;
    }

    /**
     * Uses the same id conversion as getUser, returning empty text when id is missing or null.
     */
    public String getUserId(JSONObject o) throws JSONException {
        if (o.has("id")) {
            return o.isNull("id") ? "" : Integer.toString(o.getInt("id"));
        } else {
            return "";
        }
    }

    /**
     * Parses a response holding a "user" object and a "plurk" object. The user's id is passed as
     * the favorers id, and afterwards the user replaces the poster data getPlurk filled in. If
     * either object is missing, an empty Plurk is returned.
     */
    public Plurk getPlurk(String JsonString) throws JSONException, ParseException {


        JSONObject json = new JSONObject(JsonString);
        JSONObject user_o = null;

        if (json.has("user")) {
            user_o = json.getJSONObject("user");
        }

        Plurk p;

        if (user_o == null) {
            p = new Plurk();
        } else {
            PlurkUser u = getUser((JSONObject) user_o);

            JSONObject plurk_o = null;

            if (json.has("plurk")) {
                plurk_o = json.getJSONObject("plurk");
            }

            if (plurk_o == null) {
                p = new Plurk();
            } else {
                p = getPlurk((JSONObject) plurk_o, u.getUserId());
                p.setPosterData(u);
            }
        }
        return p;
    }
}
