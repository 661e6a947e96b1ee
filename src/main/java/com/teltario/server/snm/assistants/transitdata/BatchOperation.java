/*
 * Collects ContentProviderOperations in a list and applies them in one ContentResolver.applyBatch
 * call against the given authority. Callers add built operations and then call execute, which
 * returns the URIs the provider reported and empties the list so the object can be reused for
 * another batch. A separate list records unique insert keys through contains, so callers can skip
 * duplicate inserts; execute does not clear that list.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class help group operation into one operation
 */

public final class BatchOperation {
    private static final String TAG = BatchOperation.class.getSimpleName();

    private final ArrayList<ContentProviderOperation> mOperations;

    /**
     * Keys made of a uri with a unique id appended, already seen in this batch; each lookup is a
     * linear scan of the list.
     */
    private final ArrayList<String> mUniqueInsertUris;

    private final Context mContext;

    private final String mAuthority;

	
    /**
     * Constructor <BR>
     */
    public BatchOperation(Context context, String authority) {
        this.mContext = context;
        this.mOperations = new ArrayList<ContentProviderOperation>();
        this.mUniqueInsertUris = new ArrayList<String>();
        this.mAuthority = authority;
    }

    /**
     * @return size of operations list
     */
    public int size() {
        return mOperations.size();
    }

    /**
     * add build operations<BR>
     */

    public void add(ContentProviderOperation cpo) {
        mOperations.add(cpo);
    }

    /**
     * check if the uri with the unique id was already recorded in this batch,
     * recording it if not<BR>
     */
    public boolean contains(Uri uri, String uniqueId) {
        // For id 42 the key is the uri's string with segment 42 appended; the first call returns
        // false and records the key, and any later call with the same pair returns true.
        String key = Uri.withAppendedPath(uri, uniqueId).toString();
        boolean exist = mUniqueInsertUris.contains(key);
        if (!exist) {
            mUniqueInsertUris.add(key);
        }
        return exist;
    }

    /**
     * execute all build operations<BR>
     * 
     * @return operationly result
     */

    public List<Uri> execute() {
        List<Uri> resultUris = new ArrayList<Uri>();

        // An empty batch returns an empty list without touching the resolver.
        if (mOperations.size() == 0)
            return resultUris;

        ContentResolver resolver = mContext.getContentResolver();
        try {
            ContentProviderResult[] results = resolver.applyBatch(mAuthority,
                    mOperations);
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // Update results carry no uri, so only inserts add entries to the returned
                    // list.
                    if (results[i].uri != null) {
                        resultUris.add(results[i].uri);
                    }
                }
            }
        } catch (OperationApplicationException e) {
            Log.e(TAG, "storing data failed", e);
        } catch (RemoteException e) {
            Log.e(TAG, "storing data failed", e);
        } catch (Exception e) {
            Log.e(TAG, "storing data failed", e);
        }
        // The list is cleared even when applying failed, so failed operations are dropped rather
        // than kept; a failure shows only in the log and as a shorter result list.
        mOperations.clear();
        return resultUris;
    }
}
