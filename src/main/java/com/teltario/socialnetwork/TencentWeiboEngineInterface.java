/*
 * Adds Tencent Weibo repost, reply and private-message timeline calls to SocialNetworkOperation.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.data.SNSPrivateMessage;
import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.CommentParameters;
import com.teltario.socialnetwork.parameters.PostParameters;

import java.util.List;

public interface TencentWeiboEngineInterface extends SocialNetworkOperation{
	/**
	 * Returns a String, whereas the Sina Weibo repost returns an SNSPost.
	 */
	public String repost(PostParameters parameters) throws SNSException;
	public boolean reply(CommentParameters parameter) throws SNSException;
	/**
	 * The home timeline takes no arguments, while the user timeline is filtered by the given user
	 * string.
	 */
	public List<SNSPrivateMessage> getPrivateMessagesHomeTimeline() throws SNSException;
	public List<SNSPrivateMessage> getPrivateMessagesUserTimeline( String user) throws SNSException;
}
