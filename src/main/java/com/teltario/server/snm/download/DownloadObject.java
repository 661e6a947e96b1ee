/*
 * Pairs one social network object queued for download with the source number and account name that
 * HighPriorityDownloader uses to find and drop entries.
 */
package com.teltario.server.snm.download;

import com.teltario.socialnetwork.model.SocialNetworkObject;

/**
 * Callers fill source and account name from the wrapped object itself, and deleteAccount matches
 * entries on these two fields.
 */
class DownloadObject {
    private int mSource;
    private String mAccountName;
    private SocialNetworkObject mObject;

    public DownloadObject(int source,final String accountName,SocialNetworkObject snObject){
        this.mSource = source;
        this.mAccountName = accountName;
        this.mObject = snObject;
    }

    public void setSource(int source){
        this.mSource = source;
    }

    public int getSource(){
        return this.mSource;
    }

    public void setAccountName(final String accountName){
        this.mAccountName = accountName;
    }

    public String getAccountName(){
        return this.mAccountName;
    }

    public void setSocialNetworkObject(SocialNetworkObject object){
        this.mObject = object;
    }

    public SocialNetworkObject getSocialNetworkObject(){
        return this.mObject;
    }
}
