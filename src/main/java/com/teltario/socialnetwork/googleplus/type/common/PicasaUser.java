/*
 * Extends the shared user type with an account id, primary email, nickname and numeric gender,
 * each stored and returned as given.
 */
package com.teltario.socialnetwork.googleplus.type.common;

import com.teltario.socialnetwork.data.SNSUser;

public class PicasaUser extends SNSUser {
	/**
	 * These fields have package access, so other classes in this package can read or change them
	 * without going through the setters.
	 */
	String mAccountId;
	String mPrimaryEmail;
	String mNickName;
	/**
	 * Defaults to 0 until setGender runs.
	 */
	int mGender;
	
	public void setAccountId(String accountId){
		mAccountId = accountId;
	}
	
	public String getAccountId(){
		return mAccountId;
	}
	
	public String getPrimaryEmail() {
		return this.mPrimaryEmail;
	}
	public void setPrimaryEmail(String email) {
		this.mPrimaryEmail = email;
	}
	
	public String getNickName() {
		return mNickName;
	}
	
	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}
	
	public void setGender(int gender) {
		this.mGender = gender;
	}
	
	public int getGender() {
		return this.mGender;
	}
}
