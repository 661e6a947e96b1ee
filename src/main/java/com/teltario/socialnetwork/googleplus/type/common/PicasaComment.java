package com.teltario.socialnetwork.googleplus.type.common;

import com.teltario.socialnetwork.data.SNSComment;

/**
 * A comment on a Picasa photo; its source id is the photo id.
 */
public class PicasaComment extends SNSComment {

}
