/*
 * Check-in model that keeps a list of tagged users and renders their ids or names as comma-joined
 * strings.
 */
package com.teltario.socialnetwork.facebook.data;

import com.teltario.socialnetwork.data.SNSCheckin;

import java.util.ArrayList;
import java.util.List;

public class Checkin extends SNSCheckin {
	List<User> mTags = new ArrayList<User>();

	public void setTags(List<User> tags){
		this.mTags = tags;
	}
	public List<User> getTags(){
		return this.mTags ;
	}

	/**
	 * Joins ids with commas and no spaces, so tags with ids 1 and 2 give "1,2" and an empty list
	 * gives "".
	 */
	public String getTagsId(){
		String ret = "";
		for (int index = 0; index < mTags.size(); index++) {
			if (index > 0) {
				ret += ("," + mTags.get(index).getUserId());
			} else {
				ret = mTags.get(index).getUserId();
			}
		}
		return ret;
	}
	public String getTagsName(){
		String ret = "";
		for (int index = 0; index < mTags.size(); index++) {
			if (index > 0) {
				ret += ("," + mTags.get(index).getUserName());
			} else {
				ret = mTags.get(index).getUserName();
			}
		}		
		return ret;
	}
}
