/*
 * Converts flickrjandroid objects into the app's shared types. Photosets and a user's photostream
 * become FlickrAlbum, photos become FlickrPhoto or FlickrVideo, comments become FlickrComment, and
 * users and contacts become FlickrUser. Album and comment conversions call down into the media and
 * user conversions. A comment's author is fetched over the network through a Flickr client built
 * from the stored account token and secret. Most converters catch NullPointerException, log it and
 * return null. For videos, configureSizes picks the video URL and getMimeType derives the
 * extension by opening connections.
 */
package com.teltario.socialnetwork.flickr.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.socialnetwork.common.ERROR_CODE;
import com.teltario.socialnetwork.common.MEDIA_TYPE;
import com.teltario.socialnetwork.common.MIME_TYPE;
import com.teltario.socialnetwork.data.SNSAlbum;
import com.teltario.socialnetwork.data.SNSComment;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.data.SNSPlace;
import com.teltario.socialnetwork.data.SNSUser;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.flickr.R;
import com.teltario.socialnetwork.flickr.type.FlickrAlbum;
import com.teltario.socialnetwork.flickr.type.FlickrComment;
import com.teltario.socialnetwork.flickr.type.FlickrPhoto;
import com.teltario.socialnetwork.flickr.type.FlickrUser;
import com.teltario.socialnetwork.flickr.type.FlickrVideo;
import com.teltario.socialnetwork.util.AccountUtils;
import com.teltario.socialnetwork.util.LogUtils;
import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.contacts.Contact;
import com.googlecode.flickrjandroid.people.PeopleInterface;
import com.googlecode.flickrjandroid.people.User;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.Size;
import com.googlecode.flickrjandroid.photos.comments.Comment;
import com.googlecode.flickrjandroid.photosets.Photoset;
import com.googlecode.flickrjandroid.photosets.Photosets;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class Utility {

    public static List<SNSAlbum> translateToStandardFormat_Photosets(Photosets photosets, final String userId) {
        try {
            // A null photosets throws here and this returns null; a null collection from it yields
            // an empty list in the helper instead.
            Collection<Photoset> sets = photosets.getPhotosets();

            return translateToStandardFormat_GetAlbum(sets, userId);
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat_Photosets(): " + e);
            return null;
        }
    }

    public static List<? extends SNSAlbum> translateToStandardFormat_Photoset(final Photoset photoSet) {
        // Returns a one-element list, or null when the set cannot be converted; an ownerless set
        // gets an empty owner id.
        return translateToStandardFormat_GetAlbum(photoSet);
    }

    public static SNSAlbum translateToStandardFormat_Photo(Context context, final Photo photo, int photoCount, final String userId) {
        try {
            return translateToStandardFormat_GetAlbum(context, photo, photoCount, userId);
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat_Photosets(): " + e);
            return null;
        }
    }

    public static List<SNSMedia> translateToStandardFormat_SNSPhotoList(Photoset flickrSet) {
        try {
            List<SNSMedia> photoList = new ArrayList<SNSMedia>();
            // Positions are zero-based in the set's list order, so the third photo gets 2.
            int position = 0;
            for (Photo flickrPhoto: flickrSet.getPhotoList()) {
                // Passed as a non-cover with no video URL, so a video keeps the photo's original
                // URL as its source. A null result makes setPosition throw, and then the whole
                // list becomes null.
                SNSMedia snsPhoto = translateToStandardFormat(flickrPhoto, flickrSet.getId(), false);
                snsPhoto.setPosition(position++);
                photoList.add(snsPhoto);
            }
            return photoList;

        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat_SNSPhotoList(): " + e);
            return null;
        }
    }

    public static FlickrAlbum translateToStandardFormat(final Photoset set, final String userId) {
        try {
            FlickrAlbum album = new FlickrAlbum();

            album.setAlbumName(set.getTitle());
            album.setAlbumId(set.getId());
            album.setAlbumDescription(set.getDescription());
            album.setAlbumPhotoCount(set.getPhotoCount());

            // isCover true forces the image branch, so the result is a FlickrPhoto and the cast
            // holds; it is null if the primary photo fails to convert.
            FlickrPhoto cover = (FlickrPhoto) translateToStandardFormat(set.getPrimaryPhoto(), set.getId(), true);
            album.setCover(cover);

            // Fall back to the given user id when the set has no owner.
            if (set.getOwner() == null) {
                User setOwner = new User();
                setOwner.setId(userId);
                // The new owner is written into the caller's Photoset, not into a copy.
                set.setOwner(setOwner);
            }
            album.setAlbumFromId(set.getOwner().getId());

            album.setAlbumLink(set.getUrl());

            // flickrjandroid 2.1.0 does not read a set's date_create and date_update, so the album
            // times stay unset.

            return album;
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }

    // Builds the photostream album of a user.
    public static FlickrAlbum translateToStandardFormat(Context context, final Photo p, int count, final String userId) {
        try {
            FlickrAlbum album = new FlickrAlbum();

            album.setAlbumName( context.getResources().getString(R.string.flickr_photostream) );
            // The id is built, not fetched: userId "abc" gives "myPhotostream_abc", and the cover
            // is stamped with the same id as its album.
            album.setAlbumId("myPhotostream_" + userId);
            album.setAlbumDescription("");
            // count is used as given; the photo supplies only the cover, owner, link and times.
            album.setAlbumPhotoCount(count);

            FlickrPhoto cover = (FlickrPhoto) translateToStandardFormat(p, album.getAlbumId(), true);
            album.setCover(cover);

            // Fall back to the given user id when the photo has no owner.
            if (p.getOwner() == null) {
                User setOwner = new User();
                setOwner.setId(userId);
                p.setOwner(setOwner);
            }
            album.setAlbumFromId( p.getOwner().getId() );

            StringBuffer sb = new StringBuffer();
            // The link is built after the owner fallback, so it uses either the real owner id or
            // userId.
            sb.append("http://www.flickr.com/photos/");
            sb.append(p.getOwner().getId());
            album.setAlbumLink( sb.toString() );

            // set createdTime && updatedTime
            if (p.getDatePosted() != null) {
                album.setAlbumCreatedTime(p.getDatePosted().getTime());
            }
            if (p.getLastUpdate() != null) {
                album.setAlbumUpdatedTime(p.getLastUpdate().getTime());
            }

            return album;
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }

    public static SNSMedia translateToStandardFormat(final Photo p,final String albumId,final boolean isCover) {
        // Passes no video URL, so videos fall back to the photo's original URL.
        return translateToStandardFormat(p, albumId, isCover, null);
    }

    /**
     * videoUrl is the one configureSizes returned for p, or null when its sizes were not read
     * (flickrjandroid 2.1.0's Photo has no field for it).
     */
    public static SNSMedia translateToStandardFormat(final Photo p,final String albumId,final boolean isCover,final String videoUrl) {
        try {

            SNSMedia sp = null;

            // Covers are always images. Because of the short-circuit, a cover's media string is
            // never read, so a null media value only fails non-cover items.
            if(isCover || !p.getMedia().equals("video")) {
                FlickrPhoto photo = new FlickrPhoto();
                photo.setType(MEDIA_TYPE.IMAGE);
                photo.setSourceUrl(p.getOriginalUrl());
                // The original format is appended to "image/", so "jpg" gives "image/jpg" before
                // MIME_TYPE maps it.
                String mime = MIME_TYPE.getMimeType("image/"+p.getOriginalFormat());
                photo.setMimeType(mime);
                sp = photo;
            } else {
                FlickrVideo video = new FlickrVideo();
                video.setType(MEDIA_TYPE.VIDEO);
                if (TextUtils.isEmpty(videoUrl)) {
                    video.setSourceUrl(p.getOriginalUrl());
                } else {
                    video.setSourceUrl(videoUrl);
                }
                String mediaUrl = videoUrl;
                try {
                    String mime = MIME_TYPE.getMimeType("video/"+getMimeType(mediaUrl));
                    if (mime != null) {
                        video.setMimeType(mime);
                    } else {
                        video.setMimeType("video/*");
                    }
                    p.setOriginalFormat(mime);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sp = video;
            }

            sp.setAlbumId(albumId);

            sp.setSource(6);

            // The owner id is preferred, and a null or empty id falls back to the owner's
            // username. A photo with no owner throws here, and the method returns null.
            String fromId = p.getOwner().getId();
            if(!TextUtils.isEmpty(fromId)) {
            	sp.setPhotoFromId(p.getOwner().getId());
            } else {
            	fromId = p.getOwner().getUsername();
            	sp.setPhotoFromId(fromId);
            }

            sp.setName(p.getTitle());
            sp.setMediaId(p.getId());

            sp.setCommentsCount(p.getComments());

            // The medium-size URL serves as the thumbnail.
            sp.setThumbnailUrl(p.getMediumUrl());

            // set createdTime && updatedTime
            if (p.getDatePosted() != null) {
                sp.setCreatedTime(p.getDatePosted().getTime());
            }
            if (p.getLastUpdate() != null) {
                sp.setModifiedTime(p.getLastUpdate().getTime());
            }

            int height = p.getOriginalHeight();
            int width = p.getOriginalWidth();

            // If either original dimension is 0, both come from the original Size when one exists;
            // otherwise the zeros are kept.
            if ( height == 0 || width == 0) {
                Size size = p.getOriginalSize();
                if (size != null) {
                    height = size.getHeight();
                    width = size.getWidth();
                }
            }

            sp.setHeight(height);
            sp.setWidth(width);

            return sp;
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        } catch (FlickrException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }

    public static List<SNSComment> translateToStandardFormat( Context context, final List<Comment> srcCommentList, final String sourceId) {
        try {
            List<SNSComment> snsCommentList = new ArrayList<SNSComment>();

            // Comments are converted in list order. A comment that converts to null is still added
            // as a null entry, unlike the album list, which skips nulls.
            for (Comment srcComment : srcCommentList) {
                FlickrComment snsComment = translateToStandardFormat(context, srcComment, sourceId);
                snsCommentList.add(snsComment);
            }
            return snsCommentList;

        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }

    /**
     * sourceId is the id of the photo or photoset the comments were listed for (flickrjandroid
     * 2.1.0's Comment does not carry it).
     */
    public static FlickrComment translateToStandardFormat(Context context, final Comment srcComment, final String sourceId) {
        try {
            FlickrComment snsComment = new FlickrComment();

            snsComment.setCommentId( srcComment.getId() );

            snsComment.setCommentCreatedTime( srcComment.getDateCreate() );
            snsComment.setCommentMessage( srcComment.getText() );
            snsComment.setSourceId(sourceId);

            // Makes one people.getInfo request per comment. If the lookup fails, user is null, the
            // user conversion returns null, and the comment has no author.
            User user = getUserFromUserId(context, srcComment.getAuthor());
            FlickrUser snsUser = Utility.translateToStandardFormat( user );
            snsComment.setCommentFrom(snsUser);

            return snsComment;

        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }

    // Convert reserved attribute of SNSUser
    public static FlickrUser translateToStandardFormat(User targetUser) {
        try {
            FlickrUser snsUser = new FlickrUser();

            snsUser.setUserId(targetUser.getId());
            snsUser.setUserName(targetUser.getUsername());

            snsUser.setUserImageUrl(targetUser.getBuddyIconUrl());

            // The reverse flags from the fetched User are copied.
            snsUser.setFamily(targetUser.isRevFamily());
            snsUser.setFriend(targetUser.isRevFriend());
            snsUser.setContact(targetUser.isRevContact());

            snsUser.setUserSource(6);
            // Users converted here get relation 2, while contacts get 1.
            snsUser.setMyRelation(2);

            // A null location throws inside the helper and is logged there; the user is still
            // returned, just without a location.
            setUserLocation(snsUser, targetUser.getLocation());

            return snsUser;

        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
            return null;
        }
    }


    public static List<SNSUser> translateToStandardFormat(Collection<Contact> contacts) {

        List<SNSUser> standardFormatUserList = new ArrayList<SNSUser>();

        // A null collection throws out of this method. The contact converter always returns a
        // user, possibly only partly filled, so the list has one entry per contact.
        for(Contact currentContact: contacts) {
            FlickrUser sourceUser = Utility.translateToStandardFormat(currentContact);
            standardFormatUserList.add(sourceUser);
        }

        return standardFormatUserList;
    }

    /**
     * Splits on comma-space: "Taipei, Taiwan" gives city "Taipei", country "Taiwan" and id
     * "flickrloc-Taipei, Taiwan". A name without the separator sets only the city, and parts after
     * the second are ignored. A null name throws at the split before any field is set.
     */
    private static void setUserLocation(SNSUser snsUser, String locationName) {
        try {
            SNSPlace place = new SNSPlace();

    		String[] locationSplitArray = locationName.split(", ");

            place.setPlaceId("flickrloc-" + locationName);
            place.setName(locationName);
            place.setCity(locationSplitArray[0]);
    		if(locationSplitArray.length > 1){
    			place.setCountry(locationSplitArray[1]);
    		}
            snsUser.setUserCurrentLocation(place);
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
        }
    }

    private static List<SNSAlbum> translateToStandardFormat_GetAlbum(Collection<Photoset> set, final String userId) {
        List<SNSAlbum> returnAlbumList = null;
        try {
            List<FlickrAlbum> albumList = new ArrayList<FlickrAlbum>();
            // Created before the iterator call, so a null collection returns this empty list
            // rather than null, and an exception part-way returns the albums collected so far.
            returnAlbumList = new ArrayList<SNSAlbum>();
            Iterator<Photoset> iter = set.iterator();

            while (iter.hasNext()) {
                Photoset photoset = iter.next();
                FlickrAlbum album = translateToStandardFormat(photoset, userId);
                // Sets that fail to convert are skipped.
                if(album != null)
                {
                    albumList.add(album);

                    returnAlbumList.add(album);
                }
            }
            return returnAlbumList;
        }  catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
        }

        return returnAlbumList;
    }

    private static List<FlickrAlbum> translateToStandardFormat_GetAlbum(Photoset set) {
        FlickrAlbum music = translateToStandardFormat(set, "");
        List<FlickrAlbum> albumList = null;

        if(music!=null)
        {
            albumList = new ArrayList<FlickrAlbum>();
            albumList.add(music);
        } return albumList;

    }

    private static SNSAlbum translateToStandardFormat_GetAlbum(Context context, final Photo p, int count, final String userId) {
        SNSAlbum photostream = null;
        photostream = translateToStandardFormat(context, p, count, userId);

        return photostream;
    }

    /**
     * Created before the try, so a null contact returns a user with the fields set so far instead
     * of null.
     */
    private static FlickrUser translateToStandardFormat(Contact c) {
        FlickrUser snsUser = null;
        try {
            snsUser = new FlickrUser();

        	snsUser.setUserId(c.getId());
        	snsUser.setUserName(c.getUsername());

            snsUser.setFriend(c.isFriend());
            snsUser.setFamily(c.isFamily());
            // Every converted contact is marked as a contact, whatever its own data says.
            snsUser.setContact(true);

            snsUser.setUserImageUrl(c.getBuddyIconUrl());
            snsUser.setUserSource(6);
            snsUser.setMyRelation(1);

            setUserLocation(snsUser, c.getLocation());

            return snsUser;

        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);
        }

        return snsUser;
    }

    private static User getUserFromUserId(Context context, final String userId) {
        User user = null;

        final String nsid = userId;

        try {
            // This is null when no token is stored; the next line then throws and is caught, so
            // the method returns null.
            final Flickr f = getFlickrInstance(context);
            final PeopleInterface peopleInterface = f.getPeopleInterface();

            user = peopleInterface.getInfo(nsid);

        } catch (NullPointerException e) {
            e.printStackTrace();
			LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);

        } catch (IOException e) {
            e.printStackTrace();
			LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);

        } catch (FlickrException e) {
            e.printStackTrace();
			LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);

        } catch (JSONException e) {
            e.printStackTrace();
			LogUtils.e("Flickr",  "translateToStandardFormat(): " + e);

        }

        return user;
    }

    private static Flickr getFlickrInstance(Context context) {

        // The first two entries are passed on as the token and the secret, and both must be
        // non-empty to get a client.
        final String[] auth = AccountUtils.getTokenAndSecret(context, "com.teltario.socialnetwork.account.flickr");

        Flickr flickr = null;

        if (auth == null || TextUtils.isEmpty(auth[0]) || TextUtils.isEmpty(auth[1])) {
        	 Log.d("FlickrEngine", "No oauth token retrieved");
        } else {
        	flickr = FlickrHelper.getInstance().getFlickrAuthed(auth[0], auth[1]);
        }

        return flickr;
    }

    /**
     * Always throws. Error code "98" maps to UNAUTHORIZATION and any other code to UNKNOW_ERROR,
     * each carrying the Flickr message.
     */
    public static void apiErrorHandler(FlickrException fe) throws SNSException {

        String code = fe.getErrorCode();
        final String unauth = "98";

        if (code.equals(unauth)) {
            throw new SNSException(ERROR_CODE.UNAUTHORIZATION, fe.getErrorMessage());
        } else {
            throw new SNSException(ERROR_CODE.UNKNOW_ERROR, fe.getErrorMessage());
        }
    }

    /**
     * Returns the video URL, or null for a photo.
     */
    public static String configureSizes(Collection<Size> sizes, Photo photo) {
        String videoUrl = null;
        try {
            // The sizes are stored on the photo for every media type, but only videos go on to the
            // URL step.
            photo.setSizes(sizes);

            if(photo.getMedia().equals("video")) {
                Object[] videoSize  = sizes.toArray();
                // The last size in the collection's iteration order is taken as the video source.
                videoUrl = ((Size)videoSize[sizes.size()-1]).getSource();
                String mediaUrl = videoUrl;
                try {
                    String mime = getMimeType(mediaUrl);
                    // Stores the bare extension, such as "mp4", as the photo's original format.
                    photo.setOriginalFormat(mime);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
			LogUtils.e("Flickr",  "configureSizes(): " + e);
        }
        return videoUrl;
    }

    /**
     * Derives a file extension from the address the URL finally leads to. The name between "fn="
     * and "&bt=" is cut out, so "...?fn=clip.mp4&bt=1" gives "fn=clip.mp4", and the text after its
     * first dot gives "mp4". Every exception is caught, so any failure returns "*", including a
     * null URL or a missing marker, whose -1 index makes substring throw.
     */
    public static String getMimeType(String fileUrl)
            throws MalformedURLException, IOException {
        String type = "*";
        try {
            URL tempurl = new URL(fileUrl);

            // A non-https URL is connected once first and replaced by the address that connection
            // ends at, then opened again below.
            if(!fileUrl.startsWith("https://")) {
                URLConnection urltmp = tempurl.openConnection();
                long critialDate = urltmp.getDate();
                tempurl = urltmp.getURL();
            }

            URLConnection urlc = tempurl.openConnection();
            // Reading the date connects, so getURL() returns the redirected address.
            long critialDate = urlc.getDate();
            URL sure = urlc.getURL();
            String contentUrl = sure.toString();

            int dummyint = contentUrl.indexOf("fn=");
            int dummyend = contentUrl.indexOf("&bt=");
            fileUrl = contentUrl.substring(dummyint, dummyend);

            int fileIndex = fileUrl.indexOf(".");
            String lastPart = fileUrl.substring(fileIndex + 1);

            type = lastPart;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
