/*
 * User profile model adding public profile fields, a gender code and a linked User held in
 * mSignificant to SNSUser.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.data.SNSUser;

public class User extends SNSUser{
	public String email;

	public String about_me;
	public String activities;
	public String category; 
	public String description; 
	public String interests;
	public String privacy;
	public String relationship_status;
	public String object_id;
	/**
	 * Member and fan counts start at -1 rather than 0, so an unassigned count can be told apart
	 * from a real 0.
	 */
	public int members=-1;
	public int fans=-1;
	public String coverUrl = "";
	public User mSignificant = null;
	private int mGender;
		
	public User() {
	}
	
	public User(String Id){
		mUserId = Id;
	}
	
	public User(String Id, String NAME){
		mUserId = Id;
		mName = NAME;
	}
	
	public  int getGender() {
		return this.mGender;
	}
	
	public void setGender(int gender) {
		this.mGender = gender;
	}
	public void setSignificant(User u) {
		this.mSignificant = u;
	}
	public User getSignificant() {
		return this.mSignificant;
	}

}
