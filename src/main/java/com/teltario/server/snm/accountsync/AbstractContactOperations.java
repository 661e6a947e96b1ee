/*
 * Builds batched ContactsContract provider operations that insert or update a raw contact's data
 * rows (name, photo, birthday, email, phone, a custom profile row) and stream items with their
 * photos, appending each to a shared BatchOperation. A subclass supplies the raw-contact and data
 * URIs. The constructor chosen decides whether new rows point back to a raw-contact insert queued
 * in the same batch or to an existing raw contact ID. Each add and update method clears the shared
 * mValues, fills it, queues at most one operation and returns this so calls can be chained.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.StreamItemPhotos;
import android.provider.ContactsContract.StreamItems;
import android.text.TextUtils;

import com.teltario.server.snm.assistants.transitdata.BatchOperation;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class contains helper methods for creating
 * {@link ContentProviderOperation}s and adding them to a batch.
 * <p>
 * Subclasses of this class provide the data and raw contact URIs.
 */
public abstract class AbstractContactOperations {
    
    /**
     * Scratch values reused by every add and update method; each clears it first, so values never
     * carry from one operation into the next.
     */
    protected ContentValues mValues;
    protected BatchOperation mBatchOperation;
    /**
     * True until the first data insert or update is queued, then false, so the provider may yield
     * only before this instance's first row and the rest of the contact's rows stay together
     * between yield points.
     */
    protected boolean mIsYieldAllowed;
    /**
     * True when the contact's raw-contact insert is still pending in the batch; it chooses
     * mBackReference over mReferenceId when filling RAW_CONTACT_ID and STREAM_ITEM_ID.
     */
    protected boolean mIsNewData;
    /**
     * Batch index of the operation whose resulting ID new rows reference; only the new-data
     * constructor sets it.
     */
    protected int mBackReference;
    /**
     * ID of an existing raw contact, or of an existing stream item in addStreamItemPhoto, written
     * directly into rows when mIsNewData is false.
     */
    protected long mReferenceId;
    protected Context mContext;
    /**
     * When true, every operation URI gets the caller-is-sync-adapter query parameter.
     */
    protected boolean mIsSyncOperation;

    public abstract Uri getRawContactsUri();
    public abstract Uri getDataUri();

    public AbstractContactOperations(Context context, boolean isSyncOperation,BatchOperation batchOperation) {
        initOperations(context, isSyncOperation, batchOperation);
        mIsNewData = true;
        // The current batch size is the index the next added operation will get, so new rows
        // back-reference it; for example with 3 operations already queued, rows take
        // RAW_CONTACT_ID from the result of operation index 3.
        mBackReference = mBatchOperation.size();
    }
    
    /**
     * Used for a contact already in the provider; rows carry refrenceId directly and no back
     * reference is used.
     */
    public AbstractContactOperations(Context context,long refrenceId,  
            boolean isSyncOperation,BatchOperation batchOperation){
        initOperations(context, isSyncOperation, batchOperation);
        mIsNewData = false;
        mReferenceId = refrenceId;
    }

    public void initOperations(Context context, boolean isSyncOperation,
            BatchOperation batchOperation) {
        mValues = new ContentValues();
        mContext = context;
        mBatchOperation = batchOperation;
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
    }
    
    /**
     * Queues one StructuredName row holding whichever of the given and family names are non-empty;
     * with both empty nothing is queued. MIMETYPE is put in either branch so a row with only one
     * name part still carries its type.
     */
    public AbstractContactOperations addName(String firstName , String lastName){
        mValues.clear();
        if(!TextUtils.isEmpty(firstName)){
            mValues.put(StructuredName.GIVEN_NAME, firstName);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if(!TextUtils.isEmpty(lastName)){
            mValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (mValues.size() > 0) {
            addInsertOp();
        }
        return this;
    }

    /**
     * Stores the image file's bytes, as read by covertFile2Bytes, and keeps the avatar ID in
     * SYNC1.
     */
    public AbstractContactOperations addAvator(String avatorId, String avatorPath) {
        mValues.clear();
        if(!TextUtils.isEmpty(avatorId)&&avatorPath!=null){
            mValues.put(Photo.PHOTO, covertFile2Bytes(avatorPath));
            mValues.put(ContactsContract.Data.SYNC1, avatorId);
        }
        mValues.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        
        if (mValues.size() > 0) {
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Queues a birthday Event row storing the string unchanged as START_DATE; empty input queues
     * nothing.
     */
    public AbstractContactOperations addBirthday(String birthday) {
        mValues.clear(); 
        if(!TextUtils.isEmpty(birthday)){
            mValues.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            mValues.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        }
        
        if(mValues.size() > 0){
            addInsertOp();
        }
        
        return this;
    }
    
    public AbstractContactOperations addEmail(String email) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(Email.DATA, email);
            mValues.put(Email.TYPE, Email.TYPE_OTHER);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * contactType is written as Phone.TYPE exactly as given, for example Phone.TYPE_MOBILE.
     */
    public AbstractContactOperations addPhone(String phone,int contactType) {
        mValues.clear();
        if (!TextUtils.isEmpty(phone)) {
            mValues.put(Phone.NUMBER, phone);
            mValues.put(Phone.TYPE, contactType);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Queues a row of a custom MIME type whose DATA1 is the user ID and DATA2 an action string; it
     * is queued only when accountType is non-empty, though accountType itself is not stored.
     */
    @Deprecated
    public AbstractContactOperations addAlbumAction(String userId,String accountType){
        mValues.clear();
        if (!TextUtils.isEmpty(accountType)) {
            mValues.put(ContactsContract.Data.DATA1, userId);
            mValues.put(ContactsContract.Data.DATA2, "com.teltario.socialnetwork.action.VIEW_WALL_PHOTOS");
            mValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.sns.profile");
            addInsertOp();
        }
        return this;
    };
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public AbstractContactOperations addStreamItem(long rawId, SocialNetworkStreamItem streamItem ,String iconFileName,Account account) {
        mValues.clear();
        mValues.put(StreamItems.RAW_CONTACT_ID, rawId);
        mValues.put(StreamItems.RES_PACKAGE, mContext.getPackageName());
        mValues.put(StreamItems.TEXT,streamItem.getContentMessage());
        mValues.put(StreamItems.TIMESTAMP, streamItem.getCreatedTime());
        mValues.put(StreamItems.COMMENTS, iconFileName);
        mValues.put(StreamItems.SYNC1, streamItem.getId());
        mValues.put(ContactsContract.RawContacts.ACCOUNT_NAME,account.name);
        mValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE,account.type);
        ContentProviderOperation.Builder builder  = newInsertCpo(
                ContactsContract.StreamItems.CONTENT_URI, mIsSyncOperation, true).withValues(mValues);
           mBatchOperation.add(builder.build());
        return this;
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public AbstractContactOperations addStreamItemPhoto(String albumId,String photoId, String photoUrl,Account account) {
        if(TextUtils.isEmpty(photoUrl)){
            return this;
        }
        try {
            DefaultHttpClient client = new DefaultHttpClient();     
            HttpGet request = new HttpGet(photoUrl);     
            HttpResponse response = client.execute(request);     
            HttpEntity entity = response.getEntity();    
            InputStream is = entity.getContent();   
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte [] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            byte [] photo = out.toByteArray();
          
            mValues.clear();
            mValues.put(StreamItemPhotos.SORT_INDEX, 1);
            mValues.put(StreamItemPhotos.PHOTO, photo);
            mValues.put(StreamItemPhotos.SYNC1, albumId);
            mValues.put(StreamItemPhotos.SYNC2, photoId);
            mValues.put(ContactsContract.RawContacts.ACCOUNT_NAME,account.name);
            mValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE,account.type);
            // An existing stream item's ID is written directly; for new data the builder
            // back-references the operation at mBackReference instead.
            if(!mIsNewData){
                mValues.put(StreamItemPhotos.STREAM_ITEM_ID, mReferenceId);
            }
            ContentProviderOperation.Builder builder  = newInsertCpo(
                    ContactsContract.StreamItems.CONTENT_PHOTO_URI, mIsSyncOperation, true).withValues(mValues);
            if(mIsNewData){
                builder.withValueBackReference(StreamItemPhotos.STREAM_ITEM_ID, mBackReference);
            }
           mBatchOperation.add(builder.build());
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Use this method to update the Email if the Email Id of the contact has changed.
     * @param email
     * @param existingEmail
     * @param rowId
     * @return instance of AbstractContactOperations.
     */
    public AbstractContactOperations updateEmail(String email, String existingEmail, Uri rowId) {
        // TextUtils.equals treats two nulls as equal, so an update is queued only when the address
        // actually differs.
        if (!TextUtils.equals(existingEmail, email)) {
            mValues.clear();
            mValues.put(Email.DATA, email);
            addUpdateOp(rowId);
        }
        return this;
    }

    /**
     * Queues one update carrying only the name parts that differ from the stored ones; if neither
     * changed, no operation is queued.
     */
    public AbstractContactOperations updateName(
            Uri rowId,
            String existingFirstName,
            String existingLastName,
            String firstName,
            String lastName) {

        mValues.clear();
        if (!TextUtils.equals(existingFirstName, firstName)) {
            mValues.put(
                    StructuredName.GIVEN_NAME,
                    firstName);
        }

        if (!TextUtils.equals(existingLastName, lastName)) {
            mValues.put(
                    StructuredName.FAMILY_NAME, lastName);
        }

        if (mValues.size() > 0) {
            addUpdateOp(rowId);
        }
        return this;
    }

    /**
     * Requires both an avatar URL and a local path; here the URL, not an ID, goes into SYNC1.
     */
    public AbstractContactOperations updateAvator(Uri rowId, SocialNetworkUser user) {
        mValues.clear();
        if(!TextUtils.isEmpty(user.getAvatorUrl())&&!TextUtils.isEmpty(user.getAvatorPath())){
            mValues.put(Photo.PHOTO, covertFile2Bytes(user.getAvatorPath()));
            mValues.put(ContactsContract.Data.SYNC1, user.getAvatorUrl());
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        }
        if (mValues.size() > 0) {
            addUpdateOp(rowId);
        }
        return this;
    }
    
    public AbstractContactOperations updateBirthday(Uri rowId,String birthday){
        mValues.clear();
        if(!TextUtils.isEmpty(birthday)){
            mValues.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            mValues.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        }
        
        if (mValues.size() > 0) {
            addUpdateOp(rowId);
        }
        return this;
    }

    /**
     * Use this method to update phone number of the existing contact.
     * @param existingNumber
     * @param phoneNumber
     * @param rowId
     * @return instance of AbstractContactOperations
     */
    public AbstractContactOperations updatePhone(String existingNumber, String phoneNumber, Uri rowId) {
        if (!TextUtils.equals(phoneNumber, existingNumber)) {

            mValues.clear();
            mValues.put(Phone.NUMBER, phoneNumber);
            addUpdateOp(rowId);
        }

        return this;
    }

    /**
     * Rewrites DATA1 of the given row with the user ID unconditionally, queuing an update even
     * when the value is unchanged.
     */
    public AbstractContactOperations updateProfileAction(Integer userId,Uri rowId) {
        mValues.clear();
        mValues.put(ContactsContract.Data.DATA1, userId);
        addUpdateOp(rowId);
        return this;
    }
    
    public AbstractContactOperations updateAlbumAction(Integer userId,Uri rowId) {
        mValues.clear();
        mValues.put(ContactsContract.Data.DATA1, userId);

        addUpdateOp(rowId);
        return this;
    }
    
    
    /**
     * Rewrites the icon file name, sync ID and account columns of an existing stream item; text
     * and timestamp are left as stored.
     */
    public AbstractContactOperations updateStreamItems(SocialNetworkStreamItem streamItem ,String iconFileName,Account account,Uri rowId){
        mValues.clear();
        mValues.put(StreamItems.COMMENTS, iconFileName);
        mValues.put(StreamItems.SYNC1, streamItem.getId());
        mValues.put(ContactsContract.RawContacts.ACCOUNT_NAME,account.name);
        mValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE,account.type);
        ContentProviderOperation.Builder builder = newUpdateCpo(rowId,
                mIsSyncOperation, mIsYieldAllowed).withValues(mValues);
        mBatchOperation.add(builder.build());
        return this;
    }
    
    

    /**
     * Adds a insert operation into a batch of insert operations.
     */
    private void addInsertOp() {
        // Phone.RAW_CONTACT_ID names the raw_contact_id column shared by every data kind, so it
        // links rows of any MIME type to their raw contact.
        if (!mIsNewData) {
            mValues.put(Phone.RAW_CONTACT_ID, mReferenceId);
        }
        ContentProviderOperation.Builder builder = newInsertCpo(
                getDataUri(),
                mIsSyncOperation, mIsYieldAllowed);
        builder.withValues(mValues);
        // For new data the ID is resolved when the batch is applied, from the result of the
        // operation at mBackReference.
        if (mIsNewData) {
            builder.withValueBackReference(Phone.RAW_CONTACT_ID,
                    mBackReference);
        }
        // Cleared after the first queued row, so only that row is a yield point for this contact.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an update operation into a batch of update operations.
     *
     * @param rowId
     *            For updating a record, the rowId of the record to be updated
     */
    private void addUpdateOp(Uri rowId) {
        // rowId must address the single data row to change; no RAW_CONTACT_ID is added to updates.
        ContentProviderOperation.Builder builder = newUpdateCpo(rowId,
                mIsSyncOperation, mIsYieldAllowed).withValues(mValues);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Creates a ContentProviderOperation builder with appropriate query
     * parameters appended to URI. This builder can be used to do an insert
     * operation of a table. Depending upon the flag set execution of current
     * batch would be interrupted and contentProvider could be yielded.
     *
     * @param uri
     * @param isSyncOperation
     * @param isYieldAllowed
     * @return Builder
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
            boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Creates a ContentProviderOperation builder with appropriate query
     * parameters appended to URI. This builder can be used to do an update
     * operation of a table. Depending upon the flag set execution of current
     * batch would be interrupted and contentProvider could be yielded.
     *
     * @param uri
     * @param isSyncOperation
     * @param isYieldAllowed
     * @return Builder
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri,
            boolean isSyncOperation,
            boolean isYieldAllowed) {
        return ContentProviderOperation
                .newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Creates a ContentProviderOperation builder with appropriate query
     * parameters appended to URI. This builder can be used to do a delete
     * operation of a table. Depending upon the flag set execution of current
     * batch would be interrupted and contentProvider could be yielded.
     *
     * @param uri
     * @param isSyncOperation
     * @param isYieldAllowed
     * @return Builder
     */
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri,
            boolean isSyncOperation,
            boolean isYieldAllowed) {
        return ContentProviderOperation
                .newDelete(
                        addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Appends a query parameter that indicates that the sync adapter is the
     * caller, if isSyncOperation is set.
     *
     * @param uri
     *            URI to append the query parameter to
     * @return URI with appended query parameter
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // With the flag, the URI gains the query caller_is_syncadapter=true, which tells the
        // contacts provider the change comes from a sync adapter so it does not mark the rows
        // dirty; without it the URI is returned unchanged.
        return isSyncOperation ? uri.buildUpon()
                .appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER,
                        "true").build()
                : uri;
    }
    
    
    /**
     * Reads the whole file into memory only when it is at most 1024*1024 bytes; an empty path or a
     * larger file yields null, for example a 2,000,000-byte file returns null.
     */
    private byte[] covertFile2Bytes(String imagePath){
        byte[] imageData = null;
        if(!TextUtils.isEmpty(imagePath)){
            int sz = (int)new File(imagePath).length();
            int size = 1024*1024;
            if(sz <= size){
                imageData = new byte[(int)sz];
                try{
                    FileInputStream fis = new FileInputStream(imagePath);
                    fis.read(imageData);
                    fis.close();
                }catch(Exception e){ }
            }
        }
        return imageData;
    }
}
