/*
 * Base state of a calendar event shared by its subclasses. It has no constructor of its own, so a
 * new instance starts with both times at -1, status UNKNOWN, category EVENT and no recurrence
 * rule. Times are plain longs with -1 for unset. Only the attend status setter changes its input,
 * turning null into UNKNOWN.
 */
package com.teltario.socialnetwork.model;

import com.teltario.socialnetwork.model.user.SocialNetworkUser;

/**
 * A calendar event: a network event, or a friend's birthday built by a sync adapter. The category
 * and the recurrence rule have no setters; the constructors of DetailSocialNetworkEvent set them.
 */
public abstract class SocialNetworkEvent extends SocialNetworkObject {

    /**
     * The user's reply to an event invitation. The name is stored in the provider.
     */
    public enum AttendStatus {
        /**
         * Stored by name, so renaming or removing a constant breaks rows already written.
         */
        ATTENDING, DECLINED, NOT_REPLIED, UNSURE, UNKNOWN
    }

    /**
     * BIRTHDAY marks the birthday events DetailSocialNetworkEvent builds; every other event keeps
     * the EVENT default.
     */
    public enum EventCategory {
        BIRTHDAY, EVENT
    }

    protected String mId;

    protected String mName;

    protected String mLocation;

    /**
     * A primitive, so it cannot be null; -1 stands for an unknown start, and the end time works
     * the same way.
     */
    protected long mStartTime = -1;

    protected long mEndTime = -1;

    /**
     * Null until set; nothing in this class fills it.
     */
    protected SocialNetworkUser mCreator;

    protected AttendStatus mAttendStatus = AttendStatus.UNKNOWN;

    protected EventCategory mCategory = EventCategory.EVENT;

    protected String mRecurrenceRule;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public SocialNetworkUser getCreator() {
        return mCreator;
    }

    public void setCreator(SocialNetworkUser creator) {
        mCreator = creator;
    }

    public AttendStatus getAttendStatus() {
        return mAttendStatus;
    }

    /**
     * Null is kept as UNKNOWN, because the writer stores the status by name.
     */
    public void setAttendStatus(AttendStatus attendStatus) {
        mAttendStatus = attendStatus != null ? attendStatus : AttendStatus.UNKNOWN;
    }

    public EventCategory getCategory() {
        return mCategory;
    }

    public String getRecurrenceRule() {
        return mRecurrenceRule;
    }
}
