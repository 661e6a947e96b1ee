/*
 * Static checks run before an object is queued: whether it has an image to download at all,
 * whether its image URLs are already covered by entries in the download list, and where a matching
 * entry sits. Both dispatchers branch on the runtime type in a fixed order (user, album, media,
 * stream item, and comment for the repeat check), so a type that fits several branches takes the
 * first one, and any other type gives false or -1. The scans compare only against queued entries
 * of the matching type through the model's hasSame methods, and some combine nested checks of
 * covers, photos and authors. Nothing here changes the list; ObjectDownloader calls these methods
 * while holding its mLock.
 */
package com.teltario.server.snm.download;

import com.teltario.socialnetwork.model.SocialNetworkObject;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.media.SocialNetworkPhoto;
import com.teltario.socialnetwork.model.streamitem.FacebookStreamItem;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.DetailFacebookUser;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;

import java.util.List;

public class ObjectDownloaderTool {

    /**
     * Only albums need something more: a non-null cover. Any other non-null object passes, whether
     * or not it carries a URL.
     */
    public static boolean checkIsObjectUrlAvaliable(SocialNetworkObject object){
        return object !=null && (!(object instanceof SocialNetworkAlbum) || ((SocialNetworkAlbum) object).getCover() != null);
    }

    /**
     * True means the object is worth queueing; null input and types outside the listed branches
     * give false, so such objects are never queued.
     */
    public static boolean checkIsObjectUrlNotRepeat(
            SocialNetworkObject object, List<DownloadObject> downloadStack)
    {
        if(object == null || downloadStack == null){
            return false;
        }

        if(object instanceof SocialNetworkUser){
            return checkIsUserUrlNotRepeat((SocialNetworkUser)object, downloadStack);
        }else if(object instanceof SocialNetworkAlbum){
            return checkIsAlbumUrlNotRepeat((SocialNetworkAlbum)object, downloadStack);
        }else if(object instanceof SocialNetworkMedia){
            return checkIsMediaUrlNotRepeat((SocialNetworkMedia)object, downloadStack);
        }else if(object instanceof SocialNetworkStreamItem){
            return checkIsStreamItemUrlNotRepeat((SocialNetworkStreamItem)object, downloadStack);
        }else if(object instanceof SocialNetworkComment){
            return checkIsCommentUrlNotRepeat((SocialNetworkComment)object, downloadStack);
        }

        return false;
    }

    /**
     * A user counts as a repeat only when its avatar, cover and recent-photo URLs each match some
     * queued user, not necessarily the same one. The cover and recent-photo flags are set only
     * when both users are DetailFacebookUser, so for any other pairing they stay false and the
     * method returns true.
     */
    private static boolean checkIsUserUrlNotRepeat(SocialNetworkUser snu, List<DownloadObject> downloadStack){

        boolean isAvatorUrlRepeat = false;
        boolean isCoverUrlRepeat = false;
        boolean isRecentPhotoUrlRepeat = false;
        boolean isAnyOneNotRepeat = true;

        if(snu != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                DownloadObject downloadObject = downloadStack.get(i);
                if(downloadObject == null || downloadObject.getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadObject.getSocialNetworkObject();
                if (snoTemp!=null && snoTemp instanceof SocialNetworkUser) {
                    SocialNetworkUser snuTemp = (SocialNetworkUser) snoTemp;
                    if(snuTemp.hasSameAvatorUrl(snu)){
                        isAvatorUrlRepeat = true;
                    }
                    if (snuTemp instanceof DetailFacebookUser && snu instanceof DetailFacebookUser){
                        DetailFacebookUser dfu        = (DetailFacebookUser) snu;
                        DetailFacebookUser dfuTemp    = (DetailFacebookUser)snuTemp;

                        if(dfuTemp.hasSameCoverUrl(dfu)){
                            isCoverUrlRepeat = true;
                        }
                        if(dfuTemp.hasSameRecentPhotoUrl(dfu)){
                            isRecentPhotoUrlRepeat = true;
                        }
                    }
                }
            }

            // Example: the avatar and cover match queued users but the recent photo does not,
            // giving !(true && true && false) = true, so the user is queued.
            isAnyOneNotRepeat = !(isAvatorUrlRepeat && isCoverUrlRepeat && isRecentPhotoUrlRepeat);

            return isAnyOneNotRepeat;
        }else{
            return false;
        }

    }

    /**
     * An album is a repeat only when a queued album has a cover with the same thumbnail and the
     * cover's thumbnail also matches a queued media entry.
     */
    private static boolean checkIsAlbumUrlNotRepeat(SocialNetworkAlbum sna, List<DownloadObject> downloadStack){
        boolean isAlbumUrlRepeat = false;

        if(sna != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                DownloadObject downloadObject = downloadStack.get(i);
                if(downloadObject == null || downloadObject.getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadObject.getSocialNetworkObject();
                if (snoTemp!=null && snoTemp instanceof SocialNetworkAlbum) {
                    SocialNetworkAlbum snaTemp = (SocialNetworkAlbum) snoTemp;
                    if(snaTemp.getCover()!=null && snaTemp.getCover().hasSameThumbnailUrl(sna.getCover())){
                        isAlbumUrlRepeat = true;
                    }
                }
            }


            // Example: a queued album shares the cover thumbnail, but no queued media entry has
            // it, so checkIsMediaUrlNotRepeat returns true, the condition fails and the album is
            // queued.
            if(!checkIsMediaUrlNotRepeat(sna.getCover(), downloadStack) && isAlbumUrlRepeat){
                return false;
            }else{
                return true;
            }

        }else{
            return false;
        }
    }

    /**
     * False as soon as any queued media entry has the same thumbnail URL; a null media also gives
     * false.
     */
    private static boolean checkIsMediaUrlNotRepeat(SocialNetworkMedia snm, List<DownloadObject> downloadStack){
        boolean isPhotoUrlRepeat = false;

        if(snm != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                DownloadObject downloadObject = downloadStack.get(i);
                if(downloadObject == null || downloadObject.getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadObject.getSocialNetworkObject();
                if (snoTemp!=null && snoTemp instanceof SocialNetworkMedia) {
                    SocialNetworkMedia snpTemp = (SocialNetworkMedia) snoTemp;
                    if(snpTemp.hasSameThumbnailUrl(snm)){
                        isPhotoUrlRepeat = true;
                    }
                }
            }

            if(isPhotoUrlRepeat){
                return false;
            }else{
                return true;
            }

        }else{
            return false;
        }
    }

    /**
     * The content-photo and author flags start false and are set only inside the loop over queued
     * stream items. If no stream item is queued, the content-image flag stays false and the result
     * is true.
     */
    private static boolean checkIsStreamItemUrlNotRepeat(SocialNetworkStreamItem snsi, List<DownloadObject> downloadStack){
        boolean isContentImageRepeat = false;
        boolean isPhotoNotRepeat    = false;
        boolean isUserNotRepeat     = false;
        boolean isAnyOneNotRepeat   = true;

        if(snsi != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                DownloadObject downloadObject = downloadStack.get(i);
                if(downloadObject == null || downloadObject.getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadObject.getSocialNetworkObject();
                if (snoTemp != null && snoTemp instanceof SocialNetworkStreamItem) {
                    SocialNetworkStreamItem snsiTemp = (SocialNetworkStreamItem) snoTemp;
                    if (snsiTemp.hasSameContentImageUrl(snsi)){
                        isContentImageRepeat = true;
                    }
                    if (snsi instanceof FacebookStreamItem){
                        FacebookStreamItem fsi = (FacebookStreamItem) snsi;
                        if (fsi.getContentPhotos() != null){
                            for (SocialNetworkPhoto fsiPhoto:fsi.getContentPhotos()) {
                                // These nested checks do not depend on snsiTemp, so they give the
                                // same answer on every pass. They apply only when the new item is
                                // a FacebookStreamItem.
                                if(checkIsMediaUrlNotRepeat(fsiPhoto, downloadStack)){
                                    isPhotoNotRepeat = true;
                                }
                            }
                        }
                        if (fsi.getAuthor() != null && checkIsUserUrlNotRepeat(fsi.getAuthor(), downloadStack)){
                            isUserNotRepeat = true;
                        }
                    }
                }
            }

            // False only when the content image is already queued and, for a Facebook item, no
            // content photo and no author is new. Example: content image matches but one photo is
            // new, giving !(true && false && true) = true.
            isAnyOneNotRepeat = !(isContentImageRepeat && !isPhotoNotRepeat && !isUserNotRepeat);

            return isAnyOneNotRepeat;
        }else{
            return false;
        }
    }

    /**
     * The author's avatar is compared against queued comments, but checkIsUserUrlNotRepeat
     * compares against queued users. An author that is not a DetailFacebookUser always makes that
     * check return true, so such a comment is always queued.
     */
    private static boolean checkIsCommentUrlNotRepeat(SocialNetworkComment snc, List<DownloadObject> downloadStack){
        boolean isCommentAuthorRepeat = false;
        boolean isUserNotRepeat = false;
        boolean isAnyOneNotRepeat = true;
        if (snc != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                DownloadObject downloadObject = downloadStack.get(i);
                if(downloadObject == null || downloadObject.getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadObject.getSocialNetworkObject();
                if (snoTemp != null && snoTemp instanceof SocialNetworkComment) {
                    SocialNetworkComment sncTemp = (SocialNetworkComment) snoTemp;
                    SocialNetworkUser sncAuthor = snc.getAuthor();
                    SocialNetworkUser sncTempAuthor = sncTemp.getAuthor();
                    if (sncAuthor != null && sncTempAuthor != null){
                        if (sncTempAuthor.hasSameAvatorUrl(sncAuthor)){
                            isCommentAuthorRepeat = true;
                        }
                        if (checkIsUserUrlNotRepeat(sncAuthor, downloadStack)){
                            isUserNotRepeat = true;
                        }
                    }
                }
            }
            isAnyOneNotRepeat = !(isCommentAuthorRepeat && !isUserNotRepeat);

            return isAnyOneNotRepeat;
        }else{
            return false;
        }
    }

    /**
     * Returns the highest matching index, which is the most recently queued entry, or -1. There is
     * no comment branch, so comments always give -1.
     */
    public static int getObjectIndex(SocialNetworkObject object , List<DownloadObject> downloadStack){
        if(object == null || downloadStack == null || downloadStack.isEmpty()){
            return -1;
        }

        if(object instanceof SocialNetworkUser){
            return getUserObjectIndex((SocialNetworkUser)object, downloadStack);
        }else if(object instanceof SocialNetworkAlbum){
            return getAlbumObjectIndex((SocialNetworkAlbum)object, downloadStack);
        }else if(object instanceof SocialNetworkMedia){
            return getPhotoObjectIndex((SocialNetworkMedia)object, downloadStack);
        }else if(object instanceof SocialNetworkStreamItem){
            return getStreamItemObjectIndex((SocialNetworkStreamItem)object, downloadStack);
        }

        return -1;
    }

    /**
     * Matches on the avatar URL alone, unlike the repeat check, which needs all three user URLs.
     */
    private static int getUserObjectIndex(SocialNetworkUser snu, List<DownloadObject> downloadStack){
        if(snu != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                if(downloadStack.get(i) == null || downloadStack.get(i).getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject  snoTemp  = downloadStack.get(i).getSocialNetworkObject();
                if (snoTemp instanceof SocialNetworkUser) {
                    SocialNetworkUser snuTemp = (SocialNetworkUser) snoTemp;
                    if(snuTemp.hasSameAvatorUrl(snu)){
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    private static int getAlbumObjectIndex(SocialNetworkAlbum sna, List<DownloadObject> downloadStack){
        if(sna != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                if(downloadStack.get(i) == null || downloadStack.get(i).getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject snoTemp = downloadStack.get(i).getSocialNetworkObject();
                if (snoTemp instanceof SocialNetworkAlbum) {
                    SocialNetworkAlbum snaTemp = (SocialNetworkAlbum) snoTemp;
                    // Both covers must be non-null before their thumbnails are compared; an album
                    // without a cover never matches.
                    if(sna.getCover() != null && snaTemp.getCover() != null && snaTemp.getCover().hasSameThumbnailUrl(sna.getCover())){
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    private static int getPhotoObjectIndex(SocialNetworkMedia snm, List<DownloadObject> downloadStack){
        if(snm != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                if(downloadStack.get(i) == null || downloadStack.get(i).getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject snoTemp = downloadStack.get(i).getSocialNetworkObject();
                // Only SocialNetworkPhoto entries are considered here, while the repeat check
                // accepts any SocialNetworkMedia. A queued non-photo media entry with the same
                // thumbnail therefore gives -1.
                if (snoTemp instanceof SocialNetworkPhoto) {
                    SocialNetworkMedia snmTemp = (SocialNetworkMedia) snoTemp;

                    if(snmTemp.hasSameThumbnailUrl(snm)){
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    private static int getStreamItemObjectIndex(SocialNetworkStreamItem snsi, List<DownloadObject> downloadStack){
        if(snsi != null){
            for (int i = downloadStack.size()-1; i >= 0; --i) {
                if(downloadStack.get(i) == null || downloadStack.get(i).getSocialNetworkObject() == null){
                    continue;
                }
                SocialNetworkObject snoTemp = downloadStack.get(i).getSocialNetworkObject();
                if (snoTemp instanceof SocialNetworkStreamItem) {
                    SocialNetworkStreamItem snsiTemp = (SocialNetworkStreamItem) snoTemp;
                    // Matches on the content image URL only; the Facebook photos and author used
                    // by the repeat check are not compared.
                    if(snsiTemp.hasSameContentImageUrl(snsi)){
                        return i;
                    }
                }
            }
        }

        return -1;
    }
}
