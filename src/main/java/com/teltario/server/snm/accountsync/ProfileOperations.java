/*
 * Builds content-provider operations that target the device owner's profile instead of ordinary
 * contacts, and queues them into a shared BatchOperation without applying them. createNewProfile
 * constructs an instance and at once queues an insert of the profile raw contact.
 * updateExistProfile only passes an existing raw contact id to the base constructor and queues
 * nothing. The two URI overrides point whatever the base class writes at the profile raw-contacts
 * table and the profile data directory.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import com.teltario.server.snm.assistants.transitdata.BatchOperation;

public class ProfileOperations extends AbstractContactOperations{	

	/**
	 * Constructor for inserting a new contact, the operations will be added in the 'batchOperation'.
	 * This contact doesn't currently exist in the contacts provider.
	 */
	public ProfileOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
		super(context, isSyncOperation, batchOperation);

	}
	
	/**
	 * Constructor for updating an existing contact, the operations will be added in the 'batchOperation'
	 */
	public ProfileOperations(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
		super(context, rawContactId, isSyncOperation, batchOperation);

	}

	public static ProfileOperations createNewProfile(Context context, boolean isSyncOperation, BatchOperation batchOperation, String userId, Account account){
		return new ProfileOperations(context,isSyncOperation, batchOperation).addProfile(userId, account);
	}
	
	public static ProfileOperations updateExistProfile(Context context, long refrenceId, boolean isSyncOperation, BatchOperation batchOperation)
	{
		return new ProfileOperations(context, refrenceId, isSyncOperation, batchOperation);
	}
	
	/**
	 * Clears the shared mValues first so values left from an earlier builder call don't end up in
	 * this insert; the source id and account name and type tie the new raw contact to the sync
	 * account.
	 */
	public ProfileOperations addProfile(String userID, Account account){
		mValues.clear();
		mValues.put(RawContacts.SOURCE_ID, userID);
		mValues.put(RawContacts.ACCOUNT_TYPE, account.type);
		mValues.put(RawContacts.ACCOUNT_NAME, account.name);
		
		// Uses the same profile raw-contacts URI that getRawContactsUri returns, so the insert and
		// later profile operations address one table.
		ContentProviderOperation.Builder builder = newInsertCpo(Profile.CONTENT_RAW_CONTACTS_URI, mIsSyncOperation, true).withValues(mValues);
		mBatchOperation.add(builder.build());
		
		return this;
	}
	
	@Override
	public Uri getRawContactsUri() {
		return Profile.CONTENT_RAW_CONTACTS_URI;
	}

	@Override
	public Uri getDataUri() {
		// Profile data rows live in the data sub-directory of the profile URI, not in the global
		// Data table that ordinary contacts use.
		return Uri.withAppendedPath(Profile.CONTENT_URI, android.provider.ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
	}
	
}
