/*
 * Weibo user profile with a gender code, an introduction, and follower and following counts.
 */
package com.teltario.socialnetwork.weibo.data;

import com.teltario.socialnetwork.data.SNSUser;

public class WbUser extends SNSUser{

	
	/**
	 * Stays 0 until a recognised gender string or an explicit code is set.
	 */
	private int mGender = 0;
	
	private String mIntroduction ;
	
	private int mFollower;
	
	private int mFollowing;

	/**
	 * Maps "f" to 1 and "m" to 2; any other string leaves the current code unchanged, and a null
	 * string throws.
	 */
	public void setGender(String gender){
		if(gender.equals("f")){
			mGender = 1;
		}else if(gender.equals("m")){
			mGender = 2;
		}
	}
	
	public void setGender(int gender){
		mGender = gender;
	}
	
	public int getGender(){
		return mGender;
	}
	
	public void setIntroduction(String intro){
		mIntroduction = intro;
	}
	
	public String getIntroduction(){
		return mIntroduction;
	}
	
	public void setFollowersCount(int follower){
		mFollower= follower;
	}
	
	public int getFollowersCount(){
		return mFollower;
	}
	
	public void setFollowingCount(int following){
		mFollowing= following;
	}
	
	public int getFollowingCount(){
		return mFollowing;
	}
	

}
