/*
 * Serves the social network tables through a content provider backed by one SQLite file. Each uri
 * is matched to a Target built in the static block, and buildSelection turns that Target into a
 * where clause placed ahead of the caller's own. query, update and delete then run on the base
 * table or, for reads of a detail uri, on a joined view. insert and the data row fallback of
 * update go through upsert, which looks up the natural key and turns a repeated insert into an
 * update. prepareDirty runs before each update of a table with a url column, so dirty is computed
 * against the stored url.
 */
package com.teltario.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.teltario.socialnetwork.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stores the social network data for authority "com.teltario.socialnetwork" (see
 * SocialNetworkContract).
 * <ul>
 * <li>insert returns &lt;table uri&gt;/&lt;_id&gt;, so batch back references get the row id. An
 * insert whose natural key (for example source and user_id) matches a stored row updates that row
 * and returns its _id.</li>
 * <li>user_data/&lt;type&gt; and stream_item_data/&lt;type&gt; set data_type from the uri.
 * user_data/&lt;type&gt;/&lt;n&gt; and stream_item_data/&lt;type&gt;/&lt;n&gt; address the data row of
 * that type whose parent row id is n (n may be -1 or anything else that matches no row). An update
 * there that hits no row inserts it when n is a stored parent id.</li>
 * <li>&lt;table&gt;/&lt;n&gt; addresses the row with _id n; &lt;table&gt;/detail reads the joined
 * view of users, stream_items, media and comments.</li>
 * <li>dirty is kept by the provider: a write that carries the local path clears it, a write that
 * carries a new url (or a new row with a url) sets it.</li>
 * <li>Deleting users or stream items deletes their data rows. applyBatch runs in one
 * transaction.</li>
 * </ul>
 */
public class SocialNetworkProvider extends ContentProvider {

    private static final String TAG = SocialNetworkProvider.class.getSimpleName();

    private static final String DATABASE_NAME = "socialnetwork.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; onUpgrade does nothing,
     * so raising it leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /** &lt;table&gt;: the rows chosen by the selection. */
    private static final int KIND_TABLE = 0;

    /** &lt;table&gt;/&lt;_id&gt;. */
    private static final int KIND_ROW = 1;

    /** &lt;table&gt;/detail: the joined view, read only. */
    private static final int KIND_DETAIL = 2;

    /** &lt;data table&gt;/&lt;data type&gt;. */
    private static final int KIND_DATA = 3;

    /** &lt;data table&gt;/&lt;data type&gt;/&lt;parent _id&gt;. */
    private static final int KIND_DATA_ROW = 4;

    /**
     * addUri assigns the codes; NO_MATCH makes an unmatched uri return a negative code, which
     * getTarget rejects.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** What each matcher code stands for; the code is the index in this list. */
    private static final List<Target> sTargets = new ArrayList<Target>();

    /** Natural key of each table, used to turn an insert of a stored object into an update. */
    private static final HashMap<String, String[]> sNaturalKeys = new HashMap<String, String[]>();

    /** {url column, local path column} of the tables that keep a dirty flag. */
    private static final HashMap<String, String[]> sUrlPathColumns = new HashMap<String, String[]>();

    /** Order used when the caller gives none. */
    private static final HashMap<String, String> sDefaultOrders = new HashMap<String, String>();

    static {
        // These calls fill sUriMatcher and sTargets together, so their order fixes the codes; the
        // codes are only used inside getTarget, so reordering changes nothing outside this class.
        addTable("users", "users_detail");
        addDataTable("user_data", "raw_user_id", "avator", "cover", "recent_photo");
        addTable("stream_items", "stream_items_detail");
        addDataTable("stream_item_data", "raw_streamitem_id", "link", "photo", "video", "status");
        addTable("albums", null);
        addTable("media", "media_detail");
        addTable("comments", "comments_detail");
        addTable("locations", null);
        addTable("events", null);
        addTable("friend_groups", null);
        addTable("checkins", null);
        addTable("pages", null);

        // A key value missing from the inserted values makes the row count as new; for the data
        // tables the key (parent id, data_type) keeps one row per type and parent when both values
        // are given.
        sNaturalKeys.put("users", new String[] {"source", "user_id"});
        sNaturalKeys.put("user_data", new String[] {"raw_user_id", "data_type"});
        sNaturalKeys.put("stream_items", new String[] {"source", "streamitem_id"});
        sNaturalKeys.put("stream_item_data", new String[] {"raw_streamitem_id", "data_type"});
        sNaturalKeys.put("albums", new String[] {"source", "album_id"});
        sNaturalKeys.put("media", new String[] {"source", "media_id", "media_type", "raw_album_id"});
        sNaturalKeys.put("comments", new String[] {"source", "comment_id"});
        sNaturalKeys.put("locations", new String[] {"source", "location_id"});
        sNaturalKeys.put("events", new String[] {"source", "event_id"});
        sNaturalKeys.put("friend_groups", new String[] {"source", "group_id"});
        sNaturalKeys.put("checkins", new String[] {"source", "checkin_id"});
        sNaturalKeys.put("pages", new String[] {"source", "page_id"});

        // Index 0 is the url column and index 1 the local path column; the provider leaves dirty
        // alone for any table not listed here.
        sUrlPathColumns.put("user_data", new String[] {"usd_data2", "usd_data1"});
        sUrlPathColumns.put("stream_item_data", new String[] {"sid_data2", "sid_data1"});
        sUrlPathColumns.put("albums", new String[] {"cover_url", "cover"});
        sUrlPathColumns.put("media", new String[] {"thumbnail_url", "thumbnail_data"});

        // The newest stream item comes first; comments read in the order they were written.
        sDefaultOrders.put("stream_items", "timestamp DESC");
        // Keys are the names query actually reads from, so a table and its view need separate
        // entries.
        sDefaultOrders.put("stream_items_detail", "timestamp DESC");
        sDefaultOrders.put("comments", "timestamp ASC");
        sDefaultOrders.put("comments_detail", "timestamp ASC");
    }

    /**
     * Created in onCreate; the database it hands out is opened on first use.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Describes one matched uri path: kind picks the where clause, table receives the writes, view
     * is set only for KIND_DETAIL, parentColumn only for the data tables, and dataType only for
     * KIND_DATA and KIND_DATA_ROW.
     */
    private static final class Target {
        final int kind;

        final String table;

        final String view;

        final String parentColumn;

        final String dataType;

        Target(int kind, String table, String view, String parentColumn, String dataType) {
            this.kind = kind;
            this.table = table;
            this.view = view;
            this.parentColumn = parentColumn;
            this.dataType = dataType;
        }
    }

    /**
     * The code given to the matcher is the index the target is about to take in sTargets, so both
     * must be filled together and only through this method.
     */
    private static void addUri(String path, Target target) {
        sUriMatcher.addURI(SocialNetworkContract.AUTHORITY, path, sTargets.size());
        sTargets.add(target);
    }

    private static void addTable(String table, String view) {
        // "detail" is added before "*" so that the matcher tries it first.
        if (view != null) {
            addUri(table + "/detail", new Target(KIND_DETAIL, table, view, null, null));
        }
        addUri(table, new Target(KIND_TABLE, table, null, null, null));
        addUri(table + "/*", new Target(KIND_ROW, table, null, null, null));
    }

    private static void addDataTable(String table, String parentColumn, String... dataTypes) {
        addUri(table, new Target(KIND_TABLE, table, null, parentColumn, null));
        for (String dataType : dataTypes) {
            addUri(table + "/" + dataType,
                    new Target(KIND_DATA, table, null, parentColumn, dataType));
            addUri(table + "/" + dataType + "/*",
                    new Target(KIND_DATA_ROW, table, null, parentColumn, dataType));
        }
        addUri(table + "/*", new Target(KIND_ROW, table, null, parentColumn, null));
    }

    /**
     * Throwing here makes every public entry point fail on an unknown uri before it touches the
     * database.
     */
    private static Target getTarget(Uri uri) {
        int code = sUriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return sTargets.get(code);
    }

    /**
     * Builds the plain table uri that insert appends the new _id to, whichever sub uri the insert
     * came through; an insert into user_data/avator answers user_data/<_id>.
     */
    private static Uri getTableUri(String table) {
        return Uri.parse("content://" + SocialNetworkContract.AUTHORITY + "/" + table);
    }

    /** Parent row id of a data row uri, or -1 when the segment is not a number. */
    private static long getParentId(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A where clause with its arguments. */
    private static final class Selection {
        /**
         * Either field may be null, meaning no where clause or no arguments.
         */
        final String where;

        final String[] args;

        Selection(String where, String[] args) {
            this.where = where;
            this.args = args;
        }
    }

    /**
     * Puts the rows named by the uri in front of the caller's selection, which is kept as given.
     */
    private static Selection buildSelection(Target target, Uri uri, String selection,
            String[] selectionArgs) {
        // Uri arguments go into args before the caller's, matching the order of the placeholders
        // in where. Example: user_data/avator/12 with selection dirty = ? and args {1} gives
        // (raw_user_id = ? AND data_type = ?) AND (dirty = ?) with args {12, avator, 1}.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        switch (target.kind) {
            case KIND_ROW:
                where.append("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case KIND_DATA:
                where.append("data_type = ?");
                args.add(target.dataType);
                break;
            case KIND_DATA_ROW:
                where.append(target.parentColumn).append(" = ? AND data_type = ?");
                args.add(uri.getLastPathSegment());
                args.add(target.dataType);
                break;
            default:
                break;
        }
        // Caller arguments are dropped when the selection is empty, since there are no caller
        // placeholders to bind them to.
        if (!TextUtils.isEmpty(selection)) {
            // The parentheses keep an OR in the caller's selection from reaching past the uri's
            // own condition.
            if (where.length() > 0) {
                where.insert(0, "(").append(") AND (").append(selection).append(")");
            } else {
                where.append(selection);
            }
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        // An empty where and empty args become null, so a bare table uri with no selection
        // addresses every row.
        return new Selection(where.length() > 0 ? where.toString() : null,
                args.isEmpty() ? null : args.toArray(new String[args.size()]));
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is created by DatabaseHelper.onCreate on the
        // first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Target target = getTarget(uri);
        // Row and data row uris name one row and get the item type; table, data type and detail
        // uris get the dir type. Both use the base table name, so a detail uri reports the same
        // type as its table.
        if (target.kind == KIND_ROW || target.kind == KIND_DATA_ROW) {
            return "vnd.android.cursor.item/vnd.teltario.sn." + target.table;
        }
        return "vnd.android.cursor.dir/vnd.teltario.sn." + target.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target target = getTarget(uri);
        // Only detail uris read the view; row and data uris read the base table narrowed by the
        // uri's condition.
        String from = target.kind == KIND_DETAIL ? target.view : target.table;
        Selection s = buildSelection(target, uri, selection, selectionArgs);
        // The default order is looked up by the name actually read from, and is null for tables
        // without an entry.
        String order = TextUtils.isEmpty(sortOrder) ? sDefaultOrders.get(from) : sortOrder;
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        return db.query(from, projection, s.where, s.args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = getTarget(uri);
        // Row, data row and detail uris cannot be inserted into; only a table or data type uri
        // takes a new row.
        if (target.kind != KIND_TABLE && target.kind != KIND_DATA) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // Copying keeps the caller's ContentValues free of the data_type and dirty keys added
        // below.
        ContentValues row = values != null ? new ContentValues(values) : new ContentValues();
        if (target.kind == KIND_DATA) {
            // The uri's type overrides any data_type the caller supplied.
            row.put("data_type", target.dataType);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long id;
        // The natural key lookup and the insert or update share one transaction, so no other write
        // through this database lands between them; inside applyBatch this nests in the batch's
        // transaction.
        db.beginTransaction();
        try {
            id = upsert(db, target.table, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Only a failed db.insert gives -1 here; a matched natural key returns the stored _id.
        if (id < 0) {
            LogUtils.e(TAG, "insert into " + uri + " failed");
            return null;
        }
        // The returned uri matches KIND_ROW, so a batch back reference or a later query by this
        // uri addresses the same row.
        return ContentUris.withAppendedId(getTableUri(target.table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = getTarget(uri);
        if (target.kind == KIND_DETAIL) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        // An empty update touches nothing: no dirty marking and no data row fallback.
        if (values == null || values.size() == 0) {
            return 0;
        }
        ContentValues row = new ContentValues(values);
        Selection s = buildSelection(target, uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            // Must run before db.update, because it compares the stored url with the new one, and
            // after the update they would always be equal.
            prepareDirty(db, target.table, row, s.where, s.args);
            count = db.update(target.table, row, s.where, s.args);
            // Only data row uris fall back to inserting; a row or table update that hits nothing
            // still returns 0.
            if (count == 0 && target.kind == KIND_DATA_ROW) {
                // An avator or content row that was never written is added now.
                long parentId = getParentId(uri);
                // Example: updating user_data/avator/12 with a new usd_data2 when user 12 has no
                // avator row inserts usd_data2, raw_user_id 12 and data_type avator with dirty 1,
                // and reports 1.
                if (parentId > 0) {
                    // Built from the caller's values, not from row; upsert sets dirty for the new
                    // row itself.
                    ContentValues newRow = new ContentValues(values);
                    newRow.put(target.parentColumn, parentId);
                    newRow.put("data_type", target.dataType);
                    if (upsert(db, target.table, newRow) > 0) {
                        count = 1;
                    }
                }
            }
            // Reached only when nothing threw; otherwise endTransaction rolls back both the dirty
            // marking and the update.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = getTarget(uri);
        if (target.kind == KIND_DETAIL) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        // Deleting users or stream_items rows also removes their data rows through the triggers;
        // no other table is touched.
        Selection s = buildSelection(target, uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Runs without its own transaction, so outside applyBatch each delete commits by itself.
        return db.delete(target.table, s.where, s.args);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // super.applyBatch calls insert, update and delete for each operation in order and fills
        // back references from earlier results. Their transactions nest inside this one, so the
        // batch commits or rolls back as a whole: an exception from any operation skips
        // setTransactionSuccessful, and endTransaction then undoes every earlier operation.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the row, or updates the stored row with the same natural key. Returns the row id, or
     * -1 when the insert failed.
     */
    private static long upsert(SQLiteDatabase db, String table, ContentValues values) {
        // Writes into values directly, so the dirty key it adds stays in that object; insert and
        // the update fallback both pass in their own copies.
        long id = findByNaturalKey(db, table, values);
        if (id > 0) {
            String where = "_id = ?";
            String[] whereArgs = new String[] {String.valueOf(id)};
            // Same dirty rule as update, limited to the matched row, so re-inserting an object
            // with an unchanged url keeps its stored flag.
            prepareDirty(db, table, values, where, whereArgs);
            db.update(table, values, where, whereArgs);
            return id;
        }
        // A new row has no stored url to compare with: a local path key makes it clean, otherwise
        // a url key makes it dirty, and with neither the column default 0 applies.
        String[] urlPath = sUrlPathColumns.get(table);
        if (urlPath != null && !values.containsKey("dirty")) {
            if (values.containsKey(urlPath[1])) {
                values.put("dirty", 0);
            } else if (values.containsKey(urlPath[0])) {
                values.put("dirty", 1);
            }
        }
        return db.insert(table, null, values);
    }

    /** The _id of the stored row whose natural key equals the one in values, or -1. */
    private static long findByNaturalKey(SQLiteDatabase db, String table, ContentValues values) {
        // A table without an entry never matches, so every insert into it adds a row.
        String[] keys = sNaturalKeys.get(table);
        if (keys == null) {
            return -1;
        }
        StringBuilder where = new StringBuilder();
        String[] args = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String value = values.getAsString(keys[i]);
            if (where.length() > 0) {
                where.append(" AND ");
            }
            // Example: media with source 1, media_id m and media_type photo but no raw_album_id
            // binds 1, m, photo, -1 and matches a stored row whose raw_album_id is NULL or -1.
            if ("raw_album_id".equals(keys[i])) {
                // A media row without album is looked up as album -1.
                where.append("IFNULL(raw_album_id, -1) = CAST(? AS INTEGER)");
                args[i] = value != null ? value : "-1";
            } else if (value == null) {
                // Without a complete key the row is a new one.
                return -1;
            } else {
                where.append(keys[i]).append(" = ?");
                args[i] = value;
            }
        }
        // The limit of 1 returns a single _id even when several stored rows share the key.
        long id = -1;
        Cursor c = db.query(table, new String[] {"_id"}, where.toString(), args, null, null,
                null, "1");
        try {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        } finally {
            c.close();
        }
        return id;
    }

    /**
     * Sets dirty for a write to the rows of where: a local path clears it; otherwise a url marks
     * the rows whose stored url differs.
     */
    private static void prepareDirty(SQLiteDatabase db, String table, ContentValues values,
            String where, String[] whereArgs) {
        // A dirty value supplied by the caller always wins and is written as given.
        String[] urlPath = sUrlPathColumns.get(table);
        if (urlPath == null || values.containsKey("dirty")) {
            return;
        }
        // A local path key, even one holding null, clears dirty through the caller's update that
        // follows.
        if (values.containsKey(urlPath[1])) {
            values.put("dirty", 0);
        } else if (values.getAsString(urlPath[0]) != null) {
            ContentValues dirty = new ContentValues();
            dirty.put("dirty", 1);
            String dirtyWhere = urlPath[0] + " IS NOT ?";
            if (where != null) {
                dirtyWhere = "(" + where + ") AND " + dirtyWhere;
            }
            List<String> args = new ArrayList<String>();
            if (whereArgs != null) {
                args.addAll(Arrays.asList(whereArgs));
            }
            args.add(values.getAsString(urlPath[0]));
            // This separate update writes only dirty; the url itself is written by the caller's
            // update that follows.
            db.update(table, dirty, dirtyWhere, args.toArray(new String[args.size()]));
        }
    }

    /**
     * Owns the schema: onCreate runs the SCHEMA statements once for a new database file, and
     * onUpgrade does nothing.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        // Ids, sources, parent ids, counts, times and dirty are INTEGER: the callers bind every
        // argument as text, which matches only through INTEGER affinity. The per-network
        // columns (us_dataN, si_dataN, sid_dataN, al_dataN, ph_dataN, cm_dataN) have no type,
        // as each network stores a different kind of value in them.
        static final String CREATE_USERS = "CREATE TABLE users ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "user_id TEXT, "
                + "user_name TEXT, "
                + "relation TEXT, "
                + "gender TEXT, "
                + "birthday TEXT, "
                + "current_loc TEXT, "
                + "us_data1, us_data2, us_data3, us_data4, us_data5, us_data6, "
                + "us_data7, us_data8, us_data9, us_data10, us_data11, us_data12)";

        static final String CREATE_USER_DATA = "CREATE TABLE user_data ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_user_id INTEGER, "
                + "data_type TEXT, "
                + "usd_data1 TEXT, "
                + "usd_data2 TEXT, "
                + "dirty INTEGER NOT NULL DEFAULT 0)";

        static final String CREATE_STREAM_ITEMS = "CREATE TABLE stream_items ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "streamitem_id TEXT, "
                + "streamitem_category TEXT, "
                + "author_id TEXT, "
                + "message TEXT, "
                + "timestamp INTEGER, "
                + "si_data1, si_data2, si_data3, si_data4, si_data5, si_data6, "
                + "si_data7, si_data8, si_data9)";

        static final String CREATE_STREAM_ITEM_DATA = "CREATE TABLE stream_item_data ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_streamitem_id INTEGER, "
                + "data_type TEXT, "
                + "sid_data1, sid_data2, sid_data3, sid_data4, sid_data5, sid_data6, "
                + "dirty INTEGER NOT NULL DEFAULT 0)";

        static final String CREATE_ALBUMS = "CREATE TABLE albums ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "album_id TEXT, "
                + "album_name TEXT, "
                + "author_id TEXT, "
                + "description TEXT, "
                + "cover_url TEXT, "
                + "cover TEXT, "
                + "cover_mimetype TEXT, "
                + "media_count INTEGER, "
                + "location TEXT, "
                + "link TEXT, "
                + "created_time INTEGER, "
                + "modified_time INTEGER, "
                + "al_data1, al_data2, "
                + "dirty INTEGER NOT NULL DEFAULT 0)";

        static final String CREATE_MEDIA = "CREATE TABLE media ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_album_id INTEGER, "
                + "source INTEGER, "
                + "account TEXT, "
                + "media_type TEXT, "
                + "media_mimetype TEXT, "
                + "media_id TEXT, "
                + "author_id TEXT, "
                + "media_name TEXT, "
                + "media_url TEXT, "
                + "thumbnail_url TEXT, "
                + "thumbnail_data TEXT, "
                + "created_time_stamp INTEGER, "
                + "modified_time_stamp INTEGER, "
                + "comments_count INTEGER, "
                + "album_index INTEGER, "
                + "width INTEGER, "
                + "height INTEGER, "
                + "ph_data1, ph_data3, ph_data7, ph_data10, "
                + "dirty INTEGER NOT NULL DEFAULT 0)";

        static final String CREATE_COMMENTS = "CREATE TABLE comments ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "comment_id TEXT, "
                + "author_id TEXT, "
                + "parent_object_type TEXT, "
                + "parent_object_id TEXT, "
                + "message TEXT, "
                + "timestamp INTEGER, "
                + "cm_data1, cm_data2)";

        static final String CREATE_LOCATIONS = "CREATE TABLE locations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "location_id TEXT, "
                + "latitude REAL, "
                + "longitude REAL, "
                + "location_category TEXT, "
                + "location_name TEXT, "
                + "country TEXT, "
                + "zip_code TEXT, "
                + "city TEXT, "
                + "street TEXT)";

        static final String CREATE_EVENTS = "CREATE TABLE events ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "event_id TEXT, "
                + "event_name TEXT, "
                + "start_time INTEGER, "
                + "end_time INTEGER, "
                + "location_name TEXT, "
                + "creator_id TEXT, "
                + "attend_status TEXT)";

        static final String CREATE_FRIEND_GROUPS = "CREATE TABLE friend_groups ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "group_id TEXT, "
                + "group_name TEXT, "
                + "member_ids TEXT)";

        static final String CREATE_CHECKINS = "CREATE TABLE checkins ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "checkin_id TEXT, "
                + "author_id TEXT, "
                + "created_time INTEGER, "
                + "page_id TEXT)";

        static final String CREATE_PAGES = "CREATE TABLE pages ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "source INTEGER, "
                + "account TEXT, "
                + "page_id TEXT, "
                + "page_name TEXT, "
                + "location_id TEXT, "
                + "fans_count INTEGER, "
                + "checkins_count INTEGER, "
                + "about TEXT, "
                + "budgets TEXT, "
                + "categories TEXT, "
                + "cover_thumbnail_url TEXT, "
                + "cover_url TEXT, "
                + "description TEXT, "
                + "features TEXT, "
                + "general_info TEXT, "
                + "opening_hours TEXT, "
                + "page_url TEXT, "
                + "phone TEXT, "
                + "type TEXT, "
                + "website TEXT, "
                + "specialties INTEGER, "
                + "services INTEGER, "
                + "payment_options INTEGER, "
                + "culinary_team TEXT, "
                + "fodd_styles TEXT, "
                + "general_manager TEXT, "
                + "price_range TEXT)";

        /**
         * Fires for each deleted user, whether deleted by _id or by selection; media, comments and
         * the other tables keep rows that refer to it.
         */
        static final String CREATE_USERS_DELETE_TRIGGER = "CREATE TRIGGER users_delete "
                + "AFTER DELETE ON users BEGIN "
                + "DELETE FROM user_data WHERE raw_user_id = OLD._id; END";

        static final String CREATE_STREAM_ITEMS_DELETE_TRIGGER = "CREATE TRIGGER "
                + "stream_items_delete AFTER DELETE ON stream_items BEGIN "
                + "DELETE FROM stream_item_data WHERE raw_streamitem_id = OLD._id; END";

        // Each view has one column of each name: the base table's columns plus aliased joined
        // columns.
        static final String CREATE_USERS_DETAIL = "CREATE VIEW users_detail AS SELECT u.*, "
                + "av.usd_data2 AS avator_url, av.usd_data1 AS avator_path, "
                + "co.usd_data2 AS cover_url, co.usd_data1 AS cover_path, "
                + "rp.usd_data2 AS recent_photo_url, rp.usd_data1 AS recent_photo_path "
                + "FROM users u "
                + "LEFT JOIN user_data av ON av.raw_user_id = u._id AND av.data_type = 'avator' "
                + "LEFT JOIN user_data co ON co.raw_user_id = u._id AND co.data_type = 'cover' "
                + "LEFT JOIN user_data rp ON rp.raw_user_id = u._id "
                + "AND rp.data_type = 'recent_photo'";

        /**
         * The content join has no data_type filter, so a stream item yields one row per
         * stream_item_data row, and one row with null content when it has none. Authors are
         * matched on user_id within the same source.
         */
        static final String CREATE_STREAM_ITEMS_DETAIL = "CREATE VIEW stream_items_detail AS "
                + "SELECT s.*, d.data_type AS content_type, "
                + "d.sid_data1 AS sid_data1, d.sid_data2 AS sid_data2, d.sid_data3 AS sid_data3, "
                + "d.sid_data4 AS sid_data4, d.sid_data5 AS sid_data5, d.sid_data6 AS sid_data6, "
                + "au.user_name AS author_name, aa.usd_data2 AS author_avator_url, "
                + "aa.usd_data1 AS author_avator_path "
                + "FROM stream_items s "
                + "LEFT JOIN stream_item_data d ON d.raw_streamitem_id = s._id "
                + "LEFT JOIN users au ON au.user_id = s.author_id AND au.source = s.source "
                + "LEFT JOIN user_data aa ON aa.raw_user_id = au._id AND aa.data_type = 'avator'";

        /**
         * A media row whose raw_album_id is NULL gets null album_id and album_name.
         */
        static final String CREATE_MEDIA_DETAIL = "CREATE VIEW media_detail AS "
                + "SELECT m.*, a.album_id AS album_id, a.album_name AS album_name "
                + "FROM media m LEFT JOIN albums a ON a._id = m.raw_album_id";

        /**
         * A comment whose author is not stored keeps null author columns.
         */
        static final String CREATE_COMMENTS_DETAIL = "CREATE VIEW comments_detail AS "
                + "SELECT c.*, au.user_name AS author_name, aa.usd_data2 AS author_avator_url, "
                + "aa.usd_data1 AS author_avator_path "
                + "FROM comments c "
                + "LEFT JOIN users au ON au.user_id = c.author_id AND au.source = c.source "
                + "LEFT JOIN user_data aa ON aa.raw_user_id = au._id AND aa.data_type = 'avator'";

        /**
         * Tables come before the triggers and views, since each trigger is created on a table that
         * must already exist.
         */
        static final String[] SCHEMA = new String[] {
                CREATE_USERS, CREATE_USER_DATA, CREATE_STREAM_ITEMS, CREATE_STREAM_ITEM_DATA,
                CREATE_ALBUMS, CREATE_MEDIA, CREATE_COMMENTS, CREATE_LOCATIONS, CREATE_EVENTS,
                CREATE_FRIEND_GROUPS, CREATE_CHECKINS, CREATE_PAGES,
                CREATE_USERS_DELETE_TRIGGER, CREATE_STREAM_ITEMS_DELETE_TRIGGER,
                CREATE_USERS_DETAIL, CREATE_STREAM_ITEMS_DETAIL, CREATE_MEDIA_DETAIL,
                CREATE_COMMENTS_DETAIL
        };

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
            // no half-built schema.
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
