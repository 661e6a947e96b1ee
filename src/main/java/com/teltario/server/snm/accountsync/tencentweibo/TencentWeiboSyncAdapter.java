/*
 * Shared base for this package's contacts and calendar adapters. It holds the profile, friend list
 * and event list that subclasses fill and then write. Its loaders fetch this data from
 * TransitDataManager after a network update has reported success. Profile and friends are replaced
 * on each load, while birthday events are appended to mEvents.
 */
package com.teltario.server.snm.accountsync.tencentweibo;

import android.content.Context;
import android.text.TextUtils;

import com.teltario.server.snm.accountsync.SyncAdapter;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.DetailSocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public abstract class TencentWeiboSyncAdapter extends SyncAdapter {
	private final static String TAG = TencentWeiboSyncAdapter.class.getSimpleName();
	
	/**
	 * These fields let performSync write data after networkOperation returns, and each stays null
	 * until its loader runs.
	 */
	protected SocialNetworkUser mMyProfile;
    protected List<SocialNetworkUser> mFriends;
    protected List<SocialNetworkEvent> mEvents;
    
	public TencentWeiboSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}
	
	/**
	 * Only the friend list is emptied, and mMyProfile and mEvents keep their contents.
	 */
	protected void clearData() {
        if (mFriends != null) mFriends.clear();
    }
	
	protected void syncMyTencentWeiboProfile() {
		LogUtils.d(TAG, "syncMyTencentWeiboProfile");
		
		// Every loader passes 64, the same value the subclasses give to isLogin and the update
		// calls. The profile query uses 55 and the friend queries use 54 as the first
		// UserParameters argument.
		mMyProfile = TransitDataManager.getUser(getContext(), 
				64, 
				new UserParameters(55, 
						null, -1, -1, -1));
	}
	
	protected void syncTencentWeiboFriends() {
		LogUtils.d(TAG, "syncTencentWeiboFriends");
		
		mFriends = TransitDataManager.getUsers(getContext(), 
				64, 
				new UserParameters(54, 
						null, -1, -1, -1));
	}
	
	protected void syncTencentWeiboFriendsBirthday() {
		LogUtils.d(TAG, "syncTencentWeiboFriendsBirthday");
		
		List<SocialNetworkUser> tencentweiboFriends = TransitDataManager.getUsers(getContext(), 
				64, 
				new UserParameters(54, 
						null, -1, -1, -1));
		
		// The list is created on first use and then kept, so each call appends further events to
		// the same list.
		if (mEvents == null) {
			mEvents = new ArrayList<SocialNetworkEvent>();
		}
		
		for (SocialNetworkUser user : tencentweiboFriends) {
			String userId = user.getId();
			String birthdayString = user.getBirthday();
			long birthdayDate = user.getBirthdayDate(TimeZone.getTimeZone("UTC"));
			String name = user.getName();
			
			// A friend is skipped when the id, birthday text or name is empty, so a user with an
			// id and a name but no birthday adds no event. The date is computed in UTC, so it does
			// not depend on the device time zone.
			if (TextUtils.isEmpty(userId) || 
					TextUtils.isEmpty(birthdayString) || 
					TextUtils.isEmpty(name)) continue;
			
			// Each event carries the RFC 5545 rule FREQ=YEARLY, so one entry repeats on the
			// birthday every year.
			mEvents.add(new DetailSocialNetworkEvent(userId, 
					name, birthdayDate, "FREQ=YEARLY"));
		}
	}
}
