/*
 * Carries the outcome of one image download: its image type, URL, a success flag and, on success,
 * the value getUrlByte returns. The two-argument constructor and setFailureRequest mark failure,
 * while the three-argument constructor and setSuccessRequest mark success.
 */
package com.teltario.server.snm.download;

public class ObjectDownloadRequest {

    private boolean mIsSuccess = false;
    private int mImageType = 0;

    private String mUrl = null;
    private String mUrlStorage = null;

    public ObjectDownloadRequest(int imageType,final String url){
        this.mIsSuccess = false;
        this.mImageType = imageType;
        this.mUrl = url;
    }

    public ObjectDownloadRequest(int imageType,final String url,final String urlStorage){
        this.mIsSuccess = true;
        this.mImageType = imageType;
        this.mUrl = url;
        this.mUrlStorage = urlStorage;
    }

    public void setSuccessRequest(int imageType,final String url,final String urlStorage){
        this.mIsSuccess = true;
        this.mImageType = imageType;
        this.mUrl = url;
        this.mUrlStorage = urlStorage;
    }

    /**
     * mUrlStorage is left as it was, so reusing a request after success keeps the earlier storage
     * value.
     */
    public void setFailureRequest(int imageType,final String url){
        this.mIsSuccess = false;
        this.mImageType = imageType;
        this.mUrl = url;
    }

    public boolean getIsSuccess(){
        return this.mIsSuccess;
    }

    public int getGetImageType(){
        return this.mImageType;
    }

    public String getUrl(){
        return this.mUrl;
    }

    public String getUrlByte(){
        return this.mUrlStorage;
    }

}
