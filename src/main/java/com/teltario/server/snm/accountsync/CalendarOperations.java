package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.format.Time;

import com.teltario.server.snm.assistants.transitdata.BatchOperation;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.util.SharedPrefUtils;

/**
 * A helper class building calendar related {@link android.content.ContentProviderOperation}s and adding them to a {@link BatchOperation}.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarOperations {
	private final ContentValues mValues;
	private final BatchOperation mBatchOperation;
	private int mBackReference;
	private Context mContext;
	private boolean mIsSyncOperation;
	
	/**
	 * Each factory builds its op and appends it to the batch as a side effect of construction.
	 */
	public static CalendarOperations createNewCalendar(Context context, Account account, boolean isSyncOperation,
			BatchOperation batchOperation) {
		return new CalendarOperations(context, account, isSyncOperation, batchOperation);
	}
	
	public static CalendarOperations createNewEvent(Context context, SocialNetworkEvent event, Account account, 
			long calendarId, boolean isSyncOperation, BatchOperation batchOperation) {
		
		return new CalendarOperations(context, event, calendarId, account, isSyncOperation, batchOperation);
	}
	
	public static CalendarOperations updateExistingEvent(Context context, SocialNetworkEvent event,
		Account account, boolean isSyncOperation, BatchOperation batchOperation) {
		
		return new CalendarOperations(context, event, account, isSyncOperation, batchOperation);
	}

	/**
	 * Adds nothing to the batch. The other constructors call this first and then append their op.
	 */
	public CalendarOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
		mContext = context;
		mValues = new ContentValues();
		mIsSyncOperation = isSyncOperation;
		mBatchOperation = batchOperation;
	}

	/**
	 * Inserting a new calendar. The account info is necessary to provide when
	 * doing sync operation. See implementation overview of
	 * {@link android.content.AbstractThreadedSyncAdapter#performSync}. Also cf.
	 * {@link com.android.providers.calendar.CalendarProvider2#Calendars}.
	 * ContentProviderOpearion that will be yielded for temporary ContentProvider withdrawal.
	 * 
	 * @param context
	 *            The context of caller.
	 * @param account
	 *            An object for which account the calendar(s) would be operated on.
	 * @param isSyncOperation
	 *            Is doing sync or local operation?
	 */
	public CalendarOperations(Context context, Account account, boolean isSyncOperation,
			BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);

		mValues.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
		mValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
		mValues.put(CalendarContract.Calendars.NAME, account.name);
		mValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account.name);
		// The device's time zone at the moment this op is built.
		mValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
		mValues.put(CalendarContract.Calendars.VISIBLE, 1);
		mValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
				CalendarContract.Calendars.CAL_ACCESS_READ);
		mValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		mValues.put(CalendarContract.Calendars.MAX_REMINDERS, 1);
		
		// Only these two account types get a fixed colour. Other types get no CALENDAR_COLOR
		// value.
		if (account.type.equals("com.facebook.auth.login")) {
			mValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(93, 125, 199));
		} else if (account.type.equals("com.teltario.socialnetwork.account.plurk")) {
			mValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(234, 141, 88));
		}

		ContentProviderOperation.Builder builder = newInsertCpo(CalendarContract.Calendars.CONTENT_URI,
				mIsSyncOperation, account, true).withValues(mValues);
		mBatchOperation.add(builder.build());
	}

	/**
	 * Inserting a new event. The account info is necessary to provide when
	 * doing sync operation. See implementation overview of
	 * {@link android.content.AbstractThreadedSyncAdapter#performSync()}. Also
	 * cf.
	 * {@link com.android.providers.calendar.CalendarProvider2#Events}.
	 * ContentProviderOpearion that will be yielded for temporary
	 * ContentProvider withdrawal.
	 * 
	 * @param context
	 *            The context of caller.
	 * @param event
	 *            These values will be used to create an calendar event.
	 * @param calendarId
	 *            The ID of the calendar the event is inserted into.
	 * @param account
	 *            The necessary info for sync operation.
	 * @param isSyncOperation
	 *            Is doing sync or local operation?
	 */
	public CalendarOperations(Context context, SocialNetworkEvent event, long calendarId, Account account,
			boolean isSyncOperation, BatchOperation batchOperation) {
		
		this(context, isSyncOperation, batchOperation);
		
		// Must be read before the event insert is added at the end of this constructor, so it
		// equals that insert's index in the batch. For example, a batch already holding 3 ops puts
		// the event at index 3. Reminders and extended properties added later point back to this
		// index.
		mBackReference = mBatchOperation.size(); // Index of the event insert op
		
		mValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		// The social network event id is kept as the sync id, and later updates find the row by
		// it.
		mValues.put(CalendarContract.Events._SYNC_ID, event.getId());
		mValues.put(CalendarContract.Events.TITLE, event.getName());
		mValues.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		mValues.put(CalendarContract.Events.DTSTART, event.getStartTime());
		
		// Birthday events also record the account name and type in the sync data columns.
		if (event.getCategory() == SocialNetworkEvent.EventCategory.BIRTHDAY) {
			mValues.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, 1);
			mValues.put(CalendarContract.Events.SYNC_DATA1, account.name);
			mValues.put(CalendarContract.Events.SYNC_DATA2, account.type);
		}

		// For birthday, we need to set this info.
		if (event.getRecurrenceRule() != null) {
			// Only a yearly rule becomes an all-day event. It gets a one-day DURATION instead of
			// DTEND. Any other non-null rule is stored with no DURATION or DTEND.
			if (event.getRecurrenceRule().equals("FREQ=YEARLY")) {
				// All day birthday
				mValues.put(CalendarContract.Events.ALL_DAY, 1);
				mValues.put(CalendarContract.Events.DURATION, "P1D");
			}
			mValues.put(CalendarContract.Events.RRULE, event.getRecurrenceRule());
		} else if (event.getEndTime() > 0) {
			mValues.put(CalendarContract.Events.DTEND, event.getEndTime());
		}

		// The event takes the device's current time zone, not one from the event.
		mValues.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());

		// Untouch HAS_ALARM, we have to care about the HAS_ALARM
		// while we insert/update an reminder to an event.
		mValues.put(CalendarContract.Events.HAS_ALARM, 0);

		ContentProviderOperation.Builder builder = newInsertCpo(CalendarContract.Events.CONTENT_URI, 
				mIsSyncOperation, account, true) .withValues(mValues);
		mBatchOperation.add(builder.build());
	}
	
	/**
	 * Update an existing event.
	 * @param context
	 * @param event
	 * @param account
	 */
	public CalendarOperations(Context context, SocialNetworkEvent event,
			Account account, boolean isSyncOperation, BatchOperation batchOperation) {

		this(context, isSyncOperation, batchOperation);

		mValues.put(CalendarContract.Events.TITLE, event.getName());
		mValues.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		mValues.put(CalendarContract.Events.DTSTART, event.getStartTime());

		// For birthday, we need to set this info.
		if (event.getRecurrenceRule() != null) {
			if (event.getRecurrenceRule().equals("FREQ=YEARLY")) {
				// All day birthday
				mValues.put(CalendarContract.Events.ALL_DAY, 1);
				mValues.put(CalendarContract.Events.DURATION, "P1D");
			}
			mValues.put(CalendarContract.Events.RRULE, event.getRecurrenceRule());
		} else if (event.getEndTime() > 0) {
			mValues.put(CalendarContract.Events.DTEND, event.getEndTime());
		}
		mValues.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
		
		// Matches rows by the _SYNC_ID written on insert. Every row with that id is updated.
		String selection = CalendarContract.Events._SYNC_ID + "=?";
		String[] selectionArgs = {event.getId()};

		ContentProviderOperation.Builder builder = newUpdateCpo(CalendarContract.Events.CONTENT_URI, 
				mIsSyncOperation, account, true)
				.withSelection(selection, selectionArgs).withValues(mValues);
		mBatchOperation.add(builder.build());
	}
	
	public CalendarOperations addExtendedProperties(Account account, SocialNetworkEvent event) {
		// Cleared so the previous op's event columns do not leak into the extended-properties row.
		mValues.clear();
		// This is a dummy eventId here for event that hasn't be assigned any event id yet since we will provide a 
		// back reference in mValues after the mValues built.
		mValues.put(CalendarContract.ExtendedProperties.EVENT_ID, "5566");
		mValues.put(CalendarContract.ExtendedProperties.NAME, "eventtype_id");
		mValues.put(CalendarContract.ExtendedProperties.VALUE, 0);

		if (mValues.size() > 0) {
			addInsertOp(CalendarContract.ExtendedProperties.CONTENT_URI, account);
		}

		return this;
	}
	
	public CalendarOperations addReminders(Account account, SocialNetworkEvent event) {
		// mValues is shared across all ops, so it is cleared to keep event columns out of the
		// reminder row.
		mValues.clear();
		// This is a dummy eventId here for event that hasn't be assigned any event id yet 
		// since we will provide a back reference in mValues after the mValues built.
		mValues.put(CalendarContract.Reminders.EVENT_ID, "5566");

		// Reminder time from the sync settings, in milliseconds.
		long reminderTime = SharedPrefUtils.SYNC_SET.getSyncSettingReminder(mContext, account.type);
		if (reminderTime >= 0) {
			// Converts the setting from milliseconds to minutes with integer division. For
			// example, 900000 ms gives 15 and 90000 ms gives 1. A negative setting adds no
			// reminder.
			mValues.put(CalendarContract.Reminders.MINUTES, reminderTime / (60 * 1000));
			mValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);

			if (mValues.size() > 0) {
				addInsertOp(CalendarContract.Reminders.CONTENT_URI, account);
			}
		}
		
		return this;
	}
	
	private void addInsertOp(Uri uri, Account account) {
		ContentProviderOperation.Builder builder = newInsertCpo(uri, mIsSyncOperation, account, true);
		builder.withValues(mValues);
		// Replaces the placeholder EVENT_ID with the row id returned by the op at mBackReference.
		// This relies on the event-insert constructor having set that index; the other
		// constructors leave it at 0.
		builder.withValueBackReference(CalendarContract.ExtendedProperties.EVENT_ID, mBackReference);
		mBatchOperation.add(builder.build());
	}
	
	/**
	 * Do insert operation while doing sync triggered by SyncManager. In this scenario,
	 * we have to implicitly describe the account info, which account be doing synced. 
	 * Or we can explicitly do insert with tag "caller_is_sync_adapter". 
	 * 
	 * @param uri
	 * @param account account info  
	 * @return A builder for a ContentProviderOperation that 
	 *         performs an insert operation on temporary ContentProvider.
	 */
	public static ContentProviderOperation.Builder newInsertCpo(Uri uri, boolean isSyncOperation, Account account, boolean isYieldAllowed) {
		// Allowing a yield lets the provider release its transaction between ops in a long batch.
		return ContentProviderOperation.newInsert(
				asSyncAdapter(uri, isSyncOperation, account)).withYieldAllowed(isYieldAllowed);
	}
	
	/**
	 * Explicitly do update operations with tag "caller_is_sync_adapter"
	 * while we're doing sync operation triggered by SyncManager. 
	 * In this scenario, we have to implicitly describe the account info, which account be doing synced. 
	 * 
	 * @param uri
	 * @param account account info
	 * @return A builder for a ContentProviderOperation that 
	 *         performs an update operation on temporary ContentProvider.
	 */
	public static ContentProviderOperation.Builder newUpdateCpo(Uri uri, boolean isSyncOperation, Account account, boolean isYieldAllowed) {
		return ContentProviderOperation.newUpdate(
				asSyncAdapter(uri, isSyncOperation, account)).withYieldAllowed(isYieldAllowed);
	}
	
	/**
	 * Explicitly do delete operations with tag "caller_is_sync_adapter"
	 * while we're doing sync operation triggered by SyncManager. 
	 * In this scenario, we have to implicitly describe the account info, which account be doing synced.
	 * 
	 * @param uri
	 * @param account account info
	 * @return A builder for a ContentProviderOperation that 
	 *         performs an delete operation on temporary ContentProvider.
	 */
	public static ContentProviderOperation.Builder newDeleteCpo(Uri uri, boolean isSyncOperation, Account account, boolean isYieldAllowed) {
		return ContentProviderOperation.newDelete(asSyncAdapter(
				uri, isSyncOperation, account)).withYieldAllowed(isYieldAllowed);
	}

	/**
	 * Turn uri into a syncAdapter one.
	 * 
	 * @param uri
	 *            Original uri.
	 * @param isSyncOperation
	 *            Is doing sync or local operation? Only sync operations get a syncAdapter uri.
	 * @param account
	 *            The account whose name and type are appended to the uri.
	 * @return An uri which is in "CalendarContract.CALLER_IS_SYNCADAPTER" way.
	 */
	private static Uri asSyncAdapter(Uri uri, boolean isSyncOperation, Account account) {
		// Only sync operations get the sync-adapter flag and account parameters. Without them the
		// provider treats the write as an ordinary app change. A non-sync call never reads
		// account.
		return isSyncOperation ? uri
				.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
						"true")
				.appendQueryParameter(
						CalendarContract.Calendars.ACCOUNT_NAME, account.name)
				.appendQueryParameter(
						CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
				.build() : uri;
	}

}
