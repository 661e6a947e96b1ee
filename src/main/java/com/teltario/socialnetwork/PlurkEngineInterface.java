/*
 * Adds Plurk stream calls to SocialNetworkOperation: muting a stream and replurking, both driven
 * by StreamParameters.
 */
package com.teltario.socialnetwork;

import com.teltario.socialnetwork.exception.SNSException;
import com.teltario.socialnetwork.parameters.StreamParameters;

public interface PlurkEngineInterface extends SocialNetworkOperation {

	public boolean muteStream(StreamParameters params) throws SNSException;
	public boolean replurk(StreamParameters params) throws SNSException;
}
