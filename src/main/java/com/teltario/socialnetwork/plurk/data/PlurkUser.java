/*
 * Plurk user with counts, karma, gender and avatar data, and a profile image URL worked out from
 * these fields.
 */
package com.teltario.socialnetwork.plurk.data;

import com.teltario.socialnetwork.data.SNSUser;

public class PlurkUser extends SNSUser {
	
	private int Avatar;
	private int fans_count;
	private int Has_Profile_Image;
	private int friends_count;
	private float Karma;
	private int Gender;
	
	public PlurkUser(){
		
		// -1 marks a count that has not been set yet.
		fans_count = -1;
		Has_Profile_Image = 1;
		friends_count = -1;
		Karma = 0;
		Gender = 0;
	}
	
	@Override
	public String getUserImageUrl(){
		String url = mUserImageUrl; // check profile url first
		if (Has_Profile_Image == 0){
			url = "http://www.plurk.com/static/default_big.gif";
		}else if (url != null){
			if (!url.isEmpty()){
				return url;
			}
		}
		if (Has_Profile_Image == 1 && Avatar != 0){
			url = "http://avatars.plurk.com/" + mUserId +"-big" + Integer.toString(Avatar) + ".jpg";		
		}else if(Has_Profile_Image == 1 && Avatar == 0){
			url = "http://avatars.plurk.com/" + mUserId + "-big.jpg";
			
		}
		return url;
	}


	public void setFansCount(int mFollowing_tl){
		fans_count = mFollowing_tl;
	}
	
	public int getFansCount(){
		return fans_count;
	}
	
	
	public void setHas_Profile_Image(int mHas_Profile_Image){
		Has_Profile_Image = mHas_Profile_Image;
	}
	
	public int getHas_Profile_Image(){
		return this.Has_Profile_Image;
	}
	
	public void setFriendsCount(int mFollowing_Im){
		friends_count = mFollowing_Im;
	}
	
	public int getFriendsCount(){
		return friends_count;
	}
	
	public void setKarma(float mKarma){
		Karma = mKarma;
	}
	
	public float getKarma(){
		return Karma;
	}
	
	/**
	 * Input 0 is stored as 1 and input 1 as 2. Other inputs leave the previous value, which starts
	 * at 0.
	 */
	public void setGender(int gender){
		if (gender==0){
			Gender = 1;
		}else if (gender == 1){
			Gender = 2;
		}
	}
	
	public int getGender(){
		return this.Gender;
	}
	
	public void setAvatar(int mAvatar){
		Avatar = mAvatar;
	}
	
	public int getAvatar(){
		return this.Avatar;
	}

}
