/*
 * Mirrors social-network users and their posts into the Android contacts provider under a sync
 * account. Users become raw contacts, or raw contacts of the device profile. Each is found by
 * account type and source id, then either created or patched row by row for name, avatar and
 * birthday. Posts become stream items under their author's raw contact, and photo posts also get
 * stream item photo rows. Every public entry point builds one BatchOperation, lets
 * ContactOperations or ProfileOperations queue provider operations into it, and executes it at the
 * end; the lookups are direct queries, so they only see rows from batches already executed.
 */
package com.teltario.server.snm.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.StreamItemPhotos;
import android.provider.ContactsContract.StreamItems;
import android.text.TextUtils;

import com.teltario.server.snm.R;
import com.teltario.server.snm.assistants.transitdata.BatchOperation;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.DetailFacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailLinkedinStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailPlurkStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailRenrenStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailSinaStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameters.PhotoParameters;

import java.util.List;

/**
 * All members are static; the two user-sync entry points are static synchronized, so they lock on
 * the class and never run at the same time, while the two stream item entry points take no lock.
 */
public class ContactManager{

	private static final String TAG = ContactManager.class.getSimpleName();
	/**
	 * Points at the data rows of the device profile. updateProfile both queries it and appends
	 * data row ids to it to address single rows.
	 */
	public static Uri PROFILE_DATA_CONTENT_URI = Uri.withAppendedPath(
			Profile.CONTENT_URI,
            Contacts.Data.CONTENT_DIRECTORY);

	/**
	 * Brings every user in the list into the account's raw contacts. An existing raw contact is
	 * updated in place, and a missing one is created with name, avatar and birthday rows. Queued
	 * operations are sent to the provider in chunks, so a failure midway can leave earlier chunks
	 * already applied.
	 */
	public synchronized static void syncContacts(final Context context, final Account account,
			final List<SocialNetworkUser> users) {

		final ContentResolver resolver = context.getContentResolver();
		final BatchOperation batchOperation = new BatchOperation(context,
				ContactsContract.AUTHORITY);
		LogUtils.d(TAG, "In SyncContacts");

		for (final SocialNetworkUser user : users) {

			final String userId = user.getId();
			// check if user exists
			final long rawContactId = lookupRawContact(resolver, account.type, userId);
			// Zero means no raw contact of this account type carries the user's id as its source
			// id.
			if (rawContactId != 0) {
				updateContact(context, resolver, account, user, true, rawContactId,
						batchOperation);

			} else {
			    addContact(context, account, user, true, batchOperation);
			}
			// A sync adapter should batch operations on multiple contacts,
			// because it will make a dramatic performance difference.
			if (batchOperation.size() >= 5) {
				// Flushes once the batch reports a size of five or more, checked after each user.
				// A batch therefore never grows much past one user's worth of operations beyond
				// five.
				batchOperation.execute();
			}
		}
		// Sends whatever the last partial chunk left queued; without it, the final few users of
		// the list would never be written.
		batchOperation.execute();
	}

	/**
	 * Same add-or-update choice as syncContacts, but for a single user stored as the device
	 * profile's raw contact. Its operations go out in one execute call at the end.
	 */
	public synchronized static void syncProfile(final Context context, final Account account,
			final SocialNetworkUser user) {

		final ContentResolver resolver = context.getContentResolver();
		final BatchOperation batchOperation = new BatchOperation(context,
				ContactsContract.AUTHORITY);
		LogUtils.d(TAG, "In SyncProfile");

		final String userId = user.getId();
		// check if user exists
		final long rawContactId = lookupProfileRawContact(resolver, account.type, userId);
		if (rawContactId != 0) {
			updateProfile(context, resolver, account, user, true, rawContactId, batchOperation);

		} else {
		    addProfile(context, account, user, true, batchOperation);
		}

		batchOperation.execute();
	}

	/**
	 * Writes each post as a stream item under its author's profile raw contact, and for photo
	 * posts adds stream item photo rows. Items whose author has no profile raw contact are
	 * skipped. The batch is flushed every time its size reaches 20, checked after each item, and
	 * once more at the end.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void syncProfileStreamItems(final Context context, final Account account,
			final List<SocialNetworkStreamItem> streamItems) {

		final ContentResolver resolver = context.getContentResolver();
		final BatchOperation batchOperation = new BatchOperation(context,
				ContactsContract.AUTHORITY);

		for (final SocialNetworkStreamItem streamItem : streamItems) {
			long streamItemId = 0;
			ContactOperations contactOp;

			final String userId = streamItem.getAuthor().getId();
			// look up the author's raw contact by source id
			final long rawContactId = lookupProfileRawContact(resolver, account.type, userId);

			// A result of 0 means the author has no profile raw contact, so nothing is queued for
			// this item.
			if (rawContactId > 0) {
				final long timeStamp = streamItem.getCreatedTime();

				// lookup the streamitem
				streamItemId = lookupProfileStream(resolver, rawContactId, streamItem.getId(),
						timeStamp);
				String sourceString = getSourceText(context, streamItem);
				// No existing stream item matched the post id and timestamp, so this is a new
				// post.
				if (streamItemId <= 0) {
					// new stream item: add it only if the per-contact limit allows
					if (isStreamItemRelacable(context, resolver,
							rawContactId, timeStamp)) {
						contactOp = new ContactOperations(context, true,
								batchOperation);

						contactOp.addStreamItem(rawContactId, streamItem, sourceString, account);
					} else {
					    // Skips photo handling and also the flush check for this item; nothing was
					    // queued for it.
					    continue;
					}
				} else {
					final Uri streamUri = ContentUris.withAppendedId(
							ContactsContract.StreamItems.CONTENT_URI, streamItemId);
					// This constructor takes the existing stream item id, so photo rows added
					// further down belong to that item.
					contactOp = new ContactOperations(context, streamItemId, true,
							batchOperation);

					contactOp.updateStreamItems(streamItem, sourceString, account, streamUri);
				}

				// Only photo posts get photo rows. Facebook and Renren items carry a photo list,
				// while Plurk, Sina and LinkedIn items carry a single image URL.
				if (streamItem.getContentCategory() == SocialNetworkStreamItem.StreamItemCategory.PHOTO) {
					if (streamItem instanceof DetailFacebookStreamItem
							|| streamItem instanceof DetailRenrenStreamItem) {

						String albumId = null;

						List<SocialNetworkPhoto> photos = null;

						if (streamItem instanceof DetailFacebookStreamItem) {

							albumId = ((DetailFacebookStreamItem) streamItem)
									.getContentAlbum().getId();

							// Falls back to a fixed album name when the post has no album id, so
							// the album value later used as a lookup key is never empty.
							if (TextUtils.isEmpty(albumId)) {
								albumId = "facebook_album";
							}

							photos = ((DetailFacebookStreamItem) streamItem)
									.getContentPhotos();

						} else if (streamItem instanceof DetailRenrenStreamItem) {

							albumId = ((DetailRenrenStreamItem) streamItem).getContentAlbum()
									.getId();

							if (TextUtils.isEmpty(albumId)) {
								albumId = "renren_album";
							}

							photos = ((DetailRenrenStreamItem) streamItem).getContentPhotos();
						}

						if (!TextUtils.isEmpty(albumId) && photos != null) {

							for (SocialNetworkPhoto photo : photos) {

								// Replaces each listed photo with the detailed copy fetched
								// through getDetailPhoto; the id and thumbnail checked below come
								// from that copy.
								photo = getDetailPhoto(context, photo);

								if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(photo.getId())
										|| TextUtils.isEmpty(photo.getThumbnailUrl())) {
									// Stops at the first photo lacking an id or thumbnail URL, so
									// photos later in the list are not added either. For example,
									// with three photos where the second has no thumbnail, only
									// the first is considered.
									break;
								}

								// A nonzero id means a photo row with this album and photo id
								// already exists under the stream item, so adding it again is
								// skipped.
								final long photoId = lookupProfileStreamPhoto(resolver, streamItemId, albumId,
										photo.getId());
								if (photoId <= 0) {
									contactOp.addStreamItemPhoto(albumId, photo
											.getId(), photo.getThumbnailUrl(), account);
								}
							}
						}
					} else if (streamItem instanceof DetailPlurkStreamItem
							|| streamItem instanceof DetailSinaStreamItem
							|| streamItem instanceof DetailLinkedinStreamItem) {

						String syncString = null;

						if (streamItem instanceof DetailPlurkStreamItem) {
							syncString = "plurk_album";
						} else if (streamItem instanceof DetailSinaStreamItem) {
							syncString = "sina_album";
						} else if (streamItem instanceof DetailLinkedinStreamItem) {
							syncString = "linkedin_album";
						}
						// The post's own id serves as the photo id, so each such post contributes
						// at most one photo row, keyed by the network's fixed album name.
						String streamItemString = streamItem.getId();
						if(!TextUtils.isEmpty(streamItemString) && !TextUtils.isEmpty(streamItem.getContentImageUrl())){
							final long streamPhotoId = lookupProfileStreamPhoto(resolver, streamItemId, syncString,
									streamItemString);
							if(streamPhotoId <= 0){
								contactOp.addStreamItemPhoto(syncString, streamItemString, streamItem.getContentImageUrl(), account);
							}
						}
					}
				}
			}

			// A sync adapter should batch operations on multiple contacts,
			// because it will make a dramatic performance difference.
			if (batchOperation.size() >= 20) {
				// Flushes once the batch size reaches 20, checked after each stream item, to keep
				// single provider transactions bounded.
				batchOperation.execute();
			}
		}
		// Sends the remainder left after the last threshold flush.
		batchOperation.execute();
	}

	/**
	 * Same flow as syncProfileStreamItems, but it finds the author among ordinary raw contacts
	 * with lookupRawContact. The stream and photo lookups it calls run the same queries as the
	 * profile ones.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void syncStreamItems(final Context context, final Account account,
			final List<SocialNetworkStreamItem> streamItems) {

		final ContentResolver resolver = context.getContentResolver();
		final BatchOperation batchOperation = new BatchOperation(context,
				ContactsContract.AUTHORITY);

		for (final SocialNetworkStreamItem streamItem : streamItems) {

			long streamItemId = 0;
			ContactOperations contactOp;

			final String userId = streamItem.getAuthor().getId();
			// look up the author's raw contact by source id
			final long rawContactId = lookupRawContact(resolver, account.type, userId);

			// Posts whose author has no raw contact of this account type are dropped.
			if (rawContactId > 0) {
				final long timeStamp = streamItem.getCreatedTime();

				// lookup the streamitem
				streamItemId = lookupStream(resolver, rawContactId, streamItem.getId(), timeStamp);

				String sourceString = getSourceText(context, streamItem);

				if (streamItemId <= 0) {
					// new stream item: add it only if the per-contact limit allows

					if (isStreamItemRelacable(context, resolver, rawContactId,
							timeStamp) == true) {
						// A new stream item is queued only when isStreamItemRelacable reports room
						// under the per-contact limit.
						contactOp = new ContactOperations(context, true,
								batchOperation);

						contactOp.addStreamItem(rawContactId, streamItem, sourceString, account);
					} else {
					    continue;
					}

				} else {
					final Uri streamUri = ContentUris.withAppendedId(
							ContactsContract.StreamItems.CONTENT_URI, streamItemId);
					// For an existing stream item, its row is updated through the item URI rather
					// than a new item being inserted.
					contactOp = new ContactOperations(context, streamItemId, true,
							batchOperation);

					contactOp.updateStreamItems(streamItem, sourceString, account, streamUri);
				}

				if (streamItem.getContentCategory() == SocialNetworkStreamItem.StreamItemCategory.PHOTO) {
					if (streamItem instanceof DetailFacebookStreamItem
							|| streamItem instanceof DetailRenrenStreamItem) {

						String albumId = null;

						List<SocialNetworkPhoto> photos = null;

						if (streamItem instanceof DetailFacebookStreamItem) {

							albumId = ((DetailFacebookStreamItem) streamItem)
									.getContentAlbum().getId();

							if (TextUtils.isEmpty(albumId)) {
								albumId = "facebook_album";
							}

							photos = ((DetailFacebookStreamItem) streamItem)
									.getContentPhotos();

						} else if (streamItem instanceof DetailRenrenStreamItem) {

							albumId = ((DetailRenrenStreamItem) streamItem).getContentAlbum()
									.getId();

							if (TextUtils.isEmpty(albumId)) {
								albumId = "renren_album";
							}

							photos = ((DetailRenrenStreamItem) streamItem).getContentPhotos();
						}

						if (!TextUtils.isEmpty(albumId) && photos != null) {

							for (SocialNetworkPhoto photo : photos) {

								// The fetched detail copy supplies the id and thumbnail URL used
								// for the existence check and the insert.
								photo = getDetailPhoto(context, photo);

								if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(photo.getId())
										|| TextUtils.isEmpty(photo.getThumbnailUrl())) {
									break;
								}

								// Looks up an existing photo row under the stream item by album
								// and photo id; zero means none exists yet.
								final long photoId = lookupStreamPhoto(resolver, streamItemId, albumId,
										photo.getId());
								if (photoId <= 0) {
									contactOp.addStreamItemPhoto(albumId, photo
											.getId(), photo.getThumbnailUrl(), account);
								}
							}
						}
					} else if (streamItem instanceof DetailPlurkStreamItem
							|| streamItem instanceof DetailSinaStreamItem
							|| streamItem instanceof DetailLinkedinStreamItem) {

						String syncString = null;

						if (streamItem instanceof DetailPlurkStreamItem) {
							syncString = "plurk_album";
						} else if (streamItem instanceof DetailSinaStreamItem) {
							syncString = "sina_album";
						} else if (streamItem instanceof DetailLinkedinStreamItem) {
							syncString = "linkedin_album";
						}
						String streamItemString = streamItem.getId();
						// Both the post id and its image URL are needed, because the id is the
						// lookup key and the URL is what gets stored.
						if(!TextUtils.isEmpty(streamItemString) && !TextUtils.isEmpty(streamItem.getContentImageUrl())){
							final long streamPhotoId = lookupStreamPhoto(resolver, streamItemId, syncString,
									streamItemString);
							if(streamPhotoId <= 0){
								contactOp.addStreamItemPhoto(syncString, streamItemString, streamItem.getContentImageUrl(), account);
							}
						}
					}
				}
			}

			// A sync adapter should batch operations on multiple contacts,
			// because it will make a dramatic performance difference.
			if (batchOperation.size() >= 20) {
				// Same chunked flush as in syncProfileStreamItems: each time the batch size
				// reaches 20, it is sent before the next item.
				batchOperation.execute();
			}
		}
		batchOperation.execute();
	}

	/**
	 * Picks the localized "via" label for a stream item from its numeric source value. Any source
	 * value not matched below yields null, which is then passed on as the item's source text.
	 */
	private static String getSourceText(Context context, SocialNetworkStreamItem streamItem) {
		String sourceStr = null;

		if (streamItem.getSource() == 1) {
			sourceStr = context.getResources().getString(R.string.via_facebook_buddybuzz);
		} else if (streamItem.getSource() == 4) {
			sourceStr = context.getResources().getString(R.string.via_plurk_buddybuzz);
		} else if (streamItem.getSource() == 16) {
			sourceStr = context.getResources().getString(R.string.via_twitter_buddybuzz);
		} else if (streamItem.getSource() == 32) {
			sourceStr = context.getResources().getString(R.string.via_weibo_buddybuzz);
		} else if (streamItem.getSource() == 8) {
			sourceStr = context.getResources().getString(R.string.via_renren_buddybuzz);
		}

		return sourceStr;
	}
	
    /**
     * Queues a new raw contact for the account with the user id as its source id, then chains
     * name, avatar and birthday data rows onto it. The rows are queued in the same batch as the
     * raw contact insert.
     */
    private static void addContact(final Context context, final Account account,
            final SocialNetworkUser user, final boolean inSync, final BatchOperation batchOperation) {

        final ContactOperations contactOp = new ContactOperations(context, true,
                batchOperation).addContact(user.getId(), account);

        contactOp.addName(null, user.getName())
                .addAvator(user.getAvatorUrl(), user.getAvatorPath())
                .addBirthday(user.getBirthday());
    }

    /**
     * Walks every data row of the raw contact and updates the name, photo and birthday rows in
     * place. Afterwards, it adds any of those three kinds that had no row at all, so each kind
     * ends up with a row. Rows of any other mime type are left untouched.
     */
    private static void updateContact(final Context context, final ContentResolver resolver,
            final Account account,
            final SocialNetworkUser user, final boolean inSync, final long rawContactId,
            final BatchOperation batchOperation) {

        // Selects all data rows of the raw contact; DataQuery.PROJECTION fixes the column
        // positions read below.
        final Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, DataQuery.PROJECTION,
                DataQuery.SELECTION,
                new String[] { String.valueOf(rawContactId) }, null);
        final ContactOperations contactOp = new ContactOperations(context, rawContactId, inSync,
                batchOperation);
        boolean isNameExist = false;
        boolean isBirthdayExist = false;
        boolean isAvatorExist = false;

        try {
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(DataQuery.COLUMN_ID);
                final String type = cursor.getString(DataQuery.COLUMN_MIMETYPE);
                final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                // The stored given and family names are handed to updateName together with the
                // user's full name, letting it compare the old and new values.
                if (type.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    final String lastNamne = cursor.getString(DataQuery.COLUMN_FAMILY_NAME);
                    final String firstName = cursor.getString(DataQuery.COLUMN_GIVEN_NAME);
                    contactOp.updateName(uri, firstName, lastNamne, null, user.getName());
                    isNameExist = true;
                } else if (type.equals(Photo.CONTENT_ITEM_TYPE)) {
                    // Check to see if the user has a profile photo
                    if (cursor.getBlob(DataQuery.COLUMN_IMAGE) == null
                            || cursor.isNull(DataQuery.COLUMN_PHOTO_FILE_ID)
                            || !user.getAvatorUrl().equals(cursor.getString(DataQuery.COLUMN_SYNC1))) {

                        // The photo row is rewritten when no image blob is stored, when no photo
                        // file id is set, or when SYNC1 holds a URL other than the user's current
                        // avatar URL. SYNC1 thus records which URL the stored photo came from.
                        contactOp.updateAvator(uri, user);
                    }
                    // The flag is set even when the photo was left as is, so an existing photo row
                    // never gets a second one added below.
                    isAvatorExist = true;

                } else if (type.equals(Event.CONTENT_ITEM_TYPE)) {
                    // Birthday rows are updated every time without comparing values.
                    contactOp.updateBirthday(uri, user.getBirthday());
                    isBirthdayExist = true;
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when an update call throws.
            cursor.close();
        }
        // These adds run only after the cursor loop, because they depend on the flags gathered
        // across all rows.
        if (!isNameExist) {
            contactOp.addName(null, user.getName());
        }
        if (!isBirthdayExist) {
            contactOp.addBirthday(user.getBirthday());
        }
        if (!isAvatorExist) {
            contactOp.addAvator(user.getAvatorUrl(), user.getAvatorPath());
        }
    }
    
    /**
     * Profile counterpart of addContact: ProfileOperations creates the profile raw contact with
     * the user id as its source id, then chains name, avatar and birthday rows.
     */
    private static void addProfile(final Context context, final Account account, final SocialNetworkUser user,
            final boolean inSync, final BatchOperation batchOperation) {

        final ProfileOperations profileOp = new ProfileOperations(context, inSync,
                batchOperation).addProfile(user.getId(), account);
        profileOp.addName(null, user.getName())
                .addAvator(user.getAvatorUrl(), user.getAvatorPath())
                .addBirthday(user.getBirthday());
    }

    /**
     * Mirrors updateContact for the profile: rows are read from PROFILE_DATA_CONTENT_URI and
     * addressed by ids appended to it. Updates and adds for missing rows are queued through
     * ContactOperations, built with the profile raw contact id.
     */
    private static void updateProfile(final Context context, final ContentResolver resolver,
            final Account account,
            final SocialNetworkUser user, final boolean inSync, final long rawContactId,
            final BatchOperation batchOperation) {

        final Cursor cursor = resolver.query(PROFILE_DATA_CONTENT_URI, DataQuery.PROJECTION,
                DataQuery.SELECTION,
                new String[] { String.valueOf(rawContactId) }, null);
        final ContactOperations profileOp = new ContactOperations(context, rawContactId, inSync,
                batchOperation);
        boolean isNameExist = false;
        boolean isBirthdayExist = false;
        boolean isPhotoAvator = false;
        try {
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(DataQuery.COLUMN_ID);
                final String type = cursor.getString(DataQuery.COLUMN_MIMETYPE);
                final Uri uri = ContentUris.withAppendedId(PROFILE_DATA_CONTENT_URI, id);
                if (type.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    final String lastNamne = cursor.getString(DataQuery.COLUMN_FAMILY_NAME);
                    final String firstName = cursor.getString(DataQuery.COLUMN_GIVEN_NAME);
                    profileOp.updateName(uri, firstName, lastNamne, null, user.getName());
                    isNameExist = true;
                } else if (type.equals(Photo.CONTENT_ITEM_TYPE)) {
                    // Check to see if the user has a profile photo
                    if (cursor.getBlob(DataQuery.COLUMN_IMAGE) == null
                            || cursor.isNull(DataQuery.COLUMN_PHOTO_FILE_ID)
                            || !user.getAvatorUrl().equals(cursor.getString(DataQuery.COLUMN_SYNC1))) {

                        profileOp.updateAvator(uri, user);
                    }
                    // Marks that a photo row exists, whether or not it was rewritten, so the add
                    // below is skipped.
                    isPhotoAvator = true;
                } else if (type.equals(Event.CONTENT_ITEM_TYPE)) {
                    profileOp.updateBirthday(uri, user.getBirthday());
                    isBirthdayExist = true;
                }
            }
        } finally {
            cursor.close();
        }

        if (!isNameExist) {
            profileOp.addName(null, user.getName());
        }

        if (!isPhotoAvator) {
            profileOp.addAvator(user.getAvatorUrl(), user.getAvatorPath());
        }

        if (!isBirthdayExist) {
            profileOp.addBirthday(user.getBirthday());
        }
    }

    /**
     * Decides whether a new stream item may be added for a raw contact. It counts this app's
     * stream items for that contact that are newer than the candidate's timestamp. It returns true
     * while that count is below SyncAdapter.POSTS_LIMIT_OF_CONTACT, so a post is only added when
     * it would rank among the newest allowed items.
     */
    private static boolean isStreamItemRelacable(Context context, final ContentResolver resolver,
            final long rawContactId, final long Timestamp) {

        final Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(rawContactId))
                .appendPath(ContactsContract.RawContacts.StreamItems.CONTENT_DIRECTORY)
                .build(), StreamQuery.PROJECTION,
                StreamQuery.REPLACABLE_SELECTION,
                new String[] { String.valueOf(Timestamp), context.getPackageName() }, null);
        
        try {
            
            // With a limit of 3, for example, a post older than three of this app's existing items
            // gets a count of 3 and is refused. A post with only two newer items gives 2 and is
            // accepted.
            int count = cursor.getCount();
            
            // only allow a new item while this app's newer items for the contact stay under the limit
            if (count < SyncAdapter.POSTS_LIMIT_OF_CONTACT) {
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fetches a fuller copy of a photo through TransitDataManager, keyed by the photo's source and
     * a PhotoParameters built from its id. The result replaces the caller's photo, and the cast
     * assumes getMedia returns a SocialNetworkPhoto.
     */
    private static SocialNetworkPhoto getDetailPhoto(Context context, SocialNetworkPhoto photo) {
        PhotoParameters param = new PhotoParameters(photo.getId(),
                6, -1, -1);
        SocialNetworkPhoto sntoPhoto = (SocialNetworkPhoto) TransitDataManager.getMedia(context,
                photo.getSource(), param);
        return sntoPhoto;
    }
    
    /**
     * Returns the id of the photo row under the given stream item whose SYNC1 is the album id and
     * whose SYNC2 is the photo id. It returns 0 when the query yields no cursor or no match.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static long lookupProfileStreamPhoto(ContentResolver resolver, long streamItemId, String albumId, String photoId){
        long photoRawContactId = 0;
        final Cursor cursor = resolver.query(Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.StreamItems.CONTENT_URI,
                        streamItemId),
                ContactsContract.StreamItems.StreamItemPhotos.CONTENT_DIRECTORY), StreamPhotoQuery.PROJECTION,
                StreamPhotoQuery.SELECTION, new String[] {
                        albumId, photoId }, null);
        
        if (cursor != null) {

            try {

                // Only the first match is used; any further duplicates are ignored.
                if (cursor.moveToFirst()) {

                    photoRawContactId = cursor.getLong(StreamPhotoQuery.COLUMN_ID);
                }

            } finally {

                cursor.close();
            }
        }
        
        return photoRawContactId;
    }
    
    /**
     * Returns the id of this raw contact's stream item that has the given timestamp and whose
     * SYNC1 equals the post id or is NULL. It returns 0 if none exists. Because of the NULL case,
     * an item with no SYNC1 and the same timestamp counts as the same post.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static long lookupProfileStream(ContentResolver resolver, long rawContactId, String postId, long timeStamp){
        long streamId = 0;
        final Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(rawContactId))
                .appendPath(ContactsContract.RawContacts.StreamItems.CONTENT_DIRECTORY)
                .build(), StreamQuery.PROJECTION,
                StreamQuery.SELECTION,
                new String[] { postId, String.valueOf(timeStamp) }, null);
        
        if (cursor != null) {

            try {

                if (cursor.moveToFirst()) {

                    streamId = cursor.getLong(StreamQuery.COLUMN_ID);
                }

            } finally {

                cursor.close();
            }
        }
        
        return streamId;
    }
    
    /**
     * Runs the same query as lookupProfileStreamPhoto, against the same stream item photos URI; a
     * return of 0 means no matching photo row.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static long lookupStreamPhoto(ContentResolver resolver, long streamItemId, String albumId, String photoId){
        long photoRawContactId = 0;
        final Cursor cursor = resolver.query(Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.StreamItems.CONTENT_URI,
                        streamItemId),
                ContactsContract.StreamItems.StreamItemPhotos.CONTENT_DIRECTORY), StreamPhotoQuery.PROJECTION,
                StreamPhotoQuery.SELECTION, new String[] {
                        albumId, photoId }, null);
        
        if (cursor != null) {

            try {

                if (cursor.moveToFirst()) {

                    photoRawContactId = cursor.getLong(StreamPhotoQuery.COLUMN_ID);
                }

            } finally {

                cursor.close();
            }
        }
        
        return photoRawContactId;
    }
    
    /**
     * Runs the same query as lookupProfileStream: it looks for a stream item of the raw contact
     * with an equal timestamp and a SYNC1 that matches the post id or is NULL. A return of 0 means
     * none exists.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static long lookupStream(ContentResolver resolver, long rawContactId, String postId, long timeStamp){
        long streamId = 0;
        final Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(rawContactId))
                .appendPath(ContactsContract.RawContacts.StreamItems.CONTENT_DIRECTORY)
                .build(), StreamQuery.PROJECTION,
                StreamQuery.SELECTION,
                new String[] { postId, String.valueOf(timeStamp) }, null);
        
        if (cursor != null) {

            try {

                if (cursor.moveToFirst()) {

                    streamId = cursor.getLong(StreamQuery.COLUMN_ID);
                }

            } finally {

                cursor.close();
            }
        }
        
        return streamId;
    }
    
    /**
     * Finds the raw contact whose account type and source id match; 0 means none. Only the type is
     * compared, not the account name, so raw contacts of another account of the same type can
     * match, and the first row wins.
     */
    private static long lookupRawContact(ContentResolver resolver, String accountType,
            final String sourceId) {
        long authorId = 0;
        final Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                UserIdQuery.PROJECTION, UserIdQuery.SELECTION,
                new String[] { accountType, sourceId }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    authorId = c.getLong(UserIdQuery.COLUMN_ID);
                }
            } finally {
                c.close();
            }
        }
        return authorId;
    }
    
    /**
     * Same lookup as lookupRawContact, run against the profile's raw contacts instead of the
     * ordinary raw contacts table.
     */
    private static long lookupProfileRawContact(ContentResolver resolver, String accountType,
            final String sourceId) {
        long authorId = 0;
        final Cursor c = resolver.query(ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI,
                UserIdQuery.PROJECTION, UserIdQuery.SELECTION,
                new String[] { accountType, sourceId }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    authorId = c.getLong(UserIdQuery.COLUMN_ID);
                }
            } finally {
                c.close();
            }
        }
        return authorId;
    }
    
	/**
	 * Shared query pieces for finding a raw contact by account type and source id. The two
	 * selection arguments go in that order.
	 */
	private interface UserIdQuery {
		static final String[] PROJECTION = new String[] {
				ContactsContract.RawContacts._ID,
		};

		static final int COLUMN_ID = 0;

		static final String SELECTION = ContactsContract.RawContacts.ACCOUNT_TYPE + "=?" + " AND "
				+ ContactsContract.RawContacts.SOURCE_ID + "=?";
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private interface StreamQuery {
        static final String[] PROJECTION = new String[] {
                StreamItems._ID
        };

        static final int COLUMN_ID = 0;
        
        /**
         * The first argument fills the SYNC1 comparison (the post id) and the second fills the
         * timestamp, matching the order lookupStream passes them.
         */
        static final String SELECTION = "(" + StreamItems.SYNC1 + " is NULL OR " +  StreamItems.SYNC1 + "= ? ) AND " + StreamItems.TIMESTAMP + " = ?";
        
        /**
         * The arguments are a timestamp, which matches only strictly newer items, and a package
         * name, which restricts the count to items this app created.
         */
        static final String REPLACABLE_SELECTION = StreamItems.TIMESTAMP + " > ? AND " + StreamItems.RES_PACKAGE + " = ?";

    }
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private interface StreamPhotoQuery {
        static final String[] PROJECTION = new String[] {
                StreamItemPhotos._ID
        };

        static final int COLUMN_ID = 0;
        
        /**
         * Expects photo rows to carry the album id in SYNC1 and the photo id in SYNC2; the
         * arguments are given in that order.
         */
        static final String SELECTION = StreamItemPhotos.SYNC1 + " = ? AND " + StreamItemPhotos.SYNC2 + " = ?";

    }
	
	private interface DataQuery {
        /**
         * Column order matters: the index constants below refer to these positions, so inserting
         * or reordering a column shifts every index after it.
         */
        static final String[] PROJECTION = new String[] {
                ContactsContract.Data._ID,
                Data.MIMETYPE, // 1
                StructuredName.DISPLAY_NAME, // 2
                StructuredName.GIVEN_NAME, // 3
                StructuredName.FAMILY_NAME, // 4
                Data.DATA14, // 5
                Data.DATA15, // 6
                Data.SYNC1 // 7
        };

        static final int COLUMN_ID = 0;
        static final int COLUMN_MIMETYPE = 1;

        /**
         * Positions 3 and 4 hold GIVEN_NAME and FAMILY_NAME, which the provider stores in DATA2
         * and DATA3. These aliases and COLUMN_GIVEN_NAME and COLUMN_FAMILY_NAME therefore name the
         * same positions.
         */
        static final int COLUMN_DATA2 = 3;
        static final int COLUMN_DATA3 = 4;
        static final int COLUMN_DATA14 = 5;
        static final int COLUMN_DATA15 = 6;
        static final int COLUMN_GIVEN_NAME = 3;
        static final int COLUMN_FAMILY_NAME = 4;
        /**
         * Position 6 is DATA15, which on photo rows holds the photo blob that updateContact tests
         * for null.
         */
        static final int COLUMN_IMAGE = 6;
        static final int COLUMN_SYNC1 = 7;

        /**
         * Photo file ID
         */
        static final int COLUMN_PHOTO_FILE_ID = COLUMN_DATA14;

        /**
         * Avatar image URL
         */
        static final int COLUMN_IMAGE_URL = COLUMN_SYNC1;

        /**
         * Limits the data query to the rows of one raw contact; the raw contact id is the only
         * argument.
         */
        static final String SELECTION = ContactsContract.Data.RAW_CONTACT_ID + "=?";

    }
	
}
