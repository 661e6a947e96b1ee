package com.teltario.server.snm;

import android.app.Service;
import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.teltario.server.snm.assistants.AccountWrapException;
import com.teltario.server.snm.assistants.AccountWrapper;
import com.teltario.server.snm.assistants.ParameterWrapper;
import com.teltario.server.snm.assistants.converter.ConvertDataException;
import com.teltario.server.snm.assistants.converter.Converter;
import com.teltario.server.snm.assistants.transitdata.TransitDataException;
import com.teltario.server.snm.assistants.transitdata.TransitDataManager;
import com.teltario.socialnetwork.SocialNetworkOperation;
import com.teltario.socialnetwork.callback.ISocialNetworkManagerCallback;
import com.teltario.socialnetwork.callback.PostResponse;
import com.teltario.socialnetwork.callback.ResponseBoolean;
import com.teltario.socialnetwork.callback.ResponsePostId;
import com.teltario.socialnetwork.callback.UpdateResponse;
import com.teltario.socialnetwork.constants.SocialNetworkSource;
import com.teltario.socialnetwork.data.SNSMedia;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.facebook.FacebookDispatcher;
import com.teltario.socialnetwork.model.SocialNetworkJob;
import com.teltario.socialnetwork.model.SocialNetworkLocation;
import com.teltario.socialnetwork.model.comment.DetailFacebookComment;
import com.teltario.socialnetwork.model.comment.DetailLinkedinComment;
import com.teltario.socialnetwork.model.comment.DetailPlurkComment;
import com.teltario.socialnetwork.model.comment.DetailRenrenComment;
import com.teltario.socialnetwork.model.comment.DetailSinaComment;
import com.teltario.socialnetwork.model.comment.DetailTencentComment;
import com.teltario.socialnetwork.model.comment.SocialNetworkComment;
import com.teltario.socialnetwork.model.media.SocialNetworkMedia;
import com.teltario.socialnetwork.model.streamitem.SocialNetworkStreamItem;
import com.teltario.socialnetwork.parameter.limitation.CommentTimeLimitation;
import com.teltario.socialnetwork.parameters.PhotoParameters;
import com.teltario.socialnetwork.parameters.VideoParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Service that fetches social network data into local storage and reports results to registered
 * remote callbacks. All broadcast methods synchronize on this instance, so only one broadcast runs
 * at a time.
 */
public class SocialNetworkManagerService extends Service {

    /**
     * The service itself serves as the Context. Its base context is attached only after
     * construction, so mContext should only be used from onCreate on.
     */
    private Context mContext = this;

    /**
     * Keys are String.valueOf(sns).
     */
    private HashMap<String, SocialNetworkOperation> mSocialNetworkEngines;

    /**
     * This one list is shared by every broadcast method below.
     */
    @SuppressWarnings("deprecation")
	private RemoteCallbackList<ISocialNetworkManagerCallback> mRemoteCallback = new RemoteCallbackList<ISocialNetworkManagerCallback>();
		
	private FacebookDispatcher mFacebookDispatcher;

    private int triggerPhotoUpdate(int sns, String accountName, String photoId) {
        int result;
        // With no network nothing is fetched and 57346 is returned.
        if (checkNetworkState()) {
	        if (mSocialNetworkEngines != null) {
	            // Engines are keyed by the decimal string of sns, so 1 is looked up as "1".
	            SocialNetworkOperation operation = mSocialNetworkEngines.get(String.valueOf(sns));
	            if (operation != null) {
	                SNSMedia media = null;
	                PhotoParameters pp = new PhotoParameters();
	                pp.setId(photoId);
	                pp.setIdType(6);
	                pp.setAccountId(accountName);
	                // Runs after the id fields are set and before the request, so the wrapped
	                // parameters are what getPhoto receives.
	                ParameterWrapper.wrap(mContext, sns, pp);
	                try {
	                    media = operation.getPhoto(pp);
	                } catch (SNSException e) {
	                	// The returned code is not used. A failed fetch leaves media null, so this
	                	// path ends in 60931.
	                	getErrorStateCode(e.getCode());
	                    e.printStackTrace();
	                }
	                if (media != null) {
	                    try {
	                        // Convert, wrap with the account, then transit. result becomes 1 only
	                        // when all three succeed, and a failure at any step stops the media
	                        // from being transited. Each failure has its own code.
	                        SocialNetworkMedia snp = Converter
	                                .convertMedia(media);
	                        AccountWrapper.wrap(mContext, sns, snp, accountName);
	                        TransitDataManager.transitMedia(mContext, snp);
	                        result = 1;
	                    } catch (ConvertDataException e) {
	                        result = 60929;
	                        e.printStackTrace();
	                    } catch (TransitDataException e) {
	                        result = 60930;
	                        e.printStackTrace();
	                    } catch (AccountWrapException e) {
	                        result = 60932;
	                        e.printStackTrace();
	                    }
	                } else {
	                    // The same code covers a missing engine map, an unknown sns and an empty
	                    // fetch, so callers cannot tell these apart.
	                    result = 60931;
	                }
	            } else {
	                result = 60931;
	            }
	        } else {
	            result = 60931;
	        }
        }else{
        	result = 57346;
        }
        // Logged on every path, including network and lookup failures.
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "triggerPhotoUpdate");
        return result;
    }

    private int triggerFacebookVideoUpdate(int sns, String accountName, String videoId) {
        int result;
        if (checkNetworkState()) {
	        // Videos always go through mFacebookDispatcher whatever sns is. sns only reaches the
	        // wrappers.
	        if (mFacebookDispatcher != null) {
	            SNSMedia media = null;
	            // Unlike the photo path, no account id or id type is set here before wrapping.
	            VideoParameters vp = new VideoParameters();
	            vp.setId(videoId);
	            ParameterWrapper.wrap(mContext, sns, vp);
	            try {
	                media = mFacebookDispatcher.getVideo(vp);
	            } catch (SNSException e) {
	            	getErrorStateCode(e.getCode());
	                e.printStackTrace();
	            }
	            if (media != null) {
	                try {
	                    SocialNetworkMedia snm = Converter.convertMedia(media);
	                    AccountWrapper.wrap(mContext, sns, snm, accountName);
	                    TransitDataManager.transitMedia(mContext, snm);
	                    result = 1;
	                } catch (ConvertDataException e) {
	                    result = 60929;
	                    e.printStackTrace();
	                } catch (TransitDataException e) {
	                    result = 60930;
	                    e.printStackTrace();
	                } catch (AccountWrapException e) {
	                    result = 60932;
	                    e.printStackTrace();
	                }
	            } else {
	                result = 60931;
	            }
	        } else {
	            result = 60931;
	        }
        }else{
        	result = 57346;
        }
        com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
                "triggerFacebookVideoUpdate");
        return result;
    }

    private void triggerCommentParentUpdate(int sns, String commentId) {
        // The comment must already be stored and must be the Detail subclass that matches sns. A
        // null or mismatched comment throws, and only RemoteException is caught below.
        SocialNetworkComment comment = TransitDataManager.getComment(mContext,
                sns, commentId);
        try {
            SocialNetworkStreamItem streamItem = null;
            SocialNetworkMedia media = null;

            // Only these sns values are handled. Any other value leaves both streamItem and media
            // null, so no request is made.
            switch (sns) {
                case 1:
                    DetailFacebookComment dfc = (DetailFacebookComment) comment;
                    if (SocialNetworkComment.CommentParentType.STREAMITEM == dfc.getParentType()) {
                        streamItem = TransitDataManager.getStreamItem(mContext,
                                sns, dfc.getParentId());
                    } else if (SocialNetworkComment.CommentParentType.PHOTO == dfc.getParentType()) {
                        // Uses the same id type 6 as triggerPhotoUpdate when looking up the parent
                        // photo.
                        PhotoParameters photoParameters = new PhotoParameters(
                                dfc.getParentId(), 6, -1, -1);
                        media = TransitDataManager.getMedia(mContext, sns,
                                photoParameters);
                    }
                    break;
                case 256:
                    DetailLinkedinComment dlc = (DetailLinkedinComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dlc.getStreamItemId());
                    break;
                case 32:
                    DetailSinaComment dsc = (DetailSinaComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dsc.getStreamItemId());
                    break;
                case 64:
                    DetailTencentComment dtc = (DetailTencentComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dtc.getStreamItemId());
                    break;
                case 4:
                    DetailPlurkComment dpc = (DetailPlurkComment) comment;
                    streamItem = TransitDataManager.getStreamItem(mContext, sns,
                            dpc.getStreamItemId());
                    break;
                case 8:
                    DetailRenrenComment drc = (DetailRenrenComment) comment;
                    if (SocialNetworkComment.CommentParentType.STREAMITEM == drc.getParentType()) {
                        streamItem = TransitDataManager.getStreamItem(mContext,
                                sns, drc.getParentId());
                    } else if (SocialNetworkComment.CommentParentType.PHOTO == drc.getParentType()) {
                        PhotoParameters photoParameters = new PhotoParameters(
                                drc.getParentId(), 6, -1, -1);
                        media = TransitDataManager.getMedia(mContext, sns,
                                photoParameters);
                    }
                    break;
            }
            // At most one of streamItem and media is set by the switch. The stream item is checked
            // first.
            if (streamItem != null) {
                iBinder.social00000030(sns, streamItem.getId(),
                        new CommentTimeLimitation(-1, -1));
            } else if ((media != null) && (media != null)) {
                // Media parents are requested with the fixed account string "ACCOUNT_SINGLE"
                // rather than a real account name.
                iBinder.social00000031(sns, "ACCOUNT_SINGLE",
                        media.getId(), new CommentTimeLimitation(-1, -1));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
	private synchronized void broadcastLoginCallback(int source, String socialNetworkAccountName, int resultState) {
        // beginBroadcast must always be paired with finishBroadcast. RemoteCallbackList allows
        // only one broadcast in progress, which is why these methods are synchronized on the same
        // instance.
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            // A failure in one callback is logged and the loop goes on, so the other listeners
            // still get the result and finishBroadcast is still reached.
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000001(source, socialNetworkAccountName, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastUpdateCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    @SuppressWarnings("deprecation")
	private synchronized void broadcastLogoutCallback(int source, String socialNetworkAccountName, int resultState) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000002(source, socialNetworkAccountName, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastLogoutCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }

    @SuppressWarnings("deprecation")
	private synchronized void broadcastUpdateCallbackWithError(int type, int updateType, int errorState) {
        ArrayList<ResponseBoolean> rbList = new ArrayList<ResponseBoolean>();
        
        UpdateResponse ur = new UpdateResponse();

        for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
            // A source matches only when all of its bits are set in type. For example, if
            // SOURCE_ARRAY[i] is 32 and type is 33, then 32 & 33 == 32 and it matches; for 4, 4 &
            // 33 == 0 and it is skipped.
            if ((SocialNetworkSource.SOURCE_ARRAY[i] & type) == SocialNetworkSource.SOURCE_ARRAY[i]) {
                rbList.add(new ResponseBoolean(SocialNetworkSource.SOURCE_ARRAY[i], errorState));
                // Each matching source sends a broadcast with the whole type mask and ur before
                // its list is set. Only the final broadcast carries the collected list.
                broadcastUpdateCallback(type, updateType, errorState, ur);
            }
        }
        ur.setAllToList(rbList);
        // This always runs, even when no source matched, and then carries an empty list.
        broadcastUpdateCallback(503, updateType, errorState, ur);
    }

	@SuppressWarnings("deprecation")
	private synchronized void broadcastUpdateCallback(int type,
			int updateType, int errorState, UpdateResponse ur) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000003(type,
						updateType, errorState, ur);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastUpdateCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

	@SuppressWarnings("deprecation")
	private synchronized void broadcastPostCallbackWithError(int type,
			int postType, int errorState) {
		ArrayList<ResponsePostId> rbList = new ArrayList<ResponsePostId>();

		PostResponse pr = new PostResponse();

		for (int i = 0; i < SocialNetworkSource.COUNT; i++) {
			if ((SocialNetworkSource.SOURCE_ARRAY[i] & type) == SocialNetworkSource.SOURCE_ARRAY[i]) {
				rbList.add(new ResponsePostId(
						SocialNetworkSource.SOURCE_ARRAY[i], "NONE", errorState));
				// Error posts have no post id, so "NONE" is sent both per source and in the list
				// entries.
				broadcastPostCallback(type, postType, "NONE", errorState, pr);
			}
		}
		pr.setAllToList(rbList);
		broadcastPostCallback(503, postType, "NONE",
				errorState, pr);
	}

	@SuppressWarnings("deprecation")
	private synchronized void broadcastPostCallback(int type, int postType,
			String postId, int errorState, PostResponse pr) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000004(type,
						postType, postId, errorState, pr);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastPostCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

	@SuppressWarnings("deprecation")
	private synchronized void broadcastBooleanCallback(int type, int idType,
			String id, int likeType, int errorState, boolean isLike) {
		final int count = mRemoteCallback.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRemoteCallback.getBroadcastItem(i).onSocialCB00000005(type,
						idType, id, likeType, errorState, isLike);
			} catch (RemoteException e) {
				com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService",
						"RemoteException in broadcastLikeCallback");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mRemoteCallback.finishBroadcast();
	}

    @SuppressWarnings("deprecation")
	private synchronized void broadcastNearPlaceCallback(int type, int resultState,
            double sourceLatitude, double sourceLongitude,
            List<SocialNetworkLocation> stList) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000006(type,
                        resultState, sourceLatitude, sourceLongitude, stList);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastNearPlaceCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    @SuppressWarnings("deprecation")
	private synchronized void broadcastJobsCallback(int type, int resultState, List<SocialNetworkJob> stList) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000007(type, resultState, stList);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastJobsCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    @SuppressWarnings("deprecation")
	private synchronized void broadcastCheckinCallback(int type, int resultState, String checkinId) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000008(type, resultState, checkinId);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastCheckinCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
    
    @SuppressWarnings("deprecation")
	private synchronized void broadcastCommentAddCallback(int sns, int commitAddType, int resultState) {
        final int count = mRemoteCallback.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                mRemoteCallback.getBroadcastItem(i).onSocialCB00000009(sns, commitAddType, resultState);
            } catch (RemoteException e) {
                com.teltario.server.snm.utils.LogUtils.d("SocialNetworkManagerService", "RemoteException in broadcastCommentAddCallback");
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mRemoteCallback.finishBroadcast();
    }
}
