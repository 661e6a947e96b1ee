/*
 * Queues social network objects per account for image download and hands them one at a time to the
 * shared DownloadExecutor. add and addAll filter each object through ObjectDownloaderTool while
 * holding mLock, append a DownloadObject to the list, then wake any thread waiting on the list and
 * start the executor. Each time the executor reports a finished task through the registered
 * listener, the most recently added entry is removed and run as a DownloadRunnable with the
 * registered handlers, so the list behaves as a last-in, first-out stack. One static instance is
 * kept; stopAndKillDownloader clears the queue, detaches the listener, stops the executor and
 * drops the instance, so the next getInstance builds a new one.
 */
package com.teltario.server.snm.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltario.server.snm.utils.LogUtils;
import com.teltario.socialnetwork.model.SocialNetworkObject;

import java.util.ArrayList;
import java.util.List;

public class ObjectDownloader {
    private static String     TAG                         = "ObjectDownloader";

    /**
     * Created lazily by getDownloadStack; entries are appended at the end and also taken from the
     * end, and every add, remove and scan happens while mLock is held.
     */
    private List<DownloadObject>      downloadStack;
    private DownloadExecutor mDownloadExecutor;
    private static ObjectDownloader sObjectDownloader;
    private List<ObjectDownloadHandler>   mObjectDownloadHandlerList;

    private Context           mContext;
    /**
     * Guards downloadStack and isThreadAlive; the executor listener takes the same lock, so
     * popping an entry never interleaves with an add or a delete.
     */
    private Object          mLock                       =   new Object();
    private boolean         isThreadAlive               =   false;
    /**
     * Set after every add or addAll and cleared the first time the listener finds the stack empty,
     * so the empty-stack log line is written once per batch rather than after every finished task.
     */
    private boolean         sendEmpty                   =   false;

    private ObjectDownloader (Context context) {
        mContext = context;
        if(mObjectDownloadHandlerList == null){
            mObjectDownloadHandlerList  =   new ArrayList<ObjectDownloadHandler>();
        }
        isThreadAlive = true;
    }

    private List<DownloadObject> getDownloadStack() {
        if (downloadStack == null) {
            downloadStack = new ArrayList<DownloadObject>();
        }
        return downloadStack;
    }

    /**
     * The listener is registered only when the executor reports none registered, so repeated calls
     * never add it twice, and it is registered again after stopAndKillDownloader has removed it.
     */
    private DownloadExecutor getExecutor() {
        if (mDownloadExecutor == null) {
            mDownloadExecutor = DownloadExecutor.getInstance();
        }
        if (!mDownloadExecutor.isNormalPriorityExecutorListenerExist()){
            mDownloadExecutor.registerExecutorListener(mNormalPriorityExecutorListener);
        }
        return mDownloadExecutor;
    }

    /**
     * The context from the first call is the one kept; later arguments are ignored until
     * stopAndKillDownloader clears the instance.
     */
    public static ObjectDownloader getInstance(Context context) {
        if (sObjectDownloader == null) {
            sObjectDownloader = new ObjectDownloader(context);
        }
        return sObjectDownloader;
    }

    public void registerDownloadHandler(ObjectDownloadHandler downloadHandler){
        if(mObjectDownloadHandlerList==null){
            mObjectDownloadHandlerList = new ArrayList<ObjectDownloadHandler>();
        }
        // contains uses equals, so registering the same handler twice leaves one entry.
        if(!mObjectDownloadHandlerList.contains(downloadHandler)){
            mObjectDownloadHandlerList.add(downloadHandler);
        }
    }

    public void unregisterDownloadHandler(ObjectDownloadHandler downloadHandler){
        if(mObjectDownloadHandlerList!=null){
            mObjectDownloadHandlerList.remove(downloadHandler);
        }
    }

    /**
     * The handlers registered on the current downloader, for HighPriorityDownloader's results.
     * Null when there is no downloader.
     */
    static List<ObjectDownloadHandler> getDownloadHandlerList(){
        return sObjectDownloader != null ? sObjectDownloader.mObjectDownloadHandlerList : null;
    }

    public void add(SocialNetworkObject object , String accountName){
        if(object == null || accountName == null){
            return;
        }

        synchronized (mLock) {
            // An object without a downloadable image, or whose image URLs are already covered by
            // queued entries, is dropped silently; the executor is still started below.
            if (ObjectDownloaderTool.checkIsObjectUrlAvaliable(object)
                    && ObjectDownloaderTool.checkIsObjectUrlNotRepeat(object, getDownloadStack())){

                DownloadObject downloadObject = new DownloadObject(object.getSource(), accountName, object);

                getDownloadStack().add(downloadObject);
            }
        }

        // notify may only be called while holding the list's own monitor, which is why this block
        // locks the list rather than mLock.
        synchronized (getDownloadStack()) {
            //check current stack
            //start downloader
            getDownloadStack().notify();
            getExecutor().start();
        }

        sendEmpty = true;
    }

    public void addAll(List<? extends SocialNetworkObject> objects ,String accountName){
        if(objects == null || objects.isEmpty()){
            return;
        }

        // Walks from the last element to the first, so the first element is pushed last and popped
        // first: for [A, B, C] the pushes are C, B, A and A is downloaded first.
        for (int i = objects.size()-1; i >= 0 ; --i) {
            if(objects.get(i) == null){
                continue;
            }

            // The lock is taken per element, so the executor listener can pop entries between
            // elements of a large batch.
            synchronized (mLock) {
                if (ObjectDownloaderTool.checkIsObjectUrlAvaliable(objects.get(i))
                        && ObjectDownloaderTool.checkIsObjectUrlNotRepeat(objects.get(i), getDownloadStack())){

                    DownloadObject downloadObject = new DownloadObject(objects.get(i).getSource(), accountName, objects.get(i));

                    getDownloadStack().add(downloadObject);
                }
            }
        }

        synchronized (getDownloadStack()) {
            //check current stack
            //start downloader
            getDownloadStack().notify();
            getExecutor().start();
        }

        sendEmpty = true;
    }

    private boolean checkNetworkState() {
        //get network manager
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Returns true as soon as any reported network is connected; a null array or no connected
        // entry gives false.
        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

        if(networkInfos != null){
            //check is there any network connected
            for (NetworkInfo ni : networkInfos) {
                if (ni != null && ni.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void stopAndKillDownloader(){
        synchronized (mLock) {
            getDownloadStack().clear();
            isThreadAlive = false;
        }
        if(mDownloadExecutor != null){
            mDownloadExecutor.unregisterExecutorListener(mNormalPriorityExecutorListener);
            mDownloadExecutor.stop();
        }
        // Dropping the instance means the next getInstance builds a new downloader with an empty
        // handler list, so handlers must be registered again.
        sObjectDownloader   =   null;
    }

    /**
     * delete a account related objects
     * @param source : the social network id
     * @param accountName : the account name
     */
    public void deleteAccount(int source , String accountName){

        DownloadObject downloadObjectTmp;

        // source 128 needs the account name to find its objects
        if(source == 128  && accountName == null){
            LogUtils.e(TAG, "Can not remove without accountName");
        }
        synchronized (mLock) {
            // Iterating backward keeps remove(i) from shifting entries that have not been visited
            // yet.
            for (int i = getDownloadStack().size() - 1; i >= 0; --i) {
               downloadObjectTmp = getDownloadStack().get(i);
               if(downloadObjectTmp != null && downloadObjectTmp.getSource() == source){
                   // For source 128 only entries whose account name equals accountName are
                   // removed; a null accountName matches none of them. For any other source every
                   // entry of that source is removed, whatever its account.
                   if(source == 128){
                       if(downloadObjectTmp.getAccountName().equals(accountName)){
                           getDownloadStack().remove(i);
                       }
                   }else{
                       getDownloadStack().remove(i);
                   }
               }
            }
        }
        // Downloads of the account already handed to the pool no longer write to the provider.
        DownloadExecutor.getInstance().killRunnable(source, accountName);
    }

    /**
     * Called by the executor when a normal-priority task finishes; each call starts at most one
     * new download, so the queue drains one entry per finished task.
     */
    private DownloadExecutor.NormalPriorityExecutorListener mNormalPriorityExecutorListener =   new DownloadExecutor.NormalPriorityExecutorListener() {
        @Override
        public void onFinishExecute() {
            synchronized (mLock) {
                if (!getDownloadStack().isEmpty()) {
                    DownloadObject object = getDownloadStack().remove(getDownloadStack().size() - 1);
                    if (object != null) {
                        getExecutor().execute(new DownloadRunnable(mContext, object, mObjectDownloadHandlerList, 1));
                    }
                }
                else if (sendEmpty) {
                    LogUtils.d(TAG, "Normal downloadStack is empty.");
                    sendEmpty = false;
                }
            }
        }
    };
}
