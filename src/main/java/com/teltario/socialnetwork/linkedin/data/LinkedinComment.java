/*
 * Turns the two LinkedIn comment shapes, comments on network updates and comments on posts, into
 * the shared SNSComment fields. Callers can then handle one comment type whatever its source.
 */
package com.teltario.socialnetwork.linkedin.data;

import com.teltario.socialnetwork.data.SNSComment;
import com.google.code.linkedinapi.schema.Comment;
import com.google.code.linkedinapi.schema.UpdateComment;

import java.util.Date;

public class LinkedinComment extends SNSComment {

    public LinkedinComment() {
        super();
    }

    public LinkedinComment(UpdateComment inputComment,
            final String userId, final String updateKey) {
        super();

        mCommentId = inputComment.getId();
        mMessage = inputComment.getComment();
        // The API timestamp is passed to the Date constructor as milliseconds since the epoch.
        mCreatedTime = new Date(inputComment.getTimestamp());
        mCommentFrom = new LinkedinUser(inputComment.getPerson(), userId);
        // The update key, not a post id, is stored as the source id, linking the comment to its
        // update.
        mSourceId = updateKey;
    }

    public LinkedinComment(Comment inputComment, final String userId, final String postId) {
        super();

        mCommentId = inputComment.getId();
        mMessage = inputComment.getText();
        mCreatedTime = new Date(inputComment.getCreationTimestamp());
        mCommentFrom = new LinkedinUser(inputComment.getCreator(), userId);
        mSourceId = postId;
    }
}
