/*
 * Stamps an account name onto a social-network model object and onto the nested objects it
 * reaches, such as authors, comments, photos, pages and locations. wrap and wrapAll first resolve
 * the caller's name through TransitDataManager.wrapAccountName unless type is 128, reject the
 * result if it equals "ACCOUNT_SINGLE", and then dispatch on the object's class to private
 * helpers. wrapMyProfile builds the name itself from the profile id and the source string. Each
 * helper accepts null, sets its own object's name, then calls the helpers for its children; no
 * type can reach itself through these calls, so the walk ends even if objects refer to each other.
 */
package com.teltario.server.snm.assistants;

import android.content.Context;

import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.model.SocialNetworkCheckin;
import com.teltario.socialnetwork.model.SocialNetworkEvent;
import com.teltario.socialnetwork.model.SocialNetworkFriendGroup;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkMessage;
import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.SocialNetworkPage;
import com.teltario.socialnetwork.model.SocialNetworkPhotoTag;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.DetailFacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailLinkedinStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailPlurkStreamItem;
import com.teltario.socialnetwork.model.streamitem.DetailSinaStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.List;

/**
 * Holds only static methods and keeps no state of its own; all changes go into the objects passed
 * in.
 */
public class AccountWrapper {

    /**
     * Sets the account name on the object and on the objects it contains.
     */
    public static void wrap(Context context, int type, SocialNetworkObject o, String accountName) throws AccountWrapException {
        // Public entry for one object: passing false makes the private overload resolve the
        // account name itself.
        wrap(context, type, o, accountName, false);
    }

    /**
     * Sets the account name on the object and on the objects it contains.
     * 
     * @param isMultiple
     *            true when called from {@link #wrapAll(Context, int, List, String) }, which has already resolved the
     *            account name<br>
     *            false when the object is handled alone.
     */
    private static void wrap(Context context, int type, SocialNetworkObject o, String accountName, boolean isMultiple)
            throws AccountWrapException {
        // A null object returns before any name lookup or the ACCOUNT_SINGLE check, so wrapping
        // null never throws.
        if (o == null) {
            return;
        }

        // When called from wrapAll, the name was already resolved once for the whole list;
        // resolving it again here would feed an already resolved value back into wrapAccountName.
        if (!isMultiple) {
            // a single object resolves its account name here
            if (type != 128) {
                // For type 128 the caller's name is kept as given; for any other type it is
                // replaced by what wrapAccountName returns for this context and type.
                accountName = new String(
                        TransitDataManager.wrapAccountName(context, type, accountName));
            }
        }

        // The check runs after resolution, so it rejects a resolved name before any object is
        // changed; for type 128 it tests the caller's name directly. accountName must be non-null
        // here, since equals is called on it.
        if (accountName.equals("ACCOUNT_SINGLE")) {
            throw new AccountWrapException("unaviable account name " + accountName);
        }

        // The first matching instanceof wins, so a class that extends one listed earlier goes to
        // the earlier helper. An object of none of these classes gets no name and raises no error.
        if (o instanceof SocialNetworkCheckin) {
            wrapSocialNetworkCheckin(type, (SocialNetworkCheckin) o, accountName);
        } else if (o instanceof SocialNetworkEvent) {
            wrapSocialNetworkEvent(type, (SocialNetworkEvent) o, accountName);
        } else if (o instanceof SocialNetworkFriendGroup) {
            wrapSocialNetworkFriendGroup(type, (SocialNetworkFriendGroup) o, accountName);
        } else if (o instanceof SocialNetworkJob) {
            wrapSocialNetworkJob(type, (SocialNetworkJob) o, accountName);
        } else if (o instanceof SocialNetworkLocation) {
            wrapSocialNetworkLocation(type, (SocialNetworkLocation) o, accountName);
        } else if (o instanceof SocialNetworkMessage) {
            wrapSocialNetworkMessage(type, (SocialNetworkMessage) o, accountName);
        } else if (o instanceof SocialNetworkPage) {
            wrapSocialNetworkPage(type, (SocialNetworkPage) o, accountName);
        } else if (o instanceof SocialNetworkPhotoTag) {
            wrapSocialNetworkPhotoTag(type, (SocialNetworkPhotoTag) o, accountName);
        } else if (o instanceof SocialNetworkAlbum) {
            wrapSocialNetworkAlbum(type, (SocialNetworkAlbum) o, accountName);
        } else if (o instanceof SocialNetworkComment) {
            wrapSocialNetworkComment(type, (SocialNetworkComment) o, accountName);
        } else if (o instanceof SocialNetworkMedia) {
            wrapSocialNetworkMedia(type, (SocialNetworkMedia) o, accountName);
        } else if (o instanceof SocialNetworkStreamItem) {
            wrapSocialNetworkStreamItem(type, (SocialNetworkStreamItem) o, accountName);
        } else if (o instanceof SocialNetworkUser) {
            wrapSocialNetworkUser(type, (SocialNetworkUser) o, accountName);
        }
    }

    /**
     * Resolves the name once and applies it to each element in list order. A null or empty list
     * returns at once without resolving, so it never throws. If the name is "ACCOUNT_SINGLE", the
     * first non-null element throws before it is changed, so no element is changed; null elements
     * are skipped because wrap returns early for them.
     */
    public static void wrapAll(Context context, int type, List<? extends SocialNetworkObject> o, String accountName)
            throws AccountWrapException {
        if (o != null && !o.isEmpty()) {
            if (type != 128) {
                // resolve the account name once for the whole list
                accountName = new String(TransitDataManager.wrapAccountName(context, type, accountName));
            }
            for (int i = 0; i < o.size(); i++) {
                wrap(context, type, o.get(i), accountName, true);
            }
        }
    }

    /**
     * Unlike wrap, this builds the name locally instead of calling TransitDataManager, and it does
     * no ACCOUNT_SINGLE check. Example: a profile id of 42 and a source string S give "42#S". For
     * type 128 the caller's name is used unchanged. myProfile must be non-null unless type is 128,
     * because its id is read before the null-tolerant helper runs.
     */
    public static void wrapMyProfile(int type, SocialNetworkUser myProfile, String accountName) {
        String _accountName = accountName;

        if (type != 128) {
            // build the account name from the profile id and the source
            _accountName = new StringBuilder(String.valueOf(myProfile.getId())).append("#").append(SocialNetworkSource.getSourceString(type)).toString()  ;
        }

        wrapSocialNetworkUser(type, myProfile, _accountName);
    }

    /**
     * Covers the check-in, its page and, through the page helper, the page's location.
     */
    private static void wrapSocialNetworkCheckin(int type, SocialNetworkCheckin object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkPage(type, object.getPage(), accountName);
        }
    }

    /**
     * The creator is handled as a user, so the creator's location is covered as well.
     */
    private static void wrapSocialNetworkEvent(int type, SocialNetworkEvent object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getCreator(), accountName);
        }
    }

    /**
     * A friend group has no nested objects, so only its own name is set.
     */
    private static void wrapSocialNetworkFriendGroup(int type, SocialNetworkFriendGroup object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
        }
    }

    /**
     * Company and poster both go through the user helper, so each of their locations is also
     * covered.
     */
    private static void wrapSocialNetworkJob(int type, SocialNetworkJob object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkLocation(type, object.getLocation(), accountName);
            wrapSocialNetworkUser(type, object.getCompany(), accountName);
            wrapSocialNetworkUser(type, object.getPoster(), accountName);
        }
    }

    private static void wrapSocialNetworkLocation(int type, SocialNetworkLocation object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
        }
    }

    /**
     * Sender and receiver are each walked as users; either may be null.
     */
    private static void wrapSocialNetworkMessage(int type, SocialNetworkMessage object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getSendor(), accountName);
            wrapSocialNetworkUser(type, object.getReceiver(), accountName);
        }
    }

    /**
     * Reached both directly and from check-ins, so a page always has its location wrapped along
     * with it.
     */
    private static void wrapSocialNetworkPage(int type, SocialNetworkPage object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkLocation(type, object.getLocation(), accountName);
        }
    }

    private static void wrapSocialNetworkPhotoTag(int type, SocialNetworkPhotoTag object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getTaggedUser(), accountName);
        }
    }

    /**
     * The photo list may be null; each photo is passed as media, so its author is covered too. The
     * cover is wrapped separately, and if it also appears in the list it just gets the same name
     * twice.
     */
    private static void wrapSocialNetworkAlbum(int type, SocialNetworkAlbum object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            if (object.getPhotos() != null) {
                for (SocialNetworkPhoto photo : object.getPhotos()) {
                    wrapSocialNetworkMedia(type, photo, accountName);
                }
            }
            wrapSocialNetworkMedia(type, object.getCover(), accountName);
            wrapSocialNetworkUser(type, object.getAuthor(), accountName);
        }
    }

    private static void wrapSocialNetworkComment(int type, SocialNetworkComment object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getAuthor(), accountName);
        }
    }

    /**
     * Every media object, whether a photo from an album, a cover or a stream item's content, has
     * its author wrapped here.
     */
    private static void wrapSocialNetworkMedia(int type, SocialNetworkMedia object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getAuthor(), accountName);
        }
    }

    /**
     * Every stream item has its author wrapped; only the four detail subclasses below add further
     * children, and any other subclass stops after the author. The deepest chain is stream item,
     * album, media, user, location.
     */
    private static void wrapSocialNetworkStreamItem(int type, SocialNetworkStreamItem object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkUser(type, object.getAuthor(), accountName);

            if (object instanceof DetailFacebookStreamItem) {
                DetailFacebookStreamItem temp = (DetailFacebookStreamItem) object;
                if (temp.getComments() != null && !temp.getComments().isEmpty()) {
                    for (SocialNetworkComment comment : temp.getComments()) {
                        wrapSocialNetworkComment(type, comment, accountName);
                    }
                }
                if (temp.getContentPhotos() != null && !temp.getContentPhotos().isEmpty()) {
                    for (SocialNetworkPhoto object2 : temp.getContentPhotos()) {
                        wrapSocialNetworkMedia(type, object2, accountName);
                    }
                }
                if (temp.getLikers() != null && !temp.getLikers().isEmpty()) {
                    for (SocialNetworkUser object2 : temp.getLikers()) {
                        wrapSocialNetworkUser(type, object2, accountName);
                    }
                }

                // The album, location and recipient helpers each accept null, so these calls need
                // no guard of their own.
                wrapSocialNetworkAlbum(type, temp.getContentAlbum(), accountName);
                wrapSocialNetworkLocation(type, temp.getContentLocation(), accountName);
                wrapSocialNetworkUser(type, temp.getRecipient(), accountName);
            } else if (object instanceof DetailLinkedinStreamItem) {
                DetailLinkedinStreamItem temp = (DetailLinkedinStreamItem) object;
                wrapSocialNetworkLocation(type, temp.getContentLocation(), accountName);
                if (temp.getComments() != null && !temp.getComments().isEmpty()) {
                    for (SocialNetworkComment object2 : temp.getComments()) {
                        wrapSocialNetworkComment(type, object2, accountName);
                    }
                }
                if (temp.getLikers() != null && !temp.getLikers().isEmpty()) {
                    for (SocialNetworkUser object2 : temp.getLikers()) {
                        wrapSocialNetworkUser(type, object2, accountName);
                    }
                }
            } else if (object instanceof DetailPlurkStreamItem) {
                DetailPlurkStreamItem temp = (DetailPlurkStreamItem) object;
                if (temp.getComments() != null && !temp.getComments().isEmpty()) {
                    for (SocialNetworkComment object2 : temp.getComments()) {
                        wrapSocialNetworkComment(type, object2, accountName);
                    }
                }
            } else if (object instanceof DetailSinaStreamItem) {
                DetailSinaStreamItem temp = (DetailSinaStreamItem) object;
                wrapSocialNetworkLocation(type, temp.getContentLocation(), accountName);
            }
        }
    }

    /**
     * Every path that reaches a user ends here, after the user's current location; a
     * DetailFacebookUser also has its hometown wrapped.
     */
    private static void wrapSocialNetworkUser(int type, SocialNetworkUser object, String accountName) {
        if (object != null) {
            object.setAccountName(accountName);
            wrapSocialNetworkLocation(type, object.getCurrentLocation(), accountName);

            if (object instanceof DetailFacebookUser) {
                DetailFacebookUser temp = (DetailFacebookUser) object;
                wrapSocialNetworkLocation(type, temp.getHometown(), accountName);
                // The partner only gets its own name set; none of its nested objects are visited.
                if (temp.getPartner() != null) {
                    temp.getPartner().setAccountName(accountName);
                }
            }
        }
    }
}
