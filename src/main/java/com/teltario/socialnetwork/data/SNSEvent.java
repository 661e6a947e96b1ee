/*
 * Holds one calendar event: name, start and end times, location, id, the user's RSVP answer and
 * the creator. The time setters take epoch milliseconds and wrap them in Dates. Start and end stay
 * null until set, so callers must check them before use.
 */
package com.teltario.socialnetwork.data;

import java.util.Date;

public class SNSEvent {

	public enum RSVP_STATUS{
		ATTENDING, UNSURE, DECLINED, NOT_REPLIED
	};
	private String mName;
	private Date mStartTime=null;
	private Date mEndTime=null;
	private String mLocation;
	private String mEventId;
	/**
	 * An event counts as not replied until setRsvpStatus gives another answer.
	 */
	private RSVP_STATUS mRsvpStatus=RSVP_STATUS.NOT_REPLIED;
	private SNSUser mCreator;
	
	public SNSEvent(){
	};
	
	/**
	 * This constructor sets only id, name and start time; end time, location and creator stay
	 * unset.
	 */
	public SNSEvent(String eventId,String name,
			Date starttime,String rrule){
		this.mEventId=eventId;
		this.mName=name;
		this.mStartTime=starttime;
	}
	
	public void setName(String ename){
		this.mName=ename;
	}
	
	public String getName(){
		return this.mName;
	}
	
	/**
	 * Each call builds a new Date from the millisecond value and replaces any earlier start time.
	 */
	public void setStartTime(long time){
		this.mStartTime=new Date(time);
	}
	
	public Date getStartTime(){
		return this.mStartTime;
	}
	
	public void setEndTime(long time){
		this.mEndTime=new Date(time);
	}
	
	public Date getEndTime(){
		return this.mEndTime;
	}
	
	public void setLocation(String loc){
		this.mLocation=loc;
	}
	
	public String getLocation(){
		return this.mLocation;
	}
	
	public void setId(String eid){
		this.mEventId=eid;
	}
	
	public String getId(){
		return this.mEventId;
	}
	
	public void setRsvpStatus(RSVP_STATUS s){
		this.mRsvpStatus=s;
	}
	
	public RSVP_STATUS getRsvpStatus(){
		return this.mRsvpStatus;
	}
	
	public void setCreator(SNSUser u){
		this.mCreator=u;
	}
	
	public SNSUser getCreator(){
		return this.mCreator;
	}
	
}
