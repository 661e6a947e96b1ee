/*
 * Adds Sina Weibo reply and repost calls to SocialNetworkOperation.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.data.SNSPost;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.PostParameters;

public interface SinaWeiboEngineInterface extends SocialNetworkOperation {

	public boolean reply(CommentParameters parameter) throws SNSException;
	/**
	 * Returns the resulting SNSPost, whereas the Tencent Weibo repost returns a String.
	 */
	public SNSPost repost(PostParameters parameters) throws SNSException;
}
