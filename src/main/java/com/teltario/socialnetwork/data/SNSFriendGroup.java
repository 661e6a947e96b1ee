/*
 * Holds a named friend group with an id and an ordered list of member ids without duplicates,
 * which can be read back as one string joined with semicolons.
 */
package com.teltario.socialnetwork.data;

import java.util.ArrayList;
import java.util.List;

public class SNSFriendGroup {

	private String name;
	private String gid;
	private List<String> members=new ArrayList<String>();
	
	public void setGroupName(String n){
		this.name=n;
	}
	
	public String getGroupName(){
		return this.name;
	}
	
	public void setGroupId(String i){
		this.gid=i;
	}
	
	public String getGroupId(){
		return this.gid;
	}
	
	/**
	 * contains compares with equals, so adding the same id twice leaves a single entry in its
	 * first position.
	 */
	public void addMember(String uid){
		if(!this.members.contains(uid))
			this.members.add(uid);
	}
	
	/**
	 * Members a, b, c give "a;b;c"; a single member gives just its id, with no separator; an empty
	 * group gives "".
	 */
	public String getMembers(){
		String ret="";
		for(int i=0;i<this.members.size();i++){
			if(i==0)
				ret+=this.members.get(i);
			else
				ret+=";"+this.members.get(i);
		}
		return ret;
	}
}
