/*
 * Adds a single Twitter retweet call, driven by StreamParameters, to SocialNetworkOperation.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.StreamParameters;

public interface TwitterEngineInterface extends SocialNetworkOperation {

	public boolean reTweet(StreamParameters parameters) throws SNSException;
}
