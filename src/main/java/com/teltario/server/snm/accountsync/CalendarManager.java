/*
 * Keeps the device calendar provider in step with social network events for one account.
 * syncCalendar creates the account's calendar when none exists, and syncEvents inserts or updates
 * each event, matched by its ID stored as the event's sync ID. Both are static and synchronized on
 * the class, so calls for any account run one at a time. Provider writes go through a
 * BatchOperation on the calendar authority, and birthday inserts also get extended properties and
 * reminders through CalendarOperations.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.teltario.server.snm.assistants.transitdata.BatchOperation;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkEvent;

import java.util.List;

@TargetApi(14)
public class CalendarManager {
    private static final String TAG = CalendarManager.class.getSimpleName();
    
    /**
     * Finds a calendar by account name and type; only the first match's ID is used.
     */
    private static final class CalendarIdQuery {
        public final static String[] PROJECTION =  new String[]{
            CalendarContract.Calendars._ID
        };
        public static final String SELECTION = CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
    }
    
    private static final class EventIdQuery{
        public final static String[] PROJECTION = new String[]{
            CalendarContract.Calendars._ID
        };
        public static final int COLUMN_ID = 0;
        /**
         * Matches an event by account and _SYNC_ID, which holds the event's social network ID.
         */
        public static final String SELECTION = CalendarContract.Events.ACCOUNT_NAME + "=? AND " + CalendarContract.Events.ACCOUNT_TYPE + "=? AND " + CalendarContract.Events._SYNC_ID + "=?";
    }
    
    /**
     * Returns true only when a calendar had to be created; if one already exists, the provider is
     * left untouched.
     */
    public static synchronized boolean syncCalendar(Context context, Account account) {
        final ContentResolver resolver  = context.getContentResolver();
        LogUtils.d(TAG, "In SyncCalendar");
        boolean calCreated = false;
        long calId = 0;
        //lookup Calendar
        calId = lookupCalendar(resolver, account);
        // 0 is the not-found value lookupCalendar returns when no row matches.
        if(calId == 0){
        	//Not exist account, init calendar in background
            BatchOperation batchOperation = new BatchOperation(context, CalendarContract.Calendars.CONTENT_URI.getAuthority());
            addCalendar(context, account, true, batchOperation);
            batchOperation.execute();
            calCreated = true;
        }
        return calCreated;
    }
    
    public static synchronized void syncEvents(Context context, Account account, List<SocialNetworkEvent> newEvents){
    	if(newEvents == null)
    		return;
        final ContentResolver resolver  = context.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(context, CalendarContract.Calendars.CONTENT_URI.getAuthority());
        LogUtils.d(TAG, "In syncEvents");
        long calId = 0;
        //lookup Calendar
        calId = lookupCalendar(resolver, account);
        long eventId = 0;
        // Each event costs one provider query before its operation is queued.
        for(SocialNetworkEvent e:newEvents){
        	//lookup Event
            eventId = lookupEvent(resolver, account, e.getId());
            if(eventId != 0){
                updateEvent(context, resolver, account, e, true, batchOperation);
            }else{
                addEvent(context, account, calId, e, true, batchOperation);
            }
            // Runs the batch once it holds 50 or more operations, which bounds how much is queued
            // between provider calls.
            if(batchOperation.size() >= 50){
                batchOperation.execute();
            }
        }
        // Runs whatever remains after the loop.
        batchOperation.execute();
    }
    
    /**
     * Add an Events calendar
     * 
     * @param context
     * @param account
     * @param isSyncOperation
     * @param batchOperation
     */
    private static void addCalendar(Context context,Account account,boolean isSyncOperation,BatchOperation batchOperation){
        CalendarOperations.createNewCalendar(context, account, isSyncOperation, batchOperation);
    }
    
    /**
     * Add an Events.
     * 
     * @param context
     * @param account
     * @param calendarId
     * @param event
     * @param isSyncOperation
     * @param batchOperation
     */
    private static void addEvent(Context context, Account account,long calendarId, SocialNetworkEvent event,boolean isSyncOperation,BatchOperation batchOperation){
        CalendarOperations calendarOp = CalendarOperations.createNewEvent(context, event,
                    account, calendarId, isSyncOperation, batchOperation);
        // Only birthday inserts get extended properties and reminders; the update path in
        // updateEvent never adds them.
        if(event.getCategory() == SocialNetworkEvent.EventCategory.BIRTHDAY){
            calendarOp.addExtendedProperties(account, event);
            calendarOp.addReminders(account, event);
        }
    }
    
    /**
     * Update an Events.
     * 
     * @param context
     * @param resolver
     * @param account
     * @param event
     * @param isSyncOperation 
     * @param batchOperation
     */
    private static void updateEvent(Context context, ContentResolver resolver, Account account, SocialNetworkEvent event, boolean isSyncOperation, BatchOperation batchOperation){
        CalendarOperations.updateExistingEvent(context, event, account, isSyncOperation, batchOperation);
    }
    
    /**
     * Query the value of "_ID" of find specified calendar by account name and account type
     * 
     * @param resolver
     * @param account
     * @return long ID
     */
    private static long lookupCalendar(ContentResolver resolver, Account account){
        long id = 0;
        // The account name and type fill the two ? placeholders of the selection, in that order.
        final Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CalendarIdQuery.PROJECTION, CalendarIdQuery.SELECTION,
                new String[]{account.name, account.type}, null);
        if(cursor != null){
            try{
                // Reads column 0, the _ID; when several calendars match, the provider's first row
                // wins.
                if(cursor.moveToFirst()){
                    id = cursor.getLong(0);
                }
            }finally{
                cursor.close();
            }
        }
        return id;
    }
    
    /**
     * Query the value of "_ID" of find specified event by account name, account type and sync id
     * 
     * @param resolver
     * @param account
     * @param eventID
     * @return long ID
     */
    private static long lookupEvent(ContentResolver resolver, Account account, String eventID){
        long id = 0;
        final Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, EventIdQuery.PROJECTION, EventIdQuery.SELECTION,
                new String[]{account.name, account.type, eventID}, null);
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    id = cursor.getLong(0);
                }
            }finally{
                cursor.close();
            }
        }
        return id;
    }
}
