/*
 * Holds one reference-counted SocialNetworkManager connection for the whole process. Callers pair
 * addSNSconnection with release: the count rises on each add and falls on each release. When it
 * reaches zero the manager is released and the static instance is cleared, so the next getInstance
 * builds a fresh connector.
 */
package com.teltario.server.snm.accountsync;

import android.content.Context;

import com.teltario.socialnetwork.SocialNetworkManager;
import com.teltario.socialnetwork.model.SocialNetworkListener;
import com.teltario.socialnetwork.util.LogUtils;

public class SNServiceConnector {
	private static String TAG = SNServiceConnector.class.getSimpleName();
	
	private SocialNetworkManager mSocialNetworkManager;
	private static volatile SNServiceConnector mSNServiceConnector = null;
	
	/**
	 * Number of callers between their add and release calls.
	 */
	private int mParticipatorCount = 0;
	
	private SNServiceConnector(){
		
	}
	
	public static synchronized SNServiceConnector getInstance(){
		if(mSNServiceConnector == null){
			mSNServiceConnector = new SNServiceConnector(); 
		}
		
		return mSNServiceConnector;
	}
		
	public synchronized void addSNSconnection(Context context, SocialNetworkListener.OnServiceBoundListener serviceBoundListener, boolean needRebind){
		mParticipatorCount++;
		LogUtils.d(TAG, "Add SNS connection, participator count:%d", mParticipatorCount);
		// Each add fetches the manager again with the latest listener and replaces the field.
		mSocialNetworkManager = SocialNetworkManager.getInstance(context, serviceBoundListener, needRebind);		
	}

	public SocialNetworkManager getSocialNetworkManager(){
		if(mSocialNetworkManager == null)
			LogUtils.d(TAG, "SocialNetworkManager is null...");
		return mSocialNetworkManager;
	}	
	
	public boolean isConnected(){
		return mSocialNetworkManager.isServiceBound();
	}
		
	public synchronized void release(){
		mParticipatorCount--;
		LogUtils.d(TAG, "Participator count:" + mParticipatorCount);
		
		// Example: two syncs add, so the count is 2; the first release leaves 1 and keeps the
		// connection, and the second reaches 0 and tears it down.
		if(mParticipatorCount == 0){
			LogUtils.d(TAG, "release()");
			mSocialNetworkManager.release();
			mSNServiceConnector = null;
		}
		
	}
	
	
}
