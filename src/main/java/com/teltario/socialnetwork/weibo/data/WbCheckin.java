/*
 * Weibo-specific checkin type that adds nothing to the inherited checkin data.
 */
package com.teltario.socialnetwork.weibo.data;

import com.teltario.socialnetwork.data.SNSCheckin;

public class WbCheckin extends SNSCheckin{

	
	
}
