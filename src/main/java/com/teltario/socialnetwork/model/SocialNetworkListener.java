/*
 * Declares the callbacks a client implements to hear about service binding, login and update
 * results. Each nested interface extends the outer one, so any of them can be held or passed as a
 * plain SocialNetworkListener.
 */
package com.teltario.socialnetwork.model;

import com.teltario.socialnetwork.callback.UpdateResponse;

/**
 * Holder of the client-side listener interfaces of the social network manager.
 */
public interface SocialNetworkListener {

    public interface OnServiceBoundListener extends SocialNetworkListener {
        void onServiceBoundSuccess();

        void onServiceBoundFailed();
    }

    public interface OnLoginListener extends SocialNetworkListener {
        void onLoginSuccess(int snsType, String who);

        void onLoginFailure(int snsType, String who, int errCode);
    }

    public interface OnUpdateListener extends SocialNetworkListener {
        void onUpdateSuccess(int snsType, int resType);

        void onUpdateFailure(int snsType, int resType, int errorType);

        /**
         * Unlike the two per-network callbacks above, this one carries no network type, only the
         * resource type and the UpdateResponse.
         */
        void onFinishUpdate(int resType, UpdateResponse response);
    }
}
