/*
 * Concrete event built one of three ways: empty, from a provider cursor row, or as a recurring
 * birthday. The cursor constructor reads the shared object columns through readObject and then the
 * event columns, passing -1 and UNKNOWN as defaults. The birthday constructor leaves the end time
 * at -1 and the location unset.
 */
package com.teltario.socialnetwork.model;

import android.database.Cursor;

/**
 * The event class the converter, the provider reader and the birthday sync build.
 */
public class DetailSocialNetworkEvent extends SocialNetworkEvent {

    /**
     * Prefix of the id of a birthday event, followed by the user id. The calendar looks events up
     * by this id, so it must stay the same for one user across syncs.
     */
    private static final String BIRTHDAY_ID_PREFIX = "birthday-";

    public DetailSocialNetworkEvent() {
        super();
    }

    /**
     * Reads an Events row.
     */
    public DetailSocialNetworkEvent(Cursor cursor) {
        // This constructor sets neither category nor recurrence rule, so they keep their defaults
        // EVENT and null.
        readObject(cursor);
        mId = getString(cursor, "event_id");
        mName = getString(cursor, "event_name");
        mStartTime = getLong(cursor, "start_time", -1L);
        mEndTime = getLong(cursor, "end_time", -1L);
        mLocation = getString(cursor, "location_name");
        mAttendStatus = getEnum(cursor, "attend_status", AttendStatus.class, AttendStatus.UNKNOWN);
    }

    /**
     * A friend's birthday: a recurring event titled with the user's name that starts on the
     * birth date.
     */
    public DetailSocialNetworkEvent(String userId, String userName, long birthdate, String rrule) {
        // Example: user id 42 gives event id "birthday-42".
        mId = BIRTHDAY_ID_PREFIX + userId;
        mName = userName;
        mStartTime = birthdate;
        mRecurrenceRule = rrule;
        mCategory = EventCategory.BIRTHDAY;
    }
}
