/*
 * Feed post model that wraps SNSPost with message, links, picture, author and target users, a
 * check-in, a photo list and like and comment counts. Poster and target accessors read through the
 * From and To users, and setProfileImageUrl writes both the inherited field and From. Times come
 * either from a timestamp string or from Unix seconds. postProcess reads the filled fields to
 * derive or clear mType, so it gives a type only once those fields are set.
 */
package com.teltario.socialnetwork.facebook.data;

import android.text.TextUtils;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.util.TimeDataTransfer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Post extends SNSPost {

	private String Message;
	private String SourceURL;
	private String PictureURL;
	private String Tilte;
	private String Caption;
	private String Description;

	private User From = new User();
	private User To = new User();
	private Checkin _Checkin = new Checkin();

	private String Object_Id;
	private int LikeNum;
	private String album_id;

	public List<Photo> Photos = new ArrayList<Photo>();

	public int NumOfComments;
	public boolean user_likes;

	public Post() {
		this.user_likes = false;
		this.LikeNum = 0;
		this.PictureURL = "";
	}

	/**
	 * Reads the bytes as big-endian ints, four bytes each; 8 bytes give 2 ints, and bytes beyond a
	 * multiple of four are dropped.
	 */
	public static int[] punnedToInteger(byte[] in) {

		ByteBuffer bb = ByteBuffer.wrap(in);
		IntBuffer pb = bb.asIntBuffer();
		int[] out = new int[pb.limit()];
		pb.get(out);
		return out;
	}

	public User getPostFrom() {
		return From;
	}

	public void setPostFrom(User post_from) {
		From = post_from;
	}

	public User getPostTo() {
		return To;
	}

	public void setPostTo(User post_to) {
		To = post_to;
	}

	public String getPostMessage() {
		return Message;
	}

	public void setPostMessage(String post_message) {
		Message = post_message;
	}

	public String getPostPictureURL() {
		return PictureURL;
	}

	public void setPostPictureURL(String post_picture_url) {
		PictureURL = post_picture_url;
	}

	public String getPostTitle() {
		return Tilte;
	}

	public void setPostTitle(String post_title) {
		Tilte = post_title;
	}

	public String getPostCaption() {
		return Caption;
	}

	public void setPostCaption(String post_caption) {
		Caption = post_caption;
	}

	public String getPostDescription() {
		return Description;
	}

	public void setPostDescription(String post_description) {
		Description = post_description;
	}

	public String getPostSourceURL() {
		return SourceURL;
	}

	public void setPostSourceURL(String post_source_url) {
		SourceURL = post_source_url;
	}

	public Date getPostCreatedTime() {
		return mCreatedTime;
	}

	public void setPostCreatedTime(String post_createdtime) throws ParseException {
		Date temp = TimeDataTransfer.parserFacebookTimeStamp(post_createdtime);
		this.mCreatedTime = temp;
	}

	public void setPostCreatedTime(long post_createdtime) {
		// Input is seconds since the epoch; it is scaled to milliseconds and 111 ms are added, so
		// 1 becomes 1111 ms.
		Date temp = new Date(post_createdtime * 1000 + 111);
		this.mCreatedTime = temp;
	}

	public Date getPostUpdateTime() {
		return mUpdateTime;
	}

	public void setPostUpdateTime(String post_updatetime) throws ParseException {
		Date temp = TimeDataTransfer.parserFacebookTimeStamp(post_updatetime);
		this.mUpdateTime = temp;
	}

	public void setPostUpdateTime(long post_updatetime) throws ParseException {
		// Same seconds-to-milliseconds scaling as above, with no extra offset.
		Date temp = new Date((post_updatetime) * 1000);
		this.mUpdateTime = temp;
	}

	public int getPostCommentsCount() {
		return NumOfComments;
	}

	@Override
	public void setType(String mType) {
		// The type code "46" is stored as "status"; every other value is kept as given.
		if (mType.equals("46")) {
			mType = "status";
		}
		this.mType = mType;
	}

	public String getPostObjectId() {
		return Object_Id;
	}

	public void setObjectId(String mObject_Id) {
		this.Object_Id = mObject_Id;
	}

	public void setLikeNum(int mLikeNum) {
		this.LikeNum = mLikeNum;
	}

	public int getLikeNum() {
		return this.LikeNum;
	}

	public void setAlbumId(String id) {
		album_id = id;
	}

	public String getAlbumId() {
		return album_id;
	}

	public void set_Checkin(Checkin mcheckin) {
		this._Checkin = mcheckin;
	}

	public Checkin get_Checkin() {
		return _Checkin;
	}

	@Override
	public String getPosterName() {
		return From.getUserName();
	}

	@Override
	public String getPosterId() {
		return From.getUserId();
	}

	@Override
	public String getTargetName() {
		return To.getUserName();
	}

	@Override
	public String getTargetId() {
		return To.getUserId();
	}

	@Override
	public int getSource() {
		return 0;
	}

	@Override
	public float getWeight() {
		// Recomputes and caches the weight on each call; 10 likes and 5 comments give 10*0.3 +
		// 5*0.7 = 6.5.
		mWeight = (float) (this.LikeNum * 0.3 + this.NumOfComments * 0.7);
		return mWeight;
	}

	@Override
	public void setProfileImageUrl(String mProfileImageUrl) {
		this.mProfileImageUrl = mProfileImageUrl;
		From.setUserImageUrl(mProfileImageUrl);
	}

	@Override
	public String getProfileImageUrl() {
		String u = From.getUserImageUrl();
		if (u == null) {
			u = null;
		}
		return u;
	}

	public void postProcess() {
		// A non-empty type is kept only if it is link with a non-empty SourceURL, or video, photo
		// or checkin; any other value becomes "".
		if (!TextUtils.isEmpty(mType)) {
			if (mType.equals("link")) {
				if (TextUtils.isEmpty(SourceURL)) {
					mType = "";
				}
			} else if (!mType.equals("video") && !mType.equals("photo") && !mType.equals("checkin")) {
				mType = "";
			}
		} else {
			// With no type, a SourceURL plus any of description, caption or title makes it link;
			// otherwise it becomes status only if Message is non-empty, and stays empty if not.
			if (!TextUtils.isEmpty(SourceURL)) {
				if (TextUtils.isEmpty(Description) && TextUtils.isEmpty(Caption) && TextUtils.isEmpty(Tilte) ) {
					if (!TextUtils.isEmpty(Message)) {
						mType = "status";
					}
				} else {
					mType = "link";
				}
			} else {
				if(!TextUtils.isEmpty(Message)) {
					mType = "status";
				}
			}
		}
	}
}
