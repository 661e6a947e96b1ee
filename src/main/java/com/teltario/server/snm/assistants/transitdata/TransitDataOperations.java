/*
 * Base for turning social-network model objects into ContentValues and writing them to a content
 * provider, either queued on a BatchOperation or applied at once through the ContentResolver when
 * no batch is given. wrapNewOperations and wrapExistOperations reset per-call state with
 * initOperations, then dispatch on the object's runtime type to an add or update method of the
 * matching subclass, which this instance must be. Subclasses fill mValues through the put helpers
 * and finish with addInsertOp or addUpdateOp. For child rows, the parent link is either a known
 * reference id or a back reference to the batch index at which the wrap call began.
 */
package com.teltario.server.snm.assistants.transitdata;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.SocialNetworkPage;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkVideo;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

public abstract class TransitDataOperations {

    /**
     * Target batch for the current call; null switches every add op to immediate ContentResolver
     * calls.
     */
    protected BatchOperation mBatchOperation;

    protected Context mContext;

    protected ContentValues mValues;

    /**
     * Batch index of the first operation queued by the current wrapNewOperations call; -1 until
     * set, and neither initOperations nor wrapExistOperations resets it.
     */
    protected int mBackReference = -1;

    /**
     * Row id of an existing parent; a negative value means the parent is inserted in the same
     * batch and is reached through mBackReference.
     */
    protected long mReferenceId = -1;

    public TransitDataOperations wrapNewOperations(Context context,
            long referenceId, SocialNetworkObject data,
            BatchOperation batchOperation) throws TransitDataException {
        initOperations(context, referenceId, batchOperation);
        // Recorded before the add method queues anything, so it is the index the first new
        // operation will take; with 3 operations already queued, the parent insert lands at index
        // 3 and children back-reference index 3.
        if (mBatchOperation != null)
            mBackReference = mBatchOperation.size();
        // Each branch casts this to one subclass, so the data's type must match the concrete
        // subclass or the cast throws ClassCastException.
        if (data instanceof SocialNetworkUser) {
            ((UserOperations) this).addUser(data);
        } else if (data instanceof SocialNetworkStreamItem) {
            ((StreamItemOperations) this).addStreamItem(data);
        } else if (data instanceof SocialNetworkAlbum) {
            ((AlbumOperations) this).addAlbum(data);
        } else if (data instanceof SocialNetworkMedia) {
            // Media that is neither photo nor video falls through with nothing queued and no
            // exception.
            if (data instanceof SocialNetworkPhoto) {
                ((AlbumOperations) this).addPhoto(data);
            } else if (data instanceof SocialNetworkVideo) {
                ((AlbumOperations) this).addVideo(data);
            }
        } else if (data instanceof SocialNetworkLocation) {
            ((LocationOperations) this).addLocation(data);
        } else if (data instanceof SocialNetworkEvent) {
            ((EventOperations) this).addEvent(data);
        } else if (data instanceof SocialNetworkComment) {
            ((CommentOperations) this).addComment(data);
        } else if (data instanceof SocialNetworkFriendGroup) {
            ((FriendGroupOperations) this).addFriendGroup(data);
        } else if (data instanceof SocialNetworkCheckin) {
            ((CheckinOperations) this).addCheckin(data);
		} else if (data instanceof SocialNetworkPage) {
            ((CheckinOperations) this).addPage(data);
        } else {
            // Types outside the listed ones are rejected rather than silently ignored.
            throw new TransitDataException("unknown data");
		}
        return this;
    }

    public TransitDataOperations wrapExistOperations(Context context,
            long referenceId, SocialNetworkObject data,
            BatchOperation batchOperation) throws TransitDataException {
        // mBackReference is not recomputed here; addUpdateOp never reads it.
        initOperations(context, referenceId, batchOperation);
        if (data instanceof SocialNetworkUser) {
            ((UserOperations) this).updateUser(data);
        } else if (data instanceof SocialNetworkStreamItem) {
            ((StreamItemOperations) this).updateStreamItem(data);
        } else if (data instanceof SocialNetworkAlbum) {
            ((AlbumOperations) this).updateAlbum(data);
        } else if (data instanceof SocialNetworkMedia) {
            if (data instanceof SocialNetworkPhoto) {
                ((AlbumOperations) this).updatePhoto(data);
            } else if (data instanceof SocialNetworkVideo) {
                ((AlbumOperations) this).updateVideo(data);
            }
        } else if (data instanceof SocialNetworkLocation) {
            ((LocationOperations) this).updateLocation(data);
        } else if (data instanceof SocialNetworkEvent) {
            ((EventOperations) this).updateEvent(data);
        } else if (data instanceof SocialNetworkComment) {
            ((CommentOperations) this).updateComment(data);
        } else if (data instanceof SocialNetworkFriendGroup) {
            ((FriendGroupOperations) this).updateFriendGroup(data);
        } else if (data instanceof SocialNetworkCheckin) {
            ((CheckinOperations) this).updateCheckin(data);
		} else if (data instanceof SocialNetworkPage) {
            ((CheckinOperations) this).updatePage(data);
        } else {
            throw new TransitDataException("unknown data");
		}
        return this;
    }

    public void initOperations(Context context, long referenceId,
            BatchOperation batchOperation) {
        // A fresh ContentValues per call keeps one object's values out of the next row; every put
        // helper writes into it and the add ops consume it.
        mValues = new ContentValues();
        mContext = context;
        mBatchOperation = batchOperation;
        mReferenceId = referenceId;
    }

    protected void addInsertOp(Uri uri) {
        if (mBatchOperation != null) {
            Builder builder = newInsertCpo(uri);
            builder.withValues(mValues);
            mBatchOperation.add(builder.build());
        } else {
            // Without a batch the insert runs immediately, and the uri it returns is discarded.
            ContentResolver resolver = mContext.getContentResolver();
            resolver.insert(uri, mValues);
        }
    }

    /**
     * Inserts a row linked to a parent through refColumnName.
     */
    protected void addInsertOp(Uri uri, String refColumnName) {
        if (mBatchOperation != null) {
            Builder builder = newInsertCpo(uri);
            // A known parent id is written as a plain value; otherwise the column is filled at
            // apply time from the result of the operation at mBackReference, so referenceId -1
            // with mBackReference 3 makes the column take the id created by operation 3.
            if (mReferenceId >= 0) {
                putLongValue(refColumnName, mReferenceId);
            } else {
                builder.withValueBackReference(refColumnName, mBackReference);
            }
            builder.withValues(mValues);
            mBatchOperation.add(builder.build());
        } else {
            // A direct insert has no back reference, so only a known parent id is written to the
            // reference column.
            if (mReferenceId >= 0) {
                putLongValue(refColumnName, mReferenceId);
            }
            ContentResolver resolver = mContext.getContentResolver();
            resolver.insert(uri, mValues);
        }
    }

    protected void addUpdateOp(Uri uri) {
        if (mBatchOperation != null) {
            // No selection is passed, so the uri itself must identify the rows to update.
            Builder builder = newUpdateCpo(uri).withValues(mValues);
            mBatchOperation.add(builder.build());
        } else {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.update(uri, mValues, null, null);
        }
    }

    protected Builder newInsertCpo(Uri uri) {
        // Yield allowed lets the provider yield its database transaction between operations of a
        // long batch.
        return ContentProviderOperation.newInsert(uri).withYieldAllowed(true);
    }

    protected Builder newUpdateCpo(Uri uri) {
        return ContentProviderOperation.newUpdate(uri).withYieldAllowed(true);
    }

    /**
     * Null and empty strings are skipped, leaving the column absent so it is not written; the
     * return tells the caller whether anything was stored.
     */
    protected boolean putStringValue(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            mValues.put(key, value);
            return true;
        }
        return false;
    }

    /**
     * Negative values are treated as missing and left out while zero is stored; the long and float
     * variants below follow the same rule.
     */
    protected boolean putPositiveIntegerValue(String key, int value) {
        if (value >= 0) {
            return putIntegerValue(key, value);
        }
        return false;
    }

    protected boolean putIntegerValue(String key, int value) {
        mValues.put(key, value);
        return true;
    }

    protected boolean putBooleanValue(String key, boolean value) {
        mValues.put(key, value);
        return true;
    }

    protected boolean putPositiveLongValue(String key, long value) {
        if (value >= 0) {
            return putLongValue(key, value);
        }
        return false;
    }

    protected boolean putLongValue(String key, long value) {
        mValues.put(key, value);
        return true;
    }

    protected boolean putPositiveFloatValue(String key, float value) {
        if (value >= 0) {
            return putFloatValue(key, value);
        }
        return false;
    }

    protected boolean putFloatValue(String key, float value) {
        mValues.put(key, value);
        return true;
    }

    protected boolean putDoubleValue(String key, double value) {
        mValues.put(key, value);
        return true;
    }

    /**
     * A null array is skipped, but an empty array is stored.
     */
    protected boolean putBolbValue(String key, byte[] value) {
        if (value != null) {
            mValues.put(key, value);
            return true;
        }
        return false;
    }

}
