/*
 * Keeps a last-in, first-out list of objects whose images should be downloaded at high priority
 * and feeds them to the shared DownloadExecutor one at a time. addToStackWithType looks an id up
 * through TransitDataManager, appends the resulting object or moves an entry already listed to the
 * end, and then starts the executor. The executor calls the high-priority listener for each free
 * high slot, and the listener takes the last entry and submits it as a HIGH DownloadRunnable. The
 * remove methods, deleteAccount and stopAndKillDownloader drop entries, and edits to the list's
 * contents are made under mLock.
 */
package com.teltario.server.snm.download;

import android.content.Context;

import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.album.SocialNetworkAlbum;
import com.teltario.socialnetwork.model.media.DetailFlickrPhoto;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.model.user.SocialNetworkUser;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.UserParameters;

import java.util.ArrayList;
import java.util.List;

public class HighPriorityDownloader {

    private static String TAG = "HighPiorityDownloader";

    /**
     * Single instance, created by getInstance and cleared by stopAndKillDownloader.
     */
    private static HighPriorityDownloader sHighPiorityDownloader;
    private DownloadExecutor mDownloadExecutor;
    private Object mLock = new Object();
    private boolean isThreadAlive = false;
    /**
     * Entries are appended at the end and taken from the end, so the newest request downloads
     * first; getDownloadStack creates the list lazily.
     */
    private List<DownloadObject> mHighPiorityDownloadStack;
    private Context mContext;
    /**
     * Set after each addition and cleared once the listener finds the list empty, so the empty
     * message is logged once per batch of additions rather than on every refill call.
     */
    private boolean sendEmpty = false;

    private HighPriorityDownloader(Context context){
        mContext = context;
        isThreadAlive = true;
    }

    /**
     * Also recreates the list after stopAndKillDownloader has set it to null.
     */
    private List<DownloadObject> getDownloadStack(){
        if(mHighPiorityDownloadStack == null){
            mHighPiorityDownloadStack = new ArrayList<DownloadObject>();
        }
        return mHighPiorityDownloadStack;
    }

    /**
     * The high listener slot is checked on every call, so if it was cleared the listener is
     * registered again before the executor is used.
     */
    private DownloadExecutor getExecutor(){
        if(mDownloadExecutor == null){
            mDownloadExecutor = DownloadExecutor.getInstance();
        }
        if(!mDownloadExecutor.isHighPriorityExecutorListenerExist()){
            mDownloadExecutor.registerExecutorListener(mHighPriorityExecutorListener);
        }
        return mDownloadExecutor;
    }

    /**
     * Only the context from the call that creates the instance is kept; later contexts are ignored
     * until stopAndKillDownloader clears the instance.
     */
    public static HighPriorityDownloader getInstance(Context context){
        if(sHighPiorityDownloader == null){
            sHighPiorityDownloader = new  HighPriorityDownloader(context);
      }
      return sHighPiorityDownloader;
    }

    /**
     * idType selects the lookup: 1 album, 6 photo (with albumId), 7 stream item, 8 user. Any other
     * value adds nothing but still notifies and starts the executor.
     */
    public void addToStackWithType(int source,final String idString,int idType,final String albumId){
        switch(idType){
        case 1:
            addAlbum(source,idString);
            break;
        case 6:
            addPhoto(source,idString,albumId);
            break;
        case 7:
            addStreamItem(source,idString);
            break;
        case 8:
            addUser(source,idString);
            break;
        default:
            break;
        }

        // notify requires holding the list's own monitor, which this block provides. start
        // triggers refills only when the executor has no running task; otherwise the next task to
        // finish asks for work.
        synchronized(getDownloadStack()){
            getDownloadStack().notify();
            getExecutor().start();
        }

        sendEmpty = true;
    }

    private void addUser(int source,final String userId){
        // The object is looked up first, and nothing is added if the id, the context or the lookup
        // result is null.
        if(userId == null || mContext == null){
            return;
        }

        UserParameters up = new UserParameters();
        up.setId(userId);
        up.setIdType(8);
        SocialNetworkUser user = TransitDataManager.getUser(mContext, source, up);

        if(user == null){
            return;
        }

        // A new entry is added only if the object has a usable URL and is not already listed.
        // Otherwise its index is looked up, and if it lies between 1 and size - 1 the entry moves
        // to the end so it is taken next. Example: with list [A, B, C], requesting B again gives
        // index 1 and the list becomes [A, C, B]. Index 0 and any out-of-range result leave the
        // list as it is.
        synchronized (mLock) {
            if(ObjectDownloaderTool.checkIsObjectUrlAvaliable(user) && 
                    ObjectDownloaderTool.checkIsObjectUrlNotRepeat(user, getDownloadStack())){
                String accountName = user.getAccountName(); 
                DownloadObject downloadObject = new DownloadObject(user.getSource(),accountName,user);
                getDownloadStack().add(downloadObject);
            }else{
                int userIndex = ObjectDownloaderTool.getObjectIndex(user, getDownloadStack());
                if(userIndex > 0 && userIndex < getDownloadStack().size()){
                    DownloadObject downloadObject = getDownloadStack().remove(userIndex);
                    getDownloadStack().add(downloadObject);
                }
            }
        }
    }

    private void addAlbum(int source,final String albumId){
        // Albums follow the same lookup and add-or-move rule as addUser.
        if(albumId == null || mContext == null){
            return;
        }
        PhotoParameters pp = new PhotoParameters();
        pp.setId(albumId);
        pp.setIdType(1);
        SocialNetworkAlbum sna = TransitDataManager.getAlbum(mContext,source,pp);

        if(sna == null){
            return;
        }

        String accountName = sna.getAccountName(); 
        synchronized (mLock) {
            if(ObjectDownloaderTool.checkIsObjectUrlAvaliable(sna) && 
                    ObjectDownloaderTool.checkIsObjectUrlNotRepeat(sna, getDownloadStack())){
                DownloadObject downloadObject = new DownloadObject(sna.getSource(),accountName,sna);
                getDownloadStack().add(downloadObject);
            }else{
                int userIndex = ObjectDownloaderTool.getObjectIndex(sna, getDownloadStack());
                if(userIndex > 0 && userIndex < getDownloadStack().size()){
                    DownloadObject downloadObject = getDownloadStack().remove(userIndex);
                    getDownloadStack().add(downloadObject);
                }
            }
        }
    }

    private void addPhoto(int source,final String photoId,final String albumId){
        // Photos follow the same lookup and add-or-move rule as addUser.
        if(photoId == null || mContext == null){
            return;
        }
        PhotoParameters pp = new PhotoParameters();
        pp.setId(photoId);
        pp.setIdType(6);
        // The album id travels as the second id of the lookup.
        pp.setId2(albumId);
        SocialNetworkMedia media = TransitDataManager.getMedia(mContext,source,pp);

        if(media == null){
            return;
        }

        String accountName = media.getAccountName(); 
        synchronized (mLock) {
            if(ObjectDownloaderTool.checkIsObjectUrlAvaliable(media) && 
                    ObjectDownloaderTool.checkIsObjectUrlNotRepeat(media, getDownloadStack())){
                DownloadObject downloadObject = new DownloadObject(media.getSource(),accountName,media);
                getDownloadStack().add(downloadObject);
            }else{
                int userIndex = ObjectDownloaderTool.getObjectIndex(media, getDownloadStack());
                if(userIndex > 0 && userIndex < getDownloadStack().size()){
                    DownloadObject downloadObject = getDownloadStack().remove(userIndex);
                    getDownloadStack().add(downloadObject);
                }
            }
        }
    }

    private void addStreamItem(int source,final String streamItemId){
        if(streamItemId == null){
            return;
        }
        SocialNetworkStreamItem streamItem = TransitDataManager.getStreamItem(mContext, source, streamItemId);
        if(streamItem == null){
            return;
        }

        String accountName = streamItem.getAccountName(); 
        synchronized (mLock) {
            if(ObjectDownloaderTool.checkIsObjectUrlAvaliable(streamItem) && 
                    ObjectDownloaderTool.checkIsObjectUrlNotRepeat(streamItem, getDownloadStack())){
                DownloadObject downloadObject = new DownloadObject(streamItem.getSource(),accountName,streamItem);
                getDownloadStack().add(downloadObject);
            }else{
                int userIndex = ObjectDownloaderTool.getObjectIndex(streamItem, getDownloadStack());
                if(userIndex > 0 && userIndex < getDownloadStack().size()){
                    DownloadObject downloadObject = getDownloadStack().remove(userIndex);
                    getDownloadStack().add(downloadObject);
                }
            }
        }
    }

    /**
     * Uses the same idType codes as addToStackWithType. Removing does not start the executor, and
     * entries already handed to it keep running.
     */
    public void removeFromStackWithType(int source,final String idString,int idType,final String albumId){
        switch(idType){
        case 1:
            removeAlbum(source,idString);
            break;
        case 6:
            removePhoto(source,idString,albumId);
            break;
        case 7:
            removeStreamItem(source,idString);
            break;
        case 8:
            removeUser(source,idString);
            break;
        default:
            break;
        }

        synchronized(getDownloadStack()){
            getDownloadStack().notify();
        }
    }

    private void removeUser(int source,final String userId){
        if(userId == null){
            return;
        }

        synchronized (mLock) {
            // Walks from the end so that removing index i does not shift entries still to be
            // visited, and every matching entry is removed, duplicates included. Only
            // SocialNetworkUser entries with this id match; source is not compared.
            for(int i = getDownloadStack().size() - 1 ; i  >= 0 ; i-- ){
                DownloadObject downloadObject = getDownloadStack().get(i);
                if(downloadObject != null && downloadObject.getSocialNetworkObject() != null && 
                        downloadObject.getSocialNetworkObject() instanceof SocialNetworkUser){
                    SocialNetworkUser snuTemp = (SocialNetworkUser) downloadObject.getSocialNetworkObject();
                    if(snuTemp.getId() != null && snuTemp.getId().equals(userId)){
                        getDownloadStack().remove(i);
                    }
                }
            }
        }

    }

    private void removeAlbum(int source,final String albumId){
        if(albumId == null){
            return;
        }

        synchronized (mLock) {
            // Same backward walk as removeUser, matching SocialNetworkAlbum ids.
            for(int i = getDownloadStack().size() - 1 ; i  >= 0 ; i-- ){
                DownloadObject downloadObject = getDownloadStack().get(i);
                if(downloadObject != null && downloadObject.getSocialNetworkObject() != null && 
                        downloadObject.getSocialNetworkObject() instanceof SocialNetworkAlbum){
                    SocialNetworkAlbum snaTemp = (SocialNetworkAlbum) downloadObject.getSocialNetworkObject();
                    if(snaTemp.getId() != null && snaTemp.getId().equals(albumId)){
                        getDownloadStack().remove(i);
                    }
                }
            }
        }
    }

    private void removePhoto(int source,final String mediaId,final String albumId){
        if(mediaId == null){
            return;
        }

        synchronized (mLock) {
            for(int i = getDownloadStack().size() - 1 ; i  >= 0 ; i-- ){
                DownloadObject downloadObject = getDownloadStack().get(i);
                if(downloadObject != null && downloadObject.getSocialNetworkObject() != null && 
                        downloadObject.getSocialNetworkObject() instanceof SocialNetworkMedia){
                    SocialNetworkMedia snmTemp = (SocialNetworkMedia) downloadObject.getSocialNetworkObject();
                    if(snmTemp.getId() != null && snmTemp.getId().equals(mediaId)){
                        // The source argument, not the entry's own source, picks the rule. For
                        // source 2 the entry must also carry the same album id and must be a
                        // DetailFlickrPhoto, or the cast throws ClassCastException; for other
                        // sources the media id alone decides.
                        if(source == 2){
                            DetailFlickrPhoto flickrPhoto = (DetailFlickrPhoto)snmTemp;
                            if(flickrPhoto.getAlbumId() != null && flickrPhoto.getAlbumId().equals(albumId)){
                                getDownloadStack().remove(i);
                            }
                        }else{
                            getDownloadStack().remove(i);
                        }
                    }
                }
            }
        }
    }

    private void removeStreamItem(int source,final String streamItemId){
        if(streamItemId == null){
            return;
        }

        synchronized (mLock) {
            // Same backward walk as removeUser, matching stream item ids.
            for(int i = getDownloadStack().size() - 1 ; i  >= 0 ; i-- ){
                DownloadObject downloadObject = getDownloadStack().get(i);
                if(downloadObject != null && downloadObject.getSocialNetworkObject() != null && 
                        downloadObject.getSocialNetworkObject() instanceof SocialNetworkStreamItem){
                    SocialNetworkStreamItem snsiTemp = (SocialNetworkStreamItem) downloadObject.getSocialNetworkObject();
                    if(snsiTemp.getId() != null && snsiTemp.getId().equals(streamItemId)){
                        getDownloadStack().remove(i);
                    }
                }
            }
        }
    }

    /**
     * Clears pending work and detaches from the executor. stop only resets the executor if it is
     * idle. The singleton is cleared, so the next getInstance keeps the new context.
     */
    public void stopAndKillDownloader(){
        // The list is cleared under mLock so a concurrent listener call cannot take an entry
        // midway through the clear.
        synchronized (mLock) {
            getDownloadStack().clear();
            isThreadAlive = false;
        }

        // If stop returns false because tasks still run or wait, those go on, but with the
        // listener unregistered no further entries are pulled from this downloader.
        if(mDownloadExecutor != null){
            mDownloadExecutor.unregisterExecutorListener(mHighPriorityExecutorListener);
            mDownloadExecutor.stop();
        }
        mHighPiorityDownloadStack = null;
        sHighPiorityDownloader = null;
    }

    public void deleteAccount(int source,final String accountName){
        // For source 128, entries must also match the account name. A null name only logs and the
        // method goes on, and since equals(null) is false, no entry of that source is removed;
        // each listed entry of source 128 must then have a non-null account name. For any other
        // source, every entry of that source is removed regardless of account.
        if(source == 128 && accountName == null){
            LogUtils.e(TAG , "Can not remove without accountName");
        }

        synchronized (mLock) {
            for(int i = getDownloadStack().size() -1 ; i >= 0  ; i--){
                DownloadObject object = getDownloadStack().get(i);
                if(object != null && object.getSource() == source){
                    if(source == 128){
                        if(object.getAccountName().equals(accountName)){
                            getDownloadStack().remove(i);
                        }
                    }else{
                        getDownloadStack().remove(i);
                    }
                }
            }
        }

    }

    /**
     * DownloadExecutor.triggerExecute calls this once per free high slot with the executor's
     * monitor held, and it then takes mLock. Code holding mLock must therefore not call that
     * executor's synchronized methods, or the two locks could be taken in opposite orders. Each
     * call submits at most one task, taken from the end of the list.
     */
    private DownloadExecutor.HighPriorityExecutorListener mHighPriorityExecutorListener = new DownloadExecutor.HighPriorityExecutorListener(){

        @Override
        public void onFinishExecute() {
            synchronized(mLock){
                if(!getDownloadStack().isEmpty()){
                    DownloadObject object = getDownloadStack().remove(getDownloadStack().size() - 1);
                    if(object != null){
                        // Results go to the handlers registered on ObjectDownloader.
                        getExecutor().execute(new DownloadRunnable(mContext,object,ObjectDownloader.getDownloadHandlerList(),DownloadExecutor.PRIORITY.HIGH));
                    } 
                }else{
                    if(sendEmpty){
                        LogUtils.d(TAG, "High priority downloadStack is empty.");

                        sendEmpty = false;
                    }
                }
            }
        }

    };

}
