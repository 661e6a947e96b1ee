package com.teltario.socialnetwork.callback;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.callback.PostResponse;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.SocialNetworkJob;
interface ISocialNetworkManagerCallback {
    void onSocialCB00000001(int source, String accountName, int resultState);
    void onSocialCB00000002(int source, String accountName, int resultState);
    void onSocialCB00000003(int source, int updateType, int resultState, in UpdateResponse response);
    void onSocialCB00000004(int source, int postType, String postId, int resultState, in PostResponse response);
    void onSocialCB00000005(int source, int idType, String id, int actionType, int resultState, boolean flag);
    void onSocialCB00000006(int source, int resultState, double latitude, double longitude, in List<SocialNetworkLocation> locations);
    void onSocialCB00000007(int source, int resultState, in List<SocialNetworkJob> jobs);
    void onSocialCB00000008(int source, int resultState, String checkinId);
    void onSocialCB00000009(int source, int commentAddType, int resultState);
    void onSocialCB00000010(int source, int timelineType, in List messages, int resultState);
    void onSocialCB00000011(boolean isSuccess, int imageType, String imagePath);
}
