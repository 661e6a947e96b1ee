package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.teltario.server.snm.assistants.transitdata.BatchOperation;

/**
 * Helper class for storing data in the platform content providers.
 */
public class ContactOperations extends AbstractContactOperations{	

	/**
	 * Constructor for inserting a new contact, the operations will be added in the 'batchOperation'.
	 * This contact doesn't currently exist in the contacts provider.
	 */
	public ContactOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
		super(context, isSyncOperation, batchOperation);

	}
	
	/**
	 * Constructor for updating an existing contact, the operations will be added in the 'batchOperation'
	 */
	public ContactOperations(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
		super(context, rawContactId, isSyncOperation, batchOperation);

	}

	/**
	 * Queues the raw-contact insert on the shared batch and returns this for chaining. mValues is
	 * cleared first so fields from an earlier operation on this object don't carry into the new
	 * row. account must not be null.
	 */
	public ContactOperations addContact(String userID, Account account){
		mValues.clear();
		mValues.put(RawContacts.SOURCE_ID, userID);
		mValues.put(RawContacts.ACCOUNT_TYPE, account.type);
		mValues.put(RawContacts.ACCOUNT_NAME, account.name);
		
		ContentProviderOperation.Builder builder = newInsertCpo(getRawContactsUri(), mIsSyncOperation, true).withValues(mValues);
		mBatchOperation.add(builder.build());
		return this;
	}

	/**
	 * These point at the regular contacts tables. ProfileOperations overrides both to point at the
	 * profile tables.
	 */
	@Override
	public Uri getRawContactsUri() {
		return RawContacts.CONTENT_URI;
	}

	@Override
	public Uri getDataUri() {
		return Data.CONTENT_URI;
	}
	
}
