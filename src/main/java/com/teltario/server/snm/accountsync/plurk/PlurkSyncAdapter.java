/*
 * Holds the Plurk data loaded during a sync, plus the re-query helpers that fill it for the
 * contacts and calendar adapters. A subclass calls a helper once it has seen a successful refresh
 * result. The helper reads through TransitDataManager under code 4, and the subclass then writes
 * the field to its provider.
 */
package com.teltario.server.snm.accountsync.plurk;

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

public abstract class PlurkSyncAdapter extends SyncAdapter
{
    private static final String TAG = PlurkSyncAdapter.class.getSimpleName();
    
	/**
	 * Read by the subclass performSync after networkOperation. Each stays null until its first
	 * load, and mEvents is created by the calendar adapter, not here.
	 */
	protected SocialNetworkUser mMyProfile;
	protected List<SocialNetworkUser> mFriends;
	protected List<SocialNetworkEvent> mEvents;
	
	/**
	 * constructor
	 * @param context
	 * @param autoInitialize
	 */
	public PlurkSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}
	
	/**
	 * clear data
	 */
	protected void clearData()
	{
		// Only the friend list is emptied; mMyProfile keeps its value until the next profile load
		// replaces it.
		if (mFriends != null)
		{
			mFriends.clear();
		}
	}
	
	/**
	 * re-query plurk info and sync accout
	 */
	protected void syncMyPlurkProfile()
	{
		LogUtils.d(TAG, "syncMyPlurkProfile");
		
		// sync account
		mMyProfile = TransitDataManager.getUser(getContext(), 4, new UserParameters(55, null, -1, -1, -1));
	}
	
	/**
	 * re-query plurk info and sync contact
	 */
	protected void syncPlurkFriends()
	{
		LogUtils.d(TAG, "syncPlurkFriends");
		
		// sync contact
		mFriends = TransitDataManager.getUsers(getContext(), 4, new UserParameters(54, null, -1, -1, -1));
	}
	
	/**
	 * re-query plurk info and sync birthday
	 */
	protected void syncPlurkFriendsBirthday()
	{
		LogUtils.d(TAG, "syncPlurkFriendsBirthday");
		
		// sync calendar
		List<SocialNetworkUser> friends = TransitDataManager.getUsers(getContext(), 4, new UserParameters(54, null, -1, -1, -1));
		// Appends to mEvents, which must already exist; the calendar adapter makes a new list
		// before its result loop, so each sync starts empty.
		for (SocialNetworkUser u : friends)
		{
			String userId = u.getId();
			String birthday = u.getBirthday();
			long birthdate = u.getBirthdayDate(TimeZone.getTimeZone("UTC"));
			String userName = u.getName();
			
			// Friends lacking an id, birthday text or name are skipped. The others become events
			// that repeat yearly from the birthday date taken in UTC.
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(userName))
			{
				mEvents.add(new DetailSocialNetworkEvent(userId, userName, birthdate, "FREQ=YEARLY"));
			}
		}
	}
}
