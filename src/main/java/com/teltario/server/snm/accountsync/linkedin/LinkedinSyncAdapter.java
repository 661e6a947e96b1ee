package com.teltario.server.snm.accountsync.linkedin;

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

/**
 * Base for LinkedIn sync adapters: holds the fetched profile and friends between the network step
 * and the local write.
 */
public abstract class LinkedinSyncAdapter extends SyncAdapter {
	/**
	 * The tag used to log to adb console.
	 **/
	private static final String TAG = LinkedinSyncAdapter.class.getSimpleName();

	protected SocialNetworkUser mMyProfile;
	protected List<SocialNetworkUser> mFriends;
	protected List<SocialNetworkEvent> mEvents;

	/**
	 * Constructor for LinkedinSyncAdapter
	 *
	 * @param context The context of application.
	 * @param autoInitialize The value for auto initial.
	 */
	public LinkedinSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Clear the friends data.
	 */
	protected void clearData() {
		// mFriends stays null until the first successful friend fetch, hence the check.
		if (mFriends != null) {
			mFriends.clear();
		}
	}

	/**
	 * Get latest profile from TransitDataManager
	 */
	protected void syncMyLinkedinProfile() {
		LogUtils.d(TAG, "syncMyLinkedinProfile");
		// Replaces the stored profile; a null result also replaces it.
		mMyProfile = TransitDataManager.getUser(getContext(), 256,
				new UserParameters(55, null, -1, -1, -1));
	}

	/**
	 * Get latest friends from TransitDataManager
	 */
	protected void syncLinkedinFriends() {
		LogUtils.d(TAG, "syncLinkedinFriends");
		mFriends = TransitDataManager.getUsers(getContext(), 256, new UserParameters(
				54, null, -1, -1, -1));
	}

	/**
	 * Get friends' birthday events from TransitDataManager
	 * and add them to the event list.
	 */
	protected void syncLinkedinFriendsBirthday() {
		LogUtils.d(TAG, "syncLinkedinFriendsBirthday");

		// Get friend list from TransitData.
		List<SocialNetworkUser> friends = TransitDataManager.getUsers(getContext(), 256,
				new UserParameters(54, null, -1, -1, -1));

		// Add every friends birthday event
		for (SocialNetworkUser friend: friends) {
			String userId = friend.getId();
			String eventTitle = friend.getBirthday();
			long birthdate = friend.getBirthdayDate(TimeZone.getTimeZone("UTC"));
			String userName = friend.getName();
			// Friends without an id, birthday text or name are skipped; the birthdate itself is
			// taken in UTC.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(userName)) {
				continue;
			}

			// The yearly rule makes the single birthdate repeat every year.
			SocialNetworkEvent friendEvent = new DetailSocialNetworkEvent(userId,
					userName,
					birthdate,
					"FREQ=YEARLY");
			mEvents.add(friendEvent);
		}
	}
}
