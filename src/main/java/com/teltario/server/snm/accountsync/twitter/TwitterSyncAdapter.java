/*
 * Shared base for this package's adapters. Its fields hold the loaded profile, friend list and
 * events, and its loaders fill them from TransitDataManager using the value 16. Profile and
 * friends are replaced on each load. The two event loaders append to mEvents, which this class
 * never assigns, so a subclass has to set it before calling them.
 */
package com.teltario.server.snm.accountsync.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.DetailSocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.List;
import java.util.TimeZone;

public abstract class TwitterSyncAdapter extends SyncAdapter {
	private final static String TAG = TwitterSyncAdapter.class.getSimpleName();
	
	/**
	 * Each field stays null until its loader runs, so callers check for null before writing.
	 */
	protected SocialNetworkUser mMyProfile;
    protected List<SocialNetworkUser> mFriends;
    protected List<SocialNetworkEvent> mEvents;
    
	public TwitterSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}
	
	/**
	 * Only mFriends is emptied, and mMyProfile and mEvents are left as they are.
	 */
	protected void clearData() {
        if (mFriends != null) mFriends.clear();
    }
	
	protected void syncMyTwitterProfile() {
		LogUtils.d(TAG, "syncMyTwitterProfile");
		
		// The value 16 here matches the value the contacts adapter passes to isLogin and the
		// update calls. The profile query uses 55 and the friend queries use 54 as the first
		// UserParameters argument.
		mMyProfile = TransitDataManager.getUser(getContext(), 
				16, 
				new UserParameters(55, 
						null, -1, -1, -1));
	}
	
	protected void syncTwitterFriends() {
		LogUtils.d(TAG, "syncTwitterFriends");
		
		mFriends = TransitDataManager.getUsers(getContext(), 
				16, 
				new UserParameters(54, 
						null, -1, -1, -1));
	}
	
	protected void syncTwitterEvents() {
		LogUtils.d(TAG, "syncTwitterEvents");
		
		// Events for the value 16 are appended, so mEvents has to be non-null before this call.
		List<SocialNetworkEvent> twitterEvents = TransitDataManager.getEvents(mContext, 
				16);
		mEvents.addAll(twitterEvents);
	}
	
	protected void syncTwitterFriendsBirthday() {
		LogUtils.d(TAG, "syncTwitterFriendsBirthday");
		
		// The friend list is fetched again here rather than read from mFriends, so this method
		// works even when syncTwitterFriends has not run.
		List<SocialNetworkUser> twitterFriends = TransitDataManager.getUsers(getContext(), 
				16, 
				new UserParameters(54, 
						null, -1, -1, -1));
		
		for (SocialNetworkUser user : twitterFriends) {
			String userId = user.getId();
			String birthdayString = user.getBirthday();
			long birthdayDate = user.getBirthdayDate(TimeZone.getTimeZone("UTC"));
			String name = user.getName();
			
			// A friend whose id, birthday text or name is empty is skipped. The date is computed
			// in UTC, so it does not shift with the device time zone.
			if (TextUtils.isEmpty(userId) || 
					TextUtils.isEmpty(birthdayString) || 
					TextUtils.isEmpty(name)) continue;
			
			// Appends to mEvents, so the list has to exist before the call. Each event repeats
			// yearly through the RFC 5545 rule FREQ=YEARLY.
			mEvents.add(new DetailSocialNetworkEvent(userId, 
					name, birthdayDate, "FREQ=YEARLY"));
		}
	}
}
