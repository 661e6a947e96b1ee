/*
 * Stand-in for Android's contacts provider (authority com.android.contacts) and calendar provider
 * (authority com.android.calendar), which Robolectric does not serve. One plain ContentProvider
 * backed by an in-memory SQLite database; it answers only the URIs and operations that the app's
 * contacts and calendar sync (accountsync ContactManager, ContactOperations, ProfileOperations,
 * CalendarManager, CalendarOperations) use, with the platform's column names:
 *   contacts: raw_contacts, raw_contacts/#, raw_contacts/#/stream_items, data, data/#,
 *             profile/raw_contacts, profile/data, profile/data/#, stream_items, stream_items/#,
 *             stream_items/photo, stream_items/#/photo
 *   calendar: calendars, events, reminders, extendedproperties (and their /# rows)
 * Query, insert and update; applyBatch runs in one transaction. Like the platform providers it
 * keeps the profile raw contacts apart from the others, stores a photo's bytes as a photo file
 * (data14 = photo file id, data15 = the bytes), derives a structured name's display name, joins
 * data and stream items with their raw contact's account, joins events with their calendar's
 * account, filters calendar queries by the account_name/account_type query parameters of a sync
 * adapter URI, and sets an event's hasAlarm when a reminder is added.
 * Register it in a test or run once per authority:
 *   Robolectric.buildContentProvider(ContactsCalendarProvider.class).create("com.android.contacts");
 *   Robolectric.buildContentProvider(ContactsCalendarProvider.class).create("com.android.calendar");
 * Each instance holds its own database (both schemas); the URI's authority picks the tables.
 */
package com.teltario.standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsCalendarProvider extends ContentProvider {
    private static final String CONTACTS = "com.android.contacts";
    private static final String CALENDAR = "com.android.calendar";

    private static final String MIMETYPE_NAME = "vnd.android.cursor.item/name";
    private static final String MIMETYPE_PHOTO = "vnd.android.cursor.item/photo";

    private static final int RAW_CONTACTS = 1;
    private static final int RAW_CONTACTS_ID = 2;
    private static final int RAW_CONTACTS_ID_STREAM_ITEMS = 3;
    private static final int DATA = 4;
    private static final int DATA_ID = 5;
    private static final int PROFILE_RAW_CONTACTS = 6;
    private static final int PROFILE_RAW_CONTACTS_ID = 7;
    private static final int PROFILE_DATA = 8;
    private static final int PROFILE_DATA_ID = 9;
    private static final int STREAM_ITEMS = 10;
    private static final int STREAM_ITEMS_ID = 11;
    private static final int STREAM_ITEMS_PHOTOS = 12;
    private static final int STREAM_ITEMS_ID_PHOTOS = 13;
    private static final int CALENDARS = 20;
    private static final int CALENDARS_ID = 21;
    private static final int EVENTS = 22;
    private static final int EVENTS_ID = 23;
    private static final int REMINDERS = 24;
    private static final int REMINDERS_ID = 25;
    private static final int EXTENDED_PROPERTIES = 26;
    private static final int EXTENDED_PROPERTIES_ID = 27;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(CONTACTS, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(CONTACTS, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(CONTACTS, "raw_contacts/#/stream_items", RAW_CONTACTS_ID_STREAM_ITEMS);
        MATCHER.addURI(CONTACTS, "data", DATA);
        MATCHER.addURI(CONTACTS, "data/#", DATA_ID);
        MATCHER.addURI(CONTACTS, "profile/raw_contacts", PROFILE_RAW_CONTACTS);
        MATCHER.addURI(CONTACTS, "profile/raw_contacts/#", PROFILE_RAW_CONTACTS_ID);
        MATCHER.addURI(CONTACTS, "profile/data", PROFILE_DATA);
        MATCHER.addURI(CONTACTS, "profile/data/#", PROFILE_DATA_ID);
        MATCHER.addURI(CONTACTS, "stream_items", STREAM_ITEMS);
        MATCHER.addURI(CONTACTS, "stream_items/photo", STREAM_ITEMS_PHOTOS);
        MATCHER.addURI(CONTACTS, "stream_items/#", STREAM_ITEMS_ID);
        MATCHER.addURI(CONTACTS, "stream_items/#/photo", STREAM_ITEMS_ID_PHOTOS);
        MATCHER.addURI(CALENDAR, "calendars", CALENDARS);
        MATCHER.addURI(CALENDAR, "calendars/#", CALENDARS_ID);
        MATCHER.addURI(CALENDAR, "events", EVENTS);
        MATCHER.addURI(CALENDAR, "events/#", EVENTS_ID);
        MATCHER.addURI(CALENDAR, "reminders", REMINDERS);
        MATCHER.addURI(CALENDAR, "reminders/#", REMINDERS_ID);
        MATCHER.addURI(CALENDAR, "extendedproperties", EXTENDED_PROPERTIES);
        MATCHER.addURI(CALENDAR, "extendedproperties/#", EXTENDED_PROPERTIES_ID);
    }

    private static final String[] SCHEMA = {
        // contacts
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, sourceid TEXT, display_name TEXT, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " raw_contact_is_user_profile INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        // As on the platform, every data column has TEXT affinity (a photo file id is kept as text).
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                + " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                + " data14 TEXT, data15 TEXT,"
                + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
        "CREATE TABLE photo_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)",
        "CREATE TABLE stream_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " res_package TEXT, icon TEXT, label TEXT, text TEXT, timestamp INTEGER NOT NULL,"
                + " comments TEXT, stream_item_sync1 TEXT, stream_item_sync2 TEXT,"
                + " stream_item_sync3 TEXT, stream_item_sync4 TEXT)",
        "CREATE TABLE stream_item_photos (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " stream_item_id INTEGER NOT NULL, sort_index INTEGER, photo_file_id INTEGER NOT NULL,"
                + " stream_item_photo_sync1 TEXT, stream_item_photo_sync2 TEXT,"
                + " stream_item_photo_sync3 TEXT, stream_item_photo_sync4 TEXT)",
        "CREATE VIEW view_data AS SELECT data.*, raw_contacts.account_name AS account_name,"
                + " raw_contacts.account_type AS account_type, raw_contacts.sourceid AS sourceid,"
                + " raw_contacts.display_name AS display_name,"
                + " raw_contacts.raw_contact_is_user_profile AS raw_contact_is_user_profile"
                + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id",
        "CREATE VIEW view_stream_items AS SELECT stream_items.*,"
                + " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type,"
                + " raw_contacts.sourceid AS raw_contact_source_id"
                + " FROM stream_items JOIN raw_contacts ON stream_items.raw_contact_id = raw_contacts._id",
        "CREATE VIEW view_stream_item_photos AS SELECT stream_item_photos.*,"
                + " stream_items.raw_contact_id AS raw_contact_id"
                + " FROM stream_item_photos JOIN stream_items"
                + " ON stream_item_photos.stream_item_id = stream_items._id",
        // calendar
        "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, _sync_id TEXT, dirty INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0, name TEXT, calendar_displayName TEXT,"
                + " calendar_color INTEGER, calendar_timezone TEXT, visible INTEGER NOT NULL DEFAULT 1,"
                + " calendar_access_level INTEGER, sync_events INTEGER NOT NULL DEFAULT 0,"
                + " maxReminders INTEGER NOT NULL DEFAULT 5, ownerAccount TEXT,"
                + " cal_sync1 TEXT, cal_sync2 TEXT, cal_sync3 TEXT, cal_sync4 TEXT, cal_sync5 TEXT)",
        "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                + " _sync_id TEXT, dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " title TEXT, description TEXT, eventLocation TEXT, eventStatus INTEGER,"
                + " dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT,"
                + " eventEndTimezone TEXT, allDay INTEGER NOT NULL DEFAULT 0, rrule TEXT, rdate TEXT,"
                + " exrule TEXT, exdate TEXT, hasAlarm INTEGER NOT NULL DEFAULT 0,"
                + " hasExtendedProperties INTEGER NOT NULL DEFAULT 0, accessLevel INTEGER NOT NULL DEFAULT 0,"
                + " availability INTEGER NOT NULL DEFAULT 0,"
                + " sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, sync_data5 TEXT)",
        "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                + " minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER NOT NULL, name TEXT, value TEXT)",
        "CREATE VIEW view_events AS SELECT events.*, calendars.account_name AS account_name,"
                + " calendars.account_type AS account_type,"
                + " calendars.calendar_displayName AS calendar_displayName,"
                + " calendars.calendar_color AS calendar_color,"
                + " calendars.calendar_timezone AS calendar_timezone, calendars.visible AS visible,"
                + " calendars.ownerAccount AS ownerAccount"
                + " FROM events JOIN calendars ON events.calendar_id = calendars._id",
    };

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            mDb.execSQL(sql);
        }
        return true;
    }

    /**
     * The table a URI writes to, the table or view it reads from, and the rows its path names.
     */
    private static final class Target {
        String table;
        String view;
        String where;
        final List<String> args = new ArrayList<String>();

        Target(String table, String view) {
            this.table = table;
            this.view = view;
        }

        Target restrict(String clause, String... values) {
            where = where == null ? clause : where + " AND " + clause;
            args.addAll(Arrays.asList(values));
            return this;
        }

        String selection(String selection) {
            if (TextUtils.isEmpty(selection)) {
                return where;
            }
            return where == null ? selection : where + " AND (" + selection + ")";
        }

        String[] selectionArgs(String[] selectionArgs) {
            List<String> all = new ArrayList<String>(args);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.isEmpty() ? null : all.toArray(new String[all.size()]);
        }
    }

    private static Target target(Uri uri) {
        int match = MATCHER.match(uri);
        List<String> seg = uri.getPathSegments();
        switch (match) {
        case RAW_CONTACTS:
            return new Target("raw_contacts", "raw_contacts").restrict("raw_contact_is_user_profile=0");
        case PROFILE_RAW_CONTACTS:
            return new Target("raw_contacts", "raw_contacts").restrict("raw_contact_is_user_profile=1");
        case RAW_CONTACTS_ID:
            return new Target("raw_contacts", "raw_contacts").restrict("_id=?", seg.get(1));
        case PROFILE_RAW_CONTACTS_ID:
            return new Target("raw_contacts", "raw_contacts")
                    .restrict("raw_contact_is_user_profile=1").restrict("_id=?", seg.get(2));
        case DATA:
            return new Target("data", "view_data").restrict("raw_contact_is_user_profile=0");
        case PROFILE_DATA:
            return new Target("data", "view_data").restrict("raw_contact_is_user_profile=1");
        case DATA_ID:
            return new Target("data", "view_data").restrict("_id=?", seg.get(1));
        case PROFILE_DATA_ID:
            return new Target("data", "view_data")
                    .restrict("raw_contact_is_user_profile=1").restrict("_id=?", seg.get(2));
        case RAW_CONTACTS_ID_STREAM_ITEMS:
            return new Target("stream_items", "view_stream_items").restrict("raw_contact_id=?", seg.get(1));
        case STREAM_ITEMS:
            return new Target("stream_items", "view_stream_items");
        case STREAM_ITEMS_ID:
            return new Target("stream_items", "view_stream_items").restrict("_id=?", seg.get(1));
        case STREAM_ITEMS_PHOTOS:
            return new Target("stream_item_photos", "view_stream_item_photos");
        case STREAM_ITEMS_ID_PHOTOS:
            return new Target("stream_item_photos", "view_stream_item_photos")
                    .restrict("stream_item_id=?", seg.get(1));
        case CALENDARS:
            return new Target("calendars", "calendars");
        case CALENDARS_ID:
            return new Target("calendars", "calendars").restrict("_id=?", seg.get(1));
        case EVENTS:
            return new Target("events", "view_events");
        case EVENTS_ID:
            return new Target("events", "view_events").restrict("_id=?", seg.get(1));
        case REMINDERS:
            return new Target("reminders", "reminders");
        case REMINDERS_ID:
            return new Target("reminders", "reminders").restrict("_id=?", seg.get(1));
        case EXTENDED_PROPERTIES:
            return new Target("extendedproperties", "extendedproperties");
        case EXTENDED_PROPERTIES_ID:
            return new Target("extendedproperties", "extendedproperties").restrict("_id=?", seg.get(1));
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target t = target(uri);
        int match = MATCHER.match(uri);
        if (match == CALENDARS || match == CALENDARS_ID || match == EVENTS || match == EVENTS_ID) {
            // A sync adapter URI names its account; the calendar provider then answers for that
            // account only.
            String accountName = uri.getQueryParameter("account_name");
            String accountType = uri.getQueryParameter("account_type");
            if (accountName != null && accountType != null) {
                t.restrict("account_name=? AND account_type=?", accountName, accountType);
            }
        }
        return mDb.query(t.view, projection, t.selection(selection), t.selectionArgs(selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = MATCHER.match(uri);
        Target t = target(uri);
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        List<String> seg = uri.getPathSegments();
        switch (match) {
        case RAW_CONTACTS:
        case PROFILE_RAW_CONTACTS:
            // No aggregate contact is created or joined here; the platform aggregates each new raw
            // contact into a contact.
            values.put("raw_contact_is_user_profile", match == PROFILE_RAW_CONTACTS ? 1 : 0);
            break;
        case DATA:
        case PROFILE_DATA:
            checkDataRow(values, match == PROFILE_DATA);
            break;
        case RAW_CONTACTS_ID_STREAM_ITEMS:
            values.put("raw_contact_id", Long.parseLong(seg.get(1)));
            // fall through
        case STREAM_ITEMS:
            // Stream items have no per-raw-contact limit here; the platform keeps only the newest
            // few and drops older ones.
            checkAccount(values, "raw_contacts", values.getAsLong("raw_contact_id"));
            break;
        case STREAM_ITEMS_ID_PHOTOS:
            values.put("stream_item_id", Long.parseLong(seg.get(1)));
            // fall through
        case STREAM_ITEMS_PHOTOS:
            Long streamItemId = values.getAsLong("stream_item_id");
            checkAccount(values, "view_stream_items", streamItemId);
            byte[] photo = values.getAsByteArray("photo");
            values.remove("photo");
            if (photo == null) {
                throw new IllegalArgumentException("A stream item photo needs its photo bytes");
            }
            values.put("photo_file_id", storePhoto(photo));
            break;
        case EVENTS:
            if (values.getAsLong("calendar_id") == null) {
                throw new IllegalArgumentException("An event needs calendar_id");
            }
            break;
        case REMINDERS:
        case EXTENDED_PROPERTIES:
            if (values.getAsLong("event_id") == null) {
                throw new IllegalArgumentException("A " + t.table + " row needs event_id");
            }
            break;
        case CALENDARS:
            break;
        default:
            throw new IllegalArgumentException("Insert not supported on " + uri);
        }
        if (match == DATA || match == PROFILE_DATA) {
            preparePhoto(values);
        }
        long id = mDb.insertOrThrow(t.table, null, values);
        if (match == DATA || match == PROFILE_DATA) {
            afterDataWrite(id, values);
        } else if (match == REMINDERS) {
            ContentValues alarm = new ContentValues();
            alarm.put("hasAlarm", 1);
            mDb.update("events", alarm, "_id=?", new String[] { values.getAsString("event_id") });
        }
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues initialValues, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        Target t = target(uri);
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        String where = t.selection(selection);
        String[] args = t.selectionArgs(selectionArgs);

        if (match == STREAM_ITEMS || match == STREAM_ITEMS_ID || match == RAW_CONTACTS_ID_STREAM_ITEMS) {
            // The account columns of a stream item are its raw contact's; they are not stored on
            // the item.
            values.remove("account_name");
            values.remove("account_type");
        }

        if (!"data".equals(t.table)) {
            if (t.view.equals(t.table)) {
                // Rows change by the given values only: no version is raised and no dirty flag is
                // set, which the platform's providers do for raw contacts and events, setting
                // dirty for callers other than a sync adapter.
                return mDb.update(t.table, values, where, args);
            }
            return mDb.update(t.table, values, idsOf(t.view, where), args);
        }

        // Data rows: each row gets the photo and name handling of its own kind.
        List<Long> ids = new ArrayList<Long>();
        Cursor c = mDb.query(t.view, new String[] { "_id" }, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        for (long id : ids) {
            ContentValues rowValues = new ContentValues(values);
            if (MIMETYPE_PHOTO.equals(mimetypeOf(id)) || MIMETYPE_PHOTO.equals(rowValues.getAsString("mimetype"))) {
                preparePhoto(rowValues);
            }
            if (rowValues.size() > 0) {
                // data_version is never raised here and the raw contact is not marked dirty,
                // unlike the platform, which raises data_version and, for callers other than a
                // sync adapter, marks the raw contact dirty.
                mDb.update("data", rowValues, "_id=?", new String[] { String.valueOf(id) });
            }
            afterDataWrite(id, rowValues);
        }
        return ids.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub refuses every delete, unlike the platform providers, which delete rows or mark
        // them deleted.
        throw new UnsupportedOperationException("The app deletes nothing here: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given here for any URI; the platform providers return a directory or
        // item type for each of these paths.
        return null;
    }

    /**
     * All operations of a batch in one transaction: a failing operation rolls the whole batch back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        mDb.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            mDb.setTransactionSuccessful();
            return results;
        } finally {
            mDb.endTransaction();
        }
    }

    private static String idsOf(String view, String where) {
        return "_id IN (SELECT _id FROM " + view + (where == null ? "" : " WHERE " + where) + ")";
    }

    /**
     * A data row needs a mimetype and an existing raw contact of the matching kind (profile or not).
     */
    private void checkDataRow(ContentValues values, boolean profile) {
        Long rawContactId = values.getAsLong("raw_contact_id");
        if (rawContactId == null) {
            throw new IllegalArgumentException("raw_contact_id is required");
        }
        if (TextUtils.isEmpty(values.getAsString("mimetype"))) {
            throw new IllegalArgumentException("mimetype is required");
        }
        Cursor c = mDb.query("raw_contacts", new String[] { "raw_contact_is_user_profile" }, "_id=?",
                new String[] { String.valueOf(rawContactId) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("No raw contact " + rawContactId);
            }
            // A data URI may carry a profile raw contact id (the platform routes it to the profile);
            // the profile data URI takes profile raw contacts only.
            if (profile && c.getInt(0) != 1) {
                throw new IllegalArgumentException("Raw contact " + rawContactId + " is not the profile's");
            }
        } finally {
            c.close();
        }
    }

    /**
     * Account columns given with a stream item or its photo must be those of the raw contact it
     * belongs to; they are then dropped (the item reads them from its raw contact).
     */
    private void checkAccount(ContentValues values, String parentView, Long parentId) {
        String accountName = values.getAsString("account_name");
        String accountType = values.getAsString("account_type");
        values.remove("account_name");
        values.remove("account_type");
        if (parentId == null) {
            throw new IllegalArgumentException("Missing parent id for " + parentView);
        }
        Cursor c = mDb.query(parentView, new String[] { "account_name", "account_type" }, "_id=?",
                new String[] { String.valueOf(parentId) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("No row " + parentId + " in " + parentView);
            }
            if ((accountName != null && !accountName.equals(c.getString(0)))
                    || (accountType != null && !accountType.equals(c.getString(1)))) {
                throw new IllegalArgumentException("Account does not match the raw contact's");
            }
        } finally {
            c.close();
        }
    }

    /**
     * Photo bytes (data15) are kept as a photo file, whose id goes to data14 (Photo.PHOTO_FILE_ID).
     */
    private void preparePhoto(ContentValues values) {
        if (!values.containsKey("data15")) {
            return;
        }
        byte[] photo = values.getAsByteArray("data15");
        if (photo == null || photo.length == 0) {
            values.putNull("data15");
            values.putNull("data14");
        } else {
            // The bytes stay unchanged in data15 and in the photo file here; the platform scales
            // them to a thumbnail for data15 and a display-size photo for the file.
            values.put("data14", storePhoto(photo));
        }
    }

    private long storePhoto(byte[] photo) {
        ContentValues file = new ContentValues();
        file.put("data", photo);
        return mDb.insertOrThrow("photo_files", null, file);
    }

    private String mimetypeOf(long dataId) {
        Cursor c = mDb.query("data", new String[] { "mimetype" }, "_id=?",
                new String[] { String.valueOf(dataId) }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A structured name written without its display name (data1) gets it from the given and family
     * names, and the raw contact's display name follows its name row.
     */
    private void afterDataWrite(long dataId, ContentValues values) {
        if (!MIMETYPE_NAME.equals(mimetypeOf(dataId))) {
            return;
        }
        String[] id = new String[] { String.valueOf(dataId) };
        if (!values.containsKey("data1") && (values.containsKey("data2") || values.containsKey("data3"))) {
            // Given "Ann" and family "Lee" gives "Ann Lee"; given alone gives "Ann" after TRIM;
            // neither gives NULL through NULLIF. Only given and family names count here, and a
            // data1 written alone is never split; the platform also uses prefix, middle name and
            // suffix and splits a display name into its parts.
            mDb.execSQL("UPDATE data SET data1 = NULLIF(TRIM(COALESCE(data2, '') || ' ' || COALESCE(data3, '')), '')"
                    + " WHERE _id = ?", id);
        }
        // The raw contact takes its display name from this name row only; the platform chooses it
        // from the best row available, falling back to nickname, organization, phone or e-mail.
        mDb.execSQL("UPDATE raw_contacts SET display_name = (SELECT data1 FROM data WHERE _id = ?)"
                + " WHERE _id = (SELECT raw_contact_id FROM data WHERE _id = ?)",
                new String[] { id[0], id[0] });
    }
}
