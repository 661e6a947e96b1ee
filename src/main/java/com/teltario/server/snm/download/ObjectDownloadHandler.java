/*
 * Android Handler that turns each download result message into a call on one of seven abstract
 * callbacks, chosen by the image type of the ObjectDownloadRequest carried in the message's obj.
 * Subclasses implement the callbacks.
 */
package com.teltario.server.snm.download;

import android.os.Handler;
import android.os.Message;

public abstract class ObjectDownloadHandler extends Handler{

    @Override
    public void handleMessage(Message msg) {
        if(msg != null && msg.obj != null){
            // A local, since several pool threads call handleMessage on one handler at once.
            ObjectDownloadRequest mDownloadRequest = (ObjectDownloadRequest) msg.obj;
            // Types 17 and 18 go to msgUserAvator and msgUserCover, 33 to msgMediaThumbnail, 49 to
            // msgStreamContent, 52 to msgStreamPhotoThumbnail, and 50 and 51 to
            // msgStreamUserAvator and msgStreamUserCover; any other type is dropped. msg.obj must
            // be an ObjectDownloadRequest, or the cast throws ClassCastException.
            switch(mDownloadRequest.getGetImageType()){
                case 17:
                    msgUserAvator(mDownloadRequest);
                    break;
                case 18:
                    msgUserCover(mDownloadRequest);
                    break;
                case 33:
                    msgMediaThumbnail(mDownloadRequest);
                    break;
                case 49:
                    msgStreamContent(mDownloadRequest);
                    break;
                case 52:
                    msgStreamPhotoThumbnail(mDownloadRequest);
                    break;
                case 50:
                    msgStreamUserAvator(mDownloadRequest);
                    break;
                case 51:
                    msgStreamUserCover(mDownloadRequest);
                    break;
                default:
                    break;
            }
        }
        // Reached for every message, including those without an obj, after any callback has
        // returned.
        super.handleMessage(msg);
    }

    public abstract void msgUserAvator(ObjectDownloadRequest request);

    public abstract void msgUserCover(ObjectDownloadRequest request);

    public abstract void msgMediaThumbnail(ObjectDownloadRequest request);

    public abstract void msgStreamContent(ObjectDownloadRequest request);

    public abstract void msgStreamPhotoThumbnail(ObjectDownloadRequest request);

    public abstract void msgStreamUserAvator(ObjectDownloadRequest request);

    public abstract void msgStreamUserCover(ObjectDownloadRequest request);
}
